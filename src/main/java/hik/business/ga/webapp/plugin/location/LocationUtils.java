/*
 * Static helpers that judge Android location fixes by age, accuracy and provider. isBetterLocation
 * decides whether a new fix should replace the current best, using isSameProvider for ties, and
 * isLocationTooOld rejects fixes older than two minutes.
 */
package hik.business.ga.webapp.plugin.location;

import android.location.Location;

/**
 *
 *  经纬度处理工具类
 *
 */

public class LocationUtils {

    private static final int A_MINUTE = 1000 * 60;


    /**
     * 定位信息是否完全可用
     *
     * @param newLocation         新的位置
     * @param currentBestLocation 上次定位
     */
    public static boolean isBetterLocation(Location newLocation, Location currentBestLocation) {
        if (currentBestLocation == null) {
            // 没有任何比之更好的
            return true;
        }

        // 定位时间差
        long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
        // Example: a fix 150000 ms newer exceeds 120000 ms and wins outright; one 150000 ms older
        // loses at once.
        boolean isSignificantlyNewer = timeDelta > A_MINUTE * 2 ? true : false;
        boolean isSignificantlyOlder = timeDelta < -A_MINUTE * 2 ? true : false;
        boolean isNewer = timeDelta > 0 ? true : false;

        // 时效大于两分钟, 就可以用这个
        if (isSignificantlyNewer) {
            return true;
            // 时效误差2分钟, 暂定不可用
        } else if (isSignificantlyOlder) {
            return false;
        }


        // 精确度差距
        int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0 ? true : false;
        boolean isMoreAccurate = accuracyDelta < 0 ? true : false;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200 ? true : false;

        // 检查是不是来自之前的定位源
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(),
                currentBestLocation.getProvider());

        // 决定最终的结果
        if (isMoreAccurate) {
            return true;
        } else if (isNewer && !isLessAccurate) {
            return true;
        } else if (isNewer && !isSignificantlyLessAccurate
                && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Checks whether two providers are the same
     */
    public static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**判断定位信息是否在容忍的时限之内
     */
    public static boolean isLocationTooOld(Location location){
        if(location == null){
            return true;
        }
        // Example: a fix 180000 ms old exceeds 120000 ms and is too old; null also counts as too
        // old.
        long currentTime = System.currentTimeMillis();
        long timeDelta = currentTime - location.getTime();
        return timeDelta > A_MINUTE * 2 ? true : false;
    }
}
