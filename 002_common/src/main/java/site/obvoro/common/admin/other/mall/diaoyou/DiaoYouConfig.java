/*
 * Holds the shared status string "success" as a mutable static field.
 */
package site.obvoro.common.admin.other.mall.diaoyou;

public class DiaoYouConfig {
    public static String success = "success";
}
