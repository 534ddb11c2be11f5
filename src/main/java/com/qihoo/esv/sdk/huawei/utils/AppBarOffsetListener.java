package com.qihoo.esv.sdk.huawei.utils;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Moves an AppBarLayout to each animated offset. The bar must be a direct child of a
 * CoordinatorLayout, so that its behaviour is an AppBarLayout.Behavior.
 */
public class AppBarOffsetListener implements ValueAnimator.AnimatorUpdateListener {
    private final AppBarLayout appBar;

    public AppBarOffsetListener(AppBarLayout appBar) {
        this.appBar = appBar;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        ViewGroup.LayoutParams lp = appBar.getLayoutParams();
        // Outside a CoordinatorLayout the update is skipped rather than failing.
        if (!(lp instanceof CoordinatorLayout.LayoutParams)) {
            return;
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) lp).getBehavior();
        // The animator must produce Integer values; a float animator's values fail the cast below.
        if (behavior instanceof AppBarLayout.Behavior) {
            ((AppBarLayout.Behavior) behavior).setTopAndBottomOffset((Integer) animation.getAnimatedValue());
        }
    }
}
