/*
 * Builds the monthly stock ledger per part and warehouse in the StockNum table and, for batch runs
 * on the current month, rolls it up into PartStock. enroll collects each StockData or
 * MrpNumStockData movement into an in-memory buffer keyed by part and warehouse. reset then
 * reopens the month's StockNum rows, zeroes their counters, seeds opening stock from PartStock or
 * the prior month, and adds the buffered totals. save posts those rows, derives available stock
 * and clears cached values that changed. ready must run before enroll and reset before save,
 * because dsBuff and dsBook are created in those calls.
 */
package site.obvoro.common.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.tools.DataUpdateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.cache.BufferType;
import site.obvoro.common.admin.services.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

public class StockTaskDetailBook extends Handle implements IResetBook {
    /**
     * Batch context that supplies corp, user, book month, part filter and mode flags; set in init
     * and passed to every query this class opens.
     */
    private BatchManager manage;
    /**
     * StockNum rows for the book month; created in reset, then posted and set back to null in
     * save, so a second save without a new reset does nothing.
     */
    private MysqlQuery dsBook;
    /**
     * Accumulator filled by enroll, holding one row per PartCode_ and CWCode_ pair; reset later
     * adds each row into dsBook.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * When true, enroll rejects movements into a warehouse whose Disable_ flag is set; it stays
     * false unless setEnableCWCodeStopCheck is called.
     */
    private boolean enableCWCodeStopCheck;
    /**
     * When true, enroll rejects warehouses that have no WHAccess row for the current user; like
     * the stop check, it is off by default.
     */
    private boolean enableCWAccessCheck;
    /**
     * Lazy caches behind getCWData and getCWAccess, loaded on first use and kept for the life of
     * this instance.
     */
    private MysqlQuery dsCWList;
    private MysqlQuery dsCWAccess;
    /**
     * Read once in init from SafetyStockSynPartStock; decides whether resetCorp copies the summed
     * safe-stock limits into PartStock WarnNum_ and MaxStock_.
     */
    private boolean enableDetailSafeStock;

    @Override
    public void init(BatchManager manage) {
        // init must run first: every later method reads manage, and the safe-stock switch is fixed
        // here for the whole run.
        this.manage = manage;
        this.setSession(manage.getSession());
        // 同步安全库存
        this.enableDetailSafeStock = SafetyStockSynPartStock.isOn(manage);
    }

    @Override
    public void ready() {
        // A fresh buffer per run, so movements enrolled in an earlier run are not added again;
        // without this call enroll would hit a null dsBuff.
        dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (bookData instanceof StockData) {
            StockData data = (StockData) bookData;
            // Virtual products hold no stock in this ledger, so they are skipped before any
            // warehouse check.
            if (virtualProduct.IsVirtual(data.getPartCode()))
                return false;
            // Movements flagged by getIsCsm are left out of this ledger.
            if (data.getIsCsm())
                return false;
            // A missing warehouse is always an error, whereas the disabled and access checks apply
            // only when their switches are on.
            var cw = this.getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(Lang.as("没有找到仓别: ") + data.getCwCode());
            if (this.enableCWCodeStopCheck && cw.getBoolean("Disable_"))
                throw new DataValidateException(Lang.as("仓别已被停用: ") + data.getCwCode());

            if (enableCWAccessCheck && getCWAccess(data.getCwCode()) == null) {
                throw new DataValidateException(
                        String.format(Lang.as("没有仓别的使用权限： %s"), data.getCwCode()));
            }

            // Several movements for one part and warehouse fold into a single row: locate moves to
            // that row or a new row is appended, and write then adds to whichever row is current.
            // For example, two movements with stock 5 and -2 leave Stock_ at 3.
            if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
                //如果没找到注册过，则追加到buff
                dsBuff.append();
                dsBuff.setValue("PartCode_", data.getPartCode());
                dsBuff.setValue("CWCode_", data.getCwCode());
            }
            write(dsBuff, data);
            // Virtual enrolment also counts the stock as opening stock, so during reset it raises
            // InitStock_ as well as Stock_ by the same amount.
            if (virtual) {
                dsBuff.setValue("InitStock_", dsBuff.getDouble("InitStock_") + data.getStock());
            }
            return true;
        }
        if (bookData instanceof MrpNumStockData) {
            // MRP reservation data is taken only outside batch mode; a batch run neither buffers
            // nor validates it.
            if (manage.isBatchMode())
                return false;

            MrpNumStockData mrpData = (MrpNumStockData) bookData;
            if (virtualProduct.IsVirtual(mrpData.getPartCode()))
                return false;
            var cw = this.getCWData(mrpData.getCwCode());
            if (cw == null)
                throw new DataValidateException(Lang.as("没有找到仓别: ") + mrpData.getCwCode());
            if (this.enableCWCodeStopCheck && cw.getBoolean("Disable_"))
                throw new DataValidateException(Lang.as("仓别已被停用: ") + mrpData.getCwCode());

            if (enableCWAccessCheck && getCWAccess(mrpData.getCwCode()) == null) {
                throw new DataValidateException(
                        String.format(Lang.as("没有仓别的使用权限： %s"), mrpData.getCwCode()));
            }

            if (!dsBuff.locate("PartCode_;CWCode_", mrpData.getPartCode(), mrpData.getCwCode())) {
                //如果没找到注册过，则追加到buff
                dsBuff.append();
                dsBuff.setValue("PartCode_", mrpData.getPartCode());
                dsBuff.setValue("CWCode_", mrpData.getCwCode());
            }
            // For MRP data only Surplus_ and PickNum_ are accumulated; the stock counters on the
            // same row are left as they are.
            dsBuff.setValue("Surplus_", dsBuff.getDouble("Surplus_") + mrpData.getSurNum());
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + mrpData.getPickNum());
            return true;
        }
        return false;
    }

    /**
     * Rebuilds the month's StockNum rows in three passes that must stay in this order: zero the
     * existing counters, set opening stock, then add buffered movements. If the last two were
     * swapped, the opening value would overwrite the movements.
     */
    @Override
    public void reset() throws DataUpdateException {
        // 结存库存年月账表 StockNum dsBook
        dsBook = new MysqlQuery(this.manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s ", "StockNum");
        dsBook.add("where CorpNo_='%s'", this.manage.getCorpNo());
        dsBook.add("and YM_=%s", this.manage.getBookMonth());
        // A null or empty part code rebuilds the whole corp; otherwise only that part's rows are
        // touched, and the same filter is applied to the opening query below.
        if (!(this.manage.getPartCode() == null || "".equals(this.manage.getPartCode()))) {
            dsBook.add("and PartCode_='%s' ", this.manage.getPartCode());
        }
        dsBook.open();
        while (dsBook.fetch()) {
            String cwCode = dsBook.getString("CWCode_");
            if ("".equals(cwCode))
                cwCode = Lang.as("仓库");
            // Rows are edited rather than deleted, so a row with no opening stock and no movement
            // in this run stays in the table with the counters below at zero.
            dsBook.edit();
            dsBook.setValue("InitStock_", 0);
            dsBook.setValue("Stock_", 0);
            dsBook.setValue("InNum_", 0);
            dsBook.setValue("InAmount_", 0);
            dsBook.setValue("InRetNum_", 0);
            dsBook.setValue("InRetAmount_", 0);
            dsBook.setValue("OutNum_", 0);
            dsBook.setValue("OutAmount_", 0);
            dsBook.setValue("OutRetNum_", 0);
            dsBook.setValue("OutRetAmount_", 0);
            dsBook.setValue("ALNum_", 0);
            dsBook.setValue("ALAmount_", 0);
            dsBook.setValue("AdjuNum_", 0);
            dsBook.setValue("BRNum_", 0);
            dsBook.setValue("BRAmount_", 0);
            dsBook.setValue("AHNum_", 0);
            dsBook.setValue("AHAmount_", 0);
            dsBook.setValue("AdjuAmount_", 0);
            dsBook.setValue("BorrowNum_", 0);
            dsBook.setValue("BorrowAmount_", 0);
        }

        // 期初或上一期期末数据 dsInit
        MysqlQuery dsInit = new MysqlQuery(this.manage);
        dsInit.setMaximum(-1);
        // When the book month is the opening month, the opening balance comes from PartStock, with
        // the warehouse taken from PartInfo through the join; otherwise it is the previous month's
        // closing Stock_ from StockNum.
        if (this.manage.getBookMonth().equals(this.manage.getInitMonth())) {
            // 如果是期初
            dsInit.add("select ps.Code_ as PartCode_,pi.CWCode_,ps.InitStock_ as initStock,");
            dsInit.add("ps.WarnNum_ as SafeStock_,ps.MaxStock_ as UpSafeStock_ from %s ps", "PartStock");
            dsInit.add("inner join %s pi on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartInfo");
            dsInit.add("where ps.CorpNo_='%s'", this.manage.getCorpNo());
            if (!(this.manage.getPartCode() == null || "".equals(this.manage.getPartCode()))) {
                dsInit.add("and ps.Code_='%s' ", this.manage.getPartCode());
            }
        } else {
            // 非期初
            String proirYM = "";
            // One month before the book month, formatted as a year-month so it can be compared
            // with YM_.
            proirYM = new Datetime(this.manage.getBookMonth()).inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select PartCode_,CWCode_,Stock_ as initStock,SafeStock_,UpSafeStock_ from %s", "StockNum");
            dsInit.add("where CorpNo_='%s'", this.manage.getCorpNo());
            dsInit.add("and YM_=%s", proirYM);
            if (!(this.manage.getPartCode() == null || "".equals(this.manage.getPartCode()))) {
                dsInit.add("and PartCode_='%s' ", this.manage.getPartCode());
            }
        }
        dsInit.open();
        while (dsInit.fetch()) {
            String partCode = dsInit.getString("PartCode_");
            String cwCode = dsInit.getString("CWCode_");

            // Existing rows keep their SafeStock_ and UpSafeStock_; only rows created here copy
            // those limits from the opening source.
            if (dsBook.locate("PartCode_;CWCode_", partCode, cwCode)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("CorpNo_", this.manage.getCorpNo());
                dsBook.setValue("PartCode_", partCode);
                dsBook.setValue("CWCode_", cwCode);
                dsBook.setValue("YM_", this.manage.getBookMonth());
                dsBook.setValue("UpdateUser_", this.manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                dsBook.setValue("SafeStock_", dsInit.getDouble("SafeStock_"));
                dsBook.setValue("UpSafeStock_", dsInit.getDouble("UpSafeStock_"));
            }
            // Stock_ starts equal to the opening balance so that adding the movements gives the
            // closing balance, e.g. an opening of 10 plus buffered Stock_ of 3 gives 13.
            dsBook.setValue("InitStock_", dsInit.getDouble("initStock"));
            dsBook.setValue("Stock_", dsInit.getDouble("initStock"));
        }
        dsInit.clear();

        // 开始结存业务数据
        dsBuff.first();
        while (dsBuff.fetch()) {
            // Pairs enrolled in this run but absent from both StockNum and the opening data get a
            // new row with no opening stock and no safe-stock limits.
            if (!dsBook.locate("PartCode_;CWCode_", dsBuff.getString("PartCode_"), dsBuff.getString("CWCode_"))) {
                //如果没找到注册过，则追加到dsBook
                dsBook.append();
                dsBook.setValue("CorpNo_", this.manage.getCorpNo());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("CWCode_", dsBuff.getString("CWCode_"));
                dsBook.setValue("YM_", this.manage.getBookMonth());
                dsBook.setValue("UpdateUser_", this.manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
            }
            // Puts the located row into edit mode so write's additions are recorded on it before
            // save posts the rows.
            dsBook.edit();
            write(dsBook, dsBuff);
        }
    }

    @Override
    public void save() throws DataException {
        if (dsBook == null)
            return;
        if (this.manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }
        // Before each row posts, available stock is derived as Stock_ minus Surplus_, e.g. 13
        // minus 4 gives 9. When that differs from the stored AvaiStock_, the cached StockNum entry
        // for that part and warehouse is cleared so readers do not see the old figure.
        dsBook.onBeforePost((ds) -> {
            double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
            if (ds.getDouble("AvaiStock_") != avaiStock) {
                clearStockNumBuff(this.manage, ds.getString("PartCode_"), ds.getString("CWCode_"));
            }
            ds.setValue("AvaiStock_", avaiStock);
        });
        dsBook.save();
        dsBook.clear();
        // Cleared so that a repeated save call returns at once instead of posting again.
        dsBook = null;

        // 如果是批量结存且月份是当前月，则进行回写
        if (this.manage.isBatchMode() && this.manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            resetCorp();
        }
    }

    /**
     * Adds one movement's counters onto the current row of ds; it neither moves the cursor nor
     * posts, and it leaves InitStock_, Surplus_ and PickNum_ alone.
     */
    private void write(DataSet ds, StockData data) {
        // 累加数据
        ds.setValue("Stock_", ds.getDouble("Stock_") + data.getStock());
        ds.setValue("InNum_", ds.getDouble("InNum_") + data.getInNum());
        ds.setValue("InAmount_", ds.getDouble("InAmount_") + data.getInAmount());
        ds.setValue("InRetNum_", ds.getDouble("InRetNum_") + data.getInRetNum());
        ds.setValue("InRetAmount_", ds.getDouble("InRetAmount_") + data.getInRetAmount());
        ds.setValue("OutNum_", ds.getDouble("OutNum_") + data.getOutNum());
        ds.setValue("OutAmount_", ds.getDouble("OutAmount_") + data.getOutAmount());
        ds.setValue("AdjuNum_", ds.getDouble("AdjuNum_") + data.getAdjuNum());
        ds.setValue("AdjuAmount_", ds.getDouble("AdjuAmount_") + data.getAdjuAmount());
        ds.setValue("BRNum_", ds.getDouble("BRNum_") + data.getBrNum());
        ds.setValue("BRAmount_", ds.getDouble("BRAmount_") + data.getBrAmount());
        ds.setValue("OutRetNum_", ds.getDouble("OutRetNum_") + data.getOutRetNum());
        ds.setValue("OutRetAmount_", ds.getDouble("OutRetAmount_") + data.getOutRetAmount());
        ds.setValue("AHNum_", ds.getDouble("AHNum_") + data.getAhNum());
        ds.setValue("AHAmount_", ds.getDouble("AHAmount_") + data.getAhAmount());
        ds.setValue("ALNum_", ds.getDouble("ALNum_") + data.getAlNum());
        ds.setValue("ALAmount_", ds.getDouble("ALAmount_") + data.getAlAmount());

        ds.setValue("BorrowNum_", ds.getDouble("BorrowNum_") + data.getBorrowNum());
        ds.setValue("BorrowAmount_", ds.getDouble("BorrowAmount_") + data.getBorrowAmount());
    }

    /**
     * Adds the counters of the current src row onto the current row of ds, including InitStock_
     * and the MRP fields Surplus_ and PickNum_, which the StockData overload does not touch.
     */
    private void write(DataSet ds, DataSet src) {
        // 累加数据
        ds.setValue("InitStock_", ds.getDouble("InitStock_") + src.getDouble("InitStock_"));
        ds.setValue("Stock_", ds.getDouble("Stock_") + src.getDouble("Stock_"));
        ds.setValue("InNum_", ds.getDouble("InNum_") + src.getDouble("InNum_"));
        ds.setValue("InAmount_", ds.getDouble("InAmount_") + src.getDouble("InAmount_"));
        ds.setValue("InRetNum_", ds.getDouble("InRetNum_") + src.getDouble("InRetNum_"));
        ds.setValue("InRetAmount_", ds.getDouble("InRetAmount_") + src.getDouble("InRetAmount_"));
        ds.setValue("OutNum_", ds.getDouble("OutNum_") + src.getDouble("OutNum_"));
        ds.setValue("OutAmount_", ds.getDouble("OutAmount_") + src.getDouble("OutAmount_"));
        ds.setValue("AdjuNum_", ds.getDouble("AdjuNum_") + src.getDouble("AdjuNum_"));
        ds.setValue("AdjuAmount_", ds.getDouble("AdjuAmount_") + src.getDouble("AdjuAmount_"));
        ds.setValue("BRNum_", ds.getDouble("BRNum_") + src.getDouble("BRNum_"));
        ds.setValue("BRAmount_", ds.getDouble("BRAmount_") + src.getDouble("BRAmount_"));
        ds.setValue("OutRetNum_", ds.getDouble("OutRetNum_") + src.getDouble("OutRetNum_"));
        ds.setValue("OutRetAmount_", ds.getDouble("OutRetAmount_") + src.getDouble("OutRetAmount_"));
        ds.setValue("AHNum_", ds.getDouble("AHNum_") + src.getDouble("AHNum_"));
        ds.setValue("AHAmount_", ds.getDouble("AHAmount_") + src.getDouble("AHAmount_"));
        ds.setValue("ALNum_", ds.getDouble("ALNum_") + src.getDouble("ALNum_"));
        ds.setValue("ALAmount_", ds.getDouble("ALAmount_") + src.getDouble("ALAmount_"));

        ds.setValue("BorrowNum_", ds.getDouble("BorrowNum_") + src.getDouble("BorrowNum_"));
        ds.setValue("BorrowAmount_", ds.getDouble("BorrowAmount_") + src.getDouble("BorrowAmount_"));
        ds.setValue("Surplus_", ds.getDouble("Surplus_") + src.getDouble("Surplus_"));
        ds.setValue("PickNum_", ds.getDouble("PickNum_") + src.getDouble("PickNum_"));
    }

    /**
     * Returns the warehouse row for the code, or null when the corp has no such warehouse; the
     * corp's whole stockcwlist is read on the first call.
     */
    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,StockState_,Disable_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("CWCode_", cwCode);
    }

    /**
     * Returns a row only when the current user has a WHAccess entry for the warehouse; the list is
     * read once, for the manager's user and corp.
     */
    private DataRow getCWAccess(String cwCode) {
        if (dsCWAccess == null) {
            dsCWAccess = new MysqlQuery(manage);
            dsCWAccess.add("select CWCode_ from %s", "WHAccess");
            dsCWAccess.add("where CorpNo_='%s' and UserCode_='%s'", manage.getCorpNo(), manage.getUserCode());
            dsCWAccess.open();
        }
        return dsCWAccess.lookup("CWCode_", cwCode);
    }

    public boolean isEnableCWCodeStopCheck() {
        return enableCWCodeStopCheck;
    }

    /**
     * Returns this so both switches can be set in a chain before the book is used.
     */
    public StockTaskDetailBook setEnableCWCodeStopCheck(boolean enableCWCodeStopCheck) {
        this.enableCWCodeStopCheck = enableCWCodeStopCheck;
        return this;
    }

    public boolean isEnableCWAccessCheck() {
        return enableCWAccessCheck;
    }

    public StockTaskDetailBook setEnableCWAccessCheck(boolean enableCWAccessCheck) {
        this.enableCWAccessCheck = enableCWAccessCheck;
        return this;
    }

    /**
     * Drops the cached StockNum entry keyed by corp, part and warehouse; try-with-resources closes
     * the buffer after it is cleared.
     */
    private void clearStockNumBuff(IHandle handle, String partCode, String cwCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getStockNum, manage.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }

    /**
     * Drops the cached PartStock entry keyed by corp and part, in the same way.
     */
    private void clearStockBuff(IHandle handle, String partCode) {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getPartStock, manage.getCorpNo(), partCode)) {
            buff.clear();
        }
    }

    /**
     * Rolls the current month's StockNum rows up into PartStock: it sums each part across
     * warehouses whose RepairedCW_ is 0 or 4, then matches those sums to PartStock rows by part
     * code.
     */
    private void resetCorp() throws DataException {
        IHandle handle = this.manage;

        var detail = new MysqlQuery(handle);
        detail.setMaximum(-1);
        detail.add("select sn.PartCode_ as Code_,sum(sn.Stock_) as Stock,");
        detail.add("sum(sn.AvaiStock_) as AvaiStock,");
        detail.add("sum(sn.SafeStock_) as WarnNum,sum(sn.UpSafeStock_) as MaxStock,");
        detail.add("sum(sn.Surplus_) as Surplus,sum(sn.PickNum_) as PickNum,");
        detail.add("sum(sn.InNum_) as InNum,sum(sn.InAmount_) as InAmount,");
        detail.add("sum(sn.InRetNum_) as InRetNum,sum(sn.InRetAmount_) as InRetAmount,");
        detail.add("sum(sn.OutNum_) as OutNum,sum(sn.OutAmount_) as OutAmount,");
        detail.add("sum(sn.OutRetNum_) as OutRetNum,sum(sn.OutRetAmount_) as OutRetAmount,");
        detail.add("sum(sn.AdjuNum_) as AdjuNum,sum(sn.AdjuAmount_) as AdjuAmount,");
        detail.add("sum(sn.BRNum_) as BRNum,sum(sn.BRAmount_) as BRAmount,");
        detail.add("sum(sn.AHNum_) as AHNum,sum(sn.AHAmount_) as AHAmount,");
        detail.add("sum(sn.ALNum_) as ALNum,sum(sn.ALAmount_) as ALAmount,");
        detail.add("sum(sn.BorrowNum_) as BorrowNum,sum(sn.BorrowAmount_) as BorrowAmount");

        detail.add("from %s sn ", "StockNum");
        // 加入仓库列表
        detail.add("inner join %s sl on sn.CorpNo_=sl.CorpNo_ and sn.CWCode_=sl.CWCode_ ", "stockcwlist");
        detail.add("where sn.CorpNo_='%s' ", this.manage.getCorpNo());
        detail.add("and sn.YM_=%s and sl.RepairedCW_ in(0,4)", new Datetime().getYearMonth());
        if (!Utils.isEmpty(this.manage.getPartCode())) {
            detail.add("and sn.PartCode_='%s' ", this.manage.getPartCode());
        }
        detail.add("group by sn.PartCode_");
        detail.open();

        var total = new MysqlQuery(handle);
        total.setMaximum(-1);
        total.add("select * from %s", "PartStock");
        total.add("where CorpNo_='%s'", this.manage.getCorpNo());
        if (!Utils.isEmpty(this.manage.getPartCode())) {
            total.add("and Code_='%s' ", this.manage.getPartCode());
        }
        total.open();

        // Pairs PartStock (total) with the summed rows (detail) on Code_; the callback reads and
        // edits total and detail directly, so it relies on both being positioned on the matching
        // code.
        var sync = new SyncDataSet(total, detail, "Code_");
        sync.execute((src, tar) -> {
            // This PartStock part has no summed row: all its counters are reset to zero, and so
            // are the safe-stock limits when the switch is on.
            if (tar == null) {
                total.edit();
                total.setValue("Stock_", 0);
                total.setValue("AvaiStock_", 0);
                total.setValue("Surplus_", 0);
                total.setValue("PickNum_", 0);
                total.setValue("InNum_", 0);
                total.setValue("InAmount_", 0);
                total.setValue("InRetNum_", 0);
                total.setValue("InRetAmount_", 0);
                total.setValue("OutNum_", 0);
                total.setValue("OutAmount_", 0);
                total.setValue("AdjuNum_", 0);
                total.setValue("AdjuAmount_", 0);
                total.setValue("BRNum_", 0);
                total.setValue("BRAmount_", 0);
                total.setValue("OutRetNum_", 0);
                total.setValue("OutRetAmount_", 0);
                total.setValue("AHNum_", 0);
                total.setValue("AHAmount_", 0);
                total.setValue("ALNum_", 0);
                total.setValue("ALAmount_", 0);
                total.setValue("BorrowNum_", 0);
                total.setValue("BorrowAmount_", 0);
                if (this.enableDetailSafeStock) {
                    total.setValue("WarnNum_", 0);
                    total.setValue("MaxStock_", 0);
                }
                total.post();
            } else if (src == null) {
                throw new WorkingException("PartCode not is find:" + tar.getString("Code_"));
            } else {
                // The old values are read before edit so that the change check below can compare
                // them with the new sums.
                double newStock = detail.getDouble("Stock");
                double oldStock = total.getDouble("Stock_");
                double newAvaiStock = detail.getDouble("AvaiStock");
                double oldAvaiStock = total.getDouble("AvaiStock_");
                total.edit();
                // Totals are replaced, not added: for example, 13 in one warehouse and 7 in
                // another give Stock_ 20, whatever PartStock held before.
                total.setValue("Stock_", detail.getDouble("Stock"));
                total.setValue("AvaiStock_", detail.getDouble("AvaiStock"));
                total.setValue("Surplus_", detail.getDouble("Surplus"));
                total.setValue("PickNum_", detail.getDouble("PickNum"));
                total.setValue("InNum_", detail.getDouble("InNum"));
                total.setValue("InAmount_", detail.getDouble("InAmount"));
                total.setValue("InRetNum_", detail.getDouble("InRetNum"));
                total.setValue("InRetAmount_", detail.getDouble("InRetAmount"));
                total.setValue("OutNum_", detail.getDouble("OutNum"));
                total.setValue("OutAmount_", detail.getDouble("OutAmount"));
                total.setValue("AdjuNum_", detail.getDouble("AdjuNum"));
                total.setValue("AdjuAmount_", detail.getDouble("AdjuAmount"));
                total.setValue("BRNum_", detail.getDouble("BRNum"));
                total.setValue("BRAmount_", detail.getDouble("BRAmount"));
                total.setValue("OutRetNum_", detail.getDouble("OutRetNum"));
                total.setValue("OutRetAmount_", detail.getDouble("OutRetAmount"));
                total.setValue("AHNum_", detail.getDouble("AHNum"));
                total.setValue("AHAmount_", detail.getDouble("AHAmount"));
                total.setValue("ALNum_", detail.getDouble("ALNum"));
                total.setValue("ALAmount_", detail.getDouble("ALAmount"));
                total.setValue("BorrowNum_", detail.getDouble("BorrowNum"));
                total.setValue("BorrowAmount_", detail.getDouble("BorrowAmount"));
                if (this.enableDetailSafeStock) {
                    total.setValue("WarnNum_", detail.getDouble("WarnNum"));
                    total.setValue("MaxStock_", detail.getDouble("MaxStock"));
                }
                total.post();
                // The cached PartStock entry is cleared only when stock or available stock
                // changed; e.g. an old Stock_ of 18 against a new 20 clears it.
                if (newStock != oldStock || newAvaiStock != oldAvaiStock) {
                    clearStockBuff(handle, total.getString("Code_"));
                }
            }
        });
    }
}
