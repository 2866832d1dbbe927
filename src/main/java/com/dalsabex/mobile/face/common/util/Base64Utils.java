/*
 * Reads a whole file into memory and passes the bytes to the common Base64 encoder.
 */
package com.dalsabex.mobile.face.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述：把文件内容编码为 Base64 字符串（无换行），读取失败时返回 null
 */
public class Base64Utils {

    public static String encode(File file) {
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            // read may return fewer bytes than requested, so it loops until the buffer is full or
            // the stream ends.
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return hik.business.ga.common.utils.Base64Utils.encode(data);
    }
}
