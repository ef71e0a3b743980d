/*
 * Grades a finished exam from a list of Question objects. Each method comes in two forms. One
 * compares a question's real answer with the answer stored on that Question. The other pairs each
 * Question with the Answer records whose question id matches, and compares against the Answer
 * instead. getAllScore weights points by choice type, while getRightNum and getErrorNum count
 * exact matches and non-empty mismatches.
 */
package com.allenex.app.exam.view.exam.utils;

import com.allenex.app.exam.view.exam.bean.Answer;
import com.allenex.app.exam.view.exam.bean.Question;

import java.util.List;

public class CommenUtils {
	/**
	 * Points per choice type: types 0 and 3 give 1 for an exact match and type 1 gives 2. Type 2
	 * gives 2 for an exact match, or 0.5 when every comma-separated chosen option occurs in the
	 * real answer. Type 4 adds nothing.
	 */
	public static float getAllScore(List<Question> list){
		float all = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getChoiceType()==0) {
				if (list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
					all+=1;
				}
			}else if (list.get(i).getChoiceType()==2){
				if (list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
					all+=2;
				} else {
					boolean result = true;
					// Partial credit uses substring checks: real "A,C" and local "A" split to
					// ["A"], and "A,C" contains "A", so 0.5 is added.
					String[] answers= list.get(i).getAnswerLocal().split(",");
					for (int j = 0; j < answers.length; j++) {
						if(!list.get(i).getRealAnswer().contains(answers[j])){
							result = false;
						}
					}
					if (result) {
						all+=0.5;
					}
				}
			}else if (list.get(i).getChoiceType()==1){
				if (list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
					all+=2;
				}
			}else if (list.get(i).getChoiceType()==3){
				if (list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
					all+=1;
				}
			}else if (list.get(i).getChoiceType()==4){
			}
		}
		return all;
	}
	
	/**
	 * Uses the same weights as the single-list form, except that a type 3 mismatch subtracts 0.5,
	 * so the total can go below zero. An Answer repeated for one question id is scored once per
	 * copy.
	 */
	public static float getAllScore(List<Question> list ,List<Answer> listAnswer){
		float all = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < listAnswer.size(); j++) {
				if (list.get(i).getQuestionId() == listAnswer.get(j).getQuestionId()) {
					if (list.get(i).getChoiceType()==0) {
						if (list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
							all+=1;
						}
					}else if (list.get(i).getChoiceType()==2){
						if (list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
							all+=2;
						} else {
							boolean result = true;
							String[] answers= listAnswer.get(j).getAnswerLocal().split(",");
							for (int j2 = 0; j2 < answers.length; j2++) {
								if(!list.get(i).getRealAnswer().contains(answers[j2])){
									result = false;
								}
							}
							if (result) {
								all+=0.5;
							}
						}
					}else if (list.get(i).getChoiceType()==1){
						if (list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
							all+=2;
						}
					}else if (list.get(i).getChoiceType()==3){
						if (list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
							all+=1;
						} else {
							all-=0.5;
						}
					}else if (list.get(i).getChoiceType()==4){
					}

				}
			}
		}
		return all;
	}

	public static int getRightNum(List<Question> list){
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
				num+=1;
			}
		}
		return num;
	}

	public static int getRightNum(List<Question> list ,List<Answer> listAnswer){
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < listAnswer.size(); j++) {
				if (list.get(i).getQuestionId() == listAnswer.get(j).getQuestionId()) {
					if (list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
						num+=1;
					}
				}
			}
		}
		return num;
	}

	/**
	 * Unanswered questions, whose local answer is the empty string, count as neither right nor
	 * wrong here.
	 */
	public static int getErrorNum(List<Question> list){
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			if (!"".equals(list.get(i).getAnswerLocal())) {
				if (!list.get(i).getRealAnswer().equals(list.get(i).getAnswerLocal())) {
					num+=1;
				}
			}
		}
		return num;
	}

	public static int getErrorNum(List<Question> list , List<Answer> listAnswer){
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			for (int j = 0; j < listAnswer.size(); j++) {
				if (list.get(i).getQuestionId() == listAnswer.get(j).getQuestionId()) {
					if (!list.get(i).getRealAnswer().equals(listAnswer.get(j).getAnswerLocal())) {
						if (!"".equals(listAnswer.get(j).getAnswerLocal())) {
							num+=1;
						}
					}
				}
			}
		}
		return num;
	}
}
