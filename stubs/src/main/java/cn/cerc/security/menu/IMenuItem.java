// Stand-in for the framework's cn.cerc.security.menu.IMenuItem, written from this program's callers.
package cn.cerc.security.menu;

/** One menu entry. */
public interface IMenuItem {

    String getName();
}
