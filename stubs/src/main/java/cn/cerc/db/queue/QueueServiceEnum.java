// Stand-in for the framework's cn.cerc.db.queue.QueueServiceEnum, written from this program's callers.
package cn.cerc.db.queue;

// The carrier a queue's messages travel on.
public enum QueueServiceEnum {
    Redis, Sqlmq, RabbitMQ;
}
