/*
 * Supplies a ViewPager with one ComprehensiveFragment per entry of the static
 * QuestionFragment.comprehensiveList, passing each page position as the index that fragment reads
 * back from that list.
 */
package com.allenex.app.exam.view.exams.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.view.exams.fragment.ComprehensiveFragment;
import com.allenex.app.exam.view.exams.fragment.QuestionFragment;

// ViewPager的适配器
public class ComprehensiveItemAdapter extends FragmentStatePagerAdapter {
	Context context;
	private int tag = 0;

	private int exam_tag=SharedPrefHelper.getInstance().getExamTag();//得到考试类型

	public ComprehensiveItemAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int i) {
		Fragment ft ;
			ft = ComprehensiveFragment.newInstance(i);
		return ft;
	}

	@Override
	public int getCount() {
		return QuestionFragment.comprehensiveList.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page, so the pages follow changes
		// to the static list.
		return POSITION_NONE;
	}

}
