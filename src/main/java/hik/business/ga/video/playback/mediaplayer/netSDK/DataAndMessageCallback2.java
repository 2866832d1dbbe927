/*
 * Receives stream data (type 1 header, 2 data, 64 end) and error messages from the stream engine.
 */
package hik.business.ga.video.playback.mediaplayer.netSDK;

/**
 * 描述：回放取流的码流数据（1 头，2 数据，64 结束）与错误消息回调
 */
public interface DataAndMessageCallback2 {
    void onDataCallback(int dataType, byte[] data, int dataLen);

    void onMessageCallback(Integer errorCode, int arg, Object extra);
}
