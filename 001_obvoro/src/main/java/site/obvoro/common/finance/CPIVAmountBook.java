/*
 * Maintains monthly invoice balance rows in t_invoice_month_amount with tb_ set to CP, one row per
 * obj_code_. After init and ready, enroll sums CPIVAmountData items into the buffer dsBuff. update
 * loads this month's rows for the buffered codes, merges the buffer in through SyncDataSet and
 * derives each end amount; save persists the rows unless previewing. Opening balances come from
 * the previous month's end_amount_, and that query runs only when some buffered code has no row
 * yet. Opening and end amounts are rounded with precision -4.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.stream.Collectors;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;

@LastModified(name = "王小明", date = "2023-11-02")
public class CPIVAmountBook extends Handle implements UpdateBook {

    private IBookManage manage;
    /**
     * One row per obj_code_, holding summed add and finish amounts plus any init_amount_
     * adjustment from virtual items.
     */
    private DataSet dsBuff;
    private MysqlQuery dsBook;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        setSession(manage.getSession());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() throws ServiceException {
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws ServiceException {
        // Any other item type returns false and leaves the buffer untouched.
        if (!(bookData instanceof CPIVAmountData data)) {
            return false;
        }
        if (!dsBuff.locate("obj_code_", data.getObjCode())) {
            dsBuff.append();
            dsBuff.setValue("obj_code_", data.getObjCode());
        }
        // Virtual items only shift init_amount_ by add minus finish, e.g. add 200 and finish 50
        // adds 150.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("init_amount_", Utils
                    .roundTo(dsBuff.getDouble("init_amount_") + data.getAddAmount() - data.getFinishAmount(), -4));
        }
        return true;
    }

    @Override
    public void update() throws ServiceException, DataException {
        if (dsBuff.size() == 0) {
            return;
        }
        // The distinct codes feed the IN filters of both queries.
        List<String> objCodes = dsBuff.records().stream().map(item -> item.getString("obj_code_")).distinct()
                .collect(Collectors.toList());
        if (Utils.isEmpty(objCodes)) {
            return;
        }

        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "t_invoice_month_amount");

        // Restricts to this company, the book month, CP and the buffered codes.
        final SqlWhere where1 = dsBook.addWhere();
        where1.eq("corp_no_", manage.getCorpNo());
        where1.eq("ym_", manage.getBookMonth());
        where1.eq("tb_", TBType.CP.name());
        where1.in("obj_code_", objCodes);
        where1.build();
        dsBook.open();

        // Year-month of the month before the period start.
        String yearMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        dsInit.add("select obj_code_,end_amount_ from %s ", "t_invoice_month_amount");
        var where2 = dsInit.addWhere();
        where2.eq("corp_no_", manage.getCorpNo());
        where2.eq("ym_", yearMonth);
        where2.eq("tb_", TBType.CP.name());
        where2.in("obj_code_", objCodes);
        where2.build();

        // dsInit is opened at most once, and only if a buffered code is missing from dsBook. When
        // every code is present, the merge never takes the new-row branch, so the unopened query
        // is never searched.
        dsBuff.first();
        while (dsBuff.fetch()) {
            // 本月账本缺少对象时才取上月期末金额
            if (!dsBook.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                dsInit.open();
                break;
            }
        }

        var sync = new SyncDataSet(dsBook, dsBuff, "obj_code_");
        sync.execute((src, tar) -> {
            // dsBook holds only buffered codes, so a book row with no buffer row is treated as an
            // error.
            if (tar == null) {
                throw new WorkingException("不应该存在现象");
            }
            if (src == null) {
                dsBook.append();
                dsBook.setValue("corp_no_", manage.getCorpNo());
                dsBook.setValue("ym_", manage.getBookMonth());
                dsBook.setValue("obj_code_", dsBuff.getString("obj_code_"));
                dsBook.setValue("tb_", TBType.CP.name());
                if (dsInit.locate("obj_code_", dsBuff.getString("obj_code_"))) {
                    dsBook.setValue("init_amount_", dsInit.getDouble("end_amount_"));
                } else {
                    dsBook.setValue("init_amount_", 0);
                }
            } else {
                // Existing row: the virtual adjustment is added to the stored opening amount.
                dsBook.edit();
                dsBook.setValue("init_amount_",
                        Utils.roundTo(dsBook.getDouble("init_amount_") + dsBuff.getDouble("init_amount_"), -4));
            }
            write(dsBook, dsBuff);
            // End = opening + added - finished, e.g. 100 + 200 - 50 gives 250.
            dsBook.setValue("end_amount_",
                    Utils.roundTo(dsBook.getDouble("init_amount_") + dsBook.getDouble("add_amount_")
                            - dsBook.getDouble("finish_amount_"), -4));
        });
    }

    @Override
    public void save() throws ServiceException {
        // Rows are saved as computed; preview runs only clear them.
        if (dsBook != null) {
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Adds an item's add and finish amounts to its buffer row.
     */
    private void write(DataSet dsBuff, CPIVAmountData data) {
        dsBuff.setValue("add_amount_", dsBuff.getDouble("add_amount_") + data.getAddAmount());
        dsBuff.setValue("finish_amount_", dsBuff.getDouble("finish_amount_") + data.getFinishAmount());
    }

    /**
     * Adds the buffered totals on top of the values already stored in the book row.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("add_amount_", dsBook.getDouble("add_amount_") + dsBuff.getDouble("add_amount_"));
        dsBook.setValue("finish_amount_",
                dsBook.getDouble("finish_amount_") + dsBuff.getDouble("finish_amount_"));
    }
}
