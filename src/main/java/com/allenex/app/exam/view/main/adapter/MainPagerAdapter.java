/*
 * Supplies a ViewPager with a list of BaseMainFragment given after construction; each position
 * returns the fragment at that index and takes its tab title from getTitleName.
 */
package com.allenex.app.exam.view.main.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.allenex.app.exam.view.main.BaseMainFragment;

import java.util.List;

/**
 * 首页和书架两个标签页
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

	private List<BaseMainFragment> fragments;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void setFragment(List<BaseMainFragment> fragments) {
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// Gives zero pages until setFragment is called, so the pager never asks getItem or
		// getPageTitle to read the null list.
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return fragments.get(position).getTitleName();
	}
}
