/*
 * Feeds a ViewPager with one QuestionFragment per entry of ExamActivity.questionlist, plus a
 * trailing ScoreCardFragment page unless the exam type read from SharedPrefHelper at construction
 * is EXAM_TAG_REPORT or EXAM_ORIGINAL_QUESTION.
 */
package com.allenex.app.exam.view.exams.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.fragment.QuestionFragment;
import com.allenex.app.exam.view.exams.fragment.ScoreCardFragment;

// ViewPager的适配器
public class QuestionItemAdapter extends FragmentStatePagerAdapter {
	Context context;
	private FragmentManager fm;
	private int tag = 0;

	private int exam_tag;//得到考试类型

	public QuestionItemAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
		exam_tag=SharedPrefHelper.getInstance().getExamTag();
	}

	@Override
	public Fragment getItem(int i) { // 包含题目和成绩单
		Fragment ft;
		// With 10 questions the question pages are 0 to 9 and page 10 is the score card, which is
		// reached only when getCount adds the extra page.
		if (i == ExamActivity.questionlist.size()) { // 等于的时候对应成绩单
			ft = ScoreCardFragment.newInstance(tag);

		} else { // 其他的显示问题
			ft = QuestionFragment.newInstance(i);

		}
		return ft;
	}

	@Override
	public int getCount() {
		if(exam_tag==Constants.EXAM_TAG_REPORT||exam_tag==Constants.EXAM_ORIGINAL_QUESTION){
			return ExamActivity.questionlist.size();
		}else{
			return ExamActivity.questionlist.size() + 1;
		}

	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE forces every page to be recreated on notifyDataSetChanged.
		return POSITION_NONE;
	}

}
