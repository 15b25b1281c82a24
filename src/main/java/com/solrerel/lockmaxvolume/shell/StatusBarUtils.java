/*
 * Colors an activity's status bar from a color resource and, on Android M or later, switches its
 * icons to dark when asked.
 */
package com.solrerel.lockmaxvolume.shell;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;

public class StatusBarUtils {

    // darkIcons: 浅色状态栏上使用深色图标（6.0 起）
    public static void setStatusBarColor(Activity activity, boolean darkIcons, int colorRes) {
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (darkIcons && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This replaces all system UI visibility flags on the decor view with the light status
            // bar flag alone.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
