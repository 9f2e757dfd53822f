/*
 * Formats an amount as a plain integer, or in 万 or 亿 units with one or two decimals, following the
 * thresholds in the method's own comment.
 */
package site.obvoro.common.utils;

import cn.cerc.db.core.Utils;

/**
 * 金额以亿万格式呈现
 */
public class NumberFormatUtil {
    /**
     * （绝对值）小于10000：取至整数，没有小数位，如：123
     * （绝对值）大于或等于10000小于1亿：四舍五入，精确到小数点后1位，如：1.3万
     * （绝对值）大于或等于1亿：四舍五入，精确到小数点后2位，如：1.45亿
     * 负数：加负数的标识-，其它规则同上，如：-13
     * @param number 数值原型
     * @return 翻译后的字符串
     */
    public static String formatChineseNum(double number) {
        double abs = Math.abs(number);
        String result = "";
        if (abs >= 100000000) {
            // For example, 21414451472.14 divided by 100000000 is about 214.1445, which rounds to
            // 214.14亿.
            result = Utils.roundTo(abs / 100000000, -2) + "亿";
        } else if (abs >= 10000) {
            result = Utils.roundTo(abs / 10000, -1) + "万";
        } else if (abs >= 0 && abs < 10000) {
            // NaN fails every comparison above, so it leaves `result` empty.
            result = String.valueOf(Utils.round(abs));
        }
        // The sign is added after the magnitude is formatted, so rounding always works on the
        // absolute value, e.g. -10451.7 → 1.0万 → -1.0万.
        if (number < 0) {
            result = "-" + result;
        }
        return result;
    }

    /**
     * Prints sample inputs covering each range and negative values for manual checking.
     */
    public static void main(String[] args) {
        System.out.println(formatChineseNum(10.2));
        System.out.println(formatChineseNum(999));
        System.out.println(formatChineseNum(0));
        System.out.println(formatChineseNum(-147));
        System.out.println(formatChineseNum(1258.5588));
        System.out.println(formatChineseNum(147258.5588));
        System.out.println(formatChineseNum(-10451.7));
        System.out.println(formatChineseNum(-414451472.14));
        System.out.println(formatChineseNum(21414451472.14));
        System.out.println(formatChineseNum(21415451472.1454));
    }
}
