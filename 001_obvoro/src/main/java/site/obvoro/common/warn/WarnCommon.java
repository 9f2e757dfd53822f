/*
 * Holds the placeholder text that SQL strings use for the database name.
 */
package site.obvoro.common.warn;

public class WarnCommon {
    // SQL 中待替换的数据库名占位符
    public final static String SQL_REPLACE = "{DataBase}";
}
