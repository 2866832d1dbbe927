package hik.business.ga.login.entry;

import android.content.Context;

import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.login.entry.bean.UserInfo;
import hik.business.ga.login.entry.callback.LogoutCallback;
import hik.business.ga.login.entry.callback.RefreshCallback;

import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * 描 述 : 登录模块的入口
 */
public interface ILoginEntry {

    /**
     * 获取token票据信息
     *
     * @return token
     */
    String getToken();

    /**
     * 获取本地用户信息
     *
     * @return 用户信息
     */
    UserInfo getUserInfo();

    /**
     * 获取域ID
     *
     * @return String
     */
    String getDomainId();

    /**
     * 同步刷新token
     *
     * @return 新的token
     */
    String refreshTokenSync();

    /**
     * 异步刷新token
     *
     * @param callback 回调
     */
    void refreshTokenAsync(RefreshCallback callback);

    /**
     * 注销
     *
     * @param context  内容
     * @param callback 回调
     */
    void logout(Context context, LogoutCallback callback);

    /**
     * 跳转到登陆界面
     *
     * @param activityContext context
     * @param reLoginType     重新登录类型
     */
    void redirectLoginActivity(Context activityContext, int reLoginType);

    /**
     * 注册广播Receiver监听token出错的广播
     *
     * @param context 内容
     */
    void registerTokenErrorReceiver(Context context);

    /**
     * 移除广播接收器
     *
     * @param context 内容
     */
    void unregisterTokenErrorReceiver(Context context);

    /**
     * 获取设置登录Fragment
     *
     * @return ISupportFragment
     */
    ISupportFragment getSettingsFragment();

    /**
     * 获取设置登录Fragment Class
     *
     * @return Class
     */
    Class<? extends ISupportFragment> getSettingsFragmentClass();

    /**
     * 注册广播Receiver监听token刷新的广播
     *
     * @param context 内容
     */
    void registerTokenRefreshReceiver(Context context);

    /**
     * 移除广播接收器
     *
     * @param context 内容
     */
    void unregisterTokenRefreshReceiver(Context context);

    /**
     * 获取token失效时间
     *
     * @return long
     */
    long getTokenExpireTime();

    /**
     * 获取menu菜单
     *
     * @return List<MenuResponseBean>
     */
    List<MenuResponseBean> getMenu();


}
