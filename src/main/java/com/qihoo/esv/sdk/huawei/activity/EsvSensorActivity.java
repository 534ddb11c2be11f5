/*
 * Screen for a device sensor's balance point: on open it loads the current value from EsvManager
 * into a seek bar, and each time the user releases the bar it sends the new value back. A loading
 * overlay covers each of these requests and is dismissed in both the success and failure
 * callbacks. A reset link asks for confirmation in a dialog before calling EsvManager.calibrate. A
 * tips icon shows an explanatory popup anchored to itself.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.weight.EsvSeekBar;
import com.qihoo.esv.sdk.huawei.weight.popup.TipPopup;
import com.qihoo.esv.sdk.huawei.weight.dialog.CommonDialog;

public class EsvSensorActivity extends BaseActivity {

    /**
     * Opened with plain startActivity, so the caller gets no result back.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, EsvSensorActivity.class));
    }

    EsvSeekBar seekBar;
    private ImageView tipsIcon;

    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_sensor;
    }

    @Override
    public final void initViews() {
        showTitle(getResources().getString(R.string.esv_setting_device_sensor));

        findViewById(R.id.esv_tv_sensor_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialog dialog = new CommonDialog(context);
                dialog.setTitleVisible(false);
                dialog.setMessageResId(R.string.esv_sensor_dialog_confirm);
                dialog.setCancelText(R.string.esv_cancel);
                dialog.setOkText(R.string.esv_ok);
                // Outside taps don't close the dialog, so it ends only through its cancel or OK
                // button.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before calibration starts, and both callbacks are
                        // empty, so the user sees neither a confirmation nor an error for the
                        // reset.
                        dialog.dismiss();
                        EsvManager.calibrate(new ResultCallback() {
                            @Override
                            public void onSuccess(Object object) {

                            }

                            @Override
                            public void onFailure(int errorCode) {

                            }
                        });
                    }
                });
                dialog.show();
            }
        });

        seekBar = findViewById(R.id.esv_seekbar_sensor);
        // Sets 40 as the bar's maximum before the listener is attached and before initData loads
        // the stored level into it.
        seekBar.setMaxProgress(40);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Sending only when the finger lifts, rather than in onProgressChanged, makes a
                // drag produce one request instead of one per step.
                showLoading("");
                // Reads the field rather than the callback parameter: EsvSeekBar.getProgress gives
                // the shown value, the plain SeekBar passed in its raw progress.
                EsvManager.setBalancePoint(EsvSensorActivity.this.seekBar.getProgress(), new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissLoading();
                        // On failure the bar stays where the user left it and is not moved back to
                        // the previous level.
                        EsvToastUtil.show(context, R.string.esv_fail);
                    }
                });
            }
        });

        tipsIcon = findViewById(R.id.esv_iv_sensor_tips);
        tipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TipPopup.create(EsvSensorActivity.this).show(tipsIcon, context.getResources().getString(R.string.esv_sensor_tips));
            }
        });
    }

    @Override
    public final void initData() {

        // The overlay stays up until getBalancePoint answers with either outcome.
        showLoading("");
        EsvManager.getBalancePoint(new ResultCallback() {

            @Override
            public void onSuccess(Object object) {
                // The success value must be a non-null Integer, because it is cast and then
                // unboxed for setProgress.
                Integer level = (Integer) object;
                dismissLoading();
                seekBar.setProgress(level);
            }

            @Override
            public void onFailure(int errorCode) {
                // On failure the bar keeps its initial position and no message is shown.
                dismissLoading();
            }

        });

    }


}
