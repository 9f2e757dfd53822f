/*
 * Holds the name constant of the logistics industry group.
 */
package site.obvoro.common.admin.other;

public class SystemIndustryGroup {

    public final static String 物流行业 = "物流行业";
}
