package com.dalsabex.rtc.sdk.video;

/**
 * 描述：flex接收流状态，由native层填写
 */
public class FlexRecvStreamStatus {
}
