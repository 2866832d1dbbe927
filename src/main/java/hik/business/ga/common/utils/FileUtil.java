/*
 * Helpers for the app's private files directory and for recursive deletion.
 */
package hik.business.ga.common.utils;

import android.content.Context;

import java.io.File;

/**
 * 描述：文件工具
 */
public class FileUtil {

    /**
     * 应用私有文件目录
     */
    public static File getAppFileDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 删除目录及其中的全部文件
     */
    public static boolean deleteDirectory(File dir) {
        // listFiles gives null for a missing path or a plain file, so a file passed here is simply
        // deleted. The results for children are ignored, and any child left behind makes the final
        // delete, and so the return value, false.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }
}
