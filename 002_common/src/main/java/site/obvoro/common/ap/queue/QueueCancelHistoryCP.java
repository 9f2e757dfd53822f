/*
 * Queues the cancellation of a payable history carry-over for one upstream bill and later runs it.
 * append takes the bill named by SrcNo_ and TB_ and marks it 抛转中 on the upstream side. It then
 * tags the row and sends it as the only item of a message group for that bill's project. execute
 * receives the same row and calls ApCancelHistorySourceCP.cancelHistorySource. On success it
 * writes an empty bill number with status 未生效 back to the source. On any failure it notifies the
 * user, marks the bill 异常单据 and abandons the message.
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

import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.QueueExecuteException;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.ap.services.ApCancelHistorySourceCP;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应付对账单创建与历史结转队列")
public class QueueCancelHistoryCP extends AbstractDataRowQueue {

    private static final Logger log = LoggerFactory.getLogger(QueueCancelHistoryCP.class);

    /**
     * Reads the bill number from SrcNo_, as execute does. An empty SrcNo_ returns "" with nothing
     * queued and no status changed.
     */
    public String append(IHandle handle, DataRow data) {
        String tbNo = data.getString("SrcNo_");
        String tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            return "";
        }
        // Declared outside the try so the project lookup below can use it; any exception in the
        // try returns "failure" first, so obj is never null past the catch.
        BillSource obj = null;
        try {
            // The bean name is built from TB_: for example, TB_ "AB" resolves "billSourceAB". An
            // unknown name throws, is logged, and returns "failure" with nothing queued.
            obj = SpringBean.get("billSource" + tb, BillSource.class);
            //将上游单据处理中
            obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AP);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "failure";
        }
        String project = obj.getProject(handle, tbNo, TBType.of(tb));
        // These values go into the queued payload, so execute sees the operation as 作废 and the
        // bill as 抛转中.
        data.setValue("Status_", QueueOperateEnum.作废);
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // The group is tied to the bill's project and gets the bill number as its order option.
        MessageGroup group = new MessageGroup(handle, project).setOption("order", tbNo);
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // When show_time_ is present, the item's sleep time is set to it before the group starts;
        // otherwise no sleep time is set.
        if (data.hasValue("show_time_")) {
            item.setSleepTo(data.getDatetime("show_time_"));
        }
        group.start();
        // The returned id is the queued item's message id, unlike the "" and "failure" results
        // above.
        return item.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow row, MessageProps props) {
        String tbNo = row.getString("SrcNo_");
        String tb = row.getString("TB_");
        // Stays null if the bean lookup throws, which is why the catch checks it before marking
        // the bill.
        BillSource bean = null;

        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            // A failed service result becomes a QueueExecuteException carrying the row JSON, so
            // service failures take the same catch path as thrown errors.
            var svr = ServiceSign.of(SpringBean.get(ApCancelHistorySourceCP.class).cancelHistorySource(handle, row));
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            //将上游单据的单据号和单据状态记录在源数据中
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The producer is closed by try-with-resources once the failure notice to the current
            // user is sent.
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "对账单历史结转失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage())
                ).send(producer);
            }
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AP);
            }
            // The message is marked abandoned with the exception text, and a default SimpleMessage
            // is returned instead of SimpleMessage.ok().
            props.setAbandon(e.getMessage());
            return new SimpleMessage();
        }
        return SimpleMessage.ok();
    }

    @Override
    protected void repairToken(String token) {
        // Stores "unlock" under the ReLive key built from the token, with expiry argument 15L.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15L);
    }
}
