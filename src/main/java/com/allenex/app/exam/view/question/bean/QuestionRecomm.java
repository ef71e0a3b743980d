package com.allenex.app.exam.view.question.bean;

/**
 * 新版我的答疑列表中的一条问题，字段与答疑问题相同
 */
public class QuestionRecomm extends Question {
}
