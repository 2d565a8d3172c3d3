/*
 * ViewPager of PAGE_COUNT day-grid pages, with page CENTER showing today. Subclasses supply the
 * views and the mapping between dates and pages through createView, getPosition and getDateOfPage.
 * The selected date lives in mSelYear, mSelMonth and mSelDay. select() stores it and pushes it
 * into every page view now alive in mViews, and new pages pick it up when they are created. A tap
 * on a day selects it, then either scrolls to that day's page, where onPageSelected reports the
 * date, or reports it at once when already on that page. setSelectedDate uses mSilent to move and
 * select without reporting.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;

/**
 * Pages of day grids (a month or a week each) around today's page, with one selected date shared
 * by all pages. Picking a day or turning the page selects a date and reports it.
 */
public abstract class CalendarPager<V extends DayGridView> extends ViewPager {

    /**
     * Pages 0 to 1999; with one month per page, this allows about 1000 months on either side of
     * today.
     */
    protected static final int PAGE_COUNT = 2000;
    /**
     * Page 1000, where today's page sits.
     */
    protected static final int CENTER = PAGE_COUNT / 2;

    /** Today, shown on the CENTER page. */
    protected final Calendar mBaseDay;
    /**
     * Holds only the pages the adapter has created and not yet destroyed; select() updates just
     * these.
     */
    protected final SparseArray<V> mViews = new SparseArray<>();
    /**
     * The month is zero-based, as in Calendar.
     */
    protected int mSelYear, mSelMonth, mSelDay;
    private OnCalendarClickListener mOnCalendarClickListener;
    /**
     * True only while setSelectedDate runs; this suppresses the report in onPageSelected.
     */
    private boolean mSilent;

    public CalendarPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar today = Calendar.getInstance();
        mBaseDay = DayGridView.day(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        mSelYear = mBaseDay.get(Calendar.YEAR);
        mSelMonth = mBaseDay.get(Calendar.MONTH);
        mSelDay = mBaseDay.get(Calendar.DAY_OF_MONTH);

        final OnCalendarClickListener dayClickListener = new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // Selects before scrolling so that the target page, if it is instantiated during
                // the scroll, already receives the new date in instantiateItem.
                select(year, month, day);
                int position = getPosition(year, month, day);
                if (position != getCurrentItem()) {
                    // the page change reports the date
                    setCurrentItem(position, true);
                } else if (mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(year, month, day);
                }
            }
        };
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return PAGE_COUNT;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                V view = createView(position);
                view.setOnCalendarClickListener(dayClickListener);
                // A newly created page starts with the shared selection, not with its own default.
                view.setSelectedDate(mSelYear, mSelMonth, mSelDay);
                container.addView(view);
                // Registered so that later select() calls reach this page as well.
                mViews.put(position, view);
                onViewCreated(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                mViews.remove(position);
            }
        });
        // Runs before the page listener is added, so the initial jump to today is not reported.
        setCurrentItem(CENTER, false);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Calendar date = getDateOfPage(position);
                // Each page change replaces the selection with the date the subclass picks for
                // that page.
                select(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                // onPageShown runs only if that page's view already exists in mViews.
                if (mViews.get(position) != null) {
                    onPageShown(mViews.get(position));
                }
                if (!mSilent && mOnCalendarClickListener != null) {
                    mOnCalendarClickListener.onClickDate(mSelYear, mSelMonth, mSelDay);
                }
            }
        });
    }

    protected abstract V createView(int position);

    /**
     * Must map a date to the page that shows it, with today mapping to CENTER; day taps and
     * setSelectedDate both depend on it.
     */
    protected abstract int getPosition(int year, int month, int day);

    /** The date to select when the page becomes current, taken from the selected one. */
    protected abstract Calendar getDateOfPage(int position);

    protected void onViewCreated(V view) {
    }

    protected void onPageShown(V view) {
    }

    /**
     * Null is allowed; reports are then dropped.
     */
    public void setOnCalendarClickListener(OnCalendarClickListener listener) {
        mOnCalendarClickListener = listener;
    }

    /** Shows and selects the date without reporting it. */
    public void setSelectedDate(int year, int month, int day) {
        // The flag is on while setCurrentItem runs: ViewPager calls onPageSelected inside that
        // call when the page changes, so the report is skipped. If the date is already on the
        // current page, no page event fires and select() alone updates the views.
        mSilent = true;
        select(year, month, day);
        setCurrentItem(getPosition(year, month, day), false);
        mSilent = false;
    }

    private void select(int year, int month, int day) {
        mSelYear = year;
        mSelMonth = month;
        mSelDay = day;
        // Walks the SparseArray by index, because page positions are sparse keys.
        for (int i = 0; i < mViews.size(); i++) {
            mViews.valueAt(i).setSelectedDate(year, month, day);
        }
    }
}
