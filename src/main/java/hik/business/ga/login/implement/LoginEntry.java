/*
 * Implements the login module's external interface by delegating to the LoginModel singleton,
 * which each method fetches into mLoginModel on first use. Token and domain id are read from the
 * model first and fall back to shared preferences, and the stored value is cached back into the
 * model. Logout clears the tokens and opens the login screen as soon as the request starts, then
 * reports the server result through the caller's callback. Two receivers, created once per
 * instance, are registered and unregistered for the token error and token refresh broadcasts.
 */
package hik.business.ga.login.implement;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.login.core.model.LoginModel;
import hik.business.ga.login.core.receiver.RefreshTokenReceiver;
import hik.business.ga.login.core.receiver.TokenErrorReceiver;
import hik.business.ga.login.core.view.LoginActivity;
import hik.business.ga.login.core.view.fragment.SettingLoginFragment;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.login.entry.bean.UserInfo;
import hik.business.ga.login.entry.callback.LogoutCallback;
import hik.business.ga.login.entry.callback.RefreshCallback;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 描 述 : 外部调用接口
 */
public class LoginEntry implements ILoginEntry {

    /**
     * 发送 token 广播所需的权限（清单中声明为 signature 级别），其他应用无法触发
     */
    private static final String TOKEN_BROADCAST_PERMISSION = "hik.business.ga.portal.permission.TOKEN_BROADCAST";

    /**
     * Set lazily inside each method rather than in a constructor; every method ends up using the
     * same singleton.
     */
    private LoginModel mLoginModel;
    /**
     * token出错receiver
     */
    private TokenErrorReceiver mTokenErrorReceiver = new TokenErrorReceiver();
    /**
     * token刷新receiver
     */
    private RefreshTokenReceiver mTokenRefreshReceiver = new RefreshTokenReceiver();

    @Override
    public String getToken() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        String token;
        // Only null triggers the preference fallback, so an empty token already in the model is
        // returned as is. When the key is missing, the empty default is cached, and later calls
        // return it without reading preferences again.
        if (mLoginModel.getToken() != null) {
            token = mLoginModel.getToken();
        } else {
            token = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_TOKEN", "");
            mLoginModel.setToken(token);
        }
        return token;
    }

    @Override
    public UserInfo getUserInfo() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        return mLoginModel.getUserInfo();
    }

    @Override
    public String getDomainId() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        String domainId;
        // Unlike getToken, an empty domain id also falls back to preferences, so each call reads
        // preferences again for as long as the stored value stays empty.
        if (!TextUtils.isEmpty(mLoginModel.getDomainId())) {
            domainId = mLoginModel.getDomainId();
        } else {
            domainId = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_DOMAIN_ID", "");
            mLoginModel.setDomainId(domainId);
        }
        return domainId;
    }

    @Override
    public String refreshTokenSync() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        return mLoginModel.refreshTokenSync();
    }

    @Override
    public void refreshTokenAsync(RefreshCallback callback) {
        // A missing callback fails at once with IllegalArgumentException, before any refresh is
        // started.
        if (callback == null) {
            throw new IllegalArgumentException("Callback is null.");
        }
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        mLoginModel.refreshTokenAsync(callback);
    }

    @Override
    public void logout(final Context context, final LogoutCallback callback) {
        if (callback == null) {
            throw new IllegalArgumentException("Callback is null.");
        }
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        mLoginModel.logout(new BaseNetCallback<Object>() {
            @Override
            public void onStart(Disposable disposable) {
                // This runs in onStart, before success or failure is known, so local tokens are
                // gone and the login screen opens whatever the server answers; 2 is passed as the
                // ext_relogin type.
                mLoginModel.clearTokens();
                redirectLoginActivity(context, 2);
            }

            @Override
            public void onSuccess(Object result) {
                EFLog.d("result = " + result);
                callback.success();
            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                callback.failure(errorMessage);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void redirectLoginActivity(Context context, final int type) {
        // Wrapping the context in an Observable that is observed on the main thread lets callers
        // on any thread, such as the logout callback, start the activity on the main thread.
        Observable.just(context)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Context>() {
                    @Override
                    public void accept(Context activityContext) throws Exception {
                        Intent intent = new Intent(activityContext, LoginActivity.class);
                        //重新登录类型
                        intent.putExtra("ext_relogin", type);
                        // If LoginActivity is already in the task, the activities above it are
                        // removed instead of a new copy being stacked on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activityContext.startActivity(intent);
                    }
                });
    }

    @Override
    public void registerTokenErrorReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hik.business.ga.token.error");
        // Broadcasts reach this receiver only from senders holding TOKEN_BROADCAST_PERMISSION; the
        // null handler means onReceive runs on the main thread.
        context.registerReceiver(mTokenErrorReceiver, intentFilter, TOKEN_BROADCAST_PERMISSION, null);
    }

    @Override
    public void unregisterTokenErrorReceiver(Context context) {
        // Must be given the same context used for registering, because Android throws
        // IllegalArgumentException for a receiver that is not registered there.
        context.unregisterReceiver(mTokenErrorReceiver);
    }

    @Override
    public ISupportFragment getSettingsFragment() {
        // Returns a new fragment on every call, whereas getSettingsFragmentClass returns only the
        // type.
        return SettingLoginFragment.newInstance();
    }

    @Override
    public Class<? extends ISupportFragment> getSettingsFragmentClass() {
        return SettingLoginFragment.class;
    }

    @Override
    public void registerTokenRefreshReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hik.business.ga.token.refresh");
        // Uses the same permission gate and main-thread delivery as the error receiver.
        context.registerReceiver(mTokenRefreshReceiver, intentFilter, TOKEN_BROADCAST_PERMISSION, null);
    }

    @Override
    public void unregisterTokenRefreshReceiver(Context context) {
        context.unregisterReceiver(mTokenRefreshReceiver);
    }

    @Override
    public long getTokenExpireTime() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        // Returns whatever the model holds, with no preference fallback as in getToken.
        return mLoginModel.getTokenExpires();
    }

    @Override
    public List<MenuResponseBean> getMenu() {
        if (mLoginModel == null) {
            mLoginModel = LoginModel.getInstance();
        }
        // Also read straight from the model, without any fallback.
        return mLoginModel.getMenu();
    }

}
