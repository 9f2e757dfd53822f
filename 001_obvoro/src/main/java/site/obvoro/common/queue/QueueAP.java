/*
 * Queues creating or voiding payment documents for payable bills. Both request methods tag the row
 * with the operation, mark it async and set the bill number as order key before pushing through
 * QueueARAP. execute writes the bill back as 未生效 and then calls the matching SvrTranCPBill
 * service.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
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

@Component
@Description("应付业务单随单付款创建与作废付款单队列")
@LastModified(name = "王五", date = "2023-11-24")
public class QueueAP extends QueueARAP {
    private Logger log = LoggerFactory.getLogger(QueueAP.class);

    public String request_创建(IHandle handle, DataRow row) {
        row.setValue("Status_", QueueOperateEnum.创建);
        row.setValue("isAsync", true);
        // Creation keys on the bill's own number; voiding keys on SrcNo_, the same field execute
        // reads for a void.
        setOrder(row.getString("TBNo_"));
        return super.pushToLocal(handle, row);
    }

    public String request_作废(IHandle handle, DataRow row) {
        row.setValue("Status_", QueueOperateEnum.作废);
        row.setValue("isAsync", true);
        setOrder(row.getString("SrcNo_"));
        return super.pushToLocal(handle, row);
    }

    @Override
    public boolean execute(IHandle handle, DataRow row) {
        try {
            var status = row.getEnum("Status_", QueueOperateEnum.class);
            // The number chosen here mirrors the enqueue side: TBNo_ for 创建 and SrcNo_ for 作废.
            var tbNo = row.getString(status == QueueOperateEnum.创建 ? "TBNo_" : "SrcNo_");
            IBillSource.getBean(row.getString("TB_")).writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);

            ServiceSign svr = null;
            if (QueueOperateEnum.创建 == status) {
                svr = FinanceServices.SvrTranCPBill.sourceToPay.callLocal(handle, row);
            } else {
                // A void of a 历史结转 bill uses cancelHistorySource; every other void uses
                // sourceToRefund.
                var createType = row.getEnum("createType", FinanceTools.CreateType.class);
                // 判断是否历史结转
                if (createType == FinanceTools.CreateType.历史结转)
                    svr = FinanceServices.SvrTranCPBill.cancelHistorySource.callLocal(handle, row);
                else
                    svr = FinanceServices.SvrTranCPBill.sourceToRefund.callLocal(handle, row);
            }

            // A failed service call throws here. The catch below logs it with the row JSON and
            // reports false.
            return svr.isOkElseThrow();
        } catch (Exception e) {
            log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", getTopic(), row.json(), e.getMessage()), e);
            return false;
        }
    }

    @Override
    protected void repairToken(String token) {
        // Marks the token as "unlock" under the ReLive buffer key, passing 15 as the expiry
        // argument.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15);
    }
}
