/*
 * Shows one question from QuestionFragment.comprehensiveList as a titled option list, records the
 * user's picks into that Question's local answer, and shows or hides the answer and analysis panel
 * according to the exam type. newInstance stores the list position in the arguments; onCreateView
 * reads it back, caches the exam type, builds the OptionAdapter and installs a click listener
 * chosen by the question's choice type. The fragment registers with the default EventBus when its
 * view is created and unregisters when the view is destroyed, and each ShowAnalyzeEvent re-runs
 * hideAnalyze.
 */
package com.allenex.app.exam.view.exams.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.event.ExamIndexEvent;
import com.allenex.app.exam.event.ShowAnalyzeEvent;
import com.allenex.app.exam.view.exams.adapter.OptionAdapter;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.exams.view.NoScrollListview;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ComprehensiveFragment extends Fragment {
	private int currentIndex;
	/**
	 * Questions whose analysis may be revealed in EXAM_TAG_COLLECTION and EXAM_TAG_FALT modes;
	 * hideAnalyze checks membership with contains, so it relies on Question's equals.
	 */
	public static ArrayList<Question> questions = new ArrayList<Question>();
	private static String ARG_POSITION = "ARG_POSITION";
	private OptionAdapter adapter; // 选项ListView的适配器
	private NoScrollListview lv;// 选项
	/**
	 * Reused by every click listener; each click clears it before rebuilding the answer from the
	 * currently checked items.
	 */
	private StringBuffer sb;
	private ScrollView sv_examination;//整体问题滚动框
	private LinearLayout exam_pager_quiz_analyze_layout;
	TextView exam_question_local_answer;	//本地答案
	TextView exam_question_real_answer;	//正确答案
	TextView exam_question_quiz_analyze;	//答案解析
	int index;
	Question question;
	/**
	 * Cached once by initData during onCreateView, so later changes to the stored exam type are
	 * not seen by hideAnalyze.
	 */
	int exam_tag = 0;//获得考试类型


	// 新建
	public static ComprehensiveFragment newInstance(int index) {
		ComprehensiveFragment f = new ComprehensiveFragment();

		// Supply index input as an argument.
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, index);
		f.setArguments(b);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Registration happens on each view creation and is undone in onDestroyView, so a fragment
		// whose view the pager recreates registers again without being registered twice.
		EventBus.getDefault().register(this); // 注册总线
		View rootView = inflater.inflate(R.layout.exam_test_pager_item,
				container, false);
		// The index is both the position in comprehensiveList and, plus one, the number printed
		// before the title.
		index = getArguments().getInt(ARG_POSITION);
		question = QuestionFragment.comprehensiveList.get(index);
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
		}


		// Must run before hideAnalyze, which reads exam_tag.
		initData();

		sv_examination=(ScrollView)rootView.findViewById(R.id.sv_examination);
		sv_examination.smoothScrollTo(0, 20);
		lv = (NoScrollListview) rootView.findViewById(R.id.lv_options);
		lv.setFocusable(false);
		TextView tv_description = (TextView) rootView
				.findViewById(R.id.tv_questionType1);
		exam_pager_quiz_analyze_layout=(LinearLayout)rootView.findViewById(R.id.exam_pager_quiz_analyze_layout);
		exam_question_local_answer=(TextView)rootView.findViewById(R.id.exam_question_local_answer);
		exam_question_real_answer=(TextView)rootView.findViewById(R.id.exam_question_real_answer);
		exam_question_quiz_analyze=(TextView)rootView.findViewById(R.id.exam_question_quiz_analyze);

		if (question == null) {
			question =  QuestionFragment.comprehensiveList.get(index); // 得到Question类型的对象
		}
		adapter = new OptionAdapter(getActivity(),
				question.getOptionList(), lv, index, question);
		lv.setAdapter(adapter);
		
		tv_description.setText(question.getTitle());
		
		// Called only after the list and answer views are looked up, since it changes them.
		hideAnalyze();		//显示答案还是隐藏答案

		int questionType = question.getChoiceType(); // 得到问题的类型
		sb = new StringBuffer();

		// The single-choice and judgement branches store one option name and post an
		// ExamIndexEvent; the multi-choice branch joins names with commas and posts nothing.
		if (questionType == ExamTypeEnum.EXAM_TYPE_DANXUAN.getId()
				|| questionType == ExamTypeEnum.EXAM_TYPE_JISUANDANXUANMOSHI.getId()) { // 单选题、计算单选
			SpannableStringBuilder ssb = new SpannableStringBuilder("(" + ExamTypeEnum.getValue(questionType) + ")");
			// The span covers exactly the label. Index 0 with title X gives "(单选题)1.X", with only
			// the label in blue.
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append((index + 1) + "." + question.getTitle());
			tv_description.setText(ssb);

			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置为单选模式
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 只记录当前选中的选项
					sb.setLength(0);
					// Checked item ids are cast to int and used as indexes into the option list,
					// so the adapter's ids must match option positions; in single mode there is at
					// most one.
					long[] checkedIDs = lv.getCheckedItemIds();
					for (int i = 0; i < checkedIDs.length; i++) {
						// 选中的item的id
						long checkedId = checkedIDs[i];
						sb.append(
								question.getOptionList().get((int) checkedId)
										.getName());
					}
					question.setAnswerLocal(sb.toString());
					
					adapter.notifyDataSetChanged(); // 单选题更新完适配器即可更新UI
					
					// Posts the clicked position together with the constant 2 for other
					// subscribers on the bus.
					EventBus.getDefault().post(
							new ExamIndexEvent(position, 2));
				}
			});

		} else if (questionType == ExamTypeEnum.EXAM_TYPE_DUOXUAN.getId()
				|| questionType == ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId()
				|| questionType == ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId()) { // 多选题、不定项、综合分析
			SpannableStringBuilder ssb = new SpannableStringBuilder("(" + ExamTypeEnum.getValue(questionType) + ")");
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, ssb.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append((index + 1) + "." + question.getTitle());
			tv_description.setText(ssb);
			lv.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE); // 设置为多选模式
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 只记录当前选中的选项
					sb.setLength(0);
					// With options named A and C checked the buffer holds "A,C,"; the trailing
					// comma is cut to store "A,C", and no selection stores an empty string.
					long[] checkIDs = lv.getCheckedItemIds();
					for (int i = 0; i < checkIDs.length; i++) {
						long checkedId = checkIDs[i];
						sb.append(
								question.getOptionList().get(
										(int) checkedId).getName()).append(",");
					}
					// 去掉末尾的逗号
					if (sb.length() > 0) {
						question.setAnswerLocal(sb.toString().substring(0, sb.toString().length() - 1));
					} else {
						question.setAnswerLocal("");
					}
					
					adapter.notifyDataSetChanged();
				}
			});
		}

	

		// A separate if rather than part of the chain above; the label text is fixed, and the span
		// end 5 equals the length of "(判断题)".
		if (questionType ==ExamTypeEnum.EXAM_TYPE_PANDUAN.getId()) { // 判断题
			SpannableStringBuilder ssb = new SpannableStringBuilder("(判断题)");
			ssb.setSpan(new ForegroundColorSpan(Color.BLUE), 0, 5,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			ssb.append((index + 1) + "." + question.getTitle());
			tv_description.setText(ssb);
			lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE); // 设置为单选模式
			lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// 只记录当前选中的选项
					sb.setLength(0);
					long[] checkedIDs = lv.getCheckedItemIds();
					for (int i = 0; i < checkedIDs.length; i++) {
						// 选中的item的id
						long checkedId = checkedIDs[i];
						sb.append(
								question.getOptionList().get((int) checkedId)
										.getName());
					}
					question.setAnswerLocal(sb.toString());
					adapter.notifyDataSetChanged(); // 判断题更新完适配器即可更新UI

					EventBus.getDefault().post(
							new ExamIndexEvent(position, 2));
				}
			});

		}
		return rootView;
	}

	private void initData() {
		exam_tag=SharedPrefHelper.getInstance().getExamTag();
	}

	// 按考试类型决定选项是否可点以及是否显示答案解析
	public void hideAnalyze(){
		if(exam_tag==Constants.EXAM_TAG_REPORT){
			lv.setEnabled(false);
			exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
			if(question.getAnswerLocal()!=null){
				exam_question_local_answer.setText(""+question.getAnswerLocal());
			}
			exam_question_real_answer.setText(question.getRealAnswer());
			exam_question_quiz_analyze.setText(question.getQuizAnalyze());
		}
		// Tags 20001 and 20002 show the analysis only for questions in the static list and hide it
		// for the rest. Any other tag but 20004 enables the options.
		else if(exam_tag==  Constants.EXAM_TAG_COLLECTION||exam_tag== Constants.EXAM_TAG_FALT){
			lv.setEnabled(false);
			if(questions.contains(question)){
				exam_pager_quiz_analyze_layout.setVisibility(View.VISIBLE);
				if(question.getAnswerLocal()!=null){
					exam_question_local_answer.setText(""+question.getAnswerLocal());
				}
				exam_question_real_answer.setText(question.getRealAnswer());
				exam_question_quiz_analyze.setText(question.getQuizAnalyze());
			}else{
				exam_pager_quiz_analyze_layout.setVisibility(View.GONE);
			}
		}else{
			// In other modes the options become clickable and the panel's visibility is left
			// unchanged.
			lv.setEnabled(true);
		}

	}

	// 收到显示解析的事件时刷新答案区域
	public void onEventMainThread(ShowAnalyzeEvent event) {
		hideAnalyze();
	}

	@Override
	public void onDestroyView() {
		// Unregistering here keeps the bus from holding and calling a fragment whose views are
		// gone.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
