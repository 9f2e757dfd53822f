/*
 * Changes only the test sequence of a test plan line and carries its execution rows along, for
 * callers allowed by IssueApplyProcVerify.hasApplyTotal. An unchanged sequence is itself an error
 * here. The steps run in this order: validation, the free-key check, the execution update, then
 * the plan update.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("修改测试计划测试序号")
public class SvrTestPlanInfoModifyIt
        extends CustomEntityService<SvrTestPlanInfoModifyIt.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", length = 10, nullable = false)
        String test_no_;
        @Column(name = "测试序号", nullable = false)
        String test_it_;
        @Column(name = "测试序号", nullable = false)
        String new_test_it_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        if (!IssueApplyProcVerify.hasApplyTotal(handle))
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());

        // Accepts positive integers without leading zeros, such as "20" but not "020". Numbers
        // past int range pass the regex and fail later in Integer.parseInt.
        DataValidateException.stopRun(Lang.as("测序序号必须为正整数"), !headIn.new_test_it_.matches("[1-9]\\d*"));
        boolean testItChange = !headIn.test_it_.equals(headIn.new_test_it_);
        // Submitting the same string as the current sequence is rejected rather than treated as a
        // no-op.
        DataValidateException.stopRun(Lang.as("测试序号未发生变更"), !testItChange);
        // The target sequence must not belong to another line of the same test number, or the two
        // lines would collide after the rename.
        Optional<TestPlanInfoEntity> optPlanInfo = EntityQuery
                .findOne(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.new_test_it_);
        DataValidateException.stopRun(
                String.format(Lang.as("修改测序序号失败，测试序号 %s 已存在"), headIn.new_test_it_), optPlanInfo.isPresent());

        // 连带更新执行
        EntityMany
                .open(handle, TestPlanExecEntity.class, headIn.test_no_, headIn.test_it_)
                .updateAll(item -> item.setTest_it_(Integer.parseInt(headIn.new_test_it_)));
        // The line is looked up by its old sequence, and a missing line raises
        // DataValidateException. Only test_it_ is rewritten.
        EntityOne
                .open(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.test_it_)
                .isEmptyThrow(
                        () -> new DataValidateException(String.format(Lang.as("%s,%s 测试编号不存在"), headIn.test_no_, headIn.test_it_)))
                .update(item -> item.setTest_it_(Integer.parseInt(headIn.new_test_it_)));
        return new DataSet().setOk();
    }
}
