/*
 * Renders one page of the exam pager: the question found at the position argument in the static
 * ExamActivity.questionlist. A group question gets a nested ViewPager of its sub-questions. That
 * pager is attached only while the page is visible, because the sub-questions are shared through
 * the static comprehensiveList. Any other question gets an option list, and each click on it
 * rebuilds answerLocal. The fragment registers with EventBus in onCreateView and unregisters in
 * onDestroyView. In between it refreshes the answer panel on ShowAnalyzeEvent and moves its nested
 * pager on Comprehensive events.
 */
package com.allenex.app.exam.view.exams.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.event.Comprehensive;
import com.allenex.app.exam.event.ExamIndexEvent;
import com.allenex.app.exam.event.ShowAnalyzeEvent;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.adapter.ComprehensiveItemAdapter;
import com.allenex.app.exam.view.exams.adapter.OptionAdapter;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.utils.CommenUtils;
import com.allenex.app.exam.view.exams.view.NoScrollListview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页一道题：ExamActivity.questionlist 中位置为参数的题目。
 * 组合题在嵌套的 ViewPager 中显示子题，当前页的子题放在 comprehensiveList 中。
 */
public class QuestionFragment extends Fragment {
	/**
	 * The children of the group on screen; ComprehensiveItemAdapter and ComprehensiveFragment read
	 * it, so only the current page attaches its nested pager.
	 */
	public static List<Question> comprehensiveList = new ArrayList<Question>();
	private static String ARG_POSITION = "ARG_POSITION";
	private int index;
	private Question question;
	private int exam_tag;
	private NoScrollListview lv;// 选项
	private ViewPager vp_comprehensive;// 组合题的子题
	private View exam_pager_quiz_analyze_layout;

	/**
	 * The index is stored in the arguments bundle, which the framework keeps across fragment
	 * recreation; onCreateView reads it back from there.
	 */
	public static QuestionFragment newInstance(int index) {
		QuestionFragment f = new QuestionFragment();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, index);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with unregister in onDestroyView, so each view lifetime holds one subscription
		// for the onEventMainThread handlers below.
		EventBus.getDefault().register(this);
		index = getArguments().getInt(ARG_POSITION);
		// Reads the shared static list, so that list must already be filled when the pager creates
		// this page; an index past its end throws.
		question = ExamActivity.questionlist.get(index);
		exam_tag = SharedPrefHelper.getInstance().getExamTag();
		int questionType = question.getChoiceType();
		// The span is set before the title is appended, so only the bracketed type label is blue
		// and the title keeps the default colour.
		SpannableStringBuilder ssb = new SpannableStringBuilder("(" + ExamTypeEnum.getValue(questionType) + ")");
		ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		// A non-null, non-empty sub-question list selects the group layout; a null or empty list
		// falls through to the plain option layout.
		if (question.getQuestionList() != null && question.getQuestionList().size() > 0) {// 组合题
			View rootView = inflater.inflate(R.layout.exam_test_comprehensive, container, false);
			((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb.append(question.getTitle()));
			vp_comprehensive = (ViewPager) rootView.findViewById(R.id.vp_comprehensive);
			// Saves the visible sub-question page in the static ExamActivity.childIndex, which
			// showComprehensive uses to reopen the pager at the same child.
			vp_comprehensive.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					ExamActivity.childIndex = position;
				}
			});
			// setUserVisibleHint can arrive before the view exists, while vp_comprehensive is
			// still null and showComprehensive returns early, so the current hint is applied again
			// here.
			showComprehensive(getUserVisibleHint());
			return rootView;
		}

		View rootView = inflater.inflate(R.layout.exam_test_pager_item, container, false);
		lv = (NoScrollListview) rootView.findViewById(R.id.lv_options);
		lv.setFocusable(false);
		exam_pager_quiz_analyze_layout = rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
		// The number before the title comes from CommenUtils over the full question list, not from
		// this page's index.
		ssb.append(CommenUtils.getPositionAtAll(question, CommenUtils.getAllQuestionByList(ExamActivity.questionlist))
				+ "." + question.getTitle());
		((TextView) rootView.findViewById(R.id.tv_questionType1)).setText(ssb);
		final OptionAdapter adapter = new OptionAdapter(getActivity(), question.getOptionList(), lv, index, question);
		lv.setAdapter(adapter);
		// 多选、不定项、综合分析可选多个，其余（单选、判断、计算单选）只选一个并翻到下一题
		final boolean multiple = questionType == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()
				|| questionType == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId()
				|| questionType == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId();
		// The ListView keeps the checked state itself; the click handler reads it back rather than
		// tracking a selection of its own.
		lv.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StringBuilder sb = new StringBuilder();
				// getCheckedItemIds returns ids only when the adapter has stable ids, and each id
				// is used as an index into optionList, so OptionAdapter's ids must equal option
				// positions. Example: with options A to D and positions 0 and 2 checked, the loop
				// builds "A,C".
				for (long checkedId : lv.getCheckedItemIds()) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(question.getOptionList().get((int) checkedId).getName());
				}
				// Unchecking every option in multiple mode stores an empty string, which the score
				// card treats as unanswered.
				question.setAnswerLocal(sb.toString());
				adapter.notifyDataSetChanged();
				// Only single-choice pages post ExamIndexEvent after a pick; multiple choice stays
				// on the page so more options can be checked.
				if (!multiple) {
					EventBus.getDefault().post(new ExamIndexEvent(position, 1));
				}
			}
		});
		hideAnalyze();
		return rootView;
	}

	// 解析（20004）时锁定选项并显示答案；收藏、错题（20001、20002）锁定选项，点过查看解析的题显示答案
	private void hideAnalyze() {
		boolean review = exam_tag == Constants.EXAM_TAG_REPORT || exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT;
		lv.setEnabled(!review);
		// ComprehensiveFragment.questions is shared state, so a later ShowAnalyzeEvent re-runs
		// this check and can reveal the panel in collection or wrong-question mode.
		if (exam_tag == Constants.EXAM_TAG_REPORT || (review && ComprehensiveFragment.questions.contains(question))) {
			exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
			((TextView) exam_pager_quiz_analyze_layout.findViewById(R.id.exam_question_local_answer))
					.setText(question.getAnswerLocal() == null ? "" : question.getAnswerLocal());
			((TextView) exam_pager_quiz_analyze_layout.findViewById(R.id.exam_question_real_answer))
					.setText(question.getRealAnswer());
			((TextView) exam_pager_quiz_analyze_layout.findViewById(R.id.exam_question_quiz_analyze))
					.setText(question.getQuizAnalyze());
		} else {
			// GONE rather than INVISIBLE, so in answering mode the panel takes no space under the
			// options.
			exam_pager_quiz_analyze_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * The pager calls this on page changes; it attaches the nested pager when this page becomes
	 * visible and detaches it when the page is left.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		showComprehensive(isVisibleToUser);
	}

	// 组合题翻到当前页时接上子题，离开时拆下（子题列表是共用的静态列表）
	private void showComprehensive(boolean show) {
		// Plain questions and destroyed views have no nested pager, so there is nothing to attach
		// or detach.
		if (vp_comprehensive == null) {
			return;
		}
		if (show) {
			// The children are published through the static list before the adapter is built,
			// because ComprehensiveItemAdapter reads that list.
			comprehensiveList = question.getQuestionList();
			vp_comprehensive.setAdapter(new ComprehensiveItemAdapter(getChildFragmentManager()));
			// Restores the child page saved in childIndex, for example one set by a tap on a score
			// card cell.
			vp_comprehensive.setCurrentItem(ExamActivity.childIndex);
		} else if (vp_comprehensive.getAdapter() != null) {
			// Resetting childIndex to 0 on detach makes the next group question that attaches open
			// on its first child.
			vp_comprehensive.setAdapter(null);
			ExamActivity.childIndex = 0;
		}
	}

	/**
	 * Only plain question pages have lv, so group pages ignore this event.
	 */
	public void onEventMainThread(ShowAnalyzeEvent event) {
		if (lv != null) {
			hideAnalyze();
		}
	}

	// 组合题翻到下一道子题
	public void onEventMainThread(Comprehensive event) {
		// The questionId check moves only the group the event names, and only while its pager is
		// attached.
		if (vp_comprehensive != null && vp_comprehensive.getAdapter() != null
				&& event.questionId.equals(question.getQuestionId())) {
			vp_comprehensive.setCurrentItem(event.index);
		}
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		// Nulling the pager makes a later setUserVisibleHint return early instead of touching a
		// destroyed view.
		vp_comprehensive = null;
		super.onDestroyView();
	}
}
