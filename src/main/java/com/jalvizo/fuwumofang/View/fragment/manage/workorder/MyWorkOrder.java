/*
 * Shows work orders in five tabs. A strip of tab titles at the top is bound to a ViewPager, and
 * the pager adapter builds one WorkorderList fragment for each tab, passing the order type it
 * should load as an argument. onCreateView inflates the layout, then initView styles the tab strip
 * and connects the IndicatorViewPager to the adapter. The adapter takes both its page count and
 * its tab labels from mTitle, so the titles and the position switch in getFragmentForPage must
 * stay in step.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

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
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.UnCompleteAssign;
import com.jalvizo.fuwumofang.global.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class MyWorkOrder extends Fragment {
    private FixedIndicatorView mIndicatorView;
    private ViewPager mViewPager;
    private String[] mTitle;
    private IndicatorViewPager mIndicatorViewPager;
    private View mView;
    private MyIndicatorAdapter mIndicatorAdapter;
    /**
     * No code in this class assigns it, so every page receives its default of 0 under the
     * "pagerIndex" key.
     */
    private int mPagerIndex;
    /**
     * Each getFragmentForPage call overwrites it, so it only points to the most recently built
     * page.
     */
    private WorkorderList mWorkorderList;
    private UnCompleteAssign mUnCompleteAssign;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, so the XML root's layout params are not applied
        // here.
        mView = View.inflate(App.getContext(), R.layout.assignment_list, null);
        initView();
        initClick();
        return mView;
    }

    private void initClick() {

    }

    private void initView() {
        // The order of this array fixes the positions that getFragmentForPage switches on, and its
        // length is the tab count.
        mTitle = new String[]{"待受理","已受理","已提交","已完成","全部"};
        mIndicatorView = (FixedIndicatorView) mView.findViewById(R.id.assign_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.assign_viewpager);

        // Selected and unselected tabs use the same text size, so switching tabs changes only the
        // colour. The bar under the selected tab uses the selected green at 2dp, converted to
        // pixels.
        float unSelectSize = 17;
        int selectColor = Color.parseColor("#009760");
        int unSelectColor = Color.parseColor("#999999");
        int scrollBarHeight = 2;
        mIndicatorView.setScrollBar(
                new ColorBar(App.getContext(), selectColor, ScreenUtils.dip2px(scrollBarHeight)));

        mIndicatorView.setOnTransitionListener
                (new OnTransitionTextListener().setSize(unSelectSize, unSelectSize)
                        .setColor(selectColor, unSelectColor));
        // Keeps one page on each side of the current page alive, so swiping back to a neighbouring
        // tab does not rebuild its list.
        mViewPager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        mIndicatorAdapter = new MyIndicatorAdapter(getChildFragmentManager());
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mViewPager.setCurrentItem(0);
    }

    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public MyIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mTitle.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // Reuses the recycled tab view when one is passed in. The cast below requires the
            // layout's root to be a TextView.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.homepager_tab_top, null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize((float) 17);
            textView.setText(mTitle[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("pagerIndex", mPagerIndex);
            mWorkorderList = new WorkorderList();
            switch (position) {
                case 0:
                    bundle.putInt("type", 0);
                    mWorkorderList.setArguments(bundle);
                    return mWorkorderList;

                case 1:
                    bundle.putInt("type", 1);
                    mWorkorderList.setArguments(bundle);
                    return mWorkorderList;

                case 2:
                    bundle.putInt("type", 2);
                    mWorkorderList.setArguments(bundle);
                    return mWorkorderList;

                case 3:
                    bundle.putInt("type", 5);
                    mWorkorderList.setArguments(bundle);
                    return mWorkorderList;

                case 4:
                    bundle.putInt("type", 8);
                    mWorkorderList.setArguments(bundle);
                    return mWorkorderList;

            }
            // Only reached for positions above 4, which getCount never produces while mTitle holds
            // five titles.
            return null;
        }
    }
}
