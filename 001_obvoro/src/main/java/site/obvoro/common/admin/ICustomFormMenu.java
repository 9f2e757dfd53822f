/*
 * Handle that also reports whether a given menu code should be hidden.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.IHandle;

public interface ICustomFormMenu extends IHandle {

    public boolean hideMenu(String menuCode);
}
