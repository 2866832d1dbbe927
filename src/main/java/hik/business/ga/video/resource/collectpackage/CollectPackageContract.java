/*
 * View side of the favourites dialog: shows folder and camera items and toasts messages.
 */
package hik.business.ga.video.resource.collectpackage;

import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;

import java.util.List;

/**
 * 描述：收藏夹对话框 MVP 约定
 */
public interface CollectPackageContract {

    interface View {
        void showGroups(List<CollectResourceInfo> groups);

        void showToast(String msg);
    }
}
