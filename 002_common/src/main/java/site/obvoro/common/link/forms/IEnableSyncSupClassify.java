/*
 * Marker interface extending IPlugins, adding no members of its own.
 */
package site.obvoro.common.link.forms;

import site.obvoro.common.make.form.IPlugins;

public interface IEnableSyncSupClassify extends IPlugins {

}
