/*
 * RecyclerView adapter over two lists laid end to end: first the server entries in mScheduleList,
 * then the locally added Schedule objects in mSchedules. With 3 server entries and 2 local ones,
 * positions 0 to 2 bind server entries and positions 3 and 4 bind mSchedules[0] and [1]. Server
 * rows show a subject, start and end times, and a red or green marker, and a tap starts
 * ScheduleDetailInfor for a result. Local rows show a title and an optional start time and take no
 * clicks. mDay is the day of month that formatTime compares each entry against.
 */
package com.jalvizo.fuwumofang.View.ui.CustomCalendar.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.CalendarShowOnedayDataBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.bean.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One day's schedule: the server's entries of the day, then entries added here as Schedule. A
 * server entry opens its detail for editing.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ScheduleViewHolder> {

    private final Activity mContext;
    /**
     * Kept by reference, not copied, so changes the owner makes to the list appear here only after
     * a notify call.
     */
    private final List<CalendarShowOnedayDataBean.DataBean> mScheduleList;
    private final List<Schedule> mSchedules = new ArrayList<>();
    /**
     * A day of month (1 to 31), compared with Calendar.DAY_OF_MONTH in formatTime.
     */
    private final int mDay;

    public ScheduleAdapter(Activity context, List<CalendarShowOnedayDataBean.DataBean> scheduleList, int day) {
        mContext = context;
        mScheduleList = scheduleList;
        mDay = day;
    }

    /**
     * Replaces only the local entries; the server list is left as it is.
     */
    public void changeAllData(List<Schedule> schedules) {
        mSchedules.clear();
        mSchedules.addAll(schedules);
        notifyDataSetChanged();
    }

    public void insertItem(Schedule schedule) {
        mSchedules.add(schedule);
        // After the add, the new item is last: with 3 server and 2 local entries it sits at 3 + 2
        // - 1 = 4.
        notifyItemInserted(getItemCount() - 1);
    }

    @Override
    public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.calendar_schedule_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduleViewHolder holder, int position) {
        // Positions past the server list map into mSchedules by subtracting its size; for example,
        // with 3 server entries, position 4 reads mSchedules[1].
        if (position >= mScheduleList.size()) {
            Schedule schedule = mSchedules.get(position - mScheduleList.size());
            holder.tvScheduleState.setText(schedule.getTitle());
            // A time of 0 means no time and shows blank; any other value is epoch milliseconds,
            // unlike the seconds that server entries use.
            holder.tvStartTime.setText(schedule.getTime() == 0 ? "" : new SimpleDateFormat("HH:mm").format(new Date(schedule.getTime())));
            holder.tvEndTime.setText("");
            holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#57ab62"));
            // Holders are recycled, so a click listener left over from a server row must be
            // cleared here.
            holder.root.setOnClickListener(null);
            return;
        }
        final CalendarShowOnedayDataBean.DataBean dataBean = mScheduleList.get(position);
        holder.tvScheduleState.setText(dataBean.getBase().getSubject());
        // Null-safe: a null category falls to the green branch.
        if (dataBean.getBase().getCategory() != null && dataBean.getBase().getCategory().contains("important")) {
            holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#ee6262"));
        } else {
            holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#57ab62"));
        }
        holder.tvStartTime.setText(formatTime(dataBean.getBase().getStarttime()));
        holder.tvEndTime.setText(formatTime(dataBean.getBase().getEndtime()));
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ScheduleDetailInfor.class);
                intent.putExtra("calendarBean", dataBean);
                // Request code 1110 comes back to the host Activity's onActivityResult when the
                // detail screen finishes.
                mContext.startActivityForResult(intent, 1110);
            }
        });
    }

    /** Epoch seconds as HH:mm, with the date in front when it is not the list's day. */
    private String formatTime(String seconds) {
        // Seconds to milliseconds; Long.parseLong throws NumberFormatException on null or
        // non-digit input.
        Date date = new Date(Long.parseLong(seconds) * 1000);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // With mDay 15, a start on the 15th shows "09:30", while one on the 16th shows "MM-dd
        // HH:mm", for example "06-16 09:30".
        String pattern = calendar.get(Calendar.DAY_OF_MONTH) == mDay ? "HH:mm" : "MM-dd HH:mm";
        return new SimpleDateFormat(pattern).format(date);
    }

    @Override
    public int getItemCount() {
        // Server entries plus local entries, matching the split used in onBindViewHolder.
        return mScheduleList.size() + mSchedules.size();
    }

    static class ScheduleViewHolder extends RecyclerView.ViewHolder {

        final View root;
        final View vScheduleHintBlock;
        final TextView tvScheduleState;
        final TextView tvStartTime;
        final TextView tvEndTime;

        ScheduleViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            vScheduleHintBlock = itemView.findViewById(R.id.vScheduleHintBlock);
            tvScheduleState = (TextView) itemView.findViewById(R.id.tvScheduleState);
            tvStartTime = (TextView) itemView.findViewById(R.id.start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.end_time);
        }
    }
}
