/*
 * Serves four read-only reports about developers and their review flows: who is working on which
 * task right now, counts of A-level tasks, a developer name lookup, and each developer's daily
 * first and last activity times. Each method takes the handle and a head row of optional filters,
 * and returns a DataSet marked ok. search and searchDailyProgress start from issue apply flow
 * rows. They enrich each row from the shared UserList cache and from batch caches, and delete rows
 * that fail a check. searchCount and searchDeveloper instead run SQL through MysqlQuery, filtered
 * on the handle's corp number.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.entity.IssueDeveloperInfoEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;

@Component
public class SvrTaskRealTime {

    /**
     * Shared user cache; search and searchDailyProgress read each reviewer's name and department
     * code from it by user code.
     */
    @Autowired
    private UserList userList;

    /**
     * Builds one row per flow record and keeps only reviewers who have a developer record with a
     * positive develop time. Each row gets the person, the department, the first task-type issue
     * among that reviewer's type2_ marks, and the hours logged on it. The department filter runs
     * in a second pass because dept_code_ is only known after enrichment.
     */
    @Description("查询所有研发人员的实时关注任务")
    public DataSet search(IHandle handle, DataRow headIn) throws DataQueryException {
        // 研发人员
        DataSet dataSet = EntityQuery
                .findDataSet(handle, IssueApplyFlowEntity.class,
                        where -> {
                            // Without workname_ every flow row is loaded; with it, only rows whose
                            // review_user_ equals that value are loaded.
                            if (headIn.hasValue("workname_")) {
                                where.eq("review_user_", headIn.getString("workname_"));
                            }
                        })
                .disableStorage();
        // 实时工单
        Map<String, List<IssueMarkEntity>> markMap = EntityQuery
                .findMany(handle, IssueMarkEntity.class,
                        (SqlWhere where) -> {
                            where.eq("type2_", true);
                        })
                .stream()
                .collect(Collectors.groupingBy(IssueMarkEntity::getUser_code_, Collectors.toList()));
        // 需求信息
        BatchCache<IssueInfoEntity> applyBatch = EntityQuery.findBatch(handle, IssueInfoEntity.class);
        // Batch caches keyed by department code and by user code; each row below looks them up by
        // key.
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        BatchCache<IssueDeveloperInfoEntity> developerBatch = EntityQuery.findBatch(handle, IssueDeveloperInfoEntity.class);
        // 填充数据集
        while (dataSet.fetch()) {
            String userCode = dataSet.getString("review_user_");
            // A reviewer with no developer record is dropped from the result.
            Optional<IssueDeveloperInfoEntity> developer = developerBatch.get(userCode);
            if (developer.isEmpty()) {
                dataSet.delete();
                continue;
            }
            // A null or non-positive develop time also drops the row, so a value of 0 or -1
            // excludes the person.
            if (developer.get().getDevelop_time_() == null || developer.get().getDevelop_time_() <= 0) {
                dataSet.delete();
                continue;
            }
            // 人员信息
            dataSet.setValue("name_", userCode);
            // name_ falls back to the user code when the cache has no entry. When it does have
            // one, dept_ and dept_code_ both get the department code here. dept_ is then replaced
            // by the department name just below, while dept_code_ keeps the code for the final
            // filter and sort.
            this.userList.get(userCode).ifPresent(item -> {
                dataSet.setValue("name_", item.getName_());
                dataSet.setValue("dept_", item.getDeptCode_());
                dataSet.setValue("dept_code_", item.getDeptCode_());
            });
            // 部门名称
            deptBatch.get(dataSet.getString("dept_"))
                    .ifPresent(item -> dataSet.setValue("dept_", item.getName_()));
            // 来源工单
            List<IssueMarkEntity> mark = markMap.get(userCode);
            // A reviewer with no type2_ mark still appears, with this placeholder title and no
            // task fields.
            if (mark == null) {
                dataSet.setValue("title_", "(当前暂无进行中的任务)");
            } else {
                // Walks this reviewer's type2_ marks in list order, skips apply numbers that have
                // no issue record, and takes the first issue flagged as a task.
                Optional<IssueInfoEntity> infoEntity = mark.stream().map(IssueMarkEntity::getApply_no_)
                        .map(applyBatch::get).filter(Optional::isPresent).map(Optional::get)
                        .filter(IssueInfoEntity::isTask_).findFirst();
                if (infoEntity.isEmpty()) {
                    // If marks exist but none point to a task, the row is kept with person and
                    // department only and has no title.
                    continue;
                }
                IssueInfoEntity entity = infoEntity.get();
                dataSet.setValue("apply_no_", entity.getApply_no_());
                dataSet.setValue("title_", entity.getTitle_());
                dataSet.setValue("level_", entity.getLevel_());
                dataSet.setValue("project_", entity.getProject_());
                dataSet.setValue("duration_", entity.getDuration_());
                // An empty or null classification is stored as an empty string.
                String classify = "";
                if (!Utils.isEmpty(entity.getApply_classify_())) {
                    classify = entity.getApply_classify_();
                }
                dataSet.setValue("apply_classify_", classify);
                // 开发耗时
                double cost = EntityQuery.findMany(handle, IssueTrackEntity.class,
                                where1 -> where1
                                        .eq("apply_no_", dataSet.getString("apply_no_"))
                                        .eq("exec_user_", userCode))
                        .stream()
                        .mapToDouble(IssueTrackEntity::getCostTime)
                        .map(item -> item / 60 / 60)
                        .sum();
                // Each track cost for this issue and reviewer is divided by 3600 before summing,
                // so tracks of 3600 and 1800 give 1.5. cost_time_ is set only when that total is
                // positive.
                if (cost > 0) {
                    dataSet.setValue("cost_time_", Utils.roundTo(cost, -1));
                }
            }
        }
        // 筛选部门
        dataSet.first();
        // Second pass over the enriched rows. With a dept_ filter in headIn, rows whose dept_code_
        // differs are deleted; without one, nothing is removed. The filter holds a code and is
        // compared with dept_code_, not with the name now stored in dept_.
        while (dataSet.fetch()) {
            if (headIn.hasValue("dept_") && !dataSet.getString("dept_code_").equals(headIn.getString("dept_"))) {
                dataSet.delete();
            }
        }
        // Sorts by department code and reviewer, both descending, then by level ascending.
        dataSet.setSort("dept_code_ desc", "review_user_ desc", "level_");
        return dataSet.setOk();
    }

    /**
     * Returns no body rows, only a head with two counts. total counts A-level task issues whose
     * status equals the ordinal of 已复核. handle counts rows of the flow, mark and issue join where
     * a reviewer has a type2_ mark on an A-level issue.
     */
    @Description("统计已复核的A级任务数和研发人员正在处理的A级任务数")
    public DataSet searchCount(IHandle handle, DataRow headIn) {
        DataSet dataSet = new DataSet();
        MysqlQuery query = new MysqlQuery(handle);
        // status_ is compared with the enum ordinal, so reordering ApplyStatusEnum changes which
        // stored value matches.
        query.add("select count(*) as total from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .eq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal())
                .eq("level_", IssueApplyTotalEntity.ApplyTaskLevel.A.name());
        where.build();
        query.openReadonly();
        // Copies the single count row into the head as total before the query object is reused.
        dataSet.head().copyValues(query.current());
        // clear drops the first statement, so the following add calls build the second count,
        // whose handle field is then copied in beside total.
        query.clear();
        query.add("select count(*) as handle from %s f", "s_issue_apply_flow");
        // The joins count one row per matching flow and mark pair, so a reviewer with two type2_
        // marks on A-level issues adds 2.
        query.add("inner join %s m on f.corp_no_=m.corp_no_", "s_issue_mark");
        query.add("and f.review_user_=m.user_code_");
        query.add("inner join %s i", "s_issue_info");
        query.add("on i.corp_no_=f.corp_no_ and i.apply_no_=m.apply_no_");
        query.add("where f.corp_no_='%s' and i.level_='%s'", handle.getCorpNo(), IssueApplyTotalEntity.ApplyTaskLevel.A.name());
        query.add("and m.type2_=%s", true);
        query.openReadonly();
        dataSet.head().copyValues(query.current());
        return dataSet.setOk();
    }

    /**
     * Lists the name, code and mobile of users who appear as reviewers in the corp's flow rows,
     * optionally narrowed by a name substring, ordered by reviewer code.
     */
    @Description("查询研发人员")
    public DataSet searchDeveloper(IHandle handle, DataRow headIn) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select u.Name_,u.Code_,u.Mobile_ from %s f", "s_issue_apply_flow");
        query.add("inner join %s u", "s_userinfo");
        query.add("on f.corp_no_=u.CorpNo_ and f.review_user_=u.Code_");
        query.add("where f.corp_no_='%s'", handle.getCorpNo());
        // The pattern wraps the escaped text in % on both sides (%% is a literal % in the format),
        // so the input Li matches any name containing Li.
        if (headIn.hasValue("SearchText_")) {
            // 转义引号与反斜杠，防止注入
            query.add("and u.Name_ like '%%%s%%'",
                    headIn.getString("SearchText_").replace("\\", "\\\\").replace("'", "''"));
        }
        query.add("order by f.review_user_");
        query.openReadonly();
        return query.setOk();
    }

    /**
     * Produces one row per flow record, plus one column per day in the range, named by the date
     * string. Each day column holds that day's first and last activity time as HTML. Rows then get
     * the reviewer's name and department; rows without a cached user, or outside the DeptCode_
     * filter, are deleted.
     */
    @Description("查询每日进度统计")
    public DataSet searchDailyProgress(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery developer = new MysqlQuery(handle);
        developer.add("select * from %s", "s_issue_apply_flow");
        SqlWhere where = developer.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        if (headIn.hasValue("review_user_")) {
            where.eq("review_user_", headIn.getString("review_user_"));
        }
        where.build();
        developer.add("order by review_user_");
        developer.openReadonly();
        // 时间
        FastDate startDate = headIn.getFastDate("start_date_");
        FastDate endDate = headIn.getFastDate("end_date_");
        // The day difference must stay under 10. Starting on the 1st and ending on the 10th gives
        // 9 and passes, with ten date columns; ending on the 11th gives 10 and fails.
        if (endDate.subtract(Datetime.DateType.Day, startDate) >= 10) {
            throw new DataValidateException(Lang.as("时间查询范围不能超过10天"));
        }
        // 部门
        BatchCache<DeptEntity> deptList = EntityQuery.findBatch(handle, DeptEntity.class);
        // Red xx:xx marks a side of the day with no usable time; times outside 10:00 to 17:30 are
        // shown in orange.
        String defaultValue = "<span style='color:red;'>xx:xx</span>";
        String minTime = "10:00";
        String maxTime = "17:30";
        while (developer.fetch()) {
            // 人员
            String code = developer.getString("review_user_");
            // 当前用户的工作历史
            Set<IssueTrackEntity> many = EntityQuery.findMany(handle, IssueTrackEntity.class, sqlWhere -> sqlWhere
                    .eq("exec_user_", code)
                    .between("create_time_", startDate.toDayStart(), endDate.toDayEnd()));
            // 时间
            FastDate temp = startDate;
            // Walks each day from startDate up to and including endDate.
            while (temp.before(endDate) || temp.equals(endDate)) {
                String date = temp.getDate();
                // The start of day is the earliest track creation time on that date.
                Datetime min = many.stream()
                        .filter(item -> item.getCreate_time_().getDate().equals(date))
                        .min(Comparator.comparing(IssueTrackEntity::getCreate_time_))
                        .map(IssueTrackEntity::getCreate_time_).orElse(null);
                // The end of day is the finish time of that date's last-created track, kept only
                // if it finishes on the same date. A null or later-dated finish leaves max null.
                Datetime max = many.stream()
                        .filter(item -> item.getCreate_time_().getDate().equals(date))
                        .max(Comparator.comparing(IssueTrackEntity::getCreate_time_))
                        .map(IssueTrackEntity::getFinish_time_)
                        .filter(item -> item.getDate().equals(date))
                        .orElse(null);
                StringBuffer buff = new StringBuffer();
                // With neither a start nor an end, the cell stays an empty string; if only one
                // exists, the other side shows the red placeholder.
                if (min != null || max != null) {
                    // 上班时间
                    String text = Optional.ofNullable(min).map(item -> {
                        // A start after 10:00, for example 10:05, is shown in orange; exactly
                        // 10:00 is not.
                        boolean reulst = item.after(new Datetime(String.join(" ", date, minTime)));
                        String value = item.setOptions(Datetime.HHmm).toString();
                        return reulst ? String.format("<span style='color:orange;'>%s</span>", value) : value;
                    }).orElse(defaultValue);
                    buff.append(text);
                    buff.append(" - ");
                    // 下班时间
                    text = Optional.ofNullable(max).map(item -> {
                        // An end before 17:30, for example 17:10, is shown in orange.
                        boolean reulst = item.before(new Datetime(String.join(" ", date, maxTime)));
                        String value = item.setOptions(Datetime.HHmm).toString();
                        return reulst ? String.format("<span style='color:orange;'>%s</span>", value) : value;
                    }).orElse(defaultValue);
                    buff.append(text);
                }
                // The column name is the date itself, so each day in the range becomes its own
                // field.
                developer.setValue(date, buff.toString());
                temp = temp.inc(Datetime.DateType.Day, 1).toFastDate();
            }
            // 研发人员信息
            Optional<UserInfoEntity.Index_UserCode> userInfo = userList.get(code);
            // Developers missing from the user cache are removed, even though their day columns
            // were already filled.
            if (userInfo.isEmpty()) {
                developer.delete();
            } else {
                UserInfoEntity.Index_UserCode user = userInfo.get();
                developer.setValue("review_name_", user.getName_());
                developer.setValue("DeptCode_", user.getDeptCode_());
                deptList.get(user.getDeptCode_()).ifPresent(row -> developer.setValue("DeptName_", row.getName_()));
                // 部门过滤
                if (headIn.hasValue("DeptCode_")) {
                    // Department filtering happens per row here because the department code comes
                    // from the user cache rather than from the flow table.
                    if (!headIn.getString("DeptCode_").equals(developer.getString("DeptCode_"))) {
                        developer.delete();
                    }
                }
            }
        }
        // Final order is by department code, descending.
        developer.setSort("DeptCode_ desc");
        return developer.setOk();
    }
}
