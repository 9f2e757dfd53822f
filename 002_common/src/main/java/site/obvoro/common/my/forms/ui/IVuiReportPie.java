/*
 * Adds no members; only tags an IVuiReport as this report kind.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IVuiReport;

public interface IVuiReportPie extends IVuiReport {
    // 饼状统计图
}
