/*
 * Polls queued audio review jobs and, once a job finishes, sends the recipient a message chosen by
 * the verdict. Each entity is queued by AudioCheckUtil. The execute method waits until a second
 * after creation, takes a per-user Redis lock, queries the job through callApi and, on success,
 * calls sendMessage. It returns true once the job has succeeded or ended in any state other than
 * running. It returns false when it is too early, the lock is taken, the job is still running or
 * the query fails.
 */
package site.obvoro.common.api.huawei2.queue;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.redis.JedisFactory;
import cn.cerc.db.redis.Redis;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.queue.AbstractObjectQueue;

import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import site.obvoro.common.api.huawei2.AudioReviewStatusEnum;
import site.obvoro.common.api.huawei2.SuggestionEnum;
import site.obvoro.common.api.huawei2.entity.AudioReviewEntity;
import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;
import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

@Component
@LastModified(name = "李四", date = "2024-01-03")
public class QueueAudioConsumer extends AbstractObjectQueue<AudioReviewEntity> {
    private Logger log = LoggerFactory.getLogger(QueueAudioConsumer.class);

    @Override
    public Class<AudioReviewEntity> getClazz() {
        return AudioReviewEntity.class;
    }

    @Override
    public boolean execute(IHandle handle, AudioReviewEntity obj, MessageProps props) {
        // Too early: an entity created at 10:00:00 is not polled until 10:00:01.
        if (new Datetime().before(obj.getCreate_time().inc(Datetime.DateType.Second, 1)))
            return false;
        // 按用户加锁，避免同一用户的审核结果被并发查询
        String key = MemoryBuffer.buildObjectKey(QueueAudioConsumer.class, handle.getUserCode(), 10);
        try(Redis redis = JedisFactory.getRedis()) {
            // The setnx call only succeeds if the key is absent, so a second poll for the same
            // user returns false at once. The 20-second expiry frees the lock if the release below
            // never runs.
            if (!redis.setnx(key, "lock")) {
               return false;
            }
            redis.expire(key, 20L);
        }
        try {
            DataRow headOut = callApi(handle, obj.getJobId());
            // Only a succeeded job sends a message; its result picks the content and message
            // class.
            if (Objects.equals(headOut.getString("status"), AudioReviewStatusEnum.succeeded.name())) {
                String content = "";
                String mvClass = "";
                if (Objects.equals(headOut.getString("result"), SuggestionEnum.pass.name())) {
                    mvClass = "MVAudio";
                    content = obj.getOriginalContent();
                } else if (Objects.equals(headOut.getString("result"), SuggestionEnum.block.name())) {
                    mvClass = "MVDefault";
                    content = Lang.as("该音频包含敏感内容，发送失败");
                } else {
                    // Review, or any result other than pass and block, sends a manual-review
                    // notice instead of the audio.
                    mvClass = "MVDefault";
                    content = Lang.as("该音频需要人工审核");
                }
                sendMessage(handle, obj.getToUser(), content, mvClass);
                return true;
            } else if (!Objects.equals(headOut.getString("status"), AudioReviewStatusEnum.running.name())) {
                // A failed job, or any unknown status, ends the entity without telling the
                // recipient.
                return true;
            }
        } catch (ServiceExecuteException e) {
            // A failed query is logged and falls through to return false. A RuntimeException from
            // sendMessage is not caught here.
            log.error(e.getMessage(), e);
        } finally {
            // The lock is released on every path through the try, including its early returns.
            try(Redis redis = JedisFactory.getRedis()) {
                redis.del(key);
            }
        }
        return false;
    }

    protected void sendMessage(IHandle handle, String toUser, String content, String mvClass) throws ServiceExecuteException {
        ApiMessages service = CspServer.target(ApiMessages.class);
        DataSet dataSet = service.sendTo(handle, DataRow.of(
                "ToUser_", toUser,
                "Content_", content,
                "MVClass_", mvClass,
                "Status_", true
        ));
        if (dataSet.isFail()) {
            // A failed send becomes a RuntimeException, which leaves execute through the finally
            // block.
            throw new RuntimeException(dataSet.message());
        }
    }

    protected DataRow callApi(IHandle handle, String jobId) throws ServiceExecuteException {
        // The execute method reads status and result from the head of this reply.
        DataRow dataRow = PApiServices.SvrHuaweiAudioSearch.execute.callRemote(new PApiToken(handle),
                DataRow.of("jobId", jobId)
        ).getHeadOutElseThrow();
        return dataRow;
    }
}
