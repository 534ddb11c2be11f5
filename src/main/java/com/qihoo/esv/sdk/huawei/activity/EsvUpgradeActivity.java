/*
 * Screen that runs a firmware upgrade for a check result passed in the intent. initData ends early
 * in a done state when there is no result, or when neither the MCU nor the BLE version needs
 * upgrading. Otherwise it creates an EsvUpgradeManager, registers itself as its listener and
 * starts the MCU download. The manager reports back through onProgress, onSuccess, onFailure and
 * onRetry. The upgrading and finished flags, set by startUpgrade, showDone and showRetry, decide
 * what a tap on the single retry text does: nothing, close the page, or start again.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckVersionInfo;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.EsvUpgradeManager;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.weight.ArcProgressBar;

/**
 * 固件升级界面: downloads the firmware the check found and transfers it to the vehicle through
 * EsvUpgradeManager, showing its progress.
 */
public class EsvUpgradeActivity extends BaseActivity implements EsvUpgradeManager.UpgradeListener {

    private final String logTag = "EsvUpgradeActivity";

    ArcProgressBar progressBar;
    TextView statusText;
    TextView retryText;

    /**
     * Created only when an upgrade is needed. On the early-exit paths it stays null, and finished
     * keeps the retry text from ever calling startUpgrade.
     */
    EsvUpgradeManager upgradeManager;
    EsvCheckResultInfo checkResult;
    // true while a download or transfer runs; the retry text then does nothing
    boolean upgrading;
    // true once the page has nothing left to do, so the retry text closes it
    boolean finished;

    /**
     * Request code 22: the settings page reads 18 with RESULT_OK as "device deleted".
     */
    public static void start(Activity activity, EsvCheckResultInfo checkResult) {
        Intent intent = new Intent(activity, EsvUpgradeActivity.class);
        intent.putExtra("params_check_result", checkResult);
        // Within this page, onSuccess is the only place that sets RESULT_OK for the caller.
        activity.startActivityForResult(intent, 22);
    }

    private static boolean needsUpgrade(EsvCheckVersionInfo version) {
        // A null version counts as needing nothing; otherwise a module qualifies if it is flagged
        // for upgrade or reported as already upgrading.
        return version != null && (version.getUpgrade() == 1 || version.getIs_upgrading() == 1);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_upgrade;
    }

    @Override
    public void initViews() {
        showTitle(getResources().getString(R.string.esv_label_upgrade));
        progressBar = findViewById(R.id.esv_arc_upgrade);
        statusText = findViewById(R.id.esv_tv_upgrade_status);
        retryText = findViewById(R.id.esv_tv_upgrade_retry);
        progressBar.setShowPercent(true);
        // Stays hidden until showDone or showRetry gives it a label and a role.
        retryText.setVisibility(View.GONE);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps during a run are ignored, so a second download cannot start over the first.
                if (upgrading) {
                    return;
                }
                if (finished) {
                    finish();
                } else {
                    startUpgrade();
                }
            }
        });
    }

    @Override
    public void initData() {
        checkResult = getIntent().getParcelableExtra("params_check_result");
        if (checkResult == null) {
            // The settings page had no check result yet; there is nothing to download.
            showDone(getResources().getString(R.string.esv_fail));
            return;
        }
        // Both modules are current, so the page ends as done without creating a manager.
        if (!needsUpgrade(checkResult.getMcuVersion()) && !needsUpgrade(checkResult.getBleVersion())) {
            showDone(getResources().getString(R.string.esv_upgrade_version_latest));
            return;
        }
        upgradeManager = new EsvUpgradeManager();
        upgradeManager.upgradeListener = this;
        startUpgrade();
    }

    private void startUpgrade() {
        // The flags are set before anything starts, so retry taps are ignored from here until the
        // manager reports back.
        upgrading = true;
        finished = false;
        retryText.setVisibility(View.GONE);
        statusText.setText(getResources().getString(R.string.esv_label_upgrade_status));
        progressBar.setProgress(0);
        // The car type and both needed flags are read again on every start, so a retry uses
        // current values.
        upgradeManager.carType = EsvManager.getCarType();
        upgradeManager.mcuUpgradeNeeded = needsUpgrade(checkResult.getMcuVersion());
        upgradeManager.bleUpgradeNeeded = needsUpgrade(checkResult.getBleVersion());
        // The manager adds the file sizes to these on every download, so a retry starts them again.
        upgradeManager.progressDone = 0;
        upgradeManager.progressTotal = 0;
        upgradeManager.btProgressBase = 0;
        upgradeManager.mcuProgressBase = 0;
        // The run always starts with downloadMcu, whatever the two flags say; the flags set above
        // go to the manager.
        upgradeManager.downloadMcu();
    }

    /**
     * End state: the retry text reads OK and closes the page when tapped.
     */
    private void showDone(String status) {
        upgrading = false;
        finished = true;
        statusText.setText(status);
        retryText.setText(getResources().getString(R.string.esv_ok));
        retryText.setVisibility(View.VISIBLE);
    }

    /**
     * Recoverable state: tapping the retry text runs startUpgrade again from zero progress.
     */
    private void showRetry() {
        upgrading = false;
        finished = false;
        statusText.setText(getResources().getString(R.string.esv_fail));
        retryText.setText(getResources().getString(R.string.esv_label_upgrade_retry));
        retryText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess() {
        EsvLog.i(logTag, "---upgrade---onSuccess");
        // Fills the bar to 100 whatever progress was last reported.
        progressBar.setProgress(100);
        // the vehicle now runs the newest firmware
        showDone(getResources().getString(R.string.esv_upgrade_version_latest));
        setResult(RESULT_OK, new Intent());
    }

    @Override
    public void onProgress(long done, long total) {
        // A total of zero is skipped to avoid dividing by zero. For example, 3 MB done of 12 MB
        // shows 25, and integer division rounds down.
        if (total > 0) {
            progressBar.setProgress((int) (done * 100 / total));
        }
    }

    @Override
    public void onFailure() {
        EsvLog.i(logTag, "---upgrade---onFailure");
        showRetry();
    }

    @Override
    public void onRetry() {
        EsvLog.i(logTag, "---upgrade---onRetry");
        // Leads to the same retry screen as onFailure.
        showRetry();
    }
}
