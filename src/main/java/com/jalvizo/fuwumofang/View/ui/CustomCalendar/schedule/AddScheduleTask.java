/*
 * AsyncTask that turns a Schedule into a start and end time string on a worker thread, then sends
 * HttpConnection.AddCalendar_New from onPostExecute on the UI thread. The request's reply decides
 * what reaches the OnTaskFinishedListener: the same Schedule when the body contains success, or
 * null when it does not or the request fails. The listener is called from the network callback,
 * not from onPostExecute itself.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.jalvizo.fuwumofang.View.ui.CustomCalendar.bean.Schedule;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.jimmy.common.listener.OnTaskFinishedListener;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Adds a one-hour, non-repeating schedule on the schedule's day, at its time (or the current time
 * of day when it has none), and hands the schedule to the listener, or null when the server refused.
 */
public class AddScheduleTask extends AsyncTask<Void, Void, String[]> {

    private static final String TAG = "AddScheduleTask";

    private final Context mContext;
    /**
     * Called exactly once per run, by either onSucceed or onFailed.
     */
    private final OnTaskFinishedListener<Schedule> mOnTaskFinishedListener;
    private final Schedule mSchedule;

    public AddScheduleTask(Context context, OnTaskFinishedListener<Schedule> onTaskFinishedListener, Schedule schedule) {
        mContext = context;
        mOnTaskFinishedListener = onTaskFinishedListener;
        mSchedule = schedule;
    }

    /** The start and end times, "yyyy-MM-dd HH:mm". */
    @Override
    protected String[] doInBackground(Void... params) {
        // Starts from the current instant, so with no time set, the current hour and minute are
        // used.
        Calendar calendar = Calendar.getInstance();
        if (mSchedule.getTime() != 0) {
            calendar.setTimeInMillis(mSchedule.getTime());
        }
        // Replaces only the date fields, keeping the hour and minute picked above; the month is
        // zero-based, so month 4 formats as 05.
        calendar.set(mSchedule.getYear(), mSchedule.getMonth(), mSchedule.getDay());
        // Formats in the device's default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String start = format.format(calendar.getTime());
        // The end time is one hour later and rolls into the next day when needed, for example
        // 23:30 gives an end of 00:30 on the following date.
        calendar.add(Calendar.HOUR_OF_DAY, 1);
        return new String[]{start, format.format(calendar.getTime())};
    }

    @Override
    protected void onPostExecute(String[] times) {
        // Only the title and the two times vary; every other argument is a fixed literal.
        HttpConnection.AddCalendar_New("event-success", mSchedule.getTitle(), "", "0", times[0], times[1],
                "0", "", "0", "", "", new OnResponseListener<String>() {
                    @Override
                    public void onStart(int what) {
                    }

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        String data = response.get();
                        // A body without the substring success, or a null body, counts as a
                        // refusal and passes null.
                        mOnTaskFinishedListener.onTaskFinished(data != null && data.contains("success") ? mSchedule : null);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        Log.e(TAG, "response.getException()" + response.getException());
                        // Network failure also reports null, so the listener cannot tell a refusal
                        // from a failure.
                        mOnTaskFinishedListener.onTaskFinished(null);
                    }

                    @Override
                    public void onFinish(int what) {
                    }
                });
    }
}
