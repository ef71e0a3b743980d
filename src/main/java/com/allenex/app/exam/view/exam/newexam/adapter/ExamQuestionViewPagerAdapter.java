/*
 * Feeds a FragmentPagerAdapter from a map of prebuilt fragments set through setMap. The pager
 * takes the page count from the map size and asks getItem for the fragment stored under each
 * position key.
 */
package com.allenex.app.exam.view.exam.newexam.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;

/**
 * One fragment per page, keyed by page index 0..n-1.
 */
public class ExamQuestionViewPagerAdapter extends FragmentPagerAdapter {
    private HashMap<Integer, Fragment> map;

    public ExamQuestionViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setMap(HashMap<Integer, Fragment> map) {
        this.map = map;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment for
        // that position yet. Replacing the map later therefore does not swap pages that were
        // already created.
        return map.get(position);
    }

    @Override
    public int getCount() {
        return map.size();
    }
}
