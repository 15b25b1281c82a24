/*
 * Keeps the auto-lock switch as a boolean in the default shared preferences, reached through
 * App.getInstance, so no Context is passed; it reads false until first set.
 */
package com.solrerel.lockmaxvolume.shell;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solrerel.lockmaxvolume.App;

public class FeatureFlags {

    private static final String AUTO_LOCK = "auto_lock";

    public static boolean isAutoLockEnabled() {
        return preferences().getBoolean(AUTO_LOCK, false);
    }

    public static void setAutoLockEnabled(boolean enabled) {
        preferences().edit().putBoolean(AUTO_LOCK, enabled).apply();
    }

    private static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }
}
