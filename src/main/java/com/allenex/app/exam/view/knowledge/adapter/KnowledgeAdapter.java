/*
 * Binds Knowledge rows through a ViewHolder kept in each row's tag. setList replaces the data and
 * the rating flag together and does not refresh the view, so callers notify afterwards. getCount
 * reads list.size() directly, so setList must run before the adapter is attached.
 */
package com.allenex.app.exam.view.knowledge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.knowledge.bean.Knowledge;

import java.util.List;

/**
 * Knowledge point rows: the title, and when isRatingShow the done/total count, the error count
 * and the rate.
 */
public class KnowledgeAdapter extends BaseAdapter {

	private Context context;
	private List<Knowledge> list;
	/** 是否显示做题进度和正确率 */
	private boolean isRatingShow;

	public KnowledgeAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<Knowledge> list, boolean isRatingShow) {
		this.list = list;
		this.isRatingShow = isRatingShow;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledge_list_item, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_knowledge_title);
			viewHolder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_knowledge_num);
			viewHolder.tv_error = (TextView) convertView
					.findViewById(R.id.tv_knowledge_error);
			viewHolder.tv_rate = (TextView) convertView
					.findViewById(R.id.tv_knowledge_rate);
			// The holder in the tag spares the findViewById lookups when this row is recycled.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Knowledge knowledge = list.get(position);
		viewHolder.tv_title.setText(knowledge.getKnowledgeName());
		// Visibility is set in both branches because setList can switch the mode, and a recycled
		// row may still carry the other mode's visibility.
		if (isRatingShow) {
			viewHolder.tv_num.setVisibility(View.VISIBLE);
			viewHolder.tv_error.setVisibility(View.VISIBLE);
			viewHolder.tv_rate.setVisibility(View.VISIBLE);
			// Example: 12 done of 40 in total shows 已做12/40.
			viewHolder.tv_num.setText("已做" + knowledge.getQuestionFinishedNum()
					+ "/" + knowledge.getQuestionTotal());
			viewHolder.tv_error.setText("错题" + knowledge.getQuestionErrorNum());
			// 未做过的知识点没有正确率
			viewHolder.tv_rate.setText("正确率"
					+ (knowledge.getQuestionRate() == null ? "0%" : knowledge
							.getQuestionRate()));
		} else {
			viewHolder.tv_num.setVisibility(View.GONE);
			viewHolder.tv_error.setVisibility(View.GONE);
			viewHolder.tv_rate.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_title, tv_num, tv_error, tv_rate;
	}
}
