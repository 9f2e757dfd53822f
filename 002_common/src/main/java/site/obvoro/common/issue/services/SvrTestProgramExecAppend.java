/*
 * Starts a new test round for a program. process refuses if the current user still has a plan run
 * or program run in progress for this program, or if the program has no plan items in use.
 * Otherwise it takes the next round number from buildProgramMaxIt. In one transaction it inserts a
 * program run and one plan run per active item, all marked 测试中 with a start time. The shared round
 * number ties the program run to its plan runs, which SvrTestProgramExecStop later finds by test
 * number and it_.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;

@Component
@Description("新增方案测试执行记录")
public class SvrTestProgramExecAppend
        extends CustomEntityService<SvrTestProgramExecAppend.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        /**
         * The version is recorded on the program run and on every plan run of the round.
         */
        @Column(name = "测试版本", nullable = false)
        String test_version_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 1.校验当前用户在该方案下没有进行中的测试
        Set<TestPlanExecEntity> planExec = EntityQuery.findMany(handle, TestPlanExecEntity.class, where -> {
            where.eq("test_no_", headIn.test_no_)
                    .eq("status_", TestPlanExecEntity.TestPlanExecStatusEnum.测试中.ordinal())
                    .eq("create_user_", handle.getUserCode());
        });
        // Only the caller's own unfinished runs block a new round; another user testing the same
        // program does not.
        DataValidateException.stopRun(Lang.as("您当前还有测试未完成，请先完成后再开始"), !planExec.isEmpty());

        // The program-run table is checked as well, matching status_ against the same 测试中 ordinal
        // used in the plan-run check.
        Set<TestProgramExecEntity> programExec = EntityQuery.findMany(handle, TestProgramExecEntity.class, where -> {
            where.eq("test_no_", headIn.test_no_)
                    .eq("status_", TestPlanExecEntity.TestPlanExecStatusEnum.测试中.ordinal())
                    .eq("create_user_", handle.getUserCode());
        });
        DataValidateException.stopRun(Lang.as("您当前还有测试未完成，请先完成后再开始"), !programExec.isEmpty());

        // 2.查询出有效的测试计划记录
        Set<TestPlanInfoEntity> planInfos = EntityQuery.findMany(handle, TestPlanInfoEntity.class, headIn.test_no_)
                .stream()
                .filter(item -> item.getUsed_() == UsedEnum.使用中)
                .collect(Collectors.toSet());
        // Items not marked 使用中 are filtered out before this check, so a program whose items are
        // all out of use is treated as having none.
        DataValidateException.stopRun(Lang.as("当前暂无测试计划，请先添加测试计划后再开始"), planInfos.isEmpty());

        // 3.获取测试方案测试最大记录
        int it = buildProgramMaxIt(handle, headIn.test_no_);

        // Both kinds of insert share one transaction, so a duplicate-key error on any plan run
        // skips tx.commit and the round is not committed.
        try (Transaction tx = new Transaction(handle)) {
            // 4.创建方案测试执行记录
            EntityOne.open(handle, TestProgramExecEntity.class, headIn.test_no_, String.valueOf(it))
                    .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("%s,%s 测试记录已存在，请重新尝试"), headIn.test_no_, it)))
                    .orElseInsert(item -> {
                        item.setTest_no_(headIn.test_no_);
                        item.setIt_(it);
                        item.setTest_version_(headIn.test_version_);
                        // The program run and every plan run start as 测试中; SvrTestProgramExecStop
                        // is what moves them out of that state.
                        item.setStatus_(TestPlanExecEntity.TestPlanExecStatusEnum.测试中);
                        item.setStart_time_(new Datetime());
                    });

            // 5.创建计划测试执行记录
            for (TestPlanInfoEntity planInfo : planInfos) {
                // Plan runs are keyed by test number, plan item and round, so each item gets its
                // own row in every round.
                EntityOne.open(handle, TestPlanExecEntity.class, headIn.test_no_, String.valueOf(planInfo.getTest_it_()), String.valueOf(it))
                        .isPresentThrow(() -> new DataValidateException(String.format(Lang.as("%s,%s,%s 测试记录已存在，请重新尝试"), headIn.test_no_, planInfo.getTest_it_(), it)))
                        .orElseInsert(item -> {
                            item.setTest_no_(headIn.test_no_);
                            item.setTest_it_(planInfo.getTest_it_());
                            item.setIt_(it);
                            item.setTest_version_(headIn.test_version_);
                            item.setStatus_(TestPlanExecEntity.TestPlanExecStatusEnum.测试中);
                            item.setStart_time_(new Datetime());
                        });
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    /**
     * Gives the next round number for one program within the caller's corporation: the largest it_
     * in s_test_program_exec plus one, so rounds 1 to 4 give 5. The read and the insert are
     * separate steps, so a concurrent start can hit the isPresentThrow and must retry.
     */
    private static int buildProgramMaxIt(IHandle handle, String testNo) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(it_) as max_it_ from %s", "s_test_program_exec");
        query.addWhere()
                .eq("corp_no_", handle.getCorpNo())
                .eq("test_no_", testNo)
                .build();
        query.openReadonly();
        return query.getInt("max_it_") + 1;
    }
}
