/*
 * Hashes the UTF-8 bytes of a string with a named MessageDigest algorithm and renders the digest
 * as lowercase hex.
 */
package com.dalsabex.mobile.face.common.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 描述：摘要算法（如 "MD5"），返回小写十六进制字符串
 */
public class HashUtils {

    public static String getHashResult(String input, String algorithm) {
        try {
            byte[] digest = MessageDigest.getInstance(algorithm).digest(input.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255 and %02x pads it to two digits, so
                // byte -1 becomes ff and byte 10 becomes 0a; the result is always twice the digest
                // length.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm name surfaces as an unchecked IllegalArgumentException.
            throw new IllegalArgumentException(e);
        }
    }
}
