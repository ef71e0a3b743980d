/*
 * A ViewPager that takes questions through IPagerDisplay: onDisplay hands each Question to
 * setPageData, which inflates the question item layout with the context kept from the constructor
 * and reads the question's choice type.
 */
package com.allenex.app.exam.view.exam.test;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.allenex.app.exam.R;
import com.allenex.app.exam.view.exam.bean.Question;

public class ViewPagerTest extends ViewPager implements IPagerDisplay {

	/**
	 * Kept from either constructor for use by View.inflate in setPageData.
	 */
	private Context context ;

	public ViewPagerTest(Context context) {
		super(context);
		this.context = context;
	}

	public ViewPagerTest(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	private void setPageData(Question questionBean){
		View	view = View.inflate(context, R.layout.exam_question_item1, null);
		int type = questionBean.getChoiceType();
		if (type == 4 ) {//填空题
		}
		
	}
	
	@Override
	public void onDisplay(Question questionBean) {
		setPageData(questionBean);
	}

}
