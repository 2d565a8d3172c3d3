// Stand-in for the Indicator library's IndicatorViewPager: ties a FixedIndicatorView's tabs to a ViewPager's pages.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class IndicatorViewPager {
    private final FixedIndicatorView mIndicatorView;
    private final ViewPager mViewPager;
    private OnIndicatorPageChangeListener mListener;
    private int mCurrentItem;

    /**
     * Takes only a FixedIndicatorView; the library's constructor accepts any Indicator.
     */
    public IndicatorViewPager(FixedIndicatorView indicatorView, ViewPager viewPager) {
        mIndicatorView = indicatorView;
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                int preItem = mCurrentItem;
                mCurrentItem = position;
                mIndicatorView.select(position);
                if (mListener != null) {
                    mListener.onIndicatorPageChange(preItem, position);
                }
            }
        });
    }

    public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
        mViewPager.setAdapter(adapter.mPagerAdapter);
        mCurrentItem = mViewPager.getCurrentItem();
        mIndicatorView.select(mCurrentItem);
        mIndicatorView.setTabs(adapter, this);
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        mListener = listener;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Package-private and without the animate flag of the library's public setCurrentItem(int,
     * boolean).
     */
    void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public static abstract class IndicatorFragmentPagerAdapter {
        final FragmentPagerAdapter mPagerAdapter;
        private Fragment mCurrentFragment;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position);
                }

                @Override
                public int getCount() {
                    return IndicatorFragmentPagerAdapter.this.getCount();
                }

                @Override
                public void setPrimaryItem(ViewGroup container, int position, Object object) {
                    super.setPrimaryItem(container, position, object);
                    mCurrentFragment = (Fragment) object;
                }
            };
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        public abstract Fragment getFragmentForPage(int position);
    }
}
