package site.obvoro.common.core;

/**
 * 环状图（或称圆环图）
 */
public interface IVuiReportRing extends IVuiReport {

}
