/*
 * Forwards each queued heartbeat entity by HTTP POST to a RabbitMQ monitoring address read from
 * configuration.
 */
package site.obvoro.common.queue;

import cn.cerc.db.core.ClassConfig;
import cn.cerc.db.core.Curl;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.log.QueueJayunLog;
import cn.cerc.mis.queue.AbstractObjectQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.queue.data.CheckMQEntity;

@Component
public class QueueCheckRabbitMQ extends AbstractObjectQueue<CheckMQEntity> {
    private static final Logger log = LoggerFactory.getLogger(QueueCheckRabbitMQ.class);
    private static final ClassConfig config = new ClassConfig();

    @Override
    public Class<CheckMQEntity> getClazz() {
        return CheckMQEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, CheckMQEntity data) {
        // 调用 rabbitMQ 监控接口
        Curl curl = new Curl();
        // The address is read from config under the key built by QueueJayunLog.key, with null as
        // the default when the key is absent.
        String url = config.getString(QueueJayunLog.key("api.rabbitmq.heartbeat.site"), null);
        if (Utils.isEmpty(url)) {
            log.error("未配置rabbitmq心跳监测地址");
            // Without an address, the entity is dropped with an error log but true is returned, so
            // the missing setting does not count as a failed run.
            return true;
        }
        try {
            curl.doPost(url, data);
        } catch (Exception e) {
            // Post failures are only logged as a warning with project and version. True is still
            // returned, so nothing is retried from here.
            log.warn("{} {} MQ连接超时，qc监控MQ接口异常", data.getProjcet(), data.getVersion());
        }
        return true;
    }
}
