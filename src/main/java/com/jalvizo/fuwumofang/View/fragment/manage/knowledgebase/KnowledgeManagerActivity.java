/*
 * Builds a tabbed screen from one adapter that feeds both a FixedIndicatorView tab strip and a
 * ViewPager, joined through IndicatorViewPager. Tab labels and fragments are both indexed by
 * position in mTitles. Each page's fragment learns which list to show only from the position it
 * gets as an argument, so reordering titles reorders the lists too. The back button finishes the
 * activity, and the search button starts KnowledgeSearchActivity from the application context.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * 知识库：最新、最热、全部三个 KnowledgetList（"tag" 0、1、2），右上角进入搜索。
 */
public class KnowledgeManagerActivity extends BaseActivity {
    /**
     * Sets the tab count and the labels. By index, it also sets the "tag" each page's fragment
     * receives, so adding a title adds a page.
     */
    private final String[] mTitles = {"最新", "最热", "全部"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.knowledge_manager_activity);
        findViewById(R.id.knowledge_manager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.knowledge_manager_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(App.getContext(), KnowledgeSearchActivity.class));
            }
        });
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.knowledge_manager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.knowledge_manager_viewpager);
        // One color serves both the underline bar and the selected tab text, so the two always
        // match.
        int selectColor = Color.parseColor("#009760");
        // The underline is 2 dp thick, converted to pixels by ScreenUtils.
        indicatorView.setScrollBar(new ColorBar(App.getContext(), selectColor, ScreenUtils.dip2px(2)));
        // Selected and unselected text are both 17, so switching tabs changes only the color,
        // never the size.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(17, 17)
                .setColor(selectColor, Color.parseColor("#999999")));
        // The offscreen limit equals the page count, so once created, every page's fragment stays
        // attached instead of being torn down when the user moves two tabs away.
        viewPager.setOffscreenPageLimit(mTitles.length);
        new IndicatorViewPager(indicatorView, viewPager).setAdapter(new MyIndicatorAdapter(getSupportFragmentManager()));
    }

    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        MyIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the TextView the indicator hands back, and creates one only when none is
            // given.
            if (convertView == null) {
                convertView = new TextView(App.getContext());
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(mTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // Each call makes a fresh fragment whose "tag" is the page position: 0 for the first
            // title, 1 for the second, 2 for the third.
            Bundle bundle = new Bundle();
            bundle.putInt("tag", position);
            KnowledgetList knowledgetList = new KnowledgetList();
            knowledgetList.setArguments(bundle);
            return knowledgetList;
        }
    }
}
