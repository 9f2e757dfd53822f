/*
 * Every day at 04:00, queues a stock quantity check for a fixed list of twelve company codes on
 * the local QueueCheckStockNum queue.
 */
package site.obvoro.common.task;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

import site.obvoro.common.stock.queue.data.CheckStockData;
import site.obvoro.common.stock.queue.QueueCheckStockNum;
import site.obvoro.common.admin.task.ProducerHandle;

@Component
public class AutoCheckStockNum extends CustomSingleTask {

    /**
     * Runs three hours after the 01:00 tasks and returns at once when enableTaskService is false.
     */
    @Scheduled(cron = "0 0 4 * * ?")
    public void execute() {
        if (!enableTaskService())
            return;

        try (ProducerHandle handle = new ProducerHandle()) {
            // One queue instance takes all twelve entries in order through the same handle;
            // companies are added or removed only by editing this list, with no lookup of the
            // industry's companies.
            QueueCheckStockNum queue = new QueueCheckStockNum();
            queue.appendToLocal(handle, new CheckStockData("224005"));
            queue.appendToLocal(handle, new CheckStockData("224023"));
            queue.appendToLocal(handle, new CheckStockData("194005"));
            queue.appendToLocal(handle, new CheckStockData("201002"));
            queue.appendToLocal(handle, new CheckStockData("142003"));
            queue.appendToLocal(handle, new CheckStockData("171005"));
            queue.appendToLocal(handle, new CheckStockData("184016"));
            queue.appendToLocal(handle, new CheckStockData("184019"));
            queue.appendToLocal(handle, new CheckStockData("184020"));
            queue.appendToLocal(handle, new CheckStockData("224021"));
            queue.appendToLocal(handle, new CheckStockData("224025"));
            queue.appendToLocal(handle, new CheckStockData("230425"));
        }
    }
}
