package com.dalsabex.rtc.sdk.video;

/**
 * 描述：视频发送流状态，由native层填写
 */
public class VideoSendStreamStatus {
    /**
     * 发送流是否在运行
     */
    public boolean running;
}
