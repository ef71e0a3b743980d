/*
 * Runs a practice session over a fixed paper of twenty questions built in initData, with one
 * ViewPager page per question followed by a score card page. initData builds and caches the paper
 * and sorts it into per-type lists. initView and initViewPager turn those lists into pages, and
 * setListener keeps the title, counter and analysis button in step with the page shown. Every
 * option click writes the learner's choice to AnswerDB, and the score card grids, goScoreCard and
 * the unsubmitted-card screen read answers back from there. curPosition indexes both examPaper's
 * question list and vpViews, and each page build repoints ll_answernote, tv_right_anwser,
 * tv_my_answer and webView before showRightAnswer writes through them.
 */
package com.allenex.app.exam.view.exam.test;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exam.ScoreCardActivity;
import com.allenex.app.exam.view.exam.ScoreCardUnsubmitActivity;
import com.allenex.app.exam.view.exam.adapter.LazyViewPagerAdapter;
import com.allenex.app.exam.view.exam.adapter.OptionAdapter;
import com.allenex.app.exam.view.exam.adapter.OptionMultiAdapter;
import com.allenex.app.exam.view.exam.adapter.QuestionViewPagerAdapter;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.ExamPaper;
import com.allenex.app.exam.view.exam.bean.Examination;
import com.allenex.app.exam.view.exam.bean.Option;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exam.utils.CommenUtils;
import com.allenex.app.exam.view.exam.view.MyGridView;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 收藏做题
public class QuestionCollectionTestActivity extends BaseFragmentActivity {

	/**
	 * Passed with encoding to WebView.loadDataWithBaseURL in showRightAnswer, so the analysis text
	 * is loaded as UTF-8 HTML.
	 */
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";

	private boolean isPause = false;
	private boolean isShowAnswer = false;
	private ViewPager vp_examination;
	private RelativeLayout rl_bottom_submit;
	private RelativeLayout nodata;
	private LinearLayout examination_bottom_right_time;
	private TextView examination_bottom_time;

	/**
	 * Pages in pager order: non-type-4 questions, then type-4 questions, then the score card as
	 * the last entry. onPageSelected, showAnswerType and deleteQuestion index it with the same
	 * positions as examPaper's question list.
	 */
	private List<View> vpViews;
	private Map<Integer, View> vpViewsComprehensive; // 综合分析二级页签
	private LazyViewPagerAdapter vpAdapter;

	private LinearLayout ll_customer_addview;
	private ScoreCardSubmitAdapter scoreCardAdapter;
	private ScoreCardSubmitAdapter scoreCardAdapterMulti; // 多选
	private ScoreCardSubmitAdapter scoreCardAdapterJudge; // 判断
	private ScoreCardSubmitAdapter scoreCardAdapterUndefined; // 不定项
	private ScoreCardSubmitAdapter scoreCardAdapterComprehensive;// 综合

	private ExamPaper examPaper;
	private List<Answer> answers; // 考试过的题目
	private ArrayList<Question> listNonComprehensive; // 除去所有的综合题的其他所有题
	private ArrayList<Question> listSingle; // 单选
	private ArrayList<Question> listMulti; // 多选
	private ArrayList<Question> listIndefined; // 不定项选择
	private ArrayList<Question> listJudge; // 判断
	private ArrayList<Question> listComprehensive; // 综合
	private List<Collection> listCollection; // 收藏题目List

	/**
	 * Choice-type codes compared with Question.getChoiceType. The same value indexes positions, is
	 * passed to getType (0 gives 单选 through 4 giving 综合) and sets the option adapter mode.
	 */
	private int SINGLE_SELECT = 0; // 单选题
	private int MULTI_SELECT = 1; // 多选题
	private int UNDEFINED_SELSECT = 2; // 不定项
	private int JUDGE_SELECT = 3; // 判断
	private int COMPREHENSIVE_SELECT = 4; // 综合分析

	// 解析标签
	private LinearLayout ll_answernote;
	private TextView tv_right_anwser; // 正确答案
	private TextView tv_my_answer; // 我的答案
	private WebView webView;

	private int typeId;
	private QuestionDB questionDB;
	private AnswerDB answerDB;
	private CollectionDB collectionDB;
	private ProgressDialog progressDialog;

	private int curPosition; // 题库题目的currPosition
	private int examinationId;

	private int RESULT_JUMP_TO_QUESTION = 11;
	private int REQUEST_SCORE_CARD = 110;

	private TextView tv_collection;
	private ImageView iv_collection;

	/**
	 * Read from SharedPrefHelper in initData. judgeQuestionType compares it with
	 * Constants.EXAM_TAG_COLLECTION to choose whether the bottom-right slot shows the collection
	 * icon or the delete icon.
	 */
	private int exam_tag;
	private String userId;

	// 选项的标识
	private String[] options = new String[] { "A", "B", "C", "D", "E", "F",
			"G" };
	/**
	 * Judge rows use this array: clicked row 0 stores true and row 1 stores false, matching the
	 * two options and the real answer true that initData builds. Single, multi and undefined rows
	 * index options instead, so row 0 is A and row 6 is G.
	 */
	private String[] optionJudge = new String[] { "true", "false" };

	// 题目类型title arrry
	private String[] positions = new String[] { "一", "二", "三", "四", "五", "六",
			"七", "八", "九", "十", "十一", "十二", "十三", "十四" };

	/**
	 * ViewPager variant whose IPagerDisplay callback onDisplay forwards the question to
	 * setPageData. As an inner class it calls the activity's method directly.
	 */
	class MyViewPager extends ViewPager implements IPagerDisplay {

		public MyViewPager(Context context) {
			super(context);
		}

		public MyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);

		}

		@Override
		public void onDisplay(Question question) {
			setPageData(question);
		}
	}

	/**
	 * 分页通知刷新数据
	 */

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Only what 2 and 3 act on. Case 2 reads the position bundled by onActivityResult,
			// stores it as curPosition and moves the pager there. Case 3 hands msg.obj, which must
			// be a String, to initListView. Any other what, including 0, is ignored.
			switch (msg.what) {
			case 0:
				break;

			case 2:
				int position = msg.getData().getInt("position");
				curPosition = position;
				vp_examination.setCurrentItem(curPosition);
				break;
			case 3:
				initListView((String) msg.obj);
				break;
			default:
				break;
			}

		}

	};

	private void initListView(String obj) {
		// Parses the text as a BaseBean. A parse failure is caught and printed, so a malformed
		// string sent through the handler does not propagate.
		try {
			JSON.parseObject(obj, BaseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_question_test);

		// initData must run before initView, because initView reads examPaper and the per-type
		// lists to set the title and build pages. setListener comes last because it attaches to
		// vp_examination, which initView looks up.
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		vp_examination.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// The score card is always the last entry of vpViews. Reaching it switches the
				// bottom bar to submit, hides the counter and refreshes every card grid with fresh
				// answers from AnswerDB. curPosition is left unchanged here, so it still names the
				// last question viewed.
				if (position == vpViews.size() - 1) {
					rl_bottom_submit.setVisibility(View.VISIBLE);
					aq.id(R.id.title_right).visibility(View.INVISIBLE);
					aq.id(R.id.title_new).text("答题卡");
					notifyScoreAdapter();// 更新适配器
					if (scoreCardAdapter != null) {
						scoreCardAdapter.notifyDataSetChanged();
					}
				} else {
					// The counter shows the page number over the examination's question count,
					// which initData fixes at 20 rather than taking from the list size. Page index
					// 4 gives 5/20.
					curPosition = position;
					rl_bottom_submit.setVisibility(View.GONE);
					aq.id(R.id.title_right).visibility(View.VISIBLE);
					aq.id(R.id.title_new).text(examPaper.getExamination().getExaminationTitle());
					aq.id(R.id.title_right).text((curPosition + 1) + "/" + examPaper.getExamination().getQuestionCount());

					// Reads the analysis panel of the page now shown, so the bottom answer button
					// matches whether showAnswerType left that page's analysis open. If the page
					// has no such view, the button keeps its current style.
					ll_answernote = (LinearLayout) vpViews.get(curPosition)
							.findViewById(R.id.ll_answernote);

					if (ll_answernote!=null){
						if (ll_answernote.getVisibility() == View.VISIBLE) {
							aq.id(R.id.examination_bottom_center_answer_iv)
									.background(R.drawable.button_view_hover);

							aq.id(R.id.examination_bottom_center_answer_tv)
									.textColorId(R.color.color_primary);
						} else {
							aq.id(R.id.examination_bottom_center_answer_iv)
									.background(R.drawable.button_view_normal);

							aq.id(R.id.examination_bottom_center_answer_tv)
									.textColorId(R.color.black);
						}
					}


				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public void initView() {
		// Wires the title and bottom-bar clicks to onClick and hides the timer and collection
		// items. It then finds the views this activity keeps. initViewPager goes last because it
		// needs vp_examination and the per-type lists from initData.
		aq.id(R.id.title_left_btn).clicked(this);

		// The title starts on the first question, 1 over the examination's question count, before
		// any page-change callback fires.
		aq.id(R.id.title_new).text(examPaper.getExamination().getExaminationTitle());
		aq.id(R.id.title_right).text("1" + "/"
				+ examPaper.getExamination().getQuestionCount());

		// 底部滚动条
		aq.id(R.id.examination_bottom_center).clicked(this);
		aq.id(R.id.examination_bottom_left).clicked(this);
		aq.id(R.id.examination_bottom_right).clicked(this);
		aq.id(R.id.examination_bottom_right_time).visibility(View.INVISIBLE);
		aq.id(R.id.examination_bottom_center_collection)
				.visibility(View.INVISIBLE);


		aq.id(R.id.examination_bottom_center_answer).visibility(View.VISIBLE);

		judgeQuestionType();

		vp_examination = (ViewPager) this.findViewById(R.id.vp_examination);
		rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
		rl_bottom_submit.setOnClickListener(this);
		examination_bottom_right_time = (LinearLayout) findViewById(R.id.examination_bottom_right_time);
		examination_bottom_time = (TextView) findViewById(R.id.examination_bottom_time);
		nodata = (RelativeLayout) findViewById(R.id.nodata);

		tv_collection = (TextView) findViewById(R.id.tv_collection);

		iv_collection = (ImageView) findViewById(R.id.iv_collection);

		initViewPager();
	}

	public void judgeQuestionType(){
		// Only the icon differs between the two tags: onClick handles a bottom-right click by
		// deleting the current question in either case.
		if (exam_tag==Constants.EXAM_TAG_COLLECTION) {
			aq.id(R.id.examination_bottom_right_collection).visibility(View.VISIBLE);
			aq.id(R.id.examination_bottom_right_delete).visibility(View.INVISIBLE);
		}else{
			aq.id(R.id.examination_bottom_right_collection).visibility(View.INVISIBLE);
			aq.id(R.id.examination_bottom_right_delete).visibility(View.VISIBLE);

		}

	}

	@Override
	public void initData() {

		// Reads the exam tag and user id from shared preferences, then builds the paper in memory.
		// It has four groups of five questions, with ids 500-504 single, 100-104 multi, 200-204
		// judge and 1000-1004 type 4.
		exam_tag= SharedPrefHelper.getInstance().getExamTag();

		// Must run before the cache check further down, which queries questionDB.
		initDb();

		userId= SharedPrefHelper.getInstance().getUserId();

		Intent intent = this.getIntent();
		intent.getIntExtra("exam_type", 0);

		// typeId comes from the app context's main item. Together with examinationId from the
		// intent (0 when absent), it keys the question cache and every answerDB.findAll call in
		// this activity.
		typeId = appContext.getMainItem().getTypeId();
		examinationId = intent.getIntExtra("examinationId",0);

		examPaper= new ExamPaper();
		Examination exam = new Examination();
		exam.setExaminationTitle("hahhaOptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
		// Equals the four groups of five questions built below.
		exam.setQuestionCount(20);
		exam.setExaminationId(examinationId);
		examPaper.setExamination(exam);
		List<Question> questionsList = new ArrayList<Question>();
		 // Single and multi questions get four options with real answer A. Judge and type-4
		 // questions get two options with real answer true.
		 for (int i=0;i<5;i++){
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(SINGLE_SELECT);
			question.setQuestionId(500+i);
			question.setRealAnswer("A");
			 question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssssOptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());" +
					"OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
			question.setScore(15);
			question.setTitle("这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的这是一个有水平的");
			question.setTypeId(typeId);
			List<Option> optionsList =new ArrayList<Option>();
			for (int j=0;j<4;j++){
				Option option = new Option();
				option.setName(""+j);
				optionsList.add(option);
			}
			 question.setOptionList(optionsList);
			questionsList.add(question);
		}
		for (int i=0;i<5;i++){
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(MULTI_SELECT);
			question.setQuestionId(100+i);
			question.setRealAnswer("A");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList =new ArrayList<Option>();
			for (int j=0;j<4;j++){
				Option option = new Option();
				option.setName(""+j);
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}
		for (int i=0;i<5;i++){
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(JUDGE_SELECT);
			question.setQuestionId(200+i);
			question.setRealAnswer("true");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList =new ArrayList<Option>();
			for (int j=0;j<2;j++){
				Option option = new Option();
				option.setName(""+j);
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}
		for (int i=0;i<5;i++){
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(COMPREHENSIVE_SELECT);
			question.setQuestionId(1000+i);
			question.setRealAnswer("true");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList =new ArrayList<Option>();
			for (int j=0;j<2;j++){
				Option option = new Option();
				option.setName(""+j);
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}

		examPaper.setQuestionList(questionsList);
		//开始Db缓存进去, once for this type and examination
		if (questionDB.findAll(typeId, examinationId).isEmpty()) {
			// When rows already exist for this pair, the insert is skipped. The paper shown is
			// still the one built above, not what the database holds.
			questionDB.insertAll(examPaper.getQuestionList());
		}
		SharedPrefHelper.getInstance().setExaminationTittle(
				examPaper.getExamination().getExaminationTitle());

		listSingle = new ArrayList<Question>();
		listMulti = new ArrayList<Question>();
		listIndefined = new ArrayList<Question>();
		listJudge = new ArrayList<Question>();
		listComprehensive = new ArrayList<Question>();

		listNonComprehensive = new ArrayList<Question>(); // 除去综合的其他所有的题

		//针对每种类型的题目区分对待
		for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
			// Each question goes to its type list and, unless it is type 4, also to
			// listNonComprehensive, keeping paper order within every list. A choice type outside 0
			// to 4 lands in no list and so gets no page. With the paper above there are 5 single,
			// 5 multi, 0 undefined, 5 judge and 5 type-4 questions, so 15 are non-type-4.
			if (examPaper.getQuestionList().get(i).getChoiceType() == SINGLE_SELECT) {
				listSingle.add(examPaper.getQuestionList().get(i));
				listNonComprehensive.add(examPaper.getQuestionList().get(i));
			} else if (examPaper.getQuestionList().get(i).getChoiceType() == MULTI_SELECT) {
				listMulti.add(examPaper.getQuestionList().get(i));
				listNonComprehensive.add(examPaper.getQuestionList().get(i));
			} else if (examPaper.getQuestionList().get(i).getChoiceType() == UNDEFINED_SELSECT) {
				listIndefined.add(examPaper.getQuestionList().get(i));
				listNonComprehensive.add(examPaper.getQuestionList().get(i));
			} else if (examPaper.getQuestionList().get(i).getChoiceType() == JUDGE_SELECT) {
				listJudge.add(examPaper.getQuestionList().get(i));
				listNonComprehensive.add(examPaper.getQuestionList().get(i));
			} else if (examPaper.getQuestionList().get(i).getChoiceType() == COMPREHENSIVE_SELECT) { // 综合分析
				listComprehensive.add(examPaper.getQuestionList().get(i));
			}
		}

	}

	private void initDb() {

		questionDB = new QuestionDB(this);
		answerDB = new AnswerDB(this);
		collectionDB = new CollectionDB(this);

		// listCollection is created only while still null, so a second initDb call keeps the
		// existing list.
		if (null == listCollection) {
			listCollection = new ArrayList<Collection>();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_exam_submit: // 提交答题卡
			goScoreCard();
			break;
		case R.id.rl_bottom_submit: // 提交答题卡
			goScoreCard();
			break;
		case R.id.examination_bottom_left: // 交卷
			// The unsubmitted card gets the current question list and answers freshly read from
			// AnswerDB. It is started for a result, so a child returning result code 11 with a
			// currPosition extra moves the pager through onActivityResult.
			Intent intent = new Intent(QuestionCollectionTestActivity.this, ScoreCardUnsubmitActivity.class);
			intent.putExtra("listQuestion", (Serializable) examPaper.getQuestionList());
			answers = answerDB.findAll(typeId, examinationId);
			intent.putExtra("listAnswer", (Serializable) answers);
			intent.putExtra("examinationId", examinationId);
			startActivityForResult(intent, REQUEST_SCORE_CARD);
			break;
		case R.id.examination_bottom_center: // 显示解析
			showAnswerType();
			break;
		case R.id.examination_bottom_right:
			// The toast appears before deleteQuestion runs, including when the guard there finds
			// no question to remove.
			Toast.makeText(this,"点击删除",Toast.LENGTH_SHORT).show();
			deleteQuestion();
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	private void deleteQuestion() {
		// 用questionid 做为标识，在当前问题集里面将该题目删掉
		Question currQuestion = curPosition < examPaper.getQuestionList().size()
				? examPaper.getQuestionList().get(curPosition) : null;
		// curPosition past the end of the list, for instance after every question has been
		// deleted, yields null and nothing more happens.
		if (currQuestion!=null){
			// Question ids are unique in initData's paper, so each list holds at most one match.
			// After a removal, the element that shifts into index i is skipped by the loop's next
			// step.
			for (int i = 0; i < listNonComprehensive.size(); i++) {
				if(listNonComprehensive.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listNonComprehensive.remove(i);
				}
			}
			for (int i = 0; i < listSingle.size(); i++) {
				if(listSingle.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listSingle.remove(i);
				}
			}
			for (int i = 0; i < listComprehensive.size(); i++) {
				if(listComprehensive.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listComprehensive.remove(i);
				}
			}
			for (int i = 0; i < listIndefined.size(); i++) {
				if(listIndefined.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listIndefined.remove(i);
				}
			}
			for (int i = 0; i < listJudge.size(); i++) {
				if(listJudge.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listJudge.remove(i);
				}
			}
			for (int i = 0; i < listMulti.size(); i++) {
				if(listMulti.get(i).getQuestionId()==examPaper.getQuestionList().get(curPosition).getQuestionId()){
					listMulti.remove(i);
				}
			}
			// Only in-memory lists and views change: the question's rows in QuestionDB and
			// AnswerDB stay. Removing vpViews at the same index relies on page i showing paper
			// question i. The score card grids built by addScoreCard are not rebuilt here.
			examPaper.getQuestionList().remove(curPosition);
			vpViews.remove(curPosition);
			vpAdapter.notifyDataSetChanged();
			// With the last question gone the pager shows the card, and curPosition steps back to
			// the question before it, as when the card is reached by swiping.
			if (curPosition == examPaper.getQuestionList().size() && curPosition > 0) {
				curPosition--;
			}
		}
	}

	private void goScoreCard() {
		// The totals below are counted over listNonComprehensive only, so type-4 questions add nothing to
		// them.
		answers = answerDB.findAll(typeId, examinationId);
		// With no stored answer for this type and examination, a toast shows and the page stays.
		// Otherwise ScoreCardActivity starts without a request for a result.
		if (this.answers.size() == 0) {
			Toast.makeText(this, "您还未作试题", Toast.LENGTH_LONG).show();
		}else{
			Intent intent = new Intent(QuestionCollectionTestActivity.this, ScoreCardActivity.class);
			intent.putExtra("listQuestion",(Serializable) examPaper.getQuestionList());
			intent.putExtra("listAnswer", (Serializable) answers);
			intent.putExtra("totalNumber", CommenUtils.getAllScore(listNonComprehensive));
			intent.putExtra("rightQuestion",CommenUtils.getRightNum(listNonComprehensive));
			intent.putExtra("errorQuestion",CommenUtils.getErrorNum(listNonComprehensive));
			intent.putExtra("isShowNumber", true);
			startActivity(intent);
		}

	}

	public void initViewPager() {

		// Page order is listNonComprehensive.size() question pages, then one page per type-4
		// question, then the score card appended by addScoreCard. With initData's paper that is 15
		// + 5 + 1 = 21 pages, with the card at index 20.
		vpViews = new ArrayList<View>();
		for (int i = 0; i < listNonComprehensive.size(); i++) {
			View view = View.inflate(this, R.layout.exam_question_item1, null);
			// Page i shows examPaper's question i, not listNonComprehensive.get(i). The two match only while
			// every non-type-4 question comes before all type-4 ones in the paper, as initData
			// builds them.
			initQuestion(view, examPaper.getQuestionList().get(i), i);
			vpViews.add(view);
		}
		// 综合分析题初始化
		for (int i = listNonComprehensive.size(); i < listNonComprehensive.size() + listComprehensive.size(); i++) {
			// i continues from the non-type-4 count, so the listComprehensive index is i minus
			// that count and the shown number is i + 1. The first type-4 question is page index
			// 15, titled 16.
			View view = View.inflate(this,
					R.layout.exam_question_item1_comprehensive, null);
			initQuestionComprehensive(view, listComprehensive.get(i - listNonComprehensive.size()), i);
			vpViews.add(view);
		}
		// Must follow both loops, because onPageSelected treats the last vpViews entry as the
		// card.
		addScoreCard();// 生成答题卡

		// The adapter receives vpViews only once it holds every page.
		vpAdapter = new LazyViewPagerAdapter(this);
		vpAdapter.setViews(vpViews);
		vp_examination.setAdapter(vpAdapter);
	}

	private void initQuestionComprehensive(View view, final Question question,
										   int position) {
		// Builds an outer page whose inner ViewPager holds one page filled by initCompreViewPager.
		// That call repoints ll_answernote and the other shared analysis fields at the inner
		// page's views.
		TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
		TextView tv_questionTittle = (TextView) view
				.findViewById(R.id.tv_questionTittle);
		ViewPager vp_examination_comprehensive = (ViewPager) view
				.findViewById(R.id.vp_examination_comprehensive);

		vpViewsComprehensive = new HashMap<Integer, View>();

		// A question here carries no sub-questions, so its one inner page is the question itself.
		// vpViewsComprehensive is replaced on every call, so afterwards it holds the map of the
		// last page built.
		View viewCompre = View.inflate(this, R.layout.exam_question_item1,
				null);
		initCompreViewPager(question, viewCompre, 0);
		vpViewsComprehensive.put(0, viewCompre);
		QuestionViewPagerAdapter vpAdapterComprehensive = new QuestionViewPagerAdapter(this);
		vpAdapterComprehensive.setViews(vpViewsComprehensive);

		vp_examination_comprehensive.setAdapter(vpAdapterComprehensive);

		// For type 4 the header reads 五、综合, since positions[4] is 五 and getType(4) is 综合.
		tv_questionType.setText(positions[question.getChoiceType()] + "、"
				+ getType(question.getChoiceType()));// 题型、标号
		// position is the outer page index, so outer titles run 16 to 20 for initData's paper. The
		// inner page, built with 0, is titled 1.
		tv_questionTittle.setText((position + 1) + "、" + question.getTitle()); // 标题
	}

	private void initCompreViewPager(final Question question, View view,
									 int position) {
		// Any saved answer is loaded once, at build time. The click handler below keeps using that
		// captured value, so its insert-or-update choice queries the database again instead.
		final Answer answer = answerDB.findByQuestion(question.getQuestionId());

		TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
		tv_questionType.setVisibility(View.GONE);
		TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
		// These fields are shared with initQuestion and showAnswerType. They must point at this
		// view before showRightAnswer, which writes through them.
		ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
		tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
		tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
		webView = (WebView) view.findViewById(R.id.wv_questionDetail);
		ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

		tv_questionType.setText(positions[question.getChoiceType()] + "、" + getType(question.getChoiceType()));
		tv_questionTittle.setText((position + 1) + "、" + question.getTitle());

		showRightAnswer(question);

		// map holds option index to letter for the current selection, seeded from the saved
		// answer. A,C becomes {0: A, 2: C} and a lone B becomes {1: B}. An empty answer matches no
		// letter and leaves the map empty.
		final Map<Integer, String> map = new HashMap<Integer, String>();
		// The adapter is always in MULTI_SELECT mode here, so a question on this page is answered
		// as multi-select whatever its type.
		final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, MULTI_SELECT);

		optionMultiAdapter.setList(question.getOptionList());
		if(answer!=null){
			optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
			String answerLocal = answer.getAnswerLocal();
			if(answerLocal.contains(",")){
				String[] answerLocals = answerLocal.split(",");
				for(int j = 0;j < answerLocals.length; j++){
					for(int i = 0; i < options.length; i++){
						if(answerLocals[j].equals(options[i])){
							map.put(i, options[i]);
						}
					}
				}
			}else{
				for(int i = 0; i < options.length;i++){
					if(answerLocal.equals(options[i])){
						map.put(i, options[i]);
					}
				}
			}
		}else {
			optionMultiAdapter.setSelectIndex("");
		}
		lv_list.setAdapter(optionMultiAdapter);
		optionMultiAdapter.notifyDataSetChanged();
		// Sized after the adapter is set, since the height is summed from the adapter's rows.
		setListViewHeightBaseOnChildren(lv_list);

		//开始addListener
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Answer answerToSave;
				// For a question with no saved answer, a fresh record is built on each click with
				// isRight false and score 0. Clicks here never change those two values.
				if (answer == null) {
					answerToSave = new Answer();
					// 设置QuestionId
					answerToSave.setQuestionId(question.getQuestionId());
					answerToSave.setRealAnswer(question.getRealAnswer());
					answerToSave.setAnswerLocal("");
					answerToSave.setTypeId(typeId);
					answerToSave.setIsAnswer(false);
					answerToSave.setExaminationId(question.getExaminationId());
					answerToSave.setIsRight(false);
					answerToSave.setScore(0);
				} else {
					answerToSave = answer;
				}

				// A click on a selected row removes it, and any other click adds it. The selection
				// is joined in the map's iteration order and the trailing comma is cut. Example:
				// with {0: A}, a click on row 2 gives {0: A, 2: C}, stored as A,C. Clicking row 0
				// next leaves {2: C}, stored as C.
				if (map.get(position) != null && map.get(position).equals(options[position])) {
					map.remove(position);
				} else {
					map.put(position, options[position]);
				}
				String str = "";
				for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
					str = (str + mapItem.getValue() + ",");
				}
				// 去掉最后边的","
				if (str.contains(","))
					str = str.substring(0, str.lastIndexOf(","));
				optionMultiAdapter.setSelectIndex(str);
				// 用户选择的答案
				answerToSave.setAnswerLocal(str);
				question.setAnswerLocal(str);
				answerToSave.setIsAnswer(true);
				// Clearing every row stores an empty string with isAnswer false, so the record
				// stays but is flagged unanswered.
				if(str==null||str.equals("")){
					answerToSave.setIsAnswer(false);
				}

				// 数据入库 update
				if (answerDB.findByQuestion(question.getQuestionId()) == null) {
					// The database is queried again rather than testing the captured answer. After
					// a first insert the captured value is still null, so the next click must
					// update the row it created.
					answerDB.insert(answerToSave);
				} else {
					answerDB.update(answerToSave);
				}

				optionMultiAdapter.notifyDataSetChanged();
			}
		});
	}

	// 显示答案
	private void showAnswerType() {
		// The page acted on comes from curPosition. On the score card page that is still the last
		// question viewed.
		if (examPaper.getQuestionList() == null
				|| examPaper.getQuestionList().isEmpty()) {
			return;
		}
		// The my-answer text is refreshed from the in-memory question, which option clicks update,
		// because the text set at page build may be out of date.
		ll_answernote = (LinearLayout) vpViews.get(curPosition).findViewById(
				R.id.ll_answernote);
		((TextView) vpViews.get(curPosition).findViewById(R.id.tv_my_answer)).setText(
				examPaper.getQuestionList().get(curPosition).getAnswerLocal());

		// Each press flips the panel and restyles the button. onPageSelected reads this same
		// visibility to restyle the button when the user returns to the page.
		if (ll_answernote.getVisibility() != View.VISIBLE) {
			ll_answernote.setVisibility(View.VISIBLE);
			aq.id(R.id.examination_bottom_center_answer_iv)
					.background(R.drawable.button_view_hover);

			aq.id(R.id.examination_bottom_center_answer_tv).textColorId(
					R.color.color_primary);

		} else {
			ll_answernote.setVisibility(View.GONE);
			aq.id(R.id.examination_bottom_center_answer_iv)
					.background(R.drawable.button_view_normal);
			aq.id(R.id.examination_bottom_center_answer_tv).textColorId(
					R.color.black);

		}

	}

	private void addScoreCard() {
		// Builds the card page with one grid section per non-empty type list, in the order single,
		// multi, undefined, judge, type 4. Each section is appended to ll_customer_addview, which
		// must be set before the helpers run. With initData's paper the undefined section is
		// omitted, leaving four sections.
		View view = View.inflate(this, R.layout.exam_score_card_unsubmit, null);
		ll_customer_addview = (LinearLayout) view
				.findViewById(R.id.ll_customer_addview);
		if (listSingle != null && listSingle.size() != 0) { // 单选
			addSingleScoreCardItem(listSingle, SINGLE_SELECT);
		}
		if (listMulti != null && listMulti.size() != 0) { // 多选
			addMultiScoreCardItem(listMulti, MULTI_SELECT);
		}
		if (listIndefined != null && listIndefined.size() != 0) { // 不定项
			addUndefiniScoreCardItem(listIndefined, UNDEFINED_SELSECT);
		}
		if (listJudge != null && listJudge.size() != 0) { // 判断
			addJudgeScoreCardItem(listJudge, JUDGE_SELECT);
		}
		if (listComprehensive != null && listComprehensive.size() != 0) { // 综合
			addCompreScoreCardItem(listComprehensive, COMPREHENSIVE_SELECT);
		}

		// Appended last so the card is the final page. initViewPager calls this after all question
		// pages exist.
		vpViews.add(view);
	}

	// 单选
	private void addSingleScoreCardItem(final List<Question> list,
										int choiceType) {

		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);
		// Clicking a grid cell looks up the paper index of that cell's question by id and moves
		// the pager there. Page index equals paper index under initViewPager's ordering. With no
		// match, curPosition stays 0 and the pager goes to the first page.
		scoreCardAdapter = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {

				curPosition = 0;
				for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
					if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position)
							.getQuestionId()) {
						curPosition = i;
					}
				}
				vp_examination.setCurrentItem(curPosition);
			}
		});

		// Answers are read once here. notifyScoreAdapter replaces them each time the card page is
		// selected, and the shared answers field keeps whichever list was read last.
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapter.setQuestionsList(list);
		scoreCardAdapter.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapter);
		// 设置list标志
		tv_question_type.setText(positions[choiceType] + "、"
				+ getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	private void addMultiScoreCardItem(final List<Question> list,
									   int choiceType) {

		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		scoreCardAdapterMulti = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {

				curPosition = 0;
				for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
					if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position)
							.getQuestionId()) {
						// curPosition was reset to 0 just above and ids are unique, so this equals
						// i. Question 102 sits at paper index 7, so the jump goes to page 7.
						curPosition = curPosition + i;
					}
				}
				vp_examination.setCurrentItem(curPosition);
			}
		});

		scoreCardAdapterMulti.setQuestionsList(list);
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterMulti.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterMulti);
		// 设置list标志

		tv_question_type.setText(positions[choiceType] + "、"
				+ getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	private void addUndefiniScoreCardItem(final List<Question> list,
										  int choiceType) {

		// initData's paper has no undefined questions, so addScoreCard never builds this section
		// for it.
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		scoreCardAdapterUndefined = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {

				curPosition = 0;
				for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
					if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position)
							.getQuestionId()) {
						// Same lookup as the multi section: the matched paper index becomes the
						// page index.
						curPosition = curPosition + i;
					}
				}
				vp_examination.setCurrentItem(curPosition);
			}
		});

		scoreCardAdapterUndefined.setQuestionsList(list);
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterUndefined.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterUndefined);
		// 设置list标志
		tv_question_type.setText(positions[choiceType] + "、"
				+ getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	// 判断
	private void addJudgeScoreCardItem(final List<Question> list,
									   int choiceType) {

		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		scoreCardAdapterJudge = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				curPosition = 0;
				for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
					if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position)
							.getQuestionId()) {
						// Judge question 200 sits at paper index 10, so its cell opens page 10.
						curPosition = curPosition + i;
					}
				}
				vp_examination.setCurrentItem(curPosition);
			}
		});

		scoreCardAdapterJudge.setQuestionsList(list);
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterJudge.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterJudge);
		// 设置list标志

		tv_question_type.setText(positions[choiceType] + "、"
				+ getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	// 综合分析题
	private void addCompreScoreCardItem(final List<Question> list,
										int choiceType) {

		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		// 选择答题卡的时候跳转
		scoreCardAdapterComprehensive = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				curPosition = 0;
				for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
					if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(position)
							.getQuestionId()) {
						// Type-4 question 1001 sits at paper index 16, so its cell opens that
						// outer page.
						curPosition = curPosition + i;
					}
				}
				vp_examination.setCurrentItem(curPosition);
			}
		});

		scoreCardAdapterComprehensive.setQuestionsList(list);
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterComprehensive.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterComprehensive);
		// 设置list标志
		tv_question_type.setText(positions[choiceType] + "、"
				+ getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	// 通知刷新
	public void notifyScoreAdapter() {

		// One fresh read serves every adapter. An adapter that is still null had an empty list
		// when the card was built, so it gets no update.
		answers = answerDB.findAll(typeId,examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		if (scoreCardAdapterMulti != null) {// 通知多选适配器刷新
			scoreCardAdapterMulti.setAnswersList(answers);
			scoreCardAdapterMulti.notifyDataSetChanged();
		}

		if (scoreCardAdapter != null) {// 单选
			scoreCardAdapter.setAnswersList(answers);
			scoreCardAdapter.notifyDataSetChanged();
		}
		if (scoreCardAdapterUndefined != null) {// 不定项选择
			scoreCardAdapterUndefined.setAnswersList(answers);
			scoreCardAdapterUndefined.notifyDataSetChanged();
		}
		if (scoreCardAdapterJudge != null) {// 判断
			scoreCardAdapterJudge.setAnswersList(answers);
			scoreCardAdapterJudge.notifyDataSetChanged();
		}
		if (scoreCardAdapterComprehensive != null) {// 综合
			scoreCardAdapterComprehensive.setAnswersList(answers);
			scoreCardAdapterComprehensive.notifyDataSetChanged();
		}
	}

	// 换算题型
	public String getType(int choiceType) {
		// Codes 0 to 14 have labels except 12. Codes 4 and 6 both give 综合, and 12 or any unknown
		// code gives an empty string. Headers also index positions with the same code, and that
		// array covers only 0 to 13.
		String type = "";
		switch (choiceType) {
			case 0:
				type = "单选";
				break;

			case 1:
				type = "多选";
				break;
			case 2:
				type = "不定项";
				break;
			case 3:
				type = "判断";
				break;
			case 4:
				type = "综合";
				break;
			case 5:
				type = "计算";
				break;
			case 6:
				type = "综合";
				break;
			case 7:
				type = "其它";
				break;
			case 8:
				type = "计算分析";
				break;
			case 9:
				type = "案例分析";
				break;
			case 10:
				type = "操作题";
				break;
			case 11:
				type = "不定项选择题";
				break;
			case 13:
				type = "计算题";
				break;
			case 14:
				type = "综合分析题";
				break;
			default:
				break;
		}
		return type;
	}

	private void initQuestion(final View view, final Question question, final int pos) {

		// The saved answer is read once at build. The handlers below reuse it and query the
		// database again before writing, as on the type-4 page.
		final Answer answer = answerDB.findByQuestion(question.getQuestionId());

		TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
		TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
		// The shared analysis fields are repointed to this page's views before showRightAnswer
		// writes through them.
		ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
		tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
		tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
		webView = (WebView) view.findViewById(R.id.wv_questionDetail);
		ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

		// The header is the numeral for the type code plus its label, so a single-choice question
		// gives 一、单选. The title number is pos + 1.
		tv_questionType.setText(positions[question.getChoiceType()] + "、"
				+ getType(question.getChoiceType()));
		tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());

		showRightAnswer(question);
		// Only types 0 to 3 get an options adapter and click handler. Any other type leaves
		// lv_list without an adapter, and its height is not set.
		if (question.getChoiceType() == SINGLE_SELECT) { //当前是单选题
			// 设置标题、选项
			final OptionAdapter optionAdapter = new OptionAdapter(this,
					SINGLE_SELECT);
			optionAdapter.setList(question.getOptionList());
			// An unanswered question shows no selection. Otherwise the saved letter is passed so
			// the adapter marks that row.
			if (answer == null) {
				optionAdapter.setSelectIndex("");
			} else {
				optionAdapter.setSelectIndex(answer.getAnswerLocal());
			}
			lv_list.setAdapter(optionAdapter);
			optionAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						// 设置QuestionId
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0);
					} else {
						answerToSave = answer;
					}
					// The row position picks the letter, so row 0 is A. Each click replaces any
					// earlier choice and sets isAnswer true.
					optionAdapter.setSelectIndex(options[position]);
					answerToSave.setAnswerLocal(options[position]);
					// 用户选择的答案
					question.setAnswerLocal(options[position]);
					answerToSave.setIsAnswer(true);
					// 数据入库 update
					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						// Queried again because the captured answer stays null after a first
						// insert, so a second click must update rather than insert.
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}
					optionAdapter.notifyDataSetChanged();
				}
			});

		} else if (question.getChoiceType() == MULTI_SELECT) { //当前是多选

			final Map<Integer, String> map = new HashMap<Integer, String>();
			// The multi and undefined branches differ only in the adapter mode passed. Seeding and
			// toggling of the selection work as on the type-4 page.
			final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, MULTI_SELECT);

			optionMultiAdapter.setList(question.getOptionList());
			if(answer!=null){
				optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
				String answerLocal = answer.getAnswerLocal();
				if(answerLocal.contains(",")){
					String[] answerLocals = answerLocal.split(",");
					for(int j = 0;j < answerLocals.length; j++){
						for(int i = 0; i < options.length; i++){
							if(answerLocals[j].equals(options[i])){
								map.put(i, options[i]);
							}
						}
					}
				}else{
					for(int i = 0; i < options.length;i++){
						if(answerLocal.equals(options[i])){
							map.put(i, options[i]);
						}
					}
				}
			}else {
				optionMultiAdapter.setSelectIndex("");
			}
			lv_list.setAdapter(optionMultiAdapter);
			optionMultiAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			//开始addListener
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						// 设置QuestionId
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0);
					} else {
						answerToSave = answer;
					}

					if (map.get(position) != null && map.get(position).equals(options[position])) {
						map.remove(position);
					} else {
						map.put(position, options[position]);
					}
					String str = "";
					for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
						str = (str + mapItem.getValue() + ",");
					}
					// 去掉最后边的","
					if (str.contains(","))
						str = str.substring(0, str.lastIndexOf(","));
					optionMultiAdapter.setSelectIndex(str);
					question.setAnswerLocal(str);
					// 用户选择的答案
					answerToSave.setAnswerLocal(str);
					answerToSave.setIsAnswer(true);
					if(str==null||str.equals("")){
						answerToSave.setIsAnswer(false);
					}
					// 数据入库 update
					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}

					optionMultiAdapter.notifyDataSetChanged();
				}
			});
		} else if (question.getChoiceType() == UNDEFINED_SELSECT) {//当前是不定项

			final Map<Integer, String> map = new HashMap<Integer, String>();
			// Undefined questions use the same multi-select adapter, in UNDEFINED_SELSECT mode.
			final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(this, UNDEFINED_SELSECT);

			optionMultiAdapter.setList(question.getOptionList());
			if(answer!=null){
				optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
				String answerLocal = answer.getAnswerLocal();
				if(answerLocal.contains(",")){
					String[] answerLocals = answerLocal.split(",");
					for(int j = 0;j < answerLocals.length; j++){
						for(int i = 0; i < options.length; i++){
							if(answerLocals[j].equals(options[i])){
								map.put(i, options[i]);
							}
						}
					}
				}else{
					for(int i = 0; i < options.length;i++){
						if(answerLocal.equals(options[i])){
							map.put(i, options[i]);
						}
					}
				}
			}else {
				optionMultiAdapter.setSelectIndex("");
			}
			lv_list.setAdapter(optionMultiAdapter);
			optionMultiAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			//开始addListener

			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						// 设置QuestionId
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0);
					} else {
						answerToSave = answer;
					}

					if (map.get(position) != null && map.get(position).equals(options[position])) {
						map.remove(position);
					} else {
						map.put(position, options[position]);
					}
					String str = "";
					for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
						str = (str + mapItem.getValue() + ",");
					}
					// 去掉最后边的","
					if (str.contains(","))
						str = str.substring(0, str.lastIndexOf(","));
					optionMultiAdapter.setSelectIndex(str);
					question.setAnswerLocal(str);
					// 用户选择的答案
					answerToSave.setAnswerLocal(str);
					answerToSave.setIsAnswer(true);
					if(str==null||str.equals("")){
						answerToSave.setIsAnswer(false);
					}
					// 数据入库 update
					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}

					optionMultiAdapter.notifyDataSetChanged();
				}
			});
		}else if (question.getChoiceType() == JUDGE_SELECT) {//当前是判断

			// 设置标题、选项
			final OptionAdapter optionAdapter = new OptionAdapter(this,
					JUDGE_SELECT); //判断题
			optionAdapter.setList(question.getOptionList());
			if (answer == null) {
				optionAdapter.setSelectIndex("");
			} else {
				optionAdapter.setSelectIndex(answer.getAnswerLocal());
			}
			lv_list.setAdapter(optionAdapter);
			optionAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						// 设置QuestionId
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0);
					} else {
						answerToSave = answer;
					}
					// Row 0 stores true and row 1 stores false. initData's judge questions have
					// real answer true.
					optionAdapter.setSelectIndex(optionJudge[position]);
					question.setAnswerLocal(optionJudge[position]);
					// 用户选择的答案
					answerToSave.setAnswerLocal(optionJudge[position]);
					answerToSave.setIsAnswer(true);
					// 数据入库 update
					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}
					optionAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}

	// 显示答案
	public void showRightAnswer(Question question) {
		// The panel starts hidden on every page build. The caller must already have pointed the
		// shared fields at the page being built.
		ll_answernote.setVisibility(View.GONE);
		tv_right_anwser.setText(question.getRealAnswer());
		tv_my_answer.setText(question.getAnswerLocal());
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Every literal null substring is removed from the analysis text, so nullX becomes X. The
		// result is wrapped in a grey 14px font tag and loaded with empty base and history URLs.
		webView.loadDataWithBaseURL(
				"",
				"<font color='#808080' style='font-size:14px;'>"
						+ question.getQuizAnalyze().replace("null", "") + "</font>", mimeType,
				encoding, "");
	}

	public void setListViewHeightBaseOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Without an adapter there are no rows to size, so the height is left as it is.
		if (listAdapter == null) {
			return;
		}

		// Sums each row's height measured with unspecified size, then adds one divider between
		// each pair of rows. Four 100px rows with a 2px divider give 400 + 3 × 2 = 406.
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_JUMP_TO_QUESTION here is the field set to 11, not Activity.RESULT_OK (-1). Only a child
		// that finishes with result code 11 moves the pager. requestCode is not checked, and data
		// must be non-null whenever that code arrives.
		if (resultCode == RESULT_JUMP_TO_QUESTION) {
			// A missing extra gives 0, the first page. The jump goes through the handler's what 2
			// case, which sets curPosition and the pager together.
			int position = data.getIntExtra("currPosition", 0);
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void setPageData(Question question) {
		// Builds a fresh page for the question, choosing the layout by type and numbering it
		// curPosition + 1. The inflated view is not added to vpViews here, and building it
		// repoints the shared analysis fields.
		if(question.getChoiceType()==COMPREHENSIVE_SELECT){
			View view = View.inflate(this, R.layout.exam_question_item1_comprehensive, null);
			initQuestionComprehensive(view,question,curPosition);
		}else{
			View view = View.inflate(this, R.layout.exam_question_item1, null);
			initQuestion(view, question, curPosition);
		}
	}

}
