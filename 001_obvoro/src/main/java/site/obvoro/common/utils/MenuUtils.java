/*
 * Maps menu group names to icon paths from `ImageConfig` and builds the URL used for a menu.
 */
package site.obvoro.common.utils;

import site.obvoro.common.core.ImageConfig;

public class MenuUtils {

    public static String getGroupIcon(String menuGroup) {
        // A null `menuGroup` throws `NullPointerException` in a string switch; a name not listed
        // gives an empty string.
        return switch (menuGroup) {
            case "0.基本设置" -> ImageConfig.group_menu_0();
            case "1.日常操作" -> ImageConfig.group_menu_1();
            case "2.管理报表" -> ImageConfig.group_menu_2();
            case "3.其它工具" -> ImageConfig.group_menu_3();
            case "4.选购菜单" -> ImageConfig.group_menu_4();
            case "5.定制菜单" -> ImageConfig.group_menu_5();
            case "6.自制菜单" -> ImageConfig.group_menu_6();
            case "7.即将停用" -> ImageConfig.group_menu_7();
            case "8.数据元素" -> ImageConfig.group_menu_8();
            case "9.客服工具" -> ImageConfig.group_menu_9();
            default -> "";
        };
    }

    /**
     * 获取 menuUrl
     *
     * @param menuCode 菜单编码
     * @param lock     是否锁住
     */
    public static String getMenuUrl(String menuCode, boolean lock) {
        // A locked menu points to the application page with the code as an unencoded query
        // parameter; an unlocked one uses the code itself as its URL.
        return lock ? String.format("FrmMyMenusProcApply.append?menuCode=%s", menuCode) : menuCode;
    }
}
