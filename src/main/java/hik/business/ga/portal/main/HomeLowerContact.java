/*
 * Contract for the lower home area: the presenter's getWepAppPluginesInfo builds the menu list,
 * and the view shows it as menu pages or shows a toast from a string resource id.
 */
package hik.business.ga.portal.main;

import hik.business.ga.portal.bean.HomeGridIconInfo;

import java.util.List;

/**
 * 描述：首页下部分的 View 与 Presenter 约定
 */
public interface HomeLowerContact {

    interface View {
        /**
         * 显示菜单分页
         */
        void showFragmentPages(List<HomeGridIconInfo> listData);

        void showToast(int resId);
    }

    interface Presenter {
        /**
         * 由用户菜单生成首页菜单列表
         */
        void getWepAppPluginesInfo();
    }
}
