/*
 * Thin wrapper that runs insert, update, delete and lookup calls for Exam rows through a
 * DBExecutor built from ExamDBHelper, adding no checks of its own.
 */
package com.allenex.app.exam.view.main.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.main.bean.Exam;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

public class ExamDB {
	DBExecutor dbExecutor = null;
	Sql sql = null;

	Context mContext;

	public ExamDB(Context context) {
		this.mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	public void insert(Exam exam) {
		dbExecutor.insert(exam);
	}

	public void update(Exam exam) {
		dbExecutor.updateById(exam);
	}

	
	public boolean delete(Exam exam) {
		return dbExecutor.deleteById(Exam.class, exam.getDbId());
	}

	
	/**
	 * Looks up by the dbId primary key, not by examId.
	 */
	public Exam find(int id) {
		return dbExecutor.findById(Exam.class, id);
	}

	public List<Exam> findAll() {
		sql = SqlFactory.find(Exam.class);
		return dbExecutor.executeQuery(sql);
	}
	
	/**
	 * Removes every Exam row regardless of id.
	 */
	public boolean deleteAll(){
		return dbExecutor.deleteAll(Exam.class);
	}
	//通过ID进行查询
	public Exam findAllByExamId(int examId) {
		// Returns a single Exam, the first row whose examId matches.
		sql = SqlFactory.find(Exam.class).where("examId=?", new Object[]{examId});
		return (Exam) dbExecutor.executeQueryGetFirstEntry(sql);
	}
}
