/*
 * Static file-system helpers: existence checks, creating directories and files, single and
 * recursive deletion, stream copying, and opening an input stream from a path or content URI
 * through Cordova. File creation runs through makesureFileExist, then makesureParentExist and
 * mkdirs, then createNewFile, which deletes any existing file before creating it again. Failures
 * are reported in different ways: createNewFile, delete and mkdirs throw RuntimeException, while
 * most other helpers return false or null or only print the stack trace.
 */
package hik.business.ga.webapp.plugin.excel.utils;

import android.text.TextUtils;

import hik.ga.common.hatom.plugins.camera.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaInterface;

public class FileUtil {

    /**
     * Private so the class is used only through its static members.
     */
    private FileUtil() {

    }

    /**
     * Any existing file is deleted first, so the result is a fresh empty file; returns false when
     * createNewFile reports false or throws IOException. The delete step may throw
     * RuntimeException instead.
     */
    private static boolean __createNewFile(File file) {
        makesureParentExist(file);

        if (file.exists()) {
            delete(file);
        }

        boolean isSuc = false;
        try {
            isSuc = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return isSuc;
    }



    /**
     * Returns true for any existing path, whether file or directory, and false for null or empty
     * input.
     */
    public static boolean isDirExist(String dir) {
        if (TextUtils.isEmpty(dir))
            return false;
        File file = new File(dir);
        return file.exists();
    }

    /**
     * Any exception from building or checking the File is swallowed and reported as false.
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            File file = new File(filePath);
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates the whole directory chain for the path; the result of mkdirs is ignored, so a
     * failure goes unreported.
     */
    public static void createFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }



    /**
     * Turns a false result from __createNewFile into a RuntimeException naming the absolute path.
     */
    public static void createNewFile(File file) {
        boolean isSuc = __createNewFile(file);
        if (!isSuc) {
            String str = file.getAbsolutePath() + " doesn't be created!";
            throw new RuntimeException(str);
        }
    }


    /**
     * A null or missing file is a no-op; a failed delete throws, while removeFile returns false
     * for the same case.
     */
    public static void delete(File file) {
        if (file == null) {
            return;
        }

        if (file.exists()) {
            boolean isSuc = file.delete();
            if (!isSuc) {
                String str = file.getAbsolutePath() + " doesn't be deleted!";
                throw new RuntimeException(str);
            }
        }
    }

    /**
     * Returns false for null, for a missing file, or when File.delete fails, which includes a
     * directory that still has entries.
     */
    public static boolean removeFile(File file) {
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            try {
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return removeFile(file);
    }

    /**
     * Returns null for an empty path; listFiles also yields null when the path is not a readable
     * directory.
     */
    public static File[] getFileList(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File dir = new File(path);

        return dir.listFiles();
    }

    public  static final  String JPG = ".jpg";
    public static final  String PNG = ".png";

    public static void copy(InputStream inputStream, OutputStream os) throws IOException {
        try {
            // 1024 × 512 = 524288 bytes per read.
            byte b[] = new byte[1024 * 512];
            int count = 0;
            while ((count = inputStream.read(b)) != -1)
                os.write(b, 0, count);
        } catch (IOException e) {
            // Read and write errors are only printed, not rethrown; only the close calls in
            // finally can still throw.
            e.printStackTrace();
        } finally {
            // Both streams are closed here whatever happens, so the caller must not reuse either
            // one afterwards.
            inputStream.close();
            os.close();
            os.flush();
        }
    }

    /**
     * Returns silently if the source is missing. A missing destination is created empty first; an
     * existing one is truncated by FileOutputStream and overwritten.
     */
    public static void copy(String srcFile, String destFile) {
        if (!FileUtil.isFileExists(srcFile)) {
            return;
        }
        FileUtil.makesureFileExist(destFile);
        if (!FileUtil.isFileExists(destFile)) {
            return;
        }
        try {
            copy(new FileInputStream(srcFile), new FileOutputStream(destFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * An existing file is left untouched; otherwise parents are made and the file is created, and
     * a failure at either step throws RuntimeException.
     */
    public static void makesureFileExist(String filePath) {
        File file = new File(filePath);

        if (!file.exists()) {
            makesureParentExist(file);
            createNewFile(file);
        }
    }

    public static void makesureParentExist(File file) {
        // A bare name such as "a.txt" has no parent, so nothing is created.
        File dir = file.getParentFile();
        if (dir == null)
            return;

        if (!dir.exists()) {
            mkdirs(dir);
        }
    }

    /**
     * Throws rather than returning false when the directories cannot be made.
     */
    public static void mkdirs(File dir) {
        if (!dir.exists()) {
            boolean isSuc = dir.mkdirs();
            if (!isSuc) {
                throw new RuntimeException("Fail to make " + dir.getAbsolutePath());
            }
        }
    }


    /**
     * The same as createFile: it builds the directory chain and ignores whether mkdirs succeeded.
     */
    public static void createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * File.delete removes only empty directories, which is why recursionDeleteDir empties a
     * directory before calling this.
     */
    private static boolean removeDir(File file) {
        if (file == null) {
            return false;
        }

        if (file.exists()) {
            try {
                return file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static boolean deleteDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }

        File file = new File(dirPath);
        return removeDir(file);
    }

    /**
     * Deletes depth-first: for folder a holding b.txt it removes b.txt, then a. Results for the
     * children are ignored, and the returned value is that of the final delete. A path that is
     * neither a file nor a directory, such as a missing one, returns true.
     */
    public static boolean recursionDeleteDir(File file) {
        if (file.isFile()) {
            return removeFile(file);
        } else if (file.isDirectory()) {
            // 如果它是一个文件夹
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                return removeDir(file);
            }
            for (File f : files) {
                recursionDeleteDir(f);
            }
            return removeDir(file);
        }
        return true;
    }

    /**
     * Paths starting with "content" go straight to FileHelper. Other paths are first checked, in
     * filtered form, for existence and give null when absent; the unfiltered path is still what
     * FileHelper opens. Any exception, including a null filePath, yields null.
     */
    public static InputStream getInputStreamByFile(String filePath, CordovaInterface cordovaInterface) {
        InputStream inputStream = null;
        try {
            if (filePath.startsWith("content")) {
                inputStream = FileHelper.getInputStreamFromUriString(filePath,cordovaInterface);
            }else {
                File fileNew = new File(StringUtil.getFilterFileStr(filePath));
                if (!fileNew.exists()) {
                    return inputStream;
                }
                inputStream = FileHelper.getInputStreamFromUriString(filePath,cordovaInterface);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }
}
