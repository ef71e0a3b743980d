/*
 * Last page of the exam pager. It builds a score card of cells grouped by question type, numbered
 * across the whole paper, and routes cell taps and the submit button through one click listener.
 * Subclasses change the question source, the cell colour and the tap action through getQuestions,
 * getCellColor and onCellClick. The card is rebuilt when the view is created and each time the
 * page becomes visible, so answers given on other pages show up.
 */
package com.allenex.app.exam.view.exams.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.event.ScoreCardUpdatePage;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.Question;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 答题卡：试卷的最后一页。按题型列出每道题（组合题列出子题），标出做过没做过，点格子跳到那道题，交卷。
 */
public class ScoreCardFragment extends Fragment implements View.OnClickListener {
	private LinearLayout ll_score_card;

	// 答题卡不按 tag 区分
	public static ScoreCardFragment newInstance(int tag) {
		return new ScoreCardFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.exam_test_score_card, container, false);
		ll_score_card = (LinearLayout) rootView.findViewById(R.id.ll_score_card);
		rootView.findViewById(R.id.bt_submit).setOnClickListener(this);
		showScoreCard();
		return rootView;
	}

	// 翻到答题卡时按最新的作答刷新
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// ll_score_card is null before onCreateView, so a visibility hint that arrives early is
		// skipped and onCreateView builds the card instead.
		if (isVisibleToUser && ll_score_card != null) {
			showScoreCard();
		}
	}

	// 每种题型一组格子，格子上是题目在全部题中的序号
	private void showScoreCard() {
		// Clearing first keeps repeated rebuilds from stacking duplicate sections.
		ll_score_card.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		// One grid per choiceType, created when the type is first seen, so sections follow
		// first-appearance order and a type that recurs later adds cells to its earlier section.
		Map<Integer, GridLayout> sections = new HashMap<Integer, GridLayout>();
		List<Question> list = getQuestions();
		// number counts cells across all sections. Example: a plain question followed by a group
		// of three children gives cells 1, 2, 3 and 4.
		int number = 0;
		for (int i = 0; i < list.size(); i++) {
			GridLayout grid = sections.get(list.get(i).getChoiceType());
			if (grid == null) {
				View section = inflater.inflate(R.layout.exam_test_score_card_type, ll_score_card, false);
				((TextView) section.findViewById(R.id.tv_question_type)).setText(ExamTypeEnum.getValue(list.get(i).getChoiceType()));
				grid = (GridLayout) section.findViewById(R.id.gl_score_card);
				sections.put(list.get(i).getChoiceType(), grid);
				ll_score_card.addView(section);
			}
			List<Question> children = list.get(i).getQuestionList();
			if (children == null || children.size() == 0) {
				addCell(inflater, grid, list.get(i), ++number, i, 0);
			} else {
				// A group adds one cell per child; each cell records the group's page index and
				// the child's position.
				for (int j = 0; j < children.size(); j++) {
					addCell(inflater, grid, children.get(j), ++number, i, j);
				}
			}
		}
	}

	private void addCell(LayoutInflater inflater, GridLayout grid, Question question, int number, int index, int child) {
		TextView cell = (TextView) inflater.inflate(R.layout.exam_test_score_card_item, grid, false);
		cell.setText("" + number);
		cell.setBackgroundResource(getCellColor(question));
		// The tag carries {page index, child index} for onClick; a plain question uses child 0.
		cell.setTag(new int[] { index, child });
		cell.setOnClickListener(this);
		grid.addView(cell);
	}

	protected List<Question> getQuestions() {
		return ExamActivity.questionlist;
	}

	protected int getCellColor(Question question) {
		// Any non-empty answer counts as done, right or wrong.
		return TextUtils.isEmpty(question.getAnswerLocal()) ? R.color.exam_card_undone : R.color.exam_card_done;
	}

	// 跳到题目所在页（组合题跳到那道子题）
	protected void onCellClick(int index, int child) {
		// childIndex is set before the event is posted, so a group page attaching afterwards opens
		// on the tapped child.
		ExamActivity.childIndex = child;
		EventBus.getDefault().post(new ScoreCardUpdatePage(index));
	}

	@Override
	public void onClick(View v) {
		// Submit and every cell share this listener, so any other view that reaches it must carry
		// the int[] tag.
		if (v.getId() == R.id.bt_submit) {
			((ExamActivity) getActivity()).submit();
		} else {
			int[] position = (int[]) v.getTag();
			onCellClick(position[0], position[1]);
		}
	}
}
