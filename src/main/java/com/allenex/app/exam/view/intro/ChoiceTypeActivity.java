/*
 * Lets the user pick an exam from a list fetched from the server, stores every exam and its
 * subjects in local databases, and saves the chosen exam and subject ids in shared preferences.
 * onCreate builds the views, starts the request and installs the item listener; the reply arrives
 * in handler as message 30 and is parsed by initListView. EmptyViewLayout switches between
 * loading, content, error and empty views, and its buttons retry by calling initData again. After
 * a pick the screen either sets result 105 for its caller or opens MainActivity, depending on the
 * choice_type extra, and then closes.
 */
package com.allenex.app.exam.view.intro;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.core.util.NetUtils;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.ApiClient;
import com.allenex.app.exam.api.Task;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.api.bean.BaseBean;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.view.intro.adapter.ChoiceAdapter;
import com.allenex.app.exam.view.intro.bean.ExamList;
import com.allenex.app.exam.view.main.MainActivity;
import com.allenex.app.exam.view.main.bean.Exam;
import com.allenex.app.exam.view.main.db.ExamDB;
import com.allenex.app.exam.view.main.db.SubjectDB;
import com.allenex.app.exam.widget.EmptyViewLayout;

import java.util.ArrayList;
import java.util.List;

public class ChoiceTypeActivity extends BaseFragmentActivity {

	private EmptyViewLayout emptyViewLayout;
	private LinearLayout ll_content;
	private ListView lv_choice;
	private ChoiceAdapter choiceAdapter;
	private ExamList examList;
	private ExamDB examDB;
	private SubjectDB subjectDB;
	/**
	 * Starts empty in initData and is replaced by the parsed list; item clicks and the three
	 * choice buttons index into it.
	 */
	private List<Exam> examLi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_choice_type_lv);
		initView();
		initData();
		setListener();
	}
	
	private void setListener() {
		lv_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// position indexes examLi directly, which is the same list handed to the adapter
				// in initListView. An exam without subjects can't be picked.
				if(adapterView.getItemAtPosition(position) != null && !examLi.get(position).getSubjectList().isEmpty()){    //类别异常判断
					// Clearing the first-choice flag means later openings of this screen keep the
					// title bar's back button visible (see initData).
					SharedPrefHelper.getInstance().setFirstChoice(false);
					SharedPrefHelper.getInstance().setExamId(
							examLi.get(position).getExamId());
					SharedPrefHelper.getInstance().setSubjectId(
							examLi.get(position).getSubjectList().get(0).getSubjectId());
					int chice_type = getIntent().getIntExtra("choice_type", 0);
					// Only a choice_type equal to the constant sets result 105 instead of opening
					// MainActivity; a missing extra reads as 0 and takes the MainActivity branch.
					if (chice_type != 0 && chice_type == Constants.ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE) {
						setResult(105);
					} else {
						Intent intent = new Intent(ChoiceTypeActivity.this,MainActivity.class);
						startActivity(intent);
					}
					// onBackPressed both pops and finishes, so the screen closes in either branch.
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void initView() {
		aq.id(R.id.top_title_left).clicked(this);
		aq.id(R.id.buttonLoading).clicked(this);
		aq.id(R.id.top_title_right).visibility(View.INVISIBLE);
		aq.id(R.id.top_title_text).text("选择考试");
		
		ll_content = (LinearLayout) aq.id(R.id.ll_content).getView();
		lv_choice = (ListView) aq.id(R.id.lv_choice).getView();
		
		examDB = new ExamDB(this);
		subjectDB = new SubjectDB(this);
		choiceAdapter = new ChoiceAdapter(this);
		
		emptyViewLayout = new EmptyViewLayout(this, ll_content);
		emptyViewLayout.setEmptyButtonClickListener(emptyListener);
		emptyViewLayout.setErrorButtonClickListener(errorListener);
	}

	@Override
	public void initData() {
		examLi = new ArrayList<Exam>();
		// On the first choice the title bar's back button is hidden.
		if(SharedPrefHelper.getInstance().isFirstChoice()){
			aq.id(R.id.top_title_left).visibility(View.INVISIBLE);
		}
		progressStatus(1);
		if (NetUtils.checkNet(this).isAvailable()) { // 网络正常
			// Task id 30 matches the case in handler that parses the reply; any other what value
			// shows the failure view.
			ApiClient.getData(new Task(30, URLs.getSubjectInfromation()), handler);
		} else {
			// Without network the error view is shown, and its button retries through initData.
			progressStatus(3);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_title_left:
			onBackPressed();
			break;
		case R.id.buttonLoading:
			initData();
			break;
		case R.id.choice_primary:
			// Each of the three fixed buttons maps to the first, second or third exam, but only
			// once at least three exams are loaded; with fewer the click does nothing.
			if (examLi.size() >= 3) {
				SharedPrefHelper.getInstance().setFirstChoice(false);
				SharedPrefHelper.getInstance().setExamId(examLi.get(0).getExamId());
				Intent intent = new Intent(ChoiceTypeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.choice_middle:
			if (examLi.size() >= 3) {
				SharedPrefHelper.getInstance().setFirstChoice(false);
				SharedPrefHelper.getInstance().setExamId(examLi.get(1).getExamId());
				Intent intent = new Intent(ChoiceTypeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		case R.id.choice_register:
			SharedPrefHelper.getInstance().setFirstChoice(false);
			if (examLi.size() >= 3) {
				SharedPrefHelper.getInstance().setExamId(examLi.get(2).getExamId());
				Intent intent = new Intent(ChoiceTypeActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
			}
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
	 * Built with the no-argument constructor while the activity is constructed, so it is bound to
	 * that thread's looper and initListView runs there, where it can update views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 30:
				initListView((String) msg.obj);
				break;
			default:
				progressStatus(5);
				break;
			}
		}
	};
	
	private void progressStatus(int status) {
		switch (status) {
		case 1: // 正在加载
			emptyViewLayout.showLoading();
			break;
		case 2: // 正常显示
			emptyViewLayout.showContentView();
			break;
		case 3: // 网络错误
			emptyViewLayout.showError();
			break;
		case 4: // 空数据
			emptyViewLayout.showEmpty();
			break;
		case 5: // 加载失败
			// Load failure reuses the empty view, so statuses 4 and 5 look the same; only 3 shows
			// the error view.
			emptyViewLayout.showEmpty();
			break;
		}
	}
	
	private View.OnClickListener emptyListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			initData();
		}
	};
	private View.OnClickListener errorListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			initData();
		}
	};
	
	/**
	 * 赋值listview
	 */
	private void initListView(String obj) {
		try {
			// A null parse result shows the empty view; malformed JSON throws and ends in the
			// catch below.
			BaseBean baseBean = JSON.parseObject(obj, BaseBean.class);
			if (baseBean == null) {
				progressStatus(4);
				return;
			}
			// Result code 1 marks success; any other code shows the failure view and leaves examLi
			// unchanged.
			if (baseBean.getResult().getCode() == 1) {
				progressStatus(2);
				String body = baseBean.getBody();
				examList = JSON.parseObject(body, ExamList.class);
				examLi = examList.getExamList();
				choiceAdapter.setList(examLi);
				lv_choice.setAdapter(choiceAdapter);
				choiceAdapter.notifyDataSetChanged();
				
				//添加科目表和考试表
				examDB.deleteAll();
				subjectDB.deleteAll();
				// Both tables were wiped just before, so the stored copy holds only this reply's
				// exams; each subject is given its exam's id before insert so the stored subject
				// carries it.
				for(int i = 0; i < examLi.size(); i++){
					for(int j = 0; j< examLi.get(i).getSubjectList().size(); j++){
						examLi.get(i).getSubjectList().get(j).setExamId(examLi.get(i).getExamId());
						subjectDB.insert(examLi.get(i).getSubjectList().get(j));
					}
					examDB.insert(examLi.get(i));
				}
				
				int chice_type = getIntent().getIntExtra("choice_type", 0);
				// With 105 the stored exam and subject are left as they are. Otherwise they
				// default to the first exam and its first subject, if it has one. An empty list
				// throws here; the catch below then shows the failure view over the list.
				if (chice_type != 0 && chice_type == Constants.ACTIVITY_REQUEST_CODE_MAIN_CHOICE_TYPE) {
				}else if (!examLi.get(0).getSubjectList().isEmpty()){
					SharedPrefHelper.getInstance().setExamId(examLi.get(0).getExamId());
					SharedPrefHelper.getInstance().setSubjectId(examLi.get(0).getSubjectList().get(0).getSubjectId());
				}
			} else {
				progressStatus(5);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Errors raised after progressStatus(2) also end here, so the failure view replaces a
			// list that was already shown.
			progressStatus(5);
		}
	}

}
