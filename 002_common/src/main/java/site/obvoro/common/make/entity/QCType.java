/*
 * Three inspection modes, in declared order: exempt, sampling and full inspection.
 */
package site.obvoro.common.make.entity;

// 定义检验类型枚举
public enum QCType {
    免检, 抽检, 全检;
}
