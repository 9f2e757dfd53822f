package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 根据配置改变备注词段的显示，由文本改为多行文本
 */
public interface IRemarkTextArea extends IPlugins {

}
