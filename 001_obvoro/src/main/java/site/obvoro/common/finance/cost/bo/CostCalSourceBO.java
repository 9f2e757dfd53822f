/*
 * Turns the lines of a document read from Tranc2hEntity and Tranc2bEntity into cost records.
 * insertDetail copies each body row of a header and body DataSet into CostCalCenterEntity, at most
 * once per document number. getDetailData rebuilds the same line values from the stored entities
 * as CalCostPriceData. calCostPrice consumes that list: it derives remaining stock, consumed
 * amount and unit cost from the inherited getLastData row, stores a ShiftCostEntity per line and
 * then calls the inherited calCost.
 */
package site.obvoro.common.finance.cost.bo;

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
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

/**
 * 业务成本计算，其它出库独立成本单
 */
@Component
public class CostCalSourceBO extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // Any existing row for this document ends the method, so a repeated call inserts nothing
        // and leaves earlier rows untouched.
        if (entityCost.isPresent())
            return;
        // Moves the body dataset back to its start before the fetch loop walks its rows.
        dsB.first();
        // 判断应该取几位小数
        final int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // Price converted by the header exchange rate and rounded to the company precision;
            // e.g. OriUP_ 2.5 with ExRate_ 4 stores 10.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Every row starts with Type_ and To_cost_ false, and Obj_code_ comes from the
                // header department rather than a body field.
                item.setType_(false);
                item.setObj_code_(dsH.getString("DeptCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                item.setOri_up_(oriUP);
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
            // The returned row must carry lastAmount, lastStock and lastup, which are read by name
            // below.
            DataRow dataRow = getLastData(handle, partCode, pointUP);
            double lastAmount = dataRow.getDouble("lastAmount");
            double lastStock = dataRow.getDouble("lastStock");
            double lastup = dataRow.getDouble("lastup");
            // Rounded before the exact zero tests below so floating residue cannot hide a full
            // clear. Example: lastStock 10, num 4, lastAmount 100, lastup 10 gives stock 6,
            // usedAmount 40, costAmount 60, costPrice 10.
            double stock = Utils.roundTo(lastStock - num, -4);
            // When the line takes all stock, the whole lastAmount is used, so costAmount ends at 0
            // with no rounding remainder, and costPrice then keeps lastup rather than dividing by
            // zero.
            double usedAmount = (stock == 0) ? lastAmount : Utils.roundTo(num * lastup, pointUP);
            double costAmount = Utils.roundTo(lastAmount - usedAmount, pointUP);
            double costPrice = (stock != 0) ? Utils.roundTo(costAmount / stock, pointUP) : lastup;

            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo, String.valueOf(it));
            // Keyed by document and line number; only a missing row is written, so reprocessing a
            // line keeps its first computed values.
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
                });
            }
            String ym = list.getTbDate().getYearMonth();
            // Runs for every line, whether or not a ShiftCostEntity row was just written.
            this.calCost(handle, ym, partCode);
        }

    }

    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        // 取原始单据
        EntityOne<Tranc2hEntity> entityH = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        // Header fields such as date, department and exchange rate are copied onto each line
        // below.
        Tranc2hEntity itemH = entityH.get();

        EntityMany<Tranc2bEntity> entityB = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Tranc2bEntity itemB : entityB) {
            // Same conversion as insertDetail, but rounded with the pointUP argument instead of
            // the precision from CostCalMethod.
            double oriUP = Utils.roundTo(itemB.getOriUP_() * itemH.getExRate_(), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            item.setType(false);
            item.setObjCode(itemH.getDeptCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(itemB.getNum_());
            item.setOriup(oriUP);
            lists.add(item);
        }
        return lists;
    }
}
