package com.allenex.app.exam.view.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseActivity;

/**
 * 网页: shows the page of extra app_webview_url under the title of extra app_webview_title.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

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
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void initData() {
		aq.id(R.id.top_title_text).text(getIntent().getStringExtra("app_webview_title"));
		String url = getIntent().getStringExtra("app_webview_url");
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_title_left) {
			finish();
		}
	}
}
