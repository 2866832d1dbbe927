package com.dalsabex.rtc.sdk;

/**
 * 描述：接收音视频数据的回调，由native层调用
 */
public interface RecvDataCBJNI {
}
