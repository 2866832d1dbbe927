/*
 * Reads the device's network identity and language, falling back to fixed values rather than null
 * when nothing is available.
 */
package hik.business.ga.common.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * 描述：设备信息：IP、MAC、系统语言
 */
public class SystemUtil {

    public static String getPhoneIp() {
        try {
            // Returns the first non-loopback IPv4 address in interface enumeration order, skipping
            // IPv6. Any error, including a null interface list, falls through to the fallback
            // value.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "127.0.0.1";
    }

    public static String getPhoneMac(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        // A null WifiManager, missing connection info or an empty MAC all give the fixed fallback
        // string.
        return TextUtils.isEmpty(mac) ? "02:00:00:00:00:00" : mac;
    }

    public static boolean isZhLocalLanguage() {
        // Compares the language only, so every Chinese region counts.
        return Locale.getDefault().getLanguage().startsWith("zh");
    }
}
