/*
 * Base screen: onCreate sets the layout from getLayoutId, builds one loading dialog, then runs
 * bindViews, initData and setupListeners in that order, so each hook can use the views bound by
 * the one before it.
 */
package cn.bigorange.app.libcommon.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.solrerel.progresshud.ProgressHud;

public abstract class BaseActivity extends AppCompatActivity {

    private ProgressHud progressHud;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        progressHud = new ProgressHud(this);
        progressHud.setLabel("加载中 ...");
        bindViews();
        initData();
        setupListeners();
    }

    public abstract int getLayoutId();

    public void bindViews() {
    }

    public void initData() {
    }

    public void setupListeners() {
    }

    public void showLoading() {
        progressHud.show();
    }

    public void dismissLoading() {
        // Dismissing only while showing makes repeated or early calls harmless.
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
    }
}
