/*
 * Decides whether an audio message can go out at once or must wait for an asynchronous review.
 * Only on beta or master servers and only when status is false does it submit the URL to the
 * remote audio review service, then queue a record holding the returned job and request IDs plus
 * the original content for QueueAudioConsumer to follow up, and return false. On other servers, or
 * when status is true, it returns true without any remote call.
 */
package site.obvoro.common.utils.huawei;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.LastModified;

import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;
import site.obvoro.common.utils.huawei.entity.AudioReviewEntity;
import site.obvoro.common.utils.huawei.queue.QueueAudioConsumer;

@LastModified(name = "李四", date = "2023-09-08")
public class AudioCheckUtil {

    public static boolean pass(IHandle handle, String toUser, String url, boolean status, String content) throws ServiceExecuteException {
        // 如果此服务器是子服务器则跳过
        if (!ServerConfig.isServerBeta() && !ServerConfig.isServerMaster()) {
            return true;
        }

        // A true status skips the review entirely, so no job is created or queued.
        if (status) {
            return true;
        }

        //调用远程服务提交音频审核
        DataRow headIn = PApiServices.SvrHuaweiAudioCreate.execute.callRemote(new PApiToken(handle),
                DataRow.of("url", url))
                .getHeadOutElseThrow();
        //提审记录加入本地队列
        var entity = new AudioReviewEntity();
        // The URL doubles as the message id, so the queued record is tied to the audio file rather
        // than to a separate message key.
        entity.setMsgId(url);
        entity.setToUser(toUser);
        entity.setJobId(headIn.getString("jobId"));
        entity.setRequestId(headIn.getString("requestId"));
        entity.setCreate_time(new Datetime());
        entity.setOriginalContent(content);
        QueueAudioConsumer queueAudioConsumer = Application.getBean(QueueAudioConsumer.class);
        // The record is queued only after the remote call succeeded; a failed call has already
        // thrown and queued nothing.
        queueAudioConsumer.appendToLocal(handle, entity);
        // False tells the caller the audio is pending review, not that it was rejected.
        return false;
    }

}
