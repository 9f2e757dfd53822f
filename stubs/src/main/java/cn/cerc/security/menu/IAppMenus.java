// Stand-in for the framework's cn.cerc.security.menu.IAppMenus, written from this program's callers.
package cn.cerc.security.menu;

/** Looks up the application's menus by code. */
public interface IAppMenus {

    IMenuItem getItem(String menuCode);
}
