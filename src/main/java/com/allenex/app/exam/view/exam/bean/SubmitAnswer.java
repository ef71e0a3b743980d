package com.allenex.app.exam.view.exam.bean;

/**
 * The answers of a paper as handed in. QuestionActivity only creates one.
 */
public class SubmitAnswer {
}
