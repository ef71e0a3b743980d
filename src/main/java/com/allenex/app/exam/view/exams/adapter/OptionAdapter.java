/*
 * Supplies option rows to a NoScrollListview, each row showing one option's name. The adapter
 * keeps no selection of its own. On the first getView after the list has a choice mode, it marks
 * as checked the rows whose names appear in the question's comma-separated answerLocal, so a
 * revisited question shows its earlier choice.
 */
package com.allenex.app.exam.view.exams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exams.bean.Option;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.view.NoScrollListview;

import java.util.Arrays;
import java.util.List;

// 选项列表的适配器：id 即位置，选中的行由 ListView 的选择状态标出
public class OptionAdapter extends BaseAdapter {
	private Context context;
	private List<Option> options;
	private NoScrollListview lv;
	private Question question;
	private boolean restored = false;// 已把题目原有的答案勾到 ListView 上

	public OptionAdapter(Context context, List<Option> options,
			NoScrollListview lv, int index, Question question) {
		this.context = context;
		this.options = options;
		this.lv = lv;
		this.question = question;
	}

	@Override
	public int getCount() {
		// A null option list shows as an empty list instead of failing.
		return options == null ? 0 : options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		// Stable ids equal to the position let the ListView keep checked rows tied to the same
		// options.
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Called from getView because the choice mode may be set after construction. Until a
		// choice mode exists it keeps retrying; after that it runs once.
		restoreChecked();
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.exam_test_option_item, parent, false);
		}
		((TextView) convertView).setText(options.get(position).getName());
		return convertView;
	}

	// 重新显示的题目：按 answerLocal 勾选原来选过的选项
	private void restoreChecked() {
		if (restored || lv.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
			return;
		}
		restored = true;
		if (question.getAnswerLocal() == null || question.getAnswerLocal().equals("")) {
			return;
		}
		// answerLocal "A,C" splits into ["A", "C"], and the rows whose names equal "A" or "C"
		// exactly are checked. Tokens are not trimmed, so "A, C" would not match "C".
		List<String> answers = Arrays.asList(question.getAnswerLocal().split(","));
		for (int i = 0; i < getCount(); i++) {
			if (answers.contains(options.get(i).getName())) {
				lv.setItemChecked(i, true);
			}
		}
	}
}
