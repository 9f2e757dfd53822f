/*
 * Lists the plan lines of one test number, optionally filtered by used state. Each line gets a
 * pass rate over recent executions, the latest finished result, and the caller's own most recent
 * execution state. The caller's in-progress program executions decide which execution sequence
 * counts as latest. A batch lookup of plan executions is opened once and reused inside the loop,
 * and rows are sorted by test_it_ before returning.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;

import jakarta.persistence.Column;

import java.util.Comparator;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import java.util.function.Consumer;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TestPlanExecEntity;
import site.obvoro.common.admin.entity.TestPlanInfoEntity;
import site.obvoro.common.admin.entity.TestProgramExecEntity;
import site.obvoro.common.cache.UserList;

@Component
@Description("查询测试计划")
public class SvrTestPlanInfoSearch extends
        CustomEntityService<SvrTestPlanInfoSearch.HeadInEntity, EmptyEntity, EmptyEntity, SvrTestPlanInfoSearch.BodyOutEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "测试编号", nullable = false)
        String test_no_;
        @Column(name = "使用状态")
        UsedEnum used_;
    }

    /**
     * Output row: plan columns plus the computed pass rate, the latest result details, and the
     * caller's current status and execution sequence.
     */
    public static class BodyOutEntity extends TestPlanInfoEntity {
        @Column(name = "合格率")
        String pass_rate_;
        @Column(name = "最新测试结果")
        TestPlanExecEntity.TestPlanExecStatusEnum new_status_;
        @Column(name = "当前测试状态")
        TestPlanExecEntity.TestPlanExecStatusEnum cur_status_;
        @Column(name = "当前测试执行序")
        Integer cur_it_;
        @Column(name = "测试版本")
        String test_version_;
        @Column(name = "备注")
        String remark_;
        @Column(name = "测试时间")
        Datetime test_time_;
        @Column(name = "测试人员")
        String test_name_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws DataException {
        Set<TestPlanInfoEntity> many = EntityQuery.findMany(
                handle,
                TestPlanInfoEntity.class,
                (Consumer<SqlWhere>) where -> {
                    where.eq("test_no_", headIn.test_no_);
                    // A null used_ returns lines of every state.
                    if (headIn.used_ != null)
                        where.eq("used_", headIn.used_);
                });
        Set<TestProgramExecEntity> execEntitySet = EntityQuery.findMany(handle, TestProgramExecEntity.class,
                (Consumer<SqlWhere>) where -> where.eq("test_no_", headIn.test_no_)
                        .eq("create_user_", handle.getUserCode())
                        // 只取当前用户测试中的执行项
                        .eq("status_", TestPlanExecEntity.TestPlanExecStatusEnum.测试中.ordinal()));
        // The highest it_ among those executions, if any, overrides every line's own last_it_
        // below. With none, it stays empty.
        OptionalInt execIt = execEntitySet.stream().mapToInt(TestProgramExecEntity::getIt_).max();

        // Created once outside the loop, so each line's latest execution is fetched through the
        // same batch lookup.
        var execBatch = EntityQuery.findBatch(handle, TestPlanExecEntity.class);

        DataSet dataOut = new DataSet();
        UserList userList = SpringBean.get(UserList.class);
        for (TestPlanInfoEntity planInfo : many) {
            var bodyOut = new BodyOutEntity();
            // 最近三天内结束的执行记录的合格率
            Set<TestPlanExecEntity> execTotal = EntityQuery.findMany(
                    handle,
                    TestPlanExecEntity.class,
                    (Consumer<SqlWhere>) where -> where.eq("test_no_", planInfo.getTest_no_())
                            .eq("test_it_", planInfo.getTest_it_())
                            .gte("end_time_", new FastDate().inc(Datetime.DateType.Day, -3)));
            // With no recent executions, the rate is the localized 暂无 text rather than 0%.
            if (execTotal.isEmpty()) {
                bodyOut.pass_rate_ = Lang.as("暂无");
            } else {
                long passTotal = execTotal.stream()
                        .map(TestPlanExecEntity::getStatus_)
                        .filter(item -> item == TestPlanExecEntity.TestPlanExecStatusEnum.通过)
                        .count();
                // The rate is passes over all recent executions, times 100. For example, 3 passes
                // among 4 executions gives 75.0 before Utils.roundTo and the appended percent
                // sign.
                double passRate = passTotal * 1.0 / execTotal.size() * 100;
                bodyOut.pass_rate_ = Double.isNaN(passRate) ? "0%" : String.format("%s%%", Utils.roundTo(passRate, -2));
            }
            // Falls back to the plan's stored last_it_ when the caller has no in-progress program
            // execution. A value of 0 or less skips the lookup.
            int lastIt = execIt.orElse(planInfo.getLast_it_());
            // 获取最新的测试结果
            if (lastIt > 0) {
                // The keys are test number, plan sequence and execution sequence, the last two as
                // strings. An execution still in 待测试 is ignored, which leaves the latest-result
                // fields null.
                execBatch.get(
                        planInfo.getTest_no_(),
                        String.valueOf(planInfo.getTest_it_()),
                        String.valueOf(lastIt))
                        .filter(item -> item.getStatus_() != TestPlanExecEntity.TestPlanExecStatusEnum.待测试)
                        .ifPresent(item -> {
                            bodyOut.new_status_ = item.getStatus_();
                            bodyOut.test_version_ = item.getTest_version_();
                            bodyOut.remark_ = item.getRemark_();
                            bodyOut.test_time_ = item.getEnd_time_();
                            bodyOut.test_name_ = userList.getName(item.getCreate_user_());
                        });
            }
            // 获取当前用户最后一次测试
            Set<TestPlanExecEntity.IX_Test_User_Status> testExec = EntityQuery.findMany(
                    handle,
                    TestPlanExecEntity.IX_Test_User_Status.class,
                    planInfo.getTest_no_(),
                    String.valueOf(planInfo.getTest_it_()),
                    handle.getUserCode());
            // Among this line's IX_Test_User_Status rows for the user, the one with the highest
            // it_ supplies cur_status_ and cur_it_. With none, both stay null.
            testExec.stream()
                    .max(Comparator.comparingInt(TestPlanExecEntity::getIt_))
                    .ifPresent(item -> {
                        bodyOut.cur_status_ = item.getStatus_();
                        bodyOut.cur_it_ = item.getIt_();
                    });
            // bodyOut is loaded first and planInfo second, so the plan's own values fill the
            // inherited columns while the computed fields keep theirs.
            dataOut.append().current().loadFromEntity(bodyOut).loadFromEntity(planInfo);
        }
        // Lines are sorted by test_it_ once all rows are appended, so the output order does not
        // depend on the iteration order of the result Set.
        dataOut.setSort(new String[] {"test_it_"});
        return dataOut.setOk();
    }
}
