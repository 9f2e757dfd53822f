package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 根据配置标记总打印时，是否启用供应商信息中备注词段
 */
public interface ISupInfoEnabledReportRemark  extends IPlugins {

}
