/*
 * Encrypts and decrypts strings with AES in CFB mode with PKCS5 padding, using the JCE Cipher.
 * Each public method first checks the content, then the key, then the IV. It then builds a
 * SecretKeySpec and an IvParameterSpec, makes a new Cipher and runs doFinal in one pass. The
 * one-argument encrypt and decrypt use the class constants and turn ciphertext into text and back
 * through StringUtils. The three-argument encrypt returns raw bytes instead. Every failure,
 * validation included, is caught, printed and returned as null.
 */
package hik.business.ga.common.utils;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 描述： AES 的加解密封装
 */
public class AESUtils {

    /**
     * 密钥，长度必须为16位
     */
    private static final String AES_SECRET_KEY = "AES_KEY_16_CHARS";
    /**
     * 向量，长度必须为16位
     */
    private static final String AES_VECTOR = "AES_IV_16_CHARS_";
    /**
     * "算法/模式/补码方式"
     */
    private static final String AES_CIPHER = "AES/CFB/PKCS5Padding";
    /**
     * 密钥算法
     */
    private static final String AES_ALGORITHM = "AES";

    /**
     * AES加密字符串, 这里使用硬编码的密钥和向量
     *
     * @param content 需要被加密的字符串
     * @return 编码后的密文(返回：null 表示加密失败)
     */
    public static String encrypt(String content) {
        // The checks run inside the try, so the IllegalArgumentException for empty content is
        // caught below and this method returns null instead of throwing.
        try {
            //校验内容、密钥和向量
            ensureSrcNotNull(content);
            // The constants are checked on every call just like caller-supplied values, so a
            // constant edited to any length other than 16 characters makes every call return null.
            ensureKeyIsRight(AES_SECRET_KEY);
            ensureIvParameterIsRight(AES_VECTOR);
            //构造密钥和向量
            IvParameterSpec iv = new IvParameterSpec(AES_VECTOR.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec keySpec = new SecretKeySpec(AES_SECRET_KEY.getBytes(), AES_ALGORITHM);// "算法",
            // 定义的加密算法,AES,DES,3DES
            //生成密码器
            Cipher cipher = Cipher.getInstance(AES_CIPHER);// "算法/模式/补码方式"
            // Plaintext is encoded as UTF-8, and decrypt decodes with the same charset, so
            // non-ASCII text survives a round trip.
            byte[] byteContent = content.getBytes("UTF-8");
            //初始化加密模式，Mode=Encrypt
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            // doFinal handles the whole buffer and the padding in one call. The Cipher is a local
            // made on each call, so calls share no cipher state.
            byte[] encryptedBytes = cipher.doFinal(byteContent);
            //返回编码后的密文
            return StringUtils.convertEncodedBytes2Str(encryptedBytes, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so callers must null-check the result.
        return null;
    }


    /**
     * AES加密字符串, 使用传入的密钥和向量
     *
     * @param content 需要被加密的字符串
     * @return 密文字节(返回：null 表示加密失败)
     */
    public static byte[] encrypt(String content, String key, String vecter) {
        // Follows the same steps as encrypt(String) but with a caller-supplied key and IV. It
        // returns raw cipher bytes without the StringUtils string conversion, so its result cannot
        // be passed straight to decrypt(String).
        try {
            //校验内容、密钥和向量
            ensureSrcNotNull(content);
            // key and vecter must each be exactly 16 characters; null or any other length throws
            // here, and the method then returns null.
            ensureKeyIsRight(key);
            ensureIvParameterIsRight(vecter);
            //构造密钥和向量
            IvParameterSpec iv = new IvParameterSpec(vecter.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), AES_ALGORITHM);// "算法",
            // 定义的加密算法,AES,DES,3DES
            //生成密码器
            Cipher cipher = Cipher.getInstance(AES_CIPHER);// "算法/模式/补码方式"
            byte[] byteContent = content.getBytes("UTF-8");
            //初始化加密模式，Mode=Encrypt
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
            byte[] encryptedBytes = cipher.doFinal(byteContent);
            //返回密文字节
            return encryptedBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * AES解密字符串,这里使用硬编码的密钥和向量
     *
     * @param content 需要被解密的密文
     * @return 明文(返回：null 表示解密失败)
     */
    public String decrypt(String content) {
        // Reverses encrypt(String). The input must be the text produced by
        // StringUtils.convertEncodedBytes2Str, and the same constant key and IV are used. This is
        // an instance method, so callers need an AESUtils object.
        try {
            //校验内容、密钥和向量
            ensureSrcNotNull(content);
            ensureKeyIsRight(AES_SECRET_KEY);
            ensureIvParameterIsRight(AES_VECTOR);
            //构造密钥和向量
            IvParameterSpec iv = new IvParameterSpec(AES_VECTOR.getBytes(Charset.forName("UTF-8")));
            SecretKeySpec keySpec = new SecretKeySpec(AES_SECRET_KEY.getBytes(), AES_ALGORITHM);//
            // "算法",定义的加密算法,AES,DES,3DES
            Cipher cipher = Cipher.getInstance(AES_CIPHER);// "算法/模式/补码方式"
            // Any exception from this conversion, from init or from doFinal is caught below and
            // becomes a null result.
            byte[] encryptedBytes = StringUtils.convertEncodedStr2Bytes(content);
            //初始化解密模式，Mode=DECRYPT
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            return new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字符串不能为null或空
     */
    private static void ensureSrcNotNull(String src) {
        // Rejects both null and "", so encrypting an empty string always returns null instead of a
        // padded block.
        if (src == null || src.equals("")) {
            throw new IllegalArgumentException("string content is empty.");
        }
    }

    /**
     * 使用AES规则，密钥长度必须16位
     *
     * @param aesKey
     */
    private static void ensureKeyIsRight(String aesKey) {
        // The length is counted in Java chars. A 16-character key gives the 16 bytes of a 128-bit
        // AES key when each character encodes to one byte.
        if (aesKey == null) {
            throw new IllegalArgumentException("secret key is empty.");
        } else if (aesKey.length() != 16) {
            throw new IllegalArgumentException("secret key length is not 16");
        }
    }

    /**
     * 向量长度必须16位
     *
     * @param ivParameter
     */
    private static void ensureIvParameterIsRight(String ivParameter) {
        // AES has a 16-byte block, and CFB needs an IV exactly one block long.
        if (ivParameter == null) {
            throw new IllegalArgumentException("ivParameter is empty.");
        } else if (ivParameter.length() != 16) {
            throw new IllegalArgumentException("Vector长度不是16位");
        }
    }
}
