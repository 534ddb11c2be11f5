/*
 * Lets the user pick one of four ride modes for the connected vehicle and, in Custom mode, tune
 * max speed, pedal sensitivity and steering sensitivity with three sliders. The starting mode
 * comes from the caller's intent or, when absent, from a device read. updateModeUi is the single
 * place that records the current mode and redraws the selection marks. A tap on a mode reads the
 * work mode first and writes the new ride mode only when that work mode allows it, while each
 * slider writes its value when released. Back returns the current mode to the caller when it
 * differs from the one passed in.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.utils.LanguageUtils;
import com.qihoo.esv.sdk.huawei.weight.EsvSeekBar;

public class EsvRideModeActivity extends BaseActivity implements View.OnClickListener {

    private final String tag = EsvRideModeActivity.class.getSimpleName();

    /**
     * One selection mark per mode. updateModeUi resets all four to the unselected icon and then
     * marks the one for the current mode.
     */
    private View newHeadSelected;
    private View normalSelected;
    private View masterSelected;
    private View customSelected;

    /**
     * Shown only while Custom is the current mode; it holds the three sliders below.
     */
    private View customDetailLayout;
    private EsvSeekBar speedSeekBar;
    private EsvSeekBar pedalSeekBar;
    private EsvSeekBar steeringSeekBar;

    /**
     * initialOptions is what the caller passed in, or null when nothing was passed. currentOptions
     * is set only by updateModeUi, so it tracks the last mode the device reported or confirmed,
     * and it stays null until then.
     */
    private EsvRideModeOptions initialOptions;
    private EsvRideModeOptions currentOptions;

    /**
     * The extra key "params_ride_mode" is the same one initData reads and onBackPressed writes
     * back. Request code 17 is the code the calling activity sees in its result callback.
     */
    public static void start(Activity activity, EsvRideModeOptions options) {
        Intent intent = new Intent(activity, EsvRideModeActivity.class);
        intent.putExtra("params_ride_mode", options);
        activity.startActivityForResult(intent, 17);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.esv_activity_ride_mode;
    }

    @Override
    public void initViews() {
        showTitle(context.getResources().getString(R.string.esv_device_ride_mode));
        speedSeekBar = findViewById(R.id.esv_seekbar_speed);
        pedalSeekBar = findViewById(R.id.esv_seekbar_pedal);
        steeringSeekBar = findViewById(R.id.esv_seekbar_steering);
        findViewById(R.id.esv_layout_ride_mode_new_head).setOnClickListener(this);
        findViewById(R.id.esv_layout_ride_mode_normal).setOnClickListener(this);
        findViewById(R.id.esv_layout_ride_mode_master).setOnClickListener(this);
        findViewById(R.id.esv_layout_ride_mode_custom).setOnClickListener(this);
        newHeadSelected = findViewById(R.id.esv_iv_ride_mode_selected_new_head);
        normalSelected = findViewById(R.id.esv_iv_ride_mode_selected_normal);
        masterSelected = findViewById(R.id.esv_iv_ride_mode_selected_master);
        customSelected = findViewById(R.id.esv_iv_ride_mode_selected_custom);
        customDetailLayout = findViewById(R.id.esv_layout_detail_ride_mode_custom);

        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Only releasing the slider sends a value, so a drag produces one write rather than
            // one per step of progress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's getProgress value is scaled by 1000 before sending, for example 25
                // becomes 25000; loadCustomModeSettings divides by 1000 when reading it back.
                int progress = speedSeekBar.getProgress();
                // Loading stays visible until the device answers, and both callback branches
                // dismiss it.
                showLoading("");
                EsvManager.setMaxSpeed(progress * 1000, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissLoading();
                    }

                    // A failed max speed write shows the same toast as the pedal and steering writes.
                    @Override
                    public void onFailure(int errorCode) {
                        dismissLoading();
                        EsvToastUtil.show(context, R.string.esv_fail);
                    }
                });
            }
        });

        pedalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Pedal progress is sent as is, with no scaling, and loadCustomModeSettings sets
                // this slider straight from the value it reads back. Steering below works the same
                // way.
                int progress = pedalSeekBar.getProgress();
                showLoading("");
                EsvManager.setPedalSensitivity(progress, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissLoading();
                        EsvToastUtil.show(context, R.string.esv_fail);
                    }
                });
            }
        });

        steeringSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = steeringSeekBar.getProgress();
                showLoading("");
                EsvManager.setSteeringSensitivity(progress, new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        dismissLoading();
                        EsvToastUtil.show(context, R.string.esv_fail);
                    }
                });
            }
        });

        TextView newHeadTips = findViewById(R.id.esv_tv_tips_ride_mode_new_head);
        TextView normalTips = findViewById(R.id.esv_tv_tips_ride_mode_normal);
        TextView masterTips = findViewById(R.id.esv_tv_tips_ride_mode_master);
        // The three mode tips are made visible only when the host reports no locale or a zh-CN
        // locale. For any other locale this code leaves their visibility untouched.
        if (HostCommunicateHelper.getLocale() == null || LanguageUtils.isLocaleToZhCN(HostCommunicateHelper.getLocale())) {
            newHeadTips.setVisibility(View.VISIBLE);
            normalTips.setVisibility(View.VISIBLE);
            masterTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData() {
        // getSerializableExtra returns null when start was given null options or the activity was
        // launched without the extra; the mode is then read from the device instead. If that read
        // fails, currentOptions stays null and no mode is marked.
        initialOptions = (EsvRideModeOptions) getIntent().getSerializableExtra("params_ride_mode");
        if (initialOptions == null) {
            showLoading("");
            EsvManager.getRideMode(new ResultCallback() {
                @Override
                public void onSuccess(Object result) {
                    EsvRideModeOptions modeOptions = (EsvRideModeOptions) result;
                    dismissLoading();
                    updateModeUi(modeOptions);
                }

                @Override
                public void onFailure(int errorCode) {
                    dismissLoading();
                    EsvToastUtil.show(context, R.string.esv_device_ride_mode_error_get);
                }
            });
        } else {
            // A passed-in mode is shown at once, without asking the device.
            updateModeUi(initialOptions);
        }
    }

    @Override
    public void onBackPressed() {
        // EsvRideModeOptions is an enum, since updateModeUi switches on its constants, so != here
        // compares values. A result is set whenever the shown mode differs from the one passed in.
        // Started with Normal and left on Normal gives no result, while started with null and
        // shown Normal after the device read returns Normal. If both are null, nothing is set.
        if (initialOptions != currentOptions) {
            Intent intent = new Intent();
            intent.putExtra("params_ride_mode", currentOptions);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each of the four mode rows maps to one constant. The change always goes through
        // selectMode and is never applied to the UI directly.
        switch (view.getId()) {
            case R.id.esv_layout_ride_mode_new_head: {
                selectMode(EsvRideModeOptions.NewHead);
                break;
            }
            case R.id.esv_layout_ride_mode_normal: {
                selectMode(EsvRideModeOptions.Normal);
                break;
            }
            case R.id.esv_layout_ride_mode_master: {
                selectMode(EsvRideModeOptions.Master);
                break;
            }
            case R.id.esv_layout_ride_mode_custom: {
                selectMode(EsvRideModeOptions.Custom);
                break;
            }
        }
    }

    private void selectMode(final EsvRideModeOptions options) {
        // Tapping the mode that is already current does nothing and sends no request to the
        // device.
        if (this.currentOptions != null && this.currentOptions == options) {
            return;
        }

        showLoading("");
        // The write is gated on the vehicle's state: the work mode is read first, then the ride
        // mode is written. The loading shown above spans both calls, and every end of the chain
        // dismisses it.
        EsvManager.getWorkMode(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                WorkMode workMode = (WorkMode) result;
                // Only ASSISTED or IDLE allow a change. Any other work mode shows the
                // cannot-operate toast and leaves the current mode as it is.
                if (workMode == WorkMode.ASSISTED || workMode == WorkMode.IDLE) {
                    EsvManager.setRideMode(options, new ResultCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            dismissLoading();
                            // The UI changes only after the device accepts the new mode, so a
                            // failed write keeps the previous selection marked.
                            updateModeUi(options);
                        }

                        @Override
                        public void onFailure(int errorCode) {
                            dismissLoading();
                            EsvToastUtil.show(context, R.string.esv_fail);
                        }
                    });
                } else {
                    dismissLoading();
                    EsvToastUtil.show(context, R.string.esv_tips_cannot_operate);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                dismissLoading();
                EsvToastUtil.show(context, R.string.esv_fail);
            }
        });
    }

    /**
     * Every change of the shown mode goes through here, whether it comes from the intent, a device
     * read or a confirmed write. It clears all marks and hides the custom panel, then marks the
     * given mode. Choosing Custom also reloads the three slider values from the device each time.
     */
    private void updateModeUi(EsvRideModeOptions modeOptions) {
        this.currentOptions = modeOptions;
        newHeadSelected.setBackgroundResource(R.drawable.esv_icon_unselected);
        normalSelected.setBackgroundResource(R.drawable.esv_icon_unselected);
        masterSelected.setBackgroundResource(R.drawable.esv_icon_unselected);
        customSelected.setBackgroundResource(R.drawable.esv_icon_unselected);
        customDetailLayout.setVisibility(View.GONE);
        switch (modeOptions) {
            case NewHead: {
                newHeadSelected.setBackgroundResource(R.drawable.esv_icon_selected);
                break;
            }
            case Normal: {
                normalSelected.setBackgroundResource(R.drawable.esv_icon_selected);
                break;
            }
            case Master: {
                masterSelected.setBackgroundResource(R.drawable.esv_icon_selected);
                break;
            }
            case Custom: {
                customSelected.setBackgroundResource(R.drawable.esv_icon_selected);
                customDetailLayout.setVisibility(View.VISIBLE);
                loadCustomModeSettings();
                break;
            }
        }
    }

    /**
     * The three reads are chained in order: the device info with the max speed (its speed limit,
     * kept as the warning), then pedal, then steering. A failed read shows its own toast but does
     * not stop the next one, so every slider that can be read still gets filled. The max speed is
     * divided by 1000 for the speed slider, so 25000 sets progress 25, matching the scaling in
     * setMaxSpeed.
     */
    private void loadCustomModeSettings() {
        EsvManager.getDeviceInfo(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                EsvDeviceInfoBean info = (EsvDeviceInfoBean) result;
                speedSeekBar.setProgress(info.getWarning() / 1000);
                EsvManager.getPedalSensitivity(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Integer pedalValue = (Integer) result;
                        pedalSeekBar.setProgress(pedalValue);
                        EsvManager.getSteeringSensitivity(new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Integer steeringValue = (Integer) result;
                                steeringSeekBar.setProgress(steeringValue);
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                EsvToastUtil.show(context, R.string.esv_ride_mode_error_steering_sensitivity_get);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // The pedal read failed, but steering is still read. Its failure toast can
                        // follow the pedal failure toast, which is shown right after this call
                        // starts.
                        EsvManager.getSteeringSensitivity(new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Integer steeringValue = (Integer) result;
                                steeringSeekBar.setProgress(steeringValue);
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                EsvToastUtil.show(context, R.string.esv_ride_mode_error_steering_sensitivity_get);
                            }
                        });
                        EsvToastUtil.show(context, R.string.esv_ride_mode_error_pedals_sensitivity_get);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode) {
                // When the device info read fails, the speed slider keeps whatever progress it
                // already had; pedal and steering are still read in the same order.
                EsvManager.getPedalSensitivity(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        Integer pedalValue = (Integer) result;
                        pedalSeekBar.setProgress(pedalValue);
                        EsvManager.getSteeringSensitivity(new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Integer steeringValue = (Integer) result;
                                steeringSeekBar.setProgress(steeringValue);
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                EsvToastUtil.show(context, R.string.esv_ride_mode_error_steering_sensitivity_get);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        EsvManager.getSteeringSensitivity(new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                Integer steeringValue = (Integer) result;
                                steeringSeekBar.setProgress(steeringValue);
                            }

                            @Override
                            public void onFailure(int errorCode) {
                                EsvToastUtil.show(context, R.string.esv_ride_mode_error_steering_sensitivity_get);
                            }
                        });
                        EsvToastUtil.show(context, R.string.esv_ride_mode_error_pedals_sensitivity_get);
                    }
                });
            }
        });
    }
}
