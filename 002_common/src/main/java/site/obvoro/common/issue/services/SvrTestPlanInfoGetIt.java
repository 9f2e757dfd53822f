/*
 * Suggests the next test sequence for a test number. It reads the highest test_it_ in
 * s_test_plan_info for the caller's corporation and rounds up to the next multiple of ten. Callers
 * without IssueApplyProcVerify.hasApplyTotal are refused.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.security.SecurityStopException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.issue.utils.IssueApplyProcVerify;

@Component
@Description("获取测试计划测试序")
public class SvrTestPlanInfoGetIt extends
        CustomEntityService<SvrTestPlanInfoGetIt.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestPlanInfoGetIt.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", length = 11, nullable = false)
        String test_no_;
    }

    public static class BodyOutEntity extends CustomEntity {
        @Column(name = "测试序号")
        Integer it_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        if (!IssueApplyProcVerify.hasApplyTotal(handle))
            throw new PassportCheckException(SecurityStopException.getAccessDisabled());

        MysqlQuery query = new MysqlQuery(handle);
        // Filtering on corp_no_ as well as test_no_ keeps other corporations' plans out of the
        // maximum.
        query.add("select max(test_it_) max_it_ from %s", "s_test_plan_info");
        query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("test_no_", headIn.test_no_)
                .build();
        query.openReadonly();
        int maxIt = query.getInt("max_it_");
        BodyOutEntity bodyOut = new BodyOutEntity();
        // The result always moves to the next multiple of ten above maxIt, even when maxIt is
        // already one. For example, 23 gives 23 + 7 = 30, 30 gives 30 + 10 = 40, and 0 gives 10.
        bodyOut.it_ = maxIt + (10 - maxIt % 10);
        DataSet dataOut = new DataSet();
        dataOut.append().current().loadFromEntity(bodyOut);
        return dataOut.setOk();
    }
}
