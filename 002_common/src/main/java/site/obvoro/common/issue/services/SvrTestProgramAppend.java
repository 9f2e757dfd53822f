/*
 * Creates a new test program for the caller's corporation. After the permission and title-length
 * checks, process asks buildTestNo for the next number and inserts a row with the given title, the
 * default group and level B, then returns that row. buildTestNo is public and static so that the
 * copy service numbers its new programs the same way.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestProgramEntity;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("新增测试方案")
public class SvrTestProgramAppend
        extends CustomEntityService<SvrTestProgramAppend.HeadInEntity, EmptyEntity, EmptyEntity, TestProgramEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试方案", length = 100, nullable = false)
        String title_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // Callers without the apply-total right are stopped before anything is read or written.
        if (!IssueApplyProcVerify.hasApplyTotal(handle)) {
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());
        }
        // A title of 101 characters is rejected; one of exactly 100 passes.
        DataValidateException.stopRun(Lang.as("测试方案标题过长，请控制在100个字符以内"), headIn.title_.length() > 100);

        // 构建测试编号
        String testNo = buildTestNo(handle);

        // 创建测试方案
        TestProgramEntity info = EntityOne.open(handle, TestProgramEntity.class, testNo)
                .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("%s 测试编号已存在，请重新尝试保存"), testNo)))
                .orElseInsert(item -> {
                    // This runs only when no row with testNo exists yet. The number is read and
                    // then inserted in separate steps, so if another save takes it in between, the
                    // open finds the row and throws, asking the user to save again.
                    item.setTest_no_(testNo);
                    item.setTitle_(headIn.title_);
                    item.setGroup_(Lang.as("默认分组"));
                    // New programs always start at level B in the default group; the copy service
                    // takes both values from the source instead.
                    item.setLevel_("B");
                });

        DataSet dataOut = new DataSet();
        dataOut.append().current().loadFromEntity(info);
        return dataOut.setOk();
    }

    /**
     * 构建测试编号
     *
     * @param handle 上下文
     * @return 返回新的测试编号（当前最大编号加1）
     */
    public static String buildTestNo(IHandle handle) {
        // Takes the largest test_no_ among this corporation's s_test_program rows and adds one;
        // for example, a maximum of 100041 yields "100042".
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(test_no_) as max_no_ from %s", "s_test_program");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).build();
        query.openReadonly();
        // When the corporation has no programs yet, the maximum has no value, so numbering starts
        // at "100000".
        if (!query.current().hasValue("max_no_")) {
            return "100000";
        }
        return String.valueOf(query.getInt("max_no_") + 1);
    }

}
