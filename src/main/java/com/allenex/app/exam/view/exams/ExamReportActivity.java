/*
 * Shows the answer report after an exam. initView reads the right and wrong counts, the time and
 * the score from the launching Intent's extras, reads the exam tag from SharedPrefHelper, and
 * binds the views. initData then places the score card fragment, picks which summary panel to show
 * and fills in the numbers. The wrong-answer and full-paper analysis links put the chosen question
 * list into the app context, switch the stored exam tag to report mode and open ExamActivity.
 */
package com.allenex.app.exam.view.exams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.fragment.ScoreCardAnalysisFragment;

import java.util.List;

public class ExamReportActivity extends BaseFragmentActivity {
	protected int tag = 2;  //记录这是模考还是真题  
	protected List<Question> allList;// 记录全部题目解析
	protected List<Question> errorList;// 记录错题解析

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_test_report);
		// initView must run first, because initData reads exam_tag, the counts and the view
		// references that initView sets.
		initView();
		initData();
	}

	protected int exam_tag;
	protected TextView exam_report_true;// 正确题的数量
	protected TextView exam_report_false;// 错误题的数量
	protected TextView exam_report_time;// 用时
	protected TextView tv_wrong_analysis;// 答案解析
	protected LinearLayout exam_report_top_layout;// 顶部的线性布局显示和错题数量
	protected String score;// 分数
	protected String time; // 时间
	protected int report_true_num = 0;  // 正确题目数量
	protected int report_false_num = 0; // 错误题目数量
	protected LinearLayout ll_report_score;
	protected Button bt_total_score;
	protected TextView tv_right;
	protected TextView tv_error;
	private ScrollView sv_content;


	@Override
	public void initView() {

		exam_tag = SharedPrefHelper.getInstance().getExamTag();
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Missing count extras default to 0.
		report_false_num = bundle.getInt("error_num", 0);
		report_true_num = bundle.getInt("right_num", 0);
		time = bundle.getString("time");
		score = bundle.getString("score");
		// Missing time or score extras become empty strings, so the later setText and isEmpty
		// checks never see null.
		if (time == null) {
			time = "";
		}
		if (score == null) {
			score = "";
		}
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.top_title_right).clicked(this);
		aq.id(R.id.top_title_text).text("答题报告");
		exam_report_true = aq.id(R.id.exam_report_true).getTextView();
		exam_report_false = aq.id(R.id.exam_report_false).getTextView();
		exam_report_time = aq.id(R.id.exam_report_time).getTextView();
		exam_report_top_layout = (LinearLayout) aq.id(R.id.exam_report_top_layout).getView();
		aq.id(R.id.tv_wrong_analysis).clicked(this);
		aq.id(R.id.tv_all_analysis).clicked(this);
		tv_wrong_analysis = aq.id(R.id.tv_wrong_analysis).getTextView();

		// Giving the top layout focus, together with the scroll below, keeps the report starting
		// at its top.
		exam_report_top_layout.setFocusable(true);
		exam_report_top_layout.setFocusableInTouchMode(true);
		exam_report_top_layout.requestFocus();

		ll_report_score = (LinearLayout) aq.id(R.id.ll_report_score).getView();
		bt_total_score = (Button) aq.id(R.id.bt_total_score).getView();
		tv_right = aq.id(R.id.tv_right).getTextView();
		tv_error = aq.id(R.id.tv_error).getTextView();

		sv_content = (ScrollView) aq.id(R.id.sv_content).getView();  //让sv回到上方
		sv_content.smoothScrollTo(0, 0);
	}

	@Override
	public void initData() {
		ScoreCardAnalysisFragment scoreCardAnalysisFragment = new ScoreCardAnalysisFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.exam_score_card_fragment, scoreCardAnalysisFragment)
				.commit();
		// Ability and every-year exams show the total-score panel; every other tag shows the top
		// layout with right, wrong and time.
		if ( exam_tag== Constants.EXAM_TAG_ABILITY
				|| exam_tag == Constants.EXAM_TAG_EVERY_YEAR ) {
			exam_report_top_layout.setVisibility(View.GONE);
			ll_report_score.setVisibility(View.VISIBLE);
		} else {
			exam_report_top_layout.setVisibility(View.VISIBLE);
			ll_report_score.setVisibility(View.GONE);
		}
		exam_report_true.setText(report_true_num + "");
		exam_report_false.setText(report_false_num + "");
		exam_report_time.setText(time);

		// Whole scores drop the decimal: "85.0" parses to 85.0, which is not above 85, so "85" is
		// shown, while "85.5" is shown as given.
		if (score != null && !score.isEmpty()) {
			score = score.trim();
			float scoreValue = Float.valueOf(score);
			int wholeScore= (int) scoreValue;
			if(scoreValue>wholeScore){
				bt_total_score.setText(score);
			}else{
				bt_total_score.setText(wholeScore + "");

			}

		} else {
			bt_total_score.setText(0+"");
		}
		tv_right.setText(report_true_num + "");
		tv_error.setText(report_false_num + "");

		// With no wrong answers the wrong-answer link is greyed and disabled, so it cannot be
		// clicked.
		if (report_false_num == 0) {
			tv_wrong_analysis.setTextColor(0xFF969696);
			tv_wrong_analysis.setEnabled(false);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top_title_left:// 答题报告退出
			onBackPressed();
			break;
		case R.id.tv_wrong_analysis:// 错题解析

			// The error list in the app context is checked as well, since the link stays enabled
			// whenever the error_num extra was non-zero.
			if (appContext.getErrorList().size() == 0) {
				Toast.makeText(this, "您没有任何错题", Toast.LENGTH_SHORT).show();
			} else {
				// The shared question list, the analysis flag and the exam tag are all written
				// before startActivity, so they are already set when ExamActivity is created.
				appContext.setQuestionlist(appContext.getErrorList());

				SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(false);

					Intent intent_wrong = new Intent(this, ExamActivity.class);
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
					startActivity(intent_wrong);
			}

			break;
		case R.id.tv_all_analysis://全卷解析

			// Full analysis loads every question and sets the analysis flag to true, unlike the
			// wrong-answer branch.
			appContext.setQuestionlist(appContext.getAllList());

				Intent intent_all = new Intent(this, ExamActivity.class);
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_REPORT);
				SharedPrefHelper.getInstance().setIS_ALL_ANALYSIS(true);
				startActivity(intent_all);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ExamReportActivity.this.finish();

	}

}
