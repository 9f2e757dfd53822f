/*
 * Empty IPlugins marker; CorpConfig.showOPCopyOpera checks for it by company number.
 */
package site.obvoro.common.plugins;

import cn.cerc.ui.plugins.IPlugins;

public interface IShowOPCopyOpera extends IPlugins {

}
