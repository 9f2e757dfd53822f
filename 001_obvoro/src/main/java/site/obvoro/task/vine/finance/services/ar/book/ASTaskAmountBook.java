/*
 * Collects receivable amount movements per customer code and currency into an in-memory buffer,
 * then rebuilds the month's AS rows in ARAPamount from the opening balance plus that buffer and
 * saves them. The calls must come in this order: init (manager and session), ready (fresh buffer),
 * any number of enroll calls, reset (load, zero, carry forward, merge) and save. reset reads the
 * buffer that enroll filled, and save acts only on the rows that reset loaded. Posted items add to
 * seven movement columns, while trial items only shift the buffered opening amount.
 */
package site.obvoro.task.vine.finance.services.ar.book;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.finance.ar.ARAmountData;
import site.obvoro.common.finance.core.VipAmountData;

@LastModified(main = "王小明", name = "王小明", date = "2024-04-15")
public class ASTaskAmountBook extends Handle implements IResetBook {
    /**
     * Source of the corp, book month, initial month, date range and preview flag that reset and
     * save use.
     */
    private IBookManage manage;
    /**
     * ARAPamount rows for the book month. reset builds them and save writes and clears them; the
     * field stays null until reset runs, which save checks.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per ObjCode_ and Currency_ pair with amounts summed by enroll. ready replaces
     * it, so sums from an earlier run are dropped.
     */
    private DataSet dsBuff;
    /**
     * Cache of customer codes with SalesMode_=1, loaded on the first lookup and reused for the
     * life of this object.
     */
    private MysqlQuery dsCus;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        super.setSession(manage.getSession());
    }

    /**
     * Must run before enroll or reset, since both read the buffer.
     */
    public void ready() {
        this.dsBuff = new DataSet();
    }

    /**
     * Returns false for any other item type, and for an ARAmountData whose customer is not found
     * with SalesMode_=1, so such items leave the buffer untouched. VipAmountData is taken without
     * that customer check.
     */
    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        if (dataItem instanceof VipAmountData data) {
            if (!dsBuff.locate("ObjCode_;Currency_", data.getCusCode(),
                data.getCurrency())) {
                dsBuff.append();
                dsBuff.setValue("ObjCode_", data.getCusCode());
                dsBuff.setValue("Currency_", data.getCurrency());
            }
            // Posting adds each movement to its own column and leaves InitAmount_ alone, so posted
            // and trial amounts stay apart until reset merges them.
            if (!virtual) { // 过帐
                write(dsBuff, data);
            } else { // 试算
                // Trial example: an empty row with add 100, back 40, diff 5 and adj 2 gets
                // InitAmount_ 100 - 40 - 5 + 2 = 57.
                dsBuff.setValue("InitAmount_",
                    dsBuff.getDouble("InitAmount_")
                        + data.getAddAmount()/* 增加 */
                        - data.getBackAmount()/* 收款 */
                        - data.getDiffAmount() + data.getAdjAmount());
            }
        } else if (dataItem instanceof ARAmountData data) {
            // The customer check runs before any buffer row is created, so a rejected code never
            // leaves an empty row behind.
            if (getCusInfo(data.getCusCode()) == null) {
                return false;
            }
            if (!dsBuff.locate("ObjCode_;Currency_", data.getCusCode(),
                data.getCurrency())) {
                dsBuff.append();
                dsBuff.setValue("ObjCode_", data.getCusCode());
                dsBuff.setValue("Currency_", data.getCurrency());
            }
            if (!virtual) { // 过帐
                write(dsBuff, data);
            } else { // 试算
                dsBuff.setValue("InitAmount_",
                    dsBuff.getDouble("InitAmount_")
                        + data.getAddAmount()/* 增加 */
                        - data.getBackAmount()/* 收款 */
                        - data.getDiffAmount() + data.getAdjAmount());
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Zeroes every stored row first so amounts from an earlier run are not counted twice, then
     * carries opening balances in, then folds in the buffer.
     */
    @Override
    public void reset() {
        dsBook = new MysqlQuery(this);
        // -1 lifts the row limit so every matching row loads; batch save lets save write all rows
        // together.
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ARAPamount");
        dsBook.add("where CorpNo_='%s'", getCorpNo());
        dsBook.add("and YM_='%s' and TB_='AS' ",
            manage.getBookMonth());
        dsBook.open();
        dsBook.first();
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("InitAmount_", 0);
            dsBook.setValue("AddAmount_", 0);
            dsBook.setValue("BackAmount_", 0);
            dsBook.setValue("ActualAmount_", 0);
            dsBook.setValue("EndAmount_", 0);
            dsBook.setValue("AdjAmount_", 0);
            dsBook.setValue("BillAmount_", 0);
            dsBook.setValue("AddCrCpAmount_", 0);
            dsBook.setValue("BackCrCpAmount_", 0);
        }

        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);
        // In the initial month the opening comes from final rows of ac_cr_init joined to cusinfo
        // with SalesMode_=1. In any later month it is the previous month's AS EndAmount_.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            dsInit.add(
                "select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai ",
                "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_ ",
                "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1",
                getCorpNo(), manage.getBookMonth());
            dsInit.add("and ci.SalesMode_=1");
        } else {
            // The previous month is one month before the manager's date-from, formatted as a
            // year-month to match YM_.
            String lastMonth = manage.getDateFrom()
                    .inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ",
                "ARAPamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='AS'",
                getCorpNo(), lastMonth);
        }
        dsInit.open();
        dsInit.first();
        while (dsInit.fetch()) {
            String objCode = dsInit.getString("ObjCode_");
            String currency = dsInit.getString("Currency_");
            // Existing rows are reused, and a pair without a stored row gets a new AS row for this
            // corp and month. Both InitAmount_ and EndAmount_ start at the carried value, so a
            // pair with no movement this month ends where it began.
            if (dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", "AS");
            }
            dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
            dsBook.setValue("EndAmount_", dsInit.getDouble("EndAmount_"));
        }
        dsInit.clear();

        // Rewinds both datasets so locate and fetch start from the first row.
        dsBook.first();
        dsBuff.first();
        while (dsBuff.fetch()) {
            String objCode = dsBuff.getString("ObjCode_");
            String currency = dsBuff.getString("Currency_");
            // A pair with no stored row and no carried balance starts from the trial amount in
            // the buffer.
            if (!dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.append();
                dsBook.setValue("CorpNo_", getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", "AS");
                dsBook.setValue("InitAmount_", dsBuff.getDouble("InitAmount_"));
            } else {
                // Trial amounts add on top of any carried balance; for example, a carried 100 plus
                // a buffered 20 gives InitAmount_ 120.
                dsBook.edit();
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_")
                        + dsBuff.getDouble("InitAmount_"));
            }
            write(dsBook, dsBuff);
            // EndAmount_ counts only InitAmount_ plus BillAmount_. Continuing the example,
            // BillAmount_ 30 gives 150, and the other movement columns do not change it.
            dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_")
                    + dsBook.getDouble("BillAmount_"));
        }
    }

    /**
     * Does nothing before reset. Rows are cleared even in preview mode, when nothing is written.
     */
    public void save() {
        if (dsBook != null) {
            // Runs for each row as it posts and rounds EndAmount_ with Utils.roundTo at scale -2.
            dsBook.onBeforePost(ds -> {
                ds.setValue("EndAmount_",
                    Utils.roundTo(ds.getDouble("EndAmount_"), -2));
            });
            if (!manage.isPreviewUpdate())
                dsBook.save();
            dsBook.clear();
        }
    }

    /**
     * Returns the matching cusinfo row, or null when the code is not a SalesMode_=1 customer of
     * this corp.
     */
    private DataRow getCusInfo(String cusCode) {
        if (dsCus == null) {
            dsCus = new MysqlQuery(manage);
            dsCus.add("select Code_ from %s", "cusinfo");
            dsCus.add("where CorpNo_='%s' and SalesMode_=1",
                manage.getCorpNo());
            dsCus.open();
        }
        return dsCus.lookup("Code_", cusCode);
    }

    /**
     * Adds one item's seven movement amounts to the current buffer row; the ARAmountData overload
     * below does the same for that type. ActualAmount_ takes the item's diff amount.
     */
    private void write(DataSet dsBuff, VipAmountData data) {
        dsBuff.setValue("AddAmount_",
            dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_",
            dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("ActualAmount_",
            dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_",
            dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("BillAmount_",
            dsBuff.getDouble("BillAmount_") + data.getBillAmount());
        dsBuff.setValue("AddCrCpAmount_",
            dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());
        dsBuff.setValue("BackCrCpAmount_",
            dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());
    }

    private void write(DataSet dsBuff, ARAmountData data) {
        dsBuff.setValue("AddAmount_",
            dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_",
            dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("ActualAmount_",
            dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        dsBuff.setValue("AdjAmount_",
            dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("BillAmount_",
            dsBuff.getDouble("BillAmount_") + data.getBillAmount());
        dsBuff.setValue("AddCrCpAmount_",
            dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());
        dsBuff.setValue("BackCrCpAmount_",
            dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());
    }

    /**
     * Adds the buffer row's seven columns to the current book row, which the caller has already
     * put into edit or append state.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_")
                + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_")
                + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_")
                + dsBuff.getDouble("ActualAmount_"));
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_")
                + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_")
                + dsBuff.getDouble("BillAmount_"));
        dsBook.setValue("AddCrCpAmount_", dsBook.getDouble("AddCrCpAmount_")
                + dsBuff.getDouble("AddCrCpAmount_"));
        dsBook.setValue("BackCrCpAmount_", dsBook.getDouble("BackCrCpAmount_")
                + dsBuff.getDouble("BackCrCpAmount_"));
    }
}
