/*
 * Backend stand-in, practice area: papers (the questions of a module, of a knowledge point or one
 * question; choiceType as dict.ExamTypeEnum: 1 single, 2 multiple, 3 judgement, 11 indefinite,
 * 13 computational single, 14 comprehensive with its sub-questions in questionList) and saving a
 * user's answered paper.
 * A locked module's questions are refused until a test activates it in the Store.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PracticeApi {

	private final Store store;

	public PracticeApi(Store store) {
		this.store = store;
	}

	/**
	 * GET examId, subjectId, typeId, knowledgeId, questionId, userId (any subset): questionId picks
	 * one question, else knowledgeId a point, else typeId a module of subjectId.
	 * Body {examinationTitle, questionList}.
	 */
	public Object getExamPaper(Map<String, String> p) {
		int subjectId = Store.num(p.get("subjectId"));
		int typeId = Store.num(p.get("typeId"));
		int knowledgeId = Store.num(p.get("knowledgeId"));
		List<JSONObject> questions;
		String title;
		if (!Store.empty(p.get("questionId"))) {
			questions = store.where("questions", "questionId", p.get("questionId"));
			title = "原题";
		} else if (knowledgeId > 0) {
			JSONObject point = store.first("knowledge", "knowledgeId", knowledgeId);
			if (point == null || store.moduleLocked(point.getIntValue("subjectId"), point.getIntValue("typeId"))) {
				throw new BackendServer.Refused("该知识点不可用");
			}
			questions = store.where("questions", "knowledgeId", knowledgeId);
			title = point.getString("knowledgeName");
		} else {
			if (store.module(typeId) == null) {
				throw new BackendServer.Refused("没有该模块");
			}
			if (store.moduleLocked(subjectId, typeId)) {
				throw new BackendServer.Refused("该模块未激活");
			}
			questions = store.moduleQuestions(subjectId, typeId);
			title = store.module(typeId).getString("mainTitle");
		}
		if (questions.isEmpty()) {
			throw new BackendServer.Refused("暂无试题");
		}
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject question : questions) {
			JSONObject point = store.first("knowledge", "knowledgeId", question.get("knowledgeId"));
			JSONObject paper = new JSONObject();
			paper.put("examId", Store.num(p.get("examId")));
			paper.put("subjectId", point.get("subjectId"));
			paper.put("typeId", typeId > 0 ? typeId : point.getIntValue("typeId"));
			paper.put("knowledgeId", point.get("knowledgeId"));
			paper.put("examinationId", knowledgeId);
			list.add(expand(question, "", paper));
		}
		JSONObject body = new JSONObject();
		body.put("examinationTitle", title);
		body.put("questionList", list);
		return body;
	}

	/**
	 * A question as the app reads it, with the paper's ids: "options" "ABCD" becomes optionList
	 * [{name: "A"}, ...]; a group has realAnswer "" and its sub-questions groupId = its questionId.
	 */
	private JSONObject expand(JSONObject question, String groupId, JSONObject paper) {
		JSONObject row = (JSONObject) question.clone();
		row.putAll(paper);
		row.put("realAnswer", question.getString("realAnswer") == null ? "" : question.getString("realAnswer"));
		String options = (String) row.remove("options");
		if (options != null) {
			JSONArray optionList = new JSONArray();
			for (int i = 0; i < options.length(); i++) {
				JSONObject option = new JSONObject();
				option.put("name", options.substring(i, i + 1));
				optionList.add(option);
			}
			row.put("optionList", optionList);
		}
		row.put("groupId", groupId);
		if (question.getJSONArray("questionList") != null) {
			JSONArray children = new JSONArray();
			for (Object child : question.getJSONArray("questionList")) {
				children.add(expand((JSONObject) child, question.getString("questionId"), paper));
			}
			row.put("questionList", children);
		}
		return row;
	}

	/**
	 * POST subjectId, examId, typeId, examinationId, userId, answers (JSON array of {questionId,
	 * isAnswer, isRight, ...}), score, rightNum, times...: stores the paper; home counts follow it.
	 */
	public Object examPageSave(Map<String, String> p) {
		JSONArray answers;
		try {
			answers = JSON.parseArray(p.get("answers"));
		} catch (RuntimeException e) {
			answers = null;
		}
		if (answers == null) {
			throw new BackendServer.Refused("答案格式错误");
		}
		JSONObject paper = new JSONObject();
		paper.putAll(p);
		paper.put("userId", p.get("userId") == null ? "" : p.get("userId"));
		paper.put("answers", answers);
		paper.put("paperId", store.newId());
		store.papers.add(paper);
		JSONObject body = new JSONObject();
		body.put("paperId", paper.get("paperId"));
		return body;
	}
}
