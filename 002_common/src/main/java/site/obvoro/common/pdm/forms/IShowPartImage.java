/*
 * Marker plugin type: extends IPlugins and adds no methods.
 */
package site.obvoro.common.pdm.forms;

import site.obvoro.common.make.form.IPlugins;

public interface IShowPartImage extends IPlugins {

}
