/*
 * Records the lines of a document as cost-calculation source rows, then prices those lines against
 * the running cost figures of each part. insertDetail writes one CostCalCenterEntity row per body
 * line, and does so only once per document number. getDetailData rebuilds the same lines from the
 * stored Tranb2h/Tranb2b entities as CalCostPriceData. calCostPrice takes such a list and, per
 * item, values it with the inherited getLastData figures, stores a ShiftCostEntity row and
 * triggers the inherited calCost for the document month. Unit prices are converted with the header
 * ExRate_ and rounded with the precision from CostCalMethod.getPoint or the pointUP argument.
 */
package site.obvoro.common.finance.cost.ag;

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
public class CostCalSourceAG extends ICostCalSource {

    /**
     * If any cost-center row already exists for the document number, the method returns at once,
     * so a second call for the same document adds no duplicates. Otherwise each body row yields
     * one row with type_ true, to_cost_ false and the current time.
     */
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        if (entityCost.isPresent()) {
            return;
        }
        // Rewinds dsB so the fetch loop reads the body from its first row.
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // Converts the line price with the header exchange rate before rounding, e.g. OriUP_
            // 2.5 at ExRate_ 7 gives 17.5.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(true);
                item.setObj_code_(dsH.getString("CusCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // Lines with a positive SpareNum_ are stored at unit price 0 instead of the
                // converted price.
                item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    /**
     * Each item's quantity is valued at the part's last price and added to its last amount and
     * stock; the new cost price is the new amount over the new stock. E.g. lastAmount 100,
     * lastStock 10, lastup 10 and num 5 give usedAmount 50, stock 15, costAmount 150 and costPrice
     * 10.
     */
    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        for (CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            double num = list.getNum();
            double oriUP = list.getOriup();

            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");

            double usedAmount = Utils.roundTo(num * lastup, pointUP);
            double stock = Utils.roundTo(lastStock + num, -4);
            double costAmount = Utils.roundTo(lastAmount + usedAmount, pointUP);
            // A resulting stock of 0 would divide by zero, so the previous price is kept instead.
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class,
                    tbNo, String.valueOf(it));
            // A shift-cost row already stored for this document and line is left as it is, so
            // re-running a list keeps the earlier figures; calCost below still runs for every
            // item.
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
            // Recalculation is scoped to the month of the document date and to this item's part.
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Yields one item per body line, with the same price conversion and SpareNum_ rule as
     * insertDetail, plus the header sales code that calCostPrice stores.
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
