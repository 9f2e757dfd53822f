package site.obvoro.common.ui.ssr;

import site.obvoro.common.core.IVuiReport;

/*
 * 报表可切换组数据
 */
public interface IVuiReportGroupExchange extends IVuiReport {

}
