/*
 * Static accessors over the app's default SharedPreferences for the saved network name and
 * password, the device's IP address and the access-point address. Writes use apply(), so the
 * in-memory value changes at once and the disk write is queued.
 */
package com.lanvotro.espmatrixoffline.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getSsidWel(Context context) {
        // An empty string until a network name has been saved; the same holds for the password
        // below.
        return preferences(context).getString("ssid_wel", "");
    }

    public static void setSsidWel(Context context, String ssid) {
        set(context, "ssid_wel", ssid);
    }

    public static String getPassWel(Context context) {
        return preferences(context).getString("pass_wel", "");
    }

    public static void setPassWel(Context context, String password) {
        set(context, "pass_wel", password);
    }

    public static void setIpAddress(Context context, String ipAddress) {
        set(context, "ip_address", ipAddress);
    }

    public static String getApAddress(Context context) {
        // Without a stored value this fixed address is used; the tests store a local server's host
        // and port here instead.
        return preferences(context).getString("ap_address", "192.168.4.1");
    }
}
