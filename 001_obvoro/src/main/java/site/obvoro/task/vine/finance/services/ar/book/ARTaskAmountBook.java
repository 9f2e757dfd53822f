/*
 * Rebuilds one month of receivable balances per customer and currency in ARAPamount (TB_ 'AR'),
 * and in batch mode also the per-category totals in objtypeamount. Each ARAmountData handed to
 * enroll is accumulated into an in-memory buffer keyed by ObjCode_ and Currency_; only customers
 * with SalesMode_ 0 are kept. reset loads the month's rows, zeroes them, lays in opening balances
 * and then merges the buffer; save rounds, stores and clears them. ready must run before enroll
 * and reset because it creates the buffer, and save does nothing unless reset has loaded the book.
 */
package site.obvoro.task.vine.finance.services.ar.book;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.tools.DataUpdateException;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.finance.ar.ARAmountData;

/**
 * 服务目标：应收账款月回算
 */
// 应收余额汇总表
@LastModified(main = "王五", name = "王五", date = "2024-04-12")
public class ARTaskAmountBook extends Handle implements IResetBook {
    /**
     * Manager given to init; supplies the session, company, book month, initial month, date range
     * and the batch and preview flags.
     */
    private IBookManage manage;
    /**
     * This month's AR rows, loaded and rebuilt in reset and stored then cleared in save.
     */
    private MysqlQuery dsBook;
    /**
     * Running totals per ObjCode_ and Currency_ filled by enroll and merged into the book by
     * reset.
     */
    private DataSet dsBuff;
    /**
     * Cached list of customer codes with SalesMode_ 0, loaded on first use.
     */
    private MysqlQuery dsCus;

    @Override
    public void init(IBookManage manager) {
        this.manage = manager;
        // Taking the manager's session lets queries built on this object run under the same
        // company and connection context.
        this.setSession(manager.getSession());
    }

    public void ready() {
        // A fresh buffer is created on every call, before the batch-mode check, so it exists in
        // both modes.
        dsBuff = new DataSet();
        if (!this.manage.isBatchMode()) {
            // 非批量模式下不做处理
            return;
        }
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) {
        // Items of any other type are declined with false; the pattern binds the item as data for
        // the lines below.
        if (!(dataItem instanceof ARAmountData data)) {
            return false;
        }
        // 只有后工厂模式的客户回算进账款金额簿记
        if (getCusInfo(data.getCusCode()) == null) {
            // A null lookup means the customer is not among the SalesMode_ 0 customers, so its
            // amounts are declined.
            return false;
        }

        // 先写入缓冲的记录，可以进一步合并ARAPamount表里的记录
        if (!dsBuff.locate("ObjCode_;Currency_", data.getCusCode(), data.getCurrency())) {
            // locate leaves the cursor on the matching row when found; otherwise a new row is
            // appended, so the writes below always land on this pair's row.
            dsBuff.append();
            dsBuff.setValue("ObjCode_", data.getCusCode());
            dsBuff.setValue("Currency_", data.getCurrency());
        }
        // Real items add every movement through write; virtual ones add only their bill amount to
        // InitAmount_, e.g. virtual items of 100 and 50 for the same pair leave InitAmount_ at 150
        // and the other columns unchanged.
        if (!virtual) {
            write(dsBuff, data);
        } else {
            // 虚交易只更新初始值
            dsBuff.setValue("InitAmount_", dsBuff.getDouble("InitAmount_") + data.getBillAmount());
        }
        return true;
    }

    @Override
    public void reset() throws DataUpdateException {
        // 读取本月余额表
        dsBook = new MysqlQuery(this);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s", "ARAPamount");
        dsBook.add("where CorpNo_='%s'", getCorpNo());
        dsBook.add("and YM_='%s' and TB_='AR' ", manage.getBookMonth());
        dsBook.open();

        // 先清空本月之原始值
        dsBook.first();
        // Zeroing rather than deleting keeps every loaded row, so a pair with no opening balance
        // and no movements is saved back with zero amounts instead of keeping stale totals.
        while (dsBook.fetch()) {
            dsBook.edit();
            dsBook.setValue("InitAmount_", 0);
            dsBook.setValue("AddAmount_", 0);
            dsBook.setValue("ActualAmount_", 0);
            dsBook.setValue("AddCrCpAmount_", 0);
            dsBook.setValue("BackCrCpAmount_", 0);
            dsBook.setValue("BackAmount_", 0);
            dsBook.setValue("EndAmount_", 0);
            dsBook.setValue("AdjAmount_", 0);
            dsBook.setValue("TaxAmount_", 0);
            dsBook.setValue("BillAmount_", 0);
            dsBook.setValue("IVAmount_", 0);
        }

        // 初始化期初
        MysqlQuery dsInit = new MysqlQuery(this);
        dsInit.setMaximum(-1);
        // In the initial month the opening balance comes from the final initial-balance records of
        // SalesMode_ 0 customers; in any later month it is the previous month's AR EndAmount_.
        if (this.manage.getBookMonth().equals(this.manage.getInitMonth())) {
            // 若本月为初始月，从初始资料中读取期末值
            dsInit.add("select ci.Code_ as ObjCode_,ci.Currency_,ai.amount_ as EndAmount_ from %s ai ", "ac_cr_init");
            dsInit.add("inner join %s ci on ai.corp_no_=ci.CorpNo_ and ai.cus_code_=ci.Code_ ", "cusinfo");
            dsInit.add("where ai.corp_no_='%s' and ai.ym_='%s' and ai.final_=1", getCorpNo(), this.manage.getBookMonth());
            dsInit.add("and ci.SalesMode_=0");
        } else {
            // The previous month is taken from the start of the manager's date range, one month
            // back.
            String lastMonth = this.manage.getDateFrom().inc(Datetime.DateType.Month, -1).getYearMonth();
            // 从上个月的余额表取当前期初值
            dsInit.add("select ObjCode_,Currency_,EndAmount_ from %s ", "ARAPamount");
            dsInit.add("where CorpNo_='%s' and YM_='%s' and TB_='AR'", getCorpNo(), lastMonth);
        }
        // 用期初初始化输入记录
        dsInit.open();
        dsInit.first();
        while (dsInit.fetch()) {
            // 如果发现有更新就执行更新，否则执行插入
            String objCode = dsInit.getString("ObjCode_");
            String currency = dsInit.getString("Currency_");
            if (dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("CorpNo_", this.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", TBType.AR.name());
            }
            // 写入初始值，并将其写入期末值
            dsBook.setValue("InitAmount_", dsInit.getDouble("EndAmount_"));
            // EndAmount_ starts equal to the opening balance, so a pair with no buffered movements
            // closes at its opening value.
            dsBook.setValue("EndAmount_", dsInit.getDouble("EndAmount_"));
        }
        dsInit.clear();

        // 将缓冲中的记录写入余额表
        dsBook.first();
        dsBuff.first();
        while (dsBuff.fetch()) {
            // 如果发现有更新就执行更新，否则执行插入
            String objCode = dsBuff.getString("ObjCode_");
            String currency = dsBuff.getString("Currency_");
            // Customer and currency pairs that only appear in the buffer get a new row with
            // the buffered opening amount.
            if (!dsBook.locate("ObjCode_;Currency_", objCode, currency)) {
                dsBook.append();
                dsBook.setValue("CorpNo_", this.getCorpNo());
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("ObjCode_", objCode);
                dsBook.setValue("Currency_", currency);
                dsBook.setValue("TB_", TBType.AR.name());
                dsBook.setValue("InitAmount_", dsBuff.getDouble("InitAmount_"));
            } else {
                dsBook.edit();
                // 累加缓冲中虚交易的初始值
                dsBook.setValue("InitAmount_", dsBook.getDouble("InitAmount_") + dsBuff.getDouble("InitAmount_"));
            }
            // Adds the buffered movements; InitAmount_ and EndAmount_ are handled by the lines
            // around this call.
            write(dsBook, dsBuff);
            // 期末值=期初值+本期账款
            dsBook.setValue("EndAmount_", dsBook.getDouble("InitAmount_") + dsBook.getDouble("BillAmount_"));
        }
    }

    public void save() {
        if (this.dsBook == null) {
            return;
        }

        // The hook is set before saving, so every posted row has its EndAmount_ passed through
        // Utils.roundTo.
        dsBook.onBeforePost(ds -> {
            ds.setValue("EndAmount_", Utils.roundTo(ds.getDouble("EndAmount_"), -2));
        });
        // In preview mode the rebuilt rows are not stored, but they are still cleared.
        if (!this.manage.isPreviewUpdate()) {
            dsBook.save();
        }
        dsBook.clear();

        // Category totals are rebuilt only in batch mode and only when the book month is the
        // current calendar month.
        if (this.manage.isBatchMode() && manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            resetObjTypeAmount();
        }
    }

    /**
     * For each month from the initial month through the current one, sums the AR rows of
     * SalesMode_ 0 customers per customer category and currency, then updates or inserts the
     * matching objtypeamount row.
     */
    private void resetObjTypeAmount() {
        IHandle handle = this.manage;
        String initYM = this.manage.getInitMonth();
        MysqlQuery ds1 = new MysqlQuery(handle);
        {// 读取所有客户分类
            ds1.add("select * from %s ", "ObjType");
            // The doubled percent sign becomes a literal LIKE wildcard, so every category whose
            // parent code starts with 1001 is read.
            ds1.add("where CorpNo_='%s' and PCode_ like '1001%%' ", getCorpNo());
            ds1.open();
        }
        MysqlQuery ds2 = new MysqlQuery(handle);
        MysqlQuery ds3 = new MysqlQuery(handle);
        MysqlQuery ds4 = new MysqlQuery(handle);
        String[] fields = {"InitAmount_", "AddAmount_", "BackAmount_", "ActualAmount_", "AdjAmount_",
                "TaxAmount_", "EndAmount_", "BillAmount_",};

        // 更新所有客户分类的每月簿记
        while (initYM.compareTo(new Datetime().getYearMonth()) <= 0) {
            // 一次性读取本月所有分类余额
            ds3.clear();
            // The category rows for one month are read in a single query and reused for every
            // category and currency of that month.
            ds3.add("select * from %s ", "objtypeamount");
            ds3.add("where CorpNo_='%s' and YM_='%s'", getCorpNo(), initYM);
            ds3.open();

            ds1.first();
            while (ds1.fetch()) {// 按客户分类汇总所有人
                String objType = ds1.getString("Code_");
                // 根据客户分类获得所有币别
                ds4.clear();
                ds4.add("select distinct Currency_ from %s", "cusinfo");
                // A prefix match means a category's currencies come from its own customers and
                // from those of any category code that starts with it.
                ds4.add("where CorpNo_='%s' and ObjType_ like '%s%%'", getCorpNo(), objType);
                ds4.open();
                while (ds4.fetch()) {
                    String currency = ds4.getString("Currency_");
                    setAmount(ds2, getCorpNo(), initYM, objType, currency);
                    // An existing row is changed only in fields whose sum differs, posting after
                    // each change; a missing row is inserted with all eight sums. The summed
                    // IVAmount_ is not copied in either branch.
                    if (ds3.locate("ObjType_;Currency_", objType, currency)) {
                        for (String field : fields) {
                            if (ds3.getDouble(field) != ds2.getDouble(field)) {
                                ds3.edit();
                                ds3.setValue(field, ds2.getDouble(field));
                                ds3.post();
                            }
                        }
                    } else {
                        ds3.append();
                        ds3.setValue("CorpNo_", getCorpNo());
                        ds3.setValue("YM_", initYM);
                        ds3.setValue("ObjType_", objType);
                        ds3.setValue("Currency_", currency);
                        ds3.setValue("InitAmount_", ds2.getDouble("InitAmount_"));
                        ds3.setValue("AddAmount_", ds2.getDouble("AddAmount_"));
                        ds3.setValue("BackAmount_", ds2.getDouble("BackAmount_"));
                        ds3.setValue("ActualAmount_", ds2.getDouble("ActualAmount_"));
                        ds3.setValue("AdjAmount_", ds2.getDouble("AdjAmount_"));
                        ds3.setValue("TaxAmount_", ds2.getDouble("TaxAmount_"));
                        ds3.setValue("EndAmount_", ds2.getDouble("EndAmount_"));
                        ds3.setValue("BillAmount_", ds2.getDouble("BillAmount_"));
                        ds3.post();
                    }
                }
            }
            // Moves to the next year-month; with 202311 as the start and 202402 as the current
            // month the loop handles four months.
            initYM = new Datetime(initYM).inc(Datetime.DateType.Month, 1).getYearMonth();
        }
    }

    /**
     * Returns the customer's row from the cached SalesMode_ 0 list, or null when the code is not
     * in it.
     */
    private DataRow getCusInfo(String cusCode) {
        if (dsCus == null) {
            dsCus = new MysqlQuery(manage);
            dsCus.add("select Code_ from %s", "cusinfo");
            dsCus.add("where CorpNo_='%s' and SalesMode_=0", manage.getCorpNo());
            dsCus.open();
        }
        return dsCus.lookup("Code_", cusCode);
    }

    /**
     * Reuses the given query and returns it holding one row of sums for one category prefix,
     * currency and month.
     */
    private DataSet setAmount(MysqlQuery ds, String corpNo, String initYM, String objType, String currency) {
        ds.clear();
        ds.add("select sum(aa.InitAmount_) as InitAmount_,sum(aa.AddAmount_) as AddAmount_,sum(aa.BackAmount_) as BackAmount_,");
        ds.add("sum(aa.ActualAmount_) as ActualAmount_,sum(aa.AdjAmount_) as AdjAmount_,sum(aa.TaxAmount_) as TaxAmount_,");
        ds.add("sum(aa.EndAmount_) as EndAmount_,sum(aa.BillAmount_) as BillAmount_,sum(aa.IVAmount_) as IVAmount_");
        ds.add("from %s aa", "ARAPamount");
        ds.add("inner join %s ci on aa.CorpNo_=ci.CorpNo_ and aa.ObjCode_=ci.Code_", "cusinfo");
        ds.add("where aa.CorpNo_='%s' and aa.TB_='AR' and aa.YM_=%s", corpNo, initYM);
        ds.add("and ci.ObjType_ like '%s%%' and ci.Currency_='%s' and ci.SalesMode_=0", objType, currency);
        ds.open();
        return ds;
    }

    /*
     * 内容如下：
     * CorpNo_:用户账号
     * YM_：年月
     * ObjCode_：1001客户
     * Currency_
     * InitAmount_
     * AddAmount_
     *AddCrCpAmount_
     *BackCrCpAmount_
     * BackAmount_
     * ActualAmount_
     * EndAmount_
     * AdjAmount_
     * TaxAmount_
     * BillAmount_
     * IVAmount_
     */
    private void write(DataSet dsBuff, ARAmountData data) {
        // 累计计算
        dsBuff.setValue("AddAmount_", dsBuff.getDouble("AddAmount_") + data.getAddAmount());
        dsBuff.setValue("BackAmount_", dsBuff.getDouble("BackAmount_") + data.getBackAmount());
        dsBuff.setValue("AddCrCpAmount_", dsBuff.getDouble("AddCrCpAmount_") + data.getAddCrCpAmount());
        dsBuff.setValue("BackCrCpAmount_", dsBuff.getDouble("BackCrCpAmount_") + data.getBackCrCpAmount());

        // ActualAmount_ is fed from the item's diff amount, not from a field of the same name.
        dsBuff.setValue("ActualAmount_", dsBuff.getDouble("ActualAmount_") + data.getDiffAmount());
        // 累计调整金额
        dsBuff.setValue("AdjAmount_", dsBuff.getDouble("AdjAmount_") + data.getAdjAmount());
        dsBuff.setValue("TaxAmount_", dsBuff.getDouble("TaxAmount_") + data.getTaxAmount());
        dsBuff.setValue("BillAmount_", dsBuff.getDouble("BillAmount_") + data.getBillAmount());
        dsBuff.setValue("IVAmount_", dsBuff.getDouble("IVAmount_") + data.getIvAmount());
    }

    /**
     * Adds the buffered movement columns onto the current book row; InitAmount_ and EndAmount_ are
     * left to the caller.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        // 累计计算
        dsBook.setValue("AddAmount_", dsBook.getDouble("AddAmount_") + dsBuff.getDouble("AddAmount_"));
        dsBook.setValue("BackAmount_", dsBook.getDouble("BackAmount_") + dsBuff.getDouble("BackAmount_"));
        dsBook.setValue("AddCrCpAmount_", dsBook.getDouble("AddCrCpAmount_") + dsBuff.getDouble("AddCrCpAmount_"));
        dsBook.setValue("BackCrCpAmount_", dsBook.getDouble("BackCrCpAmount_") + dsBuff.getDouble("BackCrCpAmount_"));
        dsBook.setValue("ActualAmount_", dsBook.getDouble("ActualAmount_") + dsBuff.getDouble("ActualAmount_"));
        // 累计调整金额
        dsBook.setValue("AdjAmount_", dsBook.getDouble("AdjAmount_") + dsBuff.getDouble("AdjAmount_"));
        dsBook.setValue("TaxAmount_", dsBook.getDouble("TaxAmount_") + dsBuff.getDouble("TaxAmount_"));
        dsBook.setValue("BillAmount_", dsBook.getDouble("BillAmount_") + dsBuff.getDouble("BillAmount_"));
        dsBook.setValue("IVAmount_", dsBook.getDouble("IVAmount_") + dsBuff.getDouble("IVAmount_"));
    }
}
