/*
 * Sums per-supplier, per-currency amount movements into the monthly ARAPamount rows tagged
 * TB_='AP'. The manager calls init to hand over itself, ready to start an empty buffer, and enroll
 * once for each APAmountData. Enroll totals the items into buffer rows keyed by ObjCode_ and
 * Currency_. Update then loads the matching book rows and their opening values and merges the
 * buffer into them. Save rounds EndAmount_ and writes the rows.
 */
package site.obvoro.common.ap.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.ap.services.book.data.APAmountData;

@LastModified(name = "张三", date = "2024-04-12")
public class APAmountBook implements UpdateBook {
    private BatchManager manage;
    private IHandle handle;
    private MysqlQuery dsBook; // 账本数据集
    private DataSet dsBuff; // 账本缓存

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // The batch manager also serves as the database handle, so the same object supplies the
        // corp number and the queries' connection.
        this.handle = manage;
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        // A new buffer is made on each ready call, so totals never carry over from an earlier run.
        dsBuff = new DataSet();
        if (!manage.isBatchMode()) {
            return;
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Any other kind of book item is refused with false, and nothing is buffered for it.
        if (!(dataItem instanceof APAmountData data)) {
            return false;
        }

        // Locate leaves the cursor on the existing key row; otherwise a new row is appended, so
        // each code and currency pair appears only once.
        if (!dsBuff.locate("ObjCode_;Currency_", data.getObjCode(), data.getCurrency())) {
            dsBuff.append();
            dsBuff.setValue("ObjCode_", data.getObjCode());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        // Virtual items only raise the buffered opening balance by their bill amount. For example,
        // a virtual item of 100 followed by a real item of 30 gives InitAmount_ 100 and
        // BillAmount_ 30.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getBillAmount());
        }
        return true;
    }

    @Override
    public void update() throws DataException {
        // Returning early also keeps the queries below from ending with an empty "and ()"
        // condition.
        if (dsBuff.size() == 0) {
            return;
        }

        StringBuffer sql = new StringBuffer();
        StringBuffer sqlInit = new StringBuffer();
        // The counter leaves the " or " off the first condition. Two keys give "(ObjCode_='A' and
        // Currency_='CNY') or (ObjCode_='B' and Currency_='USD')".
        int i = 0;
        dsBuff.first();
        while (dsBuff.fetch()) {
            i++;
            sql.append(String.format("%s(ObjCode_='%s' and Currency_='%s')", i == 1 ? "" : " or ",
                    escapeSql(dsBuff.getString("ObjCode_")), escapeSql(dsBuff.getString("Currency_"))));
            // The same keys, written against the ci alias, because the initial-month query takes
            // code and currency from the joined supinfo table.
            sqlInit.append(String.format("%s(ci.Code_='%s' and ci.Currency_='%s')", i == 1 ? "" : " or ",
                    escapeSql(dsBuff.getString("ObjCode_")), escapeSql(dsBuff.getString("Currency_"))));

        }

        // 读取账本
        dsBook = new MysqlQuery(handle);
        dsBook.setMaximum(-1); // 设置读取记录数无限制
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ARAPamount");
        dsBook.add("where CorpNo_='%s'", handle.getCorpNo());
        // Restricts the read to the current book month and to supplier rows; the line below
        // narrows it to the buffered keys.
        dsBook.add("and YM_='%s' and TB_='AP'", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();

        // 如果为初始月，期初值填供应商账初；否则填上一个月的结存数
        MysqlQuery dsInit = new MysqlQuery(handle);
        dsInit.setMaximum(-1);
        // In the initial month, opening values come from final ac_cp_init rows; in later months
        // they come from last month's EndAmount_. Both branches return ObjCode_, Currency_ and
        // EndAmount_, so the locate below works either way.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add("select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai ", "ac_cp_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.sup_code_=ci.Code_", "supinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", handle.getCorpNo(),
                    manage.getBookMonth());
            dsInit.add("and (%s)", sqlInit);
        } else {
            // 取得上个月的月份
            String lastMonth = manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ", "ARAPamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='AP'", handle.getCorpNo(), lastMonth);
            dsInit.add("and (%s)", sql);
        }
        dsInit.open();

        // 将cache数据集汇总到db数据集
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "ObjCode_;Currency_");
        // The callback's null checks treat src as the book row and tar as the buffer row. Because
        // the book was filtered to the buffered keys, a missing buffer row is an error.
        sync.execute((src, tar) -> {
            if (tar == null) {
                throw new WorkingException(Lang.as("不应该存在现象"));
            }
            // 如果账本为空，则新增
            if (src == null) {
                dsBook.append();
                // 填充非标准字段
                dsBook.setValue("CorpNo_", handle.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", dsBuff.getString("ObjCode_"));
                // 标记为供应商
                dsBook.setValue("TB_", TBType.AP.name());
                dsBook.setValue("Currency_", dsBuff.getString("Currency_"));

                // A key that has no earlier closing value or initial amount starts from zero.
                if (dsInit.locate("ObjCode_;Currency_", dsBuff.getString("ObjCode_"),
                        dsBuff.getString("Currency_"))) {
                    dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
                } else {
                    // 新的供应商且在当月没有，则视为0
                    dsBook.setValue("InitAmount_", 0);
                }
            } else {
                // 如果账本不为空，则追加
                dsBook.edit();
                // The buffered opening amount, which holds only the virtual items, is added on top
                // of the stored opening value.
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            // The movements are added only after the opening value is set, because EndAmount_
            // below depends on both. With InitAmount_ 500 and BillAmount_ 120, EndAmount_ is 620;
            // the other movement columns do not enter it.
            write(dsBook, dsBuff);
            // 期末余额 = 期初余额 + 本期发生额
            dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_"));
        });
    }

    @Override
    public void save() {
        // dsBook stays null when update returned early on an empty buffer.
        if (dsBook != null) {
            // The hook applies Utils.roundTo at scale -2 to EndAmount_ as each row posts.
            dsBook.onBeforePost(ds -> ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2)));
            // In preview mode nothing is written, but the rows are still cleared, so the computed
            // values are dropped.
            if (!manage.isPreviewUpdate()) {
                dsBook.save();
            }
            dsBook.clear();
        }
    }

    /**
     * Doubles backslashes and single quotes so that key values fit inside quoted SQL literals;
     * null is returned unchanged.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    // 写入cache数据集
    private void write(DataSet dsBuff, APAmountData data) {
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("AddCrCpAmount_", dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());
        dsBuff.setValue("BackCrCpAmount_", dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("TaxAmount_", dsBuff.getDouble("TaxAmount_") + data.getTaxAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
        dsBuff.setValue("IVAmount_", dsBuff.getDouble("IVAmount_") + data.getIvAmount());
    }

    /**
     * Adds the buffered totals into the current book row; the caller sets InitAmount_ and
     * EndAmount_.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("AddCrCpAmount_", dsBook.getDouble("AddCrCpAmount_") + dsBuff.getDouble("AddCrCpAmount_"));
        dsBook.setValue("BackCrCpAmount_", dsBook.getDouble("BackCrCpAmount_") + dsBuff.getDouble("BackCrCpAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("TaxAmount_", dsBook.getDouble("TaxAmount_") + dsBuff.getDouble("TaxAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
        dsBook.setValue("IVAmount_", dsBook.getDouble("IVAmount_") + dsBuff.getDouble("IVAmount_"));
    }
}
