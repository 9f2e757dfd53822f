package site.obvoro.common.admin.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * Pinyin quick-search codes (PYCode_): each Chinese character becomes the first letter of its
 * pinyin, in upper case; every other character is kept as it is.
 */
public class PyIme {

    public static String GetShortCode(String text) {
        if (text == null)
            return "";
        StringBuilder sb = new StringBuilder(text.length());
        for (char ch : text.toCharArray()) {
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(ch);
            if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty())
                sb.append(Character.toUpperCase(pinyin[0].charAt(0)));
            else
                sb.append(ch);
        }
        return sb.toString();
    }
}
