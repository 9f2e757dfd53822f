/*
 * Marker plugin interface that adds nothing to IPlugins.
 */
package site.obvoro.common.accounting.services;

import site.obvoro.common.make.form.IPlugins;

public interface IValidityDate extends IPlugins {

}
