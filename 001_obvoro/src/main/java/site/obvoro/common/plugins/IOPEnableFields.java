package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * 订单是否启用经营目标数据词段
 */
public interface IOPEnableFields extends IPlugins {

}
