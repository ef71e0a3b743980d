/*
 * Serves a ViewPager from a map of ready-made page views given through setViews. instantiateItem
 * attaches the view for a position to the container and returns that same view as the page key, so
 * isViewFromObject matches by identity, and destroyItem detaches it again.
 */
package com.allenex.app.exam.view.exam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Pages built beforehand, keyed by page index 0..n-1.
 */
public class QuestionViewPagerAdapter extends PagerAdapter {
    private Map<Integer, View> views;

    public QuestionViewPagerAdapter(Context context) {
    }

    public void setViews(Map<Integer, View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        // setViews must have run before the pager asks for a count. The count is the map size, so
        // the keys must run 0..n-1 with no gaps, or instantiateItem gets no view for some
        // position.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is both added and returned, which is what lets isViewFromObject
        // compare with ==.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
