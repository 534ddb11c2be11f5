package com.qihoo.esv.sdk.huawei.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.weight.LoadingDialog;

/**
 * Base of every page: reads the host's launch extras, draws the title bar around the page's own
 * layout, owns the loading dialog and listens to the BLE state while the page lives.
 */
public abstract class BaseActivity extends Activity implements EsvManager.BleStateListener {
    /** The activity itself; callers cast it back with (Activity) context. */
    protected Context context;
    /** Right-hand title-bar image, GONE until a page shows it. */
    protected ImageView titleRightImage;
    /** Holds the layout of getLayoutResId(). */
    protected ViewGroup contentLayout;
    private TextView titleText;
    private LoadingDialog loadingDialog;
    /**
     * Every live page closes on the broadcast, not only the one in front.
     */
    private final BroadcastReceiver deleteShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    public abstract int getLayoutResId();

    public abstract void initViews();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Missing extras keep the values already held, so pages opened from inside the plug-in
        // do not clear what the host passed to the first one.
        HostCommunicateHelper.parseDeviceInfoFromIntent(getIntent());
        // The base layout holds the title bar, and each page's own layout is nested under it in
        // esv_layout_content.
        setContentView(R.layout.esv_activity_base);
        titleText = findViewById(R.id.esv_tv_title);
        titleRightImage = findViewById(R.id.esv_iv_title_right);
        titleRightImage.setVisibility(View.GONE);
        contentLayout = findViewById(R.id.esv_layout_content);
        findViewById(R.id.esv_iv_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages that return a result do it in onBackPressed.
                onBackPressed();
            }
        });
        // Inflated before initViews, which finds the page's views with findViewById.
        LayoutInflater.from(this).inflate(getLayoutResId(), contentLayout, true);
        // Registered before initViews, which may already start connecting.
        EsvManager.addBleStateListener(this);
        // The host stopped sharing this device with the user (PluginRemoteControlService).
        LocalBroadcastManager.getInstance(this).registerReceiver(deleteShareReceiver,
                new IntentFilter("com.qihoo.esv.sdk.huaweiLOCAL_BROADCAST_DELETE_SHARE_DEVICE"));
        // initViews runs before initData, so the data code can use the views.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Matches the registrations in onCreate; otherwise both managers would keep the destroyed
        // page.
        EsvManager.removeBleStateListener(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(deleteShareReceiver);
        // A dialog still shown on a destroyed page would leak its window.
        dismissLoading();
        super.onDestroy();
    }

    /**
     * Empty by default; pages override the BLE events they need.
     */
    @Override
    public void onBleReady() {
    }

    @Override
    public void onBleDisconnected() {
    }

    public void showTitle(String title) {
        titleText.setText(title == null ? "" : title);
    }

    /** An empty message shows the spinner alone. Ignored once the page is finishing. */
    public void showLoading(String message) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Only one dialog at a time: an earlier one is closed before the new one is shown.
        dismissLoading();
        loadingDialog = LoadingDialog.create(this, message);
        loadingDialog.show();
    }

    /** Safe when nothing is shown and after the page is destroyed. */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
