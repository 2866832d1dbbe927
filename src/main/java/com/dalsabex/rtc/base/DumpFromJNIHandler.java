package com.dalsabex.rtc.base;

/**
 * 描述：native层dump数据的回调
 */
public interface DumpFromJNIHandler {
}
