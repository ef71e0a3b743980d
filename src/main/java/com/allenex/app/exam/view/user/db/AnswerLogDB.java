/*
 * Stores and reads AnswerLog rows through a DBExecutor built on the ExamDBHelper instance for the
 * given context. Each query method builds a Sql statement with SqlFactory and binds its arguments,
 * in order, to the ? marks of the where clause. It then hands the statement to the executor. List
 * queries return every matching row. Single-record lookups take the first entry of a result
 * ordered by dbId. Writes go straight to the executor, either by entity or by dbId, and no method
 * here opens a transaction.
 */
package com.allenex.app.exam.view.user.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class AnswerLogDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	/**
	 * Every query method overwrites this field, so it only holds the most recently built statement
	 * and nothing later reads it back.
	 */
	Sql sql = null;

	public AnswerLogDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param answerLog
	 */
	public void insert(AnswerLog answerLog) {
		dbExecutor.insert(answerLog);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param answerLog
	 */
	public void update(AnswerLog answerLog) {
		dbExecutor.updateById(answerLog);
	}

	/**
	 * 查询一条记录
	 * 
	 * @param id
	 * @return
	 */
	public AnswerLog find(int id) {
		return dbExecutor.findById(AnswerLog.class, id);
	}

	/**
	 * 查询总数
	 * 
	 * @return
	 */
	public long findAllCount() {
		return dbExecutor.count(AnswerLog.class);
	}

	/**
	 * 根据用户、考试ID、科目ID，返回结果
	 * 
	 * @return
	 */
	public List<AnswerLog> findAll(String userId, int examId, int subjectId) {
		// Arguments bind in array order to the ? marks, so the array must list userId, examId and
		// subjectId in the same order as the clause.
		sql = SqlFactory
				.find(AnswerLog.class)
				.where("userId=? and examId=? and subjectId=? ",
						new Object[] { userId, examId, subjectId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据科目ID、考试ID、题型ID、试题ID，返回结果
	 * 
	 * @return
	 */
	public List<AnswerLog> findAll(int subjectId, int examId, int typeId,
			int examinationId) {
		// Unlike the other lookups this one has no userId filter, so it returns matching answer
		// logs of every user.
		sql = SqlFactory
				.find(AnswerLog.class)
				.where("subjectId=? and examId=? and typeId=? and examinationId=?",
						new Object[] { subjectId, examId, typeId, examinationId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、是否完成，返回一条记录
	 * 
	 * @return
	 */
	public AnswerLog find(String userId, int examId, int subjectId,
			boolean isFinished) {
		// Several rows can match. Ordering by dbId decides which one executeQueryGetFirstEntry
		// picks, and the cast is needed because that call is not typed to AnswerLog.
		sql = SqlFactory
				.find(AnswerLog.class)
				.where("userId=? and examId=? and subjectId=? and isFinished=?",
						new Object[] { userId, examId, subjectId, isFinished })
				.orderBy("dbId", true);
		return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、题型ID，返回一条记录
	 * 
	 * @return
	 */
	public AnswerLog find(String userId, int examId, int subjectId, int typeId) {
		sql = SqlFactory
				.find(AnswerLog.class)
				.where("userId=? and examId=? and subjectId=? and typeId=?",
						new Object[] { userId, examId, subjectId, typeId })
				.orderBy("dbId", true);
		return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、题型ID、知识点ID、试题ID，返回一条记录
	 * 
	 * @return
	 */
	public AnswerLog findByExamination(String userId, int examId, int subjectId,
			int typeId, int knowledgeId, int examinationId) {
		// All six ids must match. Swapping two arguments would bind them to the wrong columns
		// without any error.
		sql = SqlFactory
				.find(AnswerLog.class)
				.where("userId=? and examId=? and subjectId=? and typeId=? and knowledgeId=? and examinationId=?",
						new Object[] { userId, examId, subjectId, typeId,
								knowledgeId, examinationId }).orderBy("dbId",
						true);
		return (AnswerLog) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 删除一条记录
	 * 
	 * @param answerLog
	 */
	public void deleteByExamination(AnswerLog answerLog) {
		// Deletes by the record's dbId alone, so the passed answerLog must carry the dbId of a
		// stored row; its other fields are ignored.
		dbExecutor.deleteById(AnswerLog.class, answerLog.getDbId());
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {
		dbExecutor.deleteAll(AnswerLog.class);
	}
}
