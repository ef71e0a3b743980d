/*
 * Exercises BookListDB under Robolectric, with the current user and subject set through
 * SharedPrefHelper before each store is built. The first test seeds a shelf and then merges a
 * second server list into it. It checks which rows remain, which files were deleted, which fields
 * carry over and that exactly one broadcast is sent. The second test moves books through download
 * states with updateDownloadStatus and checks the unfinished queries. Changing the user after the
 * store exists changes that result, so the store reads the user at query time.
 */
package com.allenex.app.exam.view.main.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.view.main.bean.Book.BookBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BookListDBTest {

	@Rule
	public AppRule appRule = new AppRule();

	/**
	 * Sets only the fields the merge compares: id, subject and version. The name is derived from
	 * the id, so book(3, 1, "v1") is named "book3".
	 */
	private static BookBean book(int bookId, int subjectId, String version) {
		BookBean b = new BookBean();
		b.setBookId(bookId);
		b.setSubjectId(subjectId);
		b.setBookVersion(version);
		b.setName("book" + bookId);
		return b;
	}

	/**
	 * The shelf reply replaces the user's books of the subject: a book no longer listed goes with
	 * its file, a changed version drops the old file, a new one inherits another subject's download.
	 */
	@Test
	public void insertMergesTheServerListIntoTheShelf() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		SharedPrefHelper.getInstance().setUserId("7");
		SharedPrefHelper.getInstance().setSubjectId(1);
		BookListDB db = new BookListDB(app);
		File oldFile = new File(app.getFilesDir(), "old.epub");
		File droppedFile = new File(app.getFilesDir(), "dropped.epub");
		// Both files must exist up front, so that their absence at the end proves the merge
		// deleted them; createNewFile returns false if a file already exists.
		assertTrue(oldFile.createNewFile() && droppedFile.createNewFile());
		BookBean kept = book(1, 1, "v1");
		kept.setUserId("7");
		kept.setNativeDir(oldFile.getPath());
		BookBean dropped = book(2, 1, "v1");
		dropped.setUserId("7");
		dropped.setNativeDir(droppedFile.getPath());
		// Book 3 starts under subject 2, and the second list moves it to subject 1. Its path, read
		// flag and the status set below must survive that move.
		BookBean elsewhere = book(3, 2, "v1");
		elsewhere.setUserId("7");
		elsewhere.setNativeDir("/books/3.epub");
		elsewhere.setReaded(true);
		db.insert(Arrays.asList(kept, dropped, elsewhere));
		// The status is written through update after the insert, so the later merge finds a stored
		// status to carry over.
		elsewhere.setDownloadStatus(30011);
		db.update(elsewhere);

		BookBean renamed = book(1, 1, "v2");
		renamed.setName("renamed");
		// The second reply has new version v2 of book 1 and book 3 under subject 1, neither with a
		// user id. Book 2 is absent, so it and its file must go.
		db.insert(Arrays.asList(renamed, book(3, 1, "v1")));

		assertEquals(2, db.findAll().size());
		assertNull(db.find(2));
		assertFalse(droppedFile.exists());
		// oldFile was the path of book 1 at v1, so the version change to v2 removes it.
		assertFalse(oldFile.exists());
		assertEquals("v2", db.find(1).getBookVersion());
		assertEquals("renamed", db.find(1).getName());
		BookBean added = db.find(3);
		// The reply bean for book 3 carried no user id, yet the row holds 7.
		assertEquals("7", added.getUserId());
		assertEquals(30011, added.getDownloadStatus());
		assertEquals("/books/3.epub", added.getNativeDir());
		assertTrue(added.isReaded());
		// Exactly one broadcast over the whole test, across both inserts and the update.
		assertEquals(1, Shadows.shadowOf(app).getBroadcastIntents().size());
	}

	/**
	 * Unfinished means downloading (30012) or stopped by an error (30014), for this user only.
	 */
	@Test
	public void findAllByNotFinishKeepsDownloadingAndFailedBooksOfTheUser() {
		SharedPrefHelper.getInstance().setUserId("7");
		SharedPrefHelper.getInstance().setSubjectId(1);
		BookListDB db = new BookListDB(RuntimeEnvironment.getApplication());
		db.insert(Arrays.asList(book(1, 1, "v"), book(2, 1, "v"), book(3, 1, "v")));
		// Book 1 gets 30012 and a bare file name. The store resolves that name under
		// files/download_book/<userId>/, as the assertion on its path below shows.
		db.updateDownloadStatus(1, 30012, 50, "a.epub");
		db.updateDownloadStatus(2, 30014, -1, null);
		db.updateDownloadStatus(3, 30011, 100, "c.epub");

		// Only books 1 (30012) and 2 (30014) count; book 3 with 30011 is left out.
		assertEquals(2, db.findAllByNotFinish().size());
		assertEquals(1, db.findFristEntryByNotFinish().getBookId());
		assertEquals(RuntimeEnvironment.getApplication().getFilesDir() + "/download_book/7/a.epub", db.find(1).getNativeDir());
		// With the user switched to 8, none of user 7's unfinished books is returned.
		SharedPrefHelper.getInstance().setUserId("8");
		assertNull(db.findFristEntryByNotFinish());
	}
}
