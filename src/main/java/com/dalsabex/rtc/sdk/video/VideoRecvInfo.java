package com.dalsabex.rtc.sdk.video;

/**
 * 描述：视频接收信息，交给native层
 */
public class VideoRecvInfo {
}
