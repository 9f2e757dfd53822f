/*
 * Base64 and HMAC helpers for XunFei requests, all working on UTF-8 text.
 */
package site.obvoro.common.api.xunfei.util;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 讯飞接口用到的编码与签名
 */
public class CryptUtil {

    public static String base64Encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Reverses base64Encode. Text that is not valid base64 makes the decoder throw
     * IllegalArgumentException.
     */
    public static String base64Decode(String text) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /**
     * @return base64(HmacSHA256(secret, data))
     */
    public static String hmacSHA256(String secret, String data) {
        // Keys the MAC with the secret's UTF-8 bytes and signs the UTF-8 data. The 32-byte result
        // is returned as 44 base64 characters, which is the signature SignedCaller puts in
        // authorization.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
