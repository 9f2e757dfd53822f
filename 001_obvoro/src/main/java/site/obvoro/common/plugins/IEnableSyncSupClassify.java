package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 是否开启同步供应商英文名称，供应商分类
 */
public interface IEnableSyncSupClassify extends IPlugins {

}
