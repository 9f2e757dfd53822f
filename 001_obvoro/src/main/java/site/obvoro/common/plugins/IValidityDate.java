package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

/**
 * @作用描述 验证订单到期日是否为空，默认验证
 */
public interface IValidityDate extends IPlugins {

}
