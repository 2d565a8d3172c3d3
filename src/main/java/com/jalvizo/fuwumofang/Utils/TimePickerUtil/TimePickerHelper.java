/*
 * Shows a bottom popup with two date wheels and hands the chosen start and end dates to the
 * caller. getInstance builds a helper that holds the initial dates. showPop then inflates the
 * layout, seeds each wheel through initWheel, wires the confirm and cancel buttons and shows the
 * popup anchored to parent.
 */
package com.jalvizo.fuwumofang.Utils.TimePickerUtil;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Bottom popup with a start and an end date wheel, both "yyyy-MM-dd". The confirm listener gets
 * the popup and decides when to close it; cancel closes it.
 */
public class TimePickerHelper {

    public interface SureClickListener {
        void sure(PopupWindow mPopupWindow, String startTime, String endTime);
    }

    public interface CancleClickListener {
        void cancle();
    }

    private final Activity mActivity;
    private final String mStartTime;
    private final String mEndTime;

    private TimePickerHelper(Activity activity, String startTime, String endTime) {
        mActivity = activity;
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /**
     * Returns a new helper on each call, so no instance is shared between pickers.
     */
    public static TimePickerHelper getInstance(Activity activity, String startTime, String endTime) {
        return new TimePickerHelper(activity, startTime, endTime);
    }

    public void showPop(View parent, final SureClickListener sureClickListener, final CancleClickListener cancleClickListener) {
        View view = View.inflate(mActivity, R.layout.time_picker_helper_pop, null);
        final WheelMain startWheel = initWheel(view.findViewById(R.id.picker_start), mStartTime);
        final WheelMain endWheel = initWheel(view.findViewById(R.id.picker_end), mEndTime);

        // The last argument makes the popup focusable, so it receives touches and the back key
        // while it is shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background is set because older Android versions dismiss a PopupWindow on outside
        // touches only when it has one, and a transparent colour keeps the layout's own look.
        // Dismissing this way calls neither listener.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);

        view.findViewById(R.id.picker_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both listeners are called without a null check, so callers must pass real ones.
                sureClickListener.sure(popupWindow, startWheel.getTime(), endWheel.getTime());
            }
        });
        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is dismissed before the cancel callback runs, so the callback sees it
                // already closed.
                popupWindow.dismiss();
                cancleClickListener.cancle();
            }
        });
        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** Starts the wheels at the given "yyyy-MM-dd" date, or at today when it cannot be read. */
    private WheelMain initWheel(View container, String time) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        WheelMain wheelMain = new WheelMain(container, false);
        wheelMain.screenheight = ScreenUtils.getScreenHeight(mActivity);
        // Calendar.MONTH is 0-based, so the wheel receives the month as 0-11, not 1-12.
        wheelMain.initDateTimePicker(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return wheelMain;
    }
}
