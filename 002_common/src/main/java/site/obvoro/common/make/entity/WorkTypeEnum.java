/*
 * Three work stages, in declared order: initial registration, process transfer and final process.
 */
package site.obvoro.common.make.entity;

// 定义工作类型枚举
public enum WorkTypeEnum {
    初始登记, 制程移转, 最终制程;
}
