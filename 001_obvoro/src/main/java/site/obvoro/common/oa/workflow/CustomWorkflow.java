/*
 * Runs a document's approval flow against the wf_flowh head table and the wf_flowb body table.
 * check gathers the document data and the approvers through subclass hooks, writes one head row
 * and numbered body rows (approvers first, notice recipients after), and notifies the first
 * approver. pass records one step's approval under a Redis lock, opens the next row and notifies
 * it, and sets the head to approved once no later approval row remains, then fires the completion
 * callbacks. fail marks the head and the caller's row as rejected and voids the rows still
 * pending. The approver and notice lists from the last initUsers call are kept in fields for the
 * getters.
 */
package site.obvoro.common.oa.workflow;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.redis.Locker;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.context.ApplicationContext;

import site.obvoro.common.admin.entity.WorkflowSchemeEntity;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.entity.WorkflowBodyEntity;
import site.obvoro.common.core.entity.WorkflowConfigEntity;
import site.obvoro.common.core.entity.WorkflowHeadEntity;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.workflow.WorkflowParentUser;
import site.obvoro.common.workflow.WorkflowRuleImpl;
import site.obvoro.common.workflow.WorkflowSchemeImpl;
import site.obvoro.common.workflow.WorkflowUser;

@LastModified(name = "李明", date = "2024-03-20")
public abstract class CustomWorkflow extends Handle implements WorkflowImpl {

    /**
     * Set by initUsers and read back through getCheckUsers and getNoticeUsers; both are null until
     * initUsers has run on this instance.
     */
    private List<String> checkUsers;
    private List<String> noticeUsers;

    @Override
    public List<Class<? extends WorkflowSchemeImpl>> getSchemes() {
        return List.of();
    }

    /**
     * Returns true when the document may go ahead without approval: it is already finished, its
     * latest flow is approved, or only the submitter would approve. Returns false after a new flow
     * has been stored and the first approver notified, which stops the caller from completing the
     * document.
     */
    @Override
    public final boolean check(DataRow cdsTranH) throws ServiceException, DataException {
        WorkflowData data = new WorkflowData(cdsTranH);
        // 获取单据数据
        this.initData(data, cdsTranH);
        // 单据已标记完成时不进行签核
        if (data.finish()) {
            return true;
        }
        // Type, number and subject must be non-empty, but remark only has to be non-null, so an
        // empty remark is accepted.
        DataValidateException.stopRun("单别没有获取到，无法完成送签", Utils.isEmpty(data.tb()));
        DataValidateException.stopRun("单号没有获取到，无法完成送签", Utils.isEmpty(data.tbNo()));
        DataValidateException.stopRun("摘要没有获取到，无法完成送签", Utils.isEmpty(data.subject()));
        DataValidateException.stopRun("备注没有获取到，无法完成送签", data.remark() == null);

        // 检查状态为核准时可以直接通过
        if (this.getWorkflowStatus(data.tbNo()) == WorkflowHeadEntity.WorkFlowStatusEnum.核准) {
            return true;
        }

        // The users collection is created against this handle; initUsers fills it, and it may stay
        // empty, which the size check below rejects.
        WorkflowUsers users = new WorkflowUsers(this);
        // 获取审核人员
        this.initUsers(users, data);
        // 只有送签人自己时直接通过
        if (users.onlySelf()) {
            return true;
        }

        DataValidateException.stopRun("有启动签核但无法匹配审核人员，无法完成送签，请检查签核列表是否设置正确", users.size() == 0);

        // 保存流程
        this.saveToWorkflow(users, data.tb(), data.tbNo(), data.remark(), data.subject());
        // 通知下一个审核人员
        this.onNotifyNextUser(users.checkUsers().get(0), data.tbNo(), data.subject());
        // 返回 false 用来拦截，生成截止
        return false;
    }

    /*
      初始化单据信息
     */
    protected abstract void initData(WorkflowData data, DataRow cdsTranH) throws ServiceExecuteException, DataException;

    /**
     * 可以重写此方法用来自定义新增审核人员的逻辑
     *
     * @param users 所有的审核人
     * @param data  单据数据
     * @throws ServiceExecuteException
     * @throws DataValidateException
     * @throws WorkingException
     * @throws UserNotFindException
     */
    protected void initUsers(WorkflowUsers users, WorkflowData data) throws WorkingException,
            ServiceExecuteException, DataValidateException, UserNotFindException {
        // 判断那种方式添加流程审核
        boolean isParentMode = false;
        // Loads the config rows for this document type. If any of them names a parent account,
        // approvers are found by walking the parent chain; otherwise the scheme rules decide.
        EntityMany<WorkflowConfigEntity> list = EntityMany.open(users, WorkflowConfigEntity.class, data.tb());
        for (WorkflowConfigEntity item : list) {
            var user = item.getParentAccount_();
            if (!Utils.isEmpty(user)) {
                isParentMode = true;
                break;
            }
        }
        if (isParentMode) {
            this.addUsersByParent(users, list);
        } else {
            this.addUsersByIt(users, data);
        }
        // 获取审核人和通知人
        this.checkUsers = users.checkUsers();
        this.noticeUsers = users.noticeUsers();
    }

    /**
     * Only a head with Status_ 0 can be passed, and it is the step number being approved. Rows are
     * walked in It_ order: earlier rows only record their flow user for the skip message, row it
     * is approved, and the first row after it is opened and notified, which ends the walk.
     */
    @Override
    public void pass(String tbNo, int it, String checkRemark) throws ServiceException, DataException {
        // 获取当前签核单据头
        EntityOne<WorkflowHeadEntity> head = EntityOne.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("Status_", 0);
        }).isEmptyThrow(() -> new DataQueryException(String.format("单据 %s 的签核状态不是待签核，无法签核，请确认！", tbNo)));
        Long uid = head.get().getUID_();
        EntityMany<WorkflowBodyEntity> body;
        boolean isFinish = false;
        String flowUser = "";
        // The lock key joins company and document number, so two approvals of the same document
        // cannot run at once. If requestLock fails within the 5000 wait, the call stops with a
        // retry message.
        String key = String.join(".", this.getCorpNo(), tbNo);
        try (var lock = new Locker(CustomWorkflow.class.getSimpleName(), key)) {
            if (!lock.requestLock("pass", 5_000)) {
                DataValidateException.stopRun("您上次签核还未完成，请稍后再执行", true);
            }
            // 获取当前签核单据身
            body = EntityMany.open(this, WorkflowBodyEntity.class, where -> {
                where.eq("TBNo_", tbNo);
                where.eq("HUID_", uid);
            }).isEmptyThrow(() -> new DataQueryException(String.format("单据 %s 签核列表为空！", tbNo)));
            // Sorting by It_ is needed because the loop must meet earlier steps first and stops at
            // the first row after it.
            body.dataSet().setSort("It_");
            // 遍历单身
            for (WorkflowBodyEntity item : body) {
                // 当前序号之前的流程人员
                if (item.getIt_() < it) {
                    flowUser = item.getFlowUser_();
                    continue;
                }
                // 判断当前需要签核的流程
                if (item.getIt_() == it) {
                    // 还未轮到当前流程时不允许跳过签核
                    DataValidateException.stopRun(String.format("不支持跳过 %s 进行签核", flowUser), !item.getIsSubCheck_());
                    // 已核准的不能重复签核
                    DataValidateException.stopRun("当前单据您已经核准过了，请重新查询刷新页面",
                            item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.核准);
                    // Reaching this point means the row was already opened and not yet approved.
                    // It is stamped with the current user, remark and time, and saved at once.
                    item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.核准);
                    item.setCheckUser_(this.getUserCode());
                    item.setCheckRemark_(checkRemark);
                    item.setCheckTime_(new Datetime());
                    item.post();
                    isFinish = true;
                    continue;
                }
                // 下一个流程是签核型时，整个流程尚未完成
                if (item.getType_() == WorkflowBodyEntity.WorkFlowTypeEnum.签核型) {
                    // A notice row after the approved step leaves isFinish true, so approving the
                    // last approval row completes the flow even when notice rows follow.
                    isFinish = false;
                }
                // The next row is opened whether it is an approval row or a notice row. Nothing in
                // this class approves a notice row afterwards.
                item.setIsSubCheck_(true);
                item.post();
                // 审核身提交成功发送送签，有可能遇到通知型人员
                this.onNotifyNextUser(item.getFlowUser_(), tbNo, head.get().getSubject_());
                // 只通知下一个流程人员
                break;
            }
        }
        // 如果签核完成，那么表头单据更新为核准
        if (isFinish) {
            // The head update and the completion callbacks run after the lock block has closed.
            head.update(item1 -> {
                item1.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.核准);
            });
            onPass(tbNo, it, checkRemark);
            // 抄送后续回调
            for (var item : body) {
                // onAfterPass runs once for every notice row in the body, including rows that the
                // loop above never opened.
                if (item.getType_() == WorkflowBodyEntity.WorkFlowTypeEnum.通知型) {
                    // 调用抄送时回调
                    onAfterPass(tbNo, item.getFlowUser_());
                }
            }
        }
    }

    /**
     * onFail runs before any lookup, so it is called even when no pending head exists and the
     * method then throws. The caller's row it is stamped as rejected, every other row still in the
     * pending status is voided, and rows already approved keep their status.
     */
    @Override
    public final void fail(String tbNo, int it, String checkRemark) throws ServiceException, DataException {
        this.onFail(tbNo, it, checkRemark);
        var open = EntityOne.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("Status_", 0);
        });
        if (open.isEmpty()) {
            throw new DataQueryException("未找到待签核记录");
        }
        var uid = open.update(item -> {
            item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
        }).get().getUID_();
        EntityMany.open(this, WorkflowBodyEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("HUID_", uid);
        }).forEach(item -> {
            // 找到签核自己的那条记录
            if (item.getIt_() == it) {
                item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.拒签);
                item.setCheckUser_(this.getUserCode());
                item.setCheckRemark_(checkRemark);
                item.setCheckTime_(new Datetime());
                item.post();
            } else if (item.getStatus_() == WorkflowHeadEntity.WorkFlowStatusEnum.待签核) {
                item.setStatus_(WorkflowHeadEntity.WorkFlowStatusEnum.作废);
                item.post();
            }
        });
    }

    /**
     * 将单据信息、审核信息保存进wf_flowh、wf_flowb 签核表中
     *
     * @param users    所有审核人员列表(已包含最后的抄送人员)
     * @param tb       单别
     * @param tbNo     单号
     * @param remark   备注
     * @param subject2 摘要
     * @throws DataException
     */
    private void saveToWorkflow(WorkflowUsers users, String tb, String tbNo, String remark, String subject2) throws DataException {
        // 保存主 wf_flowh
        long HUID_ = this.saveToWorkflowHead(tb, tbNo, subject2, remark);
        // A zero UID_ from the head insert means no body rows are written.
        if (HUID_ == 0) {
            return;
        }
        // 保存身表 wf_flowb
        int bodyIt = 0;
        // The query is opened on wf_flowb for the company only so that new rows can be appended to
        // it.
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.setMaximum(0);
        dsB.add("select * from %s where CorpNo_='%s'", "wf_flowb", this.getCorpNo());
        dsB.open();
        // 添加审核人员
        for (String FlowUser_ : users.checkUsers()) {
            // It_ numbering continues across both loops. With two approvers and one notice user,
            // rows 1 and 2 are approval rows and row 3 is a notice row; only row 1 starts with
            // IsSubCheck_ true, which lets pass approve it first.
            bodyIt++;
            // Each row stores the proxy user that WorkflowConfig returns for its flow user.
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

        // 添加通知人员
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
            // When at least one approver row was written above, bodyIt is already past 1 here, so
            // notice rows start closed.
            dsB.setValue("IsSubCheck_", bodyIt == 1);
            dsB.setValue("Type_", WorkflowBodyEntity.WorkFlowTypeEnum.通知型);
            dsB.setValue("Status_", 0);
            dsB.post();
        }
    }

    /**
     * 通知审核人
     *
     * @param userCode
     * @param tbNo
     * @param subject
     * @throws UserNotFindException
     */
    protected abstract void onNotifyNextUser(String userCode, String tbNo, String subject) throws UserNotFindException;

    /**
     * 审核全部完成后调用，有后续流程需要继续推进的可以在此方法中实现
     *
     * @param tbNo        单号
     * @param it          序号
     * @param checkRemark 备注
     * @throws DataException
     * @throws ServiceException
     */
    protected abstract void onPass(String tbNo, int it, String checkRemark) throws ServiceException, DataException;

    protected abstract void onFail(String tbNo, int it, String checkRemark) throws ServiceException,
            UserNotFindException;

    /**
     * 保存单据信息
     *
     * @param tb       单别
     * @param tbNo     单号
     * @param subject  摘要
     * @param remark   备注
     * @return 主表UID_
     * @throws DataException
     */
    private long saveToWorkflowHead(String tb, String tbNo, String subject, String remark) throws DataException {
        // 控制长度
        if (subject.length() > 200) {
            // A subject longer than 200 characters is cut to its first 200 before saving.
            subject = subject.substring(0, 200);
        }

        DataSet exists = EntityMany.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
            where.eq("Status_", 0);
        }).dataSet();
        // An existing head with Status_ 0 for the same document number blocks a second submission.
        DataValidateException.stopRun("重复送签，签核流程已经存在", !exists.eof());

        MysqlQuery dsHead = new MysqlQuery(this);
        dsHead.setMaximum(0);
        dsHead.add("select * from %s where CorpNo_='%s'", "wf_flowh", this.getCorpNo());
        dsHead.open();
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
        // The UID_ read after post becomes HUID_, which links every body row to this head.
        return dsHead.getLong("UID_");
    }


    /**
     * @param tbNo 单号
     * @return 单据的签核状态
     */
    private WorkflowHeadEntity.WorkFlowStatusEnum getWorkflowStatus(String tbNo) {
        // Reads every head ever written for the document and returns the status of the one with
        // the largest UID_. With no heads it reports the pending status, so check goes on to
        // submit.
        DataSet dsHead = EntityMany.open(this, WorkflowHeadEntity.class, where -> {
            where.eq("TBNo_", tbNo);
        }).dataSet();
        if (dsHead.eof()) {
            return WorkflowHeadEntity.WorkFlowStatusEnum.待签核;
        }
        DataRow last = null;
        for (DataRow row : dsHead) {
            if (last == null || row.getLong("UID_") > last.getLong("UID_")) {
                last = row;
            }
        }
        return last.getEnum("Status_", WorkflowHeadEntity.WorkFlowStatusEnum.class);
    }

    /**
     * Starts from the config row whose Code_ is the submitter and follows each row's parent
     * account to the next link, adding each found row as an approver or a notice user according to
     * its type. When a parent lookup fails, the last row reached is passed to addUser itself and
     * the walk ends. For example, with A whose parent is B and B with no parent, B is added on the
     * step from A and passed again when its own lookup fails.
     */
    protected void addUsersByParent(WorkflowUsers users, EntityMany<WorkflowConfigEntity> list) {
        String userCode = users.getUserCode();
        var find = list.stream().filter(item -> userCode.equals(item.getCode_())).findFirst();
        while (find.isPresent()) {
            var item = find.get();
            find = this.getNextUser(list, item.getParentAccount_());
            if (find.isPresent()) {
                users.addUser(find.get().getCode_(),
                        find.get().getUserType_() == WorkflowConfigEntity.UserTypeEnum.抄送);
            } else {
                users.addUser(item.getCode_());
            }
        }

        // 添加抄送人员
        List<WorkflowConfigEntity> noticeFind = list.stream()
                .filter(item -> item.getUserType_() == WorkflowConfigEntity.UserTypeEnum.抄送)
                .collect(Collectors.toList());
        // Every config row of the notice type is then added as a notice user, whether or not it
        // lay on the chain.
        for (var item : noticeFind) {
            users.addUser(item.getCode_(), true);
        }
    }

    /**
     * 根据机型规则将审核人员都添加进入users对象中
     *
     * @param users 签名人员规则
     * @param data  单据数据
     */
    private void addUsersByIt(WorkflowUsers users, WorkflowData data) {
        ApplicationContext context = Application.getContext();

        // 抓取出对应机型审核人规则
        String scheme;
        WorkflowSchemeEntity project = null;
        String tb = data.tb();
        EntityMany<WorkflowSchemeEntity> workflowSchemes = EntityMany.open(users, WorkflowSchemeEntity.class, tb);

        // 自定义使用的机制
        for (var item : workflowSchemes.stream().filter(item -> !Utils.isEmpty(item.getClazz_()))
                .sorted((o1, o2) -> o1.getIt_() - o2.getIt_()).toList()) {
            // Schemes that name a class are tried in ascending It_ order, and the first Spring
            // bean whose checkConfirm accepts the document is used.
            WorkflowSchemeImpl clazz = context.getBean(item.getClazz_(), WorkflowSchemeImpl.class);
            // 判断是哪个机型，若要通过需要重写此方法
            if (clazz.checkConfirm(users, item.getConfig_(), data)) {
                project = item;
                break;
            }
        }

        // 默认使用的机型
        if (project == null) {
            // With no match, the first scheme without a class is the default. If there is none,
            // the method returns and users is left untouched.
            Optional<WorkflowSchemeEntity> findFirst = workflowSchemes.stream().filter(item -> Utils.isEmpty(item.getClazz_())).findFirst();
            if (findFirst.isEmpty()) {
                return;
            }
            project = findFirst.get();
        }

        scheme = project.getScheme_();

        // 根据规则查询出来所有可能的审核人员
        DataSet flowUsers = EntityMany.open(users, WorkflowConfigEntity.class, tb, scheme).dataSet();
        flowUsers.setSort("It_");
        for (DataRow item : flowUsers) {
            // Each config row of the chosen scheme, taken in It_ order, names a rule bean
            // (workflowUser when Clazz_ is empty) that turns its Code_ into user codes. Each code
            // is added as a notice user when the row's type is the notice type, and as an approver
            // otherwise.
            var id = Utils.isEmpty(item.getString("Clazz_")) ? "workflowUser" : item.getString("Clazz_");
            WorkflowRuleImpl bean = context.getBean(id, WorkflowRuleImpl.class);
            var userList = bean.getUserCode(users, item.getString("Code_"), data);
            for (var user : userList) {
                users.addUser(user, item.getEnum("UserType_",
                        WorkflowConfigEntity.UserTypeEnum.class)
                        == WorkflowConfigEntity.UserTypeEnum.抄送);
            }
        }

        // 去除送签的人员
        var checkUsers = users.checkUsers();
        // The submitter is removed from the approvers only when more than one approver exists, so
        // a list holding just the submitter stays as it is.
        if (checkUsers.size() > 1) {
            checkUsers.removeIf(item -> item.equals(users.getUserCode()));
        }
    }

    /**
     * 在当前的 entityMany 中查询到下一个流程人员
     *
     * @param list     流程人员集合
     * @param userCode 用户编码
     */
    private Optional<WorkflowConfigEntity> getNextUser(EntityMany<WorkflowConfigEntity> list, String userCode) {
        // An empty parent code ends the chain; otherwise, only rows whose Clazz_ is
        // workflowParentUser count as the next link.
        if (Utils.isEmpty(userCode)) {
            return Optional.empty();
        }
        return list.stream().filter(item -> userCode.equals(item.getCode_())
                && "workflowParentUser".equals(item.getClazz_())).findFirst();
    }

    @Override
    public List<Class<? extends WorkflowRuleImpl>> getRules() {
        return List.of(WorkflowParentUser.class, WorkflowUser.class);
    }

    @Override
    public void sendQueue(String tbNo) {
    }

    @Override
    public List<String> getCheckUsers() {
        return checkUsers;
    }

    @Override
    public List<String> getNoticeUsers() {
        return this.noticeUsers;
    }

}
