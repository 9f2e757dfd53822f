/*
 * Maps menu group labels to icon settings from ImageConfig, and builds the link a menu entry
 * points to.
 */
package site.obvoro.common.menus.utils;

import cn.cerc.db.core.SpringBean;

import site.obvoro.common.my.forms.ui.config.ImageConfig;

public class MenuUtils {
    private static ImageConfig imageConfig;

    public static String getGroupIcon(String menuGroup) {
        if (imageConfig == null) {
            imageConfig = SpringBean.get(ImageConfig.class);
        }
        // Only the ten exact group labels have an icon and any other text yields ""; a null group
        // throws NullPointerException from the switch.
        return switch (menuGroup) {
            case "0.基本设置" -> imageConfig.group_menu_0();
            case "1.日常操作" -> imageConfig.group_menu_1();
            case "2.管理报表" -> imageConfig.group_menu_2();
            case "3.其它工具" -> imageConfig.group_menu_3();
            case "4.选购菜单" -> imageConfig.group_menu_4();
            case "5.定制菜单" -> imageConfig.group_menu_5();
            case "6.自制菜单" -> imageConfig.group_menu_6();
            case "7.即将停用" -> imageConfig.group_menu_7();
            case "8.数据元素" -> imageConfig.group_menu_8();
            case "9.客服工具" -> imageConfig.group_menu_9();
            default -> "";
        };
    }

    // 获取某菜单的访问路径（如果菜单未检查则跳转到检测访问）
    public static String getMenuUrl(String menuCode, boolean lock) {
        // Locked menus go through an apply form: "FrmCoupon" with lock true becomes
        // "FrmMyMenusProcApply.append?menuCode=FrmCoupon", and otherwise stays "FrmCoupon".
        return lock ? String.format("FrmMyMenusProcApply.append?menuCode=%s", menuCode) : menuCode;
    }
}
