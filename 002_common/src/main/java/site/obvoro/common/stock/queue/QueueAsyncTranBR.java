/*
 * Consumes remote sync messages for a cloud-warehouse loss report and mirrors it as a local loss
 * report (报损单). A Finish message turns the incoming data into a new draft, confirms it with status
 * 1, and sends the new number back through the remote syncTBNo service. Any other type moves the
 * local report named in BRNo_ to draft and then to void. Both paths act as the sales_code_ user of
 * the active access record for the head's csmCorpNo, and both end by sending that user a notice.
 */
package site.obvoro.common.stock.queue;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.ado.EntityOne;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.CsmAccessEntity;
import site.obvoro.common.admin.other.RemoteToken;
import site.obvoro.common.admin.other.exception.WorkingException;
import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.csm.queue.AbstractObjectSyncQueue;
import site.obvoro.common.pur.queue.RemoteSyncQueueData;
import site.obvoro.common.sign.CsmServices;
import site.obvoro.common.stock.StockServices;

@Component
public class QueueAsyncTranBR extends AbstractObjectSyncQueue<RemoteSyncQueueData> {
    private static final Logger log = LoggerFactory.getLogger(QueueAsyncTranBR.class);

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
        try (Transaction tx = new Transaction(handle)) {
            DataSet dataBR = entity.getData();

            // 根据消息类型，转目标审核或者作废
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // Each branch does its own access lookup, so a missing access record throws inside
                // the branch and commit is skipped.
                result = this.updateFinish(handle, dataBR);
            } else {
                result = this.updateCancel(handle, dataBR);
            }
            tx.commit();
        } catch (Exception e) {
            // The entity is logged through its string form here, not as JSON.
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), entity);
            result =  false;
        }

        return result;
    }

    /**
     * Reuses the incoming dataset as the new report. The department and warehouse come from the
     * access record, not from the message.
     */
    private boolean updateFinish(IHandle handle, DataSet dataBR) throws DataException {
        DataRow head = dataBR.head();
        String csmCorpNo = head.getString("csmCorpNo");
        // Captured before TBNo_ is blanked; it ends up in ManageNo_, the remote write-back and the
        // notice.
        String srcNo = head.getString("TBNo_");

        // 获取云仓信息
       DataSet csmDataSet = EntityOne.open(handle, CsmAccessEntity.class, where -> {
            where.eq("csm_corp_no_", csmCorpNo);
            where.eq("status_", 2);
        }).isEmptyThrow(() -> new WorkingException(Lang.as("未接入云仓！")))
                .dataSet();
        String whCode = csmDataSet.getString("wh_code_");
        String salesCode = csmDataSet.getString("sales_code_");
        handle.getSession().setProperty("user_code", salesCode);
        String deptCode = csmDataSet.getString("dept_code_");

        // 将表头状态置为草稿
        dataBR.head().setValue("Status_", 0);

        // 将明细的 Final_ 修改为 0
        dataBR.first();
        while (dataBR.fetch()) {
            dataBR.setValue("Final_", 0);
        }
          // TBNo_ is emptied, and the number used afterwards is the one in append's returned head;
          // PayType_ is always set to 1.
          head.setValue("PayType_", 1)
                .setValue("TBNo_", "")
                .setValue("Final_", false);
        head.setValue("ManageNo_", srcNo)
                .setValue("DeptCode_", deptCode)
                .setValue("WHCode_", whCode);

        // 创建报损单
        DataSet br = StockServices.TAppTranBR.append.callLocal(handle, dataBR).elseThrow();
        String brNo = br.head().getString("TBNo_");

        // 直接生效
        StockServices.TAppTranBR.update_status.callLocal(
                handle, DataRow.of("Status_", 1, "TBNo_", brNo, "isAsync", true)).isOkElseThrow();

     // 回写云仓报损单号
       CsmServices.SvrTranBR.syncTBNo.callRemote(
                new RemoteToken(handle, csmCorpNo),
                DataRow.of("TBNo_", srcNo, "BRNo_", brNo)
        ).isOkElseThrow();

        // 推送MV信息
        String content = String.format(Lang.as("报损单: %s 自动创建成功：%s来源云仓 单号：%s"),
                brNo, "<br/>", srcNo);
        // The notice is sent before execute reaches commit.
        new MVDefaultSender(salesCode, Lang.as("云仓报损单同步通知"), content)
                .send(handle);
        return true;
    }

    /**
     * Voids the local report in BRNo_ by going to draft (0) before void (-1), and each step throws
     * if it fails. Unlike updateFinish, it calls no remote service.
     */
    private boolean updateCancel(IHandle handle, DataSet dataBR) throws DataException {
        DataRow headIn = dataBR.head();
        String csmCorpNo = headIn.getString("csmCorpNo");

        // 获取云仓信息
        DataSet csmDataSet = EntityOne.open(handle, CsmAccessEntity.class, where -> {
                    where.eq("csm_corp_no_", csmCorpNo);
                    where.eq("status_", 2);
                }).isEmptyThrow(() -> new WorkingException(Lang.as("未接入云仓！")))
                .dataSet();
        String salesCode = csmDataSet.getString("sales_code_");
        handle.getSession().setProperty("user_code", salesCode);

        String tbNo = headIn.getString("BRNo_");

        // 先撤回至草稿
        StockServices.TAppTranBR.update_status.callLocal(
                handle, DataRow.of("Status_", 0, "TBNo_", tbNo, "isAsync", true)).isOkElseThrow();

        // 将它作废
        StockServices.TAppTranBR.update_status.callLocal(
                handle, DataRow.of("Status_", -1, "TBNo_", tbNo, "isAsync", true)).isOkElseThrow();

        // 推送MV信息
        String content = String.format(Lang.as("报损单: %s 已自动作废：%s来源云仓单号：%s"),
                tbNo, "<br/>", headIn.getString("srcNo"));
        // The source number in this notice comes from the head's srcNo field, not TBNo_.
        new MVDefaultSender(salesCode, Lang.as("云仓报损单撤回通知"), content)
                .send(handle);

        return true;
    }
}
