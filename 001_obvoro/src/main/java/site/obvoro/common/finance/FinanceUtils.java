/*
 * Static helpers for finance values: rounding a decimal string to two places and checking whether
 * strings are all blank.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class FinanceUtils {
    public static final int FinanceScale = 2;

    public static String scale(String amount) {
        // Rounds half up to two places, e.g. "2.345" gives "2.35"; a non-numeric string makes
        // BigDecimal throw NumberFormatException.
        return Utils.isEmpty(amount) ? "" : new BigDecimal(amount).setScale(FinanceUtils.FinanceScale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 检查数组中字符串是否全部为空
     *
     * @param array 字符串数组
     * @return 全部为空时返回 true
     */
    public static boolean isEmpty(String... array) {
        if (array == null) {
            return true;
        }
        for (String item : array) {
            // Whitespace counts as content, and an empty array returns true.
            if (item != null && item.length() > 0) {
                return false;
            }
        }
        return true;
    }
}
