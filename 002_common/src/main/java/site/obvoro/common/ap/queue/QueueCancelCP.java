/*
 * Voids, through a queue, the payable statement linked to a business document. append checks the
 * source number, looks up the BillSource bean named "billSource" plus TB_, and marks the document
 * as being transferred. It then tags the row as a cancel and queues it in a project-named group
 * ordered by document number, returning the message id. execute always calls the statement cancel
 * service. On success it clears the document's bill number and sets it to 未生效; on failure it
 * notifies the user, flags the document as 异常单据 and abandons the message.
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
import site.obvoro.common.ap.services.ApCancelCPBill;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应付对账单创建与作废队列")
public class QueueCancelCP extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueCancelCP.class);

    public String append(IHandle handle, DataRow data) {
        // 从 data 中获取业务单据号 SrcNo_ 和单据类型 TB_
        String tbNo = data.getString("SrcNo_");
        String tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            // A blank SrcNo_ yields an empty string and no queued work.
            return "";
        }
        // 动态获取对应的 BillSource 对象
        BillSource obj = null;
        // Any exception from the lookup or the status change returns "failure" with nothing
        // queued.
        try {
            obj = SpringBean.get("billSource" + tb, BillSource.class);
            // 将单据状态更改为抛转中
            obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AP);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "failure";
        }
        // Reached only after a successful lookup; the returned project names the message group.
        String project = obj.getProject(handle, tbNo, TBType.of(tb));
        // 设置状态为作废
        data.setValue("Status_", QueueOperateEnum.作废);
        data.setValue("isAsync", true);//设置为异步执行
        // Keeps the payload's transfer state aligned with the status just written to the document.
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // 创建消息组，使用单号作为顺序标识，确保同一单号的请求按顺序执行
        MessageGroup group = new MessageGroup(handle, project)
                .setOption("order", tbNo);
        // 将 data 转换为本地数据并加入消息组
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // 设置消息的延迟执行时间
        if (data.hasValue("show_time_")) {
            // The message waits until show_time_ only when that field is present.
            item.setSleepTo(data.getDatetime("show_time_"));
        }
        // 启动消息处理
        group.start();
        // 返回消息 ID
        return item.getMsgId();
    }

    @Override
    public StateMessage execute(IHandle handle, DataRow row, MessageProps props) {
        String tbNo = row.getString("SrcNo_");
        String tb = row.getString("TB_");
        BillSource bean = null;
        try {
            // 动态获取对应的 BillSource 对象
            bean = SpringBean.get("billSource" + tb, BillSource.class);
            //执行服务
            ServiceSign svr = ServiceSign.of(SpringBean.get(ApCancelCPBill.class).cancelCPBill(handle, row));
            // A failed service result is rethrown so that one catch handles every failure.
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            // 调用 writeBillNo 方法，重写单据状态为未生效
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
        } catch (Exception e) {
            // Only the exception message and stack are logged here, not the topic or payload.
            log.error(e.getMessage(), e);
            // 发送异常通知
            try (var producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "对账单作废失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage())).send(producer);
            }
            // When the bean lookup failed there is nothing to flag, so the document keeps its
            // transfer status.
            if (bean != null) {
                // 将单据状态标记为异常单据
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AP);
            }
            // Abandons the message with the error text and returns a new SimpleMessage rather than
            // ok().
            props.setAbandon(e.getMessage());
            return new SimpleMessage();
        }
        return SimpleMessage.ok();
    }

    @Override
    protected void repairToken(String token) {
        // Refreshes the token's ReLive key to "unlock" with an expiry argument of 15.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15L);
    }
}
