/*
 * Builds each endpoint address as a string. api and page join BASE_URL, a path prefix and a name,
 * then append query. query turns alternating name/value arguments into a query string. Each public
 * method fixes the name and the order of its parameters.
 */
package com.allenex.app.exam.api;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口地址. Every call goes to BASE_URL, a setting: the backend on this machine unless the start
 * command or a test points it elsewhere. API calls are BASE_URL/api/name, web pages
 * BASE_URL/page/name; GET calls carry their parameters in the query, POST calls as a form.
 */
public class URLs {

	/**
	 * Public and mutable: every method reads it when called, so a change affects later addresses
	 * only, not strings already built.
	 */
	public static String BASE_URL = "http://127.0.0.1:8088";

	private static String api(String name, Object... nameValues) {
		return BASE_URL + "/api/" + name + query(nameValues);
	}

	private static String page(String name, Object... nameValues) {
		return BASE_URL + "/page/" + name + query(nameValues);
	}

	/**
	 * Arguments alternate name and value and must come in pairs; an odd count makes nameValues[i +
	 * 1] throw ArrayIndexOutOfBoundsException. Names are appended as given; values pass through
	 * String.valueOf and then URLEncoder, so null becomes null and a space becomes +.
	 */
	private static String query(Object... nameValues) {
		StringBuilder query = new StringBuilder();
		try {
			for (int i = 0; i < nameValues.length; i += 2) {
				query.append(i == 0 ? "?" : "&").append(nameValues[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java runtime must support, so this is not expected to run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	// 登录
	public static String login1_5() {
		// With no pairs, query returns an empty string, giving just BASE_URL/api/login1_5.
		return api("login1_5");
	}

	// 注册
	public static String register() {
		return api("register");
	}

	// 获取验证码
	public static String validate() {
		return api("validate");
	}

	// 退出登录
	public static String loginOut() {
		return api("loginOut");
	}

	// 提交试卷
	public static String examPageSave() {
		return api("examPageSave");
	}

	// 知识点搜索
	public static String knowledgeSearch() {
		return api("knowledgeSearch");
	}

	// 考点搜索
	public static String examPointSearch() {
		return api("examPointSearch");
	}

	// 首页
	public static String homePageV1_4(int examId, int subjectId, String userId) {
		// E.g. homePageV1_4(3, 7, "42") gives
		// BASE_URL/api/homePageV1_4?examId=3&subjectId=7&userId=42.
		return api("homePageV1_4", "examId", examId, "subjectId", subjectId, "userId", userId);
	}

	// 未读推送消息数
	public static String getPushNumber(String userId) {
		return api("getPushNumber", "userId", userId);
	}

	// 我的书架
	public static String getMyBookList(String userId, int subjectId) {
		return api("getMyBookList", "userId", userId, "subjectId", subjectId);
	}

	// 考试及科目
	public static String getSubjectInfromation() {
		return api("getSubjectInfromation");
	}

	// 知识点列表
	public static String knowledgeList(int examId, int subjectId, int typeId, int page, int pageSize) {
		// Parameters appear in argument order; page and pageSize are passed through unchanged,
		// with no range check.
		return api("knowledgeList", "examId", examId, "subjectId", subjectId, "typeId", typeId, "page", page, "pageSize", pageSize);
	}

	// 某类推送消息
	public static String getPushMsgTypeInfo(String userId, String typeId, String deviceToken) {
		return api("getPushMsgTypeInfo", "userId", userId, "typeId", typeId, "deviceToken", deviceToken);
	}

	// 推送消息已读
	public static String getConnectBackground(String userId, String pushMessageId, String readType) {
		return api("getConnectBackground", "userId", userId, "pushMessageId", pushMessageId, "readType", readType);
	}

	// 某条答疑
	public static String getMyAccurateQuestion(String userId, String questionAnswerId) {
		return api("getMyAccurateQuestion", "userId", userId, "questionAnswerId", questionAnswerId);
	}

	// 我的答疑
	public static String getMyQuestion(String userId, String examId) {
		return api("getMyQuestion", "userId", userId, "examId", examId);
	}

	// 推荐答疑
	public static String recommand_question(String userId, String examId, String questionId, String subjectId) {
		return api("recommand_question", "userId", userId, "examId", examId, "questionId", questionId, "subjectId", subjectId);
	}

	// 是否可提问
	public static String isCanAsk(String userId, String questionId) {
		return api("isCanAsk", "userId", userId, "questionId", questionId);
	}

	// 激活页面
	public static String verifyForm(int subjectId, int examId, String userId) {
		// Both verifyForm overloads share the page path verifyForm and differ only in their query.
		return page("verifyForm", "subjectId", subjectId, "examId", examId, "userId", userId);
	}

	// 预订图书验证页面
	public static String verifyForm(String userId) {
		return page("verifyForm", "userId", userId);
	}

	// 随书赠卡激活页面
	public static String activaBook() {
		return page("activaBook");
	}

	// 常见问题页面
	public static String questionHelp(String version, String type) {
		return page("questionHelp", "version", version, "type", type);
	}

	// practice: 试卷（模块、知识点或一道原题的题目）
	public static String getExamPaper(int examId, int subjectId, int typeId, int knowledgeId, String questionId, String userId) {
		// A null questionId or userId is sent as the literal text null, not omitted.
		return api("getExamPaper", "examId", examId, "subjectId", subjectId, "typeId", typeId, "knowledgeId", knowledgeId,
				"questionId", questionId, "userId", userId);
	}

	// qa: 提问、追问、修改问题
	public static String saveQuestion() {
		return api("saveQuestion");
	}

	// shell: 意见反馈
	public static String feedBack() {
		return api("feedBack");
	}
}
