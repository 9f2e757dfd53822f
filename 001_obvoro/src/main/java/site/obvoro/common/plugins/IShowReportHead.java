package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * 是否显示报表公司抬头
 *
 */
public interface IShowReportHead extends IPlugins {

}
