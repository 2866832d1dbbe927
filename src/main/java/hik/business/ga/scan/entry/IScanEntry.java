package hik.business.ga.scan.entry;

import android.content.Context;

/**
 * 描述：扫一扫模块对外入口
 */
public interface IScanEntry {

    /**
     * 打开车牌扫描界面
     */
    void gotoScanActivity(Context context);
}
