/*
 * Book has one field, the ebookList the server returns, and each BookBean is both one shelf entry
 * and one row of table t_book through the @Table and @Id annotations. BookBean has no logic of its
 * own: every field is a plain String, int or boolean behind a getter and setter pair, and the
 * status fields carry int codes whose meanings sit beside them. BookBean is a static nested class,
 * so it can be created without an enclosing Book. It is Serializable, so a single entry can be put
 * into an Intent or Bundle.
 */
package com.allenex.app.exam.view.main.bean;

import com.yunqing.core.db.annotations.Id;
import com.yunqing.core.db.annotations.Table;

import java.io.Serializable;
import java.util.List;

/**
 * 我的书架: the books the server lists for a user and subject.
 */
public class Book {

	/**
	 * Stays null until setEbookList is called; nothing here creates an empty list.
	 */
	private List<BookBean> ebookList;

	public List<BookBean> getEbookList() {
		return ebookList;
	}

	public void setEbookList(List<BookBean> ebookList) {
		this.ebookList = ebookList;
	}

	/**
	 * 电子书: one book of the user's shelf, kept in BookListDB with its download state.
	 */
	@Table(name = "t_book")
	public static class BookBean implements Serializable {

		/**
		 * Local key column of t_book, separate from the bookId that comes with the book data.
		 */
		@Id
		private int dbId;
		private int bookId;
		/**
		 * Together with subjectId, records whose shelf and which subject the row belongs to;
		 * userId is text while subjectId is an int.
		 */
		private String userId;
		private int subjectId;
		private String name;
		private String bookCover;
		private String bookVersion;
		private String anyway;
		/**
		 * Both time fields are held as text; nothing in this class parses or compares them.
		 */
		private String endTime;
		private String updateTime;
		// 0 未激活, 1 已激活
		private int userBookStatus;
		// 1 免费, 2 收费
		private int forFree;
		private String downloadUrl;
		// 30011-30015, see Constants
		private int downloadStatus;
		private String nativeDir;
		/**
		 * Both progress counters start at 0 in a new bean; nothing in this class relates one to
		 * the other.
		 */
		private int totalProgress;
		private int progress;
		/**
		 * Held as text, unlike the two int progress fields above.
		 */
		private String readProgress;
		/**
		 * False for a newly created bean until setReaded is called.
		 */
		private boolean readed;

		public int getDbId() {
			return dbId;
		}

		public void setDbId(int dbId) {
			this.dbId = dbId;
		}

		public int getBookId() {
			return bookId;
		}

		public void setBookId(int bookId) {
			this.bookId = bookId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public int getSubjectId() {
			return subjectId;
		}

		public void setSubjectId(int subjectId) {
			this.subjectId = subjectId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getBookCover() {
			return bookCover;
		}

		public void setBookCover(String bookCover) {
			this.bookCover = bookCover;
		}

		public String getBookVersion() {
			return bookVersion;
		}

		public void setBookVersion(String bookVersion) {
			this.bookVersion = bookVersion;
		}

		public String getAnyway() {
			return anyway;
		}

		public void setAnyway(String anyway) {
			this.anyway = anyway;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public String getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(String updateTime) {
			this.updateTime = updateTime;
		}

		public int getUserBookStatus() {
			return userBookStatus;
		}

		public void setUserBookStatus(int userBookStatus) {
			this.userBookStatus = userBookStatus;
		}

		public int getForFree() {
			return forFree;
		}

		public void setForFree(int forFree) {
			this.forFree = forFree;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public int getDownloadStatus() {
			return downloadStatus;
		}

		public void setDownloadStatus(int downloadStatus) {
			this.downloadStatus = downloadStatus;
		}

		public String getNativeDir() {
			return nativeDir;
		}

		public void setNativeDir(String nativeDir) {
			this.nativeDir = nativeDir;
		}

		public int getTotalProgress() {
			return totalProgress;
		}

		public void setTotalProgress(int totalProgress) {
			this.totalProgress = totalProgress;
		}

		public int getProgress() {
			return progress;
		}

		public void setProgress(int progress) {
			this.progress = progress;
		}

		public String getReadProgress() {
			return readProgress;
		}

		public void setReadProgress(String readProgress) {
			this.readProgress = readProgress;
		}

		public boolean isReaded() {
			return readed;
		}

		public void setReaded(boolean readed) {
			this.readed = readed;
		}
	}
}
