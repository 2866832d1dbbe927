/*
 * Builds File handles for captures and recordings in a subfolder of the app's private files
 * directory, each named by the current time to the millisecond plus a suffix.
 */
package hik.business.ga.video.utils;

import hik.business.ga.common.utils.AppUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 描述：抓图与录像的本地文件，在应用私有文件目录（文件管理读取的目录）下：抓图在 picture/，录像在 video/
 * （录像 .mp4 与同名 .jpg 缩略图），文件名为生成时间 yyyyMMddHHmmssSSS
 */
public class LocalFileUtil {
    public static final String PICTURE_DIR = "picture";
    public static final String VIDEO_DIR = "video";

    /**
     * @param dir    PICTURE_DIR 或 VIDEO_DIR
     * @param suffix ".jpg" 或 ".mp4"
     */
    public static File newFile(String dir, String suffix) {
        File folder = new File(AppUtil.getContext().getFilesDir(), dir);
        // The return value is ignored; mkdirs returns false when the folder already exists.
        folder.mkdirs();
        // Only the path is built and no file is created; the name is a 17-digit time stamp, so two
        // calls in the same millisecond with the same suffix get the same file.
        return new File(folder, new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + suffix);
    }
}
