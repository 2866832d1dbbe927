/*
 * Static file helpers for existence checks, file and directory creation, deletion, stream copying,
 * stream opening and Base64 conversion. Creation goes through makesureParentExist and mkdirs so
 * that parent folders exist first. delete, mkdirs and createNewFile throw RuntimeException on
 * failure, while removeFile, deleteFile and the directory helpers return false instead.
 * getInputStreamByFile opens content URIs, or local files that exist once HatomStringUtil strips
 * the prefix and query, and returns null otherwise.
 */
package hik.ga.common.hatom.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import hik.ga.common.hatom.plugins.camera.FileHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.cordova.CordovaInterface;

public class HatomFileUtil {
    
    private HatomFileUtil() {
    }

    /**
     * 创建新文件，保证父目录存在
     * 潜在的删除原来文件的操作
     * 开发者保证目录的存在
     * 
     * @param file 新文件
     * @return boolean
     */
    private static boolean __createNewFile(File file) {
        // Parents are created first so that createNewFile does not fail on a missing folder. An
        // existing file is deleted so the new one starts empty, and delete throws if that fails.
        makesureParentExist(file);
        if (file.exists()) {
            delete(file);
        }
        boolean succ = true;
        try {
            succ = file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            succ = false;
        }
        return succ;
    }

    /**
     * 判断文件是否存在
     * @param filePath 文件的路径
     * @return boolean
     */
    public static boolean isDirExist(String filePath) {
        // True for any existing path, whether it is a file or a directory.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        try {
            File fullFile = new File(filePath);
            return fullFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Nothing is created here: the File is returned only when the path already exists, and null is
     * returned otherwise.
     */
    public static File createFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File fullFile = new File(filePath);
        if (!fullFile.exists()) {
            return null;
        }
        return fullFile;
    }

    /**
     * 创建新文件，保证父目录存在
     * 潜在的删除原来文件的操作
     * 开发者保证目录的存在
     * 
     * @param file 新文件
     */
    public static void createNewFile(File file) {
        // Turns a false result or an IOException from __createNewFile into a RuntimeException
        // naming the path.
        if (!__createNewFile(file)) {
            throw new RuntimeException(file.getAbsolutePath() + " doesn't be created!");
        }
    }

    /**
     * 删除一个文件
     * 
     * @param file 需要删除的文件
     */
    public static void delete(File file) {
        // A null or absent file does nothing; only a failed delete of an existing file throws.
        if (file != null && file.exists()) {
            if (!file.delete()) {
                throw new RuntimeException(file.getAbsolutePath() + " doesn't be deleted!");
            }
        }
    }

    /**
     * Counterpart of delete that does not throw: it returns false for a null, missing or undeleted
     * file.
     */
    public static boolean removeFile(File file) {
        boolean bres = false;
        if (file != null && file.exists()) {
            try {
                bres = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bres;
    }

    public static boolean deleteFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File fullFile = new File(filePath);
        return removeFile(fullFile);
    }

    public static File[] getFileList(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return null;
        }
        File dir = new File(dirPath);

        // listFiles gives null when the path is not a directory or cannot be read.
        return dir.listFiles();
    }

    /**
     * 文件拷贝
     * @param in  需要拷贝的文件
     * @param out 目标文件
     * @throws IOException I/O异常
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            // Uses a 512 KiB buffer and reads until -1, so streams of any length are copied in
            // chunks.
            int len = 512 * 1024;
            byte[] buffer = new byte[len];
            while (true) {
                int read = in.read(buffer);
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Both streams are closed here even on error, so callers must not reuse them
            // afterwards.
            in.close();
            out.close();
            out.flush();
        }
    }

    /**
     * copy 文件
     *
     * @param src 源文件
     * @param dest 目标文件
     */
    public static void copy(String src, String dest) {
        if (!isFileExists(src))  { // 文件不存在则返回
            return;
        }
        // 目标文件位置不存在即创建
        makesureFileExist(dest);

        // 文件创建失败即返回
        if (!isFileExists(dest)) {
            return;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            // copy(in, out) closes both streams itself; I/O errors are logged and not thrown, so
            // the caller cannot tell a failed copy from a successful one.
            copy(in, out);

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保证文件的存在
     * 
     * @param path 文件路径
     */
    public static void makesureFileExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs throws if the folder cannot be made. The file is already known to be absent,
            // so createNewFile has nothing to delete here.
            makesureParentExist(file);
            createNewFile(file);
        }
    }

    /**
     * 保证路径的父路径也存在
     * 
     * @param file 目标文件
     */
    public static void makesureParentExist(File file) {
        File parent = file.getParentFile();
        // A null parent means the path has no directory part, so there is nothing to create.
        if (parent != null && !parent.exists()) {
            mkdirs(parent);
        }
    }

    /**
     * 创建文件目录
     * 
     * @param file 文件
     */
    public static void mkdirs(File file) {
        if (!file.exists()) {
            if (!file.mkdirs()) {
                throw new RuntimeException("Fail to make " + file.getAbsolutePath());
            }
        }
    }

    /**
     * 创建文件目录
     * 
     * @param dir 文件目录字符串
     */
    public static void createDir(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File file = new File(dir);
        if (!file.exists()) {
            // Unlike mkdirs, a failure here is ignored.
            file.mkdirs();
        }
    }

    /**
     * 删除目录
     * 
     * @param file  文件
     * @return 是否删除
     */
    private static boolean removeDir(File file) {
        // File.delete removes only an empty directory, so this returns false for a directory that
        // still has contents.
        boolean bres = false;
        if (file != null && file.exists()) {
            try {
                bres = file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bres;
    }

    private static boolean deleteDir(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return removeDir(dir);
    }

    /**
     * 目录递归删除
     * 
     * @param file 对应文件目录
     * @return boolean
     */
    public static boolean recursionDeleteDir(File file) {
        // A file is deleted directly. A directory is emptied depth-first and then removed; the
        // children's results are ignored, so only the final removeDir result tells whether
        // everything went. A path that is neither a file nor a directory, such as one that does
        // not exist, returns true.
        if (file.isFile()) {
            return removeFile(file);
        }
        if (file.isDirectory()) {
            File[] childFileList = file.listFiles();
            if (childFileList == null || childFileList.length == 0) {
                return removeDir(file);
            }
            for (File childFile : childFileList) {
                recursionDeleteDir(childFile);
            }
            return removeDir(file);
        }
        return true;
    }

    public static InputStream getInputStreamByFile(String fileUrl, CordovaInterface cordova) {
        InputStream inputStream = null;
        try {
            if (fileUrl.startsWith("content")) {
                inputStream = FileHelper.getInputStreamFromUriString(fileUrl, cordova);
            } else if (new File(HatomStringUtil.getFilterFileStr(fileUrl)).exists()) {
                // 如果不是content开头，先检查文件是否存在
                inputStream = FileHelper.getInputStreamFromUriString(fileUrl, cordova);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputStream;
    }

    /**
     * 文件转Base64
     */
    public static String fileToBase64(InputStream in) {
        // Returns null on a read failure, and the stream is closed in every case.
        String base64 = null;
        try {
            // available() and a single read may cover only part of the stream: read to its end.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            // Base64.DEFAULT wraps the output with line breaks.
            base64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }


    public static File base64ToFile(String base64, String fileName) {
        File file = null;
        //创建文件
        FileOutputStream fos = null;
        ByteArrayInputStream bis = null;
        try {
            // Writes to the root of external storage under fileName. FileOutputStream truncates an
            // existing file, so its old contents are replaced. Base64.decode throws
            // IllegalArgumentException on malformed input, and that exception propagates to the
            // caller.
            file = new File(Environment.getExternalStorageDirectory(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            bis = new ByteArrayInputStream(bytes);

            byte[] buffer = new byte[1024];
            fos = new FileOutputStream(file);
            int len = 0;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After an IOException the File is still returned, and it may be empty or only partly
        // written.
        return file;
    }
}
