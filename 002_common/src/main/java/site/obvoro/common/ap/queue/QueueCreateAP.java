/*
 * Queues and runs the creation of a payment bill from a payable business bill that is paid with
 * the order. append marks the upstream bill named by TBNo_ and TB_ as 抛转中 and tags the row with
 * operation 创建. It sends the row as one message grouped under the bill's project. execute passes
 * the row to ApSourceToPayCP.sourceToPay. On success it writes an empty bill number with status
 * 未生效 to the source. Any failure sends a notice, marks the bill 异常单据, abandons the message and
 * returns a failed result.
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
import cn.cerc.db.tool.SimpleMessage;
import cn.cerc.mis.client.ServiceSign;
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
import site.obvoro.common.ap.services.ApSourceToPayCP;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应付业务单随单付款创建付款单队列")
public class QueueCreateAP extends AbstractDataRowQueue {

    private static final Logger log = LoggerFactory.getLogger(QueueCreateAP.class);

    /**
     * Returns "" with nothing queued when TBNo_ is empty.
     */
    public String append(IHandle handle, DataRow data) {
        String tbNo = data.getString("TBNo_");
        String tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            return "";
        }
        // Not wrapped in a try here: a failed lookup or status change propagates to the caller,
        // and no message is sent.
        BillSource obj = SpringBean.get("billSource" + tb, BillSource.class);
        //将上游单据处理中
        obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AP);
        data.setValue("Status_", QueueOperateEnum.创建);
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // The project is looked up from the same bean, and the order option is set to the bill
        // number.
        MessageGroup group = new MessageGroup(handle, obj.getProject(handle, tbNo, TBType.of(tb))).setOption("order", tbNo);
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // An optional show_time_ becomes the item's sleep time; it must be set before group.start
        // below.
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
        // Stays null if the lookup throws, so the catch only marks the bill when the bean was
        // found.
        BillSource bean = null;
        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            // A failed service result is rethrown as QueueExecuteException with the row JSON,
            // joining the common failure path.
            var svr = ServiceSign.of(SpringBean.get(ApSourceToPayCP.class).sourceToPay(handle, row));
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            // Runs only after a successful service call; the recorded bill number is the empty
            // string.
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
        } catch (Exception e) {
            // The log line includes the queue topic and the full row JSON, so a failed message can
            // be identified from the log alone.
            log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", this.getTopic(), row.json(), e.getMessage()), e);
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "付款单创建失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage())
                ).send(producer);
            }

            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AP);
            }
            // The message is abandoned with the error text, and the same text goes back in
            // SimpleMessage.fail.
            props.setAbandon(e.getMessage());

            return SimpleMessage.fail(e.getMessage());
        }
        return SimpleMessage.ok();
    }
}
