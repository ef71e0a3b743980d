/*
 * Shows the user's question list screen: a title bar with a back arrow, and a pull-to-refresh
 * layout whose body holds a ClassQuestionFragmentNew. onCreate inflates the layout, binds the
 * views, creates the fragment, then runs initView. initView wires each pull to the fragment's
 * getData and places the fragment in the body container. stopFreshing is the hook that hides the
 * refresh spinner.
 */
package com.allenex.app.exam.view.question;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;

/**
 * 类说明  我的答疑页面
 */
public class MyQuestionListNewActivity extends BaseFragmentActivity {

    @Bind(R.id.my_question_list_new_body)
    LinearLayout linearLayout;
    @Bind(R.id.top_title_left)
    ImageView imageView_back;
    @Bind(R.id.top_title_text)
    TextView textView_title;
    @Bind(R.id.question_my_freshlayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private ClassQuestionFragmentNew classQuestionFragmentNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_new_my_list);
        // Binding must follow setContentView, because the bound views are found in the inflated
        // layout.
        ButterKnife.bind(this);
        // Created before initView because both the refresh listener and the fragment transaction
        // use this same instance.
        classQuestionFragmentNew = new ClassQuestionFragmentNew();
        initView();
        initData();

    }

    @Override
    public void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.color_primary);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                classQuestionFragmentNew.getData();
            }
        });
        imageView_back = (ImageView) findViewById(R.id.top_title_left);
        imageView_back.setImageResource(R.drawable.ic_back);
        imageView_back.setVisibility(View.VISIBLE);
        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textView_title = (TextView) findViewById(R.id.top_title_text);
        textView_title.setText("我的答疑");

        FragmentManager fragmentManager = getSupportFragmentManager();
        // Replace removes any fragment already in the body container before adding this one. The
        // commit is applied asynchronously, not immediately.
        fragmentManager.beginTransaction().replace(R.id.my_question_list_new_body, classQuestionFragmentNew).commit();
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Only this method hides the refresh indicator, so after a pull it keeps spinning until this
     * is called.
     */
    public void stopFreshing(){
        swipeRefreshLayout.setRefreshing(false);
    }
}
