/*
 * Turns a double amount into a Chinese upper-case money string starting with 人民币, which ends in 整
 * when there is no jiao or fen. convert formats the absolute value to two decimals and splits the
 * integer digits into groups of at most four for the 亿, 万 and units sections. Each group goes to
 * buildAmount, which appends digits with 拾/佰/仟 and uses consecutiveZero to collapse runs of zeros
 * into a single 零. The decimal digits are then appended as 角 and 分, and an integer part longer
 * than twelve digits throws a RuntimeException.
 */
package site.obvoro.common.custom;

import cn.cerc.db.core.Utils;

/**
 * 金额转中文大写
 */
public class MoneyConvertToChinese {

    // 数字单位: 分 角 元 万 亿
    private static String[] unit = new String[]{"分", "角", "元", "万", "亿",};
    // 存储每个单位阶段数字之间的单位(拾 佰 仟)
    private static String[] integerUnit = new String[]{"拾", "佰", "仟"};
    // 存储整个中文大写数字(零 壹 贰 叁 肆 伍 陆 柒 捌 玖)
    private static String[] digital = new String[]{"零", "壹", "贰", "叁", "肆", "伍", "陆", "柒", "捌", "玖"};

    /**
     * 金额转换成中文大写
     *
     * @return 返回中文大写
     */
    public static String convert(double money) {
        // 处理传入参数为0的情况
        if (0 == money) {
            return "人民币零元整";
        }
        StringBuilder result = new StringBuilder();
        result.append("人民币");

        // 判断金额是否为负数
        if (money < 0) {
            result.append("负");
            // From here money is non-negative, so the sign appears only once, as 负 right after
            // 人民币; for example, -16409.02 continues as 16409.02.
            money = Math.abs(money);
        }

        // 格式化为保留两位小数的字符串
        String moneyStr = Utils.formatFloat("###0.00", money);
        char[] num = moneyStr.toCharArray();
        int isPoint = moneyStr.indexOf('.');
        // 获取整数位
        char[] integerArray = new char[num.length];
        System.arraycopy(num, 0, integerArray, 0, isPoint);
        // The copy leaves '\0' in the unused tail of the array, and trim drops those because they
        // sort below space, leaving only the integer digits, e.g. "16409" from "16409.02", where
        // isPoint is 5.
        integerArray = new String(integerArray).trim().toCharArray();
        // 如果整数位数大于12 抛出异常 (单位最多到亿)
        if (integerArray.length > 12) {
            throw new RuntimeException("数字大于千亿级别，暂不支持处理");
        }
        // 获取小数点后的数
        char[] decimalArray = new char[num.length];
        System.arraycopy(num, isPoint + 1, decimalArray, 0, num.length - (isPoint + 1));
        decimalArray = new String(decimalArray).trim().toCharArray();
        // 如果小数点后的数位数大于2 抛出异常
        if (decimalArray.length > 2) {
            throw new RuntimeException("小数点后不可超出2位");
        }
        // 如果有 万 或 亿 单位,统一将其分隔出来后,只要代码处理对应单位后,再将其掺入已组装的字符串中
        // 处理整数位 如果大于8一定有亿
        if (integerArray.length > 8) {
            // 获取亿前面的数
            char[] billionBeforeArray = new char[integerArray.length];
            System.arraycopy(integerArray, 0, billionBeforeArray, 0, integerArray.length - 8);
            billionBeforeArray = new String(billionBeforeArray).trim().toCharArray();
            buildAmount(result, billionBeforeArray);
            result.append(unit[4]);

            // 获取万和千
            char[] thousandBeforeArray = new char[integerArray.length];
            System.arraycopy(integerArray, billionBeforeArray.length, thousandBeforeArray, 0, 4);
            thousandBeforeArray = new String(thousandBeforeArray).trim().toCharArray();
            buildAmount(result, thousandBeforeArray);
            // 万位全为0时不添加万
            if (Double.parseDouble(new String(thousandBeforeArray)) != 0) {
                result.append(unit[3]);
            } else if (integerArray[billionBeforeArray.length + 4] != '0') {
                result.append(digital[0]);
            }

            char[] personBeforeArray = new char[integerArray.length];
            System.arraycopy(integerArray,
                    billionBeforeArray.length + thousandBeforeArray.length, personBeforeArray, 0, 4);
            personBeforeArray = new String(personBeforeArray).trim().toCharArray();
            buildAmount(result, personBeforeArray);

            // 如果大于4那么可能有万
        } else if (integerArray.length > 4) {
            // 获取万和千
            char[] thousandBeforeArray = new char[integerArray.length];
            // The digits ahead of the last four form the 万 group, so 16409 splits into "1" (壹万)
            // and "6409" (陆仟肆佰零玖).
            System.arraycopy(integerArray, 0, thousandBeforeArray, 0, integerArray.length - 4);
            thousandBeforeArray = new String(thousandBeforeArray).trim().toCharArray();
            buildAmount(result, thousandBeforeArray);
            result.append(unit[3]);

            char[] personBeforeArray = new char[integerArray.length];
            System.arraycopy(integerArray, thousandBeforeArray.length, personBeforeArray, 0, 4);
            personBeforeArray = new String(personBeforeArray).trim().toCharArray();
            buildAmount(result, personBeforeArray);

        } else {
            buildAmount(result, integerArray);
            // A zero integer part makes buildAmount append nothing, so 零 is added here; for
            // example, 0.50 gives 人民币零元伍角.
            if (Double.parseDouble(new String(integerArray)) == 0) {
                result.append(digital[0]);
            }
        }

        result.append(unit[2]);
        // 如果小数点后的数值为0 追加一个整字 直接返回结果
        if (0 == Double.parseDouble(new String(decimalArray).trim())) {
            result.append("整");
            return result.toString();
        }
        int maxLength = moneyStr.length();
        // 处理角和分
        for (int i = isPoint + 1; i < maxLength; i++) {
            int value = num[i] - '0';
            if (value == 0) {
                if (i == maxLength - 1) {
                    break;
                }
                result.append(digital[0]);
            } else {
                result.append(digital[value])
                        .append(unit[maxLength - i - 1]);
            }
        }
        return result.toString();
    }

    /**
     * 处理整数位字符数组的数字转换
     *
     * @param result         最终构建拼接的字符串对象
     * @param integerPartArr 转换的字符数组
     */
    private static void buildAmount(StringBuilder result, char[] integerPartArr) {
        // Each digit takes 拾/佰/仟 from its distance to the end of the group. For "6409", 6 takes
        // integerUnit[2] and 4 takes integerUnit[1], the 0 becomes a bare 零, and the final 9 takes
        // no unit, giving 陆仟肆佰零玖.
        for (int i = 0; i < integerPartArr.length; i++) {
            int value = integerPartArr[i] - '0';

            // 如果剩下的数位后面字段都为0,那么直接退出循环 防止拼出一堆单位和零
            char[] temp = new char[13];
            System.arraycopy(integerPartArr, i, temp, 0, integerPartArr.length - i);
            String str = new String(temp).trim();
            // Stops once the remaining digits are all zero, so "5000" yields 伍仟 with no trailing
            // 零. Groups are at most four digits, which fit within temp's 13 chars.
            double tempValue = Double.parseDouble(str);
            if (tempValue == 0) {
                break;
            }

            // 如果已连续添加了0 且当前值也为0 那么则跳过本次循环 不添加其他单位 因为出现了 伍零零拾万这种情况
            if (consecutiveZero(result, value)) {
                continue;
            }

            // 如果是最后一位 或者对应数值是0 那么则不添加单位
            if (i != integerPartArr.length - 1 && value != 0) {
                // 拼接当前遍历到的字符数对应的真实值
                result.append(digital[value])
                        // 根据当前数字获取数字单位 它可能是 拾 佰 仟
                        .append(integerUnit[integerPartArr.length - 2 - i]);
            } else {
                result.append(digital[value]);
            }
        }
    }

    /**
     * 传入的值为 0 时,判断结果集最后一位是否是 0 如果是 则不再添加
     */
    private static boolean consecutiveZero(StringBuilder result, int value) {
        // result always begins with 人民币, so reading its last character never goes out of range.
        return value == 0 && digital[0].contentEquals(result
                .subSequence(result.length() - 1, result.length()));
    }

    /**
     * With two-decimal formatting of 16409.02, this prints 人民币负壹万陆仟肆佰零玖元零贰分.
     */
    public static void main(String[] args) {
        double money = -16409.02;
        String result = convert(money);
        System.out.println(result);
    }
}
