package com.dalsabex.rtc.sdk.audio;

/**
 * 描述：音频发送信息，交给native层
 */
public class AudioSendInfo {
}
