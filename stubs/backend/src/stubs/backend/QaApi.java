/*
 * Backend stand-in, Q&A: users' questions about exam questions, with the teachers' answers from
 * the data file and follow-ups (parentId = the thread's first question). No teacher answers here:
 * what users ask stays unanswered. A thread is one parent row carrying childQuestions; a row has
 * id, parentId, examQuestionId, examId, subjectId, subjectName, content, createTime, interval,
 * answerStatus ("1" answered), answer ("" if none), answerTime, essence, canAsk.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class QaApi {

	private final Store store;

	public QaApi(Store store) {
		this.store = store;
	}

	/** GET userId, examId: body = JSON array of the user's threads, newest first; left out when none */
	public Object getMyQuestion(Map<String, String> p) {
		List<JSONObject> threads = new ArrayList<JSONObject>();
		for (JSONObject q : store.where("qa", "userId", p.get("userId"))) {
			if (Store.empty(q.getString("parentId")) && (Store.empty(p.get("examId")) || q.getString("examId").equals(p.get("examId")))) {
				threads.add(0, thread(q));
			}
		}
		return threads.isEmpty() ? null : threads;
	}

	/** GET userId, questionAnswerId: body = array of the one thread holding that question */
	public Object getMyAccurateQuestion(Map<String, String> p) {
		JSONObject q = store.first("qa", "id", p.get("questionAnswerId"));
		if (q != null && !Store.empty(q.getString("parentId"))) {
			q = store.first("qa", "id", q.getString("parentId"));
		}
		return q == null || !q.getString("userId").equals(p.get("userId")) ? null : Collections.singletonList(thread(q));
	}

	/** GET userId, examId, questionId, subjectId: {subjectPass, questionAnswerList: answered threads on that exam question} */
	public Object recommand_question(Map<String, String> p) {
		List<JSONObject> threads = new ArrayList<JSONObject>();
		for (JSONObject q : store.where("qa", "examQuestionId", p.get("questionId"))) {
			if (Store.empty(q.getString("parentId")) && !Store.empty(q.getString("answer"))) {
				threads.add(thread(q));
			}
		}
		JSONObject body = new JSONObject();
		body.put("subjectPass", store.user(p.get("userId")) != null ? "1" : "0");
		body.put("questionAnswerList", threads.isEmpty() ? null : threads);
		return body;
	}

	/** GET userId, questionId: a known user with no unanswered question on that exam question */
	public Object isCanAsk(Map<String, String> p) {
		if (store.user(p.get("userId")) == null) {
			throw new BackendServer.Refused("请先登录");
		}
		for (JSONObject q : store.where("qa", "examQuestionId", p.get("questionId"))) {
			if (q.getString("userId").equals(p.get("userId")) && Store.empty(q.getString("answer"))) {
				throw new BackendServer.Refused("您对该题的提问还未解答，请耐心等待");
			}
		}
		return null;
	}

	/**
	 * POST userId, examId, subjectId, questionId, content, qaFatherId, questionAnswerId, mode:
	 * mode 0 asks about exam question questionId, 1 follows up thread qaFatherId, 2 replaces the
	 * text of the user's question questionAnswerId. Body {id}.
	 */
	public Object saveQuestion(Map<String, String> p) {
		String userId = p.get("userId");
		if (store.user(userId) == null) {
			throw new BackendServer.Refused("请先登录");
		}
		if (Store.empty(p.get("content"))) {
			throw new BackendServer.Refused("内容不能为空");
		}
		JSONObject q;
		if ("2".equals(p.get("mode"))) {
			q = own(p.get("questionAnswerId"), userId);
		} else {
			q = new JSONObject();
			q.put("id", String.valueOf(store.newId()));
			q.put("userId", Store.num(userId));
			q.put("createTime", Store.now());
			q.put("answer", "");
			q.put("answerTime", "");
			q.put("essence", "0");
			if ("1".equals(p.get("mode"))) {
				JSONObject parent = own(p.get("qaFatherId"), userId);
				String rootId = Store.empty(parent.getString("parentId")) ? parent.getString("id") : parent.getString("parentId");
				JSONObject root = store.first("qa", "id", rootId);
				q.put("parentId", rootId);
				q.put("examId", root.get("examId"));
				q.put("subjectId", root.get("subjectId"));
				q.put("examQuestionId", root.get("examQuestionId"));
			} else {
				q.put("parentId", "");
				q.put("examId", Store.num(p.get("examId")));
				q.put("subjectId", Store.num(p.get("subjectId")));
				q.put("examQuestionId", p.get("questionId"));
			}
			store.add("qa", q);
		}
		q.put("content", p.get("content"));
		JSONObject body = new JSONObject();
		body.put("id", q.get("id"));
		return body;
	}

	private JSONObject own(String id, String userId) {
		JSONObject q = store.first("qa", "id", id);
		if (q == null || !q.getString("userId").equals(userId)) {
			throw new BackendServer.Refused("没有该问题");
		}
		return q;
	}

	private JSONObject thread(JSONObject parent) {
		JSONObject row = row(parent);
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (JSONObject child : store.where("qa", "parentId", parent.get("id"))) {
			children.add(row(child));
		}
		// a follow-up may be asked once the thread's last question is answered; until then that one may be edited
		row.put("canAsk", "1".equals((children.isEmpty() ? row : children.get(children.size() - 1)).getString("answerStatus")));
		row.put("childQuestions", children);
		row.put("childQuestionCount", children.size());
		return row;
	}

	private JSONObject row(JSONObject q) {
		JSONObject row = (JSONObject) q.clone();
		row.put("answerStatus", Store.empty(q.getString("answer")) ? "0" : "1");
		JSONObject subject = store.subject(q.getIntValue("subjectId"));
		row.put("subjectName", subject == null ? "" : subject.get("subjectName"));
		row.put("interval", interval(q.getString("createTime")));
		row.put("canAsk", false);
		return row;
	}

	/** "刚刚", "5分钟前", "3小时前" or "2天前" */
	private static String interval(String time) {
		long minutes;
		try {
			minutes = (System.currentTimeMillis() - new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime()) / 60000;
		} catch (ParseException e) {
			return "";
		}
		return minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes < 1440 ? minutes / 60 + "小时前" : minutes / 1440 + "天前";
	}
}
