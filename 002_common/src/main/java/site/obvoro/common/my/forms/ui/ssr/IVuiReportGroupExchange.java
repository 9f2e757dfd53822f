package site.obvoro.common.my.forms.ui.ssr;

import cn.cerc.mis.core.IVuiReport;

/**
 * 配置可切换数据组卡片
 */
public interface IVuiReportGroupExchange extends IVuiReport {
}
