package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 根据corpNo配置pdf文本颜色,一般用于部分列印
 */
public interface IPDFRemarkShowRed extends IPlugins {

}
