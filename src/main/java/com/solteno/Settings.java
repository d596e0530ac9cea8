package com.solteno;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own values kept on the device; the Context caches the preferences, so no instance is kept. */
public class Settings {
    private final SharedPreferences prefs;

    private Settings(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but all of them read the same preferences file.
     */
    public static Settings getInstance(Context context) {
        return new Settings(context);
    }

    public int getIdAppUser() {
        // Gives 0 while no user id has been stored.
        return prefs.getInt("IdAppUser", 0);
    }
}
