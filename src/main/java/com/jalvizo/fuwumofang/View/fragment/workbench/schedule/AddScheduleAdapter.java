/*
 * Renders a one-row schedule-entry form and writes each edit straight through SharePreferenceUtil
 * under fixed keys ("isAllDayEvent", "importance", "scheduleTitle", "scheduleLocation",
 * "startTime", "endTime") instead of holding the values in the adapter. onBindViewHolder wires the
 * row: the start and end time views call showBottoPopupWindow with flag 0 or 1. That method builds
 * a wheel date-time picker in a full-width popup. On confirm it writes the picked time into the
 * tapped view and into the key that the flag selects. The wheelMainDate field is shared between
 * that method and its confirm handler, and the repeat and remind rows open other activities.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.ui.SwitchView;
import com.jalvizo.fuwumofang.View.ui.newwheelview.DateUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.JudgeDate;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.global.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 新建日程Adapter
 */

public class AddScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int FIRST_ITEM = 0;
    private static final int SECOND_ITEM = 1;
    private String TAG = "AddScheduleAdapter";

    private Context mContext;

    /**
     * Replaced on each showBottoPopupWindow call; the confirm handler reads this field at click
     * time, so it reads the picker of the most recently opened popup.
     */
    private WheelMain wheelMainDate;
    /**
     * Shown as the initial text of both time views on every bind; showBottoPopupWindow declares a
     * local of the same name that hides this field.
     */
    private final String currentTime;

    public AddScheduleAdapter(Context mContext, String currentTime) {
        this.mContext = mContext;
        this.currentTime = currentTime;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType gets the same layout and a ScheduleViewHolder, which is what the cast in
        // onBindViewHolder relies on.
        ScheduleViewHolder scheduleViewHolder = new ScheduleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.schedule_detail_layout, parent, false));
        return scheduleViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ScheduleViewHolder holder1 = (ScheduleViewHolder) holder;
        // 绑定第一个布局的控件初始化
        holder1.starttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag 0 makes the confirm handler save to "startTime"; flag 1 below saves to
                // "endTime".
                showBottoPopupWindow(v, 0);
            }
        });
        holder1.endtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottoPopupWindow(v, 1);
            }
        });
        // Starts in state 4, the same state toggleToOn sets, but nothing is saved until the user
        // toggles, so "isAllDayEvent" keeps its earlier stored value until then.
        holder1.isAllDayevent.setState(4);
        holder1.isAllDayevent.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
               SharePreferenceUtil.saveBoolean(App.getContext(),"isAllDayEvent",true);
                holder1.isAllDayevent.setState(4);
            }

            @Override
            public void toggleToOff(View view) {
                SharePreferenceUtil.saveBoolean(App.getContext(),"isAllDayEvent",false);
                holder1.isAllDayevent.setState(1);
            }
        });
        // Unlike the all-day switch, no starting state is set here; on stores "event-important"
        // with state 4, off stores "event-success" with state 1, each only when toggled.
        holder1.importance.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void toggleToOn(View view) {
                SharePreferenceUtil.saveString(App.getContext(),"importance","event-important");
                holder1.importance.setState(4);
            }

            @Override
            public void toggleToOff(View view) {
                SharePreferenceUtil.saveString(App.getContext(),"importance","event-success");
                holder1.importance.setState(1);
            }
        });

        // String concatenation turns a null currentTime into the text "null" instead of throwing.
        holder1.starttime.setText("" + currentTime);
        holder1.endtime.setText("" + currentTime);

        holder1.title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
               // Runs after each edit and overwrites the key with the whole current text, so
               // clearing the field stores an empty string rather than removing the key.
               SharePreferenceUtil.saveString(App.getContext(),"scheduleTitle",s.toString());
            }
        });
        holder1.location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same per-edit overwrite as the title, under "scheduleLocation".
                SharePreferenceUtil.saveString(App.getContext(),"scheduleLocation",s.toString());
            }
        });
        holder1.repate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent is built from the application context but launched through mContext
                // with plain startActivity, so nothing is returned to this adapter.
                Intent intent = new Intent(App.getContext(), RepeatActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder1.remind_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CalendarRemind.class);
                mContext.startActivity(intent);
            }

        });

    }

    @Override
    public int getItemCount() {
        // Exactly one row, so onBindViewHolder runs for position 0 only.
        return 1;
    }

    public void showBottoPopupWindow(final View v, final int flag) {
        // The popup width is the default display's full pixel width; its height wraps the inflated
        // picker layout.
        WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
       int width = outMetrics.widthPixels;
        View view = View.inflate(App.getContext(), R.layout.show_popup_window, null);
        final PopupWindow mPopupWindow = new PopupWindow(view,width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // A fresh picker per call replaces the field, sized with the screen height from
        // ScreenUtils.
        wheelMainDate = new WheelMain(view, true);
        wheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
        // The picker starts at the current time unless JudgeDate accepts the string from
        // DateUtils.currentMonth() under pattern "yyyy-MM-DD"; only then is it parsed with the
        // Date(String) constructor, and any failure there is printed and leaves the calendar at
        // now.
        String time = DateUtils.currentMonth().toString();
        Calendar calendar = Calendar.getInstance();
        if (JudgeDate.isDate(time, "yyyy-MM-DD")) {
            try {
                calendar.setTime(new Date(time));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0) and is passed to initDateTimePicker
        // unchanged.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, hours, minute);

        // This local hides the field of the same name and holds the picker's starting reading; the
        // confirm handler uses it only as a parse check.
        final String currentTime = wheelMainDate.getTime().toString();
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // A non-null background is what lets outside taps and the back key dismiss a focusable
        // PopupWindow on older platform versions.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        mPopupWindow.setOnDismissListener(new poponDismissListener());

        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) view.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) view.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("选择起始时间");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Read at click time, so it reflects the wheels as the user left them.
                String beginTime = wheelMainDate.getTime().toString();
                try {
                    // Both strings must start with a year-month-day that dateFormat accepts;
                    // SimpleDateFormat.parse(String) ignores trailing text such as a time, but a
                    // failure throws ParseException, which skips setting the text and saving while
                    // the popup below still closes.
                    dateFormat.parse(currentTime);
                    dateFormat.parse(beginTime);
                        // v is the tapped starttime or endtime view, so the cast holds; a flag
                        // other than 0 or 1 updates the text but saves nothing.
                        String time = DateUtils.formateStringH(beginTime, "yyyy-MM-dd HH:mm");
                        ((TextView) v).setText(time);
                        if (flag == 0) {
                            SharePreferenceUtil.saveString(App.getContext(), "startTime", time);
                        } else if (flag == 1) {
                            SharePreferenceUtil.saveString(App.getContext(), "endTime", time);
                        }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Runs after both the success path and the ParseException path, so confirming
                // always closes the popup.
                mPopupWindow.dismiss();
            }
        });
    }

    protected class ScheduleViewHolder extends RecyclerView.ViewHolder {

        protected TextView starttime;
        protected TextView endtime;

        protected SwitchView isAllDayevent;
        protected SwitchView importance;
        protected EditText title;
        protected EditText location;
        protected RelativeLayout repate;
        protected RelativeLayout remind_bt;

        /**
         * Looks each view up once per holder so every bind reuses the references.
         */
        public ScheduleViewHolder(View itemView) {
            super(itemView);

            starttime = (TextView) itemView.findViewById(R.id.startTime);
            endtime = (TextView) itemView.findViewById(R.id.endtime);

            isAllDayevent = (SwitchView) itemView.findViewById(R.id.isAllDayevent);
            importance = (SwitchView) itemView.findViewById(R.id.importance);
            title = (EditText) itemView.findViewById(R.id.title);
            location = (EditText) itemView.findViewById(R.id.location);

            repate = (RelativeLayout) itemView.findViewById(R.id.repeat);
            remind_bt = (RelativeLayout) itemView.findViewById(R.id.remind);

        }
    }

    protected class SecondScheduleViewHolder extends RecyclerView.ViewHolder {

        protected RelativeLayout remind_bt;
        protected RelativeLayout remindagin;

        public SecondScheduleViewHolder(View itemView) {
            super(itemView);

            remind_bt = (RelativeLayout) itemView.findViewById(R.id.remind);
            remindagin = (RelativeLayout) itemView.findViewById(R.id.remindagin);


        }
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {  //添加pop窗口关闭事件

        /**
         * Does nothing, so dismissing through cancel, an outside tap or back saves no value; only
         * the confirm handler writes.
         */
        public void onDismiss() {

        }
    }

    /**
     * An instance field initializer, so it exists before the constructor body runs and before any
     * confirm click; it only checks that strings parse, and its parsed result is discarded.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


}
