/*
 * Queues and costs the lines of a document whose body lines each carry a Type_ flag: true takes
 * the header's WHCode1_ as the warehouse and false takes WHCode0_. insertDetail writes
 * CostCalCenterEntity rows, once per document number. getDetailData builds matching
 * CalCostPriceData from Trand2h and Trand2b. calCostPrice applies each line, signed by its type,
 * to the part's last amount and stock. It seeds the unit cost from getPrice for an inbound line on
 * a part with no history, writes a ShiftCostEntity and calls calCost. Unit prices here are rounded
 * but never converted by an exchange rate.
 */
package site.obvoro.common.finance.cost.al;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.core.entity.Trand2b;
import site.obvoro.common.core.entity.Trand2h;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceAL extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        if (entityCost.isPresent())
            return;

        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // No exchange rate is applied here; OriUP_ is only rounded to pointUP.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_"), pointUP);
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Type_ is copied from the body line, and it also decides which header warehouse
                // is recorded below.
                item.setType_(dsB.getBoolean("Type_"));
                item.setObj_code_(dsH.getString("DeptCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                if (dsB.getBoolean("Type_")) { // 入库
                    item.setCw_code_(dsH.getString("WHCode1_"));
                } else { // 出库
                    item.setCw_code_(dsH.getString("WHCode0_"));
                }
                item.setNum_(dsB.getDouble("Num_"));
                item.setOri_up_(oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        // Part and supplier lookups are batched once for the whole list and passed to getPrice,
        // rather than opened for each line.
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
        for (CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            boolean type = list.isType();
            double num = list.getNum();
            double oriUP = list.getOriup();

            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");
            // An inbound line for a part with neither a previous unit cost nor stock would be
            // valued at 0, so lastup comes from getPrice instead.
            if (type && (lastup == 0 && lastStock == 0)) {
                lastup = getPrice(handle, partCode, partBatch, supBatch, pointUP);
            }
            // Outbound lines subtract: lastAmount 100, lastStock 10, lastup 10 and an outbound num
            // 4 give costNum -4, usedAmount -40, stock 6, costAmount 60 and costPrice 10.
            double costNum = type ? num : num * -1;
            double usedAmount = Utils.roundTo(costNum * lastup, pointUP);
            double stock = Utils.roundTo(lastStock + costNum, -4);
            double costAmount = Utils.roundTo(lastAmount + usedAmount, pointUP);
            // When stock lands on exactly 0, the price stays at lastup instead of dividing by
            // zero.
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;
            // lastup is reassigned above, so the insert lambda needs this effectively final copy.
            double lastup1 = lastup;

            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo, String.valueOf(it));
            // An existing row for this document and line is not rewritten, but calCost still runs.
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
                    item.setLastup_(lastup1);
                    // Amount_ undoes the sign that costNum added, so it holds num × lastup in both
                    // directions, just as Num_ holds the unsigned quantity.
                    item.setAmount_(type ? usedAmount : usedAmount * -1);
                    item.setCost_amount_(costAmount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(stock);
                });
            }
            // 更新成本
            String ym = list.getTbDate().getYearMonth();
            // After each line, the part is recalculated for the document date's year-month.
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Builds the same per-line values as insertDetail (type, warehouse by direction and rounded
     * price), so calCostPrice receives matching data.
     */
    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        EntityOne<Trand2h> entityH = EntityOne.open(handle, Trand2h.class, tbNo);
        Trand2h itemH = entityH.get();

        EntityMany<Trand2b> entityB = EntityMany.open(handle, Trand2b.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Trand2b itemB : entityB) {
            double oriUP = Utils.roundTo(itemB.getOriUP_(), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(itemB.getType_());
            item.setObjCode(itemH.getDeptCode_());
            item.setPartCode(itemB.getPartCode_());
            if (itemB.getType_()) {
                // 入库
                item.setCwCode(itemH.getWHCode1_());
            } else {
                // 出库
                item.setCwCode(itemH.getWHCode0_());
            }
            item.setNum(itemB.getNum_());
            item.setOriup(oriUP);
            lists.add(item);
        }
        return lists;
    }
}
