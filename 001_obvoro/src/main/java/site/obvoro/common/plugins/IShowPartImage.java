package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * 产品资料显示图片
 */
public interface IShowPartImage extends IPlugins {

}
