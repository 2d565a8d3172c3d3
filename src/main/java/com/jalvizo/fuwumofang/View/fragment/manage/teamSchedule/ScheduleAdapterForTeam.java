/*
 * Lists one day's team schedule entries in a RecyclerView, one row per
 * CalendarShowOnedayDataBean.DataBean in the list passed in. Each bind sets the subject, greyed
 * and struck through when isConfirm is "1". It also sets a red or green marker from the category,
 * and start and end clock times converted from epoch seconds. Tapping a row opens
 * ScheduleDetailInfor read-only with that entry, then tells the optional item listener.
 * getItemCount also toggles the supplied empty view, so the placeholder follows the list size
 * whenever RecyclerView asks for the count.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jimmy.common.base.app.BaseFragment;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.CalendarShowOnedayDataBean;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ScheduleDetailInfor;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.bean.Schedule;
import com.jalvizo.fuwumofang.global.App;

import java.util.Date;
import java.util.List;

public class ScheduleAdapterForTeam extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private String mCurrentTime;
    private List<Schedule> mFinishSchedules;
    private List<Schedule> mSchedules;
    private int SCHEDULE_TYPE = 1;
    private int SCHEDULE_CENTER = 2;
    private int SCHEDULE_FINISH_TYPE = 3;

    private int SCHEDULE_BOTTOM = 4;
    private boolean mIsShowFinishTask = false;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private Activity mContext;
    /**
     * Stored by reference, so later changes to the caller's list appear after the adapter is
     * notified.
     */
    private List<CalendarShowOnedayDataBean.DataBean> mScheduleList;
    private BaseFragment mBaseFragment;
    /**
     * Placeholder shown in place of rows when the list is null or empty; only getItemCount changes
     * its visibility.
     */
    private final View empty;

    private final RecyclerView recyclerView;


    public interface OnRecyclerViewItemClickListener {
        void onItemClick(String id, int Position);
    }


    /**
     * The activity is kept both for inflating rows and for starting the detail screen.
     */
    public ScheduleAdapterForTeam(TeamScheduleActivity mContext, List<CalendarShowOnedayDataBean.DataBean> scheduleList, RecyclerView recyclerView, View empty) {
        this.mContext = mContext;
        this.mScheduleList = scheduleList;
        this.recyclerView = recyclerView;
        this.empty = empty;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // The same row layout is inflated whatever viewType is.
        return new ScheduleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.team_item_schedule, parent, false));

    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holders, final int position) {
        final CalendarShowOnedayDataBean.DataBean dataBean = mScheduleList.get(position);
        final ScheduleViewHolder holder = (ScheduleViewHolder) holders;
        holder.tvScheduleState.setText(dataBean.getBase().getSubject());
        // Both branches set colour and strike flag explicitly because holders are recycled.
        // Without the else branch, a reused row would keep a previous entry's grey strike-through.
        if (dataBean.getIsConfirm() != null && dataBean.getIsConfirm().equals("1")) {
            holder.tvScheduleState.setTextColor(Color.LTGRAY);
            holder.tvScheduleState.setPaintFlags(holder.tvScheduleState.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            holder.tvScheduleState.setTextColor(holder.defaultStateColor);
            // AND with the inverted flag clears only strike-through and keeps the other paint
            // flags.
            holder.tvScheduleState.setPaintFlags(holder.tvScheduleState.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
        holder.root.setBackgroundColor(Color.WHITE);

        // Uses contains, so any category text including "important" turns red. A null or any other
        // category gets green.
        if(dataBean.getBase().getCategory()!=null){
            if(dataBean.getBase().getCategory().contains("important")){
                holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#ee6262"));
            }else {
                holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#57ab62"));
            }
        }else{
            holder.vScheduleHintBlock.setBackgroundColor(Color.parseColor("#57ab62"));
        }
        //日程起始时间终止时间
        long start = Long.parseLong(dataBean.getBase().getStarttime());
        // Start and end are epoch seconds held as strings, so they are multiplied by 1000 for
        // Date's milliseconds. parseLong throws on null or non-numeric text.
        long end = Long.parseLong(dataBean.getBase().getEndtime());
        String strtime = TimeUtil.formatTime(new Date(start * 1000), "yyyy-MM-dd HH:mm");
        String endtime = TimeUtil.formatTime(new Date(end * 1000), "yyyy-MM-dd HH:mm");

        // Only the HH:mm part after the space is shown; the date part of the formatted string is
        // dropped.
        holder.tvStartTime.setText("" + strtime.split(" ")[1]);
        holder.tvEndTime.setText("" + endtime.split(" ")[1]);

        //进入日程详情
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is started first. Then the listener, if set, gets the calendar
                // id and the position captured at bind time.
                Intent intent = new Intent(App.getContext(), ScheduleDetailInfor.class);
                intent.putExtra("title", "查看日程");
                intent.putExtra("calendarBean", dataBean);
                intent.putExtra("readonly", true);
                intent.putExtra("fromTeam", 1);

                mContext.startActivity(intent);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(dataBean.getCalendarid(), position);
                }
            }
        });
    }

    /**
     * item总数
     *
     * @return
     */
    @Override
    public int getItemCount() {

        // Also a side effect: each count request shows the empty view for zero items and hides it
        // otherwise.
        int itemCount = 0;
        if (mScheduleList == null || mScheduleList.size() == 0) {
            empty.setVisibility(View.VISIBLE);

        } else {
            empty.setVisibility(View.GONE);
            itemCount += mScheduleList.size();
        }
        return itemCount;
    }





    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }



    /**
     * adapter 的viewholder
     */
    protected class ScheduleViewHolder extends RecyclerView.ViewHolder {

        protected View vScheduleHintBlock;
        protected TextView tvScheduleState;
        protected TextView tvScheduleTime;
        protected LinearLayout root;
        protected TextView tvStartTime;
        protected TextView tvEndTime;
        protected int defaultStateColor;

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            vScheduleHintBlock = itemView.findViewById(R.id.vScheduleHintBlock);
            tvScheduleState = (TextView) itemView.findViewById(R.id.tvScheduleState);
            // Read once from the inflated layout so that the unconfirmed branch can restore the
            // original colour on a row that was greyed before.
            defaultStateColor = tvScheduleState.getCurrentTextColor();
            tvScheduleTime = (TextView) itemView.findViewById(R.id.tvScheduleTime);
            root = (LinearLayout) itemView.findViewById(R.id.root);
            tvStartTime = (TextView) itemView.findViewById(R.id.start_time);
            tvEndTime = (TextView) itemView.findViewById(R.id.end_time);
        }
    }

}
