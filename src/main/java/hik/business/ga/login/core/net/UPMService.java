package hik.business.ga.login.core.net;

import hik.business.ga.common.bean.BaseResponseBean;
import hik.business.ga.login.core.bean.EncryptParamResponseBean;
import hik.business.ga.login.core.bean.LoginConfigBean;
import hik.business.ga.login.core.bean.LoginResponseBean;
import hik.business.ga.login.core.bean.QueryAppRequest;
import hik.business.ga.login.core.bean.UpdateVersionXml;
import hik.business.ga.login.core.bean.UserInfosResponseBean;
import hik.business.ga.login.core.bean.UserTypeResponseBean;
import hik.business.ga.login.core.bean.VerifyCodeResponseBean;
import hik.business.ga.login.core.bean.VersionInfoBean;
import hik.business.ga.login.core.net.reqbean.AutoLoginRequestBean;
import hik.business.ga.login.core.net.reqbean.LoginRequestBean;
import hik.business.ga.login.core.net.reqbean.ModifyPswRequestBean;
import hik.business.ga.login.core.net.reqbean.UserInfoRequestBean;
import hik.business.ga.login.entry.bean.MenuResponseBean;
import hik.business.ga.login.entry.bean.UserInfo;
import hik.business.ga.login.modify.ModifyPwdBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 权限管理接口
 */
public interface UPMService {
    /**
     * 登录接口
     */
    @POST("/xauth-authc/service/rs/loginService/v1/mobileUPLogin")
    Observable<BaseResponseBean<LoginResponseBean>> login(@Body LoginRequestBean requestBean);

    /**
     * 获取登录配置接口
     */
    @GET("/xauth-authc/service/rs/loginConfigService/v1/loginConfig")
    Observable<BaseResponseBean<LoginConfigBean>> loginConfig();

    /**
     * 刷新token
     */
    @Headers({"Content-Type: application/json"})
    @POST("/xauth-authc/service/rs/tokenService/v1/refresh")
    Call<String> refresh(@Body String params);

    /**
     * 根据userIndexCode获取用户信息
     */
    @GET("/xauth-authc/service/rs/userService/v1/user/{userIndexCode}")
    Observable<BaseResponseBean<UserInfo>> userInfo(@Path("userIndexCode") String userIndexCode);

    /**
     * 输入用户查询用户信息接口
     */
    @POST("/xadaptor-upm/api/userService/v1/user")
    Observable<BaseResponseBean<UserInfosResponseBean>> getUserInfo(@Body UserInfoRequestBean requestBean);

    /**
     * 获取加密规则产生加密串
     */
    @GET("/xadaptor-upm/api/userService/v1/encryptParam")
    Observable<BaseResponseBean<EncryptParamResponseBean>> getEncryptParam(@Query("userName") String userName);

    /**
     * 自动登录接口
     */
    @POST("/xadaptor-upm/api/authService/v1/autoLogin")
    Observable<BaseResponseBean<LoginResponseBean>> autoLogin(@Body AutoLoginRequestBean requestBean);

    /**
     * 客户端登录鉴权接口
     */
    @POST("/xadaptor-upm/api/authService/v1/clientLogin")
    Observable<BaseResponseBean<LoginResponseBean>> clientLogin(@Body LoginRequestBean requestBean);

    /**
     * 获取用户类型接口
     */
    @GET("/xadaptor-upm/api/userService/v1/userType")
    Observable<BaseResponseBean<UserTypeResponseBean>> getUserType(@Query("userName") String userName);

    /**
     * 获取验证码接口
     */
    @GET("/xadaptor-upm/api/authService/v1/verifyCodeImage")
    Observable<BaseResponseBean<VerifyCodeResponseBean>> getVerifyCode(@Query("userName") String userName, @Query("ip") String ip);

    /**
     * 修改密码接口
     */
    @POST("/xadaptor-upm/api/userService/v1/modifyPassword")
    Observable<BaseResponseBean<String>> modifyPassword(@Body ModifyPswRequestBean requestBean);

    /**
     * 获取门户菜单
     */
    @GET("/xauth-authz/service/rs/menuService/v1/menus/user/{user}/component/bmobile?menuType=app")
    Observable<BaseResponseBean<List<MenuResponseBean>>> queryMenu(@Path("user") String user, @Header("locale") String locale);

    /**
     * 更新APP
     */
    @POST("/xmobile/service/rs/app/queryApp")
    Observable<BaseResponseBean<VersionInfoBean>> queryApp(@Body QueryAppRequest queryAppRequest);

    /**
     * 从应用商店更新APP
     */
    @GET("/api/1.0/exportApp")
    Observable<UpdateVersionXml> exportApp(@Query("appID") String appID, @Query("platform") int platform);

    /**
     * 查询值
     */
    @POST("/xconfig/service/rs/configService/v1/query")
    Observable<BaseResponseBean<Object>> queryWaterMarkType(@Body RequestBody body);

    /**
     * 退出登录
     */
    @Headers({"Content-Type: application/json"})
    @POST("/xauth-authc/service/rs/loginService/v1/logout")
    Observable<String> logout(@Body String params);

    /**
     * Sends an untyped Map as the body, so the field names and values are whatever the caller puts
     * into it. The converter configured on the Retrofit instance turns the map into the request
     * payload, and the reply is unwrapped from the same BaseResponseBean envelope into a
     * ModifyPwdBean.
     */
    @POST("/xauth-authc/service/rs/loginService/v1/mobilePwdModifyLogin")
    Observable<BaseResponseBean<ModifyPwdBean>> pwdModify(@Body Map params);

}
