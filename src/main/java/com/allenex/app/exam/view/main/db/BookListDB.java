/*
 * Keeps the local book table in step with a server book list and records per-book download state.
 * Most queries are scoped to the current user and subject read from SharedPrefHelper. insert is
 * the sync path: it drops rows the server no longer lists, resets changed versions, then inserts
 * new books or refreshes server fields on existing ones. The update methods first re-find a row by
 * bookId and write it back only if it exists, so a call for an unknown book does nothing.
 */
package com.allenex.app.exam.view.main.db;

import android.content.Context;
import android.content.Intent;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.common.Constants;
import com.allenex.app.exam.utils.ExamDBHelper;
import com.allenex.app.exam.view.main.bean.Book.BookBean;
import com.yunqing.core.db.DBExecutor;
import com.yunqing.core.db.sql.Sql;
import com.yunqing.core.db.sql.SqlFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//数据库操作类,主要用于对电子书表的增，删，改，查
public class BookListDB {

	DBExecutor dbExecutor = null;
	/**
	 * Every query method overwrites this right before it runs, so it only ever holds the last
	 * query that was built.
	 */
	Sql sql = null;

	Context mContext;

	public BookListDB(Context context) {
		this.mContext = context;
		dbExecutor = DBExecutor.getInstance(ExamDBHelper.getInstance(context));
	}

	//通过bookID查询电子书
	public BookBean find(int bookId) {
		// Matches on bookId plus the user and subject currently stored in SharedPrefHelper, so the
		// same bookId under another subject is not found. insert, delete and every update method
		// rely on this scoping.
		sql = SqlFactory.find(BookBean.class).where("bookId=? and userId=? and subjectId=? ", new Object[]{bookId,
				SharedPrefHelper.getInstance().getUserId(), SharedPrefHelper.getInstance().getSubjectId()});
		return (BookBean) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	//通过bean的属性查询电子书
	public BookBean findByBean(BookBean bean) {
		sql = SqlFactory.find(BookBean.class).where("bookId=? and userId=? and subjectId=? ", new Object[]{bean.getBookId(),
				bean.getUserId(), bean.getSubjectId()});
		return (BookBean) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	public BookBean findByBookIdAndUserId(BookBean bean) {
		// Unlike findByBean, this ignores subjectId, so when the book has rows under several
		// subjects it returns whichever one the executor yields first.
		sql = SqlFactory.find(BookBean.class).where("bookId=? and userId=? ", new Object[]{bean.getBookId(), bean.getUserId()});
		return (BookBean) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	//通过bookid来查找该数据库下对应电子书所有记录
	public List<BookBean> findByCommon(int bookId) {
		// Spans every subject of the current user, and insert uses it to find copies of a book
		// held under other subjects.
		sql = SqlFactory.find(BookBean.class).where("bookId=? and userId=? ", new Object[]{bookId,
				SharedPrefHelper.getInstance().getUserId()});
		return dbExecutor.executeQuery(sql);
	}

	//通过bookId和userId来查找电子书在表中的所有记录
	public List<BookBean> findByCommonByUserId(int bookId, String userId) {
		sql = SqlFactory.find(BookBean.class).where("bookId=? and userId=? ", new Object[]{bookId, userId});
		return dbExecutor.executeQuery(sql);
	}

	//查询当前用户的所有电子书
	public List<BookBean> findAllByUserId() {
		sql = SqlFactory.find(BookBean.class).where("userId=? ", new Object[]{SharedPrefHelper.getInstance().getUserId()});
		return dbExecutor.executeQuery(sql);
	}

	public List<BookBean> findAll() {
		sql = SqlFactory.find(BookBean.class).where("userId=? and subjectId=? ", new Object[]{SharedPrefHelper.getInstance().getUserId(),
				SharedPrefHelper.getInstance().getSubjectId()});
		return dbExecutor.executeQuery(sql);
	}

	public BookBean findFristEntryByNotFinish() {
		sql = SqlFactory.find(BookBean.class).where("userId=? and subjectId=? and (downloadStatus=? or downloadStatus=?) ",
				new Object[]{SharedPrefHelper.getInstance().getUserId(), SharedPrefHelper.getInstance().getSubjectId(), Constants.BOOK_DOWNLOAD_ING_STATUS,
				Constants.BOOK_DOWNLOAD_ERROR_STATUS});
		return (BookBean) dbExecutor.executeQueryGetFirstEntry(sql);
	}

	public List<BookBean> findAllByNotFinish() {
		sql = SqlFactory.find(BookBean.class).where("userId=? and subjectId=? and (downloadStatus=? or downloadStatus=?) ",
				new Object[]{SharedPrefHelper.getInstance().getUserId(), SharedPrefHelper.getInstance().getSubjectId(), Constants.BOOK_DOWNLOAD_ING_STATUS,
				Constants.BOOK_DOWNLOAD_ERROR_STATUS});
		return dbExecutor.executeQuery(sql);
	}

	/**
	 * Filled by insert and cleared at its start, so ids left by a call that threw midway are not
	 * processed again.
	 */
	public List<Integer> ids = new ArrayList<Integer>();
	public List<Integer> webIds = new ArrayList<Integer>();

	//进行步骤为先找出所有电子书记录，通过建立数组ids和webids来记录本地数据库和服务器数据库返回的所包括的所有电子书id
	public void insert(List<BookBean> listBooks) {
		ids.clear();
		webIds.clear();
		// Only rows of the current user and subject are loaded here, so books stored under other
		// subjects are never deleted by this sync.
		List<BookBean> datas = findAll();
		//将当前的所有ID，放进数组里面
		for (BookBean bookBean : datas) {
			ids.add(bookBean.getBookId());
		}

		for (BookBean bookBean : listBooks) {
			webIds.add(bookBean.getBookId());
		}
		//删除服务器已不再返回的本地电子书记录
		for (int i = 0; i < ids.size(); i++) {
			// Example: local ids [1, 2, 3] with server ids [2, 3, 4] remove book 1 here. Books 2
			// and 3 then go through the version and refresh steps, and book 4 is inserted below.
			if (!webIds.contains(ids.get(i))) {
				delete(ids.get(i));
			}
		}
		//若已有记录与服务器返回的记录bookId相同而bookversion不同，则删除本地文件并更新版本
		for (BookBean bean : listBooks) {
			BookBean bookBean = find(bean.getBookId());
			// Versions are compared as strings. On any difference the downloaded file is removed
			// and only the row's version is rewritten, and the next loop re-reads the row, so it
			// starts from the updated version.
			if (bookBean != null && !bookBean.getBookVersion().equals(bean.getBookVersion())) {
				if (bookBean.getNativeDir() != null) {
					File file = new File(bookBean.getNativeDir());
					if (file.exists()) {
						file.delete();
					}
				}
				bookBean.setBookVersion(bean.getBookVersion());
				update(bookBean);
			}
		}

		//对于数据库字段中是否有值进行赋值并对数据库进行插入和更新操作
		for (BookBean bean : listBooks) {
			// books covers every subject, while bookBean is limited to the current one. So when
			// bookBean is null, books holds only copies of this book under other subjects.
			List<BookBean> books = findByCommon(bean.getBookId());
			BookBean bookBean = find(bean.getBookId());
			if (bookBean == null) {
				if (bean.getUserId() == null) {
					bean.setUserId(SharedPrefHelper.getInstance().getUserId());
				}

				// This is the default for a new book. It is overwritten below when another copy of
				// the book already exists.
				bean.setDownloadStatus(Constants.BOOK_DOWNLOAD_UNSTART_STATUS);

				if (books != null && books.size() > 0) {
					// Progress, local path, status and URL are first taken from the first copy.
					// They are then replaced by those of the first copy with the finish status, if
					// one exists.
					bean.setReaded(books.get(0).isReaded());
					bean.setReadProgress(books.get(0).getReadProgress());
					bean.setTotalProgress(books.get(0).getTotalProgress());
					bean.setNativeDir(books.get(0).getNativeDir());
					bean.setDownloadStatus(books.get(0).getDownloadStatus());
					bean.setDownloadUrl(books.get(0).getDownloadUrl());
					//优先沿用状态为30011的记录
					for (BookBean bookB : books) {
						if (bookB.getDownloadStatus() == Constants.BOOK_DOWNLOAD_FINISH_STATUS) {
							bean.setReaded(bookB.isReaded());
							bean.setReadProgress(bookB.getReadProgress());
							bean.setTotalProgress(bookB.getTotalProgress());
							bean.setNativeDir(bookB.getNativeDir());
							bean.setDownloadStatus(bookB.getDownloadStatus());
							bean.setDownloadUrl(bookB.getDownloadUrl());
							break;
						}
					}
				}
				dbExecutor.insert(bean);
			} else {
				//以下字段存在更新的可能
				bookBean.setName(bean.getName());
				// Local fields such as progress, path and download status stay as stored; only the
				// name and these server-provided fields are overwritten.
				bookBean.setBookCover(bean.getBookCover());
				bookBean.setAnyway(bean.getAnyway());
				bookBean.setEndTime(bean.getEndTime());
				bookBean.setUpdateTime(bean.getUpdateTime());
				bookBean.setUserBookStatus(bean.getUserBookStatus());
				bookBean.setForFree(bean.getForFree());
				update(bookBean);
			}
		}
	}

	private void delete(int bookId) {
		// Looks the row up under the current user and subject, matching how insert built ids, then
		// deletes it by its dbId.
		BookBean bookBean = find(bookId);
		// A null or empty nativeDir skips the file removal, and only the row is deleted.
		if (bookBean.getNativeDir() != null && !"".equals(bookBean.getNativeDir())) {
			File file = new File(bookBean.getNativeDir());
			if (file.exists()) {
				file.delete();
			}
		}

		dbExecutor.deleteById(BookBean.class, bookBean.getDbId());
		Intent hasIntent = new Intent("com.allenex.downloadReceiver");
		mContext.sendBroadcast(hasIntent);
	}

	public void update(BookBean bookBean) {
		dbExecutor.updateById(bookBean);
	}

	//激活时更新为已激活
	public void updateActivaStatus(int bookId) {
		BookBean book = find(bookId);
		if (book != null) {
			//更新为已激活
			book.setUserBookStatus(1);
			dbExecutor.updateById(book);
		}
	}

	//下载时对状态进行更新
	public void updateDownloadStatus(int bookId, int downloadStatus, int totalProgress, String fileName) {
		BookBean book = find(bookId);
		if (book != null) {
			// A value of -1 leaves the stored totalProgress untouched; any other value, including
			// 0, replaces it.
			if (totalProgress != -1) {
				book.setTotalProgress(totalProgress);
			}
			if (fileName != null && !"".equals(fileName)) {
				// Example: fileName "a.pdf" with user id "42" gives the app files dir followed by
				// /download_book/42/a.pdf. A null or empty name keeps the old path.
				book.setNativeDir(mContext.getFilesDir() + "/download_book/" + SharedPrefHelper.getInstance().getUserId() + "/" + fileName);
			}
			book.setDownloadStatus(downloadStatus);
			dbExecutor.updateById(book);
		}
	}

	//下载时对下载进度进行更新
	public void updateDownloadProgress(int bookId, int progress) {
		BookBean book = find(bookId);
		if (book != null) {
			book.setProgress(progress);
			dbExecutor.updateById(book);
		}
	}

	//下载时对下载URL进行更新
	public void updateDownloadUrl(int bookId, String downloadUrl) {
		BookBean book = find(bookId);
		if (book != null) {
			book.setDownloadUrl(downloadUrl);
			dbExecutor.updateById(book);
		}
	}
}
