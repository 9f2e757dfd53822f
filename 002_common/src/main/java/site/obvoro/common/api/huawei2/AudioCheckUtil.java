/*
 * Starts an asynchronous audio review and reports whether the audio may be delivered at once. On
 * servers that are neither beta nor master, or when status is true, it returns true without any
 * review. Otherwise it asks the remote audio-create service for a job and records the job id,
 * request id, recipient, time and original content in an AudioReviewEntity. It then queues that
 * entity on QueueAudioConsumer and returns false, which leaves delivery to the consumer.
 */
package site.obvoro.common.api.huawei2;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.LastModified;
import cn.cerc.db.core.ServerConfig;
import cn.cerc.db.core.SpringBean;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.core.Application;

import site.obvoro.common.api.huawei2.entity.AudioReviewEntity;
import site.obvoro.common.api.huawei2.queue.QueueAudioConsumer;
import site.obvoro.common.sign.PApiServices;
import site.obvoro.common.sign.PApiToken;

@LastModified(name = "李四", date = "2023-09-08")
public class AudioCheckUtil {

    public static boolean pass(IHandle handle, String toUser, String url, boolean status, String content) throws ServiceExecuteException {
        ServerConfig serverConfig = SpringBean.get(ServerConfig.class);
        if (!serverConfig.isServerBeta() && !serverConfig.isServerMaster())
            return true;
        if (status)
            return true;
        DataRow headIn = PApiServices.SvrHuaweiAudioCreate.execute.callRemote(new PApiToken(handle),
                DataRow.of("url", url)
        ).getHeadOutElseThrow();
        AudioReviewEntity entity = new AudioReviewEntity();
        // The url also serves as the message id of the queued entity.
        entity.setMsgId(url);
        entity.setToUser(toUser);
        entity.setJobId(headIn.getString("jobId"));
        entity.setRequestId(headIn.getString("requestId"));
        // The consumer uses this creation time to wait at least one second before polling the job.
        entity.setCreate_time(new Datetime());
        entity.setOriginalContent(content);
        QueueAudioConsumer queue = Application.getBean(QueueAudioConsumer.class);
        queue.appendToLocal(handle, entity);
        return false;
    }
}
