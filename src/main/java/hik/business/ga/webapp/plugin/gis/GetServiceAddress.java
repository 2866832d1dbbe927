/*
 * Cordova plugin that handles two JavaScript actions. getRootInfo fills a shared RootInfo with the
 * server address, the current user, the token, start-route data, the device language and two
 * config flags, then returns it as JSON. redirectLogin opens the login screen. On every call,
 * execute looks up the login and portal entries before it dispatches, so the fill helpers can use
 * them.
 */
package hik.business.ga.webapp.plugin.gis;

import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;

import hik.business.ga.common.bean.BaseServer;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.login.entry.ILoginEntry;
import hik.business.ga.portal.entry.IPortalEntry;
import hik.common.hi.core.function.config.HiConfig;
import hik.ga.common.hatom.framework.core.Hatom;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 地图初始化结构接口
 */
public class GetServiceAddress extends CordovaPlugin {

    /**
     * Error code sent to JavaScript when the OS release string starts with "1.".
     */
    public static final int NOT_SUPPORTED_ERROR = 101;

    // plugin actions
    private static final String GET_ROOT_INFO = "getRootInfo";
    private static final String REDIRECT_LOGIN = "redirectLogin";
    /**
     * Static and reused: each getRootInfo call overwrites its fields, and any field a call skips
     * keeps its value from an earlier call.
     */
    private static RootInfo rootInfo = new RootInfo();
    private CallbackContext mCallbackContext;
    private ILoginEntry mLoginEntry;
    private IPortalEntry iPortalEntry;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // action  -.各种对应不同的方法
        mCallbackContext = callbackContext;
        // Prefix test on the release string: "1.6" is rejected with code 101, while "10" passes
        // because no dot follows the 1.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }

        mLoginEntry = RouteManager.getInstance().getEntry(ILoginEntry.class);
        iPortalEntry = RouteManager.getInstance().getEntry(IPortalEntry.class);

        if (GET_ROOT_INFO.equals(action)) {
            mCallbackContext.success(getRootInfo());
            return true;
        } else if (REDIRECT_LOGIN.equals(action)) {
            redirectLogin();
            mCallbackContext.success("success");
            return true;
        }
        // An unknown action returns false without using the callback, so Cordova reports it as
        // invalid.
        return false;
    }

    private String getRootInfo() {
        initAddress(rootInfo);
        initRootInfo(rootInfo);
        initToken(rootInfo);
        initIntent(rootInfo);
        initLanguage(rootInfo);
        initOpenDST(rootInfo);
        initOverSeas(rootInfo);
        return JsonUtil.serialize(rootInfo);
    }

    private void initLanguage(RootInfo rootInfo) {
        Locale locale = null;
        // From API 24 the first entry of the locale list is used, and older versions use the
        // default locale. Only the language code is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale =  LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        rootInfo.language = locale.getLanguage();
    }

    private void initIntent(RootInfo rootInfo) {
        Bundle startBundle = Hatom.webApp().getStartBundle();
        // Without a start bundle, routeType and routeData stay untouched and may still hold values
        // from an earlier call.
        if (startBundle == null){
            return;
        }
        int type = startBundle.getInt("routeType", 0);
        Serializable routeSerializable = startBundle.getSerializable("routeData");
        HashMap data = null;
        if (routeSerializable != null) {
            data = (HashMap) routeSerializable;
        }
        rootInfo.routeType = type;
        // The route data is stored under its own route type. For example, routeType 2 with no
        // routeData gives {2: null}, and a missing routeType defaults to 0. A routeData that is
        // not a HashMap throws ClassCastException.
        Map map = new HashMap<Integer, HashMap>();
        map.put(type, data);
        rootInfo.routeData = map;
    }

    private void redirectLogin() {
        mLoginEntry.redirectLoginActivity(cordova.getActivity(),1);
    }

    /**
     * 初始化用户信息
     *
     * @param rootInfo 数据
     */
    private void initRootInfo(RootInfo rootInfo) {
        rootInfo.userIndexCode = mLoginEntry.getUserInfo().getUserId();
        rootInfo.username = mLoginEntry.getUserInfo().getUserName();
        rootInfo.realName = mLoginEntry.getUserInfo().getPersonName();
        rootInfo.deptIndexCode = mLoginEntry.getUserInfo().getGroupId();
        rootInfo.deptName = mLoginEntry.getUserInfo().getGroupName();
    }

    /**
     * 初始化接口地址
     *
     * @param rootInfo 数据
     */
    private void initAddress(RootInfo rootInfo) {
        rootInfo.address = BaseServer.SERVER_IP;
    }

    /**
     * 初始化token
     *
     * @param rootInfo 数据
     */
    private void initToken(RootInfo rootInfo) {
        rootInfo.token = mLoginEntry.getToken();
    }

    private void initOpenDST(RootInfo rootInfo) {
        rootInfo.openDST =  HiConfig.getInstance().isTimeDiffSwitchOn();
    }

    private void initOverSeas(RootInfo rootInfo) {
        rootInfo.overSeas = iPortalEntry.needOpenDst();
    }
}
