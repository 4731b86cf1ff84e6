/*
 * Hashes text with MD5 and renders the 16-byte digest as 32 hex characters. The three public names
 * all call the same private routine, so they never differ.
 */
package com.android.sohu.sdk.common.toolbox;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests of UTF-8 text. All three return the same 32-character lower-case hex string; null
 * input is digested as "".
 */
public class EncodeUtils {
    /**
     * Indexed by a 4-bit value from 0 to 15, so each digest byte becomes two lower-case hex
     * characters.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    public static String encodeMD5(String text) {
        return md5Hex(text);
    }

    public static String cryptMD5(String text) {
        return md5Hex(text);
    }

    public static String getMD5Lower(String text) {
        return md5Hex(text);
    }

    private static String md5Hex(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Text is encoded as UTF-8 before hashing, so the same string gives the same digest
            // whatever the platform's default charset.
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            char[] out = new char[bytes.length * 2];
            for (int i = 0; i < bytes.length; i++) {
                // Java bytes are signed, and >> sign-extends, so the mask is needed. For example,
                // byte 0xAF (-81) shifts to -6, and -6 & 0x0f is 10, which gives 'a'. The low
                // nibble 15 gives 'f'.
                out[i * 2] = HEX[(bytes[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[bytes[i] & 0x0f];
            }
            return new String(out);
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 must be present on every Java platform, so both checked exceptions are
            // turned into an unchecked one rather than pushed onto callers.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
