/*
 * Reads and writes FaltQuestion rows through a DBExecutor built on the ExamDBHelper singleton.
 * Each finder builds a SqlFactory query whose ? placeholders are bound in array order, so the
 * where clause and its Object[] must list the fields in the same sequence. insert and update pass
 * the bean straight through.
 */
package com.allenex.app.exam.view.user.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.user.bean.FaltQuestion;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

/**
 * Data access for the wrong-question book (FaltQuestion rows), keyed by user, exam and subject.
 */
public class FaltQuestionDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	/**
	 * Overwritten by each finder, so it holds only the most recent query.
	 */
	Sql sql = null;

	public FaltQuestionDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param faltQuestion
	 */
	public void insert(FaltQuestion faltQuestion) {
		dbExecutor.insert(faltQuestion);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param faltQuestion
	 */
	public void update(FaltQuestion faltQuestion) {
		// Goes through updateById, so the bean should carry the dbId of a stored row, such as one
		// returned by a finder.
		dbExecutor.updateById(faltQuestion);
	}

	/**
	 * 根据用户、考试ID、科目ID、题型ID，返回错题
	 * 
	 * @return
	 */
	public List<FaltQuestion> findAllByChiceTypeId(String userId, int examId,
			int subjectId, int choiceType) {
		// Placeholders are bound in order: userId, examId, subjectId, choiceType.
		sql = SqlFactory
				.find(FaltQuestion.class)
				.where("userId=? and examId=? and subjectId=? and choiceType=?",
						new Object[] { userId, examId, subjectId, choiceType });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID，返回结果
	 * 
	 * @return
	 */
	public List<FaltQuestion> findAll(String userId, int examId, int subjectId) {
		sql = SqlFactory.find(FaltQuestion.class).where(
				"userId=? and examId=? and subjectId=?",
				new Object[] { userId, examId, subjectId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、试题ID，返回一条记录
	 * 
	 * @return
	 */
	public FaltQuestion findAllByQuestionId(String userId, int examId,
			int subjectId, String questionId) {
		sql = SqlFactory.find(FaltQuestion.class).where(
				"userId=? and examId=? and subjectId=? and questionId=?",
				new Object[] { userId, examId, subjectId, questionId });
		// Returns only the first matching row, cast to the FaltQuestion class the query was built
		// for.
		return (FaltQuestion) dbExecutor.executeQueryGetFirstEntry(sql);
	}
}
