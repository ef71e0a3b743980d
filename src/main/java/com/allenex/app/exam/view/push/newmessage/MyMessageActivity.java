/*
 * Builds a tabbed ViewPager with one page per entry of the push_type_ids array; a page position
 * indexes both that array and push_type_names. Pages are PushCenterFragment instances created from
 * their position alone. Whenever the pager settles on a page, the adapter writes that page's type
 * id and name into SharedPrefHelper, which is the state the fragments share. The SmartTabLayout is
 * bound only after the adapter is set, because it reads its tab titles from the adapter.
 */
package com.allenex.app.exam.view.push.newmessage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.allenex.app.core.spfs.SharedPrefHelper;
import com.allenex.app.exam.R;
import com.allenex.app.exam.app.BaseFragmentActivity;
import com.allenex.app.exam.view.push.PushCenterFragment;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

/**
 * 推送消息中心：每种推送类型一页
 */
public class MyMessageActivity extends BaseFragmentActivity {

    private String[] pushTypeIds;
    private String[] pushTypeNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_message);
        initView();
        initData();
    }

    @Override
    public void initView() {
        aq.id(R.id.top_title_left).clicked(this).visible();
        aq.id(R.id.top_title_text).text("推送消息");
        // The two arrays must be equally long and in the same order: the count comes from the ids,
        // titles come from the names, so a shorter names array throws
        // ArrayIndexOutOfBoundsException.
        pushTypeIds = getResources().getStringArray(R.array.push_type_ids);
        pushTypeNames = getResources().getStringArray(R.array.push_type_names);
        ViewPager pager = (ViewPager) findViewById(R.id.push_message_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only when no fragment exists yet for a
                // position; after that it reuses the one held by the FragmentManager.
                return PushCenterFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return pushTypeIds.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return pushTypeNames[position];
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // PushCenterFragment reads the type of the page shown from the prefs when it
                // loads and when a message is tapped, so they are set before the page turns visible.
                SharedPrefHelper.getInstance().setPushTypeId(pushTypeIds[position]);
                // ViewPager calls setPrimaryItem repeatedly during layout and scrolling, so these
                // writes repeat for the same page and are cheap overwrites.
                SharedPrefHelper.getInstance().setPushTypeName(pushTypeNames[position]);
                super.setPrimaryItem(container, position, object);
            }
        });
        ((SmartTabLayout) findViewById(R.id.push_message_tab)).setViewPager(pager);
    }

    /**
     * Left empty; all setup happens in initView.
     */
    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow in the title bar is handled; it closes the screen.
        if (v.getId() == R.id.top_title_left) {
            finish();
        }
    }
}
