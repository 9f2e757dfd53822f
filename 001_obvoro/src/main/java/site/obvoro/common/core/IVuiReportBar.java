package site.obvoro.common.core;

/**
 * 条状图
 */
public interface IVuiReportBar extends IVuiReport {

}
