/*
 * Drives the favorites dialog for the one camera it was built with: it loads the top-level folder
 * list into the view and sends create, rename, delete, add-camera and remove-camera requests.
 * Every edit goes through edit, which runs the request on an IO thread and reports the result on
 * the main thread. After a successful edit, edit reloads the folder list. All subscriptions share
 * one CompositeDisposable, so destroy must be called when the view goes away.
 */
package hik.business.ga.video.resource.collectpackage.presenter;

import android.content.Context;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.video.R;
import hik.business.ga.video.bean.CameraInfo;
import hik.business.ga.video.resource.collectpackage.CollectPackageContract;
import hik.business.ga.video.resource.collectpackage.bean.CollectConfig;
import hik.business.ga.video.resource.collectpackage.bean.CollectResourceInfo;
import hik.business.ga.video.resource.collectpackage.data.CollectRemoteDataSource;
import hik.business.ga.video.resource.collectpackage.data.reqbean.SaveFavGroupRequestBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 描述：收藏夹：列出收藏夹，新建、重命名、删除收藏夹，把当前监控点加入或移出收藏夹；
 * 每次修改成功后重新列出
 */
public class CollectPackagePresenter {
    /**
     * Parent code of the top level, used both to list the root folders and as the parent of every
     * new folder.
     */
    private static final String ROOT_GROUP = "-1";

    private final Context mContext;
    private final CollectPackageContract.View mView;
    private final CameraInfo mCamera;
    private final Boolean mIsPlayback;
    private final CollectRemoteDataSource mSource = new CollectRemoteDataSource();
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public CollectPackagePresenter(Context context, CollectPackageContract.View view, CameraInfo camera, Boolean isPlayback) {
        mContext = context;
        mView = view;
        mCamera = camera;
        mIsPlayback = isPlayback;
    }

    public void loadGroups() {
        // Lists only top-level folders for the presenter's mode; a failed load is ignored and
        // leaves the shown list unchanged.
        mDisposables.add(mSource.getCollectOrgsList(new CollectConfig(ROOT_GROUP, mIsPlayback))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mView::showGroups, e -> { }));
    }

    /**
     * 新建收藏夹，当前监控点一并收入
     */
    public void createGroup(String name) {
        SaveFavGroupRequestBean bean = new SaveFavGroupRequestBean();
        bean.gabName = mContext.getString(R.string.ga_video_collect_root);
        bean.groupName = name;
        bean.groupIndexCode = ROOT_GROUP;
        bean.resourceType = resourceType();
        // The owner is the logged-in user, read from the login entry at the moment of the call.
        bean.userId = RouteManager.getInstance().getEntry(ILoginEntry.class).getUserInfo().getUserId();
        bean.resIdString = new String[]{mCamera.getId()};
        edit(mSource.saveFavGroup(bean));
    }

    public void renameGroup(CollectResourceInfo group, String name) {
        edit(mSource.updateFavGroup(group.getGroupId(), name));
    }

    public void deleteGroup(CollectResourceInfo group) {
        edit(mSource.deleteFavGroup(group.getGroupId()));
    }

    public void addCamera(CollectResourceInfo group) {
        edit(mSource.batchSaveResId(group.getGroupId(), resourceType(), new String[]{mCamera.getId()}));
    }

    public void removeCamera(CollectResourceInfo group) {
        edit(mSource.batchDeleteByResId(group.getGroupId(), resourceType(), new String[]{mCamera.getId()}));
    }

    public void destroy() {
        // clear disposes pending requests but keeps the container usable, so the presenter can
        // still load later.
        mDisposables.clear();
    }

    private String resourceType() {
        // Null and false both give preview; only an explicit true gives playback.
        return Boolean.TRUE.equals(mIsPlayback) ? "playback" : "preview";
    }

    private void edit(Observable<BaseResponseBean<String>> request) {
        mDisposables.add(request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    // Code "0" means success, so confirm and reload to show the change; any other
                    // code shows the server's message as is.
                    if ("0".equals(bean.code)) {
                        mView.showToast(mContext.getString(R.string.ga_video_collect_done));
                        loadGroups();
                    } else {
                        mView.showToast(bean.msg);
                    }
                }, e -> mView.showToast(mContext.getString(R.string.ga_video_request_fail))));
    }
}
