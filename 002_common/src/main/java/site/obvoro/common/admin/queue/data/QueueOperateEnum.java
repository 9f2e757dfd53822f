/*
 * Two constants, 创建 and 作废, with no fields or methods.
 */
package site.obvoro.common.admin.queue.data;

/**
 * 队列操作枚举类型
 */
public enum QueueOperateEnum {
    创建, 作废
}
