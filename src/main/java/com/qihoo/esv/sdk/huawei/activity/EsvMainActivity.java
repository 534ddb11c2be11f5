/*
 * Drives the home screen for a Bluetooth-linked vehicle: it looks for the saved device through
 * EsvManager, connects when a found device's address matches the stored one, and switches the
 * feature tiles between a dimmed, inert state and a live state as connection events arrive.
 * initViews wires the views and registers the activity as a scan listener, then initData calls
 * applyOpenState(true), which allows scanning only after privacy consent is cached and a BLE
 * address is stored. When onBleReady fires, setControlsEnabled(true) calls loadDeviceStatus, whose
 * asynchronous callbacks fill the ride mode, ambient light, head light and controller fields and
 * their icons. Sub-screens send edits back through onActivityResult, keyed by the request-code
 * fields, and onBackPressed stops polling and disconnects.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvAmbientLightBean;
import com.qihoo.esv.sdk.huawei.bean.options.EsvAmbientLightStyleOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvHeadLightOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvRideModeOptions;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.manager.DevicePropertyManager;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.EsvOwnerAuthManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;
import com.qihoo.esv.sdk.huawei.utils.LanguageUtils;
import com.qihoo.esv.sdk.huawei.utils.PluginUtils;
import com.qihoo.esv.sdk.huawei.utils.SpanUtil;
import com.qihoo.esv.sdk.huawei.utils.digest.GlobalCacheProvider;
import com.qihoo.esv.sdk.huawei.weight.EsvHomeConnectView;
import com.qihoo.esv.sdk.huawei.weight.EsvHomeLockView;
import com.qihoo.esv.sdk.huawei.weight.EsvImageView;
import com.qihoo.esv.sdk.huawei.weight.popup.HeadLightPopup;
import com.qihoo.esv.sdk.huawei.weight.dialog.CommonDialog;
import com.qihoo.esv.sdk.huawei.weight.shadow.ShadowLayout;

/**
 * Registered with EsvManager.addScanListener in initViews and removed in onDestroy, so the
 * device-found and connection callbacks below reach only a live page; it also handles taps on the
 * five feature tiles through onClick.
 */
public class EsvMainActivity extends BaseActivity implements View.OnClickListener, EsvManager.BleEventListener {
    /**
     * Final fields with constant initializers are constant variables, which lets onActivityResult
     * use them as case labels; the five values 0x11 to 0x15 (17 to 21) must stay distinct or two
     * results would take the same branch.
     */
    private final int rideModeRequestCode = 0x11;
    private final int ambientRequestCode = 0x12;
    private final int bleRequestCode = 0x13;
    private final int controlRequestCode = 0x14;
    private final int deviceRequestCode = 0x15;
    private final String logTag = "EsvMainActivity";

    private EsvImageView carImage;
    private EsvHomeConnectView connectView;
    private EsvHomeLockView lockView;

    private ShadowLayout rideModeLayout;
    private ShadowLayout controlLayout;
    private ShadowLayout ambientLayout;
    private ShadowLayout headLightLayout;
    private ShadowLayout detectionLayout;

    private ImageView rideStatusIcon;
    private ImageView ambientStatusIcon;
    ImageView headLightStatusIcon;
    private ImageView controlStatusIcon;
    private ImageView detectionStatusIcon;

    private TextView rideModeText;
    private TextView ambientText;
    TextView headLightText;

    /**
     * Null until getRideMode succeeds or a ride-mode result comes back; refreshRideModeText
     * switches on it, so it must be set before that method runs.
     */
    private EsvRideModeOptions rideModeOptions;           // 默认车模
    /**
     * Created in initData and filled by the two nested ambient reads in loadDeviceStatus; an
     * ambient result replaces the whole object with the returned bean.
     */
    EsvAmbientLightBean ambientLight;   // 氛围灯
    /**
     * Passed to the head light popup as the current selection, so the popup receives null if the
     * head light read has not succeeded yet.
     */
    EsvHeadLightOptions headLightOptions;
    /**
     * Set only by the controller read or a controller result; the disconnected path resets the
     * icon but leaves this value as it was.
     */
    boolean controllerOn = false;
    TextView warningText;
    private CommonDialog privacyDialog;
    private CommonDialog bleFailDialog;

    /**
     * Makes onBleReady run only once per connection, so repeated ready events don't start
     * loadDeviceStatus again; handleBleDisconnect clears it so the next connection reloads the
     * device state.
     */
    private boolean bleReadyCalled = false;
    /**
     * Set when a scanned device matches the stored address and cleared by onConnected;
     * onDisconnected reports a failed connection only while it is false.
     */
    private boolean deviceFound = false;

    // 根据连接状态切换控件的可用状态
    private void setControlsEnabled(boolean connected) {
        // The lock view only has its clickability toggled, while the five tiles are also dimmed
        // below.
        lockView.setClickable(connected);
        rideModeLayout.setClickable(connected);
        controlLayout.setClickable(connected);
        ambientLayout.setClickable(connected);
        headLightLayout.setClickable(connected);
        detectionLayout.setClickable(connected);
        // The car picture doubles as a connection indicator, switching between the lit and the
        // plain image.
        carImage.setImageResource(connected ? R.drawable.esv_icon_p1_light : R.drawable.esv_icon_p1_normal);
        // 0.38 alpha gives the tiles a greyed-out look while they are not clickable; connected
        // restores full opacity.
        rideModeLayout.setAlpha(connected ? 1f : 0.38f);
        controlLayout.setAlpha(connected ? 1f : 0.38f);
        ambientLayout.setAlpha(connected ? 1f : 0.38f);
        headLightLayout.setAlpha(connected ? 1f : 0.38f);
        detectionLayout.setAlpha(connected ? 1f : 0.38f);

        // Connecting fires all device reads; disconnecting hides the status texts and resets four
        // icons to their plain images, leaving the detection icon unchanged.
        if (connected) {
            loadDeviceStatus();
        } else {
            rideModeText.setVisibility(View.GONE);
            ambientText.setVisibility(View.GONE);
            headLightText.setVisibility(View.GONE);
            rideStatusIcon.setImageResource(R.drawable.esv_icon_ride_normal);
            ambientStatusIcon.setImageResource(R.drawable.esv_icon_light_ambient_normal);
            headLightStatusIcon.setImageResource(R.drawable.esv_icon_light_head_normal);
            controlStatusIcon.setImageResource(R.drawable.esv_icon_control_normal);
        }
    }

    /**
     * 检查隐私协议后开始扫描连接设备
     */
    private void applyOpenState(boolean needScan) {
        // The retry and startup path checks consent first; the false path comes from the privacy
        // dialog's OK button, which has just stored consent, so it checks only the address.
        if (needScan) {
            // Any non-null cached value counts as agreement; with none, the privacy dialog is
            // shown and scanning waits for its OK button.
            if (GlobalCacheProvider.getGlobalCache().get("has_agree_privacy_agreement_statement") == null) {
                showPrivacyDialog();
                return;
            }
            // With no stored address there is nothing to match in onDeviceFound, so the method
            // returns without scanning and the connect view keeps its state.
            if (TextUtils.isEmpty(HostCommunicateHelper.getBleAddress())) {
                return;
            } else if (null != bleFailDialog && bleFailDialog.isShowing()) {
                // A retry can start while the failure dialog is still up, so it is closed before
                // the new attempt.
                bleFailDialog.dismiss();
            }
        } else {
            if (TextUtils.isEmpty(HostCommunicateHelper.getBleAddress())) {
                return;
            }
        }

        // The view shows connecting before the scan begins; the outcome comes back through
        // onDeviceFound, onDisconnected and the BLE events.
        connectView.setConnectStatus(EsvHomeConnectView.ConnectStatus.connecting);
        EsvManager.startScan();
    }

    /**
     * Starts the reads in parallel, and each callback updates only its own tile; every onFailure
     * is empty, so a failed read leaves that tile as setControlsEnabled(false) left it.
     */
    private void loadDeviceStatus() {
        // 获取车模
        EsvManager.getRideMode(new ResultCallback<EsvRideModeOptions>() {
            @Override
            public void onSuccess(EsvRideModeOptions status) {
                rideModeOptions = status;
                refreshRideModeText();
            }

            @Override
            public void onFailure(int error) {
            }
        });
        // 获取氛围灯开关状态
        EsvManager.getAtmosphereLightEnabled(new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                ambientLight.setOpen(status);
                // 开关状态不需要刷新页面
                // 获取氛围灯风格
                EsvManager.getAmbientLightStyle(new ResultCallback<EsvAmbientLightStyleOptions>() {
                    @Override
                    public void onSuccess(EsvAmbientLightStyleOptions lightStyle) {
                        ambientLight.setItem(lightStyle);
                        refreshAmbientLight();
                    }

                    @Override
                    public void onFailure(int error) {
                    }
                });
            }

            @Override
            public void onFailure(int error) {
            }
        });
        // 获取头灯状态
        EsvManager.getHeadLight(new ResultCallback<EsvHeadLightOptions>() {
            @Override
            public void onSuccess(EsvHeadLightOptions options) {
                // The text and icon are built the same way as after a successful head light change
                // in onClick; Off shows the plain icon, while On and Auto show the lit one.
                headLightOptions = options;
                if (headLightOptions != null) {
                    // 灭灯状态和开灯状态icon是有区别的
                    headLightStatusIcon.setImageResource(headLightOptions.getCode() == EsvHeadLightOptions.Off.getCode() ? R.drawable.esv_icon_light_head_normal : R.drawable.esv_icon_light_head_light);
                    headLightText.setVisibility(View.VISIBLE);
                    String text = "";
                    switch (headLightOptions) {
                        case On:
                            text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_on);
                            break;
                        case Off:
                            text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_off);
                            break;
                        case Auto:
                            text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_auto);
                            break;
                    }
                    headLightText.setText(text);
                }
            }

            @Override
            public void onFailure(int error) {
            }
        });
        // 获取中控开关状态
        observeSwitchStatus();
        // Passes a null callback, so no serial number result is used on this screen.
        DevicePropertyManager.getDeviceSn(HostCommunicateHelper.getDeviceId(), null);

        // Owner authorization is requested after every successful connection unless the cache
        // shows the user is already the owner.
        requestOwnerAuth();
    }

    private void requestOwnerAuth() {
        // 已是主人时跳过认证
        boolean isMaster = GlobalCacheProvider.getGlobalCache().get("check_master") != null;
        if (!isMaster) {
            EsvOwnerAuthManager.authorize(context, HostCommunicateHelper.getDeviceId(), true, new EsvOwnerAuthManager.AuthCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(EsvOwnerAuthManager.AuthError error) {
                }
            });
        }
    }

    private void observeSwitchStatus() {
        // 中控状态
        EsvManager.getControllerStatus(new ResultCallback<EsvSwitchStatusOptions>() {
            @Override
            public void onSuccess(EsvSwitchStatusOptions data) {
                // Only ON lights the controller icon; any other value, including null, counts as
                // off.
                controllerOn = data == EsvSwitchStatusOptions.ON;
                refreshControlIcon();
            }

            @Override
            public void onFailure(int error) {
            }
        });
    }

    private void refreshControlIcon() {
        controlStatusIcon.setImageResource(controllerOn ? R.drawable.esv_icon_control_light : R.drawable.esv_icon_control_normal);
    }

    private void refreshRideModeText() {
        rideModeText.setVisibility(View.VISIBLE);
        String text = "";
        // Switching on a null enum throws NullPointerException, so this needs rideModeOptions set;
        // a constant outside these four cases leaves the text empty while the icon still turns
        // lit.
        switch (rideModeOptions) {
            case NewHead:
                text = EsvApplication.getAppContext().getResources().getString(R.string.esv_ride_mode_new_head);
                break;
            case Normal:
                text = EsvApplication.getAppContext().getResources().getString(R.string.esv_ride_mode_normal);
                break;
            case Master:
                text = EsvApplication.getAppContext().getResources().getString(R.string.esv_ride_mode_master);
                break;
            case Custom:
                text = EsvApplication.getAppContext().getResources().getString(R.string.esv_ride_mode_custom);
                break;
        }
        rideModeText.setText(text);
        rideStatusIcon.setImageResource(R.drawable.esv_icon_ride_light);
    }

    final void refreshAmbientLight() {
        // Guards against an ambient result that held no bean, which would otherwise throw on
        // isOpen.
        if (this.ambientLight == null) {
            return;
        }

        // When the light is off, the text is hidden and the plain icon is shown, even if a style
        // is known.
        if (this.ambientLight.isOpen()) {
            ambientText.setVisibility(View.VISIBLE);
            ambientStatusIcon.setImageResource(R.drawable.esv_icon_light_ambient_light);
        } else {
            ambientText.setVisibility(View.GONE);
            ambientStatusIcon.setImageResource(R.drawable.esv_icon_light_ambient_normal);
        }

        // getDesc switches on the style, which stays null until it has been read once.
        if (this.ambientLight.getItem() != null) {
            ambientText.setText(this.ambientLight.getDesc());
        }
    }

    private void handleBleDisconnect() {
        // Order matters: the status and the disabled tiles show first, then the failure dialog
        // offers a retry, and clearing bleReadyCalled lets the next onBleReady load the device
        // state again.
        connectView.setConnectStatus(EsvHomeConnectView.ConnectStatus.disconnect);
        setControlsEnabled(false);
        showBleConnectFailDialog();
        bleReadyCalled = false;
    }

    private void showBleConnectFailDialog() {
        // A new dialog is built on each disconnect and replaces the field, so applyOpenState can
        // only dismiss the latest one.
        bleFailDialog = new CommonDialog((context));
        bleFailDialog.setTitle(R.string.esv_ble_connect_fail);
        bleFailDialog.setMessageResId(R.string.esv_ble_connect_fail_content);
        bleFailDialog.setCancelText(R.string.esv_ble_connect_fail_cancel);
        bleFailDialog.setOkText(R.string.esv_ble_connect_fail_retry);
        bleFailDialog.setCanceledOnTouchOutside(false);
        // Retry goes through applyOpenState(true), so consent and the stored address are checked
        // again before scanning.
        bleFailDialog.setOkListener(view -> {
            bleFailDialog.dismiss();
            applyOpenState(true);
        });
        bleFailDialog.show();
    }

    private void showPrivacyDialog() {
        EsvLog.d("EsvMainActivity", "showPrivacyAgreementDlg");
        // Closes any earlier privacy dialog so that only one is ever on screen.
        if (privacyDialog != null) {
            privacyDialog.dismiss();
        }
        privacyDialog = new CommonDialog((this));
        // Cancel is blocked, and touching outside doesn't close it, so the user must choose agree
        // or cancel.
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setTitleVisible(true);
        privacyDialog.setTitle(R.string.esv_dialog_privacy_agreement_title);
        privacyDialog.showMessage();
        // Makes the agreement phrase inside the message a tappable link in the activated text
        // color that opens the statement in a web view.
        privacyDialog.setMessage(SpanUtil.setClickableLinks(privacyDialog.messageView, getString(R.string.esv_dialog_privacy_agreement_msg), new String[]{getString(R.string.esv_dialog_privacy_agreement_text)}, new int[]{getResources().getColor(R.color.esv_textColorPrimaryActivated)}, new SpanUtil.ClickCallback() {
            @Override
            public void onClick() {
                EsvLog.d("EsvMainActivity", "showPrivacyAgreementIfNeed onSpanclicked");
                String url = "";
                // A known locale other than zh-CN gets the English statement; a null locale or
                // zh-CN gets the default one.
                if (HostCommunicateHelper.getLocale() != null && !LanguageUtils.isLocaleToZhCN(HostCommunicateHelper.getLocale())) {
                    url = "https://docs.example/statement_en.html";
                } else {
                    url = "https://docs.example/statement.html";
                }
                EsvWebViewActivity.start(context, EsvMainActivity.this.context.getResources().getString(R.string.esv_dialog_privacy_agreement_h5_title), url);
            }
        }));
        privacyDialog.setOkText(R.string.esv_dialog_privacy_agreement_btn_ok);
        privacyDialog.setOkListener(view -> {
            EsvLog.d("EsvMainActivity", "showPrivacyAgreementIfNeed setOkBtnOnClickListener onClick");
            privacyDialog.dismiss();
            // 保存已同意隐私协议标志
            GlobalCacheProvider.getGlobalCache().put("has_agree_privacy_agreement_statement", Boolean.TRUE);
            // 第一次连接
            applyOpenState(false);
        });
        privacyDialog.setCancelText(R.string.esv_dialog_privacy_agreement_btn_cancel);
        privacyDialog.setCancelListener(view -> {
            EsvLog.d("EsvMainActivity", "showPrivacyAgreementIfNeed setCancelBtnOnClickListener onClick");
            privacyDialog.dismiss();
            // Declining leaves the screen through onBackPressed, which also stops polling and
            // disconnects.
            onBackPressed();
        });
        privacyDialog.show();
    }


    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_main;
    }

    @Override
    public final void initViews() {
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.drawable.esv_icon_more);
        // The top-right icon opens the settings screen.
        titleRightImage.setOnClickListener(view -> {
            EsvSettingActivity.start((Activity) (context));
        });

        carImage = findViewById(R.id.esv_iv_home_car);
        connectView = findViewById(R.id.esv_view_home_connect);
        connectView.setOnDisconnectLayoutClickListener(() -> {
            // Inside the host, a tap on the disconnected area retries with the stored address;
            // otherwise it opens the BLE scan screen so the user can pick a device.
            if (PluginUtils.isRunInHost(context)) {
                applyOpenState(true);
            } else {
                EsvScanBleActivity.start((Activity) (context));
            }
        });

        lockView = findViewById(R.id.esv_view_home_lock);
        rideModeLayout = findViewById(R.id.esv_layout_home_ride_mode);
        controlLayout = findViewById(R.id.esv_layout_home_control);
        ambientLayout = findViewById(R.id.esv_layout_home_light_ambient);
        headLightLayout = findViewById(R.id.esv_layout_home_light_head);
        detectionLayout = findViewById(R.id.esv_layout_home_detection);

        rideStatusIcon = findViewById(R.id.esv_iv_status_ride);
        ambientStatusIcon = findViewById(R.id.esv_iv_status_light_ambient);
        headLightStatusIcon = findViewById(R.id.esv_iv_status_light_head);
        controlStatusIcon = findViewById(R.id.esv_iv_status_control);
        detectionStatusIcon = findViewById(R.id.esv_iv_status_detection);

        rideModeText = findViewById(R.id.esv_tv_home_ride_mode);
        ambientText = findViewById(R.id.esv_tv_home_light_ambient);
        headLightText = findViewById(R.id.esv_tv_home_light_head);

        rideModeLayout.setOnClickListener(this);
        controlLayout.setOnClickListener(this);
        ambientLayout.setOnClickListener(this);
        headLightLayout.setOnClickListener(this);
        detectionLayout.setOnClickListener(this);

        warningText = findViewById(R.id.esv_tv_home_warning);
        lockView.setOnLockErrorListener(new EsvHomeLockView.LockErrorListener() {
            @Override
            public void onError(String error) {
                // Only one warning shows at a time: an error that arrives while the text is
                // visible is dropped, and the text hides itself 3000 ms later via the main
                // handler.
                if (warningText.getVisibility() != View.VISIBLE) {
                    warningText.setText(error);
                    warningText.setVisibility(View.VISIBLE);
                    EsvApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            warningText.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }
            }
        });
        // Shares warningText with the lock errors, so a connect warning is also dropped while a
        // lock error is showing, and the other way round.
        connectView.setOnWarningListener(new EsvHomeConnectView.WarningListener() {
            @Override
            public void onWarning(String msg) {
                if (warningText.getVisibility() != View.VISIBLE) {
                    warningText.setText(msg);
                    warningText.setVisibility(View.VISIBLE);
                    EsvApplication.getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            warningText.setVisibility(View.GONE);
                        }
                    }, 3000L);
                }
            }
        });
        // 默认情况按钮都不可点击操作
        setControlsEnabled(false);

        // Initializes the manager before registering, so scan callbacks reach this page only after
        // setup.
        EsvManager.init();
        EsvManager.addScanListener(this);
    }

    @Override
    public final void initData() {
        // Must exist before loadDeviceStatus's callbacks write into it, since they call its
        // setters without a null check.
        ambientLight = new EsvAmbientLightBean();
        EsvLog.d(logTag, "App isRunInHost");
        String name = HostCommunicateHelper.getBleName();
        EsvLog.i(logTag, "---deviceId=" + HostCommunicateHelper.getDeviceId());
        // Shows the stored BLE name as is; unlike the device result branch, an empty name gets no
        // default here.
        showTitle(name);

        // Startup takes the same path as a retry, checking consent and the stored address before
        // scanning.
        applyOpenState(true);
    }

    @Override
    public final void onBleDisconnected() {
        // Calls the base handling first, then disables the page and offers a retry.
        super.onBleDisconnected();
        EsvLog.i(logTag, "---onBleDisconnected---");
        handleBleDisconnect();
    }

    @Override
    public final void onBleReady() {
        super.onBleReady();
        EsvLog.i(logTag, "---onBleReady---isBleReadyHasCallback=" + bleReadyCalled);
        // A second ready event on the same connection returns here, avoiding duplicate reads and
        // owner authorization.
        if (bleReadyCalled) return;
        bleReadyCalled = true;
        connectView.setConnectStatus(EsvHomeConnectView.ConnectStatus.connected);
        setControlsEnabled(true);
    }

    @Override
    public final void onDeviceFound(BluetoothDevice device) {
        // Callbacks can arrive after the activity is gone, so they return early instead of
        // touching views.
        if (this.isDestroyed()) return;
        EsvLog.i(logTag, "---onScanStopped---device=" + device.getName());
        // TextUtils.equals treats two nulls as equal and a null against a value as different; only
        // an exact address match connects, and every other device is ignored.
        boolean isBleAddressEquals = TextUtils.equals(HostCommunicateHelper.getBleAddress(), device.getAddress());
        if (isBleAddressEquals) {
            deviceFound = true;
            EsvManager.connect(device.getName(), device.getAddress());
        }
    }

    @Override
    public final void onConnected() {
        if (this.isDestroyed()) return;
        EsvLog.i(logTag, "---onScanStarted---");
        // Clears the match flag so that a later onDisconnected with no matching device counts as a
        // failure.
        deviceFound = false;
    }

    @Override
    public final void onDisconnected() {
        EsvLog.i(logTag, "---onScanStopped---");
        // When a match was found, connect has already been called and its outcome arrives through
        // the BLE events; with no match, the page shows the disconnected state and the retry
        // dialog.
        if (!deviceFound) {
            handleBleDisconnect();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed sub-screens change nothing here.
        if (resultCode != RESULT_OK) return;

        switch (requestCode) {
            case rideModeRequestCode:
                // The returned mode replaces the field before the tile text is redrawn.
                rideModeOptions = (EsvRideModeOptions) data.getSerializableExtra("params_ride_mode");
                refreshRideModeText();
                break;
            case ambientRequestCode:
                // The whole bean is replaced, so the open flag and the style both come from the
                // ambient screen.
                ambientLight = (EsvAmbientLightBean) data.getSerializableExtra("params_light_style");
                refreshAmbientLight();
                break;
            case bleRequestCode: //蓝牙
                // The chosen device is stored for later matching, then the scan restarts through
                // the consent and address checks.
                String bleName = data.getStringExtra("esv_ble_name");
                String bleAddress = data.getStringExtra("esv_ble_address");
                HostCommunicateHelper.setBleName(bleName);
                HostCommunicateHelper.setBleAddress(bleAddress);

                applyOpenState(true);
                break;
            case controlRequestCode://中控
                // A missing extra counts as off.
                controllerOn = data.getBooleanExtra("controller_status", false);
                refreshControlIcon();
                break;
            case deviceRequestCode:
                boolean isDeviceUnbind = data.getBooleanExtra("Device_del", false);
                // An unbound device closes the page through onBackPressed, which also disconnects;
                // the title refresh below still runs.
                if (isDeviceUnbind) {
                    onBackPressed();
                }

                String name = HostCommunicateHelper.getBleName();
                // An empty stored name falls back to the default device name string.
                name = TextUtils.isEmpty(name) ? getResources().getString(R.string.esv_device_name) : name;
                showTitle(name);
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The base handling runs first; the connect view's polling is then stopped and its poller
        // released and cleared, so a second call skips the release.
        super.onBackPressed();
        if (connectView != null) {
            connectView.stopPolling();
            if (connectView.poller != null) {
                connectView.poller.release();
                connectView.poller = null;
            }
        }
        // Stops pending manager work before disconnecting.
        EsvManager.stopOperation();
        EsvManager.disconnect();
    }

    @Override
    public void onClick(View v) {
        // The tiles are clickable only while connected, so these branches assume a live device.
        switch (v.getId()) {
            case R.id.esv_layout_home_ride_mode: //模式选择
                EsvRideModeActivity.start((Activity) (context), rideModeOptions);
                break;
            case R.id.esv_layout_home_light_ambient: //氛围灯
                EsvAmbientLightActivity.start((Activity) (context), ambientLight);
                break;
            case R.id.esv_layout_home_light_head: //头灯
                // The listener is set on the shared popup instance before it is shown, with the
                // current head light state as the selection.
                HeadLightPopup.getInstance(this).setSelectListener(new HeadLightPopup.HeadLightSelectListener() {
                    @Override
                    public void onSelect(EsvHeadLightOptions options) {
                        showLoading("");
                        // Reads the lock state first: ON means locked, so a toast is shown and the
                        // head light is not written.
                        EsvManager.getLockState(new ResultCallback<EsvSwitchStatusOptions>() {
                            @Override
                            public void onSuccess(EsvSwitchStatusOptions data) {
                                boolean locked = data == EsvSwitchStatusOptions.ON;
                                if (locked) {
                                    dismissLoading();
                                    EsvToastUtil.show(context, R.string.esv_tips_locked);
                                    return;
                                }
                                // 设置头灯
                                EsvManager.setHeadLight(options, new ResultCallback<Integer>() {
                                    @Override
                                    public void onSuccess(Integer result) {
                                        // The chosen option is stored only after the write
                                        // succeeds, so a failed write leaves the tile and field
                                        // unchanged.
                                        headLightOptions = options;
                                        if (headLightOptions != null) {
                                            // 灭灯状态和开灯状态icon是有区别的
                                            headLightStatusIcon.setImageResource(headLightOptions.getCode() == EsvHeadLightOptions.Off.getCode() ? R.drawable.esv_icon_light_head_normal : R.drawable.esv_icon_light_head_light);
                                            headLightText.setVisibility(View.VISIBLE);
                                            String text = "";
                                            switch (headLightOptions) {
                                                case On:
                                                    text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_on);
                                                    break;
                                                case Off:
                                                    text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_off);
                                                    break;
                                                case Auto:
                                                    text = EsvApplication.getAppContext().getResources().getString(R.string.esv_device_light_head_auto);
                                                    break;
                                            }
                                            headLightText.setText(text);
                                        }
                                        dismissLoading();
                                    }

                                    @Override
                                    public void onFailure(int error) {
                                        dismissLoading();
                                        EsvToastUtil.show(context, R.string.esv_fail);
                                    }
                                });
                            }

                            @Override
                            public void onFailure(int error) {
                                dismissLoading();
                                EsvToastUtil.show(context, R.string.esv_fail);
                            }
                        });
                    }
                });
                HeadLightPopup.getInstance(this).showPopup(headLightLayout, headLightOptions);
                break;
            case R.id.esv_layout_home_control: //中控
                showLoading("");
                // Unlike requestOwnerAuth, the controller tile asks for authorization on every
                // tap; only NetError shows a toast, and other errors just close the loading view.
                EsvOwnerAuthManager.authorize(context, HostCommunicateHelper.getDeviceId(), new EsvOwnerAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        dismissLoading();
                        EsvControllerActivity.start((Activity) (context), controllerOn);
                    }

                    @Override
                    public void onError(EsvOwnerAuthManager.AuthError error) {
                        dismissLoading();
                        if (error == EsvOwnerAuthManager.AuthError.NetError) {
                            EsvToastUtil.show(context, R.string.esv_fail_network);
                        }
                    }
                });
                break;
            case R.id.esv_layout_home_detection://爱车检测
                // Detection opens directly, with no authorization step.
                EsvDetectionActivity.start(context);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The scan listener added in initViews goes with the page, so later scans leave it alone.
        EsvManager.removeScanListener(this);
    }
}
