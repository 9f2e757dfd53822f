/*
 * Queues creation or voiding of payable statement bills. The request methods tag the row with the
 * operation, mark it async and key the order on the bill number, with an optional show time from
 * show_time_. execute resets the bill to 未生效, then calls createCPBill, cancelHistorySource or
 * cancelCPBill.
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
@Description("应付对账单创建与作废队列")
@LastModified(name = "张三", date = "2024-01-02")
public class QueueCP extends QueueARAP {
    private Logger log = LoggerFactory.getLogger(QueueCP.class);

    public String request_创建(IHandle handle, DataRow row) {
        row.setValue("Status_", QueueOperateEnum.创建);
        row.setValue("isAsync", true);
        // Creation orders on TBNo_ and voiding on SrcNo_, the same fields execute reads back.
        setOrder(row.getString("TBNo_"));

        // 入队时间
        if (row.hasValue("show_time_"))
            setShowTime(row.getDatetime("show_time_"));

        return super.pushToLocal(handle, row);
    }

    public String request_作废(IHandle handle, DataRow row) {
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
            var tbNo = row.getString(status == QueueOperateEnum.创建 ? "TBNo_" : "SrcNo_");
            // The bill source is resolved from TB_, and the bill is written back as 未生效 before any
            // service runs.
            IBillSource.getBean(row.getString("TB_")).writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);

            ServiceSign svr = null;
            if (QueueOperateEnum.创建 == status) {
                svr = FinanceServices.SvrTranCPBill.createCPBill.callLocal(handle, row);
            } else {
                // A void of a 历史结转 bill uses cancelHistorySource; any other void uses
                // cancelCPBill.
                var createType = row.getEnum("createType", FinanceTools.CreateType.class);
                // 判断是否历史结转
                if (createType == FinanceTools.CreateType.历史结转)
                    svr = FinanceServices.SvrTranCPBill.cancelHistorySource.callLocal(handle, row);
                else
                    svr = FinanceServices.SvrTranCPBill.cancelCPBill.callLocal(handle, row);

            }

            // A failed call throws. The catch logs the topic, row JSON and message, then returns
            // false.
            return svr.isOkElseThrow();
        } catch (Exception e) {
            log.error(String.format("队列：%s，参数：%s， 业务执行报错：%s", getTopic(), row.json(), e.getMessage()), e);
            return false;
        }
    }

    @Override
    protected void repairToken(String token) {
        // Writes "unlock" for the token under the ReLive buffer key with expiry argument 15.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15);
    }
}
