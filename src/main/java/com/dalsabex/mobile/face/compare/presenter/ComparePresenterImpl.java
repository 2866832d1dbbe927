/*
 * Drives a one-to-one face comparison screen. It shows a loading dialog, sends both pictures
 * through the model, and reports the returned similarity to the view as a dial value followed by a
 * delayed high or low verdict. Most other methods pass album, camera and image display calls
 * straight to the view. Dialog dismissal works with setSavedInstanceState and recoverUI: if the
 * request finishes after the activity has saved its state, the dismissal is postponed until
 * recoverUI runs. handlePic renames both picture files to hashes of their names before handing the
 * new paths to the view.
 */
package com.dalsabex.mobile.face.compare.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.dalsabex.mobile.face.common.album.AlbumHelper;
import com.dalsabex.mobile.face.common.camera.CameraHelper;
import com.dalsabex.mobile.face.common.net.BaseObserver;
import com.dalsabex.mobile.face.common.util.FileUtils;
import com.dalsabex.mobile.face.common.util.HashUtils;
import com.dalsabex.mobile.face.common.util.ToastUtils;
import com.dalsabex.mobile.face.compare.ICompareContract;
import com.dalsabex.mobile.face.compare.R;
import com.dalsabex.mobile.face.compare.bean.requestBean.CompareRequestBean;
import com.dalsabex.mobile.face.compare.bean.responseBean.OneVOneCompareResponseBean;
import com.dalsabex.mobile.face.compare.model.CompareModelImpl;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.widgets.dialog.LoadingDialog;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class ComparePresenterImpl implements ICompareContract.IComparePresenter {
    private ICompareContract.ICompareView view;
    private ICompareContract.ICompareModel model;

    /**
     * Collects the request subscription handed over through getCancelObj, so unsubscribe can
     * cancel a request that is still pending.
     */
    CompositeDisposable compositeDisposable;

    private CompareRequestBean compareRequestBean;

    /**
     * Set to null after dismissal, so finishLoading and recoverUI each dismiss a given dialog at
     * most once.
     */
    private LoadingDialog dialog;

    private Activity activity;

    /**
     * hasSavedInstance mirrors what the activity reports through setSavedInstanceState;
     * needRecoverUI records that loading finished while it was true and the dialog is still
     * showing.
     */
    private boolean hasSavedInstance = false;
    private boolean needRecoverUI = false;

    public ComparePresenterImpl(ICompareContract.ICompareView compareView, Activity activity) {

        this.view = compareView;
        this.activity = activity;
        compositeDisposable = new CompositeDisposable();

        model = new CompareModelImpl();

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // Clearing the view lets the delayed verdict runnable detect a closed screen; clear()
        // disposes pending requests but keeps the container usable for later ones.
        view = null;
        compositeDisposable.clear();
    }

    @Override
    public void requestSimilarity(String mode, String alg, String pictureA, String pictureB, String token) {
        // Each call replaces the field, so a dialog from an earlier unfinished request is no
        // longer reachable here.
        dialog = LoadingDialog.newInstance(null);
        dialog.show(activity.getFragmentManager(), "loadingDialog");
        compareRequestBean = new CompareRequestBean(mode, alg, pictureA, pictureB, token);
        model.requestSimilarity(compareRequestBean, new BaseObserver<OneVOneCompareResponseBean>() {

            @Override
            public void finishLoading() {
                // A dialog fragment should not be dismissed after its activity has saved state, so
                // in that case only the flag is set and recoverUI dismisses the dialog later.
                if (!hasSavedInstance) {
                    if (dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }
                } else {
                    needRecoverUI = true;
                }

            }

            @Override
            public void onServerHandle(OneVOneCompareResponseBean oneVOneCompareResponseBean) {
                if (oneVOneCompareResponseBean == null) {
                    ToastUtils.show(activity.getResources().getString(R.string.ga_face_compare_exception));
                    return;
                }

                if (oneVOneCompareResponseBean.code == 0) {
                    final float mSimilarity = oneVOneCompareResponseBean.data.similarity;

                    // The negated range test also drops NaN, since both comparisons are false for
                    // it; values such as 1.2 or -0.1 return without touching the view or showing a
                    // toast.
                    if (!(mSimilarity >= 0 && mSimilarity <= 1)) {
                        return;
                    }
                    view.setPercentDial(mSimilarity);

                    // The high or low similarity verdict appears one second after the dial is set,
                    // unless the screen has closed by then. The threshold is inclusive, so 0.8
                    // counts as high and 0.79 as low.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (view == null) {
                                return;
                            }
                            if (mSimilarity >= 0.8) {
                                view.showHighSimilarity(true, true);
                            } else {
                                view.showHighSimilarity(true, false);
                            }
                        }
                    }, 1000);

                } else {
                    // Any nonzero code shows the generic failure message, and data is not read.
                    ToastUtils.show(activity.getResources().getString(R.string.ga_face_compare_failed));
                    return;
                }
            }

            @Override
            public void showError(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void getCancelObj(Disposable d) {
                // Registering the disposable here is what lets unsubscribe cancel this request.
                compositeDisposable.add(d);
            }
        });
    }

    /**
     * The helper argument is not used; the view opens the album itself, and the camera and result
     * methods below work the same way.
     */
    @Override
    public void openAlbum(AlbumHelper helper) {
        view.openAlbum();
    }

    @Override
    public void onActivityResultForAlbum(AlbumHelper helper, Intent data) {
        view.onActivityResultForAlbum(helper, data);
    }

    @Override
    public void openCamera(CameraHelper helper) {
        view.openCamera();
    }

    @Override
    public void onActivityResultForCamera(CameraHelper helper, Intent data) {
        view.onActivityResultForCamera(helper, data);
    }

    @Override
    public void showImage(String picPath) {
        view.showImage(picPath);
    }

    @Override
    public void showImage(String pic1Path, String pic2Path) {
        view.showImage(pic1Path, pic2Path);
    }

    @Override
    public void showReselectPicTip(int picIndex, boolean isShow) {
        view.showReselectPicTip(picIndex, isShow);
    }

    @Override
    public void setBtnEnable(boolean enable) {
        view.setBtnEnable(enable);
    }

    @Override
    public void setSavedInstanceState(boolean hasSavedInstance) {
        // Called by the activity to report whether its state is currently saved; finishLoading
        // reads this before deciding to dismiss.
        EFLog.e("compare","compare isSaved " + hasSavedInstance);
        this.hasSavedInstance = hasSavedInstance;
    }

    @Override
    public void recoverUI() {
        // This acts only when a dismissal was deferred; resetting the flag makes later calls do
        // nothing until another deferral.
        if (needRecoverUI) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            needRecoverUI = false;
        }
    }

    @Override
    public void handlePic(String imgPath1, String imgPath2) {
        String newPicPath1;
        String newPicPath2;
        File file = new File(imgPath1);
        File fileB = new File(imgPath2);

        // If either file is missing, the method returns without a callback, so the view gets both
        // new paths or none.
        if (!file.exists() || !fileB.exists()) {
            return;
        }

        String dirPath = file.getParent();
        String fileName = file.getName();
        // The new name is the MD5 hash result alone, so the original extension is not appended;
        // the file stays in its own directory.
        String newFileName = HashUtils.getHashResult(fileName, "MD5");
        FileUtils.renameFile(imgPath1, newFileName);
        // The path is built from the parent directory and the new name, not from anything
        // renameFile returns.
        newPicPath1 = dirPath + File.separator + newFileName;


        String dirPathB = fileB.getParent();
        String fileNameB = fileB.getName();
        String newFileNameB = HashUtils.getHashResult(fileNameB, "MD5");
        FileUtils.renameFile(imgPath2, newFileNameB);
        newPicPath2 = dirPathB + File.separator + newFileNameB;

        view.handlePicResult(newPicPath1, newPicPath2);
    }
}
