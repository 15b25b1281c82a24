/*
 * Help screen whose content comes entirely from its layout resource.
 */
package com.solrerel.lockmaxvolume;

import cn.bigorange.app.libcommon.base.BaseActivity;

public class HelpActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_help;
    }
}
