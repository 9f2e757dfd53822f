/*
 * Receives approval messages for one document number and mirrors them into the header table
 * wf_flowh and the sign-off detail table wf_flowb. receiveApproval reads the head Status_ and
 * branches: 0 creates a header with one detail row per input row, 3 voids the chosen header and
 * its details, and 1 or 2 pass the rows to syncData, which records sign-offs and recomputes the
 * header status. Helper methods map an external account to a local user code and collect proxy
 * users from the user table. getCheckRecord renders an HTML sign-off history, which is mailed to
 * copy recipients once no sign-off is pending.
 */
package site.obvoro.common.my.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.ISystemTable;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.my.utils.sender.MVWorkflowSender;

@Component
@Scope("prototype")
public class WorkFlowReceive extends CustomService {
    /**
     * Used only to log failed notification sends in syncData.
     */
    private static final Logger log = LoggerFactory.getLogger(WorkFlowReceive.class);
    /**
     * Supplies the user table name queried by findUserCodeByERP and getProxyUser.
     */
    @Autowired
    private ISystemTable systemTable;

    /**
     * Requires TBNo_ and Status_ in the head. Every branch that does not throw ends with state 1
     * and true, including a status 0 call that writes nothing because a live header already
     * exists. Any status other than 0 to 3 throws WorkingException.
     */
    public boolean receiveApproval() throws DataValidateException, WorkingException {
        DataSet dataIn = this.dataIn();
        DataRow headIn = this.dataIn().head();

        DataValidateException.stopRun("TBNo_ can not be null.", !headIn.hasValue("TBNo_"));
        String tbNo = headIn.getString("TBNo_");

        DataValidateException.stopRun("Status_ can not be null.", !headIn.hasValue("Status_"));
        int status = headIn.getInt("Status_");
        // Subject_ and CostDept_ are mandatory here, while Remark_ may be absent.
        if (status == 0) {
            /*
                新增单据
             */

            DataValidateException.stopRun("Subject_ can not be null.", !headIn.hasValue("Subject_"));
            String subject = headIn.getString("Subject_");

            DataValidateException.stopRun("CostDept_ can not be null.", !headIn.hasValue("CostDept_"));
            String costDept = headIn.getString("CostDept_");

            String remark = headIn.getString("Remark_");

            MysqlQuery cdsTranH = new MysqlQuery(this);
            cdsTranH.add("select * from %s", "wf_flowh");
            // Only headers with Status_ 0 or 1 block a new insert, so a voided header (3) or a
            // returned header (2) for the same number does not.
            cdsTranH.add("where CorpNo_='%s' and TBNo_='%s' and Status_ in(0,1)", getCorpNo(), tbNo);
            cdsTranH.setMaximum(-1);
            cdsTranH.open();
            if (cdsTranH.eof()) {
                // 单据状态不是已审核并且单据没有已签核的单据才保存
                try (Transaction tx = new Transaction(this)) {
                    // 主数据集
                    cdsTranH.append();
                    cdsTranH.setValue("CorpNo_", getCorpNo());
                    cdsTranH.setValue("TBNo_", tbNo);
                    // TB_ is the first two characters of TBNo_, so "AB123" gives "AB". A TBNo_
                    // shorter than two characters throws StringIndexOutOfBoundsException.
                    cdsTranH.setValue("TB_", tbNo.substring(0, 2));
                    cdsTranH.setValue("Status_", status);
                    cdsTranH.setValue("Subject_", subject);
                    cdsTranH.setValue("Remark_", remark);
                    cdsTranH.setValue("CostDept_", costDept);
                    cdsTranH.setValue("IsERP_", true);
                    cdsTranH.setValue("SynchroStatus_", 1);
                    cdsTranH.setValue("Data_", headIn.getString("Data_"));
                    cdsTranH.setValue("UpdateUser_", getUserCode());
                    cdsTranH.setValue("UpdateDate_", new Datetime());
                    cdsTranH.setValue("AppUser_", getUserCode());
                    cdsTranH.setValue("AppDate_", new Datetime());
                    // Each detail row below links to this header through the UID_ read back from
                    // this posted row.
                    cdsTranH.post();

                    // 从数据集
                    MysqlQuery cdsTranB = new MysqlQuery(this);
                    cdsTranB.add("select * from %s", "wf_flowb", getCorpNo());
                    cdsTranB.add("where CorpNo_='%s' and TBNo_='%s'", getCorpNo(), tbNo);
                    // This query is only appended to; none of its existing rows are read.
                    cdsTranB.setMaximum(0);
                    cdsTranB.open();

                    // Rewinds the input so that every body row becomes one detail row.
                    dataIn.first();
                    while (dataIn.fetch()) {
                        // A failed check throws inside the try block, so tx.commit is never
                        // reached and neither the header nor earlier details are committed.
                        DataValidateException.stopRun("It_ can not be null.", Utils.isEmpty(dataIn.getString("It_")));
                        DataValidateException.stopRun("FlowUser_ can not be null.", Utils.isEmpty(dataIn.getString("FlowUser_")));

                        cdsTranB.append();

                        // 找到dataIn中FlowUser对应的UserCode
                        String ERPflowUser = dataIn.getString("FlowUser_");
                        // Unmatched accounts come back unchanged. The check on the next line
                        // therefore fails only when a matched user row has an empty Code_.
                        String flowUser = findUserCodeByERP(ERPflowUser);
                        DataValidateException.stopRun("Corresponding FlowUser_ can not be found.", Utils.isEmpty(flowUser));

                        cdsTranB.setValue("CorpNo_", getCorpNo());
                        cdsTranB.setValue("TBNo_", tbNo);
                        cdsTranB.setValue("It_", dataIn.getInt("It_"));
                        cdsTranB.setValue("HUID_", cdsTranH.getInt("UID_"));
                        cdsTranB.setValue("FlowUser_", flowUser);
                        cdsTranB.setValue("ProxyUser_", getProxyUser(flowUser));
                        // 第一签核人自动设定为可审核
                        cdsTranB.setValue("IsSubCheck_", cdsTranB.getInt("It_") == 1);
                        cdsTranB.setValue("Status_", dataIn.getInt("Status_"));
                        cdsTranB.setValue("Type_", dataIn.getInt("Type_"));
                        cdsTranB.post();
                    }
                    tx.commit();
                }
            }
        } else if (status == 3) {
            /*
                作废单据
             */

            MysqlQuery ds = new MysqlQuery(this);
            ds.add("select * from %s", "wf_flowh");
            // Ordering by Status_ ascending, then by newest AppDate_, makes the edit below hit a
            // pending (0) header before a signed or returned one.
            ds.add("where CorpNo_='%s' and TBNo_='%s' and Status_!=3", getCorpNo(), tbNo);
            ds.add("order by Status_,AppDate_ desc");
            ds.open();

            if (ds.eof()) {
                throw new WorkingException("Record can not be found");
            }

            // 单据设定为作废
            ds.edit();
            ds.setValue("Status_", 3);
            ds.setValue("SynchroStatus_", 1);
            ds.setValue("UpdateUser_", getUserCode());
            ds.setValue("UpdateDate_", new Datetime());
            ds.post();

            // 明细数据全部作废
            int uid = ds.getInt("UID_");
            ds.clear();
            ds.add("select * from %s", "wf_flowb");
            ds.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", getCorpNo(), tbNo, uid);
            ds.open();
            while (ds.fetch()) {
                ds.edit();
                ds.setValue("Status_", 3);
                ds.post();
            }
        } else if (status == 1 || status == 2) {
            /*
                签核/取消签核
             */
            // 更新中间表
            // 签核取消签核需传入该操作的排序号
            DataValidateException.stopRun("It_ can not be null.", !headIn.hasValue("It_"));
            int it = headIn.getInt("It_");
            syncData(dataIn, it, status);
        } else {
            throw new WorkingException("Wrong status type.");
        }

        dataOut().setState(1);
        return true;
    }

    /**
     * 根据流程用户编码在用户表中找到对应的UserCode
     *
     * @param erpFlowUser 流程用户编码
     * @return 找到对应的UserCode，不存在返回原编码
     */
    private String findUserCodeByERP(String erpFlowUser) {
        // 用户表，如果非直接用户ID，查看是否存在对应的非直接用户ID
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_ from %s", systemTable.getUserInfo());
        cdsTmp.add("where CorpNo_='%s'", getCorpNo());
        cdsTmp.add("and ERPAccount_='%s'", erpFlowUser);
        cdsTmp.openReadonly();
        // If several users share the same ERP account, the first returned row's Code_ is used.
        return cdsTmp.eof() ? erpFlowUser : cdsTmp.getString("Code_");
    }

    private String getProxyUser(String flowUser) {
        // 处理代理用户
        StringBuilder proxyUsers = new StringBuilder();
        MysqlQuery cdsTmp = new MysqlQuery(this);
        cdsTmp.add("select Code_,ProxyUsers_ from %s", systemTable.getUserInfo());
        cdsTmp.add("where CorpNo_='%s'", getCorpNo());
        // The LIKE only narrows the candidates by substring. The split on commas, semicolons and
        // whitespace below keeps exact matches only, so "U1" is rejected in "U10;U11" but accepted
        // in "U10, U1".
        cdsTmp.add("and ProxyUsers_ like '%%%s%%'", flowUser);
        cdsTmp.openReadonly();
        while (cdsTmp.fetch()) {
            if (List.of(cdsTmp.getString("ProxyUsers_").split("[,;\\s]+")).contains(flowUser))
                proxyUsers.append(cdsTmp.getString("Code_")).append(",");
        }
        if (Utils.isEmpty(proxyUsers.toString())) {
            return "";
        } else {
            // Drops the trailing comma, so two matches give "A,B". No match gives an empty string.
            return proxyUsers.toString().substring(0, proxyUsers.length() - 1);
        }
    }

    /**
     * 将ERP返回的签核/取消签核的单据信息更新至数据表
     *
     * @param dataIn 传入数据
     * @param it     签核/取消签核的排序号
     * @param status 签核/取消签核的状态
     * @throws WorkingException 数据异常
     */
    private void syncData(DataSet dataIn, int it, int status) throws WorkingException {
        DataRow headIn = dataIn.head();
        String tbNo = headIn.getString("TBNo_");

        MysqlQuery dsH = new MysqlQuery(this);
        dsH.add("select * from %s", "wf_flowh");
        dsH.add("where CorpNo_='%s' and TBNo_='%s' and Status_!=3", getCorpNo(), tbNo);
        dsH.add("order by Status_,AppDate_ desc");
        // Selects the header in the same order as the void branch, so a pending header wins.
        dsH.open();

        if (dsH.eof()) {
            throw new WorkingException("Record can not be found.");
        }

        int uid = dsH.getInt("UID_");
        MysqlQuery dsB = new MysqlQuery(this);
        dsB.add("select * from %s", "wf_flowb");
        dsB.add("where CorpNo_='%s' and TBNo_='%s' and HUID_=%s", getCorpNo(), tbNo, uid);
        dsB.add("order by It_ asc");
        dsB.open();
        // Throws when the header has no detail rows at all.
        if (dsB.eof()) {
            throw new WorkingException("The sign-off list of the document is empty.");
        }

        // 逐条更新明细表数据
        boolean isSubCheck = true;
        // The IsSubCheck_ cascade follows the order of the input rows, not the It_ order of dsB.
        while (dataIn.fetch()) {
            if (dataIn.getInt("Type_") == 0 || !dsB.locate("It_", dataIn.getInt("It_"))) {
                // 如果从中间表根据排序号查找不到对应记录，则说明：1）抄送信息；2）签核流程有额外步骤（非明细表预先生成），则不进行更新
                continue;
            }
            dsB.edit();
            dsB.setValue("Status_", dataIn.getInt("Status_"));
            dsB.setValue("CheckUser_", dataIn.getString("CheckUser_"));
            dsB.setValue("CheckRemark_", dataIn.getString("CheckRemark_"));
            dsB.setValue("CheckTime_", Utils.isEmpty(dataIn.getString("CheckTime_"))
                    ? null
                    : dataIn.getDatetime("CheckTime_"));

            // Each row takes the current flag, and the flag turns false after the first row whose
            // input Status_ is 0 or 2. For input (It_ 1, Status_ 1), (2, 0), (3, 0), the results
            // are true, true, false.
            dsB.setValue("IsSubCheck_", isSubCheck);
            int erpStatus = dataIn.getInt("Status_");
            if ((erpStatus == 0) || (dataIn.getInt("Status_") == 2)) {
                isSubCheck = false;
            }
            if (dataIn.getInt("Status_") == 2) {
                // 若该次状态为取消签核，则该条记录保持可签核
                dsB.setValue("IsSubCheck_", true);
            }
            dsB.post();
        }

        // Every sign or cancel marks the header for resync and resets its sync counter.
        dsH.edit();
        dsH.setValue("SynchroStatus_", 1);
        dsH.setValue("SynchroCount_", 0);
        dsH.post();

        if (status == 2) {
            /*
                取消签核
             */
            if ((it == 1) || (dsB.locate("It_", it) && dsB.getInt("Type_") == 2)) {
                // 第一签核取消和退回至第一签核，状态都为已退回
                dsH.edit();
                dsH.setValue("Status_", 2);
                dsH.setValue("UpdateUser_", getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();
            } else {
                dsH.edit();
                dsH.setValue("Status_", 0);
                dsH.post();
            }
        } else {
            /*
                单据状态处理
             */
            boolean approve = true;
            List<String> informList = new ArrayList<>();
            // Rewinds dsB, which was left on a later row by the update loop and the locate calls.
            dsB.first();
            // 检查签核是否全部完成，并收集抄送人
            while (dsB.fetch()) {
                // Approval needs every detail row to be signed (1) or to be a copy row (Type_ 0).
                // For rows (Type_ 1, Status_ 1), (0, 0), (1, 1), approve stays true and the second
                // row's FlowUser_ is notified.
                if (!((dsB.getInt("Status_") == 1) || (dsB.getInt("Type_") == 0))) {
                    approve = false;
                }
                if (dsB.getInt("Type_") == 0) {
                    informList.add(dsB.getString("FlowUser_"));
                }
            }

            /*
                单据签核结束，将单据状态更新为已审核状态，并将签核记录通知抄送人
             */
            if (approve) {
                dsH.edit();
                dsH.setValue("Status_", 1);
                dsH.setValue("UpdateUser_", getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();

                // Each recipient gets a separate send, and the history is re-queried for each one.
                // A failed send is logged and skipped, so the remaining recipients are still sent
                // and the header update above stays posted.
                for (String userCode : informList) {
                    try {
                        String subject = String.format(Lang.as("订单 %s 已签核"), tbNo);
                        if (!Utils.isEmpty(userCode)) {
                            new MVWorkflowSender(userCode, subject, String.format(Lang.as("签核记录：%s"),
                                    getCheckRecord(uid))).append("<br/>")
                                    .append("%s<a href=\"FrmMyWorkFlow.detailERP?tbNo=%s\">%s</a>",
                                            Lang.as("点击单号可进入单据明细页面："), tbNo, tbNo).send(
                                            this);
                        }
                    } catch (Exception e) {
                        log.error(e.getMessage());
                    }
                }
            } else {
                /*
                仍有未完成的签核，单据状态设为未审核
                 */
                dsH.edit();
                dsH.setValue("Status_", 0);
                dsH.setValue("UpdateUser_", getUserCode());
                dsH.setValue("UpdateDate_", new Datetime());
                dsH.post();
            }
        }
    }

    /**
     * Builds one HTML line per detail row of header uid, numbered by recNo. Because of the join,
     * only headers that are pending or marked IsERP_ are included.
     */
    public String getCheckRecord(int uid) {
        UserList userList = SpringBean.get(UserList.class);

        StringBuilder str = new StringBuilder();
        MysqlQuery ds = new MysqlQuery(this);
        ds.setMaximum(-1);
        ds.add("select b.*,h.IsERP_ from %s b", "wf_flowb");
        ds.add("inner join %s h on h.CorpNo_=b.CorpNo_ and h.UID_=b.HUID_ and (h.Status_=0 or h.IsERP_=1)",
                "wf_flowh");
        ds.add("where b.CorpNo_='%s' and b.HUID_='%s'", getCorpNo(), uid);
        ds.add("order by b.It_");
        ds.open();
        while (ds.fetch()) {
            // Skipped copy rows still advance recNo, so the numbers shown can have gaps.
            if (ds.getBoolean("IsERP_") && ds.getInt("Type_") == 0) {
                // 如果是从ERP系统传回的审核记录，那么不显示抄送人信息
                continue;
            }
            String checkUser = ds.getString("CheckUser_");
            String flowUser = ds.getString("FlowUser_");
            // This is a substring test, so an empty CheckUser_ also selects the proxy wording.
            if (ds.getString("ProxyUser_").contains(checkUser)) {
                str.append(String.format("<br>%s. 由 <strong style='color:black'>%s</strong> 代理 <strong " +
                        "style='color:black'>%s</strong> 进行了审核，%s，%s ", ds.recNo(), userList.getName(checkUser),
                        userList.getName(flowUser), ds.getDatetime("CheckTime_"), escapeHtml(ds.getString("CheckRemark_"))));
            } else {
                str.append(String.format("<br>%s. 由 <strong style='color:black'>%s</strong> 进行了审核，%s，%s ", ds.recNo(),
                        userList.getName(checkUser), ds.getDatetime("CheckTime_"), escapeHtml(ds.getString("CheckRemark_"))));
            }
        }
        return str.toString();
    }

    /**
     * The ampersand is replaced first so that the entities produced by the later replacements are
     * not escaped again; "<a & b>" becomes "&lt;a &amp; b&gt;". A null value passes through as
     * null, which String.format prints as "null".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }
}
