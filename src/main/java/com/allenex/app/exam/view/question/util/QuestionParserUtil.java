/*
 * Turns a JSON array of questions into Question objects. Every field is read with an opt* call, so
 * a missing key yields "" or false rather than an exception; only getJSONObject on an element that
 * is not an object throws JSONException. Parent and child are linked both ways: each follow-up
 * gets the parent's id as its parentId, and the parent holds the list of its follow-ups.
 */
package com.allenex.app.exam.view.question.util;

import com.allenex.app.exam.view.question.bean.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 答疑问题解析
 */
public class QuestionParserUtil {

	/**
	 * 解析问题数组。每个父问题的追问在其childQuestions中；返回的列表是扁平的，
	 * 每个父问题后紧跟它的追问，父问题同时持有追问列表。推荐答疑只列出父问题。
	 */
	public static List<Question> parseQueArray(JSONArray array, boolean isRecommend) throws JSONException {
		List<Question> list = new ArrayList<Question>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			// Top-level questions get "" as parentId, which isParent recognises.
			Question question = parseQuestion(object, "");
			list.add(question);
			List<Question> childQuestions = new ArrayList<Question>();
			// optJSONArray returns null when the key is absent; the loop then runs zero times and
			// the parent still gets an empty list with count 0.
			JSONArray childArray = object.optJSONArray("childQuestions");
			for (int j = 0; childArray != null && j < childArray.length(); j++) {
				// If the parent has no "id", its follow-ups get "" as parentId and isParent
				// reports them as top-level.
				childQuestions.add(parseQuestion(childArray.getJSONObject(j), question.getId()));
			}
			question.setChildQuestions(childQuestions);
			question.setChildQuestionCount(childQuestions.size());
			// Example: two parents with 1 and 2 follow-ups give a flat list of 5 normally, or 2
			// when isRecommend is true.
			if (!isRecommend) {
				list.addAll(childQuestions);
			}
		}
		return list;
	}

	private static Question parseQuestion(JSONObject object, String parentId) {
		Question question = new Question();
		// optString returns "" for a missing key, so no getter returns null for these text fields.
		question.setId(object.optString("id"));
		question.setParentId(parentId);
		question.setExamQuestionId(object.optString("examQuestionId"));
		question.setContent(object.optString("content"));
		question.setCreateTime(object.optString("createTime"));
		question.setInterval(object.optString("interval"));
		question.setSubjectName(object.optString("subjectName"));
		question.setAnswerStatus(object.optString("answerStatus"));
		question.setAnswer(object.optString("answer"));
		question.setAnswerTime(object.optString("answerTime"));
		question.setCanAsk(object.optBoolean("canAsk"));
		question.setEssence(object.optString("essence"));
		return question;
	}

	/**
	 * parentId为空的是父问题
	 */
	public static boolean isParent(String parentId) {
		// Checks null first so that isEmpty never runs on a null string.
		return parentId == null || parentId.isEmpty();
	}
}
