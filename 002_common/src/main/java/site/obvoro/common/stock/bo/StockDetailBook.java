/*
 * Sums StockData and MrpNumStockData postings per part and warehouse pair in an in-memory buffer,
 * then merges those sums into the StockNum rows of the book month. The calls run in order: init
 * reads the corp options, ready creates the empty buffer, enroll checks each posting and adds it
 * to the buffer, update loads the matching StockNum rows and applies the sums after checking for
 * negative stock, and save computes available stock and writes the rows. Warehouse and access
 * lists are loaded once per instance and reused for every lookup.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.other.PartNotFindException;

/**
 * TBStock = 进销存账簿 StockInit、StockIn、StockOut、StockCfm、StockRetIn、 StockRetOut、StockAdjuNum
 */
public class StockDetailBook implements UpdateBook {
    /**
     * Set in init; supplies the corp, book month, user and connection for every query.
     */
    private BatchManager manage;
    /**
     * Built in update and set back to null by save, so null means nothing is waiting to be
     * written.
     */
    private MysqlQuery dsBook;
    /**
     * Holds one row per PartCode_/CWCode_ pair with the summed deltas of all postings enrolled
     * since the last ready.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * Set in init; when true the negative total stock check applies to every warehouse, not only
     * those with StockState_ 1.
     */
    private boolean enableStockLessControl;
    /**
     * Set in init; when true a decrease may not push Stock_ minus Surplus_ below zero, except in
     * repair warehouses.
     */
    private boolean enableAvailableStock;
    /**
     * False unless the caller sets it; it must be set before enroll to take effect.
     */
    private boolean enableCWAccessCheck;
    /**
     * Loaded lazily by getCWData and kept for the life of this instance.
     */
    private MysqlQuery dsCWList;
    /**
     * Loaded lazily by getCWAccess for the current user only.
     */
    private MysqlQuery dsCWAccess;
    private boolean skipStockCheck;

    /**
     * The stock control flag is true only for the exact value "on"; the available stock flag is
     * true only for "1" after trimming.
     */
    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        this.enableStockLessControl = "on".equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        this.enableAvailableStock = "1".equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    /**
     * Must run before enroll, since enroll writes to dsBuff; calling it again drops every posting
     * enrolled so far.
     */
    @Override
    public void ready() {
        dsBuff = new DataSet();
    }

    /**
     * Returns true when the posting was added to the buffer, and false for virtual parts, for
     * other data types, and for MRP data in batch mode; throws for an unknown, disabled or
     * inaccessible warehouse.
     */
    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataValidateException {
        if (bookData instanceof StockData data) {
            if (virtualProduct.IsVirtual(data.getPartCode()))
                return false;
            DataRow cw = getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(Lang.as("没有找到仓别: ") + data.getCwCode());

            if (cw.getBoolean("Disable_"))
                throw new DataValidateException(Lang.as("仓别已被停用: ") + data.getCwCode());

            if (enableCWAccessCheck) {
                if (getCWAccess(data.getCwCode()) == null)
                    throw new DataValidateException(
                            String.format(Lang.as("您没有仓别 %s 的使用权限"), data.getCwCode()));
            }

            // The first posting for a pair appends a new row; later postings land on the located
            // row, so write adds onto the running sums.
            if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", data.getPartCode());
                dsBuff.setValue("CWCode_", data.getCwCode());
            }

            write(dsBuff, data);
            // Each posting overwrites FirstYearMonth, so the date of the last enrolled posting for
            // the pair decides which month update compares against.
            dsBuff.setValue("FirstYearMonth", data.getDate().getYearMonth());

            // Virtual postings also count their stock as opening stock: a virtual posting of 5
            // adds 5 to both Stock_ and InitStock_.
            if (virtual)
                dsBuff.setValue("InitStock_", dsBuff.getDouble("InitStock_") + data.getStock());

            return true;
        } else if (bookData instanceof MrpNumStockData) {
            // MRP postings are ignored entirely in batch mode.
            if (manage.isBatchMode())
                return false;
                
            MrpNumStockData data = (MrpNumStockData) bookData;
            if (virtualProduct.IsVirtual(data.getPartCode()))
                return false;
            // Unlike the StockData branch, this one does not reject a disabled warehouse.
            DataRow cw = getCWData(data.getCwCode());

            if (cw == null)
                throw new DataValidateException(Lang.as("没有找到仓别: ") + data.getCwCode());

            if (enableCWAccessCheck) {
                if (getCWAccess(data.getCwCode()) == null)
                    throw new DataValidateException(
                            String.format(Lang.as("没有仓别的使用权限： %s"), data.getCwCode()));
            }

            if (!dsBuff.locate("PartCode_;CWCode_", data.getPartCode(), data.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", data.getPartCode());
                dsBuff.setValue("CWCode_", data.getCwCode());
            }
            dsBuff.setValue("FirstYearMonth", data.getDate().getYearMonth());
            // Surplus_ and PickNum_ are filled only from MRP postings; the StockData write leaves
            // them alone.
            dsBuff.setValue("Surplus_", dsBuff.getDouble("Surplus_") + data.getSurNum());//批次库存数量
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());//拣货单据未审
            return true;
        }
        return false;
    }

    /**
     * Joins every buffered pair into one OR filter, loads the StockNum rows of this corp and book
     * month that match it, and then pairs the book rows with the buffer rows by key.
     */
    @Override
    public void update() throws DataException {
        if (dsBuff.size() == 0)
            return;

        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        int i = 0;
        while (dsBuff.fetch()) {
            i++;
            // With two pairs the filter reads (PartCode_='A' and CWCode_='W1') or (PartCode_='B'
            // and CWCode_='W2').
            sql.append(String.format("%s(PartCode_='%s' and CWCode_='%s')", i == 1 ? "" : " or ",
                    escapeLiteral(dsBuff.getString("PartCode_")), escapeLiteral(dsBuff.getString("CWCode_"))));
        }

        dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s ", "StockNum");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.add("and YM_=%s", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();

        // src null means the buffered pair has no StockNum row yet and one is appended. tar null
        // means a loaded row has no buffer row, which the filter built from the buffer rules out,
        // hence the exception.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "PartCode_;CWCode_");
        sync.execute((src, tar) -> {
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("CWCode_", dsBuff.getString("CWCode_"));
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());

                // The check runs before write, so it compares against the new row's values before
                // any delta is added.
                checkStockNums(dsBook, dsBuff);

                // Stock_ and InitStock_ are always added. The in, out, return, adjust and other
                // movement columns are added only when the posting month equals the book month.
                // Example: a posting in 202401 applied to book month 202403 carries only the
                // stock.
                write(dsBook, dsBuff, dsBuff.getString("FirstYearMonth").equals(manage.getBookMonth()));

                dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("Surplus_"));//批次库存数量
                dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));//拣货单据未审
            } else if (tar == null) {
                throw new WorkingException(Lang.as("不应该发生的现象！"));
            } else {
                // Checked before edit and write, so dsBook still holds the stored Stock_ and the
                // buffer holds the pending delta.
                checkStockNums(dsBook, dsBuff);

                dsBook.edit();
                write(dsBook, dsBuff, dsBuff.getString("FirstYearMonth").equals(manage.getBookMonth()));
                
                dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("Surplus_"));//批次库存数量
                dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));//拣货单据未审
            }
        });
    }

    /**
     * In preview mode the loaded rows are discarded without writing. Otherwise each row gets
     * AvaiStock_ = Stock_ - Surplus_ before posting (100 - 30 = 70), and the GetStockDetail entry
     * for its pair is cleared.
     */
    @Override
    public void save() {
        if (dsBook == null)
            return;

        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }

        dsBook.onBeforePost(ds -> {
            double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
            ds.setValue("AvaiStock_", avaiStock);

            GetStockDetail.clear(manage, ds.getString("PartCode_"), ds.getString("CWCode_"));
        });

        dsBook.save();
        dsBook.clear();
        // Reset so that a second save with no update in between returns at once.
        dsBook = null;
    }

    /**
     * Adds one StockData posting onto the current buffer row; the inUP and isCsm values are not
     * carried into the buffer.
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

    /**
     * Adds a buffer row's sums onto the current StockNum row; isFirstMonth decides whether the
     * movement columns are included.
     */
    private void write(DataSet ds, DataSet src, boolean isFirstMonth) {
        ds.setValue("InitStock_", ds.getDouble("InitStock_") + src.getDouble("InitStock_"));
        ds.setValue("Stock_", ds.getDouble("Stock_") + src.getDouble("Stock_"));
        if (isFirstMonth) {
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
        }
    }

    /**
     * Rejects a decrease that would take total stock, or available stock (Stock_ - Surplus_),
     * below zero. Only a negative delta can fail: stored 10 with delta -12 gives -2 and throws,
     * and delta -8 gives 2 and passes. A positive delta always passes, even when stock is already
     * negative.
     */
    private void checkStockNums(DataSet dsBook, DataSet dsBuff) throws DataException {
        String partCode = dsBook.getString("PartCode_");
        String cwCode = dsBook.getString("CWCode_");

        DataRow cw = getCWData(cwCode);
        if (cw == null)
            throw new DataValidateException(Lang.as("没有找到仓别: ") + cwCode);

        // StockState_ 2 skips both checks, even when the corp options are on and skipStockCheck is
        // false.
        int stockState = cw.getInt("StockState_");
        if (stockState == 2) //不控制库存
            return;

        // 不允许库存负数
        if ((enableStockLessControl || stockState == 1) && !isSkipStockCheck()) {
            // 检查库存总数
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
            double stock = dsBook.getDouble("Stock_");
            if (diffNum < 0 && stock + diffNum < 0) {
                String msg = String.format(
                        Lang.as("商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数%s"),
                        getDescSpec(partCode), partCode, stock, -diffNum, "\r\n");
                throw new DataValidateException(msg);
            }
        }

        // 不允许可用库存负数
        if (enableAvailableStock) {
            // Warehouses with RepairedCW_ other than 0 are left out of the available stock check.
            if (cw.getInt("RepairedCW_") == 0 && !isSkipStockCheck()) {
                // 检查可用库存，维修仓不检查
                double diffNum = Utils.roundTo((dsBuff.getDouble("Stock_") - dsBuff.getDouble("Surplus_")), -4);
                double stock = Utils
                        .roundTo((dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_")), -4);
                if (diffNum < 0 && stock + diffNum < 0) {
                    String msg = String.format(
                            Lang.as("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数%s"),
                            getDescSpec(partCode), partCode, stock, -diffNum, "\r\n");
                    throw new DataValidateException(msg);
                }
            }
        }
    }

    /**
     * Doubles backslashes and single quotes so the codes can sit inside the quoted SQL literals of
     * update's filter. Example: O'B becomes O''B, and null becomes an empty string.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Used only to build the negative-stock messages; throws PartNotFindException when PartInfo
     * has no row for the code.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        MysqlQuery ds = new MysqlQuery(manage);
        ds.add("select Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", manage.getCorpNo(), partCode);
        ds.open();
        if (ds.eof())
            throw new PartNotFindException(partCode);
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    /**
     * The first call loads every warehouse of the corp once, and later calls are served from that
     * cache. Returns null when the code is not in the list.
     */
    private DataRow getCWData(String cwCode) {
        if (dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,StockState_,Disable_,RepairedCW_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", manage.getCorpNo());
            dsCWList.open();
        }
        return dsCWList.lookup("CWCode_", cwCode);
    }

    /**
     * Returns null when the current user has no WHAccess row for the warehouse, which enroll
     * treats as no permission.
     */
    private DataRow getCWAccess(String cwCode) {
        if (dsCWAccess == null) {
            dsCWAccess = new MysqlQuery(manage);
            dsCWAccess.add("select CWCode_ from %s", "WHAccess");
            dsCWAccess.add("where CorpNo_='%s' and UserCode_='%s'", manage.getCorpNo(),
                    manage.getUserCode());
            dsCWAccess.open();
        }
        return dsCWAccess.lookup("CWCode_", cwCode);
    }

    public boolean isEnableCWAccessCheck() {
        return enableCWAccessCheck;
    }

    public StockDetailBook setEnableCWAccessCheck(boolean enableCWAccessCheck) {
        this.enableCWAccessCheck = enableCWAccessCheck;
        return this;
    }

    public boolean isSkipStockCheck() {
        return skipStockCheck;
    }

    /**
     * Turns off both negative stock checks; the enroll warehouse checks still apply.
     */
    public StockDetailBook setSkipStockCheck(boolean skipStockCheck) {
        this.skipStockCheck = skipStockCheck;
        return this;
    }
}
