package com.dalsabex.rtc.sdk.video;

/**
 * 描述：已编码视频帧的信息，交给native层
 */
public class VideoFrameInfo {
}
