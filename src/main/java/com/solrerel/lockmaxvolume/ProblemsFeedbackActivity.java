/*
 * Collects a free-text problem report of at most 1000 characters, plus optional contact details,
 * and saves it to Bmob as a TbProblemFeedback record. Layout, view binding and listeners are
 * supplied through BaseActivity's override hooks. The text watcher keeps the counter and the
 * length cap, and the submit button validates the text, shows the loading box and saves. When a
 * save completes without error the screen closes; on an error it stays open with the text intact.
 */
package com.solrerel.lockmaxvolume;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.bigorange.app.libcommon.base.BaseActivity;
import cn.bigorange.app.libcommon.utils.DeviceInfo;
import cn.bigorange.app.libcommon.utils.ToastUtils;
import cn.bigorange.app.libcommon.views.CommonTitleView;
import cn.bmob.v3.datatype.BmobDate;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.SaveListener;

import com.solrerel.lockmaxvolume.entity.TbProblemFeedback;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class ProblemsFeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private CommonTitleView titleView;
    private EditText opinionEdit;
    private TextView remainingText;
    private Button submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_problems_feedback;
    }

    @Override
    public void bindViews() {
        titleView = findViewById(R.id.ctv_title);
        opinionEdit = findViewById(R.id.useropinion_et);
        remainingText = findViewById(R.id.useropinion_remaining);
        submitButton = findViewById(R.id.useropinion_submit);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setupListeners() {
        titleView.setOnCommonTitleBackClickListener(new CommonTitleView.OnCommonTitleBackClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });

        // Every edit in the field reaches this activity's onTextChanged, and the submit button
        // routes to onClick.
        opinionEdit.addTextChangedListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // s 为改变后的内容
        // before表示被替换或者删除的老字符串的长度
        // count表示新增字符串的长度，
        int number = s.length(); // 已经输入字符的长度
        // Up to 1000 characters, only the counter is updated. Past that, the field is cut back to
        // its first 1000 characters wherever the new text was typed; pasting up to 1005
        // characters, for example, gives a toast for 5 extra. The setText call fires this method
        // again with a length of 1000, which sets the counter to 1000/1000.
        if (number <= 1000) {
            remainingText.setText(number + "/1000字");
        } else {
            opinionEdit.setText(opinionEdit.getText().toString().substring(0, 1000));
            try {
                // Puts the cursor at the end of the kept text; any exception from this is
                // swallowed.
                opinionEdit.setSelection(opinionEdit.length());
            } catch (Exception e) {
                // 忽略设置光标位置时的异常
            }
            ToastUtils.showToast(this, "文字被截取,因为文字已经超出最大限制(" + (number - 1000) + "个)!");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.useropinion_submit:
                // 获取内容
                String text = opinionEdit.getText().toString().trim();
                // Input that is empty after trimming stops here, before the loading box is shown.
                if (StringUtils.isBlank(text)) {
                    ToastUtils.showToast(this, "请输入您遇到的问题、意见、建议");
                    break;
                }

                // 显示加载框
                showLoading();
                // The contact field is optional and is saved trimmed, even when empty.
                String contact = ((EditText) findViewById(R.id.et_contact)).getText().toString().trim();
                // 获取手机状态信息
                DeviceInfo deviceInfo = new DeviceInfo(App.getInstance());
                // Device details are stored as the text of DeviceInfo's toString, together with
                // the current time as a BmobDate.
                TbProblemFeedback problemFeedback = new TbProblemFeedback(
                        text,
                        deviceInfo.toString(),
                        contact,
                        new BmobDate(new Date())
                );
                // 保存到服务器
                problemFeedback.save(new SaveListener<String>() {
                    @Override
                    public void done(String objectId, BmobException e) {
                        // The loading box closes on every outcome. With no error the screen
                        // finishes even when no objectId came back; only the toast differs.
                        dismissLoading();
                        if (e == null) {
                            if (StringUtils.isNotBlank(objectId)) {
                                ToastUtils.showToast(ProblemsFeedbackActivity.this, "意见反馈成功！感谢您的意见和建议！");
                            } else {
                                ToastUtils.showToast(ProblemsFeedbackActivity.this, "意见反馈失败！");
                            }
                            finish();
                        } else {
                            // Error codes map to messages as in MainActivity: 9016 gets the
                            // no-network message, 9010 the timeout message, and any other code a
                            // general error. The screen stays open so the user can submit again.
                            if (e.getErrorCode() == 9016) {
                                ToastUtils.showToast(ProblemsFeedbackActivity.this, "网络连接不可用，请检查网络设置后重试");
                            } else if (e.getErrorCode() == 9010) {
                                ToastUtils.showToast(ProblemsFeedbackActivity.this, "网络连接超时，请检查网络设置后重试");
                            } else {
                                ToastUtils.showToast(ProblemsFeedbackActivity.this, "系统异常，请稍后重试");
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
