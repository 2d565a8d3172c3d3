/*
 * Builds a three-tab screen whose tab titles come from mszTitles and whose pages are
 * GoalGroupPagerFragment instances created per tab position. onCreateView inflates the layout, and
 * initView then wires a FixedIndicatorView to a ViewPager through an IndicatorViewPager, sizing
 * the underline bar from the widest measured title. The inner adapter reads mszTitles for both the
 * tab count and each tab's label, so the array alone sets how many pages exist. newInstance stores
 * a page index and a start/end time pair in the arguments.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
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

public class GoalGroupListFragment extends Fragment implements IndicatorViewPager.OnIndicatorPageChangeListener
{
    private FixedIndicatorView mIndicatorView;
    private ViewPager mViewPager;
    private View mInflate;
    private IndicatorViewPager mIndicatorViewPager;
    private ProjectIndicatorAdapter mIndicatorAdapter;

    /**
     * Order matters: positions 0, 1 and 2 map to these titles and are passed as the page index to
     * GoalGroupPagerFragment.newInstance.
     */
    String[] mszTitles=new String[]{"年","月","周"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // Inflated with a null parent, so container is not used and the XML root's layout params
        // are not applied.
        mInflate = View.inflate(App.getContext(), R.layout.goal_group, null);
        initView();
        return mInflate;
    }

    private void initView()
    {
        mIndicatorView = (FixedIndicatorView) mInflate.findViewById(R.id.goal_group_indicator);//头
        mViewPager = (ViewPager) mInflate.findViewById(R.id.goal_group_viewpager);

        // The same size is given for selected and unselected tabs below, so switching tabs changes
        // only the colour, not the text size.
        float unSelectSize = 16;
        Paint paint=new Paint();

        Rect bounds=new Rect();
        int maxWidth=0;
        // Measures each title with a new Paint at its default text size and keeps the largest
        // bounds width; the <= only means an equal width overwrites with the same value.
        for (int i = 0; i < mszTitles.length; i++)
        {
            paint.getTextBounds(mszTitles[i],0,mszTitles[i].length(),bounds);
            if(maxWidth<=bounds.width())
            {
                maxWidth=bounds.width();
            }
        }

        int selectBackGround = Color.parseColor("#009760");//选中颜色
        int unSelectBackGround = Color.parseColor("#999999");//没选中颜色

        int indicatorHeightDIP=2;//滚动条高度
        int indicatorHeightPixel= ScreenUtils.dip2px(indicatorHeightDIP);
        // The bar's width is maxWidth run through dip2px plus 10 pixels, and its height is 2 dp
        // converted to pixels.
        mIndicatorView.setScrollBar(new ColorBar(App.getContext(),Color.parseColor("#009760"), indicatorHeightPixel,ScreenUtils.dip2px(maxWidth)+10));

        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(unSelectSize, unSelectSize).setColor(selectBackGround, unSelectBackGround));//选中颜色个没选中颜色

        // With a limit of 1 and three pages, the middle tab keeps both neighbours alive; from an
        // end tab the far page may be destroyed and rebuilt.
        mViewPager.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mViewPager);
        mIndicatorAdapter = new ProjectIndicatorAdapter(getChildFragmentManager());
        // Pages are created through getChildFragmentManager, so their fragments are nested under
        // this fragment.
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mViewPager.setCurrentItem(0);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);


    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem)
    {

    }

    private class ProjectIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {

        public ProjectIndicatorAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            return mszTitles.length;
        }

        /**
         * A reused view is fully reset on every call (gravity, layout params, size 16, text), so a
         * recycled tab never keeps a previous tab's label.
         */
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                convertView = View.inflate(App.getContext(), R.layout.homepager_tab_top, null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);//居中
            ViewGroup.LayoutParams textLayoutParam=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(textLayoutParam);
            textView.setTextSize(16);

            textView.setText(mszTitles[position]);
            return convertView;
        }

        public Fragment getFragmentForPage(int position)
        {
            return GoalGroupPagerFragment.newInstance(position);
        }


    }

    /**
     * Arguments use the keys "index", "startTime" and "endTime"; a null time string is stored as
     * null.
     */
    public static GoalGroupListFragment newInstance(int pageIndex, String strSelectTimeStart, String strSelectTimeEnd)
    {
        GoalGroupListFragment fragmentGoalListList = new GoalGroupListFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("index",pageIndex);
        bundle.putString("startTime",strSelectTimeStart);
        bundle.putString("endTime",strSelectTimeEnd);
        fragmentGoalListList.setArguments(bundle);
        return fragmentGoalListList;
    }
}
