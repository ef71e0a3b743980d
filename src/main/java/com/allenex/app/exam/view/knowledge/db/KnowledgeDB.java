/*
 * Keeps Knowledge rows in the shared exam database through DBExecutor. It can store rows, read
 * them by subject, exam and module type, or read one point by its knowledgeId. Deleting a scope
 * loads the matching rows first and removes them one at a time by dbId.
 */
package com.allenex.app.exam.view.knowledge.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.knowledge.bean.Knowledge;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

/**
 * Local cache of the knowledge list, keyed by subject, exam and module type.
 */
public class KnowledgeDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	Sql sql = null;

	public KnowledgeDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param knowledge
	 */
	public void insert(Knowledge knowledge) {
		dbExecutor.insert(knowledge);
	}

	/**
	 * 根据科目ID、考试ID、模块ID，返回结果
	 * 
	 * @return
	 */
	public List<Knowledge> findAll(int subjectId, int examId, int typeId) {
		// Parameters bind in the where-clause order subjectId, examId, typeId, which differs from
		// the argument order of findAllByknowledgeId.
		sql = SqlFactory
				.find(Knowledge.class)
				.where("subjectId=? and examId=? and typeId=?",
						new Object[] { subjectId, examId, typeId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据考试ID、科目ID、模块ID、知识点ID，返回一条记录
	 * 
	 * @return
	 */
	public Knowledge findAllByknowledgeId(int examId, int subjectId,
			int typeId, int knowledgeId) {
		sql = SqlFactory
				.find(Knowledge.class)
				.where("examId=? and subjectId=? and typeId=? and knowledgeId=?",
						new Object[] { examId, subjectId, typeId, knowledgeId });
		// Returns the first matching row, even if more than one row matches.
		return (Knowledge) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 删除科目、考试、模块下的所有记录
	 */
	public void deleteAll(int subjectId, int examId, int typeId) {
		// One delete per matching row; a scope with no rows deletes nothing.
		List<Knowledge> list = findAll(subjectId, examId, typeId);
		for (int i = 0; i < list.size(); i++) {
			dbExecutor.deleteById(Knowledge.class, list.get(i).getDbId());
		}
	}
}
