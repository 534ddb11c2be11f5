/*
 * Shows an about screen with a version label, a serial label and a fixed build label, and lets the
 * user open or withdraw the privacy agreement. initViews binds the labels and the two click
 * handlers. initData then chains two EsvManager calls: version info first, then the serial. A
 * single loading indicator covers both calls. Withdrawing the agreement clears the cached consent
 * flag and ends the screen with RESULT_OK, which reaches the activity that launched it through
 * start.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvVersionInfo;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.utils.LanguageUtils;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;
import com.qihoo.esv.sdk.huawei.weight.dialog.CommonDialog;

public class EsvAboutActivity extends BaseActivity {

    /** 日志TAG*/
    private final String logTag = "EsvAboutActivity";

    /** 版本*/
    TextView versionText;

    TextView snText;

    private TextView hardwareVersionText;

    /**
     * Launches for a result with request code 18, so the caller receives the RESULT_OK that is set
     * when the agreement is withdrawn.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, EsvAboutActivity.class);
        activity.startActivityForResult(intent, 18);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_about;
    }

    @Override
    public void initViews() {
        showTitle(context.getResources().getString(R.string.esv_setting_about_esv));
        versionText = findViewById(R.id.esv_tv_about_version);
        snText = findViewById(R.id.esv_tv_about_sn);
        hardwareVersionText = findViewById(R.id.esv_tv_about_temperature);
        findViewById(R.id.esv_layout_privacy_agreement).setOnClickListener(new View.OnClickListener() {
            /**
             * 隐私授权协议
             */
            @Override
            public void onClick(View view) {
                // Chooses the English page only when the host locale is known and is not zh-CN; a
                // null locale falls back to the Chinese page.
                EsvWebViewActivity.start(context,
                        context.getResources().getString(R.string.esv_dialog_privacy_agreement_h5_title), HostCommunicateHelper.getLocale() != null && !LanguageUtils.isLocaleToZhCN(HostCommunicateHelper.getLocale()) ?
                                "https://statement.vendor.example/privacy_en.html" : "https://statement.vendor.example/privacy.html");
            }
        });

        findViewById(R.id.esv_layout_privacy_agreement_reject).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CommonDialog dialog = new CommonDialog(context);
                dialog.setTitle(R.string.esv_about_privacy_agreement_reject);
                dialog.setMessageResId(R.string.esv_about_privacy_agreement_reject_desc);
                dialog.setCancelText(R.string.esv_cancel);
                dialog.setOkText(R.string.esv_ok);
                // Touching outside cannot dismiss the dialog, so consent is withdrawn only through
                // the OK button, and cancel leaves the flag in place.
                dialog.setCanceledOnTouchOutside(false);

                dialog.setOkListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        /** 撤销隐私协议相关信息*/
                        GlobalCacheProvider.getGlobalCache().remove("has_agree_privacy_agreement_statement");
                        // The result Intent carries no extras; only the RESULT_OK code tells the
                        // caller that consent was withdrawn.
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                dialog.show();

            }
        });
    }

    @Override
    public void initData() {
        EsvLog.i(logTag, "---version=V116");
        // The hardware version label shows the fixed SDK build string.
        hardwareVersionText.setText("V116");
        // The indicator stays up until the serial request finishes, however the version request
        // ends, because both branches below dismiss it only inside the getVersion callbacks.
        showLoading("");
        EsvManager.getVersionInfo(new ResultCallback() {

            @Override
            public void onSuccess(Object result) {
                EsvVersionInfo bean = (EsvVersionInfo) result;
                // Prefixes the raw value, so a getMcVersion of 2.3 is shown as V2.3.
                versionText.setText("V" + bean.getMcVersion());

                EsvManager.getVersion(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        String sn = (String) result;
                        dismissLoading();
                        snText.setText(sn);
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissLoading();
                        EsvToastUtil.show(context, R.string.esv_about_sn_error);
                    }
                });
            }

            @Override
            public void onFailure(int code) {
                // A failed version request still goes on to fetch the serial, so one failure
                // neither leaves the serial empty nor leaves the loading indicator showing.
                EsvToastUtil.show(context, R.string.esv_about_version_error);
                EsvManager.getVersion(new ResultCallback() {

                    @Override
                    public void onSuccess(Object result) {
                        String sn = (String) result;
                        dismissLoading();
                        snText.setText(sn);
                    }

                    @Override
                    public void onFailure(int code) {
                        dismissLoading();
                        EsvToastUtil.show(context, R.string.esv_about_sn_error);
                    }
                });
            }
        });

    }

}
