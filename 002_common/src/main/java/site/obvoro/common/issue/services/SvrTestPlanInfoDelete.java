/*
 * Deletes one test plan line, identified by test number and sequence, for a caller who passes
 * IssueApplyProcVerify.hasApplyTotal. It first rejects plans that already have execution records.
 * It then loads the plan line and deletes it, raising a validation error when the line does not
 * exist. On success it returns an empty DataSet marked ok.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("修改测试计划")
public class SvrTestPlanInfoDelete extends
        CustomEntityService<SvrTestPlanInfoDelete.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", length = 10, nullable = false)
        String test_no_;
        @Column(name = "测试序号", nullable = false)
        String test_it_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        if (!IssueApplyProcVerify.hasApplyTotal(handle))
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());

        // Any execution row under the same test number and sequence blocks the delete. As the
        // message says, a plan that has been executed can only be switched to disabled.
        Set<TestPlanExecEntity> many = EntityQuery.findMany(handle, TestPlanExecEntity.class,
                headIn.test_no_, headIn.test_it_);
        DataValidateException.stopRun(Lang.as("测试计划已被测试过，不允许删除！您将其设置为停用。"), many.size() > 0);
        // This runs only after the execution check has passed. A missing plan line raises
        // DataValidateException instead of silently deleting nothing.
        EntityOne.open(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.test_it_)
                .isEmptyThrow(() -> new DataValidateException(
                        String.format(Lang.as("%s,%s 测试编号不存在,删除失败！"), headIn.test_no_, headIn.test_it_)))
                .delete();
        return new DataSet().setOk();
    }
}
