/*
 * Installs an APK by path. When root is requested it first tries pm install -r through a root
 * shell and returns on success; otherwise it opens the system installer with a view intent in a
 * new task.
 */
package com.solrerel.lockmaxvolume.shell;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ApkInstaller {

    // root: 先尝试以 root 权限静默安装
    public static void install(Context context, String apkPath, boolean root) {
        if (root && RootShell.execute("pm install -r " + apkPath)) {
            return;
        }
        File file = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
