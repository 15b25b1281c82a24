/*
 * Modal loading dialog built in code: it has no title and can't be cancelled by back or an outside
 * touch, and it shows a spinner and a label side by side in a horizontal LinearLayout.
 */
package com.solrerel.progresshud;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 模态加载框
 */
public class ProgressHud extends Dialog {

    private final TextView labelText;

    public ProgressHud(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        LinearLayout layout = new LinearLayout(context);
        // These padding values are raw pixels, not dp, so the gaps look smaller on denser screens.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        labelText = new TextView(context);
        labelText.setPadding(32, 32, 0, 0);
        layout.addView(labelText);
        setContentView(layout);
    }

    public void setLabel(String label) {
        labelText.setText(label);
    }
}
