package com.dalsabex.rtc.sdk;

/**
 * 描述：网络信息回调，由native层调用
 */
public interface RecvMsgCBJNI {
}
