/*
 * Callbacks through which the camera selection window shows paged resources and the current folder
 * path, reports the chosen camera and shows toasts.
 */
package hik.business.ga.video.resource;

import hik.business.ga.video.bean.CameraInfo;

import java.util.List;

/**
 * 描述：选择监控点窗口 MVP 约定
 */
public interface CameraSelectContract {

    interface View {
        /**
         * @param append  追加到当前列表（下一页）
         * @param hasMore 还有下一页
         */
        void showResources(List<? extends CameraInfo> list, boolean append, boolean hasMore);

        /**
         * @param name 当前所在的组织树、控制单元或收藏夹名称，顶层为 null
         */
        void showPath(String name);

        void onCameraChosen(CameraInfo cameraInfo);

        void showToast(String msg);
    }
}
