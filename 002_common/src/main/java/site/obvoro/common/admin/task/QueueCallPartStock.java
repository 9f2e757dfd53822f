/*
 * Queue consumer for CallStockData messages that recalculates stock for a month (YM) through
 * StockServices TAppCalStock.calStock. It covers a single part when the message names one and the
 * whole stock otherwise. It rebuilds the TaskHandle session as the message's company and user,
 * runs the call, and sends that user a completion notice.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.TaskHandle;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.utils.sender.MVDefaultSender;
import site.obvoro.common.stock.StockServices;

@Component
@Description("库存回算队列")
public class QueueCallPartStock extends AbstractObjectQueue<CallStockData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCallPartStock.class);

    @Override
    public Class<CallStockData> getClazz() {
        return CallStockData.class;
    }

    @Override
    public boolean execute(IHandle handle, CallStockData entity, MessageProps props) {

        // Rebuilding the session needs a TaskHandle, so any other handle type is refused with an
        // exception before any work.
        if (!(handle instanceof TaskHandle taskHandle))
            throw new RuntimeException("error, not TaskHandle");
        taskHandle.buildSession(entity.getCorpNo(), entity.getUserCode());
        String subject = Lang.as("库存数量回算");
        DataRow data = new DataRow();
        data.setValue("YM", entity.getYm());
        // Read after buildSession, so UserCode_ is the message's user.
        data.setValue("UserCode_", handle.getUserCode());
        if (!Utils.isEmpty(entity.getPartCode())) {
            // With part code A100 the title becomes the base subject followed by A100; without a
            // part code the title stays plain.
            subject = subject + entity.getPartCode();    //如果分配了料号才在标题显示
            data.setValue("PartCode_", entity.getPartCode()); //如果分配了料号，才把料号设置进入
            data.setValue("Excute", true);//单个回算的时候计算execute_，单个料号回算没有全部回算时间长
        }
        try {
            ServiceSign svr = StockServices.TAppCalStock.calStock.callLocal(handle, data);
            if (svr.isFail()) {
                log.error(svr.message());
            }
            // Messages for user 99900101, the code ProducerHandle logs in with, get no notice; a
            // failed call is only logged and still gets the completion notice.
            if (!"99900101".equals(entity.getUserCode()))
                new MVDefaultSender(entity.getUserCode(), subject, subject + "已执行完成").send(handle);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // Always returns true, even after an exception, which is logged here instead of
        // propagating.
        return true;
    }
}
