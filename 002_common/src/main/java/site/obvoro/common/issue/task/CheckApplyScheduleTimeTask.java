/*
 * Every 15 minutes, sends the current time as a QueueCheckIssueData to the remote
 * QueueCheckApplyScheduleTime queue. A CenterToken is created from a ProducerHandle, and the try
 * block closes that handle after the append.
 */
package site.obvoro.common.issue.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.issue.queue.QueueCheckApplyScheduleTime;
import site.obvoro.common.issue.queue.data.QueueCheckIssueData;

@Component
public class CheckApplyScheduleTimeTask extends CustomSingleTask {

	@Scheduled(cron = "0 0/15 * * * ?")
	public void execute() {
		// 60 * 15 is 900 seconds, which equals the gap between scheduled runs.
		super.execute(60 * 15);
	}

	@Override
	public void run() {
		// 初始化队列任务
		QueueCheckIssueData data = new QueueCheckIssueData();
		data.setTime(new Datetime());
		QueueCheckApplyScheduleTime queue = SpringBean.get(QueueCheckApplyScheduleTime.class);
		try (ProducerHandle handle = new ProducerHandle()) {
			queue.appendToRemote(handle, new CenterToken(handle), data);
		}
	}

}
