/*
 * Adapter that shows each Exam's name in a row. The data arrives later through setList, which does
 * not refresh the view, so callers notify the adapter after setting it.
 */
package com.allenex.app.exam.view.intro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.main.bean.Exam;

import java.util.List;

/**
 * 考试类别列表
 */
public class ChoiceAdapter extends BaseAdapter {

	private Context context;

	private List<Exam> list;

	public ChoiceAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Exam> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, not exam ids.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, and the name is set on every bind so a reused row never keeps a
		// previous exam's name.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.intro_choice_type_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.choice_item_name);
		name.setText(list.get(position).getExamName());
		return convertView;
	}
}
