/*
 * Empty marker; CorpConfig.changeInUPToCDPrice returns true when the handle has one.
 */
package site.obvoro.common.plugins;

import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

@LastModified(name = "王明", date = "2023-09-25")
public interface IChangeInUPToCDPrice extends PluginsImpl {

}
