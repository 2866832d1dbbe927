/*
 * Runs the login screen. attemptLogin checks input and network, then sends the credentials through
 * LoginModel. On success, a chain starts in which each step's callback launches the next, from
 * storing the login data through to the portal; on failure, the error code picks the message.
 * getVerifyCode and attemptLogin share mVerifyCodeId, so the last fetched captcha id goes with the
 * next login, and every path that ends the chain turns the loading indicator off.
 */
package hik.business.ga.login.core.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.net.AddLogsModel;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.NetServerUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.SystemUtil;
import hik.business.ga.login.R;
import hik.business.ga.login.core.LoginContract;
import hik.business.ga.login.core.bean.LoginResponseBean;
import hik.business.ga.login.core.bean.UserInfosResponseBean;
import hik.business.ga.login.core.bean.VerifyCodeResponseBean;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.portal.bean.ProductInfo;
import hik.business.ga.portal.callback.ProductInfosCallback;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.common.hi.core.server.client.main.business.HiCoreServerClient;
import hik.common.hi.core.server.client.main.entity.HiAccount;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Locale;

/**
 * 描述：登录控制层。登录成功后依次：保存登录信息 → （平台要求时）修改密码 → 取 token →
 * 用户信息 → 菜单 → 产品信息 → 进入门户首页
 */
public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Preference key of the debug flag that changeDebugMode toggles.
     */
    private static final String SP_DEBUG_MODE = "SP_DEBUG_MODE";
    private final Context mContext;
    private final LoginContract.View mView;
    private final LoginModel mLoginModel;
    /**
     * Id of the captcha currently shown; null while none is required, and cleared after a
     * successful login.
     */
    private String mVerifyCodeId;

    public LoginPresenter(Context context, LoginContract.View view) {
        mContext = context;
        mView = view;
        mLoginModel = LoginModel.getInstance();
    }

    @Override
    public void attemptLogin(final String username, String password, String baseUrl, String verifyCode) {
        // 服务地址以 BaseServer.SERVER_IP 为准（页面已规范化并保存），baseUrl 为输入框原文
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            mView.showToast(mContext.getString(R.string.ga_login_input_user_pwd));
            return;
        }
        // Checked before the loading indicator turns on, so an offline attempt leaves no spinner
        // behind.
        if (!NetServerUtil.isConnected(mContext)) {
            mView.showToast(mContext.getString(R.string.ga_login_unconnected_network));
            return;
        }
        mView.dismissInputSoft();
        mView.showLoadingProcess(true);
        // The captcha id is read at call time, which pairs the typed code with the last fetched
        // image.
        mLoginModel.clientLogin(username, password, verifyCode, mVerifyCodeId, new Observer<BaseResponseBean<LoginResponseBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(BaseResponseBean<LoginResponseBean> bean) {
                // A "0" code with no data still counts as a failure and reaches onLoginFail, where
                // an unlisted code shows the server message.
                if ("0".equals(bean.code) && bean.data != null) {
                    onLoginSuccess(username, bean.data);
                } else {
                    mView.showLoadingProcess(false);
                    onLoginFail(username, bean);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Transport and parsing errors land here, with the exception message appended to
                // the generic failure text.
                mView.showLoadingProcess(false);
                mView.showToast(mContext.getString(R.string.ga_login_fail) + " " + e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    private void onLoginFail(String username, BaseResponseBean<LoginResponseBean> bean) {
        // Every failed attempt is logged before the code is examined.
        AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_FAILED, AddLogsModel.ACTION_LOGIN, null, null);
        if ("0x0d901002".equals(bean.code)) {
            // 密码错误；失败次数达到上限即被锁定
            if (bean.data != null && bean.data.loginFailTimes == bean.data.lockTime) {
                // For example, with lockTime 5, a fifth failure reaches this locked message. A
                // fourth failure takes the wrong-password branch and clears the password field.
                mView.showToast(mContext.getString(R.string.ga_login_user_ip_is_locked));
            } else {
                mView.showToast(mContext.getString(R.string.ga_login_pwd_wrong));
                // 密码框重新获得焦点即取新的验证码（onHasFocus），不再另取，免得两次应答先后不定
                mView.clearPwd();
            }
        } else if ("0x0d901013".equals(bean.code)) {
            mView.showToast(mContext.getString(R.string.ga_login_verify_code_wrong));
            // The new captcha replaces mVerifyCodeId, so the next attempt sends the new id.
            getVerifyCode(username);
        } else if ("0x0d901016".equals(bean.code)) {
            mView.showToast(mContext.getString(R.string.ga_login_user_ip_is_locked));
        } else {
            mView.showToast(bean.msg);
        }
    }

    private void onLoginSuccess(String username, final LoginResponseBean data) {
        // Captcha state is cleared first. The login data and user name are saved before the
        // modifyPswId check, so they persist even when the flow stops for a password change.
        mVerifyCodeId = null;
        mView.hideVerifyCode();
        mLoginModel.saveLoginInfo(data);
        mLoginModel.saveUserName(username);
        mLoginModel.saveDomainId(String.valueOf(data.multiRouteId));
        if (!TextUtils.isEmpty(data.modifyPswId)) {
            // 平台要求先修改密码，修改后以新密码重新登录
            mView.showLoadingProcess(false);
            mView.goToChangePwd();
            return;
        }
        HiAccount hiAccount = new HiAccount();
        hiAccount.setAccountName(username);
        // Strips the BaseServer.HTTPS prefix, leaving SERVER_IP without its scheme.
        hiAccount.setPlatformAddress(BaseServer.SERVER_IP.replace(BaseServer.HTTPS, ""));
        hiAccount.setUserIndexCode(data.userId);
        hiAccount.setMultiRouteId(String.valueOf(data.multiRouteId));
        hiAccount.setCTGT(data.ctgt);
        hiAccount.setCoreAddress(data.coreAddr);
        hiAccount.setCasAddress(data.casAddr);
        hiAccount.setPersonName(data.personName);
        hiAccount.setPersonId(data.personId);
        HiCoreServerClient.getInstance().setAccountInfo(hiAccount);
        // requestClientToken blocks, so it runs on a new thread. Its result is posted to the main
        // looper because the view calls that follow must run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String rf = HiCoreServerClient.getInstance().requestClientToken(false, true);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // 客户端票据即刷新票据（RF），其中带有 token 与过期时间
                        if (mLoginModel.updateTokens(rf)) {
                            getUserInfo(data.userId);
                        } else {
                            // A ticket that updateTokens rejects ends the chain here with the
                            // token failure message.
                            mView.showLoadingProcess(false);
                            mView.showToast(mContext.getString(R.string.ga_login_get_token_fail));
                        }
                    }
                });
            }
        }).start();
    }

    private void getUserInfo(final String userId) {
        mLoginModel.userInfo(userId, new SimpleCallback<UserInfosResponseBean>() {
            @Override
            public void onSuccess(UserInfosResponseBean bean) {
                // An empty result goes through SimpleCallback.onFail with the generic failure
                // text, ending the chain like a server error; only the first record is stored.
                if (bean == null || bean.list == null || bean.list.isEmpty()) {
                    onFail("", mContext.getString(R.string.ga_login_fail));
                    return;
                }
                mLoginModel.saveUserInfo(bean.list.get(0));
                queryMenu(userId);
            }
        });
    }

    private void queryMenu(String userId) {
        // Requests the menu for the device's default country, for example "CN" under a zh_CN
        // locale.
        mLoginModel.queryMenu(userId, Locale.getDefault().getCountry(), new SimpleCallback<List<MenuResponseBean>>() {
            @Override
            public void onSuccess(List<MenuResponseBean> menus) {
                mLoginModel.saveMenu(menus);
                goToPortal();
            }
        });
    }

    private void goToPortal() {
        // The logged-in flag and the success log are set before product info is fetched.
        mLoginModel.setIsLogin(true);
        AddLogsModel.addLogs(AddLogsModel.COMPONENT_LOGIN, AddLogsModel.DO_SUCCESS, AddLogsModel.ACTION_LOGIN, null, null);
        final IPortalEntry portalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);
        // Both outcomes call enter, so a failure to fetch product info does not block entering the
        // portal.
        portalEntry.getProductInfos(new ProductInfosCallback() {
            @Override
            public void onSuccess(List<ProductInfo> productInfoList) {
                enter();
            }

            @Override
            public void onError(String errCode, String errMsg) {
                enter();
            }

            // Hides the loading indicator, opens the portal and finishes the login screen.
            private void enter() {
                mView.showLoadingProcess(false);
                portalEntry.gotoPortalActivity(mContext);
                mView.finishActivity();
            }
        });
    }

    @Override
    public void handleRelogin(int type) {
        mLoginModel.setIsLogin(false);
        // Only type 1 clears tokens and warns the user; any other type, such as 2, just resets the
        // logged-in flag.
        if (type == 1) {
            mLoginModel.clearTokens();
            mView.showToast(mContext.getString(R.string.ga_login_relogin));
        }
    }

    @Override
    public void getVerifyCode(String username) {
        // Without a user name no captcha is requested.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        mLoginModel.getVerifyCode(username, SystemUtil.getPhoneIp(), new SimpleCallback<VerifyCodeResponseBean>() {
            @Override
            public void onSuccess(VerifyCodeResponseBean bean) {
                if (bean != null) {
                    mVerifyCodeId = bean.verifyCodeId;
                    mView.showVerifyCode(bean);
                } else {
                    // No captcha returned means none is required, so the id is dropped and the
                    // next login sends null.
                    mVerifyCodeId = null;
                    mView.hideVerifyCode();
                }
            }

            // Overridden to do nothing, so a failed captcha fetch neither shows a toast nor
            // touches the loading indicator.
            @Override
            public void onFail(String code, String msg) {
            }
        });
    }

    @Override
    public boolean changeDebugMode() {
        // The stored flag defaults to false, so the first call switches debug mode on and returns
        // true.
        boolean debug = !SharePrefenceUtil.getValue(AppUtil.getContext(), SP_DEBUG_MODE, false);
        SharePrefenceUtil.putValue(AppUtil.getContext(), SP_DEBUG_MODE, debug);
        return debug;
    }

    /**
     * 失败时关闭加载框并提示
     */
    private abstract class SimpleCallback<T> implements BaseNetCallback<T> {
        @Override
        public void onStart(Disposable disposable) {
        }

        /**
         * Shared failure handler for the chain steps: it hides the loading indicator and toasts
         * the server message. onSuccess is never reached, so the chain stops.
         */
        @Override
        public void onFail(String code, String msg) {
            mView.showLoadingProcess(false);
            mView.showToast(msg);
        }

        @Override
        public void onFinish() {
        }
    }
}
