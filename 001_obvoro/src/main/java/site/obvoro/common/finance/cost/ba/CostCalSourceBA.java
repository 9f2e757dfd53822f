/*
 * Writes one CostCalCenterEntity per body row of a document when no row for its document number
 * exists yet, with each unit price converted by the header's ExRate_ and rounded to the
 * CostCalMethod precision. It matches the AO source's insertDetail except that Type_ is false, and
 * it overrides only insertDetail.
 */
package site.obvoro.common.finance.cost.ba;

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
public class CostCalSourceBA extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // An existing row ends the call, so a second run for the same document adds nothing.
        if (entityCost.isPresent()) {
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);
            entityCost.insert(item -> {
                // Tran 项
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                // Shift 项
                item.setType_(false);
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
}
