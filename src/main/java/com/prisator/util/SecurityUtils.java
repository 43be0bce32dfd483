/*
 * Request signing for the account API: the hex HMAC-SHA256 of the data under the hashing key.
 */
package com.prisator.util;

import java.nio.charset.StandardCharsets;
import java.security.SignatureException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a string with HMAC-SHA256 and returns the digest as lowercase hex, two characters per
 * byte, so 64 characters in all; the key and the data are both taken as UTF-8 bytes.
 */
public class SecurityUtils {
    public static String hmac(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC: " + e.getMessage());
        }
    }
}
