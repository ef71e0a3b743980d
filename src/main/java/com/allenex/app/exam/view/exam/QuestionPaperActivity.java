/*
 * Shows an exam paper as a swipeable pager of question pages followed by one answer-card page,
 * saves each option the user picks to a local answer database, and runs an elapsed-time clock.
 * onCreate runs initData, which opens the databases, loads the stored favourites and builds the
 * paper and its per-type question lists. It then runs initView, which binds the views and calls
 * initViewPager to inflate every page and the dialogs, and finally setListener. A Handler drives
 * the one-second tick and the jump back from the unsubmitted score card. The shared index
 * curPosition links the page listener, the favourite toggle and the answer-card cells. Answers go
 * from option clicks into AnswerDB, and are read back for the answer card, the back-button dialogs
 * and the score screens.
 */
package com.allenex.app.exam.view.exam;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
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
import com.allenex.app.exam.view.exam.view.CustomDialog;
import com.allenex.app.exam.view.exam.view.MyGridView;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.db.CollectionDB;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener: onClick tells the title button, the bottom bar and every
 * dialog button apart by view id.
 */
public class QuestionPaperActivity extends BaseFragmentActivity {

	/**
	 * Holds the examination header and the full question list. The favourite lookup, the
	 * answer-card cells and the score screens all index into getQuestionList.
	 */
	private ExamPaper examPaper;
	private ViewPager vp_examination;// 试题ViewPager
	/**
	 * Keys 0 to n-1 hold question pages and key n, the question list size, holds the answer card
	 * put there by addScoreCard, so the card is always the highest key. onPageSelected relies on
	 * this by treating size()-1 as the card.
	 */
	private Map<Integer, View> vpViews;// ViewPager需要展示的页面
	/**
	 * Replaced for every comprehensive question, so after initViewPager it refers to the map built
	 * for the last one.
	 */
	private Map<Integer, View> vpViewsComprehensive;// ViewPager需要展示的页面
	private LinearLayout ll_customer_addview;// 记录上交答卷额外增加的条目

	/**
	 * Message 1 is the clock tick, 2 moves the pager to the position in its bundle, 3 hands its
	 * string to initListView, and 0 does nothing.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				// While paused the tick still runs but number is not raised, so the shown time
				// stays frozen. For number 3725 the text is 01:02:05.
				if (!isPause) {
					number++;
					examination_bottom_time.setText(getHour() + ":" + getMin()
							+ ":" + getSec());
				}
				// Each tick posts the next one, so the chain runs until something calls
				// removeMessages(1), as startTime, stopTime and onDestroy do.
				handler.sendEmptyMessageDelayed(1, 1000);
				break;
			case 2:
				// The position comes from onActivityResult. curPosition is set here as well as in
				// onPageSelected, so the favourite toggle targets the question that was jumped to.
				curPosition = msg.getData().getInt("position");
				vp_examination.setCurrentItem(curPosition);
				break;
			case 3:
				initListView((String) msg.obj);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Parses the string as a BaseBean. Any parse error is caught and printed, so message 3 cannot
	 * throw out of the handler.
	 */
	private void initListView(String obj) {
		try {
			JSON.parseObject(obj, BaseBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Section numerals taken by choice type: type 0 gives "一", type 4 gives "五". Only types 0 to
	 * 13 have an entry here.
	 */
	private String[] positions = { "一", "二", "三", "四", "五", "六", "七", "八",
			"九", "十", "十一", "十二", "十三", "十四" };// 数字
	/**
	 * Option list position i is stored as the letter options[i], so position 2 is saved as "C".
	 * Only the first seven positions have a letter.
	 */
	private String[] options = { "A", "B", "C", "D", "E", "F", "G" };
	/**
	 * Judge questions store "true" for list position 0 and "false" for position 1.
	 */
	private String[] optionJudge = { "true", "false" };

	/**
	 * 是否点击了"继续考试"或"继续做题",好暂停或销毁计时器(是否暂停)
	 */
	private boolean isPause = false;
	/**
	 * 是否显示答案与解析
	 */
	private boolean isShowAnswer = true;
	/**
	 * Bound in initView but not used elsewhere in this class.
	 */
	private LinearLayout examination_bottom_right_time;// 计时相关
	/**
	 * Seconds counted since the paper opened, starting at 0. It is passed as totalTime to both
	 * score screens.
	 */
	private int number;// 计时的时间
	private TextView examination_bottom_time;// 时间的TextView
	private RelativeLayout rl_bottom_submit;// 底部的交卷按钮
	private CustomDialog completeDialog;// 题目全部做完时的dialog
	private CustomDialog uncompleteDialog;// 未做完时的dialog
	private CustomDialog dialog_complete_unsubmit;// 答题卡未交卷的dialog
	private ProgressDialog progressDialog;// 等待交卷的对话框
	private RelativeLayout nodata;
	/**
	 * These four fields are rebound for every page that initQuestion or initCompreViewPager
	 * builds. showRightAnswer writes into whichever page was bound last, so it must run right
	 * after that page's views are looked up.
	 */
	private LinearLayout ll_answernote;
	private TextView tv_right_anwser;
	private TextView tv_my_answer;
	private WebView webView;
	/**
	 * Together with iv_collection, shows whether the current question is a favourite.
	 */
	private TextView tv_collection;
	private ImageView iv_collection;
	/**
	 * Module id read from the app context. It scopes the stored favourites and the answers read
	 * with findAll.
	 */
	private int typeId;
	private int examinationId;
	private String userId;
	private QuestionDB questionDB;
	private AnswerDB answerDB;
	private CollectionDB collectionDB;
	/**
	 * In-memory copy of the favourites stored in CollectionDB for typeId. doCollection keeps the
	 * list and the database in step on each toggle.
	 */
	private List<Collection> listCollection;
	/**
	 * Choice type codes compared with Question.getChoiceType. They are also passed to the option
	 * adapters and used as the index into positions and getType.
	 */
	private int SINGLE_SELECT = 0;
	private int MULTI_SELECT = 1;
	private int UNDEFINED_SELSECT = 2;
	private int JUDGE_SELECT = 3;
	private int COMPREHENSIVE_SELECT = 4;

	/**
	 * Per-type groups filled in initData. An empty group gets no answer-card section.
	 */
	private ArrayList<Question> listSingle;
	private ArrayList<Question> listMulti;
	private ArrayList<Question> listIndefined;
	private ArrayList<Question> listJudge;
	private ArrayList<Question> listComprehensive;
	/**
	 * Types 0 to 3 in paper order. For these questions the index in this list is both the pager
	 * index and the pos the option click handlers use to update the question in memory.
	 */
	private ArrayList<Question> listNonComprehensive;

	/**
	 * One adapter per answer-card section. A field stays null when its section is empty, which is
	 * why notifyScoreAdapter checks each one.
	 */
	private ScoreCardSubmitAdapter scoreCardAdapter;
	private ScoreCardSubmitAdapter scoreCardAdapterMulti;
	private ScoreCardSubmitAdapter scoreCardAdapterUndefined;
	private ScoreCardSubmitAdapter scoreCardAdapterJudge;
	private ScoreCardSubmitAdapter scoreCardAdapterComprehensive;
	/**
	 * The answer list as last read from AnswerDB. Building the card, notifyScoreAdapter and
	 * opening either score screen refresh it, and onBackPressed decides only on this copy.
	 */
	private List<Answer> answers;
	/**
	 * Index into examPaper.getQuestionList of the question on screen.
	 */
	private int curPosition;
	/**
	 * Result code the unsubmitted score card must return for onActivityResult to jump to a
	 * question.
	 */
	private int RESULT_JUMP_TO_QUESTION = 11;
	/**
	 * Request code used when opening ScoreCardUnsubmitActivity.
	 */
	private int REQUEST_SCORE_CARD = 110;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The order matters. initData must come before initView, because initView reads examPaper
		// and initViewPager needs the per-type lists. setListener comes last, because it fires
		// onPageSelected on the pager that initView builds.
		setContentView(R.layout.exam_question);
		number = 0;
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// The favourite icon is set back to "normal" and switched to "hover" when
						// the new page's question is already in listCollection. The card page has
						// no question to check.
						if (position < vpViews.size() - 1) {
							iv_collection.setBackgroundResource(R.drawable.button_favor_normal);
						}
						// The position check in the loop condition skips the lookup on the card
						// page. With 20 questions vpViews has 21 entries, so position 20 runs no
						// lookup.
						for (int j = 0; position < vpViews.size() - 1 && j < listCollection.size(); j++) {
							// Collection stores the question id as a string, so the numeric id is
							// turned into a string before comparing.
							if (listCollection.get(j).getQuestionId()
									.equals(String.valueOf(examPaper.getQuestionList().get(
											position).getQuestionId()))) {
								tv_collection.setTextColor(getResources()
										.getColor(R.color.color_primary));
								iv_collection
										.setBackgroundResource(R.drawable.button_favor_hover);
							}
						}

						// On the card page the counter is hidden and the submit bar is shown. The
						// card adapters are reloaded from the database, so questions answered
						// since the card was built show as answered.
						if (position == vpViews.size() - 1) {// 最后一页为答题卡
							rl_bottom_submit.setVisibility(View.VISIBLE);
							aq.id(R.id.title_right).visibility(View.INVISIBLE);
							aq.id(R.id.title_new).text("答题卡");
							notifyScoreAdapter();
						} else {
							// Set only on question pages, so after visiting the card curPosition
							// still points at the last question shown, and doCollection acts on
							// that question.
							curPosition=position;
							rl_bottom_submit.setVisibility(View.GONE);
							aq.id(R.id.title_right).visibility(View.VISIBLE);
							aq.id(R.id.title_new).text(
									examPaper.getExamination()
											.getExaminationTitle());
							// Counter text for curPosition 0 with a questionCount of 20 is "1/20".
							// The denominator is the examination's stated count, not the list
							// size.
							aq.id(R.id.title_right).text(
									(curPosition+1) + "/"
											+ examPaper.getExamination()
													.getQuestionCount());
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}

				};
		vp_examination.setOnPageChangeListener(listener);
		// The page shown at the start gets its favourite icon and title as a selected page does.
		listener.onPageSelected(vp_examination.getCurrentItem());
	}

	@Override
	public void initView() {
		// The counter starts at "1/" plus the question count. setListener rewrites it as pages are
		// selected.
		aq.id(R.id.title_left_btn).clicked(this);
		aq.id(R.id.title_new).text(examPaper.getExamination().getExaminationTitle());
		aq.id(R.id.title_right).text(
				"1/" + examPaper.getExamination().getQuestionCount());
		aq.id(R.id.examination_bottom_center).clicked(this);// 收藏
		aq.id(R.id.examination_bottom_left).clicked(this);// 答题卡
		// The pager and the bottom-bar views are bound before initViewPager fills the pager.
		vp_examination = ((ViewPager) findViewById(R.id.vp_examination));
		rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
		rl_bottom_submit.setOnClickListener(this);
		examination_bottom_right_time = (LinearLayout) findViewById(R.id.examination_bottom_right_time);
		examination_bottom_time = (TextView) findViewById(R.id.examination_bottom_time);
		nodata = (RelativeLayout) findViewById(R.id.nodata);

		tv_collection = (TextView) findViewById(R.id.tv_collection);
		iv_collection = (ImageView) findViewById(R.id.iv_collection);
		initViewPager();// 需放到listSingle等赋值完毕后调用
	}

	@Override
	public void initData() {
		// initDb must come first: it creates listCollection and collectionDB, and the favourites
		// load below uses both.
		initDb();
		userId = SharedPrefHelper.getInstance().getUserId();
		Intent intent = getIntent();
		// Taken from the app context, not the intent. The same typeId is written into every
		// question and every saved answer.
		typeId = appContext.getMainItem().getTypeId();
		// The favourites stored earlier for this module, so that their icons show.
		listCollection.addAll(collectionDB.findAllByTypeId(typeId));
		// Defaults to 0 when the intent has no "examinationId" extra.
		examinationId = intent.getIntExtra("examinationId", 0);

		// Builds the paper in memory as four groups of five questions: single choice with ids 500
		// to 504, multiple choice with 100 to 104, judge with 200 to 204, and comprehensive with
		// 1000 to 1004. That gives 20 questions, matching the question count of 20.
		examPaper = new ExamPaper();
		Examination exam = new Examination();
		// Shown as the title bar text and saved to shared preferences below.
		exam.setExaminationTitle("hahhaOptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
		exam.setQuestionCount(20);
		exam.setExaminationId(examinationId);
		List<Question> questionsList = new ArrayList<Question>();
		// Single-choice group: four options each, named "0" to "3", with "A" as the real answer.
		for (int i = 0; i < 5; i++) {
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(SINGLE_SELECT);
			question.setQuestionId(i + 500);
			question.setRealAnswer("A");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss"
					+ "OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());"
					+ "OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());"
					+ "OptionMultiAdapter.getIsSelected().put(position, holder.cb_option.isChecked());");
			question.setScore(15l);
			question.setTitle("这是一个有水平的这是一个有水平的这是一个有水平的"
					+ "这是一个有水平的这是一个有水平的这是一个有水平的"
					+ "这是一个有水平的这是一个有水平的这是一个有水平的");
			question.setTypeId(typeId);
			List<Option> optionsList = new ArrayList<Option>();
			for (int j = 0; j < 4; j++) {
				Option option = new Option();
				option.setName(j + "");
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}
		// Multiple-choice group. The real answer is the single letter "A".
		for (int i = 0; i < 5; i++) {
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(MULTI_SELECT);
			question.setQuestionId(i + 100);
			question.setRealAnswer("A");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15l);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList = new ArrayList<Option>();
			for (int j = 0; j < 4; j++) {
				Option option = new Option();
				option.setName(j + "");
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}

		// Judge group: two options, matching the two entries of optionJudge, with "true" as the
		// real answer.
		for (int i = 0; i < 5; i++) {
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(JUDGE_SELECT);
			question.setQuestionId(i + 200);
			question.setRealAnswer("true");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15l);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList = new ArrayList<Option>();
			for (int j = 0; j < 2; j++) {
				Option option = new Option();
				option.setName(j + "");
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}

		// Comprehensive group: two options each. initCompreViewPager shows them with the
		// multi-select adapter.
		for (int i = 0; i < 5; i++) {
			Question question = new Question();
			question.setAnswerLocal("");
			question.setChoiceType(COMPREHENSIVE_SELECT);
			question.setQuestionId(i + 1000);
			question.setRealAnswer("true");
			question.setExaminationId(examinationId);
			question.setQuizAnalyze("ssssss");
			question.setScore(15l);
			question.setTypeId(typeId);
			question.setTitle("这是一个有水平的");
			List<Option> optionsList = new ArrayList<Option>();
			for (int j = 0; j < 2; j++) {
				Option option = new Option();
				option.setName(j + "");
				optionsList.add(option);
			}
			question.setOptionList(optionsList);
			questionsList.add(question);
		}

		examPaper.setExamination(exam);
		examPaper.setQuestionList(questionsList);
		// Stores the title in shared preferences so other screens can read it.
		SharedPrefHelper.getInstance().setExaminationTittle(
				examPaper.getExamination().getExaminationTitle());

		// The group lists are rebuilt on every call, so calling initData again does not duplicate
		// questions.
		listSingle = new ArrayList<Question>();
		listMulti = new ArrayList<Question>();
		listIndefined = new ArrayList<Question>();
		listJudge = new ArrayList<Question>();
		listComprehensive = new ArrayList<Question>();
		listNonComprehensive = new ArrayList<Question>();
		// Types 0 to 3 go into their group and listNonComprehensive, type 4 into listComprehensive.
		for (Question question : questionsList) {
			if (question.getChoiceType() == COMPREHENSIVE_SELECT) {
				listComprehensive.add(question);
			} else {
				listNonComprehensive.add(question);
				if (question.getChoiceType() == SINGLE_SELECT) {
					listSingle.add(question);
				} else if (question.getChoiceType() == MULTI_SELECT) {
					listMulti.add(question);
				} else if (question.getChoiceType() == UNDEFINED_SELSECT) {
					listIndefined.add(question);
				} else if (question.getChoiceType() == JUDGE_SELECT) {
					listJudge.add(question);
				}
			}
		}
	}

	/**
	 * Creates the three database helpers. listCollection is created only if it is still null, so
	 * favourites already loaded are kept.
	 */
	private void initDb() {
		questionDB = new QuestionDB(this);
		answerDB = new AnswerDB(this);
		collectionDB = new CollectionDB(this);
		if (listCollection == null) {
			listCollection = new ArrayList<Collection>();
		}
	}

	/**
	 * 添加点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exam_contiue:// 未做完题时,继续做题
			// Closes whichever dialog is open and restarts the clock.
			dialogDissmis();
			break;
		case R.id.tv_exam_submit:// 未做完题时,提交试卷
			// Reached from the "submit" button of both the uncomplete and the complete-unsubmitted
			// dialogs.
			goScoreCard();
			break;
		case R.id.tv_exam_nextdo:// 下次再做
			doNextTime();
			break;
		case R.id.rl_bottom_submit:// 答题卡 跳转到相应页面
			goScoreCard();
			break;
		case R.id.examination_bottom_left:// 跳转到答题卡界面,你还没有交卷
			// The elapsed seconds, the question list and the stored answers go to the unsubmitted
			// score card. Its result comes back through onActivityResult with request code 110.
			Intent intent = new Intent(QuestionPaperActivity.this,
					ScoreCardUnsubmitActivity.class);
			intent.putExtra("listQuestion",
					(Serializable) examPaper.getQuestionList());
			// Reread so the unsubmitted card shows the answers as stored right now.
			answers = answerDB.findAll(typeId, examinationId);
			intent.putExtra("listAnswer", (Serializable) answers);
			intent.putExtra("examinationId", examinationId);
			intent.putExtra("totalTime", number);
			startActivityForResult(intent, REQUEST_SCORE_CARD);
			break;
		case R.id.examination_bottom_center:// 收藏
			doCollection();
			
			break;
		case R.id.title_left_btn:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the final score screen. The score and the right and wrong counts are worked out by
	 * CommenUtils from the full question list and the stored answers. It is started without a
	 * request code, so no jump back follows.
	 */
	private void goScoreCard() {
		Intent intent = new Intent(QuestionPaperActivity.this,
				ScoreCardActivity.class);
		intent.putExtra("listQuestion",
				(Serializable) examPaper.getQuestionList());
		answers = answerDB.findAll(typeId, examinationId);
		intent.putExtra("listAnswer", (Serializable) answers);
		intent.putExtra("totalNumber", CommenUtils.getAllScore(examPaper.getQuestionList(), answers));
		intent.putExtra("rightQuestion", CommenUtils.getRightNum(examPaper.getQuestionList(), answers));
		intent.putExtra("errorQuestion", CommenUtils.getErrorNum(examPaper.getQuestionList(), answers));
		intent.putExtra("totalTime", number);
		intent.putExtra("isShowNumber", true);
		startActivity(intent);
	}

	/**
	 * If the current question is already in listCollection, it is deleted from the database and
	 * the list and the icon goes back to normal. Otherwise it is inserted into the database and
	 * into listCollection. curPosition is the last question page selected.
	 */
	private void doCollection() {
		// num stays 0 unless the current question is found among the favourites, and that decides
		// between removing and adding below.
		int num=0;
		for (int i = 0; i < listCollection.size(); i++) {
			if (listCollection.get(i).getQuestionId()
					.equals(String.valueOf(examPaper.getQuestionList().get(curPosition).getQuestionId()))) {
				tv_collection.setTextColor(getResources().getColor(
						R.color.color_primary));
				iv_collection
						.setBackgroundResource(R.drawable.button_favor_normal);
				// remove(i) returns the removed entry, which is then deleted from the database.
				// The break right after keeps the loop index valid and removes at most one
				// matching entry per toggle.
				collectionDB.delete(listCollection.remove(i));
				num++;
				break;
			}
		}
		// Not a favourite yet: a Collection row is built from typeId, the choice type and the
		// question id as a string, then stored in both the database and the list.
		if (num==0) {
			tv_collection.setTextColor(getResources().getColor(
					R.color.color_primary));
			iv_collection
					.setBackgroundResource(R.drawable.button_favor_hover);
			Collection collection = new Collection();
			collection.setTypeId(typeId);
			collection.setChoiceType(examPaper.getQuestionList().get(curPosition)
					.getChoiceType());
			collection.setQuestionId(String.valueOf(examPaper.getQuestionList().get(curPosition)
					.getQuestionId()));
			collectionDB.insert(collection);
			listCollection.add(collection);
		}
		
	}

	/**
	 * Counts stored answers whose isAnswer flag is false. If there are none, completeDialog is
	 * shown, otherwise uncompleteDialog. With no stored answers at all it only shows a toast. The
	 * clock is paused whenever a dialog opens.
	 */
	private void submitQuestion() {
		List<Answer> listAnswer = answerDB.findAll(typeId, examinationId);
		if (listAnswer.size() == 0) {
			Toast.makeText(QuestionPaperActivity.this, "您还未作试题",
					Toast.LENGTH_LONG).show();
			return;
		}

		int num = 0;
		for (int i = 0; i < listAnswer.size(); i++) {
			if (!listAnswer.get(i).isAnswer()) {
				num++;
			}
		}

		if (num == 0) {
			completeDialog.show();
			stopTime();
		} else {
			uncompleteDialog.show();
			stopTime();
		}
	}

	/**
	 * Answers are written to AnswerDB on every click, so finishing here loses none of them. The
	 * progress dialog is closed again in onDestroy.
	 */
	private void doNextTime() {
		dialogDissmis();
		progressDialog = ProgressDialog.show(QuestionPaperActivity.this, null,
				"正在保存试卷中，请稍候...", true);
		progressDialog.show();
		finish();
	}

	/**
	 * Checks the dialogs in a fixed order and closes only the first one showing. The clock
	 * restarts only if a dialog was actually open.
	 */
	public void dialogDissmis() {
		if (uncompleteDialog.isShowing()) {
			uncompleteDialog.dismiss();
			startTime();
		} else if (completeDialog.isShowing()) {
			completeDialog.dismiss();
			startTime();
		} else if (dialog_complete_unsubmit.isShowing()) {
			dialog_complete_unsubmit.dismiss();
			startTime();
		}
	}

	/**
	 * Non-comprehensive pages take pager indexes 0 to n-1, then comprehensive pages follow, then
	 * the answer card. With the paper from initData that gives 15 plain pages, 5 comprehensive
	 * pages and the card at index 20.
	 */
	public void initViewPager() {
		vpViews = new HashMap<Integer, View>();
		for (int i = 0; i < listNonComprehensive.size(); i++) {
			View view = View.inflate(QuestionPaperActivity.this,
					R.layout.exam_question_item1, null);
			initQuestion(view, listNonComprehensive.get(i), i);
			vpViews.put(i, view);
		}
		// Comprehensive pages come after the listNonComprehensive pages. Their pager index is
		// offset by listNonComprehensive.size(), and subtracting it gives the index into
		// listComprehensive.
		for (int i = listNonComprehensive.size(); i < listNonComprehensive.size()
				+ listComprehensive.size(); i++) {
			View view = View.inflate(QuestionPaperActivity.this,
					R.layout.exam_question_item1_comprehensive, null);
			initQuestionComprehensive(view,
					listComprehensive.get(i - listNonComprehensive.size()), i);
			vpViews.put(i, view);
		}

		// Must run after both loops, because the card key is the question list size, which here is
		// the next free index.
		addScoreCard();// 添加答题卡

		QuestionViewPagerAdapter vpAdapter = new QuestionViewPagerAdapter(this);
		vpAdapter.setViews(vpViews);
		vp_examination.setAdapter(vpAdapter);

		// The three dialogs are created here, so onBackPressed, submitQuestion and dialogDissmis
		// can only be used after initViewPager has run.
		uncompleteDialog = new CustomDialog(QuestionPaperActivity.this,
				R.layout.dialog_uncomplete, R.style.Theme_dialog);
		uncompleteDialog.setCanceledOnTouchOutside(false);
		uncompleteDialog.findViewById(R.id.tv_exam_contiue)
				.setOnClickListener(this);
		uncompleteDialog.findViewById(R.id.tv_exam_submit)
				.setOnClickListener(this);
		uncompleteDialog.findViewById(R.id.tv_exam_nextdo)
				.setOnClickListener(this);

		completeDialog = new CustomDialog(QuestionPaperActivity.this,
				R.layout.dialog_complete, R.style.Theme_dialog);
		completeDialog.setCanceledOnTouchOutside(false);
		completeDialog.findViewById(R.id.tv_exam_submit).setOnClickListener(
				this);
		completeDialog.findViewById(R.id.tv_exam_contiue).setOnClickListener(
				this);

		dialog_complete_unsubmit = new CustomDialog(QuestionPaperActivity.this,
				R.layout.dialog_complete_unsubmit, R.style.Theme_dialog);
		dialog_complete_unsubmit.setCanceledOnTouchOutside(false);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_contiue)
				.setOnClickListener(this);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_submit)
				.setOnClickListener(this);
		dialog_complete_unsubmit.findViewById(R.id.tv_exam_nextdo)
				.setOnClickListener(this);

		// isPause is false on a first build, so the first tick is posted here and number counts up
		// from 0.
		if (!isPause) {
			handler.sendEmptyMessageDelayed(1, 1000);
			isPause = false;
		}
	}

	/**
	 * The pending tick is removed before posting a new one. Otherwise two chains would run and
	 * number would rise by two each second.
	 */
	public void startTime() {
		isPause = false;
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	public void stopTime() {
		isPause = true;// 是否停止计时
		// This still posts a tick. That keeps the self-repeating chain alive, so clearing isPause
		// later makes the clock resume. The pending tick is taken off first, so there is only
		// ever one chain.
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * Builds the outer page of a comprehensive question. Its header and title go on this page, and
	 * the options sit in an inner pager with one page.
	 */
	private void initQuestionComprehensive(View view, Question question,
			final int position) {
		TextView tv_questionType = (TextView) view
				.findViewById(R.id.tv_questionType);
		TextView tv_questionTittle = (TextView) view
				.findViewById(R.id.tv_questionTittle);

		ViewPager vp_examination_comprehensive = (ViewPager) view
				.findViewById(R.id.vp_examination_comprehensive);

		vpViewsComprehensive = new HashMap<Integer, View>();

		// A question here carries no sub-questions, so its one inner page is the question itself.
		View viewCompre = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_question_item1, null);
		initCompreViewPager(question, viewCompre, 0);
		vpViewsComprehensive.put(0, viewCompre);

		QuestionViewPagerAdapter vpAdapter = new QuestionViewPagerAdapter(this);
		vpAdapter.setViews(vpViewsComprehensive);
		vp_examination_comprehensive.setAdapter(vpAdapter);

		// For choice type 4 the header reads "五、综合".
		tv_questionType.setText(positions[question.getChoiceType()] + "、"
				+ getType(question.getChoiceType()));
		// Numbered by pager position: pager position 15 is shown as "16、".
		tv_questionTittle.setText((position + 1) + "、" + question.getTitle());
	}

	/**
	 * Builds the inner option page of a comprehensive question. It restores any stored answer into
	 * the selection and toggles letters on each click. The answer is saved to AnswerDB, and the
	 * question object is updated with it.
	 */
	private void initCompreViewPager(final Question question, View view,
			final int pos) {
		final Answer answer = answerDB.findByQuestion(question.getQuestionId());
		TextView tv_questionType = (TextView) view
				.findViewById(R.id.tv_questionType);
		// Hidden because the outer page already shows the type header.
		tv_questionType.setVisibility(View.GONE);
		TextView tv_questionTittle = (TextView) view
				.findViewById(R.id.tv_questionTittle);
		ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
		tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
		tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
		webView = (WebView) view.findViewById(R.id.wv_questionDetail);
		ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

		tv_questionType.setText(positions[question.getChoiceType()] + "、"
				+ getType(question.getChoiceType()));
		// pos is 0 for the single inner page, so the inner title always starts with "1、".
		tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());

		// Runs right after the answer-note views of this page are bound, so showRightAnswer fills
		// this page and not another.
		if (isShowAnswer) {
			showRightAnswer(question);
		}

		// Maps option index to letter for the letters currently selected. The click handler reads
		// and updates it, and it is rebuilt from the stored answer.
		final Map<Integer, String> map = new HashMap<Integer, String>();

		final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(
				this, UNDEFINED_SELSECT);
		optionMultiAdapter.setList(question.getOptionList());
		if (answer != null) {
			optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
			String answerLocal = answer.getAnswerLocal();
			// A stored "A,C" is split and matched against options, giving the map {0:A, 2:C}. A
			// single letter such as "B" gives {1:B}.
			if (answerLocal.contains(",")) {
				String[] answerLocals = answerLocal.split(",");

				for (int j = 0; j < answerLocals.length; j++) {
					for (int i = 0; i < options.length; i++) {
						if (answerLocals[j].equals(options[i])) {
							map.put(i, options[i]);
						}
					}
				}
			} else {

				for (int i = 0; i < options.length; i++) {
					if (answerLocal.equals(options[i])) {
						map.put(i, options[i]);
					}
				}
			}
		} else {
			optionMultiAdapter.setSelectIndex("");
		}

		lv_list.setAdapter(optionMultiAdapter);
		optionMultiAdapter.notifyDataSetChanged();
		setListViewHeightBaseOnChildren(lv_list);

		// answer is the row read when the page was built. If it was null, a fresh Answer is filled
		// in on each click. Whether the row is inserted or updated is decided by a new database
		// lookup.
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Answer answerToSave;
				if (answer == null) {
					answerToSave = new Answer();
					answerToSave.setQuestionId(question.getQuestionId());
					answerToSave.setRealAnswer(question.getRealAnswer());
					answerToSave.setAnswerLocal("");
					answerToSave.setTypeId(typeId);
					answerToSave.setIsAnswer(false);
					answerToSave.setExaminationId(question.getExaminationId());
					answerToSave.setIsRight(false);
					answerToSave.setScore(0l);
				} else {
					answerToSave = answer;
				}

				// Clicking a selected letter removes it, and clicking any other letter adds it.
				if (map.get(position) != null
						&& (map.get(position)).equals(options[position])) {
					map.remove(position);
				} else {
					map.put(position, options[position]);
				}

				// Joins the selected letters with commas in the map's iteration order, then cuts
				// the trailing comma: {0:A, 2:C} becomes "A,C". An empty map gives "".
				String str = "";
				for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
					str = str + mapItem.getValue() + ",";
				}
				if (str.contains(",")) {
					str = str.substring(0, str.lastIndexOf(","));
				}

				optionMultiAdapter.setSelectIndex(str);
				answerToSave.setAnswerLocal(str);
				question.setAnswerLocal(str);
				// An empty selection is stored with isAnswer false, so submitQuestion counts it as
				// not done.
				if (str == null || (str != null && str.equals(""))) {
					answerToSave.setIsAnswer(false);
				} else {
					answerToSave.setIsAnswer(true);
				}

				if (answerDB.findByQuestion(question.getQuestionId()) == null) {
					answerDB.insert(answerToSave);
				} else {
					answerDB.update(answerToSave);
				}
				optionMultiAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Adds the card sections in a fixed order: single, multiple, indefinite, judge, comprehensive.
	 * A group that is null or empty gets no section, and its adapter field stays null.
	 */
	private void addScoreCard() {
		View view = View.inflate(this, R.layout.exam_score_card_unsubmit, null);
		ll_customer_addview = (LinearLayout) view
				.findViewById(R.id.ll_customer_addview);

		if (listSingle != null && listSingle.size() != 0) {
			addSingleScoreCardItem(listSingle, SINGLE_SELECT);
		}
		if (listMulti != null && listMulti.size() != 0) {
			addMultiScoreCardItem(listMulti, MULTI_SELECT);
		}
		if (listIndefined != null && listIndefined.size() != 0) {
			addUndefiniScoreCardItem(listIndefined, UNDEFINED_SELSECT);
		}
		if (listJudge != null && listJudge.size() != 0) {

			addJudgeScoreCardItem(listJudge, JUDGE_SELECT);
		}
		if (listComprehensive != null && listComprehensive.size() != 0) {
			addCompreScoreCardItem(listComprehensive, COMPREHENSIVE_SELECT);
		}
		// Stored under the question list size, one past the last question page.
		vpViews.put(examPaper.getQuestionList().size(), view);
	}

	/**
	 * Adds the single-choice section to the answer card. Clicking cell pos finds that question's
	 * index in the full paper list by id and moves the pager there. If ids repeat the last match
	 * wins, and if none matches it moves to 0.
	 */
	private void addSingleScoreCardItem(List<Question> list,
			final int choiceType) {
		View viewItem = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_score_card_grid, null);
		final MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		final TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Gives each card section a 20-pixel gap above it.
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapter = new ScoreCardSubmitAdapter(this,
				new ScoreCardSubmitAdapter.onClickListener() {
					@Override
					public void onClickListener(int pos) {
						curPosition = 0;
						for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
							if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(pos).getQuestionId()) {
								curPosition = i;
							}
						}
						vp_examination.setCurrentItem(curPosition);
					}
				});
		scoreCardAdapter.setQuestionsList(list);

		// A null result from the database becomes an empty list, so the adapter always gets a
		// list.
		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapter.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapter);

		tv_question_type.setText(getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	/**
	 * Same as the single-choice section, but for the multiple-choice group and its own adapter
	 * field.
	 */
	private void addMultiScoreCardItem(List<Question> list, final int choiceType) {
		View viewItem = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_score_card_grid, null);
		final MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		final TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterMulti = new ScoreCardSubmitAdapter(this,
				new ScoreCardSubmitAdapter.onClickListener() {
					@Override
					public void onClickListener(int pos) {
						curPosition = 0;
						for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
							if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(pos).getQuestionId()) {
								curPosition = i;
							}
						}
						vp_examination.setCurrentItem(curPosition);
					}
				});
		scoreCardAdapterMulti.setQuestionsList(list);

		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterMulti.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterMulti);

		tv_question_type.setText(getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	/**
	 * Same as the single-choice section, for the indefinite-choice group.
	 */
	private void addUndefiniScoreCardItem(List<Question> list,
			final int choiceType) {
		View viewItem = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_score_card_grid, null);
		final MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		final TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterUndefined = new ScoreCardSubmitAdapter(this,
				new ScoreCardSubmitAdapter.onClickListener() {
					@Override
					public void onClickListener(int pos) {
						curPosition = 0;
						for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
							if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(pos).getQuestionId()) {
								curPosition = i;
							}
						}
						vp_examination.setCurrentItem(curPosition);
					}
				});
		scoreCardAdapterUndefined.setQuestionsList(list);

		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterUndefined.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterUndefined);

		tv_question_type.setText(getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	/**
	 * Same as the single-choice section, for the judge group.
	 */
	private void addJudgeScoreCardItem(List<Question> list, final int choiceType) {
		View viewItem = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_score_card_grid, null);
		final MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		final TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterJudge = new ScoreCardSubmitAdapter(this,
				new ScoreCardSubmitAdapter.onClickListener() {
					@Override
					public void onClickListener(int pos) {
						curPosition = 0;
						for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
							if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(pos).getQuestionId()) {
								curPosition = i;
							}
						}
						vp_examination.setCurrentItem(curPosition);
					}
				});
		scoreCardAdapterJudge.setQuestionsList(list);

		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterJudge.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterJudge);

		tv_question_type.setText(getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	/**
	 * Same as the single-choice section, for the comprehensive group. Clicking a cell moves to the
	 * index of that question in the full paper list.
	 */
	private void addCompreScoreCardItem(List<Question> list,
			final int choiceType) {
		View viewItem = View.inflate(QuestionPaperActivity.this,
				R.layout.exam_score_card_grid, null);
		final MyGridView gv_score_card = (MyGridView) viewItem
				.findViewById(R.id.gv_score_card);
		final TextView tv_question_type = (TextView) viewItem
				.findViewById(R.id.tv_question_type);

		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterComprehensive = new ScoreCardSubmitAdapter(this,
				new ScoreCardSubmitAdapter.onClickListener() {
					@Override
					public void onClickListener(int pos) {
						curPosition = 0;
						for (int i = 0; i < examPaper.getQuestionList().size(); i++) {
							if (examPaper.getQuestionList().get(i).getQuestionId() == list.get(pos).getQuestionId()) {
								curPosition = i;
							}
						}
						vp_examination.setCurrentItem(curPosition);
					}
				});
		scoreCardAdapterComprehensive.setQuestionsList(list);

		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		scoreCardAdapterComprehensive.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterComprehensive);

		tv_question_type.setText(getType(choiceType));

		ll_customer_addview.addView(viewItem);
	}

	/**
	 * Reloads the answers once and hands the same list to every card section that exists, then
	 * redraws them. The page listener calls it each time the card page is shown.
	 */
	public void notifyScoreAdapter() {
		answers = answerDB.findAll(typeId, examinationId);
		if (answers == null) {
			answers = new ArrayList<Answer>();
		}
		if (scoreCardAdapterMulti != null) {
			scoreCardAdapterMulti.setAnswersList(answers);
			scoreCardAdapterMulti.notifyDataSetChanged();
		}
		if (scoreCardAdapter != null) {
			scoreCardAdapter.setAnswersList(answers);
			scoreCardAdapter.notifyDataSetChanged();
		}
		if (scoreCardAdapterUndefined != null) {
			scoreCardAdapterUndefined.setAnswersList(answers);
			scoreCardAdapterUndefined.notifyDataSetChanged();
		}
		if (scoreCardAdapterJudge != null) {
			scoreCardAdapterJudge.setAnswersList(answers);
			scoreCardAdapterJudge.notifyDataSetChanged();
		}
		if (scoreCardAdapterComprehensive != null) {
			scoreCardAdapterComprehensive.setAnswersList(answers);
			scoreCardAdapterComprehensive.notifyDataSetChanged();
		}
	}

	/**
	 * Returns the label for a choice type. Codes 4 and 6 both give "综合", and 12 or any unlisted
	 * code gives "".
	 */
	public String getType(int choiceType) {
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

	/**
	 * Builds one plain question page: header, numbered title, answer note, and an option list
	 * whose adapter depends on the choice type. Single and judge use OptionAdapter with one
	 * selection. Multiple and indefinite use OptionMultiAdapter with a toggle map. Every branch
	 * saves the click to AnswerDB.
	 */
	private void initQuestion(View view, final Question question, final int pos) {
		final Answer answer = answerDB.findByQuestion(question.getQuestionId());

		TextView tv_questionType = (TextView) view
				.findViewById(R.id.tv_questionType);
		TextView tv_questionTittle = (TextView) view
				.findViewById(R.id.tv_questionTittle);
		ll_answernote = (LinearLayout) view.findViewById(R.id.ll_answernote);
		tv_right_anwser = (TextView) view.findViewById(R.id.tv_right_anwser);
		tv_my_answer = (TextView) view.findViewById(R.id.tv_my_answer);
		webView = (WebView) view.findViewById(R.id.wv_questionDetail);
		ListView lv_list = (ListView) view.findViewById(R.id.lv_list);

		// The header uses the choice type as the index into positions, so the section numeral
		// follows the type, not the page.
		tv_questionType.setText(positions[question.getChoiceType()] + "、"
				+ getType(question.getChoiceType()));
		// pos is the index in listNonComprehensive, so page 0 reads "1、" followed by the title.
		tv_questionTittle.setText((pos + 1) + "、" + question.getTitle());

		if (isShowAnswer) {
			showRightAnswer(question);
		}

		if (question.getChoiceType() == SINGLE_SELECT) {
			final OptionAdapter optionAdapter = new OptionAdapter(this,
					SINGLE_SELECT);
			optionAdapter.setList(question.getOptionList());
			if (answer == null) {// 如果未回答过该题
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
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0l);
					} else {
						answerToSave = answer;
					}

					// The clicked list position becomes the stored letter: position 2 is saved as
					// "C".
					optionAdapter.setSelectIndex(options[position]);
					answerToSave.setAnswerLocal(options[position]);
					// pos must be this question's index in listNonComprehensive. The in-memory
					// question is updated together with the stored answer.
					listNonComprehensive.get(pos).setAnswerLocal(options[position]);
					// A single choice always leaves one letter selected, so the answer is marked
					// as done.
					answerToSave.setIsAnswer(true);

					// The database is checked again at click time, so the first click inserts a
					// row and later clicks update it.
					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}
					optionAdapter.notifyDataSetChanged();
				}
			});
		} else if (question.getChoiceType() == MULTI_SELECT) {
			// Same toggle-and-join scheme as in initCompreViewPager, with the multi-select mode
			// passed to the adapter.
			final Map<Integer, String> map = new HashMap<Integer, String>();

			final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(
					this, MULTI_SELECT);
			optionMultiAdapter.setList(question.getOptionList());
			if (answer != null) {
				optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
				String answerLocal = answer.getAnswerLocal();
				if (answerLocal.contains(",")) {
					String[] answerLocals = answerLocal.split(",");

					for (int j = 0; j < answerLocals.length; j++) {
						for (int i = 0; i < options.length; i++) {
							if (answerLocals[j].equals(options[i])) {
								map.put(i, options[i]);
							}
						}
					}
				} else {

					for (int i = 0; i < options.length; i++) {
						if (answerLocal.equals(options[i])) {
							map.put(i, options[i]);
						}
					}
				}
			} else {
				optionMultiAdapter.setSelectIndex("");
			}

			lv_list.setAdapter(optionMultiAdapter);
			optionMultiAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0l);
					} else {
						answerToSave = answer;
					}

					if (map.get(position) != null
							&& map.get(position).equals(options[position])) {
						map.remove(position);
					} else {
						map.put(position, options[position]);
					}

					String str = "";
					for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
						str = str + mapItem.getValue() + ",";
					}
					if (str.contains(",")) {
						str = str.substring(0, str.lastIndexOf(","));
					}

					optionMultiAdapter.setSelectIndex(str);
					listNonComprehensive.get(pos).setAnswerLocal(str);
					answerToSave.setAnswerLocal(str);
					// Marked done first, then reset when every letter has been deselected and str
					// is "".
					answerToSave.setIsAnswer(true);
					if (str == null || (str != null && str.equals(""))) {
						answerToSave.setIsAnswer(false);
					}

					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}
					optionMultiAdapter.notifyDataSetChanged();
				}
			});
		} else if (question.getChoiceType() == UNDEFINED_SELSECT) {
			// Same as the multiple-choice branch, but built with the UNDEFINED_SELSECT mode.
			final Map<Integer, String> map = new HashMap<Integer, String>();

			final OptionMultiAdapter optionMultiAdapter = new OptionMultiAdapter(
					this, UNDEFINED_SELSECT);
			optionMultiAdapter.setList(question.getOptionList());
			if (answer != null) {
				optionMultiAdapter.setSelectIndex(answer.getAnswerLocal());
				String answerLocal = answer.getAnswerLocal();
				if (answerLocal.contains(",")) {
					String[] answerLocals = answerLocal.split(",");

					for (int j = 0; j < answerLocals.length; j++) {
						for (int i = 0; i < options.length; i++) {
							if (answerLocals[j].equals(options[i])) {
								map.put(i, options[i]);
							}
						}
					}
				} else {

					for (int i = 0; i < options.length; i++) {
						if (answerLocal.equals(options[i])) {
							map.put(i, options[i]);
						}
					}
				}
			} else {
				optionMultiAdapter.setSelectIndex("");
			}

			lv_list.setAdapter(optionMultiAdapter);
			optionMultiAdapter.notifyDataSetChanged();
			setListViewHeightBaseOnChildren(lv_list);

			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Answer answerToSave;
					if (answer == null) {
						answerToSave = new Answer();
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0l);
					} else {
						answerToSave = answer;
					}

					if (map.get(position) != null
							&& map.get(position).equals(options[position])) {
						map.remove(position);
					} else {
						map.put(position, options[position]);
					}

					String str = "";
					for (Map.Entry<Integer, String> mapItem : map.entrySet()) {
						str = str + mapItem.getValue() + ",";
					}
					if (str.contains(",")) {
						str = str.substring(0, str.lastIndexOf(","));
					}

					optionMultiAdapter.setSelectIndex(str);
					listNonComprehensive.get(pos).setAnswerLocal(str);
					answerToSave.setAnswerLocal(str);
					answerToSave.setIsAnswer(true);
					if (str == null || (str != null && str.equals(""))) {
						answerToSave.setIsAnswer(false);
					}

					if (answerDB.findByQuestion(question.getQuestionId()) == null) {
						answerDB.insert(answerToSave);
					} else {
						answerDB.update(answerToSave);
					}
					optionMultiAdapter.notifyDataSetChanged();
				}
			});
		} else if (question.getChoiceType() == JUDGE_SELECT) {
			// Judge questions store "true" or "false" from optionJudge instead of a letter.
			final OptionAdapter optionAdapter = new OptionAdapter(this,
					JUDGE_SELECT);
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
						answerToSave.setQuestionId(question.getQuestionId());
						answerToSave.setRealAnswer(question.getRealAnswer());
						answerToSave.setAnswerLocal("");
						answerToSave.setTypeId(typeId);
						answerToSave.setIsAnswer(false);
						answerToSave.setExaminationId(question.getExaminationId());
						answerToSave.setIsRight(false);
						answerToSave.setScore(0l);
					} else {
						answerToSave = answer;
					}

					// List position 0 stores "true" and position 1 stores "false".
					optionAdapter.setSelectIndex(optionJudge[position]);
					listNonComprehensive.get(pos).setAnswerLocal(optionJudge[position]);
					answerToSave.setAnswerLocal(optionJudge[position]);
					answerToSave.setIsAnswer(true);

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

	/**
	 * Decides on answers as last read, not on a fresh query. With none it finishes right away. If
	 * the count differs from the paper size, the complete-unsubmitted dialog opens: 12 stored
	 * answers for 20 questions opens that dialog. If the counts match, uncompleteDialog opens.
	 * Either dialog pauses the clock.
	 */
	@Override
	public void onBackPressed() {
		if (answers == null || answers.size() == 0) {// 一题都没做,可直接返回
			finish();
		} else if (answers.size() != examPaper.getQuestionList().size()) {// 未做完
			dialog_complete_unsubmit.show();
			stopTime();
		} else {
			uncompleteDialog.show();
			stopTime();
		}
	}

	/**
	 * Seconds part, padded to two digits: 3725 gives 5, shown as "05".
	 */
	private String getSec() {
		int sec = number % 60;
		if (sec < 10) {
			return "0" + sec;
		} else {
			return sec + "";
		}

	}

	private String getMin() {
		// Minutes within the hour: 3725 / 60 = 62, and 62 % 60 = 2, shown as "02".
		int min = (number / 60) % 60;
		if (min < 10) {
			return "0" + min;
		} else {
			return min + "";
		}

	}

	private String getHour() {
		// Hours, wrapping at 24: 3725 / 3600 = 1, shown as "01".
		int hour = (number / 60) / 60 % 24;
		if (hour < 10) {
			return "0" + hour;
		} else {
			return hour + "";
		}

	}

	/**
	 * Fills the answer-note views bound last. "My answer" comes from the stored row if there is
	 * one, else from the question object.
	 */
	public void showRightAnswer(Question question) {
		ll_answernote.setVisibility(View.VISIBLE);
		tv_right_anwser.setText(question.getRealAnswer());
		Answer answer = answerDB.findByQuestion(question.getQuestionId());
		tv_my_answer.setText(answer == null ? question.getAnswerLocal() : answer.getAnswerLocal());
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// The analysis is wrapped in grey 14px text, with every literal "null" substring removed.
		// It is loaded with an empty base URL, using the mimeType and encoding constants.
		webView.loadDataWithBaseURL("", "<font color='#808080' "
				+ "style='font-size:14px;'>"
				+ question.getQuizAnalyze().replace("null", "") + "</font>",
				mimeType, encoding, "");
	}

	/**
	 * Sets the list's height to the sum of its rows, so all options show at full height. Each row
	 * is measured with unspecified size specs, and dividers are added count-1 times: 4 rows of
	 * 100px with 2px dividers give 406px. A list without an adapter is left as it is.
	 */
	public void setListViewHeightBaseOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0); // 计算子项View 的宽高
				totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight
					+ (listView.getDividerHeight() * (listAdapter.getCount()-1));
			// listView.getDividerHeight()获取子项间分隔符占用的高度
			// params.height最后得到整个ListView完整显示需要的高度
			listView.setLayoutParams(params);
		}
	}

	/**
	 * MIME type and encoding used by showRightAnswer when loading the analysis.
	 */
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_JUMP_TO_QUESTION is 11, not Activity.RESULT_OK (-1). The called
		// screen must finish with result code 11, or the jump back to a question never happens.
		if (resultCode == RESULT_JUMP_TO_QUESTION) {
			// Defaults to 0 if the extra is missing. The jump goes through message 2, so it runs
			// on the handler after this callback returns.
			int position = data.getIntExtra("currPosition", 0);
			Message msg=new Message();
			msg.what=2;
			Bundle bundle=new Bundle();
			bundle.putInt("position", position);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tick reposts itself, so it is taken off the queue here or it would go on forever.
		handler.removeMessages(1);
		if (dialog_complete_unsubmit != null) {
			dialog_complete_unsubmit.dismiss();
		}
		if (completeDialog != null) {
			completeDialog.dismiss();
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (uncompleteDialog != null) {
			uncompleteDialog.dismiss();
		}
	}
}
