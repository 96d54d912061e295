/*
 * Hashes the UTF-8 bytes of the text with MD5 and writes the 16 digest bytes as 32 lower-case hex
 * characters.
 */
package com.galrero.mhdxh.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs a text as its MD5 digest in lower-case hex.
 */
public final class SignUtil {
    private SignUtil() {
    }

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // The mask turns a negative byte such as -1 into 255, so it prints as "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string comes back if the platform has no MD5.
            return "";
        }
    }
}
