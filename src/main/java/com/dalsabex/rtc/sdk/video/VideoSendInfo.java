package com.dalsabex.rtc.sdk.video;

/**
 * 描述：视频发送信息，交给native层
 */
public class VideoSendInfo {
}
