/*
 * Recomputes each customer's ARAmount_ in cusinfo from the final opening amounts of the initial
 * month plus the amounts enrolled in this run. It acts only when the book month is the current
 * calendar month; for any other month, reset and save return without touching data. enroll sums
 * CreditLineData per customer code, reset applies the opening amounts and then the buffer to the
 * loaded customer rows, and save writes them.
 */
package site.obvoro.task.vine.finance.services.ar.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.crm.other.CusNotFindException;
import site.obvoro.common.finance.services.CreditLineData;

@LastModified(name = "王小明", date = "2024-02-20")
public class CreditLineTaskBook extends Handle implements IResetBook {
    private IBookManage manage;
    private MysqlQuery dsBook;
    private DataSet dsBuff;

    @Override
    public void init(IBookManage imanage) {
        this.manage = imanage;
        setSession(imanage.getSession());
    }

    /**
     * Keeps an existing buffer instead of replacing it, so sums from earlier enroll calls on the
     * same object stay in place.
     */
    public void ready() {
        if (dsBuff == null) {
            dsBuff = new DataSet();
        }
    }

    /**
     * Returns false for other types. Amounts for the same customer code add up; for example, 200
     * and 100 give 300.
     */
    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (!(dataItem instanceof CreditLineData data)) {
            return false;
        }
        if (!dsBuff.locate("Code_", data.getCusCode())) {
            dsBuff.append().setValue("Code_", data.getCusCode());
        }
        dsBuff.setValue("Amount_",
            dsBuff.getDouble("Amount_") + data.getAmount());
        return true;
    }

    @Override
    public void reset() throws ServiceException, DataException {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            // 历史重过
            return;
        }
        // Reads the final ac_cr_init rows of the initial month, not the book month, aliased to
        // Code_ and Amount_ so they match cusinfo by Code_.
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.add("select cus_code_ as Code_,amount_ as Amount_ from %s",
            "ac_cr_init");
        dsInit.add("where corp_no_='%s' and ym_='%s' and final_=1",
            manage.getCorpNo(), manage.getInitMonth());
        dsInit.open();

        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1).setBatchSave(true);
        dsBook.add("select * from %s", "cusinfo");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.open();

        SyncDataSet sync = new SyncDataSet(dsBook, dsInit, "Code_");
        // The callback edits dsBook's current row and reads dsInit's current Amount_, so it relies
        // on the sync having positioned both on the matched Code_. Customers with no opening row
        // drop to 0, and opening codes with no customer row are ignored.
        sync.execute((src, tar) -> {
            if (tar == null) {
                // 期初数据中不存在，则清空信用额度
                dsBook.edit();
                dsBook.setValue("ARAmount_", 0);
            } else if (src != null) {
                // 目标中存在相同的，则使用目标的合计额度
                dsBook.edit();
                dsBook.setValue("ARAmount_", dsInit.getDouble("Amount_"));
            }
        });

        sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        // A buffered code with no cusinfo row stops reset with CusNotFindException. Otherwise its
        // sum is added to the opening amount, so 5000 plus 300 gives 5300.
        sync.execute((src, tar) -> {
            if (tar != null) {
                if (src == null) {
                    var obj = new CusNotFindException(tar.getString("Code_"));
                    throw obj;
                } else {
                    dsBook.edit();
                    dsBook.setValue("ARAmount_",
                        dsBook.getDouble("ARAmount_") + dsBuff.getDouble("Amount_"));
                }
            }
        });

    }

    public void save() {
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            // 历史重过
            return;
        }
        // Also does nothing if reset has not loaded any rows.
        if (dsBook == null)
            return;
        // ARAmount_ is rounded with Utils.roundTo at scale -2 as each row posts; in preview mode
        // the rows are cleared without being saved.
        dsBook.onBeforePost(ds -> {
            ds.setValue("ARAmount_",
                Utils.roundTo(ds.getDouble("ARAmount_"), -2));
        });
        if (!manage.isPreviewUpdate())
            dsBook.save();
        dsBook.clear();
    }

}
