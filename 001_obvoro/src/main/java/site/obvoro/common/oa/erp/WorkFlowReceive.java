/*
 * Receives workflow approval messages from an external ERP and mirrors them into the wf_flowh
 * header table and the wf_flowb sign-off line table for the current corporation. receiveApproval
 * reads Status_ from the request head and picks one path. Status 0 registers a new header with one
 * line per body row. Status 3 voids the selected header and its lines. Status 1 or 2 hands off to
 * syncData, which writes each step's result, recomputes the header status and notifies inform-only
 * users once every step has approved. The helpers map ERP accounts to local user codes, collect
 * proxy users and render the HTML sign-off history used in those notifications.
 */
package site.obvoro.common.oa.erp;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.UserList;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.message.sender.MVWorkflowSender;

/**
 * Prototype scope makes Spring build a new instance on each lookup, so the dataIn/dataOut state of
 * one request is never shared with another.
 */
@Component
@Scope("prototype")
public class WorkFlowReceive extends CustomService {
    private static final Logger log = LoggerFactory.getLogger(WorkFlowReceive.class);

    /**
     * Requires TBNo_ and Status_ in the head. Any unknown status or missing record throws. Every
     * path that finishes sets output state 1 and returns true, including a status 0 call that
     * writes nothing because a record already exists.
     */
    public boolean receiveApproval() throws DataValidateException, WorkingException {
        DataSet dataIn = this.dataIn();
        DataRow headIn = this.dataIn().head();

        // 单号
        DataValidateException.stopRun("TBNo_ can not be null.", !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");

        // 状态
        DataValidateException.stopRun("Status_ can not be null.", !headIn.hasValue("Status_"));
        int status = headIn.getInt("Status_");

        // 接收单据  
        if (status == 0) {
            // Only the receive path needs Subject_ and CostDept_. Remark_ is optional and is
            // stored as read.
            DataValidateException.stopRun("Subject_ can not be null.", !headIn.hasValue("Subject_"));
            String subject = headIn.getString("Subject_");

            DataValidateException.stopRun("CostDept_ can not be null.", !headIn.hasValue("CostDept_"));
            String costDept = headIn.getString("CostDept_");

            String remark = headIn.getString("Remark_");

            MysqlQuery cdsTranH = new MysqlQuery(this);
            cdsTranH.add("select * from %s", "wf_flowh");
            // Only pending (0) or approved (1) headers block a new receipt. A document previously
            // rejected (2) or voided (3) can be received again under the same TBNo_ and gets a
            // fresh header.
            cdsTranH.add("where CorpNo_='%s' and TBNo_='%s' and Status_ in(0,1)", this.getCorpNo(), tbNo);
            cdsTranH.setMaximum(-1);
            cdsTranH.open();
            // 判断是否存在未处理完成的审核记录
            if (cdsTranH.eof()) {
                // The header and all its lines are written inside one transaction. commit is only
                // reached after every body row has passed validation and been posted.
                try (Transaction tx = new Transaction(this)) {
                    cdsTranH.append();
                    cdsTranH.setValue("CorpNo_", this.getCorpNo());
                    cdsTranH.setValue("TBNo_", tbNo);
                    // TB_ is the first two characters of the document number, for example "AB1001"
                    // gives "AB". A number shorter than two characters makes substring throw.
                    cdsTranH.setValue("TB_", tbNo.substring(0, 2));
                    cdsTranH.setValue("Status_", status);
                    cdsTranH.setValue("Subject_", subject);
                    cdsTranH.setValue("Remark_", remark);
                    cdsTranH.setValue("CostDept_", costDept);
                    cdsTranH.setValue("IsERP_", true);
                    cdsTranH.setValue("SynchroStatus_", 1); // 默认都是需要同步工作状态的
                    cdsTranH.setValue("Data_", headIn.getString("Data_"));
                    cdsTranH.setValue("UpdateUser_", getUserCode());
                    cdsTranH.setValue("UpdateDate_", new Datetime());
                    cdsTranH.setValue("AppUser_", getUserCode());
                    cdsTranH.setValue("AppDate_", new Datetime());
                    cdsTranH.post();

                    MysqlQuery cdsTranB = new MysqlQuery(this);
                    cdsTranB.add("select * from %s", "wf_flowb");
                    cdsTranB.add("where CorpNo_='%s' and TBNo_='%s'", this.getCorpNo(), tbNo);
                    cdsTranB.setMaximum(0);
                    cdsTranB.open();

                    // Rewinds the body so that every incoming sign-off row is copied into
                    // wf_flowb.
                    dataIn.first();
                    while (dataIn.fetch()) {
                        DataValidateException.stopRun("It_ can not be null.",
                                Utils.isEmpty(dataIn.getString("It_")));
                        DataValidateException.stopRun("FlowUser_ can not be null.",
                                Utils.isEmpty(dataIn.getString("FlowUser_")));

                        cdsTranB.append();

                        // 签核人字段映射
                        String ERPflowUser = dataIn.getString("FlowUser_");
                        // If no local user has this ERP account, the ERP value itself is stored as
                        // the flow user.
                        String flowUser = this.findUserCodeByERP(ERPflowUser);
                        DataValidateException.stopRun("Corresponding FlowUser_ can not be found.",
                                Utils.isEmpty(flowUser));

                        cdsTranB.setValue("CorpNo_", this.getCorpNo());
                        cdsTranB.setValue("TBNo_", tbNo);
                        cdsTranB.setValue("It_", dataIn.getInt("It_"));
                        // HUID_ links the line to the UID_ of the header row posted just above.
                        cdsTranB.setValue("HUID_", cdsTranH.getInt("UID_"));
                        cdsTranB.setValue("FlowUser_", flowUser);
                        cdsTranB.setValue("ProxyUser_", this.getProxyUser(flowUser)); // 代理人字典
                        // Reads back the It_ set a few lines earlier, so only the step numbered 1
                        // starts out open for checking.
                        cdsTranB.setValue("IsSubCheck_", cdsTranB.getInt("It_") == 1); // 审核人员
                        cdsTranB.setValue("Status_", dataIn.getInt("Status_"));      // 工作状态
                        cdsTranB.setValue("Type_", dataIn.getString("Type_"));
                        cdsTranB.post();
                    }
                    tx.commit();
                }
            }
        }

        // 作废单据
        else if (status == 3) {
            // The void path takes the first non-void header ordered by Status_ ascending and then
            // newest AppDate_. Pending headers therefore win over approved ones, and approved ones
            // over rejected ones.
            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s", "wf_flowh");
            ds.add("where CorpNo_='%s' and TBNo_='%s' and Status_!=3", this.getCorpNo(), tbNo);
            ds.add("order by Status_,AppDate_ desc");
            ds.open();
            if (ds.eof()) {
                throw new WorkingException("Record can not be found");
            }
            // 修改申请状态
            ds.edit();
            ds.setValue("Status_", 3);
            ds.setValue("SynchroStatus_", 1); // 默认都是需要同步工作状态
            ds.setValue("UpdateUser_", this.getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();

            //修改签核状态
            int UID = ds.getInt("UID_");
            ds.clear();
            ds.add("select * from %s", "wf_flowb");
            ds.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", this.getCorpNo(), tbNo, UID);
            ds.open();
            while (ds.fetch()) {
                ds.edit();
                ds.setValue("Status_", 3);
                ds.post();
            }
        }

        // 审核
        else if (status == 1 || status == 2) {
            // It_ names the step being acted on. syncData uses it on rejection to decide whether
            // the whole document is rejected.
            DataValidateException.stopRun("It_ can not be null.", !headIn.hasValue("It_"));
            int it = headIn.getInt("It_");

            this.syncData(dataIn, it, status);
        }

        // 未知的状态
        else {
            throw new WorkingException("Wrong status type.");
        }

        // 返回
        this.dataOut().setState(1);
        return true;
    }

    /**
     * Returns the local Code_ whose ERPAccount_ equals the given value in the current corporation.
     * It uses the first row if several match and falls back to the input unchanged when none
     * match.
     */
    private String findUserCodeByERP(String erpFlowUser) {
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", this.systemTable.getUserInfo());
        cdsTmp.add("where CorpNo_='%s'", this.getCorpNo());
        cdsTmp.add("and ERPAccount_='%s'", erpFlowUser);
        cdsTmp.openReadonly();
        return cdsTmp.eof() ? erpFlowUser : cdsTmp.getString("Code_");
    }

    /**
     * Returns the comma-joined codes of users who list flowUser among their ProxyUsers_, or ""
     * when there are none. The LIKE clause only narrows the candidates. Splitting on commas,
     * semicolons and whitespace then requires an exact token match. For example, with flowUser
     * "A1", a user listing "A1;B2" is kept and a user listing "A12" is dropped.
     */
    private String getProxyUser(String flowUser) {
        StringBuilder proxyUsers = new StringBuilder();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,ProxyUsers_ from %s", this.systemTable.getUserInfo());
        cdsTmp.add("where CorpNo_='%s'", this.getCorpNo());
        cdsTmp.add("and ProxyUsers_ like '%%%s%%'", flowUser);
        cdsTmp.openReadonly();

        while (cdsTmp.fetch()) {
            if (List.of(cdsTmp.getString("ProxyUsers_").split("[,;\\s]+")).contains(flowUser))
                proxyUsers.append(cdsTmp.getString("Code_")).append(",");
        }

        if (Utils.isEmpty(proxyUsers.toString())) {
            return "";
        } else {
            // Removes the trailing comma left by the append loop.
            return proxyUsers.toString().substring(0, proxyUsers.length() - 1);
        }
    }

    // 签核
    private void syncData(DataSet dataIn, int it, int status) throws WorkingException {
        // Applies per-step results to the lines of the header chosen the same way as in the void
        // path. A missing header or an empty line list throws.
        DataRow headIn = dataIn.head();
        String tbNo = headIn.getString("TBNo_");
        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "wf_flowh");
        dsH.add("where CorpNo_='%s' and TBNo_='%s' and Status_!=3", this.getCorpNo(), tbNo);
        dsH.add("order by Status_,AppDate_ desc");
        dsH.open();
        if (dsH.eof()) {
            throw new WorkingException("Record can not be found.");
        }

        int uid = dsH.getInt("UID_");
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "wf_flowb");
        dsB.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", this.getCorpNo(), tbNo, uid);
        dsB.add("order by It_ asc");
        dsB.open();
        if (dsB.eof()) {
            throw new WorkingException("The sign-off list of the document is empty.");
        }

        // 这里是修改开关，用于判断该订单是否正常审核
        // 没有被拒绝，则审核人能够进行下一应该审核
        boolean IsSubCheck = true;
        // Body rows are taken in incoming order. Each matched line gets the current flag, and the
        // flag turns false after the first pending (0) or rejected (2) row. For statuses 1, 0, 0
        // the IsSubCheck_ values are true, true, false.
        while (dataIn.fetch()) {

            // 知会人员或找不到对应序号的记录不处理
            if (dataIn.getInt("Type_") == 0 || !dsB.locate("It_", dataIn.getInt("It_"))) {
                continue;
            }

            dsB.edit();
            dsB.setValue("Status_", dataIn.getInt("Status_"));
            dsB.setValue("CheckUser_", dataIn.getString("CheckUser_"));
            dsB.setValue("CheckRemark_", dataIn.getString("CheckRemark_"));
            // An empty CheckTime_ is stored as null instead of being parsed.
            dsB.setValue("CheckTime_", Utils.isEmpty(dataIn.getString("CheckTime_")) ? null : dataIn.getDatetime("CheckTime_"));
            dsB.setValue("IsSubCheck_", IsSubCheck);

            int erpStatus = dataIn.getInt("Status_");
            if (erpStatus == 0 || dataIn.getInt("Status_") == 2) {
                IsSubCheck = false;
            }

            // 被拒绝的签核项仍标记为可审核
            if (dataIn.getInt("Status_") == 2) {
                // Overrides the flag so that a rejected step stays open for checking.
                dsB.setValue("IsSubCheck_", true);
            }
            dsB.post();
        }

        // 修改主单同步状态
        dsH.edit();
        // Every sign-off update marks the header for status synchronisation and resets its sync
        // counter before the final status is decided.
        dsH.setValue("SynchroStatus_", 1);
        dsH.setValue("SynchroCount_", 0);
        dsH.post();

        // 被驳回
        if (status == 2) {
            dsB.locate("It_", it);
            // 第一级或审核人级别被拒绝，则单据驳回，否则退回未完成状态
            if (it == 1 || dsB.getInt("Type_") == 2) {
                dsH.edit();
                dsH.setValue("Status_", 2);
                dsH.setValue("UpdateUser_", this.getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();
            } else {
                dsH.edit();
                // A rejection at a later, non-approver step sends the header back to pending
                // without touching UpdateUser_ or UpdateDate_.
                dsH.setValue("Status_", 0);
                dsH.post();
            }
        }
        // 审核通过
        else {
            // 判断最终状态
            boolean approve = true;
            List<String> informList = new ArrayList<>();
            // Rewinds the lines, because the earlier locate calls moved the cursor.
            dsB.first();
            while (dsB.fetch()) {
                // Approval requires Status_ 1 on every line whose Type_ is not 0. For example,
                // lines (Type 1, Status 1) and (Type 0, Status 0) still approve, and the Type 0
                // user goes on the notify list.
                if ((dsB.getInt("Status_") != 1 && dsB.getInt("Type_") != 0)) {
                    approve = false;
                }

                if (dsB.getInt("Type_") == 0) {
                    informList.add(dsB.getString("FlowUser_"));
                }
            }

            // 已经审核完毕，修改主单状态为已完成
            if (approve) {
                dsH.edit();
                dsH.setValue("Status_", 1);
                dsH.setValue("UpdateUser_", this.getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();

                // 提醒相关的人员
                for (String userCode : informList) {
                    // Each notification is sent in its own try block. A failure is only logged and
                    // the loop goes on, and the approved header status posted above stays in
                    // place.
                    try {
                        String subject = String.format("订单 %s 已签核", tbNo);
                        if (!Utils.isEmpty(userCode)) {
                            // The message embeds the HTML sign-off history of this header and a
                            // link to the document detail page. Blank user codes are skipped.
                            new MVWorkflowSender(
                                    userCode,
                                    subject,
                                    String.format("签核记录：%s", this.getCheckRecord(uid)))
                                    .append("<br/>")
                                    .append("点击单号可进入单据明细页面：<a href=\"FrmMyWorkFlow.detailERP?tbNo=%s\">%s</a>", tbNo, tbNo)
                                    .send(this);
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                }
            }
            // 未结束修改状态
            else {
                dsH.edit();
                dsH.setValue("Status_", 0);
                dsH.setValue("UpdateUser_", this.getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();
            }
        }
    }

    /**
     * Builds one HTML line per sign-off line of header uid, ordered by It_. The join keeps only
     * headers that are pending or that came from the ERP. For ERP headers, Type_ 0 lines are
     * omitted, and because numbering uses recNo the numbers then have gaps.
     */
    public String getCheckRecord(int uid) {
        StringBuilder str = new StringBuilder();
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(-1);
        ds.add("select b.*,h.IsERP_ from %s b", "wf_flowb");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_ and (h.Status_=0 or h.IsERP_=1)", "wf_flowh");
        ds.add("where b.CorpNo_='%s' and b.HUID_='%s'", this.getCorpNo(), uid);
        ds.add("order by b.It_");
        ds.open();
        while (ds.fetch()) {
            if (ds.getBoolean("IsERP_") && ds.getInt("Type_") == 0) {
                continue;
            }
            String checkUser = ds.getString("CheckUser_");
            String flowUser = ds.getString("FlowUser_");

            // 判断审核人是否是被代理人
            if (ds.getString("ProxyUser_").contains(checkUser)) {
                str.append(String.format("<br>%s. 由 <strong style='color:black'>%s</strong> 代理 <strong style='color:black'>%s</strong> 进行了审核，%s，%s ",
                        ds.recNo(),
                        UserList.getName(checkUser),
                        UserList.getName(flowUser),
                        ds.getDatetime("CheckTime_"),
                        ds.getString("CheckRemark_")));
            } else {
                str.append(String.format("<br>%s. 由 <strong style='color:black'>%s</strong> 进行了审核，%s，%s ",
                        ds.recNo(),
                        UserList.getName(checkUser),
                        ds.getDatetime("CheckTime_"),
                        ds.getString("CheckRemark_")));
            }
        }
        return str.toString();
    }
}
