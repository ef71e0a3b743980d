/*
 * Stores and reads a user's search history in the shared exam database, scoping every query by
 * user, exam, subject and module type. find matches the exact search text, so a caller can check
 * for an existing entry before inserting. deleteItem removes one row by dbId, and deleteAll
 * removes a whole scope row by row.
 */
package com.allenex.app.exam.view.knowledge.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.knowledge.bean.SearchHistory;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

/**
 * Search history of a user, kept per exam, subject and module type.
 */
public class SearchHistoryDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	Sql sql = null;

	public SearchHistoryDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param history
	 */
	public void insert(SearchHistory history) {
		// Inserts unconditionally; a duplicate text is avoided only when the caller checks find
		// first.
		dbExecutor.insert(history);
	}

	/**
	 * 根据用户、考试ID、科目ID、模块ID，返回结果（最新的在前）
	 * 
	 * @return
	 */
	public List<SearchHistory> findAllByUserId(String userId, int examId,
			int subjectId, int typeId) {
		sql = SqlFactory
				.find(SearchHistory.class)
				.where("userId=? and examId=? and subjectId=? and typeId=?",
						new Object[] { userId, examId, subjectId, typeId })
				.orderBy("dbId", true);
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、模块ID、搜索内容，返回一条记录
	 * 
	 * @return
	 */
	public SearchHistory find(String userId, int examId, int subjectId,
			int typeId, String searchContent) {
		sql = SqlFactory
				.find(SearchHistory.class)
				.where("userId=? and examId=? and subjectId=? and typeId=? and searchContent=?",
						new Object[] { userId, examId, subjectId, typeId,
								searchContent });
		// Exact string match on searchContent, so texts that differ only by surrounding spaces are
		// separate entries.
		return (SearchHistory) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 删除一条记录
	 * 
	 * @param dbId
	 */
	public void deleteItem(int dbId) {
		dbExecutor.deleteById(SearchHistory.class, dbId);
	}

	/**
	 * 删除用户在考试、科目、模块下的所有记录
	 */
	public void deleteAll(String userId, int examId, int subjectId, int typeId) {
		// Reuses the scoped query, so only this user's rows in this exam, subject and module type
		// are removed.
		List<SearchHistory> list = findAllByUserId(userId, examId, subjectId,
				typeId);
		for (int i = 0; i < list.size(); i++) {
			dbExecutor.deleteById(SearchHistory.class, list.get(i).getDbId());
		}
	}
}
