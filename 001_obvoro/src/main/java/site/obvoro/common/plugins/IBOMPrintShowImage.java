package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 打印物料清单时是否显示物料的图片
 */
public interface IBOMPrintShowImage extends IPlugins {

}
