package hik.mobile.face.compare.entry;

import android.content.Context;

/**
 * 描述：人脸比对模块对外入口
 */
public interface IFaceCompareEntry {

    /**
     * 打开人脸比对界面
     */
    void gotoFaceCompareActivity(Context context);
}
