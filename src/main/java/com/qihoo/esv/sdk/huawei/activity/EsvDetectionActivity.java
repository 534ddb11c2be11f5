/*
 * Runs a device self-check screen. It reads the device info from EsvManager, asks
 * EsvUpgradeChecker about a newer version, and turns both into a score and a list of reasons in
 * buildResult. A BackgroundTask then steps through a fixed list of check items, copying each from
 * mDetectionItemBeans into the shown list mCheckedItems, so the RecyclerView fills one row at a
 * time while the progress bar advances. When the list runs out, or after a short delay when no
 * device info exists, finishChecking shows the score and the reasons or an error state, and
 * animates the app bar to collapsed. buildResult must run before addCheckItems, because the item
 * statuses read the flags it sets.
 */
package com.qihoo.esv.sdk.huawei.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.adapter.DetectionAdapter;
import com.qihoo.esv.sdk.huawei.base.BaseActivity;
import com.qihoo.esv.sdk.huawei.bean.EsvCheckResultInfo;
import com.qihoo.esv.sdk.huawei.bean.EsvDetectionItemBean;
import com.qihoo.esv.sdk.huawei.bean.EsvDetectionItemBean.Status;
import com.qihoo.esv.sdk.huawei.bean.EsvDetectionResultBean;
import com.qihoo.esv.sdk.huawei.bean.EsvDeviceInfoBean;
import com.qihoo.esv.sdk.huawei.bean.EsvSEError;
import com.qihoo.esv.sdk.huawei.bean.EsvTextItem;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.global.EsvApplication;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.EsvManager.CarType;
import com.qihoo.esv.sdk.huawei.manager.EsvUpgradeChecker;
import com.qihoo.esv.sdk.huawei.utils.AppBarOffsetListener;
import com.qihoo.esv.sdk.huawei.utils.BackgroundTask;
import com.qihoo.esv.sdk.huawei.utils.ConnectionUtil;
import com.qihoo.esv.sdk.huawei.utils.DisplayUtil;
import com.qihoo.esv.sdk.huawei.utils.SpanUtil;
import com.qihoo.esv.sdk.huawei.weight.EsvRoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class EsvDetectionActivity extends BaseActivity {
    /**
     * Passed as the first argument when the BackgroundTask is created in startChecking.
     */
    private String tag = "EsvDetectionActivity";

    /**
     * 实现滚动时改变布局
     */
    private View mScoreLayout;
    private TextView mScoreText;
    TextView mCompleteText;
    private TextView mStatusText;
    /**
     * Recomputed from the score layout on every app bar offset change, together with mScoreRatio.
     */
    private float mScoreViewHeight = 0;
    /**
     * Factor that turns the app bar's vertical offset into a translation for the score layout, so
     * the layout ends up centred in the toolbar when the bar is fully collapsed.
     */
    private float mScoreRatio;
    float mToolBarHeight;
    float mAppBarHeight;
    AppBarLayout mAppBar;
    View mCheckingView;

    private RecyclerView mRecyclerView;
    DetectionAdapter mAdapter;
    /**
     * Full queue of check items built by addCheckItems, read in order by index mCheckIndex;
     * mCheckedItems holds only the rows already revealed.
     */
    List<EsvDetectionItemBean> mDetectionItemBeans = new ArrayList<>();
    // 检测的条目
    List<EsvDetectionItemBean> mCheckedItems = new ArrayList<>();
    /**
     * Created lazily in startChecking and kept, so a second call reuses the same task and the same
     * shared mCheckIndex.
     */
    BackgroundTask<EsvDetectionItemBean> mTask;

    EsvRoundProgressBar mProgressBar;
    TextView mErrorText;
    private ScrollView mScrollView;
    TextView mScrollErrorText;
    private TextView mLogText;

    private EsvDeviceInfoBean mDeviceInfo;
    EsvDetectionResultBean mEsvDetectionResultBean;

    /**
     * Builds the score and reasons out of three parts: device health gives 60 only when there is
     * no fault, version gives 10 only when the check succeeded and no newer version exists, and
     * battery gives 10 + battery*20/100 at 10 or more. Example: a healthy device that is up to
     * date with battery 55 gets 60 + 10 + (10 + 1100/100 = 21) = 91, using integer division. Any
     * fault withholds the 60, so a faulty device tops out at 40 and updateScore shows the error
     * state.
     */
    private EsvDetectionResultBean buildResult(EsvDeviceInfoBean info, EsvCheckResultInfo resultInfo) {
        List<String> reason = new ArrayList<>();
        // 构建构建结果
        EsvDetectionResultBean resultBean = new EsvDetectionResultBean();
        // For P1 the error is a single code. Each recognised code adds one reason and sets one
        // component flag. Any other non-zero code still marks a breakdown and withholds the 60
        // points, but adds no reason and sets no flag.
        if (EsvManager.getCarType() == CarType.P1) {
            if (info.getError() != 0) {
                resultBean.setBreakdown(true);
                switch (info.getError()) {
                    case 5:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_voltage_12v));
                        resultBean.setMainBoardError(true);
                        break;
                    case 6:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_voltage_5v));
                        resultBean.setMainBoardError(true);
                        break;
                    case 7:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_voltage_3v));
                        resultBean.setMainBoardError(true);
                        break;
                    case 9:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_cpu));
                        resultBean.setMainBoardError(true);
                        break;
                    case 11:
                    case 12:
                    case 13:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_left));
                        resultBean.setMotorError(true);
                        break;
                    case 14:
                    case 15:
                    case 16:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_right));
                        resultBean.setMotorError(true);
                        break;
                    case 18:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_pedals_left));
                        resultBean.setPedalsError(true);
                        break;
                    case 19:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_pedals_right));
                        resultBean.setPedalsError(true);
                        break;
                    case 21:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_pedals));
                        resultBean.setPedalsError(true);
                        break;
                    case 29:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_cpu));
                        resultBean.setMainBoardError(true);
                        break;
                    case 31:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_motor_left));
                        resultBean.setMotorError(true);
                        break;
                    case 32:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_motor_right));
                        resultBean.setMotorError(true);
                        break;
                    case 35:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_gyroscope));
                        resultBean.setMainBoardError(true);
                        break;
                    case 36:
                    case 37:
                    case 38:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_hall_left));
                        resultBean.setSensorError(true);
                        break;
                    case 39:
                    case 40:
                    case 41:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_hall_right));
                        resultBean.setSensorError(true);
                        break;
                    case 54:
                        reason.add(context.getResources().getString(R.string.esv_device_detection_exception_battery));
                        resultBean.setBatteryError(true);
                        break;
                    default:
                        break;
                }
            } else {
                resultBean.addScore(60);
            }
        } else if (EsvManager.getCarType() == CarType.SE) {
            // 2^13 - 1 = 8191 masks the low 13 bits, and only those bits count as a fault.
            // Example: an error whose only set bit is bit 14 gives interest 0, so the device
            // scores as healthy.
            int ALL_BITS = (int) Math.pow(2, 13)-1;
            int interest = (info.getError()&ALL_BITS);
            if (interest != 0) {
                resultBean.setBreakdown(true);
                // For SE the full error value is split into fields. Several fields can be set at
                // once, so one error can add several reasons. A sensor field of 1, 2 or 3 picks
                // the main, the aide or the "all" variant of the message.
                EsvSEError error = new EsvSEError(info.getError());
                // 电流传感器
                if (error.iPhaseSensor == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_main_phase_se));
                } else if (error.iPhaseSensor == 2) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_aide_phase_se));
                } else if (error.iPhaseSensor == 3) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_all_phase_se));
                }
                // 电流传感器
                if (error.iBusSensor == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_main_se));
                } else if (error.iBusSensor == 2) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_aide_se));
                } else if (error.iBusSensor == 3) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_electricity_all_se));
                }
                // 霍尔传感器
                if (error.motorHall == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_hall_main_se));
                } else if (error.motorHall == 2) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_hall_aide_se));
                } else if (error.motorHall == 3) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_hall_all_se));
                }
                // 姿态传感器
                if (error.imuSensor == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_posture_main_se));
                } else if (error.imuSensor == 2) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_posture_aide_se));
                } else if (error.imuSensor == 3) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_sensor_posture_all_se));
                }
                if (error.battery == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_battery_se));
                }
                if (error.sysComm == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_communication_panel_se));
                }
                if (error.bleComm == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_communication_ble_se));
                }
                if (error.sysError == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_identify_panel_se));
                }
                if (error.fallState == 1) {
                    reason.add(context.getResources().getString(R.string.esv_device_detection_exception_dumped_se));
                }
            } else {
                // A healthy SE gets 60, as a healthy P1 does, so its top score is also 100.
                resultBean.addScore(60);
            }
        }
        // A failed upgrade check passes null here. That falls into the else branch with the
        // generic version reason, not the new-version reason, and the 10 version points are lost.
        if (ConnectionUtil.isNetworkAvailable(context) && resultInfo != null) {
            if (!resultInfo.hasNewVersion()) {
                resultBean.addScore(10);
            } else {
                reason.add(context.getResources().getString(R.string.esv_device_detection_exception_newversion));
            }
        } else {
            reason.add(context.getResources().getString(R.string.esv_device_detection_exception_version));
        }
        // At battery 100 this adds 30, which makes 100 the top total. Below 10 it adds nothing and
        // sets the power flag, which shows the battery power item as an exception.
        if (info.getBattery() >= 10) {
            resultBean.addScore(10 + info.getBattery() * 20 / 100);
        } else {
            resultBean.setPower(true);
            reason.add(context.getResources().getString(R.string.esv_device_detection_exception_battery_power_too_low));
        }
        resultBean.setReason(reason);
        return resultBean;
    }

    /**
     * Maps a score to the header. Below 60 is the error state with the log link. 60 to 74 gives
     * the warning background with the "better" text. 75 and up gives the normal background with
     * the "best" text. Example: 80 gives "best".
     */
    private void updateScore(int score, boolean statusVisible) {
        if (score < 60) {
            showError(context.getResources().getString(R.string.esv_device_detection_status_error), true);
        } else {
            if (score < 75) {
                mAppBar.setBackgroundResource(R.drawable.esv_detection_waring);
                mStatusText.setText(context.getResources().getString(R.string.esv_device_detection_complete,
                        context.getResources().getString(R.string.esv_device_detection_status_better)));
            } else {
                mAppBar.setBackgroundResource(R.drawable.esv_detection_normal);
                mStatusText.setText(context.getResources().getString(R.string.esv_device_detection_complete,
                        context.getResources().getString(R.string.esv_device_detection_status_best)));
            }
        }
        // initViews passes false so the status stays hidden before any check runs. finishChecking
        // passes true.
        mStatusText.setVisibility(statusVisible? View.VISIBLE:View.GONE);
        // The score number and its unit are drawn together through SpanUtil, with the unit at size
        // 18 in the popup text colour.
        SpanUtil.setUnitText(mScoreText, new EsvTextItem(String.valueOf(score),
                context.getResources().getString(R.string.esv_device_detection_score), 18,
                context.getResources().getColor(R.color.esv_textColorPopup)));
    }

    /**
     * Launches this screen with a plain Intent and no extras; all input comes from EsvManager once
     * the screen runs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, EsvDetectionActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.esv_activity_detection;
    }

    @Override
    public final void initViews() {
        showTitle(getResources().getString(R.string.esv_device_detection));
        // Both heights are needed by the offset listener and by the collapse animation in
        // finishChecking, whose target offset is toolbar minus app bar height.
        mToolBarHeight = getResources().getDimension(R.dimen.tool_bar_height);
        mAppBarHeight = getResources().getDimension(R.dimen.app_bar_height);
        mAppBar = findViewById(R.id.app_bar);
        mScoreLayout = findViewById(R.id.esv_layout_detection_score);
        mScoreText = findViewById(R.id.esv_tv_detection_score);
        mCompleteText = findViewById(R.id.esv_tv_detection_complete);
        mStatusText = findViewById(R.id.esv_tv_detection_status);
        mCheckingView = findViewById(R.id.esv_tv_detection_checking);


        // Moves the score layout in proportion to the collapse. transformHeight is the top
        // position that centres the layout in the toolbar, and finalMoveHeight is the full
        // collapse range. Example: toolbar 56, layout 40, top 100, app bar 200 gives
        // transformHeight 8, move 92, range 144 and ratio about 0.64. At offset -144 the
        // translation is -92, so the top lands at 8.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                mScoreViewHeight = mScoreLayout.getHeight();
                float transformHeight = (mToolBarHeight - mScoreLayout.getHeight()) / 2f;
                float translationMoveHeight = mScoreLayout.getTop() - transformHeight;
                float finalMoveHeight = mAppBarHeight - mToolBarHeight;
                mScoreRatio = translationMoveHeight / finalMoveHeight;
                mScoreLayout.setTranslationY(verticalOffset * mScoreRatio);
            }
        });

        mRecyclerView = findViewById(R.id.esv_recycler_detection);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is bound to mCheckedItems, so later changes to that list appear only after
        // notifyDataSetChanged.
        mAdapter = new DetectionAdapter(this, mCheckedItems);
        mRecyclerView.setAdapter(mAdapter);
        // recyclerview屏蔽触摸滚动
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mProgressBar = findViewById(R.id.esv_rpb_detection);
        mErrorText = findViewById(R.id.esv_tv_detection_error);
        // The same button closes the screen whether it reads as complete or, after showError
        // without a log, as retry.
        mCompleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mScrollView = findViewById(R.id.esv_layout_scroll);
        mScrollErrorText = findViewById(R.id.esv_tv_scroll_error);
        mLogText = findViewById(R.id.esv_tv_scroll_log);
        // The log link is shown only in the error state with showLog true, and opens the feedback
        // screen.
        mLogText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EsvFeedBackActivity.start(context);
            }
        });

        // 初始显示满分
        updateScore(100, false);
    }

    @Override
    public final void initData() {
        // initData relies on mAdapter from initViews, so initViews must have run first.
        mDeviceInfo = EsvManager.getDeviceInfo();
        // Seeds the list with a main-board row so it is not empty while the upgrade check is
        // pending.
        mCheckedItems.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_board_main), Status.Normal, true));
        mAdapter.notifyDataSetChanged();

        // With no device info there is nothing to score. After 1000 ms the list is cleared and
        // finishChecking runs with a null result bean, which leads to the break state with the
        // retry text.
        if (mDeviceInfo == null) {
            EsvApplication.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    updateScore(0, false);
                    mCheckedItems.clear();
                    mAdapter.notifyDataSetChanged();
                    finishChecking();
                }
            }, 1000);
            return;
        }

        // Both callbacks build the result before adding items and starting. On failure the version
        // row is shown as an exception, and buildResult gets null, which adds the generic version
        // reason.
        EsvUpgradeChecker.checkUpgrade(HostCommunicateHelper.getDeviceId(), new EsvUpgradeChecker.UpgradeCallback() {
            @Override
            public void onSuccess(EsvCheckResultInfo resultInfo) {
                mEsvDetectionResultBean = buildResult(mDeviceInfo, resultInfo);
                addCheckItems(resultInfo.hasNewVersion());
                startChecking();
            }

            @Override
            public void onFailure() {
                mEsvDetectionResultBean = buildResult(mDeviceInfo, null);
                addCheckItems(true);
                startChecking();
            }
        });
    }

    /**
     * Adds seven rows in a fixed order, each marked Exception when its flag in the result bean is
     * set. The progress bar maximum is the queue size, so seven after a single call.
     */
    private void addCheckItems(boolean hasNewVersion) {
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_board_main),
                mEsvDetectionResultBean.isMainBoardError() ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_battery),
                mEsvDetectionResultBean.isBatteryError() ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_motor),
                mEsvDetectionResultBean.isMotorError() ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_pedals),
                mEsvDetectionResultBean.isPedalsError() ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_sensor),
                mEsvDetectionResultBean.isSensorError() ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_version),
                hasNewVersion ? Status.Exception : Status.Normal, true));
        mDetectionItemBeans.add(new EsvDetectionItemBean(getResources().getString(R.string.esv_device_detection_battery_power),
                mEsvDetectionResultBean.isPower() ? Status.Exception : Status.Normal, true));

        mProgressBar.setMax(mDetectionItemBeans.size());
    }

    /**
     * Shared cursor into mDetectionItemBeans. It is never reset, so each item is handed out once
     * for the life of the screen.
     */
    int mCheckIndex = 0;

    private void startChecking() {
        // Creating the task only once keeps repeated calls from stacking several tasks on the same
        // cursor.
        if (mTask == null){
            mTask = new BackgroundTask<EsvDetectionItemBean>(tag , contentLayout) {
                @Override
                public Object nextItem() {
                    // Progress is set to the index before it is incremented, so it trails by one
                    // item. finishChecking later jumps it to the maximum. A null return marks the
                    // end of the queue.
                    if (mCheckIndex < mDetectionItemBeans.size()) {
                        EsvDetectionItemBean item = mDetectionItemBeans.get(mCheckIndex);
                        item.setChecking(true);
                        mProgressBar.setProgress(mCheckIndex);
                        mCheckIndex++;
                        return item;
                    }
                    return null;
                }

                @Override
                public void onItemChecked(Object item) {
                    EsvDetectionItemBean itemBean = (EsvDetectionItemBean) item;
                    // A null item means the queue is exhausted, so this is where checking ends.
                    if (itemBean == null) {
                        finishChecking();
                        return;
                    }
                    // Clears the checking flag on the rows already shown before adding the new
                    // one, so only the newest row stays marked as checking.
                    for (int i = 0; i < mCheckedItems.size(); i++) {
                        mCheckedItems.get(i).setChecking(false);
                    }
                    // An item equal to one already listed, judged by the bean's equals, replaces
                    // that row in place. Otherwise it is appended as a new row.
                    if (mCheckedItems.contains(itemBean)) {
                        mCheckedItems.set(mCheckedItems.indexOf(itemBean), itemBean);
                    } else {
                        mCheckedItems.add(itemBean);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            };
        }
        mTask.start();
    }

    /**
     * Switches the header to the error look and swaps the item list for the scrolling error text.
     * INVISIBLE keeps the list's space in the layout.
     */
    private void showError(String error, boolean showLog) {
        Drawable drawable = getResources().getDrawable(R.drawable.esv_icon_detection_warining);
        // setCompoundDrawables draws with the drawable's current bounds, so the bounds must be set
        // first or the icon would not show.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mStatusText.setCompoundDrawables(drawable, null, null, null);
        mStatusText.setCompoundDrawablePadding((int) DisplayUtil.get4dpInPx(context));

        mAppBar.setBackgroundResource(R.drawable.esv_detection_error);
        mStatusText.setText(error);
        mStatusText.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);
        mScrollView.setVisibility(View.VISIBLE);
        mLogText.setVisibility(showLog?View.VISIBLE:View.GONE);
        // Without a log link the complete button is relabelled retry. It still calls
        // onBackPressed.
        if (!showLog) {
            mCompleteText.setText(context.getResources().getString(R.string.esv_device_detection_retry));
        }
    }

    /**
     * Ends checking from either path: the exhausted queue, or the missing device info in initData.
     */
    private void finishChecking() {
        mCheckingView.setVisibility(View.GONE);
        mProgressBar.setProgress(mProgressBar.getMax());
        // mTask is null on the no-device path, because startChecking never ran.
        if (mTask != null)
            mTask.stop();
        for (int i = 0; i < mCheckedItems.size(); i++) {
            mCheckedItems.get(i).setChecking(false);
        }
        mAdapter.notifyDataSetChanged();
        if (mEsvDetectionResultBean != null) {
            int score = mEsvDetectionResultBean.getScore();
            updateScore(score, true);
            List<String> errorList = mEsvDetectionResultBean.getReason();
            // Each reason is followed by a newline, trailing one included, and the same text goes
            // to both the list view and the scroll view error fields.
            if (!errorList.isEmpty()) {
                mErrorText.setVisibility(View.VISIBLE);
                StringBuilder error = new StringBuilder();
                for (int i = 0; i < errorList.size(); i++) {
                    error.append(errorList.get(i));
                    error.append("\n");
                }
                String result = error.toString();
                mErrorText.setText(result);
                mScrollErrorText.setText(result);
            }
        } else {
            // A null result bean happens only when no device info was available. The break state
            // shows no log link and relabels the button retry.
            mScrollErrorText.setText(context.getResources().getString(R.string.esv_device_detection_status_break_desc));
            showError(context.getResources().getString(R.string.esv_device_detection_status_break), false);
        }
        mCompleteText.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);
        // The toolbar is shorter than the app bar, so the offset is negative. Example: 56 - 200 =
        // -144, the fully collapsed position.
        int offset = (int) (mToolBarHeight - mAppBarHeight);
        final ViewGroup.LayoutParams lp = mAppBar.getLayoutParams();
        // The collapse animation runs only when the app bar sits in a CoordinatorLayout with an
        // AppBarLayout.Behavior. Otherwise it is left where it is.
        if (lp instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
            if (behavior instanceof AppBarLayout.Behavior) {
                AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
                int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
                // Animates from the current offset to collapsed over 600 ms, slowing down at the
                // end. AppBarOffsetListener applies each value to mAppBar.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(topAndBottomOffset, offset)
                        .setDuration(600);
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                valueAnimator.addUpdateListener(new AppBarOffsetListener(mAppBar));
                valueAnimator.start();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The task exists only if the upgrade check answered, so it may still be null when the
        // screen closes.
        if (mTask != null)
            mTask.release();
    }
}
