/*
 * Cost source for documents whose lines can move stock either way: a positive quantity is inbound
 * and any other is outbound. insertDetail stages lines as CostCalCenterEntity rows, turning the
 * sign into type_ and storing an unsigned quantity. getDetailData builds matching CalCostPriceData
 * items from the Tranc2h header and Tranc2b lines. calCostPrice values each item at the part's
 * running cost and writes a ShiftCostEntity row. It then calls calCost for the item's year-month.
 */
package site.obvoro.common.finance.cost.ae;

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
public class CostCalSourceAE extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        // 单据表头相关信息
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // 如果已经有数据则返回
        if (entityCost.isPresent()) {
            // Documents already staged are skipped.
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            //原始单价
            double oriUP = Utils.roundTo((dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_")), pointUP);
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // type_ is true only for a positive quantity, so a zero quantity counts as
                // outbound.
                item.setType_(dsB.getDouble("Num_") > 0);
                item.setObj_code_(dsH.getString("DeptCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                // The quantity is stored unsigned, so -3 becomes 3 and the direction lives only in
                // type_.
                item.setNum_(dsB.getDouble("Num_") > 0 ? dsB.getDouble("Num_") : dsB.getDouble("Num_") * -1);
                item.setOri_up_(oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }

    @Override
    public void calCostPrice(IHandle handle, List<CalCostPriceData> lists, int pointUP) {
        // Part and supplier caches are opened once and shared by every getPrice lookup in the
        // loop.
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle,SupInfoEntity.class);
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
            // 如果入库是第一次入库，则取基础资料中的采购参考单价
            if (type && lastup == 0 && lastStock == 0) {
                // For an inbound item with no cost state yet, the price comes from base data. In
                // every other case lastup stays the running cost, so both inbound and outbound
                // lines are valued at it rather than at oriUP.
                lastup = getPrice(handle, partCode, partBatch, supBatch, pointUP);
            }
            // costNum restores the sign. Example: lastStock 10, lastAmount 100, lastup 10 and an
            // outbound num 4 give costNum -4, amount -40, cost_stock 6, cost_amount 60 and costup
            // 10. A zero cost_stock keeps lastup.
            double costNum = type ? num : num * -1;
            // 单据金额
            double amount = Utils.roundTo(costNum * lastup, pointUP);
            // 累积库存
            double cost_stock = Utils.roundTo(lastStock + costNum, -4);
            // 累计成本金额(入库是调整累积成本金额+，出库则-）
            double cost_amount = Utils.roundTo(lastAmount + amount, pointUP);
            // 成本单价
            double costup = cost_stock != 0 ? Utils.roundTo(cost_amount / cost_stock, pointUP) : lastup;
            // 调整单信息写入单身信息中
            double lastup1 = lastup;
            // lastup1 is an effectively final copy the lambda can capture, because lastup may be
            // reassigned. As before, the ledger row is written only once per document line.
            EntityOne<ShiftCostEntity> entityShift = EntityOne.open(handle, ShiftCostEntity.class, tbNo,
                    String.valueOf(it));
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
                    // amount_ is stored positive for outbound lines, while cost_amount_ and
                    // cost_stock_ hold the signed running results.
                    item.setAmount_(type ? amount : amount * -1);
                    item.setCost_amount_(cost_amount);
                    item.setCostup_(costup);
                    item.setCost_stock_(cost_stock);
                });
            }
            // 累积入库信息，调整结转之后的累积库存已经累积成本金额
            String ym = list.getTbDate().getYearMonth();
            calCost(handle, ym, partCode);
        }
    }

    /**
     * Reads the Tranc2h header and Tranc2b lines and repeats insertDetail's price and sign
     * handling.
     */
    @Override
    public List<CalCostPriceData> getDetailData(IHandle handle, String tbNo, int pointUP) {
        //原币单价 * 汇率 = 总部本币
        double oriUP;
        EntityOne<Tranc2hEntity> entityH = EntityOne.open(handle, Tranc2hEntity.class, tbNo);
        Tranc2hEntity itemH = entityH.get();
        // 单据表身相关信息
        EntityMany<Tranc2bEntity> entityB = EntityMany.open(handle, Tranc2bEntity.class, tbNo);
        List<CalCostPriceData> lists = new ArrayList<>();
        double num;
        for (Tranc2bEntity itemB : entityB) {
            oriUP = Utils.roundTo((itemB.getOriUP_() * itemH.getExRate_()), pointUP);
            num = itemB.getNum_();
            CalCostPriceData item = new CalCostPriceData();
            item.setTb(itemH.getTB_());
            item.setTbDate(itemH.getTBDate_());
            item.setTbNo(tbNo);
            item.setIt(itemB.getIt_());
            // Same sign split as insertDetail: num -3 yields type false and num 3, and num 0
            // yields type false.
            item.setType(num > 0);
            item.setObjCode(itemH.getDeptCode_());
            item.setPartCode(itemB.getPartCode_());
            item.setCwCode(itemB.getCWCode_());
            item.setNum(num > 0 ? num : num * -1);
            item.setOriup(oriUP);
            lists.add(item);
        }
        return lists;
    }

}
