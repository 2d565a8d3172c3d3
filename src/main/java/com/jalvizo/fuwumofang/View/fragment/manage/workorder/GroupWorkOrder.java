/*
 * Hosts two tabs, "工单池" and "已受理", each a GroupOrderList, in a ViewPager driven by a
 * FixedIndicatorView through IndicatorViewPager. initView styles the indicator, links it to the
 * pager and installs MyIndicatorAdapter. The adapter supplies a tab label view and a new list
 * fragment for each position. Because it uses the child fragment manager, the list fragments are
 * nested inside this fragment.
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

/**
 * 工单池与已受理两个标签页的组合
 */

public class GroupWorkOrder extends Fragment {
    private View mView;
    private IndicatorViewPager mIndicatorViewPager;
    private String[] mTitle;
    private MyIndicatorAdapter mIndicatorAdapter;
    private FixedIndicatorView mIndicatorView;
    private ViewPager mViewPager;
    private int mPagerIndex;
    private UnCompleteAssign mUnCompleteAssign;
    /**
     * Refers to whichever list fragment getFragmentForPage created most recently, not to one fixed
     * tab.
     */
    private GroupOrderList mWorkorderList;

    public GroupWorkOrder() {
        //空参构造器必须有
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.assignment_list, null);
        //初始化布局
        initView();
        //设置点击事件
        initClick();

        return mView;
    }

    private void initClick() {


    }

    //初始化布局，设置标题列表的样式
    private void initView() {
        mTitle = new String[]{"工单池", "已受理"};
        mIndicatorView = (FixedIndicatorView) mView.findViewById(R.id.assign_indicator);
        mViewPager = (ViewPager) mView.findViewById(R.id.assign_viewpager);
        float textSize = 17;
        // The 2 dp height is converted to pixels with ScreenUtils.dip2px before ColorBar receives
        // it.
        int barHeight = 2;//指示器高度  单位:dp
        mIndicatorView.setScrollBar(new ColorBar(App.getContext(),
                Color.parseColor("#009760"), //指示器颜色
                ScreenUtils.dip2px(barHeight),
                200));
        // The tab text stays at size 17 in both states, so only the color changes: #009760 for the
        // selected tab and #999999 for the other.
        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener() //指示器滚动
                .setSize(textSize, textSize)
                .setColor(Color.parseColor("#009760"), Color.parseColor("#999999")));
        // A limit of 1 keeps the neighbouring page alive, so with two tabs both lists stay loaded
        // while switching between them.
        mViewPager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        // Using getChildFragmentManager makes the pages child fragments of this one.
        mIndicatorAdapter = new MyIndicatorAdapter(getChildFragmentManager());
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mViewPager.setCurrentItem(0);

    }

    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyIndicatorAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        //返回标签数量
        @Override
        public int getCount() {
            // The tab count follows mTitle, so the switch in getFragmentForPage has to cover every
            // index of mTitle.
            return mTitle.length;
        }


        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                // Any convertView is cast to TextView, so homepager_tab_top must inflate a
                // TextView as its root.
                convertView = View.inflate(App.getContext(), R.layout.homepager_tab_top, null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(17);
            textView.setText(mTitle[position]);

            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            // Every page receives the same pagerIndex value, since mPagerIndex is read here
            // without being changed per position.
            bundle.putInt("pagerIndex", mPagerIndex);
            mWorkorderList = new GroupOrderList();
            // Position 0 gets type 2 (the pool, with long-press accept) and position 1 gets type 1
            // (accepted); any other position returns null.
            switch (position) {
                case 0:
                    bundle.putInt("type", 2);
                    mWorkorderList.setArguments(bundle);
                    fragment = mWorkorderList;
                    break;
                case 1:
                    bundle.putInt("type", 1);
                    mWorkorderList.setArguments(bundle);
                    fragment = mWorkorderList;
                    break;
            }

            return fragment;
        }


    }
}
