/*
 * Serves a task dashboard for the caller's corporation: one method lists in-use projects, one
 * computes summary counts and averages, and five others return task rows for the total,
 * last-seven-days, unfinished, on-time and delayed views. Every query method first gets a project
 * list from IssueProjectUserUtil.obtainingUserRights for the current user and narrows by project
 * only when that list is non-empty; most also accept an optional duty_dept_ filter from headIn.
 * The statistics are computed in memory from one read-only query, while the listing methods filter
 * in SQL, cap the row count and then rewrite each fetched row with project, department and user
 * names.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.issue.utils.IssueProjectUserUtil;

// 查询全部、新增、正常、延迟、待完成各板块的任务信息接口
@Component
public class SvrIssueInfo {

    // 5分钟的超时时间
    static final int TIMEOUT_5_MINUTES = 5 * 60;
    /**
     * Injected by Spring and used only by the listing methods to turn duty_user_ and apply_user_
     * codes into display names.
     */
    @Autowired
    private UserList userList;

    @Description("获取任务项目信息")
    public DataSet downloadIssueProject(IHandle handle, DataRow headIn) throws DataQueryException {
        // An empty list means no project condition is added below, so the result is limited only
        // by corporation, status and the optional name.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_issue_project");
        // The corporation and in-use status conditions are always applied; status is compared by
        // the enum's ordinal.
        SqlWhere where = query.addWhere(headIn);
        where.eq("corp_no_", handle.getCorpNo())
                .eq("status_", UsedEnum.使用中.ordinal());
        // The name filter is a LIKE match of the given text, so a partial name matches.
        if (headIn.hasValue("name_")) {
            where.like("name_", headIn.getString("name_"), SqlWhere.LinkOptionEnum.All);
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("code_", projectList);
        }
        where.build();
        query.add("order by sort_ asc");
        query.open();
        // Rows come back ordered by sort_ ascending, with state 1 marking success.
        return query.setState(1);
    }

    /**
     * Static helper that adds one condition per listed field that headIn carries: the literal
     * "(空)" matches rows whose column is either an empty string or that same literal, and any
     * other value becomes a LIKE match; fields absent from headIn add nothing.
     */
    public static void whereNullBuild(DataRow headIn, SqlWhere where, List<String> list) {
        for (String field : list) {
            if (headIn.hasValue(field)) {
                String project = headIn.getString(field);
                if ("(空)".equals(project)) {
                    where.in(field, List.of("", "(空)"));
                    continue;
                }
                where.like(field, project, SqlWhere.LinkOptionEnum.All);
            }
        }
    }

    // 查询任务统计信息：总共x件、近七天新增x件、待完成x件、交期正常x件、交期延迟x件；
    // （所有的任务量都不包含作废的）
    @Description("查询任务统计信息")
    public DataSet searchIssueStatistical(IHandle handle, DataRow headIn) throws DataQueryException {
        // A single read-only query feeds every figure below, so the counts all describe the same
        // set of non-voided task rows.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select status_,schedule_time_,practical_time_,create_time_ from %s",
                "s_issue_info");
        // task_ = true limits rows to tasks, and voided rows are excluded here, so none of the
        // counts or averages include them.
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        // No row limit is set here, unlike the listing methods, so every matching row is loaded
        // for counting.
        query.openReadonly();

        // The result holds a single row whose columns are the individual statistics.
        DataSet dataOut = new DataSet();
        dataOut.append();
        // 增加dept的名称
        if (headIn.hasValue("duty_dept_")) {
            // The department name falls back to the code itself when no DeptEntity exists or its
            // name is empty.
            String deptCode = headIn.getString("duty_dept_");
            String dept = EntityQuery
                    .findOne(handle, DeptEntity.class, deptCode)
                    .map(DeptEntity::getName_)
                    .filter(Utils::isNotEmpty)
                    .orElse(deptCode);
            dataOut.setValue("dept", dept);
        }
        // total is simply the number of rows the query returned.
        dataOut.setValue("total", query.size());
        // 近7天新增数量
        Datetime old7 = new FastDate().inc(Datetime.DateType.Day, -6);
        // old7.before(t) keeps only rows created later than old7, which is today moved back six
        // days, so today plus the six days before it form the seven-day window.
        long sevenadd = query.records().stream()
                .map(row -> row.getDatetime("create_time_"))
                .filter(old7::before)
                .count();
        dataOut.setValue("sevenadd", sevenadd);

        // 未完成量
        long unfinish = query.records().stream()
                .map(row -> row.getInt("status_"))
                .filter(i -> i < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal())
                .count();
        // Unfinished means any status whose ordinal is below 已上线; these rows are skipped by all
        // the timing figures that follow.
        dataOut.setValue("unfinish", unfinish);

        // 正常量，计划完成时间>=实际完成时间
        long normal = query.records().stream().filter(row -> {
            // Only rows at or past 已上线 can be on time or late.
            if (row.getInt("status_") < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                return false;
            }
            Datetime scheduleTime = row.getDatetime("schedule_time_");
            Datetime practicalTime = row.getDatetime("practical_time_");
            // A row missing either the planned or the actual time is counted neither as normal nor
            // as delayed, so normal + delay can be less than total − unfinish.
            if (scheduleTime.isEmpty() || practicalTime.isEmpty()) {
                return false;
            }
            // Finishing exactly at the planned time counts as normal, not delayed.
            return practicalTime.getTimestamp() <= scheduleTime.getTimestamp();
        }).count();
        dataOut.setValue("normal", normal);

        // 延迟量，实际完成时间 > 计划完成时间
        long delay = query.records().stream().filter(row -> {
            if (row.getInt("status_") < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                return false;
            }
            Datetime scheduleTime = row.getDatetime("schedule_time_");
            Datetime practicalTime = row.getDatetime("practical_time_");
            if (scheduleTime.isEmpty() || practicalTime.isEmpty()) {
                return false;
            }
            return practicalTime.getTimestamp() > scheduleTime.getTimestamp();
        }).count();
        dataOut.setValue("delay", delay);
        // 平均延迟天数
        if (delay > 0) {
            // Sums the day difference only for the rows counted in delay, so the division below is
            // over the same set of rows; the delay > 0 guard avoids dividing by zero and leaves
            // avgdelay unset when nothing is late.
            int delayDay = query.records().stream().mapToInt(row -> {
                if (row.getInt("status_") < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                    return 0;
                }
                Datetime scheduleTime = row.getDatetime("schedule_time_");
                Datetime practicalTime = row.getDatetime("practical_time_");
                if (scheduleTime.isEmpty() || practicalTime.isEmpty()) {
                    return 0;
                }
                // 实际时间大于计划时间才算
                if (practicalTime.getTimestamp() > scheduleTime.getTimestamp()) {
                    return practicalTime.subtract(Datetime.DateType.Day, scheduleTime);
                }
                return 0;
            }).sum();
            // Example: three late tasks whose day differences come out as 1, 2 and 4 give 7 / 3,
            // passed to Utils.roundTo with -2 to get about 2.33.
            dataOut.setValue("avgdelay", Utils.roundTo((double) delayDay / delay, -2));
        }

        // 平均标准用时，标准用时 = |实际完成时间 - 计划完成时间|，两者都不为空才算
        AtomicInteger count = new AtomicInteger();
        int days = query.records().stream().mapToInt(row -> {
            if (row.getInt("status_") < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                return 0;
            }
            Datetime scheduleTime = row.getDatetime("schedule_time_");
            Datetime practicalTime = row.getDatetime("practical_time_");
            if (scheduleTime.isEmpty() || practicalTime.isEmpty()) {
                return 0;
            }
            count.incrementAndGet();
            // The absolute value makes early and late completions both add positive days, e.g. one
            // task 2 days early and one 3 days late sum to 5 over a count of 2, giving 2.5.
            return Math.abs(practicalTime.subtract(Datetime.DateType.Day, scheduleTime));
        }).sum();
        // avgnormal is left unset when no completed row has both times, avoiding a division by
        // zero.
        if (count.get() > 0) {
            dataOut.setValue("avgnormal", Utils.roundTo((double) days / count.get(), -2));
        }

        return dataOut.setState(1);
    }


    @Description("查询全部任务信息")
    public DataSet searchTotal(IHandle handle, DataRow headIn) throws DataQueryException {
        // Lists all non-voided tasks with the same corporation, task, department and project
        // filters used by the statistics method.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select level_,project_,title_,type_,apply_no_,duty_dept_,duty_user_,apply_user_,apply_date_,");
        query.add("schedule_time_,practical_time_,status_ from %s", "s_issue_info");
        // 自动过滤作废的工单号
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        // A MaxRecord_ of 0 falls back to 500 rows; any other value is used as the cap.
        int maxRecord = headIn.getInt("MaxRecord_");
        query.setMaximum(maxRecord != 0 ? maxRecord : 500);
        query.openReadonly();
        // 缓存项目、部门
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        // Each fetched row is changed in place: project_ is overwritten with the project name
        // looked up by its code, and three name columns are added for department, assignee and
        // applicant.
        while (query.fetch()) {
            String project = query.getString("project_");
            query.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, project));
            // 添加部门名称
            String deptCode = query.getString("duty_dept_");
            query.setValue("dept_code__name", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
//            添加人员名称
            String assignee = query.getString("duty_user_");
            query.setValue("assignee__name", userList.getName(assignee));
            String applicant = query.getString("apply_user_");
            query.setValue("applicant__name", userList.getName(applicant));
        }
        return query.setOk();
    }

    @Description("查询近七天新增任务信息")
    public DataSet searchSevenAdd(IHandle handle, DataRow headIn) throws DataQueryException {
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select level_,project_,title_,type_,apply_no_,duty_dept_,duty_user_,apply_user_,apply_date_,");
        query.add("schedule_time_,practical_time_,status_ from %s", "s_issue_info");
        // Unlike the in-memory count in searchIssueStatistical, this window is expressed in SQL
        // from the start of the day six days ago to the end of today.
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                .between("create_time_",
                        new FastDate().inc(Datetime.DateType.Day, -6).toDayStart(),
                        new FastDate().toDayEnd());
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }

        where.build();
        int maxRecord = headIn.getInt("MaxRecord_");
        query.setMaximum(maxRecord != 0 ? maxRecord : 500);
        query.openReadonly();
        // 缓存项目、部门
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (query.fetch()) {
            String project = query.getString("project_");
            query.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, project));
            // 添加部门名称
            String deptCode = query.getString("duty_dept_");
            query.setValue("dept_code__name", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
//            添加人员名称
            String assignee = query.getString("duty_user_");
            query.setValue("assignee__name", userList.getName(assignee));
            String applicant = query.getString("apply_user_");
            query.setValue("applicant__name", userList.getName(applicant));
        }
        return query.setOk();
    }

    @Description("查询全部待完成任务信息")
    public DataSet searchUnfinish(IHandle handle, DataRow headIn) throws DataQueryException {
        // Lists tasks whose status ordinal is below 已上线, matching the unfinish count of the
        // statistics method.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select level_,project_,title_,type_,apply_no_,duty_dept_,duty_user_,apply_user_,apply_date_,");
        query.add("schedule_time_,practical_time_,status_ from %s", "s_issue_info");
        // 已上线之前
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        int maxRecord = headIn.getInt("MaxRecord_");
        query.setMaximum(maxRecord != 0 ? maxRecord : 500);
        query.openReadonly();
        // 缓存项目、部门
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (query.fetch()) {
            String project = query.getString("project_");
            query.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, project));
            // 添加部门名称
            String deptCode = query.getString("duty_dept_");
            query.setValue("dept_code__name", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
//            添加人员名称
            String assignee = query.getString("duty_user_");
            query.setValue("assignee__name", userList.getName(assignee));
            String applicant = query.getString("apply_user_");
            query.setValue("applicant__name", userList.getName(applicant));
        }
        return query.setOk();
    }

    @Description("查询交期正常任务信息")
    public DataSet searchNomal(IHandle handle, DataRow headIn) throws DataQueryException {
        // Lists completed tasks that finished on or before their planned time, the row-level
        // counterpart of the normal count.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select level_,project_,title_,type_,apply_no_,duty_dept_,duty_user_,apply_user_,apply_date_,");
        query.add("schedule_time_,practical_time_,status_ from %s", "s_issue_info");
        // 自动过滤作废的工单号,已上线了
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                .gte("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        // This raw condition is appended after where.build(), so it must stay after the build call
        // and before open; in SQL a NULL in either time column makes the comparison fail, so such
        // rows are left out.
        query.add(" and practical_time_<=schedule_time_");
        int maxRecord = headIn.getInt("MaxRecord_");
        query.setMaximum(maxRecord != 0 ? maxRecord : 500);
        query.openReadonly();
        // 缓存项目、部门
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (query.fetch()) {
            String project = query.getString("project_");
            query.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, project));
            // 添加部门名称
            String deptCode = query.getString("duty_dept_");
            query.setValue("dept_code__name", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
//            添加人员名称
            String assignee = query.getString("duty_user_");
            query.setValue("assignee__name", userList.getName(assignee));
            String applicant = query.getString("apply_user_");
            query.setValue("applicant__name", userList.getName(applicant));
        }
        return query.setOk();
    }

    @Description("查询交期延误任务信息")
    public DataSet searchDelay(IHandle handle, DataRow headIn) throws DataQueryException {
        // Lists completed tasks that finished after their planned time, the row-level counterpart
        // of the delay count.
        List<String> projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select level_,project_,title_,type_,apply_no_,duty_dept_,duty_user_,apply_user_,apply_date_,");
        query.add("schedule_time_,practical_time_,status_ from %s", "s_issue_info");
        // 自动过滤作废的工单号,已上线
        SqlWhere where = query.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                .gte("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线);
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();

        // Appended after where.build() for the same reason as in searchNomal; the strict > keeps
        // on-time rows out so the two lists do not overlap.
        query.add(" and practical_time_>schedule_time_");
        int maxRecord = headIn.getInt("MaxRecord_");
        query.setMaximum(maxRecord != 0 ? maxRecord : 500);
        query.openReadonly();
        // 缓存项目、部门
        BatchCache<IssueProjectEntity> projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (query.fetch()) {
            String project = query.getString("project_");
            query.setValue("project_", projectBatch.getOrDefault(IssueProjectEntity::getName_, project));
            // 添加部门名称
            String deptCode = query.getString("duty_dept_");
            query.setValue("dept_code__name", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
//            添加人员名称
            String assignee = query.getString("duty_user_");
            query.setValue("assignee__name", userList.getName(assignee));
            String applicant = query.getString("apply_user_");
            query.setValue("applicant__name", userList.getName(applicant));
        }
        return query.setOk();
    }

    /**
     * Run standalone rather than through Spring; it only calls ServiceSign.buildSourceCode for
     * this class.
     */
    public static void main(String[] args) {
        // 生成服务源代码
        ServiceSign.buildSourceCode(SvrIssueInfo.class);
    }
}
