/*
 * Consumes remote sync messages for a cloud-warehouse transfer and mirrors it as a local transfer
 * document (库别调拨单). execute finds the active access record (status_ 2) for the head's csm_corp_no_
 * and acts as its sales user. It then either builds and confirms a new local document (Finish) or
 * reverts and voids the existing one (any other type), all in one transaction. Each path ends by
 * calling the remote changeTargetNo service with the local number and status. Any failed step
 * throws, and execute turns that into a logged false result.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.stock.utils.CsmCommonTools;

@LastModified(name = "王明", date = "2023-12-30")
@Component
public class QueueAsyncTranAH extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAH.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity, MessageProps props) {
        // 执行同步事件逻辑
        boolean result = false;
        // Commit is reached only if the chosen branch returns without throwing; an exception skips
        // it and lands in the catch below.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataAH = entity.getData();

            // 获取云仓接入信息
            DataSet csmAccess = EntityOne
                    .open(handle, CsmAccessEntity.class, where -> {
                        where.eq("csm_corp_no_", dataAH.head().getString("csm_corp_no_"));
                        where.eq("status_", 2);
                    })
                    .isEmptyThrow(() -> new WorkingException(Lang.as("当前帐套未申请接入云仓，请检查数据！")))
                    .dataSet();

            // Sets the session's user_code to the access record's sales_code_ before any local
            // service call in either branch.
            handle.getSession().setProperty("user_code", csmAccess.getString("sales_code_"));

            // 根据消息类型，转目标审核或者作废
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                result = this.appendAH(handle, dataAH, csmAccess);
            } else {
                result = this.deleteAH(handle, dataAH, csmAccess);
            }
            tx.commit();
        } catch (Exception e) {
            // Every exception ends here and makes execute return false, including the
            // WorkingException raised when no matching access row exists.
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), JsonTool.toJson(entity));
            result = false;
        }

        return result;
    }

    // 作废
    private boolean deleteAH(IHandle handle, DataSet dataAH, DataSet csmAccess) throws WorkingException {
        DataRow headAH = dataAH.head();
        String ahNo = headAH.getString("ahNo_");
        if (Utils.isEmpty(ahNo)) {
            log.error("库别调拨单号为空！");
            // An empty number is only logged and returns true, the same result as a successful
            // void.
            return true;
        }

        // 检索出 TranAH
        ServiceSign svr = StockServices.TAppTranAH.download.callLocal(handle, DataRow.of("TBNo_", ahNo));
        if (svr.isFail()) throw new WorkingException(String.format(Lang.as("库别调拨单【%s】未找到，请检查数据！"), ahNo));

        // 先撤销为草稿
        ServiceSign svr2 = StockServices.TAppTranAH.update_status.callLocal(
                handle, DataRow.of("TBNo_", ahNo, "Status_", 0, "isAsync", true));
        if (svr2.isFail()) throw new WorkingException(String.format(Lang.as("库别调拨单撤销失败，原因：%s"), svr2.message()));

        // 调用将数据作废处理
        ServiceSign svr3 = StockServices.TAppTranAH.update_status.callLocal(
                handle, DataRow.of("TBNo_", ahNo, "Status_", -1));
        if (svr3.isFail()) throw new WorkingException(String.format(Lang.as("库别调拨单作废失败，原因：%s"), svr3.message()));

        // 回写云仓委托单的库别调拨单号
        ServiceSign svr4 = CsmServices.SvrTranEH.changeTargetNo.callRemote(new RemoteToken(handle, headAH.getString("csm_corp_no_")), DataRow.of(
                "TBNo_", headAH.getString("TBNo_"),
                "AHNo_", ahNo,
                "Status_", 0));
        if (svr4.isFail()) throw new WorkingException(String.format(Lang.as("回写委托库别调拨单失败，原因：%s"), svr4.message()));

        return true;
    }

    /**
     * Rewrites the incoming head in place into a new local transfer, then fills and confirms it.
     * Example: incoming TBNo_ E1 becomes TrackNo_ E1. The new number, say A7, comes from append's
     * output. The remote call then sends TBNo_ E1 with AHNo_ A7 and Status_ 1.
     */
    private boolean appendAH(IHandle handle, DataSet dataAH, DataSet csmAccess) throws DataException {
        // 主表数据
        DataRow headAH = dataAH.head();
        // Captured before TBNo_ is blanked below; it is the remote order number used in the remark
        // and the final write-back.
        String EHNo = headAH.getString("TBNo_");

        // 调出仓别
        String srcWHCode = headAH.getString("SrcWHCode_");
        if (Utils.isEmpty(srcWHCode)) {
            log.error("调出仓别为空！");
            return true;
        }
        // An unmapped warehouse code throws DataQueryException rather than keeping the remote
        // code.
        String srcCode = CsmCommonTools.exchangeNetCode(handle, srcWHCode)
                .orElseThrow(() -> new DataQueryException(Lang.as("找不到调出仓别%s的对照仓别"), srcWHCode));
        headAH.setValue("SrcWHCode_", srcCode);

        // 调入仓别
        String tarWHCode = headAH.getString("TarWHCode_");
        if (Utils.isEmpty(tarWHCode)) {
            log.error("调入仓别为空！");
            return true;
        }
        String tarCode = CsmCommonTools.exchangeNetCode(handle, tarWHCode)
                .orElseThrow(() -> new DataQueryException(Lang.as("找不到调入仓别%s的对照仓别"), tarWHCode));
        headAH.setValue("TarWHCode_", tarCode);
        headAH.setValue("Status_", 0);
        headAH.setValue("Final_", false);
        // 委托单号
        headAH.setValue("TrackNo_", headAH.getString("TBNo_"));
        headAH.setValue("TBNo_", "");
        headAH.setValue("Remark_", String.format(Lang.as("云仓库别调拨单 %s 同步生成"), EHNo));

        ServiceSign svr = StockServices.TAppTranAH.append.callLocal(handle, headAH);
        if (svr.isFail())
            throw new DataValidateException(String.format(Lang.as("库别调拨单头创建失败，原因：%s"), svr.message()));
        DataSet data = svr.dataOut();
        String tbNo = data.head().getString("TBNo_");

        dataAH.fields();
        while (dataAH.fetch()) {
            // Body rows go into append's output dataset, so modify receives the created head
            // together with the copied lines.
            data.append();
            data.current().copyValues(dataAH.current());
            // 调入仓别
            String tarCWCode = CsmCommonTools.exchangeNetCode(handle, dataAH.getString("TarCWCode_"))
                    .orElseThrow(() -> new DataQueryException(Lang.as("找不到调入仓别%s的对照仓别"), dataAH.getString("TarCWCode_")));

            // 调出仓别
            String srcCWCode = CsmCommonTools.exchangeNetCode(handle, dataAH.getString("SrcCWCode_"))
                    .orElseThrow(() -> new DataQueryException(Lang.as("找不到调入仓别%s的对照仓别"), dataAH.getString("SrcCWCode_")));

            // Storage codes are mapped per row; a single unmapped code aborts the whole message.
            data.setValue("TarCWCode_", tarCWCode);
            data.setValue("SrcCWCode_", srcCWCode);
            data.setValue("Final_", false);
        }
        ServiceSign svr2 = StockServices.TAppTranAH.modify.callLocal(
                handle, data);
        if (svr2.isFail())
            throw new DataValidateException(String.format(Lang.as("库别调拨单身创建失败，原因：%s"), svr2.message()));

        // Confirmation (status 1) is attempted only after the body save has succeeded.
        ServiceSign svr3 = StockServices.TAppTranAH.update_status.callLocal(
                handle, DataRow.of("TBNo_", tbNo, "Status_", 1, "isAsync", true));
        if (svr3.isFail())
            throw new DataValidateException(String.format(Lang.as("库别调拨单生效失败，原因：%s"), svr3.message()));

        // 回写中央云仓
        ServiceSign svr4 = CsmServices.SvrTranEH.changeTargetNo.callRemote(
                new RemoteToken(handle, headAH.getString("csm_corp_no_")),
                DataRow.of("TBNo_", EHNo, "AHNo_", tbNo, "Status_", 1)
        );
        if (svr4.isFail())
            throw new DataValidateException(String.format(Lang.as("回写委托库别调拨单失败，原因：%s"), svr4.message()));
        return true;
    }
}
