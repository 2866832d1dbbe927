/*
 * Joins one NetSDKEngine2 to one player: the engine's callbacks come here, the data is displayed
 * or recorded first, and then both data and messages go on to the callback given to the
 * constructor.
 */
package hik.business.ga.video.playback.mediaplayer.netSDK;

import hik.business.ga.video.playback.mediaplayer.mediaplayer.MediaPlayer2;

/**
 * 描述：回放播放器：由 NetSDKEngine2 取一路回放码流，码流交给播放器显示后再转给回调
 */
public class NetSDKPlayer2 extends MediaPlayer2 implements DataAndMessageCallback2 {
    private final NetSDKEngine2 mEngine = new NetSDKEngine2();
    private final DataAndMessageCallback2 mCallback;

    public NetSDKPlayer2(DataAndMessageCallback2 callback) {
        mCallback = callback;
        // Binds the engine to this instance, so each player owns exactly one engine for its whole
        // life.
        mEngine.setDataAndMessageListener(this);
    }

    public NetSDKEngine2 getEngine() {
        return mEngine;
    }

    @Override
    public void onDataCallback(int dataType, byte[] data, int dataLen) {
        // Feeds the player before forwarding, so on a header the stream is already open when the
        // listener hears that it has started.
        inputData(dataType, data, dataLen);
        mCallback.onDataCallback(dataType, data, dataLen);
    }

    @Override
    public void onMessageCallback(Integer errorCode, int arg, Object extra) {
        mCallback.onMessageCallback(errorCode, arg, extra);
    }
}
