/*
 * Checks for a newer app build through AppVersionModel.requestAppStore and reports the outcome to
 * an AppVersionView or through toasts. Both methods run the request on a new thread and observe
 * the result on the Android main thread, so view calls and toasts happen on the UI thread.
 * checkNewVersionFromXmobile compares the store's version code with the installed one and offers
 * an update dialog. checkNewVersionFromAppStore skips that comparison and has the view open the
 * returned address.
 */
package hik.business.ga.login.core.presenter;

import android.text.TextUtils;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.login.core.bean.UpdateVersionXml;
import hik.business.ga.login.core.bean.VersionInfoBean;
import hik.business.ga.login.core.model.AppVersionModel;
import hik.business.ga.login.core.view.AppVersionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * @function 获取最新版本控制层
 */

public class AppVersionPresenter {

    /**
     * Receives either the update dialog or the URL to open, and is set once in the constructor.
     */
    private final AppVersionView versionView;
    private final AppVersionModel appVersionModel = new AppVersionModel();

    public AppVersionPresenter(AppVersionView versionView) {
        this.versionView = versionView;
    }

    /**
     * 获取新版本信息，并弹出新版本请提示
     */
    public void checkNewVersionFromXmobile(final boolean showErrorResult) {
        appVersionModel.requestAppStore()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateVersionXml>() {
                    @Override
                    public void accept(UpdateVersionXml updateVersionXml) throws Exception {
                        if (updateVersionXml != null) {
                            if (updateVersionXml.status == 200) {
                                if (updateVersionXml.param != null && updateVersionXml.param.appInfo != null) {
                                    int localVersionCode = AppUtil.getAppVersion(AppUtil.getContext());
                                    // The update is offered only when the remote code is strictly
                                    // greater and a download address is present. For example,
                                    // remote "105" against a local 104 shows the dialog, while 104
                                    // against 104 falls into the up-to-date branch. A non-numeric
                                    // versionCode makes parseInt throw inside this consumer, and
                                    // RxJava then routes the exception to the error consumer
                                    // below.
                                    if (Integer.parseInt(updateVersionXml.param.appInfo.versionCode) > localVersionCode && !TextUtils.isEmpty(updateVersionXml.param.appInfo.address)) {
                                        versionView.showNewVersionDialog(updateVersionXml.param.appInfo);
                                    } else {
                                        // The up-to-date toast appears only when the caller asked
                                        // for results, so a silent background check shows nothing.
                                        if (showErrorResult) {
                                            ToastUtil.showToast(AppUtil.getContext(), "当前是最新版本");
                                        }
                                    }
                                } else {
                                    // Unlike the up-to-date message, a missing param or appInfo is
                                    // reported whatever the value of showErrorResult.
                                    ToastUtil.showToast(AppUtil.getContext(), "获取数据失败");
                                }
                            } else {
                                // Any status other than 200 shows the description text sent by the
                                // server.
                                ToastUtil.showToast(AppUtil.getContext(), updateVersionXml.description);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Request failures likewise stay silent unless showErrorResult is true.
                        if (showErrorResult) {
                            ToastUtil.showToast(AppUtil.getContext(), "当前网络不通,请切换网络");
                        }
                    }
                });
    }

    /**
     * 从应用商店获取新版本信息，加载应用市场请提示
     */
    public void checkNewVersionFromAppStore(VersionInfoBean versionInfo) {
        appVersionModel.requestAppStore()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateVersionXml>() {
                    @Override
                    public void accept(UpdateVersionXml updateVersionXml) throws Exception {
                        if (updateVersionXml != null) {
                            if (updateVersionXml.status == 200) {
                                if (updateVersionXml.param != null && updateVersionXml.param.appInfo != null) {
                                    // Passes the address to the view without comparing version
                                    // codes and without checking whether the address is empty.
                                    versionView.openUrl(updateVersionXml.param.appInfo.address);
                                } else {
                                    ToastUtil.showToast(AppUtil.getContext(), "返回数据有误");
                                }
                            } else {
                                ToastUtil.showToast(AppUtil.getContext(), updateVersionXml.description);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Failures on this path always show a toast, with no flag to silence them.
                        ToastUtil.showToast(AppUtil.getContext(), "网络不通，请切换网络");
                    }
                });
    }

}
