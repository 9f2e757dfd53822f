/*
 * Polls an audio review job for a queued entity and, once the review has finished, sends the
 * recipient a message chosen from the review result. execute first defers entities created less
 * than one second ago. It then takes a per-user Redis lock, queries the job through callApi, maps
 * the returned status and result to a text and a message class, and hands them to sendMessage. On
 * every path that acquired the lock, the finally block deletes the key. Returning false leaves the
 * entity for a later attempt, while true ends its processing.
 */
package site.obvoro.common.utils.huawei.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.message.MessageServicesConfig;
import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;
import site.obvoro.common.utils.huawei.AudioReviewStatusEnum;
import site.obvoro.common.utils.huawei.SuggestionEnum;
import site.obvoro.common.utils.huawei.entity.AudioReviewEntity;

/**
 * 华为语音检测消费队列
 */
@Component
@LastModified(name = "张三", date = "2024-01-03")
public class QueueAudioConsumer extends AbstractObjectQueue<AudioReviewEntity> {
    private Logger log = LoggerFactory.getLogger(QueueAudioConsumer.class);

    @Override
    public Class<AudioReviewEntity> getClazz() {
        // Tells the base queue which class each queued item is read as.
        return AudioReviewEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, AudioReviewEntity queueData) {
        // 队列出来的task时间要大于当前时间1s，否则退回队尾等待消费
        if (new Datetime().before(queueData.getCreate_time().inc(Datetime.DateType.Second, 1))) {
            return false;
        }

        // 上锁：确保每个队列只有一个执行线程
        String key = MemoryBuffer.buildObjectKey(QueueAudioConsumer.class, handle.getUserCode(), 10);
        try (Redis redis = JedisFactory.getRedis()) {
            long lock = redis.setnx(key, "lock");
            // setnx yields 0 when the key already exists. Returning here happens before the outer
            // try, so the finally block never deletes a lock held by another thread.
            if (lock == 0) {
                return false;
            }
            // 20秒自动过期
            redis.expire(key, 20);
        }
        try {
            try {
                // A ServiceExecuteException from this call or from sendMessage reaches the catch
                // below, so the entity is retried rather than dropped.
                DataRow headOut = callApi(handle, queueData.getJobId());

                // 若状态为成功
                if (Objects.equals(headOut.getString("status"), AudioReviewStatusEnum.succeeded.name())) {
                    String content = "";
                    String mvClass = "";
                    // 若建议为通过
                    if (Objects.equals(headOut.getString("result"), SuggestionEnum.pass.name())) {
                        mvClass = "MVAudio";
                        content = queueData.getOriginalContent();
                        // 若建议为不能通过
                    } else if (Objects.equals(headOut.getString("result"), SuggestionEnum.block.name())) {
                        mvClass = "MVDefault";
                        content = "该音频包含敏感内容，发送失败";
                    } else {
                        mvClass = "MVDefault";
                        content = "该音频需要人工审核";
                    }
                    // 发送消息
                    sendMessage(handle, queueData.getToUser(), content, mvClass);
                    return true;
                } else if (Objects.equals(headOut.getString("status"), AudioReviewStatusEnum.running.name())) {
                    // 若状态为检测中，回到消息队列等待结果
                    return false;
                } else {
                    // 其它状态，结束消费
                    return true;
                }
            } catch (ServiceExecuteException e) {
                log.error(e.getMessage(), e);
                return false;
            }

        } finally {
            try (Redis redis = JedisFactory.getRedis()) {
                // Runs after every return inside the try, so the lock is released even when the
                // API call or the message send throws.
                redis.del(key);
            }
        }
    }

    /**
     * 发布消息
     *
     * @param handle     上下文
     * @param toUser     员工编号
     * @param content    消息正文
     * @param sendFormat 消息格式
     * @throws ServiceExecuteException 自定义报错信息
     */
    protected void sendMessage(IHandle handle, String toUser, String content, String sendFormat) throws ServiceExecuteException {
        DataRow headIn = DataRow.of(
                "ToUser_", toUser,
                "Content_", content,
                "MVClass_", sendFormat,
                "Status_", true);

        DataSet ds = MessageServicesConfig.SvrMessages.sendTo.callRemote(new CenterToken(handle), headIn);
        // The output data set is not used. Only whether this step throws matters to execute, whose
        // catch turns a ServiceExecuteException into a retry.
        ds.getDataOutElseThrow();
    }

    /**
     * 调用查询Api
     *
     * @param handle 上下文
     * @param jobId  JobId
     * @throws ServiceExecuteException 自定义报错信息
     */
    protected DataRow callApi(IHandle handle, String jobId) throws ServiceExecuteException {
        DataSet dsResult = PApiServices.SvrHuaweiAudioSearch.execute.callRemote(new PApiToken(handle), DataRow.of("jobId",jobId));
        // Only the head row is returned; execute reads its status and result fields.
        return dsResult.getHeadOutElseThrow();
    }

    /**
     * isPushMode 是否启用推送模式
     *
     * @return boolean
     */
    public boolean isPushMode() {
        return true;
    }
}
