/*
 * Queues creating or voiding receipt documents for receivable bills. The append methods tag the
 * row with the operation, mark it async, use the bill number as order key and can set a show time
 * from show_time_ before pushing. execute resets the bill to 未生效 and then calls the matching
 * receipt service.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.core.IBillSource;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.finance.FinanceTools;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.ar.services.ArSourceToPay;
import site.obvoro.common.ar.services.ArSourceToPayRecord;

@Component
@Description("应收业务单随单收款创建与作废收款单队列")
@LastModified(name = "张三", date = "2023-12-30")
public class QueueAR extends QueueARAP {
    private Logger log = LoggerFactory.getLogger(QueueAR.class);

    public String append_创建(IHandle handle, DataRow row) {
        row.setValue("Status_", QueueOperateEnum.创建);
        row.setValue("isAsync", true);
        // Creation keys on TBNo_ and voiding on SrcNo_, matching what execute reads for each
        // operation.
        setOrder(row.getString("TBNo_"));

        // 入队时间
        if (row.hasValue("show_time_"))
            setShowTime(row.getDatetime("show_time_"));

        return super.pushToLocal(handle, row);
    }

    public String append_作废(IHandle handle, DataRow row) {
        row.setValue("Status_", QueueOperateEnum.作废);
        row.setValue("isAsync", true);
        setOrder(row.getString("SrcNo_"));

        // 入队时间
        if (row.hasValue("show_time_"))
            setShowTime(row.getDatetime("show_time_"));

        return super.pushToLocal(handle, row);
    }

    @Override
    public boolean execute(IHandle handle, DataRow row) {
        try {
            var status = row.getEnum("Status_", QueueOperateEnum.class);
            // The field read depends on the operation, so a row enqueued for 作废 must carry SrcNo_.
            var tbNo = row.getString(status == QueueOperateEnum.创建 ? "TBNo_" : "SrcNo_");
            IBillSource.getBean(row.getString("TB_")).writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
            ServiceSign svr = null;
            if (QueueOperateEnum.创建 == status) {
                svr = ServiceSign.of(SpringBean.get(ArSourceToPay.class).sourceToPay(handle,
                        new ArSourceToPayRecord(row)));
            } else {
                // A void of a 历史结转 bill goes to cancelHistorySource; any other void goes to
                // sourceToRefund.
                var createType = row.getEnum("createType", FinanceTools.CreateType.class);
                // 判断是否历史结转
                if (createType == FinanceTools.CreateType.历史结转)
                    svr = FinanceServices.SvrTranCRBill.cancelHistorySource.callLocal(handle, row);
                else
                    svr = FinanceServices.SvrTranCRBill.sourceToRefund.callLocal(handle, row);
            }

            // A failure throws here and is caught below, where the error is logged with the row
            // JSON and false is returned.
            return svr.isOkElseThrow();
        } catch (Exception e) {
            log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", getTopic(), row.json(), e.getMessage()), e);
            return false;
        }
    }

    @Override
    protected void repairToken(String token) {
        // Writes "unlock" for the token under the ReLive buffer key with expiry argument 15.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15);
    }
}
