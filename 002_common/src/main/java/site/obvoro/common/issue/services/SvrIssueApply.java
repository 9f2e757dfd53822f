/*
 * Serves the issue tickets stored in s_issue_info for the caller's corporation. It searches and
 * counts tickets, creates tickets in a three-level apply, requirement and task hierarchy, and
 * modifies them, carrying level, project and status down to children and grandchildren. It also
 * keeps per-user marks, tracking rows, auditor flow records and a few corp-wide counters cached in
 * Redis. Every public method takes the IHandle of the caller and reads its input from headIn, or
 * from dataIn for modifyApply. The injected userList turns user codes into names in most read
 * paths. In modifyApply the status change is checked before the transaction opens, the database
 * writes happen inside it, and the DingTalk message and parent status queue run only after commit.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.other.SumRecord;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidate;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.DataValidates;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.PassportCheckException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.UrlRecord;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.config.MyConfig;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.PecGdOprea;
import site.obvoro.common.admin.entity.PecIssueApply;
import site.obvoro.common.admin.entity.UserInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowEntity;
import site.obvoro.common.admin.entity.IssueApplyFlowStatusEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.entity.IssueApplyTotalTrackEntity;
import site.obvoro.common.issue.entity.IssueAttachmentEntity;
import site.obvoro.common.issue.entity.IssueDeveloperInfoEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueMarkEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.issue.entity.IssueTrackEntity;
import site.obvoro.common.issue.forms.DefaultIssueApplyStatus;
import site.obvoro.common.issue.queue.QueueUpdateTicketStatus;
import site.obvoro.common.issue.utils.IssueApplyProcVerify;
import site.obvoro.common.issue.utils.IssueProjectUserUtil;
import site.obvoro.common.issue.utils.dingtalk.DingTalkRobot;
import site.obvoro.common.issue.utils.dingtalk.TextMessage;
import site.obvoro.common.my.forms.ui.config.ImageConfig;
import site.obvoro.common.sign.AdminServices;

@Description("需求申请单服务")
@Component
public class SvrIssueApply implements IService {
    /**
     * Expiry in seconds (60 * 5 = 300) passed to Redis setex by corpUnfinishIssue, corpAdd and
     * corpIssueTotal, so each cached counter is recomputed at most five minutes after it was
     * stored.
     */
    public final static int TIMEOUT_5_MINUTES = 60 * 5;
    /**
     * Used only in modifyApply, so that the DingTalk notification is sent from the master server
     * and not from every server that handles the call.
     */
    @Autowired
    private ServerConfig serverConfig;
    /**
     * Supplies the short name of the caller's corporation, which append stores as apply_dept_ of a
     * new ticket.
     */
    @Autowired
    private OurInfoList ourInfoList;
    /**
     * Shared lookup from user code to user entity; getName gives display names and get gives an
     * Optional used for department and mobile number.
     */
    @Autowired
    private UserList userList;
    /**
     * Writes the "处理备注" log entries that append, modifyApply and modifyStatus add when a remark is
     * supplied.
     */
    @Autowired
    private SvrIssueApplyTotalLog svrIssueApplyTotalLog;

    /**
     * Returns at most maxRecord tickets of the caller's corporation that match the filters in
     * headIn, then enriches each row with child counts, a completion percent, a warning colour, an
     * attachment icon, user and department names, the caller's marks and the project's status key
     * and value lists. Validation failures return an empty DataSet that carries only a message, so
     * callers must check the message before reading rows.
     */
    @Description("查询工单信息")
    public DataSet search(IHandle handle, DataRow headIn) throws
            DataValidateException, ServiceExecuteException, PassportCheckException, DataQueryException {
        // One timestamp is captured here and reused for the default date range and for the
        // hours-since-recheck calculation, so both use the same "now" for the whole call.
        var now = new Datetime();
        // With no date_from_, the range starts three months before now; with no date_to_, it ends
        // at now.
        Datetime dateFrom = headIn.hasValue("date_from_") ? headIn.getDatetime("date_from_") : now.inc(Datetime.DateType.Month, -3);
        Datetime dateTo = headIn.hasValue("date_to_") ? headIn.getDatetime("date_to_") : now;

        // 未指定状态或状态为已关闭时，日期查询范围不允许超过三个月
        IssueApplyTotalEntity.ApplyStatusEnum status = headIn.getEnum("status_", IssueApplyTotalEntity.ApplyStatusEnum.class);
        // The 93-day limit applies only when no status is given or the status is 已关闭; for example,
        // a 100-day span with no status_ is rejected, while the same span with a status that is
        // not 已关闭 passes.
        if ((!headIn.hasValue("status_") || status == IssueApplyTotalEntity.ApplyStatusEnum.已关闭)
                && dateTo.subtract(Datetime.DateType.Day, dateFrom) > 93) {
            return new DataSet().setMessage(Lang.as("日期查询范围不允许超过三个月"));
        }

        // Defaults to 500 rows; accepted values are 1 through 1000, and 0 or 1001 each return a
        // message instead of data.
        int maxRecord = headIn.hasValue("MaxRecord_") ? headIn.getInt("MaxRecord_") : 500;
        if (maxRecord <= 0) {
            return new DataSet().setMessage(Lang.as("载入笔数不能小于或等于0"));
        }
        if (maxRecord > 1000) {
            return new DataSet().setMessage(Lang.as("载入笔数不能超过1000"));
        }

        // Projects the caller may see; when this list is empty no project filter is added below,
        // so the query is not narrowed by project.
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        var query = new MysqlQuery(handle);
        // Only these columns come from the table; child, need_finish, need_percent, warn_color_,
        // the *_name_ fields, proName_, type1_ to type3_ and project_key_/project_value_ are
        // computed in the fetch loop.
        query.add("select UID_,duty_user_,urgency_,parent_,apply_no_,apply_user_,apply_dept_,title_,");
        query.add("create_user_,remark_,level_,apply_date_,schedule_time_,duty_dept_,status_,recurring_,project_,");
        query.add("auditor_,practical_time_,type_,recheck_user_,duration_,apply_classify_ from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        // When a ticket number is searched, the date range is skipped so that older tickets can
        // still be found by number.
        if (!headIn.hasValue("apply_no_")) {
            String dateField = headIn.hasValue("date_field_") ? headIn.getString("date_field_") : "create_time_";
            // The date column name comes from the caller and goes into the SQL as a column name,
            // so it must look like a plain identifier; for example "create_time_" passes, while a
            // value containing spaces or quotes gets a message back.
            if (!dateField.matches("[A-Za-z_][A-Za-z0-9_]*")) {
                return new DataSet().setMessage(Lang.as("日期字段不正确"));
            }
            where.gte(dateField, dateFrom.toDayStart());
            where.lte(dateField, dateTo.toDayEnd());
        }
        if (headIn.hasValue("apply_no_")) {
            where.like("apply_no_", headIn.getString("apply_no_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("apply_classify_")) {
            where.like("apply_classify_", headIn.getString("apply_classify_"), SqlWhere.LinkOptionEnum.All);
        }
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        // pid excludes one UID from the result, for example the ticket currently being edited when
        // the list is used to pick a parent.
        if (headIn.hasValue("pid")) {
            where.neq("UID_", headIn.getString("pid"));
        }
        if (headIn.hasValue("apply_no_")) {
            where.like("apply_no_", headIn.getString("apply_no_"), SqlWhere.LinkOptionEnum.All);
        }
        // An explicit status_ is matched exactly; without it, unless isOnline is present, only
        // tickets whose status ordinal is below 已上线 are returned.
        if (headIn.hasValue("status_")) {
            where.eq("status_", headIn.getInt("status_"));
        } else if (!headIn.hasValue("isOnline")) {
            where.lt("status_", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        }
        if (headIn.hasValue("type_")) {
            where.eq("type_", headIn.getInt("type_"));
        }
        if (headIn.hasValue("process_")) {
            where.eq("process_", headIn.getString("process_"));
        }
        if (headIn.hasValue("proName_")) {
            where.eq("project_", headIn.getString("project_"));
        }
        // The check flag restricts the list to tickets whose auditor is the caller, regardless of
        // the value passed.
        if (headIn.hasValue("check")) {
            where.eq("auditor_", handle.getUserCode());
        }
        if (headIn.hasValue("level_")) {
            where.eq("level_", headIn.getString("level_"));
        }
        if (headIn.hasValue("apply_user_")) {
            where.like("apply_user_", headIn.getString("apply_user_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("apply_dept_")) {
            where.like("apply_dept_", headIn.getString("apply_dept_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("duty_dept_")) {
            where.eq("duty_dept_", headIn.getString("duty_dept_"));
        }
        if (headIn.hasValue("duty_user_")) {
            where.eq("duty_user_", headIn.getString("duty_user_"));
        }
        if (headIn.hasValue("auditor_")) {
            where.eq("auditor_", headIn.getString("auditor_"));
        }
        if (headIn.hasValue("recheck_user_")) {
            where.eq("recheck_user_", headIn.getString("recheck_user_"));
        }
        // The search text is trimmed and matched against apply_no_, remark_ and title_ joined by
        // OR, and that group is ANDed with the other conditions.
        if (headIn.hasValue("SearchText_")) {
            String searchText = headIn.getString("SearchText_").trim();
            where.AND().or().like("apply_no_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("remark_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("title_", searchText, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        // Rows come back ordered by level_ first and then by ticket number.
        query.add("order by level_,apply_no_");
        // Caps the rows read from the database at maxRecord; rows removed later by the only_warn_
        // filter are not topped up, so the result may hold fewer rows than the limit.
        query.setMaximum(maxRecord);
        query.openReadonly();

        // 部门名称、标签信息、项目名称直接通过批量缓存取得
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        var markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);
        var projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);

        // Per-project cache of a two-element list: index 0 holds the comma-joined status keys and
        // index 1 the comma-joined values. Only projects with a non-empty status map are stored,
        // so a project without one is queried again on each of its rows.
        Map<String, List<String>> projectMap = new HashMap<>();
        while (query.fetch()) {
            // Ticket number of the current row, used as the parent_ key for children and as the
            // key for tracks, attachments and marks.
            String applyNo = query.getString("apply_no_");

            // 查询子工单和已处理子工单数量

            var applyDetails = EntityQuery.findMany(handle, IssueApplyDetailEntity.class,
                    applyWhere -> applyWhere.eq("parent_", applyNo).eq("requirement_", true)
                            .neq("UID_", query.getInt("UID_")));
            // 子工单数量 = 所有申请单 - 已作废状态
            double applyDetailNum = applyDetails.stream()
                    .filter(item -> item.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废)
                    .count();

            // 已完成 = 已上线状态和已关闭状态
            double finish = applyDetails.stream()
                    .filter(item -> item.getStatus_() == IssueApplyTotalEntity.ApplyStatusEnum.已上线
                            || item.getStatus_() == IssueApplyTotalEntity.ApplyStatusEnum.已关闭)
                    .count();

            // 计算完成率
            query.setValue("child", applyDetailNum);
            query.setValue("need_finish", finish);

            // Percent of finished children among children that are not voided; for example, 4 such
            // children with 3 finished gives 3 / 4 * 100 = 75. With no children, need_percent
            // stays unset.
            if (applyDetailNum > 0) {
                query.setValue("need_percent", Utils.roundTo(finish / applyDetailNum * 100, 0));
            } else {
                // A warning colour is considered only for childless tickets that are not closed
                // and have a track row at status 已复核; the first track row read supplies the
                // recheck time.
                if (query.getEnum("status_", IssueApplyTotalEntity.ApplyStatusEnum.class) != IssueApplyTotalEntity.ApplyStatusEnum.已关闭) {
                    var track = EntityQuery.findDataSet(handle, IssueApplyTotalTrackEntity.class, trackWhere -> trackWhere.eq("apply_no_", applyNo)
                            .eq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()));
                    if (!track.eof()) {
                        Datetime reviewTime = track.getDatetime("track_time_");
                        // 在复核状态下，根据复核时长动态处理警告颜色
                        // 12小时以上为gold，18小时以上为red
                        int hour = now.subtract(Datetime.DateType.Hour, reviewTime);
                        // Whole hours since the recheck decide the colour: 20 hours gives red, 13
                        // gives gold, and 5 leaves warn_color_ empty.
                        if (hour >= 18) {
                            query.setValue("warn_color_", "red");
                        } else if (hour >= 12) {
                            query.setValue("warn_color_", "gold");
                        }
                    }
                }
            }

            // With only_warn_, a row without a warning colour is removed unless it is recurring;
            // continue skips the remaining enrichment for the removed row.
            if (headIn.getBoolean("only_warn_") && Utils.isEmpty(query.getString("warn_color_"))
                    && !query.getBoolean("recurring_")) {
                query.delete();
                continue;
            }
            // Project and department names come from the batch caches loaded before the loop, so
            // no query is issued per row here.
            query.setValue("proName_", projectBatch.getOrDefault(IssueProjectEntity::getName_, query.getString("project_")));
            String dutyDept = query.getString("duty_dept_");
            query.setValue("duty_dept__name", deptBatch.getOrDefault(DeptEntity::getName_, dutyDept));

            // 判断是否有提交的材料
            Set<IssueAttachmentEntity> attachments = EntityQuery.findMany(handle, IssueAttachmentEntity.class, applyNo);
            // When the ticket has attachments, title_ is prefixed with an HTML link to the upload
            // page showing an icon and the attachment count, so the returned title_ can contain
            // markup.
            if (!Utils.isEmpty(attachments)) {
                var imageConfig = SpringBean.get(ImageConfig.class);
                var url = UrlRecord.builder("FrmIssueApply.upload").put("applyNo", applyNo).build();
                String icon = String.format(""
                        + "<a href='%s' target='_blank'>\n"
                        + "    <img style='width:14px;height:14px;margin:5px 5px 8px 5px;' src='%s' title='共 %s 个附件' />\n"
                        + "</a>", url.getUrl(), imageConfig.issue_accessory(), attachments.size());
                query.setValue("title_", icon + query.getString("title_"));
            }
            // 根据code转换用户名称
            query.setValue("auditor_name_", userList.getName(query.getString("auditor_")));
            // Each name is resolved separately; the raw codes stay in their own columns beside the
            // *_name_ fields.
            query.setValue("create_user_name_", userList.getName(query.getString("create_user_")));
            query.setValue("duty_name_", userList.getName(query.getString("duty_user_")));
            query.setValue("recheck_user_name_", userList.getName(query.getString("recheck_user_")));

            // 如果有标记信息，载入标记信息
            markBatch.get(handle.getUserCode(), applyNo).ifPresent(mark -> query.setValue("type1_", mark.getType1_())
                    .setValue("type2_", mark.getType2_())
                    .setValue("type3_", mark.getType3_()));

            // 载入状态筛选所需要的项目状态信息
            String project = query.getString("project_");
            // The default status map is fetched on each row, and its joined keys and values are
            // the fallback when the project has no status map of its own.
            LinkedHashMap<String, String> defaultStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getDefaultIssueApplyStatusMap(handle);
            String statusKey = defaultStatusMap.keySet().stream().collect(Collectors.joining(","));
            String statusValue = defaultStatusMap.values().stream().collect(Collectors.joining(","));

            // A project seen earlier reuses its cached joined strings instead of calling
            // getProjectStatusMap again.
            if (projectMap.containsKey(project)) {
                // 若当前循环过项目直接获取项目状态信息
                var projectStatus = projectMap.get(project);
                if (!Utils.isEmpty(projectStatus)) {
                    statusKey = projectStatus.get(0);
                    statusValue = projectStatus.get(1);
                }
            } else {
                // 若未查询过当前项目则执行查询，将状态数据存入集合
                LinkedHashMap<String, String> projectStatusMap = SpringBean.get(DefaultIssueApplyStatus.class).getProjectStatusMap(handle, project);
                // Only a non-empty project status map replaces the defaults and is cached;
                // otherwise this row keeps the default keys and values.
                if (!Utils.isEmpty(projectStatusMap)) {
                    statusKey = projectStatusMap.keySet().stream().collect(Collectors.joining(","));
                    statusValue = projectStatusMap.values().stream().collect(Collectors.joining(","));

                    List<String> statusList = new ArrayList<>();
                    statusList.add(0, statusKey);
                    statusList.add(1, statusValue);
                    projectMap.put(project, statusList);
                }
            }
            // 将项目状态数据附加在数据集中
            query.setValue("project_key_", statusKey)
                    .setValue("project_value_", statusValue);
        }

        // The query object itself is returned as the result, carrying the enriched fields and
        // without the rows deleted in the loop.
        return query.setState(1);
    }

    /**
     * Counts apply-level tickets (apply_ true) of the caller's corporation per status_, limited to
     * the visible projects when that list is non-empty. SumRecord adds the per-status counts into
     * head total; for example, groups of 3 and 5 give a total of 8.
     */
    @Description("依状态统计单头")
    public DataSet countHeadByStatus(IHandle handle, DataRow headIn) throws DataQueryException {
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        var query = new MysqlQuery(handle);
        query.add("select status_,count(*) count");
        query.add("from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo());
        where.eq("apply_", true);
        if (!Utils.isEmpty(projectList)) {
            where.in("project_", projectList);
        }
        where.build();
        query.add("group by status_");
        query.openReadonly().disableStorage();
        SumRecord record = new SumRecord(query).addField("count");
        record.run();
        query.head().setValue("total", record.getInt("count"));
        return query.setOk();
    }

    /**
     * Returns the ticket with the given number as a single row, or an empty DataSet that is still
     * marked ok when no ticket matches.
     */
    @DataValidate(value = "apply_no_", name = "工单号", message = "%s不允许为空")
    public DataSet download(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        EntityQuery.findOne(handle, IssueApplyTotalEntity.class, headIn.getString("apply_no_"))
                .ifPresent(item -> dataOut.append().current().loadFromEntity(item));
        return dataOut.setOk();
    }

    /**
     * Creates a ticket with a new number inside one transaction, places it in the hierarchy under
     * parent_ when given and reclassifies that parent, gives the duty user a type1 mark and logs
     * the remark. Returns the new apply_no_ in the first row.
     */
    @Description("新增工单")
    @DataValidates({
            @DataValidate(value = "title_", message = "工单标题不能为空！"),
            @DataValidate(value = "type_", message = "工单类型不能为空！"),
            @DataValidate(value = "apply_user_", message = "提报人员不能为空！"),
            @DataValidate(value = "project_", message = "项目不能为空！")
    })
    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, PassportCheckException, DataValidateException {
        // The creation permission is checked before any input is read, so a caller without it gets
        // PassportCheckException even for invalid input.
        var pass = IssueApplyProcVerify.hasApplyTotal(handle);
        if (!pass) {
            throw new PassportCheckException(Lang.as("您没有创建工单的权限"));
        }

        String title = headIn.getString("title_");
        var type = headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class);
        String dutyUser = headIn.getString("duty_user_");
        // Title over 200 characters, remark over 100 characters, and a blank title each stop the
        // call with DataValidateException, in that order.
        DataValidateException.stopRun(Lang.as("工单标题过长，请限制在200个字符以内"), title.length() > 200);
        DataValidateException.stopRun(Lang.as("备注过长，请限制在100个字符以内"), headIn.getString("remark_").length() > 100);
        DataValidateException.stopRun(Lang.as("工单标题不能为空"), Utils.isBlank(title));

        String project = headIn.getString("project_");
        // Without an explicit auditor the creator becomes the auditor.
        String auditor = headIn.hasValue("auditor_") ? headIn.getString("auditor_") : handle.getUserCode();
        // The number is computed before the transaction; the existence check on insert below
        // throws if another ticket already took this number.
        String applyNo = getApplyNo(handle);
        String parent = headIn.getString("parent_");

        // X1 is the classification of a top-level ticket; it changes to X2 under an apply parent
        // and to X3 under a requirement parent.
        String applyClassify = "X1";
        try (Transaction tx = new Transaction(handle)) {
            boolean apply = true;
            boolean requirement = true;
            // The parent decides the level of the new ticket: an apply parent gives a requirement
            // child (apply false), a requirement parent gives a task child (apply and requirement
            // false), and a parent that is only a task throws, which limits the tree to three
            // levels.
            if (headIn.hasValue("parent_")) {
                var parentOne = EntityOne.open(handle, IssueApplyTotalEntity.class, parent);
                if (parentOne.isPresent()) {
                    var parentEntity = parentOne.get();
                    // 若当前父级工单不是申请单也不是需求，且原本就是任务
                    if (!parentEntity.isApply_() && !parentEntity.isRequirement_() && parentEntity.isTask_()) {
                        throw new DataValidateException(Lang.as("工单最多建立三级"));
                    } else if (parentEntity.isApply_()) {
                        // 父级工单 为申请单则子级为需求单
                        applyClassify = "X2";
                        apply = false;
                    } else if (parentEntity.isRequirement_()) {
                        // 父级工单为需求单则子级为任务
                        apply = false;
                        requirement = false;
                        applyClassify = "X3";
                    }

                    // The parent's flags and classification are rewritten: an apply parent loses
                    // its requirement and task flags and becomes Y1, and a requirement parent
                    // loses its task flag, becomes Z2, and its own parent, when set, becomes Z1.
                    if (parentEntity.isApply_()) {
                        parentEntity.setRequirement_(false);
                        parentEntity.setTask_(false);
                        parentEntity.setApply_classify_("Y1");
                    }

                    if (parentEntity.isRequirement_()) {
                        parentEntity.setTask_(false);
                        parentEntity.setApply_classify_("Z2");
                        if (!Utils.isEmpty(parentEntity.getParent_())) {
                            EntityOne.open(handle, IssueApplyTotalEntity.class, parentEntity.getParent_()).update(item -> {
                                item.setApply_classify_("Z1");
                            });
                        }
                    }

                    // Saves the parent changes inside the same transaction, so they are kept only
                    // if the new ticket is committed too.
                    parentEntity.post();
                }
            }
            // apply_dept_ is filled with the short name of the caller's corporation, not with a
            // department code from the input.
            var shortName = ourInfoList.getShortName(handle.getCorpNo());
            IssueApplyTotalEntity entity = new IssueApplyTotalEntity();
            entity.setCreate_corp_no_(headIn.getString("create_corp_no_"));
            entity.setParent_(parent);
            entity.setApply_no_(applyNo);
            entity.setApply_classify_(applyClassify);
            entity.setDuty_user_(dutyUser);
            entity.setProject_(project);
            entity.setTitle_(title);
            entity.setUrgency_(headIn.getString("urgency_"));
            // Both urgency_ and level_ of the new ticket take the urgency_ input value.
            entity.setLevel_(headIn.getString("urgency_"));
            entity.setRecurring_(headIn.getBoolean("recurring_"));
            // A given schedule time is stored as the end of that day; without one, an 异常 ticket is
            // due at the end of today and other types are left without a schedule time.
            if (headIn.hasValue("schedule_time_")) {
                entity.setSchedule_time_(headIn.getDatetime("schedule_time_").toDayEnd());
            } else {
                // 若工单类型为异常，设置默认计划时间为今日
                if (headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class) == IssueApplyDetailEntity.ApplyTaskTypeEnum.异常) {
                    entity.setSchedule_time_(new Datetime().toDayEnd());
                }
            }
            if (headIn.hasValue("description_")) {
                entity.setDescription_(headIn.getString("description_"));
            }
            entity.setAuditor_(auditor);
            // 手动创建的工单默认为待处理
            entity.setStatus_(IssueApplyTotalEntity.ApplyStatusEnum.待处理);
            entity.setApply_dept_(shortName);
            entity.setDuty_dept_(headIn.getString("duty_dept_"));
            entity.setDuty_user_(dutyUser);
            entity.setApply_user_(headIn.getString("apply_user_"));
            entity.setApply_date_(new Datetime());
            entity.setType_(type);
            // The flags set above give apply, requirement, task = true, true, true at top level;
            // false, true, true under an apply; and false, false, true under a requirement. Every
            // new ticket has task_ true.
            entity.setApply_(apply);
            entity.setRequirement_(requirement);
            entity.setTask_(true);
            entity.setRemark_(headIn.getString("remark_"));
            // Inserts only if no ticket has this number; otherwise DataQueryException leaves the
            // block before tx.commit, so the parent changes above are not committed either.
            EntityOne.open(handle, IssueApplyTotalEntity.class, where -> where.eq("apply_no_", applyNo))
                    .isPresentThrow(() -> new DataQueryException(String.format(Lang.as("工单编号 %s 已存在"), applyNo)))
                    .post(entity);

            // 默认给对应负责人打上标签
            DataRow markRow = new DataRow().setValue("user_code_", dutyUser).setValue("apply_no_", applyNo)
                    .setValue("type1_", true).setValue("type2_", false).setValue("type3_", false);
            // The duty user gets a mark with type1 true and type2 and type3 false through the
            // local call of the mark service, inside the same transaction.
            AdminServices.SvrIssueMarkBase.append.callLocal(handle, markRow);

            // 如果备注有填写则插入工单日志
            if (headIn.hasValue("remark_")) {
                // The log entry is written only when remark_ has a value, with the remark prefixed
                // by "处理备注 ".
                svrIssueApplyTotalLog.append(handle, DataRow.of("apply_no_", applyNo,
                        "content_", Lang.as("处理备注 ") + headIn.getString("remark_")));
            }
            // Commits the parent update, the new ticket, the mark and the log together; an
            // exception in any of these steps skips this line.
            tx.commit();
        }

        // The response carries only the new ticket number.
        DataSet dataOut = new DataSet();
        dataOut.append().setValue("apply_no_", applyNo);
        return dataOut.setState(1);
    }

    /**
     * Builds the next ticket number as "GD" plus the last two digits of the current year, followed
     * by a six-digit sequence one above the highest sequence already used by this corporation with
     * that prefix. For example, with an existing highest suffix of 123 the result is the prefix
     * followed by "000124", and with no match the sequence starts at "000001".
     */
    private String getApplyNo(IHandle handle) {
        String before = "GD" + new FastDate().getYear().substring(2);
        MysqlQuery query = new MysqlQuery(handle);
        // MySQL substring starts at 1, so position 5 is the first character after the
        // four-character "GD" plus year prefix, and * 1 turns the remaining digits into a number
        // so max compares numerically.
        query.add("select max(substring(apply_no_,5)*1) as max from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo()).like("apply_no_", before);
        where.build();
        query.open();
        // With no matching row, max comes back empty and the first number of the year is used.
        if (query.getString("max").isEmpty()) {
            return before + String.format("%06d", 1);
        } else {
            // %06d pads to six digits and widens beyond that, so a sequence past 999999 gets seven
            // digits.
            return before + String.format("%06d", query.getInt("max") + 1);
        }
    }


    /**
     * Returns one ticket as the head, with display names, project name, recheck time and the
     * caller's marks, plus its direct children as body rows, each with grandchild counts, a
     * completion percent and the caller's marks. Throws DataQueryException when the number does
     * not exist.
     */
    @Description("查询需求申请单单头及全部明细")
    @DataValidate(value = "apply_no_", message = "工单号不能为空！")
    public DataSet downloadAllApply(IHandle handle, DataRow headIn) throws DataQueryException {
        String applyNo = headIn.getString("apply_no_");
        // The entity is read through a DataSet so that its raw columns can be copied into the
        // result head below.
        DataSet dataOut = EntityOne.open(handle, IssueApplyTotalEntity.class, where -> where.eq("apply_no_", applyNo))
                .isEmptyThrow(() -> new DataQueryException(Lang.as("未查询到此工单！")))
                .dataSet();
        DataSet dataSet = new DataSet();

        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        // Codes are read before the names are written so that the lookups use the stored codes.
        String updateUser = dataOut.getString("update_user_");
        String dutyUser = dataOut.getString("duty_user_");
        String recheckUser = dataOut.getString("recheck_user_");
        String auditor = dataOut.getString("auditor_");
        String createUser = dataOut.getString("create_user_");
        String dutyDept = dataOut.getString("duty_dept_");

        // 替换Code为用户名称信息
        dataSet.head().setValue("recheck_user__name", userList.getName(recheckUser));
        dataSet.head().setValue("auditor__name", userList.getName(auditor));
        // The head gets display names under separate keys (UpdateUser_, AppUser_, *_name), so the
        // raw code columns copied in below are kept beside them.
        dataSet.head().setValue("UpdateUser_", userList.getName(updateUser));
        dataSet.head().setValue("duty_user__name", userList.getName(dutyUser));
        dataSet.head().setValue("AppUser_", userList.getName(createUser));
        dataSet.head().setValue("duty_dept__name", deptBatch.getOrDefault(DeptEntity::getName_, dutyDept));

        // 获取项目信息数据
        String proName = EntityQuery.findOne(handle, IssueProjectEntity.class, dataOut.getString("project_"))
                .map(IssueProjectEntity::getName_)
                .orElse(dataOut.getString("project_"));
        dataSet.head().setValue("proName_", proName);

        // Copies every column of the ticket into the head after the computed name fields have been
        // set.
        dataSet.head().copyValues(dataOut.current());

        // 若进入已复核，将复核时间存入返回集
        var track = EntityQuery.findDataSet(handle, IssueApplyTotalTrackEntity.class, where -> where.eq("apply_no_", applyNo)
                .eq("status_", IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()));
        // review_time_ is present only when a track row at 已复核 exists; the first such row is used.
        if (!track.eof()) {
            Datetime reviewTime = track.getDatetime("track_time_");
            dataSet.head().setValue("review_time_", reviewTime);
        }

        // 回传当前用户标记
        EntityQuery.findOne(handle, IssueMarkEntity.class, handle.getUserCode(), applyNo)
                .ifPresent(mark -> dataSet.head().setValue("type1_", mark.getType1_())
                        .setValue("type2_", mark.getType2_())
                        .setValue("type3_", mark.getType3_()));

        // Children are those whose parent_ equals this ticket number, ordered by it_ before the
        // enrichment loop.
        var records = EntityQuery.findDataSet(handle, IssueApplyDetailEntity.class, where -> where.eq("parent_", applyNo)).disableStorage();
        records.setSort("it_");
        var markBatch = EntityQuery.findBatch(handle, IssueMarkEntity.class);
        while (records.fetch()) {
            // 替换Code为显示名称
            String applyuser = records.getString("apply_user_");
            String dUpdateUser = records.getString("update_user_");
            String sonDutyUser = records.getString("duty_user_");
            String sonApplyNo = records.getString("apply_no_");
            // apply_user_ of each child row is replaced with the display name, so the body does
            // not carry the child's applicant code.
            records.setValue("apply_user_", userList.getName(applyuser));
            records.setValue("update_name_", userList.getName(dUpdateUser));
            records.setValue("duty_user_name", userList.getName(sonDutyUser));

            // 工单状态 手动替换
            records.setValue("status_name", records.getEnum("status_", IssueApplyTotalEntity.ApplyStatusEnum.class).name());
            // The names of the enums decoded from the stored ordinals are added as status_name and
            // type_name for display.
            records.setValue("type_name", records.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class).name());

            // 查询子工单和已处理子工单数量
            var issues = EntityQuery.findMany(handle, IssueInfoEntity.class, where -> where.eq("corp_no_", handle.getCorpNo()).eq("parent_", sonApplyNo)
                    .neq("UID_", records.getInt("UID_")));
            records.setValue("issue_num_", issues.size());
            double finish = issues.stream()
                    .filter(item -> item.getStatus_() == IssueApplyTotalEntity.ApplyStatusEnum.已上线
                            || item.getStatus_() == IssueApplyTotalEntity.ApplyStatusEnum.已关闭)
                    .count();
            records.setValue("finish", finish);
            // With no grandchildren percent is left unset, which avoids dividing by zero.
            if (issues.size() > 0) {
                records.setValue("percent", Utils.roundTo(finish / issues.size() * 100, 0));
            }

            // 载入标记
            markBatch.get(handle.getUserCode(), sonApplyNo).ifPresent(mark -> records.setValue("type1_", mark.getType1_())
                    .setValue("type2_", mark.getType2_())
                    .setValue("type3_", mark.getType3_()));
        }
        // The enriched children become the body rows under the ticket head.
        dataSet.appendDataSet(records);
        return dataSet.setState(1);
    }

    /**
     * Updates a ticket. The requested status change is checked first, possibly settling on an
     * earlier status with a message. In one transaction the ticket is written, level, project and
     * status are carried down to children and, for apply tickets, grandchildren, and marks, tracks
     * and the remark log are updated. After commit it may send a DingTalk message and queue a
     * status refresh of the parent. The returned DataSet can carry a message about the status
     * actually reached.
     */
    @Description("修改需求申请单")
    @DataValidates({
            @DataValidate(value = "apply_no_", message = "工单号不能为空！"),
            @DataValidate(value = "apply_user_", message = "提报人员不能为空！"),
            @DataValidate(value = "duty_dept_", message = "责任部门不能为空！"),
    })
    public DataSet modifyApply(IHandle handle, DataSet dataIn) throws DataValidateException, DataQueryException, PassportCheckException, ServiceExecuteException {
        var headIn = dataIn.head();
        // The same length and blank checks as append run before any lookup, so an invalid title
        // fails even for an unknown ticket number.
        DataValidateException.stopRun(Lang.as("工单标题过长，请限制在200个字符以内"), headIn.getString("title_").length() > 200);
        DataValidateException.stopRun(Lang.as("备注过长，请限制在100个字符以内"), headIn.getString("remark_").length() > 100);
        DataValidateException.stopRun(Lang.as("工单标题不能为空"), Utils.isBlank(headIn.getString("title_")));

        String applyNo = headIn.getString("apply_no_");
        String project = headIn.getString("project_");
        // tempStatus stays null when no status is sent; statusChange is then false and the status
        // columns are left as stored.
        IssueApplyTotalEntity.ApplyStatusEnum tempStatus = null;
        if (headIn.hasValue("status_")) {
            tempStatus = headIn.getEnum("status_", IssueApplyTotalEntity.ApplyStatusEnum.class);
        }

        // 查询原工单数据，获取当前状态
        IssueApplyTotalEntity total = EntityQuery.findOne(handle, IssueApplyTotalEntity.class, applyNo)
                .orElseThrow(() -> new DataQueryException(Lang.as("工单号不存在")));
        // The old duty user and remark are captured before the update so that the mark hand-over
        // and remark logging below can compare against them.
        String oldDutyUser = total.getDuty_user_();
        boolean statusChange = (tempStatus != null) && (tempStatus != total.getStatus_());
        String oldRemark = total.getRemark_();

        DataSet dataOut = new DataSet();
        if (statusChange) {
            // 降级时添加gdoprea
            if (tempStatus.ordinal() < total.getStatus_().ordinal()) {
                var name = userList.getName(handle.getUserCode());
                var message = String.format(Lang.as("%s 将 %s 工单由 %s 降级为 %s"), name,
                        total.getApply_no_(), total.getStatus_().name(), tempStatus.name());
                PecGdOprea.post(message, total.getApply_no_(), total.getTitle_(), handle.getUserCode());
            }
            // 设置了等级为A，且状态发生变更为已上线或已关闭，立即重置等级为B
            if ((tempStatus == IssueApplyTotalEntity.ApplyStatusEnum.已上线 || tempStatus == IssueApplyTotalEntity.ApplyStatusEnum.已关闭)
                    && "A".equals(headIn.getString("level_"))) {
                headIn.setValue("level_", "B");
            }
            // Voiding needs the void permission, and a ticket already at or beyond 已复核 must also
            // have remark_ filled.
            if (tempStatus == IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                // 校验作废权限，已复核及之后的工单作废需填写备注
                IssueApplyProcVerify.verifyApplyTotalStatus(handle, IssueApplyTotalEntity.ApplyStatusEnum.已作废);
                if (total.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()) {
                    DataValidateException.stopRun(Lang.as("工单状态变更为作废请填写备注信息"), !headIn.hasValue("remark_"));
                }
            } else {
                // For non-void changes, foreachTryStatus is given the current and requested status
                // and a check per status. Its record's status replaces the requested one, and a
                // non-empty message is reported back in dataOut with the status reached.
                IssueApplyProcVerify.TryStatusRecord record = IssueApplyProcVerify.foreachTryStatus(total.getStatus_(), tempStatus, applyStatus -> {
                    // 先检查复核权限
                    if (applyStatus == IssueApplyTotalEntity.ApplyStatusEnum.已复核 && !Utils.isEmpty(total.getRecheck_user_())) {
                        // 管理员随便复核
                        if (handle.isSuperUser() || handle.getUserCode().equals(total.getRecheck_user_())) {
                            return true;
                        } else {
                            throw new PassportCheckException(SvrIssueApplyStatusProcVerify.buildProcMessage(
                                    IssueApplyFlowEntity.IssueApplyTypeEnum.工单, IssueApplyTotalEntity.ApplyStatusEnum.已复核));
                        }
                    } else if (applyStatus == IssueApplyTotalEntity.ApplyStatusEnum.已关闭
                            && handle.getUserCode().equals(total.getAuditor_())) {
                        // 审核人修改为关闭时直接放行
                        return true;
                    } else {
                        IssueApplyProcVerify.verifyApplyTotalStatus(handle, applyStatus);
                        return true;
                    }
                });
                tempStatus = record.status();
                if (!Utils.isEmpty(record.message())) {
                    dataOut.setMessage(String.format(Lang.as("由于：%s，状态变更为：%s"), record.message(), tempStatus.name()));
                }
            }
        }
        // Effectively final copy for the lambdas below; it holds the status the check settled on,
        // or null when none was requested.
        IssueApplyTotalEntity.ApplyStatusEnum status = tempStatus;

        // Read before the transaction; without this permission the status and auditor stay
        // unchanged while the other fields are still updated.
        boolean hasApplyTotal = IssueApplyProcVerify.hasApplyTotal(handle);
        try (Transaction tx = new Transaction(handle)) {
            EntityOne<IssueApplyTotalEntity> update = EntityOne.open(handle, IssueApplyTotalEntity.class, where -> where.eq("apply_no_", applyNo))
                    .update(item -> {
                        item.setProject_(project);
                        item.setTitle_(headIn.getString("title_"));
                        item.setDescription_(headIn.getString("description_"));
                        item.setUrgency_(headIn.getString("urgency_"));
                        item.setLevel_(headIn.getString("level_"));
                        item.setRecurring_(headIn.getBoolean("recurring_"));
                        item.setRemark_(headIn.getString("remark_"));

                        // 仅允许 有工单修改权限的人员
                        if (hasApplyTotal) {
                            if (statusChange) {
                                item.setStatus_(status);
                            }
                            item.setAuditor_(headIn.getString("auditor_"));
                        }

                        // 状态达到已复核且之前未填写复核人时，直接指定为当前操作人
                        item.setRequired_recheck_(headIn.getBoolean("required_recheck_"));
                        if (headIn.hasValue("recheck_user_")) {
                            // 若传入了复核人 以传入内容为准
                            item.setRecheck_user_(headIn.getString("recheck_user_"));
                        } else if (headIn.getInt("status_") >= IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()
                                && Utils.isEmpty(item.getRecheck_user_())) {
                            // 默认指定复核人
                            item.setRecheck_user_(handle.getUserCode());
                        }

                        // Without schedule_time_ in the input, the stored schedule time is cleared
                        // rather than kept.
                        item.setSchedule_time_(headIn.hasValue("schedule_time_") ? headIn.getDatetime("schedule_time_").toDayEnd() : null);
                        // The stored status decides the actual online date: at 已上线 or beyond, and
                        // not voided, it takes practical_time_ from the input or today; otherwise
                        // it is cleared.
                        if (item.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()
                                && item.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                            item.setPractical_time_(headIn.hasValue("practical_time_") ? headIn.getFastDate("practical_time_") : new FastDate());
                        } else {
                            item.setPractical_time_(null);
                        }

                        item.setApply_user_(headIn.getString("apply_user_"));
                        item.setDuty_dept_(headIn.getString("duty_dept_"));
                        item.setDuty_user_(headIn.getString("duty_user_"));
                        item.setDuration_(headIn.getInt("duration_"));
                        if (headIn.hasValue("type_")) {
                            item.setType_(headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                        }
                    });
            // The entity after the update, used below for the saved status, type, title and
            // remark.
            IssueApplyTotalEntity entity = update.get();

            // 异常类型工单变更为已上线及之后状态（作废除外）时，推送处理消息
            if (statusChange) {
                // The handling message is posted only for 异常 tickets that move from another status
                // to 已上线 or beyond, voided excluded, and it names the old and new status and the
                // title.
                if (total.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已上线
                        && entity.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal()
                        && entity.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                    if (entity.getType_() == IssueApplyDetailEntity.ApplyTaskTypeEnum.异常) {
                        var closeName = userList.getName(handle.getUserCode());
                        var message = String.format(Lang.as("%s 将工单【%s】改成了【%s】：%s"), closeName, total.getStatus_().name(), status.name(), entity.getTitle_());
                        PecIssueApply.post(message, entity.getApply_no_(), entity.getTitle_(), handle.getUserCode(), entity.getRemark_());
                    }
                }
            }

            // 更新子工单，同步修改为同样的等级和项目
            EntityMany<IssueInfoEntity> issueInfoEntities = EntityMany.open(handle, IssueInfoEntity.class, where -> where.eq("parent_", applyNo))
                    .updateAll(item -> {
                        item.setLevel_(headIn.getString("level_"));
                        item.setProject_(project);
                        // 当前工单可编辑状态，且当前工单的状态已小于传入状态时才继续执行
                        if (IssueApplyTotalEntity.ApplyStatusEnum.applyStatusList.contains(status) && item.getStatus_().ordinal() < status.ordinal()) {
                            item.setStatus_(status);
                        }
                        // 状态为已上线及之后（作废除外）时设置实际上线日期，否则清空
                        if (item.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal() && item.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                            item.setPractical_time_(headIn.hasValue("practical_time_") ? headIn.getFastDate("practical_time_") : new FastDate());
                        } else {
                            item.setPractical_time_(null);
                        }
                    });
            // 申请单同步修改孙单
            if (total.isApply_() && issueInfoEntities.isPresent()) {
                List<String> applyNoList = issueInfoEntities.stream().map(IssueInfoEntity::getApply_no_).toList();
                EntityMany.open(handle, IssueInfoEntity.class, where -> where.in("parent_", applyNoList))
                        .updateAll(item -> {
                            item.setLevel_(headIn.getString("level_"));
                            item.setProject_(project);
                            // 当前工单可编辑状态，且当前工单的状态小于传入状态时才继续执行
                            if (IssueApplyTotalEntity.ApplyStatusEnum.applyStatusList.contains(status) && item.getStatus_().ordinal() < status.ordinal()) {
                                item.setStatus_(status);
                            }
                            // 状态为已上线及之后（作废除外）时设置实际上线日期，否则清空
                            if (item.getStatus_().ordinal() >= IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal() && item.getStatus_() != IssueApplyTotalEntity.ApplyStatusEnum.已作废) {
                                item.setPractical_time_(headIn.hasValue("practical_time_") ? headIn.getFastDate("practical_time_") : new FastDate());
                            } else {
                                item.setPractical_time_(null);
                            }
                        });
            }

            // 修改当前负责人和oldDutyUser负责人的标记信息
            if (!Utils.isEmpty(oldDutyUser) && headIn.hasValue("duty_user_") && !oldDutyUser.equals(headIn.getString("duty_user_"))) {
                // 旧负责人去掉type1
                EntityOne<IssueMarkEntity> oldMarkOne = EntityOne.open(handle, IssueMarkEntity.class,
                        where -> where.eq("user_code_", oldDutyUser).eq("apply_no_", applyNo));
                // The old duty user's mark keeps type2 and type3 and is removed once all three
                // flags are false.
                oldMarkOne.update(item -> item.setType1_(false));
                oldMarkOne.deleteIf(item -> !item.getType1_() && !item.getType2_() && !item.getType3_());

                // 新负责人打上type1标记
                EntityOne<IssueMarkEntity> markOne = EntityOne.open(handle, IssueMarkEntity.class,
                        where -> where.eq("user_code_", headIn.getString("duty_user_")).eq("apply_no_", applyNo));
                // The new duty user's mark goes through the mark service, using modify when a row
                // exists and append when it does not.
                DataRow row = new DataRow().setValue("user_code_", headIn.getString("duty_user_")).setValue("apply_no_", applyNo)
                        .setValue("type1_", true);
                if (markOne.isPresent()) {
                    AdminServices.SvrIssueMarkBase.modify.callLocal(handle, row);
                } else {
                    AdminServices.SvrIssueMarkBase.append.callLocal(handle, row);
                }
            } else if (headIn.hasValue("duty_user_") && !headIn.getString("duty_user_").equals(handle.getUserCode())) {
                // 新负责人打上type1标记
                EntityOne<IssueMarkEntity> markOne = EntityOne.open(handle, IssueMarkEntity.class,
                        where -> where.eq("user_code_", headIn.getString("duty_user_"))
                                .eq("apply_no_", applyNo));
                DataRow row = new DataRow().setValue("user_code_", headIn.getString("duty_user_"))
                        .setValue("apply_no_", applyNo)
                        .setValue("type1_", true);
                if (markOne.isPresent()) {
                    AdminServices.SvrIssueMarkBase.modify.callLocal(handle, row);
                } else {
                    AdminServices.SvrIssueMarkBase.append.callLocal(handle, row);
                }
            } else {
                // 修改当前用户的标记
                EntityOne<IssueMarkEntity> markOpen = EntityOne.open(handle, IssueMarkEntity.class,
                        where -> where.eq("user_code_", handle.getUserCode())
                                .eq("apply_no_", applyNo));

                boolean needCheck = false;
                // A missing caller mark is inserted with type1 true and the input type2 and type3;
                // a new mark always counts as a type2 change.
                if (markOpen.isEmpty()) {
                    markOpen.orElseInsert(item -> {
                        item.setApply_no_(applyNo);
                        item.setType1_(true);
                        item.setType2_(headIn.getBoolean("type2_"));
                        item.setType3_(headIn.getBoolean("type3_"));
                    });
                    needCheck = true;
                } else {
                    // For an existing mark, only a change of type2 triggers the track update
                    // below; type1 and type3 changes do not.
                    needCheck = markOpen.get().getType2_() != headIn.getBoolean("type2_");

                    markOpen.update(item -> {
                        if (!headIn.getBoolean("type1_")) {
                            item.setType1_(false);
                        } else {
                            item.setType1_(true);
                        }
                        item.setType2_(headIn.getBoolean("type2_"));
                        item.setType3_(headIn.getBoolean("type3_"));
                    });

                    // A mark with all three flags false is removed instead of being kept empty.
                    markOpen.deleteIf(item -> !item.getType1_() && !item.getType2_() && !item.getType3_());
                }

                // 修改标记后 添加申请单任务追踪
                if (total.isTask_() && needCheck) {
                    checkType2ToIssueTrack(handle, headIn.getBoolean("type2_"), applyNo);
                }
            }

            // 已复核状态下直接修改为之后的状态时，记录操作警告
            if (total.getStatus_() == IssueApplyTotalEntity.ApplyStatusEnum.已复核 && tempStatus != null
                    && tempStatus.ordinal() > IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()) {
                var issueTracks = EntityQuery.findMany(handle, IssueTrackEntity.class, where -> {
                    where.eq("apply_no_", applyNo);
                    where.eq("exec_user_", handle.getUserCode());
                });
                issueTracks.stream()
                        .max(Comparator.comparing(IssueTrackEntity::getCreate_time_))
                        .map(IssueTrackEntity::getFinish_time_).ifPresent(item -> {
                            var userName = userList.getName(handle.getUserCode());
                            var message = String.format(Lang.as("%s 在任务 %s 未标记处理中的状态下修改任务状态"), userName, total.getTitle_());
                            PecGdOprea.post(message, applyNo, total.getTitle_(), handle.getUserCode());
                        });
            }

            // 如果备注有填写则插入工单日志
            if (headIn.hasValue("remark_") && !oldRemark.equals(headIn.getString("remark_"))) {
                svrIssueApplyTotalLog.append(handle, DataRow.of("apply_no_", applyNo,
                        "content_", Lang.as("处理备注 ") + headIn.getString("remark_")));
            }

            // Commits all the writes above together; the notification and queue steps below run
            // only after a successful commit.
            tx.commit();
        }

        // 状态从非已复核 修改为 已复核时发起钉钉通知
        if (total.isApply_() && total.getStatus_() != status && status == IssueApplyTotalEntity.ApplyStatusEnum.已复核) {
            MyConfig myConfig = SpringBean.get(MyConfig.class);
            String dutyUser = headIn.getString("duty_user_");
            if (serverConfig.isServerMaster() && !handle.getUserCode().equals(dutyUser)) {
                String title = headIn.getString("title_");
                // The type comes from the input when given, else from the stored ticket; the duty
                // user's name falls back to "无" when the code is empty or unknown.
                var type = headIn.hasValue("type_") ? headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class) : total.getType_();
                var optDutyUser = Optional.ofNullable(dutyUser).filter(Utils::isNotEmpty).flatMap(userList::get);
                var url = UrlRecord.builder(String.join("/", myConfig.external(), "000000-obm", "FrmIssueApply.modify"))
                        .put("applyNo", applyNo).build();
                var message = TextMessage.of(String.format(Lang.as("【新建工单通知】\n创建人：%s\n责任人：%s\n工单标题：%s\n工单类型：%s\n%s"),
                        headIn.getString("apply_user_"),
                        optDutyUser.map(UserInfoEntity::getName_).orElse(Lang.as("无")),
                        title,
                        type.name(),
                        url.getUrl()));
                // 钉钉机器人被 @ 人员手机号码
                optDutyUser.map(UserInfoEntity::getMobile_).ifPresent(message::addAt);
                DingTalkRobot.sendMessage(DingTalkRobot.ISSUE_DEFAULT_CONFIG, message);
            }
        }

        // 更新申请单状态、附件状态至任务中的最高状态
        if (Utils.isNotEmpty(total.getParent_())) {
            SpringBean.get(QueueUpdateTicketStatus.class)
                    .appendToLocal(handle, new QueueUpdateTicketStatus.UpdateTicketStatusData(total.getParent_()));
        }

        // Marked ok even when dataOut carries a message about the status actually reached.
        return dataOut.setOk();
    }

    /**
     * Starts or ends the caller's tracking of a ticket. With type2 true a new track row is
     * inserted with the current status as both old and new status; with type2 false the caller's
     * unfinished tracks are closed. Tracks created 10 minutes ago or less are deleted, so a track
     * opened 7 minutes ago disappears, while one opened 30 minutes ago gets the current status and
     * finish time now.
     */
    private void checkType2ToIssueTrack(IHandle handle, boolean type2, String apply) {
        // 产生追踪
        IssueApplyTotalEntity issueEntity = EntityOne.open(handle, IssueApplyTotalEntity.class, apply).get();
        if (type2) {
            // setMaximum(0) opens the track table without loading rows, so the insert does not
            // read existing tracks first.
            EntityMany.open(handle, IssueTrackEntity.class, where -> where.sqlText().setMaximum(0))
                    .insert(item -> {
                        item.setCorp_no_(handle.getCorpNo());
                        item.setDate_(new FastDate());
                        item.setApply_no_(issueEntity.getApply_no_());
                        item.setTitle_(issueEntity.getTitle_());
                        item.setOld_status_(issueEntity.getStatus_());
                        item.setStatus_(issueEntity.getStatus_());
                        item.setExec_user_(handle.getUserCode());
                    });
        } else {
            // 关闭追踪
            EntityMany<IssueTrackEntity> open = EntityMany.open(handle, IssueTrackEntity.class,
                    where -> where.eq("apply_no_", apply).eq("exec_user_", handle.getUserCode()).AND()
                            .eq("finish_time_", "").or().isNull("finish_time_", true));

            if (open.isPresent()) {
                // Short tracks are deleted before the rest are closed, so only tracks older than
                // 10 minutes keep a finish time.
                open.deleteIf(item -> new Datetime().subtract(Datetime.DateType.Minute, item.getCreate_time_()) <= 10);
                open.updateAll(item -> {
                    item.setStatus_(issueEntity.getStatus_());
                    item.setFinish_time_(new Datetime());
                });
            }
        }
    }

    /**
     * Registers Code_ as an auditor: fails when Code_ is empty or already registered, stores its
     * remark and default flag, and adds developer info with develop_time_ 48 when none exists for
     * that user. Returns true on success.
     */
    @Description("设置需求申请单审核人")
    public boolean applyCheckSet(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        DataValidateException.stopRun(Lang.as("请选择用户作为审核人"), headIn.getString("Code_").isEmpty());
        EntityOne.open(handle, IssueApplyFlowEntity.class, headIn.getString("Code_"))
                .isPresentThrow(() -> new DataQueryException(Lang.as("已存在此审核人！")))
                .orElseInsert(item -> {
                    item.setReview_user_(headIn.getString("Code_"));
                    item.setRemark_(headIn.getString("remark_"));
                    item.setDefault_(headIn.getBoolean("default_"));
                });
        EntityOne.open(handle, IssueDeveloperInfoEntity.class, headIn.getString("Code_"))
                .orElseInsert(item -> {
                    item.setUser_code_(headIn.getString("Code_"));
                    item.setDevelop_time_(48);
                });
        return true;
    }

    /**
     * The five statuses seeded as in-use flow steps for an auditor who has no status records yet;
     * Set.of gives no defined iteration order, so the insert order of the seeded rows is not
     * fixed.
     */
    private static final Set<IssueApplyTotalEntity.ApplyStatusEnum> DEF_STATUS = Set.of(IssueApplyTotalEntity.ApplyStatusEnum.待处理, IssueApplyTotalEntity.ApplyStatusEnum.已审核, IssueApplyTotalEntity.ApplyStatusEnum.已处理, IssueApplyTotalEntity.ApplyStatusEnum.已测试, IssueApplyTotalEntity.ApplyStatusEnum.已上线);
    /**
     * Lists every registered auditor with a display name, optionally filtered by the auditor's
     * department, and sets a column named after the ordinal of each status in use to true; for
     * example, an in-use status with ordinal 3 sets column "3" to true.
     */
    @Description("查询已设置的审核人员")
    public DataSet searchMyAuditor(IHandle handle, DataRow headIn) {
        var query = EntityMany.open(handle, IssueApplyFlowEntity.class).dataSet().disableStorage();
        while (query.fetch()) {
            String reviewUser = query.getString("review_user_");
            var user = userList.get(reviewUser);
            if (user.isPresent()) {
                // The department filter applies only to auditors found in userList; an unknown
                // code keeps its row and shows the code as its name.
                if (headIn.hasValue("duty_dept_") && !headIn.getString("duty_dept_").equals(user.get().getDeptCode_())) {
                    query.delete();
                    continue;
                }
                query.setValue("review_username_", user.get().getName_());
            } else {
                query.setValue("review_username_", reviewUser);
            }

            // 若审核人所关联的状态记录不存在，新建默认的状态记录
            var many = EntityMany.open(handle, IssueApplyFlowStatusEntity.class, reviewUser);
            // Default status records are created on first listing, so this read method can insert
            // rows.
            if (many.isEmpty()) {
                List<IssueApplyFlowStatusEntity> defList = new ArrayList<>();
                for (var defStatus : DEF_STATUS) {
                    var entity = new IssueApplyFlowStatusEntity();
                    entity.setReview_user_(reviewUser);
                    entity.setType_(query.getInt("type_"));
                    entity.setApply_status_(defStatus);
                    entity.setUsed_(UsedEnum.使用中);
                    defList.add(entity);
                }
                many.insert(defList);
            }

            // 设置默认流程的状态启用情况
            many.stream().filter(item -> item.getUsed_() == UsedEnum.使用中)
                    .map(IssueApplyFlowStatusEntity::getApply_status_)
                    .map(Enum::ordinal)
                    .forEach(status -> query.setValue(String.valueOf(status), true));
        }
        query.setSort("it_");
        return query.setOk();
    }

    /**
     * Loads one auditor row by UID together with the mobile number from s_userinfo, restricted to
     * the caller's corporation; a missing row returns a message instead of data.
     */
    @DataValidate(value = "UID_", message = "id不允许为空")
    public DataSet downloadAuditor(IHandle handle, DataRow headIn) throws DataQueryException {
        var query = new MysqlQuery(handle);
        query.add("select s.*,u.Mobile_ from %s s", "s_issue_apply_flow");
        query.add("inner join %s u where s.corp_no_=u.CorpNo_ and s.review_user_=u.Code_", "s_userinfo");
        // UID_ is read as a long, so only a number is placed into the SQL text.
        query.add("and s.corp_no_='%s' and s.UID_=%s", handle.getCorpNo(), headIn.getLong("UID_"));
        query.openReadonly();
        if (query.eof()) {
            return new DataSet().setMessage(Lang.as("没有查询到此条记录"));
        }
        query.setValue("review_name_", userList.getName(query.getString("review_user_")));
        return query.setState(1);
    }

    /**
     * Updates only the remark and default flag of the auditor row with the given UID and returns
     * the updated row; throws DataQueryException when the UID is unknown.
     */
    @Description("修改审核人")
    @DataValidate(value = "UID_", message = "id不允许为空")
    public DataSet modifyAuditor(IHandle handle, DataRow headIn) throws DataQueryException {
        var open = EntityOne.open(handle, IssueApplyFlowEntity.class, where -> where.eq("UID_", headIn.getString("UID_")))
                .isEmptyThrow(() -> new DataQueryException(Lang.as("没有查询到此条记录")))
                .update(item -> {
                    item.setRemark_(headIn.getString("remark_"));
                    item.setDefault_(headIn.getBoolean("default_"));
                });
        return open.dataSet().setState(1);
    }

    /**
     * Deletes the auditor row with the given UID, throws DataQueryException when none exists, and
     * returns true.
     */
    @Description("删除审核人")
    @DataValidate(value = "UID_", message = "id不允许为空")
    public boolean cancelAuditor(IHandle handle, DataRow headIn) throws DataQueryException {
        EntityOne.open(handle, IssueApplyFlowEntity.class, where -> where.eq("UID_", headIn.getString("UID_")))
                .isEmptyThrow(() -> new DataQueryException(Lang.as("未查询到审核人信息，无法删除！")))
                .delete();
        return true;
    }

    /**
     * Returns one row combining counts of apply tickets per status 1 to 5 with requirement
     * statistics: total, finished, unfinished and average days open of the unfinished ones.
     */
    @Description("查询工单统计信息")
    public DataSet searchApplyStatistical(IHandle handle, DataRow headIn) {
        var query = new MysqlQuery(handle);
        query.add("select count(*) as total,");
        // count(x or null) counts only matching rows: a true comparison stays true, a false one
        // becomes NULL, and count skips NULLs.
        query.add("count(status_=1 or null)as status1,");
        query.add("count(status_=2 or null)as status2,");
        query.add("count(status_=3 or null)as status3,");
        query.add("count(status_=4 or null)as status4,");
        query.add("count(status_=5 or null)as status5");
        query.add("from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", handle.getCorpNo()).eq("apply_", true);
        where.build();
        query.openReadonly();

        var requireQuery = new MysqlQuery(handle);
        requireQuery.add("select count(*)as isstotal,");
        requireQuery.add("count(finish_=2 or null)as finish,");
        requireQuery.add("count(finish_<>2 or null)as unfinish,");
        // delaydays is the average age in days of unfinished requirements, for example 3 and 5
        // days give 8 / 2 = 4; with no unfinished rows MySQL divides by zero and returns NULL.
        requireQuery.add("sum(case when finish_<>2 then datediff(now(),apply_date_) else 0 end)");
        requireQuery.add("/count(finish_<>2 or null)as delaydays");
        requireQuery.add("from %s", "s_issue_info");
        SqlWhere requireWhere = requireQuery.addWhere();
        requireWhere.eq("corp_no_", handle.getCorpNo()).eq("requirement_", true);
        requireWhere.isNull("apply_no_", false);
        requireWhere.build();
        requireQuery.openReadonly();

        // 合并两个查询结果
        query.current().copyValues(requireQuery.current());
        // Returns the first query with the requirement columns copied into its only row.
        return query.setState(1);
    }

    /**
     * Lists tracking rows of the caller's corporation, optionally filtered by creation date, keeps
     * those whose ticket is a task in a project the caller may see, and adds project and executor
     * names, the executor's department and the time spent. Unlike search, an empty project list
     * throws PassportCheckException here.
     */
    public DataSet searchTrackIssue(IHandle handle, DataRow headIn) throws PassportCheckException, DataQueryException {
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        if (Utils.isEmpty(projectList)) {
            throw new PassportCheckException(Lang.as("当前帐号没有查看工单的权限，请联系客服人员"));
        }

        var dataOut = new DataSet();
        var trackDataSet = new MysqlQuery(handle);
        trackDataSet.add("select apply_no_,status_,exec_user_,date_,old_status_,create_time_,finish_time_");
        trackDataSet.add("from %s", "s_issue_track");
        SqlWhere where = trackDataSet.addWhere(headIn);
        where.eq("corp_no_", handle.getCorpNo()).eq("apply_no_").eq("exec_user_");
        if (headIn.hasValue("create_time__from") && headIn.hasValue("create_time__to")) {
            where.between("create_time_", headIn.getDatetime("create_time__from").toDayStart(), headIn.getDatetime("create_time__to").toDayEnd());
        }
        where.build();
        trackDataSet.openReadonly();

        var applyNos = trackDataSet.records().stream().map(item -> item.getString("apply_no_"))
                .collect(Collectors.toSet());
        // With no tracks the second query is skipped and an empty ok result is returned.
        if (Utils.isEmpty(applyNos)) {
            return dataOut.setOk();
        }

        // One query loads every ticket referenced by the tracks, restricted to task tickets in
        // visible projects; tracks whose ticket is missing from it are skipped in the loop below.
        var issueInfoDataSet = new MysqlQuery(handle);
        issueInfoDataSet.add("select apply_no_,project_,status_,level_,title_ from %s", "s_issue_info");
        issueInfoDataSet.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .in("apply_no_", applyNos)
                .in("project_", projectList).build();
        issueInfoDataSet.openReadonly().disableStorage();

        while (trackDataSet.fetch()) {
            if (issueInfoDataSet.locate("apply_no_", trackDataSet.getString("apply_no_"))) {
                dataOut.append().copyRecord(trackDataSet.current(), "apply_no_", "status_", "exec_user_", "date_",
                        "parent_", "apply_no_", "old_status_", "create_time_", "finish_time_");
                dataOut.copyRecord(issueInfoDataSet.current(), "project_", "level_", "title_");
                // current_status_ is the ticket's status now, while status_ and old_status_ are
                // the values recorded on the track.
                dataOut.setValue("current_status_", issueInfoDataSet.getString("status_"));
            }
        }

        // Sorted by creation time, then ticket number, before names are filled in.
        dataOut.setSort("create_time_", "apply_no_");

        var projectBatch = EntityQuery.findBatch(handle, IssueProjectEntity.class);
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        dataOut.first();
        while (dataOut.fetch()) {
            // 查询任务执行人信息
            String execUser = dataOut.getString("exec_user_");
            var entity = userList.get(execUser);

            String project = projectBatch.getOrDefault(IssueProjectEntity::getName_, dataOut.getString("project_"));
            // project_ is overwritten with the project name, so the output does not carry the
            // project code.
            dataOut.setValue("project_", project);

            // An executor unknown to userList gets empty name and department; a known one without
            // a department code gets an empty department.
            if (entity.isEmpty()) {
                dataOut.setValue("exec_name_", "");
                dataOut.setValue("exec_dept_", "");
            } else {
                dataOut.setValue("exec_name_", entity.get().getName_());

                String deptCode = entity.get().getDeptCode_();
                if (Utils.isEmpty(deptCode)) {
                    dataOut.setValue("exec_dept_", "");
                } else {
                    dataOut.setValue("exec_dept_", deptBatch.getOrDefault(DeptEntity::getName_, deptCode));
                }
            }
            // 根据部门二次筛选
            if (headIn.hasValue("exec_dept_")) {
                if (!headIn.getString("exec_dept__name").equals(dataOut.getString("exec_dept_"))) {
                    dataOut.delete();
                    continue;
                }
            }

            // 计算耗时（小时）
            double costTime = IssueTrackEntity.getCostTime(dataOut.getDatetime("create_time_"), dataOut.getDatetime("finish_time_"));
            // The cost from getCostTime is divided by 3600 before rounding, matching the hours
            // unit stated above.
            dataOut.setValue("cost_time_", Utils.roundTo(costTime / 3600, -1));
        }
        return dataOut.setOk();
    }

    /**
     * Lists task tickets whose actual online date falls within the date range, joined with the
     * duty user's latest track, that user's flow entry, and the ticket head. A row is dropped when
     * any of these is missing or the track has no finish time. Reviewer name, department and time
     * spent are added, and the rows are optionally filtered by department code.
     */
    @Description("查询指定时间到今天已上线的任务")
    @DataValidates({
            @DataValidate(value = "start_date_", name = "起始日期"),
            @DataValidate(value = "end_date_", name = "截止日期")
    })
    public DataSet trackIssue(IHandle handle, DataRow headIn) {
        var dataOut = new MysqlQuery(handle);
        dataOut.add("select title_,apply_no_,status_,practical_time_,duty_user_,apply_classify_ from %s", "s_issue_info");
        dataOut.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .between("practical_time_", headIn.getDatetime("start_date_").toDayStart(), headIn.getDatetime("end_date_").toDayEnd())
                .build();

        dataOut.openReadonly().disableStorage();
        if (dataOut.eof()) {
            return new DataSet().setOk();
        }

        var issueFlowBatch = EntityQuery.findBatch(handle, IssueApplyFlowEntity.class);
        var deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);

        while (dataOut.fetch()) {
            // 查询执行记录中从当前负责人执行到上线的记录
            var optIssueTrack = EntityMany.open(handle, IssueTrackEntity.class, where -> where.eq("apply_no_", dataOut.getString("apply_no_"))
                            .eq("exec_user_", dataOut.getString("duty_user_")))
                    .stream()
                    .max((o1, o2) -> o1.getCreate_time_().subtract(Datetime.DateType.Second, o2.getCreate_time_()));
            if (optIssueTrack.isEmpty()) {
                dataOut.delete();
                continue;
            }

            IssueTrackEntity issueTrack = optIssueTrack.get();
            // 查询执行人对应复核人
            var optIssueFlow = issueFlowBatch.get(issueTrack.getExec_user_());
            if (optIssueFlow.isEmpty()) {
                dataOut.delete();
                continue;
            }
            // 查询工单头
            var optIssueTotal = EntityQuery.findOne(handle, IssueApplyTotalEntity.class, dataOut.getString("apply_no_"));
            if (optIssueTotal.isEmpty()) {
                dataOut.delete();
                continue;
            }
            Datetime finishTime = issueTrack.getFinish_time_();
            if (finishTime == null) {
                dataOut.delete();
                continue;
            }
            IssueApplyFlowEntity issueFlow = optIssueFlow.get();
            IssueApplyTotalEntity issueTotal = optIssueTotal.get();

            dataOut.setValue("old_status_", issueTrack.getOld_status_());
            dataOut.setValue("create_time_", issueTrack.getCreate_time_());
            dataOut.setValue("finish_time_", issueTrack.getFinish_time_());
            dataOut.setValue("review_user_", issueFlow.getReview_user_());
            dataOut.setValue("apply_title_", issueTotal.getTitle_());
            double cost = issueTrack.getCostTime() / 3600.0;
            dataOut.setValue("cost_time_", Utils.roundTo(cost, -1));

            var optUserInfo = userList.get(issueFlow.getReview_user_());
            if (optUserInfo.isEmpty()) {
                dataOut.setValue("review_name_", "");
                dataOut.setValue("dept_", "");
            } else {
                var userInfo = optUserInfo.get();
                dataOut.setValue("review_name_", userInfo.getName_());
                String deptName = deptBatch.get(userInfo.getDeptCode_())
                        .map(DeptEntity::getName_).orElse(userInfo.getDeptCode_());
                dataOut.setValue("dept_", deptName);
                dataOut.setValue("dept_code_", userInfo.getDeptCode_());
            }

            // The department filter compares the input with dept_code_, which stays unset for an
            // unknown reviewer, so such rows are removed when a department is given.
            if (headIn.hasValue("dept_") && !headIn.getString("dept_").equals(dataOut.getString("dept_code_"))) {
                dataOut.delete();
            }
        }

        dataOut.setSort("dept_", "review_user_", "issue_");
        return dataOut.setOk();
    }

    /**
     * Counts finished task tickets in the date range per department of the reviewer assigned to
     * the duty user. Throws when the caller may see no projects, and returns one row per
     * department from the department list with its count, 0 when it has none.
     */
    @Description("依部门统计完成数")
    @DataValidates({
            @DataValidate(value = "start_date_", name = "起始日期"),
            @DataValidate(value = "end_date_", name = "截止日期")
    })
    public DataSet countByDeptCode(IHandle handle, DataRow headIn) throws PassportCheckException, DataQueryException {
        var projectList = IssueProjectUserUtil.obtainingUserRights(handle, handle.getUserCode());
        if (Utils.isEmpty(projectList)) {
            throw new PassportCheckException(Lang.as("当前帐号没有查看任务统计的权限，请联系客服人员"));
        }

        var dataSet = new DataSet();
        var dataOut = new MysqlQuery(handle);
        dataOut.add("select duty_user_,apply_no_ from %s", "s_issue_info");
        dataOut.addWhere().eq("corp_no_", handle.getCorpNo())
                .eq("task_", true)
                .between("practical_time_", headIn.getDatetime("start_date_").toDayStart(), headIn.getDatetime("end_date_").toDayEnd())
                .build();

        dataOut.openReadonly().disableStorage();
        var issueFlowBatch = EntityQuery.findBatch(handle, IssueApplyFlowEntity.class);
        while (dataOut.fetch()) {
            // 查询执行记录中从当前负责人执行到上线的记录
            var optIssueTrack = EntityMany.open(handle, IssueTrackEntity.class, where -> where.eq("apply_no_", dataOut.getString("apply_no_"))
                            .eq("exec_user_", dataOut.getString("duty_user_")))
                    .stream()
                    .max((o1, o2) -> o1.getCreate_time_().subtract(Datetime.DateType.Second, o2.getCreate_time_()));

            if (optIssueTrack.isEmpty()) {
                dataOut.delete();
                continue;
            }

            IssueTrackEntity issueTrack = optIssueTrack.get();
            // 查询执行人对应复核人
            var optIssueFlow = issueFlowBatch.get(issueTrack.getExec_user_());
            if (optIssueFlow.isPresent()) {
                String reviewUser = optIssueFlow.get().getReview_user_();
                dataOut.setValue("review_user_", reviewUser);
                var optUserInfo = userList.get(reviewUser);
                // A reviewer unknown to userList is grouped under an empty department code.
                dataOut.setValue("dept_code_", optUserInfo.map(UserInfoEntity::getDeptCode_).orElse(""));
            } else {
                dataOut.delete();
            }
        }

        // Rows are grouped by department code and each group's size becomes the count; rows
        // deleted above are not counted.
        var map = dataOut.records().stream()
                .collect(Collectors.groupingBy(item -> item.getString("dept_code_")));
        if (map.size() == 0) {
            return dataSet.setOk();
        }

        // Output departments come from this list, filtered on Disable_, code length 8 and Depute_,
        // so counts for a reviewer department outside the list are not reported.
        Map<String, String> deptList = EntityMany.open(handle, DeptEntity.class,
                        where -> where.eq("Disable_", 0).AND().eq("length(Code_)", 8).or().eq("Depute_", 1))
                .dataSet().toMap("Code_", "Name_");

        for (var entry : deptList.entrySet()) {
            var list = map.get(entry.getKey());
            dataSet.append()
                    .setValue("dept_code_", entry.getKey())
                    .setValue("dept_", entry.getValue())
                    .setValue("count", Utils.isEmpty(list) ? 0 : list.size());
        }

        dataSet.setSort("dept_code_");
        return dataSet.setOk();
    }

    /**
     * Returns the number of unfinished requirements of the caller's corporation, read from a Redis
     * entry keyed by corporation when it holds at least one row, otherwise computed and stored for
     * 300 seconds.
     */
    @Description("查询所有未完成需求数")
    public DataSet corpUnfinishIssue(IHandle handle, DataRow headIn) {
        String key = MemoryBuffer.buildObjectKey(getClass(), "CorpUnfinishIssue" + handle.getCorpNo(), 10);
        DataSet dataSet = new DataSet();
        String json = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            json = redis.get(key);
        }
        if (!Utils.isEmpty(json)) {
            dataSet.setJson(json);
            // Cached JSON that parses to zero rows is ignored and the count is computed again.
            if (dataSet.size() > 0) {
                return dataSet.setState(1);
            }
        }

        var query = new MysqlQuery(handle);
        // Unfinished means a status ordinal below 已上线; sum over no rows returns NULL rather than
        // 0.
        query.add("select sum(case when status_<%s then 1 else 0 end) as unfinish ", IssueApplyTotalEntity.ApplyStatusEnum.已上线.ordinal());
        query.add("from %s", "s_issue_info");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).eq("requirement_", true).build();
        query.openReadonly();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, TIMEOUT_5_MINUTES, query.json());
        }
        return query.setState(1);
    }

    /**
     * Returns the number of requirements applied for in the last seven days, using the same Redis
     * read-through cache pattern with a corporation-specific key.
     */
    @Description("查询最近七天新增需求数")
    public DataSet corpAdd(IHandle handle, DataRow headIn) {
        String key = MemoryBuffer.buildObjectKey(getClass(), "CorpAdd" + handle.getCorpNo(), 10);
        DataSet dataSet = new DataSet();
        String json = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            json = redis.get(key);
        }
        if (!Utils.isEmpty(json)) {
            dataSet.setJson(json);
            if (dataSet.size() > 0) {
                return dataSet.setState(1);
            }
        }

        var query = new MysqlQuery(handle);
        // A requirement counts when apply_date_ is on or after today minus 7 days, so entries
        // dated later than today count too.
        query.add("select sum(case when date_sub(curdate(),interval 7 day)<=apply_date_ then 1 else 0 end) as sevenadd from %s", "s_issue_info");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).eq("requirement_", true).build();
        query.openReadonly();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, TIMEOUT_5_MINUTES, query.json());
        }
        return query.setState(1);
    }

    /**
     * Returns the total number of requirements of the caller's corporation, cached in Redis for
     * 300 seconds under its own key.
     */
    @Description("查询企业总需求数")
    public DataSet corpIssueTotal(IHandle handle, DataRow headIn) {
        String key = MemoryBuffer.buildObjectKey(getClass(), "CorpIssueTotal" + handle.getCorpNo(), 10);
        DataSet dataSet = new DataSet();
        String json = null;
        try (Jedis redis = JedisFactory.getJedis()) {
            json = redis.get(key);
        }
        if (!Utils.isEmpty(json)) {
            dataSet.setJson(json);
            if (dataSet.size() > 0) {
                return dataSet.setState(1);
            }
        }

        var query = new MysqlQuery(handle);
        query.add("select count(*) as total_ from %s", "s_issue_info");
        query.addWhere().eq("corp_no_", handle.getCorpNo()).eq("requirement_", true).build();
        query.openReadonly();
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.setex(key, TIMEOUT_5_MINUTES, query.json());
        }
        return query.setState(1);
    }

    /**
     * Sets the status and remark of one ticket by number, without the permission or transition
     * checks of modifyApply, and logs the remark when one is given. Returns true.
     */
    @Description("变更任务状态")
    @DataValidate(value = "apply_no_", message = "任务编号不能为空！")
    public boolean modifyStatus(IHandle handle, DataRow headIn) {
        EntityOne.open(handle, IssueInfoEntity.class, headIn.getString("apply_no_"))
                .update(item -> {
                    if (headIn.hasValue("status_")) {
                        item.setStatus(headIn.getInt("status_"));
                        // 状态达到已复核且未填写复核人时，以当前操作人为默认复核人
                        if (Utils.isEmpty(item.getRecheck_user_()) && headIn.getInt("status_") >= IssueApplyTotalEntity.ApplyStatusEnum.已复核.ordinal()) {
                            item.setRecheck_user_(handle.getUserCode());
                        }
                    }
                    if (headIn.hasValue("remark_")) {
                        item.setRemark_(headIn.getString("remark_"));
                    }
                });
        // 如果备注有填写则插入工单日志
        if (headIn.hasValue("remark_")) {
            // The log entry is written outside the entity update, so it is added whenever remark_
            // has a value.
            svrIssueApplyTotalLog.append(handle, DataRow.of("apply_no_", headIn.getString("apply_no_"),
                    "content_", Lang.as("处理备注 ") + headIn.getString("remark_")));
        }
        return true;
    }

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApply.class);
    }
}
