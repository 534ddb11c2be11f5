/*
 * Converts sizes given in dp, sp and physical units into pixels from the screen's display metrics,
 * and sums a view's horizontal margins. The two fixed-size helpers go through getDisplayMetrics
 * and applyDimension, while dpToPx reads the density from the application context instead.
 */
package com.qihoo.esv.sdk.huawei.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.qihoo.esv.sdk.huawei.global.EsvApplication;

public final class DisplayUtil {

	/**
	 * Mirrors the platform's unit conversion: dp scales by density, sp by scaledDensity, and pt,
	 * in and mm by horizontal dpi, e.g. 1 mm at 254 xdpi is 10 px. Any other unit gives 0.
	 */
	private static float applyDimension(int unit, float value, DisplayMetrics metrics) {
		switch (unit) {
			case TypedValue.COMPLEX_UNIT_PX:
				return value;
			case TypedValue.COMPLEX_UNIT_DIP:
				return value * metrics.density;
			case TypedValue.COMPLEX_UNIT_SP:
				return value * metrics.scaledDensity;
			case TypedValue.COMPLEX_UNIT_PT:
				return value * metrics.xdpi * (1.0f / 72);
			case TypedValue.COMPLEX_UNIT_IN:
				return value * metrics.xdpi;
			case TypedValue.COMPLEX_UNIT_MM:
				return value * metrics.xdpi * (1.0f / 25.4f);
		}
		return 0;
	}

    private static DisplayMetrics getDisplayMetrics(Context context) {
		Resources r;
		// A null context falls back to the system resources.
		if (context == null) {
			r = Resources.getSystem();
		} else {
			r = context.getResources();
		}
		return r.getDisplayMetrics();
    }

	 public static float get4dpInPx(Context context) {
		 return applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getDisplayMetrics(context));
	 }

    public static float get12spInPx(Context context) {
		return applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
									getDisplayMetrics(context));
    }

    public static int dpToPx(float dp) {
        final float scale = EsvApplication.getAppContext().getResources()
                .getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel, e.g. 10 dp
        // at density 2.625 is 26.75 and becomes 27.
        return (int) (dp * scale + 0.5f);
    }

	public static int getHorizontalMargin(View view) {
		// Null layout params or params without margins throw here, and the method then returns 0.
		try {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			return lp.getMarginStart() + lp.getMarginEnd();
		} catch (Throwable e) {
			EsvLog.e("EsvViewUtil", "setViewWidth", e);
		}
		return 0;
	}
}
