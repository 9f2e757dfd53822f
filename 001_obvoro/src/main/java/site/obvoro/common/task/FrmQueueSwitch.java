/*
 * Admin-only JSON page that switches a queue through the Redis key QueueConfig.key: start deletes
 * the key and close sets it to stop-queue, each borrowing a Jedis connection that
 * try-with-resources returns. execute answers with the current time.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.Permission;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.ui.CustomForm;

@Permission("admin")
@Component("queue-switch")
@Scope("prototype")
public class FrmQueueSwitch extends CustomForm {

	@Override
	public IPage execute() {
		JsonPage page = new JsonPage(this);
		return page.setResultMessage(true, new Datetime().toString());
	}

	public IPage start() {
		try (Jedis redis = JedisFactory.getJedis()) {
			// Deleting rather than writing a value means start succeeds whether or not the key
			// existed.
			redis.del(QueueConfig.key);
		}
		JsonPage page = new JsonPage(this);
		return page.setResultMessage(true,
				String.format("key %s => delete and queue start.", QueueConfig.key));
	}

	public IPage close() {
		try (Jedis redis = JedisFactory.getJedis()) {
			redis.set(QueueConfig.key, "stop-queue");
		}
		JsonPage page = new JsonPage(this);
		return page.setResultMessage(true,
				String.format("key %s value => close and queue terminated.", QueueConfig.key));
	}

	/**
	 * Passes the function name to callDefault and returns its result.
	 */
	public String _call(String function) throws Exception {
		return super.callDefault(function);
	}

}
