/*
 * Accumulates stock movements for one book run and posts them to the monthly StockNum totals, one
 * row per part and warehouse. init reads the company options, and ready starts an empty buffer.
 * enroll validates each StockData or MrpNumStockData and adds its quantities into the buffer row
 * for its part and warehouse. update loads the matching StockNum rows for the book month, checks
 * that stock would not go negative, and adds the buffered totals. save computes available stock on
 * each row and writes the rows out.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.IBookManage;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import site.obvoro.common.admin.options.corp.AvailableStockOption;
import site.obvoro.common.admin.options.corp.EnableStockLessControl;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.pdm.bo.PartNotFindException;
import site.obvoro.common.pdm.bo.TVirtualProduct;

/**
 * <p>
 * 库存记帐类
 */
public class StockDetailBook implements UpdateBook {
    /**
     * Set in init and used afterwards for the company, user, book month and batch and preview
     * flags, so init must run before any other call.
     */
    private IBookManage manage;
    /**
     * Opened by update and written and released by save; null means no update is pending, which
     * makes save a no-op.
     */
    private MysqlQuery dsBook;
    /**
     * One row per PartCode_/CWCode_ pair holding the summed deltas from enroll; ready replaces it
     * with an empty set.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    /**
     * True when the negative-stock option is "on"; checkStockNums then checks every warehouse
     * except those with StockState_ 2.
     */
    private boolean enableStockLessControl;
    /**
     * True when the available-stock option, trimmed, is "1"; it enables the Stock_ minus Surplus_
     * check.
     */
    private boolean enableAvailableStock;
    private boolean enableCWAccessCheck;
    /**
     * Warehouse list for the company, loaded on first use and reused by every later lookup.
     */
    private MysqlQuery dsCWList;
    /**
     * Warehouses the current user may use, loaded once on first use when the access check is on.
     */
    private MysqlQuery dsCWAccess;
    /**
     * When true, both negative-stock checks in checkStockNums are bypassed.
     */
    private boolean skipStockCheck;

    @Override
    public void init(IBookManage manage) {
        this.manage = manage;
        this.enableStockLessControl = "on"
                .equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        this.enableAvailableStock = "1".equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return true;
    }

    @Override
    public void ready() {
        this.dsBuff = new DataSet();
    }

    /**
     * Returns true when the data was buffered and false when this book does not handle it, such as
     * other data types or virtual products; an unknown or inaccessible warehouse throws.
     */
    @Override
    public boolean enroll(IBookData bookData, boolean virtual) throws DataValidateException {
        if (bookData instanceof StockData) {
            StockData stockData = (StockData) bookData;
            // 数字产品不进行库存管理
            if (virtualProduct.IsVirtual(stockData.getPartCode())) {
                return false;
            }

            // 检查仓库信息是否有效
            DataRow cwData = this.getCWData(stockData.getCwCode());
            if (cwData == null) {
                throw new DataValidateException("没有找到仓别: " + stockData.getCwCode());
            }
            if (cwData.getBoolean("Disable_")) {
                throw new DataValidateException("仓别已被停用: " + stockData.getCwCode());
            }

            //检查仓库是否有权
            if (this.enableCWAccessCheck && this.getCWAccess(stockData.getCwCode()) == null) {
                throw new DataValidateException(String.format("您没有仓别 %s 的使用权限", stockData.getCwCode()));
            }

            // A second record for the same part and warehouse lands on the existing row, so
            // quantities add up, e.g. +5 then -2 gives Stock_ 3.
            if (!dsBuff.locate("PartCode_;CWCode_", stockData.getPartCode(), stockData.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", stockData.getPartCode());
                dsBuff.setValue("CWCode_", stockData.getCwCode());
            }
            this.write(dsBuff, stockData);
            // Overwritten on every call, so the month of the last enrolled record for the pair is
            // kept; update compares it with the book month.
            dsBuff.setValue("FirstYearMonth", stockData.getDate().getYearMonth());

            // For virtual entries the stock change is also counted as opening stock in InitStock_.
            if (virtual) {
                dsBuff.setValue("InitStock_", dsBuff.getDouble("InitStock_") + stockData.getStock());
            }
            return true;
        } else if (bookData instanceof MrpNumStockData) {
            //批处理模式下不登记此类数据
            if (manage.isBatchMode()) {
                return false;
            }

            MrpNumStockData stockData = (MrpNumStockData) bookData;
            // 数字产品不进行库存管理
            if (virtualProduct.IsVirtual(stockData.getPartCode())) {
                return false;
            }

            // 检查仓库信息是否有效
            DataRow cwData = this.getCWData(stockData.getCwCode());
            if (cwData == null) {
                throw new DataValidateException("没有找到仓别: " + stockData.getCwCode());
            }

            //检查仓库是否有权
            if (this.enableCWAccessCheck && this.getCWAccess(stockData.getCwCode()) == null) {
                throw new DataValidateException(String.format("没有仓别的使用权限： %s", stockData.getCwCode()));
            }

            if (!dsBuff.locate("PartCode_;CWCode_", stockData.getPartCode(), stockData.getCwCode())) {
                dsBuff.append();
                dsBuff.setValue("PartCode_", stockData.getPartCode());
                dsBuff.setValue("CWCode_", stockData.getCwCode());
            }
            // Only Surplus_ and PickNum_ are accumulated for this kind of data; the movement
            // counters stay untouched.
            dsBuff.setValue("FirstYearMonth", stockData.getDate().getYearMonth());
            dsBuff.setValue("Surplus_", dsBuff.getDouble("Surplus_") + stockData.getSurNum());
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + stockData.getPickNum());
            return true;
        }
        return false;
    }

    @Override
    public void update() throws ServiceException, DataException {
        // Nothing was enrolled, so no query runs and dsBook stays null.
        if (dsBuff.size() == 0) {
            return;
        }
        StringBuffer sql = new StringBuffer();
        dsBuff.first();
        int i = 0;
        // Builds an OR list of the buffered keys, e.g. two rows give "(PartCode_='A' and
        // CWCode_='W1') or (PartCode_='B' and CWCode_='W2')", with quotes escaped.
        while (dsBuff.fetch()) {
            i++;
            sql.append(String.format("%s(PartCode_='%s' and CWCode_='%s')", i == 1 ? "" : " or ",
                    escapeSql(dsBuff.getString("PartCode_")), escapeSql(dsBuff.getString("CWCode_"))));
        }

        this.dsBook = new MysqlQuery(manage);
        dsBook.setMaximum(-1);
        dsBook.setBatchSave(true);
        dsBook.add("select * from %s ", "StockNum");
        dsBook.add("where CorpNo_='%s'", manage.getCorpNo());
        dsBook.add("and YM_=%s", manage.getBookMonth());
        dsBook.add("and (%s)", sql);
        dsBook.open();
        // Pairs the StockNum rows with the buffer rows by part and warehouse; inside the callback
        // both data sets are read at their current rows.
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "PartCode_;CWCode_");
        sync.execute((src, tar) -> {
            // No StockNum row exists for this key in the book month, so a new one is appended and
            // filled from zero.
            if (src == null) {
                dsBook.append();
                dsBook.setValue("CorpNo_", manage.getCorpNo());
                dsBook.setValue("PartCode_", dsBuff.getString("PartCode_"));
                dsBook.setValue("CWCode_", dsBuff.getString("CWCode_"));
                dsBook.setValue("YM_", manage.getBookMonth());
                dsBook.setValue("UpdateUser_", manage.getUserCode());
                dsBook.setValue("UpdateDate_", new Datetime());
                // Runs after the key fields are set because it reads PartCode_ and CWCode_ from
                // dsBook; the stored Stock_ is still zero, so the buffered change alone is
                // checked.
                checkStockNums(dsBook, dsBuff);
                write(dsBook, dsBuff, dsBuff.getString("FirstYearMonth").equals(manage.getBookMonth()));
                dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("Surplus_"));
                dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));
            } else {
                // Every StockNum row opened here was selected by a buffered key, so a row without
                // a buffer match is treated as an error.
                if (tar == null) {
                    throw new WorkingException("不应该发生的现象！");
                }
                // Checked before edit and write so the test compares the stock held before this
                // run's change.
                checkStockNums(dsBook, dsBuff);
                dsBook.edit();
                write(dsBook, dsBuff, dsBuff.getString("FirstYearMonth").equals(manage.getBookMonth()));
                dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("Surplus_"));
                dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));
            }
        });
    }

    @Override
    public void save() {
        if (dsBook == null) {
            return;
        }
        // In preview mode the computed rows are discarded and nothing is written.
        if (manage.isPreviewUpdate()) {
            this.dsBook.clear();
            return;
        }
        dsBook.onBeforePost(ds -> {
            // Available stock is stock minus surplus, e.g. Stock_ 10 and Surplus_ 4 give
            // AvaiStock_ 6; it is set just before each row posts, so it reflects the final totals.
            double avaiStock = ds.getDouble("Stock_") - ds.getDouble("Surplus_");
            ds.setValue("AvaiStock_", avaiStock);
            GetStockDetail.clear(manage, ds.getString("PartCode_"), ds.getString("CWCode_"));
        });
        dsBook.save();
        dsBook.clear();
        dsBook = null;
    }

    /**
     * 直接写入数据集
     */
    private void write(DataSet ds, StockData data) {
        // Adds every movement quantity and amount of one record to the current row; enroll uses it
        // on the buffer.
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
     * 将变动值累加到目标数据集
     *
     * @param ds           目标
     * @param src          源
     * @param isFirstMonth 是否为首次登记的月份
     */
    private void write(DataSet ds, DataSet src, boolean isFirstMonth) {
        // Opening and closing stock always carry over, but the in/out/adjust counters are added
        // only when the buffered month equals the book month.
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
     * Throws before posting when the change would make total or available stock negative; a
     * decrease that stays at zero or above passes.
     */
    private void checkStockNums(DataSet dsBook, DataSet dsBuff) throws ServiceException, DataException {
        String partCode = dsBook.getString("PartCode_");
        String cwCode = dsBook.getString("CWCode_");

        // 取仓别的库存控制状态，状态为2时不做检查
        DataRow cw = this.getCWData(cwCode);
        if (cw == null) {
            throw new DataValidateException("没有找到仓别: " + cwCode);
        }
        int stockState = cw.getInt("StockState_");
        // State 2 turns off both checks for this warehouse, whatever the company options say.
        if (stockState == 2) {
            return;
        }
        // 开启负库存控制或仓别状态为1时检查库存是否小于0
        if (this.enableStockLessControl || stockState == 1) {
            if (!isSkipStockCheck()) {
                // Example: stored Stock_ 5 and buffered change -8 give 5 + -8 = -3, which throws;
                // a positive change never throws.
                double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
                double stock = dsBook.getDouble("Stock_");
                if (diffNum < 0 && (stock + diffNum) < 0) {
                    String msg = String.format(
                            "商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数\r\n",
                            getDescSpec(partCode), partCode, stock, -diffNum);
                    throw new DataValidateException(msg);
                }
            }
        }

        // 检查可用库存
        if (this.enableAvailableStock && (cw.getInt("RepairedCW_") == 0)) {
            if (!isSkipStockCheck()) {
                double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_") - dsBuff.getDouble("Surplus_"), -4);
                double stock = Utils.roundTo(dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_"), -4);
                if (diffNum < 0 && (stock + diffNum) < 0) {
                    String msg = String.format("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数\r\n", getDescSpec(partCode),
                            partCode, stock, -diffNum);
                    throw new DataValidateException(msg);
                }
            }
        }
    }

    /**
     * Used only to build the error text; a part missing from PartInfo throws PartNotFindException.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        MysqlQuery ds = new MysqlQuery(manage);
        ds.add("select Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", escapeSql(manage.getCorpNo()), escapeSql(partCode));
        ds.open();
        if (ds.eof()) {
            throw new PartNotFindException(partCode);
        }
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    /**
     * Returns null when the company has no warehouse with this code.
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
        if (this.dsCWAccess == null) {
            this.dsCWAccess = new MysqlQuery(manage);
            this.dsCWAccess.add("select CWCode_ from %s", "WHAccess");
            this.dsCWAccess.add("where CorpNo_='%s' and UserCode_='%s'", manage.getCorpNo(), manage.getUserCode());
            this.dsCWAccess.open();
        }
        return this.dsCWAccess.lookup("CWCode_", cwCode);
    }

    /**
     * Doubles backslashes and single quotes so a value stays inside a quoted SQL literal, e.g. a'b
     * becomes a''b; null passes through.
     */
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public boolean isEnableCWAccessCheck() {
        return enableCWAccessCheck;
    }

    /**
     * Read in enroll, so it must be set before records are enrolled; returns this for chaining.
     */
    public StockDetailBook setEnableCWAccessCheck(boolean enableCWAccessCheck) {
        this.enableCWAccessCheck = enableCWAccessCheck;
        return this;
    }

    public boolean isSkipStockCheck() {
        return skipStockCheck;
    }

    /**
     * Read in update through checkStockNums, so it must be set before update.
     */
    public StockDetailBook setSkipStockCheck(boolean skipStockCheck) {
        this.skipStockCheck = skipStockCheck;
        return this;
    }

}
