/*
 * A single form screen whose behaviour depends on the int extra "mode": mode 0 asks a question,
 * mode 1 adds a follow-up, and any other value edits a question. Mode sets the title, decides
 * whether the old text is filled in, and picks which id parameter is sent. submit checks the input
 * and the network, then disables the button and posts the form through ApiClient.saveData as task
 * 27. The handler parses the reply. On code 1 it returns RESULT_OK with the mode and closes the
 * screen; on any other outcome it shows a message and enables the button again.
 */
package com.allenex.app.exam.view.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.view.exams.utils.ParamsUtils;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 提问(mode 0)、追问(mode 1)、修改问题(mode 2)
 */
public class MyQuesModifyActivity extends BaseActivity {

	/**
	 * Read in onCreate before initView runs, because initView, initData and submit all branch on
	 * it.
	 */
	private int mode;
	private EditText editText_content;
	private Button button_submit;

	/**
	 * Created with the no-argument Handler constructor while the activity is constructed, so it
	 * runs on the main thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what == 27, the id given to the Task in submit, is treated as a server reply;
			// any other what is shown as a connection failure.
			if (msg.what == 27) {
				try {
					// Expects an object with a "result" holding "code" and "message"; a reply that
					// does not parse, or that lacks these keys, shows "服务器异常".
					JSONObject result = new JSONObject((String) msg.obj).getJSONObject("result");
					if (result.getInt("code") == 1) {
						Intent data = new Intent();
						data.putExtra("mode", mode);
						setResult(RESULT_OK, data);
						finish();
						// Returning here skips re-enabling the button, because the activity is
						// finishing.
						return;
					}
					showAppMsg(result.optString("message"));
				} catch (Exception e) {
					showAppMsg("服务器异常");
				}
			} else {
				showAppMsg("连接服务器失败");
			}
			// Re-enabled after every failure so the user can submit again; submit disabled it to
			// block a second submit while one is pending.
			button_submit.setEnabled(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_modify);
		// With no "mode" extra the screen acts as a new question (0).
		mode = getIntent().getIntExtra("mode", 0);
		initView();
		initData();
	}

	@Override
	public void initView() {
		ImageView imageView_back = (ImageView) findViewById(R.id.top_title_left);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_back.setOnClickListener(this);
		TextView textView_title = (TextView) findViewById(R.id.top_title_text);
		// Any mode other than 0 or 1, e.g. 5, is titled as an edit, and submit sends it like mode
		// 2.
		textView_title.setText(mode == 0 ? "我要提问" : mode == 1 ? "追问" : "修改问题");
		editText_content = (EditText) findViewById(R.id.question_modify_content);
		button_submit = (Button) findViewById(R.id.question_modify_submit);
		button_submit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// 修改时带出原来的问题
		if (mode == 2) {
			// The old question arrives as HTML in "neirong" and is turned into plain trimmed text
			// for editing.
			editText_content.setText(Html.fromHtml(getIntent().getStringExtra("neirong")).toString().trim());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			finish();
			break;
		case R.id.question_modify_submit:
			submit();
			break;
		}
	}

	private void submit() {
		// Trimmed so that input of only spaces counts as empty and is rejected.
		String content = editText_content.getText().toString().trim();
		if (content.isEmpty()) {
			showAppMsg("内容不能为空");
			return;
		}
		// Checked before the button is disabled, so the button stays usable when there is no
		// network.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			showAppMsg("网络异常");
			return;
		}
		// Nothing enables the button again until the handler receives a reply.
		button_submit.setEnabled(false);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", SharedPrefHelper.getInstance().getUserId());
		params.put("examId", "" + SharedPrefHelper.getInstance().getExamId());
		params.put("subjectId", "" + SharedPrefHelper.getInstance().getSubjectId());
		params.put("mode", "" + mode);
		params.put("content", content);
		// 提问针对原题，追问挂在父问题下，修改针对被修改的那条问题
		if (mode == 0) {
			params.put("questionId", getIntent().getStringExtra("questionId"));
		} else if (mode == 1) {
			params.put("qaFatherId", getIntent().getStringExtra("qaFatherId"));
		} else {
			// Edit mode reads the same "questionId" extra as mode 0 but sends it as
			// questionAnswerId.
			params.put("questionAnswerId", getIntent().getStringExtra("questionId"));
		}
		ParamsUtils.getInstance(this);
		// The id 27 here must match the what the handler checks for.
		Task task = new Task(27, URLs.saveQuestion(), ParamsUtils.getCommenParams(params));
		ApiClient.saveData(task, handler);
	}
}
