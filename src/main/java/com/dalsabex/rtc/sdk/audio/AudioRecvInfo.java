package com.dalsabex.rtc.sdk.audio;

/**
 * 描述：音频接收信息，交给native层
 */
public class AudioRecvInfo {
}
