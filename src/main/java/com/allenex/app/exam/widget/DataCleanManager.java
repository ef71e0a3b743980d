package com.allenex.app.exam.widget;

import android.content.Context;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.utils.ExamDBHelper;

import java.io.File;

/**
 * 本应用数据清除管理器: the app's databases and cache.
 */
public class DataCleanManager {

	/**
	 * The size of the databases and the cache as text, e.g. "0.0Byte", "12.50KB", "1.20MB".
	 */
	public static String getDataBaseCacheSize(Context context) throws Exception {
		double size = getFolderSize(context.getDatabasePath("x").getParentFile()) + getFolderSize(context.getCacheDir());
		String[] units = {"KB", "MB", "GB"};
		if (size < 1024) {
			return size + "Byte";
		}
		int unit = -1;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return String.format("%.2f", size) + units[unit];
	}

	/**
	 * Deletes the app's databases (closing the open one first) and the files in its cache. The
	 * exams and subjects went with the database, so the next start asks for the exam again.
	 */
	public static void cleanDatabases(Context context) {
		ExamDBHelper.getInstance(context).close();
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
		deleteContents(context.getCacheDir());
		SharedPrefHelper.getInstance().setFirstChoice(true);
	}

	private static long getFolderSize(File file) {
		long size = 0;
		File[] files = file == null ? null : file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteContents(f);
				f.delete();
			}
		}
	}
}
