/*
 * Runs a screen where the user switches remote driving on or off and steers with a joystick while
 * it is on. The launching intent gives the starting toggle state; the device's atmosphere light
 * switch status is then read to correct the toggle and show or hide the joystick panel. Turning
 * the toggle on first checks the lock state, then sends the switch command, and on success shows
 * the panel and starts statusPoller. Each poll reads the work mode, and any mode other than
 * REMOTE_CONTROL turns control off again. Pressing back returns the toggle state to the caller as
 * the activity result.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bralatix.android.sdk.protocol.common.dto.WorkMode;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.BackgroundTask;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.weight.EsvRockerView;
import com.qihoo.esv.sdk.huawei.weight.EsvToggleButton;

public class EsvControllerActivity extends BaseActivity {

    /**
     * Used as the name passed to the BackgroundTask that polls the work mode.
     */
    private final String tag = "EsvControllerActivity";
    //控制器上一次的状态，打开或者关闭
    private boolean controllerStatus;

    EsvToggleButton toggleButton;//开关
    View controllerLayout;
    private EsvRockerView rockerView;//摇杆视图
    /**
     * Starts as REMOTE_CONTROL so a poll that runs before any getWorkMode reply has arrived does
     * not turn control off.
     */
    WorkMode workMode = WorkMode.REMOTE_CONTROL;

    /**
     * 发送遥控器操作命令
     *
     * @param x 纵坐标，前方向report值
     * @param y 横坐标，左方向report值
     */
    public static void sendRockerCommand(int x, int y) {
        EsvManager.setDriveControl(x, y);
    }

    public static void start(Activity activity, boolean controllerStatus) {
        Intent intent = new Intent(activity, EsvControllerActivity.class);
        intent.putExtra("controller_status", controllerStatus);
        // The caller gets its result under request code 20, with the same "controller_status"
        // extra that onBackPressed sets.
        activity.startActivityForResult(intent, 20);
    }

    /**
     * Sends the switch command first; the toggle, panel and poller change only after the device
     * confirms, and on failure the toggle is put back and a toast is shown.
     */
    private void setControlEnabled(final boolean enabled) {
        EsvManager.setAtmosphereLightSwitch(enabled ? EsvSwitchStatusOptions.ON :
                EsvSwitchStatusOptions.OFF, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                if (enabled) {
                    // Resets the last polled mode, so an earlier non-remote reply cannot make the
                    // restarted poller switch control straight off again.
                    workMode = WorkMode.REMOTE_CONTROL;
                    if (statusPoller != null) {
                        statusPoller.start();
                    }
                    controllerLayout.setVisibility(View.VISIBLE);
                    toggleButton.setToggleOn(false);
                } else {
                    // Stops polling when control is off, so a non-remote mode seen later does not
                    // send a second off command.
                    stopStatusPolling();
                    controllerLayout.setVisibility(View.GONE);
                    toggleButton.setToggleOff(false);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int failureCode) {
                EsvToastUtil.show(context, R.string.esv_tips_cannot_operate);
                toggleButton.revert();
                dismissLoading();
            }
        });
    }

    BackgroundTask statusPoller;

    private void stopStatusPolling() {
        if (statusPoller != null) {
            statusPoller.stop();
        }
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_controller;
    }

    @Override
    public final void initViews() {
        controllerLayout = findViewById(R.id.esv_layout_controller);
        toggleButton = findViewById(R.id.esv_tb_item_toggle);
        showTitle(getResources().getString(R.string.esv_device_control_title));
        ((TextView) findViewById(R.id.esv_tv_item_title)).setText(getResources().getString(R
                .string.esv_device_control));
        rockerView = findViewById(R.id.esv_rockerView_controller);
        rockerView.setOnRockerChangeListener(new EsvRockerView.OnRockerChangeListener() {
            @Override
            public void onRockerChange(float x, float y) {
                // The rocker's y value goes in as the forward value and its x value as the left
                // value, matching the parameter order of sendRockerCommand.
                sendRockerCommand((int) y, (int) x);
            }
        });
        toggleButton.setOnToggleChanged(new EsvToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(final boolean checked) {
                // The loading indicator stays up until one of the callbacks below dismisses it.
                showLoading("");
                if (checked) {
                    EsvManager.getLockState(new ResultCallback() {
                        @Override
                        public void onSuccess(Object object) {
                            EsvSwitchStatusOptions lockState = (EsvSwitchStatusOptions) object;
                            // A locked device refuses control, so the toggle goes back to off and
                            // no switch command is sent.
                            if (lockState == EsvSwitchStatusOptions.ON) {
                                toggleButton.revert();
                                dismissLoading();
                                EsvToastUtil.show(context, R.string.esv_tips_locked);
                            } else {
                                setControlEnabled(checked);
                            }
                        }

                        @Override
                        public void onFailure(int failureCode) {
                            EsvToastUtil.show(context, checked ? R.string
                                            .esv_control_fail_open : R
                                            .string.esv_control_fail_close);
                            toggleButton.revert();
                            dismissLoading();
                        }
                    });
                } else {
                    // Turning control off needs no lock check and goes straight to the switch
                    // command.
                    setControlEnabled(checked);
                }
            }
        });
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        // Defaults to off when the caller did not pass the extra; the toggle then shows this value
        // until the device reply below replaces it.
        controllerStatus = intent.getBooleanExtra("controller_status", false);
        if (controllerStatus) {
            toggleButton.setToggleOn(false);
            controllerLayout.setVisibility(View.VISIBLE);
        } else {
            toggleButton.setToggleOff(false);
            controllerLayout.setVisibility(View.GONE);
        }
        showLoading("");
        EsvManager.getAtmosphereLight(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                EsvSwitchStatusOptions status = (EsvSwitchStatusOptions) object;
                if (status == EsvSwitchStatusOptions.ON) {
                    toggleButton.setToggleOn(false);
                    controllerLayout.setVisibility(View.VISIBLE);
                    // The null check matters because statusPoller is assigned only after this
                    // request has been sent.
                    if (statusPoller != null) {
                        statusPoller.start();
                    }
                } else {
                    toggleButton.setToggleOff(false);
                    controllerLayout.setVisibility(View.GONE);
                }
                dismissLoading();
            }

            @Override
            public void onFailure(int failureCode) {
                dismissLoading();
                EsvToastUtil.show(context, R.string.esv_device_control_error_status_get);
            }
        });
        // contentLayout and tag go to BackgroundTask; polling starts only when control is
        // confirmed on.
        statusPoller = new BackgroundTask(tag, contentLayout) {
            @Override
            public final Object load() {
                //获取远程控制模式
                EsvManager.getWorkMode(new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        workMode = (WorkMode) object;
                    }

                    @Override
                    public void onFailure(int failureCode) {

                    }
                });
                // Returns the field as it is when getWorkMode returns, so the mode reported here
                // is the one that the latest finished callback stored.
                return workMode;
            }

            @Override
            public final void onLoaded(Object data) {
                WorkMode mode = (WorkMode) data;
                // A null or REMOTE_CONTROL mode leaves control as it is; any other mode turns
                // control off through the same path as the toggle.
                if (mode != null && mode != WorkMode.REMOTE_CONTROL) {
                    showLoading("");
                    setControlEnabled(false);
                }
            }
        };
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Sends the toggle's current state, which may differ from the state the screen was started
        // with.
        intent.putExtra("controller_status", toggleButton.getState());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopStatusPolling();
        // Clearing the reference makes the null checks in late callbacks skip restarting a poller
        // after the screen is gone.
        statusPoller = null;
    }
}
