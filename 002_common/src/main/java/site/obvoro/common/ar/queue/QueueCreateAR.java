/*
 * Queues and runs the creation of a receipt for a receivable business document, with the document
 * number read from TBNo_. append marks the document 抛转中 through the BillSource bean named by TB_,
 * tags the row as a create operation and posts it to a message group keyed by that number. execute
 * sends an ArSourceToPayRecord built from the row to ArSourceToPay.sourceToPay. On success it
 * writes the bill number back as "" with status 未生效. Otherwise it notifies the user, marks the
 * document 异常单据 and abandons the message.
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
import site.obvoro.common.ar.entity.ToBillTypeEnum;
import site.obvoro.common.ar.services.ArSourceToPay;
import site.obvoro.common.ar.services.ArSourceToPayRecord;
import site.obvoro.common.ar.services.BillSource;
import site.obvoro.common.my.utils.sender.MVNoticeSender;

/**
 * 应收业务单随单收款:创建收款单 队列
 */
@Component
@Description("应收业务单随单收款创建收款单队列")
public class QueueCreateAR extends AbstractDataRowQueue {
	private Logger log = LoggerFactory.getLogger(QueueCreateAR.class);

	/**
	 * Returns "" when TBNo_ is empty, otherwise the queued message id. The bean lookup and status
	 * change have no try here, so their exceptions reach the caller.
	 */
	public String append(IHandle handle, DataRow data) {
		var tbNo = data.getString("TBNo_");
		var tb = data.getString("TB_");
		if (Utils.isEmpty(tbNo))
			return "";

		var obj = SpringBean.get("billSource" + tb, BillSource.class);
		obj.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.抛转中, BillSource.BillType.AR);

		// 创建操作
		data.setValue("Status_", QueueOperateEnum.创建);
		data.setValue("isAsync", true);
		data.setValue("ToBill_", ToBillTypeEnum.抛转中);
        // The project from the bean picks the message group, and TBNo_ is passed as the group's
        // "order" option.
        var group = new MessageGroup(handle, obj.getProject(handle, tbNo, TBType.of(tb))).setOption("order", tbNo);
        var item = group.addItem(super.getToLocal(handle, data));
        // When show_time_ is set, delivery of the item is held until that time.
        if (data.hasValue("show_time_"))
            item.setSleepTo(data.getDatetime("show_time_"));
        group.start();
		return item.getMsgId();
	}

	@Override
	public StateMessage execute(IHandle handle, DataRow row, MessageProps mp) {
		var tbNo = row.getString("TBNo_");
		var tb = row.getString("TB_");
		BillSource bean = null;
		try {
			bean = SpringBean.get("billSource" + tb, BillSource.class);
			var data = new ArSourceToPayRecord(row);
			ServiceSign svr = ServiceSign.of(SpringBean.get(ArSourceToPay.class)
					.sourceToPay(handle, data));
			// A failed service result is thrown as QueueExecuteException so it ends in the catch
			// below with the thrown errors.
			if (svr.isFail()) {
				var message = String.format(Lang.as("%s 服务执行异常 %s"), svr.id(), svr.message());
				throw new QueueExecuteException(handle, this, message, row.json());
			}
			// On success the bill number is written back as "" and the document status becomes
			// 未生效.
			bean.writeBillNo(handle, "", tbNo, TBStatusEnum.未生效);
			return SimpleMessage.ok();
		} catch (Exception e) {
			// The log line includes the topic and the row JSON so the failed message can be
			// traced.
			log.error(String.format("队列：%s，参数：%s，业务执行报错：%s", this.getTopic(), row.json(), e.getMessage()), e);

			try (ProducerHandle producer = new ProducerHandle()) {
				new MVNoticeSender(handle.getUserCode(), "收款单创建失败：",
						String.format("业务单号：%s，失败原因：%s！", tbNo, e.getMessage()))
						.send(producer);
			}
			// If the bean lookup threw, bean is null and the 异常单据 update is skipped.
			if (bean != null) {
				bean.changeTBStatus(handle, Arrays.asList(tbNo), ToBillTypeEnum.异常单据, BillSource.BillType.AR);
			}
			// The message is abandoned and a fail result with the same error text is returned.
			mp.setAbandon(e.getMessage());
			return SimpleMessage.fail(e.getMessage());
		}
	}
}
