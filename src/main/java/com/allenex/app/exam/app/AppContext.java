package com.allenex.app.exam.app;

import android.app.Application;

import com.allenex.app.exam.view.main.bean.MainItem;

/**
 * The application: holds what screens hand to each other while the app runs.
 */
public class AppContext extends Application {

	private static AppContext app;

	// 首页当前选中的模块
	private MainItem mainItem;

	// 扫一扫进入及其考试、科目
	private boolean isScanTakIn;
	private String scanExamId;
	private String scanSubjectId;

	/**
	 * The running application, set in onCreate.
	 */
	public static AppContext getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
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
}
