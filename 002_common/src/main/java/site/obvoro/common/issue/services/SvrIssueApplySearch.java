/*
 * Searches task records by any mix of head fields. Each non-empty text field and each non-null
 * enum field adds one exact-equality condition. Blank fields add nothing, so an empty head puts no
 * restriction on the query. The matching rows come back as the service's DataSet, marked
 * successful.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;

/**
 * Returns IssueInfoEntity rows. The body input is not read.
 */
@Component
public class SvrIssueApplySearch
        extends CustomEntityService<SvrIssueApplySearch.HeadInEntity, CustomEntity,
        CustomEntity, IssueInfoEntity> {

    /**
     * Every field is optional. Text fields are compared exactly, not by pattern, so title_ must
     * equal the stored title in full.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "上级工单号", length = 10)
        String parent_;
        @Column(name = "工单号", length = 20)
        String apply_no_;
        @Column(name = "工单分类", length = 2)
        String apply_classify_;
        @Column(name = "任务标题", length = 200)
        String title_;
        @Column(name = "所属项目", length = 30)
        String project_;
        @Column(name = "任务类型", length = 1)
        IssueApplyDetailEntity.ApplyTaskTypeEnum type_;
        @Column(name = "任务状态", length = 1)
        IssueApplyTotalEntity.ApplyStatusEnum status_;
        @Column(name = "提报人", length = 30)
        String apply_user_;
        @Column(name = "提报团队", length = 30)
        String apply_dept_;
        @Column(name = "责任人", length = 10)
        String duty_user_;
        @Column(name = "责任部门", length = 30)
        String duty_dept_;
        @Column(name = "测试人员", length = 10)
        String check_user_;
    }

    /**
     * headIn is dereferenced without a null check, so callers must always send a head record.
     */
    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<CustomEntity> bodyIn)
            throws DataException {
        // Each condition below is added only when its field has a value, and the conditions
        // combine with one another.
        return EntityMany.open(handle, IssueInfoEntity.class, where -> {
            if (!Utils.isEmpty(headIn.parent_)) {
                where.eq("parent_", headIn.parent_);
            }
            if (!Utils.isEmpty(headIn.apply_no_)) {
                where.eq("apply_no_", headIn.apply_no_);
            }
            if (!Utils.isEmpty(headIn.apply_classify_)) {
                where.eq("apply_classify_", headIn.apply_classify_);
            }
            if (!Utils.isEmpty(headIn.title_)) {
                where.eq("title_", headIn.title_);
            }
            if (!Utils.isEmpty(headIn.project_)) {
                where.eq("project_", headIn.project_);
            }
            // The enum fields are tested against null rather than emptiness because they have no
            // blank form.
            if (headIn.type_ != null) {
                where.eq("type_", headIn.type_);
            }
            if (headIn.status_ != null) {
                where.eq("status_", headIn.status_);
            }
            if (!Utils.isEmpty(headIn.apply_user_)) {
                where.eq("apply_user_", headIn.apply_user_);
            }
            if (!Utils.isEmpty(headIn.apply_dept_)) {
                where.eq("apply_dept_", headIn.apply_dept_);
            }
            if (!Utils.isEmpty(headIn.duty_user_)) {
                where.eq("duty_user_", headIn.duty_user_);
            }
            if (!Utils.isEmpty(headIn.duty_dept_)) {
                where.eq("duty_dept_", headIn.duty_dept_);
            }
            if (!Utils.isEmpty(headIn.check_user_)) {
                where.eq("check_user_", headIn.check_user_);
            }
        }).dataSet().setOk();
    }
}
