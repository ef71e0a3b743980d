/*
 * Fills the four view fields of MyQuestionListNewActivity from its inflated layout, and clears
 * them again on unbind.
 */
package com.allenex.app.exam.view.question;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.allenex.app.exam.R;

public class MyQuestionListNewActivity$$ViewBinder<T extends com.allenex.app.exam.view.question.MyQuestionListNewActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and then cast to its field's type. The quoted text names the
   * field in the error ButterKnife raises when a required view is absent, so bind must run only
   * after the layout has been set.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.my_question_list_new_body, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.my_question_list_new_body, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.top_title_left, "field 'imageView_back'");
    target.imageView_back = finder.castView(view, R.id.top_title_left, "field 'imageView_back'");
    view = finder.findRequiredView(source, R.id.top_title_text, "field 'textView_title'");
    target.textView_title = finder.castView(view, R.id.top_title_text, "field 'textView_title'");
    view = finder.findRequiredView(source, R.id.question_my_freshlayout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.question_my_freshlayout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls exactly the fields that bind set, so the activity drops its references to the views.
   */
  @Override public void unbind(T target) {
    target.linearLayout = null;
    target.imageView_back = null;
    target.textView_title = null;
    target.swipeRefreshLayout = null;
  }
}
