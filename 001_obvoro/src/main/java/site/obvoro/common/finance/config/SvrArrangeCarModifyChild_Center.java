/*
 * Plugin extension point through which implementations update car arrangements, given the handle
 * and a list of car codes.
 */
package site.obvoro.common.finance.config;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

import java.util.List;

@LastModified(name = "陈立", date = "2023-11-20")
public interface SvrArrangeCarModifyChild_Center extends PluginsImpl {

    void updateArrangeCar(IHandle handle, List<String> CarCodes);

}
