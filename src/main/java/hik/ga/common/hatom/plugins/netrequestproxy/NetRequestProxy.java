/*
 * Receives the JavaScript "request" action as a Cordova plugin and hands its argument array to
 * RequestManager on Cordova's thread pool. Before that, it rejects the call when the Android
 * release string starts with "1." or when NetServerUtil reports no connection. execute stores the
 * arguments and callback in fields before httpRequest reads them, so the two must run in that
 * order. Any exception from the request path reaches JavaScript as one fixed error message.
 */
package hik.ga.common.hatom.plugins.netrequestproxy;

import android.os.Build;

import hik.business.ga.common.utils.NetServerUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class NetRequestProxy extends CordovaPlugin {

    /**
     * Callback of the most recent execute call; each new call overwrites it.
     */
    private CallbackContext mCallbackContext;

    private JSONArray mExecuteArgs;
    /**
     * JS接口名
     */
    private static final String NETREQUEST = "request";

    /**
     * error message
     */
    private static final String RESPONSE_EXCEPTION_ERROR = "服务端请求处理失败";

    private static final String INVALID_ARGUMENT_ERROR = "传递参数错误";

    private static final String NOT_SUPPORTED_ERROR = "版本太低，不支持";

    private static final String NOT_CONNECT_NET = "网络异常，请重试";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        this.mCallbackContext = callbackContext;
        this.mExecuteArgs = args;
        // Both checks run before the action name is compared, so even an unknown action gets an
        // error callback and a true result.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }

        if (!NetServerUtil.isConnected(cordova.getActivity())) {
            mCallbackContext.error(NOT_CONNECT_NET);
            return true;
        }

        // Only "request" is handled; returning false lets Cordova report the action as not found.
        if (action.equals(NETREQUEST)) {
            httpRequest();
            return true;
        } else {
            return false;
        }
    }

    private void httpRequest() {
        // An empty array fails here on the calling thread, before any task is queued.
        if (mExecuteArgs == null || mExecuteArgs.length() == 0) {
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }

        // The task keeps this call's arguments and callback; a later call overwrites the fields.
        final JSONArray executeArgs = mExecuteArgs;
        final CallbackContext callbackContext = mCallbackContext;
        // Runs off the calling thread, so the network work does not block it; results reach
        // JavaScript only through callbackContext.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestManager.getInstance().netRequest(executeArgs, callbackContext, cordova);
                } catch (Exception e) {
                    callbackContext.error(RESPONSE_EXCEPTION_ERROR);
                    e.printStackTrace();
                }
            }
        });
    }


}
