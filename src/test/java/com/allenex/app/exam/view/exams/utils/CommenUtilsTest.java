/*
 * Unit tests of the scoring and error counting in CommenUtils, fed by the question() and group()
 * builders with no Android runtime involved. Each expected value is traced from the answers and
 * per-question scores passed in.
 */
package com.allenex.app.exam.view.exams.utils;

import com.allenex.app.exam.dict.ExamTypeEnum;
import com.allenex.app.exam.view.exams.bean.Question;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

public class CommenUtilsTest {

	/**
	 * Type ids come from ExamTypeEnum, so the tests follow the enum rather than fixed numbers.
	 */
	private static final int DANXUAN = ExamTypeEnum.EXAM_TYPE_DANXUAN.getId();
	private static final int PANDUAN = ExamTypeEnum.EXAM_TYPE_PANDUAN.getId();
	private static final int BUDINGXIANG = ExamTypeEnum.EXAM_TYPE_BUDINGXIANG.getId();
	private static final int ZHONGHEFENXI = ExamTypeEnum.EXAM_TYPE_ZHONGHEFENXI.getId();

	// 不定项、综合分析：全对得满分，没有错选时每选一项得 0.5，有错选得 0，未答不计分
	@Test
	public void indefiniteAnswersEarnHalfAPointPerRightChoice() {
		assertEquals(2f, score(question(BUDINGXIANG, "A,B,D", "A,B,D", "2")), 0);
		// Real A,B,D answered A,B: no wrong pick and two right picks at 0.5 each, giving 1.
		assertEquals(1f, score(question(BUDINGXIANG, "A,B,D", "A,B", "2")), 0);
		assertEquals(0.5f, score(question(BUDINGXIANG, "A,B,D", "B", "2")), 0);
		assertEquals(0f, score(question(BUDINGXIANG, "A,B,D", "A,C", "2")), 0);
		assertEquals(0f, score(question(BUDINGXIANG, "A,B,D", null, "2")), 0);
		// The group adds up its children: A,D earns 1 and the unanswered child 0, for 1. The
		// group's own score of 4 is not counted.
		assertEquals(1f, score(group(question(ZHONGHEFENXI, "A,B,D", "A,D", "2"),
				question(ZHONGHEFENXI, "A,B", null, "2"))), 0);
	}

	// 判断题答错：单独的题扣一半分，组合题里扣 0.5；判断题合计不为正时不计入
	@Test
	public void wrongJudgementsTakeOffPointsWithinTheJudgementTotal() {
		Question single = question(DANXUAN, "A", "A", "1");
		// The single choice earns 1. The judgements give 2 for the right one and minus half of 2
		// for the wrong one, so 1 + 2 - 1 = 2.
		assertEquals(2f, score(single, question(PANDUAN, "对", "对", "2"), question(PANDUAN, "对", "错", "2")), 0);
		// The judgement total here is -1, which is not positive, so only the single choice's 1
		// counts.
		assertEquals(1f, score(single, question(PANDUAN, "对", "错", "2")), 0);
		// An empty answer counts as unanswered, not wrong, so nothing is taken off.
		assertEquals(1f, score(single, question(PANDUAN, "对", "", "2")), 0);
		// Inside a group a wrong judgement loses 0.5 instead of half its score: 2 - 0.5 = 1.5.
		assertEquals(1.5f, score(group(question(PANDUAN, "对", "对", "2"), question(PANDUAN, "错", "对", "2"))), 0);
	}

	// 错题：答错的题；组合题复制一份只留答错的子题，原题不变；未答的不算错也不算对
	@Test
	public void errorListKeepsAGroupWithOnlyItsWrongChildren() {
		Question wrong = question(DANXUAN, "A", "B", "1");
		Question wrongChild = question(DANXUAN, "C", "D", "1");
		Question group = group(question(DANXUAN, "A", "A", "1"), wrongChild, question(DANXUAN, "B", null, "1"));
		List<Question> all = Arrays.asList(wrong, question(DANXUAN, "A", null, "1"), group);

		// all holds a wrong question, an unanswered one, and a group with one right, one wrong and
		// one unanswered child.
		List<Question> errorList = CommenUtils.getErrorList(all);
		assertEquals(2, errorList.size());
		assertSame(wrong, errorList.get(0));
		assertEquals(Arrays.asList(wrongChild), errorList.get(1).getQuestionList());
		assertEquals(group.getQuestionId(), errorList.get(1).getQuestionId());
		// The original group keeps all three children, so the group in the error list is a
		// separate copy.
		assertEquals(3, group.getQuestionList().size());
		// Counts go by child inside groups: the errors are the wrong question and the wrong child
		// (2), and the one right answer is the group's first child (1).
		assertEquals(2, CommenUtils.getErrorNum(all));
		assertEquals(1, CommenUtils.getRightNum(all));
	}

	private static float score(Question... questions) {
		return CommenUtils.getAllScore(Arrays.asList(questions));
	}

	private static Question question(int choiceType, String realAnswer, String answerLocal, String score) {
		Question question = new Question();
		question.setChoiceType(choiceType);
		question.setRealAnswer(realAnswer);
		question.setAnswerLocal(answerLocal);
		question.setScore(score);
		return question;
	}

	private static Question group(Question... children) {
		// The group shell has a blank real answer, no answer of its own, score "4" and id "g", so
		// the copy's id can be checked.
		Question group = question(ZHONGHEFENXI, "", null, "4");
		group.setQuestionId("g");
		group.setQuestionList(Arrays.asList(children));
		return group;
	}
}
