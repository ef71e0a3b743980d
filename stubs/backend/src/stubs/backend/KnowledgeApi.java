/*
 * Backend stand-in, knowledge area: a module's knowledge points, paged, and the search over their
 * names. Rows: {knowledgeId, knowledgeName, questionTotal, examId, subjectId, typeId}.
 */
package stubs.backend;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KnowledgeApi {

	private final Store store;

	public KnowledgeApi(Store store) {
		this.store = store;
	}

	/** GET examId, subjectId, typeId, page, pageSize: {totalPage, totalRecord, knowledgeList} */
	public Object knowledgeList(Map<String, String> p) {
		return Store.page(points(p, ""), "knowledgeList", Store.num(p.get("page")), Store.num(p.get("pageSize")));
	}

	/** POST searchContent, examId, subjectId, typeId, page, pageSize: the points whose name holds the text */
	public Object knowledgeSearch(Map<String, String> p) {
		String text = p.get("searchContent") == null ? "" : p.get("searchContent").trim();
		return Store.page(points(p, text), "knowledgeList", Store.num(p.get("page")), Store.num(p.get("pageSize")));
	}

	/** POST, as knowledgeSearch (the app calls it for modules other than 34) */
	public Object examPointSearch(Map<String, String> p) {
		return knowledgeSearch(p);
	}

	private List<JSONObject> points(Map<String, String> p, String text) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject point : store.where("knowledge", "subjectId", p.get("subjectId"))) {
			if (point.getString("typeId").equals(p.get("typeId")) && point.getString("knowledgeName").contains(text)) {
				JSONObject row = (JSONObject) point.clone();
				row.put("examId", Store.num(p.get("examId")));
				row.put("questionTotal", store.where("questions", "knowledgeId", point.get("knowledgeId")).size());
				rows.add(row);
			}
		}
		return rows;
	}
}
