/*
 * Builds a pie-chart card that counts the corp's issues not yet online, grouped by duty
 * department. process runs one grouped, read-only query on s_issue_info and loads the department
 * batch once. It then turns each result row into a key/value record, showing the department name
 * where one is found. Results are cached per corp for ten minutes.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.my.forms.ui.IVuiReportPie;
import site.obvoro.common.my.other.CardGroup;

/**
 * 各部门任务数量
 **/
@CardGroup("Task")
@Component
@Scope("prototype")
@Description("各部门未上线任务数")
@ServiceCache(expire = 10 * 60, level = ServiceCacheLevel.corp)
public class SvrCardDeptTaskOnline extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardDeptTaskOnline.BodyOutEntity> implements IVuiReportPie {

    /**
     * Output row: key holds the department label and value holds the number of pending issues for
     * that department.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 10, name = "部门")
        String key;
        @Column(length = 20, name = "数量")
        double value;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        var dataOut = new DataSet();

        // 查询各部门任务数量
        MysqlQuery query = new MysqlQuery(handle);
        // The count is per duty department across the issues of the current corp not yet online
        // (status before 已上线).
        query.add("select duty_dept_,count(*) count");
        query.add("from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        where.build();
        query.add("group by duty_dept_");
        query.openReadonly().disableStorage();

        // The department batch is loaded once before the loop, so looking up each row's name needs
        // no extra query per row.
        var deptList = EntityQuery.findBatch(handle, DeptEntity.class);

        // 将结果组入 dataOut
        while (query.fetch()) {
            dataOut.append();
            // The duty_dept_ code itself is passed as the default, so a code with no matching
            // department shows the raw code as its label.
            dataOut.setValue("key", deptList.getOrDefault(DeptEntity::getName_, query.getString("duty_dept_")));
            dataOut.setValue("value", query.getInt("count"));
        }

        // If the corp has no pending issues, the data set is returned with no rows.
        return dataOut.setOk();
    }
}
