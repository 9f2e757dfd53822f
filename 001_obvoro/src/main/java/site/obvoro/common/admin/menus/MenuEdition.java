/*
 * Holds two menu edition constants, the strings web and erp.
 */
package site.obvoro.common.admin.menus;

public class MenuEdition {
    public static final String WEB = "web";
    public static final String ERP = "erp";
}
