package com.calranex.music.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Md5Utils {
    /**
     * Returns 32 uppercase hex digits, or null when MD5 is unavailable.
     */
    public static String md5Hex(String content) {
        byte[] bytes = md5Bytes(content);
        if (bytes != null) {
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                int v = b & 0xff;
                // Pads single-digit bytes, e.g. 0x0a becomes "0A".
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
            char[] chs = content.toCharArray();
            byte[] bs = new byte[chs.length];
            for (int i = 0; i < chs.length; i++) {
                // Keeps only the low 8 bits of each char, which matches ISO-8859-1 bytes for chars
                // up to U+00FF.
                bs[i] = (byte) chs[i];
            }

            return digest.digest(bs);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return null;
    }
}
