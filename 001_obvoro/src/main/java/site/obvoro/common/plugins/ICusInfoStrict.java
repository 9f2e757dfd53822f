/*
 * Empty marker extending IPlugins; it declares no methods of its own.
 */
package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

public interface ICusInfoStrict extends IPlugins {

}
