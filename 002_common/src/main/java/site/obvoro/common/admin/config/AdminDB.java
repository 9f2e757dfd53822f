/*
 * Holds shared table-name constants for the admin menus, industry menu setup, module packages,
 * module manuals and custom functions, so SQL code names each table in one place.
 */
package site.obvoro.common.admin.config;

public class AdminDB {
    public static final String Table_Menu_Industry = "s_menu_industry";// 后台系统菜单-行业适配配置表

    public static final String Table_Module_links = "s_module_link";// 行业版的模块包

    public static final String Table_Sys_Menus = "s_menus";// 后台系统菜单

    public static final String Table_Cus_Menu = "cusmenu";
    public static final String Table_UserHit = "userhit";

    public static final String Table_Menus_Special = "s_menus_special";// 特殊的快捷键（单例）配置表
    /**
     * The value is used as the table name exactly as written, so its mixed case must match the
     * stored table.
     */
    public static final String Table_MenuOrder = "MenuOrder";

    public static final String Table_ModuleManual = "t_modulemanual"; // 模块说明手册

    // 自定义功能
    public static final String Table_Custom_Function = "t_custom_function";

}
