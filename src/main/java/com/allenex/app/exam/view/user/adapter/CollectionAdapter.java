/*
 * Feeds a list one row per ExamType. getView reuses rows through a ViewHolder kept in the row's
 * tag, and fills in the type name and a count looked up in the map by type ID. setList and setMap
 * must both be called before the list asks for rows, since getCount and getView read them without
 * null checks.
 */
package com.allenex.app.exam.view.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exam.bean.ExamType;

import java.util.ArrayList;
import java.util.Map;

/**
 * 按题型列出收藏的题目：每行显示题型名称和该题型的题数（mMap 以题型ID为键）
 */
public class CollectionAdapter extends BaseAdapter {

	private ArrayList<ExamType> mlist;

	private Context context;

	/**
	 * Question count per type ID, e.g. ID 2 mapped to 15 shows 共15题 on that type's row.
	 */
	private Map<Integer, Integer> mMap;

	public CollectionAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<ExamType> list) {
		this.mlist = list;
	}

	public void setMap(Map<Integer, Integer> map) {
		this.mMap = map;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated and its two TextViews looked up only once; a recycled row brings
		// its holder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_collection_list_item, null);
			viewHolder.nameTv = (TextView) convertView
					.findViewById(R.id.user_collection_item_name);
			viewHolder.numTv = (TextView) convertView
					.findViewById(R.id.user_collection_item_num);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ExamType examType = mlist.get(position);
		viewHolder.nameTv.setText(examType.getName());
		viewHolder.numTv.setText("共" + mMap.get(examType.getId()) + "题");
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView numTv;
	}
}
