/*
 * Admin JSON endpoints that switch a queue timer through one Redis key, QueueConfig.key. start
 * deletes the key and close writes "stop-queue" into it. Each then replies with a success message
 * that names the key. execute only returns the current time.
 */
package site.obvoro.common.admin.forms;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.security.Permission;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import redis.clients.jedis.Jedis;

import site.obvoro.common.admin.task.QueueConfig;
import site.obvoro.common.my.forms.ui.CustomForm;

@Permission("admin")
@Component("queue-switch")
@Scope("prototype")
public class FrmQueueSwitch extends CustomForm {

    @Override
    public IPage execute() {
        return new JsonPage(this)
                .setResultMessage(true, new Datetime().toString());
    }

    // 删除 Key 并开启定时器
    public IPage start() {
        // The Jedis connection closes before the reply is built. A Redis error escapes as an
        // exception, so no success JSON is sent in that case.
        try (Jedis redis = JedisFactory.getJedis()) {
            redis.del(QueueConfig.key);
        }
        return new JsonPage(this)
                .setResultMessage(true,
                        String.format("key %s => delete and queue start.", QueueConfig.key));
    }

    // 创建 Key 并关闭定时器
    public IPage close() {
        try (Jedis redis = JedisFactory.getJedis()) {
            // set overwrites any existing value, so calling close twice leaves the same state.
            redis.set(QueueConfig.key, "stop-queue");
        }
        return new JsonPage(this)
                .setResultMessage(true,
                        String.format("key %s value => close and queue terminated.", QueueConfig.key));
    }

    public String _call(String funcCode) throws Exception {
        return super.callDefault(funcCode);
    }
}
