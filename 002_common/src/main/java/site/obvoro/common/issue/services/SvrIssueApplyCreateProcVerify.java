/*
 * Decides whether the caller may create work orders. A verification type must be supplied, and
 * super users always pass. Anyone else passes only when an IssueApplyFlowEntity row is found for
 * their user code; without one, a DataSet carrying a message is returned instead of an exception.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.IssueApplyFlowEntity;

@LastModified(name = "王五", date = "2023-09-28")
@Component
@Description("工单创建权限验证")
public class SvrIssueApplyCreateProcVerify extends CustomEntityService<SvrIssueApplyCreateProcVerify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyCreateProcVerify.class);
    }

    @Strict(value = false)
    public static class HeadInEntity extends CustomEntity {

        @Column(name = "验证类型")
        IssueApplyFlowEntity.IssueApplyTypeEnum type_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // headIn itself may be null, so both conditions are tested together, and stopRun throws
        // when either holds.
        DataValidateException.stopRun(Lang.as("验证类型不能为空"), headIn == null || headIn.type_ == null);
        if (handle.isSuperUser()) {
            return new DataSet().setOk();
        } else {
            // The flow row is looked up by user code alone.
            Optional<IssueApplyFlowEntity> optFlow = EntityQuery.findOne(handle, IssueApplyFlowEntity.class, handle.getUserCode());
            if (optFlow.isEmpty()) {
                return new DataSet().setMessage(Lang.as("您没有创建任务的权限"));
            }
            return new DataSet().setOk();
        }
    }
}
