/*
 * Drives the older exam screens under Robolectric, each built from an explicit Intent whose extras
 * (examinationId, listQuestion, listAnswer, totalTime) pick or carry the paper, and checks what
 * they show, store and hand on. The tests tap options, favourites and bottom buttons, then read
 * the Intents the screens start, the rows AnswerDB and CollectionDB keep, and the texts, drawables
 * and colours of views. Hand-offs between screens are replayed by building the next activity from
 * the captured Intent or by feeding a result back. The private helpers at the end find pages,
 * option lists and answer-sheet cells inside the view tree.
 */
package com.allenex.app.exam.view.exam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.allenex.app.exam.R;
import com.allenex.app.exam.app.AppContext;
import com.allenex.app.exam.testing.AppRule;
import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;
import com.allenex.app.exam.view.exam.db.AnswerDB;
import com.allenex.app.exam.view.exam.newexam.ExamQuestionActivity;
import com.allenex.app.exam.view.exam.test.QuestionCollectionTestActivity;
import com.allenex.app.exam.view.main.bean.MainItem;
import com.allenex.app.exam.view.user.db.CollectionDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The older exam screens, each started by an explicit Intent with the extras it reads, on the
 * paper it builds itself: answering, the answer sheet, the score and the analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScreensTest {

	/**
	 * Resets the app's static singletons before each test, so answers and favourites stored by one
	 * test are not seen by the next.
	 */
	@Rule
	public AppRule app = new AppRule();

	/**
	 * Runs before every test, after the rule's reset, because the screens read the main item from
	 * AppContext.
	 */
	@Before
	public void pickModule() {
		MainItem item = new MainItem();
		item.setTypeId(7);
		AppContext.getApp().setMainItem(item);
	}

	@Test
	public void questionActivityColoursTheTappedOptionAndMarksItOnTheCard() {
		ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class).setup();
		Activity activity = controller.get();
		idle();
		// Built with no extras, the activity builds its own paper; the first page's first option
		// text is expected to be "   0".
		assertEquals("   0", text(page(activity, "1、"), R.id.rb_single1));
		pager(activity).setCurrentItem(1);
		View page = page(activity, "2、");
		// The page is found among the pager's children, so it must already be laid out; the click
		// on option B both shows a toast and recolours the option text.
		page.findViewById(R.id.rb_single2).performClick();
		assertEquals("您选择的是B", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getResources().getColor(R.color.color_primary),
				((TextView) page.findViewById(R.id.rb_single2)).getCurrentTextColor());

		// The bottom-left button moves the pager to position 10, which holds the answer sheet
		// inside the pager rather than opening a new screen.
		activity.findViewById(R.id.examination_bottom_left).performClick();
		idle();
		assertEquals(10, pager(activity).getCurrentItem());
		assertEquals("答题卡", text(activity, R.id.title_new));
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.ll_customer_addview);
		assertEquals("二、多选", text(sections.getChildAt(1), R.id.tv_question_type));
		// Cell colours pair 0xFFEEEEEE with the untouched first question and 0xFF81C784 with the
		// second, answered one.
		assertEquals(0xFFEEEEEE, color(cell(sections, 0, 0)));
		assertEquals(0xFF81C784, color(cell(sections, 0, 1)));

		// 2.5 simulated seconds must show as two whole seconds on the timer.
		shadowOf(Looper.getMainLooper()).idleFor(2500, TimeUnit.MILLISECONDS);
		assertEquals("00:00:02", text(activity, R.id.examination_bottom_time));
		controller.destroy();
		// Three more seconds after destroy leave the timer unchanged, so the ticking stops when
		// the activity is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals("00:00:02", text(activity, R.id.examination_bottom_time));
	}

	@Test
	public void questionPaperActivityHandsTheStoredAnswersOnAndShowsThemWhenOpenedAgain() {
		Intent paper = new Intent().putExtra("examinationId", 3);
		ActivityController<QuestionPaperActivity> controller = Robolectric.buildActivity(QuestionPaperActivity.class, paper).setup();
		Activity activity = controller.get();
		idle();
		View page = page(activity, "1、");
		// Tapping row 1 then row 0 leaves "A" stored for question 500, so a later tap replaces the
		// earlier answer rather than adding to it.
		option(page, 1);
		option(page, 0);
		assertEquals("A", new AnswerDB(activity).findByQuestion(500).getAnswerLocal());
		assertEquals("A", text(page, R.id.tv_right_anwser));

		activity.findViewById(R.id.examination_bottom_left).performClick();
		// The answer sheet is a separate activity here; its Intent carries the stored answers as
		// listAnswer.
		Intent sheet = shadowOf(activity).getNextStartedActivity();
		assertEquals("A", ((List<Answer>) sheet.getSerializableExtra("listAnswer")).get(0).getAnswerLocal());
		// Building the sheet from the captured Intent checks that the list it receives is enough
		// to lay out its sections.
		Activity card = Robolectric.buildActivity(ScoreCardUnsubmitActivity.class, sheet).setup().get();
		assertEquals("五、综合", text(((ViewGroup) card.findViewById(R.id.ll_customer_addview)).getChildAt(3), R.id.tv_question_type));
		// The back button opens a dialog; pressing its continue button resumes the timer, and 3.5
		// s then reads as 00:00:03.
		activity.findViewById(R.id.title_left_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_contiue).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(3500, TimeUnit.MILLISECONDS);
		assertEquals("00:00:03", text(activity, R.id.examination_bottom_time));
		pager(activity).setCurrentItem(20);
		// Submitting from position 20 starts ScoreCardActivity; the one answer given counts as one
		// right question and a total of 1.
		activity.findViewById(R.id.rl_bottom_submit).performClick();
		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreCardActivity.class.getName(), report.getComponent().getClassName());
		assertEquals(1f, report.getFloatExtra("totalNumber", -1), 0);
		assertEquals(1, report.getIntExtra("rightQuestion", -1));
		controller.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertEquals("00:00:03", text(activity, R.id.examination_bottom_time));

		// A fresh activity for the same paper shows the answer given earlier, so answers outlive
		// the activity through AnswerDB.
		activity = Robolectric.buildActivity(QuestionPaperActivity.class, paper).setup().get();
		idle();
		assertEquals("A", text(page(activity, "1、"), R.id.tv_my_answer));
	}

	@Test
	public void questionPaperActivityOpensTheInPagerCardAfterAFavouriteAndJumpsFromItsCells() {
		Activity activity = Robolectric.buildActivity(QuestionPaperActivity.class,
				new Intent().putExtra("examinationId", 3)).setup().get();
		idle();
		// A favourite marks the current page only: position 15 shows the plain icon.
		activity.findViewById(R.id.examination_bottom_center).performClick();
		ViewPager pager = pager(activity);
		assertEquals(R.drawable.button_favor_hover, drawable(activity.findViewById(R.id.iv_collection)));
		pager.setCurrentItem(15);
		idle();
		assertEquals(R.drawable.button_favor_normal, drawable(activity.findViewById(R.id.iv_collection)));
		// Page "16、" holds its own nested pager; tapping in its first child stores "B" under
		// question 1000 and nothing under question 100.
		ViewPager inner = (ViewPager) page(activity, "16、").findViewById(R.id.vp_examination_comprehensive);
		option(inner.getChildAt(0), 1);
		assertEquals("B", new AnswerDB(activity).findByQuestion(1000).getAnswerLocal());
		assertTrue(new AnswerDB(activity).findByQuestion(100) == null);
		pager.setCurrentItem(20);
		idle();
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.ll_customer_addview);
		assertEquals("单选", text(sections.getChildAt(0), R.id.tv_question_type));
		assertEquals("综合", text(sections.getChildAt(3), R.id.tv_question_type));
		// The in-pager sheet colours the first cell of section 3 as answered, from the answer just
		// given on the nested page.
		assertEquals(0xFF81C784, color(cell(sections, 3, 0)));
		// Cells jump the pager to their question: cell 2 of section 0 goes to position 2, cell 1
		// of section 2 to position 11.
		cell(sections, 0, 2).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(20);
		idle();
		cell(sections, 2, 1).performClick();
		assertEquals(11, pager.getCurrentItem());

		activity = Robolectric.buildActivity(QuestionPaperActivity.class,
				new Intent().putExtra("examinationId", 3)).setup().get();
		idle();
		// Reopening the paper shows the favourite kept from before; tapping it again removes the
		// CollectionDB row with id 1.
		assertEquals(R.drawable.button_favor_hover, drawable(activity.findViewById(R.id.iv_collection)));
		activity.findViewById(R.id.examination_bottom_center).performClick();
		assertEquals(R.drawable.button_favor_normal, drawable(activity.findViewById(R.id.iv_collection)));
		assertTrue(new CollectionDB(activity).find(1) == null);
	}

	@Test
	public void questionCollectionActivityKeepsAnAnswerOnItsQuestionAfterADeleteAndHandsItToTheSheet() {
		Activity activity = Robolectric.buildActivity(QuestionCollectionActivity.class,
				new Intent().putExtra("examinationId", 4)).setup().get();
		idle();
		// The bottom-right button advances one page before the answer is given on page "2、".
		activity.findViewById(R.id.examination_bottom_right).performClick();
		idle();
		option(page(activity, "2、"), 1);
		activity.findViewById(R.id.examination_bottom_left).performClick();
		Intent sheet = shadowOf(activity).getNextStartedActivity();
		assertEquals("B", ((List<Answer>) sheet.getSerializableExtra("listAnswer")).get(0).getAnswerLocal());

		ViewPager pager = pager(activity);
		// Submit is tapped from the last page, which this screen appears to require.
		pager.setCurrentItem(pager.getAdapter().getCount() - 1);
		activity.findViewById(R.id.rl_bottom_submit).performClick();
		Intent report = shadowOf(activity).getNextStartedActivity();
		List<Question> questions = (List<Question>) report.getSerializableExtra("listQuestion");
		// The report lists question 501 first with the answer "B", the next question unanswered;
		// the single error and a total of 0 show that "B" was wrong for 501.
		assertEquals(501, questions.get(0).getQuestionId());
		assertEquals("B", questions.get(0).getAnswerLocal());
		assertEquals("", questions.get(1).getAnswerLocal());
		assertEquals(1, report.getIntExtra("errorQuestion", -1));
		assertEquals(0f, report.getFloatExtra("totalNumber", -1), 0);

		// At position 14 the page titled "16、" is found, so titles here do not follow pager
		// positions one to one.
		pager.setCurrentItem(14);
		idle();
		option(page(activity, "16、"), 0);
		assertEquals("五、综合", text(page(activity, "16、"), R.id.tv_questionType));
		assertTrue(new AnswerDB(activity).findByQuestion(1000).isAnswer());
		assertTrue(new AnswerDB(activity).findByQuestion(100) == null);
		// Two bottom-right taps from the next-to-last page leave 18 pages in the adapter.
		pager.setCurrentItem(pager.getAdapter().getCount() - 2);
		activity.findViewById(R.id.examination_bottom_right).performClick();
		activity.findViewById(R.id.examination_bottom_right).performClick();
		assertEquals(18, pager.getAdapter().getCount());
		idle();
		activity.findViewById(R.id.examination_bottom_center).performClick();
	}

	@Test
	public void questionCollectionTestActivityShowsTheAnalysisAndOpensTheSheetWithTheAnswer() {
		Activity activity = Robolectric.buildActivity(QuestionCollectionTestActivity.class,
				new Intent().putExtra("examinationId", 5)).setup().get();
		idle();
		View page = page(activity, "1、");
		// Choosing row 2 and then the bottom-centre button shows the analysis block with the right
		// answer "A" beside the chosen "C".
		option(page, 2);
		activity.findViewById(R.id.examination_bottom_center).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answernote).getVisibility());
		assertEquals("A", text(page, R.id.tv_right_anwser));
		assertEquals("C", text(page, R.id.tv_my_answer));

		activity.findViewById(R.id.examination_bottom_left).performClick();
		Intent sheet = shadowOf(activity).getNextStartedActivity();
		// The sheet Intent keeps the examinationId, 5, along with the chosen answers.
		assertEquals(ScoreCardUnsubmitActivity.class.getName(), sheet.getComponent().getClassName());
		assertEquals(5, sheet.getIntExtra("examinationId", 0));
		assertEquals("C", ((List<Answer>) sheet.getSerializableExtra("listAnswer")).get(0).getAnswerLocal());
		ViewPager pager = pager(activity);
		pager.setCurrentItem(15);
		idle();
		option(page(activity, "16、"), 0);
		assertEquals("五、综合", text(page(activity, "16、"), R.id.tv_questionType));
		assertTrue(new AnswerDB(activity).findByQuestion(1000).isAnswer());
		assertTrue(new AnswerDB(activity).findByQuestion(100) == null);
		pager.setCurrentItem(pager.getAdapter().getCount() - 2);
		activity.findViewById(R.id.examination_bottom_right).performClick();
		activity.findViewById(R.id.examination_bottom_right).performClick();
		// The same two taps leave 19 pages here, against 18 on QuestionCollectionActivity.
		assertEquals(19, pager.getAdapter().getCount());
		idle();
		activity.findViewById(R.id.examination_bottom_center).performClick();

		Intent paper = new Intent().putExtra("examinationId", 5);
		// One more opening of the collection test before the exam screen checks that the stored
		// paper still gives 20 pages.
		Robolectric.buildActivity(QuestionCollectionTestActivity.class, paper).setup();
		activity = Robolectric.buildActivity(ExamQuestionActivity.class, paper).setup().get();
		assertEquals(20, pager(activity).getAdapter().getCount());
	}

	@Test
	public void examQuestionActivityGivesEachStoredQuestionOnePageAfterTheCollectionOpenedTwice() {
		Intent paper = new Intent().putExtra("examinationId", 9);
		// Opening the collection twice on the same paper must not store its questions twice: the
		// exam screen still shows 20 pages.
		Robolectric.buildActivity(QuestionCollectionActivity.class, paper).setup();
		Robolectric.buildActivity(QuestionCollectionActivity.class, paper).setup();
		ActivityController<ExamQuestionActivity> screen =
				Robolectric.buildActivity(ExamQuestionActivity.class, paper).setup();
		Activity activity = screen.get();
		idle();
		assertEquals(20, pager(activity).getAdapter().getCount());
		// The title counter is the current position plus one over the page count, so position 19
		// reads "20/20".
		assertEquals("1/20", text(activity, R.id.title_right));
		pager(activity).setCurrentItem(19);
		assertEquals("20/20", text(activity, R.id.title_right));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.title_right).getVisibility());
		assertNotEquals("答题卡", text(activity, R.id.title_new));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom_submit).getVisibility());
		// On this paper the back button finishes the screen at once, with no dialog.
		activity.findViewById(R.id.title_left_btn).performClick();
		assertTrue(activity.isFinishing());
		// After pause, stop and destroy the timer text stays the same over three simulated
		// seconds.
		screen.pause().stop().destroy();
		String time = text(activity, R.id.examination_bottom_time);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(time, text(activity, R.id.examination_bottom_time));
	}

	@Test
	public void examQuestionActivityTakesAnswersAndHandsThemToTheSheetAndTheReport() {
		// Built without extras, the collection screen's bottom-left button starts an activity
		// whose listQuestion becomes the paper for ExamQuestionActivity.
		Activity collection = Robolectric.buildActivity(QuestionCollectionActivity.class).setup().get();
		collection.findViewById(R.id.examination_bottom_left).performClick();
		Intent paper = new Intent().putExtra("listQuestion",
				shadowOf(collection).getNextStartedActivity().getSerializableExtra("listQuestion"));
		Activity activity = Robolectric.buildActivity(ExamQuestionActivity.class, paper).setup().get();
		idle();
		ViewPager pager = pager(activity);
		// Tapping a single-choice option moves on to the next page; the tapped option keeps the
		// selected square badge.
		tap(pager, 0, 0);
		assertEquals(1, pager.getCurrentItem());
		ListView options = (ListView) fragment(pager, 0).findViewById(R.id.lv_options);
		assertEquals(R.drawable.button_square_hover, drawable(options.getChildAt(0).findViewById(R.id.tv_option)));
		View favourite = activity.findViewById(R.id.examination_bottom_center);
		favourite.performClick();
		// Favouriting on page 1 stores question 501 in CollectionDB under id 1; page 0 then shows
		// the plain icon.
		assertEquals("501", new CollectionDB(activity).find(1).getQuestionId());
		pager.setCurrentItem(0);
		assertEquals(R.drawable.button_favor_normal, drawable(activity.findViewById(R.id.iv_collection)));
		favourite.performClick();
		pager.setCurrentItem(1);
		assertEquals(R.drawable.button_favor_hover, drawable(activity.findViewById(R.id.iv_collection)));
		// A second screen on the same paper shows the favourite as set; tapping it there removes
		// the CollectionDB row.
		ActivityController<ExamQuestionActivity> again = Robolectric.buildActivity(ExamQuestionActivity.class, paper).setup();
		assertEquals(R.drawable.button_favor_hover, drawable(again.get().findViewById(R.id.iv_collection)));
		pager(again.get()).setCurrentItem(1);
		assertEquals(R.drawable.button_favor_hover, drawable(again.get().findViewById(R.id.iv_collection)));
		again.get().findViewById(R.id.examination_bottom_center).performClick();
		assertEquals(R.drawable.button_favor_normal, drawable(again.get().findViewById(R.id.iv_collection)));
		assertTrue(new CollectionDB(activity).find(1) == null);
		again.pause().stop().destroy();
		pager.setCurrentItem(15);
		idle();
		assertEquals("(简答题)16.这是一个有水平的", text(fragment(pager, 15), R.id.tv_questionType1));
		pager.setCurrentItem(5);
		// Multiple choice toggles: rows 0 and 2 are selected, then a second tap on row 2 clears
		// it.
		tap(pager, 5, 0);
		tap(pager, 5, 2);
		assertEquals("(多选题)6.这是一个有水平的", text(fragment(pager, 5), R.id.tv_questionType1));
		ListView multi = (ListView) fragment(pager, 5).findViewById(R.id.lv_options);
		assertArrayEquals(new int[] {R.drawable.button_square_hover, R.drawable.button_square_normal,
				R.drawable.button_square_hover, R.drawable.button_square_normal}, badges(multi));
		tap(pager, 5, 2);
		assertArrayEquals(new int[] {R.drawable.button_square_hover, R.drawable.button_square_normal,
				R.drawable.button_square_normal, R.drawable.button_square_normal}, badges(multi));
		Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(5);
		// The question in the page fragment's arguments follows the selection, reading "A" once
		// row 2 is cleared.
		assertEquals("A", ((Question) page.getArguments().getSerializable("question")).getAnswerLocal());
		// The third tap on row 2 selects it again, leaving "A,C" for the sheet; the tap on page 10
		// gives "true".
		tap(pager, 5, 2);
		pager.setCurrentItem(10);
		tap(pager, 10, 0);

		activity.findViewById(R.id.examination_bottom_left).performClick();
		Intent sheet = shadowOf(activity).getNextStartedActivity();
		assertEquals(ScoreCardUnsubmitActivity.class.getName(), sheet.getComponent().getClassName());
		List<Answer> answers = (List<Answer>) sheet.getSerializableExtra("listAnswer");
		assertEquals("A", answers.get(0).getAnswerLocal());
		assertEquals("A,C", answers.get(1).getAnswerLocal());
		assertEquals("true", answers.get(2).getAnswerLocal());
		Activity card = Robolectric.buildActivity(ScoreCardUnsubmitActivity.class, sheet).setup().get();
		// Cell 0 of section 1 sets the sheet's result; delivering it to the exam screen moves the
		// pager to position 5, that question's page.
		cell((ViewGroup) card.findViewById(R.id.ll_customer_addview), 1, 0).performClick();
		shadowOf(activity).receiveResult(sheet, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
		idle();
		assertEquals(5, pager.getCurrentItem());
		Intent report = submit(activity);
		// The three answers score a total of 2 with one error.
		assertEquals(2f, report.getFloatExtra("totalNumber", -1), 0);
		assertEquals(1, report.getIntExtra("errorQuestion", -1));

		// Here the back button opens a dialog and pauses the timer instead of finishing; continue
		// resumes it, and the later dialog's other button finishes the screen.
		activity.findViewById(R.id.title_left_btn).performClick();
		assertFalse(activity.isFinishing());
		String time = text(activity, R.id.examination_bottom_time);
		shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
		assertEquals(time, text(activity, R.id.examination_bottom_time));
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_contiue).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertNotEquals(time, text(activity, R.id.examination_bottom_time));
		activity.onBackPressed();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_exam_nextdo).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void scoreCardUnsubmitActivityMarksAnsweredCellsAndScoresTheSheet() {
		Activity activity = Robolectric.buildActivity(ScoreCardUnsubmitActivity.class, sheetIntent())
				.setup().get();
		idle();
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.ll_customer_addview);
		// The four questions cover three choice types, so the sheet has three sections.
		assertEquals(3, sections.getChildCount());
		assertEquals(0xFF81C784, color(cell(sections, 0, 0)));
		assertEquals(0xFFEEEEEE, color(cell(sections, 0, 1)));

		Intent report = submit(activity);
		// Questions 1 and 3 are answered exactly (the two right), question 2's "A" against "A,B"
		// is the one error and question 4 has no answer; the expected total is 2.5.
		assertEquals(2.5f, report.getFloatExtra("totalNumber", -1), 0);
		assertEquals(2, report.getIntExtra("rightQuestion", -1));
		assertEquals(1, report.getIntExtra("errorQuestion", -1));

		// Section 2 holds the judgement question, fourth in listQuestion, so its cell returns
		// result code 11 with currPosition 3.
		cell(sections, 2, 0).performClick();
		assertEquals(11, shadowOf(activity).getResultCode());
		assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("currPosition", -1));
	}

	@Test
	public void scoreCardActivityShowsTheScoreAndHeadingsAndOpensTheAnalysisOfTheWrongAnswers() {
		Activity sheet = Robolectric.buildActivity(ScoreCardUnsubmitActivity.class, sheetIntent())
				.setup().get();
		Intent report = submit(sheet);
		((List<Question>) report.getSerializableExtra("listQuestion")).add(question(5, 4, "A"));
		Activity activity = Robolectric.buildActivity(ScoreCardActivity.class, report).setup().get();
		idle();
		assertEquals("2.5", text(activity, R.id.bt_total_score));
		// totalTime 65 seconds shows as 0 hours, 1 minute, 5 seconds.
		assertEquals("00小时01分钟05秒", text(activity, R.id.tv_time));
		ViewGroup sections = (ViewGroup) activity.findViewById(R.id.ll_customer_addview);
		// Headings are numbered by choice type, not by position: types 0, 2, 3 and 4 give sections
		// 0 to 3 headed one, three, (four) and five.
		assertEquals("一、单选", text(sections.getChildAt(0), R.id.tv_question_type));
		assertEquals("三、不定项", text(sections.getChildAt(1), R.id.tv_question_type));
		assertEquals("五、综合", text(sections.getChildAt(3), R.id.tv_question_type));

		activity.findViewById(R.id.rl_error_resolution).performClick();
		Intent analysis = shadowOf(activity).getNextStartedActivity();
		assertEquals(QuestionAnalyzeActivity.class.getName(), analysis.getComponent().getClassName());
		Activity analyze = Robolectric.buildActivity(QuestionAnalyzeActivity.class, analysis).setup().get();
		idle();
		// The analysis of wrong answers opens on question 2, showing its right answer "A,B" beside
		// the given "A".
		View page = page(analyze, "1、");
		assertEquals("A,B", text(page, R.id.tv_right_anwser));
		assertEquals("A", text(page, R.id.tv_my_answer));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_answernote).getVisibility());
	}

	/**
	 * A sheet of two single choices (the second unanswered), an indefinite choice answered partly
	 * right and a judgement; 65 seconds spent.
	 */
	private static Intent sheetIntent() {
		// Question 4 has no matching Answer, which makes it the unanswered second single choice.
		List<Question> questions = new ArrayList<Question>(Arrays.asList(
				question(1, 0, "A"), question(4, 0, "B"), question(2, 2, "A,B"), question(3, 3, "true")));
		List<Answer> answers = new ArrayList<Answer>(Arrays.asList(
				answer(1, "A"), answer(2, "A"), answer(3, "true")));
		return new Intent().putExtra("listQuestion", (Serializable) questions)
				.putExtra("listAnswer", (Serializable) answers).putExtra("totalTime", 65);
	}

	private static Question question(int id, int choiceType, String realAnswer) {
		Question question = new Question();
		question.setQuestionId(id);
		question.setChoiceType(choiceType);
		question.setRealAnswer(realAnswer);
		// An empty local answer marks the question as unanswered until an Answer or a tap sets it.
		question.setAnswerLocal("");
		question.setTitle("题目" + id);
		question.setQuizAnalyze("解析" + id);
		return question;
	}

	private static Answer answer(int questionId, String answerLocal) {
		Answer answer = new Answer();
		answer.setQuestionId(questionId);
		answer.setAnswerLocal(answerLocal);
		return answer;
	}

	private static Intent submit(Activity sheet) {
		// The submit button must start ScoreCardActivity; the returned Intent carries the score
		// extras the tests check.
		sheet.findViewById(R.id.rl_bottom_submit).performClick();
		Intent report = shadowOf(sheet).getNextStartedActivity();
		assertEquals(ScoreCardActivity.class.getName(), report.getComponent().getClassName());
		return report;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ViewPager pager(Activity activity) {
		return (ViewPager) activity.findViewById(R.id.vp_examination);
	}

	/**
	 * The pager page whose question title starts with the given number.
	 */
	private static View page(Activity activity, String number) {
		// Only pages the pager holds as children can be found, so the wanted page must be the
		// current one or close to it.
		ViewPager pager = pager(activity);
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.tv_questionTittle);
			if (title != null && title.getText().toString().startsWith(number)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + number);
	}

	/**
	 * Clicks an option row of an older-screen page by position; the null view means the item
	 * listener works from the position alone.
	 */
	private static void option(View page, int row) {
		ListView list = (ListView) page.findViewById(R.id.lv_list);
		// Fails with a clear assertion when the list has fewer rows than asked, instead of a click
		// that does nothing.
		assertTrue(list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
	}

	/**
	 * Taps a row of the options on the given page of ExamQuestionActivity's pager.
	 */
	private static void tap(ViewPager pager, int page, int row) {
		// Idles first so the fragment's view exists, and again after so work the click posts has
		// run before the test reads the page.
		idle();
		ListView list = (ListView) fragment(pager, page).findViewById(R.id.lv_options);
		assertTrue(list.getAdapter().getCount() > row);
		list.performItemClick(null, row, row);
		idle();
	}

	private static View fragment(ViewPager pager, int page) {
		// Relies on the adapter's getItem returning the fragment already shown, since a new
		// fragment would have no view.
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
	}

	private static View cell(ViewGroup sections, int section, int index) {
		// Each section child holds a grid of cells; the numbered text view inside a cell carries
		// its background colour and its click.
		ViewGroup grid = (ViewGroup) sections.getChildAt(section).findViewById(R.id.gv_score_card);
		return grid.getChildAt(index).findViewById(R.id.tv_exam_number);
	}

	private static int[] badges(ListView options) {
		int[] badges = new int[options.getChildCount()];
		for (int i = 0; i < badges.length; i++) {
			badges[i] = drawable(options.getChildAt(i).findViewById(R.id.tv_option));
		}
		return badges;
	}

	private static int drawable(View view) {
		// Robolectric records which resource a drawable was loaded from, so badges and icons are
		// compared by resource id.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static int color(View view) {
		// Reads the top-left pixel, which needs the cell background to be a BitmapDrawable; any
		// other drawable fails the cast.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
