/*
 * Fills the rows of a list of main entries, one row for each MainItem handed to setList. getView
 * inflates a row or reuses one, keeping its ViewHolder in the view's tag, then sets the title, a
 * subtitle, a lock or arrow image and an optional category icon. Row 0 reports the state of the
 * last exam from the AnswerLog and a stored score. Every other row shows a done-question count
 * looked up in the map from setMap. setList must run before getCount is asked, and setMap must run
 * before any row past 0 is bound.
 */
package com.allenex.app.exam.view.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.user.bean.AnswerLog;

import java.util.ArrayList;
import java.util.HashMap;

public class MainItemAdapter extends BaseAdapter {

	private ArrayList<MainItem> mlist;

	private Context context;

	/**
	 * Done-question counts keyed by MainItem type id; a missing key is shown as zero.
	 */
	private HashMap<Integer, Integer> mMap;

	/**
	 * Last exam record, used only by row 0; null means no exam has been taken yet.
	 */
	private AnswerLog answerLog;

	public MainItemAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<MainItem> list) {
		this.mlist = list;
	}

	public void setMap(HashMap<Integer, Integer> map, AnswerLog answerLog) {
		this.mMap = map;
		this.answerLog = answerLog;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder in its tag, so the child views are looked
		// up only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_item, null);
			viewHolder.titleTv = (TextView) convertView
					.findViewById(R.id.main_item_title);
			viewHolder.subTitleTv = (TextView) convertView
					.findViewById(R.id.main_item_subTitle);
			viewHolder.arrowIv = (ImageView) convertView
					.findViewById(R.id.main_item_arrow);
			viewHolder.main_fragment_item_tubiao_iv = (ImageView) convertView
					.findViewById(R.id.main_fragment_item_tubiao_iv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MainItem mainItem = mlist.get(position);
		// 设置Main标题
		viewHolder.titleTv.setText(mainItem.getMainTitle());
		// 设置mainSubTitle
		if (position == 0) {
			// Row 0 picks one of four prompts: no log, finished and passed, finished and failed,
			// or unfinished. A stored cap score of 60 or more counts as passed, so 60 passes and
			// 59 fails.
			if (this.answerLog == null) {
				viewHolder.subTitleTv.setText("测一测看看自己的水平如何");
			} else if (answerLog.isFinished()) {
				if (SharedPrefHelper.getInstance().getCapScore(
						answerLog.getSubjectId()) >= 60) {
					viewHolder.subTitleTv.setText("太棒了，您的考试通关，继续挑战吧");
				} else {
					viewHolder.subTitleTv.setText("好遗憾，您的考试没过，别灰心再接再厉");
				}
			} else {
				viewHolder.subTitleTv.setText("您上次还未做完，是否继续");
			}

		} else {
			// A type id with no map entry shows 0 rather than letting concatenation print "null".
			if (mMap.get(mainItem.getTypeId()) == null) {
				viewHolder.subTitleTv.setText("已做题数0");
			} else {
				viewHolder.subTitleTv.setText("已做题数"
						+ String.valueOf(mMap.get(mainItem.getTypeId())));
			}
		}
		// 设置arrowImg
		SharedPrefHelper.getInstance().isLogin();
		// Only a lock value of exactly 1 shows the lock; any other value shows the arrow.
		if (mainItem.getLock() == 1) {
			viewHolder.arrowIv.setImageResource(R.drawable.home_icon_lock);
		} else {
			viewHolder.arrowIv.setImageResource(R.drawable.home_arrow_right);
		}
		 // The alias is compared with five string resources, each tied to its own icon. Every
		 // branch sets the visibility explicitly because a recycled row may still show the icon of
		 // an earlier item. INVISIBLE keeps the icon's space in the layout.
		 if (mainItem.getAlias() != null) {
			if (mainItem.getAlias().equals(
					context.getResources().getString(
							R.string.main_book_type_one))) {
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.VISIBLE);
				viewHolder.main_fragment_item_tubiao_iv
						.setBackgroundResource(R.drawable.main_icon_one);
			} else if (mainItem.getAlias().equals(
					context.getResources()
							.getString(
									R.string.main_book_type_two))) {
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.VISIBLE);
				viewHolder.main_fragment_item_tubiao_iv
						.setBackgroundResource(R.drawable.main_icon_two);
			} else if (mainItem.getAlias().equals(
					context.getResources().getString(
							R.string.main_book_type_three))) {
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.VISIBLE);
				viewHolder.main_fragment_item_tubiao_iv
						.setBackgroundResource(R.drawable.main_icon_three);
			} else if (mainItem.getAlias().equals(
					context.getResources().getString(
							R.string.main_book_type_four))) {
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.VISIBLE);
				viewHolder.main_fragment_item_tubiao_iv
						.setBackgroundResource(R.drawable.main_icon_four);
			} else if (mainItem.getAlias().equals(
					context.getResources().getString(
							R.string.main_book_type_five))) {
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.VISIBLE);
			viewHolder.main_fragment_item_tubiao_iv
					.setBackgroundResource(R.drawable.main_icon_five);
			}else{
				viewHolder.main_fragment_item_tubiao_iv
				.setVisibility(View.INVISIBLE);
			}
			
		} else {
			viewHolder.main_fragment_item_tubiao_iv
					.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of one row so getView avoids repeated findViewById calls.
	 */
	class ViewHolder {
		TextView titleTv;
		TextView subTitleTv;
		ImageView arrowIv;
		ImageView main_fragment_item_tubiao_iv;
	}
}
