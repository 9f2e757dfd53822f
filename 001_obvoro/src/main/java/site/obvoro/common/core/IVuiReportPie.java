package site.obvoro.common.core;

/** 
 * 饼图
 */
public interface IVuiReportPie extends IVuiReport {

}
