/*
 * Records each line of a department-based document once as a CostCalCenterEntity row, with
 * DeptCode_ as the object code, so later cost calculation can pick it up.
 */
package site.obvoro.common.finance.cost.bi;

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
public class CostCalSourceBI extends ICostCalSource {
    @Override
    public void insertDetail(IHandle handle, DataSet dsH, DataSet dsB) {
        String tbNo = dsH.getString("TBNo_");
        EntityMany<CostCalCenterEntity> entityCost = EntityMany.open(handle, CostCalCenterEntity.class, new String[]{tbNo});
        // Rows already stored under this document number end the call at once, so a repeated save
        // adds no duplicates.
        if(entityCost.isPresent()) {
            return;
        }

        // The body cursor is rewound so every line is visited.
        dsB.first();
        int pointUP = CostCalMethod.getPoint(handle);
        while(dsB.fetch()) {
            // Only the exchange rate is applied, with no tax step, rounded to the configured price
            // precision.
            double oriUP = Utils.roundTo(dsB.getDouble("OriUP_") * dsH.getDouble("ExRate_"), pointUP);

            entityCost.insert(item -> {
                item.setTb_(dsH.getString("TB_"));
                item.setTb_date_(dsH.getDatetime("TBDate_"));
                item.setTb_no_(tbNo);
                item.setIt_(dsB.getInt("It_"));
                item.setType_(false);
                item.setObj_code_(dsH.getString("DeptCode_"));
                item.setPart_code_(dsB.getString("PartCode_"));
                item.setCw_code_(dsB.getString("CWCode_"));
                item.setNum_(dsB.getDouble("Num_"));
                // Every line keeps its converted price; SpareNum_ is not checked here.
                item.setOri_up_(oriUP);
                item.setTo_cost_(false);
                item.setConfirm_time_(new Datetime());
            });
        }
    }
}
