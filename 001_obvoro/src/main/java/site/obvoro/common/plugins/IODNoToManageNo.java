package site.obvoro.common.plugins;

import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

/**
 * @作用描述 生成零售单时取零售单号为交易单号
 */
@LastModified(name = "赵强", date = "2023-12-07")
public interface IODNoToManageNo extends PluginsImpl {

}
