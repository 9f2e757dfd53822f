/*
 * Produces a pie-chart card of applied C-level issues split by status, limited to the projects the
 * current user may see. process counts s_issue_info rows per status_ in one grouped query. It then
 * writes one slice per ApplyStatusEnum value up to 已上线, giving missing statuses 0. Results are
 * cached per user for an hour.
 */
package site.obvoro.common.card;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.other.SumRecord;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.ServiceCache;
import cn.cerc.mis.core.ServiceCacheLevel;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.utils.IssueProjectUserUtil;
import site.obvoro.common.my.forms.ui.IVuiReportPie;
import site.obvoro.common.my.other.CardGroup;

/**
 * C级任务数据汇总
 **/
@CardGroup("Task")
@Component
@Scope("prototype")
@Description("C级任务数据汇总")
@ServiceCache(expire = 3600, level = ServiceCacheLevel.user)
public class SvrCardLevelCCount extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardLevelCCount.BodyOutEntity> implements IVuiReportPie {

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 20, name = "分类")
        String key;
        @Column(length = 20, name = "数量")
        Integer value;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // These are the projects the user may see, and they narrow the count only when the list is
        // non-empty.
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());

        var dataOut = new DataSet();

        // 筛选C级任务数据，以分饼图
        var query = new MysqlQuery(handle);
        query.add("select status_,count(*) count");
        query.add("from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo()).eq("apply_", true)
                .eq("level_", IssueApplyTotalEntity.ApplyTaskLevel.C.name());
        // With an empty list, no project condition is built, so every C-level applied issue in the
        // corp is counted.
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        query.add("group by status_");
        query.openReadonly().disableStorage();

        SumRecord record = new SumRecord(query).addField("count");
        record.run();

        // 组织dataOut，过滤因异常导致的遗漏
        for (IssueApplyTotalEntity.ApplyStatusEnum applyStatu : IssueApplyTotalEntity.ApplyStatusEnum.values()) {
            // Statuses after 已上线 get no slice, and their issues do not appear in the chart at all.
            if (applyStatu.ordinal() <= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                dataOut.append();
                dataOut.setValue("key", applyStatu.name());
                // locate matches the ordinal stored in status_. A status with no matching group
                // becomes a 0 slice, so the slice list always covers the same statuses.
                dataOut.setValue("value", query.locate("status_", applyStatu.ordinal()) ? query.getInt("count") : 0);
            }
        }

        return dataOut.setOk();
    }
}
