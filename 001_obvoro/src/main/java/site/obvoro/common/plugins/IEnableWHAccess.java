package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.PluginsImpl;

/**
 * 同仓庫存管控
 */
public interface IEnableWHAccess extends PluginsImpl {
}
