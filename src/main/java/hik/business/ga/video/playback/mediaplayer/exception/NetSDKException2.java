/*
 * An exception that carries an int error code along with its message, so callers can pass the code
 * on to error callbacks.
 */
package hik.business.ga.video.playback.mediaplayer.exception;

/**
 * 描述：取流库调用失败，带错误码（1000 无取流客户端，1001 地址为空，1002 地址或时间无效，1003 无取流句柄，
 * 其他为取流库错误码）
 */
public class NetSDKException2 extends Exception {
    private final int mErrorCode;

    public NetSDKException2(String msg, int errorCode) {
        super(msg);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
