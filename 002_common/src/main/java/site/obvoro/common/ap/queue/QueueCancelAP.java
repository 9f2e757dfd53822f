/*
 * Voids, through a queue, the payment documents that were generated together with a payable
 * business document. append resolves the document's BillSource bean from "billSource" plus TB_ and
 * marks the document as being transferred. It then tags the row as a cancel and publishes it to a
 * message group named by the document's project and ordered by document number. execute later
 * consumes that row and calls either the history carry-forward cancel service or the refund
 * service. On success it resets the source document to 未生效 with an empty bill number; on any
 * failure it notifies the user, flags the document as 异常单据 and abandons the message.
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

import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.QueueExecuteException;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.ap.services.APSourceToRefundCP;
import site.obvoro.common.ap.services.ApCancelHistorySourceCP;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

@Component
@Description("应付业务单随单付款作废付款单队列")
public class QueueCancelAP extends AbstractDataRowQueue {
    private static final Logger log = LoggerFactory.getLogger(QueueCancelAP.class);

    public String append(IHandle handle, DataRow data) {
        // 从 data 中获取业务单据号 SrcNo_ 和单据类型 TB_
        String tbNo = data.getString("SrcNo_");
        String tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo)) {
            // Returns an empty string without touching status or queueing anything, which callers
            // can tell apart from the "failure" result.
            return "";
        }
        // 动态获取对应的 BillSource 对象
        BillSource obj = null;
        // The bean lookup and the status change share one try, so a missing bean or a failed
        // status write both return "failure" before any message is created.
        try {
            obj = SpringBean.get("billSource" + tb, BillSource.class);
            // 将单据状态更改为抛转中
            obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AP);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "failure";
        }
        // obj is non-null here because the catch always returns; the project it yields names the
        // message group.
        String project = obj.getProject(handle, tbNo, TBType.of(tb));
        // 设置状态为作废
        data.setValue("Status_", QueueOperateEnum.作废);
        data.setValue("isAsync", true);//设置为异步执行
        // Written into the payload so that the queued row carries the same transfer state just
        // stored on the document.
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // 创建消息组，使用单号作为顺序标识，确保同一单号的请求按顺序执行
        MessageGroup group = new MessageGroup(handle, project)
                .setOption("order", tbNo);
        // 将 data 转换为本地数据并加入消息组
        MessageData item = group.addItem(super.getToLocal(handle, data));
        // 设置消息的延迟执行时间
        if (data.hasValue("show_time_")) {
            // Without show_time_ the message is not delayed and runs as soon as the group is
            // processed.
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
            ServiceSign svr = null;
            // A null or any value other than 历史结转 falls through to the refund service.
            CreateBillEnum createBillEnum = row.getEnum("createType", CreateBillEnum.class);
            if (createBillEnum == CreateBillEnum.历史结转) {
                svr = ServiceSign.of(SpringBean.get(ApCancelHistorySourceCP.class).cancelHistorySource(handle, row));
            } else {
                svr = ServiceSign.of(SpringBean.get(APSourceToRefundCP.class).sourceToRefund(handle, row));
            }
            // A failed service result is turned into an exception so that it takes the same catch
            // path as lookup or database errors.
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            // 调用 writeBillNo 方法，重写单据状态为未生效
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
        } catch (Exception e) {
            // Logs the queue topic and the full row JSON so that the failed payload can be traced.
            log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", getTopic(), row.json(), e.getMessage()), e);
            // 发送异常通知
            try (var producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "付款单作废失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage())).send(producer);
            }
            // bean stays null only when the lookup itself threw, in which case there is no
            // BillSource to flag the document with.
            if (bean != null) {
                // 将单据状态标记为异常单据
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AP);
            }
            // Marks the message abandoned with the error text and returns a new SimpleMessage
            // instead of ok().
            props.setAbandon(e.getMessage());
            return new SimpleMessage();
        }
        return SimpleMessage.ok();
    }

    @Override
    protected void repairToken(String token) {
        // Sets the token's ReLive key to "unlock" with an expiry argument of 15.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15L);
    }
}
