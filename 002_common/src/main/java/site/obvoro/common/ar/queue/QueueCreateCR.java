/*
 * Queues the creation of a receivable statement for one business document and creates it when the
 * message is consumed. append looks up a BillSource bean by the TB_ value and marks the document
 * as 抛转中. It then stamps the row and posts it in a message group keyed by the document's project,
 * with the document number as the order option. execute later calls ArCreateCRBill on that row. On
 * any failure it notifies the user, sets the document to 异常单据 and abandons the message.
 */
package site.obvoro.common.ar.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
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
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.ArCreateCRBill;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应收对账单创建队列")
public class QueueCreateCR extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueCreateCR.class);

    /**
     * Returns an empty id and queues nothing when TBNo_ is empty; otherwise it returns the id of
     * the posted message.
     */
    public String append(IHandle handle, DataRow data) {
        String tbNo = data.getString("TBNo_");
        String tb = data.getString("TB_");

        if (Utils.isEmpty(tbNo)) {
            return "";
        }

        // The bean name is built from TB_, so a TB_ of "AB" resolves the bean named
        // "billSourceAB".
        BillSource obj = SpringBean.get("billSource" + tb, BillSource.class);
        // The document is switched to 抛转中 before the message is queued, so its status changes as
        // soon as it is appended.
        obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AR);
        data.setValue("Status_", QueueOperateEnum.创建);
        data.setValue("isAsync", true);
        data.setValue("toBill", ToBillTypeEnum.抛转中);

        MessageGroup group = new MessageGroup(handle, obj.getProject(handle, tbNo, TBType.of(tb)));
        group.setOption("order", tbNo);
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // A show_time_ value delays delivery until that time; without it the message is queued
        // with no sleep time.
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

        // Declared outside the try so the catch can tell whether the lookup succeeded; if the
        // lookup itself throws, the document status is left as it was.
        BillSource bean = null;
        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            StateMessage result = ServiceSign.of(
                    SpringBean.get(ArCreateCRBill.class).createCRBill(handle, row)
            ).dataOut();
            // A result that is not ok is rethrown so it takes the same path as a thrown error:
            // log, notice, 异常单据 status and abandon.
            if (!result.isOk())
                throw new RuntimeException(result.message());
            return result;
        } catch (Exception e) {
            log.error(e.getMessage(), e);

            //发送消息，告知已出现失败
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(
                        handle.getUserCode(),
                        "对账单创建失败：",
                        String.format("业务单号：%s，失败原因：%s，并前往应收对账作业进行手动对账！", tbNo, e.getMessage())
                ).send(producer);
            }

            //业务单据状态改为异常单据状态
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
            }

            // The message is marked abandoned with the error text, and a failed message is
            // returned to the queue.
            props.setAbandon(e.getMessage());
            return SimpleMessage.fail(e.getMessage());
        }
    }

    @Override
    protected void repairToken(String token) {
        // Writes "unlock" under the ReLive key for the token, with an expiry of 15.
        Redis.setValue(
                MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token),
                "unlock",
                15L
        );
    }
}
