/*
 * Runs a timed exam screen. initData builds the paper, and initViewPager turns each question into
 * a ViewPager page and appends a score-card page after them. A Handler updates a clock label once
 * a second. examList holds one paper, and all code reads index 0. listAnswer runs parallel to that
 * paper's question list, and curPosition, kept by the page listener and the score-card grid, tells
 * setChoice which entry a radio pick updates.
 */
package com.allenex.app.exam.view.exam;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.view.exam.adapter.QuestionViewPagerAdapter;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.ExamPaper;
import com.allenex.app.exam.view.exam.bean.Examination;
import com.allenex.app.exam.view.exam.bean.Option;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.bean.SubmitAnswer;
import com.allenex.app.exam.view.exam.view.CustomDialog;
import com.allenex.app.exam.view.exam.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseFragmentActivity {
	private CustomDialog uncompleteDialog,completeDialog;
	private boolean isPause=false;
	private ScoreCardSubmitAdapter scoreCardAdapter;
	private ViewPager vp_examination;
	private TextView examination_bottom_time;
	private RelativeLayout rl_bottom_submit;
	private CustomDialog dialog;
	private LinearLayout ll_customer_addview,ll_answernote,examination_bottom_right_time;
	private RadioGroup rg_singleSelect;
    private RadioButton rb_single1,rb_single2,rb_single3,rb_single4;
	private List<ExamPaper> examList;
	/**
	 * Index of the question page last shown, read by setChoice; the bottom-left button sets it to
	 * the question count when it opens the score card.
	 */
	private int curPosition;
	/**
	 * Page views keyed by position: keys 0 to n-1 hold the n question pages and key n holds the
	 * score card, so the score card is the highest key and the last page.
	 */
	private Map<Integer, View> vpViews;
	/**
	 * One Answer per question, in question order, so listAnswer.get(i) belongs to question i of
	 * the paper; initViewPager fills it with unanswered entries.
	 */
	private List<Answer> listAnswer ;
	private static final String mimeType = "text/html";
	private static final String encoding = "utf-8";
	private WebView webView;
	private RelativeLayout nodata;
	private TextView tv_right_anwser,tv_my_answer;
	/**
	 * Elapsed seconds shown by the clock; only tick messages advance it, and only while isPause is
	 * false.
	 */
	private int number;
	public Answer answer;
	private boolean isShowAnswer=false;
	/**
	 * Choice-type codes; they match cases 0 to 3 of getType and the first four labels in
	 * positions.
	 */
	private int SINGLE_SELECT=0,MULTI_SELECT=1,UNDEFINED_SELSECT=2,JUDGE_SELECT=3;
	private String[] positions={"一","二","三","四","五","六","七","八","九","十","十一","十二","十三","十四"};
	/**
	 * A Handler built without a Looper binds to the creating thread's looper, here the activity's
	 * thread. Message 1 is the clock tick, message 3 carries a JSON string, and 0 or any other
	 * code is ignored.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				break;
			case 1:
				if (!isPause) {
					number++;
					// For number 3725 this shows 01:02:05.
					examination_bottom_time.setText(getHour() + ":" + getMin() + ":" + getSec());
				}
				// The tick posts itself again even while paused, so pausing freezes the label but
				// the loop keeps running until onDestroy removes it.
				handler.sendEmptyMessageDelayed(1,1000);
				break;
			case 3:
				initListView((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void initListView(String list_str) {
		// A parse failure is caught and printed, so malformed text does not escape handleMessage.
		try {
			JSON.parseObject(list_str,BaseBean.class);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_question);
		number=0;
		// Order matters: initView reads the paper that initData builds, and setListener needs the
		// ViewPager that initView finds.
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		vp_examination.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// The score card holds the highest key, so this branch shows the submit bar, hides
				// the counter and retitles the page; curPosition keeps the last question's index.
				if (position==vpViews.size()-1) {
					rl_bottom_submit.setVisibility(View.VISIBLE);
					aq.id(R.id.title_right).visibility(View.INVISIBLE);
					aq.id(R.id.title_new).text("答题卡");
				}else {
					// On question pages curPosition is updated first, for setChoice and the
					// counter; page 2 of the ten-question paper shows "3/10". The total comes from
					// the examination's question count, not the list size.
					curPosition=position;
					rl_bottom_submit.setVisibility(View.GONE);
		        	aq.id(R.id.title_right).visibility(View.VISIBLE);
		        	aq.id(R.id.title_new).text(examList.get(0).getExamination().getExaminationTitle());
		        	int	total=examList.get(0).getExamination().getQuestionCount();
		        	int now=curPosition+1;
		        	aq.id(R.id.title_right).text(now+"/"+total);
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}
   /**
    * Records the choice on both the question and its Answer, then recomputes isRight each time so
    * a changed choice replaces the earlier result. choice must not be null.
    */
   public void setChoice(String choice){
	    examList.get(0).getQuestionList().get(curPosition).setAnswerLocal(choice);
	    listAnswer.get(curPosition).setAnswerLocal(choice);
		if (choice.equals(examList.get(0).getQuestionList().get(curPosition).getRealAnswer())) {
			listAnswer.get(curPosition).setIsRight(true);
		}else {
			listAnswer.get(curPosition).setIsRight(false);
		}
	   listAnswer.get(curPosition).setIsAnswer(true);
   }
	@Override
	public void initView() {
       aq.id(R.id.title_left_btn ).clicked(this);
        aq.id(R.id.title_new ).text(examList.get(0).getExamination().getExaminationTitle());
        // The counter starts at 1/N for the first page.
        aq.id(R.id.title_right ).text("1/"+examList.get(0).getExamination().getQuestionCount());
       aq.id(R.id.examination_bottom_center ).clicked(this);
		aq.id(R.id.examination_bottom_left ).clicked(this);
        vp_examination = (ViewPager) findViewById(R.id.vp_examination);
		rl_bottom_submit = (RelativeLayout) findViewById(R.id.rl_bottom_submit);
		examination_bottom_right_time=(LinearLayout) findViewById(R.id.examination_bottom_right_time);
		examination_bottom_time=(TextView) findViewById(R.id.examination_bottom_time);
		nodata=(RelativeLayout)findViewById(R.id.nodata);
        initViewPager();
	}

	@Override
	public void initData() {
		// Builds a fixed paper in memory: ten single-choice questions with ids 0 to 9, each with
		// four options named 0 to 3 and a local answer of "1".
		examList=new ArrayList<ExamPaper>();
		listAnswer=new ArrayList<Answer>();
      ExamPaper examPaper=new ExamPaper();
	  Examination examination=new Examination();
	  examination.setExaminationTitle("hahha");
	  examination.setQuestionCount(10);
	  examination.setExaminationId(110);
	  examPaper.setExamination(examination);
	  List<Question> questionList=new ArrayList<Question>();
		for(int i=0;i<10;i++) {
			Question question = new Question();
			question.setAnswerLocal("1");
			question.setChoiceType(SINGLE_SELECT);
			question.setQuestionId(i);
			List<Option> optionList=new ArrayList<Option>();
			for(int j=0;j<4;j++) {
					Option option=new Option();
					option.setName(j+"");
				optionList.add(option);
					}
		   question.setOptionList(optionList);
		questionList.add(question);
		}
		examPaper.setQuestionList(questionList);
      examList.add(examPaper);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.examination_bottom_left:
				// Jumps to the score card, whose key equals the question count; with ten questions
				// curPosition becomes 10 and page 10 is selected.
				curPosition = examList.get(0).getQuestionList().size();vp_examination.setCurrentItem(curPosition);
				break;
			case R.id.title_left_btn:
				onBackPressed();
				break;
			default:
				break;
		}
	}

	public void initViewPager() {
		vpViews = new HashMap<>();
		for(int i = 0; i<examList.get(0).getQuestionList().size();i++) {
			View view = View.inflate(this,R.layout.exam_question_item, null);
			initQuestion(view,examList.get(0).getQuestionList().get(i),i);
			vpViews.put(i, view);

			// Each Answer starts unanswered and wrong, with an empty choice, and copies the
			// question's score, correct answer and id for the score-card grids.
			Answer answer = new Answer();
			answer.setScore(examList.get(0).getQuestionList().get(i).getScore());
			answer.setIsAnswer(false);
			answer.setIsRight(false);
			answer.setAnswerLocal("");
			answer.setRealAnswer(examList.get(0).getQuestionList().get(i).getRealAnswer());
			answer.setQuestionId(examList.get(0).getQuestionList().get(i).getQuestionId());
			listAnswer.add(answer);
		}
		// Called after the loop so the score card gets key n, after every question page.
		addScoreCard();
		QuestionViewPagerAdapter vpAdapter=new QuestionViewPagerAdapter(this);
		vpAdapter.setViews(vpViews);
		vp_examination.setAdapter(vpAdapter);

	// Both dialogs send their button clicks to this activity's onClick.
	uncompleteDialog=new CustomDialog(this, R.layout.dialog_uncomplete, R.style.Theme_dialog);
		uncompleteDialog.findViewById(R.id.tv_exam_contiue).setOnClickListener(this);
		uncompleteDialog.findViewById(R.id.tv_exam_submit).setOnClickListener(this);
		uncompleteDialog.findViewById(R.id.tv_exam_nextdo).setOnClickListener(this);

		 completeDialog=new CustomDialog(this, R.layout.dialog_complete, R.style.Theme_dialog);
		completeDialog.findViewById(R.id.tv_exam_submit).setOnClickListener(this);
		completeDialog.findViewById(R.id.tv_exam_contiue).setOnClickListener(this);
		// Starts the clock loop here; the first tick arrives one second later.
		if (!isPause) {
			handler.sendEmptyMessageDelayed(1, 1000);
			isPause = false;
		}
	}


    /**
     * Sorts the paper's questions into four lists by type code; a question with any other code
     * appears on no grid. All four sections are added, even those whose list is empty.
     */
    private void  addScoreCard(){
        View view = View.inflate(this,R.layout.exam_score_card_unsubmit, null);
		ll_customer_addview=(LinearLayout) view.findViewById(R.id.ll_customer_addview);
		List<Question> listSingle=new ArrayList<Question>();
		List<Question> listMulti=new ArrayList<Question>();
		List<Question> listIndefined=new ArrayList<Question>();
		List<Question> listJudge=new ArrayList<Question>();
	    for (int i = 0; i <examList.get(0).getQuestionList().size() ; i++) {
	    	if (examList.get(0).getQuestionList().get(i).getChoiceType()==SINGLE_SELECT) {
	    		listSingle.add(examList.get(0).getQuestionList().get(i));
			}else if (examList.get(0).getQuestionList().get(i).getChoiceType()==MULTI_SELECT) {
				listMulti.add(examList.get(0).getQuestionList().get(i));
			}else if (examList.get(0).getQuestionList().get(i).getChoiceType()==UNDEFINED_SELSECT) {
				listIndefined.add(examList.get(0).getQuestionList().get(i));
			}else if (examList.get(0).getQuestionList().get(i).getChoiceType()==JUDGE_SELECT) {
				listJudge.add(examList.get(0).getQuestionList().get(i));
			}
		}
		addScoreCardItem(listSingle, SINGLE_SELECT);
		addScoreCardItem(listMulti, MULTI_SELECT);
		addScoreCardItem(listIndefined, UNDEFINED_SELSECT);
		addScoreCardItem(listJudge, JUDGE_SELECT);

	  	// Stored at key n, one past the last question index.
	  	vpViews.put(examList.get(0).getQuestionList().size(), view);
    }


	/**
	 * Each call replaces scoreCardAdapter, so after addScoreCard the field holds the last
	 * section's adapter. Every adapter is given the same listAnswer.
	 */
	private void addScoreCardItem(final List<Question> list,final int choiceType) {
		SubmitAnswer submitAnswer=new SubmitAnswer();
		final View viewItem = View.inflate(this,R.layout.exam_score_card_grid, null);
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		// Each section sits 20 pixels below the one above it.
		linearParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(linearParams);
		final MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		scoreCardAdapter = new ScoreCardSubmitAdapter(this,new ScoreCardSubmitAdapter.onClickListener() {
			@Override
			public void onClickListener(int position) {
				// The grid position indexes this type's list, so it is mapped back to the paper's
				// index by question id. If ids repeat, the last match wins; if none match,
				// curPosition keeps its earlier value.
				for (int i = 0; i < examList.get(0).getQuestionList().size(); i++) {
					if (examList.get(0).getQuestionList().get(i).getQuestionId()== list.get(position).getQuestionId()) {
						curPosition = i;
					}
				}
		   vp_examination.setCurrentItem(curPosition);
			}
		});
		scoreCardAdapter.setQuestionsList(list);
		scoreCardAdapter.setAnswersList(listAnswer);
			gv_score_card.setAdapter(scoreCardAdapter);

		// choiceType is used both to pick the ordinal label from positions, which allows only
		// indices 0 to 13, and to get the type text from getType.
		tv_question_type.setText(positions[choiceType]
				+"、"+getType(choiceType));
		ll_customer_addview.addView(viewItem);
	}

	/**每道题目的类型*/
	public String getType(int choiceType) {
		// Unlisted codes, such as 12, give an empty string.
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
				type = "简答";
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
	 * Fills one inflated page. The widget fields are reassigned on every call, so after
	 * initViewPager they point at the last page's widgets, while each listener keeps its own
	 * captured textColors.
	 */
	private void initQuestion(View view,Question question,int position){
		TextView tv_questionType = (TextView) view.findViewById(R.id.tv_questionType);
		TextView tv_questionTittle = (TextView) view.findViewById(R.id.tv_questionTittle);
		rg_singleSelect = (RadioGroup) view.findViewById(R.id.rg_singleSelect);
		rb_single1 = (RadioButton) view.findViewById(R.id.rb_single1);
		rb_single2 = (RadioButton) view.findViewById(R.id.rb_single2);
		rb_single3 = (RadioButton) view.findViewById(R.id.rb_single3);
		rb_single4= (RadioButton) view.findViewById(R.id.rb_single4);
		ll_answernote= (LinearLayout) view.findViewById(R.id.ll_answernote);
		tv_right_anwser= (TextView) view.findViewById(R.id.tv_right_anwser);
		tv_my_answer= (TextView) view.findViewById(R.id.tv_my_answer);
		webView=(WebView)view.findViewById(R.id.wv_questionDetail);

// Only single-choice questions get their text and options filled; other types keep the layout as
// inflated. Such a question needs at least four options, or get(3) throws.
if (question.getChoiceType()==SINGLE_SELECT) {
			tv_questionType.setText(positions[question.getChoiceType()]
					+"、"+getType(question.getChoiceType()));
	// Numbering starts at 1, so index 0 is titled "1、" followed by the title.
	tv_questionTittle.setText((position+1)+"、"+question.getTitle());
	rb_single1.setText("   "+question.getOptionList().get(0).getName());
	rb_single2.setText("   "+question.getOptionList().get(1).getName());
	rb_single3.setText("   "+question.getOptionList().get(2).getName());
	rb_single4.setText("   "+question.getOptionList().get(3).getName());

	// showRightAnswer uses the webView field, which at this point is this page's WebView, set just
	// above.
	if(isShowAnswer){
		showRightAnswer(question);
	}

	// Captured before any pick so every later pick can restore the default colour.
	final ColorStateList textColors = rb_single1.getTextColors();
	rg_singleSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Buttons are matched by resource id, which is the same on every inflated page, and
			// mapped to letters A to D in order. The earlier pick on this page loses its colour.
			for (int i = 0; i < group.getChildCount(); i++) {
				((RadioButton) group.getChildAt(i)).setTextColor(textColors);
			}
			((RadioButton) group.findViewById(checkedId)).setTextColor(getResources().getColor(R.color.color_primary));
			if (rb_single1.getId() == checkedId) {
				setChoice("A");
				Toast.makeText(QuestionActivity.this,"您选择的是A", Toast.LENGTH_SHORT).show();
			} else if (rb_single2.getId() == checkedId) {
				setChoice("B");
				Toast.makeText(QuestionActivity.this,"您选择的是B", Toast.LENGTH_SHORT).show();
			}else if (rb_single3.getId() == checkedId) {
				setChoice("C");
				Toast.makeText(QuestionActivity.this,"您选择的是C", Toast.LENGTH_SHORT).show();
			}else if(rb_single4.getId() == checkedId){
				setChoice("D");
				Toast.makeText(QuestionActivity.this,"您选择的是D", Toast.LENGTH_SHORT).show();
			}

		}
	});


}
	}

	public void addSelectData(Question question, int position) {
	}

	public void addMultiData(Question question, int position) {
	}

	public void addUndefinedData(Question question, int position) {
	}

	public void addJudgeData(Question question, int position) {
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The tick reposts itself, so it is taken off the queue here or it would go on forever.
		handler.removeMessages(1);
	}
	/**
	 * For number 75 this gives "15"; for 65 it gives "05".
	 */
	private String getSec() {
		int sec=number%60;
		if(sec<10) {
			return "0"+sec;
		}else {
			return sec+"";
		}
	}

	private String getMin() {
		int min=(number/60)%60;
		if(min<10) {
			return "0"+min;
		}else {
			return min+"";
		}
	}

	private String getHour() {
		// Hours wrap at 24, so 90000 seconds (25 hours) shows as 01.
		int hour=(number/60/60)%24;
		if(hour<10) {
			return "0"+hour;
		}else {
			return hour+"";
		}
	}
	public void showRightAnswer(Question question) {

		// Caching is turned off so each load shows the text passed in.
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// Every "null" substring is removed from the analysis, so "nullabc" shows as "abc".
		// getQuizAnalyze must not return null, or replace throws.
		webView.loadDataWithBaseURL("", "<font color='#808080' style='font-size:14px;'>"+question.getQuizAnalyze().replace("null", "")+"</font>", mimeType, encoding, "");
	}

}
