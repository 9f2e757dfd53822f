/*
 * Rebuilds a company's monthly per-warehouse stock ledger (StockNum rows keyed by part code and
 * warehouse code) from booking records. init stores the manager and reads the safety-stock option,
 * and ready creates an empty buffer. enroll then adds each StockData or MrpNumStockData into one
 * buffer row per part and warehouse, after checking the warehouse. reset loads the month's ledger
 * rows, zeroes their movement columns, seeds opening stock and merges the buffer in; save then
 * derives available stock, clears memory-cache entries whose value changed, writes the rows and,
 * in batch mode for the current month, sums them into PartStock. The calls must run in that order:
 * init, ready, enroll as often as needed, reset, save.
 */
package site.obvoro.task.vine.stock.services.book;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.IResetBook;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.tools.DataUpdateException;

import site.obvoro.common.admin.options.corp.SafetyStockSynPartStock;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.TVirtualProduct;
import site.obvoro.common.stock.bo.MrpNumStockData;
import site.obvoro.common.stock.bo.StockData;

/**
 * Works on two shared data sets: dsBuff collects enrolled amounts in memory, and dsBook holds the
 * ledger rows that reset builds and save writes.
 */
public class StockTaskDetailBook extends Handle implements IResetBook {
    /**
     * Supplies the session, company, book month, optional single-part filter, user code and the
     * batch and preview flags that every other method reads.
     */
    private IBookManage manage;
    /**
     * Created by reset and set back to null by save, so save does nothing unless reset ran since
     * the last save.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per (PartCode_, CWCode_) pair with running sums; enroll and reset both use it
     * without a null check, so ready must run first.
     */
    private DataSet dsBuff;
    /**
     * Consulted by enroll so that virtual parts never reach the ledger.
     */
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    private boolean enableCWCodeStopCheck; // 检查仓别是否被停用
    private boolean enableCWAccessCheck; // 检查用户对仓别的使用权限
    /**
     * Warehouse list for the company, loaded once on the first lookup and reused for the life of
     * this object.
     */
    private MysqlQuery dsCWList;
    /**
     * Warehouse codes the current user may use, loaded once on the first access check and reused
     * afterwards.
     */
    private MysqlQuery dsCWAccess;
    /**
     * When on, resetCorp also copies the summed per-warehouse safety stock into PartStock WarnNum_
     * and MaxStock_.
     */
    private boolean enableDetailSafeStock; // 是否按分仓同步安全库存

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        // 声明 handle 信息
        this.setSession(manage.getSession());
        // 使用分仓同步安全库存机制
        enableDetailSafeStock = SafetyStockSynPartStock.isOn(manage);
    }

    public void ready() {
        dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataException {
        if (bookData instanceof StockData data) {
            // 检查是否为虚件
            if (virtualProduct.IsVirtual(data.getPartCode()))
                return false;

            // 检查是否为客供件
            if (data.getIsCsm())
                return false;

            // A warehouse code missing from the company's warehouse list makes getCWData return
            // null, which fails the whole record.
            DataRow cw = this.getCWData(data.getCwCode());
            if (cw == null) {
                throw new DataValidateException("没有找到仓别: " + data.getCwCode());
            }

            // Disabled warehouses pass silently unless setEnableCWCodeStopCheck(true) was called.
            if (enableCWCodeStopCheck && cw.getBoolean("Disable_")) {
                throw new DataValidateException("仓别已被停用: " + data.getCwCode());
            }

            if (enableCWAccessCheck && getCWAccess(data.getCwCode()) == null) {
                throw new DataValidateException(String.format("没有仓别的使用权限： %s", data.getCwCode()));
            }

            // locate leaves the cursor on the matching row, or append creates one, so the writes
            // below always hit that part's and warehouse's row; repeated pairs add into a single
            // row.
            if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", data.getPartCode());
                dsBuff.setValue("CWCode_", data.getCwCode());
            }

            // Adds every movement quantity and amount of the record to the current buffer row.
            write(dsBuff, data);

            // A virtual record counts its stock as opening stock as well; for example, virtual
            // records of 3 and 4 for one pair leave both InitStock_ and Stock_ at 7.
            if (virtual)
                dsBuff.setValue("InitStock_", dsBuff.getDouble("InitStock_") + data.getStock());

            return true;
        } else if (bookData instanceof MrpNumStockData) {
            // Batch rebuilds leave the per-warehouse Surplus_ and PickNum_ sums unchanged.
            if (manage.isBatchMode()) {
                // 批处理模式下不更新分仓插单数量
                return false;
            }

            // Unlike the StockData branch, this branch has no customer-supplied check; the
            // warehouse checks are the same.
            var data = (MrpNumStockData) bookData;
            if (virtualProduct.IsVirtual(data.getPartCode())) {
                return false;
            }

            DataRow cw = this.getCWData(data.getCwCode());
            if (cw == null) {
                throw new DataValidateException("没有找到仓别: " + data.getCwCode());
            }

            if (enableCWCodeStopCheck && cw.getBoolean("Disable_")) {
                throw new DataValidateException("仓别已被停用: " + data.getCwCode());
            }

            if (enableCWAccessCheck && getCWAccess(data.getCwCode()) == null) {
                throw new DataValidateException(String.format("没有仓别的使用权限： %s", data.getCwCode()));
            }

            if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", data.getPartCode());
                dsBuff.setValue("CWCode_", data.getCwCode());
            }

            // MRP records touch only Surplus_ and PickNum_, which reset later adds into the ledger
            // row and save uses to derive available stock.
            dsBuff.setValue("Surplus_", dsBuff.getDouble("Surplus_") + data.getSurNum());
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());

            return true;
        }

        return false;
    }

    /**
     * Must run after all enroll calls, because it merges the buffer once at its end; it changes
     * rows in memory only, and save writes them.
     */
    @Override
    public void reset() throws DataUpdateException {
        // 清空原有库存数据
        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s ", "StockNum");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.add("and YM_=%s", manage.getBookMonth());
        // With a part code set on the manager, only that part's rows are rebuilt; otherwise every
        // part of the company in the book month is rebuilt.
        if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
            dsBook.add("and PartCode_='%s' ", manage.getPartCode());
        }
        dsBook.open();

        while (dsBook.fetch()) {
            String cwCode = dsBook.getString("CWCode_");
            if ("".equals(cwCode)) {
                cwCode = "仓库";
            }

            // Zeroes the quantity and amount columns that the rebuild refills. SafeStock_,
            // UpSafeStock_, Surplus_, PickNum_ and AvaiStock_ keep their stored values.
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

        MysqlQuery dsInit = new MysqlQuery(manage);
        dsInit.setMaximum(-1);
        // In the company's initial book month, opening stock and safety limits come from PartStock
        // joined with PartInfo; in any later month they come from the previous month's StockNum
        // rows.
        if (manage.getBookMonth().equals(manage.getInitMonth())) {
            // 1. 建账月份：从 PartStock.InitStock_ 取期初库存
            dsInit.add("select ps.Code_ as PartCode_,pi.CWCode_,ps.InitStock_ as initStock,");
            dsInit.add("ps.WarnNum_ as SafeStock_,ps.MaxStock_ as UpSafeStock_ from %s ps", "PartStock");
            dsInit.add("inner join %s pi on ps.CorpNo_=pi.CorpNo_ and ps.Code_=pi.Code_", "PartInfo");
            dsInit.add("where ps.CorpNo_='%s'", manage.getCorpNo());
            if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
                dsInit.add("and ps.Code_='%s' ", manage.getPartCode());
            }
        } else {
            // 2. 非建账月份：取上月 StockNum.Stock_ 作为期初数量
            String proirYM = "";
            // Steps the book month back by one month through Datetime, so the step also crosses a
            // year boundary, for example 202401 gives 202312.
            proirYM = new Datetime(manage.getBookMonth()).inc(Datetime.DateType.Month, -1).getYearMonth();
            dsInit.add("select PartCode_,CWCode_,Stock_ as initStock,SafeStock_,UpSafeStock_ from %s",
                    "StockNum");
            dsInit.add("where CorpNo_='%s'", manage.getCorpNo());
            dsInit.add("and YM_=%s", proirYM);
            if (manage.getPartCode() != null && !"".equals(manage.getPartCode())) {
                dsInit.add("and PartCode_='%s' ", manage.getPartCode());
            }
        }

        dsInit.open();
        while (dsInit.fetch()) {
            String partCode = dsInit.getString("PartCode_");
            String cwCode = dsInit.getString("CWCode_");

            // An existing row keeps its stored safety limits and gets only new opening and current
            // stock; a new row also takes its safety limits from the source.
            if (dsBook.locate("PartCode_;CWCode_", partCode, cwCode)) {
                dsBook.edit();
            } else {
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("PartCode_", partCode);
                dsBook.setValue("CWCode_", cwCode);
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                // 仅在新记录中写入安全库存
                dsBook.setValue("SafeStock_", dsInit.getDouble("SafeStock_"));
                dsBook.setValue("UpSafeStock_", dsInit.getDouble("UpSafeStock_"));
            }
            // Stock_ starts equal to the opening stock, so the buffered movements added below give
            // the closing stock; for example, opening 10 plus buffered Stock_ 3 gives 13.
            dsBook.setValue("InitStock_", dsInit.getDouble("initStock"));
            dsBook.setValue("Stock_", dsInit.getDouble("initStock"));
        }

        dsInit.clear();

        // Moves the buffer cursor to its start before the fetch loop reads the buffered rows.
        dsBuff.first();
        while (dsBuff.fetch()) {
            // A pair that appears only in enrolled records gets a new ledger row with no safety
            // limits set.
            if (!dsBook.locate("PartCode_;CWCode_", dsBuff.getString("PartCode_"), dsBuff.getString("CWCode_"))) {
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("CWCode_", dsBuff.getString("CWCode_"));
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
            }

            // edit covers both the located and the appended row; write then adds every buffered
            // column, including InitStock_, Surplus_ and PickNum_.
            dsBook.edit();
            write(dsBook, dsBuff);
        }
    }

    /**
     * Skips everything when reset has not run since the last save.
     */
    public void save() throws ServiceException, DataException {
        if (dsBook == null)
            return;

        // 如果是预览刷新，就不需要保存并清空数据
        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }

        // Runs for each row as it is posted. AvaiStock_ becomes Stock_ minus Surplus_, for example
        // 20 − 5 = 15. The cached entry for that part and warehouse is cleared only when this
        // value differs from the stored one, so readers of the cache never see an outdated figure.
        dsBook.onBeforePost((ds) -> {
            double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
            // 判断是否需要清空缓存
            if (ds.getDouble("AvaiStock_") != avaiStock) {
                clearStockNumBuff(manage, ds.getString("PartCode_"), ds.getString("CWCode_"));
            }

            ds.setValue("AvaiStock_", avaiStock);
        });

        // Clearing and nulling the data set after writing makes a second save call return at once.
        dsBook.save();
        dsBook.clear();
        dsBook = null;

        // 保存后检查当前库存月份，是最新的自动更新主表的库存数量
        if (manage.isBatchMode() && manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            resetCorp();
        }
    }

    /**
     * Adds a record's movement columns into the current row; InitStock_, Surplus_ and PickNum_ are
     * left to the virtual flag and the MRP branch in enroll.
     */
    private void write(DataSet ds, StockData data) {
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

    // 将缓存中的累计数据合并到库存账
    private void write(DataSet ds, DataSet src) {
        // InitStock_ is included because enroll adds virtual stock to it in the buffer, and that
        // amount has to reach the ledger as well.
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

    // 查询仓别的信息
    private DataRow getCWData(String cwCode) {
        // Warehouses added or changed after the first lookup are not seen by this object.
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,StockState_,Disable_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }

        // enroll treats a null result as an unknown warehouse.
        return dsCWList.lookup("CWCode_", cwCode);
    }

    // 检查当前用户对指定仓别是否有权限
    private DataRow getCWAccess(String cwCode) {
        // Filters by both company and the current user, so a null lookup result means the user has
        // no access row for that warehouse.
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
     * 设置为 true 时，遇到已停用的仓别将抛出异常，默认为 false
     *
     * @param enableCWCodeStopCheck 是否检查仓别已被停用
     * @return this
     */
    public StockTaskDetailBook setEnableCWCodeStopCheck(boolean enableCWCodeStopCheck) {
        this.enableCWCodeStopCheck = enableCWCodeStopCheck;
        return this;
    }

    public boolean isEnableCWAccessCheck() {
        return enableCWAccessCheck;
    }

    /**
     * 设置为 true 时，遇到用户没有使用权限的仓别将抛出异常
     *
     * @param enableCWAccessCheck 是否检查用户对指定仓别是否有权限
     * @return this
     */
    public StockTaskDetailBook setEnableCWAccessCheck(boolean enableCWAccessCheck) {
        this.enableCWAccessCheck = enableCWAccessCheck;
        return this;
    }

    /**
     * Removes the memory-cache entry for one part in one warehouse of the company, so that the
     * next read loads the newly saved ledger values.
     */
    private void clearStockNumBuff(IHandle handle, String partCode, String cwCode) {
        try (var buff = new MemoryBuffer(BufferType.getStockNum, manage.getCorpNo(), partCode, cwCode)) {
            buff.clear();
        }
    }

    /**
     * Removes the part-level cache entry for one part of the company after resetCorp changes its
     * PartStock totals.
     */
    private void clearStockBuff(IHandle handle, String partCode) {
        try (var buff = new MemoryBuffer(BufferType.getPartStock, manage.getCorpNo(), partCode)) {
            buff.clear();
        }
    }

    /**
     * Sums the current month's StockNum columns over all warehouses of each part, counting only
     * warehouses whose RepairedCW_ is 0 or 4. It then matches the sums to the PartStock rows by
     * code and writes them in.
     */
    private void resetCorp() throws ServiceException, DataException {
        final IHandle handle = manage;

        MysqlQuery detail = new MysqlQuery(handle);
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
        detail.add("inner join %s sl on sn.CorpNo_=sl.CorpNo_ and sn.CWCode_=sl.CWCode_ ", "stockcwlist");
        detail.add("where sn.CorpNo_='%s' ", manage.getCorpNo());
        // Uses the current calendar month; save calls this only when that month equals the book
        // month.
        detail.add("and sn.YM_=%s and sl.RepairedCW_ in(0,4)", new Datetime().getYearMonth());
        if (!Utils.isEmpty(manage.getPartCode())) {
            detail.add("and sn.PartCode_='%s' ", manage.getPartCode());
        }
        detail.add("group by sn.PartCode_");
        detail.open();

        MysqlQuery total = new MysqlQuery(handle);
        total.setMaximum(-1);
        total.add("select * from %s", "PartStock");
        total.add("where CorpNo_='%s'", manage.getCorpNo());
        if (!Utils.isEmpty(manage.getPartCode())) {
            total.add("and Code_='%s' ", manage.getPartCode());
        }
        total.open();

        // Pairs PartStock rows and summed rows by Code_; the callback receives null for whichever
        // side lacks the code, with src on the PartStock side and tar on the summed side.
        SyncDataSet sync = new SyncDataSet(total, detail, "Code_");
        sync.execute((src, tar) -> {
            if (tar == null) { // 不存在时，实际库存归零（表中存在，实际无记录）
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
                total.setValue("WarnNum_", 0);
                total.setValue("MaxStock_", 0);
                total.post();
            } else if (src == null) {
                // A part with summed stock but no PartStock row stops the roll-up with a
                // WorkingException.
                throw new WorkingException("PartCode not is find:" + tar.getString("Code_"));
            } else {
                // The old values are read before the row is overwritten so the cache check below
                // can compare them.
                double newStock = detail.getDouble("Stock");
                double oldStock = total.getDouble("Stock_");
                double newAvaiStock = detail.getDouble("AvaiStock");
                double oldAvaiStock = total.getDouble("AvaiStock_");
                total.edit();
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
                // With the option off, PartStock keeps its own WarnNum_ and MaxStock_ for parts
                // that have sums. A part with no sums still has these columns zeroed by the branch
                // above.
                if (enableDetailSafeStock) {
                    total.setValue("WarnNum_", detail.getDouble("WarnNum"));
                    total.setValue("MaxStock_", detail.getDouble("MaxStock"));
                }
                total.post();

                // The cached part entry is dropped only when stock or available stock actually
                // changed, for example a total rising from 40 to 45.
                if (newStock != oldStock || newAvaiStock != oldAvaiStock) {
                    clearStockBuff(handle, total.getString("Code_"));
                }
            }
        });

    }
}
