/*
 * Turns a ScrollView into a pull-to-refresh list. The constructor stacks a hidden header TextView
 * above a vertical row container, both inside the single child that a ScrollView allows.
 * dispatchTouchEvent watches drags made while the list is at its top, shows the header during the
 * pull and calls the listener on a release past the threshold. A refresh lasts from that release
 * until the owner calls stopRefresh, and no new pull is handled in between. refreshContainer swaps
 * the rows.
 */
package com.allenex.app.exam.view.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉刷新的滚动容器：顶部是刷新提示，下面是条目容器
 */
public class RefreshScrollView extends ScrollView {

	// 下拉超过这个距离松手即刷新
	private static final int REFRESH_DISTANCE = 120;

	private TextView headerView;
	private LinearLayout container;
	/**
	 * Shown as given after 上次更新： on every header update during a pull, so set it before the user
	 * can pull.
	 */
	private String refreshTime;
	private OnRefreshScrollViewListener listener;
	/**
	 * True from a release that starts a refresh until stopRefresh; while true, pulls neither
	 * update the header nor start another refresh.
	 */
	private boolean refreshing;
	/**
	 * Y of the last ACTION_DOWN; later events measure the pull from it.
	 */
	private float downY;

	public interface OnRefreshScrollViewListener {
		void onRefresh();
	}

	public RefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setPadding(0, 20, 0, 20);
		headerView.setVisibility(View.GONE);
		body.addView(headerView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		body.addView(container, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// ScrollView accepts only one direct child, so the header and the container share one
		// vertical body.
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public void setOnRefreshScrollViewListener(OnRefreshScrollViewListener listener) {
		this.listener = listener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * The owner calls this when the listener's work ends; until then refreshing stays true and no
	 * further pull is handled.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
	}

	/**
	 * 用新的条目替换容器内容
	 */
	public void refreshContainer(ArrayList<View> views) {
		// Cleared first so the container holds exactly the given views, in list order; addView
		// throws if a view already has a parent.
		container.removeAllViews();
		for (View view : views) {
			container.addView(view);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Computed before the switch, so on ACTION_DOWN it measures from the previous press and is
		// not used; on later events it is the pull length, e.g. down at 300 and move at 450 gives
		// 150.
		float distance = ev.getY() - downY;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The header appears only at scroll top with the finger below the press point: a pull
			// of 150 (> 120) shows 松开刷新, a pull of 80 shows 下拉刷新.
			if (!refreshing && getScrollY() == 0 && distance > 0) {
				headerView.setVisibility(View.VISIBLE);
				headerView.setText((distance > REFRESH_DISTANCE ? "松开刷新" : "下拉刷新") + "\n上次更新：" + refreshTime);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A release counts only if a pull showed the header; past 120 with a listener set it
			// starts a refresh and keeps the header up, otherwise the header is hidden again.
			if (!refreshing && headerView.getVisibility() == View.VISIBLE) {
				if (distance > REFRESH_DISTANCE && listener != null) {
					refreshing = true;
					headerView.setText("正在刷新...");
					listener.onRefresh();
				} else {
					headerView.setVisibility(View.GONE);
				}
			}
			break;
		}
		// Always passed to super, so the ScrollView still scrolls and its children still get
		// touches while the header shows.
		return super.dispatchTouchEvent(ev);
	}
}
