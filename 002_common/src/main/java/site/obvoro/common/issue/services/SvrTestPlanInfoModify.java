/*
 * Updates a test plan line's object, title, used state and, optionally, its test sequence, for
 * callers allowed by IssueApplyProcVerify.hasApplyTotal. Inputs are validated first. When the
 * sequence changes, the new key must be free, and the plan's execution rows are moved to it before
 * the plan line itself is rewritten, so executions stay attached to their plan. It returns an
 * empty ok DataSet.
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
import cn.cerc.mis.ado.UsedEnum;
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
@Description("修改测试计划")
public class SvrTestPlanInfoModify extends
        CustomEntityService<SvrTestPlanInfoModify.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", length = 10, nullable = false)
        String test_no_;
        /**
         * test_it_ is the current key used to find the line. new_test_it_ is the value written
         * back, and it equals test_it_ when the sequence is not being changed.
         */
        @Column(name = "测试序号", nullable = false)
        String test_it_;
        @Column(name = "测试序号", nullable = false)
        String new_test_it_;
        @Column(name = "测试对象", length = 100, nullable = false)
        String test_obj_;
        @Column(name = "测试计划", length = 100, nullable = false)
        String title_;
        @Column(name = "使用状态", nullable = false)
        UsedEnum used_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        if (!IssueApplyProcVerify.hasApplyTotal(handle))
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());

        DataValidateException.stopRun(Lang.as("测试计划过长，请控制在100个字符以内"), headIn.title_.length() > 100);
        // The pattern accepts only digits without a leading zero, so "10" passes while "0", "010"
        // or "-1" fail. A digit string beyond int range still passes here and then makes
        // Integer.parseInt throw NumberFormatException.
        DataValidateException.stopRun(Lang.as("测序序号必须为正整数"), !headIn.new_test_it_.matches("[1-9]\\d*"));
        boolean testItChange = !headIn.test_it_.equals(headIn.new_test_it_);
        if (testItChange) {
            // Refuses to overwrite another existing plan line that has the same test number and
            // the new sequence.
            Optional<TestPlanInfoEntity> optPlanInfo = EntityQuery
                    .findOne(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.new_test_it_);
            DataValidateException.stopRun(
                    String.format(Lang.as("修改测序序号失败，测试序号 %s 已存在"), headIn.new_test_it_), optPlanInfo.isPresent());
            // 连带更新执行
            EntityMany
                    .open(handle, TestPlanExecEntity.class, headIn.test_no_, headIn.test_it_)
                    .updateAll(item -> item.setTest_it_(Integer.parseInt(headIn.new_test_it_)));
        }
        // The plan is still found by its old sequence, since the key column only changes inside
        // update.
        EntityOne
                .open(handle, TestPlanInfoEntity.class, headIn.test_no_, headIn.test_it_)
                .isEmptyThrow(
                        () -> new DataValidateException(String.format(Lang.as("%s,%s 测试编号不存在"), headIn.test_no_, headIn.test_it_)))
                .update(item -> {
                    item.setTest_obj_(headIn.test_obj_);
                    item.setTest_it_(Integer.parseInt(headIn.new_test_it_));
                    item.setTitle_(headIn.title_);
                    item.setUsed_(headIn.used_);
                });
        return new DataSet().setOk();
    }
}
