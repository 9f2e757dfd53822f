/*
 * Empty marker; CorpConfig.showPartDefaultCW returns true when the handle has one.
 */
package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.PluginsImpl;

public interface IShowPartDefaultCW extends PluginsImpl{

}
