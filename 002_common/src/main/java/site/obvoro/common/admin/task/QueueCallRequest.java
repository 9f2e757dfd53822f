/*
 * Generic queue that runs a named local service on behalf of a company and user. Producers call
 * appendToLocal with an AsyncServiceData. It stamps the caller's session token into the data,
 * checks the subject, and wraps company, user, service, JSON input and subject in a
 * CallRequestData. That request goes into a MessageGroup, which is then started. On the consumer
 * side execute rebuilds the session, calls LocalService, reports failures to the user's messages
 * through appendRecord, and sends a completion notice.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Lang;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.exception.QueueTimeoutException;
import cn.cerc.db.queue.MessageGroup;
import cn.cerc.db.queue.MessageProps;
import cn.cerc.db.queue.QueueItem;
import cn.cerc.mis.core.LocalService;
import cn.cerc.mis.core.UserMessage;
import cn.cerc.mis.message.MessageLevel;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.message.MessageRecord;
import cn.cerc.mis.queue.AbstractObjectQueue;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.mis.queue.TaskHandle;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.my.utils.sender.MVDefaultSender;

@Component
@Description("调用服务的代理消息队列")
public class QueueCallRequest extends AbstractObjectQueue<CallRequestData> {
    private static final Logger log = LoggerFactory.getLogger(QueueCallRequest.class);

    public QueueCallRequest() {
        setPrefetchCount(5);
    }

    @Override
    public Class<CallRequestData> getClazz() {
        return CallRequestData.class;
    }

    public void appendToLocal(AsyncServiceData asyncService) {
        // Same as the two-argument form with no group customisation.
        appendToLocal(asyncService, null);
    }

    public final void appendToLocal(AsyncServiceData asyncService, Consumer<MessageGroup> consumer) {
        IHandle handle = asyncService.getHandle();
        DataRow headIn = asyncService.dataIn().head();
        // The token is written into dataIn's head before dataIn is serialised below, so the queued
        // JSON carries it.
        headIn.setValue("token", handle.getSession().getToken());
        asyncService.setToken(handle.getSession().getToken());
        String subject = asyncService.getSubject();
        // A null or empty subject is rejected before anything is queued, since it titles both the
        // group and the notices.
        if (subject == null || "".equals(subject)) {
            throw new RuntimeException(Lang.get(AsyncServiceData.class, 8, "后台任务标题不允许为空！"));
        }

        CallRequestData data = new CallRequestData(asyncService.getCorpNo(), asyncService.getUserCode(), asyncService.getService(), asyncService.dataIn().json(), asyncService.getSubject());
        MessageGroup group = new MessageGroup(handle, subject);
        group.addItem(getToLocal(handle, data));

        // The consumer can adjust the group after this request's item is added and before the
        // group starts.
        if (consumer != null) {
            consumer.accept(group);
        }

        // 启动队列
        group.start();
    }

    @Override
    public QueueItem getToLocal(IHandle handle, CallRequestData data) {
        String userCode = data.getUserCode();
        // User code is required because the consumer rebuilds the session with it; the company
        // number is rejected only when it is the empty string.
        if (userCode == null || "".equals(userCode))
            throw new RuntimeException(Lang.get(MessageRecord.class, 2, "用户代码不允许为空"));

        String sendCorpNo = data.getCorpNo();
        if ("".equals(sendCorpNo))
            throw new RuntimeException(Lang.get(MessageRecord.class, 3, "公司别不允许为空"));

        return super.getToLocal(handle, data);
    }

    @Override
    public boolean execute(IHandle handle, CallRequestData entity, MessageProps props) {
        if (!(handle instanceof TaskHandle taskHandle))
            throw new RuntimeException("error, not TaskHandle");

        // The session is built outside the try, so a failure here propagates instead of being
        // recorded.
        taskHandle.buildSession(entity.getCorpNo(), entity.getUserCode());
        try {
            long start = System.currentTimeMillis();
            DataSet dataIn = new DataSet().setJson(entity.getDataIn());
            DataSet dataOut = LocalService.call(entity.getService(), handle, dataIn);
            if (dataOut.isFail()) {
                log.error(dataOut.message());
                // A failed result is logged and recorded but still falls through to the timing
                // check and the completion notice.
                appendRecord(taskHandle, entity, dataOut.message());
            }

            // 服务调用耗时超过 QueueTimeoutException.Timeout 时，记录到日志
            long time = System.currentTimeMillis() - start;
            if (time > QueueTimeoutException.Timeout) {
                Datetime now = new Datetime();
                // Slow calls are logged only from hour 8 of the day on; a slow call at 07:30
                // leaves no log line.
                if (now.get(Datetime.DateType.Hour) >= 8) {
                    // 指定时间段之内时报警
                    log.debug("{}.{}: {} 耗时过高：{} ", entity.getCorpNo(), entity.getUserCode(), entity.getService(),
                            time);
                }
            }

            if (!"99900101".equals(entity.getUserCode())) {
                new MVDefaultSender(entity.getUserCode(), entity.getSubject(), entity.getSubject() + "已执行完成").send(handle);
            }
        } catch (Throwable e) {
            log.error(e.getMessage(), e);
            appendRecord(taskHandle, entity, e.getMessage());
        }
        return true;
    }

    // 向服务中心追加错误内容
    private void appendRecord(IHandle handle, CallRequestData entity, String message) {
        // The content is a JSON object with service, input (when present), message, two
        // timestamps, token and the ordinal of MessageProcess.error; it is sent as a Service-level
        // error message tagged MVTask.
        ObjectNode content = new ObjectMapper().createObjectNode();
        content.put("service", entity.getService());
        if (entity.getDataIn() != null) {
            content.put("dataIn", entity.getDataIn());
        }
        content.put("message", message);
        content.put("timer", new Datetime().toString());
        content.put("token", handle.getSession().getToken());
        content.put("process", MessageProcess.error.ordinal());
        content.put("processTime", new Datetime().toString());

        // 不在消息队侧当中，直接通知用户
        UserMessage um = SpringBean.get(UserMessage.class);
        um.send(handle, entity.getCorpNo(), entity.getUserCode(), MessageLevel.Service, entity.getSubject(),
                content.toString(), MessageProcess.error, "MVTask");
    }
}
