/*
 * Defines the placeholder that marks where a database name goes in SQL text.
 */
package site.obvoro.common.admin.services.warn;

public class WarnCommon {
    // SQL 中数据库名的占位符
    public static final String SQL_REPLACE = "{DataBase}";
}
