/*
 * Copies an existing test program under a new number. It checks permission and title length, loads
 * the source program and all its plan items, and takes the next number from
 * SvrTestProgramAppend.buildTestNo. Inside one transaction it then inserts the new program and one
 * plan item per source item. The new program keeps the source group and level but takes its title
 * from the request, and the created program row is returned.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("复制测试方案")
public class SvrTestProgramCopy
        extends CustomEntityService<SvrTestProgramCopy.HeadInEntity, EmptyEntity, EmptyEntity, TestProgramEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        @Column(name = "测试方案", nullable = false)
        String title_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        if (!IssueApplyProcVerify.hasApplyTotal(handle)) {
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());
        }
        // This is the same 100-character limit as on append, so a copy cannot carry a title longer
        // than a fresh program could.
        DataValidateException.stopRun(Lang.as("测试方案标题过长，请控制在100个字符以内"), headIn.title_.length() > 100);

        // 查询测试方案
        TestProgramEntity originalProgram = EntityQuery.findOne(handle, TestProgramEntity.class, headIn.test_no_)
                .orElseThrow(() -> new DataQueryException(String.format(Lang.as("测试方案 %s 不存在"), headIn.test_no_)));
        // 查询测试计划
        Set<TestPlanInfoEntity> originalPlanSet = EntityQuery.findMany(handle, TestPlanInfoEntity.class, headIn.test_no_);

        // Declared outside the try so that the row created inside the transaction can still be
        // returned after it closes.
        TestProgramEntity info = null;
        // 构建测试编号
        String testNo = SvrTestProgramAppend.buildTestNo(handle);

        // The program and its plan items are committed together. An exception from any insert
        // skips tx.commit, so a partly copied program is never committed.
        try (Transaction tx = new Transaction(handle)) {
            // 创建测试方案
            info = EntityOne.open(handle, TestProgramEntity.class, testNo)
                    .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("%s 测试编号已存在，请重新尝试"), testNo)))
                    .orElseInsert(item -> {
                        item.setTest_no_(testNo);
                        item.setTitle_(headIn.title_);
                        item.setGroup_(originalProgram.getGroup_());
                        item.setLevel_(originalProgram.getLevel_());
                    });

            // The message is built once before the loop; each duplicate-key error fills in the new
            // test number and the plan item number.
            String langText = Lang.as("%s,%s 测试编号已存在，请重新尝试");
            for (TestPlanInfoEntity planInfo : originalPlanSet) {
                EntityOne.open(handle, TestPlanInfoEntity.class, testNo, String.valueOf(planInfo.getTest_it_()))
                        .isPresentThrow(() -> new DataValidateException(String.format(langText, testNo, planInfo.getTest_it_())))
                        .orElseInsert(item -> {
                            // 创建测试计划
                            item.setTest_no_(testNo);
                            // Each copied item keeps its source test_it_, so item numbers in the
                            // copy match the original one for one.
                            item.setTest_it_(planInfo.getTest_it_());
                            item.setTest_obj_(planInfo.getTest_obj_());
                            item.setTitle_(planInfo.getTitle_());
                            // Copies are marked 使用中 whatever the source item's used state; fields
                            // not set here, such as run totals, are not taken from the source.
                            item.setUsed_(UsedEnum.使用中);
                        });
            }

            tx.commit();
        }

        DataSet dataOut = new DataSet();
        // Returns the new program as the single output record; if info was never assigned, the
        // result is an empty but successful DataSet.
        if (info != null) {
            dataOut.append().current().loadFromEntity(info);
        }
        return dataOut.setOk();
    }

}
