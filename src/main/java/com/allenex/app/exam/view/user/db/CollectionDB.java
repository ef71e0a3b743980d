/*
 * Stores, queries and deletes Collection rows through the DBExecutor built on ExamDBHelper for the
 * given context. Most queries filter by user, exam and subject plus one more column, then run
 * through the executor; single-record lookups take the first entry. deleteByQuestionId reuses
 * findAllByQuestionId to turn a question id into a dbId before deleting. findAllCount applies the
 * same filter as findAll.
 */
package com.allenex.app.exam.view.user.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.user.bean.Collection;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class CollectionDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	/**
	 * Every query method rewrites this field; no later call relies on what it holds.
	 */
	Sql sql = null;

	public CollectionDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param collection
	 */
	public void insert(Collection collection) {
		dbExecutor.insert(collection);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param collection
	 */
	public void update(Collection collection) {
		dbExecutor.updateById(collection);
	}

	/**
	 * 查询一条记录
	 * 
	 * @param id
	 * @return
	 */
	public Collection find(int id) {
		return dbExecutor.findById(Collection.class, id);
	}

	/**
	 * 根据用户、考试ID、科目ID、题型ID，返回收藏结果
	 * 
	 * @return
	 */
	public List<Collection> findAllByChiceTypeId(String userId, int examId,
			int subjectId, int choiceType) {
		// Filters on the choiceType column with the value passed as choiceType, binding the four
		// arguments in the clause's order.
		sql = SqlFactory
				.find(Collection.class)
				.where("userId=? and examId=? and subjectId=? and choiceType=?",
						new Object[] { userId, examId, subjectId, choiceType });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID，返回结果
	 * 
	 * @return
	 */
	public List<Collection> findAll(String userId, int examId, int subjectId) {
		sql = SqlFactory.find(Collection.class).where(
				"userId=? and examId=? and subjectId=?",
				new Object[] { userId, examId, subjectId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID，返回总数
	 * 
	 * @return
	 */
	public int findAllCount(String userId, int examId, int subjectId) {
		// Counts by loading every matching row and taking the list size, so the cost grows with
		// the number of matches. The result equals findAll(...).size() for the same arguments.
		sql = SqlFactory.find(Collection.class).where(
				"userId=? and examId=? and subjectId=?",
				new Object[] { userId, examId, subjectId });
		return dbExecutor.executeQuery(sql).size();
	}

	/**
	 * 根据用户、考试ID、科目ID、试题ID，返回结果
	 * 
	 * @return
	 */
	public List<Collection> findAllByExaminationId(String userId, int examId,
			int subjectId, int examinationId) {
		sql = SqlFactory.find(Collection.class).where(
				"userId=? and examId=? and subjectId=? and examinationId=?",
				new Object[] { userId, examId, subjectId, examinationId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 根据用户、考试ID、科目ID、试题ID，返回一条记录
	 * 
	 * @return
	 */
	public Collection findAllByQuestionId(String userId, int examId,
			int subjectId, String questionId) {
		// Matches on the string questionId column, not on examinationId. With no orderBy, the
		// executor decides which of several matches comes first.
		sql = SqlFactory.find(Collection.class).where(
				"userId=? and examId=? and subjectId=? and questionId=?",
				new Object[] { userId, examId, subjectId, questionId });
		return (Collection) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	/**
	 * 根据题库类型ID，返回收藏结果
	 * 
	 * @return
	 */
	public List<Collection> findAllByTypeId(int typeId) {
		// Filters on typeId alone, so it returns collections of all users, exams and subjects that
		// have that type.
		sql = SqlFactory.find(Collection.class).where("typeId=?",
				new Object[] { typeId });
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * 删除一条记录
	 * 
	 * @param questionId
	 */
	public void deleteByQuestionId(String userId, int examId, int subjectId,
			String questionId) {
		// Looks the row up first because deletion works by dbId, not by the query columns.
		Collection collection = findAllByQuestionId(userId, examId, subjectId,
				questionId);
		// When the lookup yields null nothing is deleted. If several rows match, only the first
		// one found is removed.
		if (collection != null)
			dbExecutor.deleteById(Collection.class, collection.getDbId());
	}

	/**
	 * 删除一条记录
	 * 
	 * @param collection
	 */
	public void delete(Collection collection) {
		// Needs a collection whose dbId is set; only the row with that id is removed.
		dbExecutor.deleteById(Collection.class, collection.getDbId());
	}

	/**
	 * 删除所有记录
	 */
	public void deleteAll() {
		dbExecutor.deleteAll(Collection.class);
	}
}
