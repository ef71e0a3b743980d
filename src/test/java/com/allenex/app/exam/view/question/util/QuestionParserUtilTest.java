/*
 * Checks that QuestionParserUtil.parseQueArray flattens a JSON thread list into parents followed
 * by their follow-ups, and that with its flag set it keeps only the parents.
 */
package com.allenex.app.exam.view.question.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.allenex.app.exam.view.question.bean.Question;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuestionParserUtilTest {

	/** Each parent is followed by its follow-ups, which it also holds; recommended lists keep the parents only. */
	@Test
	public void flattensThreads() throws Exception {
		// org.json accepts the unquoted keys and single quotes. Parent 1 has an answer and
		// children 2 and 3; parent 4 has neither.
		JSONArray array = new JSONArray("[{id:'1',answer:'a',childQuestions:[{id:'2'},{id:'3'}]},{id:'4'}]");
		List<Question> list = QuestionParserUtil.parseQueArray(array, false);
		// Four entries: parent 1, children 2 and 3, then parent 4.
		assertEquals(4, list.size());
		assertEquals("1", list.get(1).getParentId());
		assertSame(list.get(2), list.get(0).getChildQuestions().get(1));
		assertEquals(2, list.get(0).getChildQuestionCount());
		assertTrue(QuestionParserUtil.isParent(list.get(3).getParentId()));
		// A question without an answer field gets -1 for showAllAns and an empty answer.
		assertEquals(-1, list.get(3).getShowAllAns());
		assertEquals("", list.get(3).getAnswer());

		list = QuestionParserUtil.parseQueArray(array, true);
		// With the flag set only parents 1 and 4 remain, in order.
		assertEquals(2, list.size());
		assertEquals("4", list.get(1).getId());
	}
}
