/*
 * Loads the page and title passed in the intent into a WebView. When opened with both push extras,
 * it also reports the message as read, as task 41 through ApiClient. The handler lowers the stored
 * unread push count only when the reply's result code is 1.
 */
package com.allenex.app.exam.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseActivity;

/**
 * 网页: shows the page of extra app_webview_url under the title of extra app_webview_title. Opened
 * from a push message (extras pushMessageId and read_type), it marks that message read.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	// 41: the push message is marked read, so one fewer is unread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 41) {
				BaseBean baseBean = JSON.parseObject((String) msg.obj, BaseBean.class);
				if (baseBean != null && baseBean.getResult().getCode() == 1) {
					int number = SharedPrefHelper.getInstance().getUreadPushNumber();
					// Clamped at zero, so a count already at 0 stays 0 instead of going to -1.
					SharedPrefHelper.getInstance().setUreadPushNumber(Math.max(number - 1, 0));
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_webview);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).clicked(this);
		webView = (WebView) findViewById(R.id.app_webview);
		// JavaScript is enabled for every loaded page.
		webView.getSettings().setJavaScriptEnabled(true);
		// With a WebViewClient set, links followed in the page load inside this WebView instead of
		// being handed to another app.
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		aq.id(R.id.top_title_text).text(getIntent().getStringExtra("app_webview_title"));
		String url = getIntent().getStringExtra("app_webview_url");
		// With no URL extra the WebView stays blank, but the title and the read report still run.
		if (url != null) {
			webView.loadUrl(url);
		}
		String pushMessageId = getIntent().getStringExtra("pushMessageId");
		String readType = getIntent().getStringExtra("read_type");
		// Both extras must be present; either one alone sends nothing and leaves the unread count
		// unchanged.
		if (pushMessageId != null && readType != null) {
			ApiClient.getData(new Task(41, URLs.getConnectBackground(
					SharedPrefHelper.getInstance().getUserId(), pushMessageId, readType)), handler);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_title_left) {
			finish();
		}
	}
}
