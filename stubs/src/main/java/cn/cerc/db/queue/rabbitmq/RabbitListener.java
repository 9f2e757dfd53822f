// Stand-in for the framework's cn.cerc.db.queue.rabbitmq.RabbitListener, written from this program's callers.
package cn.cerc.db.queue.rabbitmq;

import org.springframework.stereotype.Component;

import cn.cerc.db.queue.AbstractQueue;

// The listener of the queues carried as RabbitMQ messages; here they travel in process, so closing it stops the queue workers.
@Component
public class RabbitListener {

    public void close() {
        AbstractQueue.close();
    }
}
