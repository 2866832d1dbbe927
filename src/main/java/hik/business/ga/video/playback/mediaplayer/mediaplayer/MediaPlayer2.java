/*
 * Displays an incoming stream through the PlayM4 Player and can tee it to a file. A type 1 header
 * opens a player port and starts rendering to the surface, and type 2 data is decoded and, while
 * recording, appended after the saved header. All public methods lock the instance, so stream
 * input and UI calls see the port and the record stream in a consistent state. release frees the
 * port and ends any recording.
 */
package hik.business.ga.video.playback.mediaplayer.mediaplayer;

import android.view.SurfaceHolder;

import hik.business.ga.common.tools.log.EFLog;

import org.MediaPlayer.PlayM4.Player;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 描述：播放器：把码流（1 头，2 数据）交给播放库在画面上显示；录像时把码流头和数据写入文件，抓图取当前画面
 */
public class MediaPlayer2 {
    private static final String TAG = "MediaPlayer2";
    private final Player mPlayer = Player.getInstance();
    /**
     * -1 means no port; one is taken with the first header and kept until release.
     */
    private int mPort = -1;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Copy of the last header, written first into every recording so the file can be played on its
     * own.
     */
    private byte[] mHeader;
    private FileOutputStream mRecordStream;
    private File mRecordFile;
    private long mStreamLength;

    public void setSurfaceHolder(SurfaceHolder holder) {
        mSurfaceHolder = holder;
    }

    public synchronized void inputData(int dataType, byte[] data, int len) {
        if (dataType == 1) {
            // Copied because the caller's buffer may be reused after this call returns.
            mHeader = Arrays.copyOf(data, len);
            // A later header reuses the existing port instead of taking another.
            if (mPort < 0) {
                mPort = mPlayer.getPort();
            }
            // A failure is only logged; data still goes to the port afterwards.
            if (!mPlayer.openStream(mPort, data, len) || !mPlayer.play(mPort, mSurfaceHolder)) {
                EFLog.e(TAG, "inputData()::open stream failed");
            }
        } else if (dataType == 2 && mPort >= 0) {
            // Data before any header, or of other types such as 64, is dropped. The byte count
            // feeds PlaybackModel.getStreamRate.
            mStreamLength += len;
            mPlayer.inputData(mPort, data, len);
            write(data, len);
        }
    }

    /**
     * 开始录像：先写入码流头，之后的码流数据随到随写
     */
    public synchronized boolean startRecord(File file) {
        // Recording needs a header already received and no recording in progress.
        if (mHeader == null || mRecordStream != null) {
            return false;
        }
        try {
            mRecordStream = new FileOutputStream(file);
            mRecordFile = file;
            // The header goes in before any data, so the file starts with a valid header.
            write(mHeader, mHeader.length);
            return true;
        } catch (IOException e) {
            EFLog.e(TAG, "startRecord()::" + e.getMessage());
            return false;
        }
    }

    /**
     * @return 录像文件路径，未在录像时为 null
     */
    public synchronized String stopRecord() {
        if (mRecordStream == null) {
            return null;
        }
        // The path is returned even if closing fails, and the stream is cleared either way.
        try {
            mRecordStream.close();
        } catch (IOException e) {
            EFLog.e(TAG, "stopRecord()::" + e.getMessage());
        }
        mRecordStream = null;
        return mRecordFile.getAbsolutePath();
    }

    public synchronized boolean isRecording() {
        return mRecordStream != null;
    }

    /**
     * 抓取当前画面存为 JPEG
     */
    public synchronized boolean capture(File file) {
        // No port means no picture, so this returns false without creating the file.
        byte[] jpeg = mPort < 0 ? null : mPlayer.getJPEG(mPort);
        if (jpeg == null) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return true;
        } catch (IOException e) {
            EFLog.e(TAG, "capture()::" + e.getMessage());
            return false;
        }
    }

    /**
     * @return 当前画面的时间（毫秒），尚无画面时为 0
     */
    public synchronized long getOSDTime() {
        return mPort < 0 ? 0 : mPlayer.getSystemTime(mPort);
    }

    public synchronized long getStreamLength() {
        return mStreamLength;
    }

    /**
     * 停止播放：结束录像，释放播放端口
     */
    public synchronized void release() {
        // Ends any recording first so the file is closed before the port goes away.
        stopRecord();
        if (mPort >= 0) {
            mPlayer.freePort(mPort);
            mPort = -1;
        }
    }

    private void write(byte[] data, int len) {
        if (mRecordStream == null) {
            return;
        }
        try {
            mRecordStream.write(data, 0, len);
        } catch (IOException e) {
            EFLog.e(TAG, "write()::" + e.getMessage());
        }
    }
}
