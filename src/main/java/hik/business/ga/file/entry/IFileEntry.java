package hik.business.ga.file.entry;

import android.content.Context;

/**
 * 描述：文件管理模块对外入口
 */
public interface IFileEntry {

    /**
     * 打开文件管理界面（图片、视频）
     */
    void gotoFileActivity(Context context);
}
