/*
 * Mirrors a warehouse transfer document received from the remote warehouse service (a head plus
 * detail rows) into the local stock module, all in one local transaction. execute finds the active
 * access record for the sending corp and makes its sales code the session user. For a Finish
 * message it creates and activates a local transfer document; for any other type it cancels and
 * voids the one linked earlier. Each path ends by sending the local number and status back to the
 * remote source document. A failure anywhere is logged and returned as false without committing.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.local.tool.JsonTool;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.LastModified;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.CsmCommonTools;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.stock.StockServices;

/**
 * 同步云仓委托库别调拨单，生成或作废本地库别调拨单并回写委托单
 */
@LastModified(name = "赵明", date = "2023-12-30")
@Component
public class QueueAsyncTranAH extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranAH.class);

    @Override
    public Class<RemoteSyncQueueData> getClazz() {
        return RemoteSyncQueueData.class;
    }

    /**
     * The attempt limit and the 500 interval are values reported to the base queue, which decides
     * how they are applied.
     */
    @Override
    public int maxAttempts() {
        return 3;
    }

    @Override
    public long interval() {
        return 500;
    }

    @Override
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {
        boolean result = false;
        // The transaction is opened before any write so every local service call below shares it;
        // commit is reached only if no step threw.
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataAH = entity.getData();
            // Only an access row for the head's csm_corp_no_ with status_ 2 counts; if none
            // exists, the throw sends control to the catch and the message returns false.
            DataSet csmAccess = EntityOne.open(
                    handle,
                    CsmAccessEntity.class,
                    (SqlWhere w) -> {
                        w.eq("csm_corp_no_", dataAH.head().getString("csm_corp_no_"));
                        w.eq("status_", 2);
                    }
            ).isEmptyThrow(() -> new WorkingException("当前帐套未申请接入云仓，请检查数据！"))
                    .dataSet();
            // Local documents created or changed below run under the access record's sales code as
            // user_code.
            handle.getSession().setProperty("user_code", csmAccess.getString("sales_code_"));
            // Only ConsumerType.Finish creates a document; every other consumer type takes the
            // void path.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                result = appendAH(handle, dataAH, csmAccess);
            } else {
                result = deleteAH(handle, dataAH, csmAccess);
            }
            tx.commit();
        } catch (Exception e) {
            log.error("队列 {} 执行消息失败 {}，参数：{}",
                    getTopic(), e.getMessage(), JsonTool.toJson(entity));
            result = false;
        }
        return result;
    }

    /**
     * Reverses a document that appendAH created, located by the head field ahNo_. The status first
     * goes to 0, which undoes activation, and then to -1, which voids it. The remote source is
     * updated with Status_ 0 only after both steps succeed.
     */
    private boolean deleteAH(IHandle handle, DataSet dataAH, DataSet csmAccess) throws WorkingException {
        ServiceSign svr;
        DataRow headAH = dataAH.head();
        //查询回写的库别调拨单是否存在
        String AHNo = headAH.getString("ahNo_");
        // With no linked number there is nothing to void, so the message is treated as handled and
        // returns true.
        if (Utils.isEmpty(AHNo)) {
            log.error("库别调拨单号为空！");
            return true;
        }
        // download serves only as an existence check; its returned data is not read.
        svr = StockServices.TAppTranAH.download.callLocal(handle, DataRow.of("TBNo_", AHNo));
        if (svr.isFail()) {
            throw new WorkingException(String.format("库别调拨单【%s】未找到，请检查数据！", AHNo));
        }
        //库别调拨单撤销
        svr = StockServices.TAppTranAH.update_status.callLocal(handle, DataRow.of(
                "TBNo_", AHNo,
                "Status_", 0,
                "isAsync", true
        ));
        if (svr.isFail()) {
            throw new WorkingException(String.format("库别调拨单撤销失败，原因：%s", svr.message()));
        }
        //库别调拨单作废
        svr = StockServices.TAppTranAH.update_status.callLocal(handle, DataRow.of("TBNo_", AHNo, "Status_", -1));
        if (svr.isFail()) {
            throw new WorkingException(String.format("库别调拨单作废失败，原因：%s", svr.message()));
        }
        //回写委托库别调拨单
        svr = CsmServices.SvrTranEH.changeTargetNo.callRemote(new RemoteToken(handle, headAH.getString("csm_corp_no_")), DataRow.of(
                "TBNo_", headAH.getString("TBNo_"),
                "AHNo_", AHNo,
                "Status_", 0));
        if (svr.isFail()) {
            throw new WorkingException(String.format("回写委托库别调拨单失败，原因：%s", svr.message()));
        }
        return true;
    }

    private boolean appendAH(IHandle handle, DataSet dataAH, DataSet csmAccess) throws DataException {
        ServiceSign svr;
        // Builds the local document from the remote one. The head is appended to obtain a new
        // number, the rows are added through modify, the document is activated, and the remote
        // source is told the number.
        DataRow headAH = dataAH.head();
        //保存原单号，避免后面被覆盖
        String EHNo = headAH.getString("TBNo_");
        //获取调出仓别，检查数据
        String srcWHCode = headAH.getString("SrcWHCode_");
        // An empty warehouse code on either side ends the message as handled without creating
        // anything, while a code with no mapping throws and fails it.
        if (Utils.isEmpty(srcWHCode)) {
            log.error("调出仓别为空！");
            return true;
        }
        String srcCode = CsmCommonTools.exchangeNetCode(handle, srcWHCode)
                .orElseThrow(() -> new DataQueryException("找不到调出仓别%s的对照仓别", srcWHCode));
        headAH.setValue("SrcWHCode_", srcCode);
        //获取调入仓别，检查数据
        String tarWHCode = headAH.getString("TarWHCode_");
        if (Utils.isEmpty(tarWHCode)) {
            log.error("调入仓别为空！");
            return true;
        }
        String tarCode = CsmCommonTools.exchangeNetCode(handle, tarWHCode)
                .orElseThrow(() -> new DataQueryException("找不到调入仓别%s的对照仓别", tarWHCode));
        headAH.setValue("TarWHCode_", tarCode);
        //修改表头数据，回写单号
        headAH.setValue("Status_", 0);
        headAH.setValue("Final_", false);
        // Example: an incoming TBNo_ of X becomes TrackNo_ X, and TBNo_ is cleared so append
        // issues a new number; EHNo keeps X for the remark and the write-back.
        headAH.setValue("TrackNo_", headAH.getString("TBNo_"));
        headAH.setValue("TBNo_", "");
        headAH.setValue("Remark_", String.format("云仓库别调拨单 %s 同步生成", EHNo));
        svr = StockServices.TAppTranAH.append.callLocal(handle, headAH);
        if (svr.isFail()) {
            throw new DataValidateException(String.format("库别调拨单头创建失败，原因：%s", svr.message()));
        }
        // Detail rows are appended to the set that append returned, so modify receives the saved
        // head together with the rows.
        DataSet data = svr.dataOut();
        String tbNo = data.head().getString("TBNo_");
        //修改表身数据并插入
        dataAH.fields();
        // Each incoming row is copied whole before its storage codes are mapped; one unmapped code
        // aborts the whole document.
        while (dataAH.fetch()) {
            data.append();
            data.current().copyValues(dataAH.current());
            String tarCWCode = CsmCommonTools.exchangeNetCode(handle, dataAH.getString("TarCWCode_"))
                    .orElseThrow(() -> new DataQueryException("找不到调入仓别%s的对照仓别", dataAH.getString("TarCWCode_")));
            String srcCWCode = CsmCommonTools.exchangeNetCode(handle, dataAH.getString("SrcCWCode_"))
                    .orElseThrow(() -> new DataQueryException("找不到调出仓别%s的对照仓别", dataAH.getString("SrcCWCode_")));
            data.setValue("TarCWCode_", tarCWCode);
            data.setValue("SrcCWCode_", srcCWCode);
            data.setValue("Final_", false);
        }
        svr = StockServices.TAppTranAH.modify.callLocal(handle, data);
        if (svr.isFail()) {
            throw new DataValidateException(String.format("库别调拨单身创建失败，原因：%s", svr.message()));
        }
        //生效
        svr = StockServices.TAppTranAH.update_status.callLocal(handle, DataRow.of(
                "TBNo_", tbNo,
                "Status_", 1,
                "isAsync", true
        ));
        if (svr.isFail()) {
            throw new DataValidateException(String.format("库别调拨单生效失败，原因：%s", svr.message()));
        }
        //委托单回写
        svr = CsmServices.SvrTranEH.changeTargetNo.callRemote(new RemoteToken(handle, headAH.getString("csm_corp_no_")), DataRow.of(
                "TBNo_", EHNo,
                "AHNo_", tbNo,
                "Status_", 1));
        // The write-back runs last, so the remote source receives AHNo_ only after the local
        // document exists and is active.
        if (svr.isFail()) {
            throw new DataValidateException(String.format("回写委托库别调拨单失败，原因：%s", svr.message()));
        }
        return true;
    }
}
