/*
 * Hashes a string with MD5 and returns the 32-character lowercase hex form, built two digits per
 * byte from a 16-entry digit table.
 */
package com.obranex.utils;

import java.security.MessageDigest;

public class MD5Util {
    private static final String[] hexDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    public MD5Util() {
    }

    private static String byteArrayToHexString(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();

        for(int i = 0; i < bytes.length; ++i) {
            buffer.append(byteToHexString(bytes[i]));
        }

        return buffer.toString();
    }

    /**
     * Example: byte -1 becomes 255 after adding 256, giving high 15 and low 15, so "ff"; byte 10
     * gives "0a", so every byte yields exactly two characters.
     */
    private static String byteToHexString(byte b) {
        int value = b;
        if(b < 0) {
            value = b + 256;
        }

        int high = value / 16;
        value %= 16;
        return hexDigits[high] + hexDigits[value];
    }

    /**
     * A null or empty charset name falls back to the platform default charset; any exception, such
     * as an unknown charset or a null origin, makes the method return null instead of throwing.
     */
    public static String MD5Encode(String origin, String charsetname) {
        String resultString = null;

        try {
            resultString = new String(origin);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if(charsetname != null && !"".equals(charsetname)) {
                resultString = byteArrayToHexString(digest.digest(resultString.getBytes(charsetname)));
            } else {
                resultString = byteArrayToHexString(digest.digest(resultString.getBytes()));
            }
        } catch (Exception e) {
            resultString = null;
        }

        return resultString;
    }
}
