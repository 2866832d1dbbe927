/*
 * Asks the app store about this app's version and turns the answer into view actions or toasts.
 * Both methods subscribe to the same AppVersionModel request on a new thread and handle the result
 * on the main thread. checkNewVersionFromXmobile compares the store's version code with the
 * installed one and asks the view for an update dialog. checkNewVersionFromAppStore skips the
 * comparison and asks the view to open the store's download address.
 */
package hik.business.ga.portal.main.presenter;

import android.text.TextUtils;

import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.portal.R;
import hik.business.ga.portal.main.model.AppVersionModel;
import hik.business.ga.portal.main.model.remote.bean.UpdateVersionXml;
import hik.business.ga.portal.main.model.remote.bean.VersionInfoBean;
import hik.business.ga.portal.main.views.intrf.AppVersionView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AppVersionPresenter {

    private final AppVersionModel appVersionModel;
    private final AppVersionView versionView;

    public AppVersionPresenter(AppVersionView appVersionView) {
        appVersionModel = new AppVersionModel();
        versionView = appVersionView;
    }


    /**
     * 检测是否有新版本更新
     */
    public void checkNewVersionFromXmobile(final boolean showErrorResult) {
        // showErrorResult decides whether the "already latest" toast and the network-failure toast
        // appear. With false, only a real update or a server-side error message reaches the user.
        appVersionModel.requestAppStore().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateVersionXml>() {
                    @Override
                    public void accept(UpdateVersionXml updateVersionXml) throws Exception {
                        if (updateVersionXml == null) {
                            return;
                        }
                        // Only status 200 counts as a valid answer. Any other status shows the
                        // server's description text as a toast.
                        if (updateVersionXml.status == 200) {
                            if (updateVersionXml.param == null || updateVersionXml.param.appInfo == null) {
                                ToastUtil.showToast(AppUtil.getContext(), "获取数据失败");
                                return;
                            }

                            int currentVersionCode = AppUtil.getAppVersion(AppUtil.getContext());

                            // An update is offered only when the store's code is strictly greater
                            // than the installed one and a download address is present. For
                            // example, store 12 against installed 11 shows the dialog. Store 11
                            // against installed 11 falls through to the latest-version toast, and
                            // only when showErrorResult is true.
                            if (Integer.parseInt(updateVersionXml.param.appInfo.versionCode) > currentVersionCode &&
                                    !TextUtils.isEmpty(updateVersionXml.param.appInfo.address)) {
                                // 需要下载新版本
                                versionView.showNewVersionDialog(updateVersionXml.param.appInfo);
                            } else if (showErrorResult) {
                                ToastUtil.showToast(AppUtil.getContext(), "当前是最新版本");
                            }
                        } else {
                            ToastUtil.showToast(AppUtil.getContext(), updateVersionXml.description);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed request stays silent unless the caller asked for error
                        // feedback.
                        if (showErrorResult) {
                            ToastUtil.showToast(AppUtil.getContext(), "当前网络不通,请切换网络");
                        }
                    }
                });
    }


    /**
     * 检测新版本更新,从应用商店查询
     */
    public void checkNewVersionFromAppStore(VersionInfoBean versionInfoBean) {
        // Unlike the check above, no version comparison is made: any valid store record with app
        // info opens its address.
        appVersionModel.requestAppStore().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpdateVersionXml>() {
                    @Override
                    public void accept(UpdateVersionXml updateVersionXml) throws Exception {
                        if (updateVersionXml == null) {
                            return;
                        }
                        if (updateVersionXml.status == 200) {
                            if (updateVersionXml.param == null || updateVersionXml.param.appInfo == null) {
                                ToastUtil.showToast(AppUtil.getContext(), AppUtil.getContext().getString(R.string.ga_portal_data_error));
                                return;
                            }

                            versionView.openUrl(updateVersionXml.param.appInfo.address);

                        } else {
                            ToastUtil.showToast(AppUtil.getContext(), updateVersionXml.description);
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // This error path always shows a toast; there is no flag to silence it.
                        ToastUtil.showToast(AppUtil.getContext(), AppUtil.getContext().getString(R.string.ga_portal_change_network));
                    }
                });
    }


}
