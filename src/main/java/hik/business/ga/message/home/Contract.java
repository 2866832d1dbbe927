/*
 * Pairs the home alarm card view with a presenter that fetches the latest alarms; HomeMsgPresenter
 * drives loadList or the empty layout.
 */
package hik.business.ga.message.home;

import hik.business.ga.message.list.model.bean.MessageInfo;

import java.util.List;

/**
 * 描述：首页最新告警卡片的 MVP 约定
 */
public interface Contract {

    interface View {
        void loadList(List<MessageInfo> infoList);

        void showEmptyLayout();

        void hideEmptyLayout();

        void showLoadingView();

        void hideLoadingView();
    }

    interface Presenter {
        /**
         * 请求每类告警的最新一条
         */
        void requestMessages();
    }
}
