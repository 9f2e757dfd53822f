/*
 * Builds development-task statistics for a date range in two ways. getCountByDept loads task
 * issues as entities, resolves each assignee's department through the injected user cache and a
 * department batch cache, and counts per department the total, each status and the tasks not yet
 * online. getCountByStaff lets MySQL aggregate counts per responsible user, then attaches user and
 * department names, drops unwanted rows and appends a grand-total row. main generates service
 * source code for the class.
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
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.security.Permission;

import java.util.LinkedHashMap;
import java.util.Optional;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;

/**
 * Prototype scope gives each lookup its own instance, and the class is declared with the users
 * permission.
 */
@Component
@Scope("prototype")
@Permission("users")
public class SvrDevelopEfficiency {
    /**
     * User cache keyed by user code, read only by getCountByDept; an assignee it cannot resolve is
     * skipped.
     */
    @Autowired
    private UserList userList;

    /**
     * 研发任务统计，按部门分组进行统计
     *
     * @param handle 上下文参数
     * @param headIn <br/>start_date_ 开始日期<br/>end_date_ 结束日期<br/>dept_code_ 部门代码<br/>include_ 是否包含C级任务
     */
    @DataValidates({
            @DataValidate(value = "start_date_", message = "开始日期不允许为空！"),
            @DataValidate(value = "end_date_", message = "截止日期不允许为空！")
    })
    public DataSet getCountByDept(IHandle handle, DataRow headIn) throws DataValidateException {
        FastDate startDate = headIn.getFastDate("start_date_");
        FastDate endDate = headIn.getFastDate("end_date_");
        // A range whose month difference from start to end is above one is refused before any
        // issue is loaded.
        if (endDate.subtract(Datetime.DateType.Month, startDate) > 1)
            throw new DataValidateException(Lang.as("查询范围不能超过一个月"));

        // Selects task issues whose internal time lies between the two dates, leaving out voided
        // ones and, unless include_ is true, those of level C.
        Set<IssueInfoEntity> issueInfoSet = EntityQuery.findMany(handle, IssueInfoEntity.class, where -> {
            where.eq("task_", true);
            where.between("internal_time_", startDate, endDate);
            where.neq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已作废);
            if (!headIn.getBoolean("include_")) {
                where.neq("level_", "C");
            }
        });

        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        DataSet dataSet = new DataSet();
        for (var item : issueInfoSet) {
            String assignee = item.getDuty_user_();
            Optional<UserInfoEntity.Index_UserCode> userInfoOp = this.userList.get(assignee);
            if (userInfoOp.isEmpty())
                continue;

            UserInfoEntity userInfoEntity = userInfoOp.get();
            String deptCode = userInfoEntity.getDeptCode_();
            // When dept_code_ is given, issues whose assignee is in another department are skipped
            // before any row is created.
            if (headIn.hasValue("dept_code_") && !headIn.getString("dept_code_").equals(deptCode)) {
                continue;
            }

            // An issue whose department is unknown or has an empty name is dropped, so every
            // output row has a name.
            Optional<String> deptNameOp = deptBatch.get(deptCode).map(DeptEntity::getName_).filter(Utils::isNotEmpty);
            if (deptNameOp.isEmpty())
                continue;

            String deptName = deptNameOp.get();
            // One row per department: locate moves to an existing row, otherwise append creates it
            // with zeroed counters; either way the increments below update that department's row.
            if (!dataSet.locate("dept_code_;dept_name_", deptCode, deptName)) {
                dataSet.append()
                        .setValue("dept_code_", deptCode)
                        .setValue("dept_name_", deptName)
                        .setValue("task_total_", 0)
                        .setValue("not_online_", 0);
            }
            int ordinal = item.getStatus_().ordinal();
            // Status columns are named by enum position, so a status with ordinal 3 is counted in
            // task_3; reordering the status enum changes what each column means.
            String taskField = String.format("task_%d", ordinal);

            dataSet.setValue("task_total_", dataSet.getInt("task_total_") + 1);
            dataSet.setValue(taskField, dataSet.getInt(taskField) + 1);
            // Statuses ordered before 已上线 count as not online; voided issues never reach here
            // because the query excluded them.
            if (ordinal < IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()) {
                dataSet.setValue("not_online_", dataSet.getInt("not_online_") + 1);
            }
        }
        dataSet.setSort("dept_code_");
        return dataSet.setOk();
    }


    /**
     * 研发任务统计，按 部门/开发 分组进行统计
     *
     * @param handle 上下文参数
     * @param headIn <br/>start_date_ 开始日期<br/>end_date_ 结束日期<br/>usercode_ 开发人员代码，如有指定，只统计此人<br/>include_ 是否包含C级任务
     */
    @DataValidates({
            @DataValidate(value = "start_date_", message = "开始日期不允许为空！"),
            @DataValidate(value = "end_date_", message = "截止日期不允许为空！")
    })
    public DataSet getCountByStaff(IHandle handle, DataRow headIn) {
        DataSet dataSet = new DataSet();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select duty_user_,count(*) as task_total_,");
        // task_done_ counts statuses at or after 已上线 except voided ones and task_undone_ counts
        // those before 已上线, so voided tasks appear only in task_total_; one online, one voided and
        // two open tasks give total 4, done 1, undone 2.
        query.add("sum(case when status_>=%s and status_!=%s then 1 else 0 end)as task_done_,", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal(), IssueApplyTotalEntity.ApplyStatusEnum.已作废.ordinal());
        query.add("sum(case when status_<%s then 1 else 0 end) as task_undone_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        query.add("from %s", "s_issue_info");

        // Conditions are the caller's corporation, task issues only, internal time within the
        // dates and, unless include_ is set, no level C; build adds them before the group by
        // clause.
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        where.eq("task_", true);
        where.between("internal_time_", headIn.getFastDate("start_date_"), headIn.getFastDate("end_date_"));
        if (!headIn.getBoolean("include_")) {
            where.neq("level_", "C");
        }
        where.build();
        query.add("group by duty_user_");
        query.add("order by task_total_");
        query.openReadonly();

        // Only enabled users are mapped by code, so a disabled or unknown assignee gets empty
        // names below and is then dropped.
        LinkedHashMap<String, UserInfoEntity> userList = EntityMany.open(handle, UserInfoEntity.class, enabledWhere -> enabledWhere.eq("Enabled_", true)).map(UserInfoEntity::getCode_);
        LinkedHashMap<String, String> deptList = EntityMany.open(handle, DeptEntity.class).dataSet().toMap("Code_", "Name_");
        int totalSum = 0, doneSum = 0, undoneSum = 0;
        while (query.fetch()) {
            String assignee = query.getString("duty_user_");
            UserInfoEntity entity = userList.get(assignee);
            if (entity == null) {
                query.setValue("assignee__name", "");
                query.setValue("dept_code_", "");
                query.setValue("dept_name_", "");
            } else {
                String deptCode = entity.getDeptCode_();
                query.setValue("assignee__name", entity.getName_());
                query.setValue("dept_code_", deptCode);
                query.setValue("dept_name_", deptList.get(deptCode));
            }

            // Rows without a department name, which includes every unresolved assignee, are
            // deleted, as are rows for other users when usercode_ is given.
            if (Utils.isEmpty(query.getString("dept_name_"))) {
                query.delete();
                continue;
            } else if (headIn.hasValue("usercode_") && !headIn.getString("usercode_").equals(query.getString("duty_user_"))) {
                query.delete();
                continue;
            }
            // Adds the counts into a row with the same department and user if one exists,
            // otherwise appends a new row with the counts and the assignee name.
            if (dataSet.locate("dept_code_;dept_name_;duty_user_", query.getString("dept_code_"), query.getString("dept_name_"), query.getString("duty_user_"))) {
                dataSet.setValue("task_total_", dataSet.getInt("task_total_") + query.getInt("task_total_"));
                dataSet.setValue("task_done_", dataSet.getInt("task_done_") + query.getInt("task_done_"));
                dataSet.setValue("task_undone_", dataSet.getInt("task_undone_") + query.getInt("task_undone_"));
            } else {
                dataSet.append()
                        .setValue("dept_code_", query.getString("dept_code_"))
                        .setValue("dept_name_", query.getString("dept_name_"))
                        .setValue("duty_user_", query.getString("duty_user_"))
                        .setValue("assignee__name", query.getString("assignee__name"))
                        .setValue("task_total_", query.getInt("task_total_"))
                        .setValue("task_done_", query.getInt("task_done_"))
                        .setValue("task_undone_", query.getInt("task_undone_"));
            }
            // Grand totals sum only the rows that passed the filters above.
            totalSum += query.getInt("task_total_");
            doneSum += query.getInt("task_done_");
            undoneSum += query.getInt("task_undone_");
        }
        dataSet.setSort("dept_code_", "duty_user_");
        // The total row is appended after setSort is called, has no department code or user, and
        // carries the （合计） label in dept_name_.
        dataSet.append();
        dataSet.setValue("dept_name_", Lang.as("（合计）"));
        dataSet.setValue("task_total_", totalSum);
        dataSet.setValue("task_done_", doneSum);
        dataSet.setValue("task_undone_", undoneSum);
        return dataSet.setState(1);
    }

    /**
     * Only asks ServiceSign to build source code for this service class.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrDevelopEfficiency.class);
    }
}
