/*
 * Two static helpers for part data: one rejects a barcode whose leading digits do not parse to a
 * nonzero integer, the other builds a short code from a name by swapping each common Chinese
 * character for the first letter of its pinyin.
 */
package site.obvoro.common.link.utils;

import cn.cerc.db.core.Lang;
import cn.cerc.db.core.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class SyncPartTool {

    public static void appendBarcodePrefix(String barcode) {
        // Utils.strToIntDef falls back to 0 when the copied text is not a number, so unparsable
        // and all-zero prefixes both throw.
        int prefix = Utils.strToIntDef(Utils.copy(barcode, 1, 6), 0);
        if (prefix == 0) {
            throw new RuntimeException(String.format(Lang.as("不符合要求的EAN码，Barcode=%s"), barcode));
        }
    }

    public static String getShortCode(String str) {
        var pinyinName = "";
        var nameChar = str.toCharArray();
        var defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // 提取每个汉字的首字母
        for (var i = 0; i < nameChar.length; i++) {
            // Only characters in U+4E00–U+9FA5 are converted, to lowercase without tone; for
            // example "A料" becomes "Al", while letters and digits pass through unchanged.
            if ((nameChar[i] + "").matches("[\u4E00-\u9FA5]")) {
                try {
                    pinyinName = pinyinName + PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0]
                            .substring(0, 1);
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage());
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }
}
