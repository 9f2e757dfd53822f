/*
 * Every fifteen minutes this task looks up, through the central admin service, every corporation
 * number registered for this server's industry, and appends one empty message per corporation to
 * the remote QueueBDAIDataCard queue. It does nothing when the task service is disabled or on a
 * development server. One ProducerHandle serves the lookup and every append, and it is closed when
 * the loop ends.
 */
package site.obvoro.common.card.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.queue.CustomMessageData;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.card.queue.QueueBDAIDataCard;
import site.obvoro.common.task.CustomSingleTask;
import site.obvoro.common.task.ProducerHandle;

@Component
@LastModified(name = "张三", date = "2024-01-23")
public class BDAIDataElementTask extends CustomSingleTask {

	@Scheduled(cron = "0 0/15 * * * ?") // 每15分钟 执行一次
	public void run() {
		if (!enableTaskService()) {
			return;
		}

		if (ServerConfig.isServerDevelop()) {
			return;
		}

		try (ProducerHandle handle = new ProducerHandle()) {
			// 获取当前行业的所有企业
			DataSet dataOut = AdminServices.TAppOurInfo.getIndustryCorpNos.callRemote(new CenterToken(handle), new DataRow() {
				{	
					setValue("Industry_", ServerConfig.getAppOriginal());
				}
			}).dataOut();
			
			QueueBDAIDataCard queue = new QueueBDAIDataCard();
			while(dataOut.fetch()) {
				String corpNo = dataOut.getString("CorpNo_");
				// Each message is routed by a RemoteToken built for that corporation number, and
				// its body carries no data.
				queue.appendToRemote(handle, new RemoteToken(handle, corpNo), new CustomMessageData());
			}
		}

	}
}
