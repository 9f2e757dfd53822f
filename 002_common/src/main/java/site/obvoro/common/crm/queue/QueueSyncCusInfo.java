/*
 * Handles queued rows that hold a customer code in Code_ and a sync code. It looks up the
 * publisher record for TFrmCusInfo through CspServer, then fetches that customer from the upstream
 * corporation through RemoteProxy using the publisher's token. The customer is then appended
 * locally through TAppCusInfo.Append. Every path returns SimpleMessage.ok(), so results reach the
 * handle's user only as MVDefaultSender messages.
 */
package site.obvoro.common.crm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.RemoteProxy;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.services.cache.ErpServer;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.crm.CrmServices;
import site.obvoro.csp.api.ApiMenuSyncSet;
import site.obvoro.csp.api.CspServer;
import site.obvoro.trade.api.ApiCusInfo;

@Component
@Description("同步客户资料给下游队列")
public class QueueSyncCusInfo extends AbstractDataRowQueue {

    @Override
    public StateMessage execute(IHandle handle, DataRow data, MessageProps props) {
        String supCusCode = data.getString("Code_");
        String syncCode = data.getString("sync_code_");
        DataSet dataSet = CspServer.target(ApiMenuSyncSet.class).getPublisherInfo(handle, "TFrmCusInfo", syncCode);
        // A failed publisher lookup is reported to the user, and the row is still acknowledged as
        // ok.
        if (dataSet.isFail()) {
            new MVDefaultSender(handle.getUserCode(), Lang.as("客户资料同步-") + supCusCode, String.format(Lang.as("上游客户 %s 同步失败：%s"
                    + "，请知悉！"), supCusCode, dataSet.message())).send(handle);
            return SimpleMessage.ok();
        }
        // With no publisher row there is nothing to sync, and no message is sent.
        if (dataSet.eof()) {
            return SimpleMessage.ok();
        }
        String subject = Lang.as("客户资料同步-") + supCusCode;
        try {
            String supCorpNo = dataSet.getString("corp_no_");
            // The ErpServer is aimed at the publisher's corp_no_ and authenticated with its
            // sync_token_, so getCusInfo runs against the upstream corporation.
            var erpServer = new ErpServer(supCorpNo);
            erpServer.setTargetToken(dataSet.getString("sync_token_"));

            var dataOut = new RemoteProxy().server(erpServer).target(ApiCusInfo.class)
                    .getCusInfo(handle, DataRow.of("cus_code_", supCusCode));
            // An empty upstream result is thrown here so the catch below reports it like any other
            // failure.
            if (dataOut.eof()) {
                throw new DataValidateException(Lang.as("未找到上游客户信息") + supCusCode);
            }

            // The upstream row is copied whole, then a few fields are overridden before the local
            // append.
            var headIn = new DataRow();
            headIn.copyValues(dataOut.current());
            headIn.setValue("SyncCustomize_", true);
            headIn.setValue("SalesCode_", handle.getUserCode()); // 同步对应的跟单员
            headIn.setValue("StockEntrustCorpNo_", ""); // 库存委托方也为空

            var svr = CrmServices.TAppCusInfo.Append.callLocal(handle, headIn);
            if (svr.isFail()) {
                throw new DataValidateException(svr.message());
            }
        } catch (Exception e) {
            new MVDefaultSender(handle.getUserCode(), subject, String.format(Lang.as("上游客户 %s 同步失败：%s"
                    + "，请知悉！"), supCusCode, e.getMessage())).send(handle);
            return SimpleMessage.ok();
        }

        // The success notice is sent only after the local append has succeeded.
        new MVDefaultSender(handle.getUserCode(), subject,
                String.format(Lang.as("上游客户 %s 已同步完成"), supCusCode))
                .send(handle);

        return SimpleMessage.ok();
    }
}
