/*
 * Queues and runs the creation of a payable reconciliation statement for one upstream bill. append
 * marks the bill named by TBNo_ and TB_ as 抛转中 and tags the row with operation 创建. It sends the
 * row as one message grouped under the bill's project, ordered by the bill number. execute passes
 * the row to ApCreateCPBill.createCPBill. Unlike the other queues here, on success it writes
 * nothing back to the source bill. On failure it tells the user to reconcile manually, marks the
 * bill 异常单据 and abandons the message.
 */
package site.obvoro.common.ap.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
import cn.cerc.db.queue.MessageData;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.Redis;
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.SystemBuffer;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractDataRowQueue;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.QueueExecuteException;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.ap.services.ApCreateCPBill;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应付对账单创建队列")
public class QueueCreateCP extends AbstractDataRowQueue {

    private static final Logger log = LoggerFactory.getLogger(QueueCreateCP.class);

    /**
     * Returns "" with nothing queued when TBNo_ is empty; otherwise it returns the queued item's
     * message id.
     */
    public String append(IHandle handle, DataRow data) {
        String tbNo = data.getString("TBNo_");
        String tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            return "";
        }
        // Bean name is "billSource" plus TB_; a lookup or status-change exception is not caught
        // and stops the append before anything is queued.
        BillSource obj = SpringBean.get("billSource" + tb, BillSource.class);
        //将上游单据处理中
        obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AP);
        // These payload values tell execute the operation is 创建 and that the bill is already 抛转中.
        data.setValue("Status_", QueueOperateEnum.创建);
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        MessageGroup group = new MessageGroup(handle, obj.getProject(handle, tbNo, TBType.of(tb))).setOption("order", tbNo);
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // An optional show_time_ sets the item's sleep time before the group is started.
        if (data.hasValue("show_time_")) {
            item.setSleepTo(data.getDatetime("show_time_"));
        }
        group.start();
        return item.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow row, MessageProps props) {
        String tbNo = row.getString("TBNo_");
        String tb = row.getString("TB_");
        // Remains null if the lookup throws, and the catch skips the status change in that case.
        BillSource bean = null;
        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            // A failed service result is rethrown as QueueExecuteException with the row JSON, so
            // it is handled like any other exception.
            var svr = ServiceSign.of(SpringBean.get(ApCreateCPBill.class).createCPBill(handle, row));
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The failure notice goes to the handle's user and asks them to reconcile in 应付对账作业;
            // the producer closes after sending.
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "对账单创建失败：",
                        String.format("业务单号：%s，失败原因：%s，并前往应付对账作业进行手动对账！", tbNo, e.getMessage())
                ).send(producer);
            }
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AP);
            }
            // Abandons the message with the error text and returns that text as a failed result.
            props.setAbandon(e.getMessage());
            return SimpleMessage.fail(e.getMessage());
        }
        return SimpleMessage.ok();
    }

    @Override
    protected void repairToken(String token) {
        // Stores "unlock" under the ReLive key built from the token, with expiry argument 15L.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15L);
    }
}
