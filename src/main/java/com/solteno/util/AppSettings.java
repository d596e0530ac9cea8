/*
 * Static fields act as one shared copy for the whole process; the getters only return them.
 */
package com.solteno.util;

import android.content.Context;
import android.content.res.Resources;

import com.galdavex.netcab.R;

/** The app's settings, read from res/values/settings.xml by initialize. */
public class AppSettings {
    private static boolean enableEkstraMode;
    private static boolean enableAdminMode;
    private static boolean enableMapZoomControls;
    private static Double defaultLat;

    /**
     * Call this before any getter: until then the flags read false and getDefaultLat returns null.
     */
    public static void initialize(Context context) {
        Resources res = context.getResources();
        enableEkstraMode = res.getBoolean(R.bool.enable_ekstra_mode);
        enableAdminMode = res.getBoolean(R.bool.enable_admin_mode);
        enableMapZoomControls = res.getBoolean(R.bool.enable_map_zoom_controls);
        // Double.valueOf throws NumberFormatException if the string is not a number, leaving the
        // flags above already set.
        defaultLat = Double.valueOf(res.getString(R.string.default_lat));
    }

    public static boolean getEnableEkstraMode() {
        return enableEkstraMode;
    }

    public static boolean getEnableAdminMode() {
        return enableAdminMode;
    }

    public static boolean getEnableMapZoomControls() {
        return enableMapZoomControls;
    }

    public static Double getDefaultLat() {
        return defaultLat;
    }
}
