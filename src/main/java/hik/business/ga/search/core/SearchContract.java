/*
 * MVP contract for global search. The view side is empty, and the presenter builds the
 * recent-search adapter and keeps per-type search history in step with it.
 */
package hik.business.ga.search.core;

import hik.business.ga.search.core.adapter.RecentSearchAdapter;

/**
 * 描述：全局搜索 MVP 约定
 */
public interface SearchContract {

    interface View {
    }

    interface Presenter {
        /**
         * 创建近期搜索列表的适配器
         */
        RecentSearchAdapter initRecyclerAdapter(RecentSearchAdapter.OnItemClickListener listener);

        /**
         * 保存一次搜索（同一关键字只保留最新一条）
         */
        void saveSearchContent(int type, String content);

        /**
         * 显示该类型的近期搜索
         */
        void showSearchData(int type);

        /**
         * Positions refer to the list loaded by the latest showSearchData call.
         */
        String getHistoryStr(int position);

        /**
         * 再次搜索的历史移到最前
         */
        void updateHistory(int position);

        void deleteHistory(int position);

        void deleteAllHistory(int type);
    }
}
