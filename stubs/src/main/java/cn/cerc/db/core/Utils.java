// Stand-in for the framework's cn.cerc.db.core.Utils, written from this program's callers.
package cn.cerc.db.core;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Collection;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

/** Small helpers for strings and numbers, with positions counted from 1 as the callers expect. */
public class Utils {
    private static final SecureRandom random = new SecureRandom();

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Object value) {
        if (value == null)
            return true;
        if (value instanceof CharSequence s)
            return s.length() == 0;
        if (value instanceof Collection<?> c)
            return c.isEmpty();
        if (value instanceof Map<?, ?> m)
            return m.isEmpty();
        if (value.getClass().isArray())
            return java.lang.reflect.Array.getLength(value) == 0;
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isBlank(String text) {
        return text == null || text.isBlank();
    }

    /** Rounds half up; digits -2 keeps two decimals, 2 rounds to hundreds. */
    public static double roundTo(double value, int digits) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        return new BigDecimal(Double.toString(value)).setScale(-digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds half up to a whole number. */
    public static int round(double value) {
        return (int) roundTo(value, 0);
    }

    public static int ceil(double value) {
        return (int) Math.ceil(value);
    }

    public static int trunc(double value) {
        return (int) value;
    }

    /** Escapes a value for use inside a quoted SQL string. */
    public static String safeString(String value) {
        if (value == null)
            return "";
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    public static String newGuid() {
        return "{" + UUID.randomUUID().toString().toUpperCase() + "}";
    }

    public static String getGuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String formatFloat(String pattern, double value) {
        DecimalFormat df = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
        df.setRoundingMode(RoundingMode.HALF_UP);
        return df.format(value);
    }

    public static String floatToStr(double value) {
        return new Variant(value).getString();
    }

    /** Pascal-style copy: count characters from the 1-based index. */
    public static String copy(String text, int index, int count) {
        if (text == null || count <= 0)
            return "";
        int begin = Math.max(index - 1, 0);
        if (begin >= text.length())
            return "";
        int end = Math.min(begin + count, text.length());
        return text.substring(begin, end);
    }

    /** Pascal-style pos: the 1-based position of sub in text, 0 if absent. */
    public static int pos(String sub, String text) {
        if (text == null || sub == null)
            return 0;
        return text.indexOf(sub) + 1;
    }

    public static String intToStr(int value) {
        return String.valueOf(value);
    }

    public static String intToStr(long value) {
        return String.valueOf(value);
    }

    public static int strToIntDef(String text, int def) {
        if (text == null)
            return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static double strToDoubleDef(String text, double def) {
        if (text == null)
            return def;
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean isNumeric(String text) {
        if (isBlank(text))
            return false;
        return text.trim().matches("^[-+]?\\d+(\\.\\d+)?$");
    }

    public static boolean isNotNumeric(String text) {
        return !isNumeric(text);
    }

    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    public static String replace(String text, String sub, String rewrite) {
        if (text == null)
            return "";
        return text.replace(sub, rewrite);
    }

    public static String encode(String text, String charset) {
        try {
            return URLEncoder.encode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public static String encode(String text, Charset charset) {
        return URLEncoder.encode(text, charset);
    }

    public static String decode(String text, Charset charset) {
        return URLDecoder.decode(text, charset);
    }

    public static String decode(String text, String charset) {
        try {
            return URLDecoder.decode(text, charset);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /** Masks a text with '*' leaving the first and the last characters given visible. */
    public static String confused(String text, int keepStart, int keepEnd) {
        if (text == null || text.isEmpty())
            return "";
        int len = text.length();
        if (keepStart + keepEnd >= len)
            return text;
        return text.substring(0, keepStart) + "*".repeat(len - keepStart - keepEnd) + text.substring(len - keepEnd);
    }

    public static String confused(String text) {
        if (text == null || text.isEmpty())
            return "";
        int len = text.length();
        if (len <= 2)
            return text.charAt(0) + "*".repeat(len - 1);
        int keep = len / 3;
        return confused(text, keep, Math.max(len - keep - Math.max(len / 3, 1), 1));
    }

    /** A text of the given length made of random digits. */
    public static String getNumRandom(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(random.nextInt(10));
        return sb.toString();
    }

    /** A text of the given length made of random letters and digits. */
    public static String getStrRandom(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    /** A random whole number from 0 up to (not including) the bound. */
    public static int random(int bound) {
        return random.nextInt(bound);
    }

    public static <T> T iif(boolean condition, T trueValue, T falseValue) {
        return condition ? trueValue : falseValue;
    }

    public static String formatJson(String json) {
        return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().serializeNulls().create()
                .toJson(JsonParser.parseString(json));
    }
}
