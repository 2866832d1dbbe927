/*
 * Cordova plugin that starts live view or playback of a camera through the video module entry.
 * execute stores the callback and arguments in fields, rejects releases starting with "1." and
 * looks up the entry. realPlay or playBack then checks the arguments and passes the camera id to
 * that entry. Failures go back through the callback as codes or messages, and a successful launch
 * sends no callback.
 */
package hik.business.ga.webapp.plugin.gis;

import android.os.Build;
import android.text.TextUtils;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.RouteManager;
import hik.business.ga.video.entry.IVideoEntry;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SingleRealPlay extends CordovaPlugin {

    //plugin string
    private static final String REALPLAY = "realPlay";
    private static final String PLAYBACK = "playBack";
    /**
     * Sent when the argument array is empty.
     */
    private static final int INVALID_ARGUMENT_ERROR = 100;
    public static final int NOT_SUPPORTED_ERROR = 101;
    private static final String  REALPLAY_ERROR = "参数不合法，预览启动失败";
    private static final String  PLAYBACK_ERROR = "参数不合法,回放启动失败";
    private static final String  OPERATE_ERROR_STRING = "程序处理异常";
    private static final String LOG_TAG = "SingleRealPlay";
    private CallbackContext mCallbackContext;
    private IVideoEntry mVideoEntry;
    private JSONArray mExecuteArgs;

    @Override
    public boolean execute(final String action, final JSONArray args, final CallbackContext callbackContext) throws JSONException {

        mCallbackContext = callbackContext;
        mExecuteArgs = args;
        if(args.length() > 0){
            EFLog.i(LOG_TAG,"args参数值:"+args.getString(0));
        }
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }
        // 视频模块bundle
        mVideoEntry = RouteManager.getInstance().getEntry(IVideoEntry.class);


        // Any other action returns false and leaves the callback unused.
        if (action.equals(REALPLAY)) {
            realPlay();
        }else if(action.equals(PLAYBACK)){
            playBack();
        }else {
            return false;
        }
        return true;
    }

    /**
     * 预览启动
     */
    private void realPlay(){
        // A non-empty array passes this check even with fewer than three items. The getString call
        // below then throws, and the caller gets OPERATE_ERROR_STRING.
        if (mExecuteArgs == null || mExecuteArgs.length() == 0){
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        try {
            boolean isSubStream = false;
            // org.json reads a JSON null as the text "null", so a null third item leaves
            // isSubStream false instead of failing in getBoolean.
            if (!"null".equals(mExecuteArgs.getString(2))) {
                isSubStream = mExecuteArgs.getBoolean(2);
            }
            goToLive(mExecuteArgs.getString(0), mExecuteArgs.getString(1), isSubStream);
        } catch (Exception e) {
            EFLog.e(LOG_TAG,"realPlay: 失败"+ e.toString());
            mCallbackContext.error(OPERATE_ERROR_STRING);
            e.printStackTrace();
        }
    }

    /**
     * 回放启动
     */
    private void playBack(){
        if(mExecuteArgs == null || mExecuteArgs.length() == 0){
            mCallbackContext.error(INVALID_ARGUMENT_ERROR);
            return;
        }
        try{
            goToPlayback(mExecuteArgs.getString(0));
        }catch (Exception e){
            EFLog.e(LOG_TAG,"playBack: 失败"+e.toString());
            mCallbackContext.error(OPERATE_ERROR_STRING);
            e.printStackTrace();
        }
    }

    /**
     * 启动预览
     * @param cameraUuid
     */
    private void goToLive(String cameraUuid,String vrbJsonStr,boolean isSubStream){

        // A null or empty camera id gets REALPLAY_ERROR. A null video entry launches nothing and
        // sends no callback.
        if(TextUtils.isEmpty(cameraUuid) ){
            mCallbackContext.error(REALPLAY_ERROR);
            return;
        }
        if(mVideoEntry != null){
            mVideoEntry.gotoVideoLive(cordova.getActivity(), cameraUuid, vrbJsonStr);
        }
    }

    private void  goToPlayback(String cameraUuid){
        // Same rule as goToLive. Playback is launched with null as its third argument.
        if(TextUtils.isEmpty(cameraUuid)){
            mCallbackContext.error(PLAYBACK_ERROR);
            return;
        }
        if(mVideoEntry != null){
            mVideoEntry.gotoVideoPlayback(cordova.getActivity(), cameraUuid, null);
        }

    }
}
