// Stand-in for the framework's cn.cerc.ui.ssr.core.SummaryTypeEnum, written from this program's callers.
package cn.cerc.ui.ssr.core;

public enum SummaryTypeEnum {
    无, 求和, 最大, 最小, 平均, 计数;
}
