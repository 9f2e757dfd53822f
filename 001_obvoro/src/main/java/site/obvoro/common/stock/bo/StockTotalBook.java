/*
 * Accumulates stock movements per part code in an in-memory buffer and then adds them onto the
 * corp's PartStock totals. enroll takes StockData (document quantities and amounts) and
 * MrpNumStockData (purchase, order, make, plan, surplus and pick quantities). It drops virtual
 * parts and warehouses whose RepairedCW_ is not 0 or 4, and sums each remaining item into its
 * part's buffer row. update loads the matching PartStock rows, applies the negative-stock checks,
 * adds the buffer onto them and may copy the buffered inbound price into PartInfo; save then posts
 * those rows. update and save only act when the book month is the current month.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;

import site.obvoro.common.admin.options.corp.AvailableStockOption;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.bo.TVirtualProduct;
import site.obvoro.common.pdm.entity.PartinfoEntity;

public class StockTotalBook implements UpdateBook {
    /**
     * Book context supplying corp number, book month and batch/preview flags; set by init, which
     * must run before enroll.
     */
    private IBookManage manage;
    /**
     * PartStock rows opened by update for the buffered part codes and posted by save; null until
     * update has run with a non-empty buffer in the current month.
     */
    private MysqlQuery dsBook;
    /**
     * One row per part code holding the summed changes from enroll; it is created by ready, so
     * ready must precede enroll.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    private boolean updateLastDate = false;
    /**
     * When set, update writes each part's buffered InUP_ into PartInfo.InUP_; updateCostUP writes
     * that same value into PartInfo.CostUP_.
     */
    private boolean updateInUP = false;
    private boolean updateCostUP = false;
    private boolean enableStockLessControl;
    private boolean enableAvailableStock;
    /**
     * Warehouse list of the corp, loaded on the first getCWData call and reused for the rest of
     * this instance.
     */
    private MysqlQuery dsCWList;
    /**
     * When true, both checks in checkStockNums are skipped.
     */
    private boolean skipStockCheck;

    public void init(IBookManage manage) {
        this.manage = manage;
        // Negative total stock is blocked only when this option is exactly "on", and available
        // stock is checked only when the other option trims to "1".
        this.enableStockLessControl = "on".equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        this.enableAvailableStock = "1".equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    public void ready() {
        if (dsBuff == null)
            dsBuff = new DataSet();
    }

    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws DataException, PartNotFindException {
        if (dataItem instanceof StockData) {
            StockData data = (StockData) dataItem;
            // 忽略虚拟商品库存变动
            if (this.virtualProduct.IsVirtual(data.getPartCode()))
                return false;

            // A stopped part (Used_ 2) aborts the posting here, whereas its MRP quantities below
            // are silently ignored; a code with no PartinfoEntity throws PartNotFindException.
            if (getPartUsed(data.getPartCode()) == 2)
                throw new DataValidateException("已停用商品不能再使用：" + data.getPartCode());

            // 仓别须存在，且只处理 RepairedCW_ 为 0 或 4 的仓别
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));

            if (!(cw.getInt("RepairedCW_") == 0 || cw.getInt("RepairedCW_") == 4))
                return false;

            // locate moves the buffer cursor to the part's existing row, or a new row is appended,
            // so repeated items for one part sum into a single row.
            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }

            this.write(this.dsBuff, data);
            // InUP_ is overwritten rather than summed, so the last StockData enrolled for a part
            // sets the price: items at 2.5 then 3.0 leave 3.0.
            dsBuff.setValue("InUP_", data.getInUP());
            return true;
        }
        if (dataItem instanceof MrpNumStockData) {
            // In batch mode MRP quantity changes are not buffered at all, so PurNum_, OrdNum_ and
            // the related PartStock columns keep their values.
            if (manage.isBatchMode()) {
                return false;
            }
            MrpNumStockData data = (MrpNumStockData) dataItem;
            // 忽略虚拟商品库存变动
            if (this.virtualProduct.IsVirtual(data.getPartCode()))
                return false;

            // 忽略停用商品的库存变动
            if (getPartUsed(data.getPartCode()) == 2)
                return false;

            // 仓别须存在，且只处理 RepairedCW_ 为 0 或 4 的仓别
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format("仓别 %s 不存在！", data.getCwCode()));

            if (!(cw.getInt("RepairedCW_") == 0 || cw.getInt("RepairedCW_") == 4))
                return false;

            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }
            // Each MRP quantity is added to the running total in the part's row; SurNum_ later
            // goes into PartStock.Surplus_.
            dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + data.getPurNum());
            dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + data.getOrdNum());
            dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + data.getMakeNum());
            dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + data.getPlanNum());
            dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + data.getSurNum());
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());
            return true;
        }
        // Any other IBookData type is not taken by this book.
        return false;
    }

    private int getPartUsed(String partCode) throws PartNotFindException {
        // Looks up the part through EntityQuery; a missing part raises PartNotFindException
        // instead of returning a default.
        var item = EntityQuery.findOne(this.manage, PartinfoEntity.class, partCode)
                .orElseThrow(() -> new PartNotFindException(partCode));
        return item.getUsed_();
    }

    // 将现存量变动的数据统一写入至数据库
    @Override
    public void update() throws ServiceException, DataException {
        // Totals are kept only for the current month; when an earlier month is rebuilt, update
        // returns before opening dsBook, which also leaves save with nothing to post.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            return;

        if (dsBuff.size() == 0)
            return;

        // Collects every buffered part code so one query loads all affected PartStock rows of this
        // corp.
        ArrayList<Object> keys = new ArrayList<>();
        dsBuff.first();
        while (dsBuff.fetch()) {
            keys.add(dsBuff.getString("Code_"));
        }
        BuildQuery f = new BuildQuery(this.manage);
        f.add("select * from %s", "PartStock");
        f.byField("CorpNo_", manage.getCorpNo());
        f.byRange("Code_", keys.toArray(new String[keys.size()]));
        dsBook = f.open();
        // Batch save lets save post all edited rows together.
        dsBook.setBatchSave(true);

        // Pairs PartStock rows with buffer rows by Code_: a buffered part without a PartStock row
        // raises PartNotFindException, while a PartStock row without a buffer row cannot arise
        // because the query was limited to buffered codes.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        sync.execute((src, tar) -> {
            if (src == null)
                throw new PartNotFindException(tar.getString("Code_"));

            if (tar == null)
                throw new WorkingException("不应该发生的现象！");

            // The check runs before the edit, so it compares against the PartStock totals as they
            // were before this batch is added.
            checkStockNums(this.dsBook, this.dsBuff);

            this.dsBook.edit();
            this.write(this.dsBook, this.dsBuff);
            this.dsBook.setValue("PurNum_", this.dsBook.getDouble("PurNum_") + this.dsBuff.getDouble("PurNum_"));
            this.dsBook.setValue("OrdNum_", this.dsBook.getDouble("OrdNum_") + this.dsBuff.getDouble("OrdNum_"));
            this.dsBook.setValue("MakeNum_", this.dsBook.getDouble("MakeNum_") + this.dsBuff.getDouble("MakeNum_"));
            // The buffer's SurNum_ is stored in the book's Surplus_ column.
            this.dsBook.setValue("Surplus_", this.dsBook.getDouble("Surplus_") + this.dsBuff.getDouble("SurNum_"));
            this.dsBook.setValue("PickNum_", this.dsBook.getDouble("PickNum_") + this.dsBuff.getDouble("PickNum_"));
            this.dsBook.setValue("PlanNum_", this.dsBook.getDouble("PlanNum_") + this.dsBuff.getDouble("PlanNum_"));
            if (updateLastDate) {
                this.dsBook.setValue("LastUpdate_", new FastDate());
            }
        });

        BatchScript bs = new BatchScript(manage);
        this.dsBuff.first();
        while (this.dsBuff.fetch()) {
            // InUP_ is only set by StockData items, so a part enrolled with MRP quantities alone
            // has null here and gets no PartInfo update.
            Double inUP = (Double) this.dsBuff.getValue("InUP_");
            if (inUP == null || !(this.updateInUP || this.updateCostUP)) {
                continue;
            }
            if (this.updateInUP) {
                // Statements are collected into one script and run together after the loop.
                bs.add("update %s set InUP_=%s where CorpNo_='%s' and Code_='%s'", "PartInfo", inUP,
                        this.manage.getCorpNo(), this.dsBuff.getString("Code_"));
                bs.addSemicolon();
            }
            if (this.updateCostUP) {
                bs.add("update %s set CostUP_=%s where CorpNo_='%s' and Code_='%s'", "PartInfo", inUP,
                        this.manage.getCorpNo(), this.dsBuff.getString("Code_"));
                bs.addSemicolon();
            }
        }
        if (bs.size() > 0) {
            bs.exec();
        }
    }

    public void save() {
        // Nothing to post if update never opened dsBook or the book month is not current.
        if (this.dsBook == null || !this.manage.getBookMonth().equals(new Datetime().getYearMonth())) {
            return;
        }
        // A preview run discards the pending edits, so PartStock stays unchanged.
        if (this.manage.isPreviewUpdate()) {
            this.dsBook.clear();
            return;
        }
        // The derived-field hook is attached only outside batch mode; in batch mode the clamps and
        // AvaiStock_ below are not applied on post.
        if (!this.manage.isBatchMode()) {
            this.dsBook.onBeforePost(ds -> {
                double stock = ds.getDouble("Stock_");
                double purNum = ds.getDouble("PurNum_");
                double dullStock = ds.getDouble("DullStock_");
                if (ds.getDouble("MakeNum_") < 0.0) {
                    ds.setValue("MakeNum_", 0);
                }
                if (ds.getDouble("PlanNum_") < 0.0) {
                    ds.setValue("PlanNum_", 0);
                }
                // 呆滞库存不能大于：现有库存 + 采购在途
                if (dullStock > stock + purNum) {
                    // Example: Stock_ 10, PurNum_ 5 and DullStock_ 20 cap DullStock_ to 15.
                    ds.setValue("DullStock_", stock + purNum);
                }
                // Available stock is stock minus surplus: Stock_ 10 and Surplus_ 8 give AvaiStock_
                // 2, and a negative result is stored as is.
                double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                ds.setValue("AvaiStock_", avaiStock);
                // Called once for every row posted in this mode, with that row's part code.
                GetStockTotal.clear(manage, ds.getString("Code_"));
            });
        }
        // Posts all edited rows, then clears dsBook so a repeated save has nothing left to write.
        this.dsBook.save();
        this.dsBook.clear();
    }

    /**
     * Adds one StockData item's quantities and amounts onto the current row of ds, so the caller
     * must first position ds on the part's row.
     */
    private void write(DataSet ds, StockData data) {
        // 进货
        ds.setValue("Stock_", ds.getDouble("Stock_") + data.getStock());
        ds.setValue("InNum_", ds.getDouble("InNum_") + data.getInNum());
        ds.setValue("InAmount_", ds.getDouble("InAmount_") + data.getInAmount());

        // 进货退货
        ds.setValue("InRetNum_", ds.getDouble("InRetNum_") + data.getInRetNum());
        ds.setValue("InRetAmount_", ds.getDouble("InRetAmount_") + data.getInRetAmount());

        // 销售
        ds.setValue("OutNum_", ds.getDouble("OutNum_") + data.getOutNum());
        ds.setValue("OutAmount_", ds.getDouble("OutAmount_") + data.getOutAmount());

        // 调整
        ds.setValue("AdjuNum_", ds.getDouble("AdjuNum_") + data.getAdjuNum());
        ds.setValue("AdjuAmount_", ds.getDouble("AdjuAmount_") + data.getAdjuAmount());

        // 报废
        ds.setValue("BRNum_", ds.getDouble("BRNum_") + data.getBrNum());
        ds.setValue("BRAmount_", ds.getDouble("BRAmount_") + data.getBrAmount());

        // 销售退货
        ds.setValue("OutRetNum_", ds.getDouble("OutRetNum_") + data.getOutRetNum());
        ds.setValue("OutRetAmount_", ds.getDouble("OutRetAmount_") + data.getOutRetAmount());

        // AH and AL movements accumulate the same way; TranB3B sends an AH transfer as a negative
        // entry for the source warehouse and a positive one for the target.
        ds.setValue("AHNum_", ds.getDouble("AHNum_") + data.getAhNum());
        ds.setValue("AHAmount_", ds.getDouble("AHAmount_") + data.getAhAmount());
        ds.setValue("ALNum_", ds.getDouble("ALNum_") + data.getAlNum());
        ds.setValue("ALAmount_", ds.getDouble("ALAmount_") + data.getAlAmount());

        // 借用
        ds.setValue("BorrowNum_", ds.getDouble("BorrowNum_") + data.getBorrowNum());
        ds.setValue("BorrowAmount_", ds.getDouble("BorrowAmount_") + data.getBorrowAmount());
    }

    /**
     * Adds the same columns from the buffer's current row onto the current PartStock row; MRP
     * quantities are added separately in update.
     */
    private void write(MysqlQuery dsBook, DataSet dsBuff) {
        dsBook.setValue("Stock_", dsBook.getDouble("Stock_") + dsBuff.getDouble("Stock_"));
        dsBook.setValue("InNum_", dsBook.getDouble("InNum_") + dsBuff.getDouble("InNum_"));
        dsBook.setValue("InAmount_", dsBook.getDouble("InAmount_") + dsBuff.getDouble("InAmount_"));

        dsBook.setValue("InRetNum_", dsBook.getDouble("InRetNum_") + dsBuff.getDouble("InRetNum_"));
        dsBook.setValue("InRetAmount_", dsBook.getDouble("InRetAmount_") + dsBuff.getDouble("InRetAmount_"));

        dsBook.setValue("OutNum_", dsBook.getDouble("OutNum_") + dsBuff.getDouble("OutNum_"));
        dsBook.setValue("OutAmount_", dsBook.getDouble("OutAmount_") + dsBuff.getDouble("OutAmount_"));

        dsBook.setValue("AdjuNum_", dsBook.getDouble("AdjuNum_") + dsBuff.getDouble("AdjuNum_"));
        dsBook.setValue("AdjuAmount_", dsBook.getDouble("AdjuAmount_") + dsBuff.getDouble("AdjuAmount_"));

        dsBook.setValue("BRNum_", dsBook.getDouble("BRNum_") + dsBuff.getDouble("BRNum_"));
        dsBook.setValue("BRAmount_", dsBook.getDouble("BRAmount_") + dsBuff.getDouble("BRAmount_"));

        dsBook.setValue("OutRetNum_", dsBook.getDouble("OutRetNum_") + dsBuff.getDouble("OutRetNum_"));
        dsBook.setValue("OutRetAmount_", dsBook.getDouble("OutRetAmount_") + dsBuff.getDouble("OutRetAmount_"));

        dsBook.setValue("AHNum_", dsBook.getDouble("AHNum_") + dsBuff.getDouble("AHNum_"));
        dsBook.setValue("AHAmount_", dsBook.getDouble("AHAmount_") + dsBuff.getDouble("AHAmount_"));
        dsBook.setValue("ALNum_", dsBook.getDouble("ALNum_") + dsBuff.getDouble("ALNum_"));
        dsBook.setValue("ALAmount_", dsBook.getDouble("ALAmount_") + dsBuff.getDouble("ALAmount_"));

        // 借用
        dsBook.setValue("BorrowNum_", dsBook.getDouble("BorrowNum_") + dsBuff.getDouble("BorrowNum_"));
        dsBook.setValue("BorrowAmount_", dsBook.getDouble("BorrowAmount_") + dsBuff.getDouble("BorrowAmount_"));
    }

    /**
     * Builds a "Desc,Spec" label for the error messages, throwing PartNotFindException when
     * PartInfo has no row for the code.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        MysqlQuery ds = new MysqlQuery(this.manage);
        ds.add("select Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", this.manage.getCorpNo(), partCode);
        ds.open();
        if (ds.eof())
            throw new PartNotFindException(partCode);
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    public boolean isUpdateLastDate() {
        return updateLastDate;
    }

    /**
     * Fluent setter; when true, update stamps LastUpdate_ with the current date on each changed
     * PartStock row.
     */
    public StockTotalBook setUpdateLastDate(boolean updateLastDate) {
        this.updateLastDate = updateLastDate;
        return this;
    }

    public boolean isUpdateInUP() {
        return updateInUP;
    }

    public StockTotalBook setUpdateInUP(boolean updateInUP) {
        this.updateInUP = updateInUP;
        return this;
    }

    public boolean isUpdateCostUP() {
        return updateCostUP;
    }

    public StockTotalBook setUpdateCostUP(boolean updateCostUP) {
        this.updateCostUP = updateCostUP;
        return this;
    }

    /**
     * Looks codes up in the cached list; an unknown code returns null, which enroll turns into an
     * error.
     */
    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            this.dsCWList = new MysqlQuery(manage);
            this.dsCWList.add("select CWCode_,RepairedCW_ from %s ", "stockcwlist");
            this.dsCWList.add("where CorpNo_='%s'", this.manage.getCorpNo());
            this.dsCWList.open();
        }
        return this.dsCWList.lookup("CWCode_", cwCode);
    }

    // 库存扣减时判断是否启用负库存控制
    private void checkStockNums(MysqlQuery dsBook, DataSet dsBuff) throws DataValidateException, PartNotFindException {
        String partCode = dsBook.getString("Code_");
        // 入库为负数代表出库，此时需控制出库
        if (this.enableStockLessControl && !isSkipStockCheck()) {
            // Only a net decrease is checked: stock 3 with a buffered change of -5 gives -2 and
            // fails, while any increase passes even if stock is already negative.
            var diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
            var stock = dsBook.getDouble("Stock_");
            // 扣减后总库存为负数，则提示错误
            if (diffNum < 0 && stock + diffNum < 0) {
                String msg = String.format("商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数\r\n",
                        this.getDescSpec(partCode), partCode, stock, -diffNum);
                throw new DataValidateException(msg);
            }
        }
        if (this.enableAvailableStock && !isSkipStockCheck()) {
            // Both sides use stock minus surplus: book Stock_ 10 and Surplus_ 8 give 2, and a
            // change of Stock_ -3 with SurNum_ 0 gives -3, so 2 - 3 < 0 fails; a rise in SurNum_
            // alone also counts as a decrease.
            var diffNum = Utils.roundTo(dsBuff.getDouble("Stock_") - dsBuff.getDouble("SurNum_"), -4);
            var stock = Utils.roundTo(dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_"), -4);
            // 扣减后可用库存为负数，则提示错误
            if (diffNum < 0 && stock + diffNum < 0) {
                String msg = String.format("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数\r\n",
                        this.getDescSpec(partCode), partCode, stock, -diffNum);
                throw new DataValidateException(msg);
            }
        }
    }

    public boolean isSkipStockCheck() {
        return skipStockCheck;
    }

    /**
     * Fluent setter; it must be called before update to take effect on that update's checks.
     */
    public StockTotalBook setSkipStockCheck(boolean skipStockCheck) {
        this.skipStockCheck = skipStockCheck;
        return this;
    }
}
