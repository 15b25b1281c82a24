/*
 * Alert dialog built in a single constructor call: a title, a message, and a left negative and a
 * right positive button, each forwarding to a View click listener, plus the cancel rules.
 */
package com.solrerel.lockmaxvolume.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

/**
 * 确认对话框：标题、内容及左右两个按钮
 */
public class ConfirmDialog extends AlertDialog {

    public ConfirmDialog(Context context, String title, String message,
                         String leftText, View.OnClickListener leftListener,
                         String rightText, View.OnClickListener rightListener,
                         boolean cancelable, boolean canceledOnTouchOutside) {
        super(context);
        setTitle(title);
        setMessage(message);
        // Each lambda passes the clicked Button to the caller's listener. That listener must be
        // non-null, or the click throws.
        setButton(BUTTON_NEGATIVE, leftText, (dialog, which) -> leftListener.onClick(getButton(which)));
        setButton(BUTTON_POSITIVE, rightText, (dialog, which) -> rightListener.onClick(getButton(which)));
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
