/*
 * Helper routines for part data: a guard that rejects barcodes whose leading digits are not a
 * non-zero number, and a builder that turns a name into a short code made of pinyin initials.
 */
package site.obvoro.common.task;

import cn.cerc.db.core.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

public class SyncPartTool {

    /**
     * Only validates and returns nothing. strToIntDef yields 0 for text that does not parse, so a
     * non-numeric slice and a zero slice both raise the exception.
     */
    public static void appendBarcodePrefix(String pi_Barcode) {
        int prefix = Utils.strToIntDef(Utils.copy(pi_Barcode, 1, 6), 0);
        if (prefix == 0) {
            throw new RuntimeException(String.format("不符合要求的EAN码，Barcode=%s", pi_Barcode));
        }
    }

    /**
     * Each character in the CJK range U+4E00 to U+9FA5 is replaced by the first letter of its
     * first lowercase, toneless pinyin reading; every other character is kept as is. For example,
     * "中A" gives "zA".
     */
    public static String getShortCode(String str) {
        String pinyinName = "";
        char[] nameChar = str.toCharArray();
        HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < nameChar.length; i++) {
            if (("" + nameChar[i]).matches("[\\u4E00-\\u9FA5]")) {
                try {
                    pinyinName += PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0]
                            .substring(0, 1);
                } catch (Exception e) {
                    // Pinyin conversion failures are rethrown unchecked, keeping only the message.
                    throw new RuntimeException(e.getMessage());
                }
            } else {
                pinyinName += nameChar[i];
            }
        }
        return pinyinName;
    }

}
