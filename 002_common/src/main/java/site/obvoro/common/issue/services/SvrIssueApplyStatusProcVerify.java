/*
 * Decides whether the current user may move an item of a given kind to a given status. Both inputs
 * are required. Super users always pass. Every other user passes only when a flow-status
 * permission row exists for their user code, the kind and the status, and that row is marked in
 * use. A refusal comes back as a DataSet carrying a message instead of a success flag.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowStatusEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;

@Component
@Description("工单、需求、任务状态变更权限验证")
public class SvrIssueApplyStatusProcVerify
        extends CustomEntityService<SvrIssueApplyStatusProcVerify.HeadInEntity, EmptyEntity,
        EmptyEntity, EmptyEntity> {

    /**
     * Both fields are required. Their enum ordinals form part of the permission key.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "验证类型")
        IssueApplyFlowEntity.IssueApplyTypeEnum type_;
        @Column(name = "校验状态")
        IssueApplyTotalEntity.ApplyStatusEnum status_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn)
            throws DataException {
        // A null head record stops here, so the status check below always has a head record to
        // read.
        DataValidateException.stopRun(Lang.as("验证类型不能为空"), headIn == null || headIn.type_ == null);
        DataValidateException.stopRun(Lang.as("校验状态不能为空"), headIn.status_ == null);
        // Super users skip the permission lookup.
        if (handle.isSuperUser()) {
            return new DataSet().setOk();
        }
        // The key is the user code plus both ordinals as strings, for example "1" and "3".
        // Reordering either enum's constants therefore changes which permission row matches.
        Optional<IssueApplyFlowStatusEntity> optFlow = EntityQuery.findOne(handle,
                IssueApplyFlowStatusEntity.class, handle.getUserCode(),
                String.valueOf(headIn.type_.ordinal()), String.valueOf(headIn.status_.ordinal()));
        // A missing row and a row that is not 使用中 are both treated as a refusal.
        if (optFlow.filter(item -> item.getUsed_() == UsedEnum.使用中).isEmpty()) {
            // The result has a message but is not marked successful, which lets callers tell it
            // apart from a pass.
            return new DataSet().setMessage(buildProcMessage(headIn.type_, headIn.status_));
        }
        return new DataSet().setOk();
    }

    /**
     * Formats the refusal text from the enum constant names. It is public and static, so it can be
     * reused outside this service.
     */
    public static String buildProcMessage(IssueApplyFlowEntity.IssueApplyTypeEnum type,
            IssueApplyTotalEntity.ApplyStatusEnum status) {
        return String.format(Lang.as("您没有变更%s状态为%s的权限"), type.name(), status.name());
    }

    /**
     * Passes this class to ServiceSign.buildSourceCode. It is separate from the verification path.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyStatusProcVerify.class);
    }
}
