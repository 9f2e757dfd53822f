/*
 * Recomputes each month's inventory cost for every part that has rows in the temporary total
 * table, all under the single warehouse code "总仓". For each part, calculate takes the opening
 * price, stock and amount from initAmountAndStock and reads quantities and amounts per bill type.
 * For parts with a non-zero BOM level, insertAcc spreads finished-work costs over the receiving
 * lines. It then derives a weighted price with calWAP, rewrites the month's detail costs and,
 * through updateCostUP, the matching business document lines and header totals, and queues
 * accumulation rows. Any leftover balance is pushed into one row when closing stock is zero, and
 * the month's StockCostTotalEntity is inserted or updated for each part.
 */
package site.obvoro.common.pdm.bo;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.dao.BatchScript;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.LastModified;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.core.entity.Purb;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Trand2b;
import site.obvoro.common.finance.cost.StockCostTotalData;
import site.obvoro.common.finance.entity.CurrencyHeadEntity;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.trade.entity.StockAccTotalEntity;
import site.obvoro.common.trade.entity.StockCostAdjustEntity;
import site.obvoro.common.trade.entity.StockCostDetailEntity;
import site.obvoro.common.trade.entity.StockCostTotalEntity;
import site.obvoro.common.trade.entity.StockInitCostEntity;
import site.obvoro.common.trade.entity.StockPartDetailEntity;

/**
 * Spring component whose only field is a static logger, so calls share no instance state; calWAP
 * and initAmountAndStock are static and can be called without the bean.
 */
@Component
@LastModified(name = "李明", date = "2024-02-02")
public class StockCostTotalCal {

    private static final Logger log = LoggerFactory.getLogger(StockCostTotalCal.class);

    /**
     * Runs the month's recalculation for the company of handle, taking the month from data.
     * isFirstYm makes opening values skip last month's closing record and come from the
     * initial-cost record or the part master instead. initYm, when not empty, is the earliest
     * month calWAP searches for a fallback price. Any exception is logged with its message and
     * becomes a false result; true is returned only after the completion message is sent.
     */
    public boolean calculate(IHandle handle, StockCostTotalData data, boolean isFirstYm, String initYm) {
        try {
            // Read once per run. With moving weighted average, only parts whose BOM level is not
            // zero have detail rows repriced to WAP; with full-month weighted average every part
            // does; under any other method no row is repriced to WAP.
            CostCalMethod.CostCalMethodEnum method = CostCalMethod.getMethod(handle);
            // 临时总计
            MysqlQuery query = new MysqlQuery(handle);
            // Grouping by part code yields one row per part, so each part is recalculated once;
            // parts with no temporary totals for this company are not touched.
            query.add("select part_code_ from %s", "t_stock_temporary_total");
            query.add("where corp_no_='%s'", handle.getCorpNo());
            query.add("group by part_code_");
            query.open();
            String ym = data.getYm();
            // Previous month, used to find the prior closing record; stepping back one month
            // crosses year boundaries, so January yields December of the previous year.
            String lastYm = new Datetime(ym).inc(Datetime.DateType.Month, -1).getYearMonth();
            // Decimal scale for prices and the amounts derived from them, read from company
            // settings; quantities and running sums use a fixed -4 scale instead.
            int pointUP = CostCalMethod.getPoint(handle);
            while (query.fetch()) {
                String partCode = query.getString("part_code_");
                // Every record read or written for the part (closing totals, initial cost,
                // adjustment, history search) is keyed by this one warehouse code.
                String cwCode = "总仓";
                // 料品信息
                EntityOne<PartinfoEntity> entityPart = EntityOne.open(handle, PartinfoEntity.class, partCode);
                // A part code with no master record is logged and skipped, so it gets no total row
                // for this month.
                if (entityPart.isEmpty()) {
                    log.error("料号 {} 未找到，回算成本单价与成本金额失败！", partCode);
                    continue;
                }
                PartinfoEntity part = entityPart.get();
                int bomLevel = part.getBomLevel_();
                // 移动加权平均阶层不为零的与全月加权平均需要更改成本单价与成本金额
                boolean isChange = (method == CostCalMethod.CostCalMethodEnum.移动加权平均 && bomLevel != 0)
                        || (method == CostCalMethod.CostCalMethodEnum.全月加权平均);
                // 初始成本单价，初始库存数量与金额
                DataRow dataRow = initAmountAndStock(handle, partCode, cwCode, ym, lastYm, isFirstYm, part.getInUP_(),
                        part.getSupCode_());
                // initOriUP is the opening price, initStock and initAmount the opening quantity
                // and value, and adjustAmount the month's price-adjustment amount, which is only
                // set when an adjustment record exists.
                double initOriUP = dataRow.getDouble("initOriUP");
                double initStock = dataRow.getDouble("initStock");
                double adjustAmount = dataRow.getDouble("adjustAmount");
                double initAmount = dataRow.getDouble("initAmount");
                // 本月临时总计
                MysqlQuery total = new MysqlQuery(handle);
                total.add("select tb_,num_,amount_");
                total.add("from %s", "t_stock_temporary_total");
                total.add("where corp_no_='%s' and part_code_='%s'", handle.getCorpNo(), partCode);
                total.open();
                // Collectors.toMap throws on a duplicate key, so the temporary total table must
                // hold at most one row per bill type for a part; a duplicate aborts the whole run
                // into the false result.
                Map<String, Double> numMap = total.records().stream()
                        .collect(Collectors.toMap(m -> m.getString("tb_"), m -> m.getDouble("num_")));
                Map<String, Double> amountMap = total.records().stream()
                        .collect(Collectors.toMap(m -> m.getString("tb_"), m -> m.getDouble("amount_")));
                // 月初转入
                double numAB = numMap.getOrDefault(TBType.AB.name(), 0d);
                // Each bill type's quantity and amount default to zero when the part had no such
                // movement this month; several of these amounts are only starting values and are
                // replaced later by detail sums.
                double costAmountAB = amountMap.getOrDefault(TBType.AB.name(), 0d);
                // 销货出仓
                double numBC = numMap.getOrDefault(TBType.BC.name(), 0d);
                double costAmountBC = amountMap.getOrDefault(TBType.BC.name(), 0d);
                // 进货退出
                double numBE = numMap.getOrDefault(TBType.BE.name(), 0d);
                double costAmountBE = amountMap.getOrDefault(TBType.BE.name(), 0d);
                // 领用退出
                double numBG = numMap.getOrDefault(TBType.BG.name(), 0d);
                double costAmountBG = amountMap.getOrDefault(TBType.BG.name(), 0d);
                // 采购入仓
                double numAG = numMap.getOrDefault(TBType.AG.name(), 0d);
                double costAmountAG = amountMap.getOrDefault(TBType.AG.name(), 0d);
                // 采退入仓
                double numAI = numMap.getOrDefault(TBType.AI.name(), 0d);
                double costAmountAI = amountMap.getOrDefault(TBType.AI.name(), 0d);
                // 领料出仓
                double numAO = numMap.getOrDefault(TBType.AO.name(), 0d);
                double costAmountAO = amountMap.getOrDefault(TBType.AO.name(), 0d);
                // 发货退回
                double numBO = numMap.getOrDefault(TBType.BO.name(), 0d);
                double costAmountBO = amountMap.getOrDefault(TBType.BO.name(), 0d);
                // 杂项收货
                double numAE = numMap.getOrDefault(TBType.AE.name(), 0d);
                double costAmountAE = amountMap.getOrDefault(TBType.AE.name(), 0d);
                // 杂项发货
                double numBA = numMap.getOrDefault(TBType.BA.name(), 0d);
                double costAmountBA = amountMap.getOrDefault(TBType.BA.name(), 0d);
                // 调价增加
                double numAM = numMap.getOrDefault(TBType.AM.name(), 0d);
                double costAmountAM = amountMap.getOrDefault(TBType.AM.name(), 0d);
                // 转至退货
                double numBI = numMap.getOrDefault(TBType.BI.name(), 0d);
                double costAmountBI = amountMap.getOrDefault(TBType.BI.name(), 0d);
                // 自制退回
                double numBR = numMap.getOrDefault(TBType.BR.name(), 0d);
                double costAmountBR = amountMap.getOrDefault(TBType.BR.name(), 0d);
                // 生产转入
                double numAL = numMap.getOrDefault(TBType.AL.name(), 0d);
                double costAmountAL = amountMap.getOrDefault(TBType.AL.name(), 0d);
                // 半成品入仓
                double numAH = numMap.getOrDefault(TBType.AH.name(), 0d);
                double costAmountAH = amountMap.getOrDefault(TBType.AH.name(), 0d);
                // 完成成本
                double numAD = numMap.getOrDefault(TBType.AD.name(), 0d);
                // The AD quantity comes from the temporary total, but its amount is rebuilt from
                // the part total table rather than read from it.
                double costAmountAD = 0;
                // 完成成本 累计完成成本
                MysqlQuery totalAD = new MysqlQuery(handle);
                totalAD.add("select tb_no_,it_,in_num_,in_amount_,work_amount_,make_amount_");
                totalAD.add("from %s", "t_stock_part_total");
                // One row per finished-work line of the part in this month; insertAcc reuses this
                // cursor and rewinds it itself.
                totalAD.add("where corp_no_='%s' and ym_='%s' and part_code_='%s'", handle.getCorpNo(), ym, partCode);
                totalAD.openReadonly();
                while (totalAD.fetch()) {
                    // Running sum of every row's in_amount_, rounded after each addition rather
                    // than once at the end.
                    costAmountAD = Utils.roundTo(costAmountAD + totalAD.getDouble("in_amount_"), -4);
                }
                // 明细
                EntityMany<StockCostDetailEntity> entityDetail = EntityMany.open(handle, StockCostDetailEntity.class,
                        where -> {
                            where.eq("ym_", ym);
                            where.eq("part_code_", partCode);
                        });
                // 完成成本扣减成本单价分摊结果
                DataSet dataIn = new DataSet();
                // Only parts with a non-zero BOM level spread finished-work costs; for level zero
                // dataIn stays empty, so no detail row matches it in the update loop.
                if (bomLevel != 0) {
                    dataIn = insertAcc(handle, totalAD, ym, pointUP);
                    // The refresh flag is set only when insertAcc followed the DB document route
                    // for some line; then the AB and AD amounts are replaced by the allocated
                    // costAmount, grouped by the first two characters of each bill number.
                    if (dataIn.head().getBoolean("refresh")) {
                        // Example: allocated rows on bills starting AB at 30 and starting AD at 70
                        // give costAmountAB 30 and costAmountAD 70; other prefixes are summed but
                        // not read.
                        Map<String, Double> inAmountMap = dataIn.records().stream().collect(Collectors.groupingBy(
                                g -> g.getString("tbNo").substring(0, 2), Collectors.summingDouble(s -> s.getDouble("costAmount"))));
                        costAmountAB = inAmountMap.getOrDefault(TBType.AB.name(), 0d);
                        costAmountAD = inAmountMap.getOrDefault(TBType.AD.name(), 0d);
                    }
                }
                // 移动加权平均统计
                double numInAE = 0d;
                double costInAmountAE = 0d;
                double numInAL = 0d;
                double costInAmountAL = 0d;
                // Only AE and AL detail rows with non-negative quantity count as inflow to the
                // weighted basis; negative ones are repriced at WAP in the update loop instead.
                for (StockCostDetailEntity detail : entityDetail) {
                    // 杂项收货的入仓数量与金额
                    if (TBType.AE.name().equals(detail.getTb_()) && detail.getNum_() >= 0) {
                        numInAE = Utils.roundTo(numInAE + detail.getNum_(), -4);
                        costInAmountAE = Utils.roundTo(costInAmountAE + detail.getCost_amount_(), -4);
                    }

                    // 生产转入的入仓数量与金额
                    if (TBType.AL.name().equals(detail.getTb_()) && detail.getNum_() >= 0) {
                        numInAL = Utils.roundTo(numInAL + detail.getNum_(), -4);
                        costInAmountAL = Utils.roundTo(costInAmountAL + detail.getCost_amount_(), -4);
                    }
                }
                // 移动加权平均运算成本单价
                double totalNumWAP = Utils.roundTo(numAB + numAO + numInAE + numInAL - numBG + numAD + initStock, -4);
                // The weighted basis is opening stock plus AB, AO, AD and the positive AE and AL,
                // less BG, in both quantity and amount. Example: opening 10 units at 100 plus AB 5
                // at 60, with nothing else, gives 15 units at 160, which calWAP divides.
                double totalAmountWAP = Utils.roundTo(costAmountAB + costAmountAO + costInAmountAE + costInAmountAL
                        - costAmountBG + costAmountAD + initAmount, -4);
                // 重算加权成本单价
                double WAP = calWAP(handle, totalNumWAP, totalAmountWAP, pointUP, initOriUP, ym, initYm, partCode, cwCode);
                // Accumulation rows already stored for the part in any month; locating tb_no_ and
                // it_ against them keeps a bill line from being added twice.
                EntityMany<StockAccTotalEntity> entityAcc = EntityMany.open(handle, StockAccTotalEntity.class,
                        where -> {
                            where.eq("part_code_", partCode);
                        });
                List<StockAccTotalEntity> accList = new ArrayList<>();
                // Outbound types; when any of them exists in the detail, they take the zero-stock
                // leftover instead of a BA row.
                List<String> outList = Arrays.asList(TBType.BC.name(), TBType.BO.name(), TBType.BE.name(),
                        TBType.BI.name(), TBType.BR.name());
                List<String> tbList = new ArrayList<>(Arrays.asList(TBType.AI.name(), TBType.AG.name(), TBType.AH.name()));
                tbList.addAll(outList);
                // 仅存在费用行时，差异金额由费用行消化
                List<StockCostDetailEntity> detailList = entityDetail.stream().filter(f -> tbList.contains(f.getTb_())).collect(Collectors.toList());
                // changeBA is decided before BA and AM join the list, so it is true only when no
                // AI, AG, AH or outbound detail row exists, which leaves BA rows to absorb any
                // leftover.
                boolean changeBA = detailList.size() == 0;
                tbList.add(TBType.BA.name());
                // From here on, BA and AM rows are also repriced at WAP.
                tbList.add(TBType.AM.name());
                // 更新明细金额
                for (StockCostDetailEntity detail : entityDetail) {
                    String tb = detail.getTb_();
                    String tbNo = detail.getTb_no_();
                    int it = detail.getIt_();
                    double num = detail.getNum_();
                    // 入仓退出时需重算成本单价与成本金额
                    boolean isOutAE = (TBType.AE.name().equals(tb) || TBType.AL.name().equals(tb)) && num < 0;
                    // With isChange, a row of a listed type, or an AE or AL row with negative
                    // quantity, gets WAP as its price and num × WAP as its amount; e.g. num -3 at
                    // WAP 10.5 gives -31.5.
                    if (isChange && (tbList.contains(tb) || isOutAE)) {
                        detail.setCost_inup_(WAP);
                        detail.setCost_amount_(Utils.roundTo(num * WAP, pointUP));
                    }
                    // 完工单分摊后成本数据处理
                    if (dataIn.locate("tbNo;it", tbNo, it)) {
                        // Rows matched in the allocation result take the allocated amount and
                        // price, overriding any WAP repricing because this check runs afterward.
                        detail.setCost_amount_(dataIn.getDouble("costAmount"));
                        detail.setCost_inup_(dataIn.getDouble("costInup"));
                        // 表记录添加
                        if (!entityAcc.dataSet().locate("tb_no_;it_", tbNo, it)) {
                            // An accumulation row is queued for an allocated line only when none
                            // is stored yet, carrying the three allocated parts; ym goes through
                            // Integer.valueOf, so it must be all digits.
                            StockAccTotalEntity item = insertStockAccTotal(Integer.valueOf(ym), tbNo, it, partCode, num,
                                    dataIn.getDouble("adAmount"), dataIn.getDouble("adWorkAmount"), dataIn.getDouble("adMakeAmount"));
                            accList.add(item);
                        }
                    }
                    // 同步更新业务表的成本单价
                    updateCostUP(handle, tb, tbNo, it, detail.getCost_inup_(), pointUP);
                    // The document line receives the detail's final price before the detail row
                    // itself is posted.
                    detail.post();
                    // 费用支出插入完工临时表
                    if (tb.equals(TBType.BA.name()) && !entityAcc.dataSet().locate("tb_no_;it_", tbNo, it)) {
                        // BA rows are also queued as accumulation rows, with their cost amount as
                        // the amount and zero work and make amounts.
                        StockAccTotalEntity item = insertStockAccTotal(Integer.valueOf(ym), tbNo, it, partCode, num,
                                detail.getCost_amount_(), 0, 0);
                        accList.add(item);
                    }
                }
                // Every queued accumulation row for the part is inserted in one call after the
                // loop.
                entityAcc.insert(accList);
                // When rows were repriced, the summary amounts for BA, BC, BO, BI, BR, AL, BE, AI,
                // AG, AM, AE and AH are rebuilt by summing detail cost amounts per type; AB, AD,
                // AO and BG keep their earlier values.
                if (isChange) {
                    // 成本总计
                    Map<String, Double> changeAfterAmountMap = entityDetail.stream().collect(Collectors.groupingBy(
                            g -> g.getTb_(), Collectors.summingDouble(s -> s.getCost_amount_())));
                    // 费用支出
                    costAmountBA = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BA.name(), 0d), pointUP);
                    // 销货出仓
                    costAmountBC = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BC.name(), 0d), pointUP);
                    // 发货退回
                    costAmountBO = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BO.name(), 0d), pointUP);
                    // 转至退货
                    costAmountBI = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BI.name(), 0d), pointUP);
                    // 自制退回
                    costAmountBR = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BR.name(), 0d), pointUP);
                    // 生产转入
                    costAmountAL = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AL.name(), 0d), pointUP);
                    // 进货退出
                    costAmountBE = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.BE.name(), 0d), pointUP);
                    // 采购入仓
                    costAmountAI = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AI.name(), 0d), pointUP);
                    // 采退入仓
                    costAmountAG = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AG.name(), 0d), pointUP);
                    // 调价增加
                    costAmountAM = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AM.name(), 0d), pointUP);
                    // 杂项收货
                    costAmountAE = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AE.name(), 0d), pointUP);
                    // 半成品入仓
                    costAmountAH = Utils.roundTo(changeAfterAmountMap.getOrDefault(TBType.AH.name(), 0d), pointUP);
                }
                // 完结存库存
                double stock = Utils.roundTo(totalNumWAP + numAM - numBE - numBO - numBA - numBC - numBI - numBR
                        + numAI + numAG + numAL + numAH + numAE - numInAE - numInAL, -4);
                // 完结存金额
                double amount = Utils.roundTo(totalAmountWAP + costAmountAM - costAmountBE - costAmountBO
                        - costAmountBA - costAmountBC - costAmountBI - costAmountBR + costAmountAI + costAmountAG + costAmountAH
                        + costAmountAL + costAmountAE - costInAmountAE - costInAmountAL + adjustAmount, -4);
                // 差异金额
                double differenceAmount = amount - adjustAmount;
                // Set below to the bill type that absorbed the leftover. The closing figures above
                // subtract the positive AE and AL values because the weighted basis already
                // includes them, and the amount also adds adjustAmount.
                String differenceTB = "";
                // 当库存为0并且存在差异金额时，以费用支出或出仓明细消化
                if (stock == 0 && differenceAmount != 0) {
                    // Runs only when closing stock is exactly zero and a balance remains once
                    // adjustAmount is removed; the whole closing amount is added to the first
                    // eligible detail row, and the loop stops there.
                    for (StockCostDetailEntity detail : entityDetail) {
                        String tb = detail.getTb_();
                        // 重算是否以费用支出为准
                        boolean isBA = (changeBA && TBType.BA.name().equals(tb)) || (!changeBA && outList.contains(tb));
                        // Eligible rows are BA rows when changeBA holds, and otherwise only
                        // outbound rows; AI, AG and AH rows never take the balance.
                        if (!isBA) {
                            continue;
                        }
                        // 同步差异金额至明细
                        detail.setCost_amount_(detail.getCost_amount_() + amount);
                        detail.post();
                        differenceTB = tb;
                        break;
                    }
                }
                // 同步差异至汇总
                if (!Utils.isEmpty(differenceTB)) {
                    // The same amount is added to that type's summary amount so the totals agree
                    // with the changed detail row.
                    switch (TBType.of(differenceTB)) {
                        case AM:
                            costAmountAM += amount;
                            break;
                        case BC:
                            costAmountBC += amount;
                            break;
                        case BE:
                            costAmountBE += amount;
                            break;
                        case BA:
                            costAmountBA += amount;
                            break;
                        case BO:
                            costAmountBO += amount;
                            break;
                        case BR:
                            costAmountBR += amount;
                            break;
                        case BI:
                            costAmountBI += amount;
                            break;
                        default:
                            break;
                    }
                }

                // 月结金额重算 StockCostTotalEntity
                EntityOne<StockCostTotalEntity> entityTotal = EntityOne.open(handle, StockCostTotalEntity.class,
                        ym, partCode, cwCode);
                // Keyed by month, part and warehouse; when no row exists, a new one is filled with
                // company, keys, creator and creation time before posting.
                StockCostTotalEntity item = entityTotal.get();
                if (entityTotal.isEmpty()) {
                    item = new StockCostTotalEntity();
                    item.setCorp_no_(handle.getCorpNo());
                    item.setYm_(ym);
                    item.setPart_code_(partCode);
                    item.setCw_code_(cwCode);
                    item.setCreate_user_(handle.getUserCode());
                    item.setCreate_time_(new Datetime());
                }
                // Opening figures are written as initAmountAndStock resolved them, before any of
                // the month's movements.
                item.setInit_inup_(initOriUP);
                item.setInit_stock_(initStock);
                item.setInit_amount_(initAmount);
                // 移动加权平均成本单价
                item.setWAP_(WAP);
                // 月初转入
                item.setNum_AB_(numAB);
                item.setAmount_AB_(costAmountAB);
                // 销货出仓
                item.setNum_BC_(numBC);
                item.setAmount_BC_(costAmountBC);
                // 进货退出
                item.setNum_BE_(numBE);
                item.setAmount_BE_(costAmountBE);
                // 领用退出
                item.setNum_BG_(numBG);
                item.setAmount_BG_(costAmountBG);
                // BG, AG and AI each write the same amount into both their amount field and their
                // cost-amount field.
                item.setCost_amount_BG_(costAmountBG);
                // 采购入仓
                item.setNum_AG_(numAG);
                item.setAmount_AG_(costAmountAG);
                item.setCost_amount_AG_(costAmountAG);
                // 采退入仓
                item.setNum_AI_(numAI);
                item.setAmount_AI_(costAmountAI);
                item.setCost_amount_AI_(costAmountAI);
                // 领料出仓
                item.setNum_AO_(numAO);
                item.setAmount_AO_(costAmountAO);
                // 发货退回
                item.setNum_BO_(numBO);
                item.setAmount_BO_(costAmountBO);
                // 杂入仓
                item.setNum_AE_(numAE);
                item.setAmount_AE_(costAmountAE);
                // 费用支出
                item.setNum_BA_(numBA - numAM);
                // BA is stored net of AM in quantity and amount alike; e.g. BA 100 and AM 30 store
                // 70.
                item.setAmount_BA_(costAmountBA - costAmountAM);
                // 完工成本
                item.setNum_AD_(numAD);
                item.setAmount_AD_(costAmountAD);
                // 转至退货
                item.setNum_BI_(numBI);
                item.setAmount_BI_(costAmountBI);
                // 自制退回
                item.setNum_BR_(numBR);
                item.setAmount_BR_(costAmountBR);
                // 生产转入
                item.setNum_AL_(numAL);
                item.setAmount_AL_(costAmountAL);
                // 半成品入仓
                item.setNum_AH_(numAH);
                item.setAmount_AH_(costAmountAH);
                // 调价金额
                item.setAdjust_amount_(adjustAmount);
                // 完结存成本单价
                item.setInup_(stock != 0 ? Utils.roundTo(amount / stock, pointUP) : WAP);
                // The closing price above is amount over stock at pointUP, e.g. 150 over 12 gives
                // 12.5. With zero stock it falls back to WAP and the amount is stored as zero, so
                // the next month's opening amount read from this row is zero.
                item.setStock_(stock);
                item.setAmount_(stock != 0 ? amount : 0);
                // Each part's total is posted on its own before the next part starts.
                entityTotal.post(item);
            }
            // Sent once after every part is processed; an exception before this point skips the
            // message.
            new MVDefaultSender(handle.getUserCode(), "存货成本计算",
                    String.format("年月 %s 的存货成本计算完成，请确认！", data.getYm()))
                    .send(handle);
            log.debug("存货成本汇总表计算完成 corpNo{} ym {} ", handle.getCorpNo(), data.getYm());
            return true;
        } catch (Exception e) {
            // Only the exception message is logged, and the false result is the caller's only
            // signal.
            log.error("参数corpNo[{}],ym[{}], 业务执行报错: {}", handle.getCorpNo(), data.getYm(), e.getMessage());
            return false;
        }
    }


    /**
     * Resolves a part's opening price, stock and amount plus its monthly adjustment into one row.
     * Last month's closing record wins unless isFirstYm is set; otherwise the initial-cost record
     * is used; failing both, only a price is set, from the part's inUP, with no opening stock or
     * amount.
     */
    public static DataRow initAmountAndStock(IHandle handle, String partCode, String cwCode, String ym, String lastYm,
                                             boolean isFirstYm, double partInup, String supCode) {
        DataRow dataRow = new DataRow();
        // 获取上月结存单价与库存数量
        EntityOne<StockCostTotalEntity> entityTotal = EntityOne.open(handle, StockCostTotalEntity.class,
                lastYm, partCode, cwCode);
        // 存在上月结存且非第一结转月时，取上月结存
        if (!entityTotal.isEmpty() && !isFirstYm) {
            dataRow.setValue("initOriUP", entityTotal.get().getInup_());
            dataRow.setValue("initStock", entityTotal.get().getStock_());
            dataRow.setValue("initAmount", entityTotal.get().getAmount_());
        } else {
            // 没找到上月料号结存
            EntityOne<StockInitCostEntity> entityInit = EntityOne.open(handle, StockInitCostEntity.class,
                    partCode, cwCode);
            // The initial-cost record is keyed by part and warehouse only, not by month, and it
            // supplies all three values.
            if (entityInit.isPresent()) {
                // 单据初始录入
                dataRow.setValue("initStock", entityInit.get().getStock_());
                dataRow.setValue("initAmount", entityInit.get().getAmount_());
                dataRow.setValue("initOriUP", entityInit.get().getInup_());
            } else {
                // 取料品档案成本单价
                dataRow.setValue("initOriUP", partInup);
                // With a supplier code, the price has the supplier's tax rate removed and is
                // multiplied by the latest rate of its currency, which defaults to 1 without a
                // currency record; e.g. 113 with tax 0.13 and rate 1 gives 100.
                if (!Utils.isEmpty(supCode)) {
                    // 存在供应商时，按供应商税率与币种汇率换算成本单价
                    Optional<SupInfoEntity> entitySup = EntityQuery.findOne(handle, SupInfoEntity.class, supCode);
                    if (entitySup.isPresent()) {
                        double exRate = EntityQuery
                                .findOne(handle, CurrencyHeadEntity.class, entitySup.get().getCurrency_())
                                .map(CurrencyHeadEntity::getNewRate_).orElse(1d);
                        dataRow.setValue("initOriUP", Utils.roundTo(
                                partInup / (1 + entitySup.get().getTaxRate_()) * exRate, -4));
                    }
                }
            }
        }

        // 调价金额
        EntityOne<StockCostAdjustEntity> entityAdjust = EntityOne.open(handle, StockCostAdjustEntity.class, ym, partCode, cwCode);
        // adjustAmount is set only when an adjustment record exists for this month, part and
        // warehouse.
        if (entityAdjust.isPresent()) {
            dataRow.setValue("adjustAmount", entityAdjust.get().getAmount_());
        }
        return dataRow;
    }

    /**
     * Spreads each finished-work line's costs over the receiving detail lines that fulfil it, and
     * returns one row per receiving line with tbNo, it, costAmount, costInup and the three
     * allocated parts. total must be the part-total cursor from calculate, and it is rewound
     * first.
     */
    protected DataSet insertAcc(IHandle handle, DataSet total, String ym, int pointUP) {
        DataSet dataSet = new DataSet();
        total.first();
        while (total.fetch()) {
            String mkNo = total.getString("tb_no_");
            String mkIt = total.getString("it_");
            // 获取维修单分摊
            EntityMany<StockPartDetailEntity> detail = EntityMany.open(handle,
                    StockPartDetailEntity.class, ym, mkNo, mkIt);
            // inAmount sums the in_amount_ of the part detail rows for this month, bill number and
            // item.
            double inAmount = detail.stream().mapToDouble(m -> m.getIn_amount_()).sum();
            // 完工分摊
            double workAmount = total.getDouble("work_amount_");
            // 制费分摊
            double makeAmount = total.getDouble("make_amount_");
            // ds stays empty when no receiving bill numbers are found, which gives a zero quantity
            // and no output rows for the line.
            DataSet ds = new DataSet();
            // 判断是否存在维修单信息 存在维修单信息，则需分摊
            EntityMany<Purb> dsDB = EntityMany.open(handle, Purb.class, where -> {
                where.like("TBNo_", TBType.DB.name());
                where.eq("ODNo_", mkNo);
                where.eq("ODIt_", mkIt);
                where.eq("Final_", true);
            });
            List<String> tbNoList = new ArrayList<>();
            DataSet data = new DataSet();
            // When final DB-matched Purb rows point at this line, receipts are the final Trana2b
            // lines whose PurNo_ is one of those DB numbers; otherwise they are the final
            // AD-matched Tranc2bEntity lines ordered against it.
            if (dsDB.isPresent()) {
                List<String> dbList = dsDB.stream().map(m -> m.getTBNo_()).distinct().collect(Collectors.toList());
                if (!Utils.isEmpty(dbList)) {
                    // 供货寄售单
                    EntityMany<Trana2b> dsAB = EntityMany.open(handle, Trana2b.class, where -> {
                        where.in("PurNo_", dbList);
                        where.eq("Final_", true);
                    });
                    // 过滤掉非对应的采购送货单号
                    data = dsAB.dataSet().disableStorage();
                    // Drops receipt rows whose PurNo_ and PurIt_ pair matches no DB line, so
                    // receipts for other lines of the same DB document are not counted.
                    while (data.fetch()){
                        if(!dsDB.dataSet().locate("TBNo_;It_", data.getString("PurNo_"), data.getString("PurIt_"))){
                            data.delete();
                        }
                    }
                    tbNoList = data.records().stream().map(m -> m.getString("TBNo_")).distinct().collect(Collectors.toList());
                    // Set on the shared result head, so a single line taking this route makes
                    // calculate replace the AB and AD totals for the whole part.
                    dataSet.head().setValue("refresh", true);
                }
            } else {
                EntityMany<Tranc2bEntity> dsAD = EntityMany.open(handle, Tranc2bEntity.class, where -> {
                    where.like("TBNo_", TBType.AD.name());
                    where.eq("OrdNo_", mkNo);
                    where.eq("OrdIt_", mkIt);
                    where.eq("Final_", true);
                });
                data = dsAD.dataSet().disableStorage();
                // 完工入库
                tbNoList = dsAD.stream().map(m -> m.getTBNo_()).distinct().collect(Collectors.toList());
            }

            if (!Utils.isEmpty(tbNoList)) {
                List<String> list = tbNoList;
                EntityMany<StockCostDetailEntity> adDetail = EntityMany.open(handle, StockCostDetailEntity.class,
                        where -> {
                            where.eq("ym_", ym);
                            where.in("tb_no_", list);
                        });
                // 过滤掉非对应的送货单与明细
                ds = adDetail.dataSet().disableStorage();
                // Keeps only cost detail rows whose bill number and item match a receipt row,
                // since the query matched on bill number alone.
                while (ds.fetch()){
                    if(!data.locate("TBNo_;It_", ds.getString("tb_no_"), ds.getInt("it_"))){
                        ds.delete();
                    }
                }
            }
            // 完工数量
            ds.first();
            // Total received quantity over the kept rows, used as the denominator of the ratio
            // split.
            double sumNum = ds.eof() ? 0 : ds.records().stream().mapToDouble(m -> m.getDouble("num_")).sum();
            // 已分摊累计
            double sumAmount = 0;
            double sumWorkAmount = 0;
            double sumMakeAmount = 0;
            ds.first();
            // Every row except the last takes num / sumNum of each cost, and the last takes what
            // remains, so the parts add up to the totals. Example: inAmount 90 over quantities 1,
            // 2 and 3 gives 15, 30 and then the remaining 45.
            while (ds.fetch()) {
                String tbNo = ds.getString("tb_no_");
                int it = ds.getInt("it_");
                double num = ds.getDouble("num_");

                // 如果存在供货寄售金额，则需加入成本金额进行分摊
                double abAmount = 0;
                // Lines on AB bills also carry their own stored cost amount into costAmount, on
                // top of the allocated parts.
                if (tbNo.startsWith(TBType.AB.name())) {
                    abAmount = ds.getDouble("cost_amount_");
                }
                double adAmount = 0;
                double adWorkAmount = 0;
                double adMakeAmount = 0;
                // 按数量比例分摊，最后一笔取余额
                if (ds.recNo() < ds.size()) {
                    // With a zero total quantity, the earlier rows get nothing and the last row
                    // takes the whole amounts.
                    if (sumNum != 0) {
                        adAmount = Utils.roundTo((num / sumNum) * inAmount, -4);
                        adWorkAmount = Utils.roundTo((num / sumNum) * workAmount, -4);
                        adMakeAmount = Utils.roundTo((num / sumNum) * makeAmount, -4);
                    }
                    sumAmount = Utils.roundTo(sumAmount + adAmount, -4);
                    sumWorkAmount = Utils.roundTo(sumWorkAmount + adWorkAmount, -4);
                    sumMakeAmount = Utils.roundTo(sumMakeAmount + adMakeAmount, -4);
                } else {
                    adAmount = Utils.roundTo(inAmount - sumAmount, -4);
                    adWorkAmount = Utils.roundTo(workAmount - sumWorkAmount, -4);
                    adMakeAmount = Utils.roundTo(makeAmount - sumMakeAmount, -4);
                }
                // costAmount is the allocated parts plus any AB amount at pointUP; costInup is
                // costAmount / num, or 0 when num is zero, e.g. 45 over 6 gives 7.5.
                double costAmount = Utils.roundTo(adAmount + adWorkAmount + adMakeAmount + abAmount, pointUP);
                double costInup = num == 0 ? 0 : Utils.roundTo(costAmount / num, pointUP);
                dataSet.append();
                dataSet.setValue("tbNo", tbNo);
                dataSet.setValue("it", it);
                dataSet.setValue("costAmount", costAmount);
                dataSet.setValue("costInup", costInup);
                dataSet.setValue("adAmount", adAmount);
                dataSet.setValue("adWorkAmount", adWorkAmount);
                dataSet.setValue("adMakeAmount", adMakeAmount);
            }
        }
        // Rows from every finished-work line are collected in one set, which calculate searches by
        // tbNo and it.
        return dataSet;
    }

    /**
     * Writes the new cost price back to the source document line identified by tb, tbNo and it,
     * then refreshes that document's header total where one applies; types not listed, such as AB
     * and BG, change nothing.
     */
    private void updateCostUP(IHandle handle, String tb, String tbNo, int it, double costUP, int point) {
        switch (TBType.of(tb)) {

            case AM: // 调价
            case BO: // 发货退回
            case BR: // 自产退回
            case BI: // 转至退货
            case BA: // 费用支出
            case AE: // 杂项收货
            case AO: // 领料出仓
            case AD: { // 完工成本
                // All lines of the bill are loaded so that the header's TOriAmount_ can be
                // re-summed from every line after the one matching line is repriced.
                EntityMany<Tranc2bEntity> entityC2B = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
                if (entityC2B.isPresent()) {
                    entityC2B.updateAll((item) -> {
                        if (it == item.getIt_()) {
                            item.setOriUP_(costUP);
                            item.setOriAmount_(Utils.roundTo(item.getOriUP_() * item.getNum_(), point));
                        }
                    });
                    double oriAmount = entityC2B.stream().mapToDouble(m -> m.getOriAmount_()).sum();
                    // The header total is written by direct SQL on the bill number within the
                    // company.
                    BatchScript bs = new BatchScript(handle);
                    // 更新总计
                    bs.add("update %s set TOriAmount_=%s where CorpNo_='%s' and TBNo_='%s'",
                            "TranC2H", oriAmount, handle.getCorpNo(), tbNo);
                    bs.exec();
                }
                break;
            }

            case BC: { // 销货出仓
                EntityMany<Tranb1bEntity> entityB1B = EntityMany.open(handle, Tranb1bEntity.class, tbNo);
                if (entityB1B.isPresent()) {
                    entityB1B.updateAll((item) -> {
                        if (it == item.getIt_()) {
                            item.setCostUP_(costUP);
                            // Profit on a sale line is its amount minus cost price × quantity;
                            // e.g. 200 - 15 × 10 = 50.
                            item.setProfit_(Utils.roundTo(item.getOriAmount_() - item.getCostUP_() * item.getNum_(), point));
                        }
                    });
                    double profit = entityB1B.stream().mapToDouble(m -> m.getProfit_()).sum();
                    BatchScript bs = new BatchScript(handle);
                    // 更新总计
                    bs.add("update %s set Profit_=%s where CorpNo_='%s' and TBNo_='%s'",
                            "TranB1H", profit, handle.getCorpNo(), tbNo);
                    bs.exec();
                }
                break;
            }

            case AG: // 采购入仓
            case AI: // 采退入仓
            case BE: { // 进货退出
                EntityMany<Tranb2b> entityB2B = EntityMany.open(handle, Tranb2b.class, tbNo);
                if (entityB2B.isPresent()) {
                    entityB2B.updateAll((item) -> {
                        if (it == item.getIt_()) {
                            item.setCostUP_(costUP);
                            // BE lines take amount minus cost; AG and AI lines take cost minus
                            // amount, e.g. cost 12 × 10 against amount 100 gives 20.
                            if (TBType.BE.name().equals(tb)) {
                                item.setProfit_(Utils.roundTo(item.getOriAmount_() - item.getCostUP_() * item.getNum_(), point));
                            } else {
                                item.setProfit_(Utils.roundTo(item.getCostUP_() * item.getNum_() - item.getOriAmount_(), point));
                            }
                        }
                    });
                    double profit = entityB2B.stream().mapToDouble(m -> m.getProfit_()).sum();
                    BatchScript bs = new BatchScript(handle);
                    // 更新总计
                    bs.add("update %s set Profit_=%s where CorpNo_='%s' and TBNo_='%s'",
                            "TranB2H", profit, handle.getCorpNo(), tbNo);
                    bs.exec();
                }
                break;
            }

            case AL: { // 生产转入
                // AL and AH lines are opened as single rows by bill number and item, so no header
                // total is refreshed for them.
                EntityOne<Trand2b> entityD2B = EntityOne.open(handle, Trand2b.class, tbNo, String.valueOf(it));
                if (entityD2B.isPresent()) {
                    entityD2B.update(item -> {
                        item.setOriUP_(costUP);
                        item.setOriAmount_(Utils.roundTo(item.getOriUP_() * item.getNum_(), point));
                    });
                }
                break;
            }

            case AH: { // 半成品入仓
                EntityOne<Tranb3b> entityB3B = EntityOne.open(handle, Tranb3b.class, tbNo, String.valueOf(it));
                if (entityB3B.isPresent()) {
                    entityB3B.update(item -> {
                        item.setOriUP_(costUP);
                        item.setOriAmount_(Utils.roundTo(item.getOriUP_() * item.getNum_(), point));
                    });
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 重算加权成本单价
     *
     * @param handle      句柄
     * @param totalNumWAP 数量
     * @param pointUP     小数点
     * @param initOriUP   初始成本单价
     * @return 加权成本单价
     */
    public static double calWAP(IHandle handle, double totalNumWAP, double totalAmountWAP, int pointUP, double initOriUP,
                                String ym, String initYm, String partCode, String cwCode) {
        // 获取月数量与总金额重新计算加权成本单价
        if (totalNumWAP != 0) {
            // With a non-zero basis quantity, the price is basis amount over quantity at pointUP,
            // e.g. 160 over 16 gives 10.
            return Utils.roundTo(totalAmountWAP / totalNumWAP, pointUP);
        } else {
            // 历史月份获取
            EntityMany<StockCostTotalEntity> entityTotal = EntityMany.open(handle, StockCostTotalEntity.class, where -> {
                // With no basis quantity, earlier totals for the part and warehouse are searched
                // from initYm to ym, or over all months before ym when initYm is empty.
                if (!Utils.isEmpty(initYm)) {
                    where.between("ym_", initYm, ym);
                } else {
                    where.lt("ym_", ym);
                }
                where.eq("part_code_", partCode);
                where.eq("cw_code_", cwCode);
            });
            // 按照年月降序排列
            List<StockCostTotalEntity> totalList = entityTotal.stream().sorted((o1, o2) -> o2.getYm_().compareTo(o1.getYm_())).collect(Collectors.toList());
            // Newest month first, the first non-zero WAP wins; ym_ is compared as text, so month
            // strings must share one fixed-width format.
            for (StockCostTotalEntity item : totalList) {
                if (item.getWAP_() != 0) {
                    return item.getWAP_();
                }
            }
            // Falls back to the opening price when no month in range has a non-zero WAP.
            return initOriUP;
        }
    }

    /**
     * Builds an unsaved accumulation row marked 未结转; calculate collects these rows and inserts
     * them in one call per part.
     */
    private StockAccTotalEntity insertStockAccTotal(int ym, String tbNo, int it, String partCode, double num,
                                                    double adAmount, double adWorkAmount, double adMakeAmount) {
        StockAccTotalEntity item = new StockAccTotalEntity();
        item.setYm_(ym);
        item.setTb_no_(tbNo);
        item.setIt_(it);
        item.setPart_code_(partCode);
        item.setNum_(num);
        item.setAmount_(adAmount);
        item.setWork_amount_(adWorkAmount);
        item.setMake_amount_(adMakeAmount);
        item.setTo_acc_(StockAccTotalEntity.AccNoEnum.未结转);
        return item;
    }

}
