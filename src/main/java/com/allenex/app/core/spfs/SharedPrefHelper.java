/*
 * Stores the app's settings and session values in one private SharedPreferences file, one key per
 * value, through a single shared instance. Callers reach it with getInstance, whose private
 * constructor opens the file and keeps it in a static field that every getter and setter uses.
 * Each setter writes one key and commits it at once. Each getter reads its key with a fixed
 * fallback for when the key was never written. A few keys are built at call time from an id the
 * caller passes, and the login password alone lives in a field instead of the file.
 */
package com.allenex.app.core.spfs;

import android.content.Context;
import android.content.SharedPreferences;

import com.allenex.app.exam.app.AppContext;

/**
 * SharedPreferences键值对管理，快速读取与修改，缓存信息
 */
public class SharedPrefHelper {

	/**
	 * Name passed to getSharedPreferences; renaming it opens a different, empty file, so every
	 * getter below would return its default.
	 */
	private static final String SP_FILE_NAME = "project";//SP文件名

	/**
	 * These strings are the keys stored in the file; changing one leaves data saved under the old
	 * string unread, and its getter falls back to the default.
	 */
	private static final String COURSEID = "course_id";
	private static final String EXAMID = "exam_id";
	private static final String SUBJECTID = "subject_id";
	private static final String MAINTYPEID = "main_type_id";
	private static final String EXAMINATIONID = "examination_id";
	private static final String EXAMINATION_TITTLE = "examination_tittle";
	private static final String IS_ALL_ANALYSIS = "is_all_analysis";
	private static final String NETWORK_WARN = "network_warn";
	private static final String IS_DELETE_OLDDATE = "isDeleteOldData";
	private static final String IS_INTRODUCE = "isintroduce";
	private static final String IS_PUSH = "is_push";
	private static final String IS_ABILITY = "is_ability";
	private static final String KNOWLEDGEID = "knowledge_id";
	private static final String ISFIRSTIN_TAG = "isFirstIn";//是否第一次进入
	private static final String ISFIRSTCHOICE_TAG = "isFirstChoice";//是否第一次选择
	private static final String LOGIN_USERNAME = "login_username";//登录名字
	private static final String LOGIN_PASSWORD = "login_password";//登录密码
	private static final String LOGIN_TYPE = "login_type";//登录类型
	private static final String IS_LOGIN = "isLogin";//是否登录
	private static final String ACCESSTOKEN = "AccessToken";
	private static final String LOGIN_USERID = "Login_Userid";//登录用户UserId
	private static final String IS_RANDOM_USER = "is_random_user";//是否是临时用户
	private static final String IS_BUY_BOOK = "is_buy_book";//是否已购买
	private static final String EXAMTAG = "exam_tag";//判断当前做题的类型
	private static final String ANSWER_LOG_IS_CHANGE = "answer_log_is_change";
	private static final String CAPSCORE = "cap_score"; //按科目保存的分数
	private static final String SCORE_CARD_IS_CHANGE = "score_card_is_change";
	private static final String EXAMINATION_PAGE_TYPE = "examination_page_type";
	private static final String PUSH_TYPE_NAME = "push_type_name";
	private static final String PUSH_TYPE_ID = "push_type_id";
	private static final String UNREAD_PUSH_NUMBER = "unread_push_number";//未读推送消息个数
	private static final String DEVICE_TOKEN = "device_token";
	private static final String FULL_SCREEN = "FULL_screen";
	/**
	 * Held by the singleton, so there is one copy per process; it starts as "" and is lost when
	 * the process ends.
	 */
	private String loginPassword = "";//登录密码，只在内存中
	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static SharedPrefHelper sharedPrefHelper = null;
	/**
	 * Static, but assigned only in the private constructor, which runs only from getInstance, so
	 * any instance whose methods are called has it set.
	 */
	private static SharedPreferences sharedPreferences = null;

	/**
	 * Like every setter here, this uses commit, which writes to disk before returning, so the
	 * calling thread waits for the write.
	 */
	public void setExaminationPageType(String examinationPageType) {
		sharedPreferences.edit().putString(EXAMINATION_PAGE_TYPE, examinationPageType).commit();
	}

	public String getExaminationPageType() {
		return sharedPreferences.getString(EXAMINATION_PAGE_TYPE, "");
	}

	public void setPushTypeName(String pushTypeName) {
		sharedPreferences.edit().putString(PUSH_TYPE_NAME, pushTypeName).commit();
	}

	public String getPushTypeName() {
		return sharedPreferences.getString(PUSH_TYPE_NAME, "");
	}

	public void setPushTypeId(String pushTypeId) {
		sharedPreferences.edit().putString(PUSH_TYPE_ID, pushTypeId).commit();
	}

	public String getPushTypeId() {
		return sharedPreferences.getString(PUSH_TYPE_ID, "");
	}

	public void setUreadPushNumber(int unreadPushNumber) {
		sharedPreferences.edit().putInt(UNREAD_PUSH_NUMBER, unreadPushNumber).commit();
	}

	public int getUreadPushNumber() {
		return sharedPreferences.getInt(UNREAD_PUSH_NUMBER, 0);
	}

	public void setDeviceToken(String deviceToken) {
		sharedPreferences.edit().putString(DEVICE_TOKEN, deviceToken).commit();
	}

	public String getDeviceToken() {
		return sharedPreferences.getString(DEVICE_TOKEN, "");
	}

	public void setIsPush(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_PUSH, flag).commit();
	}

	/**
	 * Defaults to true, so push counts as on until false is saved; getIS_ALL_ANALYSIS and
	 * getIsAbility share that default.
	 */
	public boolean getIsPush() {
		return sharedPreferences.getBoolean(IS_PUSH, true);
	}

	public void setIS_ALL_ANALYSIS(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_ALL_ANALYSIS, flag).commit();
	}

	public boolean getIS_ALL_ANALYSIS() {
		return sharedPreferences.getBoolean(IS_ALL_ANALYSIS, true);
	}

	public void setIsAbility(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_ABILITY, flag).commit();
	}

	public boolean getIsAbility() {
		return sharedPreferences.getBoolean(IS_ABILITY, true);
	}

	public void setExaminationTittle(String examinationTittle) {
		sharedPreferences.edit().putString(EXAMINATION_TITTLE, examinationTittle).commit();
	}

	/**
	 * Reads the same key that setExaminationTittle writes, even though the method names are
	 * spelled differently.
	 */
	public String getExaminationTitle() {
		return sharedPreferences.getString(EXAMINATION_TITTLE, "");
	}

	/**
	 * 单例
	 */
	public static synchronized SharedPrefHelper getInstance() {
		// The class-level lock makes this check and create happen as one step, so two threads
		// calling at once still get a single instance.
		if (sharedPrefHelper == null) {
			sharedPrefHelper = new SharedPrefHelper();
		}
		return sharedPrefHelper;
	}

	//获取文件：保存为Private类型
	private SharedPrefHelper() {
		// MODE_PRIVATE limits access to the file to this app.
		sharedPreferences = AppContext.getApp().getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
	}

	public void setKnowledgeId(int knowledgeId) {
		sharedPreferences.edit().putInt(KNOWLEDGEID, knowledgeId).commit();
	}

	public int getKnowledgeId() {
		return sharedPreferences.getInt(KNOWLEDGEID, 0);
	}

	//保持是否第一次进入的标志
	public void setFirstIn(boolean b) {
		sharedPreferences.edit().putBoolean(ISFIRSTIN_TAG, b).commit();
	}

	public boolean isFirstIn() {
		// A fresh install reads true until setFirstIn(false) is stored; isFirstChoice works the
		// same way.
		return sharedPreferences.getBoolean(ISFIRSTIN_TAG, true);
	}

	//保持是否选择过类型
	public void setFirstChoice(boolean b) {
		sharedPreferences.edit().putBoolean(ISFIRSTCHOICE_TAG, b).commit();
	}

	public boolean isFirstChoice() {
		return sharedPreferences.getBoolean(ISFIRSTCHOICE_TAG, true);
	}

	//保持网络提示的boolean变量
	public void setNowifiWarn(boolean b) {
		sharedPreferences.edit().putBoolean(NETWORK_WARN, b).commit();
	}

	public boolean getNowifiWarn() {
		return sharedPreferences.getBoolean(NETWORK_WARN, true);
	}

	//是否已删除老用户数据
	public void setIsDeleteOldData(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_DELETE_OLDDATE, flag).commit();
	}

	public boolean isDeleteOldData() {
		// Defaults to false, as do isLogin, isRandomUser, isBuyBook and the two change flags
		// below.
		return sharedPreferences.getBoolean(IS_DELETE_OLDDATE, false);
	}

	public void setIsLogin(boolean b) {
		sharedPreferences.edit().putBoolean(IS_LOGIN, b).commit();
	}

	public boolean isLogin() {
		return sharedPreferences.getBoolean(IS_LOGIN, false);
	}

	public void setLoginUsername(String username) {
		sharedPreferences.edit().putString(LOGIN_USERNAME, username).commit();
	}

	public String getLoginUsername() {
		return sharedPreferences.getString(LOGIN_USERNAME, "");
	}

	public void setLoginPassword(String password) {
		// Kept in memory only: the preferences file holds no clear password, and one stored
		// earlier is removed.
		loginPassword = password;
		sharedPreferences.edit().remove(LOGIN_PASSWORD).commit();
	}

	public String getLoginPassword() {
		// Returns "" if setLoginPassword has not run in this process, and null if it ran with
		// null.
		return loginPassword;
	}

	public void setLoginType(String type) {
		sharedPreferences.edit().putString(LOGIN_TYPE, type).commit();
	}

	public String getLoginType() {
		return sharedPreferences.getString(LOGIN_TYPE, "");
	}

	public void setAccessToken(String accessToken) {
		sharedPreferences.edit().putString(ACCESSTOKEN, accessToken).commit();
	}

	public String getAccessToken() {
		return sharedPreferences.getString(ACCESSTOKEN, "");
	}

	public void setUserId(String userId) {
		sharedPreferences.edit().putString(LOGIN_USERID, userId).commit();
	}

	public String getUserId() {
		// "-1000" is returned when no user id has been saved, so a check for a stored id has to
		// compare against "-1000" rather than "".
		return sharedPreferences.getString(LOGIN_USERID, "-1000");
	}

	public void setCourseId(int courseId) {
		sharedPreferences.edit().putInt(COURSEID, courseId).commit();
	}

	public int getCourseId() {
		return sharedPreferences.getInt(COURSEID, 0);
	}

	public void setSubjectId(int subjectId) {
		sharedPreferences.edit().putInt(SUBJECTID, subjectId).commit();
	}

	public int getSubjectId() {
		return sharedPreferences.getInt(SUBJECTID, 0);
	}

	public void setExamId(int examId) {
		sharedPreferences.edit().putInt(EXAMID, examId).commit();
	}

	public int getExamId() {
		return sharedPreferences.getInt(EXAMID, 0);
	}

	public void setMainTypeId(int typeId) {
		sharedPreferences.edit().putInt(MAINTYPEID, typeId).commit();
	}

	public int getMainTypeId() {
		return sharedPreferences.getInt(MAINTYPEID, 0);
	}

	public void setExaminationId(int examinationId) {
		sharedPreferences.edit().putInt(EXAMINATIONID, examinationId).commit();
	}

	public int getExaminationId() {
		return sharedPreferences.getInt(EXAMINATIONID, 0);
	}

	public void setIsRandomUser(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_RANDOM_USER, flag).commit();
	}

	public boolean isRandomUser() {
		return sharedPreferences.getBoolean(IS_RANDOM_USER, false);
	}

	public void setIsBuyBook(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_BUY_BOOK, flag).commit();
	}

	public boolean isBuyBook() {
		return sharedPreferences.getBoolean(IS_BUY_BOOK, false);
	}

	public void setExamTag(int tag) {
		sharedPreferences.edit().putInt(EXAMTAG, tag).commit();
	}

	public int getExamTag() {
		return sharedPreferences.getInt(EXAMTAG, 0);
	}

	public void setAnswerLogIsChange(boolean flag) {
		sharedPreferences.edit().putBoolean(ANSWER_LOG_IS_CHANGE, flag).commit();
	}

	public boolean answerLogIsChange() {
		return sharedPreferences.getBoolean(ANSWER_LOG_IS_CHANGE, false);
	}

	public void setCapScore(int subjectId, float score) {
		// The key joins the prefix and the id, so subject 12 is stored as "cap_score12" and each
		// subject keeps its own score.
		sharedPreferences.edit().putFloat(CAPSCORE + subjectId, score).commit();
	}

	public float getCapScore(int subjectId) {
		// A subject that was never scored reads 0f, the same as a score saved as 0, so the two
		// cases cannot be told apart here.
		return sharedPreferences.getFloat(CAPSCORE + subjectId, 0f);
	}

	public void setScoreCardIsChange(boolean flag) {
		sharedPreferences.edit().putBoolean(SCORE_CARD_IS_CHANGE, flag).commit();
	}

	public boolean scoreCardIsChange() {
		return sharedPreferences.getBoolean(SCORE_CARD_IS_CHANGE, false);
	}

	public void setRealRefreshTime(String typeId, String time) {
		// typeId is used as the key itself, with no prefix, so it shares one namespace with the
		// fixed keys above; a typeId equal to one of them would read and write that entry.
		sharedPreferences.edit().putString(typeId, time).commit();
	}

	public String getRealRefreshTime(String typeId) {
		return sharedPreferences.getString(typeId, "");
	}

	public void setRecommandQuestionTime(String time) {
		sharedPreferences.edit().putString("recommandQuestion", time).commit();
	}

	public String getRecommandQuestionTime() {
		// Falls back to null rather than "", like getMyQuestionListTime, so callers have to
		// null-check the result before using it.
		return sharedPreferences.getString("recommandQuestion", null);
	}

	public void setMyQuestionListTime(String userId, String time) {
		// The key is "myQue" followed by the user id, for example "myQue42"; a null id gives
		// "myQuenull" through string concatenation.
		sharedPreferences.edit().putString("myQue" + userId, time).commit();
	}

	public String getMyQuestionListTime(String userId) {
		return sharedPreferences.getString("myQue" + userId, null);
	}

	//是否显示引导页
	public void setIsShowIntro(boolean flag) {
		sharedPreferences.edit().putBoolean(IS_INTRODUCE, flag).commit();
	}

	public boolean isShowIntro() {
		// Returns false until true is saved, unlike isFirstIn, which starts out true.
		return sharedPreferences.getBoolean(IS_INTRODUCE, false);
	}

	public void setFullScreenHight(int hight) {
		sharedPreferences.edit().putInt(FULL_SCREEN, hight).commit();
	}

	public int getFullScreenHight() {
		// -1 means no height has been saved yet, while 0 is a value that was actually stored.
		return sharedPreferences.getInt(FULL_SCREEN, -1);
	}
}
