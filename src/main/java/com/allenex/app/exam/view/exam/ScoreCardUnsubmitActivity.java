/*
 * Shows an exam answer card: the questions passed in the launching intent are split by choice type
 * into five groups, and each non-empty group becomes a titled grid section added to a vertical
 * container. Tapping a cell turns its position within the group into an index in the full question
 * list, returns it with result code 11 and closes the screen. The bottom submit bar opens
 * ScoreCardActivity with the questions, the answers and counts worked out from them. onCreate must
 * run initDb, then initView, then initData, since building sections needs the container view and
 * the comprehensive section reads answerDB. The group lists are filled once in initData and are
 * read again later by the click listeners.
 */
package com.allenex.app.exam.view.exam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.aquery.AQuery;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.view.exam.adapter.ScoreCardSubmitAdapter;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.db.QuestionDB;
import com.allenex.app.exam.view.exam.utils.CommenUtils;
import com.allenex.app.exam.view.exam.view.MyGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreCardUnsubmitActivity extends BaseFragmentActivity {

	private TextView tv_right;
	private TextView tv_error;
	private TextView tv_time;
	private ScoreCardSubmitAdapter scoreCardAdapter;
	private ScoreCardSubmitAdapter scoreCardAdapterMulti;
	private ScoreCardSubmitAdapter scoreCardAdapterUndefined;
	private ScoreCardSubmitAdapter scoreCardAdapterJudge;
	private ScoreCardSubmitAdapter scoreCardAdapterComprehensive;
	/**
	 * Filled only in initData, one list per choice type 0 to 4; the click listeners use their
	 * sizes as offsets into listQuestion.
	 */
	private ArrayList<Question> listSingle;
	private ArrayList<Question> listMulti;
	private ArrayList<Question> listIndefined;
	private ArrayList<Question> listJudge;
	private ArrayList<Question> listComprehensive;
	private List<Question> listQuestion;
	/**
	 * Set from the intent in initData, then replaced by the database list if a comprehensive
	 * section is built; goScoreCard sends whichever list it holds at that point.
	 */
	private List<Answer> answers;
	private QuestionDB questionDB;
	private AnswerDB answerDB;
	private int examinationId, totalTime, typeId;
	private LinearLayout ll_customer_addview;
	private Button bt_score;
	/**
	 * Read from the intent with a default of true, so the bottom submit bar shows unless the
	 * caller passes false.
	 */
	private boolean isShowSubmit;
	private String userId;

	/**
	 * Indexed by choice type, not by how many sections are actually shown, so the multi-select
	 * heading always starts with "二" even when there are no single-select questions; the 14
	 * entries cover indexes 0 to 13.
	 */
	private String[] positions = { "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二", "十三", "十四" };
	// 返回请求
	private int RESULT_JUMP_TO_QUESTION = 11;
	/**
	 * These values are compared with Question.getChoiceType() and match the first five cases of
	 * getType.
	 */
	private int SINGLE_SELECT = 0;
	private int MULTI_SELECT = 1;
	private int UNDEFINED_SELSECT = 2;
	private int JUDGE_SELECT = 3;
	private int COMPREHENSIVE_SELECT = 4;

	/**
	 * Only message 3 does any work: its obj is passed to initListView as a String; 0 and any other
	 * value are ignored.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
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
	 * Parses the JSON into a BaseBean and returns without a message if the result is null; if
	 * parsing throws, the stack trace is printed and the "done" message is still shown.
	 */
	private void initListView(String obj) {
			try {
			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null) {
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		showAppMsg("数据加载完成");

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_score_card_unsubmit_activity);
		// Must come before initData, because addCompreScoreCardItem queries answerDB.
		initDb();
		initView();
		initData();
	}

	private void initDb() {
		questionDB = new QuestionDB(this);
		answerDB = new AnswerDB(this);
	}

	@Override
	public void initView() {
		// Both clickable views send their taps to onClick in this class.
		aq.id(R.id.title_left_btn).clicked(this);
		aq.id(R.id.rl_bottom_submit).clicked(this);
		aq.id(R.id.title_new).text("答题卡");
		aq.id(R.id.rl_title_right).visibility(View.INVISIBLE);
		aq.id(R.id.rl_bottom_submit).visibility(View.VISIBLE);
		ll_customer_addview = (LinearLayout) findViewById(R.id.ll_customer_addview);

	}

	@Override
	public void initData() {

		userId = SharedPrefHelper.getInstance().getUserId();
		Intent intent = getIntent();
		// A missing extra gives 0; together with typeId it is the key used for the answer lookup
		// in the comprehensive section.
		examinationId = intent.getIntExtra("examinationId", 0);
		totalTime = intent.getIntExtra("totalTime", 0);
		isShowSubmit = intent.getBooleanExtra("isShowSubmit", true);
		// Taken from the app context's main item, not from the intent; it is used only as part of
		// the answerDB query key.
		typeId = appContext.getMainItem().getTypeId();// 试卷类型id
		listQuestion = (List<Question>) intent.getSerializableExtra("listQuestion");
		// Without this fallback the grouping loop would throw on a missing extra; an empty list
		// simply builds no sections.
		if (listQuestion == null) {
			listQuestion = new ArrayList<>();
		}
		// Same fallback for answers, so the adapters and the CommenUtils calls always get a list.
		answers = (List<Answer>) intent.getSerializableExtra("listAnswer");

		if (answers == null) {
			answers = new ArrayList<>();
		}

		listSingle = new ArrayList<>();
		listMulti = new ArrayList<>();
		listIndefined = new ArrayList<>();
		listJudge = new ArrayList<>();
		listComprehensive = new ArrayList<>();
		// 按题型分组
		for (int i = 0; i < listQuestion.size(); i++) {
			// A question whose choice type is not 0 to 4 joins no group, so it gets no cell and is
			// not counted in any listener's offset.
			if (listQuestion.get(i).getChoiceType() == SINGLE_SELECT) {
				listSingle.add(listQuestion.get(i));
			} else if (listQuestion.get(i).getChoiceType() == MULTI_SELECT) {
				listMulti.add(listQuestion.get(i));
			} else if (listQuestion.get(i).getChoiceType() == UNDEFINED_SELSECT) {
				listIndefined.add(listQuestion.get(i));
			} else if (listQuestion.get(i).getChoiceType() == JUDGE_SELECT) {
				listJudge.add(listQuestion.get(i));
			} else if (listQuestion.get(i).getChoiceType() == COMPREHENSIVE_SELECT) {
				listComprehensive.add(listQuestion.get(i));
			}
		}

		// The sections are added in this fixed order. Each click listener below finds its place in
		// listQuestion by adding up the sizes of the groups added before it, so changing this order
		// or adding a group means updating every listener.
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

		// The bottom bar is shown or removed from layout according to the isShowSubmit extra.
		if (isShowSubmit) {
			aq.id(R.id.in_bootom).visibility(View.VISIBLE);
		} else {
			aq.id(R.id.in_bootom).visibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left_btn:
			// Same path as the system back key, which also calls finish.
			onBackPressed();
			break;
		case R.id.rl_bottom_submit:
			goScoreCard();
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Maps a choice type to its section label; types 4 and 6 share the same label, and 12,
	 * negative numbers and anything above 14 give an empty string, which leaves the heading with
	 * only the numeral and separator.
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
	 * 添加单选答案卡
	 * 
	 * @param list
	 *            单选题列表
	 */
	private void addSingleScoreCardItem(final List<Question> list, final int choiceType) {
		// Every section inflates the same grid layout and is given MATCH_PARENT width,
		// WRAP_CONTENT height and a 20-pixel top margin before being added to ll_customer_addview.
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapter = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				// Single-select is the first section, so its offset is zero and the cell's
				// position alone is the index into listQuestion.
				int currPosition = 0;
				for (int i = 0; i < listQuestion.size(); i++) {
					// A result is set only when the clicked question's id is also found in
					// listQuestion. If it is not, the click does nothing.
					if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
						// Example: tapping the third cell (position 2) returns currPosition 2.
						currPosition += position;

						Intent resultIntent = new Intent();
						resultIntent.putExtra("currPosition", currPosition);
						// The caller receives result code 11 with the index under the
						// "currPosition" key.
						setResult(RESULT_JUMP_TO_QUESTION, resultIntent);
						finish();
					}
				}
			}
		});

		// The question list and the shared answers list go to the adapter before it is attached to
		// the grid.
		scoreCardAdapter.setQuestionsList(list);
		scoreCardAdapter.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapter);
		// For choice type 0 the heading is positions[0], the separator and getType(0).
		tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));
		ll_customer_addview.addView(viewItem);

	}

	/**
	 * 添加多选答案卡
	 */
	private void addMultiScoreCardItem(final List<Question> list, final int choiceType) {
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterMulti = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {

				int currPosition = 0;
				for (int i = 0; i < listQuestion.size(); i++) {
					if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
						// Multi-select comes after single-select, so the single group's size is
						// added first: with 5 single questions, multi position 1 gives index 6.
						if (listSingle != null && listSingle.size() != 0) {
							currPosition += listSingle.size();
						}
						currPosition += position;

						Intent resultIntent = new Intent();
						resultIntent.putExtra("currPosition", currPosition);
						setResult(RESULT_JUMP_TO_QUESTION, resultIntent);
						finish();
					}
				}
			}
		});
		scoreCardAdapterMulti.setQuestionsList(list);
		scoreCardAdapterMulti.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterMulti);
		tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));
		ll_customer_addview.addView(viewItem);

	}

	/**
	 * 添加不定项答案卡
	 */
	private void addUndefiniScoreCardItem(final List<Question> list, final int choiceType) {
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterUndefined = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				int currPosition = 0;

				for (int i = 0; i < listQuestion.size(); i++) {
					if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
						// Skips past the single and multi groups; with 5 and 3 of them, position 0
						// here gives index 8.
						if (listSingle != null && listSingle.size() != 0) {
							currPosition += listSingle.size();
						}

						if (listMulti != null && listMulti.size() != 0) {
							currPosition += listMulti.size();
						}

						currPosition += position;
						Intent resultIntent = new Intent();
						resultIntent.putExtra("currPosition", currPosition);
						setResult(RESULT_JUMP_TO_QUESTION, resultIntent);
						finish();
					}
				}
			}
		});
		scoreCardAdapterUndefined.setQuestionsList(list);
		scoreCardAdapterUndefined.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterUndefined);
		tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));
		ll_customer_addview.addView(viewItem);

	}

	/**
	 * 添加判断答案卡
	 */
	private void addJudgeScoreCardItem(final List<Question> list, final int choiceType) {
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterJudge = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				int currPosition = 0;
				for (int i = 0; i < listQuestion.size(); i++) {
					if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
						if (listSingle != null && listSingle.size() != 0) {
							currPosition += listSingle.size();
						}

						if (listMulti != null && listMulti.size() != 0) {
							currPosition += listMulti.size();
						}

						if (listIndefined != null && listIndefined.size() != 0) {
							currPosition += listIndefined.size();
						}

						// Example: 5 single, 3 multi, 0 indefinite, and judge position 2 gives 5 +
						// 3 + 0 + 2 = 10.
						currPosition += position;

						Intent resultIntent = new Intent();
						resultIntent.putExtra("currPosition", currPosition);
						setResult(RESULT_JUMP_TO_QUESTION, resultIntent);
						finish();
					}
				}
			}
		});

		scoreCardAdapterJudge.setQuestionsList(list);
		scoreCardAdapterJudge.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterJudge);
		tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));
		ll_customer_addview.addView(viewItem);
	}

	/**
	 * 添加综合题项答案卡
	 */
	private void addCompreScoreCardItem(final List<Question> list, final int choiceType) {
		View viewItem = View.inflate(this, R.layout.exam_score_card_grid, null);
		MyGridView gv_score_card = (MyGridView) viewItem.findViewById(R.id.gv_score_card);
		TextView tv_question_type = (TextView) viewItem.findViewById(R.id.tv_question_type);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 20, 0, 0);
		viewItem.setLayoutParams(layoutParams);

		scoreCardAdapterComprehensive = new ScoreCardSubmitAdapter(this, new ScoreCardSubmitAdapter.onClickListener() {

			@Override
			public void onClickListener(int position) {
				int currPosition = 0;
				for (int i = 0; i < listQuestion.size(); i++) {
					if (listQuestion.get(i).getQuestionId() == list.get(position).getQuestionId()) {
						if (listSingle != null && listSingle.size() != 0) {
							currPosition += listSingle.size();
						}

						if (listMulti != null && listMulti.size() != 0) {
							currPosition += listMulti.size();
						}
						if (listIndefined != null && listIndefined.size() != 0) {
							currPosition += listIndefined.size();
						}

						if (listJudge != null && listJudge.size() != 0) {
							currPosition += listJudge.size();
						}
						// All four earlier groups are added: with sizes 5, 3, 2 and 4,
						// comprehensive position 1 gives index 15.
						currPosition += position;

						Intent resultIntent = new Intent();
						resultIntent.putExtra("currPosition", currPosition);
						setResult(RESULT_JUMP_TO_QUESTION, resultIntent);
						finish();
					}
				}
			}
		});

		scoreCardAdapterComprehensive.setQuestionsList(list);
		// Unlike the other sections, this one reloads answers from answerDB using typeId and
		// examinationId and overwrites the field, so goScoreCard later sends the database list
		// rather than the one from the intent.
		answers = answerDB.findAll(typeId, examinationId);
		// A null query result is replaced with an empty list so the adapter and the counting calls
		// still get a list.
		if (answers == null) {
			answers = new ArrayList<>();
		}
		scoreCardAdapterComprehensive.setAnswersList(answers);
		gv_score_card.setAdapter(scoreCardAdapterComprehensive);
		tv_question_type.setText(positions[choiceType] + "、" + getType(choiceType));
		ll_customer_addview.addView(viewItem);
	}

	/**
	 * 去答题卡
	 */
	private void goScoreCard() {
		// Starts the next screen with startActivity, not for a result, and this screen stays open
		// behind it.
		Intent intent = new Intent(this, ScoreCardActivity.class);
		intent.putExtra("listQuestion", (Serializable) listQuestion);
		intent.putExtra("listAnswer", (Serializable) answers);
		// The total, right and error counts are all computed from listQuestion and the current
		// answers field at the moment of the tap.
		intent.putExtra("totalNumber", CommenUtils.getAllScore(listQuestion, answers));
		intent.putExtra("rightQuestion", CommenUtils.getRightNum(listQuestion, answers));
		intent.putExtra("errorQuestion", CommenUtils.getErrorNum(listQuestion, answers));
		intent.putExtra("totalTime", totalTime);
		// Always true here, whatever isShowSubmit was.
		intent.putExtra("isShowNumber", true);
		startActivity(intent);
	}

}
