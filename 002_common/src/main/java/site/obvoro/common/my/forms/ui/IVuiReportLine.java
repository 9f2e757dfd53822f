/*
 * Adds no members; only tags an IVuiReport as this report kind.
 */
package site.obvoro.common.my.forms.ui;

import cn.cerc.mis.core.IVuiReport;

public interface IVuiReportLine extends IVuiReport {
    // 曲线杂合统计图
}
