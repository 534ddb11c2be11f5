/*
 * Pages a ViewPager through a list of prepared views. Each View serves as its own page key, so
 * isViewFromObject is an identity check. setViews replaces the content, and POSITION_NONE makes
 * the pager rebuild every page.
 */
package com.qihoo.esv.sdk.huawei.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    /** 数据*/
    private List<View> views = new ArrayList<>();

    @Override
    public int getCount() {
        return views.size();
    }

    /** 数据存入view container中*/
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int i) {
        View v = views.get(i);
        viewGroup.addView(v);
        return v;
    }

    /** 销毁*/
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** 返回 POSITION_NONE，刷新时重建所有页面*/
    @Override
    public int getItemPosition(Object object) {
        // Every page is dropped and re-created after a data change.
        return POSITION_NONE;
    }

    /**
     * Copies the given references into the adapter's own list, so later changes to the argument
     * list do not affect paging; a null argument throws.
     */
    public void setViews(List<View> extraPageViews) {
        views.clear();
        if (!extraPageViews.isEmpty()) {
            views.addAll(extraPageViews);
        }
        /** 通知数据变化*/
        notifyDataSetChanged();
    }
}
