/*
 * Manages department notice documents through their whole life: a header record, numbered label
 * lines that tie the notice to customers, suppliers, parts or order lines, and one receipt-detail
 * row per recipient. append creates a draft and save edits it. updateStatus either publishes the
 * notice or voids it. Publishing may first route the notice through an approval workflow. It then
 * expands the recipient users and departments into detail rows and sends an in-app message to each
 * recipient. receiveUpdate records a sign-off, tidies related detail rows and their messages, and
 * rolls the result up into the header's receive state. createIF builds a draft automatically from
 * an engineering change or an order change, using a notice template. searchNoticeList finds
 * effective, unexpired notices that carry given label keys.
 */
package site.obvoro.common.doc.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.FieldDefs;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.SqlWhere.LinkOptionEnum;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.ui.ssr.core.SsrBlock;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.entity.UserMessageEntity;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.TbUtils;
import site.obvoro.common.admin.services.TAppTBOptions;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.BuildTBNo;
import site.obvoro.common.crm.entity.CusInfoEntity;
import site.obvoro.common.doc.entity.DeptNoticeBEntity;
import site.obvoro.common.doc.entity.DeptNoticeBEntity.LabelEnum;
import site.obvoro.common.doc.entity.DeptNoticeHEntity;
import site.obvoro.common.doc.entity.DeptNoticeHEntity.CreateTypeEnum;
import site.obvoro.common.doc.entity.DeptNoticeHEntity.ReceiveEnum;
import site.obvoro.common.doc.entity.NoticeDetailEntity;
import site.obvoro.common.doc.entity.NoticeDetailEntity.ReceiveDetailEnum;
import site.obvoro.common.doc.entity.NoticeDetailEntity.ReceiveTypeEnum;
import site.obvoro.common.doc.entity.NoticeTemplateEntity;
import site.obvoro.common.make.entity.ECNChangeBEntity;
import site.obvoro.common.make.entity.ECNChangeBEntity.OperaTypeEnum;
import site.obvoro.common.make.entity.ECNChangeHEntity;
import site.obvoro.common.make.entity.OrderChangeB;
import site.obvoro.common.make.entity.OrderChangeH;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.my.other.workflow.WorkflowImpl;
import site.obvoro.common.my.utils.sender.MVReceiveSender;
import site.obvoro.common.my.utils.sender.MVReceiveSender.ReceiveMessage;
import site.obvoro.common.my.utils.sender.MVReceiveSender.ReceiveMessage.MessageType;
import site.obvoro.common.ord.entity.OrdBodyEntity;
import site.obvoro.common.ord.entity.OrdHeadEntity;
import site.obvoro.common.pdm.entity.BomProcessEntity;
import site.obvoro.common.pdm.entity.PartinfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.ApiUserInfo;
import site.obvoro.csp.api.CspServer;

/**
 * Spring component. Each public method takes the caller's handle plus an input row or dataset and
 * returns a DataSet. Failure is reported through the message set on that DataSet, and success
 * through setOk.
 */
@Component
public class SvrDeptNoticeIF implements IService {
    // 工程变更 ENC的模板
    public static final String ECNDEFAULT = "ENC000";
    // 订单变更 ENO的模板
    public static final String ECODEFAULT = "ECO000";
    /**
     * Shared user cache. It turns user codes into display names and supplies the current user's
     * record, including their department, when a notice is created.
     */
    @Autowired
    private UserList userList;

    /**
     * Lists the current user's own sent notices and applies the optional filters in headIn. Each
     * row gets the sender department name, the sender and updater names, and signed/total receipt
     * counts. The result is sorted by notice number, then by date.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        // Only notices whose send_user_ is the caller are returned. When date_from_ has a value,
        // the date filter uses date_from_ and date_to_ together as a between range.
        EntityMany<DeptNoticeHEntity> entityMany = EntityMany.open(handle, DeptNoticeHEntity.class, where -> {
            where.eq("send_user_", handle.getUserCode());
            if (headIn.hasValue("date_from_")) {
                where.between("tb_date_", headIn.getFastDate("date_from_"), headIn.getFastDate("date_to_"));
            }
            if (headIn.hasValue("tb_no_")) {
                where.eq("tb_no_", headIn.getString("tb_no_"));
            }
            // The send_ codes map as follows: 0 means draft or in approval; 1 means effective with
            // at least one receipt still open (receive_ is not fully signed); 2 means effective
            // and fully signed. Any other value adds no status filter.
            if (headIn.hasValue("send_")) {
                // 0、未生效，1、已生效待签收，2、已生效已签收
                if (headIn.getInt("send_") == 0) {
                    where.in("status_", Arrays.asList(TBStatusEnum.未生效, TBStatusEnum.已送签));
                } else if (headIn.getInt("send_") == 1) {
                    where.eq("status_", TBStatusEnum.已生效);
                    where.neq("receive_", ReceiveEnum.全部签收);
                } else if (headIn.getInt("send_") == 2) {
                    where.eq("status_", TBStatusEnum.已生效);
                    where.eq("receive_", ReceiveEnum.全部签收);
                }
            }
            if (headIn.hasValue("title_")) {
                where.like("title_", headIn.getString("title_"), SqlWhere.LinkOptionEnum.All);
            }
        });
        Map<String, List<NoticeDetailEntity>> detailMap = new HashMap<>();
        // Detail rows are loaded only for filter 1, in one IN query over all listed notice
        // numbers, and grouped by notice number. With any other filter the map stays empty, so
        // every row reports check_num_ 0 and total_num_ 0.
        if (headIn.hasValue("send_") && headIn.getInt("send_") == 1) {
            // 使用in语法批量查询一下数据
            var tbNos = entityMany.stream().map(DeptNoticeHEntity::getTb_no_).toList();
            if (!Utils.isEmpty(tbNos)) {
                var entity = EntityMany.open(handle, NoticeDetailEntity.class, where -> where.in("tb_no_", tbNos));
                detailMap = entity.stream().collect(Collectors.groupingBy(NoticeDetailEntity::getTb_no_));
            }
        }
        var data = entityMany.dataSet().disableStorage();
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        while (data.fetch()) {
            String sendDept = data.getString("send_dept_");
            String sendUser = data.getString("send_user_");
            // A notice with no detail rows falls back to an empty list, which getReceiveNum turns
            // into zero counts.
            var detailList = detailMap.getOrDefault(data.getString("tb_no_"), new ArrayList<>());
            var receiveNum = this.getReceiveNum(detailList);
            data.setValue("send_dept_name_", deptBatch.getOrDefault(DeptEntity::getName_, sendDept));
            data.setValue("send_user_name_", userList.getName(sendUser));
            data.setValue("update_user_name_", userList.getName(data.getString("update_user_")));
            data.setValue("check_num_", receiveNum.getInt("check_num_"));
            data.setValue("total_num_", receiveNum.getInt("total_num_"));
        }
        data.setSort(new String[]{"tb_no_", "tb_date_"});
        return data.setOk();
    }

    // 获取已签收数
    private DataRow getReceiveNum(List<NoticeDetailEntity> detailList) {
        // 用于过滤同个部门的发送,key为部门
        Map<String, NoticeDetailEntity> map = new HashMap<>();
        // Counts receipts as follows. Each personal-receipt row counts once. A department-receipt
        // group counts once per department, using the first row met for that department. Only the
        // pending and signed states are counted; rows in any other state add nothing.
        List<NoticeDetailEntity> checkList = new ArrayList<>();
        List<NoticeDetailEntity> totalList = new ArrayList<>();
        for (var item : detailList) {
            if (item.getReceive_type_() == ReceiveTypeEnum.个人签收) {
                if (item.getReceive_() == ReceiveDetailEnum.待签收) {
                    totalList.add(item);
                } else if (item.getReceive_() == ReceiveDetailEnum.已签收) {
                    checkList.add(item);
                    totalList.add(item);
                }
            }
            // Example: personal U1 pending, personal U2 signed, department D1 row for U3 pending,
            // department D1 row for U4 signed. This gives total 3 (U1, U2, first D1 row) and check
            // 1 (U2), because the second D1 row is skipped. Once someone signs for a department,
            // receiveUpdate deletes that department's other rows, so normally one row is left to
            // be counted.
            if (item.getReceive_type_() == ReceiveTypeEnum.部门签收) {
                // 只加入第一条
                if (!map.containsKey(item.getReceive_dept_())) {
                    if (item.getReceive_() == ReceiveDetailEnum.待签收) {
                        totalList.add(item);
                    } else if (item.getReceive_() == ReceiveDetailEnum.已签收) {
                        checkList.add(item);
                        totalList.add(item);
                    }
                    map.put(item.getReceive_dept_(), item);
                }
            }
        }
        // Counts are returned as a row so that both callers can read check_num_ and total_num_ by
        // name.
        return DataRow.of("check_num_", checkList.size(), "total_num_", totalList.size());
    }

    /**
     * Creates a new draft notice and returns its number in head tb_no_. The draft can be built
     * from the template named in template_no_, from explicit fields in headIn, or from both.
     * createCNToIF and createUOToIF also call it to build their drafts.
     */
    public DataSet append(IHandle handle, DataRow headIn) {
        String templateNo = headIn.getString("template_no_");
        String receiveDepts = "";
        String receiveUsers = "";
        String templateName = "";
        String title = "";
        String content = "";
        int validityDay = 0;
        // 获取模板信息
        if (Utils.isNotEmpty(templateNo)) {
            // An unknown template number aborts before anything is written. With no template
            // number, all template-derived values stay as empty strings and the validity day count
            // stays at 0.
            var template = EntityOne.open(handle, NoticeTemplateEntity.class, templateNo);
            if (template.isEmpty()) {
                return new DataSet().setMessage(Lang.as("模板不存在！"));
            }
            var templateEntity = template.get();
            receiveDepts = templateEntity.getReceive_depts_();
            receiveUsers = templateEntity.getReceive_users_();
            templateName = templateEntity.getTemplate_name_();
            title = templateEntity.getTitle_();
            content = templateEntity.getContent_();
            validityDay = templateEntity.getValidity_day_();
        }

        // 获取创建人信息
        var userCode = userList.get(handle.getUserCode());
        // The sender's department comes from the current user's cached record. The user must
        // exist, and the department must be set and must exist in the department table.
        if (userCode.isEmpty()) {
            return new DataSet().setMessage(Lang.as("当前用户信息不存在！"));
        }
        var userInfo = userCode.get();
        if (Utils.isEmpty(userInfo.getDeptCode_())) {
            return new DataSet().setMessage(Lang.as("当前用户的所属部门为空！"));
        }
        var dept = EntityQuery.findOne(handle, DeptEntity.class, userInfo.getDeptCode_());
        if (dept.isEmpty()) {
            return new DataSet().setMessage(Lang.as("当前用户的所属部门不存在！"));
        }
        // The notice number is generated inside the transaction. The existence check that follows
        // stops the insert if that number is already in use.
        try (Transaction tx = new Transaction(handle)) {
            String tbNo = BuildTBNo.CreateOfTB(handle, TBType.IF);
            EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
            if (entityH.isPresent()) {
                return new DataSet().setMessage(String.format(Lang.as("部门通知单 %s 已存在！"), tbNo));
            }
            DeptNoticeHEntity item = new DeptNoticeHEntity();
            item.setTb_no_(tbNo);
            item.setTb_date_(new FastDate());
            item.setFinal_(false);
            item.setStatus_(TBStatusEnum.未生效);
            item.setTemplate_no_(templateNo);
            item.setTemplate_name_(templateName);
            item.setSend_dept_(userInfo.getDeptCode_());
            item.setSend_user_(handle.getUserCode());
            item.setReceive_depts_(receiveDepts);
            // Recipient users from the input override the template's users. Recipient departments
            // always come from the template, so a draft made without a template has no departments
            // until it is saved.
            item.setReceive_users_(headIn.hasValue("receive_users_") ? headIn.getString("receive_users_") : receiveUsers);
            // 未签收
            item.setReceive_(ReceiveEnum.待签收);
            item.setTitle_(headIn.hasValue("title_") ? headIn.getString("title_") : title);
            item.setContent_(headIn.hasValue("content_") ? headIn.getString("content_") : content);
            // Without create_type_ the notice counts as manually created. The automatic builders
            // pass the auto-created value.
            item.setCreate_type_(headIn.hasValue("create_type_") ? headIn.getEnum("create_type_", DeptNoticeHEntity.CreateTypeEnum.class) : DeptNoticeHEntity.CreateTypeEnum.手动创建);
            if (headIn.hasValue("src_no_")) {
                // 来源单号
                item.setSrc_no_(headIn.getString("src_no_"));
            }
            if (headIn.hasValue("src_url_")) {
                item.setSrc_url_(headIn.getString("src_url_"));
            }

            // A template validity of 3 days gives a validity date three days after today. A value
            // of 0 leaves validity_date_ unset, and searchNoticeList then treats the notice as
            // never expiring.
            if (validityDay != 0) {
                item.setValidity_date_(new Datetime().inc(DateType.Day, validityDay).toFastDate());
            }
            entityH.post(item);
            tx.commit();
            var data = new DataSet();
            data.head().setValue("tb_no_", tbNo);
            return data.setOk();
        }
    }

    /**
     * Loads one notice for display or editing. It adds resolved names for the sender, updater,
     * recipient departments and recipient users, works out the current user's pending receipt
     * handle and the receipt counts, and appends the label lines as the body records.
     */
    public DataSet download(IHandle handle, DataRow headIn) {
        var tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("通知单号不允许为空！"));
        }
        EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("找不到通知单 %s！"), tbNo));
        }
        var dataOut = new DataSet();
        // The head starts as a copy of every stored header field. The name fields set after this
        // are extra display columns.
        dataOut.head().copyValues(entityH.current());
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        // 模板
        dataOut.head().setValue("template_no__name", dataOut.head().getString("template_name_"));
        // 发信部门
        dataOut.head().setValue("send_dept_name_", deptBatch.getOrDefault(DeptEntity::getName_, dataOut.head().getString("send_dept_")));
        // 发信人
        dataOut.head().setValue("send_user_name_", userList.getName(dataOut.head().getString("send_user_")));
        // 修改人
        dataOut.head().setValue("update_user_name_", userList.getName(dataOut.head().getString("update_user_")));
        // 接收部门
        dataOut.head().setValue("receive_depts__name", getReceiveDeptsName(deptBatch, dataOut.head().getString("receive_depts_")));
        // 接收人
        dataOut.head().setValue("receive_users__name", getReceiveUsersName(dataOut.head().getString("receive_users_")));

        // Scans every receipt row of the notice. Pending rows that belong to the caller decide
        // which handle the page can sign with.
        var entity = EntityMany.open(handle, NoticeDetailEntity.class, tbNo);
        var detailList = new ArrayList<NoticeDetailEntity>();
        for (var detail : entity) {
            detailList.add(detail);
            // A pending row that carries a message id publishes msg_uid_. A pending row without
            // one publishes its detail UID instead, for example a row created for the sender or
            // for a user who was already a personal recipient. If several rows match, the last one
            // seen sets each field. receiveUpdate accepts either of these handles.
            if (detail.getReceive_() == ReceiveDetailEnum.待签收
                    && detail.getReceive_user_().equals(handle.getUserCode())) {
                // 个人签收
                if (Utils.isNotEmpty(detail.getMsg_uid_())) {
                    dataOut.head().setValue("msg_uid_", detail.getMsg_uid_());
                    continue;
                }
                // 部门签收
                dataOut.head().setValue("detail_uid_", detail.getUID_());
            }
        }
        // Counts use the same rule as the list view, over all receipt rows of this notice.
        var receiveNum = getReceiveNum(detailList);
        dataOut.head().setValue("check_num_", receiveNum.getString("check_num_"));
        dataOut.head().setValue("total_num_", receiveNum.getString("total_num_"));
        // The label lines become the body records of the returned dataset.
        var entityB = EntityMany.open(handle, DeptNoticeBEntity.class, tbNo);
        dataOut.appendDataSet(entityB.dataSet());
        return dataOut.setOk();
    }

    // 接收部门名
    private String getReceiveDeptsName(BatchCache<DeptEntity> deptBatch, String receiveDepts) {
        // Turns a full-width-comma-separated list of department codes into a list of names joined
        // the same way. Each name is looked up through the batch cache's getOrDefault. Empty input
        // gives an empty string.
        if (Utils.isEmpty(receiveDepts)) {
            return "";
        }
        // The separator is the full-width comma "，". An ASCII comma is not split, so "D1,D2" would
        // be looked up as a single code.
        String[] arr = receiveDepts.split("，");
        List<String> list = new ArrayList<>();
        for (String receiveDept : arr) {
            String receiveDeptName = deptBatch.getOrDefault(DeptEntity::getName_, receiveDept);
            list.add(receiveDeptName);
        }
        if (Utils.isEmpty(list)) {
            return "";
        }
        return String.join("，", list);
    }

    // 接收人名
    private String getReceiveUsersName(String receiveUsers) {
        // Same splitting and joining as the department version, but each code is resolved through
        // the user cache's getName.
        if (Utils.isEmpty(receiveUsers)) {
            return "";
        }
        String[] arr = receiveUsers.split("，");
        List<String> list = new ArrayList<>();
        for (String receiveUser : arr) {
            String receiveUserName = userList.getName(receiveUser);
            list.add(receiveUserName);
        }
        if (Utils.isEmpty(list)) {
            return "";
        }
        return String.join("，", list);
    }

    /**
     * Saves edits to a draft notice in one transaction. Edits are refused when the input claims
     * final_ or when the stored header is already final.
     */
    public DataSet save(IHandle handle, DataSet dataIn) {
        try (Transaction tx = new Transaction(handle)) {
            var headIn = dataIn.head();
            // This checks the flag sent by the client. The stored header's own flag is checked
            // again after it is loaded, so both must be false for the save to go ahead.
            if (headIn.getBoolean("final_")) {
                return new DataSet().setMessage(Lang.as("调用错误，不能保存已生效的数据！"));
            }
            // 模板
            var templateNo = headIn.getString("template_no_");
            NoticeTemplateEntity templateEntity = null;
            // 获取模板相关信息
            if (Utils.isNotEmpty(templateNo)) {
                var template = EntityOne.open(handle, NoticeTemplateEntity.class, templateNo);
                if (template.isEmpty()) {
                    return new DataSet().setMessage(Lang.as("模板不存在！"));
                }
                templateEntity = template.get();
            }
            var tbNo = headIn.getString("tb_no_");
            EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
            if (entityH.isEmpty()) {
                return new DataSet().setMessage(String.format(Lang.as("找不到通知单 %s！"), tbNo));
            }
            var item = entityH.get();
            if (item.getFinal_()) {
                return new DataSet().setMessage(Lang.as("调用错误，不能保存已生效的数据！"));
            }
            if (headIn.hasValue("tb_date_")) {
                item.setTb_date_(headIn.getFastDate("tb_date_"));
            }
            item.setTemplate_no_(templateNo);
            // Clearing the template number also clears the stored template name, so the two never
            // disagree.
            item.setTemplate_name_(templateEntity == null ? "" : templateEntity.getTemplate_name_());
            item.setReceive_depts_(headIn.getString("receive_depts_"));
            item.setReceive_users_(headIn.getString("receive_users_"));
            item.setTitle_(headIn.getString("title_"));
            item.setContent_(headIn.getString("content_"));
            // Recipients, title and content are replaced wholesale from the input. The validity
            // date is cleared when the input omits it, rather than kept.
            item.setValidity_date_(headIn.hasValue("validity_date_") ? headIn.getFastDate("validity_date_") : null);
            item.post();
            tx.commit();
        }
        return new DataSet().setOk();
    }

    /**
     * Applies a status change. Effective publishes the notice and Voided cancels it; any other
     * requested status is rejected. Both paths run in one transaction.
     */
    public DataSet updateStatus(IHandle handle, DataRow headIn) {
        var tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("单号不允许为空！"));
        }
        TBStatusEnum status = headIn.getEnum("status_", TBStatusEnum.class);
        var dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            // The switch runs inside the transaction so that every write made by updateStatus2 or
            // updateStatus3 shares it.
            switch (status) {
                case 已生效 -> dataOut = this.updateStatus2(handle, tbNo);
                case 已作废 -> dataOut = this.updateStatus3(handle, tbNo);
                default -> {
                    return new DataSet().setMessage(Lang.as("错误的调用方式，NewStatus = ") + status.name());
                }
            }
            // The commit happens only when the result is ok. If the result carries a failure
            // message, anything written before the failure is left uncommitted, for example detail
            // rows written before a later error.
            if (dataOut.isOk()) {
                tx.commit();
            }
        }
        return dataOut;
    }

    // 已生效
    private DataSet updateStatus2(IHandle handle, String tbNo) {
        // Publishes a notice. It applies the workflow gate and the creator-only rule, then creates
        // one receipt row per recipient, sending messages where needed, and finally marks the
        // header and label lines final.
        EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        var entityB = EntityMany.open(handle, DeptNoticeBEntity.class, tbNo);
        var caH = entityH.get();
        var tb = TBType.of(TBType.IF.name());
        // Only a notice that is not yet effective, not voided and not final can be published. A
        // notice already in approval passes this check, so calling again re-runs the workflow
        // check.
        if (caH.getStatus_() != TBStatusEnum.已生效 && caH.getStatus_() != TBStatusEnum.已作废 && !caH.getFinal_()) {
            var svrTBOptions = SpringBean.get(TAppTBOptions.class);
            var tbData = svrTBOptions.workflowEnabled(handle, DataRow.of("tb", TBType.IF.name()));
            // 执行审批流程
            boolean workFlowEnabled = tbData.head().getBoolean("WorkFlowEnabled_");
            // Whether approval applies is read per document type from the options service, and the
            // flow class is resolved for this notice type.
            if (workFlowEnabled) {
                var flowClass = TbUtils.getFlowClass(handle, TBType.IF);
                WorkflowImpl obj = Application.getBean(handle, flowClass);
                try {
                    boolean check = obj.check(entityH.dataSet().current());
                    // While the workflow check is not yet passed, the notice moves to in-approval
                    // and the call returns ok with WorkFlow_ true. Because the result is ok,
                    // updateStatus commits that status change.
                    if (!check) {
                        // 变为已送签状态
                        entityH.update(item -> item.setStatus_(TBStatusEnum.已送签));
                        var dataSet = new DataSet();
                        dataSet.head().setValue("WorkFlow_", true);
                        return dataSet.setOk();
                    }
                } catch (DataException e) {
                    return new DataSet().setMessage(e.getMessage());
                }
            }

            // Only the user who created the notice may publish it; holding the sender role is not
            // enough.
            if (!caH.getCreate_user_().equals(handle.getUserCode())) {
                return new DataSet().setMessage(String.format(Lang.as("您没有%s发布权限，不允许生效！"), tb.title()));
            }
            // Enabled users come from the central user service. This list is used both to expand
            // department recipients and to look up each personal recipient's department.
            var ds = CspServer.target(ApiUserInfo.class).userList(handle, DataRow.of("Enabled_", "1").toDataSet());
            if (ds.isFail()) {
                return new DataSet().setMessage(ds.message());
            }
            // 将所有员工按部门分组，获取各部门下的员工
            Map<String, List<DataRow>> userMap = ds.records().stream().collect(Collectors.groupingBy(k -> k.getString("DeptCode_")));
            // The users are grouped by DeptCode_ so that each recipient department can be expanded
            // into its members.
            List<NoticeDetailEntity> detailList = new ArrayList<>();
            List<String> receiveUserList = new ArrayList<>();
            // 消息内容
            var content = String.format(Lang.as("%s<br/>通知单号：<a href=\"FrmDeptNoticeIF.modify?tbNo=%s\">%s</a>"), caH.getContent_(), tbNo, tbNo);
            // 接收人
            String receiveUsers = caH.getReceive_users_();
            // At least one of the two recipient lists must be non-empty. Otherwise publishing
            // would create no receipt rows at all.
            String receiveDepts = caH.getReceive_depts_();
            if (Utils.isEmpty(receiveUsers) && Utils.isEmpty(receiveDepts)) {
                return new DataSet().setMessage(Lang.as("接收部门和接收人员不能都为空！"));
            }
            // 判断接收人不为空
            if (Utils.isNotEmpty(receiveUsers)) {
                // Each personal recipient gets one personal-receipt row. The user is remembered in
                // receiveUserList so that department expansion does not message them a second
                // time.
                String[] arr = receiveUsers.split("，");
                for (String receiveUser : arr) {
                    String msgUid = "";
                    // The sender is never messaged. A row is still written for the sender, with an
                    // empty message id, which download later exposes as detail_uid_.
                    if (!caH.getSend_user_().equals(receiveUser)) {
                        // 发送消息
                        msgUid = new MVReceiveSender(receiveUser, caH.getTitle_(), content)
                                .setMessageType(MessageType.部门通知单)
                                .send(handle);
                    }
                    // 生成详细数据
                    var detail = new NoticeDetailEntity();
                    detail.setTb_no_(tbNo);
                    detail.setReceive_user_(receiveUser);
                    detail.setReceive_(ReceiveDetailEnum.待签收);
                    // locate moves the user list cursor to the recipient's record and reads that
                    // user's department. A recipient missing from the enabled list gets an empty
                    // department.
                    detail.setReceive_dept_(ds.locate("Code_", receiveUser) ? ds.getString("DeptCode_") : "");
                    detail.setMsg_uid_(msgUid);
                    detail.setReceive_type_(ReceiveTypeEnum.个人签收);
                    detail.setValidity_date_(caH.getValidity_date_());
                    detailList.add(detail);
                    receiveUserList.add(receiveUser);
                }
            }
            // 接收部门
            if (Utils.isNotEmpty(receiveDepts)) {
                // Example: users "U1", departments "D1", D1 members U1 and U2, sender U3. This
                // produces a personal row for U1 with a message, a D1 row for U1 with no message
                // because U1 is already a personal recipient, and a D1 row for U2 with a message.
                // A department with no enabled members produces no rows.
                String[] arr = receiveDepts.split("，");
                // 发送全部接收部门的消息
                for (String receiveDept : arr) {
                    // 部门下有员工时才生成明细
                    if (userMap.containsKey(receiveDept)) {
                        var list = userMap.get(receiveDept);
                        for (var row : list) {
                            String userCode = row.getString("Code_");
                            // 不重复接收
                            String msgUid = "";
                            // Every member gets a department-receipt row. A message is sent only
                            // to members who are neither personal recipients nor the sender, so
                            // each person receives at most one message per notice.
                            if (!receiveUserList.contains(userCode) && !caH.getSend_user_().equals(userCode)) {
                                // 发送消息
                                msgUid = new MVReceiveSender(userCode, caH.getTitle_(), content)
                                        .setMessageType(MessageType.部门通知单)
                                        .send(handle);
                            }
                            // 生成详细数据
                            var detail = new NoticeDetailEntity();
                            detail.setTb_no_(tbNo);
                            detail.setReceive_user_(userCode);
                            // 待签收
                            detail.setReceive_(ReceiveDetailEnum.待签收);
                            detail.setReceive_dept_(receiveDept);
                            detail.setMsg_uid_(msgUid);
                            detail.setReceive_type_(ReceiveTypeEnum.部门签收);
                            detail.setValidity_date_(caH.getValidity_date_());
                            detailList.add(detail);
                        }
                    }
                }
            }
            // 批量写入明细数据
            var many = EntityMany.open(handle, NoticeDetailEntity.class, where -> where.sqlText().setMaximum(1));
            // The set opened with a maximum of one row only serves as an insert target for the
            // whole batch. After the batch insert, the header records its send time and becomes
            // effective and final.
            many.insert(detailList);
            // 更新主表数据
            entityH.update(item -> {
                item.setSend_time_(new Datetime());
                item.setStatus_(TBStatusEnum.已生效);
                item.setFinal_(true);
            });
            // 更新子表数据
            entityB.updateAll(item -> {
                // The label lines are marked final together with the header, which locks them from
                // further edits.
                item.setFinal_(true);
            });
            return new DataSet().setOk();
        } else {
            return new DataSet().setMessage(Lang.as("不可以重复确认单据！"));
        }
    }

    // 已作废
    private DataSet updateStatus3(IHandle handle, String tbNo) {
        // Voids a notice. The checks run in this order: already voided, in approval, final, not
        // the creator. The first one that fails decides the message returned.
        EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        var caH = entityH.get();
        var tb = TBType.of(TBType.IF.name());
        if (caH.getStatus_() == TBStatusEnum.已作废) {
            return new DataSet().setMessage(Lang.as("不可以重复作废单据！"));
        }
        if (caH.getStatus_() == TBStatusEnum.已送签) {
            return new DataSet().setMessage(Lang.as("送签中的单据不允许作废！"));
        }
        if (caH.getFinal_()) {
            return new DataSet().setMessage(Lang.as("您不可以直接作废已生效的单据！"));
        }
        if (!caH.getCreate_user_().equals(handle.getUserCode())) {
            return new DataSet().setMessage(String.format(Lang.as("您没有%s作废权限，不允许作废！"), tb.title()));
        }
        // Voiding sets final_ to false explicitly, so a voided notice never counts as final.
        entityH.update(item -> {
            item.setStatus_(TBStatusEnum.已作废);
            item.setFinal_(false);
        });
        return new DataSet().setOk();
    }

    public DataSet updateFlowH_B(IHandle handle, DataRow headIn) {
        // Withdraws a notice from approval. The workflow records are updated first; then, unless
        // the notice has already become effective, the header is reset to draft.
        var tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("单号不允许为空"));
        }
        try {
            // A validation failure in the workflow update returns its message and leaves the
            // header untouched.
            WorkflowConfig.updateFlowH_B(handle, tbNo);
        } catch (DataValidateException e) {
            return new DataSet().setMessage(e.getMessage());
        }
        EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        var caH = entityH.get();
        // A notice that became effective while the page was open cannot be withdrawn, so the user
        // is asked to reload.
        if (caH.getStatus_() == TBStatusEnum.已生效) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 已生效，不允许撤销，请重新进入此页面！"), tbNo));
        }
        caH.setStatus_(TBStatusEnum.未生效);
        caH.post();
        return new DataSet().setOk();
    }

    public DataSet receiveUpdate(IHandle handle, DataRow headIn) {
        // Signs one receipt row, identified by message id or by detail UID. It then tidies the
        // related rows and refreshes the header's overall receive state, all in one transaction.
        try (Transaction tx = new Transaction(handle)) {
            var msgUid = headIn.getString("uid");
            var detailUid = headIn.getString("detail_uid_");
            if (Utils.isEmpty(msgUid) && Utils.isEmpty(detailUid)) {
                return new DataSet().setMessage("UID为空！");
            }
            // When both handles are given, the message id wins. The detail UID is used only when
            // no message id is supplied.
            var entity = EntityOne.open(handle, NoticeDetailEntity.class, where -> {
                if (Utils.isNotEmpty(msgUid)) {
                    where.eq("msg_uid_", msgUid);
                } else if (Utils.isNotEmpty(detailUid)) {
                    where.eq("UID_", detailUid);
                }
            });
            if (entity.isEmpty()) {
                return new DataSet().setMessage(Lang.as("通知明细不存在！"));
            }
            var item = entity.get();
            // 已签收直接退出
            if (item.getReceive_() == ReceiveDetailEnum.已签收) {
                return new DataSet().setOk();
            }
            // 修改明细状态
            item.setAdvice_(headIn.getString("advice_"));
            item.setReceive_time_(new Datetime());
            item.setReceive_(ReceiveDetailEnum.已签收);
            item.post();

            // The notice's rows are loaded after the signed row is posted, so this loaded set
            // already shows that row as signed.
            EntityMany<NoticeDetailEntity> entityMany = EntityMany.open(handle, NoticeDetailEntity.class, item.getTb_no_());
            if (item.getReceive_type_() == ReceiveTypeEnum.部门签收) {
                // 删除同部门的其他明细并更新其消息，同一用户的其他明细改为已签收
                String receiveDept = item.getReceive_dept_();
                // Department signing needs the department to find sibling rows. The error message
                // quotes the message id even when the row was found by detail UID.
                if (Utils.isEmpty(receiveDept)) {
                    return new DataSet().setMessage(String.format(Lang.as("消息UID %s 对应的通知明细接收部门为空！"), msgUid));
                }
                // A department sign removes the other rows of that department and marks their
                // messages as signed by this user. The same user's rows in other groups are marked
                // signed too.
                DataSet msgData = this.updateMsgContentDept(handle, entityMany, item, headIn.getString("advice_"));
                if (msgData.isFail()) {
                    return new DataSet().setMessage(msgData.message());
                }
            } else if (item.getReceive_type_() == ReceiveTypeEnum.个人签收) {
                // 同步处理该用户在部门签收中的明细
                DataSet msgData = this.updateMsgContent(handle, entityMany, item, headIn.getString("advice_"));
                if (msgData.isFail()) {
                    return new DataSet().setMessage(msgData.message());
                }
            }

            // Header roll-up. With 5 rows of which 2 are still pending, the state becomes
            // partially signed; with 0 pending it becomes fully signed. When every row is still
            // pending, the header state is left as it was.
            var list = entityMany.stream().filter(f -> f.getReceive_() == ReceiveDetailEnum.待签收).toList();
            EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, item.getTb_no_());
            entityH.update(item1 -> {
                if (list.size() > 0 && list.size() < entityMany.size()) {
                    item1.setReceive_(ReceiveEnum.部分签收);
                } else if (list.size() == 0) {
                    item1.setReceive_(ReceiveEnum.全部签收);
                }
            });
            tx.commit();
        }
        return new DataSet().setOk();
    }


    // 更改消息
    private DataSet updateMsgContent(IHandle handle, EntityMany<NoticeDetailEntity> entity, NoticeDetailEntity detail, String advice) {
        // Handles a personal sign. If the signer also has department rows, their own department
        // row is marked signed, and the other rows of that department are removed and their
        // messages updated. This way, signing personally also completes the signer's department
        // receipt.
        var list = entity.stream()
                .filter(f -> f.getReceive_type_() == ReceiveTypeEnum.部门签收 && f.getReceive_user_().equals(detail.getReceive_user_()))
                .toList();
        // If the signer has no department-receipt rows in this notice, nothing else changes.
        if (list.size() == 0) {
            return new DataSet().setOk();
        }
        List<NoticeDetailEntity> deleteDetail = new ArrayList<>();
        for (var item : entity) {
            // 不考虑个人签收的情况
            if (item.getReceive_type_() == ReceiveTypeEnum.个人签收) {
                continue;
            }
            // Only department rows in the same department as the signed personal row are touched.
            // That department came from the user list at publish time.
            if (!item.getReceive_dept_().equals(detail.getReceive_dept_())) {
                continue;
            }
            // 改变个人自己明细的数据
            if (item.getReceive_user_().equals(detail.getReceive_user_())
                    && Utils.isEmpty(item.getMsg_uid_())) {
                item.setAdvice_(advice);
                item.setReceive_time_(new Datetime());
                item.setReceive_(ReceiveDetailEnum.已签收);
                item.post();
                continue;
            }
            // A row from another user in the same department is queued for deletion. Only rows
            // that actually had a message need that message rewritten.
            deleteDetail.add(item);
            if (Utils.isEmpty(item.getMsg_uid_())) {
                continue;
            }
            var data = this.updateMsg(handle, item.getMsg_uid_());
            if (data.isFail()) {
                return new DataSet().setMessage(data.message());
            }
        }
        // Deletion waits until the loop ends, so the collection is not changed while it is being
        // iterated. An early return on a message failure skips the deletion entirely.
        entity.deleteAll(deleteDetail);
        return new DataSet().setOk();
    }

    // 部门签收时修改信息
    private DataSet updateMsgContentDept(IHandle handle, EntityMany<NoticeDetailEntity> entity, NoticeDetailEntity detail, String advice) {
        // Handles a department sign. Every other department-receipt row of the same department is
        // deleted and its message marked as signed. The signer's own other rows, such as a
        // personal row or a row in another department, are marked signed.
        List<NoticeDetailEntity> deleteDetail = new ArrayList<>();
        for (var item : entity) {
            // The signed row itself is skipped; receiveUpdate has already posted it.
            if (detail.getUID_().equals(item.getUID_())) {
                continue;
            }
            // 同个部门的其他明细
            if (item.getReceive_type_() != ReceiveTypeEnum.个人签收 && detail.getReceive_dept_().equals(item.getReceive_dept_())) {
                // Example: for D1 rows U1, U2 and U4, when U2 signs, the U1 and U4 rows are queued
                // for deletion, and the message of each one that has a message id is rewritten.
                deleteDetail.add(item);
                if (Utils.isEmpty(item.getMsg_uid_())) {
                    continue;
                }
                var data = this.updateMsg(handle, item.getMsg_uid_());
                if (data.isFail()) {
                    return new DataSet().setMessage(data.message());
                }
            } else if (detail.getReceive_user_().equals(item.getReceive_user_())) {
                // 同个用户签收
                item.setAdvice_(advice);
                // This branch also catches the signer's personal-receipt row, so signing for the
                // department closes the signer's personal receipt as well.
                item.setReceive_time_(new Datetime());
                item.setReceive_(ReceiveDetailEnum.已签收);
                item.post();
            }
        }
        // Deletion happens after the loop. An early return on a message failure leaves the queued
        // rows in place.
        entity.deleteAll(deleteDetail);
        return new DataSet().setOk();
    }

    /**
     * Rewrites a sent message so that the other recipients see it as already signed. It downloads
     * the message, changes the remark and status inside its JSON content, and uploads the new
     * content.
     */
    private DataSet updateMsg(IHandle handle, String msgUid) {
        // 获取消息信息
        var svr1 = CspServer.target(ApiMessages.class).download(handle, DataRow.of("UID_", msgUid, "receive", true).toDataSet());
        if (svr1.isFail()) {
            return new DataSet().setMessage(svr1.message());
        }
        var dataRow = new DataRow();
        // Only the fields defined on the message entity are copied before the row is converted
        // into that entity.
        dataRow.copyValues(svr1.current(), new FieldDefs(UserMessageEntity.class));
        var msg = dataRow.asEntity(UserMessageEntity.class);
        // 获取消息内容
        var accept = new DataRow().setJson(msg.getContent_()).asEntity(ReceiveMessage.class);
        // The remark names the user who signed, that is the caller of receiveUpdate, using the
        // user cache.
        accept.setRemark(String.format("该通知已被用户 %s 签收！", userList.getName(handle.getUserCode())));
        accept.setStatus(ReceiveMessage.MessageStatus.已签收);
        msg.setContent_(new DataRow().loadFromEntity(accept).json());
        // 改变内容
        var svr2 = CspServer.target(ApiMessages.class).update_content(handle, DataRow.of("UID_", msg.getUID_()).setValue("Content_", msg.getContent_()).toDataSet());
        // A failure in either remote call is passed back so that the caller can stop and avoid
        // committing.
        if (svr2.isFail()) {
            return new DataSet().setMessage(svr2.message());
        }
        return new DataSet().setOk();
    }

    /**
     * Deletes the label line with the given it_ and renumbers the rest.
     */
    public DataSet deleteBody(IHandle handle, DataRow headIn) {
        var tbNo = headIn.getString("tb_no_");
        int it = headIn.getInt("it_");
        EntityMany<DeptNoticeBEntity> entityB = EntityMany.open(handle, DeptNoticeBEntity.class, tbNo);
        if (entityB.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("单据 %s 不存在！"), tbNo));
        }
        // Removes every line whose it_ equals the requested number. If no line matches, nothing is
        // removed, but the renumbering still runs.
        entityB.deleteIf(item -> item.getIt_() == it);
        entityB.updateAll(item -> {
            item.setIt_(item.findRecNo());
        });
        return new DataSet().setOk();
    }

    /**
     * Lists the receipt rows of one notice, adding department names, user names and how long ago
     * the notice was sent.
     */
    public DataSet detail(IHandle handle, DataRow headIn) {
        var tbNo = headIn.getString("tb_no_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("通知单号不允许为空！"));
        }
        EntityOne<DeptNoticeHEntity> entityH = EntityOne.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("通知单 %s 不存在！"), tbNo));
        }
        var caH = entityH.get();
        var entity = EntityMany.open(handle, NoticeDetailEntity.class, tbNo);
        var data = entity.dataSet().disableStorage();
        BatchCache<DeptEntity> deptBatch = EntityQuery.findBatch(handle, DeptEntity.class);
        while (data.fetch()) {
            data.setValue("receive_dept_name_", deptBatch.getOrDefault(DeptEntity::getName_, data.getString("receive_dept_")));
            data.setValue("receive_user_name_", userList.getName(data.getString("receive_user_")));
            // The elapsed time is computed from the header's send time, so every row of the notice
            // shows the same value.
            data.setValue("interval_time_", intervalTime(caH.getSend_time_()));
        }
        return data.setOk();
    }

    // 计算间隔时间
    public static String intervalTime(Datetime sendTime) {
        // Formats the time elapsed since sendTime in minutes under an hour, in hours under a day,
        // and in days otherwise. Each unit is recomputed from the current time.
        int minute = new Datetime().subtract(Datetime.DateType.Minute, sendTime);
        if (minute < 60) {
            return String.format("距今 %s 分钟", minute);
        }
        int hour = new Datetime().subtract(Datetime.DateType.Hour, sendTime);
        // For example, 90 minutes fails the minute test and falls through to the hour count. 30
        // hours fails the hour test and falls through to the day count.
        if (hour < 24) {
            return String.format("距今 %s 小时", hour);
        }
        int day = new Datetime().subtract(DateType.Day, sendTime);
        return String.format("距今 %s 天", day);
    }

    /**
     * Adds one label line that links the notice to a customer, supplier, part or order line. The
     * key and display value are resolved from the master data of that label type.
     */
    public DataSet appendLabel(IHandle handle, DataRow headIn) {
        var labelType = headIn.getEnum("LabelType_", LabelEnum.class);
        var tbNo = headIn.getString("IFNo_");
        // The enum is read before this presence check; the check only decides which error message
        // is returned.
        if (!headIn.hasValue("LabelType_")) {
            return new DataSet().setMessage(Lang.as("标签类型不允许为空！"));
        }
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("通知单号不允许为空！"));
        }
        // The header must exist before a label line can be attached.
        EntityMany<DeptNoticeHEntity> entityH = EntityMany.open(handle, DeptNoticeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(String.format(Lang.as("通知单号 %s 不存在！"), tbNo));
        }
        var entityB = EntityMany.open(handle, DeptNoticeBEntity.class, tbNo);
        String LabelKey = "";
        String LabelValue = "";
        switch (labelType) {
            case 客户 -> {
                String cusCode = headIn.getString("Code_");
                var cus = EntityQuery.findOne(handle, CusInfoEntity.class, cusCode);
                if (cus.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("客户 %s 不存在！"), cusCode));
                }
                CusInfoEntity cusInfo = cus.get();
                LabelKey = cusInfo.getCode_();
                LabelValue = cusInfo.getName_();
            }
            case 供应商 -> {
                String supCode = headIn.getString("Code_");
                var sup = EntityQuery.findOne(handle, SupInfoEntity.class, supCode);
                if (sup.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("供应商 %s 不存在！"), supCode));
                }
                SupInfoEntity supInfo = sup.get();
                LabelKey = supInfo.getCode_();
                LabelValue = supInfo.getName_();
            }
            // Part labels show the description, plus a full-width comma and the spec when a spec
            // is present, which is the same format as getDescSpec.
            case 商品 -> {
                String partCode = headIn.getString("Code_");
                var part = EntityQuery.findOne(handle, PartinfoEntity.class, partCode);
                if (part.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("商品 %s 不存在！"), partCode));
                }
                var partinfo = part.get();
                LabelKey = partinfo.getCode_();
                LabelValue = partinfo.getDesc_();
                if (Utils.isNotEmpty(partinfo.getSpec_())) {
                    LabelValue += "，" + partinfo.getSpec_();
                }
            }
            // Order labels are keyed "orderNo-line", for example "SO1-2". The value shows the
            // customer short name, that key, and the line's description and spec.
            case 订单 -> {
                String odNo = headIn.getString("TBNo_");
                String odIt = headIn.getString("It_");
                EntityOne<OrdHeadEntity> ordH = EntityOne.open(handle, OrdHeadEntity.class, odNo);
                if (ordH.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("订单 %s 不存在！"), odNo));
                }
                // The customer short name is read from the customer record of the order header's
                // customer.
                String shortName = EntityQuery.findOne(handle, CusInfoEntity.class, ordH.get().getCusCode_()).get().getShortName_();
                EntityOne<OrdBodyEntity> ordB = EntityOne.open(handle, OrdBodyEntity.class, odNo, odIt);
                if (ordB.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("订单 %s-%s 不存在！"), odNo, odIt));
                }
                LabelKey = odNo + "-" + odIt;
                LabelValue = String.format("%s，%s-%s，%s %s", shortName, odNo, odIt, ordB.get().getDesc_(), ordB.get().getSpec_());
            }
            default -> {
                return new DataSet().setMessage(Lang.as("错误的标签类型！"));
            }
        }
        List<DeptNoticeBEntity> list = new ArrayList<>();
        var item = new DeptNoticeBEntity();
        item.setTb_no_(tbNo);
        // The new line is numbered after the current count, so with 2 existing lines it becomes
        // it_ 3.
        item.setIt_(entityB.size() + 1);
        item.setLabel_name_(labelType.name());
        item.setLabel_key_(LabelKey);
        item.setLabel_value_(LabelValue);
        list.add(item);
        entityB.insert(list);
        return new DataSet().setOk();
    }

    /**
     * Changes the validity date of a single receipt row, identified by its UID.
     */
    public DataSet updateValidityDate(IHandle handle, DataRow headIn) {
        var uid = headIn.getString("UID_");
        if (Utils.isEmpty(uid)) {
            return new DataSet().setMessage(Lang.as("明细UID不允许为空！"));
        }
        EntityOne<NoticeDetailEntity> entity = EntityOne.open(handle, NoticeDetailEntity.class, where -> where.eq("UID_", uid));
        if (entity.isEmpty()) {
            return new DataSet().setMessage(Lang.as("签收明细不存在！"));
        }
        // Omitting validity_date_ clears the row's date to null instead of keeping the old one.
        entity.update(item -> item.setValidity_date_(headIn.hasValue("validity_date_") ? headIn.getFastDate("validity_date_") : null));
        return new DataSet().setOk();
    }

    /**
     * Creates or reuses a draft notice for a change document. TB_ selects the builder: CN for
     * engineering changes and UO for order changes.
     */
    public DataSet createIF(IHandle handle, DataRow headIn) {
        var tbNo = headIn.getString("TBNo_");
        var tb = headIn.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            return new DataSet().setMessage(Lang.as("变更单号为空！"));
        }
        if (Utils.isEmpty(tb)) {
            return new DataSet().setMessage(Lang.as("单别为空！"));
        }

        // 判断是否已经存在
        EntityOne<DeptNoticeHEntity> entity = EntityOne.open(handle, DeptNoticeHEntity.class, (SqlWhere where) -> {
            where.eq("src_no_", tbNo).eq("status_", TBStatusEnum.未生效);
        });
        // A draft notice whose source is this change number is returned instead of building a new
        // one, so repeated calls reuse one draft. Effective or voided notices from the same source
        // do not block a new draft.
        if (entity.isPresent()) {
            var data = new DataSet();
            data.head().setValue("tb_no_", entity.get().getTb_no_());
            return data.setOk();
        }

        // Any other document type is rejected in the switch below.
        TBType tbType = TBType.of(tb);

        switch (tbType) {
            case CN -> {
                return this.createCNToIF(handle, tbNo);
            }
            case UO -> {
                return this.createUOToIF(handle, tbNo);
            }
            default -> {
                return new DataSet().setMessage(Lang.as("无法处理的单别！"));
            }
        }
    }

    /**
     * Builds a notice from an order change document. Each changed order line becomes a content
     * entry and an order label. The result is rendered through the ECO000 template and saved with
     * append, together with the labels, in one transaction.
     */
    private DataSet createUOToIF(IHandle handle, String tbNo) {
        EntityOne<OrderChangeH> entityH = EntityOne.open(handle, OrderChangeH.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(Lang.as("变更单不存在！"));
        }
        var dsH = entityH.get();
        EntityMany<OrderChangeB> entityB = EntityMany.open(handle, OrderChangeB.class, tbNo);
        DataSet labelData = new DataSet();
        // 获取客户简称
        String shortName = EntityQuery.findOne(handle, CusInfoEntity.class, dsH.getCus_code_()).get().getShortName_();
        // Content entries are keyed "\n订单明细 orderNo-line". A later change to the same line
        // replaces the earlier entry.
        Map<String, String> contentMap = new HashMap<>();

        // The order header and part codes are all validated before anything is written. Any
        // missing record aborts with a message.
        for (var itemB : entityB) {
            String odNo = itemB.getOrder_no_();
            Integer odIt = itemB.getOrder_it_();
            String partCode = itemB.getPart_code_();
            String newPartCode = itemB.getNew_part_code_();
            double num = itemB.getNum_();
            double price = itemB.getPrice_();
            double oriNum = itemB.getOri_num_();
            double oriPrice = itemB.getOri_price_();
            String orNoIt = odNo + "-" + odIt;

            EntityOne<OrdHeadEntity> ordH = EntityOne.open(handle, OrdHeadEntity.class, odNo);
            if (ordH.isEmpty()) {
                return new DataSet().setMessage(String.format(Lang.as("订单 %s 不存在！"), odNo));
            }

            // Part lookups go through a batch cache. An empty part code gives an empty description
            // and passes this validation.
            BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
            String descSpec = this.getDescSpec(partBatch, partCode);
            if (Utils.isNotEmpty(partCode) && Utils.isEmpty(descSpec)) {
                return new DataSet().setMessage(String.format(Lang.as("商品编号 %s 不存在！"), partCode));
            }
            String newDescSpec = this.getDescSpec(partBatch, newPartCode);
            if (Utils.isNotEmpty(newPartCode) && Utils.isEmpty(newDescSpec)) {
                return new DataSet().setMessage(String.format(Lang.as("商品编号 %s 不存在！"), newPartCode));
            }

            // 内容key
            String key = String.format("\n订单明细 %s-%s", odNo, odIt);

            // Only modify and add change types produce content and labels; other change types add
            // nothing. A modify entry describes the old part with its old and new price and
            // quantity, and an add entry describes the new part.
            switch (itemB.getChange_type_()) {
                case 修改 -> {
                    String value = String.format("修改商品 【%s】，单价由【%s】->【%s】，数量由【%s】->【%s】 ",
                            descSpec, oriPrice, price, oriNum, num);
                    contentMap.put(key, value);
                    // A label is added once per order line, keyed "orderNo-line". The locate check
                    // prevents duplicates when the same line changes several times.
                    if (!labelData.locate("label_key_", orNoIt)) {
                        String labelValue = String.format("%s，%s-%s，%s", shortName, odNo, odIt, descSpec);
                        labelData.append();
                        labelData.setValue("label_key_", orNoIt);
                        labelData.setValue("label_value_", labelValue);
                        labelData.setValue("label_name_", LabelEnum.订单.name());
                    }
                }
                case 新增 -> {
                    String value = String.format("新增商品 【%s】，单价【%s】，数量【%s】 ",
                            newDescSpec, price, num);
                    contentMap.put(key, value);
                    if (!labelData.locate("label_key_", orNoIt)) {
                        String labelValue = String.format("%s，%s-%s，%s", shortName, odNo, odIt, newDescSpec);
                        labelData.append();
                        labelData.setValue("label_key_", orNoIt);
                        labelData.setValue("label_value_", labelValue);
                        labelData.setValue("label_name_", LabelEnum.订单.name());
                    }
                }
            }
        }

        // Template handling, draft creation and label insertion all share one transaction, so the
        // labels are committed only if append succeeded.
        var dataOut = new DataSet();
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = new DataSet();
            // 获取模板内容信息
            var entityOne = EntityOne.open(handle, NoticeTemplateEntity.class, SvrDeptNoticeIF.ECODEFAULT);
            // If the default ECO000 template does not exist yet, it is created with a title
            // placeholder for the customer short name and a map-loop content body. Its returned
            // data is then used as the template.
            if (entityOne.isEmpty()) {
                var dataRow = new DataRow();
                dataRow.setValue("template_no_", SvrDeptNoticeIF.ECODEFAULT);
                dataRow.setValue("template_name_", Lang.as("ENO变更单-默认"));
                dataRow.setValue("title_", Lang.as("客户 ${客户简称} 的订单发生了变更"));
                dataRow.setValue("content_", Lang.as("变更明细如下：\n${map.begin}\n${map.key}：${map.value}\n${map.end}"));
                dataRow.setValue("validity_day_", 0);
                var svr = SpringBean.get(SvrNoticeTemplate.class).append(handle, dataRow);
                if (svr.isFail()) {
                    return new DataSet().setMessage(svr.message());
                }
                data = svr;
            } else {
                data = entityOne.dataSet();
            }
            // 标题
            SsrBlock ssr1 = new SsrBlock(data.getString("title_"));
            // Title placeholders are filled from the change header: document number, customer
            // short name and document date.
            ssr1.option("单据号", dsH.getTb_no_());
            ssr1.option("客户简称", shortName);
            ssr1.option("单据日期", dsH.getTb_date_().getDate());
            // 内容
            SsrBlock ssr2 = new SsrBlock(data.getString("content_"));
            // The content template's map section is repeated once for each entry of contentMap.
            // HashMap does not keep insertion order, so entries need not follow the change line
            // order.
            ssr2.toMap(contentMap);
            DataRow headIn = new DataRow();
            headIn.setValue("template_no_", SvrDeptNoticeIF.ECODEFAULT);
            headIn.setValue("title_", ssr1.html());
            headIn.setValue("content_", ssr2.html());
            headIn.setValue("create_type_", CreateTypeEnum.自动创建);
            headIn.setValue("src_no_", tbNo);
            headIn.setValue("src_url_", String.format("FrmTranUO.modify?tbNo=%s", tbNo));
            // The draft is created through append, with the template number, source number and a
            // link back to the change document. It is marked auto-created.
            dataOut = this.append(handle, headIn);
            if (dataOut.isFail()) {
                return new DataSet().setMessage(dataOut.message());
            }
            // This set, limited to one row, is opened only as the insert target for the new
            // labels.
            var entityMany = EntityMany.open(handle, DeptNoticeBEntity.class, where -> where.sqlText().setMaximum(1));
            List<DeptNoticeBEntity> list = new ArrayList<>();
            // 添加标签数据
            labelData.setSort(new String[]{"label_name_"});
            // Labels are sorted by label name, then numbered 1..n by their record position in that
            // sorted order.
            while (labelData.fetch()) {
                var item = new DeptNoticeBEntity();
                item.setTb_no_(dataOut.head().getString("tb_no_"));
                item.setIt_(labelData.recNo());
                item.setLabel_name_(labelData.getString("label_name_"));
                item.setLabel_key_(labelData.getString("label_key_"));
                item.setLabel_value_(labelData.getString("label_value_"));
                list.add(item);
            }
            entityMany.insert(list);
            tx.commit();
        }
        return dataOut.setOk();
    }

    /**
     * Builds a notice from an engineering change of a bill of materials. Each change row is paired
     * with its neighbouring original row to describe what changed, and every part seen becomes a
     * part label. The result is rendered through the ECN000 template and saved with append.
     */
    private DataSet createCNToIF(IHandle handle, String tbNo) {
        EntityOne<ECNChangeHEntity> entityH = EntityOne.open(handle, ECNChangeHEntity.class, tbNo);
        if (entityH.isEmpty()) {
            return new DataSet().setMessage(Lang.as("变更单不存在！"));
        }
        var dsH = entityH.get();
        EntityMany<ECNChangeBEntity> entityB = EntityMany.open(handle, ECNChangeBEntity.class, tbNo);
        // 按序号暂存尚未配对的明细，用于与相邻的新旧数据比对
        Map<Integer, ECNChangeBEntity> map = new HashMap<>();
        // The part and process caches are shared by all rows. Process lookups fail the build when
        // a given process code is unknown.
        BatchCache<PartinfoEntity> partBatch = EntityQuery.findBatch(handle, PartinfoEntity.class);
        BatchCache<BomProcessEntity> proBatch = EntityQuery.findBatch(handle, BomProcessEntity.class);
        // contentMap holds one description per material key, and labelMap holds one label per part
        // code, keeping the first description seen.
        Map<String, String> contentMap = new HashMap<>();
        Map<String, String> labelMap = new HashMap<>();

        // Rows pair by adjacent it_. The original row sits at n and its change row at n+1.
        // Whichever of the two arrives first is parked in map, and the second one finds its
        // partner.
        for (var itemB : entityB) {
            String partCode = itemB.getPart_code_();
            String procCode = itemB.getProc_code_();
            double assNum = itemB.getAss_num_();
            int baseNum = itemB.getBase_num_();
            double loseRate = itemB.getLose_rate_();
            double fixedLoss = itemB.getFixed_loss_();
            boolean select = itemB.isSelect_();
            String remark = itemB.getRemark_();
            int it = itemB.getIt_();

            String descSpec = this.getDescSpec(partBatch, partCode);
            // Every row's part must exist. This differs from the order-change path, where an empty
            // part code is allowed.
            if (Utils.isEmpty(descSpec)) {
                return new DataSet().setMessage(String.format(Lang.as("商品编号 %s 不存在！"), partCode));
            }

            String procName = "";
            if (Utils.isNotEmpty(procCode)) {
                var pro = proBatch.get(procCode);
                if (pro.isEmpty()) {
                    return new DataSet().setMessage(String.format(Lang.as("制程代码 %s 不存在！"), procCode));
                }
                procName = pro.get().getName_();
            }

            // A part is labelled only once, however many rows mention it.
            if (!labelMap.containsKey(partCode)) {
                labelMap.put(partCode, descSpec);
            }

            // 内容key
            String key = String.format("\n材料 %s【%s】", descSpec, partCode);
            // 对应操作类型
            switch (itemB.getOpera_type_()) {
                // Adding a material needs no partner. Its full settings are written at once, with
                // doubles shown in Java's default text, for example 2.0.
                case 新增材料 -> {
                    String value = String.format(Lang.as("新增，领料制程【%s】，用量【%s】，底数【%s】，损耗率【%s】，固定损耗【%s】，随单发货【%s】，备注【%s】"), procName, assNum, baseNum, loseRate, fixedLoss, select, remark);
                    contentMap.put(key, value);
                }
                case 删除材料 -> {
                    // If the original row at it-1 was already parked, the delete is written now.
                    // Otherwise this row is parked under its own it_ for the original row to find.
                    if (map.containsKey(it - 1)) {
                        String value = Lang.as("删除");
                        contentMap.put(key, value);
                    } else {
                        map.put(it, itemB);
                    }
                }
                case 数据变更 -> {
                    // Example: original row 3 with quantity 2, then change row 4 with quantity 3
                    // and the same process. Row 3 is parked, row 4 finds it, and the entry reads
                    // "数据变更，用量由【2.0】->【3.0】". Only fields that differ are listed.
                    if (map.containsKey(it - 1)) {
                        ECNChangeBEntity bEntity = map.get(it - 1);
                        String oldProcCode = bEntity.getProc_code_();
                        double oldAssNum = bEntity.getAss_num_();
                        int oldBaseNum = bEntity.getBase_num_();
                        double oldLoseRate = bEntity.getLose_rate_();
                        double oldFixedLoss = bEntity.getFixed_loss_();
                        boolean oldSelect = bEntity.isSelect_();
                        String oldRemark = bEntity.getRemark_();
                        String oldProcName = "";
                        if (Utils.isNotEmpty(oldProcCode)) {
                            var oldPro = proBatch.get(oldProcCode);
                            if (oldPro.isEmpty()) {
                                return new DataSet().setMessage(String.format(Lang.as("制程代码 %s 不存在！"), oldProcCode));
                            }
                            oldProcName = oldPro.get().getName_();
                        }
                        // 与先前记录的数据比对
                        StringBuilder builder = new StringBuilder();
                        builder.append(Lang.as("数据变更"));
                        // The process code is compared by code, but the message shows process
                        // names. An empty old code shows as an empty name.
                        if (!procCode.equals(oldProcCode)) {
                            builder.append(String.format(Lang.as("，领料制程由【%s】->【%s】"), oldProcName, procName));
                        }
                        if (assNum != oldAssNum) {
                            builder.append(String.format(Lang.as("，用量由【%s】->【%s】"), oldAssNum, assNum));
                        }
                        if (baseNum != oldBaseNum) {
                            builder.append(String.format(Lang.as("，底数由【%s】->【%s】"), oldBaseNum, baseNum));
                        }
                        if (loseRate != oldLoseRate) {
                            builder.append(String.format(Lang.as("，损耗率由【%s】->【%s】"), oldLoseRate, loseRate));
                        }
                        if (fixedLoss != oldFixedLoss) {
                            builder.append(String.format(Lang.as("，固定损耗由【%s】->【%s】"), oldFixedLoss, fixedLoss));
                        }
                        if (select != oldSelect) {
                            builder.append(String.format(Lang.as("，随单发货由【%s】->【%s】"), oldSelect, select));
                        }
                        if (!remark.equals(oldRemark)) {
                            builder.append(String.format(Lang.as("，备注由【%s】->【%s】"), oldRemark, remark));
                        }
                        String value = builder.toString();
                        contentMap.put(key, value);
                    } else {
                        map.put(it, itemB);
                    }
                }
                case 替换材料 -> {
                    // On this path the content key uses the replacement part, because the key
                    // comes from the current row. The old part is only checked to exist.
                    if (map.containsKey(it - 1)) {
                        ECNChangeBEntity bEntity = map.get(it - 1);
                        String oldPartCode = bEntity.getPart_code_();
                        String oldDescSpec = this.getDescSpec(partBatch, oldPartCode);
                        if (Utils.isEmpty(oldDescSpec)) {
                            return new DataSet().setMessage(String.format(Lang.as("商品编号 %s 不存在！"), oldPartCode));
                        }
                        String value = String.format(Lang.as("材料替换为【%s】，新的领料制程【%s】，用量【%s】，底数【%s】，损耗率【%s】，固定损耗【%s】，随单发货【%s】，备注【%s】"),
                                descSpec, procName, assNum, baseNum, loseRate, fixedLoss, select, remark);
                        contentMap.put(key, value);
                    } else {
                        map.put(it, itemB);
                    }
                }
                case 原始数据 -> {
                    // When the change row at it+1 arrived first, this original row writes the
                    // entry. The key then uses the original part, and the old and new values are
                    // taken in the opposite direction.
                    if (map.containsKey(it + 1)) {
                        ECNChangeBEntity bEntity = map.get(it + 1);
                        String newPartCode = bEntity.getPart_code_();
                        String newProcCode = bEntity.getProc_code_();
                        double newAssNum = bEntity.getAss_num_();
                        int newBaseNum = bEntity.getBase_num_();
                        double newLoseRate = bEntity.getLose_rate_();
                        double newFixedLoss = bEntity.getFixed_loss_();
                        boolean newSelect = bEntity.isSelect_();
                        String newRemark = bEntity.getRemark_();
                        String newDescSpec = this.getDescSpec(partBatch, newPartCode);
                        if (Utils.isEmpty(newDescSpec)) {
                            return new DataSet().setMessage(String.format(Lang.as("商品编号 %s 不存在！"), newPartCode));
                        }
                        String newProcName = "";
                        if (Utils.isNotEmpty(newProcCode)) {
                            var newPro = proBatch.get(newProcCode);
                            if (newPro.isEmpty()) {
                                return new DataSet().setMessage(String.format(Lang.as("制程代码 %s 不存在！"), newProcCode));
                            }
                            newProcName = newPro.get().getName_();
                        }
                        String value = "";
                        // The text depends on the parked change row's type. A parked type other
                        // than delete, data change or replace leaves the entry empty.
                        if (bEntity.getOpera_type_() == OperaTypeEnum.删除材料) {
                            value = Lang.as("删除");
                        } else if (bEntity.getOpera_type_() == OperaTypeEnum.数据变更) {
                            StringBuilder builder = new StringBuilder();
                            builder.append(Lang.as("数据变更"));
                            if (!procCode.equals(newProcCode)) {
                                builder.append(String.format(Lang.as("，领料制程由【%s】->【%s】"), procName, newProcName));
                            }
                            if (assNum != newAssNum) {
                                builder.append(String.format(Lang.as("，用量由【%s】->【%s】"), assNum, newAssNum));
                            }
                            if (baseNum != newBaseNum) {
                                builder.append(String.format(Lang.as("，底数由【%s】->【%s】"), baseNum, newBaseNum));
                            }
                            if (loseRate != newLoseRate) {
                                builder.append(String.format(Lang.as("，损耗率由【%s】->【%s】"), loseRate, newLoseRate));
                            }
                            if (fixedLoss != newFixedLoss) {
                                builder.append(String.format(Lang.as("，固定损耗由【%s】->【%s】"), fixedLoss, newFixedLoss));
                            }
                            if (select != newSelect) {
                                builder.append(String.format(Lang.as("，随单发货由【%s】->【%s】"), select, newSelect));
                            }
                            if (!remark.equals(newRemark)) {
                                builder.append(String.format(Lang.as("，备注由【%s】->【%s】"), remark, newRemark));
                            }
                            value = builder.toString();
                        } else if (bEntity.getOpera_type_() == OperaTypeEnum.替换材料) {
                            value = String.format(Lang.as("材料替换为【%s】，新的领料制程【%s】，用量【%s】，底数【%s】，损耗率【%s】，固定损耗【%s】，随单发货【%s】，备注【%s】"),
                                    newDescSpec, newProcName, newAssNum, newBaseNum, newLoseRate, newFixedLoss, newSelect, newRemark);
                        }
                        contentMap.put(key, value);
                    } else {
                        map.put(it, itemB);
                    }
                }
            }
        }

        var dataOut = new DataSet();
        // As in the order path, template creation, draft creation and label insertion share one
        // transaction. If the ECN000 default template is missing, it is created with a title
        // placeholder for the part description.
        try (Transaction tx = new Transaction(handle)) {
            DataSet data = new DataSet();
            var entityOne = EntityOne.open(handle, NoticeTemplateEntity.class, SvrDeptNoticeIF.ECNDEFAULT);
            if (entityOne.isEmpty()) {
                var dataRow = new DataRow();
                dataRow.setValue("template_no_", SvrDeptNoticeIF.ECNDEFAULT);
                dataRow.setValue("template_name_", Lang.as("ENC变更单-默认"));
                dataRow.setValue("title_", Lang.as("${品名规格} 发生了变更"));
                dataRow.setValue("content_", Lang.as("变更明细如下：\n${map.begin}\n${map.key}：${map.value}\n${map.end}"));
                dataRow.setValue("validity_day_", 0);
                var svr = SpringBean.get(SvrNoticeTemplate.class).append(handle, dataRow);
                if (svr.isFail()) {
                    return new DataSet().setMessage(svr.message());
                }
                data = svr;
            } else {
                data = entityOne.dataSet();
            }
            // 标题
            String descSpec = this.getDescSpec(partBatch, dsH.getPart_code_());
            // Title placeholders come from the change header: the finished part's description, the
            // change number, the date and the finished part code.
            SsrBlock ssr1 = new SsrBlock(data.getString("title_"));
            ssr1.option("品名规格", descSpec);
            ssr1.option("变更单号", dsH.getTb_no_());
            ssr1.option("单据日期", dsH.getTb_date_().getDate());
            ssr1.option("成品编号", dsH.getPart_code_());
            // 内容
            SsrBlock ssr2 = new SsrBlock(data.getString("content_"));
            ssr2.toMap(contentMap);
            DataRow headIn = new DataRow();
            headIn.setValue("template_no_", SvrDeptNoticeIF.ECNDEFAULT);
            headIn.setValue("title_", ssr1.html());
            headIn.setValue("content_", ssr2.html());
            headIn.setValue("create_type_", CreateTypeEnum.自动创建);
            headIn.setValue("src_no_", tbNo);
            headIn.setValue("src_url_", String.format("FrmECNChange.modify?tbNo=%s", tbNo));
            dataOut = this.append(handle, headIn);
            if (dataOut.isFail()) {
                return new DataSet().setMessage(dataOut.message());
            }
            var entityMany = EntityMany.open(handle, DeptNoticeBEntity.class, where -> where.sqlText().setMaximum(1));
            List<DeptNoticeBEntity> list = new ArrayList<>();
            // 商品明细
            int i = 1;
            // One part label is written per distinct part, numbered 1..n in the HashMap's
            // iteration order.
            for (var label : labelMap.entrySet()) {
                var item = new DeptNoticeBEntity();
                item.setTb_no_(dataOut.head().getString("tb_no_"));
                item.setIt_(i);
                item.setLabel_name_(LabelEnum.商品.name());
                item.setLabel_key_(label.getKey());
                item.setLabel_value_(label.getValue());
                list.add(item);
                i++;
            }
            entityMany.insert(list);
            tx.commit();
        }
        return dataOut.setOk();
    }

    /**
     * Returns the part's description, adding a full-width comma and the spec when a spec is
     * present. An unknown part code gives an empty string, which callers treat as "not found".
     */
    private String getDescSpec(BatchCache<PartinfoEntity> partBatch, String partCode) {
        var part = partBatch.get(partCode);
        if (part.isEmpty()) {
            return "";
        }
        var partInfo = part.get();
        // 获取品名规格
        String descSpec = partInfo.getDesc_();
        // For example, description "Bolt" with spec "M6" gives "Bolt，M6". With an empty spec it
        // gives just "Bolt".
        if (Utils.isNotEmpty(partInfo.getSpec_())) {
            descSpec += "，" + partInfo.getSpec_();
        }
        return descSpec;
    }

    /**
     * Finds effective, unexpired notices that carry any of the label keys sent as body records.
     * They can be narrowed by recipient department or user and are returned newest first.
     */
    public DataSet searchNoticeList(IHandle handle, DataSet dataIn) {
        var headIn = dataIn.head();
        // Keys come from every body record of the input. An input without body records is rejected
        // before any query runs.
        List<String> labelKeys = dataIn.records().stream().map(m -> m.getString("label_key_")).toList();
        if (Utils.isEmpty(labelKeys)) {
            return new DataSet().setMessage(Lang.as("标签值不允许为空！"));
        }

        MysqlQuery mq = new MysqlQuery(handle);
        mq.add("select h.title_,h.tb_no_,h.content_,h.send_time_");
        // Label lines are joined to headers on both company and notice number, and only the
        // caller's company is searched.
        mq.add("from %s b", "t_dept_notice_b");
        mq.add("inner join %s h on h.corp_no_=b.corp_no_ and h.tb_no_=b.tb_no_", "t_dept_notice_h");
        var where = mq.addWhere();
        where.eq("b.corp_no_", handle.getCorpNo()).in("b.label_key_", labelKeys);
        where.eq("h.status_", TBStatusEnum.已生效);
        // A notice passes the validity check when its validity date is today or later, or when it
        // has no validity date.
        var where2 = where.AND();
        where2.gte("h.validity_date_", new FastDate()).or().isNull("h.validity_date_", true);
        var where3 = where2.AND();
        // Recipient lists are stored as joined strings, so department and user filters use
        // substring matching.
        if (headIn.hasValue("dept_code_")) {
            where3.like("h.receive_depts_", headIn.getString("dept_code_"), LinkOptionEnum.All);
        }
        if (headIn.hasValue("user_code_")) {
            where3.or().like("h.receive_users_", headIn.getString("user_code_"), LinkOptionEnum.All);
        }
        where.build();
        // Grouping by notice number returns a notice only once, even when several of its labels
        // match.
        mq.add("group by h.tb_no_");
        mq.add("order by h.send_time_ DESC");
        mq.openReadonly();
        while (mq.fetch()) {
            // The send time is replaced with a short month-day and hour-minute text for display.
            mq.setValue("send_time_", mq.getDatetime("send_time_").format("MM-dd HH:mm"));
        }
        return mq.setOk();
    }
}
