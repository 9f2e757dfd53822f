/*
 * At 22:00 and again at 23:00, appends a QueueCheckIssueData carrying the current time to the
 * remote QueueCheckIssueCompletion queue. The send uses a CenterToken built from a ProducerHandle
 * that is closed afterwards.
 */
package site.obvoro.common.issue.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.queue.CustomSingleTask;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.other.CenterToken;
import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.issue.queue.QueueCheckIssueCompletion;
import site.obvoro.common.issue.queue.data.QueueCheckIssueData;

@Component
public class CheckIssueCompletionTask extends CustomSingleTask {

	@Scheduled(cron = "0 00 22,23 * * ?")
	public void execute() {
		// 60 * 59 is 3540 seconds, one minute short of the hour that separates the two daily runs.
		super.execute(60 * 59);
	}

	@Override
	public void run() {
		// 初始化队列任务
		QueueCheckIssueData data = new QueueCheckIssueData();
		data.setTime(new Datetime());
		QueueCheckIssueCompletion queue = SpringBean.get(QueueCheckIssueCompletion.class);
		try (ProducerHandle handle = new ProducerHandle()) {
			queue.appendToRemote(handle, new CenterToken(handle), data);
		}
	}

}
