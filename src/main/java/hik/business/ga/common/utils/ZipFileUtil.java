/*
 * Extracts every entry of a zip archive under a destination directory, recreating directories from
 * entry names and copying file bodies through one shared 8 KB buffer. Any exception ends the
 * extraction, is logged and turns into false, and files written before the failure stay on disk.
 */
package hik.business.ga.common.utils;

import hik.business.ga.common.tools.log.EFLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 描述：zip 解压工具
 */
public class ZipFileUtil {

    /**
     * 把 zip 文件解压到目标目录，保留其中的目录结构
     *
     * @return 是否解压成功
     */
    public static boolean unZip(String zipPath, String destDir) {
        // try-with-resources closes the archive on both the normal and the exception path.
        try (ZipFile zip = new ZipFile(zipPath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            // One buffer is reused for all entries, and each write copies only the n bytes that
            // the last read filled.
            byte[] buf = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can arrive without a directory entry before it, so its parent
                // directories are created here; mkdirs results are not checked.
                target.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
            }
            // Reached only after every entry has been written.
            return true;
        } catch (Exception e) {
            EFLog.e("ZipFileUtil", "unZip " + zipPath + ": " + e);
            return false;
        }
    }
}
