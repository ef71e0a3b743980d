/*
 * Serializable holder of one option's name, which QuestionFragment joins with commas into
 * Question.answerLocal when options are picked.
 */
package com.allenex.app.exam.view.exams.bean;

import java.io.Serializable;

/**
 * 选项：name 是选项字母，也是记入答案的值（如 "A"）
 */
public class Option implements Serializable {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
