/*
 * Title bar view that inflates its own layout and shows the android:text attribute as the title.
 * Its back button calls a registered listener or, with none set, finishes the hosting activity.
 */
package cn.bigorange.app.libcommon.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bigorange.app.libcommon.R;

/**
 * 标题栏：返回按钮及标题（android:text）；未设置监听时返回键关闭所在页面
 */
public class CommonTitleView extends LinearLayout {

    private OnCommonTitleBackClickListener backClickListener;

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_common_title, this);
        // Only android:text is read from the XML attributes, and the array is recycled once the
        // title is set.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.ctv_text)).setText(array.getText(0));
        array.recycle();
        findViewById(R.id.ctv_back).setOnClickListener(v -> {
            if (backClickListener != null) {
                backClickListener.onBackClick();
            } else {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setOnCommonTitleBackClickListener(OnCommonTitleBackClickListener listener) {
        backClickListener = listener;
    }

    public interface OnCommonTitleBackClickListener {
        void onBackClick();
    }
}
