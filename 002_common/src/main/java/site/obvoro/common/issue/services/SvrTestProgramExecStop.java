/*
 * Interrupts one test round. Every plan run still 测试中 for the given program and round is marked
 * 测试中断, with an end time and the remark. If that leaves no plan run in progress and the program
 * run was still 测试中, the program run is closed the same way, and each plan item's counters are
 * updated from the round's plan runs. Runs closed before this call keep their status.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Strict;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;

@Component
@Description("停止测试执行")
public class SvrTestProgramExecStop
        extends CustomEntityService<SvrTestProgramExecStop.HeadInEntity, EmptyEntity, EmptyEntity, EmptyEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        @Column(name = "测试执行序", nullable = false)
        String it_;
        @Column(name = "备注", nullable = false)
        String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 测试中断
        EntityMany.open(handle, TestPlanExecEntity.class, where -> where.eq("test_no_", headIn.test_no_).eq("it_", headIn.it_)
                        .eq("status_", TestPlanExecEntity.TestPlanExecStatusEnum.测试中.ordinal()))
                .updateAll(item -> {
                    // Runs already 通过 or otherwise finished are excluded by the filter, so their
                    // results survive the stop.
                    item.setStatus_(TestPlanExecEntity.TestPlanExecStatusEnum.测试中断);
                    item.setEnd_time_(new Datetime());
                    item.setRemark_(headIn.remark_);
                });

        // 判断测试是否完成
        EntityMany<TestPlanExecEntity> execMany = EntityMany.open(handle, TestPlanExecEntity.class, where -> where.eq("test_no_", headIn.test_no_).eq("it_", headIn.it_));
        // The plan runs are read again after the update; if the round has no plan runs at all, the
        // empty stream makes allMatch return true.
        boolean testDone = execMany.stream().map(TestPlanExecEntity::getStatus_).allMatch(status -> status != TestPlanExecEntity.TestPlanExecStatusEnum.测试中);
        // A round that is no longer in progress has already been closed and counted.
        EntityOne<TestProgramExecEntity> programOne = EntityOne.open(handle, TestProgramExecEntity.class, headIn.test_no_, headIn.it_);
        // If no program run row exists, testDone keeps whatever value the plan runs gave it.
        if (programOne.isPresent() && programOne.get().getStatus_() != TestPlanExecEntity.TestPlanExecStatusEnum.测试中)
            testDone = false;
        if (testDone) {
            // 方案测试执行更新
            programOne.update(item -> {
                item.setStatus_(TestPlanExecEntity.TestPlanExecStatusEnum.测试中断);
                item.setEnd_time_(new Datetime());
                item.setRemark_(headIn.remark_);
            });

            // 测试计划更新
            for (TestPlanExecEntity testPlanExec : execMany) {
                EntityOne.open(handle, TestPlanInfoEntity.class, headIn.test_no_, String.valueOf(testPlanExec.getTest_it_())).update(item -> {
                    // Every plan run of the round adds one to its item's total_, interrupted ones
                    // included. Only a 通过 run also adds to pass_total_, so an item run 3 times
                    // with 2 passes reads total 3 and pass 2.
                    item.setTotal_(item.getTotal_() + 1);
                    if (testPlanExec.getStatus_() == TestPlanExecEntity.TestPlanExecStatusEnum.通过) {
                        item.setPass_total_(item.getPass_total_() + 1);
                    }
                    // last_it_ records this round as the item's latest run.
                    item.setLast_it_(testPlanExec.getIt_());
                });
            }
        }
        return new DataSet().setOk();
    }

}
