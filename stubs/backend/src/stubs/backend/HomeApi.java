/*
 * Backend stand-in, shell area: exams and subjects, the home modules, the unread push count,
 * feedback, and the plain HTML pages WebViewActivity opens. The activation forms are a purchase
 * check that stays in force: /page/activate refuses every card code.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {

	private final Store store;

	public HomeApi(Store store) {
		this.store = store;
	}

	/** GET: {examList: [{examId, examName, subjectList: [{subjectId, subjectName}]}]} */
	public Object getSubjectInfromation(Map<String, String> p) {
		JSONObject body = new JSONObject();
		body.put("examList", store.list("exams"));
		return body;
	}

	/** GET examId, subjectId, userId: {homeList: [module rows]} */
	public Object homePageV1_4(Map<String, String> p) {
		int subjectId = Store.num(p.get("subjectId"));
		JSONObject exam = store.first("exams", "examId", p.get("examId"));
		if (exam == null || !exam.getJSONArray("subjectList").contains(store.subject(subjectId))) {
			throw new BackendServer.Refused("没有该科目");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject module : store.list("modules")) {
			JSONObject row = (JSONObject) module.clone();
			int typeId = module.getIntValue("typeId");
			row.put("lock", store.moduleLocked(subjectId, typeId) ? 1 : 0);
			row.put("problemTotalNum", store.moduleQuestions(subjectId, typeId).size());
			row.put("problemDoneNum", doneCount(p.get("userId"), subjectId, typeId));
			rows.add(row);
		}
		JSONObject body = new JSONObject();
		body.put("homeList", rows);
		return body;
	}

	/** Distinct questions the user answered in the saved papers of one module. */
	private int doneCount(String userId, int subjectId, int typeId) {
		Set<String> done = new HashSet<String>();
		for (JSONObject paper : store.papers) {
			if (paper.getString("userId").equals(userId) && paper.getIntValue("subjectId") == subjectId
					&& paper.getIntValue("typeId") == typeId) {
				for (Object answer : paper.getJSONArray("answers")) {
					if (((JSONObject) answer).getIntValue("isAnswer") == 1) {
						done.add(((JSONObject) answer).getString("questionId"));
					}
				}
			}
		}
		return done.size();
	}

	/** GET userId: {unreadCount} */
	public Object getPushNumber(Map<String, String> p) {
		int unread = 0;
		for (JSONObject message : PushApi.messages(store, p.get("userId"))) {
			unread += "0".equals(message.getString("readStatus")) ? 1 : 0;
		}
		JSONObject body = new JSONObject();
		body.put("unreadCount", unread);
		return body;
	}

	/** POST userId, content */
	public Object feedBack(Map<String, String> p) {
		if (Store.empty(p.get("content"))) {
			throw new BackendServer.Refused("请输入反馈内容");
		}
		JSONObject entry = new JSONObject();
		entry.put("userId", p.get("userId"));
		entry.put("content", p.get("content"));
		entry.put("createTime", Store.now());
		store.feedback.add(entry);
		return null;
	}

	/** /page/<name>: verifyForm, activaBook, activate (the forms' target), questionHelp, message. */
	public String page(String name, Map<String, String> p) {
		synchronized (store) {
			if (name.equals("verifyForm") || name.equals("activaBook")) {
				return html("激活", "<form method=\"post\" action=\"/page/activate\">卡号 <input name=\"cardNo\"><br>"
						+ "密码 <input name=\"cardPwd\" type=\"password\"><br><input type=\"submit\" value=\"激活\"></form>");
			}
			if (name.equals("activate")) {
				return html("激活", "<p>激活失败：卡号或密码无效。</p>");
			}
			if (name.equals("questionHelp")) {
				return html("常见问题", "<h3>如何激活图书？</h3><p>在书架点击图书，输入随书赠卡的卡号和密码。</p>"
						+ "<h3>如何提问？</h3><p>登录后在题目的答疑页点击提问。</p>");
			}
			JSONObject message = name.equals("message") ? store.first("pushMessages", "pushMessageId", p.get("pushMessageId")) : null;
			return message == null ? null : html(message.getString("title"), "<p>" + message.getString("content") + "</p>");
		}
	}

	private static String html(String title, String content) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + content + "</body></html>";
	}
}
