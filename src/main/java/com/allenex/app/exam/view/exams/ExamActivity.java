/*
 * Loads the question list for the current practice mode, shows it in a ViewPager through
 * QuestionItemAdapter, and counts elapsed seconds. initData picks the source by exam tag:
 * collected or wrong questions parsed from JSON in local tables, the report list held by
 * appContext, a saved AnswerLog, or a server request whose reply comes back as handler message 21
 * into initPaper. Every successful path ends in showQuestions. EventBus events move between pages
 * and sub-questions. submit scores the paper, uploads the result, stores wrong questions, marks
 * the log finished and opens ExamReportActivity, while onPause saves an unfinished log.
 */
package com.allenex.app.exam.view.exams;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.event.Comprehensive;
import com.allenex.app.exam.event.ExamIndexEvent;
import com.allenex.app.exam.event.ScoreCardUpdatePage;
import com.allenex.app.exam.event.ShowAnalyzeEvent;
import com.allenex.app.exam.view.exams.adapter.QuestionItemAdapter;
import com.allenex.app.exam.view.exams.bean.ExamPaper;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.fragment.ComprehensiveFragment;
import com.allenex.app.exam.view.exams.utils.CommenUtils;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.bean.Collection;
import com.allenex.app.exam.view.user.bean.FaltQuestion;
import com.allenex.app.exam.view.user.db.AnswerLogDB;
import com.allenex.app.exam.view.user.db.CollectionDB;
import com.allenex.app.exam.view.user.db.FaltQuestionDB;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 做题界面：按考试类型（exam tag）取题，用 ViewPager 逐题显示，最后一页是答题卡。
 * 计时、收藏、查看解析、离开时保存做题记录、交卷后打开答题报告。
 */
public class ExamActivity extends BaseFragmentActivity {
	/**
	 * Static, so it outlives the activity instance; initData replaces it with a fresh list before
	 * loading.
	 */
	public static List<Question> questionlist = new ArrayList<Question>();// 当前试卷的题目
	/**
	 * Reset to 0 in initData, or restored from the intent or the saved log.
	 */
	public static int childIndex = 0;// 当前组合题显示的子题

	private int exam_tag;// 考试类型
	private int exam_knowledge;// 20009 继续做，20010 重新做
	private String userId;
	private int examId;
	private int subjectId;
	private int typeId;
	private int knowledgeId;
	private int examinationId;
	private String examinationTitle = "";
	/**
	 * Only ever set to a question page, so questionlist.get(currentIndex) is valid whenever the
	 * list is non-empty. It is also the index saved to and restored from AnswerLog.
	 */
	private int currentIndex = 0;// 当前题目
	/**
	 * Incremented by handler message 1. It feeds the title clock, the upload and the report's
	 * time.
	 */
	private int number = 0;// 用时（秒）
	/**
	 * Set only by submit, so onPause does not save the log a second time once the paper is handed
	 * in.
	 */
	private boolean isFinished = false;

	private ViewPager vp_examination;
	private TextView tv_collection;
	private AnswerLogDB answerLogDB;
	private CollectionDB collectionDB;

	/**
	 * Created on the main thread, so messages are handled there. Message 21 matches the Task id
	 * used in initData, 1 is the timer tick and 0 shows a connection failure toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ExamActivity.this, "连接服务器失败", Toast.LENGTH_SHORT).show();
				break;
			case 1:// 计时：每秒刷新一次
				number++;
				aq.id(R.id.top_title_right).text(getTime());
				// Each tick schedules the next one a second later, so the chain runs until
				// onDestroy removes message 1.
				sendEmptyMessageDelayed(1, 1000);
				break;
			case 21:
				initPaper((String) msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_test_main);
		// Needed for the onEventMainThread handlers below; it is undone in onDestroy.
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this).visible();
		aq.id(R.id.tv_collection).clicked(this);
		aq.id(R.id.tv_analysis).clicked(this);
		tv_collection = aq.id(R.id.tv_collection).getTextView();
		vp_examination = (ViewPager) findViewById(R.id.vp_examination);
		vp_examination.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// 答题卡页不是题目，记录停在最后一题
				if (position < questionlist.size()) {
					currentIndex = position;
				}
				// INVISIBLE rather than GONE keeps the button's space in the layout on the
				// answer-card page.
				showCollection(position < questionlist.size());
			}
		});
	}

	@Override
	public void initData() {
		// All ids start from SharedPrefHelper. A resumed AnswerLog can then overwrite typeId,
		// knowledgeId and examinationId so that later saves hit the same record.
		exam_tag = SharedPrefHelper.getInstance().getExamTag();
		Intent intent = getIntent();
		exam_knowledge = intent.getIntExtra("EXAM_KNOWLEDGE", 0);
		userId = SharedPrefHelper.getInstance().getUserId();
		examId = SharedPrefHelper.getInstance().getExamId();
		subjectId = SharedPrefHelper.getInstance().getSubjectId();
		typeId = SharedPrefHelper.getInstance().getMainTypeId();
		knowledgeId = SharedPrefHelper.getInstance().getKnowledgeId();
		examinationId = SharedPrefHelper.getInstance().getExaminationId();
		answerLogDB = new AnswerLogDB(this);
		collectionDB = new CollectionDB(this);
		// Static state from a previous paper is cleared, and the analysis list is emptied, before
		// anything is loaded.
		questionlist = new ArrayList<Question>();
		childIndex = 0;
		ComprehensiveFragment.questions.clear();

		// Only the collection and wrong-question branches use exam_type, both to filter rows and
		// to build the title.
		int exam_type = intent.getIntExtra("exam_type", 0);
		if (exam_tag == Constants.EXAM_TAG_COLLECTION) {// 收藏的题，按题型
			examinationTitle = ExamTypeEnum.getValue(exam_type);
			for (Collection collection : collectionDB.findAllByChiceTypeId(userId, examId, subjectId, exam_type)) {
				// Each stored row keeps a snapshot of the question as JSON in examData. It is
				// parsed back, so changes to the question after it was stored are not reflected.
				questionlist.add(JSON.parseObject(collection.getExamData(), Question.class));
			}
			showQuestions();
		} else if (exam_tag == Constants.EXAM_TAG_FALT) {// 错题本，按题型
			examinationTitle = ExamTypeEnum.getValue(exam_type);
			for (FaltQuestion faltQuestion : new FaltQuestionDB(this).findAllByChiceTypeId(userId, examId, subjectId, exam_type)) {
				questionlist.add(JSON.parseObject(faltQuestion.getExamData(), Question.class));
			}
			showQuestions();
		} else if (exam_tag == Constants.EXAM_TAG_REPORT) {// 答题报告的解析
			examinationTitle = SharedPrefHelper.getInstance().getIS_ALL_ANALYSIS() ? "全部解析" : "错题解析";
			// Reuses the report's list, so the answers given are shown as they were. The starting
			// page and sub-question come from the intent.
			questionlist = appContext.getQuestionlist();
			currentIndex = intent.getIntExtra("currentIndex", 0);
			childIndex = intent.getIntExtra("childIndex", 0);
			showQuestions();
		} else {
			AnswerLog answerLog = null;
			if (exam_tag == Constants.EXAM_TAG_CONTINU) {// 继续上次未做完的
				// The continue tag looks the log up by user, exam and subject only. The knowledge
				// branch below matches the full examination keys.
				answerLog = answerLogDB.find(userId, examId, subjectId, false);
			} else if (exam_knowledge == Constants.EXAM_KNOWLEDGE_CONTINU || exam_knowledge == Constants.EXAM_KNOWLEDGE_RESTART) {
				answerLog = answerLogDB.findByExamination(userId, examId, subjectId, typeId, knowledgeId, examinationId);
			}
			// Restart deletes the saved record and falls through to fetch a fresh paper from the
			// server.
			if (answerLog != null && exam_knowledge == Constants.EXAM_KNOWLEDGE_RESTART) {// 重新做：删掉记录
				answerLogDB.deleteByExamination(answerLog);
				answerLog = null;
			}
			if (answerLog != null) {
				// The paper JSON written by saveAnswerLog is parsed back with its answers, along
				// with the keys and position needed to resume.
				ExamPaper examPaper = JSON.parseObject(answerLog.getAnswers(), ExamPaper.class);
				questionlist = examPaper.getQuestionList();
				examinationTitle = answerLog.getExaminationTitle();
				typeId = answerLog.getTypeId();
				knowledgeId = answerLog.getKnowledgeId();
				examinationId = answerLog.getExaminationId();
				currentIndex = answerLog.getCurrentIndex();
				childIndex = answerLog.getChildIndex();
				showQuestions();
			} else {
				// A missing questionId is sent as an empty string in the URL.
				String questionId = intent.getStringExtra("questionId");// 20011 原题
				Task ts_paper = new Task(21, URLs.getExamPaper(examId, subjectId, typeId,
						knowledgeId, questionId == null ? "" : questionId, userId));
				// Asynchronous; the reply comes back to handler as message 21 and goes on to
				// initPaper.
				ApiClient.getData(ts_paper, handler);
			}
		}
	}

	private void initPaper(String paper_str) {
		BaseBean baseBean = JSON.parseObject(paper_str, BaseBean.class);
		// Any code other than 1 shows the server's message and stops. The pager stays empty and
		// the timer never starts, since only showQuestions starts it.
		if (baseBean.getResult().getCode() != 1) {
			Toast.makeText(this, baseBean.getResult().getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		ExamPaper examPaper = JSON.parseObject(baseBean.getBody(), ExamPaper.class);
		questionlist = examPaper.getQuestionList();
		examinationTitle = examPaper.getExaminationTitle();
		showQuestions();
	}

	private void showQuestions() {
		aq.id(R.id.top_title_text).text(examinationTitle);
		aq.id(R.id.tv_analysis).visibility(exam_tag == Constants.EXAM_TAG_COLLECTION || exam_tag == Constants.EXAM_TAG_FALT ? View.VISIBLE : View.GONE);
		// A new adapter is built each time. setCurrentItem then jumps to the restored page, or to
		// page 0.
		vp_examination.setAdapter(new QuestionItemAdapter(getSupportFragmentManager()));
		vp_examination.setCurrentItem(currentIndex);
		// showCollection reads questionlist.get(currentIndex), so it is called only when there is
		// at least one question.
		showCollection(!questionlist.isEmpty());
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	// 答完单选、判断题后翻到下一题；组合题先翻子题
	public void onEventMainThread(ExamIndexEvent event) {
		Question question = questionlist.get(currentIndex);
		// For a group question with 3 sub-questions, childIndex 1 passes 1 < 2 and posts
		// Comprehensive for child 2. At childIndex 2 the pager moves to the next page instead.
		if (question.getQuestionList() != null && childIndex < question.getQuestionList().size() - 1) {
			EventBus.getDefault().post(new Comprehensive(childIndex + 1, question.getQuestionId()));
		} else {
			// After the last question this lands on the answer-card page.
			vp_examination.setCurrentItem(currentIndex + 1);
		}
	}

	// 答题卡点选题目
	public void onEventMainThread(ScoreCardUpdatePage event) {
		vp_examination.setCurrentItem(event.index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.tv_collection:
			doCollection();
			break;
		case R.id.tv_analysis:// 查看解析（收藏、错题）
			// The current question and its sub-questions are put into
			// ComprehensiveFragment.questions before ShowAnalyzeEvent is posted.
			Question question = questionlist.get(currentIndex);
			ComprehensiveFragment.questions.add(question);
			if (question.getQuestionList() != null) {
				ComprehensiveFragment.questions.addAll(question.getQuestionList());
			}
			EventBus.getDefault().post(new ShowAnalyzeEvent(true));
			break;
		}
	}

	// 收藏或取消收藏当前题
	private void doCollection() {
		Question question = questionlist.get(currentIndex);
		// A null lookup means the question is not collected yet. The click adds it if missing and
		// removes it otherwise.
		if (collectionDB.findAllByQuestionId(userId, examId, subjectId, question.getQuestionId()) == null) {
			Collection collection = new Collection();
			collection.setUserId(userId);
			collection.setExamId(examId);
			collection.setSubjectId(subjectId);
			collection.setChoiceType(question.getChoiceType());
			collection.setExaminationId(question.getExaminationId());
			collection.setQuestionId(question.getQuestionId());
			// DisableCircularReferenceDetect makes fastjson write repeated objects in full instead
			// of as "$ref" links, so the snapshot parses back on its own.
			collection.setExamData(JSON.toJSONString(question, SerializerFeature.DisableCircularReferenceDetect));
			collectionDB.insert(collection);
		} else {
			collectionDB.deleteByQuestionId(userId, examId, subjectId, question.getQuestionId());
		}
		// Reads the table again to flip the label and selected state.
		showCollection(true);
	}

	private void showCollection(boolean show) {
		aq.id(R.id.tv_collection).visibility(show ? View.VISIBLE : View.INVISIBLE);
		if (show) {
			// Queried on every page change, so the label always reflects the table rather than a
			// cached flag.
			boolean collected = collectionDB.findAllByQuestionId(userId, examId, subjectId,
					questionlist.get(currentIndex).getQuestionId()) != null;
			tv_collection.setText(collected ? "已收藏" : "收藏");
			tv_collection.setSelected(collected);
		}
	}

	// 交卷：计分、上传、记错题、标记记录已完成，打开答题报告
	public void submit() {
		// All scoring is done before the upload so the report extras and the stored wrong
		// questions use the same list.
		float score = CommenUtils.getAllScore(questionlist);
		List<Question> errorList = CommenUtils.getErrorList(questionlist);
		appContext.setAllList(questionlist);
		appContext.setErrorList(errorList);
		CommenUtils.upLoadResult(subjectId, examId, typeId, examinationId, userId, number, handler);
		FaltQuestionDB faltQuestionDB = new FaltQuestionDB(this);
		for (Question question : errorList) {
			// Upsert by question id: a question answered wrong again gets its stored snapshot
			// replaced instead of a duplicate row.
			FaltQuestion faltQuestion = faltQuestionDB.findAllByQuestionId(userId, examId, subjectId, question.getQuestionId());
			boolean isNew = faltQuestion == null;
			if (isNew) {
				faltQuestion = new FaltQuestion();
			}
			faltQuestion.setUserId(userId);
			faltQuestion.setExamId(examId);
			faltQuestion.setSubjectId(subjectId);
			faltQuestion.setChoiceType(question.getChoiceType());
			faltQuestion.setExaminationId(question.getExaminationId());
			faltQuestion.setQuestionId(question.getQuestionId());
			faltQuestion.setExamData(JSON.toJSONString(question, SerializerFeature.DisableCircularReferenceDetect));
			if (isNew) {
				faltQuestionDB.insert(faltQuestion);
			} else {
				faltQuestionDB.update(faltQuestion);
			}
		}
		if (exam_tag == Constants.EXAM_TAG_ABILITY) {// 能力评估的成绩，首页按它显示是否通关
			SharedPrefHelper.getInstance().setCapScore(subjectId, score);
		}
		// Set before saveAnswerLog so the record is stored as finished, and so the onPause that
		// follows finish() skips its save.
		isFinished = true;
		saveAnswerLog();
		Intent intent = new Intent(this, ExamReportActivity.class);
		intent.putExtra("error_num", CommenUtils.getErrorNum(questionlist));
		intent.putExtra("right_num", CommenUtils.getRightNum(questionlist));
		intent.putExtra("time", getTime());
		// Passed as a string built from the float score.
		intent.putExtra("score", "" + score);
		startActivity(intent);
		finish();
	}

	// 保存做题记录（只有试卷类的练习）
	private void saveAnswerLog() {
		// Only paper-style tags keep a log, and an empty paper is never saved.
		if (questionlist.isEmpty() || !(exam_tag == Constants.EXAM_TAG_ABILITY || exam_tag == Constants.EXAM_TAG_KNOWLEDGE || exam_tag == Constants.EXAM_TAG_EVERY_YEAR
				|| exam_tag == Constants.EXAM_TAG_CONTINU || exam_tag == Constants.EXAM_TAG_SEARCHRESULT || exam_tag == Constants.EXAM_TAG_HIGHFREQUENCY)) {
			return;
		}
		// Looked up by the same six keys used on resume, so one paper keeps one record that is
		// updated in place.
		AnswerLog answerLog = answerLogDB.findByExamination(userId, examId, subjectId, typeId, knowledgeId, examinationId);
		boolean isNew = answerLog == null;
		if (isNew) {
			answerLog = new AnswerLog();
		}
		ExamPaper examPaper = new ExamPaper();
		examPaper.setExaminationTitle(examinationTitle);
		examPaper.setQuestionList(questionlist);
		int finished = 0;
		// Counts the questions returned by CommenUtils.getAllQuestionByList whose answerLocal is
		// not empty.
		for (Question question : CommenUtils.getAllQuestionByList(questionlist)) {
			if (!TextUtils.isEmpty(question.getAnswerLocal())) {
				finished++;
			}
		}
		answerLog.setUserId(userId);
		answerLog.setExamId(examId);
		answerLog.setSubjectId(subjectId);
		answerLog.setTypeId(typeId);
		answerLog.setKnowledgeId(knowledgeId);
		answerLog.setExaminationId(examinationId);
		answerLog.setExaminationTitle(examinationTitle);
		answerLog.setAnswers(JSON.toJSONString(examPaper, SerializerFeature.DisableCircularReferenceDetect));
		answerLog.setCurrentIndex(currentIndex);
		answerLog.setChildIndex(childIndex);
		answerLog.setIsFinished(isFinished);
		answerLog.setFinishedQuestions(finished);
		answerLog.setAnswerErrorNums(CommenUtils.getErrorNum(questionlist));
		answerLog.setAnswerRightNums(CommenUtils.getRightNum(questionlist));
		if (isNew) {
			answerLogDB.insert(answerLog);
		} else {
			answerLogDB.update(answerLog);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Runs on every pause, not only when leaving, so progress survives the app being sent to
		// the background.
		if (!isFinished) {
			saveAnswerLog();
		}
	}

	@Override
	public void onDestroy() {
		// Ends the self-rescheduling timer so no ticks are posted after the activity is gone.
		handler.removeMessages(1);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 用时，如 00:01:05
	private String getTime() {
		// For 3725 seconds this gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 = 5, so
		// "01:02:05".
		return String.format("%02d:%02d:%02d", number / 3600, number / 60 % 60, number % 60);
	}
}
