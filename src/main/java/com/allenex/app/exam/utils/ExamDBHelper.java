package com.allenex.app.exam.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's one SQLite database. Its tables are made from the entity classes by DBExecutor on
 * first use, so there is nothing to create or upgrade here.
 */
public class ExamDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "exam.db";

	private static ExamDBHelper instance;

	private ExamDBHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	public static synchronized ExamDBHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ExamDBHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
