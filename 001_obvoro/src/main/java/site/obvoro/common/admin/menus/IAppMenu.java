package site.obvoro.common.admin.menus;

import cn.cerc.db.core.IHandle;

import java.util.List;

/**
 * Source of menu items, looked up by code or listed for a sub-model.
 */
public interface IAppMenu {
    MenuItem getItem(String menuCode);

    List<MenuItem> getList(IHandle handle, String subModel, boolean hide);

}
