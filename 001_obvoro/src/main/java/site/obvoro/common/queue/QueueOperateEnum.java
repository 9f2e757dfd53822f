/*
 * Two operation tags written to Status_ by the queues: create and void.
 */
package site.obvoro.common.queue;

// 操作类型
public enum QueueOperateEnum {
    创建, 作废;
}
