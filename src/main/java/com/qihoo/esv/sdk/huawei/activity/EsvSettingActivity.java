/*
 * Settings screen for a connected vehicle: it shows the device name and room held by
 * HostCommunicateHelper, reads and writes the speed-limit switch through EsvManager, checks for a
 * firmware upgrade, and sends each settings-row tap to onClick. Rename, room change and delete go
 * to the host app. Each one calls createRemoteCtlMgr and then bindService on the one helper built
 * in initData, and a HostCallback clears the loading indicator when the host answers. Delete first
 * removes ownership through EsvOwnerAuthManager; inside the host it then sends a delete task. A
 * Device_del result extra tells the launching activity that the device is gone. Rows that talk to
 * the vehicle itself need a live BLE connection first.
 */
package com.qihoo.esv.sdk.huawei.activity;

import host.sdk.api.callback.HostCallback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.communicate.host.DeviceDeleteTask;
import com.qihoo.esv.sdk.huawei.communicate.host.DeviceNameTask;
import com.qihoo.esv.sdk.huawei.communicate.host.DeviceRoomTask;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.EsvOwnerAuthManager;
import com.qihoo.esv.sdk.huawei.manager.EsvUpgradeChecker;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.utils.PluginUtils;
import com.qihoo.esv.sdk.huawei.weight.EsvToggleButton;
import com.qihoo.esv.sdk.huawei.weight.popup.TipPopup;
import com.qihoo.esv.sdk.huawei.weight.dialog.CommonDialog;
import com.qihoo.esv.sdk.huawei.weight.dialog.DeviceRoomNameDialog;
import com.qihoo.esv.sdk.huawei.weight.dialog.SingleInputDialog;

import java.util.List;

/**
 * The activity is its own click listener: initViews registers it on every settings row, and
 * onClick dispatches on the view id.
 */
public class EsvSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled in initViews and updated only after the host reports success for a rename or room
     * change.
     */
    TextView deviceNameText;
    TextView deviceRoomText;
    /**
     * The user's changes are written to the device at once; initData sets its position from the
     * device's stored state.
     */
    EsvToggleButton speedLimitToggle;
    private TextView firmwareUpgradeText;
    private View speedTipsIcon;
    private final int deviceRequestCode = 17;
    /**
     * The only request code that onActivityResult acts on.
     */
    private final int deleteRequestCode = 18;
    /**
     * Created in initData, so every onClick flow that uses it relies on initData having run first;
     * the name, room and delete flows all share this one instance.
     */
    HostCommunicateHelper hostManager;
    /**
     * Set by the upgrade-check callback and stays null until that check succeeds; it is passed
     * unchanged to EsvUpgradeActivity.
     */
    EsvCheckResultInfo checkResult;

    /**
     * Started for a result with request code 21, so the caller gets this screen's result,
     * including Device_del, under that code.
     */
    public static void start(final Activity context) {
        Intent starter = new Intent(context, EsvSettingActivity.class);
        context.startActivityForResult(starter, 21);
    }

    /**
     * When BLE is down it shows a disconnect toast and returns false, and callers then leave
     * onClick early. The returned value comes from a second isBleConnected query, not the one that
     * decided the toast.
     */
    private boolean ensureDeviceConnected() {
        if (!EsvManager.isBleConnected()) {
            EsvToastUtil.show(context, R.string.esv_ble_disconnect);
        }
        return EsvManager.isBleConnected();
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_more_setting;
    }

    @Override
    public final void initViews() {
        showTitle(context.getResources().getString(R.string.esv_setting_more));
        deviceNameText = findViewById(R.id.esv_tv_setting_device_name_option);
        deviceRoomText = findViewById(R.id.esv_tv_setting_device_room_option);
        // Every row below sends its tap to onClick; a row registered here without a matching case
        // does nothing.
        findViewById(R.id.esv_layout_setting_device_name).setOnClickListener(this);
        findViewById(R.id.esv_layout_setting_device_room).setOnClickListener(this);
        findViewById(R.id.esv_layout_setting_device_sensor).setOnClickListener(this);
        findViewById(R.id.esv_layout_new_teaching).setOnClickListener(this);
        findViewById(R.id.esv_layout_firmware_update).setOnClickListener(this);
        findViewById(R.id.esv_layout_about_esv).setOnClickListener(this);
        findViewById(R.id.esv_layout_faq).setOnClickListener(this);
        findViewById(R.id.esv_layout_feedback).setOnClickListener(this);
        findViewById(R.id.esv_layout_delete_esv).setOnClickListener(this);
        speedLimitToggle = findViewById(R.id.esv_toggle_warning_speed_limit);
        speedLimitToggle.setOnToggleChanged(new EsvToggleButton.OnToggleChangedListener() {
            @Override
            public void onToggleChanged(boolean isOn) {
                // Turns the new toggle position into a switch option and writes it to the device
                // straight away.
                EsvSwitchStatusOptions switchStatusOptions = isOn ? EsvSwitchStatusOptions.ON : EsvSwitchStatusOptions.OFF;
                EsvManager.setSwitchStatus(switchStatusOptions, new ResultCallback() {
                    @Override
                    public void onSuccess(Object object) {
                        dismissLoading();
                    }

                    @Override
                    public void onFailure(int errCode) {
                        EsvToastUtil.show(context, R.string.esv_setting_error_speed_limit_status_set);
                        // The device write failed, so the toggle goes back to its previous
                        // position and again matches the device.
                        speedLimitToggle.revert();
                    }
                });
            }
        });
        speedTipsIcon = findViewById(R.id.esv_iv_warning_speed_tips);
        speedTipsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip popup is anchored to the icon that was tapped.
                TipPopup.create(EsvSettingActivity.this).show(speedTipsIcon, context.getResources().getString(R.string.esv_setting_speed_limit_tips));
            }
        });
        firmwareUpgradeText = findViewById(R.id.esv_tv_firmware_upgrade_option);
    }

    @Override
    public final void initData() {
        // Must exist before any name, room or delete flow in onClick runs.
        hostManager = new HostCommunicateHelper(this);
        // Name and room come from the helper's static getters, so they show even when there is no
        // BLE connection.
        deviceNameText.setText(HostCommunicateHelper.getDeviceName());
        deviceRoomText.setText(HostCommunicateHelper.getDeviceRoomName());

        // Without BLE the switch read and the upgrade check are both skipped, which leaves the
        // toggle at its layout default and the firmware text unchanged.
        if (!EsvManager.isBleConnected()) {
            return;
        }

        // Both branches of getSwitchStatus dismiss this indicator; the upgrade check below never
        // touches it.
        showLoading("");

        // 获取速度开关状态
        EsvManager.getSwitchStatus(new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result is cast to the switch option. ON turns the toggle on; any other
                // value, OFF included, turns it off.
                EsvSwitchStatusOptions status = (EsvSwitchStatusOptions) object;
                dismissLoading();
                if (status == EsvSwitchStatusOptions.ON) {
                    speedLimitToggle.setToggleOn(false);
                } else {
                    speedLimitToggle.setToggleOff(false);
                }
            }

            @Override
            public void onFailure(int errCode) {
                dismissLoading();
                EsvToastUtil.show(context, R.string.esv_setting_error_speed_limit_status_get);
            }
        });

        // 检测是否有新版本
        EsvUpgradeChecker.checkUpgrade(HostCommunicateHelper.getDeviceId(), new EsvUpgradeChecker.UpgradeCallback() {
            @Override
            public void onSuccess(EsvCheckResultInfo checkResult) {
                EsvSettingActivity.this.checkResult = checkResult;
                // Only the up-to-date case changes the text; when a new version exists, the row
                // keeps its layout text.
                if (!EsvSettingActivity.this.checkResult.hasNewVersion()) {
                    firmwareUpgradeText.setText(EsvSettingActivity.this.context.getResources().getString(R.string.esv_upgrade_version_latest));
                }
            }

            @Override
            public void onFailure() {
                // not show exception
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A confirmed delete from the child screen is passed on to this screen's caller as
        // Device_del, and this screen closes.
        if (requestCode == deleteRequestCode) {
            Intent intent = new Intent();
            intent.putExtra("Device_del", true);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.esv_layout_setting_device_name:
                final SingleInputDialog nameDialog = new SingleInputDialog(context);
                nameDialog.setTitle(R.string.esv_dialog_device_name_set_title);
                nameDialog.messageView.setVisibility(View.INVISIBLE);
                nameDialog.setCancelText(R.string.esv_cancel);
                nameDialog.setOkText(R.string.esv_ok);
                String deviceName = HostCommunicateHelper.getDeviceName();
                // A null or empty current name leaves the input blank; otherwise the name is
                // filled in and the cursor placed at its end.
                if (!TextUtils.isEmpty(deviceName)) {
                    nameDialog.inputView.setText(deviceName);
                    nameDialog.inputView.setSelection(deviceName.length());
                }
                // Tapping outside cannot close the dialog, so it ends only through its buttons or
                // a valid OK.
                nameDialog.setCanceledOnTouchOutside(false);
                nameDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Validation runs inside the OK listener; on any error the dialog stays
                        // open and shows the message.
                        final String input = nameDialog.getInputText();
                        // Accepts 1 to 64 UTF-16 chars. length() counts chars, so each character
                        // outside the BMP counts as two.
                        boolean isValid = input.length() <= 64 && input.length() > 0;
                        if (isValid) {
                            boolean containSpecial = false;
                            int i = 0;
                            // Scans one char at a time; the first match sets containSpecial and
                            // stops the loop.
                            while (i < input.length()) {
                                char hs = input.charAt(i);

                                //emoji4-byte
                                if (0xd800 <= hs && hs <= 0xdbff) {
                                    // A high surrogate at the last index is skipped, because there
                                    // is no following char to pair it with.
                                    if (i + 1 < input.length()) {
                                        char ls = input.charAt(i + 1);
                                        // Standard surrogate-pair decoding. For example, hs 0xd83d
                                        // and ls 0xde00 give 0x3d*0x400 + 0x200 + 0x10000 =
                                        // 0x1f600, which lies inside the range below, so the name
                                        // is rejected. Otherwise i moves on by one and the low
                                        // surrogate is tested as a BMP char, which none of the BMP
                                        // ranges below match.
                                        int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
                                        if (0x1d000 <= uc && uc <= 0x1f77f) {
                                            containSpecial = true;
                                            break;
                                        }
                                    }
                                } else {
                                    // A single BMP char in any of these ranges or exact values
                                    // rejects the name; 0x263b is the one exception inside the
                                    // first range.
                                    if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
                                        containSpecial = true;
                                        break;
                                    } else if (0x2b05 <= hs && hs <= 0x2b07) {
                                        containSpecial = true;
                                        break;
                                    } else if (0x2934 <= hs && hs <= 0x2935) {
                                        containSpecial = true;
                                        break;
                                    } else if (0x3297 <= hs && hs <= 0x3299) {
                                        containSpecial = true;
                                        break;
                                    } else if (hs == 0xa9 || hs == 0xae || hs == 0x303d || hs == 0x3030
                                            || hs == 0x2b55 || hs == 0x2b1c
                                            || hs == 0x2b1b || hs == 0x2b50) {
                                        containSpecial = true;
                                        break;
                                    } else if (hs == 0x231a) {
                                        containSpecial = true;
                                        break;
                                    }
                                    // When a next char exists and is 0x20e3, the name is also
                                    // rejected, whatever the current char is.
                                    if (input.length() > 1 && i < input.length() - 1) {
                                        char ls = input.charAt(i + 1);
                                        if (ls == 0x20e3) {
                                            containSpecial = true;
                                            break;
                                        }
                                    }
                                }
                                i++;
                            }

                            if (containSpecial) {
                                String string = EsvSettingActivity.this.context.getResources().getString(R.string.dr_input_device_name_contain_special_char);
                                nameDialog.showError(string);
                                return;
                            }
                        } else {
                            // Empty input, or input over 64 chars, shows the length error instead
                            // of the special-char error.
                            String string = EsvSettingActivity.this.context.getResources().getString(R.string.dr_dvr_name_error);
                            nameDialog.showError(string);
                            return;
                        }

                        if (nameDialog != null) {
                            nameDialog.dismiss();
                        }

                        // Stays up until the host answers through nameCallback.
                        showLoading("");

                        HostCallback nameCallback = new HostCallback() {
                            @Override
                            public void onSuccess(int code, String message, String data) {
                                dismissLoading();
                                deviceNameText.setText(input);
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                            }

                            @Override
                            public void onFailure(int code, String message, String data) {
                                // On failure the old name stays on screen and no message is shown.
                                dismissLoading();
                            }
                        };
                        // createRemoteCtlMgr() is called before every bindService on the shared hostManager. The
                        // name, room and delete flows all repeat this pair in the same order.
                        hostManager.createRemoteCtlMgr();
                        hostManager.bindService(hostManager.context, new DeviceNameTask(hostManager, input, nameCallback));
                    }
                });
                nameDialog.show();
                break;

            case R.id.esv_layout_setting_device_room:
                // The room dialog opens only when the host supplies a non-empty room list;
                // otherwise the tap does nothing.
                final List<String> list = HostCommunicateHelper.getRoomList();
                if (list != null && list.size() > 0) {
                    final DeviceRoomNameDialog roomDialog = new DeviceRoomNameDialog(this, list);

                    roomDialog.listener = new DeviceRoomNameDialog.OnRoomSelectedListener() {
                        @Override
                        public void onRoomSelected(final String roomName) {
                            roomDialog.dismiss();

                            showLoading("");

                            HostCallback roomCallback = new HostCallback() {
                                @Override
                                public void onSuccess(int code, String message, String data) {
                                    dismissLoading();
                                    deviceRoomText.setText(roomName);
                                    // Caches the new room on the helper as well, so the next
                                    // dialog preselects it through getDeviceRoomName().
                                    HostCommunicateHelper.setRoomName(roomName);
                                }

                                @Override
                                public void onFailure(int code, String message, String data) {
                                    // On failure both the shown room and the cached room stay
                                    // unchanged.
                                    dismissLoading();
                                }
                            };
                            hostManager.createRemoteCtlMgr();
                            hostManager.bindService(hostManager.context, new DeviceRoomTask(hostManager, roomName, roomCallback));

                        }
                    };

                    // Opens with the current room preselected.
                    roomDialog.showWithSelection(HostCommunicateHelper.getDeviceRoomName());
                }
                break;
            case R.id.esv_layout_setting_device_sensor:
                // Sensor settings need the vehicle, so the row is blocked while BLE is down.
                if (!ensureDeviceConnected()) {
                    return;
                }
                EsvSensorActivity.start(context);
                break;
            case R.id.esv_layout_new_teaching:
                // The teaching page depends on the car type; any type other than P1 or SE opens
                // nothing.
                if (EsvManager.getCarType() == EsvManager.CarType.P1) {
                    EsvWebViewActivity.start(context, "", "https://vehicle.example/self_balancing_vehicles/teaching/p1.html");
                } else if (EsvManager.getCarType() == EsvManager.CarType.SE) {
                    EsvWebViewActivity.start(context, "", "https://vehicle.example/self_balancing_vehicles/teaching/v1pro.html");
                }
                break;
            case R.id.esv_layout_firmware_update:
                if (!ensureDeviceConnected()) {
                    return;
                }
                // Upgrading needs owner authorization for this device id; EsvUpgradeActivity gets
                // whatever checkResult holds at that moment.
                EsvOwnerAuthManager.authorize(context, HostCommunicateHelper.getDeviceId(), new EsvOwnerAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        EsvUpgradeActivity.start((Activity) context, checkResult);
                    }

                    @Override
                    public void onError(EsvOwnerAuthManager.AuthError error) {
                        // Only network errors are reported; other authorization errors end with no
                        // message.
                        if (error == EsvOwnerAuthManager.AuthError.NetError) {
                            EsvToastUtil.show(context, R.string.esv_fail_network);
                            return;
                        }
                    }
                });

                break;
            case R.id.esv_layout_about_esv:
                if (!ensureDeviceConnected()) {
                    return;
                }

                EsvAboutActivity.start((Activity) context);
                break;

            case R.id.esv_layout_faq:
                // As with the teaching row, only P1 and SE have a FAQ page.
                if (EsvManager.getCarType() == EsvManager.CarType.P1) {
                    EsvWebViewActivity.start(context, "", "https://forum.example/faq/thirdLevel.html?id=119&channelid=1");
                } else if (EsvManager.getCarType() == EsvManager.CarType.SE) {
                    EsvWebViewActivity.start(context, "", "https://forum.example/faq/thirdLevel.html?id=125&channelid=1");
                }
                break;

            case R.id.esv_layout_feedback:
                // Feedback needs no BLE connection.
                EsvFeedBackActivity.start(context);
                break;
            case R.id.esv_layout_delete_esv:
                final CommonDialog deleteDialog = new CommonDialog(context);
                deleteDialog.setTitle(R.string.esv_dialog_device_delete);
                deleteDialog.setMessageResId(R.string.esv_dialog_device_delete_desc);
                deleteDialog.setCancelText(R.string.esv_cancel);
                deleteDialog.setOkText(R.string.esv_ok);
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes before any async work starts. Removing ownership must
                        // succeed before the host is asked to delete the device.
                        deleteDialog.dismiss();

                        showLoading("");

                        EsvOwnerAuthManager.removeOwner(HostCommunicateHelper.getDeviceId(), new EsvOwnerAuthManager.AuthCallback() {
                            @Override
                            public void onSuccess() {

                                // Outside the host, the flow ends once ownership is removed: the
                                // screen closes without setting a result, so the caller gets no
                                // Device_del.
                                if (!PluginUtils.isRunInHost(context)) {
                                    dismissLoading();
                                    EsvSettingActivity.this.finish();
                                } else {

                                    HostCallback deleteCallback = new HostCallback() {
                                        @Override
                                        public void onSuccess(int code, String message, String data) {
                                            dismissLoading();

                                            Intent intent = new Intent();
                                            // The same Device_del contract that onActivityResult
                                            // forwards, which tells the caller the device was
                                            // deleted.
                                            intent.putExtra("Device_del", true);
                                            EsvSettingActivity.this.setResult(RESULT_OK, intent);
                                            EsvSettingActivity.this.finish();
                                        }

                                        @Override
                                        public void onFailure(int code, String message, String data) {
                                            dismissLoading();
                                            // Host deletion failed after ownership was already
                                            // removed; the screen stays open and shows the
                                            // delete-failed toast.
                                            EsvToastUtil.show(context, R.string.esv_setting_delete_failed);
                                        }
                                    };
                                    hostManager.createRemoteCtlMgr();
                                    hostManager.bindService(hostManager.context, new DeviceDeleteTask(hostManager, deleteCallback));
                                }
                            }

                            @Override
                            public void onError(EsvOwnerAuthManager.AuthError error) {
                                // Ownership removal failed, so the host is never asked to delete,
                                // and the same toast is shown.
                                dismissLoading();
                                EsvToastUtil.show(context, R.string.esv_setting_delete_failed);
                            }
                        });
                    }
                });
                deleteDialog.show();
                break;
        }
    }

}
