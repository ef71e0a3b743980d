/*
 * Lists SearchHistory rows and passes taps on a row's delete area to the listener given in the
 * constructor, along with the row position. What to remove is left to that listener. getCount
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
import com.allenex.app.exam.view.knowledge.bean.SearchHistory;

import java.util.List;

/**
 * Search history rows; a row's delete button calls back with its position.
 */
public class SearchAdapter extends BaseAdapter {

	private Context context;
	private List<SearchHistory> list;
	/**
	 * Receives the position of the row whose delete area was tapped.
	 */
	private SearchAdapter.onClickListener listener;

	public SearchAdapter(Context context, onClickListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void setList(List<SearchHistory> list) {
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.knowledge_search_item, null);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_search_content);
			viewHolder.rl_delete = convertView.findViewById(R.id.rl_delete);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_content.setText(list.get(position).getSearchContent());
		// The listener is replaced on every bind, because a recycled row must report its current
		// position, not the one it was first built for.
		viewHolder.rl_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClickListener(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView tv_content;
		View rl_delete;
	}

	/**
	 * 删除一条历史记录
	 */
	public interface onClickListener {
		void onClickListener(int position);
	}
}
