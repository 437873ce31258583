/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 uppercase hex
 * characters, or null if MD5 is unavailable.
 */
package com.calranex.music.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    public static String md5Hex(String content) {
        byte[] bytes = md5Bytes(content);
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking turns the signed byte into 0 to 255. Values below 16 get a leading zero,
                // so byte 0x0a becomes "0A" and not "A".
                int v = b & 0xff;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }

            return sb.toString().toUpperCase();
        } else {
            return null;
        }
    }

    private static byte[] md5Bytes(String content) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // The text's UTF-8 bytes, so chars above U+00FF keep all their bits.
            byte[] bs = content.getBytes(Charset.forName("UTF-8"));

            return digest.digest(bs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
