/*
 * Registers and maintains work orders stored under a fixed virtual corp number, with the caller's
 * own corp kept in create_corp_no_. search builds a filtered list and adds display names and an
 * attachment icon. append assigns the next order number and inserts a new order, falling back to a
 * default project. download returns one order with its user codes resolved to names, and modify
 * overwrites the editable fields of an existing order. User codes become names through the shared
 * UserList cache, and append takes its apply department from the OurInfoList short name of the
 * caller's corp.
 */
package site.obvoro.common.issue.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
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
import cn.cerc.ui.core.UrlRecord;

import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.admin.entity.IssueApplyDetailEntity;
import site.obvoro.common.admin.entity.IssueApplyTotalEntity;
import site.obvoro.common.issue.entity.IssueAttachmentEntity;
import site.obvoro.common.admin.entity.IssueInfoEntity;
import site.obvoro.common.admin.entity.IssueProjectEntity;
import site.obvoro.common.my.forms.ui.config.ImageConfig;

@Component
@Description(value = "工单登记管理")
public class SvrIssueApplyAppend implements IService {
    /**
     * Every query filters on this value in corp_no_ and every insert writes it there, so orders
     * from all corps share one space; the creating corp is told apart by create_corp_no_, which
     * search filters on.
     */
    private static final String APPLY_CORPNO = "000000";// 虚拟账套

    /**
     * Resolves corp short names; append uses it to fill the apply department.
     */
    @Autowired
    private OurInfoList ourInfoList;

    /**
     * Cache from user codes to display names, used by search and download to add the name columns.
     */
    @Autowired
    private UserList userList;

    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrIssueApplyAppend.class);
    }

    /**
     * 查询工单信息
     *
     * @param headIn apply_no_ 工单号 level_ 重要等级 apply_user_ 提报人员
     *               duty_dept_ 负责部门 duty_user_ 负责人员 status_ 工单状态 search_text_
     *               搜索条件
     * @return apply_no_ 工单号 status_ 状态 create_user_ 创建人员 remark_
     *         备注 urgency_ 紧急度 level_ 重要度 apply_date_ 提报日期 duty_dept_ 部门 duty_user_
     *         责任人员 duty_name_ 责任人员名称 schedule_time_ 计划用时 practical_time_ 实际用时
     *         recurring_ 是否重复 project_ 所属项目
     * @throws DataValidateException
     * @throws ServiceExecuteException
     * @throws PassportCheckException
     * @throws DataQueryException
     */
    @Description(value = "查询工单信息")
    public DataSet search(IHandle handle, DataRow headIn) throws DataValidateException, ServiceExecuteException,
            PassportCheckException, DataQueryException {
        // When date_from_ is absent the window starts three months before now, and when date_to_
        // is absent it ends now. Both ends are widened to whole days below, so a call with no
        // dates covers from the start of the day three months back to the end of today.
        Datetime now = new Datetime();
        Datetime dateFrom = headIn.hasValue("date_from_") ? headIn.getDatetime("date_from_")
                : now.inc(Datetime.DateType.Month, -3);
        Datetime dateTo = headIn.hasValue("date_to_") ? headIn.getDatetime("date_to_") : now;
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select UID_,duty_user_,urgency_,parent_,apply_no_,apply_user_,apply_dept_,title_,");
        query.add("create_user_,remark_,level_,apply_date_,schedule_time_,duty_dept_,status_,recurring_,project_,");
        query.add("auditor_,practical_time_,type_,recheck_user_,duration_ from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", APPLY_CORPNO);
        where.eq("create_corp_no_", handle.getCorpNo());
        // A given apply_no_ turns the date window off, so an order looked up by number is found
        // regardless of its age.
        if (!headIn.hasValue("apply_no_")) {
            String dateField = headIn.hasValue("date_field_") ? headIn.getString("date_field_") : "create_time_";
            // 字段名直接拼入 SQL，只接受合法的字段名
            if (!dateField.matches("[A-Za-z0-9_]+"))
                dateField = "create_time_";
            where.gte(dateField, dateFrom.toDayStart());
            where.lte(dateField, dateTo.toDayEnd());
        }
        // A like condition rather than equality, so a partial number can match several orders.
        if (headIn.hasValue("apply_no_"))
            where.like("apply_no_", headIn.getString("apply_no_"), SqlWhere.LinkOptionEnum.All);
        if (headIn.hasValue("status_"))
            where.eq("status_", headIn.getInt("status_"));
        if (headIn.hasValue("type_"))
            where.eq("type_", headIn.getInt("type_"));
        // Uses getBoolean rather than hasValue, so an explicit false leaves recurring and
        // non-recurring orders both included.
        if (headIn.getBoolean("only_warn_")) {
            where.eq("recurring_", true);
        }
        // Only the presence of check matters, not its value; it limits results to orders whose
        // auditor is the current user.
        if (headIn.hasValue("check"))
            where.eq("auditor_", handle.getUserCode());
        if (headIn.hasValue("level_")) {
            where.eq("level_", headIn.getString("level_"));
        }
        if (headIn.hasValue("apply_user_")) {
            where.like("apply_user_", headIn.getString("apply_user_"), SqlWhere.LinkOptionEnum.All);
        }
        if (headIn.hasValue("apply_dept_")) {
            where.eq("apply_dept_", headIn.getString("apply_dept_"));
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
        // The three like terms are OR-ed inside one group that is AND-ed with the other filters,
        // so a match in the number, remark or title is enough.
        if (headIn.hasValue("search_text_")) {
            String searchText = headIn.getString("search_text_").trim();
            where.AND().or().like("apply_no_", searchText, SqlWhere.LinkOptionEnum.All)
                    .like("remark_", searchText, SqlWhere.LinkOptionEnum.All).like("title_", searchText, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        // Sorted by level first, then by number within each level.
        query.add("order by level_,apply_no_");
        // Without max_record_ at most 500 rows come back.
        query.setMaximum(headIn.hasValue("max_record_") ? headIn.getInt("max_record_") : 500);
        query.openReadonly();
        // Each row is enriched in place: one attachment lookup per order number, then four
        // code-to-name lookups, so the work grows with the number of rows.
        while (query.fetch()) {
            String applyNo = query.getString("apply_no_");
            Set<IssueAttachmentEntity> attachments = EntityQuery.findMany(handle, IssueAttachmentEntity.class, applyNo);
            // Only orders with at least one attachment get the icon. It is prepended to title_ as
            // HTML, shows the attachment count in its tooltip, and links to the
            // FrmIssueApply.upload page for that applyNo.
            if (!Utils.isEmpty(attachments)) {
                ImageConfig imageConfig = SpringBean.get(ImageConfig.class);
                String url = UrlRecord.builder("FrmIssueApply.upload").put("applyNo", applyNo).build().getUrl();
                String icon = String.format("""
                        <a href='%s' target='_blank'>
                            <img style='width:14px;height:14px;margin:5px 5px 8px 5px;' src='%s' title='共 %s 个附件' />
                        </a>""", url, imageConfig.issue_accessory(), attachments.size());
                query.setValue("title_", icon + query.getString("title_"));
            }
            // The *_name_ columns are added next to the raw code columns, which stay unchanged.
            query.setValue("auditor_name_", userList.getName(query.getString("auditor_")));
            query.setValue("create_user_name_", userList.getName(query.getString("create_user_")));
            query.setValue("duty_name_", userList.getName(query.getString("duty_user_")));
            query.setValue("recheck_user_name_", userList.getName(query.getString("recheck_user_")));
        }
        return query.setState(1);
    }

    /**
     * 主表：新增工单
     *
     * @param headIn recurring_ 是否重复 urgency_ 紧急度 description_ 问题描述
     *               project_ 所属项目 apply_user_ 提报人员
     * @return apply_no_ 工单编号
     * @throws DataQueryException
     */
    @Description(value = "新增工单")
    @DataValidates({
            @DataValidate(value = "title_", message = "工单标题不能为空！"),
            @DataValidate(value = "type_", message = "工单类型不能为空！"),
            @DataValidate(value = "apply_user_", message = "提报人员不能为空！"),
    })
    public DataSet append(IHandle handle, DataRow headIn) throws DataQueryException, PassportCheckException, DataValidateException {
        // 工单标题
        String title = headIn.getString("title_");
        // 工单类型
        IssueApplyDetailEntity.ApplyTaskTypeEnum type = headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class);
        // 负责人员
        String dutyUser = headIn.getString("duty_user_");
        // stopRun throws when its condition is true, and both length checks run before the blank
        // check. A 201-character title fails here, while a title of five spaces passes both length
        // checks and fails on the blank check.
        DataValidateException.stopRun(Lang.as("工单标题过长，请限制在200个字符以内"), title.length() > 200);
        DataValidateException.stopRun(Lang.as("备注过长，请限制在100个字符以内"), headIn.getString("remark_").length() > 100);
        DataValidateException.stopRun(Lang.as("工单标题不能为空"), Utils.isBlank(title));
        // 判断所属项目是否为空，为空则取通用的项目
        if (!headIn.hasValue("project_")) {
            // Takes one active general project from the virtual corp. If none exists, project_
            // stays empty and the order is saved without a project. setValue writes into the
            // caller's headIn row.
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select code_ from %s", "s_issue_project");
            query.addWhere().eq("corp_no_", APPLY_CORPNO).eq("type_", IssueProjectEntity.IssueProjectTypes.通用项目)
                    .eq("status_", UsedEnum.使用中).build();
            query.setMaximum(1);
            query.openReadonly();
            if (!query.eof()) {
                headIn.setValue("project_", query.getString("code_"));
            }
        }
        String project = headIn.getString("project_");
        // The apply department is the short name of the caller's corp, not a value taken from
        // headIn.
        String shortName = ourInfoList.getShortName(handle.getCorpNo());
        // 生成工单单号
        String applyNo = getApplyNo(handle);
        // Inserts only when no total row with this number exists under the virtual corp; if one
        // does, DataQueryException is raised and no row is written.
        EntityOne.open(handle, IssueApplyTotalEntity.class, where -> where.eq("corp_no_", APPLY_CORPNO).eq("apply_no_", applyNo))
                .isPresentThrow(() -> new DataQueryException(String.format(Lang.as("工单编号 %s 已存在"), applyNo)))
                .orElseInsert((final IssueApplyTotalEntity entity) -> {
                    // corp_no_ gets the virtual corp and create_corp_no_ gets the caller's corp,
                    // the two fields search filters on, so the new order shows up in the caller's
                    // searches.
                    entity.setCorp_no_(APPLY_CORPNO);
                    entity.setCreate_corp_no_(handle.getCorpNo());
                    // 工单编号
                    entity.setApply_no_(applyNo);
                    // 工单分类：X1=工单
                    entity.setApply_classify_("X1");
                    // 负责人员
                    entity.setDuty_user_(dutyUser);
                    // 所属项目
                    entity.setProject_(project);
                    // 工单标题
                    entity.setTitle_(title);
                    // 紧急度
                    entity.setUrgency_(headIn.getString("urgency_"));
                    // 重要度
                    entity.setLevel_(headIn.getString("urgency_"));
                    // 是否重复
                    entity.setRecurring_(headIn.getBoolean("recurring_"));
                    // 问题和需求描述
                    entity.setDescription_(headIn.getString("description_"));
                    // 工单状态：待处理
                    entity.setStatus_(IssueApplyTotalEntity.ApplyStatusEnum.待处理);
                    // 提报部门
                    entity.setApply_dept_(shortName);
                    // 负责部门
                    entity.setDuty_dept_(headIn.getString("duty_dept_"));
                    // 负责人员
                    entity.setDuty_user_(dutyUser);
                    // 提报人员
                    entity.setApply_user_(headIn.getString("apply_user_"));
                    // 提报日期
                    entity.setApply_date_(new Datetime());
                    // 类型
                    entity.setType_(type);
                    // 是否申请单
                    entity.setApply_(true);
                    // 是否需求单
                    entity.setRequirement_(true);
                    // 是否任务单
                    entity.setTask_(true);
                    // 备注
                    entity.setRemark_(headIn.getString("remark_"));
                });
        // Only the generated number is returned, in a single row.
        DataSet dataOut = new DataSet();
        dataOut.append().setValue("apply_no_", applyNo);
        return dataOut.setState(1);
    }

    /**
     * Builds the next number as GD, then the two-digit year, then a six-digit sequence. The max
     * query drops the first four characters and multiplies by 1, so the suffixes are compared as
     * numbers. If no number with this prefix exists, max is empty and the sequence starts at
     * 000001; otherwise a highest suffix of 41 gives the prefix plus 000042.
     */
    private String getApplyNo(IHandle handle) {
        // substring(2) of the four-digit year keeps its last two digits, giving a four-character
        // prefix that matches the substring offset 5 below.
        String before = "GD" + new FastDate().getYear().substring(2);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select max(substring(apply_no_,5)*1) as max from %s", "s_issue_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", APPLY_CORPNO).like("apply_no_", before);
        where.build();
        query.open();
        if (query.getString("max").isEmpty())
            return before + String.format("%06d", 1);
        else
            return before + String.format("%06d", (query.getInt("max") + 1));
    }

    /**
     * 查询工单详情
     *
     * @param headIn apply_no_ 根据工单查询
     * @return 工单信息，另含 recheck_user__name 复核人员 auditor__name 审核人员
     *         UpdateUser_ 修改人员 duty_user__name 责任人员 AppUser_ 登记人员
     * @throws DataQueryException
     */
    @Description(value = "查询工单详情")
    @DataValidate(value = "apply_no_", message = "工单号不能为空！")
    public DataSet download(IHandle handle, DataRow headIn) throws DataQueryException {
        String applyNo = headIn.getString("apply_no_");
        // Looks the order up by number alone through the IX_ApplyNo entity and throws when nothing
        // is found.
        IssueInfoEntity.IX_ApplyNo apply = EntityQuery.findOne(handle, IssueInfoEntity.IX_ApplyNo.class, applyNo)
                .orElseThrow(() -> new DataQueryException(Lang.as("未查询到此工单！")));
        DataSet dataOut = new DataSet();
        // Copies every entity field into the head, then adds name columns; UpdateUser_ and
        // AppUser_ hold the names for the update and create user codes.
        dataOut.head().loadFromEntity(apply);
        String updateUser = apply.getUpdate_user_();
        String dutyUser = apply.getDuty_user_();
        String recheckUser = apply.getRecheck_user_();
        String auditor = apply.getAuditor_();
        String createUser = apply.getCreate_user_();
        dataOut.head().setValue("recheck_user__name", userList.getName(recheckUser));
        dataOut.head().setValue("auditor__name", userList.getName(auditor));
        dataOut.head().setValue("UpdateUser_", userList.getName(updateUser));
        dataOut.head().setValue("duty_user__name", userList.getName(dutyUser));
        dataOut.head().setValue("AppUser_", userList.getName(createUser));
        return dataOut.setState(1);
    }

    @Description(value = "修改需求申请单")
    @DataValidates({
            @DataValidate(value = "apply_no_", message = "工单号不能为空！"),
            @DataValidate(value = "apply_user_", message = "提报人员不能为空！"),
    })
    public boolean modify(IHandle handle, DataSet dataIn) throws DataValidateException, DataQueryException, PassportCheckException, ServiceExecuteException {
        // All input comes from the dataset head; the body rows are not read.
        DataRow headIn = dataIn.head();
        // Same title and remark limits as append, checked in the same order.
        DataValidateException.stopRun(Lang.as("工单标题过长，请限制在200个字符以内"), headIn.getString("title_").length() > 200);
        DataValidateException.stopRun(Lang.as("备注过长，请限制在100个字符以内"), headIn.getString("remark_").length() > 100);
        DataValidateException.stopRun(Lang.as("工单标题不能为空"), Utils.isBlank(headIn.getString("title_")));
        String applyNo = headIn.getString("apply_no_");
        // Throws when no order has this number. Otherwise title, description, urgency, level,
        // remark, apply user and the recurring flag are replaced with whatever headIn holds.
        EntityOne.open(handle, IssueInfoEntity.IX_ApplyNo.class, where -> where.eq("apply_no_", applyNo))
                .isEmptyThrow(() -> new DataQueryException(Lang.as("工单号不存在")))
                .update(item -> {
                    item.setTitle_(headIn.getString("title_"));
                    item.setDescription_(headIn.getString("description_"));
                    item.setUrgency_(headIn.getString("urgency_"));
                    item.setLevel_(headIn.getString("level_"));
                    item.setRemark_(headIn.getString("remark_"));
                    item.setApply_user_(headIn.getString("apply_user_"));
                    item.setRecurring_(headIn.getBoolean("recurring_"));
                    // type_ changes only when supplied, so leaving it out keeps the stored type.
                    if (headIn.hasValue("type_")) {
                        item.setType_(headIn.getEnum("type_", IssueApplyDetailEntity.ApplyTaskTypeEnum.class));
                    }
                });
        // Always returns true; failures surface as exceptions.
        return true;
    }
}
