/*
 * Declares an empty marker interface that extends PluginsImpl and adds no members.
 */
package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.PluginsImpl;

public interface MakeList_toDA_executeImpl extends PluginsImpl {

}
