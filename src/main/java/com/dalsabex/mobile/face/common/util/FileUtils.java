/*
 * Small file helpers: createFile makes any missing parent directories before creating an empty
 * file, and renameFile changes a file's name while keeping it in the same directory.
 */
package com.dalsabex.mobile.face.common.util;

import java.io.File;
import java.io.IOException;

/**
 * 描述：文件工具：创建文件（含上级目录）、同目录下重命名
 */
public class FileUtils {

    /**
     * 创建文件及其上级目录，已存在时直接返回；创建失败时仍返回该路径的 File
     */
    public static File createFile(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            // createNewFile leaves an existing file untouched, and an IOException is only printed,
            // so callers must check the returned File themselves.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 在原目录下把文件改名为 newName
     */
    public static boolean renameFile(String oldPath, String newName) {
        File file = new File(oldPath);
        return file.renameTo(new File(file.getParent(), newName));
    }
}
