/*
 * Backend stand-in's state (not the real server's database): the data file
 * stubs/backend/data/backend-data.json, read afresh for each Store, plus what users do, kept in
 * memory: accounts and Q&A threads (added to the data's lists), SMS codes, login tokens, saved
 * papers, read marks and feedback. Nothing here unlocks a paid book or a locked module; only a test
 * holding the Store may call activateBook / activateModule.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	final JSONObject data;
	/** http://127.0.0.1:port of the running server, for the URLs the replies carry. */
	String baseUrl = "";
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, Integer> tokens = new HashMap<String, Integer>();
	final List<JSONObject> papers = new ArrayList<JSONObject>();
	/** userId + "/" + pushMessageId */
	final Set<String> readMarks = new HashSet<String>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final Set<Integer> activatedBooks = new HashSet<Integer>();
	/** subjectId + "/" + typeId */
	final Set<String> activatedModules = new HashSet<String>();
	private int lastId = 1000;

	Store(JSONObject data) {
		this.data = data;
	}

	public static Store load() throws IOException {
		return new Store(JSON.parseObject(new String(resource("backend-data.json"), "UTF-8")));
	}

	/** For tests only: the book counts as bought for every user. */
	public synchronized void activateBook(int bookId) {
		activatedBooks.add(bookId);
	}

	/** For tests only: the module of that subject counts as unlocked for every user. */
	public synchronized void activateModule(int subjectId, int typeId) {
		activatedModules.add(subjectId + "/" + typeId);
	}

	/** The last SMS code made for a mobile (the log shows it too). */
	public synchronized String smsCode(String mobile) {
		return smsCodes.get(mobile);
	}

	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	/** A file under stubs/backend/data (on the class path), or null. */
	static byte[] resource(String path) throws IOException {
		InputStream in = Store.class.getResourceAsStream("/" + path);
		return in == null ? null : BackendServer.read(in);
	}

	/** The data file's list under key; its objects are the stored ones, so edits to them stay. */
	List<JSONObject> list(String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (Object o : data.getJSONArray(key)) {
			list.add((JSONObject) o);
		}
		return list;
	}

	/** The entries of list key whose field equals value, compared as text ("1" matches 1). */
	List<JSONObject> where(String key, String field, Object value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject o : list(key)) {
			if (String.valueOf(o.get(field)).equals(String.valueOf(value))) {
				found.add(o);
			}
		}
		return found;
	}

	JSONObject first(String key, String field, Object value) {
		List<JSONObject> found = where(key, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	void add(String key, JSONObject o) {
		data.getJSONArray(key).add(o);
	}

	int newId() {
		return ++lastId;
	}

	/** The account with that userId, or null (also for "" and unknown ids). */
	JSONObject user(String userId) {
		return first("users", "userId", userId);
	}

	JSONObject subject(int subjectId) {
		for (JSONObject exam : list("exams")) {
			for (Object subject : exam.getJSONArray("subjectList")) {
				if (((JSONObject) subject).getIntValue("subjectId") == subjectId) {
					return (JSONObject) subject;
				}
			}
		}
		return null;
	}

	JSONObject module(int typeId) {
		return first("modules", "typeId", typeId);
	}

	/**
	 * A module's questions: those of its knowledge points in that subject; a paper module
	 * (examinationPageType "1") draws on all the subject's points.
	 */
	List<JSONObject> moduleQuestions(int subjectId, int typeId) {
		JSONObject module = module(typeId);
		boolean whole = module != null && "1".equals(module.getString("examinationPageType"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject point : where("knowledge", "subjectId", subjectId)) {
			if (whole || point.getIntValue("typeId") == typeId) {
				found.addAll(where("questions", "knowledgeId", point.get("knowledgeId")));
			}
		}
		return found;
	}

	boolean moduleLocked(int subjectId, int typeId) {
		JSONObject module = module(typeId);
		return module != null && module.getIntValue("lock") == 1 && !activatedModules.contains(subjectId + "/" + typeId);
	}

	static int num(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** One page (1-based) of rows: {totalPage, totalRecord, <key>: rows}, rows left out when none. */
	static JSONObject page(List<JSONObject> rows, String key, int page, int pageSize) {
		pageSize = pageSize > 0 ? pageSize : 10;
		page = Math.max(page, 1);
		JSONObject body = new JSONObject();
		body.put("totalRecord", rows.size());
		body.put("totalPage", (rows.size() + pageSize - 1) / pageSize);
		int from = Math.min((page - 1) * pageSize, rows.size());
		List<JSONObject> shown = rows.subList(from, Math.min(from + pageSize, rows.size()));
		body.put(key, shown.isEmpty() ? null : new ArrayList<JSONObject>(shown));
		return body;
	}
}
