/*
 * Sums the good, defect and reject quantities from the monthly totals table for the current
 * corporation and the current year-month, and returns three pie rows with fields key and value.
 * Because the query filters and groups by the same ym_, it yields at most one row. The loop
 * therefore reads from that row or writes 0 when there is none. The order of the three rows
 * follows Map.of iteration, which Java leaves unspecified.
 */
package site.obvoro.common.qcManage.service;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.other.CardGroup;
import site.obvoro.common.my.forms.ui.IVuiReportPie;

@CardGroup("FrmQCManage")
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
@Description("品检数据统计（按月）")
@Permission("users")
@LastModified(name = "张三", date = "2023-11-06")
public class SvrCardQCMonth extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, EmptyEntity> implements IVuiReportPie {
    @Override
    protected DataSet process(IHandle aHandle, EmptyEntity inHead, List<EmptyEntity> body)
            throws ServiceException, DataException {
        DataSet dataOut = new DataSet();

        MysqlQuery ds = new MysqlQuery(aHandle);
        ds.add("select ym_,sum(good_num_) as good_num_,sum(defect_num_) as defect_num_,");
        ds.add("sum(reject_num_) as reject_num_");
        ds.add("from %s", "qc_check_total");
        ds.addWhere()
                .eq("corp_no_", aHandle.getCorpNo())
                .eq("ym_", new FastDate().getYearMonth())
                .build();
        ds.add("group by ym_");
        ds.openReadonly();
        // Each display label maps to the summed column read for it; the written value is the
        // summed quantity as returned, with no division applied.
        Map<String, String> map = Map.of(
                "良品率", "good_num_",
                "不良品率", "defect_num_",
                "废品率", "reject_num_"
        );
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            dataOut.append().setValue("key", key);
            // eof means no totals are recorded for this month, so every label gets 0.
            if (ds.eof()) {
                dataOut.setValue("value", 0);
            } else {
                // When a row exists, the cursor is on it after openReadonly, so each label reads
                // its column from that single row.
                double val = ds.getDouble(value);
                dataOut.setValue("value", val);
            }
        }

        return dataOut.setOk();
    }
}
