/*
 * Wraps DBExecutor calls for Subject rows: single-row insert, update and delete by dbId, lookups
 * by dbId or examId, and a full listing or wipe of the table.
 */
package com.allenex.app.exam.view.main.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.main.bean.Subject;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class SubjectDB {
	DBExecutor dbExecutor = null;
	Sql sql = null;

	Context mContext;

	public SubjectDB(Context context) {
		this.mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	public void insert(Subject subject) {
		dbExecutor.insert(subject);
	}

	public void update(Subject subject) {
		dbExecutor.updateById(subject);
	}

	
	public boolean delete(Subject subject) {
		return dbExecutor.deleteById(Subject.class, subject.getDbId());
	}

	
	/**
	 * The id here is the dbId primary key used by findById, not an examId.
	 */
	public Subject find(int id) {
		return dbExecutor.findById(Subject.class, id);
	}

	public List<Subject> findAllByExamId(int examId) {
		// Returns all Subject rows for the given examId, not just the first.
		sql = SqlFactory.find(Subject.class).where("examId=?", new Object[]{examId});
		return dbExecutor.executeQuery(sql);
	}
	
	public List<Subject> findAll() {
		sql = SqlFactory.find(Subject.class);
		return dbExecutor.executeQuery(sql);
	}
	
	/**
	 * Wipes the whole Subject table in a single call.
	 */
	public boolean deleteAll(){
		return dbExecutor.deleteAll(Subject.class);
	}
}
