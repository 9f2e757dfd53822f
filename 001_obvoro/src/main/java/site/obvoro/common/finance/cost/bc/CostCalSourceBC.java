/*
 * Records a document's body lines in the cost-calculation centre and computes the outgoing
 * weighted-average cost for them. insertDetail and getDetailData both take the header's CusCode_
 * as the object code and set the unit price to zero for any line whose SpareNum_ is positive.
 * getDetailData reads the Tranb1h header and Tranb1b body entities and also carries the header's
 * SalesCode_. calCostPrice subtracts each line's quantity from the opening stock, moves cost out
 * at the opening average price, stores a ShiftCostEntity with the sales code, and calls the
 * inherited calCost for the part and month.
 */
package site.obvoro.common.finance.cost.bc;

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
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.stock.entity.Tranb1bEntity;
import site.obvoro.common.stock.entity.Tranb1hEntity;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceBC extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // Existing rows for this document number end the call, so the same document is never
        // inserted twice.
        if (entityCost.isPresent()) {
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // The converted price is used only when SpareNum_ is not positive; e.g. OriUP_ 10 at
            // ExRate_ 2 gives 20, but a line with SpareNum_ 1 is stored with 0.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                // Tran 项
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Shift 项
                item.setType_(false);
                item.setObj_code_(dsH.getString("CusCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                //如果是赠品，则单价置为0
                item.setOri_up_(dsB.getDouble("SpareNum_") > 0 ? 0 : oriUP);
                // 系统项
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        // Unlike the AO source, this has no getPrice fallback, so a part whose opening price is 0
        // is issued at 0.
        for (CalCostPriceData list : lists) {
            String tbNo = list.getTbNo();
            int it = list.getIt();
            String partCode = list.getPartCode();
            double num = list.getNum();
            double oriUP = list.getOriup();
            //1、取得此料号的期初金额，期初库存，期初成本均价
            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            // Worked case: lastAmount 100, lastStock 3, lastup 33.33 and num 3 give stock 0, so
            // usedAmount takes the whole 100 and costAmount becomes 0 instead of leaving the
            // remainder of 100 minus 99.99, and costPrice stays at lastup. With num 1, stock is 2,
            // usedAmount 33.33, costAmount 66.67 and costPrice 66.67 ÷ 2 before rounding.
            double lastup = dataRow.getDouble("lastup");
            // 2、取得此料号的现库存 = 期初库存 - 数量
            double stock = Utils.roundTo(lastStock - num, -4);
            // 3、付出金额 分录的数量 * lastup
            double usedAmount = stock == 0 ? lastAmount : Utils.roundTo(num * lastup, pointUP);
            // 4、计算成本 = 期初金额 - 付出金额
            double costAmount = Utils.roundTo(lastAmount - usedAmount, pointUP);
            // 5、成本均价 = 成本 ÷ 数量
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;
            // 6、加权平均计算
            //一次 insert,完成本分录
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo,
                    String.valueOf(it));
            // An existing ShiftCostEntity for this document and line is left unchanged; lastup is
            // never reassigned here, so the lambda can capture it directly.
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
            // calCost runs for the part and the document's year-month on every line, whether or
            // not a row was inserted.
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        // The header's CusCode_, SalesCode_, TB_, TBDate_ and ExRate_ are copied onto every body
        // line.
        EntityOne<Tranb1hEntity> entityH = EntityOne.open(handle, Tranb1hEntity.class, tbNo);
        Tranb1hEntity itemH = entityH.get();
        EntityMany<Tranb1bEntity> entityB = EntityMany.open(handle, Tranb1bEntity.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Tranb1bEntity itemB : entityB) {
            double oriUP = Utils.roundTo(itemB.getOriUP_() * itemH.getExRate_(), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            // Tran 项
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            // Sales 项
            item.setType(false);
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
