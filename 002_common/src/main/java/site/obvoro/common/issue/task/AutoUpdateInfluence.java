/*
 * Each day at 08:00, deletes yesterday's t_staff_achievements rows for corp 000000 and queues one
 * recalculation per staff member. run does nothing unless this server is the original one. Under a
 * Redis lock it deletes the matching rows one at a time, then reads code and name from p_hr and
 * appends an UpdateInfluenceData for each to QueueUpdateInfluence on the local queue.
 */
package site.obvoro.common.issue.task;

import cn.cerc.db.core.Datetime.DateType;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.queue.CustomSingleTask;
import cn.cerc.db.redis.Locker;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.task.ProducerHandle;
import site.obvoro.common.issue.queue.QueueUpdateInfluence;

@Component
public class AutoUpdateInfluence extends CustomSingleTask {
	private final static String CORPNO = "000000";
	@Autowired
	private ServerConfig serverConfig;

	@Scheduled(cron = "0 0 8 * * ?")
	public void execute() {
        	super.execute(60 * 60 * 24); // 60*60*24 表示24小时
	}

	@Override
	public void run() {
		// 只在原始服务器中执行
		if (!serverConfig.isCspOriginal()) {
			return;
		}
        // The lock is held while yesterday's rows are deleted and the recalculations queued, so an
        // instance started at the same moment waits for it and does not run the work alongside.
        try (Locker locker = new Locker(AutoUpdateInfluence.class.getSimpleName(), "execute")) {
            // If the lock is not granted within the wait of 1000, this run ends silently and
            // leaves the work to the holder.
            if (!locker.requestLock("execute", 1000)) {
                return;
            }
			// 删除前一天的数据
			var date = new FastDate().inc(DateType.Day, -1).toFastDate();
			try (ProducerHandle handle = new ProducerHandle();) {
				MysqlQuery oldQuery = new MysqlQuery(handle);
				oldQuery.add("select * from %s", "t_staff_achievements");
				oldQuery.addWhere().eq("corp_no_", CORPNO).eq("date_", date).build();
				oldQuery.open();
				// 开始删除数据
				while (oldQuery.fetch()) {
					oldQuery.delete();
				}
				MysqlQuery hrQuery = new MysqlQuery(handle);
				hrQuery.add("select Code_,Name_ from %s", "p_hr");
				// Only staff whose WorkStatus_ is 1 or 3 get a recalculation queued.
				hrQuery.addWhere().eq("CorpNo_", CORPNO).in("WorkStatus_", List.of(1, 3)).build();
				hrQuery.openReadonly();
				hrQuery.first();
				while (hrQuery.fetch()) {
					SpringBean.get(QueueUpdateInfluence.class).appendToLocal(handle,
							new QueueUpdateInfluence.UpdateInfluenceData(hrQuery.getString("Code_"), hrQuery.getString("Name_")));
				}
			}
        }
	}
}
