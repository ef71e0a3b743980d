/*
 * Drives ExamActivity end to end under Robolectric. Each test puts into SharedPrefHelper the exam
 * tag, module type and knowledge point that an entry screen would set. It then starts the activity
 * through start(), which waits for the paper to load, and works the ViewPager of question pages
 * with page(), options(), click() and show(). Answers end up in the static
 * ExamActivity.questionlist and in the answer-log, collection and wrong-question tables, and later
 * starts of the activity read them back. submitOneWrong() is the shared set-up for the report and
 * wrong-book tests.
 */
package com.allenex.app.exam.view.exams;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.api.URLs;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.testing.BackendRule;
import com.allenex.app.exam.view.exams.bean.Question;
import com.allenex.app.exam.view.user.bean.AnswerLog;
import com.allenex.app.exam.view.user.db.AnswerLogDB;
import com.allenex.app.exam.view.user.db.CollectionDB;
import com.allenex.app.exam.view.user.db.FaltQuestionDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExamActivityTest {

	@Rule
	public BackendRule backend = new BackendRule();

	@Before
	public void setUp() {
		// Exam 1, subject 101 and user "1" are the keys that every AnswerLogDB, FaltQuestionDB and
		// CollectionDB lookup below passes, and so does abilityDoneOnServer(), so a change here
		// must be made there too.
		SharedPrefHelper.getInstance().setExamId(1);
		SharedPrefHelper.getInstance().setSubjectId(101);
		SharedPrefHelper.getInstance().setUserId("1");
	}

	// 首页能力评估（MainFragment）：取卷，各题型作答，单选、判断翻页，组合题的子题，计时，离开时存记录
	@Test
	public void practisesEveryQuestionTypeAndSavesProgressOnLeaving() throws Exception {
		ActivityController<ExamActivity> controller = startAbility();
		ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		assertEquals(10, vp.getAdapter().getCount());// 9 题 + 答题卡

		click(options(vp, 0), 0);// 单选 A：翻到下一题
		assertEquals("A", ExamActivity.questionlist.get(0).getAnswerLocal());
		assertEquals(1, vp.getCurrentItem());
		// The pager is moved by hand here because the multiple-choice page does not turn on its
		// own, and page 2 needs a view before its options can be clicked.
		show(vp, 2);
		click(options(vp, 2), 0);// 多选 A、C：不翻页
		click(options(vp, 2), 2);
		assertEquals("A,C", ExamActivity.questionlist.get(2).getAnswerLocal());
		assertEquals(2, vp.getCurrentItem());
		show(vp, 3);
		click(options(vp, 3), 1);// 判断“错”：翻页
		assertEquals("错", ExamActivity.questionlist.get(3).getAnswerLocal());
		assertEquals(4, vp.getCurrentItem());
		click(options(vp, 4), 0);// 不定项 A、B
		click(options(vp, 4), 1);
		assertEquals("A,B", ExamActivity.questionlist.get(4).getAnswerLocal());

		show(vp, 5);// 组合题：子题单选翻到下一子题，不定项子题可多选
		ViewPager children = (ViewPager) page(vp, 5).findViewById(R.id.vp_comprehensive);
		click(options(children, 0), 0);
		assertEquals(1, children.getCurrentItem());
		click(options(children, 1), 0);
		click(options(children, 1), 1);
		Question group = ExamActivity.questionlist.get(5);
		assertEquals("A", group.getQuestionList().get(0).getAnswerLocal());
		assertEquals("A,B", group.getQuestionList().get(1).getAnswerLocal());
		assertEquals(5, vp.getCurrentItem());

		// idleFor moves the main looper's clock forward 3 seconds and runs whatever falls due, so
		// the timer label reads 00:00:03; a plain idle() would leave the clock where it was.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals("00:00:03", ((TextView) controller.get().findViewById(R.id.top_title_right)).getText().toString());

		// The log is read only after the full teardown, when leaving the screen must already have
		// saved it. Expected figures: current page 5 and child page 1 of the group. Answered items
		// are pages 0, 2, 3 and 4 plus both group children, each child counted on its own, for 6,
		// split into 3 wrong and 3 right.
		controller.pause().stop().destroy();
		AnswerLog answerLog = new AnswerLogDB(RuntimeEnvironment.getApplication()).find("1", 1, 101, false);
		assertEquals(5, answerLog.getCurrentIndex());
		assertEquals(1, answerLog.getChildIndex());
		assertEquals(6, answerLog.getFinishedQuestions());
		assertEquals(3, answerLog.getAnswerErrorNums());
		assertEquals(3, answerLog.getAnswerRightNums());
	}

	// 知识点的继续做（20009）、首页的继续（20006）回到同一题同样的答案，重新做（20010）从头开始
	@Test
	public void continuesOrRestartsFromTheAnswerLog() throws Exception {
		// Point 2 of module type 34 with tag 20003. The first run answers B on page 0, which turns
		// to page 1, and leaving stores that position.
		knowledge(34, 20003, 2);
		ActivityController<ExamActivity> controller = start(new Intent());
		ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		click(options(vp, 0), 1);// 单选 B，翻到第 2 题
		controller.pause().stop().destroy();

		// Continuing with 20009 must bring back page 1, the stored answer B and the checked list
		// item.
		vp = (ViewPager) start(new Intent().putExtra("EXAM_KNOWLEDGE", 20009)).get().findViewById(R.id.vp_examination);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("B", ExamActivity.questionlist.get(0).getAnswerLocal());
		assertTrue(options(vp, 0).isItemChecked(1));

		// Tag 20006 comes with no extra. The module and point set by knowledge() are still in the
		// prefs, so this start reads the same log.
		SharedPrefHelper.getInstance().setExamTag(20006);
		vp = (ViewPager) start(new Intent()).get().findViewById(R.id.vp_examination);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("B", ExamActivity.questionlist.get(0).getAnswerLocal());

		// knowledge() runs again because the step above left the exam tag at 20006.
		knowledge(34, 20003, 2);
		vp = (ViewPager) start(new Intent().putExtra("EXAM_KNOWLEDGE", 20010)).get().findViewById(R.id.vp_examination);
		assertEquals(0, vp.getCurrentItem());
		assertNull(ExamActivity.questionlist.get(0).getAnswerLocal());
		// Restarting both clears the answers and deletes the unfinished log, so find returns null.
		assertNull(new AnswerLogDB(RuntimeEnvironment.getApplication()).find("1", 1, 101, false));
	}

	// 答题卡标出已做的题、点格子跳题，交卷：计分、上传、记错题、记录完成、答题报告
	@Test
	public void submitsFromTheAnswerSheetAndShowsTheReport() throws Exception {
		ActivityController<ExamActivity> controller = startAbility();
		ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		click(options(vp, 0), 0);// 对
		click(options(vp, 1), 0);// 错（正确答案 B）
		show(vp, 9);
		assertEquals(3, cells(page(vp, 9), 0).getChildCount());// 单选题：第 1、2、9 题
		assertEquals(R.color.exam_card_done, color(cells(page(vp, 9), 0).getChildAt(1)));
		assertEquals(R.color.exam_card_undone, color(cells(page(vp, 9), 0).getChildAt(2)));
		cells(page(vp, 9), 4).getChildAt(1).performClick();// 综合分析题：第 7 题是第 6 页的第 2 道子题
		idle();
		assertEquals(5, vp.getCurrentItem());
		assertEquals(1, ((ViewPager) page(vp, 5).findViewById(R.id.vp_comprehensive)).getCurrentItem());
		show(vp, 9);
		// Submitting with one right and one wrong single choice gives right 1, wrong 1 and score
		// "1.0" in the report Intent; the report screen later shows the total as "1".
		page(vp, 9).findViewById(R.id.bt_submit).performClick();
		idle();

		Intent report = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(ExamReportActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1, report.getIntExtra("right_num", -1));
		assertEquals(1, report.getIntExtra("error_num", -1));
		assertEquals("1.0", report.getStringExtra("score"));
		assertTrue(controller.get().isFinishing());
		// The only wrong-book entry is the page-1 question, id "2", answered A against the real
		// answer B.
		assertEquals("2", JSON.parseObject(new FaltQuestionDB(RuntimeEnvironment.getApplication())
				.findAll("1", 1, 101).get(0).getExamData(), Question.class).getQuestionId());
		// Unlike the other lookups this one passes true, and the log it returns must report
		// isFinished().
		assertTrue(new AnswerLogDB(RuntimeEnvironment.getApplication()).find("1", 1, 101, true).isFinished());
		assertEquals(1f, SharedPrefHelper.getInstance().getCapScore(101), 0);// 首页能力评估按它显示是否通关
		// The server's count is polled for up to 5000 ms instead of being read once, so an upload
		// that lands late still passes. 2 matches the two answered questions.
		AppRule.idleUntil(new AppRule.Condition() {
			@Override
			public boolean holds() throws Exception {
				return abilityDoneOnServer() == 2;
			}
		}, 5000);

		// The report screen is built from the captured Intent, the same one the submit started.
		FragmentActivity reportActivity = Robolectric.buildActivity(ExamReportActivity.class, report).setup().get();
		assertEquals("1", ((TextView) reportActivity.findViewById(R.id.bt_total_score)).getText().toString());
		View analysis = reportActivity.findViewById(R.id.ll_score_card);
		// In the report's score card, the first single-choice cell is marked right and the second
		// wrong.
		assertEquals(R.color.exam_card_right, color(cells(analysis, 0).getChildAt(0)));
		assertEquals(R.color.exam_card_wrong, color(cells(analysis, 0).getChildAt(1)));
	}

	// 答题报告：错题解析和点格子进入解析（20004），组合题的子题也锁定答案、显示解析
	@Test
	public void reviewsTheAnswersFromTheReport() throws Exception {
		FragmentActivity reportActivity = Robolectric.buildActivity(ExamReportActivity.class, submitOneWrong()).setup().get();
		reportActivity.findViewById(R.id.tv_wrong_analysis).performClick();
		// The wrong-answer analysis opens ExamActivity on the group question alone, with its child
		// pager cut down to the one wrong child.
		ViewPager vp = (ViewPager) start(shadowOf(reportActivity).getNextStartedActivity()).get().findViewById(R.id.vp_examination);
		ViewPager children = (ViewPager) page(vp, 0).findViewById(R.id.vp_comprehensive);
		assertEquals(1, children.getAdapter().getCount());// 只有答错的子题
		assertAnalysis(page(children, 0), "B", "A");

		// Cell 1 of the first section is the group's second child. It opens at child page 1 and
		// was never answered, so its own answer shows as an empty string.
		cells(reportActivity.findViewById(R.id.ll_score_card), 0).getChildAt(1).performClick();
		vp = (ViewPager) start(shadowOf(reportActivity).getNextStartedActivity()).get().findViewById(R.id.vp_examination);
		children = (ViewPager) page(vp, 0).findViewById(R.id.vp_comprehensive);
		assertEquals(1, children.getCurrentItem());
		assertAnalysis(page(children, 1), "", "A,B");
	}

	// 做题时收藏，收藏本按题型做题（CollectionActivity，20001），查看解析；再点取消收藏
	@Test
	public void favouritesAQuestionAndPractisesFavourites() throws Exception {
		ActivityController<ExamActivity> controller = startAbility();
		TextView collection = (TextView) controller.get().findViewById(R.id.tv_collection);
		// This favourites the question on page 0, the one shown at start.
		collection.performClick();
		assertEquals("已收藏", collection.getText().toString());
		controller.pause().stop().destroy();

		// Tag 20001 with exam_type 1 opens the favourites of that type. Question "1" is the one
		// favourited above, and it opens locked with its options disabled.
		SharedPrefHelper.getInstance().setExamTag(20001);
		controller = start(new Intent().putExtra("exam_type", 1));
		ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		assertEquals("1", ExamActivity.questionlist.get(0).getQuestionId());
		assertFalse(options(vp, 0).isEnabled());
		// The analysis button shows the answer panel. The local answer is empty because nothing
		// was answered in this run.
		controller.get().findViewById(R.id.tv_analysis).performClick();
		idle();
		assertAnalysis(page(vp, 0), "", "A");
		// A second click on the same view removes the favourite from CollectionDB.
		controller.get().findViewById(R.id.tv_collection).performClick();
		assertTrue(new CollectionDB(RuntimeEnvironment.getApplication()).findAll("1", 1, 101).isEmpty());
	}

	// 答错的题进错题本，按题型做错题（FaltQuestionActivity，20002）
	@Test
	public void practisesTheWrongQuestionBook() throws Exception {
		submitOneWrong();
		SharedPrefHelper.getInstance().setExamTag(20002);
		// exam_type 14 yields the group question "6" left by submitOneWrong(). Its pager keeps
		// only the wrong child, with the stored answer B (item 1) checked.
		ViewPager vp = (ViewPager) start(new Intent().putExtra("exam_type", 14)).get().findViewById(R.id.vp_examination);
		assertEquals(2, vp.getAdapter().getCount());// 错题 + 答题卡
		assertEquals("6", ExamActivity.questionlist.get(0).getQuestionId());
		ViewPager children = (ViewPager) page(vp, 0).findViewById(R.id.vp_comprehensive);
		assertEquals(1, children.getAdapter().getCount());
		assertTrue(options(children, 0).isItemChecked(1));
	}

	// 取不到试卷（未激活的模块）时提示服务器的原因，不显示题目
	@Test
	public void tellsWhyAPaperIsRefused() throws Exception {
		knowledge(36, 20005, 16);
		// Built directly rather than through start(), which would wait for an adapter that a
		// refused paper never gets; the test waits for the toast instead.
		ExamActivity activity = Robolectric.buildActivity(ExamActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ExamActivity.class)).setup().get();
		AppRule.idleUntil(new AppRule.Condition() {
			@Override
			public boolean holds() {
				return ShadowToast.getLatestToast() != null;
			}
		}, 5000);
		assertEquals("该知识点不可用", ShadowToast.getTextOfLatestToast());
		assertNull(((ViewPager) activity.findViewById(R.id.vp_examination)).getAdapter());
	}

	// 高频考点 13 的组合题：第 1 道子题答 B（错），第 2 道不答，交卷，返回答题报告的 Intent
	private Intent submitOneWrong() throws Exception {
		// Module type 35, tag 20008, point 13. Its paper is a single group question, so the answer
		// sheet with the submit button is page 1.
		knowledge(35, 20008, 13);
		ActivityController<ExamActivity> controller = start(new Intent());
		ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		click(options((ViewPager) page(vp, 0).findViewById(R.id.vp_comprehensive), 0), 1);
		show(vp, 1);
		page(vp, 1).findViewById(R.id.bt_submit).performClick();
		idle();
		return shadowOf(controller.get()).getNextStartedActivity();
	}

	/**
	 * Checks a page in analysis mode: options disabled, the analysis panel visible, and the user's
	 * and the real answers as displayed text.
	 */
	private void assertAnalysis(View page, String local, String real) {
		assertFalse(page.findViewById(R.id.lv_options).isEnabled());
		assertEquals(View.VISIBLE, page.findViewById(R.id.exam_pager_quiz_analyze_layout).getVisibility());
		assertEquals(local, ((TextView) page.findViewById(R.id.exam_question_local_answer)).getText().toString());
		assertEquals(real, ((TextView) page.findViewById(R.id.exam_question_real_answer)).getText().toString());
	}

	// 知识点练习、高频考点的一行（KnowledgeActivity）
	private static void knowledge(int typeId, int tag, int knowledgeId) {
		SharedPrefHelper.getInstance().setMainTypeId(typeId);
		SharedPrefHelper.getInstance().setExamTag(tag);
		SharedPrefHelper.getInstance().setKnowledgeId(knowledgeId);
		SharedPrefHelper.getInstance().setExaminationId(knowledgeId);
	}

	// 首页第一行能力评估（MainFragment）
	private ActivityController<ExamActivity> startAbility() throws Exception {
		SharedPrefHelper.getInstance().setMainTypeId(33);
		SharedPrefHelper.getInstance().setExamTag(20000);
		// Both ids are reset to 0 so that values left by an earlier knowledge() call cannot carry
		// over.
		SharedPrefHelper.getInstance().setKnowledgeId(0);
		SharedPrefHelper.getInstance().setExaminationId(0);
		return start(new Intent());
	}

	private static ActivityController<ExamActivity> start(Intent intent) throws Exception {
		// setClass lets callers pass a bare Intent that carries only extras.
		intent.setClass(RuntimeEnvironment.getApplication(), ExamActivity.class);
		ActivityController<ExamActivity> controller = Robolectric.buildActivity(ExamActivity.class, intent).setup();
		final ViewPager vp = (ViewPager) controller.get().findViewById(R.id.vp_examination);
		// The adapter is set only once the paper arrives, so this waits up to 5000 ms. The idle()
		// after it lays out the first pages.
		AppRule.idleUntil(new AppRule.Condition() {
			@Override
			public boolean holds() {
				return vp.getAdapter() != null;
			}
		}, 5000);
		idle();
		return controller;
	}

	private static int abilityDoneOnServer() throws Exception {
		InputStream in = new URL(URLs.homePageV1_4(1, 101, "1")).openStream();
		// With the \A delimiter the Scanner returns the whole reply as one token. The count read
		// is problemDoneNum of the first homeList row.
		String reply = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		JSONObject body = JSON.parseObject(reply).getJSONObject("body");
		return body.getJSONArray("homeList").getJSONObject(0).getIntValue("problemDoneNum");
	}

	// 答题卡第 section 种题型的格子
	private static ViewGroup cells(View page, int section) {
		ViewGroup sections = (ViewGroup) page.findViewById(R.id.ll_score_card);
		// A cell's index is its order within its type, not its page. In the ability paper, section
		// 0 cell 2 is question 9.
		return (ViewGroup) sections.getChildAt(section).findViewById(R.id.gl_score_card);
	}

	private static int color(View cell) {
		// getCreatedFromResId gives the resource id the background was loaded from, so cells are
		// compared against R.color values.
		return shadowOf(cell.getBackground()).getCreatedFromResId();
	}

	private static void idle() {
		// Runs everything already queued on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void show(ViewPager vp, int index) {
		vp.setCurrentItem(index);
		idle();
	}

	private static View page(ViewPager vp, int index) {
		// instantiateItem returns the fragment for the position. Its view can be null while the
		// page lies beyond the pager's offscreen range, which is why the tests call show() before
		// reading far pages.
		return ((Fragment) vp.getAdapter().instantiateItem(vp, index)).getView();
	}

	private static ListView options(ViewPager vp, int index) {
		return (ListView) page(vp, index).findViewById(R.id.lv_options);
	}

	private static void click(ListView lv, int option) {
		// getChildAt takes a visible child, which matches the position only while the list is
		// unscrolled. idle() then lets queued work, such as a page turn, run before the asserts.
		lv.performItemClick(lv.getChildAt(option), option, option);
		idle();
	}
}
