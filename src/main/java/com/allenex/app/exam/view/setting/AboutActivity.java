/*
 * Shows a static about screen with the app name from resources, the version string from
 * SystemUtils, and a back arrow that closes it.
 */
package com.allenex.app.exam.view.setting;

import android.os.Bundle;
import android.view.View;

import com.allenex.app.core.util.SystemUtils;
import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;

/**
 * 关于我们：应用名称和版本号
 */
public class AboutActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_about);
		initView();
		initData();
	}

	@Override
	public void initView() {
		// The title bar's left icon becomes a back arrow wired to onClick.
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_text).text("关于我们");
	}

	@Override
	public void initData() {
		aq.id(R.id.about_app_name).text(R.string.app_name);
		// The version is prefixed with 版本 and a space.
		aq.id(R.id.about_version).text("版本 " + SystemUtils.getVersion(this));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.top_title_left) {
			finish();
		}
	}
}
