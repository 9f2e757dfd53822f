/*
 * Cost source for documents where every body line is inbound and the supplier is the counterparty.
 * insertDetail stages a document's header and body datasets as CostCalCenterEntity rows, priced
 * net of tax in local currency. getDetailData rebuilds the same per-line values from the Trana2h
 * header and Trana2b line entities as CalCostPriceData items. calCostPrice runs those items
 * through a moving-average cost. For each item it writes a ShiftCostEntity row, upserts the part's
 * CostTotalEntity row, and then calls calCost for the item's year-month.
 */
package site.obvoro.common.finance.cost.ab;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.core.entity.Trana2b;
import site.obvoro.common.core.entity.Trana2h;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.CostTotalEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceAB extends ICostCalSource {

    /**
     * Writes one CostCalCenterEntity row per body line. Each row has type_ true and to_cost_
     * false, and is stamped with the current time.
     */
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        // 单据表头相关信息
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // 如果已经有数据则返回
        if (entityCost.isPresent()) {
            // Any existing row for this document number ends the call, so staging the same
            // document again inserts nothing.
            return;
        }
        dsB.first();
        // Price rounding setting read once from the corp cost options and applied to every line.
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            //原始单价
            double oriUP = Utils.roundTo((dsB.getDouble("OriUP_") / (1 + dsH.getDouble("TaxRate_")) * dsH.getDouble("ExRate_")), pointUP);
            // The unit price above is stripped of tax and converted by the header exchange rate.
            // For example, OriUP_ 113, TaxRate_ 0.13 and ExRate_ 1 give 113 / 1.13 * 1 = 100
            // before rounding.
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(true);
                item.setObj_code_(dsH.getString("SupCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // Lines with a positive SpareNum_ are staged with a zero unit price.
                item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    /**
     * Items are handled in list order. For each one, the part's last cost state is read through
     * getLastData, new state is written, and calCost is called for the item's year-month.
     */
    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        for (CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            double num = list.getNum();
            double oriUP = list.getOriup();
            String ym = list.getTbDate().getYearMonth();
            // This ratio for the item's year-month divides the item price to give the cost unit
            // price.
            double partCostRatio = getPartCostRatio(handle, ym);
            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            // Worked example: lastStock 10, lastAmount 100, num 5, oriUP 12 and ratio 1 give
            // costup 12, amount 60, cost_stock 15, cost_amount 160 and costPrice about 10.67. When
            // cost_stock comes to 0, lastup is kept instead of dividing.
            double lastup = dataRow.getDouble("lastup");
            //成本单价
            double costup = Utils.roundTo((oriUP / partCostRatio), pointUP);
            // 单据金额
            double amount = Utils.roundTo(num * costup, pointUP);
            //累积库存
            double cost_stock = Utils.roundTo(lastStock + num, -4);
            //累积成本金额
            double cost_amount = Utils.roundTo(lastAmount + amount, pointUP);
            // 累积成本单价
            double costPrice = cost_stock != 0 ? Utils.roundTo(cost_amount / cost_stock, pointUP) : lastup;
            // 调整单信息写入单身信息中
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo,
                    String.valueOf(it));
            // The ledger row keyed by tbNo and line number is written only once, so an existing
            // row keeps its values. The part total below is still overwritten.
            if (entityShift.isEmpty()) {
                // inup_ keeps the item price, lastup_ the unit cost after the ratio, and costup_
                // the new running average.
                entityShift.orElseInsert(item -> {
                    item.setTb_(list.getTb());
                    item.setTb_date_(list.getTbDate());
                    item.setTb_no_(tbNo);
                    item.setIt_(it);
                    item.setType_(list.isType());
                    item.setObj_code_(list.getObjCode());
                    item.setPart_code_(partCode);
                    item.setCw_code_(list.getCwCode());
                    item.setNum_(num);
                    item.setInup_(oriUP);
                    item.setLastup_(costup);
                    item.setAmount_(amount);
                    item.setCost_amount_(cost_amount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(cost_stock);
                });
            }
            // 调整累积库存以及累积成本金额返写汇总表
            EntityOne<CostTotalEntity> costTotal = EntityOne.open(handle, CostTotalEntity.class, partCode);
            // One CostTotalEntity row per part holds the latest running amount, stock and average.
            // It is created on first use and overwritten on later items.
            if (costTotal.isEmpty()) {
                costTotal.orElseInsert(item -> {
                    item.setPart_code_(partCode);
                    item.setCost_amount_(cost_amount);
                    item.setCost_stock_(cost_stock);
                    item.setCostup_(costPrice);
                });
            } else {
                costTotal.update(item -> {
                    item.setCost_amount_(cost_amount);
                    item.setCost_stock_(cost_stock);
                    item.setCostup_(costPrice);
                });
            }
            // 累积入库信息，调整结转之后的累积库存已经累积成本金额
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Builds the same per-line values that insertDetail stages, but from the saved Trana2h header
     * and Trana2b lines, with one item per line in entity order.
     */
    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        //不含税及其它费用单价（原币，按原币的汇率）/(1+税率)*汇率 = 不含税进价
        double oriUP;
        EntityOne<Trana2h> entityH = EntityOne.open(handle, Trana2h.class, tbNo);
        Trana2h itemH = entityH.get();
        // 单据表身相关信息
        EntityMany<Trana2b> entityB = EntityMany.open(handle, Trana2b.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Trana2b itemB : entityB) {
            // Same net-of-tax formula as insertDetail, so both paths give the same oriUP for a
            // line.
            oriUP = Utils.roundTo((itemB.getOriUP_() / (1 + itemH.getTaxRate_()) * itemH.getExRate_()), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(true);
            item.setObjCode(itemH.getSupCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(itemB.getNum_());
            // A positive SpareNum_ again forces a zero price, and every item is marked inbound.
            item.setOriup(itemB.getSpareNum_() > 0 ? 0 : oriUP);
            lists.add(item);
        }
        return lists;
    }

}
