/*
 * Reads and writes recent searches for the logged-in user, split by search type, and pushes the
 * loaded list into the adapter it created. initRecyclerAdapter must run before showSearchData,
 * because that call fills the adapter. showSearchData also remembers the type and the list. The
 * position-based methods act on that remembered list and reload it after every change.
 */
package hik.business.ga.search.core.presenter;

import android.content.Context;

import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.search.core.SearchContract;
import hik.business.ga.search.core.adapter.RecentSearchAdapter;
import hik.business.ga.search.core.database.DataBaseHelper;
import hik.business.ga.search.core.database.RecentSearchDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：全局搜索 presenter：按当前用户和搜索类型读写近期搜索
 */
public class SearchPresenter implements SearchContract.Presenter {
    private final Context mContext;
    private final DataBaseHelper mDataBaseHelper;
    /**
     * Read once at construction, so all history calls use the user who was logged in when the
     * presenter was made.
     */
    private final String mUserID;
    private RecentSearchAdapter mAdapter;
    /**
     * Snapshot from the latest showSearchData; positions reported by the adapter index into it.
     */
    private List<RecentSearchDao> mDataList = new ArrayList<>();
    private int mType;

    public SearchPresenter(Context context, SearchContract.View view) {
        mContext = context;
        mDataBaseHelper = DataBaseHelper.getInstance(context);
        // 数据库须先初始化，否则读返回 null、写返回 false
        mDataBaseHelper.init(context);
        mUserID = RouteManager.getInstance().getEntry(ILoginEntry.class).getUserInfo().getUserId();
    }

    @Override
    public RecentSearchAdapter initRecyclerAdapter(RecentSearchAdapter.OnItemClickListener listener) {
        mAdapter = new RecentSearchAdapter(mContext, listener);
        return mAdapter;
    }

    @Override
    public void saveSearchContent(int type, String content) {
        // 同一关键字只留最新一条
        List<RecentSearchDao> list = mDataBaseHelper.findAllRecentSearchData(mUserID, type);
        // Removes every stored row with the same keyword before saving, so a repeated search
        // leaves a single row. For example, saving "A" twice gives one "A" row.
        for (RecentSearchDao dao : list) {
            if (content.equals(dao.getSearchHistoryStr())) {
                mDataBaseHelper.deleteRecentSearchDatafromDB(dao);
            }
        }
        RecentSearchDao dao = new RecentSearchDao();
        dao.setSearchType(type);
        dao.setUserID(mUserID);
        dao.setSearchHistoryStr(content);
        mDataBaseHelper.saveRecentSearchDataToDB(dao);
    }

    @Override
    public void showSearchData(int type) {
        mType = type;
        mDataList = mDataBaseHelper.findAllRecentSearchData(mUserID, type);
        mAdapter.setDataList(mDataList);
    }

    @Override
    public String getHistoryStr(int position) {
        return mDataList.get(position).getSearchHistoryStr();
    }

    @Override
    public void updateHistory(int position) {
        // Re-saving the tapped keyword deletes its old row and inserts a new one, and the reload
        // then shows the new order.
        saveSearchContent(mType, getHistoryStr(position));
        showSearchData(mType);
    }

    @Override
    public void deleteHistory(int position) {
        mDataBaseHelper.deleteRecentSearchDatafromDB(mDataList.get(position));
        showSearchData(mType);
    }

    @Override
    public void deleteAllHistory(int type) {
        mDataBaseHelper.deleteAllRecentSearchDatafromDB(type, mUserID);
        showSearchData(type);
    }
}
