/*
 * Shared contract for the scheduled report tasks: run produces the report, and sendMail queues the
 * built HTML content as a message for the current corporation and user, using the Subject given in
 * the request head.
 */
package site.obvoro.task.vine.personal.services.report;

import cn.cerc.mis.core.CustomService;

import site.obvoro.common.message.queue.MessageQueue;

public interface ITaskReport {

    boolean run();

    default void sendMail(CustomService self, StringBuffer content) {
        String subject = self.dataIn().head().getString("Subject");
        // An empty Subject throws before anything is queued.
        if ("".equals(subject))
            throw new RuntimeException("Subject 不允许为空！");

        MessageQueue queue = new MessageQueue();
        queue.setCorpNo(self.getCorpNo());
        queue.setUserCode(self.getUserCode());
        queue.setSubject(subject);
        queue.setContent(content.toString());
        queue.send(self);
    }
}
