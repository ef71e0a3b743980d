/*
 * Keeps the app's user record in a table that insert empties before each write, so after an insert
 * the table holds only that user. find() then reads it back as the first row.
 */
package com.allenex.app.exam.view.user.db;

import android.content.Context;

import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.user.bean.User;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;

public class UserDB {
	Context mContext;

	DBExecutor dbExecutor = null;
	Sql sql = null;

	public UserDB(Context context) {
		mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	/**
	 * 插入记录
	 * 
	 * @param user
	 */
	public void insert(User user) {
		dbExecutor.deleteAll(User.class);
		dbExecutor.insert(user);
	}

	/**
	 * 更新一条记录
	 * 
	 * @param user
	 */
	public void update(User user) {
		dbExecutor.updateById(user);
	}

	/**
	 * 查询一条记录
	 * 
	 * @param id
	 * @return
	 */
	public User find(int id) {
		return dbExecutor.findById(User.class, id);
	}

	/**
	 * 返回第一条用户记录
	 * 
	 * @return
	 */
	public User find() {
		// Expects at least one stored user; with an empty table there is no element at index 0.
		return dbExecutor.findAll(User.class).get(0);
	}
}
