/*
 * Records a document's body lines in the cost-calculation centre and turns those lines into
 * weighted-average cost rows for incoming stock. insertDetail writes one CostCalCenterEntity per
 * body row of the given header and body datasets, with Type_ true. getDetailData rebuilds the same
 * line data as CalCostPriceData from the Tranc2h header and Tranc2b body entities. calCostPrice
 * takes such a list and, for each line, derives the incoming amount, running stock and average
 * unit cost, stores a ShiftCostEntity, then calls the inherited calCost for that part and month.
 * Both paths convert unit prices with the header's ExRate_.
 */
package site.obvoro.common.finance.cost.ao;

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
import site.obvoro.common.trade.queue.data.CalCostPriceData;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.stock.entity.Tranc2bEntity;
import site.obvoro.common.stock.entity.Tranc2hEntity;
import site.obvoro.common.trade.entity.CostCalCenterEntity;
import site.obvoro.common.trade.entity.ShiftCostEntity;

@Component
public class CostCalSourceAO extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // Any existing row for this document number ends the call, so running it again for the
        // same document inserts nothing and leaves the earlier rows as they are.
        if (entityCost.isPresent()) {
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // Unit price times the header exchange rate, rounded with the precision from
            // CostCalMethod; e.g. OriUP_ 10 at ExRate_ 2 gives 20.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                // Tran 项
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Sales 项
                item.setType_(true);
                item.setObj_code_(dsH.getString("DeptCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                item.setOri_up_(oriUP);
                // 系统项
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        // Both caches are built once for the whole list and passed to getPrice, so the fallback
        // price lookups for many lines share them.
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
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
            double lastup = dataRow.getDouble("lastup");
            //期初成本均价为0、且期初库存为0，则需要使用默供货单价成本计算
            if (lastup == 0 && lastStock == 0) {
                lastup = getPrice(handle, partCode, partBatch, supBatch, pointUP);
            }
            // 2、付出金额 分录的数量 * lastup
            double usedAmount = Utils.roundTo(num * lastup, pointUP);
            // 3、取得此料号的现库存 = 期初库存 + 数量
            double stock = Utils.roundTo(lastStock + num, -4);
            // 4、计算成本 = 期初金额 + 付出金额
            double costAmount = Utils.roundTo(lastAmount + usedAmount, pointUP);
            // 5、成本均价 = 成本 ÷ 数量
            double costPrice = stock != 0 ? Utils.roundTo(costAmount / stock, pointUP) : lastup;
            // 6、加权平均计算
            //一次 insert,完成本分录
            double lastup1 = lastup;
            // The lambda reads lastup1 because lastup may be reassigned above and so is not
            // effectively final; the entry is keyed by document number and line number as text.
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo,
                    String.valueOf(it));
            // A ShiftCostEntity already present for this line is kept unchanged, but calCost below
            // still runs for its part.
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
                    item.setAmount_(usedAmount);
                    item.setCost_amount_(costAmount);
                    item.setCostup_(costPrice);
                    item.setCost_stock_(stock);
                });
            }
            // The document date's year-month goes to calCost together with the part code, after
            // this line's row has been inserted.
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        // The header is read once, and its TB_, TBDate_, DeptCode_ and ExRate_ are copied onto
        // every body line.
        EntityOne<Tranc2hEntity> entityH = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        Tranc2hEntity itemH = entityH.get();
        EntityMany<Tranc2bEntity> entityB = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        for (Tranc2bEntity itemB : entityB ) {
            // This is the same conversion as insertDetail, but it is rounded with the pointUP
            // argument instead of reading CostCalMethod again.
            double oriUP = Utils.roundTo(itemB.getOriUP_() * itemH.getExRate_(), pointUP);
            CalCostPriceData item = new CalCostPriceData();
            // Tran 项
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            // Sales 项
            item.setType(true);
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
