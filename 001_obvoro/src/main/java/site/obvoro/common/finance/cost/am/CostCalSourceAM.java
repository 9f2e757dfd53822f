/*
 * Queues every body line of a document into CostCalCenterEntity for later costing. The header's
 * DeptCode_ is used as the object code, and each unit price is converted to local currency with
 * ExRate_.
 */
package site.obvoro.common.finance.cost.am;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityMany;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.options.corp.CostCalMethod;
import site.obvoro.common.trade.other.ICostCalSource;
import site.obvoro.common.trade.entity.CostCalCenterEntity;

@Component
public class CostCalSourceAM extends ICostCalSource {
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // Nothing is inserted when rows for this document number already exist.
        if (entityCost.isPresent())
            return;

        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            // e.g. OriUP_ 3 at ExRate_ 6.5 gives 19.5 before rounding to pointUP.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // All lines are inbound, and unlike CostCalSourceAI, there is no SpareNum_ check
                // that zeroes the price.
                item.setType_(true);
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
}
