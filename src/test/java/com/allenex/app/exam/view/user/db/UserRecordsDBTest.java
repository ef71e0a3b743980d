/*
 * Robolectric tests of AnswerLogDB and CollectionDB queries: rows are written, then the finders,
 * counts and deletes are checked against them.
 */
package com.allenex.app.exam.view.user.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.bean.Collection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRecordsDBTest {

	@Rule
	public AppRule appRule = new AppRule();

	/**
	 * Builds an unsaved log for exam 1 and subject 2, which the finders below filter by.
	 */
	private static AnswerLog log(String userId, int typeId, boolean finished) {
		AnswerLog log = new AnswerLog();
		log.setUserId(userId);
		log.setExamId(1);
		log.setSubjectId(2);
		log.setTypeId(typeId);
		log.setIsFinished(finished);
		return log;
	}

	/**
	 * "Continue" on the home screen opens the newest unfinished log of the user's subject.
	 */
	@Test
	public void findGivesTheLatestLogOfTheFinishedState() {
		AnswerLogDB db = new AnswerLogDB(RuntimeEnvironment.getApplication());
		AnswerLog first = log("u", 33, false);
		db.insert(first);
		db.insert(log("u", 4, true));
		AnswerLog latest = log("u", 34, false);
		db.insert(latest);
		// Four logs: three for user "u" (types 33, 4, 34) and one for another user.
		db.insert(log("other", 35, false));

		// Of u's two unfinished logs the later-inserted, type 34, is returned; the only finished
		// one is type 4.
		assertEquals(34, db.find("u", 1, 2, false).getTypeId());
		assertEquals(4, db.find("u", 1, 2, true).getTypeId());
		latest.setIsFinished(true);
		db.update(latest);
		// Once type 34 is finished, the newest unfinished log is the first one inserted, type 33.
		assertEquals(first.getDbId(), db.find("u", 1, 2, false).getDbId());
		assertEquals(34, db.find("u", 1, 2, 34).getTypeId());
		assertEquals(1, db.findAll(2, 1, 34, 0).size());
		// Changing any one argument of the matching call above gives an empty result.
		assertEquals(0, db.findAll(3, 1, 34, 0).size() + db.findAll(2, 9, 34, 0).size() + db.findAll(2, 1, 34, 7).size());
		assertEquals(3, db.findAll("u", 1, 2).size());
		// Every row is counted, the other user's included: 4.
		assertEquals(4, db.findAllCount());
		assertNull(db.find("u", 1, 3, false));
	}

	/**
	 * Unfavouriting removes one row of the question, the first stored, and leaves the others.
	 */
	@Test
	public void deleteByQuestionIdRemovesTheFirstMatchOnly() {
		CollectionDB db = new CollectionDB(RuntimeEnvironment.getApplication());
		Collection[] rows = new Collection[3];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Collection();
			rows[i].setUserId("u");
			rows[i].setExamId(1);
			rows[i].setSubjectId(2);
			// Rows 0 and 1 share question q1; row 2 has q2.
			rows[i].setQuestionId(i < 2 ? "q1" : "q2");
			db.insert(rows[i]);
		}

		db.deleteByQuestionId("u", 1, 2, "q1");
		// An id with no row deletes nothing.
		db.deleteByQuestionId("u", 1, 2, "q9");

		assertEquals(2, db.findAllCount("u", 1, 2));
		// Row 0 was the one deleted, so the q1 row left is row 1.
		assertEquals(rows[1].getDbId(), db.findAllByQuestionId("u", 1, 2, "q1").getDbId());
	}
}
