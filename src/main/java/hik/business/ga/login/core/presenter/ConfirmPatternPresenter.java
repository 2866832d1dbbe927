/*
 * Finishes a login after the pattern check by exchanging the stored automatic-login ticket for a
 * fresh session, then drives the rest of the sign-in chain. A successful autoLogin merges the new
 * ticket data into the LoginModel singleton and registers the account with HiCoreServerClient. It
 * then requests a client token on a worker thread, and only an accepted token leads on to
 * getUserInfo. When the user info reply has at least one entry, that entry is saved and product
 * infos are loaded from the portal entry. Either outcome of that load opens the portal and
 * finishes the activity, but the watermark settings are fetched only after product infos succeed.
 */
package hik.business.ga.login.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.AddLogsModel;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.NetServerUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.SystemUtil;
import hik.business.ga.common.utils.ToastUtil;
import hik.business.ga.login.R;
import hik.business.ga.login.core.bean.LoginResponseBean;
import hik.business.ga.login.core.bean.UserInfosResponseBean;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.net.reqbean.AutoLoginRequestBean;
import hik.business.ga.login.core.view.NewConfirmPatternActivity;
import hik.business.ga.portal.bean.ProductInfo;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ConfirmPatternPresenter {


    private Context mContext;
    private NewConfirmPatternActivity mActivity;
    private final IPortalEntry mPortalEntry;
    private final LoginModel mLoginModel;

    public ConfirmPatternPresenter(Context context, NewConfirmPatternActivity mActivity) {
        mPortalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        mLoginModel = LoginModel.getInstance();
        this.mContext = context;
        this.mActivity = mActivity;
    }

    public void patternLogin() {
        // Returns before the loading dialog is shown when there is no connection, so no request is
        // sent and there is no dialog to hide.
        if (!NetServerUtil.isConnected(mContext)) {
            ToastUtil.showToast(AppUtil.getContext(), mContext.getString(R.string.ga_login_unconnected_network));
            return;
        }
        autoLogin();
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        mActivity.showLoadDialog();
        AutoLoginRequestBean requestBean = new AutoLoginRequestBean();
        // Relies on a login record already saved in LoginModel, since its autoLoginTicket is what
        // the server exchanges for a new session.
        requestBean.autoLoginTicket = mLoginModel.getLoginInfo().autoLoginTicket;
        // The user name is read from the value stored under CURR_USERNAME, and is an empty string
        // when nothing is stored.
        requestBean.userName = SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USERNAME", "");
        requestBean.clientIP = SystemUtil.getPhoneIp();
        requestBean.clientMAC = SystemUtil.getPhoneMac(AppUtil.getContext());
        mLoginModel.autoLogin(requestBean, new BaseNetCallback<LoginResponseBean>() {
            @Override
            public void onStart(Disposable disposable) {

            }

            @Override
            public void onSuccess(final LoginResponseBean loginResponseBean) {
                // Updates the stored login record in place instead of replacing it with the reply.
                // Fields kept from the earlier login, such as autoLoginTicket, therefore survive,
                // while ctgt and globalPwdStrength are refreshed.
                LoginResponseBean loginInfo = LoginModel.getInstance().getLoginInfo();
                loginInfo.ctgt = loginResponseBean.ctgt;
                loginInfo.globalPwdStrength = loginResponseBean.globalPwdStrength;
                mLoginModel.saveLoginInfo(loginInfo);
                mLoginModel.saveDomainId(String.valueOf(loginResponseBean.multiRouteId)); // 保存域ID
                final HiAccount hiAccount = new HiAccount();
                hiAccount.setAccountName(SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USERNAME", ""));
                // Strips the BaseServer.HTTPS text so the account holds the server address without
                // that prefix.
                hiAccount.setPlatformAddress(BaseServer.SERVER_IP.replace(BaseServer.HTTPS,""));
                hiAccount.setUserIndexCode(loginResponseBean.userId);
                hiAccount.setMultiRouteId(String.valueOf(loginResponseBean.multiRouteId));
                hiAccount.setCTGT(loginResponseBean.ctgt);
                Log.e("zcy", "onSuccess: ctgt received");
                hiAccount.setCoreAddress(loginResponseBean.coreAddr);
                hiAccount.setCasAddress(loginResponseBean.casAddr);
                hiAccount.setPersonName(loginResponseBean.personName);
                hiAccount.setPersonId(loginResponseBean.personId);
                // The account is set before the worker thread below starts, so it is already in
                // place when requestClientToken runs.
                HiCoreServerClient.getInstance().setAccountInfo(hiAccount); // 设置账号信息

                //获取并保存clientToken
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The token is returned synchronously, which is why this call runs on a
                        // worker thread rather than on the main thread.
                        String token = HiCoreServerClient.getInstance().requestClientToken(false, true);
                        Log.e("LoginPresenter", "token received: " + (token != null));
                        // The client token is the refresh token (RF), read as the login reads it. Only
                        // one that updateTokens accepts continues to user info. Otherwise the user
                        // stays on this screen with the dialog hidden.
                        if (mLoginModel.updateTokens(token)) {
                            getUserInfo(loginResponseBean.userId);
                        } else {
                            // This branch runs on the worker thread, so the toast and the dialog
                            // change are posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.ga_login_get_token_fail));
                                    mActivity.hideLoadDialog();
                                }
                            });
                        }
                    }
                }).start();
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_FAILED, AddLogsModel.ACTION_LOGIN, null, null);
                // Only this ticket-invalid code sends the user back to the login screen. Any other
                // failure leaves them on this screen with a toast.
                if (errorCode.equals("0x0023203e")) { // 自动登录票据过期或失效，需重新登录
                    ToastUtil.showToast(AppUtil.getContext(), mContext.getString(R.string.ga_login_auto_login_ticket_expir_invalid));
                    mActivity.goToLogin();
                } else {
                    ToastUtil.showToast(AppUtil.getContext(), mContext.getString(R.string.ga_login_get_login_config_fail));
                }
                mActivity.hideLoadDialog();
            }
        });
    }


    /**
     * @description 根据userIndexCode查询用户信息
     */
    public void getUserInfo(String userIndexCode) {
        mLoginModel.userInfo(userIndexCode, new BaseNetCallback<UserInfosResponseBean>() {
            @Override
            public void onStart(Disposable disposable) {

            }

            @Override
            public void onSuccess(UserInfosResponseBean bean) {
                AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_SUCCESS, AddLogsModel.ACTION_LOGIN, null, null);
                // When the list is missing or empty, no user is saved and no navigation happens;
                // onFinish is then the callback that hides the dialog.
                if (bean.list != null && bean.list.size() > 0) {
                    mLoginModel.saveUserInfo(bean.list.get(0));
                    mPortalEntry.getProductInfos(new ProductInfosCallback() {
                        @Override
                        public void onSuccess(List<ProductInfo> productInfoList) {
                            mActivity.hideLoadDialog();
                            goToPortal();
                            // Watermark settings are requested only after product infos load, and
                            // the portal has already been opened before that reply arrives.
                            queryWaterMarkType(mLoginModel);
                        }

                        @Override
                        public void onError(String errCode, String errMsg) {
                            mActivity.hideLoadDialog();
                            // A failed product info load still leads into the portal, just without
                            // the watermark query.
                            goToPortal();
                        }
                    });
                }
            }

            @Override
            public void onFinish() {
                // Also hides the dialog, which covers the empty-list case where no other callback
                // does so.
                mActivity.hideLoadDialog();
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_FAILED, AddLogsModel.ACTION_LOGIN, null, null);
                mActivity.hideLoadDialog();
                mActivity.showToast(errorMsg);
                // Any user info failure writes a log entry, shows the server's message and returns
                // to the login screen.
                mActivity.goToLogin();
            }
        });
    }


    private void queryWaterMarkType(LoginModel mLoginModel) {
        // The request body is a JSON array naming the two configuration keys to read.
        String requestBody = "[\"common.watermark.page\",\"common.watermark.video\"]";
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), requestBody);
        mLoginModel.queryWaterMarkType(body, new BaseNetCallback<Object>() {
            @Override
            public void onStart(Disposable disposable) {

            }

            @Override
            public void onSuccess(Object value) {
                // 返回值形如 {key=value, key=value}
                try {
                    // Any parse failure, such as a pair without "=" or a non-integer value, ends
                    // in the empty catch. Keys not yet stored by then keep their earlier values.
                    String json = value.toString().trim();
                    // Drops the first and last characters, which are the braces of a map's
                    // toString. For example, "{common.watermark.page=1, common.watermark.video=0}"
                    // leaves two "key=value" pairs. Each pair is trimmed and split on "=", so 1
                    // and 0 are stored as integers.
                    json = json.substring(1, json.length() - 1);
                    String[] keyValues = json.split(",");
                    for (int i = 0; i < keyValues.length; i++) {
                        String str = keyValues[i].trim();
                        String[] records = str.split("=");
                        if ("common.watermark.page".equals(records[0])) {
                            SharePrefenceUtil.putValue(mContext, "common.watermark.page", Integer.parseInt(records[1]));
                        }
                        if ("common.watermark.video".equals(records[0])) {
                            SharePrefenceUtil.putValue(mContext, "common.watermark.video", Integer.parseInt(records[1]));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFinish() {

            }

            // A failed query stores nothing, so the earlier watermark settings stay in place.
            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Opens the portal with the presenter's context, then finishes the pattern screen so that it
     * does not remain on the back stack beneath the portal.
     */
    private void goToPortal(){
        mPortalEntry.gotoPortalActivity(mContext);
        mActivity.finishActivity();
    }
}
