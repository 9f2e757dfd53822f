/*
 * Creates a new test plan under a test number and sequence, after
 * IssueApplyProcVerify.hasApplyTotal passes for the handle and the title fits in 100 characters.
 * An existing plan with the same key is rejected rather than overwritten. A new plan is inserted
 * with 使用中 and returned as a single row.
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
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("新增测试计划")
public class SvrTestPlanInfoAppend
        extends CustomEntityService<SvrTestPlanInfoAppend.HeadInEntity, EmptyEntity, EmptyEntity, TestPlanInfoEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {

        @Column(name = "测试编号", length = 11, nullable = false)
        String test_no_;
        @Column(name = "测试序号", length = 11, nullable = false)
        Integer test_it_;
        @Column(name = "测试对象", length = 100, nullable = false)
        String test_obj_;
        @Column(name = "测试计划", length = 100, nullable = false)
        String title_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 合法校验
        if (!IssueApplyProcVerify.hasApplyTotal(handle)) {
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());
        }
        // A 101-character title is rejected; exactly 100 characters passes.
        DataValidateException.stopRun(Lang.as("测试计划过长，请控制在100个字符以内"),
                headIn.title_.length() > 100);
        // 新增数据
        Integer testIt = headIn.test_it_;
        // Test number and sequence form the key. If a row with that key exists the call stops;
        // otherwise orElseInsert fills the key, test object and title, and marks the plan 使用中.
        TestPlanInfoEntity info = EntityOne.open(handle, TestPlanInfoEntity.class, headIn.test_no_, String.valueOf(testIt))
                .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("%s,%s 测试编号已存在，请重新尝试保存"),
                        headIn.test_no_, testIt)))
                .orElseInsert(item -> {
                    item.setTest_no_(headIn.test_no_);
                    item.setTest_it_(testIt);
                    item.setTest_obj_(headIn.test_obj_);
                    item.setTitle_(headIn.title_);
                    item.setUsed_(UsedEnum.使用中);
                });
        // 返回
        DataSet dataOut = new DataSet();
        // The output is the inserted entity as one row.
        dataOut.append().current()
                .loadFromEntity(info);
        return dataOut.setOk();
    }
}
