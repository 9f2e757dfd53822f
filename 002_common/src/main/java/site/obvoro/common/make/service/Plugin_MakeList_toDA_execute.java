/*
 * Marker interface extending Plugin, with an empty body and no members.
 */
package site.obvoro.common.make.service;

import cn.cerc.mis.plugins.Plugin;

public interface Plugin_MakeList_toDA_execute extends Plugin {
}
