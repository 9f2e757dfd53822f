/*
 * Runs a batch of queued asynchronous service tasks for one account set on a worker thread. For
 * each task id it creates a fresh session, marks the task as working through IUserMessage, reads
 * the stored task row, checks that the row belongs to the same account set, and parses the stored
 * content into an AsyncService. It then loads a token and calls the signed service locally. The ok
 * or error status and the service output are written back through updateTaskprocess. A failed
 * status update, a missing row or an account set mismatch returns from run, which also drops the
 * ids still left in the list.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Utils;
import cn.cerc.db.maintain.MaintainConfig;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.IUserMessage;
import cn.cerc.mis.message.MessageProcess;
import cn.cerc.mis.queue.AsyncService;
import cn.cerc.mis.queue.TaskHandle;
import cn.cerc.mis.security.CustomSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AsyncServiceThread implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(AsyncServiceThread.class);
    /**
     * Account set code that every task in the list must carry; it is compared with the corpNo
     * stored on each task row.
     */
    private final String corpNo;
    /**
     * Task ids, handled one after another in list order on this single thread.
     */
    private final List<String> list;

    public AsyncServiceThread(String corpNo, List<String> list) {
        this.corpNo = corpNo;
        this.list = list;
    }

    @Override
    public void run() {
        // Each id gets its own session and message object, so a token loaded for one task never
        // carries over to the next.
        for (String msgId : list) {
            log.debug("开始处理任务 => 帐套代码 {} 任务编号 {}", corpNo, msgId);
            // 建立全新的session
            ISession session = new CustomSession();
            // 建立异步任务处理
            IUserMessage message = Application.getBean(IUserMessage.class);
            message.setSession(session);
            AsyncService async = new AsyncService(new Handle(session));
            // 更新状态为处理中
            async.setProcess(MessageProcess.working);
            async.setProcessTime(new Datetime().toString());
            // The status is set to working before the row is read; a false result returns from
            // run, so later ids in the list are not handled in this call.
            if (!message.updateAsyncService(msgId, null, async.getProcess())) {
                // 若更新状态不成功则不处理本次代码
                log.error("taskId {} not find.", msgId, new RuntimeException());
                return;
            }
            // 读取的异步任务服务接口
            DataRow asyncServiceRow = message.readAsyncService(msgId);
            // A null row also ends the whole run, not just this id.
            if (asyncServiceRow == null) {
                log.warn("{} 任务数据为空或不符合执行要求", msgId);
                return;
            }
            String corpNo = asyncServiceRow.getString("corpNo");
            // A mismatch stops the run before any service executes, so a task is never run under
            // another account set's session.
            if (!this.corpNo.equals(corpNo)) {
                log.error("任务传入帐套 {} 与任务明细帐套 {} 不一致", this.corpNo, corpNo);
                return;
            }
            String userCode = asyncServiceRow.getString("userCode");
            String content = asyncServiceRow.getString("content");
            String subject = asyncServiceRow.getString("subject");
            try {
                // 执行异步任务
                async.read(content);
                String token = async.getToken();
                // The parsed token is used only if it is longer than 10 characters. For example,
                // an 8-character token falls through to the "token" field in the head of dataIn.
                // If neither is present, no token is loaded.
                if (!Utils.isEmpty(token) && token.length() > 10) {
                    session.loadToken(token);
                } else if (!Utils.isEmpty(async.dataIn().head().getString("token"))) {
                    token = async.dataIn().head().getString("token");
                    session.loadToken(token);
                }
                // 异步任务处理开始
                TaskHandle handle = new TaskHandle();
                handle.setSession(session);
                // The task session is built from the row's corpNo and userCode, not from the
                // thread's fields.
                handle.buildSession(corpNo, userCode);
                long start = System.currentTimeMillis();
                ServiceSign auto = async.getSign().callLocal(handle, async.dataIn());
                if (auto.isOk())
                    async.setProcess(MessageProcess.ok);
                else
                    async.setProcess(MessageProcess.error);
                long time = System.currentTimeMillis() - start;
                // Only slow calls are logged: over 5000 ms and at hour 8 or later. For example,
                // 6000 ms at 07:30 is not logged.
                if (time > 5000 && new Datetime().get(Datetime.DateType.Hour) >= 8)
                    log.debug("{} 处理帐套异步任务 {} 耗时 {} ", this.corpNo, subject, time);

                // The service output is copied into async's output and its message is stored as
                // _message_, so updateTaskprocess persists both.
                async.dataOut().appendDataSet(auto.dataOut(), true);
                async.dataOut().head().setValue("_message_", auto.dataOut().message());

                updateTaskprocess(message, async, msgId, subject);

                // This only logs; by this point the task has already been executed and saved.
                if (MaintainConfig.build().illegalConsume()) {
                    log.warn("运维正在检修，Async异常消费，消息编号 {}, 消息标题 {}, 消息内容 {}", msgId, subject, content);
                }
            } catch (Throwable e) {
                log.error(e.getMessage(), e);
                async.setProcess(MessageProcess.error);
                async.dataOut().head().setValue("_message_", e.getMessage());
                updateTaskprocess(message, async, msgId, subject);
            }
        }
    }

    /**
     * Stamps the process time, then saves the serialized async (status plus output) under msgId.
     * It throws if the update reports false; when called from the try block, that throw lands in
     * the catch, which retries with error status.
     */
    private void updateTaskprocess(IUserMessage message, AsyncService async, String msgId, String subject) {
        // 更新任务状态与执行内容
        async.setProcessTime(new Datetime().toString());
        if (!message.updateAsyncService(msgId, async.toString(), async.getProcess()))
            throw new RuntimeException(String.format("msgId %s not find.", msgId));
        log.debug("消息标题 {}，执行服务 {}，更新状态 {}", subject, async.getSign().id(), async.getProcess().getTitle());
    }
}
