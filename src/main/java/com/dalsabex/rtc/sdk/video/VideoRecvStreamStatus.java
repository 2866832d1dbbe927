package com.dalsabex.rtc.sdk.video;

/**
 * 描述：视频接收流状态，由native层填写
 */
public class VideoRecvStreamStatus {
    /**
     * 接收流是否在运行
     */
    public boolean running;
}
