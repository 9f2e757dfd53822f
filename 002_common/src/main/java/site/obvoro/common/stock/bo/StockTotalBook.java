/*
 * Accumulates stock movements and MRP quantities per part in memory, then adds them onto the
 * company's PartStock totals. The batch manager drives the calls in this order: init reads two
 * company options, ready creates the buffer, and enroll adds each accepted item into a buffer row
 * keyed by part code. Next, update loads the matching PartStock rows, checks for negative stock,
 * adds the buffered sums and can overwrite PartInfo prices. Finally, save posts the changed rows.
 * Both update and save do nothing unless the book month is the current year-month. Virtual parts
 * and warehouses whose RepairedCW_ is neither 0 nor 4 are never buffered.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SyncDataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.BuildQuery;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.book.BatchManager;
import cn.cerc.mis.book.IBookData;
import cn.cerc.mis.book.UpdateBook;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.admin.services.options.corp.AvailableStockOption;
import site.obvoro.common.admin.services.options.corp.EnableStockLessControl;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.pdm.forms.TVirtualProduct;
import site.obvoro.common.pdm.other.PartNotFindException;

public class StockTotalBook implements UpdateBook {
    private BatchManager manage;
    private MysqlQuery dsBook;
    /**
     * Holds one row per part Code_. It carries the summed movement fields, the summed MRP
     * quantities, and the InUP_ of the last StockData enrolled for that part.
     */
    private DataSet dsBuff;
    private TVirtualProduct virtualProduct = new TVirtualProduct();
    private boolean updateLastDate = false;
    private boolean updateInUP = false;
    private boolean updateCostUP = false;
    private boolean enableStockLessControl;
    private boolean enableAvailableStock;
    /**
     * Loaded once per instance, on first use. It holds every warehouse of the company with its
     * RepairedCW_ state.
     */
    private MysqlQuery dsCWList;
    // 跳过库存检查
    private boolean skipStockCheck;

    @Override
    public void init(BatchManager manage) {
        this.manage = manage;
        // Total-stock control is active only when the option value is exactly "on".
        this.enableStockLessControl = "on"
                .equals(Application.getBean(EnableStockLessControl.class).getValue(manage));
        // Available-stock control is active only when the trimmed option value is "1".
        this.enableAvailableStock = "1".equals(Application.getBean(AvailableStockOption.class).getValue(manage).trim());
    }

    @Override
    public boolean isKnowMonth() {
        return false;
    }

    @Override
    public void ready() {
        // Creates the buffer only once, so a repeated ready call keeps what was already enrolled.
        if (this.dsBuff == null) {
            this.dsBuff = new DataSet();
        }
    }

    /**
     * Returns true when the item was buffered. A stopped part (Used_ 2) throws for StockData but
     * is quietly skipped for MrpNumStockData. MRP data is ignored in batch mode. A missing part
     * throws PartNotFindException from getPartUsed, and an unknown warehouse throws for both
     * kinds.
     */
    @Override
    public boolean enroll(IBookData dataItem, boolean virtual) throws DataException, PartNotFindException {
        if (dataItem instanceof StockData) {
            StockData data = (StockData) dataItem;
            if (this.virtualProduct.IsVirtual(data.getPartCode()))
                return false;
            // 已停用商品不能再使用
            int used = this.getPartUsed(data.getPartCode());
            if (used == 2)
                throw new DataValidateException(Lang.as("已停用商品不能再使用：") + data.getPartCode());
            DataRow cw = this.getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), data.getCwCode()));
            // 仓别状态不为 0 或 4 时不变动库存
            if (!(cw.getInt("RepairedCW_") == 0 || cw.getInt("RepairedCW_") == 4))
                return false;

            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }
            write(dsBuff, data);
            // Overwritten on every StockData for the part, so update uses the price from the last
            // one enrolled.
            dsBuff.setValue("InUP_", data.getInUP());
            return true;
        }
        if (dataItem instanceof MrpNumStockData) {
            if (manage.isBatchMode()) {
                return false;
            }
            MrpNumStockData data = (MrpNumStockData) dataItem;
            if (this.virtualProduct.IsVirtual(data.getPartCode()))
                return false;
            // 已停用商品不能再使用
            int used = this.getPartUsed(data.getPartCode());
            if (used == 2)
                return false;
            DataRow cw = this.getCWData(data.getCwCode());
            if (cw == null)
                throw new DataValidateException(String.format(Lang.as("仓别 %s 不存在！"), data.getCwCode()));
            if (!(cw.getInt("RepairedCW_") == 0 || cw.getInt("RepairedCW_") == 4))
                return false;
            if (!dsBuff.locate("Code_", data.getPartCode())) {
                dsBuff.append();
                dsBuff.setValue("Code_", data.getPartCode());
            }
            // The MRP quantities are summed into the same buffer row that stock movements use.
            // SurNum_ is later added into the book's Surplus_ field.
            dsBuff.setValue("PurNum_", dsBuff.getDouble("PurNum_") + data.getPurNum());
            dsBuff.setValue("OrdNum_", dsBuff.getDouble("OrdNum_") + data.getOrdNum());
            dsBuff.setValue("MakeNum_", dsBuff.getDouble("MakeNum_") + data.getMakeNum());
            dsBuff.setValue("PlanNum_", dsBuff.getDouble("PlanNum_") + data.getPlanNum());
            dsBuff.setValue("SurNum_", dsBuff.getDouble("SurNum_") + data.getSurNum());
            dsBuff.setValue("PickNum_", dsBuff.getDouble("PickNum_") + data.getPickNum());
        } else {
            return false;
        }
        return true;
    }

    /*
     * @param partCode 查询的商品代码
     * @return 商品的使用状态，2 表示已停用
     */
    private int getPartUsed(String partCode) throws PartNotFindException {
        // Throws PartNotFindException when the company has no such part.
        PartinfoEntity item = EntityQuery.findOne(manage, PartinfoEntity.class, partCode).orElseThrow(() -> new PartNotFindException(partCode));
        return item.getUsed_();
    }

    @Override
    public void update() throws DataException {
        // Months other than the current one are left untouched, and the buffer is kept.
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            return;
        if (dsBuff.size() == 0)
            return;

        // 更新商品总库存
        ArrayList<Object> keys = new ArrayList<Object>();
        dsBuff.first();
        while (dsBuff.fetch()) {
            keys.add(dsBuff.getString("Code_"));
        }
        BuildQuery f = new BuildQuery(manage);

        f.add("select * from %s", "PartStock");
        f.byField("CorpNo_", manage.getCorpNo());
        // Loads only the PartStock rows whose codes were buffered.
        f.byRange("Code_", keys.toArray(new String[keys.size()]));

        dsBook = f.open();

        // Marks dsBook for batch saving; save later writes the edits and then clears the dataset.
        dsBook.setBatchSave(true);
        SyncDataSet sync = new SyncDataSet(dsBook, dsBuff, "Code_");
        // The callback works on the current records of dsBook and dsBuff rather than on src and
        // tar. src is null when a buffered part has no PartStock row. tar is null when a book row
        // has no buffer row, which the code reports as a case that should not happen.
        sync.execute((src, tar) -> {
            if (src == null)
                throw new PartNotFindException(tar.getString("Code_"));
            if (tar == null)
                throw new WorkingException(Lang.as("不应该发生的现象！") + src.getString("Code_"));
            // 校验库存扣减后是否会变成负数
            checkStockNums(dsBook, dsBuff);
            dsBook.edit();
            write(dsBook, dsBuff);
            dsBook.setValue("PurNum_", dsBook.getDouble("PurNum_") + dsBuff.getDouble("PurNum_"));
            dsBook.setValue("OrdNum_", dsBook.getDouble("OrdNum_") + dsBuff.getDouble("OrdNum_"));
            dsBook.setValue("MakeNum_", dsBook.getDouble("MakeNum_") + dsBuff.getDouble("MakeNum_"));
            dsBook.setValue("Surplus_", dsBook.getDouble("Surplus_") + dsBuff.getDouble("SurNum_"));
            dsBook.setValue("PickNum_", dsBook.getDouble("PickNum_") + dsBuff.getDouble("PickNum_"));
            dsBook.setValue("PlanNum_", dsBook.getDouble("PlanNum_") + dsBuff.getDouble("PlanNum_"));
            if (this.updateLastDate)
                dsBook.setValue("LastUpdate_", new FastDate());
        });

        // 更新基本信息
        BatchScript bs = new BatchScript(manage);
        dsBuff.first();
        while (dsBuff.fetch()) {
            // InUP_ stays null for a part that only received MRP data. Such a part, like every
            // part when neither flag is set, produces no PartInfo update.
            Double inUP = (Double) dsBuff.getValue("InUP_");
            if (inUP == null || !(this.updateInUP || this.updateCostUP))
                continue;
            // 更新进价
            if (this.updateInUP) {
                bs.add("update %s set InUP_=%s where CorpNo_='%s' and Code_='%s'", "PartInfo", inUP, escapeText(manage.getCorpNo()),
                        escapeText(dsBuff.getString("Code_")));
                bs.addSemicolon();
            }
            // 更新成本
            if (this.updateCostUP) {
                // CostUP_ receives the same InUP_ value as the purchase price.
                bs.add("update %s set CostUP_=%s where CorpNo_='%s' and Code_='%s'", "PartInfo", inUP, escapeText(manage.getCorpNo()),
                        escapeText(dsBuff.getString("Code_")));
                bs.addSemicolon();
            }
        }
        if (bs.size() > 0)
            bs.exec();
    }

    @Override
    public void save() {
        // dsBook stays null when update returned before loading, for example because the buffer
        // was empty.
        if (dsBook == null)
            return;
        if (!manage.getBookMonth().equals(new Datetime().getYearMonth()))
            return;
        // A preview update discards the computed rows without saving them.
        if (manage.isPreviewUpdate()) {
            dsBook.clear();
            return;
        }
        if (!manage.isBatchMode()) {
            // This hook runs outside batch mode only. It floors MakeNum_ and PlanNum_ at 0 and
            // caps DullStock_ at Stock_ plus PurNum_. Example: Stock 10, PurNum 5 and DullStock 20
            // give DullStock 15. It then sets AvaiStock_ to Stock_ minus Surplus_, so 10 minus 3
            // gives 7, and calls GetStockTotal.clear for the posted code.
            dsBook.onBeforePost(ds -> {
                //更新前保证数据的几个字段在加减时不会出现负数
                double stock = ds.getDouble("Stock_");
                double purNum = ds.getDouble("PurNum_");
                double dullStock = ds.getDouble("DullStock_");
                if (ds.getDouble("MakeNum_") < 0) {
                    ds.setValue("MakeNum_", 0);
                }
                if (ds.getDouble("PlanNum_") < 0) {
                    ds.setValue("PlanNum_", 0);
                }
                //DullStock_ 不能大于库存数与采购数之和
                if (dullStock > stock + purNum) {
                    ds.setValue("DullStock_", stock + purNum);
                }
                double avaiStock =ds.getDouble("Stock_") - ds.getDouble("Surplus_");
                ds.setValue("AvaiStock_", avaiStock);
                GetStockTotal.clear(manage, ds.getString("Code_"));
            });
        }
        dsBook.save();
        dsBook.clear();
    }

    /**
     * Adds a single movement's quantities and amounts onto the current buffer row. The overload
     * below adds a buffer row onto a PartStock row using the same field names.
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
        // 借品相关
        ds.setValue("BorrowNum_", ds.getDouble("BorrowNum_") + data.getBorrowNum());
        ds.setValue("BorrowAmount_", ds.getDouble("BorrowAmount_") + data.getBorrowAmount());
    }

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
        // 借品相关
        dsBook.setValue("BorrowNum_", dsBook.getDouble("BorrowNum_") + dsBuff.getDouble("BorrowNum_"));
        dsBook.setValue("BorrowAmount_", dsBook.getDouble("BorrowAmount_") + dsBuff.getDouble("BorrowAmount_"));
    }

    /**
     * Returns "description,spec" for the error messages, and throws PartNotFindException when the
     * part is missing.
     */
    private String getDescSpec(String partCode) throws PartNotFindException {
        MysqlQuery ds = new MysqlQuery(manage);
        ds.add("select Desc_,Spec_ from %s ", "PartInfo");
        ds.add("where CorpNo_='%s' and Code_='%s' ", escapeText(manage.getCorpNo()), escapeText(partCode));
        ds.open();
        if (ds.eof()) {
            throw new PartNotFindException(partCode);
        }
        return ds.getString("Desc_") + "," + ds.getString("Spec_");
    }

    public boolean isUpdateLastDate() {
        return updateLastDate;
    }

    /**
     * 更新最后一次的进销时间
     *
     * @param updateLastDate true 更新； false 不更新
     */
    public StockTotalBook setUpdateLastDate(boolean updateLastDate) {
        // Each setter returns this, so options can be chained after construction.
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
     * Returns null when the code is not in the company's warehouse list.
     */
    private DataRow getCWData(String cwCode) {
        if (this.dsCWList == null) {
            dsCWList = new MysqlQuery(manage);
            dsCWList.add("select CWCode_,RepairedCW_ from %s ", "stockcwlist");
            dsCWList.add("where CorpNo_='%s'", escapeText(manage.getCorpNo()));
            dsCWList.open();
        }
        return dsCWList.lookup("CWCode_", cwCode);
    }

    /**
     * Fails only when the buffered delta is negative and the result would drop below zero. An
     * increase never fails, even when the stock is already negative. Example: stock 5 with a delta
     * of -8 gives -3 and throws. For available stock, Stock 10 and Surplus 4 give 6. A delta with
     * Stock_ -3 and SurNum_ 5 gives -8, so the result is -2 and it throws.
     */
    private void checkStockNums(MysqlQuery dsBook, DataSet dsBuff)
            throws DataValidateException, PartNotFindException {
        String partCode = dsBook.getString("Code_");
        String msg;
        // 校验总库存不能为负数
        if (this.enableStockLessControl && !this.isSkipStockCheck()) {
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_"), -4);
            double stock = dsBook.getDouble("Stock_");
            if (diffNum < 0 && (stock + diffNum) < 0) {
                msg = String.format(Lang.as("商品 %s(%s)当前总库存为 %s，扣减库存 %s后将变成负数%s"), this.getDescSpec(partCode), partCode,
                        stock, -diffNum, "\r\n");
                throw new DataValidateException(msg);
            }
        }
        // 校验可用库存不能为负数
        if (this.enableAvailableStock && !this.isSkipStockCheck()) {
            double diffNum = Utils.roundTo(dsBuff.getDouble("Stock_") - dsBuff.getDouble("SurNum_"), -4);
            double stock = Utils.roundTo(dsBook.getDouble("Stock_") - dsBook.getDouble("Surplus_"), -4);
            if (diffNum < 0 && (stock + diffNum) < 0) {
                msg = String.format(Lang.as("商品 %s(%s)当前可用库存为 %s 扣减库存 %s后将变成负数%s"), this.getDescSpec(partCode), partCode,
                        stock, -diffNum, "\r\n");
                throw new DataValidateException(msg);
            }
        }
    }

    public boolean isSkipStockCheck() {
        return skipStockCheck;
    }

    /**
     * When set, checkStockNums runs neither check, whatever the company options say.
     */
    public StockTotalBook setSkipStockCheck(boolean skipStockCheck) {
        this.skipStockCheck = skipStockCheck;
        return this;
    }

    /**
     * Same escaping as used by the queries above: a null value becomes an empty string,
     * backslashes are doubled and single quotes are doubled.
     */
    private static String escapeText(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

}
