package site.obvoro.common.crm.utils;

/**
 * 检查文本中的 emoji 等特殊符号（客户资料不支持保存）
 */
public class EmojiUtils {

    /**
     * @param text 待检查的文本，可为 null
     * @return 含有 emoji、其变体选择符或连接符，或其它四字节（BMP 之外）字符时为 true
     */
    public static boolean contains(String text) {
        if (text == null)
            return false;
        return text.codePoints().anyMatch(EmojiUtils::isEmoji);
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint > 0xFFFF // 四字节字符：表情、符号、象形文字等
                || (codePoint >= 0x2600 && codePoint <= 0x27BF) // 杂项符号、装饰符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // 杂项符号与箭头（⭐、⭕ 等）
                || codePoint == 0x200D // 零宽连接符（组合 emoji）
                || codePoint == 0xFE0F; // emoji 变体选择符
    }
}
