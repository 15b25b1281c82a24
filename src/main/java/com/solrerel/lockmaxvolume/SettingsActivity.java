/*
 * Settings screen with one switch that shows the stored auto-lock flag and writes changes back
 * through FeatureFlags.
 */
package com.solrerel.lockmaxvolume;

import android.widget.Switch;

import cn.bigorange.app.libcommon.base.BaseActivity;

import com.solrerel.lockmaxvolume.shell.FeatureFlags;

public class SettingsActivity extends BaseActivity {

    private Switch autoLockSwitch;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void bindViews() {
        autoLockSwitch = findViewById(R.id.switch_auto_lock);
    }

    @Override
    public void initData() {
        // This runs before setupListeners attaches the listener, so loading the stored value does
        // not write it back.
        autoLockSwitch.setChecked(FeatureFlags.isAutoLockEnabled());
    }

    @Override
    public void setupListeners() {
        autoLockSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> FeatureFlags.setAutoLockEnabled(isChecked));
    }
}
