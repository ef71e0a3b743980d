package com.allenex.app.exam.view.exam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages built beforehand, in a list the caller may remove pages from. Every page reports
 * POSITION_NONE, so notifyDataSetChanged rebuilds the pager from the list as it is now.
 */
public class LazyViewPagerAdapter extends PagerAdapter {
    private List<View> views;

    public LazyViewPagerAdapter(Context context) {
    }

    public void setViews(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
