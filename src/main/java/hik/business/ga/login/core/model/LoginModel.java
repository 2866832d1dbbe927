/*
 * Holds the login session as a process-wide singleton: access token, refresh token, user info,
 * login response, encryption parameters and domain id are kept in memory and mirrored to shared
 * preferences, and the getters reload from preferences while the in-memory copy is null. Login
 * requests build a LoginRequestBean, hash the password with server-supplied salt and vCode, post
 * it, and deliver the result to the caller's observer or callback on the Android main thread.
 * Token refresh comes in a blocking form and a callback form, and neither stores the new token
 * itself. Each network method creates a fresh UPMService against BaseServer.SERVER_IP through
 * RetrofitCreateHelper.
 */
package hik.business.ga.login.core.model;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.exception.GAException;
import hik.business.ga.common.net.BaseNetCallback;
import hik.business.ga.common.net.retrofit.BaseNetObserver;
import hik.business.ga.common.net.retrofit.RetrofitCreateHelper;
import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.EnCode;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.SharePrefenceUtil;
import hik.business.ga.common.utils.SystemUtil;
import hik.business.ga.login.core.bean.EncryptParamResponseBean;
import hik.business.ga.login.core.bean.LoginConfigBean;
import hik.business.ga.login.core.bean.LoginResponseBean;
import hik.business.ga.login.core.bean.TokenBean;
import hik.business.ga.login.core.bean.UserInfosResponseBean;
import hik.business.ga.login.core.bean.UserTypeResponseBean;
import hik.business.ga.login.core.bean.VerifyCodeResponseBean;
import hik.business.ga.login.core.net.UPMService;
import hik.business.ga.login.core.net.reqbean.AutoLoginRequestBean;
import hik.business.ga.login.core.net.reqbean.LoginRequestBean;
import hik.business.ga.login.core.net.reqbean.UserInfoRequestBean;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.login.entry.bean.UserInfo;
import hik.business.ga.login.entry.callback.RefreshCallback;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginModel {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile LoginModel mInstance;
    /**
     * Mirrored to SP_TOKEN by updateTokens and updateToken, but setToken changes only this field.
     */
    private String mToken;
    private String mRefreshToken;
    /**
     * pwdEncrypt and pwdLevel live only in memory through their setters and are never persisted.
     */
    private String pwdEncrypt;
    private int pwdLevel;
    private UserInfo mUserInfo;
    private String mDomainId;
    private LoginResponseBean mLoginResponseBean;
    private EncryptParamResponseBean mEncryptInfo;
    /**
     * In-memory only, so it reads false after every process start until setIsLogin is called.
     */
    private boolean isLogin = false;


    private LoginModel() {

    }

    /**
     * The first null check skips the lock once the instance exists, and the second one inside the
     * lock stops two racing threads from each creating an instance.
     */
    public static LoginModel getInstance() {
        if (mInstance == null) {
            synchronized (LoginModel.class) {
                if (mInstance == null) {
                    mInstance = new LoginModel();
                }
            }
        }
        return mInstance;
    }


    /*获取加密密钥等加密信息
     * */

    @SuppressLint("CheckResult")
    public void clientLogin(String username, String password, String verifyCode, String verifyCodeId, Observer<BaseResponseBean<LoginResponseBean>> observer) {
        // The user name is stored under SP_USER_NAME before any request runs, so it is kept even
        // when the login fails.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_USER_NAME", username);

        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        // zip starts the encrypt-parameter and user-type requests in parallel on io threads and
        // pairs their first results, so an error from either request ends the whole chain.
        Observable.zip(upmService.getEncryptParam(username).subscribeOn(Schedulers.io()),
                        upmService.getUserType(username).subscribeOn(Schedulers.io()),
                        new BiFunction<BaseResponseBean<EncryptParamResponseBean>,
                                BaseResponseBean<UserTypeResponseBean>, LoginRequestBean>() {
                            @Override
                            public LoginRequestBean apply(BaseResponseBean<EncryptParamResponseBean> encryptParamBean, BaseResponseBean<UserTypeResponseBean> userTypeBean) throws Exception {
                                LoginRequestBean loginRequestBean = new LoginRequestBean();
                                // The request is filled only when both responses carry code "0"
                                // and non-null data.
                                if ("0".equals(encryptParamBean.code)
                                        && "0".equals(userTypeBean.code)
                                        && encryptParamBean.data != null
                                        && userTypeBean.data != null) {
                                    // Persisting the user type lets clientLoginForPattern log in
                                    // later without calling getUserType.
                                    SharePrefenceUtil.putValue(AppUtil.getContext(), "CURR_USER_TYPE", userTypeBean.data.userType);

                                    //处理认证类型
                                    loginRequestBean.authType = userTypeBean.data.userType;
                                    //处理验证码
                                    loginRequestBean.codeId = encryptParamBean.data.codeId;

                                    //保存加密密钥等其他加密信息
                                    saveEncryptInfo(encryptParamBean.data);

                                    // The response may carry the value in vcode, so it is copied
                                    // into vCode, the field the hash below reads.
                                    if (encryptParamBean.data.vcode != null) {
                                        encryptParamBean.data.vCode = encryptParamBean.data.vcode;
                                    }
                                    // With pwEncrypt 0 the password sent is SHA256(SHA256(password
                                    // + salt) + vCode): for password "abc", salt "s" and vCode
                                    // "v", the inner digest of "abcs" has "v" appended and is
                                    // hashed again. Any other pwEncrypt value leaves the password
                                    // unset.
                                    if (encryptParamBean.data.pwEncrypt == 0) {
                                        loginRequestBean.password = EnCode.enCodeBySHA256(EnCode.enCodeBySHA256((password + encryptParamBean.data.salt)) + encryptParamBean.data.vCode);
                                    }

                                    // The verify code and its id are attached together, and only
                                    // when a code was supplied.
                                    if (verifyCode != null) {
                                        loginRequestBean.verifyCodeValue = verifyCode;
                                        loginRequestBean.verifyCodeId = verifyCodeId;
                                    }
                                    loginRequestBean.clientIP = SystemUtil.getPhoneIp();
                                    loginRequestBean.clientMAC = SystemUtil.getPhoneMac(AppUtil.getContext());
                                    loginRequestBean.rememberPassword = 1;
                                    loginRequestBean.userName = username;
                                    //加上"deviceIdentify"机器码
                                    loginRequestBean.deviceIdentify = SystemUtil.getPhoneMac(AppUtil.getContext());
                                } else {
                                    if (!"0".equals(encryptParamBean.code)) {
                                        // A failing code becomes the exception message, so the
                                        // observer's onError can read the server code.
                                        throw new Exception(encryptParamBean.code);
                                    }
                                    if (!"0".equals(userTypeBean.code)) {
                                        throw new Exception(userTypeBean.code);
                                    }

                                }

                                return loginRequestBean;
                            }
                        }).doOnNext(new Consumer<LoginRequestBean>() {
                    @Override
                    public void accept(LoginRequestBean loginRequestBean) throws Exception {
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<LoginRequestBean, ObservableSource<BaseResponseBean<LoginResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<LoginResponseBean>> apply(LoginRequestBean loginRequestBean) throws Exception {
                        return upmService.clientLogin(loginRequestBean);
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /*获取验证码
     * */
    public void getVerifyCode(String username, String ip, BaseNetCallback<VerifyCodeResponseBean> callback) {
        // The result is handed to the callback through BaseNetObserver on the main thread.
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        upmService.getVerifyCode(username, ip)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<VerifyCodeResponseBean>(callback));
    }

    @SuppressLint("CheckResult")
    public void clientLoginForPattern(String username, String password, String verifyCode, String verifyCodeId, Observer<BaseResponseBean<LoginResponseBean>> observer) {
        // Reuses the user type that clientLogin stored, or 0 if no earlier login has stored one,
        // and only one preliminary request is made here.
        int userType = SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USER_TYPE", 0);
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        upmService.getEncryptParam(username)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<BaseResponseBean<EncryptParamResponseBean>>() {
                    @Override
                    public void accept(BaseResponseBean<EncryptParamResponseBean> encryptParamBean) throws Exception {
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Function<BaseResponseBean<EncryptParamResponseBean>, ObservableSource<BaseResponseBean<LoginResponseBean>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<LoginResponseBean>> apply(BaseResponseBean<EncryptParamResponseBean> encryptParamBean) throws Exception {
                        // Builds the same request as clientLogin, except that deviceIdentify is
                        // not set.
                        LoginRequestBean loginRequestBean = new LoginRequestBean();
                        loginRequestBean.authType = userType;
                        loginRequestBean.codeId = encryptParamBean.data.codeId;

                        //保存加密密钥等其他加密信息
                        saveEncryptInfo(encryptParamBean.data);

                        if (encryptParamBean.data.vcode != null) {
                            encryptParamBean.data.vCode = encryptParamBean.data.vcode;
                        }
                        if (encryptParamBean.data.pwEncrypt == 0) {
                            // Same double SHA256 derivation as clientLogin, and again applied only
                            // when pwEncrypt is 0.
                            loginRequestBean.password = EnCode.enCodeBySHA256(EnCode.enCodeBySHA256((password + encryptParamBean.data.salt)) + encryptParamBean.data.vCode);
                        }
                        if (verifyCode != null) {
                            loginRequestBean.verifyCodeValue = verifyCode;
                            loginRequestBean.verifyCodeId = verifyCodeId;
                        }
                        loginRequestBean.clientIP = SystemUtil.getPhoneIp();
                        loginRequestBean.clientMAC = SystemUtil.getPhoneMac(AppUtil.getContext());
                        loginRequestBean.rememberPassword = 1;
                        loginRequestBean.userName = username;
                        return upmService.clientLogin(loginRequestBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 登录
     *
     * @param username           用户名
     * @param password           密码
     * @param passwordEncryption 密码加密方式
     * @param callback           回调
     */
    @SuppressLint("CheckResult")
    public void login(final String username, String password, String passwordEncryption, BaseNetCallback<List<MenuResponseBean>> callback) {
        // Like clientLogin, the name is stored under SP_USER_NAME before the request is made.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_USER_NAME", username);

        LoginRequestBean loginRequestBean = new LoginRequestBean();
        loginRequestBean.userName = username;
        // Only the exact string "SHA256" triggers hashing, here a single unsalted digest, and any
        // other value leaves the password null.
        if ("SHA256".equals(passwordEncryption)) {
            loginRequestBean.password = EnCode.enCodeBySHA256(password);
        }
        loginRequestBean.clientMAC = SystemUtil.getPhoneMac(AppUtil.getContext());
        loginRequestBean.clientIP = SystemUtil.getPhoneIp();
        final UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        // The login response is mapped to a user id, and that id then drives a menu query, so the
        // callback receives the menu list and not the login response.
        upmService.login(loginRequestBean)
                .map(new Function<BaseResponseBean<LoginResponseBean>, String>() {
                    @Override
                    public String apply(BaseResponseBean<LoginResponseBean> loginInfo) throws Exception {
                        // On code "0" with data, the name is also saved under CURR_USERNAME. Any
                        // other code ends the chain with a GAException carrying the server's code
                        // and message.
                        if (loginInfo != null) {
                            if ("0".equals(loginInfo.code)
                                    && loginInfo.data != null) {
                                saveUserName(username);
                                // 菜单按登录得到的用户 id 查询
                                return loginInfo.data.userId;
                            } else {
                                throw new GAException(loginInfo.code, loginInfo.msg);
                            }
                        }
                        // A null response passes an empty user id on to the menu query instead of
                        // failing.
                        return "";
                    }
                })
                .flatMap(new Function<String, ObservableSource<BaseResponseBean<List<MenuResponseBean>>>>() {
                    @Override
                    public ObservableSource<BaseResponseBean<List<MenuResponseBean>>> apply(String userId) throws Exception {
                        // The country is taken from the default locale, for example "US" for
                        // en_US.
                        return upmService.queryMenu(userId, Locale.getDefault().getCountry());
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<List<MenuResponseBean>>(callback));
    }


    /*注销
     *
     * */
    public void logout(BaseNetCallback callback) {
        // Uses the string converter, so the raw body is parsed by hand below.
        UPMService upmService = RetrofitCreateHelper.createStringApi(BaseServer.SERVER_IP, UPMService.class);
        // observeOn comes before map, so the JSON parsing runs on the main thread.
        upmService.logout(getRefreshToken()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .map(new Function<String, BaseResponseBean>() {
                    @Override
                    public BaseResponseBean apply(String s) throws Exception {
                        return JsonUtil.deserialize(s, BaseResponseBean.class);
                    }
                })
                .subscribe(new BaseNetObserver<BaseResponseBean>(callback));
    }


    public void userInfo(String userId, BaseNetCallback<UserInfosResponseBean> callback) {
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        UserInfoRequestBean userInfoRequestBean = new UserInfoRequestBean();
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        // The single id is wrapped in an array of length 1, the shape getUserInfo expects.
        userInfoRequestBean.userIds = userIds.toArray(new String[userIds.size()]);
        upmService.getUserInfo(userInfoRequestBean).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseNetObserver<UserInfosResponseBean>(callback));
    }

    public void queryWaterMarkType(RequestBody params, BaseNetCallback<Object> baseNetCallback) {
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        upmService.queryWaterMarkType(params).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetObserver<Object>(baseNetCallback));
    }

    public void queryMenu(String userId, String countryCode, BaseNetCallback<List<MenuResponseBean>> baseNetCallback) {
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        upmService.queryMenu(userId, countryCode).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetObserver<List<MenuResponseBean>>(baseNetCallback));
    }


    public String refreshTokenSync() {
        try {
            // A blocking call on the main thread is refused. Only IOException is caught below, so
            // this IllegalArgumentException leaves the method.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                throw new IllegalArgumentException("Do not refresh in main looper.");
            }
            UPMService upmService = RetrofitCreateHelper.createStringApiWithSync(BaseServer.SERVER_IP, UPMService.class);
            Call<String> call = upmService.refresh(getRefreshToken());
            // execute blocks the calling thread until the response arrives.
            Response<String> response = call.execute();
            if (response.isSuccessful()) {
                // The body is parsed as a BaseResponseBean and its data string is returned. A
                // non-success HTTP status or an IOException returns null, and the new token is
                // never stored here.
                BaseResponseBean<String> responseBean = JsonUtil.deserialize(response.body(), BaseResponseBean.class);
                return responseBean.data;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void refreshTokenAsync(final RefreshCallback callback) {
        UPMService upmService = RetrofitCreateHelper.createStringApi(BaseServer.SERVER_IP, UPMService.class);
        // Sends the current refresh token, which getRefreshToken may first load from SP_RF.
        upmService.refresh(getRefreshToken()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Success reaches the callback only for an HTTP success whose data is non-null.
                // The callback gets the token string, which this method does not store.
                if (response.isSuccessful()) {
                    BaseResponseBean<String> responseBean = JsonUtil.deserialize(response.body(), BaseResponseBean.class);
                    if (responseBean.data != null) {
                        callback.success(responseBean.data);
                    } else {
                        callback.failure("response data is null");
                    }
                } else {
                    // Error text example: a 401 response gives "refresh token error: 401 "
                    // followed by the status message.
                    callback.failure("refresh token error: " + response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failures forward the throwable's message, which may be null.
                callback.failure(t.getMessage());
            }
        });
    }

    /**
     * 更新TOKEN和RF
     *
     * @param rf RF
     */
    public boolean updateTokens(String rf) {
        // The refresh token must split into three dot-separated parts whose middle part decodes to
        // a TokenBean. Its Token field becomes the access token, and both values are persisted.
        if (!TextUtils.isEmpty(rf)) {
            TokenBean tokenBean = convertRf2Bean(rf);
            // 证明解析不出来
            if (tokenBean == null) {
                // When parsing fails, the existing tokens stay as they were and false is returned.
                return false;
            }
            mToken = tokenBean.Token;
            EFLog.e("LoginModel", "token updated");
            this.mRefreshToken = rf;
            SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_TOKEN", mToken);
            SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_RF", mRefreshToken);
            return true;
        }
        return false;
    }

    /**
     * 更新Token
     *
     * @param token token
     */
    public boolean updateToken(String token) {
        // An empty token is rejected, and the refresh token is never touched here.
        if (!TextUtils.isEmpty(token)) {
            mToken = token;
            SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_TOKEN", mToken);
            return true;
        }
        return false;
    }

    private TokenBean convertRf2Bean(String rf) {
        // Splits on a literal dot and needs exactly three parts. For "h.p.s" only "p" is
        // Base64-decoded and read as JSON, while two or four parts give null.
        String[] strings = rf.split("\\.");
        if (strings.length == 3) {
            String str = new String(Base64.decode(strings[1], Base64.DEFAULT));
            return JsonUtil.deserialize(str, TokenBean.class);
        }
        return null;
    }

    /**
     * Clears only the token, refresh token and user info. isLogin, login info, encryption info,
     * domain id and the saved menu stay as they were.
     */
    public void clearTokens() {
        this.mToken = null;
        this.mRefreshToken = null;
        mUserInfo = null;
        // Empty strings are written instead of removing the keys, so later reads find "" rather
        // than missing entries.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_TOKEN", "");
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_RF", "");
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_USER_INFO", "");
    }

    /**
     * 判断是否登录
     */
    public boolean IsLogin() {
        return isLogin;
    }

    /**
     * 设置登录状态
     */
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getToken() {
        return mToken;
    }

    /**
     * Unlike updateToken, this changes memory only and does not write SP_TOKEN.
     */
    public void setToken(String token) {
        this.mToken = token;
    }

    public String getRefreshToken() {
        // Reloads only while the field is null. After clearTokens the stored value is "", which is
        // non-null, so later calls return "" without reading preferences again.
        if (mRefreshToken == null) {
            mRefreshToken = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_RF", "");
        }
        return mRefreshToken;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.mUserInfo = userInfo;
    }

    public void setLoginInfo(LoginResponseBean loginInfo) {
        this.mLoginResponseBean = loginInfo;
    }

    public void setEncryptInfo(EncryptParamResponseBean encryptInfo) {
        this.mEncryptInfo = encryptInfo;
    }

    public String getDomainId() {
        if (mDomainId == null) {
            // "0" is the fallback when no domain id was ever saved.
            mDomainId = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_DOMAIN_ID", "0");
        }
        return mDomainId;
    }

    public void setDomainId(String domainId) {
        this.mDomainId = domainId;
    }


    public UserInfo getUserInfo() {
        if (mUserInfo == null) {
            // The cache is reloaded from SP_USER_INFO, and the read is retried on every call while
            // the result stays null.
            setUserInfo(JsonUtil.deserialize(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_USER_INFO", ""), UserInfo.class));
        }
        return mUserInfo;
    }

    public LoginResponseBean getLoginInfo() {
        if (mLoginResponseBean == null) {
            // Loads from SP_LOGIN_INFO, which only saveLoginInfo writes.
            setLoginInfo(JsonUtil.deserialize(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_LOGIN_INFO", ""), LoginResponseBean.class));
        }
        return mLoginResponseBean;
    }

    public EncryptParamResponseBean getEncryptInfo() {
        if (mEncryptInfo == null) {
            // Goes through saveEncryptInfo, so the value just read from SP_ENCRYPT_INFO is
            // serialized and written back to it.
            saveEncryptInfo(JsonUtil.deserialize(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_ENCRYPT_INFO", ""), EncryptParamResponseBean.class));
        }
        return mEncryptInfo;
    }

    public void saveLoginInfo(LoginResponseBean loginResponseBean) {
        setLoginInfo(loginResponseBean);
        // Writes memory and preferences together so that getLoginInfo survives a process restart.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_LOGIN_INFO", JsonUtil.serialize(loginResponseBean));
    }

    public void saveEncryptInfo(EncryptParamResponseBean encryptParamResponseBean) {
        setEncryptInfo(encryptParamResponseBean);
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_ENCRYPT_INFO", JsonUtil.serialize(encryptParamResponseBean));
    }

    public void saveUserInfo(UserInfo userInfo) {
        setUserInfo(userInfo);
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_USER_INFO", JsonUtil.serialize(userInfo));
    }

    /**
     * 获取token过期时间
     */
    public long getTokenExpires() {
        // Uses isEmpty, so unlike getRefreshToken it rereads SP_RF when the cached value is "",
        // and returns -1 if no refresh token is stored.
        if (TextUtils.isEmpty(mRefreshToken)) {
            mRefreshToken = SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_RF", "");
            if (TextUtils.isEmpty(mRefreshToken)) {
                return -1;
            }
        }

        TokenBean tokenBean = convertRf2Bean(mRefreshToken);
        if (tokenBean == null) {
            return -1;
        }
        // teis is read as seconds and converted to milliseconds, so a teis of 3600 returns
        // 3600000.
        return tokenBean.teis * 1000L;
    }

    public void saveDomainId(String domainId) {
        setDomainId(domainId);
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_DOMAIN_ID", domainId);
    }

    public void saveUserName(String username) {
        // CURR_USERNAME is written only after a successful login, while SP_USER_NAME is written
        // before every attempt.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "CURR_USERNAME", username);
    }

    public String getUserName() {
        return SharePrefenceUtil.getValue(AppUtil.getContext(), "CURR_USERNAME", "");
    }

    public String getPwdEncrypt() {
        return pwdEncrypt;
    }

    public void setPwdEncrypt(String pwdEncrypt) {
        this.pwdEncrypt = pwdEncrypt;
    }

    public int getPwdLevel() {
        return pwdLevel;
    }

    public void setPwdLevel(int pwdLevel) {
        this.pwdLevel = pwdLevel;
    }

    public void saveMenu(List<MenuResponseBean> data) {
        // The menu is not cached in memory, so every getMenu call parses the stored JSON again.
        SharePrefenceUtil.putValue(AppUtil.getContext(), "SP_QUERY_MENU", JsonUtil.serialize(data));
    }

    public List<MenuResponseBean> getMenu() {
        // The TypeToken keeps the generic element type, so the items come back as MenuResponseBean
        // objects.
        return JsonUtil.deserialize(SharePrefenceUtil.getValue(AppUtil.getContext(), "SP_QUERY_MENU", ""), new TypeToken<List<MenuResponseBean>>() {
        }.getType());
    }

    public void requestLoginConfig(BaseNetCallback<LoginConfigBean> netCallback) {
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        // The login configuration result is delivered to the callback on the main thread.
        upmService.loginConfig().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetObserver<LoginConfigBean>(netCallback));
    }

    public void autoLogin(AutoLoginRequestBean autoLoginRequestBean, BaseNetCallback<LoginResponseBean> netCallback) {
        UPMService upmService = RetrofitCreateHelper.createJsonApi(BaseServer.SERVER_IP, UPMService.class);
        // The request body is supplied by the caller as it is. The result is not stored here, so
        // the caller must save any tokens it returns.
        upmService.autoLogin(autoLoginRequestBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseNetObserver<LoginResponseBean>(netCallback));
    }
}
