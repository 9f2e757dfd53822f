/*
 * Sends subscription notices for one document event. send looks up each subscriber of the given
 * model in the session's corporation. When the execute check on the linked procedure passes, it
 * sends a subject and body describing the document named by tbNo; otherwise it sends an
 * unsubscribe notice and deletes that row. setSession must come first, because it creates the
 * handle that every query and service call uses, and setTbNo must come before send for the
 * document texts. The bean is prototype-scoped, so each instance from the container holds its own
 * handle and document number.
 */
package site.obvoro.common.my.other;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIUrl;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.TBNoNotFindException;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.cache.UserList;
import site.obvoro.common.crm.services.TAppCusInfo;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.trade.TradeServices;

/**
 * 消息订阅管理
 */
@Component
@Scope("prototype")
public class MsgSubManage implements MsgSubManageImpl {

    /**
     * Built by setSession and null until then; getSession and send both dereference it.
     */
    private IHandle handle;
    /**
     * Document number read by every text builder; it stays null if setTbNo is never called.
     */
    private String tbNo;

    @Override
    public void send(String model) {
        // 找关注本模块的所有人
        MysqlQuery cdsProject = new MysqlQuery(handle);
        // One row per subscriber of the model, carrying the subscription subject, the procedure
        // code that guards it, and that procedure's name.
        cdsProject.add("select pa.*,sm.Subject_,sm.ProcCode_,sp.Name_ from %s pa", "ProjectAttn");
        cdsProject.add("inner join %s sm on pa.Project_=sm.Project_", "SenderMail");
        cdsProject.add("inner join %s sp on sm.ProcCode_=sp.Code_", "SysProc");
        cdsProject.add("where pa.CorpNo_='%s' and pa.Project_='%s'", handle.getCorpNo(), model);
        cdsProject.open();
        while (cdsProject.fetch()) {
            String userCode = cdsProject.getString("MailUser_");
            // Rows without a mail user are skipped, so no message is built and no row is deleted
            // for them.
            if (Utils.isEmpty(userCode)) {
                continue;
            }

            String procCode = cdsProject.getString("ProcCode_");
            String subject = cdsProject.getString("Subject_");
            // Execute permission on the row's procedure, checked through this handle, decides
            // between a normal notice and an automatic unsubscribe.
            PassportRecord ps = new PassportRecord(handle, procCode);

            MessageQueue mq = new MessageQueue();
            mq.setUserCode(userCode);
            if (ps.isExecute()) { // 发送订阅消息
                // getSubject returns an empty string for models it does not handle, such as
                // OCExceptionNotification, which leaves only the prefix in the subject.
                mq.setSubject(String.format(Lang.as("【订阅】%s"), getSubject(userCode, model)));
                mq.setContent(String.format(
                        Lang.as("该消息来源于【%s】订阅，如不需要请%s点此%s前往取消订阅。%s%s"),
                        subject,
                        "<a href='TFrmAutoMail'>",
                        "</a>",
                        "<br/>",
                        getContent(model)));
            } else { // 发送退订消息并删除对应模块订阅的人员消息
                String name = cdsProject.getString("Name_");
                mq.setSubject(String.format(
                        Lang.as("系统已自动退订您的【%s】订阅，请查看详细信息"), subject));
                StringBuffer content = new StringBuffer();
                content.append(String.format(
                        Lang.as("由于您没有【%s】的执行权限，故系统自动取消了您的【%s】订阅，"),
                        name, subject));
                content.append(String.format(
                        Lang.as("如需订阅请联系管理员开启【%s】的执行权限后重新订阅即可。"),
                        name));
                mq.setContent(content.toString());
                // Deletes the current row of the subscription query while the fetch loop is still
                // iterating over it.
                cdsProject.delete();
            }
            // Sent in both branches, so each subscriber with a mail user gets either the notice or
            // the unsubscribe explanation.
            mq.send(handle);
        }
    }

    /**
     * Dispatches on the model constants inherited from MsgSubManageImpl. Any exception from a text
     * builder, such as a missing document, becomes failure text instead of stopping send.
     */
    private String getSubject(String userCode, String model) {
        String content = "";
        try {
            switch (model) {
                case finalOD:// 终审销售订单消息
                    content = getFinalODText();
                    break;
                case finalBC:// 终审销售单消息
                    content = getFinalBCText(userCode);
                    break;
                case finalDA:// 终审采购单消息
                    content = getFinalDAText();
                    break;
                case finalAB:// 终审进货单消息
                    content = getFinalABText();
                    break;
                case normalFinishSN:// 正常结案备货单消息
                    content = getNormalFinishSNText();
                    break;
                case forceFinishSN:// 强制结案备货单消息
                    content = getForceFinishSNText();
                    break;
                // Unhandled models leave the content empty.
                default:
            }
            return content;
        } catch (Exception e) {
            return Lang.as("获取发送信息失败，失败原因:") + e.getMessage();
        }
    }

    /**
     * Only finalBC gets extra body text: a link labelled with tbNo that opens the sales document's
     * detail page in a new tab. Every other model adds nothing.
     */
    private String getContent(String model) {
        String content = "";
        try {
            switch (model) {
                case finalBC:// 终审销售单消息
                    content = String.format(Lang.as("如有疑问，点击%s查看"),
                            UIUrl.html(
                                    UrlRecord.builder(TBType.BC.detailUrl())
                                            .put("tbNo", tbNo)
                                            .target("_blank")
                                            .build(),
                                    tbNo));
                    break;
                default:
            }
            return content;
        } catch (Exception e) {
            return Lang.as("获取发送信息失败，失败原因:") + e.getMessage();
        }
    }

    /**
     * Downloads the order header by tbNo; any exception raised by getHeadOutElseThrow is caught by
     * getSubject.
     */
    private String getFinalODText() throws ServiceExecuteException {
        DataRow headIn = TradeServices.TAppTranOD.download.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .getHeadOutElseThrow();
        // 组装事件
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的销售订单  %s "), headIn.getString("AppName"), tbNo));
        content.append(String.format(Lang.as("已被 %s 生效"), headIn.getString("UpdateName")));
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    /**
     * Builds the sales document text. Only when the subscriber is the customer's salesperson does
     * it append the customer name and receivable amount.
     */
    private String getFinalBCText(String userCode)
            throws DataValidateException, ServiceExecuteException, WorkingException {
        DataSet dataOut = TradeServices.TAppTranBC.download.callLocal(handle, DataRow.of("TBNo_", tbNo)).elseThrow();
        DataRow headIn = dataOut.head();
        // 判断下销售员是不是自己，如果是就要算累计应收
        TAppCusInfo cusInfo = Application.getBean(handle, TAppCusInfo.class);
        cusInfo.dataIn().head().setValue("Code_", headIn.getString("CusCode_"));
        // A failed customer lookup is raised as WorkingException carrying the service message.
        if (!cusInfo.Download()) {
            throw new WorkingException(cusInfo.message());
        }

        // 组装事件
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的销售单  %s "), headIn.getString("AppName"), tbNo));
        content.append(String.format(Lang.as("已被 %s 生效"), headIn.getString("UpdateName")));

        if (userCode.equals(cusInfo.dataOut().getString("SalesCode_"))) {
            // 获取应收款
            cusInfo.dataIn().clear();
            cusInfo.dataOut().clear();
            cusInfo.dataIn().head().setValue("CusCode_", headIn.getString("CusCode_"));
            if (!cusInfo.GetCusARAmount()) {
                throw new WorkingException(cusInfo.message());
            }
            // The service amount is negated for display; for example, an ARAmount_ of -1234.5
            // shows as 1234.5.
            double arAmount = -cusInfo.dataOut().head().getDouble("ARAmount_");
            // -0.0 == 0 is true, so a zero balance becomes plain 0 rather than negative zero.
            arAmount = arAmount == 0 ? 0 : arAmount;
            content.append(String.format(Lang.as("，付款客户 %s "), headIn.getString("CusName_")));
            content.append(String.format(Lang.as("应收账款为 %s"), Utils.formatFloat("#.##", arAmount)));
        }
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    /**
     * Same pattern as the sales order text, using the purchase document service.
     */
    private String getFinalDAText() throws ServiceExecuteException {
        DataRow headIn = TradeServices.TAppTranDA.download.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .getHeadOutElseThrow();
        // 组装事件
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的采购订单  %s "), headIn.getString("AppName"), tbNo));
        content.append(String.format(Lang.as("已被 %s 生效"), headIn.getString("UpdateName")));
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    /**
     * Same pattern again, reading the header through the stock service.
     */
    private String getFinalABText() throws ServiceExecuteException {
        DataRow headIn = StockServices.TAppTranAB.download.callLocal(handle, DataRow.of("TBNo_", tbNo))
                .getHeadOutElseThrow();
        // 组装事件
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的进货单  %s "), headIn.getString("AppName"), tbNo));
        content.append(String.format(Lang.as("已被 %s 生效"), headIn.getString("UpdateName")));
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    /**
     * Reads the ScanBCT header for this corporation and tbNo. No row raises TBNoNotFindException,
     * which getSubject catches. UserList supplies the names of the document's AppUser_ and of the
     * current session user.
     */
    private String getNormalFinishSNText() throws TBNoNotFindException {
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        cdsTranH.add("select * from %s", "ScanBCT");
        cdsTranH.add("where CorpNo_=N'%s' and TBNo_=N'%s'", handle.getCorpNo(), tbNo);
        cdsTranH.open();
        if (cdsTranH.eof()) {
            throw new TBNoNotFindException(String.format(Lang.as("备货单号 %s 找不到！"), tbNo));
        }

        UserList userList = SpringBean.get(UserList.class);
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的备货单  %s "), userList.getName(cdsTranH.getString("AppUser_")), tbNo));
        content.append(String.format(Lang.as("已被 %s 正常结案"), userList.getName(handle.getUserCode())));
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    /**
     * Same lookup as getNormalFinishSNText; only the closing verb differs.
     */
    private String getForceFinishSNText() throws TBNoNotFindException {
        MysqlQuery cdsTranH = new MysqlQuery(handle);
        cdsTranH.add("select * from %s", "ScanBCT");
        cdsTranH.add("where CorpNo_=N'%s' and TBNo_=N'%s'", handle.getCorpNo(), tbNo);
        cdsTranH.open();
        if (cdsTranH.eof()) {
            throw new TBNoNotFindException(String.format(Lang.as("备货单号 %s 找不到！"), tbNo));
        }

        UserList userList = SpringBean.get(UserList.class);
        StringBuffer content = new StringBuffer();
        content.append(String.format(Lang.as("%s 的备货单  %s "), userList.getName(cdsTranH.getString("AppUser_")), tbNo));
        content.append(String.format(Lang.as("已被 %s 强制结案"), userList.getName(handle.getUserCode())));
        content.append(Lang.as("，请知悉！"));
        return content.toString();
    }

    @Override
    public MsgSubManageImpl setTbNo(String tbNo) {
        this.tbNo = tbNo;
        return this;
    }

    @Override
    public ISession getSession() {
        return handle.getSession();
    }

    @Override
    public void setSession(ISession session) {
        // Wraps the session in a new Handle, replacing any previous one; all later queries and
        // service calls run under it.
        this.handle = new Handle(session);
    }

}
