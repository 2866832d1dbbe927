/*
 * Packs every file under a directory, including subdirectories, into one zip file named after the
 * directory. zip checks its arguments, opens the output stream and hands recursion to addEntries.
 * Entry names are built from a prefix that grows by one directory name at each level. On any
 * IOException the partly written zip is deleted and null is returned, so callers only ever see a
 * complete file or null.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import hik.business.ga.common.tools.log.EFLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 描述：把目录打包成zip
 */
public class ZipUtil {

    private static final String TAG = "ZipUtil";

    private ZipUtil() {
    }

    /**
     * 把 srcDirPath 下的所有文件压缩到 destDirPath 目录中的“目录名.zip”，目标目录不存在时创建
     *
     * @param srcDirPath  待压缩的目录
     * @param destDirPath 压缩包所在目录
     * @param keepRootDir 为 true 时压缩包内保留源目录这一层，否则条目以源目录为根（如 PIC/x.jpg）
     * @return 压缩包路径，失败时返回 null
     */
    public static String zip(String srcDirPath, String destDirPath, boolean keepRootDir) {
        File srcDir = new File(srcDirPath);
        File destDir = new File(destDirPath);
        // Returns null without writing anything when the source is not a directory or the
        // destination cannot be created; an existing destination is reused.
        if (!srcDir.isDirectory() || (!destDir.exists() && !destDir.mkdirs())) {
            return null;
        }
        // For srcDirPath /a/PIC and destDirPath /a/out, the archive is /a/out/PIC.zip; an existing
        // file with that name is overwritten.
        File zipFile = new File(destDir, srcDir.getName() + ".zip");
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            // With keepRootDir true, a file x.jpg at the top of PIC is stored as PIC/x.jpg; with
            // it false, it is stored as x.jpg.
            addEntries(zos, srcDir, keepRootDir ? srcDir.getName() + "/" : "");
        } catch (IOException e) {
            // 空目录也会在这里失败（zip 至少需要一个条目）
            EFLog.e(TAG, "zip: " + e);
            zipFile.delete();
            return null;
        }
        return zipFile.getAbsolutePath();
    }

    private static void addEntries(ZipOutputStream zos, File dir, String prefix) throws IOException {
        // listFiles returns null when the directory cannot be read, and that subtree is then
        // skipped without an error.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        // One 8 KiB buffer is reused for every file at this directory level.
        byte[] buffer = new byte[8192];
        for (File file : files) {
            if (file.isDirectory()) {
                // Directories get no entries of their own; only their files are written, with the
                // directory name added to the prefix, so an empty subdirectory leaves no trace in
                // the archive.
                addEntries(zos, file, prefix + file.getName() + "/");
                continue;
            }
            zos.putNextEntry(new ZipEntry(prefix + file.getName()));
            // Each source stream is closed after copying, even when the copy fails; the entry is
            // then closed so that the next putNextEntry can start.
            try (InputStream in = new FileInputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            }
            zos.closeEntry();
        }
    }
}
