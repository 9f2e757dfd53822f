/*
 * Builds the monthly stock cost totals for each part of the current corporation. It lists the part
 * codes in t_stock_temporary_total and takes each part's opening figures from getInitData. It then
 * adds the per-document-type quantities and amounts and any stock cost adjustment for ym, and
 * saves one StockCostTotalEntity keyed by ym and part code. getInitData reads the previous month's
 * saved total, so a month should be totalled only after the month before it. The constructor fixes
 * ym, the previous month and the price precision, which all later calls share.
 */
package site.obvoro.common.finance.cost;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.common.admin.options.corp.CostCalMethod;
import site.obvoro.common.core.TBType;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.InitCostEntity;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;

public class CostTotalCal {
    private static final Logger log = LoggerFactory.getLogger(CostTotalCal.class);
    private IHandle handle;
    private String ym;
    private String lastYm;            // 上一年月
    private int pointUP;               // 核算单价保留的小数位
    /**
     * When true, getInitData ignores last month's total and always starts from InitCostEntity.
     */
    private boolean isFirstYm;
    /**
     * When true, calculate skips the completion message to the user.
     */
    private boolean isAuto;

    public CostTotalCal(IHandle handle, String ym, boolean isFirstYm, boolean isAuto) {
        super();
        this.handle = handle;
        this.ym = ym;
        this.isFirstYm = isFirstYm;
        this.isAuto = isAuto;
        this.pointUP = CostCalMethod.getPoint(handle);              // 获得核算单价保留的小数位
        // Datetime.inc carries across year boundaries, so a January ym yields December of the
        // previous year.
        this.lastYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();   // 获得上一年月
    }

    public boolean calculate() {
        try {
            // 汇总
            var query = new MysqlQuery(this.handle);
            // Grouping yields each part code once, so every part with at least one temporary row
            // gets exactly one total row; parts with no temporary rows are not touched.
            query.add("select part_code_ from %s", "t_stock_temporary_total");
            query.add("where corp_no_='%s'", handle.getCorpNo());
            query.add("group by part_code_");
            query.open();

            // Created once before the loop and passed to every getInitData call, so price lookups
            // for all parts share the same caches.
            var supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
            var partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
            // 获得产品编号
            while (query.fetch()) {
                String partCode = query.getString("part_code_");
                // 获得商品期初参数
                DataRow dataRow = getInitData(partCode, partBatch, supBatch);
                double initOriUP = dataRow.getDouble("initOriUP");
                double initStock = dataRow.getDouble("initStock");
                double initAmount = dataRow.getDouble("initAmount");
                // Stays zero when no adjustment exists for this ym and part.
                double adjustAmount = 0;

                // 按库存金额调整
                var entityAdjust = EntityOne.open(handle, StockCostAdjustEntity.class, new String[]{ym, partCode});
                if (entityAdjust.isPresent()) {
                    adjustAmount = entityAdjust.get().getAmount_();
                }

                // 按TBType获得金额
                var total = new MysqlQuery(this.handle);
                total.add("select tb_,num_,amount_");
                total.add("from %s", "t_stock_temporary_total");
                total.add("where corp_no_='%s' and part_code_='%s'", handle.getCorpNo(), partCode);
                total.open();

                // 将数据集合转换成map集合
                Map<String, Double> numMap = total.records().stream().collect(Collectors.toMap(m1 -> m1.getString("tb_"), m2 -> m2.getDouble("num_")));
                Map<String, Double> amountMap = total.records().stream().collect(Collectors.toMap(m1 -> m1.getString("tb_"), m2 -> m2.getDouble("amount_")));
                // A document type with no row counts as zero quantity and zero amount.
                double numAB = numMap.getOrDefault(TBType.AB.name(), 0.0);
                double costAmountAB = amountMap.getOrDefault(TBType.AB.name(), 0.0);
                double numBC = numMap.getOrDefault(TBType.BC.name(), 0.0);
                double costAmountBC = amountMap.getOrDefault(TBType.BC.name(), 0.0);
                double numBE = numMap.getOrDefault(TBType.BE.name(), 0.0);
                double costAmountBE = amountMap.getOrDefault(TBType.BE.name(), 0.0);
                double numBG = numMap.getOrDefault(TBType.BG.name(), 0.0);
                double costAmountBG = amountMap.getOrDefault(TBType.BG.name(), 0.0);
                double numAG = numMap.getOrDefault(TBType.AG.name(), 0.0);
                double costAmountAG = amountMap.getOrDefault(TBType.AG.name(), 0.0);
                double numAI = numMap.getOrDefault(TBType.AI.name(), 0.0);
                double costAmountAI = amountMap.getOrDefault(TBType.AI.name(), 0.0);
                double numAO = numMap.getOrDefault(TBType.AO.name(), 0.0);
                double costAmountAO = amountMap.getOrDefault(TBType.AO.name(), 0.0);
                double numBO = numMap.getOrDefault(TBType.BO.name(), 0.0);
                double costAmountBO = amountMap.getOrDefault(TBType.BO.name(), 0.0);
                double numAE = numMap.getOrDefault(TBType.AE.name(), 0.0);
                double costAmountAE = amountMap.getOrDefault(TBType.AE.name(), 0.0);
                double numBR = numMap.getOrDefault(TBType.BR.name(), 0.0);
                double costAmountBR = amountMap.getOrDefault(TBType.BR.name(), 0.0);
                double numAL = numMap.getOrDefault(TBType.AL.name(), 0.0);
                double costAmountAL = amountMap.getOrDefault(TBType.AL.name(), 0.0);
                double numAH = numMap.getOrDefault(TBType.AH.name(), 0.0);
                double costAmountAH = amountMap.getOrDefault(TBType.AH.name(), 0.0);

                // 结存数量：期初数加减各单别数量
                double stock = Utils.roundTo(numAB + numAO - numBG + initStock - numBE - numBO - numBC - numBR + numAI + numAG + numAL + numAH + numAE, -4);
                // 结存金额：期初金额加减各单别金额，再加调整金额
                double amount = Utils.roundTo(costAmountAB + costAmountAO - costAmountBG + initAmount - costAmountBE - costAmountBO - costAmountBC - costAmountBR + costAmountAI + costAmountAG + costAmountAH + costAmountAL + costAmountAE + adjustAmount, -4);

                //指定保存方式，如若有资料，则直接修改；没有则新增
                var entityTotal = EntityOne.open(this.handle, StockCostTotalEntity.class, new String[]{ym, partCode});
                var item = entityTotal.get();
                // When no total exists yet for ym and part, a new entity is keyed with an empty
                // cw_code_; otherwise the saved row is overwritten field by field.
                if (entityTotal.isEmpty()) {
                    item = new StockCostTotalEntity();
                    item.setCorp_no_(this.handle.getCorpNo());
                    item.setYm_(ym);
                    item.setPart_code_(partCode);
                    item.setCw_code_("");
                }
                //期初参数
                item.setInit_inup_(initOriUP);
                item.setInit_stock_(initStock);
                item.setInit_amount_(initAmount);
                item.setNum_AB_(numAB);
                item.setAmount_AB_(costAmountAB);
                item.setNum_BC_(numBC);
                item.setAmount_BC_(costAmountBC);
                item.setNum_BE_(numBE);
                item.setAmount_BE_(costAmountBE);
                item.setNum_BG_(numBG);
                item.setAmount_BG_(costAmountBG);
                // The BG, AG and AI cost amount columns receive the same values as their plain
                // amount columns.
                item.setCost_amount_BG_(costAmountBG);
                item.setNum_AG_(numAG);
                item.setAmount_AG_(costAmountAG);
                item.setCost_amount_AG_(costAmountAG);
                item.setNum_AI_(numAI);
                item.setAmount_AI_(costAmountAI);
                item.setCost_amount_AI_(costAmountAI);
                item.setNum_AO_(numAO);
                item.setAmount_AO_(costAmountAO);
                item.setNum_BO_(numBO);
                item.setAmount_BO_(costAmountBO);
                item.setNum_AE_(numAE);
                item.setAmount_AE_(costAmountAE);
                item.setNum_BR_(numBR);
                item.setAmount_BR_(costAmountBR);
                item.setNum_AL_(numAL);
                item.setAmount_AL_(costAmountAL);
                item.setNum_AH_(numAH);
                item.setAmount_AH_(costAmountAH);
                //库存调整金额
                item.setAdjust_amount_(adjustAmount);

                // 计算平均单价（结存金额/结存数量）
                item.setInup_(stock != 0 ? Utils.roundTo(amount / stock, pointUP) : initOriUP);
                item.setStock_(stock);
                item.setAmount_(stock != 0 ? amount : 0);
                // post saves either the new or the loaded entity, so rerunning a month replaces
                // its earlier figures instead of adding rows.
                entityTotal.post(item);
            }
            // 非自动计算时通知用户
            if (!isAuto) {
                // Sent once after all parts are saved, and only for manual runs, to the handle's
                // user.
                new MVDefaultSender(handle.getUserCode(), "成本计算", String.format("年月 %s 的成本计算完成，请确认！", this.ym)).send(handle);
            }
            log.debug("成本计算完成 corpNo{} ym {} ", handle.getCorpNo(), ym);
            return true;
        } catch (Exception e) {
            // Any failure logs only the exception message and returns false; no completion message
            // is sent.
            log.error("参数corpNo[{}],ym[{}], 业务执行报错: {}", handle.getCorpNo(), ym, e.getMessage());
            return false;
        }
    }

    /**
     * Returns a DataRow with the keys initOriUP, initStock and initAmount, which calculate reads
     * as the part's opening price, quantity and value.
     */
    public DataRow getInitData(String partCode, BatchCache<PartinfoEntity> partBatch, BatchCache<SupInfoEntity> supBatch) {
        var dataRow = new DataRow();

        // 找到上期末的成本信息，做为本期期初
        var entityTotal = EntityOne.open(this.handle, StockCostTotalEntity.class, new String[]{lastYm, partCode});
        // isFirstYm forces the InitCostEntity path even when last month's total exists.
        if (entityTotal.isEmpty() || isFirstYm) {
            // 如果没找到结存信息，或为期初年月时，则从期初信息获取
            var entityInit = EntityOne.open(this.handle, InitCostEntity.class, new String[]{partCode});
            if (entityInit.isPresent()) {
                // 找到了初始化的期初信息
                var init = entityInit.get();
                dataRow.setValue("initStock", init.getStock_());
                dataRow.setValue("initAmount", init.getAmount_());
                // The opening price is the sum of the four component prices, e.g. 6 + 2 + 1.5 +
                // 0.5 = 10, rounded with scale -4.
                dataRow.setValue("initOriUP", Utils.roundTo(init.getPart_oriup_() + init.getCharge_oriup_() + init.getWork_oriup_() + init.getOther_oriup_(), -4));
            } else {
                // Without any opening record only the price is set; initStock and initAmount stay
                // unset in the row.
                dataRow.setValue("initOriUP", ICostCalSource.getPrice(handle, partCode, partBatch, supBatch, this.pointUP));
            }
        } else {
            // Last month's closing price, stock and amount become this month's opening values.
            dataRow.setValue("initOriUP", entityTotal.get().getInup_());
            dataRow.setValue("initStock", entityTotal.get().getStock_());
            dataRow.setValue("initAmount", entityTotal.get().getAmount_());
        }
        return dataRow;
    }
}
