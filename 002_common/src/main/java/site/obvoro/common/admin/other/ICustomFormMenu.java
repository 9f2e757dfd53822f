/*
 * A handle that also decides, per menu code, whether to hide a menu.
 */
package site.obvoro.common.admin.other;

import cn.cerc.db.core.IHandle;

public interface ICustomFormMenu extends IHandle {
    boolean hideMenu(String menuCode);
}
