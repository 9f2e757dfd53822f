/*
 * Runs the queued asynchronous service calls of one company one after another on a single thread,
 * given by their task IDs. For each ID it marks the task as working, reads its details through
 * ApiMessages, checks the task belongs to the expected company, restores the caller's session from
 * the stored token and user, then calls the named service locally. The result data, message and
 * final state go back through updateTaskprocess. A task that cannot be read or does not match is
 * marked as error and skipped, and each task gets its own session, closed when that task ends.
 */
package site.obvoro.common.admin.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.SpringBean;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.UserMessage;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.queue.AsyncServiceData;
import cn.cerc.mis.security.CustomSession;
import cn.cerc.mis.security.SessionFactory;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import site.obvoro.csp.api.ApiMessages;
import site.obvoro.csp.api.CspServer;

// 依次执行指定帐套的异步任务，并回写处理状态
public class AsyncServiceThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(AsyncServiceThread.class);

    /**
     * Company the tasks were grouped under; it is checked against each task's own corpNo before
     * the task runs.
     */
    private final String corpNo;
    /**
     * Task IDs, processed in list order.
     */
    private final List<String> list;

    public AsyncServiceThread(String corpNo, List<String> list) {
        this.corpNo = corpNo;
        this.list = list;
    }

    @Override
    public void run() {
        // One UserMessage bean is fetched per run and passed to every task's result update.
        var message = SpringBean.get(UserMessage.class);
        for (var taskId : list) {
            log.debug("开始处理任务 => 帐套代码 {} 任务编号 {}", corpNo, taskId);
            // A fresh session per task keeps the token and company/user loaded for one task from
            // carrying into the next.
            try (ISession session = new CustomSession()) {
                Handle handle = new Handle(session);

                AsyncServiceData async = new AsyncServiceData(handle);
                // 告诉其你开始工作了
                async.setProcess(MessageProcess.working);
                async.setProcessTime(new Datetime().toString());

                // 将任务标记为处理中
                if (!this.updateAsyncService(handle, taskId, null, async.getProcess())) {
                    log.error("taskId {} not find.", taskId, new RuntimeException());
                    continue;
                }

                DataSet svr1;
                try {
                    // elseThrow turns a failed remote read into an exception, which marks the task
                    // as error and moves on to the next ID.
                    svr1 = CspServer.target(ApiMessages.class)
                            .readAsyncService(handle, new DataRow().setValue("UID_", taskId))
                            .elseThrow();
                } catch (Throwable e) {
                    log.error(e.getMessage(), e);
                    this.updateAsyncService(handle, taskId, null, MessageProcess.error);
                    continue;
                }

                DataRow row = svr1.current();
                // A successful read with no current row means no task data came back.
                if (row == null) {
                    log.warn("{} 任务数据为空或不符合执行要求", taskId);
                    this.updateAsyncService(handle, taskId, null, MessageProcess.error);
                    continue;
                }
                var corpNo = row.getString("corpNo");
                // This local corpNo shadows the field; the comparison means a task is never run
                // under a session switched to a company other than the one this thread was given.
                if (!this.corpNo.equals(corpNo)) {
                    log.error("任务传入帐套 {} 与任务明细帐套 {} 不一致", this.corpNo, corpNo);
                    this.updateAsyncService(handle, taskId, null, MessageProcess.error);
                    continue;
                }
                var userCode = row.getString("userCode");
                var content = row.getString("content");
                var subject = row.getString("subject");

                String token;
                try {
                    // 将数据转换为异步消息对象
                    async.read(content);
                    // 恢复身份信息
                    token = async.getToken();
                    // A token that is empty or at most 10 characters is not loaded; the token
                    // field in the request head is tried instead, and if that is empty too only
                    // the company/user switch below sets the identity.
                    if (Utils.isEmpty(token) || token.length() <= 10) {
                        if (!Utils.isEmpty(async.dataIn().head().getString("token"))) {
                            token = async.dataIn().head().getString("token");
                            SessionFactory.loadToken(session, token);
                        }
                    } else {
                        SessionFactory.loadToken(session, token);
                    }
                    // Runs after any token load, so the session ends up on the task's company and
                    // user whichever token was used.
                    SessionFactory.switchCorpUser(session, corpNo, userCode);
                    long start = System.currentTimeMillis();
                    // 开始执行自定义服务
                    ServiceSign svr = new ServiceSign(async.getService()).callLocal(handle, async.dataIn());
                    if (svr.isOk())
                        async.setProcess(MessageProcess.ok);
                    else
                        async.setProcess(MessageProcess.error);
                    long time = System.currentTimeMillis() - start;
                    // 仅记录 8 点后耗时超过 5 秒的任务
                    if (time > 5000 && new Datetime().get(Datetime.DateType.Hour) >= 8) {
                        log.debug("{} 处理帐套异步任务 {} 耗时 {} ", this.corpNo, subject, time);
                    }
                    // The service's output data and message are put into the async object so they
                    // are saved as the task's content.
                    async.dataOut().appendDataSet(svr.dataOut(), true);
                    async.dataOut().head().setValue("_message_", svr.dataOut().message());

                    // 告诉其数据被成功处理了
                    updateTaskprocess(
                            handle,
                            message,
                            async,
                            taskId,
                            subject);
                } catch (Throwable e) {
                    // Any throwable from reading content, loading the session, the service call or
                    // the result update lands here and is saved as an error result carrying the
                    // exception message; if this second update also fails, its exception leaves
                    // run and the remaining IDs are not processed.
                    log.error(e.getMessage(), e);
                    // 如果出现意外则保存错误的执行结果
                    async.setProcess(MessageProcess.error);
                    async.dataOut().head().setValue("_message_", e.getMessage());
                    updateTaskprocess(
                            handle,
                            message,
                            async,
                            taskId,
                            subject);
                }
            }
        }
    }

    /**
     * Stamps the finish time and writes the serialized async object with its state; a failed write
     * throws, which inside run's try leads to a second, error-state write.
     */
    private void updateTaskprocess(IHandle handle, UserMessage message, AsyncServiceData async, String msgId,
                                   String subject) {
        async.setProcessTime(new Datetime().toString());
        if (!updateAsyncService(handle, msgId, async.toString(), async.getProcess()))
            throw new RuntimeException(String.format("msgId %s not find.", msgId));
        log.debug("消息标题 {}，执行服务 {}，更新状态 {}",
                subject,
                async.getService(),
                async.getProcess().getTitle());
    }


    /**
     * Sends one status update, with null content for status-only changes and a null process sent
     * as the ordinal of stop; when the remote call reports failure it logs the message and returns
     * false, leaving callers to decide whether to skip or throw.
     */
    private boolean updateAsyncService(IHandle handle, String msgId, String content, MessageProcess process) {
        var svr = CspServer.target(ApiMessages.class).updateAsyncService(
                handle,
                DataRow.of(
                        "msgId", msgId,
                        "content", content,
                        "process", process == null ? MessageProcess.stop.ordinal() : process.ordinal()));
        if (svr.isFail()) {
            log.error(svr.message());
            return false;
        }
        return true;
    }
}
