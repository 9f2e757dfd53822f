/*
 * Records one test's result within an execution round (it_). Once every test in that round has
 * left 测试中, it closes the round and adds the round's results to each test plan's counters. The
 * execution row is always updated first. The program execution row and the plan totals are touched
 * only when the program row is absent or still 测试中, so a round is not counted again after its
 * program row leaves that state. The updated execution row is returned.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataValidateException;

import jakarta.persistence.Column;

import java.util.List;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;

@Component
@Description("修改测试执行记录")
public class SvrTestPlanExecModify
        extends CustomEntityService<SvrTestPlanExecModify.HeadInEntity, EmptyEntity, EmptyEntity, TestPlanExecEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {

        /**
         * Together with test_it_ and it_, this forms the key of the execution row to update.
         */
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        @Column(name = "测试序号", nullable = false)
        Integer test_it_;
        @Column(name = "执行序", nullable = false)
        Integer it_;
        /**
         * Status 异常 requires a non-empty remark; 异常 and 通过 count as finished and stamp the end
         * time.
         */
        @Column(name = "测试状态", length = 11, nullable = false)
        TestPlanExecEntity.TestPlanExecStatusEnum status_;
        @Column(name = "备注")
        String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        // 合法校验
        DataValidateException.stopRun(Lang.as("测试异常备注不允许为空"),
                headIn.status_ == TestPlanExecEntity.TestPlanExecStatusEnum.异常 && Utils.isEmpty(headIn.remark_));
        // A missing remark is allowed here when the first check did not stop the call.
        DataValidateException.stopRun(Lang.as("备注过长，请控制在200个字符以内"),
                headIn.remark_ != null && headIn.remark_.length() > 200);
        // 更新状态
        boolean isEnd = headIn.status_ == TestPlanExecEntity.TestPlanExecStatusEnum.异常
                || headIn.status_ == TestPlanExecEntity.TestPlanExecStatusEnum.通过;
        // Opens the row by test number, test sequence and round, all passed as strings; a missing
        // row stops the call with all three values in the message. The remark is overwritten with
        // the input even when it is null.
        TestPlanExecEntity execEntity = EntityOne.open(handle, TestPlanExecEntity.class,
                        headIn.test_no_, String.valueOf(headIn.test_it_), String.valueOf(headIn.it_))
                .isEmptyThrow(() -> new DataValidateException(String.format(Lang.as("%s,%s,%s 测试数据不存在"),
                        headIn.test_no_, headIn.test_it_, headIn.it_)))
                .update(item -> {
                    item.setStatus_(headIn.status_);
                    // Only finishing statuses set end_time_; other statuses leave the row's
                    // existing end time unchanged.
                    if (isEnd) {
                        item.setEnd_time_(new Datetime());
                    }
                    item.setRemark_(headIn.remark_);
                })
                .get();
        // 当前计划本次执行的所有测试
        EntityMany<TestPlanExecEntity> execMany = EntityMany.open(handle, TestPlanExecEntity.class,
                where -> where.eq("test_no_", headIn.test_no_).eq("it_", headIn.it_));
        // 所有测试完结, 更新测试结果
        boolean testDone = execMany.stream()
                .map(TestPlanExecEntity::getStatus_)
                .allMatch(status -> status != TestPlanExecEntity.TestPlanExecStatusEnum.测试中);
        // A round that is no longer in progress has already been closed and counted.
        EntityOne<TestProgramExecEntity> programOne = EntityOne.open(handle, TestProgramExecEntity.class, headIn.test_no_, String.valueOf(headIn.it_));
        // The round is closed only if no test is still 测试中 and the program row is absent or still
        // 测试中. A later edit to an already finished round therefore changes only the test row.
        if (testDone && (programOne.isEmpty()
                || programOne.get().getStatus_() == TestPlanExecEntity.TestPlanExecStatusEnum.测试中)) {
            // The program run is abnormal if any test was abnormal, else it takes the status of
            // whichever test finished last; it takes that test's remark.
            final TestPlanExecEntity.TestPlanExecStatusEnum runStatus = execMany.stream()
                    .anyMatch(e -> e.getStatus_() == TestPlanExecEntity.TestPlanExecStatusEnum.异常)
                            ? TestPlanExecEntity.TestPlanExecStatusEnum.异常 : headIn.status_;
            // The program row is opened again by the same key and takes the round status, the
            // current time and this call's remark.
            EntityOne.open(handle, TestProgramExecEntity.class, headIn.test_no_, String.valueOf(headIn.it_))
                    .update(item -> {
                        item.setStatus_(runStatus);
                        item.setEnd_time_(new Datetime());
                        item.setRemark_(headIn.remark_);
                    });
            // 统计实例数据
            for (TestPlanExecEntity testPlanExec : execMany) {
                // Each test in the round adds one to its plan's total_, adds one to pass_total_ if
                // it passed, and records this round as last_it_. For example, three tests with two
                // passes give three plans one more total each, and two of them one more pass.
                EntityOne.open(handle, TestPlanInfoEntity.class, headIn.test_no_, String.valueOf(testPlanExec.getTest_it_()))
                        .update(item -> {
                            item.setTotal_(item.getTotal_() + 1);
                            if (testPlanExec.getStatus_() == TestPlanExecEntity.TestPlanExecStatusEnum.通过) {
                                item.setPass_total_(item.getPass_total_() + 1);
                            }
                            item.setLast_it_(testPlanExec.getIt_());
                        });
            }
        }
        DataSet dataOut = new DataSet();
        // Returns only the single execution row as it stood after the update.
        dataOut.append().current().loadFromEntity(execEntity);
        return dataOut.setOk();
    }
}
