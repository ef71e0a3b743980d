/*
 * Lazily builds one centred vertical container holding a progress bar, an empty text, an error
 * text and a retry button. Each show call makes exactly one group visible: state 0 loading, 1
 * empty, 2 error together with its button. The container is inserted into the list's parent at
 * most once.
 */
package com.allenex.app.core.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Loading, empty and error views shown in place of a ListView while its adapter is empty: the
 * views become the list's empty view, next to it in its parent.
 */
public class EmptyLayout {

	private final Context mContext;
	private ListView mListView;
	private LinearLayout mEmptyView;
	private View mLoadingView;
	private TextView mEmptyText;
	private TextView mErrorText;
	private Button mErrorButton;
	/**
	 * Default error text, replaced by setErrorMessage and applied on the next show.
	 */
	private String mErrorMessage = "加载失败";
	private View.OnClickListener mErrorButtonClickListener;

	public EmptyLayout(Context context) {
		mContext = context;
	}

	public EmptyLayout(Context context, ListView listView) {
		this(context);
		setListView(listView);
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButtonClickListener = listener;
	}

	public void setErrorMessage(String message) {
		mErrorMessage = message;
	}

	public void showLoading() {
		show(0);
	}

	public void showEmpty() {
		show(1);
	}

	public void showError() {
		show(2);
	}

	/**
	 * State 0, 1 and 2 map to loading, empty and error; any other value hides all four views.
	 */
	private void show(int state) {
		if (mEmptyView == null) {
			mEmptyView = new LinearLayout(mContext);
			mEmptyView.setOrientation(LinearLayout.VERTICAL);
			mEmptyView.setGravity(Gravity.CENTER);
			mLoadingView = new ProgressBar(mContext);
			mEmptyText = new TextView(mContext);
			mEmptyText.setText("暂无数据");
			mErrorText = new TextView(mContext);
			mErrorButton = new Button(mContext);
			mErrorButton.setText("重新加载");
			// Reads the listener at click time, so setErrorButtonClickListener works whether it is
			// called before or after the views exist.
			mErrorButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mErrorButtonClickListener != null) {
						mErrorButtonClickListener.onClick(v);
					}
				}
			});
			mEmptyView.addView(mLoadingView);
			mEmptyView.addView(mEmptyText);
			mEmptyView.addView(mErrorText);
			mEmptyView.addView(mErrorButton);
		}
		// The getParent check stops a second insertion; if no list is set yet, a later show after
		// setListView still attaches the container.
		if (mListView != null && mEmptyView.getParent() == null && mListView.getParent() instanceof ViewGroup) {
			((ViewGroup) mListView.getParent()).addView(mEmptyView, mListView.getLayoutParams());
			mListView.setEmptyView(mEmptyView);
		}
		// Rewritten on every show, so a message set while the error view is visible appears on the
		// next show call.
		mErrorText.setText(mErrorMessage);
		mLoadingView.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
		mEmptyText.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		mErrorText.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		mErrorButton.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
	}
}
