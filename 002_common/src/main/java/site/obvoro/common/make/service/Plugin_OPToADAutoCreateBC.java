/*
 * Marker interface extending Plugin that adds no members or constants.
 */
package site.obvoro.common.make.service;

import cn.cerc.db.core.LastModified;
import cn.cerc.mis.plugins.Plugin;

@LastModified(name = "王明", date = "2023-09-23")
public interface Plugin_OPToADAutoCreateBC extends Plugin {
}
