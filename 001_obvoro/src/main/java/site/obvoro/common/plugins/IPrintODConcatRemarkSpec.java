package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 打印签收单时，送货地址与车牌号组合在一起显示
 */
public interface IPrintODConcatRemarkSpec extends IPlugins {

}
