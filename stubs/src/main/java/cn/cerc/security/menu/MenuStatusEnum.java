// Stand-in for the framework's cn.cerc.security.menu.MenuStatusEnum, written from this program's callers.
package cn.cerc.security.menu;

/** State of a menu; stored by its ordinal. */
public enum MenuStatusEnum {
    开发中, 使用中, 已停用;
}
