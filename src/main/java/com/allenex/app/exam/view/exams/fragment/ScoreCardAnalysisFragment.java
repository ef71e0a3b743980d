/*
 * Report version of the score card. It reuses the parent's grid building but takes its questions
 * from AppContext.getAllList and colours cells right, wrong or undone. It hides the submit button,
 * and a cell tap reopens ExamActivity in full report mode at that question.
 */
package com.allenex.app.exam.view.exams.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.app.AppContext;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.Question;

import java.util.List;

/**
 * 答题报告上的答题卡：格子按对错着色，点格子从那道题开始看全卷解析（20004）。
 */
public class ScoreCardAnalysisFragment extends ScoreCardFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// A report has nothing to submit, so the inherited button is hidden.
		rootView.findViewById(R.id.bt_submit).setVisibility(View.GONE);
		return rootView;
	}

	@Override
	protected List<Question> getQuestions() {
		return ((AppContext) getActivity().getApplication()).getAllList();
	}

	@Override
	protected int getCellColor(Question question) {
		if (TextUtils.isEmpty(question.getAnswerLocal())) {
			return R.color.exam_card_undone;
		}
		// Strict string equality: "A,C" against a real answer of "A,C" is right, while a partial
		// multiple choice answer such as "A" counts as wrong.
		return question.getAnswerLocal().equals(question.getRealAnswer()) ? R.color.exam_card_right : R.color.exam_card_wrong;
	}

	@Override
	protected void onCellClick(int index, int child) {
		AppContext appContext = (AppContext) getActivity().getApplication();
		// The full list and both preference flags are set before startActivity, so the new screen
		// sees the whole paper and QuestionFragment reads the report exam tag.
		appContext.setQuestionlist(appContext.getAllList());
		SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(true);
		SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
		Intent intent = new Intent(getActivity(), ExamActivity.class);
		intent.putExtra("currentIndex", index);
		intent.putExtra("childIndex", child);
		startActivity(intent);
	}
}
