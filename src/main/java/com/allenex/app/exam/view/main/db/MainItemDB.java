/*
 * Runs insert, update, delete and lookup calls for MainItem rows through the DBExecutor obtained
 * for ExamDBHelper. Deletes are keyed on dbId, and queries filter on the exam, subject and type
 * ids.
 */
package com.allenex.app.exam.view.main.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.util.List;

//数据库的操作类，主要对main表进行增加，删除，更新和查询的操作
public class MainItemDB {
	DBExecutor dbExecutor = null;
	Sql sql = null;

	Context mContext;

	public MainItemDB(Context context) {
		this.mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	public void insert(MainItem mainItem) {
		dbExecutor.insert(mainItem);
	}

	public void update(MainItem mainItem) {
		dbExecutor.updateById(mainItem);
	}

	
	/**
	 * Deletes by the item's dbId, so the item passed in must carry the key of a stored row.
	 */
	public boolean delete(MainItem mainItem) {
		return dbExecutor.deleteById(MainItem.class, mainItem.getDbId());
	}

	
	public MainItem find(int id) {
		return dbExecutor.findById(MainItem.class, id);
	}

	
	/**
	 * Filters on both examId and subjectId; the subject id alone does not select rows.
	 */
	public List<MainItem> findAllBySubjectId(int examId,int subjectId) {
		sql = SqlFactory.find(MainItem.class).where("examId=? and subjectId=?", new Object[]{examId,subjectId});
		return dbExecutor.executeQuery(sql);
	}
	
	//通过考试ID、科目ID和题型ID查找对应的记录
	public MainItem findByTypeId(int examId,int subjectId,int typeId) {
		sql = SqlFactory.find(MainItem.class).where("examId=? and subjectId=? and typeId=?", new Object[]{examId,subjectId,typeId});
		// If several rows share the three ids, only the first one is returned.
		return (MainItem) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	public List<MainItem> findAll() {
		sql = SqlFactory.find(MainItem.class);
		return dbExecutor.executeQuery(sql);
	}
}
