/*
 * Cost source that overrides only insertDetail. It stages a document's body lines as
 * CostCalCenterEntity rows, using the header DeptCode_ as counterparty and marking every line
 * inbound.
 */
package site.obvoro.common.finance.cost.ad;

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
public class CostCalSourceAD extends ICostCalSource {

    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        // 单据表头相关信息
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, tbNo);
        // 如果已经有数据则返回
        if (entityCost.isPresent()) {
            // An existing row for this document number makes the call do nothing, so a document is
            // staged at most once.
            return;
        }
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while (dsB.fetch()) {
            //原始单价
            double oriUP = Utils.roundTo((dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_")), pointUP);
            // The price here is OriUP_ times ExRate_ with no tax division, so 50 at a rate of 7
            // gives 350 before rounding.
            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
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
