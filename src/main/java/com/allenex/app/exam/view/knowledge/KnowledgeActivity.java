/*
 * Shows a paged list of knowledge points for the current exam, subject and module, fetched from
 * the server, with a local database as the fallback when offline or when the server reports
 * failure. initData chooses network or cache; getData sends a Task whose reply reaches the
 * handler, which has initListView parse, annotate and cache each page. setList merges stored
 * answer logs into every item to fill progress and correct rate. Tapping an item writes the exam
 * tag and ids into SharedPrefHelper and then opens ExamActivity, or first asks whether to continue
 * or restart. The page counter, the backing list and the isfreshing flag are shared by the
 * refresh, load-more and reply paths.
 */
package com.allenex.app.exam.view.knowledge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetworkUtil;
import com.allenex.app.core.widget.EmptyLayout;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.MainItemEnum;
import com.allenex.app.exam.view.exam.view.CustomDialog;
import com.allenex.app.exam.view.exam.view.XListView;
import com.allenex.app.exam.view.exams.ExamActivity;
import com.allenex.app.exam.view.exams.bean.ExamPaper;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.utils.CommenUtils;
import com.allenex.app.exam.view.knowledge.adapter.KnowledgeAdapter;
import com.allenex.app.exam.view.knowledge.bean.Knowledge;
import com.allenex.app.exam.view.knowledge.db.KnowledgeDB;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.main.db.MainItemDB;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.db.AnswerLogDB;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 知识点目录类
 * 
 */
public class KnowledgeActivity extends BaseFragmentActivity implements
		XListView.IXListViewListener {
	private CustomDialog dialog_knowledge;
	private XListView lv_list;
	private TextView title_right, ftv_rolling;
	private RelativeLayout rl_search_tittle, rl_rolling;

	/**
	 * totalPage keeps the server's string form and is parsed where it is needed.
	 */
	private String userId, totalPage;
	private int subjectId, examId, typeId;
	/**
	 * One-based page number sent with each request; it is rolled back when a load-more reply
	 * cannot be used.
	 */
	private int page = 1;
	/**
	 * list backs the adapter; listmore holds only the most recent extra page before it is appended
	 * to list.
	 */
	private List<Knowledge> list, listmore;
	private KnowledgeAdapter knowledgeAdapter;
	private int pageSize = 10;
	private EmptyLayout mEmptyLayout;
	private MainItem mainItem;
	private KnowledgeDB knowledgeDB;
	private AnswerLogDB answerDB;
	private MainItemDB mainItemDB;
	private Knowledge nextKnowledge;
	/**
	 * Set once an item has been tapped, so onResume recomputes progress from the answer logs after
	 * the exam screen returns.
	 */
	private boolean isRun = false;
	/** 是否显示做题进度和正确率 */
	private boolean isRatingShow = true;
	/**
	 * True from onRefresh until onLoad; while set, item taps and further refreshes are ignored.
	 */
	private boolean isfreshing = false;

	private ExamPaper examPaper;

	/**
	 * questionlist holds the saved paper's top-level questions; totallist holds them flattened
	 * with their child questions.
	 */
	private List<Question> questionlist, totallist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.knowlege_list);
		initView();
		initData();
		setListener();

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				showDataFromDB();
				onLoad();
				break;
			// 6 matches the Task id used in getData, and obj carries the raw response string.
			case 6:
				String list_str = (String) msg.obj;
				initListView(list_str);
				onLoad();
				break;

			}
		};
	};

	/**
	 * 缓存试题列表 DB
	 * 
	 */
	private void showDataFromDB() {
		// The cache is scoped by subject, exam and module type, the same three ids that
		// savaKnowledgeDB stamps on each row.
		list = knowledgeDB.findAll(subjectId, examId, typeId);

		if (list.size() <= 0) {
			mEmptyLayout.showEmpty();
		} else {
			list = setList(list);
			knowledgeAdapter.setList(list, isRatingShow);
			lv_list.setAdapter(knowledgeAdapter);
			// The cached list is shown whole, with no paging, so pull refresh and load more are
			// switched off.
			lv_list.setPullLoadEnable(false);
			lv_list.setPullRefreshEnable(false);
			lv_list.setFooterDividersEnabled(false);
		}
	}

	/**
	 * 试题列表
	 * 
	 * @param list_str
	 */
	private void initListView(String list_str) {
		try {
			BaseBean baseBean = JSON.parseObject(list_str, BaseBean.class);
			if (baseBean == null) {
				mEmptyLayout.showError();
				// An unreadable load-more takes its page back, so the next one asks for it again.
				if (page > 1) {
					page--;
				}
			} else {
				int code = baseBean.getResult().getCode();
				// Only code 1 counts as success; any other code shows whatever the cache holds
				// instead.
				if (code != 1) {
					showDataFromDB();
				} else {
					String temp_json = baseBean.getBody();
					JSONObject jobject = JSON.parseObject(temp_json);
					totalPage = jobject.getString("totalPage");
					// With one page or fewer there is nothing more to load, so load more is turned
					// off.
					if (Integer.parseInt(totalPage) <= 1) {
						lv_list.setPullLoadEnable(false);
						lv_list.setFooterDividersEnabled(false);
					}

					String details = jobject.getString("knowledgeList");
					if (TextUtils.isEmpty(details)) {
						mEmptyLayout.showEmpty();
					} else {
						// Page 1 replaces the list and installs the adapter again, as after a
						// refresh; later pages are appended to the existing list and the adapter
						// is only notified.
						if (page == 1) {
							list = JSON.parseArray(details, Knowledge.class);
							list = setList(list);
							knowledgeAdapter.setList(list, isRatingShow);
							lv_list.setAdapter(knowledgeAdapter);
							savaKnowledgeDB(list);
						} else {
							listmore = JSON.parseArray(details, Knowledge.class);
							listmore = setList(listmore);
							list.addAll(listmore);
							knowledgeAdapter.notifyDataSetChanged();
							savaKnowledgeDB(listmore);
						}
					}

				}
			}
		} catch (Exception e) {
			// Any exception, such as a missing body field, ends here and rolls back the page in
			// the same way as an unreadable reply.
			e.printStackTrace();
			if (page > 1) {
				page--;
			}
		}
	};

	/**
	 * 设置list 填充数据
	 * 
	 * @param list
	 * @return
	 */
	private List<Knowledge> setList(List<Knowledge> list) {
		// The returned list is new, but it holds the same Knowledge objects, now updated in place.
		List<Knowledge> newlist = new ArrayList<Knowledge>();
		for (int i = 0; i < list.size(); i++) {
			Knowledge kn = list.get(i);
			// The knowledge id is passed as both the knowledge id and the examination id, matching
			// how a tap stores both before the exam starts.
			AnswerLog anser = answerDB.findByExamination(userId, examId,
					subjectId, typeId, kn.getKnowledgeId(),
					kn.getKnowledgeId());
			if (anser != null) {
				kn.setQuestionFinishedNum(anser.getFinishedQuestions());
				kn.setQuestionErrorNum(anser.getAnswerErrorNums());
				// Rate is right answers over total, truncated to a whole percent: 7 right of 20
				// gives 700/20 = 35, shown as "35%", and 1 of 3 gives 33%; items whose total is 0
				// keep the rate they already had.
				if (kn.getQuestionTotal() != 0) {
					int rate = anser.getAnswerRightNums() * 100
							/ kn.getQuestionTotal();
					kn.setQuestionRate(rate + "%");
				}

			}
			newlist.add(kn);
		}
		return newlist;
	}

	/**
	 * 把知识库保存到本地DB
	 * 
	 * @param list
	 */
	private void savaKnowledgeDB(List<Knowledge> list) {
		for (int i = 0; i < list.size(); i++) {
			Knowledge know = list.get(i);
			// The scope ids are stamped first so the rows match the query in showDataFromDB.
			know.setSubjectId(subjectId);
			know.setExamId(examId);
			know.setTypeId(typeId);

			Knowledge findK = knowledgeDB.findAllByknowledgeId(examId,
					subjectId, typeId, know.getKnowledgeId());
			// Only knowledge ids not yet stored for this scope are inserted, so a refresh adds no
			// duplicate rows.
			if (findK == null) {
				knowledgeDB.insert(know);
			}

		}
	}

	@Override
	public void initView() {
		// The continue, restart and cancel buttons of the dialog are all handled in onClick.
		dialog_knowledge = new CustomDialog(this, R.layout.dialog,
				R.style.Theme_dialog);
		dialog_knowledge.setCanceledOnTouchOutside(false);
		dialog_knowledge.findViewById(R.id.tv_exam_contiue).setOnClickListener(
				this);
		dialog_knowledge.findViewById(R.id.tv_exam_restart).setOnClickListener(
				this);
		dialog_knowledge.findViewById(R.id.tv_cancel).setOnClickListener(this);

		aq.id(R.id.top_title_left).image(R.drawable.ic_back).clicked(this)
				.visible();
		title_right = (TextView) findViewById(R.id.title_right);
		rl_search_tittle = (RelativeLayout) findViewById(R.id.rl_search_tittle);
		rl_search_tittle.setOnClickListener(this);
		rl_rolling = (RelativeLayout) findViewById(R.id.rl_rolling);
		ftv_rolling = (TextView) findViewById(R.id.ftv_rolling);
		ftv_rolling.setOnClickListener(this);
		lv_list = (XListView) findViewById(R.id.lv_list);

		lv_list.setPullLoadEnable(true);
		lv_list.setPullRefreshEnable(true);
		lv_list.setXListViewListener(this);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (isfreshing) {
					return;
				}
				// List positions run one ahead of the indices of list, hence the minus one.
				nextKnowledge = list.get(position - 1);
				isRun = true;

				// The exam tag follows the module type; the same three-way mapping is repeated in
				// onClick for the search and rolling entries.
				if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI
						.getId()) {
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
				} else if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_GAOPINKAODIAN
						.getId()) {// 高频考点
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
				} else {
					SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
				}
				// 保存试题
				SharedPrefHelper.getInstance().setKnowledgeId(
						nextKnowledge.getKnowledgeId());

				// The examination id is set to the knowledge id, the same key that setList and the
				// lookup below use.
				SharedPrefHelper.getInstance().setExaminationId(
						nextKnowledge.getKnowledgeId());

				AnswerLog anser = answerDB.findByExamination(userId, examId,
						subjectId, typeId, nextKnowledge.getKnowledgeId(),
						nextKnowledge.getKnowledgeId());
				// With no log, or a finished one, the exam opens with no extra; an unfinished log
				// leads to the continue-or-restart dialog.
				if (anser == null) {
					Intent intent = new Intent(KnowledgeActivity.this,
							ExamActivity.class);
					startActivity(intent);
				} else if (anser.isFinished()) {
					Intent intent = new Intent(KnowledgeActivity.this,
							ExamActivity.class);
					startActivity(intent);
				} else {
					// 弹出继续做or 重新做
					dialog_knowledge.show();
				}
			}
		});

		/** EmptyLayout **/
		mEmptyLayout = new EmptyLayout(this, lv_list);
		mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
		// The loading state stays until a reply, or the cache, replaces it.
		mEmptyLayout.showLoading();
	}

	@Override
	public void initData() {
		/** 获取当前科目 返回MainItem */
		mainItem = appContext.getMainItem();
		aq.id(R.id.top_title_text).text(mainItem.getMainTitle());
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The refresh time is stored per module type and read back by onLoad for the list header.
		SharedPrefHelper.getInstance().setRealRefreshTime(
				"" + mainItem.getTypeId(), sm.format(new Date()));
		// Only knowledge practice and high-frequency modules show search, the rolling bar and
		// progress figures.
		if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI
				.getId()
				|| mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_GAOPINKAODIAN
						.getId()) {
			aq.id(R.id.knowledge_list_search_layout).visible();
			aq.id(R.id.rl_rolling).visible();
			isRatingShow = true;
		} else {
			isRatingShow = false;
			aq.id(R.id.knowledge_list_search_layout).gone();
			aq.id(R.id.rl_rolling).gone();
		}
		userId = SharedPrefHelper.getInstance().getUserId();
		examId = SharedPrefHelper.getInstance().getExamId();
		subjectId = SharedPrefHelper.getInstance().getSubjectId();
		/** 获取当前模块 */
		typeId = SharedPrefHelper.getInstance().getMainTypeId();
		// Empty lists give setList and onResume something to work on before the first reply.
		list = new ArrayList<Knowledge>();
		listmore = new ArrayList<Knowledge>();
		knowledgeDB = new KnowledgeDB(this);
		answerDB = new AnswerLogDB(this);
		mainItemDB = new MainItemDB(this);
		knowledgeAdapter = new KnowledgeAdapter(this);
		// An update flag drops this scope's cached knowledge, then the flag is cleared and saved
		// so the wipe happens once.
		if (mainItem.isUpdate()) {
			knowledgeDB.deleteAll(subjectId, examId, typeId);
			mainItem.setIsUpdate(false);
			mainItemDB.update(mainItem);
		}
		if (NetworkUtil.isNetworkAvailable(appContext)) {
			mEmptyLayout.showLoading();
			getData();
		} else {
			showDataFromDB();
		}
		showRolling();

	}

	/**
	 * 显示滚动进度
	 */
	private void showRolling() {
		// The saved answer log for this scope holds the paper as JSON together with the position
		// last reached.
		AnswerLog answerLog = answerDB.find(userId, examId, subjectId, typeId);
		if (answerLog == null) {
			aq.id(R.id.rl_rolling).gone();
		} else {
			examPaper = JSON.parseObject(answerLog.getAnswers(),
					ExamPaper.class);

			questionlist = examPaper.getQuestionList();

			// currentIndex selects a top-level question; childIndex selects a child within it when
			// that question is a group.
			int fatherIndex = answerLog.getCurrentIndex();
			int childIndex = answerLog.getChildIndex();

			int index = 0;
			totallist = CommenUtils.getAllQuestionByList(questionlist);
			// index is the one-based number shown to the user: a plain question at fatherIndex 4
			// gives "第5题"; for a group it is the flattened position of the matching child plus
			// one, and because the loop runs to the end, the last match wins.
			if (questionlist.get(fatherIndex).getQuestionList() == null
					|| questionlist.get(fatherIndex).getQuestionList().size() == 0) {
				index = fatherIndex + 1;
			} else {
				for (int i = 0; i < totallist.size(); i++) {
					if (totallist
							.get(i)
							.getQuestionId()
							.equals(questionlist.get(fatherIndex)
									.getQuestionList().get(childIndex)
									.getQuestionId())) {
						index = i + 1;
					}
				}
			}

			// The bar is only shown for the two module types that show progress.
			if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI
					.getId()
					|| mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_GAOPINKAODIAN
							.getId()) {
				if (answerLog != null) {
					aq.id(R.id.rl_rolling).visibility(View.VISIBLE);
					if (answerLog.isFinished()) {
						ftv_rolling.setText("您上次正在做："
								+ answerLog.getExaminationTitle() + "已做完");
					} else {
						ftv_rolling.setText("您上次正在做："
								+ answerLog.getExaminationTitle() + "第" + index
								+ "题");
					}

				} else {
					aq.id(R.id.rl_rolling).gone();
				}
			} else {
				aq.id(R.id.rl_rolling).gone();
			}
		}
	}

	/** 错误层点击 **/
	private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mEmptyLayout.showLoading();
			getData();
		}
	};

	/**
	 * 获取知识库列表
	 * 
	 */
	private void getData() {
		// The Task id 6 sends the reply to the handler's case 6; the current page and pageSize
		// choose the slice to fetch.
		Task ts_message = new Task(6,
				URLs.knowledgeList(examId, subjectId, typeId, page, pageSize));
		ApiClient.getData(ts_message, handler);
	}

	public void setListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.tv_exam_contiue:
			Intent contiue = new Intent(KnowledgeActivity.this,
					ExamActivity.class);
			// The choice reaches ExamActivity as the EXAM_KNOWLEDGE extra, and the dialog closes
			// once the activity is started.
			contiue.putExtra("EXAM_KNOWLEDGE", Constants.EXAM_KNOWLEDGE_CONTINU);
			startActivity(contiue);
			dialog_knowledge.dismiss();

			break;
		case R.id.tv_exam_restart:
			Intent restart = new Intent(KnowledgeActivity.this,
					ExamActivity.class);
			restart.putExtra("EXAM_KNOWLEDGE", Constants.EXAM_KNOWLEDGE_RESTART);
			startActivity(restart);
			dialog_knowledge.dismiss();
			break;
		case R.id.tv_cancel:
			dialog_knowledge.dismiss();
			break;
		case R.id.rl_search_tittle:

			if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI
					.getId()) {
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
			} else if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_GAOPINKAODIAN
					.getId()) {// 高频考点
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
			} else {
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
			}

			Intent intent = new Intent(KnowledgeActivity.this,
					SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.ftv_rolling:

			if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_ZHISHIDIANLIANXI
					.getId()) {
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_KNOWLEDGE);
			} else if (mainItem.getTypeId() == MainItemEnum.MAIN_TYPE_GAOPINKAODIAN
					.getId()) {// 高频考点
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_HIGHFREQUENCY);
			} else {
				SharedPrefHelper.getInstance().setExamTag(Constants.EXAM_TAG_EVERY_YEAR);
			}

			// The rolling bar resumes the logged examination by copying its knowledge and
			// examination ids into preferences.
			AnswerLog answerLog = answerDB.find(userId, examId, subjectId,
					typeId);
			if (answerLog != null) {

				// A finished log opens the exam with no extra; an unfinished one passes the
				// continue flag.
				if (answerLog.isFinished()) {
					SharedPrefHelper.getInstance().setKnowledgeId(
							answerLog.getKnowledgeId());

					SharedPrefHelper.getInstance().setExaminationId(
							answerLog.getExaminationId());

					Intent contiueDo = new Intent(KnowledgeActivity.this,
							ExamActivity.class);
					startActivity(contiueDo);

				} else {
					SharedPrefHelper.getInstance().setKnowledgeId(
							answerLog.getKnowledgeId());

					SharedPrefHelper.getInstance().setExaminationId(
							answerLog.getExaminationId());

					Intent contiueDo = new Intent(KnowledgeActivity.this,
							ExamActivity.class);

					contiueDo.putExtra("EXAM_KNOWLEDGE", Constants.EXAM_KNOWLEDGE_CONTINU);
					startActivity(contiueDo);
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onRefresh() {
		// Ignored while a refresh is in flight, so replies cannot overlap.
		if (isfreshing) {
			return;
		}
		isfreshing = true;
		SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SharedPrefHelper.getInstance().setRealRefreshTime(
				"" + mainItem.getTypeId(), sm.format(new Date()));
		// Resetting to page 1 makes the reply replace the list, not extend it.
		page = 1;
		getData();
		lv_list.setFootWords("查看更多");
	}

	@Override
	public void onLoadMore() {
		int pageCount = Integer.parseInt(totalPage);
		// The loading stops once page equals totalPage: with "3", two more pulls fetch pages 2 and
		// 3, and the next one only shows the no-more footer.
		if (page != pageCount) {
			page++;
			getData();
		} else {
			onLoad();
			lv_list.setFootWords("没有更多数据了");
		}
	}

	/**
	 * Runs after each reply, or at the last page, to stop both spinners and allow taps and
	 * refreshes again.
	 */
	private void onLoad() {
		isfreshing = false;
		lv_list.stopRefresh();
		lv_list.stopLoadMore();
		lv_list.setRefreshTime(SharedPrefHelper.getInstance()
				.getRealRefreshTime("" + mainItem.getTypeId()));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Progress may have changed in the exam screen, so the counts and rates are rebuilt from
		// the answer logs; the rolling bar is refreshed each time either way.
		if (isRun) {
			list = setList(list);
			knowledgeAdapter.setList(list, isRatingShow);
			knowledgeAdapter.notifyDataSetChanged();
		}
		showRolling();
	}

}
