/*
 * Collects a feedback text and a contact string and submits them, optionally with device logs. Two
 * text watchers keep an emptiness flag per field and enable the submit view only while both fields
 * hold text. A click checks the content and the contact length, requires a network, shows loading,
 * and then either exports logs through EsvManager into a FeedbackLogUploader or calls
 * FeedbackManager.submitFeedback directly. The same callback is handed to both routes. It hides
 * the loading, shows a toast, and closes the screen only on success.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.FeedbackLogUploader;
import com.qihoo.esv.sdk.huawei.manager.FeedbackManager;
import com.qihoo.esv.sdk.huawei.utils.ConnectionUtil;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;

/**
 * 反馈提交界面
 */
public class EsvFeedBackActivity extends BaseActivity {

    private final String tag = EsvFeedBackActivity.class.getSimpleName();

    /**
     * Both flags start true because both fields start empty. Each watcher refreshes only its own
     * flag and then recomputes the button state from both flags, so the button is enabled only
     * while neither field is empty.
     */
    private boolean contentEmpty = true;
    private boolean phoneEmpty = true;

    private EditText contentEdit;
    private EditText phoneEdit;
    private CheckBox uploadLogCheckBox;
    private View submitView;

    public static void start(Context context) {
        Intent intent = new Intent(context, EsvFeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_feedback;
    }

    @Override
    public void initViews() {
        showTitle(context.getResources().getString(R.string.esv_setting_feedback));
        contentEdit = findViewById(R.id.esv_et_content);
        phoneEdit = findViewById(R.id.esv_et_phone);
        uploadLogCheckBox = findViewById(R.id.esv_cb_upload_log);
        submitView = findViewById(R.id.esv_tv_feedback_submit);
        // Starts disabled to match the two true flags, before any watcher has fired.
        setSubmitEnabled(false);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String content = contentEdit.getText().toString();
                final String phone = phoneEdit.getText().toString();
                // The button only becomes enabled when both fields hold text. These checks run
                // again at click time and add the length rule that the watchers do not apply.
                if (TextUtils.isEmpty(content)) {
                    EsvToastUtil.show(context, R.string.esv_feedback_no_content);
                } else if (TextUtils.isEmpty(phone) || phone.length() < 5 || phone.length() > 15) {
                    EsvToastUtil.show(context, R.string.esv_feedback_contact_error);
                } else {
                    // With no network nothing is sent and no loading is shown; only the network
                    // toast appears.
                    if (ConnectionUtil.isNetworkAvailable(context)) {
                        showLoading("");
                        // Logs are attached only when a device is connected over Bluetooth LE and
                        // the box is ticked. A ticked box with no connection sends the feedback
                        // without logs.
                        final boolean uploadLog = EsvManager.isBleConnected() && uploadLogCheckBox.isChecked();
                        final FeedbackManager.FeedbackCallback callback = new FeedbackManager.FeedbackCallback() {
                            @Override
                            public void onSuccess() {
                                dismissLoading();
                                EsvToastUtil.show(context, R.string.esv_feedback_commit_success);
                                // Only success closes the screen. On failure it stays open with
                                // the typed text, so the user can submit again.
                                finish();
                            }

                            @Override
                            public void onFailure() {
                                dismissLoading();
                                EsvToastUtil.show(context, R.string.esv_feedback_commit_failed);
                            }
                        };
                        EsvLog.i("EsvFeedBackManager", "---report---uploadLog=" + uploadLog);
                        if (uploadLog) {
                            EsvLog.i("EsvFeedBackManager", "---getLog---");
                            // With logs, submission runs through FeedbackLogUploader after the
                            // log export, so the callback fires from that path instead of
                            // from submitFeedback directly.
                            EsvManager.exportLog(new FeedbackLogUploader(content, phone, callback));
                        } else {
                            // Without logs, feedback is sent with no file attached (an empty path).
                            FeedbackManager.submitFeedback("", content, phone, callback);
                        }
                    } else {
                        EsvToastUtil.show(context, R.string.esv_feedback_network_error);
                    }
                }
            }
        });
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the field's whole current text, so any edit that clears the field sets the
                // flag back to true.
                contentEmpty = TextUtils.isEmpty(s);
                setSubmitEnabled(!contentEmpty && !phoneEmpty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneEmpty = TextUtils.isEmpty(s);
                setSubmitEnabled(!contentEmpty && !phoneEmpty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Disabling the view stops its click listener from running; the 0.38 alpha only greys it out.
     */
    private void setSubmitEnabled(boolean enabled) {

        if (enabled) {
            submitView.setAlpha(1.0f);
            submitView.setEnabled(true);
        } else {
            submitView.setAlpha(0.38f);
            submitView.setEnabled(false);
        }
    }

    @Override
    public void initData() {
    }
}
