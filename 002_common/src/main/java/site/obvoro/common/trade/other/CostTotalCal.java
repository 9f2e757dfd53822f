/*
 * Builds the monthly stock cost total for every part code in the company's temporary total table.
 * For each part it works out the opening price, quantity and amount, reads that part's quantity
 * and amount per document type plus any cost adjustment, and derives the closing stock, amount and
 * unit price. It then inserts or updates the month's total row. Opening values come from the
 * previous month's total unless that row is missing or the run is flagged as the first month.
 * Build the object for a month, then call calculate, which returns false after logging if any step
 * throws.
 */
package site.obvoro.common.trade.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.InitCostEntity;

/**
 * 按月汇总商品的期初、各类单据数量与金额及期末库存成本，并写入成本汇总表
 */
public class CostTotalCal {
    private static final Logger log = LoggerFactory.getLogger(CostTotalCal.class);
    private IHandle handle;
    private String ym;
    /**
     * One month before ym, used to find the previous closing row in getInitData.
     */
    private String lastYm;
    /**
     * Read once from the company cost settings and used to round unit prices.
     */
    private int pointUP;// 单价小数点位数
    /**
     * When true, opening values always come from the initial cost setup, even if a previous-month
     * total exists.
     */
    private boolean isFirstYm;
    /**
     * When true, calculate sends no completion message to the user.
     */
    private boolean isAuto;

    public CostTotalCal(IHandle handle, String ym, boolean isFirstYm, boolean isAuto) {
        this.handle = handle;
        this.ym = ym;
        this.isFirstYm = isFirstYm;
        this.isAuto = isAuto;
        pointUP = CostCalMethod.getPoint(handle);
        lastYm = new Datetime(this.ym).inc(Datetime.DateType.Month, -1).getYearMonth();
    }

    public boolean calculate() {
        try {
            MysqlQuery query = new MysqlQuery(handle);
            // Grouping gives one row per part code, so each part is totalled once.
            query.add("select part_code_ from %s", "t_stock_temporary_total");
            query.add("where corp_no_='%s'", handle.getCorpNo());
            query.add("group by part_code_");
            query.open();
            // The supplier and part caches are built once and passed to getInitData for every
            // part, instead of being loaded per part.
            BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
            BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
            
            while (query.fetch()) {
                var partCode = query.getString("part_code_");
                // Supplies the opening price, quantity and amount for this part.
                var dataRow = getInitData(partCode, partBatch, supBatch); // 期初价格初始化
                double initOriUP = dataRow.getDouble("initOriUP");
                double initStock = dataRow.getDouble("initStock");
                double initAmount = dataRow.getDouble("initAmount");
                double adjustAmount = 0;
                // 获取：调整成本
                var entityAdjust = EntityOne.open(handle, StockCostAdjustEntity.class, ym, partCode);
                // The adjustment only affects the closing amount, not the quantity.
                if (entityAdjust.isPresent()) {
                    adjustAmount = entityAdjust.get().getAmount_();
                }
                MysqlQuery total = new MysqlQuery(handle);
                total.add("select tb_,num_,amount_");
                total.add("from %s", "t_stock_temporary_total");
                total.add("where corp_no_='%s' and part_code_='%s'", handle.getCorpNo(), partCode);
                total.open();
                // Collectors.toMap throws IllegalStateException if a part has two rows with the
                // same tb_. That exception ends the loop and makes calculate return false.
                Map<String, Double> numMap = total.records().stream().collect(Collectors.toMap(
                        item -> item.getString("tb_"), item -> item.getDouble("num_")));
                Map<String, Double> amountMap = total.records().stream().collect(Collectors.toMap(
                        item -> item.getString("tb_"), item -> item.getDouble("amount_")));

                // AB
                double numAB = numMap.getOrDefault(TBType.AB.name(), 0.0);
                // A document type with no row for this part counts as zero quantity and zero
                // amount.
                double costAmountAB = amountMap.getOrDefault(TBType.AB.name(), 0.0);
                // BC
                double numBC = numMap.getOrDefault(TBType.BC.name(), 0.0);
                double costAmountBC = amountMap.getOrDefault(TBType.BC.name(), 0.0);
                // BE 采购退货
                double numBE = numMap.getOrDefault(TBType.BE.name(), 0.0);
                double costAmountBE = amountMap.getOrDefault(TBType.BE.name(), 0.0);
                // BG 调拨出库
                double numBG = numMap.getOrDefault(TBType.BG.name(), 0.0);
                double costAmountBG = amountMap.getOrDefault(TBType.BG.name(), 0.0);
                // AG 调拨入库
                double numAG = numMap.getOrDefault(TBType.AG.name(), 0.0);
                double costAmountAG = amountMap.getOrDefault(TBType.AG.name(), 0.0);
                // AI 其他入库
                double numAI = numMap.getOrDefault(TBType.AI.name(), 0.0);
                double costAmountAI = amountMap.getOrDefault(TBType.AI.name(), 0.0);
                // AO 采购入库
                double numAO = numMap.getOrDefault(TBType.AO.name(), 0.0);
                double costAmountAO = amountMap.getOrDefault(TBType.AO.name(), 0.0);
                // BO 其它出库
                double numBO = numMap.getOrDefault(TBType.BO.name(), 0.0);
                double costAmountBO = amountMap.getOrDefault(TBType.BO.name(), 0.0);
                // AE
                double numAE = numMap.getOrDefault(TBType.AE.name(), 0.0);
                double costAmountAE = amountMap.getOrDefault(TBType.AE.name(), 0.0);
                // BR 盘亏出库
                double numBR = numMap.getOrDefault(TBType.BR.name(), 0.0);
                double costAmountBR = amountMap.getOrDefault(TBType.BR.name(), 0.0);
                // AL 盘盈入库
                double numAL = numMap.getOrDefault(TBType.AL.name(), 0.0);
                double costAmountAL = amountMap.getOrDefault(TBType.AL.name(), 0.0);
                // AH 拆件入库
                double numAH = numMap.getOrDefault(TBType.AH.name(), 0.0);
                double costAmountAH = amountMap.getOrDefault(TBType.AH.name(), 0.0);
                // 期末余额
                double stock = Utils.roundTo(numAB + numAO - numBG +
                        initStock - numBE - numBO - numBC - numBR + numAI + numAG +
                        numAL + numAH + numAE, -4);
                // The amount uses the same signs as the quantity above and adds the adjustment.
                // For example, opening 10 units worth 100, AO 5 units worth 60 and BC 3 units
                // worth 36 give stock 10 + 5 − 3 = 12 and amount 100 + 60 − 36 = 124.
                double amount = Utils.roundTo(costAmountAB + costAmountAO - costAmountBG +
                        initAmount - costAmountBE - costAmountBO - costAmountBC - costAmountBR +
                        costAmountAI + costAmountAG + costAmountAH + costAmountAL + costAmountAE + adjustAmount, -4);
                // When no row exists for this month and part, a new entity is built with its key
                // fields and an empty cw_code_; post then writes the new or existing row.
                var entityTotal = EntityOne.open(handle, StockCostTotalEntity.class, ym, partCode);
                var item = entityTotal.get();
                if (entityTotal.isEmpty()) {
                    item = new StockCostTotalEntity();
                    item.setCorp_no_(handle.getCorpNo());
                    item.setYm_(ym);
                    item.setPart_code_(partCode);
                    item.setCw_code_("");
                }
                // 期初单价
                item.setInit_inup_(initOriUP);
                item.setInit_stock_(initStock);
                item.setInit_amount_(initAmount);
                // AB
                item.setNum_AB_(numAB);
                item.setAmount_AB_(costAmountAB);
                // BC
                item.setNum_BC_(numBC);
                item.setAmount_BC_(costAmountBC);
                // BE 采购退货
                item.setNum_BE_(numBE);
                item.setAmount_BE_(costAmountBE);
                // BG 调拨出库
                item.setNum_BG_(numBG);
                item.setAmount_BG_(costAmountBG);
                // For BG, AG and AI, the cost amount field is set to the same value as the amount
                // field.
                item.setCost_amount_BG_(costAmountBG);
                // AG 调拨入库
                item.setNum_AG_(numAG);
                item.setAmount_AG_(costAmountAG);
                item.setCost_amount_AG_(costAmountAG);
                // AI 其它入库
                item.setNum_AI_(numAI);
                item.setAmount_AI_(costAmountAI);
                item.setCost_amount_AI_(costAmountAI);
                // AO 采购入库
                item.setNum_AO_(numAO);
                item.setAmount_AO_(costAmountAO);
                // BO 其它出库
                item.setNum_BO_(numBO);
                item.setAmount_BO_(costAmountBO);
                // AE
                item.setNum_AE_(numAE);
                item.setAmount_AE_(costAmountAE);
                // BR 盘亏出库
                item.setNum_BR_(numBR);
                item.setAmount_BR_(costAmountBR);
                // AL 盘盈入库
                item.setNum_AL_(numAL);
                item.setAmount_AL_(costAmountAL);
                // AH 拆件入库
                item.setNum_AH_(numAH);
                item.setAmount_AH_(costAmountAH);
                // 调整成本
                item.setAdjust_amount_(adjustAmount);
                // 期末库存与单价
                item.setInup_(stock != 0 ? Utils.roundTo(amount / stock, pointUP) : initOriUP);
                item.setStock_(stock);
                item.setAmount_(stock != 0 ? amount : 0);
                entityTotal.post(item);
            }

            // Only manual runs notify the current user that the month's calculation has finished.
            if (!isAuto) {
                // 发送消息通知
                new MVDefaultSender(handle.getUserCode(), Lang.as("成本计算"),
                        String.format(Lang.as("年月 %s 的成本计算完成，请确认！"), ym)).send(handle);
            }
            log.debug("成本计算完成 corpNo{} ym {} ", handle.getCorpNo(), ym);
            return true;
        } catch (Exception e) {
            // Logs only the exception message. Parts after the failing one are not processed, and
            // rows already posted are left as they are.
            log.error("参数corpNo[{}],ym[{}], 业务执行报错: {}", handle.getCorpNo(), ym, e.getMessage());
            return false;
        }
    }

    /**
     * Uses the previous month's closing price, stock and amount when that row exists and this is
     * not the first month. Otherwise it uses the initial cost setup, whose opening price is the
     * sum of part, charge, work and other unit prices: 8 + 1 + 0.5 + 0.5 gives 10.
     */
    public DataRow getInitData(String partCode, BatchCache<PartinfoEntity> partBatch, BatchCache<SupInfoEntity> supBatch) {
        DataRow dataRow = new DataRow();
        var entityTotal = EntityOne.open(handle, StockCostTotalEntity.class, lastYm, partCode);
        if (entityTotal.isEmpty() || isFirstYm) {
            // 读取期初成本设定
            var entityInit = EntityOne.open(handle, InitCostEntity.class, partCode);
            if (entityInit.isPresent()) {
                var init = entityInit.get();
                dataRow.setValue("initStock", init.getStock_());
                dataRow.setValue("initAmount", init.getAmount_());
                dataRow.setValue("initOriUP", Utils.roundTo(init.getPart_oriup_()
                        + init.getCharge_oriup_() + init.getWork_oriup_() + init.getOther_oriup_(), -4));
            } else {
                // With no initial setup, only the opening price is filled, from ICostCalSource;
                // initStock and initAmount are left unset in the row.
                dataRow.setValue("initOriUP", ICostCalSource.getPrice(handle, partCode, partBatch, supBatch, pointUP));
            }
        } else {
            // 沿用上月期末数据
            dataRow.setValue("initOriUP", entityTotal.get().getInup_());
            dataRow.setValue("initStock", entityTotal.get().getStock_());
            dataRow.setValue("initAmount", entityTotal.get().getAmount_());
        }
        return dataRow;
    }
}
