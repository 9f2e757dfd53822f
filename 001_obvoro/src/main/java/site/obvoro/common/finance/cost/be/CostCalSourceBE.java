/*
 * Turns a sales-style document, whose header carries CusCode_, ExRate_ and SalesCode_, into
 * cost-calculation records. insertDetail copies each body line once into CostCalCenterEntity rows,
 * with To_cost_ false. getDetailData rebuilds the same lines from Tranb2h/Tranb2b as
 * CalCostPriceData, using the same price rule. calCostPrice takes such a list, values each line at
 * the part's last unit price, writes one ShiftCostEntity row per document line, and then calls
 * calCost for the document's month and part.
 */
package site.obvoro.common.finance.cost.be;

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
import site.obvoro.common.core.entity.Tranb2b;
import site.obvoro.common.core.entity.Tranb2h;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceBE extends ICostCalSource {
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, new String[]{tbNo});
        // Any existing cost-centre row for this document number stops the whole insert, so a
        // repeated call adds no duplicate lines.
        if(entityCost.isPresent()) {
            return;
        }

        // Rewinding first lets the fetch loop walk every body line from the start, whatever row
        // the caller left current.
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while(dsB.fetch()) {
            // The line price is converted by the header exchange rate and rounded to the
            // configured price precision, e.g. 2.5 × 6.8 = 17.0.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(false);
                item.setObj_code_(dsH.getString("CusCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // A line with a positive SpareNum_ is stored at unit price 0; any other line keeps
                // the converted price.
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

            // The last amount, stock and unit price are read from the row that getLastData returns
            // for this part.
            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");

            // Worked case: lastStock 10, num 4, lastAmount 100, lastup 10 gives stock 6,
            // usedAmount 40, costAmount 60 and costPrice 10.
            double stock = Utils.roundTo(lastStock - num, -4);
            // When the line uses the whole stock, the entire remaining amount goes out, so no
            // rounding remainder is left; e.g. num 10 of 10 moves all 100.
            double usedAmount = (stock == 0)?lastAmount:Utils.roundTo(num * lastup, pointUP);
            double costAmount = Utils.roundTo(lastAmount - usedAmount, pointUP);
            // With zero stock left there is nothing to divide by, so the last unit price is
            // carried forward as the cost price.
            double costPrice = (stock!=0)?Utils.roundTo(costAmount / stock, pointUP):lastup;

            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, new String[]{tbNo, String.valueOf(it)});
            // An existing shift-cost row for this document line is left unchanged, but calCost
            // below still runs for it.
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
                    item.setLastup_(lastup);
                    item.setAmount_(usedAmount);
                    item.setCost_amount_(costAmount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(stock);
                    item.setSales_code_(list.getSalesCode());
                });
            }

            // The document date's year-month selects the period that calCost recalculates for this
            // part.
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        EntityOne<Tranb2h> entityH = EntityOne.open(handle, Tranb2h.class, new String[]{tbNo});
        Tranb2h itemH = entityH.get();

        EntityMany<Tranb2b> entityB = EntityMany.open(handle, Tranb2b.class, new String[]{tbNo});
        List<CalCostPriceData> lists = new ArrayList<>();
        for(Tranb2b itemB : entityB) {
            // Same conversion and SpareNum_ rule as insertDetail, so both paths give a line the
            // same unit price.
            double oriUP = Utils.roundTo(itemB.getOriUP_() * itemH.getExRate_(), pointUP);

            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(false);
            item.setObjCode(itemH.getCusCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(itemB.getNum_());
            item.setOriup(itemB.getSpareNum_() >0?0:oriUP);
            item.setSalesCode(itemH.getSalesCode_());
            lists.add(item);
        }
        return lists;
    }
}
