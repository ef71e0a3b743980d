/*
 * An Application subclass that stores itself in a static field in onCreate and registers a
 * PushMessageHandler with the push agent. The other fields are plain in-memory values passed
 * between screens. They have no persistence, so they keep their values until overwritten or until
 * the process ends.
 */
package com.allenex.app.exam.app;

import android.app.Application;

import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.push.PushMessageHandler;
import com.umeng.message.PushAgent;

import java.util.List;

/**
 * The application: holds what screens hand to each other while the app runs.
 */
public class AppContext extends Application {

	/**
	 * Null until onCreate runs, so code that runs before the Application is created gets null from
	 * getApp.
	 */
	private static AppContext app;

	// 首页当前选中的模块
	private MainItem mainItem;

	// 扫一扫进入及其考试、科目
	private boolean isScanTakIn;
	private String scanExamId;
	private String scanSubjectId;

	// 交卷后的全部题、错题，及答题报告交给解析的题
	private List<Question> allList;
	private List<Question> errorList;
	/**
	 * Each setter stores the caller's list reference itself, so later changes to that list are
	 * visible to every reader.
	 */
	private List<Question> questionlist;

	/**
	 * The running application, set in onCreate.
	 */
	public static AppContext getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the push agent call, so getApp already returns this instance while that
		// call runs.
		app = this;
		// Registered on each process start, since onCreate runs once per process.
		PushAgent.getInstance(this).setMessageHandler(new PushMessageHandler());
	}

	public MainItem getMainItem() {
		return mainItem;
	}

	public void setMainItem(MainItem mainItem) {
		this.mainItem = mainItem;
	}

	public boolean getIsScanTakIn() {
		return isScanTakIn;
	}

	public void setIsScanTakIn(boolean isScanTakIn) {
		this.isScanTakIn = isScanTakIn;
	}

	public String getScanExamId() {
		return scanExamId;
	}

	public void setScanExamId(String scanExamId) {
		this.scanExamId = scanExamId;
	}

	public String getScanSubjectId() {
		return scanSubjectId;
	}

	public void setScanSubjectId(String scanSubjectId) {
		this.scanSubjectId = scanSubjectId;
	}

	public List<Question> getAllList() {
		return allList;
	}

	public void setAllList(List<Question> allList) {
		this.allList = allList;
	}

	public List<Question> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<Question> errorList) {
		this.errorList = errorList;
	}

	public List<Question> getQuestionlist() {
		return questionlist;
	}

	public void setQuestionlist(List<Question> questionlist) {
		this.questionlist = questionlist;
	}
}
