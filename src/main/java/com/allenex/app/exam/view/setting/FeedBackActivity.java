/*
 * Sends the user's feedback text to the server. onClick checks the trimmed input and posts it,
 * with the stored user ID, as task 50 through ApiClient; the handler reads the JSON reply. The
 * submit button is disabled while a request is out and re-enabled on every reply, so only one
 * submission runs at a time.
 */
package com.allenex.app.exam.view.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 意见反馈：把填写的内容提交到服务器
 */
public class FeedBackActivity extends BaseFragmentActivity {

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Re-enabled before any branch, so the user can retry after a failure.
			aq.id(R.id.feedback_submit).enabled(true);
			if (msg.what == 50) {
				BaseBean baseBean = JSON.parseObject((String) msg.obj, BaseBean.class);
				// Success needs message 50 and a result code of 1; any other what, a reply that
				// parses to null, or another code shows the failure message.
				if (baseBean != null && baseBean.getResult().getCode() == 1) {
					showAppMsg("提交成功，感谢您的反馈");
					finish();
					return;
				}
			}
			showAppMsg("提交失败，请稍后重试");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_feedback);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_text).text("意见反馈");
		aq.id(R.id.feedback_submit).clicked(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		case R.id.feedback_submit:
			String content = aq.id(R.id.feedback_content).getText().toString().trim();
			// The text is trimmed first, so input of only spaces counts as empty and is not sent.
			if (content.length() == 0) {
				showAppMsg("请填写反馈内容");
				return;
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", SharedPrefHelper.getInstance().getUserId());
			params.put("content", content);
			aq.id(R.id.feedback_submit).enabled(false);
			// Task id 50 comes back as msg.what in the handler.
			ApiClient.saveData(new Task(50, URLs.feedBack(), params), handler);
			break;
		}
	}
}
