/*
 * Cordova plugin that answers three JavaScript actions: reading the device position, opening the
 * system location settings, and stopping location updates. A position request registers one
 * listener on the GPS and network providers. That listener keeps the best fix seen, as judged by
 * LocationUtils, in a field shared across calls. The reply uses that fix, or else a passive
 * last-known fix no older than two minutes, serialized from a LocationBean. Updates keep arriving
 * until turnOffLocation is called, and the location manager is created lazily and cached.
 */
package hik.business.ga.webapp.plugin.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import hik.business.ga.common.tools.log.EFLog;
import hik.business.ga.common.utils.AppUtil;
import hik.business.ga.common.utils.JsonUtil;
import hik.business.ga.common.utils.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 获取定位信息
 *
 */

public class GetLocationInfo extends CordovaPlugin {

    private static final String METHOD_CLOSE_LOCATION = "turnOffLocation";
    private static final String METHOD_GET_LOCATION_INFO = "getLocationInfo";
    private static final String METHOD_GET_LOCATION_PERMISSION = "getLocationPermission";
    public static final int NOT_SUPPORTED_ERROR = 101;
    private static String TAG = "GetLocationInfo";
    private static final int CODE_NO_PERMISSION = 10;
    /**
     * Replaced on each execute call; every reply is sent synchronously within that same call.
     */
    private CallbackContext mCallbackContext;


    private LocationManager mLocationManager;

    /**
     * Keeps mLocation as the best fix delivered by either provider; status changes and provider
     * on/off events are ignored.
     */
    private LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            EFLog.d(TAG, "onLocationChanged" + location.getLatitude() + location.getLongitude());
            if (LocationUtils.isBetterLocation(location, mLocation)){
                mLocation = location;
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };
    /**
     * Prevents registering the listener twice; reset by turnOffLocation.
     */
    private boolean isRegisterListener;
    /**
     * Best fix so far; it is not cleared when updates are turned off, so a later request can still
     * return it.
     */
    private Location mLocation;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        mCallbackContext = callbackContext;
        // Platform releases whose version string starts with "1." get error 101 for every action.
        if (Build.VERSION.RELEASE.startsWith("1.")) {
            mCallbackContext.error(NOT_SUPPORTED_ERROR);
            return true;
        }
        if (METHOD_GET_LOCATION_INFO.equals(action)) {
            // A disabled GPS provider yields error 10 even when the network provider is enabled.
            if (isGPSOpen()) {
                // This only starts updates; the listener fills mLocation later, so on a first
                // request mLocation may still be null and the passive fallback below is used.
                getLocationInfo();
                LocationBean bean = new LocationBean();
                if (mLocation != null) {
                    //如果gps已经有定位信息，则引用gps
                    bean.latitude = mLocation.getLatitude();
                    bean.longitude = mLocation.getLongitude();
                    mCallbackContext.success(JsonUtil.serialize(bean));
                    return true;
                }else {
                    //如果gps没有定位信息，获取其他Provider的最后一次请求定位信息（没有定位权限时不能获取）
                    Location location = ContextCompat.checkSelfPermission(AppUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                            ? null : getLocationManager().getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    //两分钟时效
                    if(!LocationUtils.isLocationTooOld(location)){
                        // When no fix is usable (null, or older than two minutes), the bean keeps
                        // its default 0.0 coordinates and is still returned as success.
                        bean.latitude = location.getLatitude();
                        bean.longitude = location.getLongitude();
                    }
                }

                mCallbackContext.success(JsonUtil.serialize(bean));
            } else {
                mCallbackContext.error(CODE_NO_PERMISSION);
            }
            return true;
        }else if(METHOD_GET_LOCATION_PERMISSION.equals(action)){
            openGpsPage();
            return true;
        }else if(METHOD_CLOSE_LOCATION.equals(action)){
            turnOffLocation();
            return true;
        }
        // Returning false lets Cordova report the action as invalid.
        return false;
    }


    private void getLocationInfo() {
        if (ContextCompat.checkSelfPermission(AppUtil.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.showToast(AppUtil.getContext(), "没有定位权限");
        } else if(!isRegisterListener){
            // Updates come at most every 30 s and only after a move of 1 m; both providers feed
            // the same listener.
            getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 30 * 1000, 1, mLocationListener);
            getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 30 * 1000, 1, mLocationListener);
            isRegisterListener = true;
        }
    }

    /**
     * If the manager was never created, nothing was registered, so only the flag is reset.
     */
    private void turnOffLocation() {
        isRegisterListener = false;
        if (null != mLocationManager) {
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private boolean isGPSOpen() {
        return getLocationManager().isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void openGpsPage(){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // NEW_TASK lets the settings screen start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppUtil.getContext().startActivity(intent);
    }

    /**
     * Created on first use and cached, so removeUpdates in turnOffLocation acts on the same
     * manager the listener was registered with.
     */
    private LocationManager getLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) AppUtil.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        return mLocationManager;
    }
}
