/*
 * Builds a ListView whose header is a hidden text bar, revealed and stretched by a downward drag
 * at the top of the list, and whose footer is a tappable text row. onTouchEvent tracks the drag
 * from ACTION_DOWN, resizes the header on each move, and on release either starts a refresh
 * through IXListViewListener.onRefresh or hides the bar again. The two busy flags, mPullRefreshing
 * and mPullLoading, block new requests until the owner calls stopRefresh or stopLoadMore.
 */
package com.allenex.app.exam.view.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh and load-more. It always has one header row (the refresh bar), so
 * row positions are one ahead of the data index. The footer row loads the next page when tapped.
 */
public class XListView extends ListView {

	/** 下拉超过此高度松开即刷新 */
	private static final int PULL_HEIGHT = 60;

	/**
	 * Both are TextViews inside LinearLayout wrappers; only the inner views are shown, hidden or
	 * re-padded.
	 */
	private TextView mHeaderView, mFooterView;
	private IXListViewListener mListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	/**
	 * While true, onTouchEvent passes every event straight to ListView, so no second refresh can
	 * start until stopRefresh clears it.
	 */
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	/**
	 * Raw screen Y of the last ACTION_DOWN; it is reset to -1 after each release.
	 */
	private float mLastY = -1;
	private String mRefreshTime = "";
	private String mFootWords = "查看更多";

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setVisibility(View.GONE);
		// The header is added as not selectable, so taps on it are not reported as item clicks.
		addHeaderView(wrap(context, mHeaderView), null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 30, 0, 30);
		mFooterView.setText(mFootWords);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Added after the header, so it always follows the last data row.
		addFooterView(wrap(context, mFooterView), null, false);
	}

	/** 外层容器，内容隐藏时行高为0 */
	private View wrap(Context context, View content) {
		LinearLayout layout = new LinearLayout(context);
		layout.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return layout;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		// Hides the footer text as well as blocking startLoadMore.
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void setFootWords(String words) {
		mFootWords = words;
		// Changes the idle text at once; stopLoadMore restores this text after each load.
		mFooterView.setText(words);
	}

	public void stopRefresh() {
		// The owner must call this when its refresh ends. Otherwise pulling stays disabled and the
		// header keeps showing the loading text.
		mPullRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		// Must be called after each onLoadMore, or further footer taps are ignored.
		mFooterView.setText(mFootWords);
	}

	private void startLoadMore() {
		// Ignores taps while a load is running, so a burst of taps produces one onLoadMore.
		if (!mEnablePullLoad || mPullLoading || mListener == null) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With pull refresh off, or a refresh in progress, the list scrolls as usual.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive deltaY means the finger has moved down since ACTION_DOWN.
			float deltaY = ev.getRawY() - mLastY;
			// 列表在顶部：刷新头高度为0，第一行可能就是首个可见项
			boolean atTop = getFirstVisiblePosition() <= 1
					&& getChildAt(0).getTop() >= 0;
			if (atTop && deltaY > 0) {
				mHeaderView.setVisibility(View.VISIBLE);
				// The header grows at half the finger's travel. For example, a 150 px drag gives
				// 75 px of top padding, which is past PULL_HEIGHT (60), so the "release to
				// refresh" text shows.
				mHeaderView.setPadding(0, (int) (deltaY / 2), 0, 0);
				mHeaderView.setText((deltaY / 2 > PULL_HEIGHT ? "松开刷新数据"
						: "下拉刷新") + "\n最后更新：" + mRefreshTime);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The threshold is checked on the padding, not on the raw drag, so a refresh needs
			// more than 120 px of finger travel.
			if (mHeaderView.getVisibility() == View.VISIBLE
					&& mHeaderView.getPaddingTop() > PULL_HEIGHT
					&& mListener != null) {
				// Set before onRefresh, so a listener that calls stopRefresh synchronously still
				// leaves the view idle.
				mPullRefreshing = true;
				mHeaderView.setPadding(0, 0, 0, 0);
				mHeaderView.setText("正在加载...");
				mListener.onRefresh();
			} else {
				// A short pull collapses the header back to zero height.
				mHeaderView.setVisibility(View.GONE);
			}
			mLastY = -1;
			break;
		}
		// Every event still reaches ListView, so scrolling and item clicks keep working during a
		// pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
