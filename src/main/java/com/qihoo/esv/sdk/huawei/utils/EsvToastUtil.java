/*
 * Shows short messages in one shared, lazily built toast with a custom layout at the bottom
 * center. The first call inflates the view, and later calls only replace its text before showing
 * the same toast again.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.esv.sdk.huawei.R;

public class EsvToastUtil {

	private static final String TAG = "EsvToastUtil";
	private static Toast sToast;
	private static TextView msgView;

	/**
	 * Resolves the string resource, then behaves as the String overload.
	 */
	public static void show(Context context, int resid){
		EsvToastUtil.show(context, context.getResources().getString(resid));
	}

	public static void show(Context context, String msg){
		// Null or empty text shows nothing.
		if (TextUtils.isEmpty(msg)) {
			return;
		}

		if (sToast == null) {
			// The application context is kept for every later toast, not the first caller's page.
			sToast = new Toast(context.getApplicationContext());
			View view = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.esv_view_toast, null);
			msgView = view.findViewById(R.id.esv_tv_toast);
			msgView.setText(msg);
			sToast.setView(view);
			// The vertical offset of 70 is in pixels, so its physical size varies with screen
			// density.
			sToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 70);
			sToast.setDuration(Toast.LENGTH_SHORT);
		}else{
			msgView.setText(msg);
		}

		sToast.show();
	}
}
