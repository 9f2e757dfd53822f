/*
 * Shortens a number for display: formatNum uses English scaling when Lang.id() is "en" and Chinese
 * scaling for every other language. Each formatter works on the absolute value, divides it by the
 * largest unit it reaches, rounds with Utils, appends the unit word and then restores the minus
 * sign.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

/**
 * @Description:格式化金额
 */
public class NumberFormatUtil {

    /**
     * @Description: 将数字格式化为简短的字符串
     */
    public static String formatNum(double num) {
        switch (Lang.id()) {
            case "en":
                return formatEnglishNum(num);
            default:
                return formatChineseNum(num);
        }
    }

    /**
     * @Description: 将数字格式化为简短的中文字符串
     */
    public static String formatChineseNum(double num) {
        double value = Math.abs(num);
        String result = "";
        // Thresholds are 亿 at 100,000,000 and 万 at 10,000; -10451.70 becomes 1.04517 before
        // rounding, gets the 万 label, and then the "-" prefix.
        if (value >= 100000000) { // 亿
            result = Utils.roundTo(value / 100000000, -2) + Lang.as("亿");
        } else if (value >= 10000) { // 万
            result = Utils.roundTo(value / 10000, -1) + Lang.as("万");
        } else if (value >= 0 && value < 10000) {
            result = String.valueOf(Utils.round(value)); // 四舍五入
        }
        if (num < 0) {
            result = "-" + result;
        }
        return result;
    }

    /**
     * @Description: 将数字格式化为简短的英文字符串
     */
    public static String formatEnglishNum(double num) {
        double value = Math.abs(num);
        String result = "";
        // Units are a thousand, a million and a billion, and the word follows the digits with no
        // space between them.
        if (value >= 1000000000) {
            result = Utils.roundTo(value / 1000000000, -2) + "billion";
        } else if (value >= 1000000) {
            result = Utils.roundTo(value / 1000000, -2) + "million";
        } else if (value >= 1000) {
            result = Utils.roundTo(value / 1000, -1) + "thousand";
        } else if (value >= 0 && value < 1000) {
            result = String.valueOf(Utils.round(value)); // 四舍五入
        }
        if (num < 0) {
            result = "-" + result;
        }
        return result;
    }

    /**
     * The samples cover each scale band, zero and negatives for both formatters.
     */
    public static void main(String[] args) {
        System.out.println(formatChineseNum(10.2));
        System.out.println(formatChineseNum(999));
        System.out.println(formatChineseNum(0));
        System.out.println(formatChineseNum(-147));
        System.out.println(formatChineseNum(1258.5588));
        System.out.println(formatChineseNum(147258.5588));
        System.out.println(formatChineseNum(-10451.70));
        System.out.println(formatChineseNum(-414451472.14));
        System.out.println(formatChineseNum(21414451472.14));
        System.out.println(formatEnglishNum(10.2));
        System.out.println(formatEnglishNum(999));
        System.out.println(formatEnglishNum(0));
        System.out.println(formatEnglishNum(-147));
        System.out.println(formatEnglishNum(1258.5588));
        System.out.println(formatEnglishNum(147258.5588));
        System.out.println(formatEnglishNum(-10451.70));
        System.out.println(formatEnglishNum(-414451472.14));
        System.out.println(formatEnglishNum(21414451472.14));
    }
}
