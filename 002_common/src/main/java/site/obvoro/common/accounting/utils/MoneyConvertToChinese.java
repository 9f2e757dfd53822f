/*
 * Spells a money amount as an uppercase Chinese RMB string. The value is formatted to two decimals
 * and split at the point. The integer digits are cut into groups of up to four, and buildAmount
 * spells each group with 仟/佰/拾 before the group word 亿 or 万 is added; the decimal digits then
 * become 角 and 分. For -16409.02 the result is 人民币负壹万陆仟肆佰零玖元零贰分.
 */
package site.obvoro.common.accounting.utils;

import cn.cerc.db.core.Utils;

public class MoneyConvertToChinese {

    /**
     * Indexed so that 分 is 0 and 角 is 1, matching the decimal loop's originLength - i - 1.
     */
    private static String[] unit = {"分", "角", "元", "万", "亿"};

    /**
     * buildAmount picks these by chars.length - 2 - i, so in a four-digit group the first digit
     * takes 仟, the second 佰, the third 拾 and the last none.
     */
    private static String[] integerUnit = {"拾", "佰", "仟"};

    private static String[] digital = {"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    public static String convert(double money) {
        if (0 == money) {
            return "人民币零元整";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("人民币");
        if (money < 0) {
            builder.append("负");
            money = Math.abs(money);
        }
        String origin = Utils.formatFloat("###0.00", money);
        char[] b = origin.toCharArray();
        int c = origin.indexOf('.');

        // 1、处理整数
        char[] integer = new char[b.length];
        // 得到整数部分字符串
        System.arraycopy(b, 0, integer, 0, c);
        integer = new String(integer).trim().toCharArray();
        if (integer.length > 12) {
            throw new RuntimeException("数字大于千亿级别，暂不支持处理");
        }

        // 2、处理小数
        char[] decimal = new char[b.length];
        // 得到小数部分字符串
        System.arraycopy(b, c + 1, decimal, 0, b.length - (c + 1));
        decimal = new String(decimal).trim().toCharArray();
        if (decimal.length > 2) {
            throw new RuntimeException("小数点后不可超出2位");
        }

        // 3、数字大于亿级别处理
        char[] third;
        char[] second;
        char[] single;
        // With more than eight integer digits, the leading digits form the 亿 group and the next
        // two four-digit slices form the 万 and units groups.
        if (integer.length > 8) {
            // 得到亿级别
            third = new char[integer.length];
            System.arraycopy(integer, 0, third, 0, integer.length - 8);
            third = new String(third).trim().toCharArray();
            buildAmount(builder, third);
            // 处理亿
            builder.append(unit[4]);

            // 得到万级别
            second = new char[integer.length];
            System.arraycopy(integer, third.length, second, 0, 4);
            second = new String(second).trim().toCharArray();
            buildAmount(builder, second);
            // 处理万，万级别全为0时不输出
            if (Double.parseDouble(new String(second)) != 0) {
                builder.append(unit[3]);
            } else if (integer[third.length + 4] != '0') {
                builder.append(digital[0]);
            }

            // 得到个级别
            single = new char[integer.length];
            System.arraycopy(integer, second.length + third.length, single, 0, 4);
            single = new String(single).trim().toCharArray();
            buildAmount(builder, single);
        } else if (integer.length > 4) {
            // 万级别
            second = new char[integer.length];
            System.arraycopy(integer, 0, second, 0, integer.length - 4);
            second = new String(second).trim().toCharArray();
            buildAmount(builder, second);
            // 处理万
            builder.append(unit[3]);
            // 得到个级别
            single = new char[integer.length];
            System.arraycopy(integer, second.length, single, 0, 4);
            single = new String(single).trim().toCharArray();
            buildAmount(builder, single);
        } else { // 个级别
            buildAmount(builder, integer);
            // An integer part of zero writes nothing in buildAmount, so 零 is added here; 0.5
            // becomes 人民币零元伍角.
            if (Double.parseDouble(new String(integer)) == 0) {
                builder.append(digital[0]);
            }
        }
        builder.append(unit[2]);
        // 若小数0，则证明为整数
        if (0 == Double.parseDouble(new String(decimal).trim())) {
            builder.append("整");
            return builder.toString();
        }
        // 角分处理
        int originLength = origin.length();

        for (int i = c + 1; i < originLength; i++) {
            int k = b[i] - '0';
            if (k == 0) {
                // A zero 分 is dropped, while a zero 角 before a non-zero 分 is written as 零.
                if (i == originLength - 1) {
                    break;
                }
                builder.append(digital[0]);
                continue;
            }
            builder.append(digital[k]).append(unit[originLength - i - 1]);
        }
        return builder.toString();
    }

    private static void buildAmount(StringBuilder builder, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int k = chars[i] - '0';
            // 判断是否存在连续两个0
            // 连续两个0不做处理，单0处理
            char[] tempCharArray = new char[13];
            System.arraycopy(chars, i, tempCharArray, 0, chars.length - i);
            String trimStr = new String(tempCharArray).trim();
            // When every remaining digit is zero the group ends here, so 6400 stops after 陆仟肆佰
            // with no trailing 零.
            if (Double.parseDouble(trimStr) == 0) {
                // 表示后面数字全是0，实际上的应该不是连续0而是一串数
                break;
            }
            if (!consecutiveZero(builder, k)) {
                if (i == chars.length - 1 || k == 0) {
                    builder.append(digital[k]);
                    continue;
                }
                builder.append(digital[k]).append(integerUnit[chars.length - 2 - i]);
            }
        }
    }

    /**
     * True when the digit is 0 and the builder already ends in 零, so a run of zeros, as in 1009,
     * is written as a single 零.
     */
    private static boolean consecutiveZero(StringBuilder builder, int k) {
        return k == 0
                && digital[0].contentEquals(builder.subSequence(builder.length() - 1, builder.length()));
    }

    public static void main(String[] args) {
        String convert = MoneyConvertToChinese.convert(-16409.02);
        System.out.println(convert);
    }
}
