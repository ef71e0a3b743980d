/*
 * Displays the signed-in user's own questions and their answers as a pull-to-refresh list that is
 * rebuilt by hand. getData sends a Task with code 26 to ApiClient, which reports back through the
 * handler. On success, the handler parses the "body" array into lisMyQuestionObjs, and
 * freshContentView inflates one row per question and hands all rows to
 * RefreshScrollView.refreshContainer. Follow-up rows have a non-empty parent id; they start hidden
 * and are tagged with that parent id, so handler messages 1 and 2 can show or hide a whole group
 * by matching tags. Each answer WebView reports its first render as message 3. Once every answered
 * row has reported, checkIsShowAllContentBt sets the expand and collapse buttons.
 */
package com.allenex.app.exam.view.question;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.LogUtils;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.question.bean.Question;
import com.allenex.app.exam.view.question.util.QuestionParserUtil;
import com.allenex.app.exam.view.question.view.RefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class MyQuestionListScroll extends BaseActivity implements
		RefreshScrollView.OnRefreshScrollViewListener {
	private ImageView imageView_back;
	/**
	 * Comes from the launching intent; when it is non-empty, getData fetches that single question
	 * instead of the exam's whole list.
	 */
	private String questionAnswerId = null;
	private ProgressBar progressBar;
	private TextView textView_hint;
	// 提问条目坐标位置指引对象
	private int position;
	// 是否是来自首页推荐问题
	private boolean isFromRecommand = false;
	private Context context;
	// 条目点击修改时被修改的条目对象
	private int modify_ques_position;
	// 用户已经答疑的问题集合
	private List<Question> lisMyQuestionObjs;
	private LinearLayout linearLayout_pic_body;
	RelativeLayout relativeLayout_hint_body;

	/**
	 * Set in onCreate to the pushed exam id when one was passed, otherwise to the exam id saved in
	 * SharedPrefHelper; getData sends it with the list request.
	 */
	private String examId;
	private String pushExamId;
	private int subjectId;
	private String userId;
	private RefreshScrollView refreshScrollView;
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";
	/**
	 * Counts message 3 arrivals, one per answered row whose answer WebView has rendered;
	 * freshContentView resets it to 0 for each load.
	 */
	private int index_tag;
	/**
	 * Number of rows with answer status "1" in the current load; the button pass runs when
	 * index_tag reaches this value.
	 */
	private int answered_count;
	/**
	 * Guards against running checkIsShowAllContentBt more than once per load.
	 */
	private boolean isSetAllBt = false;
	/**
	 * Every inflated row in list order; freshContentView passes the whole list to refreshContainer
	 * at the end.
	 */
	private ArrayList<View> viewArrayList = new ArrayList<View>();
	private List<Question> list_parent;
	/**
	 * Follow-up rows only, each tagged with its parent's id, so messages 1 and 2 can match them
	 * without null tags.
	 */
	private ArrayList<View> childViewList = new ArrayList<View>();
	/**
	 * The "view follow-ups" bar of each parent row, tagged with the parent question's own id.
	 */
	private ArrayList<View> relativeLayout_zhui_count_bodyList_parent = new ArrayList<View>();
	/**
	 * One expand or collapse button per question, at the same index as in lisMyQuestionObjs.
	 */
	private ArrayList<TextView> textViewArrayList = new ArrayList<TextView>();
	/**
	 * Holds exactly one entry per question, index-aligned with lisMyQuestionObjs: the answer
	 * WebView for answered rows and a detached placeholder View for unanswered ones.
	 */
	private ArrayList<View> webViewArrayList = new ArrayList<View>();
	/**
	 * Separator lines of parent rows, tagged with the question id, so collapsing a follow-up group
	 * can re-show its parent's separator.
	 */
	private ArrayList<View> lineList = new ArrayList<View>();
	/**
	 * Built once, from the layout height of the first answer WebView that renders. All collapsed
	 * answers share it, and it stays null until that first render.
	 */
	private RelativeLayout.LayoutParams layoutParams_content;
	/**
	 * Full-height parameters applied when an answer is expanded.
	 */
	private RelativeLayout.LayoutParams layoutParams_contentAll = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.MATCH_PARENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
	private int totle_height;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a parent id and reveals every follow-up row tagged with it.
			if (msg.what == 1) {
				String parentId = (String) msg.obj;
				for (int i = 0; i < childViewList.size(); i++) {
					String tag = (String) childViewList.get(i).getTag();
					if (tag.equals(parentId)) {
						childViewList.get(i).setVisibility(View.VISIBLE);
					}
				}
			} else if (msg.what == 2) {
				// Message 2 carries a parent id, re-shows that parent's bar and hides its
				// follow-ups, which folds the group back into its collapsed state.
				String parentId = (String) msg.obj;
				// 显示父问题的“查看追问”按钮，并隐藏其子问题
				for (int i = 0; i < relativeLayout_zhui_count_bodyList_parent
						.size(); i++) {
					String tag = (String) relativeLayout_zhui_count_bodyList_parent
							.get(i).getTag();
					if (tag.equals(parentId)) {
						relativeLayout_zhui_count_bodyList_parent.get(i)
								.setVisibility(View.VISIBLE);
					}
				}
				for (int i = 0; i < childViewList.size(); i++) {
					String tag = (String) childViewList.get(i).getTag();
					if (tag.equals(parentId)) {
						childViewList.get(i).setVisibility(View.GONE);
					}
				}
			} else if (msg.what == 26) {
				// The pull-to-refresh header is stopped on success, on an empty reply and on a
				// parse failure alike, and also in branch 0 below.
				refreshScrollView.stopRefresh();
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					// A reply without "body" shows the empty-list hint. A JSON error falls to the
					// catch and shows the retry hint, and tapping that hint area calls getData
					// again.
					if (object.has("body")) {
						JSONArray array = object.getJSONArray("body");
						lisMyQuestionObjs = QuestionParserUtil.parseQueArray(
								array, false);
						// Rebuilds every row from the newly parsed list, replacing whatever was
						// shown before.
						freshContentView();
						relativeLayout_hint_body.setVisibility(View.GONE);
					} else {
						relativeLayout_hint_body.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						linearLayout_pic_body.setVisibility(View.VISIBLE);
						textView_hint.setText("没有疑问，哦耶~");
					}
				} catch (Exception e) {
					e.printStackTrace();
					relativeLayout_hint_body.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					linearLayout_pic_body.setVisibility(View.VISIBLE);
					textView_hint.setText("更新失败，点击重试");
				}
			} else if (msg.what == 0) {
				// Code 0 is handled as a failed request: the header stops and the tap-to-retry
				// hint is shown.
				refreshScrollView.stopRefresh();
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				linearLayout_pic_body.setVisibility(View.VISIBLE);
				textView_hint.setText("更新失败，点击重试");
			} else if (msg.what == 3) {
				// index_tag and isSetAllBt are reset by freshContentView, so the buttons are set
				// once per load, after every answered row has been measured.
				index_tag++;
				// For example, with answered_count 3 the third message 3 triggers the button pass.
				// When no row is answered, no message 3 is sent, so the pass never runs.
				if (index_tag == answered_count) {
					if (!isSetAllBt) {
						isSetAllBt = true;
						checkIsShowAllContentBt();
					}
				}
			}else if(msg.what ==41){
				// Reply to the push-read call made in initPush.
				onPushMessageRead((String) msg.obj);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the launch extras first, because examId and questionAnswerId decide which request
		// getData makes.
		setContentView(R.layout.question_mian);
		Intent intent = getIntent();
		pushExamId = intent.getStringExtra("examId");
		questionAnswerId = intent.getStringExtra("questionAnswerId");
		// A pushed exam id takes precedence over the exam id saved in preferences.
		if (pushExamId != null && !pushExamId.isEmpty()) {
			examId = pushExamId;
		} else {
			examId = String.valueOf(SharedPrefHelper.getInstance().getExamId());
		}
		subjectId = SharedPrefHelper.getInstance().getSubjectId();
		userId = SharedPrefHelper.getInstance().getUserId();
		isFromRecommand = getIntent().getBooleanExtra("isFromRecommand", false);
		context = this;
		// Seeds a refresh time on the first visit, so initView has a value to show in the header.
		if (SharedPrefHelper.getInstance().getMyQuestionListTime(userId) == null) {
			SimpleDateFormat sm = new SimpleDateFormat("MM-dd HH:mm:ss");
			SharedPrefHelper.getInstance().setMyQuestionListTime(userId,
					sm.format(new java.util.Date()));
		}
		// initView must run before initData, because getData already touches refreshScrollView and
		// the hint views.
		initPush();
		initView();
		initData();
	}

	private void initPush(){
		Intent intent = getIntent();
		String pushMessageId = intent.getStringExtra("pushMessageId");
		String read_type = intent.getStringExtra("read_type");
		// The read receipt is sent only when both push extras are non-empty and the network is up;
		// otherwise nothing is reported. The reply comes back as message 41.
		if (pushMessageId != null && read_type != null && !pushMessageId.isEmpty()
				&& !read_type.isEmpty()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				Task ts_message = new Task(41,URLs.getConnectBackground(userId,pushMessageId,read_type));
				ApiClient.getData(ts_message, handler);
			}
		}
	}

	@Override
	public void initData() {
		getData();
	}

	@Override
	public void initView() {
		imageView_back = (ImageView) findViewById(R.id.top_title_left);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_back.setOnClickListener(this);
		((TextView) findViewById(R.id.top_title_text)).setText("我的答疑");
		refreshScrollView = (RefreshScrollView) findViewById(R.id.myquestion_scroll);
		refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance()
				.getMyQuestionListTime(userId));
		refreshScrollView.setOnRefreshScrollViewListener(this);
		relativeLayout_hint_body = (RelativeLayout) findViewById(R.id.my_ques_list_lodingBody);
		progressBar = (ProgressBar) findViewById(R.id.my_ques_list_pb);
		linearLayout_pic_body = (LinearLayout) findViewById(R.id.my_ques_list_picBody);
		linearLayout_pic_body.setOnClickListener(this);
		textView_hint = (TextView) findViewById(R.id.my_ques_list_pic_tvHint);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_left:
			// When the screen was opened from a home-page recommendation, MainActivity is started
			// with CLEAR_TOP before finishing, so back navigation lands on the main screen.
			// onBackPressed repeats the same logic.
			if (isFromRecommand) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			finish();
			break;
		// The hint picture area doubles as the retry button after a failure or an empty result.
		case R.id.my_ques_list_picBody:
			getData();
			break;
		}

	}

	@Override
	public void onBackPressed() {
		if (isFromRecommand) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		}
		finish();

	}

	private void getData() {
		// The refresh time is stamped when the request is sent, not when it succeeds, and the
		// format carries no year.
		SimpleDateFormat sm = new SimpleDateFormat("MM-dd HH:mm:ss");
		SharedPrefHelper.getInstance().setMyQuestionListTime(userId,
				sm.format(new java.util.Date()));
		refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance()
				.getMyQuestionListTime(userId));
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			// The full-screen spinner appears only while no rows exist yet; a pull-refresh over a
			// shown list keeps the old rows visible until the new ones arrive.
			if (lisMyQuestionObjs == null || lisMyQuestionObjs.size() == 0) {
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				linearLayout_pic_body.setVisibility(View.GONE);
			}
			// Both request kinds use code 26, so their replies go through the same handler branch
			// and the same rebuild.
			if (questionAnswerId != null && !questionAnswerId.isEmpty()) {
				Task ts_message = new Task(26, URLs.getMyAccurateQuestion(
						SharedPrefHelper.getInstance().getUserId(),
						questionAnswerId));
				ApiClient.getData(ts_message, handler);
			} else {
				Task ts_message = new Task(26, URLs.getMyQuestion(
						SharedPrefHelper.getInstance().getUserId(), examId));
				ApiClient.getData(ts_message, handler);
			}
		} else {
			// Without a network no request is sent, and the retry hint is shown at once.
			relativeLayout_hint_body.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			linearLayout_pic_body.setVisibility(View.VISIBLE);
			textView_hint.setText("网络异常,点击重试");
		}
	}

	/**
	 * 检测是否需要展示“收起/全文”按钮
	 */
	private void checkIsShowAllContentBt() {

		// The showAllAns states are 0 (no button), 1 (collapsed, button shows "全文") and 2
		// (expanded, button shows "收起"). Any other value, such as -1 before measuring, is left
		// alone. The loop depends on textViewArrayList and webViewArrayList being index-aligned
		// with lisMyQuestionObjs.
		for (int i = 0; i < lisMyQuestionObjs.size(); i++) {
			if (lisMyQuestionObjs.get(i).getShowAllAns() == 0) {
				textViewArrayList.get(i).setVisibility(View.GONE);
			} else if (lisMyQuestionObjs.get(i).getShowAllAns() == 1) {
				textViewArrayList.get(i).setText("全文");
				// 设置答案控件的布局参数
				webViewArrayList.get(i).setLayoutParams(layoutParams_content);

			} else if (lisMyQuestionObjs.get(i).getShowAllAns() == 2) {
				// 设置内容全部显示
				// 设置"全文/收起”按钮为“收起”
				textViewArrayList.get(i).setText("收起");
				// 设置答案控件的布局参数
				webViewArrayList.get(i).setLayoutParams(layoutParams_contentAll);
			}
		}

	}

	/**
	 * 获取父类问题列表
	 */
	private List<Question> getParentQueList(List<Question> list) {
		// Keeps the questions whose parent id is null or empty, in their original order.
		List<Question> parents = new ArrayList<Question>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getParentId() == null
					|| list.get(i).getParentId().equals("")) {
				parents.add(list.get(i));
			}
		}
		return parents;
	}

	/**
	 * 切换父类问题下子问题的显示状态，并返回需要显示的问题列表
	 */
	private List<Question> getListByParentId(String parentId) {
		// Flips showChildQuestion on the parent whose id matches. isShowChildQueNow ends up
		// holding that parent's new state, for example false becomes true when the parent is being
		// expanded.
		List<Question> shown = new ArrayList<Question>();
		boolean isShowChildQueNow = false;
		for (int i = 0; i < list_parent.size(); i++) {
			if (list_parent.get(i).getId().equals(parentId)) {
				isShowChildQueNow = list_parent.get(i).isShowChildQuestion();
				if (isShowChildQueNow) {
					list_parent.get(i).setShowChildQuestion(false);
				} else {
					list_parent.get(i).setShowChildQuestion(true);
				}
			}
		}

		// Turns the old state read above into the new state, which is then written to each child
		// of that parent.
		if (!isShowChildQueNow) {
			isShowChildQueNow = true;
		} else {
			isShowChildQueNow = false;
		}

		// Every parent goes into the result. A child goes in when its own show flag is set, so
		// children of other, already expanded parents stay in the list.
		for (int i = 0; i < list_parent.size(); i++) {
			// 添加父类问题
			if ((list_parent.get(i).getParentId() == null || list_parent.get(i)
					.getParentId().equals(""))) {
				shown.add(list_parent.get(i));
			}
			// 添加相对于父类的子类问题
			if (list_parent.get(i).getParentId() != null
					&& !list_parent.get(i).getParentId().equals("")
					&& list_parent.get(i).getParentId().equals(parentId)) {
				list_parent.get(i).setShowThisChildQuestion(isShowChildQueNow);
			}
			if (list_parent.get(i).isShowThisChildQuestion()) {
				shown.add(list_parent.get(i));
			}

		}

		return shown;
	}

	private void freshContentView() {
		// All per-load counters and view lists are cleared, so indices from an earlier load cannot
		// mix with the new rows.
		index_tag = 0;
		answered_count = 0;
		isSetAllBt = false;
		viewArrayList.clear();
		webViewArrayList.clear();
		textViewArrayList.clear();
		lineList.clear();
		relativeLayout_zhui_count_bodyList_parent.clear();
		childViewList.clear();

		for (int i = 0; i < lisMyQuestionObjs.size(); i++) {
			position = i;
			final View view = LayoutInflater.from(MyQuestionListScroll.this)
					.inflate(R.layout.question_my_list_item, refreshScrollView,
							false);
			// Follow-up rows start hidden and carry their parent id as the root tag, which handler
			// messages 1 and 2 match on.
			if (!(lisMyQuestionObjs.get(i).getParentId() == null || lisMyQuestionObjs
					.get(i).getParentId().equals(""))) {
				view.setTag(lisMyQuestionObjs.get(i).getParentId());
				view.setVisibility(View.GONE);
			}
			HtmlTextView htmlTextView_ques = (HtmlTextView) view
					.findViewById(R.id.list_item_quetContentHtml);
			HtmlTextView htmlTextView_answ = (HtmlTextView) view
					.findViewById(R.id.list_item_anwContentHtml);
			// Child views carry the loop index as a tag because the listeners below cannot capture
			// the non-final i; they read the tag back to find their question.
			htmlTextView_answ.setTag(i);
			TextView textView_isAnswer = (TextView) view
					.findViewById(R.id.list_item_isAnswer);
			LinearLayout linearLayout_anw_body_all = (LinearLayout) view
					.findViewById(R.id.list_item_answerBodyAll);
			ImageView imageView_zhuiwen_tag = (ImageView) view
					.findViewById(R.id.list_item_zhuiwen_tag);
			final WebView webView_que = (WebView) view
					.findViewById(R.id.list_item_quetContentWeb);
			final WebView webView_anw = (WebView) view
					.findViewById(R.id.list_item_anwContentWeb);
			TextView textView_time = (TextView) view
					.findViewById(R.id.list_item_quesTime);
			TextView textView_anwTime = (TextView) view
					.findViewById(R.id.list_item_anwTime);

			TextView textView_zhui_count = (TextView) view
					.findViewById(R.id.list_item_zhui_count);
			final TextView textView_allContent = (TextView) view
					.findViewById(R.id.list_item_allContent);
			textView_allContent.setTag(i);
			textViewArrayList.add(textView_allContent);
			final ImageView imageView_go = (ImageView) view
					.findViewById(R.id.list_item_goQuestion);

			imageView_go.setTag(i);
			// Caching is turned off for both WebViews, and the default encoding is set to match
			// the encoding constant used by loadDataWithBaseURL.
			webView_que.getSettings().setAppCacheEnabled(false);
			webView_que.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView_que.getSettings().setDefaultTextEncodingName("UTF-8");
			webView_anw.getSettings().setAppCacheEnabled(false);
			webView_anw.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView_anw.getSettings().setDefaultTextEncodingName("UTF-8");
			webView_anw.setTag(i);
			final View line_spliter = view.findViewById(R.id.list_item_line);
			line_spliter.setTag(lisMyQuestionObjs.get(i).getId());
			final RelativeLayout relativeLayout_isAnswerBody = (RelativeLayout) view
					.findViewById(R.id.list_item_isAnswerBody);
			final RelativeLayout relativeLayout_zhui_count_body = (RelativeLayout) view
					.findViewById(R.id.list_item_zhui_count_body);
			relativeLayout_zhui_count_body.setTag(lisMyQuestionObjs.get(i)
					.getId());
			// 修改
			final ImageView imageView_modify = (ImageView) view
					.findViewById(R.id.list_item_modify);
			imageView_modify.setTag(i);
			final ImageView imageView_isAnswer = (ImageView) view
					.findViewById(R.id.list_item_IsAnsweImg);
			final LinearLayout ask_body = (LinearLayout) view
					.findViewById(R.id.list_item_asktags);
			ask_body.setTag(i);
			LinearLayout linearLayout_body = (LinearLayout) view
					.findViewById(R.id.list_item_body);
			textView_time.setText(lisMyQuestionObjs.get(i).getInterval());
			// 包含表格则用webView，否则使用HTMLTextView
			if (lisMyQuestionObjs.get(i).getContent().contains("</td>")) {
				webView_que.setVisibility(View.VISIBLE);
				webView_que.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:15px;'>"
								+ lisMyQuestionObjs.get(i).getContent()
								+ "</font>", mimeType, encoding, "");
			} else {
				htmlTextView_ques.setVisibility(View.VISIBLE);
				htmlTextView_ques.setHtmlFromString(
						"<font color='#808080' style='font-size:15px;'>"
								+ lisMyQuestionObjs.get(i).getContent()
								+ "</font>", new HtmlTextView.RemoteImageGetter());

			}

			// Answer status "1" marks an answered question: the answer is shown, and editing is
			// hidden because only unanswered questions offer the modify icon.
			if (lisMyQuestionObjs.get(i).getAnswerStatus().equals("1")) {// 是否回答
				imageView_modify.setVisibility(View.GONE);
				webView_anw.setVisibility(View.VISIBLE);
				imageView_isAnswer.setImageResource(R.drawable.icon_reply);
				textView_anwTime.setText(lisMyQuestionObjs.get(i)
						.getAnswerTime());
				linearLayout_anw_body_all.setVisibility(View.VISIBLE);
				webView_anw.setVisibility(View.VISIBLE);
				// 检测答案高度
				webViewArrayList.add(webView_anw);
				// Counted here, in the same branch that registers the picture listener, so every
				// counted row can later send exactly one message 3 per load.
				answered_count++;
				webView_anw.loadDataWithBaseURL("",
						"<font color='#808080' style='font-size:15px;'>"
								+ lisMyQuestionObjs.get(i).getAnswer()
								+ "</font>", mimeType, encoding, "");

				// 控件将回答摆放完成之后的回调
				webView_anw.setPictureListener(new WebView.PictureListener() {

					// Runs on each render, but only acts while showAllAns is -1 and then sets it
					// to 1, so each question collapses and reports once. The first such row fixes
					// layoutParams_content from its current layout height, and later rows reuse
					// that height.
					@Override
					public void onNewPicture(WebView w, Picture p) {
						// 控件摆放完成后展示“全文”按钮
						if (lisMyQuestionObjs
								.get((Integer) webView_anw.getTag())
								.getShowAllAns() == -1) {
							int content_height = w.getContentHeight();
							totle_height = w.getLayoutParams().height;
							LogUtils.i("weviewPic", "条目"
									+ webView_anw.getTag()
									+ "内容高度为" + content_height);
							LogUtils.i("weviewPic", "条目"
									+ webView_anw.getTag()
									+ "控件高度为" + totle_height);
							if (layoutParams_content == null) {
								layoutParams_content = new RelativeLayout.LayoutParams(
										RelativeLayout.LayoutParams.MATCH_PARENT,
										totle_height);
							}
							LogUtils.i("weviewPic", "设置条目"
									+ webView_anw.getTag() + "状态为1");
							lisMyQuestionObjs.get(
									(Integer) webView_anw.getTag())
									.setShowAllAns(1);
							webView_anw.setLayoutParams(layoutParams_content);
							handler.sendEmptyMessage(3);
						}
					}
				});
				// 页面加载开始和完成时记录内容高度
				webView_anw.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						LogUtils.i("weviewPic", "条目"
								+ webView_anw.getTag()
								+ "加载完成，内容高度为------------------------------->"
								+ view.getContentHeight());
					}

					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
						LogUtils.i("weviewPic", "条目"
								+ webView_anw.getTag()
								+ "加载开始，内容高度为------------------------------->"
								+ view.getContentHeight());
					}
				});
			} else {
				// The placeholder keeps webViewArrayList aligned with lisMyQuestionObjs when a row
				// has no answer WebView.
				webViewArrayList.add(new View(MyQuestionListScroll.this));
				imageView_modify.setVisibility(View.VISIBLE);
				linearLayout_anw_body_all.setVisibility(View.GONE);
				webView_anw.setVisibility(View.GONE);
				imageView_isAnswer.setImageResource(R.drawable.icon_unreply);
			}
			// 加入线的集合
			if (QuestionParserUtil.isParent(lisMyQuestionObjs.get(i)
					.getParentId())) {
				// Rows that QuestionParserUtil.isParent accepts get a white background, a status
				// label, the ask-again button when isCanAsk allows it, and the follow-up bar.
				imageView_zhuiwen_tag.setVisibility(View.GONE);
				lineList.add(line_spliter);
				// 背景
				webView_anw.setBackgroundColor(Color.parseColor("#ffffff"));
				webView_que.setBackgroundColor(Color.parseColor("#ffffff"));
				relativeLayout_zhui_count_bodyList_parent
						.add(relativeLayout_zhui_count_body);
				if (lisMyQuestionObjs.get(i).isCanAsk()) {
					ask_body.setVisibility(View.VISIBLE);
				} else {
					ask_body.setVisibility(View.GONE);
				}
				linearLayout_body.setBackgroundColor(Color.parseColor("#ffffff"));
				relativeLayout_isAnswerBody.setVisibility(View.VISIBLE);
				if (lisMyQuestionObjs.get(i).getAnswerStatus().equals("1")) {
					textView_isAnswer.setTextColor(Color.parseColor("#0ac7c4"));
					textView_isAnswer.setText("已回复");
				} else {
					textView_isAnswer.setTextColor(Color.parseColor("#ff661a"));
					textView_isAnswer.setText("未回复");
				}
				// For example, a parent with 2 follow-ups that is not expanded shows "查看2条追问".
				if (lisMyQuestionObjs.get(i).getChildQuestionCount() > 0
						&& lisMyQuestionObjs.get(i).isShowChildQuestion() == false) {
					relativeLayout_zhui_count_body.setVisibility(View.VISIBLE);
					textView_zhui_count.setText("查看"
							+ lisMyQuestionObjs.get(i).getChildQuestionCount()
							+ "条追问");

				} else {
					relativeLayout_zhui_count_body.setVisibility(View.GONE);
				}
				// When its follow-ups are expanded, the parent's separator is hidden so that a
				// single line closes the group after its last child.
				if (lisMyQuestionObjs.get(i).getChildQuestionCount() > 0
						&& lisMyQuestionObjs.get(i).isShowChildQuestion() == true) {
					line_spliter.setVisibility(View.GONE);
				} else {
					line_spliter.setVisibility(View.VISIBLE);
				}
			} else {
				// Follow-up rows get a grey background and no status, ask-again button or
				// follow-up bar of their own, unless set below.
				childViewList.add(view);
				webView_anw.setBackgroundColor(Color.parseColor("#f6f6f6"));
				webView_que.setBackgroundColor(Color.parseColor("#f6f6f6"));
				ask_body.setVisibility(View.GONE);
				linearLayout_body.setBackgroundColor(Color.parseColor("#f6f6f6"));
				relativeLayout_zhui_count_body.setVisibility(View.GONE);
				relativeLayout_isAnswerBody.setVisibility(View.GONE);
				// The follow-up marker is shown only on the first child, the one directly after
				// its parent row. The check reads the previous item, so it assumes a follow-up is
				// never first in the list.
				if (QuestionParserUtil.isParent(lisMyQuestionObjs.get(i - 1)
						.getParentId())) {
					imageView_zhuiwen_tag.setVisibility(View.VISIBLE);
				} else {
					imageView_zhuiwen_tag.setVisibility(View.GONE);
				}

				// The last follow-up of a group (last item, or next item is a parent) shows the
				// separator and a "收起追问" bar; middle follow-ups hide both. For example, with P,
				// C1, C2, Q, only C2 gets the bar.
				if (i == lisMyQuestionObjs.size() - 1) {
					line_spliter.setVisibility(View.VISIBLE);
					relativeLayout_zhui_count_body.setVisibility(View.VISIBLE);
					textView_zhui_count.setText("收起追问");
				} else if (QuestionParserUtil.isParent(lisMyQuestionObjs
						.get(i + 1).getParentId())) {
					line_spliter.setVisibility(View.VISIBLE);
					relativeLayout_zhui_count_body.setVisibility(View.VISIBLE);
					textView_zhui_count.setText("收起追问");
				} else {
					line_spliter.setVisibility(View.GONE);
					relativeLayout_zhui_count_body.setVisibility(View.GONE);
				}
			}
			// 设置点击事件

			// "全文"按钮的点击监听
			textView_allContent.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LogUtils.i("textView_allContent", v.getTag()
							+ "点击了全文/收起按钮》》》》》》》》》》》》》"
							+ lisMyQuestionObjs.get((Integer) v.getTag())
									.getShowAllAns());
					if (lisMyQuestionObjs.get((Integer) v.getTag())
							.getShowAllAns() == 1) {
						lisMyQuestionObjs.get((Integer) v.getTag())
								.setShowAllAns(2);
						textView_allContent.setText("收起");
					} else {
						lisMyQuestionObjs.get((Integer) v.getTag())
								.setShowAllAns(1);
						textView_allContent.setText("全文");
					}
					setAnswerWebLayoutParams((Integer) v.getTag());
				}
			});
			// "查看/收起追问"按钮的点击事件
			relativeLayout_zhui_count_body
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Finds the row's question by comparing ids with the bar's tag; if ids
							// repeat, the last match wins.
							Message message = handler.obtainMessage();
							int index_in_list = 0;
							for (int j = 0; j < lisMyQuestionObjs.size(); j++) {
								if (lisMyQuestionObjs.get(j).getId()
										.equals(relativeLayout_zhui_count_body
												.getTag())) {
									index_in_list = j;
								}
							}
							if (QuestionParserUtil
									.isParent(lisMyQuestionObjs
											.get(index_in_list).getParentId())) {// 显示子题
								message.obj = lisMyQuestionObjs.get(index_in_list).getId();
								message.what = 1;
								relativeLayout_zhui_count_body
										.setVisibility(View.GONE);
								line_spliter.setVisibility(View.GONE);
							} else {// 隐藏子题
								// On a follow-up's "收起追问" bar, message 2 is sent with the parent
								// id, and the parent's separator in lineList is shown again.
								message.what = 2;
								message.obj = lisMyQuestionObjs.get(
										index_in_list).getParentId();
								line_spliter.setVisibility(View.VISIBLE);
								for (int k = 0; k < lineList.size(); k++) {
									String tag = (String) lineList.get(k)
											.getTag();

									if (tag.equals(lisMyQuestionObjs.get(
											index_in_list).getParentId())) {
										lineList.get(k).setVisibility(
												View.VISIBLE);
									}
								}
							}
							handler.sendMessage(message);
						}
					});
			// 前往查看习题
			imageView_go.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the practice question linked to this row, setting the exam tag in
					// preferences before the activity starts.
					Intent intent = new Intent(MyQuestionListScroll.this,
							ExamActivity.class);
					intent.putExtra("questionId", lisMyQuestionObjs
							.get((Integer) imageView_go.getTag())
							.getExamQuestionId());
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_ORIGINAL_QUESTION);
					startActivity(intent);
				}
			});
			// 点击追问
			ask_body.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							MyQuesModifyActivity.class);
					// Mode 1 asks a follow-up. qaFatherId is always a top-level question id: the
					// row's own id on a parent, or its parent id on a follow-up.
					intent.putExtra("mode", 1);
					if (QuestionParserUtil.isParent(lisMyQuestionObjs.get(
							(Integer) ask_body.getTag()).getParentId())) {
						intent.putExtra("qaFatherId", lisMyQuestionObjs.get(
								(Integer) ask_body.getTag()).getId());
					} else {
						intent.putExtra("qaFatherId", lisMyQuestionObjs.get(
								(Integer) ask_body.getTag()).getParentId());
					}
					startActivityForResult(intent, 0);
				}
			});
			// 点击修改
			imageView_modify.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mode 2 edits an unanswered question, passing its id and current content. The
					// result comes back through onActivityResult.
					modify_ques_position = (Integer) imageView_modify.getTag();
					Intent intent = new Intent(context,
							MyQuesModifyActivity.class);
					intent.putExtra("mode", 2);
					LogUtils.i(
							"questionId",
							lisMyQuestionObjs.get(modify_ques_position)
									.getId());
					intent.putExtra("questionId",
							lisMyQuestionObjs.get(modify_ques_position).getId());
					intent.putExtra("neirong",
							lisMyQuestionObjs.get(modify_ques_position)
									.getContent());
					startActivityForResult(intent, 0);
				}
			});
			viewArrayList.add(view);

		}
		// The container receives every row, hidden follow-ups included, and the success toast is
		// shown after each rebuild.
		refreshScrollView.refreshContainer(viewArrayList);
		Toast.makeText(this, "更新成功", Toast.LENGTH_SHORT).show();
	}
/**
 * Applies the height for the row's current state: collapsed for 1, full for 2. Any other state
 * leaves the layout unchanged.
 */
private void setAnswerWebLayoutParams(int index){
	if (lisMyQuestionObjs
			.get(index).getShowAllAns() == 1) {
		webViewArrayList.get(index).setLayoutParams(
				layoutParams_content);
	}
	if (lisMyQuestionObjs
			.get(index).getShowAllAns() == 2) {
		webViewArrayList.get(index)
				.setLayoutParams(layoutParams_contentAll);
	}
}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are not checked. A returned intent with mode 1 (follow-up
		// asked) or mode 2 (question edited) shows the spinner and reloads the list.
		if (data != null) {
			int mode = data.getIntExtra("mode", 0);
			if (mode == 1) {
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				getData();
			} else if (mode == 2) {
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				getData();
			}
		}
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh goes through the same getData path as a first load.
		getData();
	}
	private void onPushMessageRead(String result){
		try {
			// The reply is parsed with fastjson, and result code 1 counts as success. The unread
			// push count is then lowered by one and clamped at zero, so 0 stays 0. Any exception
			// is only printed, and the count stays as it was.
			BaseBean baseBean = JSON.parseObject(result,BaseBean.class);
			if(baseBean != null && baseBean.getResult().getCode() == 1){
				int number = SharedPrefHelper.getInstance().getUreadPushNumber();
				if(--number<0){
					number = 0;
				}
				SharedPrefHelper.getInstance().setUreadPushNumber(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
