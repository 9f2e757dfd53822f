/*
 * Queues and runs the cancelling of a receivable statement's historical carry-over. append marks
 * the document in SrcNo_ as 抛转中 through its BillSource bean, tags the row as a void operation and
 * posts it to a message group keyed by the document number. execute passes an
 * ArCancelHistorySourceRecord built from the row to ArCancelHistorySource. On success it writes
 * the bill number back as "" with status 未生效. A failed service result and a thrown exception are
 * handled on two separate paths, and only the exception path notifies the user.
 */
package site.obvoro.common.ar.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.StateMessage;
import cn.cerc.db.core.Utils;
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
import site.obvoro.common.ar.services.ArCancelHistorySource;
import site.obvoro.common.ar.services.ArCancelHistorySourceRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

/**
 * 应收对账单历史结转 队列
 */
@Component
@Description("应收对账单历史结转队列")
public class QueueCancelHistoryCR extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueCancelHistoryCR.class);

    /**
     * Returns "" for an empty SrcNo_, "failure" when the bean lookup or the status change throws,
     * and otherwise the id of the queued message.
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

        // Any exception from getProject is not caught here and reaches the caller.
        var project = obj.getProject(handle, tbNo, TBType.of(tb));
        // 作废操作
        data.setValue("Status_", QueueOperateEnum.作废);
        // isAsync and ToBill_ travel inside the queued row, so execute sees them together with the
        // caller's fields.
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        var group = new MessageGroup(handle, project).setOption("order", tbNo);
        var item = group.addItem(super.getToLocal(handle, data));
        if (data.hasValue("show_time_"))
            item.setSleepTo(data.getDatetime("show_time_"));
        // Nothing is sent before start(); a show_time_ value set just above holds the item until
        // that time.
        group.start();
        return item.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow row, MessageProps mp) {
        var tbNo = row.getString("SrcNo_");
        var tb = row.getString("TB_");
        BillSource bean = null;
        try {
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            var data = new ArCancelHistorySourceRecord(row);
            ServiceSign svr = ServiceSign.of(SpringBean.get(ArCancelHistorySource.class).cancelHistorySource(handle, data));
            // A failed service result is handled inline, not thrown. The exception object exists
            // only to log the message with a stack trace. The document is marked 異常单据 and the
            // message is abandoned with the service's own text, and no user notice is sent.
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                var ee = new QueueExecuteException(handle, this, message, row.json());
                log.error(message, ee);
                // 回写为异常
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
                mp.setAbandon(svr.message());
                // This path returns a freshly constructed SimpleMessage, not the ok() or fail()
                // results used by the other paths.
                return new SimpleMessage();
            }
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
            return SimpleMessage.ok();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            // Only thrown exceptions reach this notice. For example, a TB_ with no matching bean
            // fails the lookup and ends here, while a failed service result returned earlier.
            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "对账单历史结转失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage()))
                        .send(producer);
            }
            // bean is null when the lookup threw, and then the status update is skipped.
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
            }
            // The message is abandoned with the exception text, and a fail result with the same
            // text is returned.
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
