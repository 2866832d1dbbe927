/*
 * Presenter behind the camera picker, where three tabs (organization tree, favorites, recent)
 * share one list and mPath records the folders opened so far. selectTab, open and back change mTab
 * or mPath and then call load, which cancels pending requests and fetches the level at the end of
 * the path. loadMore appends the next page using the config that load stored. Choosing a camera
 * records it in the recent-play database before handing it to the view, and destroy must be called
 * to cancel outstanding work.
 */
package hik.business.ga.video.resource.presenter;

import android.content.Context;

import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.database.DataBaseHelper;
import hik.business.ga.video.database.RecentPlayDao;
import hik.business.ga.video.resource.CameraSelectContract;
import hik.business.ga.video.resource.collectpackage.bean.CollectConfig;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.collectpackage.data.CollectRemoteDataSource;
import hik.business.ga.video.resource.organizestructure.bean.ControlUnitInfo;
import hik.business.ga.video.resource.organizestructure.bean.ResourceConfig;
import hik.business.ga.video.resource.organizestructure.data.source.remote.ResourceOrgsRemoteDataSource;
import hik.business.ga.video.resource.view.ResourceListAdapter;
import hik.business.ga.video.utils.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

/**
 * 描述：选择监控点：按组织树逐级浏览控制单元和监控点（分页）、浏览收藏夹及其监控点（分页）、
 * 最近播放的监控点；选中的监控点记入最近播放（每种类型十个，最新在前）后交给窗口
 */
public class CameraSelectPresenter {
    public static final int TAB_ORG = 0;
    public static final int TAB_COLLECT = 1;
    public static final int TAB_RECENT = 2;
    /**
     * Parent code of the top favorites level.
     */
    private static final String ROOT_GROUP = "-1";

    private final Context mContext;
    private final CameraSelectContract.View mView;
    private final boolean mIsPlayback;
    private final ResourceOrgsRemoteDataSource mOrgsSource = new ResourceOrgsRemoteDataSource();
    private final CollectRemoteDataSource mCollectSource = new CollectRemoteDataSource();
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /** 从顶层到当前所在的组织树、控制单元或收藏夹 */
    private final ArrayList<ControlUnitInfo> mPath = new ArrayList<>();
    private int mTab;
    private ResourceConfig mResourceConfig;
    private CollectConfig mCollectConfig;
    /**
     * Set inside the zip combiner and read by the onNext that follows it on the main thread.
     */
    private boolean mHasMore;

    public CameraSelectPresenter(Context context, CameraSelectContract.View view, boolean isPlayback) {
        mContext = context;
        mView = view;
        mIsPlayback = isPlayback;
    }

    public void selectTab(int tab) {
        mTab = tab;
        // Switching tabs always returns to that tab's top level.
        mPath.clear();
        load();
    }

    /**
     * 打开一项：组织树、控制单元、收藏夹进入下一级，监控点即选中
     */
    public void open(CameraInfo item) {
        if (ResourceListAdapter.isFolder(item)) {
            // The cast requires folder items to be ControlUnitInfo, since mPath holds only that
            // type.
            mPath.add((ControlUnitInfo) item);
            load();
        } else if (mTab == TAB_ORG) {
            // Tree listings already carry full camera data, so the camera is chosen directly.
            chosen(item);
        } else {
            // 收藏夹和最近播放只有监控点编号与名称，播放所需的能力等信息另行查询
            Observable<CameraInfo> detail = mTab == TAB_COLLECT
                    ? mCollectSource.requestCameraDetailInfoSync(item.getId(), mIsPlayback)
                    : mOrgsSource.requestCameraDetailInfo(item.getId(), mIsPlayback);
            subscribe(detail, this::chosen);
        }
    }

    public void back() {
        // At the top level back does nothing.
        if (!mPath.isEmpty()) {
            mPath.remove(mPath.size() - 1);
            load();
        }
    }

    public void loadMore() {
        // Needs a config stored by an earlier load, so it does nothing on the recent tab or before
        // any folder of that kind has been opened.
        if (mTab == TAB_ORG && mResourceConfig != null) {
            subscribe(mOrgsSource.getCameraInfoList(mResourceConfig, null),
                    list -> show(list, true, list.size() >= mResourceConfig.getNumberPerPager()));
        } else if (mTab == TAB_COLLECT && mCollectConfig != null) {
            subscribe(mCollectSource.getCollectCameraList(mCollectConfig),
                    list -> show(list, true, list.size() >= mCollectConfig.getNumPerPage()));
        }
    }

    public void destroy() {
        mDisposables.clear();
    }

    private void load() {
        // Cancels pending loads and loadMore requests of the previous level, so their results
        // cannot be shown under the new path.
        mDisposables.clear();
        // The current folder is the last path entry; null means the tab's top level, whose title
        // is null.
        ControlUnitInfo folder = mPath.isEmpty() ? null : mPath.get(mPath.size() - 1);
        mView.showPath(folder == null ? null
                : folder instanceof CollectResourceInfo ? ((CollectResourceInfo) folder).getGroupName() : folder.getOrganizeName());
        if (mTab == TAB_ORG && folder == null) {
            subscribe(mOrgsSource.findOrgTreesList(null, null, new HashSet<String>()), list -> show(list, false, false));
        } else if (mTab == TAB_ORG) {
            // A fresh config on each visit restarts both page counters at 1.
            final ResourceConfig config = new ResourceConfig(folder.getTreeCode(), folder.getOrganizeID(), mIsPlayback);
            mResourceConfig = config;
            // zip waits for both first pages and joins them with units first, then cameras; if
            // either request fails, the whole load fails.
            subscribe(Observable.zip(mOrgsSource.getControlUnitInfoList(config, null), mOrgsSource.getCameraInfoList(config, null),
                    (units, cameras) -> {
                        // Only cameras decide paging: with 20 per page, 20 cameras mean more may
                        // follow and 5 mean none, whatever the unit count.
                        mHasMore = cameras.size() >= config.getNumberPerPager();
                        units.addAll(cameras);
                        return units;
                    }), list -> show(list, false, mHasMore));
        } else if (mTab == TAB_COLLECT && folder == null) {
            subscribe(mCollectSource.getCollectOrgsList(new CollectConfig(ROOT_GROUP, mIsPlayback)), list -> show(list, false, false));
        } else if (mTab == TAB_COLLECT) {
            // Favorites folders are read as CollectResourceInfo to get the group ID used to page
            // through their cameras.
            mCollectConfig = new CollectConfig(((CollectResourceInfo) folder).getGroupId(), mIsPlayback);
            subscribe(mCollectSource.getCollectCameraList(mCollectConfig),
                    list -> show(list, false, list.size() >= mCollectConfig.getNumPerPage()));
        } else {
            List<ControlUnitInfo> recent = new ArrayList<>();
            // Recent rows are read synchronously on the calling thread and turned into camera
            // items holding just ID and name.
            List<RecentPlayDao> rows = DataBaseHelper.getInstance(mContext).findAllRecentPlayData(recentType());
            if (rows != null) {
                for (RecentPlayDao row : rows) {
                    ControlUnitInfo camera = new ControlUnitInfo();
                    camera.setId(row.getCameraID());
                    camera.setName(row.getName());
                    // Marked online regardless of the camera's current state.
                    camera.setIsOnline(1);
                    recent.add(camera);
                }
            }
            // Recent is a single page, so more is never offered.
            show(recent, false, false);
        }
    }

    private void show(List<? extends CameraInfo> list, boolean append, boolean hasMore) {
        mView.showResources(list, append, hasMore);
    }

    /**
     * 记入最近播放（同一监控点只留最新一条）后交给窗口
     */
    private void chosen(CameraInfo camera) {
        DataBaseHelper db = DataBaseHelper.getInstance(mContext);
        // Removing any earlier row for the same camera first keeps one entry per camera, with the
        // new one as the newest.
        db.deleteRecentPlayDatafromDB(recentType(), camera.getId());
        // 已满十条时，保存会删去最近一次查询到的最旧一条，所以先查询
        db.findAllRecentPlayData(recentType());
        RecentPlayDao recent = new RecentPlayDao();
        recent.setCameraID(camera.getId());
        recent.setName(camera.getName());
        recent.setType(recentType());
        recent.setCreateTime(DateUtil.getTimeString(new Date()));
        db.saveRecentPlayDataToDB(recent);
        // The view gets the camera only after the record is saved.
        mView.onCameraChosen(camera);
    }

    private int recentType() {
        // Live and playback keep separate recent lists.
        return mIsPlayback ? RecentPlayDao.TYPE_PLAYBACK : RecentPlayDao.TYPE_REALPLAY;
    }

    private <T> void subscribe(Observable<T> observable, Consumer<T> onNext) {
        // Work runs on IO threads and results arrive on the main thread, where the view may be
        // touched.
        mDisposables.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, e -> {
                    // 平台返回的错误已由数据源提示，这里只提示网络错误
                    if (e instanceof IOException || e instanceof HttpException) {
                        mView.showToast(mContext.getString(R.string.ga_video_request_fail));
                    }
                }));
    }
}
