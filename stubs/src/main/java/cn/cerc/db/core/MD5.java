// Stand-in for the framework's cn.cerc.db.core.MD5, written from this program's callers.
package cn.cerc.db.core;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/** MD5 digest as 32 lower-case hex characters. */
public class MD5 {

    public static String get(String text) {
        return get(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    public static String get(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
