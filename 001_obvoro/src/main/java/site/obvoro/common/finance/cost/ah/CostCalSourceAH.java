/*
 * Turns each line of a document into two cost movements of the same part, quantity and price. One
 * is an incoming movement (type true) against the target warehouse and the other an outgoing
 * movement (type false) against the source warehouse. insertDetail stores these as
 * CostCalCenterEntity rows once per document, and getDetailData rebuilds them as CalCostPriceData
 * from the stored Tranb3h/Tranb3b entities. calCostPrice then values each movement from the
 * inherited getLastData figures, signing the quantity by direction. It falls back to the inherited
 * getPrice for incoming stock that has no history, stores one ShiftCostEntity per line and
 * direction, and calls calCost for the document month and part.
 */
package site.obvoro.common.finance.cost.ah;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.core.entity.Tranb3b;
import site.obvoro.common.core.entity.Tranb3h;
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

/**
 * 调拨单成本计算
 */
@Component
public class CostCalSourceAH extends ICostCalSource {

    /**
     * Returns at once when cost-center rows already exist for the document; otherwise each body
     * line becomes two rows that differ only in type_ and warehouse code.
     */
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class,
                tbNo);
        if (entityCost.isPresent()) {
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // OriUP_ is only rounded here, with no exchange-rate conversion, and obj_code_ stays
            // empty for both rows.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_"), pointUP);

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(true);
                item.setObj_code_("");
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("TarCWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                item.setOri_up_(oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(false);
                item.setObj_code_("");
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("SrcCWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                item.setOri_up_(oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        // The part and supplier caches are opened once for the whole list and shared by every
        // getPrice call inside the loop.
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

            // An incoming item whose part has neither a last price nor stock takes its price from
            // getPrice instead of the 0 from getLastData; outgoing items keep lastup as returned.
            if (type && lastup== 0 && lastStock == 0) {
                lastup = getPrice(handle, partCode, partBatch, supBatch, pointUP);
            }
            // Outgoing items reduce stock and amount. With lastAmount 150, lastStock 15, lastup 10
            // and num 5, type false gives costNum -5, usedAmount -50, stock 10, costAmount 100 and
            // costPrice 10, while type true gives stock 20, costAmount 200 and costPrice 10.
            double costNum = type ? num : num * -1;
            double usedAmount = Utils.roundTo(costNum * lastup, pointUP);
            double stock = Utils.roundTo(lastStock + costNum, -4);
            double costAmount = Utils.roundTo(lastAmount + usedAmount, pointUP);
            // A stock of 0 after the movement would divide by zero, so the last price is kept.
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;
            // lastup may be reassigned above, so the lambda below captures this unchanged copy, as
            // Java requires for captured locals.
            double lastup1 = lastup;
            // The lookup key includes type_, so the incoming and outgoing items of one line each
            // get their own row; an existing row is not overwritten.
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class,
                    (Consumer<SqlWhere>) where -> where.eq("tb_no_", tbNo).eq("it_", it)
                            .eq("type_", list.isType()));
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
                    // The sign applied for the outgoing direction is undone here: the -50 of the
                    // outgoing example is stored as 50, while cost_amount_ and cost_stock_ keep
                    // the signed running totals.
                    item.setAmount_(type ? usedAmount : usedAmount * -1);
                    item.setCost_amount_(costAmount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(stock);
                });
            }
            // calCost runs for every item, inserted or not, limited to the document month and the
            // item's part.
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Emits two items per body line: the incoming item for the target warehouse comes right before
     * the outgoing item for the source warehouse, so calCostPrice handles them in that order. No
     * sales code is set on either item.
     */
    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        EntityOne<Tranb3h> entityH = EntityOne.open(handle, Tranb3h.class, tbNo);
        Tranb3h itemH = entityH.get();
        EntityMany<Tranb3b> entityB = EntityMany.open(handle, Tranb3b.class, tbNo);

        List<CalCostPriceData> lists = new ArrayList<>();
        for (Tranb3b itemB : entityB) {
            double oriUP = Utils.roundTo(itemB.getOriUP_(), pointUP);
            double num = itemB.getNum_();

            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(true);
            item.setObjCode("");
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getTarCWCode_());
            item.setNum(num);
            item.setOriup(oriUP);
            lists.add(item);

            CalCostPriceData item1 = new CalCostPriceData();
            item1.setTb(itemH.getTB_());
            item1.setTbDate(itemH.getTBDate_());
            item1.setTbNo(tbNo);
            item1.setIt(itemB.getIt_());
            item1.setType(false);
            item1.setObjCode("");
            item1.setPartCode(itemB.getPartCode_());
            item1.setCwCode(itemB.getSrcCWCode_());
            item1.setNum(num);
            item1.setOriup(oriUP);
            lists.add(item1);
        }
        return lists;
    }
}
