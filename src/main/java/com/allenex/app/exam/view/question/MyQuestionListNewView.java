/*
 * Contract between a presenter and the question list screen: paging size and page number flow in,
 * while lists, empty, error and end-of-data states flow out.
 */
package com.allenex.app.exam.view.question;

import com.allenex.app.core.mvp.MvpView;
import com.allenex.app.exam.view.question.bean.QuestionRecomm;

import java.util.List;

public interface MyQuestionListNewView extends MvpView {

    int pageSize();

    int getPage();

    void showMyQuesList(List<QuestionRecomm> questionRecommList);

    void showEmpty();

    void showNetError();

    /**
     * 没有更多数据了
     */
    void showNoData();

    void showMoreList(List<QuestionRecomm> questionRecommList);

    void loadMoreFail();
}
