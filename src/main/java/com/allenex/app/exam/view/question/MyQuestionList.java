/*
 * Shows the signed-in user's own questions and their answers, fetched from the server and drawn as
 * inflated rows inside a pull-to-refresh scroll view. onCreate picks the exam ID from the intent
 * or shared preferences, marks a push message read when one is passed in, binds the views and then
 * calls getData, whose reply comes back to handler as message 26 and is parsed into
 * lisMyQuestionObjs and rendered by freshContentView. Each answer can be collapsed to a fixed
 * height or expanded, and that state lives in the Question's showAllAns value. Tapping a row's
 * zhuiwen button starts a background thread that posts message 1 or 2 to handler until the button
 * area has widened or narrowed, and then the child-question list is shown (filled once by
 * addZhuiWenItem) or hidden. The follow-up and edit buttons open MyQuesModifyActivity, and its
 * result triggers a reload.
 */
package com.allenex.app.exam.view.question;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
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

/**
 * Implements the scroll view's refresh listener so that a pull gesture reaches onRefresh and
 * reloads the list.
 */
public class MyQuestionList extends BaseActivity implements RefreshScrollView.OnRefreshScrollViewListener {

	private Context context;
	private ImageView imageView_back;

	private String examId;			// 考试ID
	private String subjectId;         //科目ID
	private String userId;
	/**
	 * When non-empty, getData asks for just this one question instead of every question for
	 * examId.
	 */
	private String questionAnswerId;
	/**
	 * The examId intent extra; when non-empty it overrides the exam ID stored in shared
	 * preferences.
	 */
	private String pushExamId;

	/**
	 * Replaced as a whole on each successful reply; row tags, click handlers and the ID lookups
	 * all read this field at the time they run.
	 */
	private List<Question> lisMyQuestionObjs;
	/**
	 * Passed with encoding to every WebView.loadDataWithBaseURL call for question and answer HTML.
	 */
	private final static String mimeType = "text/html";
	private final static String encoding = "utf-8";
	private RefreshScrollView refreshScrollView;
	/**
	 * Collapsed answer size: full width and 220 pixels tall. It is shared by all rows, created
	 * once for HtmlTextView answers but rebuilt for each WebView answer.
	 */
	private LinearLayout.LayoutParams layoutParams_content;

	private ImageView imageView_hint;
	private RelativeLayout relativeLayout_hint_body;
	private ProgressBar progressBar;
	private LinearLayout linearLayout_pic_body;
	private TextView textView_hint;

	/**
	 * Set from the edit button's tag just before MyQuesModifyActivity is started in mode 2.
	 */
	private int modify_ques_position;
	/**
	 * When true, both the title back button and the system back key relaunch MainActivity with
	 * FLAG_ACTIVITY_CLEAR_TOP before finishing.
	 */
	private boolean isFromRecommand = false;

	/**
	 * Lets only one expand or collapse animation run at a time: a click clears it, and handler
	 * sets it back to true when the animation ends.
	 */
	private boolean isClickOver = true;
	/**
	 * Loop condition of the worker thread that drives the animation; handler sets it to true at
	 * the end, which stops the thread.
	 */
	private boolean isAnimationOver = false;
	/**
	 * ID of the question whose row is animating; handler finds that row's button area and
	 * container by matching it against view tags, then resets it to null.
	 */
	private String compareId = null;

	/**
	 * Row views handed to refreshScrollView.refreshContainer; rebuilt on each render.
	 */
	private ArrayList<View> viewArrayList = new ArrayList<>();
	/**
	 * Containers of rows that have child questions, tagged with the question ID; hidden after each
	 * render.
	 */
	private ArrayList<LinearLayout> zhuiwenContainerList = new ArrayList<>();
	/**
	 * Button areas of every parsed question, tagged with the question ID, searched by handler to
	 * find the one to animate.
	 */
	private ArrayList<LinearLayout>  zhuiwenByBodyList = new ArrayList<>();

	/**
	 * Expanded answer size, width matching the parent and height wrapping the content; its margins
	 * are overwritten by WebView answers, and it can be replaced by an HtmlTextView's own layout
	 * params.
	 */
	private LinearLayout.LayoutParams layoutParams_contentAll = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * 1 to expand, 2 to collapse; the message code the worker thread keeps posting, set before the
	 * thread starts.
	 */
	private int animationMessage;

	/**
	 * Button area and zhuiwen container of the animating row, resolved on the first animation tick
	 * and cleared to null when it ends.
	 */
	private LinearLayout linearLayout_btBody;
	private LinearLayout linearLayout_zhuiwenContainer;

	/**
	 * Measured on the first zhuiwen click and reused for every row: the width of the row's zhuiwen
	 * body (the growth limit) and of its button area (the starting width).
	 */
	private int childParentWidght;
	private int zhuiwenBtBodyWidth;
	/**
	 * Current animated width; 0 means no animation is in progress, so the next tick starts from
	 * the expand or collapse starting width.
	 */
	private int copyzhuiwenBtBodyWidth;

	private int childPosition;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_mian);
		//从推送跳转过来
		pushExamId =  getIntent().getStringExtra("examId");
		// 精确匹配问题ID
		questionAnswerId = getIntent().getStringExtra("questionAnswerId");

		// A non-empty exam ID from the push intent wins; otherwise the stored exam ID is turned
		// into a String by concatenating it with an empty string.
		if (pushExamId != null && !pushExamId.isEmpty()) {
			examId = pushExamId;
		} else {
			examId = ""
					+ SharedPrefHelper.getInstance().getExamId();// 考试ID
		}

		subjectId = "" + SharedPrefHelper.getInstance().getSubjectId();
		userId = SharedPrefHelper.getInstance().getUserId();
		isFromRecommand = getIntent().getBooleanExtra("isFromRecommand",
				false);
		context = this;
		// Seeds a refresh time on first use so initView has a value to show; getData then
		// overwrites it with the current time.
		if (SharedPrefHelper.getInstance().getMyQuestionListTime(userId) == null) {
			// The pattern is month-day and time with no year, e.g. 03-14 09:05:30.
			SimpleDateFormat sm = new SimpleDateFormat("MM-dd HH:mm:ss");
			SharedPrefHelper.getInstance().setMyQuestionListTime(
					userId, sm.format(new Date()));
		}
		initPush();
		initView();
		initData();

	}

	/**
	 * 推送
	 */
	private void initPush(){
		Intent intent = getIntent();
		String pushMessageId = intent.getStringExtra("pushMessageId");
		String read_type = intent.getStringExtra("read_type");

		if (pushMessageId != null && read_type != null && !pushMessageId.isEmpty()&& !read_type.isEmpty()){
			if (NetworkUtil.isNetworkAvailable(this)) {
				Task ts_message = new Task(41,
						URLs.getConnectBackground(userId, pushMessageId, read_type));
				ApiClient.getData(ts_message, handler);
			}
		}
	}

	/**
	 * 推送消息置已读后，减少未读推送数
	 */
	private void onPushMessageRead(String result) {
		BaseBean baseBean;
		try {
			baseBean = JSON.parseObject(result,
					BaseBean.class);
			if (baseBean != null&&baseBean.getResult().getCode()==1) {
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

	/**
	 * Built as an Activity field, so it runs on the main thread. Network replies (26, 0, 41) and
	 * animation ticks (1, 2) from the worker thread all change views here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// A reply with a body array is parsed and rendered; with no body the empty hint
			// appears; any exception shows the failure hint, whose picture area calls getData when
			// tapped.
			if (msg.what == 26) {
				refreshScrollView.stopRefresh();
				String result = (String) msg.obj;
				try {
					JSONObject object = new JSONObject(result);
					if (object.has("body")) {
						JSONArray array = object.getJSONArray("body");
						lisMyQuestionObjs = QuestionParserUtil.parseQueArray(array, false);
						// The rows are rendered before the loading overlay is hidden.
						freshContentView();
						relativeLayout_hint_body.setVisibility(View.GONE);
					} else {
						relativeLayout_hint_body.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
						linearLayout_pic_body.setVisibility(View.VISIBLE);
						imageView_hint.setImageResource(R.drawable.empty_myerror);
						textView_hint.setText("暂无内容");
					}
				} catch (Exception e) {
					e.printStackTrace();
					relativeLayout_hint_body.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					imageView_hint.setImageResource(R.drawable.ic_no_data);
					linearLayout_pic_body.setVisibility(View.VISIBLE);
					textView_hint.setText("更新失败，点击重试");
				}
			} else if (msg.what == 0) {
				refreshScrollView.stopRefresh();
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				imageView_hint.setImageResource(R.drawable.ic_no_data);
				progressBar.setVisibility(View.GONE);
				linearLayout_pic_body.setVisibility(View.VISIBLE);
				textView_hint.setText("更新失败，点击重试");
			}else if (msg.what == 1) {
				// 展开追问：逐步加宽按钮区域，结束后显示追问列表
				if(linearLayout_btBody == null){

					for (int i = 0; i < zhuiwenByBodyList.size(); i++) {
						String id = (String) zhuiwenByBodyList.get(i).getTag();
						if(id.equals(compareId)){
							linearLayout_btBody = zhuiwenByBodyList.get(i);
						}
					}
					for (int i = 0; i < zhuiwenContainerList.size(); i++) {
						String id = (String) zhuiwenContainerList.get(i).getTag();
						if(id.equals(compareId)){
							linearLayout_zhuiwenContainer = zhuiwenContainerList.get(i);
						}
					}
				}
				
				// The first expand tick starts from the button area's measured width.
				if(copyzhuiwenBtBodyWidth == 0){
					copyzhuiwenBtBodyWidth = zhuiwenBtBodyWidth;
				}
				
				// Grows by one percent of the parent width per tick. With a parent of 720 and a
				// start of 200 the step is 7, so 75 ticks reach 725, and the next tick takes the
				// end branch.
				if(copyzhuiwenBtBodyWidth < childParentWidght 
						&& linearLayout_btBody != null){

					copyzhuiwenBtBodyWidth += childParentWidght / 100;
					
					// New params on every tick keep the area aligned to the parent's right edge,
					// so it widens to the left.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(copyzhuiwenBtBodyWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					linearLayout_btBody.setLayoutParams(layoutParams);
			} else {
				
				// End of expand: show the container, and inflate the child questions only while it
				// is still empty, so a later expand reuses the views already built.
				if(linearLayout_zhuiwenContainer != null){
					linearLayout_zhuiwenContainer.setVisibility(View.VISIBLE);
				}
					if(linearLayout_zhuiwenContainer != null 
							&& linearLayout_zhuiwenContainer.getChildCount() == 0){
						List<Question> listQuestion = null;
						// Finds the child questions of the question whose ID equals compareId; the
						// last match wins.
						for (int i = 0; i < lisMyQuestionObjs.size(); i++) {
							if(lisMyQuestionObjs .get(i).getId().equals(compareId)){
								listQuestion = lisMyQuestionObjs .get(i).getChildQuestions();
							}
						}
						addZhuiWenItem(listQuestion, linearLayout_zhuiwenContainer);
					}

					// Resetting the shared state lets the next click start a new animation, and
					// isAnimationOver set to true ends the worker thread's loop.
					copyzhuiwenBtBodyWidth = 0;
					isClickOver = true;
					isAnimationOver = true;
					linearLayout_btBody = null;
					linearLayout_zhuiwenContainer = null;
					compareId = null;
				}
			}else if (msg.what == 2) {
				// 收起追问：逐步收窄按钮区域，结束后隐藏追问列表
				if(linearLayout_btBody == null){
					for (int i = 0; i < zhuiwenByBodyList.size(); i++) {
						String id = (String) zhuiwenByBodyList.get(i).getTag();
						if(id.equals(compareId)){
							linearLayout_btBody = zhuiwenByBodyList.get(i);
						}
					}
					for (int i = 0; i < zhuiwenContainerList.size(); i++) {
						String id = (String) zhuiwenContainerList.get(i).getTag();
						if(id.equals(compareId)){
							linearLayout_zhuiwenContainer = zhuiwenContainerList.get(i);
						}
					}
				}
				
				// The first collapse tick starts from the full parent width.
				if(copyzhuiwenBtBodyWidth == 0){
					copyzhuiwenBtBodyWidth = childParentWidght;
				}
				
				// Shrinks by one percent of the parent width until it drops below 10 pixels above
				// the start width. With parent 720 and start 200, 73 ticks go from 720 down to
				// 209, then the end branch runs.
				if(copyzhuiwenBtBodyWidth >= ( zhuiwenBtBodyWidth + 10 )
						&& linearLayout_btBody != null){

					copyzhuiwenBtBodyWidth -= childParentWidght / 100;
					
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(copyzhuiwenBtBodyWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					linearLayout_btBody.setLayoutParams(layoutParams);
				}else {
					
					// End of collapse only hides the container; its child views stay, so the next
					// expand shows them without building them again.
					if(linearLayout_zhuiwenContainer != null){
						linearLayout_zhuiwenContainer.setVisibility(View.GONE);
					}
					copyzhuiwenBtBodyWidth = 0;
					isClickOver = true;
					isAnimationOver = true;
					linearLayout_btBody = null;
					linearLayout_zhuiwenContainer = null;
					compareId = null;
				}
			}else if(msg.what == 41){
				onPushMessageRead((String) msg.obj);
			}
		}

	};


	@Override
	public void initData() {
		getData();
	}

	@Override
	public void initView() {

		imageView_back = (ImageView) findViewById(R.id.top_title_left);
		imageView_back.setVisibility(View.VISIBLE);
		imageView_back.setOnClickListener(this);
		TextView textView_title = (TextView) findViewById(R.id.top_title_text);
		textView_title.setText("我的答疑");
		
		refreshScrollView = (RefreshScrollView) findViewById(R.id.myquestion_scroll);
		refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance()
				.getMyQuestionListTime(userId));
		refreshScrollView.setOnRefreshScrollViewListener(this);
		imageView_hint = (ImageView) findViewById(R.id.my_questiont_hintImg);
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
			if (isFromRecommand) {
				Intent intent = new Intent(this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
			}
			finish();
			break;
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

	// 获取网络数据
	private void getData() {
		SimpleDateFormat sm = new SimpleDateFormat("MM-dd HH:mm:ss");
		SharedPrefHelper.getInstance().setMyQuestionListTime(userId,
				sm.format(new Date()));
		refreshScrollView.setRefreshTime(SharedPrefHelper.getInstance()
				.getMyQuestionListTime(userId));
		if (NetworkUtil.isNetworkAvailable(appContext)) {

			// The full loading overlay appears only when nothing is shown yet, so a refresh keeps
			// the existing rows visible.
			if (lisMyQuestionObjs == null || lisMyQuestionObjs.size() == 0) {
				relativeLayout_hint_body.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.VISIBLE);
				linearLayout_pic_body.setVisibility(View.GONE);
			}
			Task ts_message;
			if ( null != questionAnswerId && !questionAnswerId.isEmpty() ){
				// 反查我的答疑
				ts_message = new Task(26,
						URLs.getMyAccurateQuestion(SharedPrefHelper.getInstance()
								.getUserId(), questionAnswerId));
			}else {
				ts_message = new Task(26,
						URLs.getMyQuestion(SharedPrefHelper.getInstance()
								.getUserId(), examId));
			}
			ApiClient.getData(ts_message, handler);
		} else {
			// Offline: no request is sent, and the hint offers a tap to retry.
			relativeLayout_hint_body.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			linearLayout_pic_body.setVisibility(View.VISIBLE);
			imageView_hint.setImageResource(R.drawable.ic_no_data);
			textView_hint.setText("网络异常,点击重试");
		}
	}

	// 把处理好的数据，显示在control上
	private void freshContentView() {
		viewArrayList.clear();
		zhuiwenContainerList.clear();
		zhuiwenByBodyList.clear();
		for (int i = 0; i < lisMyQuestionObjs.size(); i++) {

			View view = LayoutInflater.from(this).inflate(R.layout.my_question_item, null);
			TextView textView_subjectName = (TextView) view.findViewById(R.id.my_question_item_subjectName);
			HtmlTextView htmlTextView_que = (HtmlTextView) view.findViewById(R.id.my_question_item_queContentHtml);
			WebView webView_que = (WebView) view.findViewById(R.id.my_question_item_queContentWeb);
			
			TextView textView_queTime = (TextView) view.findViewById(R.id.my_question_item_queTime);
			TextView textView_isAnswer = (TextView) view.findViewById(R.id.my_question_item_isAnswer);
			LinearLayout linearLayout_answerBody = (LinearLayout) view.findViewById(R.id.my_question_item_answerBody);
			
			HtmlTextView htmlTextView_anw = (HtmlTextView) view.findViewById(R.id.my_question_item_anwContentHtml);
			WebView webView_anw = (WebView) view.findViewById(R.id.my_question_item_anwContentWeb);
			
			
			TextView textView_anwTime = (TextView) view.findViewById(R.id.my_question_item_answerTime);

			LinearLayout linearLayout_allContent = (LinearLayout) view.findViewById(R.id.my_question_item_allContent);
			// The row index, read by the show-all toggle to find this row's Question.
			linearLayout_allContent.setTag(i);
			final TextView textView_allContent = (TextView) view.findViewById(R.id.my_question_item_allContent_text);
			final ImageView imageView_allContent = (ImageView) view.findViewById(R.id.my_question_item_allContent_img);

			RelativeLayout relativeLayout_zhuiwenBody = (RelativeLayout) view.findViewById(R.id.my_question_item_zhuiwenBody);
			final LinearLayout linearLayout_zhuiwenBtBody = (LinearLayout) view.findViewById(R.id.my_question_item_zhuiwenBtBody);
			// Tagged with the question ID so handler can match it against compareId.
			linearLayout_zhuiwenBtBody.setTag(lisMyQuestionObjs.get(i).getId());
			
			final ImageView imageView_zhuiwen = (ImageView) view.findViewById(R.id.my_question_item_zhuiwenBt);
			final TextView textView_zhuiwenText = (TextView) view.findViewById(R.id.my_question_item_zhuiwenBt_text);

			zhuiwenByBodyList.add(linearLayout_zhuiwenBtBody);
			
			final ImageView imageView_look_continue_ask = (ImageView) view.findViewById(R.id.my_question_item_zhuiwenBt);
			imageView_look_continue_ask.setTag(lisMyQuestionObjs.get(i).getId());
			
			final LinearLayout linearLayout_rowZhuiwenContainer = (LinearLayout) view.findViewById(R.id.my_question_item_zhuiwenContainer);
			linearLayout_rowZhuiwenContainer.setTag(lisMyQuestionObjs.get(i).getId());
			LinearLayout linearLayout_go = (LinearLayout) view.findViewById(R.id.my_question_item_goQuestion);
			linearLayout_go.setTag(i);
			LinearLayout linearLayout_continue = (LinearLayout) view.findViewById(R.id.my_question_item_continueAsk);
			TextView textView_continue = (TextView) view.findViewById(R.id.my_question_item_continueAsk_text);
			ImageView imageView_continue = (ImageView) view.findViewById(R.id.my_question_item_continueAsk_img);
			LinearLayout linearLayout_modify = (LinearLayout) view.findViewById(R.id.my_question_item_modify);
			TextView textView_modify = (TextView) view.findViewById(R.id.my_question_item_modify_text);
			ImageView imageView_modify = (ImageView) view.findViewById(R.id.my_question_item_modify_img);



			// Only top-level questions get a row; child questions appear inside their parent's
			// zhuiwen container.
			if(QuestionParserUtil.isParent(lisMyQuestionObjs.get(i).getParentId())){
				textView_queTime.setText(lisMyQuestionObjs.get(i).getCreateTime());
				textView_subjectName.setText(lisMyQuestionObjs.get(i).getSubjectName());
				
				// Content containing a table-cell closing tag goes to the WebView; anything else
				// goes to the HtmlTextView with remote image loading.
				if(lisMyQuestionObjs.get(i).getContent().contains("</td>")){
					webView_que.setVisibility(View.VISIBLE);
					htmlTextView_que.setVisibility(View.GONE);
					// Each HTML fragment is wrapped in a grey 15px font tag before it is shown.
					webView_que.loadDataWithBaseURL("", "<font color='#808080' style='font-size:15px;'>" +lisMyQuestionObjs.get(i).getContent()  +"</font>", mimeType, encoding, "");
				}else {
					htmlTextView_que.setHtmlFromString("<font color='#808080' style='font-size:15px;'>" +lisMyQuestionObjs.get(i).getContent()  +"</font>", new HtmlTextView.RemoteImageGetter());
				}

				// An answer status of "1" shows the answer; any other value hides the answer and
				// zhuiwen areas and leaves only edit enabled.
				if ( lisMyQuestionObjs.get(i).getAnswerStatus().equals("1" )) {

					textView_anwTime.setText(lisMyQuestionObjs.get(i).getAnswerTime());
					
					// WebView answers are set to the 220-pixel collapsed height at once, with
					// state 1, without measuring their height.
					if(lisMyQuestionObjs.get(i).getAnswer().contains("</td>")){
						webView_anw.setVisibility(View.VISIBLE);
						
						layoutParams_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,220);
						layoutParams_content.setMargins(webView_anw.getLeft(), webView_anw.getTop(), webView_anw.getRight(), 0);
						
						layoutParams_contentAll.setMargins(webView_anw.getLeft(), webView_anw.getTop(), webView_anw.getRight(), 0);
						
						webView_anw.setLayoutParams(layoutParams_content);
						
						lisMyQuestionObjs.get(i).setShowAllAns(1);
						htmlTextView_anw.setVisibility(View.GONE);
						
						webView_anw.loadDataWithBaseURL("", "<font color='#808080' style='font-size:15px;'>" +lisMyQuestionObjs.get(i).getAnswer() +"</font>", mimeType, encoding, "");
					}else{
						htmlTextView_anw.setTag(i);
						
						htmlTextView_anw.setHtmlFromString("<font color='#808080' style='font-size:15px;'>" +lisMyQuestionObjs.get(i).getAnswer() +"</font>", new HtmlTextView.RemoteImageGetter());
						
						// Only the first HtmlTextView answer builds the collapsed params; after
						// that, layoutParams_contentAll is the same object as that view's own
						// params.
						if(layoutParams_content == null){
							layoutParams_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,220);
							layoutParams_contentAll = (LinearLayout.LayoutParams) htmlTextView_anw.getLayoutParams();
							layoutParams_content.setMargins(layoutParams_contentAll.leftMargin, layoutParams_contentAll.topMargin, layoutParams_contentAll.rightMargin, 0);
						}
						ViewTreeObserver viewTreeObserver = htmlTextView_anw.getViewTreeObserver();
						// Runs once after layout, then removes itself. It acts only while the
						// state is -1: answers 220 pixels or taller are clipped with state 1, and
						// shorter ones hide the toggle with state 0.
						viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							
							@Override
							public void onGlobalLayout() {
								
								if(htmlTextView_anw.getVisibility() == View.VISIBLE
										&& lisMyQuestionObjs.get((Integer) htmlTextView_anw.getTag()).getShowAllAns() == -1){
									if(htmlTextView_anw.getHeight() >= 220){
										lisMyQuestionObjs.get((Integer) htmlTextView_anw.getTag()).setShowAllAns(1);
										htmlTextView_anw.setLayoutParams(layoutParams_content);
									}else{
										lisMyQuestionObjs.get((Integer) htmlTextView_anw.getTag()).setShowAllAns(0);
										linearLayout_allContent.setVisibility(View.GONE);
									}
								}
								htmlTextView_anw.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							}
						});
					}

					// Rows without child questions hide the zhuiwen area; the others register
					// their container so it starts hidden.
					if(lisMyQuestionObjs.get(i).getChildQuestionCount() == 0) {
						relativeLayout_zhuiwenBody.setVisibility(View.GONE);
					}else{
						zhuiwenContainerList.add(linearLayout_rowZhuiwenContainer);
					}

					// Tags act as enable flags. Only the button that gets an index tag reacts in
					// its click handler, and the other one is greyed out.
					if(lisMyQuestionObjs.get(i).isCanAsk()){
						textView_isAnswer.setText("已回复");
						textView_isAnswer.setTextColor(Color.parseColor("#0ac7c4"));
						linearLayout_continue.setTag(i);

						textView_modify.setTextColor(Color.parseColor("#C2C2C2"));
						imageView_modify.setImageResource(R.drawable.icon_modify_disabled);
					}else{
						linearLayout_modify.setTag(i);

						textView_continue.setTextColor(Color.parseColor("#C2C2C2"));
						imageView_continue.setImageResource(R.drawable.icon_ask_disabled);

						textView_isAnswer.setText("未回复");
						textView_isAnswer.setTextColor(Color.parseColor("#ff661a"));
					}

				} else {
					textView_continue.setTextColor(Color.parseColor("#C2C2C2"));
					imageView_continue.setImageResource(R.drawable.icon_ask_disabled);
					linearLayout_modify.setTag(i);
					linearLayout_answerBody.setVisibility(View.GONE);
					relativeLayout_zhuiwenBody.setVisibility(View.GONE);
					textView_isAnswer.setText("未回复");
					textView_isAnswer.setTextColor(Color.parseColor("#ff661a"));
				}

				// Toggles the visible answer view between state 1 (220 pixels) and 2 (full
				// height); any value other than 1 collapses. It uses the WebView when the
				// HtmlTextView is hidden.
				linearLayout_allContent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(htmlTextView_anw.getVisibility() == View.VISIBLE) {
							int showAllAns = lisMyQuestionObjs.get((Integer)
									linearLayout_allContent.getTag()).getShowAllAns();
							if (showAllAns == 1) {
								lisMyQuestionObjs.get((Integer) linearLayout_allContent.getTag()).setShowAllAns(2);
								htmlTextView_anw.setLayoutParams(layoutParams_contentAll);

								textView_allContent.setText("收起全文");
								imageView_allContent.setImageResource(R.drawable.icon_arrow_up);
							} else {
								lisMyQuestionObjs.get((Integer) linearLayout_allContent.getTag()).setShowAllAns(1);
								htmlTextView_anw.setLayoutParams(layoutParams_content);

								textView_allContent.setText("查看全文");
								imageView_allContent.setImageResource(R.drawable.icon_arrow_down);
							}
						}else {
							int showAllAns = lisMyQuestionObjs.get((Integer)
									linearLayout_allContent.getTag()).getShowAllAns();

							if (showAllAns == 1) {
								lisMyQuestionObjs.get((Integer) linearLayout_allContent.getTag()).setShowAllAns(2);
								webView_anw.setLayoutParams(layoutParams_contentAll);

								textView_allContent.setText("收起全文");
								imageView_allContent.setImageResource(R.drawable.icon_arrow_up);
							}else {
								lisMyQuestionObjs.get((Integer) linearLayout_allContent.getTag()).setShowAllAns(1);
								webView_anw.setLayoutParams(layoutParams_content);

								textView_allContent.setText("查看全文");
								imageView_allContent.setImageResource(R.drawable.icon_arrow_down);
							}
						}
					}
				});
				
				
				// The first click measures widths. Later clicks are ignored while an animation
				// runs; otherwise the icon rotates, the direction is set, compareId is recorded
				// and the worker thread is started.
				imageView_look_continue_ask.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Measured only once per activity, so every row animates with the first
						// row's widths.
						if(childParentWidght == 0){
							childParentWidght = relativeLayout_zhuiwenBody.getWidth();
							zhuiwenBtBodyWidth = linearLayout_zhuiwenBtBody.getWidth();
						}
						
						if(isClickOver){
							isClickOver = false;
							isAnimationOver = false;

							Animation animation = AnimationUtils.loadAnimation(
									MyQuestionList.this, R.anim.my_question_item_rotate);
							imageView_zhuiwen.startAnimation(animation);
					
							// The direction is decided from the container's visibility before the
							// animation starts. animationMessage is shared by all rows and is read by the
							// worker thread.
							if(linearLayout_rowZhuiwenContainer.getVisibility() == View.GONE){
								animationMessage = 1;
								
								textView_zhuiwenText.setText("收起追问");
							}else{
								animationMessage = 2;
								
								textView_zhuiwenText.setText("查看追问");
							}
							
							// compareId is still set from an earlier click only until handler
							// clears it at the end of an animation.
							if(compareId == null){
								compareId = (String) imageView_look_continue_ask.getTag();
							}
							
							// 逐帧驱动展开/收起动画，直到handler标记结束
							new Thread(){
								@Override
								public void run() {
									while (!isAnimationOver) {
										try {
											Thread.sleep(2);
										} catch (Exception e) {
											e.printStackTrace();
										}
										handler.sendEmptyMessage(animationMessage);
									}
								}
							}.start();
						}
					}
				});

				// Opens the original exam question by its examQuestionId, after storing the
				// original-question exam tag.
				linearLayout_go.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MyQuestionList.this, ExamActivity.class);
						intent.putExtra("questionId", lisMyQuestionObjs.get((Integer) linearLayout_go.getTag()).getExamQuestionId());
						SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_ORIGINAL_QUESTION);
						startActivity(intent);
					}
				});

				// Mode 1 adds a follow-up. qaFatherId is the question's own ID when it is
				// top-level, otherwise its parent ID; the result reaches onActivityResult.
				linearLayout_continue.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (linearLayout_continue.getTag() != null) {
							Intent intent = new Intent(context, MyQuesModifyActivity.class);
							intent.putExtra("mode", 1);
							if(QuestionParserUtil.isParent(lisMyQuestionObjs.get((Integer) linearLayout_continue.getTag()).getParentId())){
								intent.putExtra("qaFatherId", lisMyQuestionObjs.get((Integer) linearLayout_continue.getTag()).getId());
							}else{
								intent.putExtra("qaFatherId", lisMyQuestionObjs.get((Integer) linearLayout_continue.getTag()).getParentId());
							}
							startActivityForResult(intent, 0);

		}
	}
				});

				// Mode 2 edits a question, passing questionId and neirong to MyQuesModifyActivity
				// for a result.
				linearLayout_modify.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (linearLayout_modify.getTag() != null) {
							modify_ques_position = (Integer) linearLayout_modify.getTag();
							
							Intent intent = new Intent(context,
									MyQuesModifyActivity.class);
							intent.putExtra("mode", 2);
							String questionId = null;
							String neirong = null;
							if(lisMyQuestionObjs.get(modify_ques_position).getChildQuestionCount() > 0){
								int childCount = lisMyQuestionObjs.get(modify_ques_position).getChildQuestionCount();
								questionId = lisMyQuestionObjs.get(modify_ques_position +  childCount).getId();
								neirong = lisMyQuestionObjs.get(modify_ques_position +  childCount).getContent();
							}else {
								questionId = lisMyQuestionObjs.get(modify_ques_position).getId();
							  neirong = lisMyQuestionObjs.get(modify_ques_position).getContent();
							}
							LogUtils.i("questionId",questionId);
							intent.putExtra("questionId",questionId);
							intent.putExtra("neirong",neirong);
							startActivityForResult(intent, 0);
			}
		}
	});

				viewArrayList.add(view);
			}
		}
		// The containers are hidden after the rows are placed. Direction is chosen by checking for
		// GONE, so the first tap on any row expands.
		refreshScrollView.refreshContainer(viewArrayList);
		
		for(int i = 0; i < zhuiwenContainerList.size(); i++){
			zhuiwenContainerList.get(i).setVisibility(View.GONE);
		}
	}

	/**
	 * 动态加载追问问题的view
	 */
	private void addZhuiWenItem(List<Question> listQuestion,LinearLayout linearLayout_body){

		childPosition = 0;
		for(int i = 0 ; i < listQuestion.size(); i ++){
			childPosition = i;
			
			View view = LayoutInflater.from(this).inflate(R.layout.my_question_item_zhuiwen_item,null);
			HtmlTextView htmlTextView_que = (HtmlTextView) view.findViewById(R.id.my_question_zhuiwen_item_queContentHtml);
			WebView webView_que = (WebView) view.findViewById(R.id.my_question_zhuiwen_item_queContentWeb);
			TextView textView_isAnswer = (TextView) view.findViewById(R.id.my_question_zhuiwen_item_isAnswer);
			TextView textView_createTime = (TextView) view.findViewById(R.id.my_question_zhuiwen_item_queTime);
			LinearLayout linearLayout_anwsBody = (LinearLayout) view.findViewById(R.id.my_question_zhuiwen_item_answBody);
			HtmlTextView htmlTextView_anw = (HtmlTextView) view.findViewById(R.id.my_question_zhuiwen_item_anwContentHtml);
			WebView webView_ans = (WebView) view.findViewById(R.id.my_question_zhuiwen_item_anwContentWeb);

			final LinearLayout linearLayout_allContent = (LinearLayout) view.findViewById(R.id.my_question_zhuiwen_item_allContent);
			final TextView textView_allContent = (TextView) view.findViewById(R.id.my_question_zhuiwen_item_allContent_text);
			final ImageView imageView_allContent = (ImageView) view.findViewById(R.id.my_question_zhuiwen_item_allContent_img);
			
			TextView textView_answTime = (TextView) view.findViewById(R.id.my_question_zhuiwen_item_answerTime);

			textView_createTime.setText(listQuestion.get(i).getCreateTime());
			if(listQuestion.get(i).getContent().contains("</td>")){
				webView_que.setVisibility(View.VISIBLE);
				htmlTextView_que.setVisibility(View.GONE);
				webView_que.loadDataWithBaseURL("", "<font color='#808080' style='font-size:15px;'>" +listQuestion.get(i).getContent() +"</font>", mimeType, encoding, "");
			} else{
				htmlTextView_que.setHtmlFromString("<font color='#808080' style='font-size:15px;'>" +listQuestion.get(i).getContent() +"</font>", new HtmlTextView.RemoteImageGetter());
			}
			
			// An answer status other than "1" hides the answer area and marks the question as not
			// replied.
			if(!listQuestion.get(i).getAnswerStatus().equals("1")){
				linearLayout_anwsBody.setVisibility(View.GONE);
				textView_isAnswer.setText("未回复");
				textView_isAnswer.setTextColor(Color.parseColor("#ff661a"));
			}else {
				textView_isAnswer.setText("已回复");
				textView_isAnswer.setTextColor(Color.parseColor("#0ac7c4"));

				textView_answTime.setText(listQuestion.get(i).getAnswerTime());
				// Table answers use the WebView, collapsed at once with state 1 and tagged with
				// the question ID for the toggle.
				if(listQuestion.get(i).getAnswer().contains("</td>")){
					webView_ans.setVisibility(View.VISIBLE);
					
					layoutParams_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,220);
					layoutParams_content.setMargins(webView_ans.getLeft(), webView_ans.getTop(), webView_ans.getRight(), 0);
					
					layoutParams_contentAll.setMargins(webView_ans.getLeft(), webView_ans.getTop(), webView_ans.getRight(), 0);
					webView_ans.setLayoutParams(layoutParams_content);
					webView_ans.setTag(listQuestion.get(i).getId());
					listQuestion.get(i).setShowAllAns(1);
					htmlTextView_anw.setVisibility(View.GONE);
					
					webView_ans.loadDataWithBaseURL("", "<font color='#808080' style='font-size:15px;'>" +listQuestion.get(i).getAnswer() +"</font>", mimeType, encoding, "");
				}else{
					// The ID tag lets the layout listener and the toggle find this question's
					// state.
					htmlTextView_anw.setTag(listQuestion.get(i).getId());
					
					htmlTextView_anw.setHtmlFromString("<font color='#808080' style='font-size:15px;'>" +listQuestion.get(i).getAnswer() +"</font>", new HtmlTextView.RemoteImageGetter());
					
					if(layoutParams_content == null){
						layoutParams_content = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,220);
						layoutParams_contentAll = (LinearLayout.LayoutParams) htmlTextView_anw.getLayoutParams();
						layoutParams_content.setMargins(layoutParams_contentAll.leftMargin,layoutParams_contentAll.topMargin, layoutParams_contentAll.rightMargin, 0);
					}
					
					ViewTreeObserver viewTreeObserver = htmlTextView_anw.getViewTreeObserver();
					// Same one-time measurement as for rows, but the state is looked up by ID; a
					// missing ID returns -2, so nothing is measured.
					viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							
							if(htmlTextView_anw.getVisibility() == View.VISIBLE
									&& getQuestionShowAllAns((String) htmlTextView_anw.getTag()) == -1){
								if(htmlTextView_anw.getHeight() >= 220){
									freshShowAllAnsSta((String) htmlTextView_anw.getTag(), 1);
									htmlTextView_anw.setLayoutParams(layoutParams_content);
								}
								else{
									freshShowAllAnsSta((String) htmlTextView_anw.getTag(), 0);
									linearLayout_allContent.setVisibility(View.GONE);
								}
							}
							htmlTextView_anw.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});
				}
			}
			
			// Toggles between states 1 and 2 on whichever answer view is visible, using its ID
			// tag; any state other than 1 collapses.
			linearLayout_allContent.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if(htmlTextView_anw.getVisibility() == View.VISIBLE){
						
						if(getQuestionShowAllAns((String) htmlTextView_anw.getTag()) == 1){
							
							freshShowAllAnsSta((String) htmlTextView_anw.getTag(), 2);
							
							htmlTextView_anw.setLayoutParams(layoutParams_contentAll);
							
							textView_allContent.setText("收起全文");
							imageView_allContent.setImageResource(R.drawable.icon_arrow_up);
						}else{
							
							freshShowAllAnsSta((String) htmlTextView_anw.getTag(), 1);
							
							htmlTextView_anw.setLayoutParams(layoutParams_content);
							
							textView_allContent.setText("查看全文");
							imageView_allContent.setImageResource(R.drawable.icon_arrow_down);
						}
					}else {
						
						if(getQuestionShowAllAns((String) webView_ans.getTag()) == 1){
							
							freshShowAllAnsSta((String) webView_ans.getTag(), 2);
							
							webView_ans.setLayoutParams(layoutParams_contentAll);
							
							textView_allContent.setText("收起全文");
							imageView_allContent.setImageResource(R.drawable.icon_arrow_up);
						}else{
							
							freshShowAllAnsSta((String) webView_ans.getTag(), 1);
							
							webView_ans.setLayoutParams(layoutParams_content);
							
							textView_allContent.setText("查看全文");
							imageView_allContent.setImageResource(R.drawable.icon_arrow_down);
						}
					}
				}
			});

			linearLayout_body.addView(view);
			// No divider after the last item, so 3 child questions get 2 dividers, each 2 pixels
			// tall with a 15-pixel top margin.
			if( i != listQuestion.size() - 1 ){
				View divider = new View(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, 2);
				layoutParams.setMargins(0, 15, 0, 0);
				divider.setLayoutParams(layoutParams);
				divider.setBackgroundColor(Color.parseColor("#ececec"));
				linearLayout_body.addView(divider);
			}
		}
	}
	
	/**
	 * 得到问题是否收起或者展开的状态
	 */
	private int getQuestionShowAllAns(String id){

		int showAllAns = -2;
		for(int i = 0; i < lisMyQuestionObjs.size(); i++){
			if(lisMyQuestionObjs.get(i).getId().equals(id)){
				showAllAns = lisMyQuestionObjs.get(i).getShowAllAns();
			}
		}
		return showAllAns;
	}

	/**
	 * 将收起或者展开的状态设置到model中
	 */
	private void freshShowAllAnsSta(String id,int status){
		for(int i = 0; i < lisMyQuestionObjs.size(); i++){
			if(lisMyQuestionObjs.get(i).getId().equals(id)){
				lisMyQuestionObjs.get(i).setShowAllAns(status);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if(data != null){
			int mode = data.getIntExtra("mode", 0);
			if (mode == 1) {
				getData();
				Toast.makeText(this, "追问成功", Toast.LENGTH_SHORT).show();
			} else if (mode == 2) {
				getData();
				Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onRefresh() {
		getData();
	}

}
