/*
 * Enumerates five expense project constants whose identifiers are Chinese words.
 */
package site.obvoro.common.admin.config;

public enum ExpenseProjectEnum {
    平台使用费, 客制报表费, 短信费, 其它, 应用商店订购费
}
