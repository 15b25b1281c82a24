/*
 * Builds a one-line device summary: brand, model, Android release and SDK level, plus this app's
 * version name and code.
 */
package cn.bigorange.app.libcommon.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * 手机状态信息：品牌、型号、系统版本及应用版本
 */
public class DeviceInfo {

    private final Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    @Override
    public String toString() {
        String appVersion = "";
        // On any lookup failure appVersion stays empty and the text just ends with "app ".
        // Otherwise it ends like "app 1.0.3 (103)".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersion = info.versionName + " (" + info.versionCode + ")";
        } catch (Exception ignored) {
        }
        return Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + " (SDK " + Build.VERSION.SDK_INT + "), app " + appVersion;
    }
}
