/*
 * Builds cost-calculation records from a purchase-style document whose header carries SupCode_,
 * TaxRate_ and ExRate_. insertDetail stores each body line once as a CostCalCenterEntity row.
 * getDetailData rebuilds those lines from Trana2h/Trana2b as CalCostPriceData. calCostPrice values
 * each line by dividing its net price by the month's part cost ratio rather than using the last
 * unit price. It writes a ShiftCostEntity row per line and then calls calCost for that month and
 * part.
 */
package site.obvoro.common.finance.cost.bg;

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
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceBG extends ICostCalSource {
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, new String[]{tbNo});
        // Any existing cost-centre row for the document blocks the insert, so a second call adds
        // nothing.
        if(entityCost.isPresent()) {
            return;
        }

        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while(dsB.fetch()) {
            // Tax is taken out before currency conversion: OriUP_ 113 at TaxRate_ 0.13 and ExRate_
            // 1 gives 100.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") / (1 + dsH.getDouble("TaxRate_")) * dsH.getDouble("ExRate_"), pointUP);

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(false);
                item.setObj_code_(dsH.getString("SupCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // A line with a positive SpareNum_ is recorded at unit price 0.
                item.setOri_up_(dsB.getDouble("SpareNum_") > 0?0:oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        for(CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            double num = list.getNum();
            double oriUP = list.getOriup();

            String ym = list.getTbDate().getYearMonth();
            // The ratio is looked up per line from the document month, so lines of one call share
            // it only because they share a date.
            double partCostRatio = getPartCostRatio(handle, ym);

            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");

            // The line cost comes from the net price and the month's ratio, e.g. 100 / 0.8 = 125,
            // not from the part's previous unit price.
            double costUP = Utils.roundTo(oriUP / partCostRatio, pointUP);
            double stock = Utils.roundTo(lastStock - num, -4);
            // Worked case: lastStock 10, lastAmount 1000, num 4, costUP 125 gives stock 6,
            // usedAmount 500, costAmount 500 and costPrice 83.33 at two decimals.
            double usedAmount = (stock == 0)?lastAmount:Utils.roundTo(num * costUP, pointUP);
            double costAmount = Utils.roundTo(lastAmount - usedAmount, pointUP);
            // When stock reaches zero, all of lastAmount is used up and the previous lastup is
            // kept as the cost price.
            double costPrice = (stock!=0)?Utils.roundTo(costAmount / stock, pointUP):lastup;

            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, new String[]{tbNo, String.valueOf(it)});
            // The shift-cost row is keyed by document number and line number, and an existing row
            // is kept as it is.
            if(entityShift.isEmpty()) {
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
                    // The LastUP_ column here receives costUP, the ratio-derived price, rather
                    // than lastup.
                    item.setLastup_(costUP);
                    item.setAmount_(usedAmount);
                    item.setCost_amount_(costAmount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(stock);
                });
            }

            calCost(handle, ym, partCode);
        }
    }

    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        EntityOne<Trana2h> entityH = EntityOne.open(handle, Trana2h.class, new String[]{tbNo});
        Trana2h itemH = entityH.get();

        EntityMany<Trana2b> entityB = EntityMany.open(handle, Trana2b.class, new String[]{tbNo});
        List<CalCostPriceData> lists = new ArrayList<>();
        for(Trana2b itemB : entityB) {
            // The price is made net of tax and converted with the same formula as insertDetail, so
            // queued and recalculated lines agree.
            double oriUP = Utils.roundTo(itemB.getOriUP_() / (1 + itemH.getTaxRate_()) * itemH.getExRate_(), pointUP);

            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(false);
            item.setObjCode(itemH.getSupCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(itemB.getNum_());
            // The zero-price rule for a positive SpareNum_ matches insertDetail; no sales code is
            // set on these items.
            item.setOriup(itemB.getSpareNum_() >0?0:oriUP);
            lists.add(item);
        }
        return lists;
    }
}
