/*
 * Mirrors loss-report (报损单) messages from the cloud warehouse locally. Both paths find the active
 * access record (status_ 2) for the message's csmCorpNo and use its sales_code_ as the session
 * user and as the recipient of the notice. On Finish, updateFinish turns the message data into a
 * new local loss report, activates it and writes its number back remotely. Any other consumer type
 * makes updateCancel void the report named in BRNo_. The work runs in one transaction that is
 * committed only when the chosen path returns; any exception is logged and reported as false.
 */
package site.obvoro.common.csm.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.EntityOne;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.other.UserNotFindException;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.csm.entity.CsmAccessEntity;
import site.obvoro.common.message.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.task.ProducerHandle;

/*
 * 报损单异步传输托管企业队列类
 */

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
    public boolean execute(IHandle handle, RemoteSyncQueueData entity) {

        try (Transaction tx = new Transaction(handle)) {
            DataSet dataBR = entity.getData();
            boolean result = false;
            // Every consumer type other than Finish takes the cancel path.
            if (entity.getConsumerType() == RemoteSyncQueueData.ConsumerType.Finish) {
                // 当云仓下的报损单异步同步完成后
                result = updateFinish(handle, dataBR);
            } else {
                // 当云仓驳回报损单时，自动作废已同步创建的报损单
                result = updateCancel(handle, dataBR);
            }
            tx.commit();
            return result;
        } catch (Exception e) {
            log.error("队列 {} 执行消息失败 {}，参数：{}", this.getTopic(), e.getMessage(), entity);
            return false;
        }
    }

    /**
     * Reuses the incoming dataset as the new document. It resets Status_ to 0, sets Final_ to 0 on
     * every row and blanks TBNo_ before append, and keeps the source number in ManageNo_.
     * DeptCode_ and WHCode_ come from the access record.
     */
    private boolean updateFinish(IHandle handle, DataSet dataBR) throws ServiceException, UserNotFindException {
        DataRow head = dataBR.head();
        String csmCorpNo = head.getString("csmCorpNo");
        String srcNo = head.getString("TBNo_");

        // 配置云仓仓库
        DataSet csmDataSet = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> where
                        .eq("csm_corp_no_", csmCorpNo)
                        .eq("status_", 2))
                .isEmptyThrow(() -> new WorkingException("未接入云仓！"))
                .dataSet();
        String whCode = csmDataSet.getString("wh_code_");
        String saleUserCode = csmDataSet.getString("sales_code_");
        handle.getSession().setProperty("user_code", saleUserCode);
        String deptCode = csmDataSet.getString("dept_code_");
        // 修改主表状态
        dataBR.head().setValue("Status_", 0);
        // 设置非最终
        dataBR.first();
        while (dataBR.fetch()) {
            dataBR.setValue("Final_", 0);
        }
        head.setValue("PayType_", 1)
                .setValue("TBNo_", "")
                .setValue("Final_", false);
        head.setValue("ManageNo_", srcNo)
                .setValue("DeptCode_", deptCode)
                .setValue("WHCode_", whCode);
        // getDataOutElseThrow throws when append fails, so no activation or writeback follows; the
        // new number is read from the output head.
        DataSet br = StockServices.TAppTranBR.append.callLocal(handle, dataBR).getDataOutElseThrow();
        String brNo = br.head().getString("TBNo_");
        // 生成后并 生效
        StockServices.TAppTranBR.update_status.callLocal(handle, DataRow.of("Status_", 1, "TBNo_", brNo, "isAsync", true))
                .isOkElseThrow();
        // 回写处理状态
        CsmServices.SvrTranBR.syncTBNo.callRemote(new RemoteToken(handle, csmCorpNo),
                        DataRow.of("TBNo_", srcNo, "BRNo_", brNo))
                .isOkElseThrow();
        // 发送消息给操作员
        String content = String.format("报损单: %s 自动创建成功：<br/>来源云仓 单号：%s", brNo, srcNo);
        // The notice is sent through a new ProducerHandle rather than the request handle.
        new MVDefaultSender(saleUserCode, "云仓报损单同步通知", content).send(new ProducerHandle());
        return true;
    }

    /**
     * Moves the report named in BRNo_ to status 0 and then to -1, each time with isAsync, and each
     * failure throws. No remote writeback is made on this path, and the notice quotes the incoming
     * srcNo field.
     */
    private boolean updateCancel(IHandle handle, DataSet dataBR) throws ServiceException, UserNotFindException {

        DataRow headIn = dataBR.head();

        String csmCorpNo = headIn.getString("csmCorpNo");

        // 配置云仓仓库
        DataSet csmDataSet = EntityOne.open(handle, CsmAccessEntity.class, (SqlWhere where) -> where
                        .eq("csm_corp_no_", csmCorpNo)
                        .eq("status_", 2))
                .isEmptyThrow(() -> new WorkingException("未接入云仓！"))
                .dataSet();
        String saleUserCode = csmDataSet.getString("sales_code_");
        handle.getSession().setProperty("user_code", saleUserCode);
        String tbNo = headIn.getString("BRNo_");
        // 改为手动退单
        StockServices.TAppTranBR.update_status.callLocal(handle, DataRow.of("Status_", 0, "TBNo_", tbNo, "isAsync", true))
                .isOkElseThrow();
        // 退单
        StockServices.TAppTranBR.update_status.callLocal(handle, DataRow.of("Status_", -1, "TBNo_", tbNo, "isAsync", true))
                .isOkElseThrow();
        // 发送消息给操作员
        String content = String.format("报损单: %s 已自动作废：<br/>来源云仓单号：%s", tbNo, headIn.getString("srcNo"));
        new MVDefaultSender(saleUserCode, "云仓报损单撤回通知", content).send(new ProducerHandle());
        return true;
    }

}
