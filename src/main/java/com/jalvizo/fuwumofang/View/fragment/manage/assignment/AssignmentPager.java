/*
 * Shows one task list as three tabs over a ViewPager, pairing each title by index with a type: 1,
 * 2 and 0. onCreateView reads "pagerIndex" once, defaulting to 1. For each page the adapter builds
 * a new UnCompleteAssign whose arguments carry that index and the tab's type. The tab strip shows
 * one centred TextView per title, with a green bar and a colour change marking the selected tab.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.global.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/**
 * One task list of AssignmentActivity ("pagerIndex": mine, assigned by me, joined, subordinates'),
 * split by state into tabs, each an UnCompleteAssign of that "type".
 */
public class AssignmentPager extends Fragment {
    /**
     * mTitle and mTypes must keep the same length and order. getCount reads only mTitle, while
     * getFragmentForPage uses the same position to index mTypes.
     */
    private final String[] mTitle = {"未完成", "已完成", "全部"};
    private final int[] mTypes = {1, 2, 0};
    private View mView;
    private int mPagerIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.assignment_pager, null);
        // The fragment must be created with an arguments Bundle, or getArguments returns null and
        // this line throws.
        mPagerIndex = getArguments().getInt("pagerIndex", 1);
        initView();
        return mView;
    }

    private void initView() {
        FixedIndicatorView indicatorView = (FixedIndicatorView) mView.findViewById(R.id.assignment_pager_indicator);
        ViewPager viewPager = (ViewPager) mView.findViewById(R.id.assignment_pager_viewpager);
        int selectColor = Color.parseColor("#009760");
        // ScreenUtils.dip2px(2) gives the bar's thickness in pixels.
        indicatorView.setScrollBar(new ColorBar(App.getContext(), selectColor, ScreenUtils.dip2px(2)));
        // Selected and unselected text share size 17, so swiping between tabs changes only the
        // colour.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(17, 17)
                .setColor(selectColor, Color.parseColor("#999999")));
        // With a limit of 1, one page on each side of the current page stays alive, so from the
        // middle tab all three pages are kept.
        viewPager.setOffscreenPageLimit(1);
        IndicatorViewPager indicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        // Child fragments, so the pages go away with this page when AssignmentActivity switches.
        indicatorViewPager.setAdapter(new MyIndicatorAdapter(getChildFragmentManager()));
    }

    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        MyIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A given convertView is reused, so gravity and text are set on every call, not only
            // when the view is created.
            if (convertView == null) {
                convertView = new TextView(App.getContext());
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(mTitle[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            // A fresh fragment with its own Bundle is built each time the adapter asks for the
            // page at this position.
            Bundle bundle = new Bundle();
            bundle.putInt("pagerIndex", mPagerIndex);
            bundle.putInt("type", mTypes[position]);
            UnCompleteAssign unCompleteAssign = new UnCompleteAssign();
            unCompleteAssign.setArguments(bundle);
            return unCompleteAssign;
        }
    }
}
