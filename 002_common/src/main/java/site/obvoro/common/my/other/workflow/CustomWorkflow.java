/*
 * Drives a document's approval flow. check builds the signer list from the configuration tables,
 * writes a pending head row and numbered body rows, and notifies the first signer; pass and fail
 * later advance or reject that flow one row at a time. Signers come from a superior chain when any
 * config row for the document type names a parent account, and otherwise from the first matching
 * scheme's rule beans. Subclasses supply the document data and the notify, pass and fail hooks.
 * The check and notice lists found by initUsers are kept in fields and returned by the getters, so
 * those return null until initUsers has run.
 */
package site.obvoro.common.my.other.workflow;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.admin.entity.WorkflowSchemeEntity;
import site.obvoro.common.admin.other.exception.UserNotFindException;
import site.obvoro.common.oa.workflow.WorkflowConfig;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.my.forms.WorkflowParentUser;
import site.obvoro.common.my.forms.WorkflowRuleImpl;
import site.obvoro.common.my.forms.WorkflowSchemeImpl;
import site.obvoro.common.my.forms.WorkflowUser;

@LastModified(name = "李明", date = "2024-03-20")
public abstract class CustomWorkflow extends Handle implements WorkflowImpl {
    private List<String> checkUsers;
    private List<String> noticeUsers;

    // 对外暴露的业务覆盖接口
    @Override
    public List<Class<? extends WorkflowSchemeImpl>> getSchemes() {
        // No custom scheme classes are offered by default; the method is not final, so subclasses
        // may override it.
        return List.of();
    }

    /**
     * Returns true when the document may go on without a new flow: the data reports finish, the
     * newest flow for the number is already 核准, or only the user is a signer. Returns false after
     * a pending flow has been saved and the first signer notified.
     */
    @Override
    public final boolean check(DataRow cdsTranH) throws DataException {
        // 初始化工作流数据
        WorkflowData data = new WorkflowData(cdsTranH);
        // initData must fill tb, tbNo, subject and remark. An empty tb, tbNo or subject, or a null
        // remark, stops the call below; an empty remark is accepted.
        initData(data, cdsTranH);
        if (data.finish()) {
            return true;
        }

        DataValidateException.stopRun(Lang.as("单别没有获取到，无法完成送签"), Utils.isEmpty(data.tb()));
        DataValidateException.stopRun(Lang.as("单号没有获取到，无法完成送签"), Utils.isEmpty(data.tbNo()));
        DataValidateException.stopRun(Lang.as("摘要没有获取到，无法完成送签"), Utils.isEmpty(data.subject()));
        DataValidateException.stopRun(Lang.as("备注没有获取到，无法完成送签"), data.remark() == null);

        // Only an approved flow short-circuits. A missing flow reads as 待签核 and a rejected one as
        // 拒签, so both fall through and a new flow is built.
        if (getWorkflowStatus(data.tbNo()) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
            return true;
        }

        WorkflowUsers users = new WorkflowUsers(this);
        initUsers(users, data);
        if (users.onlySelf()) {
            return true;
        }
        // With no matched users the call stops here, before any row is written.
        DataValidateException.stopRun(
                Lang.as("有启动签核但无法匹配审核人员，无法完成送签，请检查签核列表是否设置正确"),
                users.size() == 0);

        // 将生成好的签核信息写入流程表中
        saveToWorkflow(users, data.tb(), data.tbNo(), data.remark(), data.subject());
        // 通知第一位签核人员
        onNotifyNextUser(users.checkUsers().get(0), data.tbNo(), data.subject());
        // false tells the caller that the document now waits for approval.
        return false;
    }

    // 初始化基本信息
    abstract protected void initData(WorkflowData data, DataRow cdsTranH) throws DataException;

    /**
     * A single config row for the document type with a non-empty ParentAccount_ switches the whole
     * type to superior-chain mode; otherwise the scheme rules decide. The resulting lists are
     * stored in the fields for getCheckUsers and getNoticeUsers.
     */
    protected void initUsers(WorkflowUsers users, WorkflowData data) throws DataException {
        boolean isParentMode = false;
        EntityMany<WorkflowConfigEntity> list = EntityMany.open(users, WorkflowConfigEntity.class,
                new String[] { data.tb() });
        // 判断使用哪种签核配置方式
        for (var item : list) {
            String user = item.getParentAccount_();
            if (!Utils.isEmpty(user)) {
                isParentMode = true;
                break;
            }
        }
        if (isParentMode) {
            // 按照上下级关系规则送签
            addUsersByParent(users, list);
        } else {
            // 按照金额配置规则送签（也可根据自定义送签规则）
            addUsersByIt(users, data);
        }
        this.checkUsers = users.checkUsers();
        this.noticeUsers = users.noticeUsers();
    }

    /**
     * 审核动作
     */
    @Override
    public void pass(String tbNo, int it, String checkRemark) throws DataException {
        // 1、读取单据头
        EntityOne<WorkflowHeadEntity> head = EntityOne.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("Status_", 0);
        }).isEmptyThrow(
                () -> new DataQueryException(
                        String.format(Lang.as("单据 %s 的签核状态不是待签核，无法签核，请确认！"), tbNo)));

        // Only a head still at Status_ 0 can be signed; otherwise the lookup above throws. Its
        // UID_ ties the body rows to this run, because one document number can have older heads
        // from earlier rejected runs.
        Long uid = head.get().getUID_();
        EntityMany<WorkflowBodyEntity> body;

        // 3、开始签核
        boolean isFinish = false;
        // flowUser keeps the user of the last row before the one being signed, for the skip
        // message; it stays empty when signing row 1.
        String flowUser = "";
        // The lock key joins corp and document number, so two passes on the same document run one
        // after the other while other documents are not blocked.
        String key = String.join(".", this.getCorpNo(), tbNo);
        // 使用 redis 锁进行排他处理
        try (Locker lock = new Locker(CustomWorkflow.class.getSimpleName(), key)) {
            // If the lock cannot be obtained, the call stops with a retry message.
            if (!lock.requestLock("pass", 5 * 1000)) {
                DataValidateException.stopRun(
                        Lang.as("您上次签核还未完成，请稍后再执行"), true);
            }

            // 2、取出表身数据
            body = EntityMany.open(this, WorkflowBodyEntity.class, where -> {
                where.eq("TBNo_", tbNo);
                where.eq("HUID_", uid);
            }).isEmptyThrow(() -> new DataQueryException(String.format(Lang.as("单据 %s 签核列表为空！"), tbNo)));
            // Rows are walked in It_ order: check signers first, then notice users, as numbered by
            // saveToWorkflow.
            body.dataSet().setSort("It_");

            for (WorkflowBodyEntity item : body) {
                if (item.getIt_() < it) {
                    flowUser = item.getFlowUser_();
                    continue;
                }

                // The row being signed must already be marked IsSubCheck_ (its turn has come) and
                // must not be approved already.
                if (item.getIt_() == it) {
                    DataValidateException.stopRun(
                            String.format(Lang.as("不支持跳过 %s 进行签核"), flowUser),
                            !item.getIsSubCheck_());
                    DataValidateException.stopRun(
                            Lang.as("当前单据您已经核准过了，请重新查询刷新页面"),
                            item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.核准);

                    // 更新审核信息
                    item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.核准);
                    item.setCheckUser_(this.getUserCode());
                    item.setCheckRemark_(checkRemark);
                    item.setCheckTime_(new Datetime());
                    item.post();
                    // The flow is tentatively finished; the next row decides whether it really is.
                    isFinish = true;
                    continue;
                }

                // This is the first row after the signed one. A further 签核型 signer means more
                // approval is needed, while a 通知型 row leaves the flow finished. Either way that
                // row is opened with IsSubCheck_, its user is notified, and the loop stops.
                // Example: rows 1 and 2 are 签核型 and row 3 is 通知型; pass(1) opens row 2 and leaves
                // the head pending, and pass(2) opens row 3 and approves the head.
                if (item.getType_() == WorkflowBodyEntity.WorkFlowTypeEnum.签核型) {
                    isFinish = false;
                }
                item.setIsSubCheck_(true);
                item.post();

                // 通知下一位人员
                onNotifyNextUser(item.getFlowUser_(), tbNo, head.get().getSubject_());
                // 只处理下一位人员
                break;
            }
        }
        // Reached when the signed row was the last one or was followed by a notice row. The head
        // becomes 核准, onPass runs, and the user of each 通知型 row gets onAfterPass.
        if (isFinish) {
            head.update(entity -> entity.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.核准));
            onPass(tbNo, it, checkRemark);
            // 通知型人员签核后增加审批成功的记录
            for (var item : body) {
                if (item.getType_() == WorkflowBodyEntity.WorkFlowTypeEnum.通知型) {
                    onAfterPass(tbNo, item.getFlowUser_());
                }
            }
        }
    }

    /**
     * 反审核动作
     */
    @Override
    public final void fail(String tbNo, int it, String checkRemark) throws DataException {
        //记录反审核的动作
        onFail(tbNo, it, checkRemark);
        // 1、读取单据头
        var open = EntityOne.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("Status_", 0);
        });
        // onFail has already run by this point, so it is called even when no pending head is found
        // and this throws.
        if (open.isEmpty())
            throw new DataQueryException(Lang.as("未找到待签核记录"));
        // A rejected head closes the run; check may later build a new one, since only 核准 blocks
        // it.
        var head = open.update(item -> item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.拒签));
        Long uid = head.get().getUID_();
        // 2、取出表身数据
        EntityMany<WorkflowBodyEntity> body = EntityMany.open(this, WorkflowBodyEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("HUID_", uid);
        });
        // Body rows are matched by UID_ whatever their status. The row at it becomes 拒签 with the
        // current user, remark and time, rows still 待签核 become 作废, and rows already approved keep
        // their status.
        body.forEach(item -> {
            if (item.getIt_() == it) {
                item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
                item.setCheckUser_(this.getUserCode());
                item.setCheckRemark_(checkRemark);
                item.setCheckTime_(new Datetime());
                item.post();
                // return ends only this row's lambda, so the signed row never reaches the 作废
                // branch.
                return;
            }
            if (item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.待签核) {
                item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废);
                item.post();
            }
        });
    }

    /**
     * Writes the head, then one wf_flowb row per user. Check users get It_ 1 to n as 签核型 and
     * notice users follow as 通知型, each with a proxy user from WorkflowConfig. Only the row with
     * It_ 1 starts with IsSubCheck_ true, marking whose turn it is. Example: two check users and
     * one notice user give rows 1 and 2 as 签核型 and row 3 as 通知型, with only row 1 open.
     */
    private void saveToWorkflow(WorkflowUsers users, String tb, String tbNo, String remark, String subject)
            throws DataException {
        // 写入单据头表
        long HUID_ = saveToWorkflowHead(tb, tbNo, subject, remark);
        // When no head id comes back, no body rows are written.
        if (HUID_ == 0L) {
            return;
        }
        // 写入单据签核列表
        {
            int bodyIt = 0;
            MysqlQuery dsB = new MysqlQuery(this);
            // The query is opened only so that new rows can be appended to it.
            dsB.setMaximum(0);
            dsB.add("select * from %s where CorpNo_='%s'", "wf_flowb", this.getCorpNo());
            dsB.open();
            // 签核型人员
            for (String FlowUser_ : users.checkUsers()) {
                bodyIt++;
                String proxyUser = WorkflowConfig.getProxyUser(this, FlowUser_);
                dsB.append();
                dsB.setValue("CorpNo_", this.getCorpNo());
                dsB.setValue("TBNo_", tbNo);
                dsB.setValue("It_", bodyIt);
                dsB.setValue("HUID_", HUID_);
                dsB.setValue("FlowUser_", FlowUser_);
                dsB.setValue("ProxyUser_", proxyUser);
                dsB.setValue("CheckUser_", "");
                dsB.setValue("IsSubCheck_", bodyIt == 1);
                dsB.setValue("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.签核型);
                dsB.setValue("Status_", 0);
                dsB.post();
            }
            // 通知型人员
            for (String noticeUser_ : users.noticeUsers()) {
                bodyIt++;
                String proxyUser = WorkflowConfig.getProxyUser(this, noticeUser_);
                dsB.append();
                dsB.setValue("CorpNo_", this.getCorpNo());
                dsB.setValue("TBNo_", tbNo);
                dsB.setValue("It_", bodyIt);
                dsB.setValue("HUID_", HUID_);
                dsB.setValue("FlowUser_", noticeUser_);
                dsB.setValue("ProxyUser_", proxyUser);
                dsB.setValue("CheckUser_", "");
                dsB.setValue("IsSubCheck_", bodyIt == 1);
                dsB.setValue("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.通知型);
                dsB.setValue("Status_", 0);
                dsB.post();
            }
        }
    }

    abstract protected void onNotifyNextUser(String userCode, String tbNo, String subject) throws UserNotFindException;

    abstract protected void onPass(String tbNo, int it, String checkRemark) throws DataException;

    abstract protected void onFail(String tbNo, int it, String checkRemark) throws DataException;

    /**
     * The subject is cut to its first 200 characters. An existing pending head (Status_ 0) for the
     * same corp and number stops the call, so check cannot open a second pending flow. The current
     * user is stored as both applicant and updater, and the UID_ read after post is returned as
     * the key for the body rows.
     */
    private long saveToWorkflowHead(String tb, String tbNo, String subject, String remark) throws DataException {
        if (subject.length() > 200) {
            subject = subject.substring(0, 200);
        }

        MysqlQuery dsHead = new MysqlQuery(this);
        dsHead.add("select * from %s", "wf_flowh");
        dsHead.add("where CorpNo_='%s' and TBNo_='%s' and Status_=0", this.getCorpNo(), Utils.safeString(tbNo));
        dsHead.open();
        DataValidateException.stopRun(Lang.as("重复送签，签核流程已经存在"), !dsHead.eof());
        dsHead.append();
        dsHead.setValue("CorpNo_", this.getCorpNo());
        dsHead.setValue("TBNo_", tbNo);
        dsHead.setValue("TB_", tb);
        dsHead.setValue("Subject_", subject);
        dsHead.setValue("Status_", 0);
        dsHead.setValue("Remark_", remark);
        dsHead.setValue("UpdateUser_", this.getUserCode());
        dsHead.setValue("UpdateDate_", new Datetime());
        dsHead.setValue("AppUser_", this.getUserCode());
        dsHead.setValue("AppDate_", new Datetime());
        dsHead.post();
        return dsHead.getLong("UID_");
    }

    // 取得工作流程当前状态，如果没有找到，表示不存在或者被删除
    private WorkflowHeadEntity.WorkFlowStatusEnum getWorkflowStatus(String tbNo) {
        MysqlQuery dsHead = new MysqlQuery(this);
        dsHead.add("select * from %s", "wf_flowh");
        dsHead.add("where CorpNo_='%s'", this.getCorpNo());
        dsHead.add("and TBNo_='%s'", Utils.safeString(tbNo));
        // The newest head, the one with the highest UID_, decides when a number has several runs.
        dsHead.add("order by UID_ desc");
        dsHead.open();
        if (dsHead.eof())
            return WorkflowHeadEntity.WorkFlowStatusEnum.待签核;
        return dsHead.current().getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class);
    }

    // 上下级关系的签核方法
    protected void addUsersByParent(WorkflowUsers users, EntityMany<WorkflowConfigEntity> list) {
        // 从当前用户向其上司找，直至找到
        String userCode = users.getUserCode();
        // The climb starts at the config row whose Code_ is the current user; if there is none,
        // the loop is skipped and only the 抄送 rows below are added.
        Optional<WorkflowConfigEntity> find = list.stream().filter(entry -> userCode.equals(entry.getCode_()))
                .findFirst();
        while (find.isPresent()) {
            WorkflowConfigEntity item = find.get();
            // Each step follows ParentAccount_ to a row whose Code_ matches and whose Clazz_ is
            // workflowParentUser. A superior marked 抄送 is added as a notice user, but the climb
            // still continues through it.
            find = getNextUser(list, item.getParentAccount_());
            // When no superior is found, the row last reached is added through the one-argument
            // addUser and the loop ends, because find is now empty.
            if (find.isPresent()) {
                users.addUser(find.get().getCode_(),
                        find.get().getUserType_() == WorkflowConfigEntity.UserTypeEnum.抄送);
                continue;
            }
            // 找不到上级的话，就由当前人员签核
            users.addUser(item.getCode_());
        }

        // 一些额外送签的人
        List<WorkflowConfigEntity> noticeFind = list.stream()
                .filter(entry -> entry.getUserType_() == WorkflowConfigEntity.UserTypeEnum.抄送)
                .collect(Collectors.toList());
        // Every 抄送 row in the type's config is then added as a notice user, whether or not it lies
        // on the chain.
        for (WorkflowConfigEntity item : noticeFind) {
            users.addUser(item.getCode_(), true);
        }
    }

    // 按明细配置的送签，该方法可以自定义类，参考公式，也可以使用内置人员
    private void addUsersByIt(WorkflowUsers users, WorkflowData data) {
        // Schemes with a Clazz_ are tried in ascending It_ order, each looked up as a Spring bean
        // of WorkflowSchemeImpl under that name. The first whose checkConfirm accepts its config
        // and the data is chosen.
        var context = SpringBean.context();
        String tb = data.tb();
        WorkflowSchemeEntity project = null;
        var workflowSchemes = EntityMany.open(users, WorkflowSchemeEntity.class, tb);

        for (WorkflowSchemeEntity item : workflowSchemes.stream()
                .filter(entry -> !Utils.isEmpty(entry.getClazz_())).sorted((o1, o2) -> o1.getIt_() - o2.getIt_())
                .toList()) {
            var clazz = context.getBean(item.getClazz_(), WorkflowSchemeImpl.class);
            if (clazz.checkConfirm(users, item.getConfig_(), data)) {
                project = item;
                break;
            }
        }
        // With no match, the first scheme without a Clazz_ serves as the default; if there is
        // none, the method returns without adding anyone.
        if (project == null) {
            Optional<WorkflowSchemeEntity> findFirst = workflowSchemes.stream()
                    .filter(entry -> Utils.isEmpty(entry.getClazz_())).findFirst();
            if (findFirst.isEmpty()) {
                return;
            }
            project = findFirst.get();
        }

        String scheme = project.getScheme_();
        // Config rows of the chosen scheme are read in It_ order. A blank Clazz_ falls back to the
        // workflowUser bean, and each rule bean turns the row's Code_ into user codes, which are
        // added as notice users when UserType_ is 抄送.
        DataSet flowUsers = EntityMany.open(users, WorkflowConfigEntity.class, tb, scheme).dataSet();
        flowUsers.setSort("It_");
        for (DataRow item : flowUsers) {
            String id = Utils.isEmpty(item.getString("Clazz_")) ? "workflowUser" : item.getString("Clazz_");
            var bean = context.getBean(id, WorkflowRuleImpl.class);
            var userList = bean.getUserCode(users, item.getString("Code_"), data);
            for (String user : userList) {
                users.addUser(user,
                        item.getEnum("UserType_",
                                WorkflowConfigEntity.UserTypeEnum.class) == WorkflowConfigEntity.UserTypeEnum.抄送);
            }
        }
        // 签核人员多于一人时，去掉当前用户自己
        var checkUsers = users.checkUsers();
        // The current user is removed only when there is more than one check user, so a lone
        // signer who is the current user stays in the list.
        if (checkUsers.size() > 1) {
            checkUsers.removeIf(name -> name.equals(users.getUserCode()));
        }
    }

    // 取得上级人员
    private Optional<WorkflowConfigEntity> getNextUser(EntityMany<WorkflowConfigEntity> list, String userCode) {
        // A blank account ends the climb at once.
        if (Utils.isEmpty(userCode)) {
            return Optional.empty();
        }
        return list.stream()
                .filter(item -> userCode.equals(item.getCode_()) && "workflowParentUser".equals(item.getClazz_()))
                .findFirst();
    }

    // 对外暴露的业务覆盖接口
    @Override
    public List<Class<? extends WorkflowRuleImpl>> getRules() {
        // These two rule beans are the built-in rules offered by default.
        return List.of(WorkflowParentUser.class, WorkflowUser.class);
    }

    @Override
    public List<String> getCheckUsers() {
        // Null until initUsers has run on this instance; the same holds for getNoticeUsers.
        return checkUsers;
    }

    @Override
    public List<String> getNoticeUsers() {
        return noticeUsers;
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    @Override
    public void sendQueue(String tbNo) {
        // 待覆盖
    }
}
