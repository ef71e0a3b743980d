/*
 * Builds a hidden, centered vertical panel with a spinner, an image, a message and two buttons.
 * The panel goes into the content view's parent right after the content, with the same layout
 * params, so the two share one slot. Each show method hides the content, shows the panel and picks
 * the visible children through the private show; showContentView reverses this. The boolean and
 * message setters take effect only on the next showEmpty or showError call.
 */
package com.allenex.app.exam.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Swaps a content view with loading, empty or error views, put in its place in the same parent.
 */
public class EmptyViewLayout {

	private final View mContentView;
	private final LinearLayout mStateView;
	private final ProgressBar mLoadingView;
	private final ImageView mEmptyImage;
	private final TextView mMessage;
	private final Button mErrorButton;
	private final Button mEmptyButton;
	private String mEmptyMessage = "暂无数据";
	/**
	 * False by default, so showEmpty shows no image until this is set.
	 */
	private boolean mShowEmptyImage;
	private boolean mShowEmptyImageAndText = true;
	private boolean mShowErrorButton = true;
	private boolean mShowEmptyButton = true;

	public EmptyViewLayout(Context context, View content) {
		mContentView = content;
		mStateView = new LinearLayout(context);
		mStateView.setOrientation(LinearLayout.VERTICAL);
		mStateView.setGravity(Gravity.CENTER);
		mStateView.setVisibility(View.GONE);
		mLoadingView = new ProgressBar(context);
		mEmptyImage = new ImageView(context);
		mMessage = new TextView(context);
		mErrorButton = new Button(context);
		mErrorButton.setText("重新加载");
		mEmptyButton = new Button(context);
		mEmptyButton.setText("刷新");
		mStateView.addView(mLoadingView);
		mStateView.addView(mEmptyImage);
		mStateView.addView(mMessage);
		mStateView.addView(mErrorButton);
		mStateView.addView(mEmptyButton);
		// The content must already be attached to a ViewGroup, because getParent is cast and used
		// without a check.
		ViewGroup parent = (ViewGroup) content.getParent();
		// Inserted at the content's index plus one, so the panel sits right after it.
		parent.addView(mStateView, parent.indexOfChild(content) + 1, content.getLayoutParams());
	}

	public void setEmptyImageId(int resId) {
		mEmptyImage.setImageResource(resId);
	}

	public void setEmptyMessage(String message) {
		mEmptyMessage = message;
	}

	/**
	 * Read by showEmpty; it also decides whether setmShowEmptyImageAndText has any effect.
	 */
	public void setmShowEmptyImage(boolean show) {
		mShowEmptyImage = show;
	}

	/**
	 * false shows the empty image alone, without the message under it.
	 */
	public void setmShowEmptyImageAndText(boolean show) {
		mShowEmptyImageAndText = show;
	}

	public void setShowErrorButton(boolean show) {
		mShowErrorButton = show;
	}

	public void setShowEmptyButton(boolean show) {
		mShowEmptyButton = show;
	}

	public void setErrorButtonClickListener(View.OnClickListener listener) {
		mErrorButton.setOnClickListener(listener);
	}

	public void setEmptyButtonClickListener(View.OnClickListener listener) {
		mEmptyButton.setOnClickListener(listener);
	}

	public void showContentView() {
		mContentView.setVisibility(View.VISIBLE);
		mStateView.setVisibility(View.GONE);
	}

	public void showLoading() {
		// Loading shows only the spinner and its text, never a button.
		show(true, false, "正在加载...", false, false);
	}

	public void showEmpty() {
		show(false, mShowEmptyImage, mEmptyMessage, false, mShowEmptyButton);
		// Runs after show, which always makes the message visible; the message is hidden only when
		// the image is shown and image-and-text is off, e.g. true and false gives the image alone.
		mMessage.setVisibility(!mShowEmptyImage || mShowEmptyImageAndText ? View.VISIBLE : View.GONE);
	}

	public void showError() {
		// The error button follows mShowErrorButton, and the empty button stays hidden.
		show(false, false, "网络连接失败", mShowErrorButton, false);
	}

	/**
	 * Sets every child's visibility on each call, so no visibility from an earlier call carries
	 * over.
	 */
	private void show(boolean loading, boolean image, String message, boolean errorButton, boolean emptyButton) {
		mContentView.setVisibility(View.GONE);
		mStateView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		mEmptyImage.setVisibility(image ? View.VISIBLE : View.GONE);
		mMessage.setText(message);
		mMessage.setVisibility(View.VISIBLE);
		mErrorButton.setVisibility(errorButton ? View.VISIBLE : View.GONE);
		mEmptyButton.setVisibility(emptyButton ? View.VISIBLE : View.GONE);
	}
}
