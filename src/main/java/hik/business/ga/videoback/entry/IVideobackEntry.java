/*
 * Declares one entry point that opens the video pass-back screen from a given context.
 */
package hik.business.ga.videoback.entry;

import android.content.Context;

/**
 * 描述：视频回传模块对外入口（该模块不在本程序中）
 */
public interface IVideobackEntry {

    void gotoVideoPassBackActivity(Context context);
}
