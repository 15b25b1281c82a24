/*
 * About screen that fills its version text from the app name and the installed version name and
 * code.
 */
package com.solrerel.lockmaxvolume;

import android.widget.TextView;

import cn.bigorange.app.libcommon.base.BaseActivity;

import com.solrerel.lockmaxvolume.shell.AppInfoUtils;

public class AboutUsActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initData() {
        TextView versionText = findViewById(R.id.tv_version);
        // For version 1.0.3 with code 103 this gives the app name, a newline, then "版本 v1.0.3
        // (103)".
        versionText.setText(getString(R.string.app_name) + "\n版本 v" + AppInfoUtils.getVersionName(this)
                + " (" + AppInfoUtils.getVersionCode(this) + ")");
    }
}
