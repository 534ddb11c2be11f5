/*
 * Shows a lock/unlock control for the device, and a tap on the icon sends the opposite of the
 * locally known state. A tap shows a loading dialog, authorizes the owner through
 * EsvOwnerAuthManager, then calls EsvManager.setLockState. The local lockStatus, label and icon
 * change only after the device reports success. setClickable enables or dims the control and, when
 * enabling, reads the current lock state from the device. Lock command failures go to a
 * LockErrorListener, while auth network errors show a toast.
 */
package com.qihoo.esv.sdk.huawei.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.esv.sdk.huawei.R;
import com.qihoo.esv.sdk.huawei.bean.options.EsvSwitchStatusOptions;
import com.qihoo.esv.sdk.huawei.communicate.host.HostCommunicateHelper;
import com.qihoo.esv.sdk.huawei.manager.EsvManager;
import com.qihoo.esv.sdk.huawei.manager.EsvOwnerAuthManager;
import com.qihoo.esv.sdk.huawei.manager.ResultCallback;
import com.qihoo.esv.sdk.huawei.utils.EsvToastUtil;

public class EsvHomeLockView extends RelativeLayout {
    Context context;
    private View lockLayout;
    TextView lockStatusText; // 锁车状态
    /**
     * Local copy of the lock state, and it decides which command a tap sends; it stays OFF until
     * getLockStatus or a lock command succeeds.
     */
    EsvSwitchStatusOptions lockStatus=EsvSwitchStatusOptions.OFF; // 锁车/解锁
    ImageView lockIcon; // 锁车/解锁
    /**
     * One dialog is created per view in the constructor and reused for every tap.
     */
    LoadingDialog loadingHelper;

    public EsvHomeLockView(Context context) {
        this(context, null);
    }

    public EsvHomeLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EsvHomeLockView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loadingHelper=LoadingDialog.create(context,null);
        LayoutInflater.from(context).inflate(R.layout.esv_view_home_lock, this);
        lockLayout = findViewById(R.id.esv_layout_home_lock);
        lockStatusText = findViewById(R.id.esv_tv_status_lock);
        lockIcon = findViewById(R.id.esv_iv_status_lock);
        // Tap flow: show dialog, authorize, send lock command. The dialog is dismissed on command
        // success, command failure and auth error; auth success alone leaves it showing until the
        // command answers.
        lockIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingHelper.show();
                // Authorizes against the device id from HostCommunicateHelper; the lock command is
                // sent only after authorization succeeds.
                EsvOwnerAuthManager.authorize(context, HostCommunicateHelper.getDeviceId(), new EsvOwnerAuthManager.AuthCallback() {
                    @Override
                    public void onSuccess() {
                        // The command asks for the opposite of the current local state. lockStatus
                        // itself is set to it only after the device reports success.
                        final EsvSwitchStatusOptions op=lockStatus==EsvSwitchStatusOptions.OFF?EsvSwitchStatusOptions.ON:EsvSwitchStatusOptions.OFF;
                        EsvManager.setLockState(op, new ResultCallback() {
                            @Override
                            public void onSuccess(Object result) {
                                loadingHelper.dismiss();
                                // op ON means a lock was just done. Only locking shows a toast, not
                                // unlocking.
                                if (op==EsvSwitchStatusOptions.ON){
                                    EsvToastUtil.show(context, R.string.esv_toast_lock_success);
                                }
                                // lockStatus is written only here and in getLockStatus. A failed
                                // command therefore leaves the old state, and the next tap retries
                                // the same operation.
                                lockStatus=op;
                                switch (lockStatus) {
                                    case ON:
                                        lockStatusText.setText(context.getResources().getString(R.string.esv_device_lock));
                                        lockIcon.setImageResource(R.drawable.esv_icon_lock);
                                        break;
                                    case OFF:
                                        lockStatusText.setText(context.getResources().getString(R.string.esv_device_unlock));
                                        lockIcon.setImageResource(R.drawable.esv_icon_unlock);
                                        break;
                                }
                            }

                            @Override
                            public void onFailure(int errCode) {
                                // No state, label or icon changes on failure; the host is told
                                // only if it registered a listener.
                                loadingHelper.dismiss();
                                if (errorListener != null){
                                    // op ON means the failed attempt was a lock.
                                    if (op==EsvSwitchStatusOptions.ON) {
                                        errorListener.onError(context.getResources().getString(R.string.esv_tips_fail_lock));
                                    } else {
                                        errorListener.onError(context.getResources().getString(R.string.esv_tips_fail_unlock));
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(EsvOwnerAuthManager.AuthError error) {
                        loadingHelper.dismiss();
                        if (error == EsvOwnerAuthManager.AuthError.NetError){
                            EsvToastUtil.show(context,R.string.esv_fail_network);
                        }

                    }
                });
            }
        });
    }

    public void setOnLockErrorListener(LockErrorListener errorListener){
        this.errorListener=errorListener;
    }
    private LockErrorListener errorListener;

    public interface LockErrorListener{
        void onError(String errMsg);
    }

    /**
     * Reads the device's lock state and applies it to lockStatus, the label and the icon. On
     * failure nothing changes, so the previous display and local state stay.
     */
    private void getLockStatus(){
        EsvManager.getLockState(new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                EsvSwitchStatusOptions optionResult= (EsvSwitchStatusOptions) result;
                lockStatus=optionResult;
                switch (optionResult) {
                    case ON:
                        lockStatusText.setText(context.getResources().getString(R.string.esv_device_lock));
                        lockIcon.setImageResource(R.drawable.esv_icon_lock);
                        break;
                    case OFF:
                        lockStatusText.setText(context.getResources().getString(R.string.esv_device_unlock));
                        lockIcon.setImageResource(R.drawable.esv_icon_unlock);
                        break;
                }
            }

            @Override
            public void onFailure(int errCode) {
                // do nothing
            }
        });
    }

    /**
     * Applies to the lock icon only and does not call super. When disabled, the layout shows at
     * 38% alpha. Each call with true re-reads the lock state, so repeated enables send repeated
     * queries.
     */
    @Override
    public void setClickable(boolean clickable) {
        lockIcon.setClickable(clickable);
        lockLayout.setAlpha(clickable?1f:0.38f);
        if (clickable)
            getLockStatus();
    }
}
