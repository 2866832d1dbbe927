package com.dalsabex.rtc.sdk;

/**
 * 描述：rtc码流配置信息，创建引擎时交给native层
 */
public class BitrateConfig {
}
