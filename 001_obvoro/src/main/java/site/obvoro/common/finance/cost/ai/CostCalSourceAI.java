/*
 * Records each line of a document whose header carries TBNo_, TB_, CusCode_ and ExRate_ into the
 * cost-calculation queue, then turns those lines into shift-cost rows that carry a running
 * weighted-average unit cost. insertDetail writes one CostCalCenterEntity per body row, but only
 * when no rows exist yet for that document number. getDetailData rebuilds the same per-line values
 * from Tranb2h and Tranb2b as CalCostPriceData, and calCostPrice consumes that list. For each
 * line, calCostPrice reads the part's last amount, stock and unit cost through getLastData, adds
 * the line as a stock increase, writes one ShiftCostEntity and calls calCost for the document's
 * year-month. Lines with a positive SpareNum_ get a unit price of zero on both paths.
 */
package site.obvoro.common.finance.cost.ai;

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
public class CostCalSourceAI extends ICostCalSource {
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // A document is queued only once: if any rows already exist for this number, the call
        // returns before dsB is read, so a rerun adds no duplicate lines.
        if (entityCost.isPresent())
            return;

        // Resets dsB's position before the fetch loop walks its body rows.
        dsB.first();
        // pointUP is the precision setting that Utils.roundTo applies to every unit price and
        // amount below.
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // Converts the unit price to local currency with the header's exchange rate, then
            // rounds it; e.g. OriUP_ 2.5 at ExRate_ 7.1 gives 17.75.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Every line of this document is recorded as inbound (Type_ true).
                item.setType_(true);
                item.setObj_code_(dsH.getString("CusCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // A line whose SpareNum_ is above zero stores a unit price of 0 instead of the
                // converted price.
                item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        for (CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            double num = list.getNum();
            double oriUP = list.getOriup();

            // lastAmount, lastStock and lastup are the part's state before this line, and the
            // arithmetic below extends them.
            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");

            // The line is valued at the previous unit cost, not at its own oriUP, which is kept
            // only as Inup_.
            double usedAmount = Utils.roundTo(num * lastup, pointUP);
            double stock = Utils.roundTo(lastStock + num, -4);
            double costAmount = Utils.roundTo(lastAmount + usedAmount, pointUP);
            // Weighted average: lastAmount 100, lastStock 10, lastup 10 and num 5 give usedAmount
            // 50, stock 15, costAmount 150 and costPrice 10. When stock comes to exactly 0, the
            // division is skipped and lastup is kept.
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;

            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo, String.valueOf(it));
            // An existing shift-cost row with this document number and line number is left
            // unchanged, but calCost still runs for the line.
            if (entityShift.isEmpty()) {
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
            // 更新成本
            String ym = list.getTbDate().getYearMonth();
            // The year-month of the document date picks the period that calCost works on.
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Applies the same exchange-rate conversion and SpareNum_ rule as insertDetail and also
     * carries the header's SalesCode_ into every item.
     */
    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        EntityOne<Tranb2h> entityH = EntityOne.open(handle, Tranb2h.class, tbNo);
        Tranb2h itemH = entityH.get();

        EntityMany<Tranb2b> entityB = EntityMany.open(handle, Tranb2b.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Tranb2b itemB : entityB) {
            double oriUP = Utils.roundTo(itemB.getOriUP_() * itemH.getExRate_(), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(true);
            item.setObjCode(itemH.getCusCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(itemB.getNum_());
            item.setOriup(itemB.getSpareNum_() > 0 ? 0 : oriUP);
            item.setSalesCode(itemH.getSalesCode_());
            lists.add(item);
        }
        return lists;
    }
}
