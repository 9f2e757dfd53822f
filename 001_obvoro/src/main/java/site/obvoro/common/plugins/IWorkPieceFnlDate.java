/*
 * Declares an empty marker interface that extends PluginsImpl and adds no members.
 */
package site.obvoro.common.plugins;

import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsImpl;

@LastModified(name="张三", date="2023-09-25")
public interface IWorkPieceFnlDate extends PluginsImpl {

}
