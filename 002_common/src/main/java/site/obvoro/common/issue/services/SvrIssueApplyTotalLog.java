/*
 * Keeps and presents the operation log of a work order. append stores one change description per
 * call. searchStatusLog reads the log rows for an order and merges the ones that share a change
 * time. It splits each merged text back into fragments: the creation entry and status transitions
 * become status rows, timed with the elapsed hours from SvrIssueApplyTotalTrackReport, and other
 * fragments are reworded into remarks. codeConvertsName and datetimeConvertsDate rewrite the code
 * and date fragments, and the result is sorted by change time, then by status ordinal.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalLogEntity;
import site.obvoro.common.issue.forms.DefaultIssueApplyStatus;
import site.obvoro.common.pdm.PdmServices;

@Component
public class SvrIssueApplyTotalLog {
    /**
     * Cache that turns user codes into display names for change_user_ and for person changes
     * inside the log text.
     */
    @Autowired
    private UserList userList;
    @Autowired
    private SvrIssueProject svrIssueProject;
    @Autowired
    private SvrIssueApplySearch svrIssueApplySearch;

    @Description("保存工单操作日志")
    @DataValidates({@DataValidate(value = "apply_no_", name = "工单号", message = "%s不允许为空"), @DataValidate(value = "content_", name = "变更内容", message = "%s不允许为空")})
    public boolean append(IHandle handle, DataRow headIn) {
        // setMaximum(0) makes the lookup load no row, so orElseInsert goes on to create a new log
        // record holding the content and order number.
        EntityOne.open(handle, IssueApplyTotalLogEntity.class, where -> where.sqlText().setMaximum(0))
                .orElseInsert(item -> {
                    item.setContent_(headIn.getString("content_"));
                    item.setApply_no_(headIn.getString("apply_no_"));
                });
        return true;
    }

    @Description("查询任务状态进度")
    @DataValidate(value = "apply_no_", name = "工单号", message = "%s不允许为空")
    public DataSet searchStatusLog(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "s_issue_apply_t_log");
        SqlWhere where = query.addWhere();
        where.eq("apply_no_", headIn.getString("apply_no_"));
        // When the caller passes corp_no_, logs of both the session corp and that corp are read;
        // otherwise only the session corp.
        if (headIn.hasValue("corp_no_")) {
            where.in("corp_no_", List.of(handle.getCorpNo(), headIn.getString("corp_no_")));
        } else {
            where.eq("corp_no_", handle.getCorpNo());
        }
        where.build();
        query.openReadonly();
        // With no log rows the empty query itself is returned as the result.
        if (query.eof()) return query.setOk();

        // 相同时间的变更内容进行合并
        Map<String, String> remarkMap = query.records().stream().collect(Collectors.groupingBy(item -> item.getString("change_time_"), Collectors.mapping(item -> item.getString("content_"), Collectors.joining(","))));
        // Gives one change_user_ per change time, used for every row created for that time.
        Map<String, String> userMap = query.toMap("change_time_", "change_user_");
        if (Utils.isEmpty(remarkMap)) return query.setOk();

        // 统计各个状态的耗时
        // 获取工单对应的全部状态
        DataSet applySet = svrIssueApplySearch.execute(handle, new DataRow().setValue("apply_no_", headIn.getString("apply_no_")).toDataSet());
        // The order must exist, because its project_ selects which status names count as valid
        // targets.
        if (applySet.eof()) throw new DataValidateException("未查询到任务信息");
        // Status names configured for the order's project; a transition whose target is not in
        // this list is skipped entirely.
        List<String> statusNameList =
                SpringBean.get(DefaultIssueApplyStatus.class).getProjectStatusMap(handle,
                        applySet.getString("project_")).values().stream().toList();

        // Track report for the order; its current row carries the hours from creation to each
        // status in statusN_ columns.
        DataSet trackSet = SpringBean.get(SvrIssueApplyTotalTrackReport.class).execute(handle, new DataRow().setValue("apply_no_", headIn.getString("apply_no_")).toDataSet());
        // Shared across all change times so each status's elapsed time is added to remarks at most
        // once in the whole result.
        Set<String> trackHashSet = new HashSet<>();

        DataSet resultSet = new DataSet();
        // Builds row1 for one change time, plus extra rows when that time holds several status
        // fragments.
        Consumer<Map.Entry<String, String>> consumer = map -> {
            DataRow row1 = resultSet.createDataRow().setValue("change_time_", map.getKey());
            if (!Utils.isEmpty(userMap) && userMap.containsKey(map.getKey()))
                row1.setValue("change_user_", userList.getName(userMap.get(map.getKey())));
            String remarks = "";
            String content = "";
            int contentCount = 0;

            // Counts status fragments in the group; while more than one remains, each gets its own
            // row and the last one falls through into row1.
            for (String value : map.getValue().split(",")) {
                if (value.startsWith("新增") && value.contains(headIn.getString("apply_no_")))
                    contentCount++;
                else if (value.startsWith("任务状态") && (value.indexOf("->") != -1))
                    contentCount++;
            }

            for (String cm : map.getValue().split(",")) {
                boolean isContents = false;
                String contents = "";
                if (cm.startsWith("新增") && cm.contains(headIn.getString("apply_no_"))) {
                    contents = " 待处理 ";
                    isContents = true;
                } else if (cm.startsWith("任务状态") && (cm.indexOf("->") != -1)) {
                    // Target status after the arrow, e.g. "任务状态 已审核 -> 已开发" gives "已开发".
                    contents = cm.substring(cm.indexOf("->") + 2).trim();
                    if (statusNameList.contains(contents))
                        isContents = true;
                    else
                        continue;
                }
                // Trace: with two transitions at one time, count is 2, so the first target gets
                // its own row and count drops to 1; the second then takes the else branch and
                // becomes row1's content.
                if (contentCount > 1 && isContents) {
                    DataRow resultRow = resultSet.createDataRow().setValue("change_time_", map.getKey()).setValue("content_", contents);
                    if (!Utils.isEmpty(userMap) && userMap.containsKey(map.getKey())) {
                        resultRow.setValue("change_user_", userList.getName(userMap.get(map.getKey())));
                    }
                    contentCount--;
                } else {
                    String remark = "";
                    // 统计状态变更耗时
                    if (!Utils.isEmpty(contents)) {
                        content = contents;
                        // Non-zero elapsed hours for the matching status are appended once to
                        // row1's remarks; statusKey is "status3_" for the constant with ordinal 3.
                        if (!trackSet.eof()) {
                            DataRow current = trackSet.current();
                            for (IssueApplyTotalEntity.ApplyStatusEnum status : IssueApplyTotalEntity.ApplyStatusEnum.values()) {
                                String statusKey = "status" + status.ordinal() + "_";
                                if (status.name().equals(content.trim()) && current.hasValue(statusKey) && !current.getString(statusKey).equals("0") && !trackHashSet.contains(content)) {
                                    trackHashSet.add(content);
                                    if (Utils.isEmpty(remarks)) {
                                        remarks = "任务创建到当前状态耗时(H) ： " + current.getString(statusKey);
                                    } else {
                                        remarks = remarks + "</br>" + "任务创建到当前状态耗时(H) ： " + current.getString(statusKey);
                                    }
                                }
                            }
                        }
                    }
                    // Status fragments only set content; every other fragment is reworded and
                    // appended to remarks.
                    if (!cm.startsWith("任务状态")) {
                        // 处理变更日志内容
                        if (cm.startsWith("处理备注")) {
                            // substring(4) drops the four-character prefix "处理备注".
                            remark = "处理说明：" + cm.substring(4);
                        } else if (cm.contains("工单")) {
                            remark = cm.replace("工单", "任务");
                        } else if (cm.startsWith("预计工时")) {
                            // Reads the character two places after "从": "预计工时 从 0 -> 8" gives
                            // "预计工时(H)设置为：8", while "预计工时 从 4 -> 8" gives "预计工时(H)变更：4 => 8".
                            if (cm.indexOf("从") != -1 && cm.charAt(cm.indexOf("从") + 2) == '0') {
                                remark = "预计工时(H)设置为：" + cm.substring(cm.indexOf("->") + 3);
                            } else if (cm.indexOf("从") != -1 && cm.charAt(cm.indexOf("从") + 2) != '0') {
                                remark = "预计工时(H)变更：" + cm.substring(cm.indexOf("从") + 2, cm.indexOf("->") - 1) + " => " + cm.substring(cm.indexOf("->") + 3);
                            } else {
                                remark = cm;
                            }
                        } else if (cm.startsWith("复核人员是否必填") && cm.contains("空") && cm.contains("false")) {
                            remark = "复核人员是否必填变更为：否";
                        } else if (!cm.startsWith("复核人员是否必填") && (cm.startsWith("责任部门") || cm.startsWith("责任人") || cm.startsWith("复核人员") || cm.startsWith("结案人员") || cm.startsWith("所属项目"))) {
                            remark = codeConvertsName(handle, cm);
                        } else if (cm.startsWith("计划完成时间")) {
                            remark = datetimeConvertsDate(handle, cm);
                        } else {
                            remark = cm;
                        }
                        // Remarks for one change time are joined with "</br>".
                        if (Utils.isEmpty(remarks)) {
                            remarks = remark;
                        } else {
                            remarks = remarks + "</br>" + remark;
                        }
                    }
                }
            }
            // content is the last status target handled in the else branch, or empty when the
            // group held none.
            row1.setValue("content_", content).setValue("remark_", remarks);
        };

        remarkMap.entrySet().forEach(consumer);

        // 按时间和状态排序
        resultSet.setSort((o1, o2) -> {
            // Rows at the same time are ordered by the ordinal of the enum name found in content;
            // the last matching constant wins, and rows with no status name rank as 0.
            int dateComparator = o1.getDatetime("change_time_").compareTo(o2.getDatetime("change_time_"));
            if (dateComparator != 0) return dateComparator;
            int i1 = 0, i2 = 0;
            for (IssueApplyTotalEntity.ApplyStatusEnum item : IssueApplyTotalEntity.ApplyStatusEnum.values()) {
                if (o1.getString("content_").contains(item.name())) i1 = item.ordinal();
                if (o2.getString("content_").contains(item.name())) i2 = item.ordinal();
            }
            if (i1 == i2) return 0;
            return i1 > i2 ? 1 : -1;
        });
        // 返回最终的结果集
        return resultSet.setOk();
    }


    /**
     * Takes "Admin" or the first digit run on each side of "->" after whitespace is removed, with
     * "空" when there is none. For example, "责任人 1001 -> 1002" becomes "责任人员：<name of 1001> ->
     * <name of 1002>".
     */
    private String codeConvertsName(IHandle handle, String content) {
        if (content.indexOf("->") == -1) return content;

        String[] parts = content.split("->");
        Pattern pattern = Pattern.compile("\\d+");

        String firstValue = "", secondValue = "";
        if (parts[0].contains("Admin")) {
            firstValue = "Admin";
        } else {
            Matcher firstMatcher = pattern.matcher(parts[0].replaceAll("\\s+", ""));
            firstValue = firstMatcher.find() ? firstMatcher.group() : "空";
        }

        if (parts[1].contains("Admin")) {
            secondValue = "Admin";
        } else {
            Matcher secondMatcher = pattern.matcher(parts[1].replaceAll("\\s+", ""));
            secondValue = secondMatcher.find() ? secondMatcher.group() : "空";
        }

        // When neither side yields a code, the original text is kept.
        if (firstValue.equals("空") && secondValue.equals("空")) return content;

        if (content.startsWith("责任人") || content.startsWith("复核人员") || content.startsWith("结案人员")) {
            // content.substring(0, 2) plus "人员" turns 责任人, 复核人员 and 结案人员 into 责任人员, 复核人员 and 结案人员.
            return String.format("%s人员：%s -> %s", content.substring(0, 2),
                    firstValue.equals("空") ? firstValue : userList.getName(firstValue),
                    secondValue.equals("空") ? secondValue : userList.getName(secondValue));
        } else if (content.startsWith("责任部门")) {
            // Department names are loaded through the local TAppDept download on each call and
            // mapped by Code_ to Name_.
            Map<String, String> deptMap = PdmServices.TAppDept.Download.callLocal(handle).dataOut().toMap("Code_", "Name_");
            if (Utils.isEmpty(deptMap)) return content;
            return String.format("责任部门：%s -> %s",
                    firstValue.equals("空") ? firstValue : deptMap.get(firstValue),
                    secondValue.equals("空") ? secondValue : deptMap.get(secondValue));
        } else if (content.startsWith("所属项目")) {
            Map<String, String> projectMap = svrIssueProject.search(handle, new DataRow()).toMap("code_", "name_");
            if (Utils.isEmpty(projectMap)) return content;
            // A digit code is tried first as "P" plus the digits and then as "SDP" plus the
            // digits; for "12", "P12" is looked up before "SDP12", and with no match the digits
            // stay.
            if (!firstValue.equals("空")) {
                String value1 = projectMap.get("P" + firstValue);
                if (Utils.isEmpty(value1)) {
                    String value2 = projectMap.get("SDP" + firstValue);
                    if (!Utils.isEmpty(value2)) firstValue = value2;
                } else {
                    firstValue = value1;
                }
            }
            if (!secondValue.equals("空")) {
                String value1 = projectMap.get("P" + secondValue);
                if (Utils.isEmpty(value1)) {
                    String value2 = projectMap.get("SDP" + secondValue);
                    if (!Utils.isEmpty(value2)) secondValue = value2;
                } else {
                    secondValue = value1;
                }
            }
            return String.format("所属项目：%s -> %s", firstValue, secondValue);
        }
        return content;
    }

    /**
     * Keeps only the first yyyy-MM-dd on each side of "->" and labels the change as 预计完成时间. The
     * original text is returned when neither side has a date or both dates are the same day, so a
     * time-only change is not reworded.
     */
    private String datetimeConvertsDate(IHandle handle, String content) {
        if (content.indexOf("->") == -1) return content;
        String[] parts = content.split("->");

        Pattern pattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");
        Matcher firstMatcher = pattern.matcher(parts[0]);
        Matcher secondMatcher = pattern.matcher(parts[1]);

        String firstValue = firstMatcher.find() ? firstMatcher.group() : "空";
        String secondValue = secondMatcher.find() ? secondMatcher.group() : "空";

        if ((firstValue.equals("空") && secondValue.equals("空")) || firstValue.trim().equals(secondValue.trim()))
            return content;

        return String.format("预计完成时间 从 %s -> %s", firstValue, secondValue);
    }


    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyTotalLog.class);
    }
}
