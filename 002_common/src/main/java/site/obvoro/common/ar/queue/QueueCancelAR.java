/*
 * Queues and runs the voiding of a receipt raised with a receivable business document. append
 * looks up the BillSource bean named "billSource" plus TB_ and marks the document in SrcNo_ as
 * 抛转中. It then tags the row as a void operation and posts it to a message group keyed by that
 * document number. execute later takes the row and cancels through ArCancelHistorySource or
 * ArSourceToRefund, chosen by createType; on success it writes the bill number back as "" with
 * status 未生效. On any failure execute notifies the user, marks the document 异常单据 and abandons the
 * message.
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

import site.obvoro.common.accounting.entity.CreateBillEnum;
import site.obvoro.common.admin.entity.TBStatusEnum;
import site.obvoro.common.admin.other.TBType;
import site.obvoro.common.admin.other.exception.QueueExecuteException;
import site.obvoro.common.admin.queue.data.QueueOperateEnum;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.ArCancelHistorySource;
import site.obvoro.common.ar.services.ArCancelHistorySourceRecord;
import site.obvoro.common.ar.services.ArSourceToRefund;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

/**
 * 应收业务单随单收款:作废收款单 队列
 */
@Component
@Description("应收业务单随单收款作废收款单队列")
public class QueueCancelAR extends AbstractDataRowQueue {
    private Logger log = LoggerFactory.getLogger(QueueCancelAR.class);

    /**
     * Returns "" when SrcNo_ is empty and "failure" when the bean lookup or status change throws.
     * Otherwise it returns the id of the queued message, so callers can tell the three outcomes
     * apart.
     */
    public String append(IHandle handle, DataRow data) {
        var tbNo = data.getString("SrcNo_");
        var tb = data.getString("TB_");
        if (Utils.isEmpty(tbNo))
            return "";

        BillSource obj = null;
        try {
            // The bean name comes from TB_: for TB_ "AB" the lookup is "billSourceAB". An unknown
            // type fails inside this try, so append returns "failure" before anything is queued.
            obj = SpringBean.get("billSource" + tb, BillSource.class);
            obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AR);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            return "failure";
        }

        // Unlike the steps above, this call sits outside the try, so an exception from getProject
        // reaches the caller instead of becoming "failure".
        var project = obj.getProject(handle, tbNo, TBType.of(tb));
        // 作废操作
        data.setValue("Status_", QueueOperateEnum.作废);
        // These values are written into the row that getToLocal packs into the message, so execute
        // receives them along with the caller's fields.
        data.setValue("isAsync", true);
        data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        var group = new MessageGroup(handle, project).setOption("order", tbNo);
        var item = group.addItem(super.getToLocal(handle, data));
        // When show_time_ is present, delivery of the item is held until that time.
        if (data.hasValue("show_time_"))
            item.setSleepTo(data.getDatetime("show_time_"));
        // The group is sent only here; the item id is read afterwards and returned as the message
        // id.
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
            ServiceSign svr = null;
            var createBillEnum = row.getEnum("createType", CreateBillEnum.class);
            // Only createType 历史结转 goes to the historical carry-over cancel, using a record built
            // from the row; every other value goes to the refund service with the raw row.
            if (createBillEnum == CreateBillEnum.历史结转) {
                // 历史结转
                var data = new ArCancelHistorySourceRecord(row);
                svr = ServiceSign.of(SpringBean.get(ArCancelHistorySource.class).cancelHistorySource(handle, data));
            } else {
                // 非历史结转
                svr = ServiceSign.of(SpringBean.get(ArSourceToRefund.class)
                        .sourceToRefund(handle, row));
            }
            // A failed service result is turned into an exception so it takes the same catch path
            // as a thrown error: notice, 异常单据 status, abandon.
            if (svr.isFail()) {
                var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
                throw new QueueExecuteException(handle, this, message, row.json());
            }
            bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
            return SimpleMessage.ok();
        } catch (Exception e) {
            // The log line carries the topic and the full row JSON, so the failed message can be
            // identified from the log alone.
            log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", this.getTopic(), row.json(), e.getMessage()), e);

            try (ProducerHandle producer = new ProducerHandle()) {
                new MVNoticeSender(handle.getUserCode(), "收款单作废失败：",
                        String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage()))
                        .send(producer);
            }
            // bean is still null when the lookup itself failed; in that case the document status
            // is left unchanged.
            if (bean != null) {
                bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
            }
            // The message is abandoned with the error text, and a fail result carrying the same
            // text is returned.
            mp.setAbandon(e.getMessage());
            return SimpleMessage.fail(e.getMessage());
        }
    }

    @Override
    protected void repairToken(String token) {
        // Stores "unlock" under the ReLive buffer key built for the given token.
        Redis.setValue(MemoryBuffer.buildKey(SystemBuffer.Token.ReLive, token), "unlock", 15);
    }
}
