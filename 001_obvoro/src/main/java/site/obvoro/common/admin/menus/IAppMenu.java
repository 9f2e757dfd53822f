/*
 * Declares lookup of one menu item by code and listing items for a sub-model.
 */
package site.obvoro.common.admin.menus;

import cn.cerc.db.core.IHandle;
import cn.cerc.security.menu.IMenuItem;

import java.util.List;

public interface IAppMenu {
    IMenuItem getItem(String menuCode);

    List<IMenuItem> getList(IHandle handle, String subModel, boolean hide);

}
