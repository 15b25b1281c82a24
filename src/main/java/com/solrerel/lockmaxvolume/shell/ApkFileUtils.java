/*
 * Frees the target path for a fresh APK under the app's external Downloads directory; the result
 * of the delete is not checked.
 */
package com.solrerel.lockmaxvolume.shell;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class ApkFileUtils {

    // 删除下载目录中同名的旧安装包
    public static void prepareApkFile(Context context, String apkName) {
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), apkName);
        if (file.exists()) {
            file.delete();
        }
    }
}
