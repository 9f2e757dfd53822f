/*
 * Queue job that copies one upstream part's default storage location to each downstream customer
 * linked to the upstream company. append enqueues the upstream company and part code; execute
 * later reads the linked customers from a remote service and, inside one transaction committed
 * after the loop, runs syncCWCode per customer. syncCWCode needs exactly one part_sup mapping row,
 * calls the customer's remote updateDefaultCW, and reports the outcome to the customer's first
 * user through sendFail or sendSuccess. Mapping and update failures are reported by message and do
 * not stop the loop.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.cache.UserTool;
import site.obvoro.common.message.queue.MessageQueue;
import site.obvoro.common.pdm.PdmServices;

/**
 * 将上游商品的默认储位同步到红卡互联的下游客户
 */
@Component
public class QueueSyncMaterial extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueSyncMaterial.class);

    /**
     * The queued row carries only the two keys that execute reads back.
     */
    public String append(IHandle handle, String corpNo, String partCode) {
        return super.pushToLocal(handle, DataRow.of("SupCorpNo_", corpNo, //
                "SupPartCode_", partCode));
    }

    @Override
    public boolean execute(IHandle handle, DataRow dataRow) {
        String supCorpNo = dataRow.getString("SupCorpNo_");
        String supPartCode = dataRow.getString("SupPartCode_");
        // The customer list comes from a remote call made with a CenterToken.
        ServiceSign sign = AdminServices.ApiLinkCard.getRedLinkCard.callRemote(new CenterToken(handle), //
                DataRow.of("SupCode_", supCorpNo));
        // A failed lookup returns false without processing any customer.
        if (sign.isFail()) {
            log.error("{} 获取红卡互联的下游客户失败：{}", supCorpNo, sign.message());
            return false;
        }
        DataSet cdsCard = sign.dataOut();
        // No linked customers means nothing to do, which counts as success.
        if (cdsCard.eof()) {
            log.info("{} 没有建立红卡互联的下游客户", supCorpNo);
            return true;
        }
        // Stays false if a ServiceExecuteException escapes the loop, in which case commit is
        // skipped; RuntimeExceptions from the message helpers are not caught here.
        boolean result = false;
        try (Transaction tx = new Transaction(handle)) {
            while (cdsCard.fetch()) {
                String cusCorpNo = cdsCard.getString("CusCode_");
                // Rows with a blank customer code are skipped.
                if ("".equals(cusCorpNo))
                    continue;
                syncCWCode(handle, cusCorpNo, supCorpNo, supPartCode);
            }
            tx.commit();
            result = true;
        } catch (ServiceExecuteException e) {
            log.error(e.getMessage(), e);
        }
        return result;
    }

    private void syncCWCode(IHandle handle, String cusCorpNo, String supCorpNo, String supPartCode) throws ServiceExecuteException {
        MysqlQuery cdsLink = new MysqlQuery(handle);
        // Joins the customer's part_sup rows to the upstream PartInfo, so DefaultCW_ is the
        // upstream location and PartCode_ comes from the customer's mapping row.
        cdsLink.add("select pi.Brand_,pi.DefaultCW_,pu.* from %s pu", "part_sup");
        cdsLink.add("inner join %s pi", "PartInfo");
        cdsLink.add("on pu.SupCorpNo_=pi.CorpNo_ and pu.SupPart_=pi.Code_");
        cdsLink.addWhere()
                .eq("pi.CorpNo_", supCorpNo)
                .eq("pu.CorpNo_", cusCorpNo)
                .eq("pu.SupCorpNo_", supCorpNo)
                .eq("pu.SupPart_", supPartCode)
                .build();
        cdsLink.open();
        // Returning after the message lets execute move on to the next customer.
        if (cdsLink.eof()) {
            var errorMsg = "与上游商品不存在料号对照关系";
            sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        // With several mapping rows the target part would be ambiguous, so nothing is updated.
        if (cdsLink.size() > 1) {
            var errorMsg = "上下游商品对照不是一对一的关系";
            sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        //更新料号的预设仓库
        String defaultCW = cdsLink.getString("DefaultCW_");
        String partCode = cdsLink.getString("PartCode_");
        // RemoteToken with the customer's company number makes the update run against the
        // customer's own part.
        ServiceSign svr = PdmServices.TAppPartInfo.updateDefaultCW.callRemote(new RemoteToken(handle, cusCorpNo),
                DataRow.of("Code_", partCode, "DefaultCW_", defaultCW));
        if (svr.isFail()) {
            // Keeps the remote failure text inside the reported reason.
            var errorMsg = String.format("下游商品编号 %s 更新失败：%s", partCode, svr.message());
            sendFail(handle, cusCorpNo, supCorpNo, supPartCode, errorMsg);
            return;
        }
        sendSuccess(handle, cusCorpNo, supCorpNo, partCode, defaultCW);
    }

    /**
     * Sends a failure notice to the first user of the customer company, describing the upstream
     * part.
     */
    private void sendFail(IHandle handle, String cusCorpNo, String supCorpNo, String supPartCode, String errorMsg) throws ServiceExecuteException {
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(cusCorpNo);
        String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
        queue.setUserCode(userCode);
        var supName = OurInfoList.getShortName(supCorpNo);
        queue.setSubject("同步上游 %s 商品储位失败", supName);
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "PartInfo");
        cdsTmp.addWhere().eq("CorpNo_", supCorpNo).eq("Code_", supPartCode).build();
        cdsTmp.open();
        // An upstream part missing from PartInfo aborts with a RuntimeException rather than
        // sending an incomplete message.
        if (cdsTmp.eof()) {
            String message = String.format("上游 %s 商品编号 %s 不存在",
                    supCorpNo, supPartCode);
            log.info(message);
            throw new RuntimeException(message);
        }
        var descSpec = cdsTmp.getString("Desc_");
        var spec = cdsTmp.getString("Spec_");
        // Spec is appended after a full-width comma only when present; e.g. Bolt and M6 give
        // Bolt，M6.
        if (!"".equals(spec)) {
            descSpec = descSpec += "，" + spec;
        }
        queue.append("上游编号：%s", supPartCode);
        queue.append("<br />");
        queue.append("品名规格：%s", descSpec);
        queue.append("<br />");
        queue.append("失败原因：%s", errorMsg);
        queue.append("<br />");
        // The suggested action links to the TFrmContact form.
        String measures = String.format("请 <a href=\"%s\">联系客服</a> 进行相关处理", "TFrmContact");
        queue.append("处理建议：%s", measures);
        queue.append("<br />");

        queue.send(handle);
    }

    /**
     * Same message layout as sendFail, but it describes the customer's own part and its new
     * location.
     */
    private void sendSuccess(IHandle handle, String cusCorpNo, String supCorpNo, String partCode, String defaultCW) throws ServiceExecuteException {
        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(cusCorpNo);
        String userCode = UserTool.getFirstUserCode(handle, cusCorpNo);
        queue.setUserCode(userCode);
        var supName = OurInfoList.getShortName(supCorpNo);
        queue.setSubject("上游 %s 商品储位有更新", supName);
        MysqlQuery cdsTmp = new MysqlQuery(handle);
        cdsTmp.add("select * from %s", "PartInfo");
        // Looked up under the customer's company, since partCode is the downstream code.
        cdsTmp.addWhere().eq("CorpNo_", cusCorpNo).eq("Code_", partCode).build();
        cdsTmp.open();
        if (cdsTmp.eof()) {
            String message = String.format("下游 %s 商品编号 %s 不存在",
                    cusCorpNo, partCode);
            log.info(message);
            throw new RuntimeException(message);
        }
        var descSpec = cdsTmp.getString("Desc_");
        var spec = cdsTmp.getString("Spec_");
        if (!"".equals(spec)) {
            descSpec = descSpec += "，" + spec;
        }
        queue.append("商品编号：%s", partCode);
        queue.append("<br />");
        queue.append("品名规格：%s", descSpec);
        queue.append("<br />");
        queue.append("新的储位：%s", defaultCW);
        queue.append("<br />");
        queue.send(handle);
    }
}
