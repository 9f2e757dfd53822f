/*
 * Queue consumer that recalculates the MRP quantity for the message's PartCode_ by calling
 * StockServices TAppTaskPartStock.calMrpNum locally, then notifies the user when the message names
 * none.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AbstractDataRowQueue;
import cn.cerc.mis.queue.TaskHandle;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;

@Component
@Description("MRP量与可用库存回算")
public class QueueCallMRPStock extends AbstractDataRowQueue {

    @Override
    public StateMessage execute(IHandle handle, DataRow data, MessageProps props) {
        // 标记为任务方式执行
        if (data.hasValue("CorpNo_") && data.hasValue("UserCode_")) {
            if (handle instanceof TaskHandle taskHandle)
                taskHandle.buildSession(data.getString("CorpNo_"), data.getString("UserCode_"));
        }
        String subject = Lang.as(String.format("MRP量与可用库存回算"));
        ServiceSign svr = StockServices.TAppTaskPartStock.calMrpNum.callLocal(handle, DataRow.of("PartCode_", data.getString("PartCode_")));
        if (svr.isFail()) {
            // A notice goes only to the handle's own user and only when the message has no
            // UserCode_; messages carrying a UserCode_ finish silently.
            if (!data.hasValue("UserCode_")) {
                new MVDefaultSender(handle.getUserCode(), subject, Lang.as("执行失败：") + svr.message()).send(handle);
            }
            // Success and failure both return ok, so a failed recalculation is reported only
            // through the notice.
            return SimpleMessage.ok();
        }
        if (!data.hasValue("UserCode_")) {
            new MVDefaultSender(handle.getUserCode(), subject, subject + Lang.as("执行完成！")).send(handle);
        }
        return SimpleMessage.ok();
    }
}
