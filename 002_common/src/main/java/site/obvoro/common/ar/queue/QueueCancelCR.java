/*
 * Queues and runs the voiding of a receivable statement (对账单). append uses the document's
 * BillSource bean to mark SrcNo_ as 抛转中, tags the row as a void operation and posts it to a
 * per-document message group. execute builds an ArCancelCRBillRRecord from the row and calls
 * ArCancelCRBill.cancelCRBill. On success the source document's bill number is written back as ""
 * with status 未生效. A failed result or any exception leads to a user notice, the 异常单据 status and an
 * abandoned message.
 */
package site.obvoro.common.ar.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
import cn.cerc.db.core.Variant;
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
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.ArCancelCRBill;
import site.obvoro.common.ar.services.ArCancelCRBillRRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

/**
 * 应收对账单作废 队列
 */
@Component
@Description("应收对账单作废队列")
public class QueueCancelCR extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueCancelCR.class);

    /**
     * Returns "" for an empty SrcNo_ and "failure" if the bean lookup or the 抛转中 update throws. On
     * success it returns the queued message id.
     */
    public String append(IHandle handle, DataRow data) {
        var tbNo = data.getString("SrcNo_");
        var tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo))
            return "";

        BillSource obj = null;
        try {
            obj = SpringBean.get("billSource" + tb, BillSource.class);
            obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AR);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "failure";
        }

        // getProject runs outside the try, so its exceptions propagate to the caller rather than
        // yielding "failure".
        var project = obj.getProject(handle, tbNo, TBType.of(tb));
        // 作废操作
        data.setValue("Status_", QueueOperateEnum.作废);
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // The group is keyed with the document number as its "order" option, and the row is added
        // in queue-local form.
        var group = new MessageGroup(handle, project).setOption("order", tbNo);
        var item = group.addItem(super.getToLocal(handle, data));
        if (data.hasValue("show_time_"))
            item.setSleepTo(data.getDatetime("show_time_"));
        // Sending happens only here, after the optional show_time_ delay has been set on the item.
        group.start();
        return item.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow row, MessageProps mp) {
        String tbNo = row.getString("SrcNo_");
        String tb = row.getString("TB_");
        BillSource bean = null;
        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            var data = new ArCancelCRBillRRecord(row);
            Variant cancelNo = new Variant();
            // cancelNo is passed to the service together with the record; the result is wrapped in
            // a ServiceSign so it can be checked with isFail.
            ServiceSign svr = ServiceSign.of(SpringBean.get(ArCancelCRBill.class).cancelCRBill(handle, data, cancelNo));
            // A failure reported by the service is rethrown as QueueExecuteException, which sends
            // it into the same catch block as other errors.
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            // On success the bill number is written back as an empty string and the document
            // status is set to 未生效.
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
            return SimpleMessage.ok();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // The producer is opened only to send this notice and is closed by try-with-resources
            // when the block ends.
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "对账单作废失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage()))
                        .send(producer);
            }
            // bean is null only when the lookup failed, and then no status can be written back.
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
            }
            // Abandoning the message with the error text goes together with returning a fail
            // result that carries the same text.
            mp.setAbandon(e.getMessage());
            return SimpleMessage.fail(e.getMessage());
        }
    }

    @Override
    protected void repairToken(String token) {
        // Stores "unlock" under the ReLive buffer key for the token.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15);
    }
}
