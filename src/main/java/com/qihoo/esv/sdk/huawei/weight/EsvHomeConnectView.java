/*
 * Shows a vehicle's connection state and, once it is connected, polls device info and renders it
 * on two swipeable pages. setConnectStatus switches between the connect panel (disconnected or
 * connecting) and the real-time info layout. It starts the poller on connected and stops it on
 * disconnect. The poller's load step asks EsvManager for device info and returns the shared
 * deviceInfo field. onLoaded then fills six text views with value-plus-unit spans, or with '--'
 * placeholders when the condition is not normal. Taps on the reconnect text and matching warning
 * bits reach the host through two listener interfaces.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.adapter.ViewPagerAdapter;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.bean.options.EsvCarConditionOptions;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.BackgroundTask;
import com.qihoo.esv.sdk.huawei.utils.DisplayUtil;
import com.qihoo.esv.sdk.huawei.utils.EsvLog;
import com.qihoo.esv.sdk.huawei.utils.FastClickGuard;
import com.qihoo.esv.sdk.huawei.weight.indicator.PageIndicatorView;
import com.qihoo.esv.sdk.huawei.weight.loadingview.ESVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class EsvHomeConnectView extends RelativeLayout {
    /**
     * Unit suffixes are appended after two spaces to each displayed value; tag labels the log
     * lines written by the poller callbacks.
     */
    private final String tag = "EsvHomeConnectView";
    private final String speedUnit = "km/h";
    private final String distanceUnit = "km";
    private final String timeUnit = "h";
    private final String percentUnit = "%";
    /**
     * Context passed to the constructor; it is used to inflate the pager pages, to read strings
     * and to convert 12sp to pixels for the unit spans.
     */
    Context context;

    /**
     * Connect panel widgets, shown only in the disconnect and connecting modes.
     */
    private RelativeLayout connectLayout;
    private TextView statusConnectText;
    private ESVLoadingIndicatorView loadingView;
    private TextView connectingText;
    /**
     * Holds the pager and indicator; it is visible only in the connected mode.
     */
    private LinearLayout realTimeInfoLayout;
    /**
     * Pager pages assigned by getStatusView and getSpeedView; the constructor looks up the six
     * value text views inside them.
     */
    private View statusView;
    private View speedView;
    private ViewPager homeViewPager;
    private PageIndicatorView indicatorView;

    private ViewPagerAdapter pagerAdapter;

    TextView deviceStatusText; //设备状态
    TextView mileageRemainingText;//剩余里程
    TextView batteryRemainingText;//剩余电量
    TextView currentSpeedText;//当前速度
    TextView totalMileageText;//总里程
    TextView totalDurationText;//总时长
    /**
     * Latest result from queryDeviceInfo, written by the success callback and read back by load.
     * It keeps the last successful value across polls and stays null until the first success.
     */
    EsvDeviceInfoBean deviceInfo;

    /**
     * Three display modes applied by setConnectStatus.
     */
    public enum ConnectStatus {
        disconnect, connecting, connected
    }

    /**
     * The constructor never applies this initial value to the views, so they show whatever the
     * layout declares until setConnectStatus runs.
     */
    private ConnectStatus connectStatus = ConnectStatus.disconnect;

    public EsvHomeConnectView(Context context) {
        this(context, null);
    }

    public EsvHomeConnectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view, builds the two-page pager, binds the value views and
     * creates the poller; the poller is created here but not started.
     */
    public EsvHomeConnectView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.esv_view_home_connect, this);

        realTimeInfoLayout = findViewById(R.id.esv_layout_home_realTimeInfo);
        connectLayout = findViewById(R.id.esv_layout_home_connect);
        statusConnectText = findViewById(R.id.esv_tv_status_connect);
        loadingView = findViewById(R.id.esv_view_loading);
        connectingText = findViewById(R.id.esv_tv_status_connecting);
        homeViewPager = findViewById(R.id.esv_vp_home);
        indicatorView = findViewById(R.id.esv_indicator_home);

        pagerAdapter = new ViewPagerAdapter();
        List<View> viewList = new ArrayList<>();
        // getStatusView and getSpeedView assign statusView and speedView as a side effect, so
        // these calls must run before the findViewById lookups on those pages further down.
        viewList.add(getStatusView());
        viewList.add(getSpeedView());
        pagerAdapter.setViews(viewList);
        homeViewPager.setAdapter(pagerAdapter);
        // One indicator slot per page; with the two pages added above, the selectable positions
        // are 0 and 1.
        indicatorView.setCount(viewList.size());
        homeViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator's selection in step with the page the user swipes to.
                indicatorView.setSelection(position);
            }
        });

        // statusView carries device status, remaining mileage and remaining battery; speedView
        // carries current speed, total mileage and total duration.
        deviceStatusText = statusView.findViewById(R.id.esv_tv_device_status);
        mileageRemainingText = statusView.findViewById(R.id.esv_tv_device_mileage_remaining);
        batteryRemainingText = statusView.findViewById(R.id.esv_tv_device_battery_remaining);

        currentSpeedText = speedView.findViewById(R.id.esv_tv_device_speed_current);
        totalMileageText = speedView.findViewById(R.id.esv_tv_device_mileage_total);
        totalDurationText = speedView.findViewById(R.id.esv_tv_device_duration_total);

        connectingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that FastClickGuard reports as too quick are dropped, so a burst of taps
                // reaches the listener at most once per guard interval.
                if (FastClickGuard.isFastClick()) {
                    return;
                }
                // With no listener set, the tap does nothing.
                if (disconnectListener != null)
                    disconnectListener.onDisconnectLayoutClick();
            }
        });

        // 轮询车况信息，需在布局加载完成后创建
        poller = new BackgroundTask("EsvHomeConnectView", realTimeInfoLayout) {
            // Runs one query and returns the deviceInfo field, which onLoaded casts back to
            // EsvDeviceInfoBean.
            @Override
            public Object load() {
                EsvManager.queryDeviceInfo(new ResultCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        deviceInfo = (EsvDeviceInfoBean) result;
                        EsvLog.v(tag, "---getRealTimeInfo---success---" + deviceInfo.toString());
                    }

                    @Override
                    public void onFailure(int errCode) {
                        EsvLog.v(tag, "---getRealTimeInfo---fail---" + errCode);
                    }
                });
                // Returns whatever the field holds once queryDeviceInfo returns. That is the new
                // result if the success callback has already run, otherwise the value from an
                // earlier poll, or null before any success.
                return deviceInfo;
            }

            @Override
            public void onLoaded(Object data) {
                final EsvDeviceInfoBean deviceInfo = (EsvDeviceInfoBean) data;
                if (deviceInfo == null) {
                    return;
                }
                // The condition is derived from the bean's error field alone. Only normal shows
                // real values; any other option shows the error status and '--' for all five
                // values.
                EsvCarConditionOptions conditionOptions = EsvManager.getCarCondition(deviceInfo.getError());
                switch (conditionOptions) {
                    case normal:
                        deviceStatusText.setTextColor(getResources().getColor(R.color.esv_textColorPrimary));
                        deviceStatusText.setText(getResources().getString(R.string.esv_device_status_normal));
                        break;
                    default:
                        deviceStatusText.setTextColor(getResources().getColor(R.color.esv_textColorWarning));
                        deviceStatusText.setText(getResources().getString(R.string.esv_device_status_error));
                        break;
                }
                // The status text and color are set again here alongside the values for each
                // branch, so both paths leave the status view consistent with the values shown.
                if (conditionOptions == EsvCarConditionOptions.normal) {
                    deviceStatusText.setTextColor(getResources().getColor(R.color.esv_textColorPrimary));
                    deviceStatusText.setText(getResources().getString(R.string.esv_device_status_normal));
                    int warning = deviceInfo.getWarning();
                    // Fires only when bit 0 and bit 3 of warning are both set. For example,
                    // warning 9 (binary 1001) fires the listener, while 8 (1000) or 1 (0001) do
                    // not.
                    if ((warning & 1) == 1 && (warning >> 3 & 1) == 1) {
                        if (warningListener != null) {
                            warningListener.onWarning(EsvApplication.getInstance().getString(R.string.esv_tips_warning_move));
                        }
                    }
                    int battery = deviceInfo.getBattery();
                    // Remaining mileage is derived from the battery percentage by
                    // EsvManager.convertSpeed and printed with String.valueOf(double). A result of
                    // 12.5 shows as "12.5", and a whole number such as 12 shows as "12.0".
                    double mileageDouble = EsvManager.convertSpeed(battery);
                    ValueWithUnit mileage = new ValueWithUnit(String.valueOf(mileageDouble), distanceUnit);
                    // Text is value, two spaces, unit. For "12.5  km" the value length is 4, so
                    // the size and color spans cover 4..8 (spaces and unit) and the bold span
                    // covers 0..4 (the number).
                    SpannableStringBuilder builder = new SpannableStringBuilder(mileage.value + "  " + mileage.unit);
                    builder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(mileage.value).length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(mileage.value).length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(mileage.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mileageRemainingText.setText(builder);
                    ValueWithUnit batteryLevel = new ValueWithUnit(String.valueOf(battery), percentUnit);
                    SpannableStringBuilder batteryBuilder = new SpannableStringBuilder(batteryLevel.value + "  " + batteryLevel.unit);
                    batteryBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(batteryLevel.value).length(), batteryBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // A battery of 20 or less uses the warning color, for example 20 gives warning
                    // and 21 gives primary. The span colors the unit part, and setTextColor below
                    // colors the unspanned number.
                    if (battery <= 20) {
                        batteryBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorWarning)), String.valueOf(batteryLevel.value).length(), batteryBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        batteryBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(batteryLevel.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        batteryRemainingText.setText(batteryBuilder);
                        // setTextColor sets the base color for text outside the
                        // ForegroundColorSpan, which here is the bold number, so number and unit
                        // share one color.
                        batteryRemainingText.setTextColor(getResources().getColor(R.color.esv_textColorWarning));
                    } else {
                        batteryBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorPrimary)), String.valueOf(batteryLevel.value).length(), batteryBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        batteryBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(batteryLevel.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        batteryRemainingText.setText(batteryBuilder);
                        batteryRemainingText.setTextColor(getResources().getColor(R.color.esv_textColorPrimary));
                    }

                    // Speed, total mileage and total ride time come from the bean as strings and
                    // are shown as given, with no conversion or formatting.
                    ValueWithUnit currentSpeed = new ValueWithUnit(deviceInfo.getSpeed(), speedUnit);
                    SpannableStringBuilder currentSpeedBuilder = new SpannableStringBuilder(currentSpeed.value + "  " + currentSpeed.unit);
                    currentSpeedBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(currentSpeed.value).length(), currentSpeedBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    currentSpeedBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(currentSpeed.value).length(), currentSpeedBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    currentSpeedBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(currentSpeed.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentSpeedText.setText(currentSpeedBuilder);

                    ValueWithUnit totalMileage = new ValueWithUnit(deviceInfo.getTotalMileage(), distanceUnit);
                    SpannableStringBuilder totalMileageBuilder = new SpannableStringBuilder(totalMileage.value + "  " + totalMileage.unit);
                    totalMileageBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(totalMileage.value).length(), totalMileageBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    totalMileageBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(totalMileage.value).length(), totalMileageBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    totalMileageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(totalMileage.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMileageText.setText(totalMileageBuilder);

                    ValueWithUnit totalDuration = new ValueWithUnit(deviceInfo.getTotalRideTime(), timeUnit);
                    SpannableStringBuilder totalDurationBuilder = new SpannableStringBuilder(totalDuration.value + "  " + totalDuration.unit);
                    totalDurationBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(totalDuration.value).length(), totalDurationBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    totalDurationBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(totalDuration.value).length(), totalDurationBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    totalDurationBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(totalDuration.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalDurationText.setText(totalDurationBuilder);
                } else {
                    deviceStatusText.setTextColor(getResources().getColor(R.color.esv_textColorWarning));
                    deviceStatusText.setText(getResources().getString(R.string.esv_device_status_error));

                    ValueWithUnit mileage = new ValueWithUnit("--", distanceUnit);
                    SpannableStringBuilder builder = new SpannableStringBuilder(mileage.value + "  " + mileage.unit);
                    builder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(mileage.value).length(), builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(mileage.value).length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(mileage.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mileageRemainingText.setText(builder);
                    ValueWithUnit batteryLevel = new ValueWithUnit("--", percentUnit);
                    SpannableStringBuilder batteryBuilder = new SpannableStringBuilder(batteryLevel.value + "  " + batteryLevel.unit);
                    batteryBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(batteryLevel.value).length(), batteryBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    batteryBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(batteryLevel.value).length(), batteryBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    batteryBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(batteryLevel.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Only the span is set here; the text view's own color is not reset, so a '--'
                    // shown after a low-battery render keeps the warning color from the earlier
                    // setTextColor.
                    batteryRemainingText.setText(batteryBuilder);
                    ValueWithUnit currentSpeed = new ValueWithUnit("--", speedUnit);
                    SpannableStringBuilder currentSpeedBuilder = new SpannableStringBuilder(currentSpeed.value + "  " + currentSpeed.unit);
                    currentSpeedBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(currentSpeed.value).length(), currentSpeedBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    currentSpeedBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(currentSpeed.value).length(), currentSpeedBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    currentSpeedBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(currentSpeed.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    currentSpeedText.setText(currentSpeedBuilder);
                    ValueWithUnit totalMileage = new ValueWithUnit("--", distanceUnit);
                    SpannableStringBuilder totalMileageBuilder = new SpannableStringBuilder(totalMileage.value + "  " + totalMileage.unit);
                    totalMileageBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(totalMileage.value).length(), totalMileageBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    totalMileageBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(totalMileage.value).length(), totalMileageBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    totalMileageBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(totalMileage.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalMileageText.setText(totalMileageBuilder);
                    ValueWithUnit totalDuration = new ValueWithUnit("--", timeUnit);
                    SpannableStringBuilder totalDurationBuilder = new SpannableStringBuilder(totalDuration.value + "  " + totalDuration.unit);
                    totalDurationBuilder.setSpan(new AbsoluteSizeSpan((int) DisplayUtil.get12spInPx(context)), String.valueOf(totalDuration.value).length(), totalDurationBuilder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    totalDurationBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.esv_textColorSecondary)), String.valueOf(totalDuration.value).length(), totalDurationBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    totalDurationBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, String.valueOf(totalDuration.value).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalDurationText.setText(totalDurationBuilder);
                }
            }
        };
    }

    /**
     * Inflates the first pager page with no parent and stores it in statusView; the constructor
     * calls it once while building the page list.
     */
    private View getStatusView() {
        statusView = View.inflate(context, R.layout.esv_view_home_pager_1, null);
        return statusView;
    }

    /**
     * Inflates the second pager page with no parent and stores it in speedView for the speed,
     * mileage and duration lookups.
     */
    private View getSpeedView() {
        speedView = View.inflate(context, R.layout.esv_view_home_pager_2, null);
        return speedView;
    }

    /**
     * Created in the constructor. setConnectStatus(connected) starts it, and stopPolling or
     * setConnectStatus(disconnect) stops it.
     */
    public BackgroundTask poller;

    /**
     * 停止轮询车况信息
     */
    public final void stopPolling() {
        if (poller != null)
            poller.stop();
    }

    /**
     * Records the mode and toggles the two layouts. disconnect shows the reconnect text and stops
     * polling. connecting shows the loading view and leaves the poller as it is. connected hides
     * the connect panel and calls poller.start on every such call.
     */
    public final void setConnectStatus(ConnectStatus connectStatus) {
        this.connectStatus = connectStatus;
        switch (this.connectStatus) {
            case disconnect:
                realTimeInfoLayout.setVisibility(GONE);
                connectLayout.setVisibility(VISIBLE);
                statusConnectText.setText(context.getResources().getString(R.string.esv_ble_disconnect));
                loadingView.setVisibility(GONE);
                connectingText.setVisibility(VISIBLE);
                stopPolling();
                break;
            case connecting:
                realTimeInfoLayout.setVisibility(GONE);
                connectLayout.setVisibility(VISIBLE);
                statusConnectText.setText(context.getResources().getString(R.string.esv_ble_connecting));
                loadingView.setVisibility(VISIBLE);
                connectingText.setVisibility(GONE);
                break;
            case connected:
                realTimeInfoLayout.setVisibility(VISIBLE);
                connectLayout.setVisibility(GONE);
                // The connect panel is hidden in this mode, so this text stays out of sight until
                // disconnect or connecting shows the panel again.
                statusConnectText.setText(context.getResources().getString(R.string.esv_ble_disconnect));
                loadingView.setVisibility(GONE);
                connectingText.setVisibility(GONE);
                // 启动车况信息获取
                poller.start();
                break;
        }
    }

    private DisconnectClickListener disconnectListener;

    /**
     * Implemented by the host to react to taps on the reconnect text, after the fast-click filter.
     */
    public interface DisconnectClickListener {
        void onDisconnectLayoutClick();
    }

    public void setOnDisconnectLayoutClickListener(DisconnectClickListener disconnectListener) {
        this.disconnectListener = disconnectListener;
    }

    public void setOnWarningListener(WarningListener warningListener) {
        this.warningListener = warningListener;
    }

    WarningListener warningListener;

    /**
     * Receives the warning string when a normal-condition poll finds bits 0 and 3 of the warning
     * field both set; it is called on every such poll, not once.
     */
    public interface WarningListener {
        void onWarning(String errMsg);
    }

    /**
     * Pairs a display value with its unit. The value's string length marks where the unit spans
     * start and where the bold span ends.
     */
    final class ValueWithUnit {
        String value;
        String unit;

        public ValueWithUnit(String value, String unit) {
            this.value = value;
            this.unit = unit;
        }
    }
}
