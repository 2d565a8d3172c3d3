/*
 * Lets the user edit the morning and afternoon task of one day in a week of goals, then sends the
 * whole week back to the server. onCreate reads the intent extras (edit flag, the chosen day and
 * the week's list), fills the form from the chosen day's task, then requests the list of monthly
 * goals. The reply fills both month spinners and selects the month ids of the existing tasks.
 * Saving builds a JSON array by hand in which the edited day takes the form's values and every
 * other day is copied from the list or filled with blank entries. One WeeklyResponseListener
 * handles both the month-goal reply and the save reply, and closes the screen when the save
 * succeeds.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerAdapter;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerItem;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 描述：本周任务
 */
public class CreateWeeklyGoalActivity extends BaseActivity {
    /**
     * Tag for the Log.e output of the request body and of each server reply.
     */
    private static final String TAG = "AnnualGoalActivity";
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.taskedit_tv_title)
    TextView mTaskeditTvTitle;
    @BindView(R.id.top_switcher)
    LinearLayout mTopSwitcher;
    @BindView(R.id.taskedit_ll_save)
    TextView mTaskeditLlSave;
    @BindView(R.id.taskedit_ll_delete)
    TextView mTaskeditLlDelete;
    @BindView(R.id.homepager_topbar)
    LinearLayout mHomepagerTopbar;
    @BindView(R.id.tv_title_up_down)
    TextView mTvTitleUpDown;
    @BindView(R.id.tv_goalname)
    EditText mTvGoalname;
    @BindView(R.id.spinner_month_goal)
    Spinner mSpinnerMonthGoal;
    @BindView(R.id.edit_desc)
    EditText mEditDesc;
    @BindView(R.id.edit_note)
    EditText mEditNote;
    @BindView(R.id.view_line2)
    View mViewLine2;
    @BindView(R.id.tv_pm_title_up_down)
    TextView mTvPmTitleUpDown;
    @BindView(R.id.tv_pm_goalname)
    EditText mTvPmGoalname;
    @BindView(R.id.spinner_pm_month_goal)
    Spinner mSpinnerPmMonthGoal;
    @BindView(R.id.edit_pm_desc)
    EditText mEditPmDesc;
    @BindView(R.id.edit_pm_note)
    EditText mEditPmNote;

    /**
     * Created on the first showTimeMenu call and reused after that; each call replaces its content
     * view.
     */
    private Dialog mdlgPopup;
    /**
     * The week's days, read from the intent extra "list" only in edit mode; saveEditInfo builds
     * the array only when this holds exactly seven entries.
     */
    private ArrayList<WeeklyGoalListBean.DataBean> mList;
    private int mNSpComplete;
    /**
     * Spinner items in the same order as the month goal list after the placeholder is inserted, so
     * a spinner position is also an index here; both spinners share it, and it stays null until
     * the month-goal reply arrives.
     */
    private ArrayList<SpinnerItem> mMlistSuperiorGoal;
    private String mszTimeFormat = "yyyy-MM-dd";
    /**
     * showTimeMenu parses these with mszTimeFormat; a value of "0" keeps the current date instead.
     */
    private String mszStartTime, mszEndTime, mszPlanStartTime, mszPlanEndTime;//开始结束时间
    private WheelMain mWheelMainDate;
    private static final int SELECT_PLAN_START_TIME = 1, SELECT_PLAN_END_TIME = 2;
    /**
     * Morning part of the chosen day, set in initData; its id and month id are used on save and to
     * preselect the morning spinner.
     */
    private WeeklyGoalListBean.DataBean.TaskBean.MorningBean mTaskMorning;
    private ArrayList<SpinnerItem> mMlistCompleteGoal;
    private String upid;
    private WeeklyGoalListBean.DataBean.TaskBean.AfternoonBean mTaskAfternoon;
    /**
     * Date of the edited day in yyyy-MM-dd form; initData sets today, and saveEditInfo replaces it
     * with mDataBean's date when that bean is present.
     */
    private String mDaytime;
    private int mPageIndex;
    private WeeklyGoalListBean.DataBean mDataBean;
    /**
     * From the intent extra "isEdit" (default false); it gates reading dataBean and list, filling
     * the form, and saving.
     */
    private boolean mBisEdit;
    private SuperiorDatabean mSuperiorDatabean;
    private ArrayList<SuperiorDatabean.DataBean> mMonthGoalListBean;

    /**
     * Binding must come before initClick because the listeners attach to bound views; getParams_2
     * must run before initData, which reads mBisEdit and mDataBean.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_weekly_goal_edit);
        ButterKnife.bind(this);
        getParams_2();
        initClick();
        initData();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSpinnerMonthGoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mMlistSuperiorGoal in adapter order; the tag is the month
                // goal id, and position 0 is the placeholder with id "0".
                String tag = mMlistSuperiorGoal.get(position).getTag();
                mAmMonthId = tag;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mSpinnerPmMonthGoal.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the same list as the morning spinner because both spinners share one
                // adapter.
                String tag = mMlistSuperiorGoal.get(position).getTag();
                mPmMonthId = tag;

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTaskeditLlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving happens only in edit mode; outside it the button does nothing.
                if (mBisEdit) {
                    saveEditInfo();
                }
            }
        });

        mTaskeditLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only when not editing; in edit mode this button does nothing.
                if (!mBisEdit) {
                    finish();
                }
            }
        });
    }

    // 转义 JSON 字符串中的反斜杠和双引号
    private static String escapeJson(Object value) {
        // Backslashes are replaced first so that the backslashes added for quotes and control
        // characters are not doubled again; for example a"b becomes a\"b. String.valueOf turns a
        // null value into the text null.
        return String.valueOf(value).replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    /** A blank half day (id "0"): type "1" is the morning and "2" the afternoon. */
    private static void appendBlankHalfDay(StringBuilder form, String type, String date) {
        // Writes only the fields, with no enclosing braces and no trailing comma; the caller adds
        // the braces and the separators between objects.
        form.append("\"id\":" + "\"" + "0" + "\",");
        form.append("\"type\":" + "\"" + type + "\",");
        form.append("\"daytime\":" + "\"" + date + "\",");
        form.append("\"target\":" + "\"" + "" + "\",");
        form.append("\"monthid\":" + "\"" + "" + "\",");
        form.append("\"completion\":" + "\"" + "" + "\",");
        form.append("\"note\":" + "\"" + "" + "\"");
    }

    /**
     * Each day becomes two objects, type "1" for the morning and type "2" for the afternoon. An id
     * is an empty string when the chosen day has no such part.
     */
    private void saveEditInfo() {
        String mAmId = mTaskMorning != null ? mTaskMorning.getId() : "";
        String mPmId = mTaskAfternoon != null ? mTaskAfternoon.getId() : "";
        mDaytime = mDataBean != null ? mDataBean.getDate() : mDaytime;

        StringBuilder form = new StringBuilder();
        String mDataTime = mDaytime;
        // With any other size, or no list at all, the form stays empty and an empty string is
        // sent.
        if (mList != null && mList.size() == 7) {
            form.append("[");
            for (int i = 0; i < mList.size(); i++) {
                WeeklyGoalListBean.DataBean dataBean = mList.get(i);
                String mDate = dataBean.getDate();
                // Only the day whose date matches mDaytime takes the form's values; every other
                // day is written from its stored task.
                if (mDate.equals(mDataTime)) {
                    try {
                        form.append("{");
                        form.append("\"id\":" + "\"" + mAmId + "\",");
                        form.append("\"type\":" + "\"1\",");
                        form.append("\"daytime\":" + "\"" + mDataTime + "\",");
                        form.append("\"target\":" + "\"" + escapeJson(mTvGoalname.getText().toString()) + "\",");
                        // Holds the spinner's tag, or the stored task's month id if the user never
                        // changed the selection.
                        form.append("\"monthid\":" + "\"" + mAmMonthId + "\",");
                        form.append("\"completion\":" + "\"" + escapeJson(mEditDesc.getText().toString()) + "\",");
                        form.append("\"note\":" + "\"" + escapeJson(mEditNote.getText().toString()) + "\"");
                        // The comma here separates the morning and afternoon objects of one day;
                        // the comma between days is added after the branch.
                        form.append("},");
                        form.append("{");
                        form.append("\"id\":" + "\"" + mPmId + "\",");
                        form.append("\"type\":" + "\"2\",");
                        form.append("\"daytime\":" + "\"" + mDataTime + "\",");
                        form.append("\"target\":" + "\"" + escapeJson(mTvPmGoalname.getText().toString()) + "\",");
                        form.append("\"monthid\":" + "\"" + mPmMonthId + "\",");
                        form.append("\"completion\":" + "\"" + escapeJson(mEditPmDesc.getText().toString()) + "\",");
                        form.append("\"note\":" + "\"" + escapeJson(mEditPmNote.getText().toString()) + "\"");
                        form.append("}");
                    } catch (Exception e) {
                    }

                } else {
                    form.append("{");
                    // A day without a task is sent as two blank entries with id "0". A day with a
                    // task sends a blank entry with id "0" for a missing morning or afternoon part.
                    if (dataBean.getTask() == null) {
                        appendBlankHalfDay(form, "1", dataBean.getDate());
                        form.append("},");
                        form.append("{");
                        appendBlankHalfDay(form, "2", dataBean.getDate());
                    } else {
                        WeeklyGoalListBean.DataBean.TaskBean task = dataBean.getTask();
                        WeeklyGoalListBean.DataBean.TaskBean.MorningBean morning = task.getMorning();
                        WeeklyGoalListBean.DataBean.TaskBean.AfternoonBean afternoon = task.getAfternoon();

                        if (morning != null) {
                            // A stored part is copied as received; only target, completion and
                            // note are escaped, while id, type, daytime and monthid are written as
                            // they are.
                            form.append("\"id\":" + "\"" + morning.getId() + "\",");
                            form.append("\"type\":" + "\"" + morning.getType() + "\",");
                            form.append("\"daytime\":" + "\"" + morning.getDaytime() + "\",");
                            form.append("\"target\":" + "\"" + escapeJson(morning.getTarget()) + "\",");
                            form.append("\"monthid\":" + "\"" + morning.getMonthid() + "\",");
                            form.append("\"completion\":" + "\"" + escapeJson(morning.getCompletion()) + "\",");
                            form.append("\"note\":" + "\"" + escapeJson(morning.getNote()) + "\"");
                        } else {
                            // A missing morning is written as a blank entry with id "0", dated
                            // with the day's date.
                            appendBlankHalfDay(form, "1", dataBean.getDate());
                        }
                        form.append("},");
                        form.append("{");
                        if (afternoon != null) {
                            form.append("\"id\":" + "\"" + afternoon.getId() + "\",");
                            form.append("\"type\":" + "\"" + afternoon.getType() + "\",");
                            form.append("\"daytime\":" + "\"" + afternoon.getDaytime() + "\",");
                            form.append("\"target\":" + "\"" + escapeJson(afternoon.getTarget()) + "\",");
                            form.append("\"monthid\":" + "\"" + afternoon.getMonthid() + "\",");
                            form.append("\"completion\":" + "\"" + escapeJson(afternoon.getCompletion()) + "\",");
                            form.append("\"note\":" + "\"" + escapeJson(afternoon.getNote()) + "\"");
                        } else {
                            appendBlankHalfDay(form, "2", dataBean.getDate());
                        }
                    }


                    form.append("}");
                }
                // Adds a comma after each day except the last; seven days give fourteen objects
                // joined by thirteen commas.
                if (i < mList.size() - 1) {
                    form.append(",");
                }
            }
            form.append("]");
        }
        Log.e(TAG, form.toString());
        // The reply comes back to WeeklyResponseListener with the save request's what code.
        GoalHttpConnection.SaveWeeklyTasks(form.toString(), new WeeklyResponseListener());
    }

    private void initData() {
        // Today's date is the default; it is used on save only when no dataBean was passed.
        mDaytime = TimeUtil.getCurDateStr("yyyy-MM-dd");

        if (mBisEdit && mDataBean != null) {
            WeeklyGoalListBean.DataBean.TaskBean task = mDataBean.getTask();
            if (task != null) {
                mTaskMorning = task.getMorning();
                mTaskAfternoon = task.getAfternoon();

                if (mTaskMorning != null) {
                    // The title shows the morning's daytime, so it is set only when a morning part
                    // exists.
                    mTaskeditTvTitle.setText(mTaskMorning.getDaytime() + "");
                    mTvGoalname.setText(mTaskMorning.getTarget() + "");
                    mEditDesc.setText(mTaskMorning.getCompletion() + "");
                    mEditNote.setText(mTaskMorning.getNote() + "");

                }

                if (mTaskAfternoon != null) {
                    mTvPmGoalname.setText(mTaskAfternoon.getTarget() + "");
                    mEditPmDesc.setText(mTaskAfternoon.getCompletion() + "");
                    mEditPmNote.setText(mTaskAfternoon.getNote() + "");
                }

            }
        }

        // The spinners are filled in the reply to this request, after the form fields.
        GoalHttpConnection.GetTaskNames(new WeeklyResponseListener());
    }

    private String mAmMonthId;
    private String mPmMonthId;

    /**
     * Inserts a placeholder with id "0" at index 0, which changes the list passed in
     * (mMonthGoalListBean). Items are added in list order so that spinner positions match data
     * indexes. For example, data [A id 12, B id 15] becomes placeholder, A, B at positions 0, 1
     * and 2, and a morning month id "15" selects position 2. The loops do not break, so with
     * duplicate ids the last match is selected, and with no match the default selection stays.
     */
    private void initSuperiorGoalSpinner(ArrayList<SuperiorDatabean.DataBean> data) {
        data.add(0, new SuperiorDatabean.DataBean("0", "暂无对应月度计划"));

        mMlistSuperiorGoal = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            SuperiorDatabean.DataBean dataBean = data.get(i);
            mMlistSuperiorGoal.add(new SpinnerItem(
                    dataBean.getName(),
                    false,
                    dataBean.getId()
            ));
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(this, R.layout.cus_spiner_item_layout, R.id.textView, mMlistSuperiorGoal);
        mSpinnerMonthGoal.setAdapter(spinnerAdapter);
        mSpinnerPmMonthGoal.setAdapter(spinnerAdapter);

        if (mTaskMorning != null) {
            // Setting the id before the selection keeps the stored month id when the user saves
            // without touching the spinner.
            mAmMonthId = mTaskMorning.getMonthid();
            for (int i = 0; i < data.size(); i++) {
                String id = data.get(i).getId();
                if (id.equals(mAmMonthId)) {
                    mSpinnerMonthGoal.setSelection(i);
                }
            }
        }

        if (mTaskAfternoon != null) {
            mPmMonthId = mTaskAfternoon.getMonthid();
            for (int i = 0; i < data.size(); i++) {
                String id = data.get(i).getId();
                if (id.equals(mPmMonthId)) {
                    mSpinnerPmMonthGoal.setSelection(i);
                }
            }
        }

    }

    /**
     * Serves both requests and dispatches on the what code.
     */
    class WeeklyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // A null body is ignored, and a body containing the timeout marker triggers a relogin
            // instead of parsing.
            String result = response.get();
            if (result != null) {
                if (!result.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    Log.e(TAG, "" + result);
                    if (what == GoalHttpConnection.GETTASKNAMES) {
                        Log.e(TAG, "" + result);

                        Type type = new TypeToken<SuperiorDatabean>() {
                        }.getType();
                        mSuperiorDatabean = new Gson().fromJson(result, type);
                        // The list is used only when the status is "success"; any other status
                        // leaves the spinners without adapters.
                        if (mSuperiorDatabean != null && mSuperiorDatabean.getStatus().equals("success")) {
                            mMonthGoalListBean = mSuperiorDatabean.getData();
                            //初始化可选择的月度目标
                            initSuperiorGoalSpinner(mMonthGoalListBean);
                        }
                    }


                    // The save reply is matched by SAVEDITINFO or by a what value of 4.
                    if (what == GoalHttpConnection.SAVEDITINFO || what == 4) {
                        Type type = new TypeToken<OperatorDatabean>() {
                        }.getType();
                        OperatorDatabean operatorDatabean = new Gson().fromJson(result, type);

                        // On success it shows a toast and closes the screen; otherwise it shows
                        // the server's errmsg, or a generic failure message when the reply cannot
                        // be parsed.
                        if (operatorDatabean != null && operatorDatabean.getStatus().equals("success")) {
                            Toast.makeText(App.getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            if (operatorDatabean != null) {
                                Toast.makeText(App.getContext(), "" + operatorDatabean.getErrmsg(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(App.getContext(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                } else {
                    CommonUtil.relogin();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * pageIndex defaults to 1. The dataBean and list extras are read only in edit mode, so both
     * stay null when creating.
     */
    public void getParams_2() {
        Intent intent = getIntent();
        mBisEdit = intent.getBooleanExtra("isEdit", false);
        mPageIndex = intent.getIntExtra("pageIndex", 1);
        if (mBisEdit) {
            mDataBean = (WeeklyGoalListBean.DataBean) intent.getSerializableExtra("dataBean");
            mList = (ArrayList<WeeklyGoalListBean.DataBean>) intent.getSerializableExtra("list");
        }
    }

    /**
     * Builds a date-wheel popup. The flag chooses which stored string sets the initial date: 6 is
     * the plan start, 7 the plan end, 5 the start, and any other value the end. A value of "0", or
     * any exception while parsing, leaves the calendar at the current time.
     */
    private void showTimeMenu(View v, final int flag) {

        // 获取窗口管理器
        WindowManager windowManager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);

        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();

        defaultDisplay.getMetrics(outMetrics);

        int width = outMetrics.widthPixels;

        @SuppressLint("InflateParams")
        final View menuView = View.inflate(App.getContext(), R.layout.show_timeselect_popup_window, null);

        // 获取自定义动画
        menuView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        mWheelMainDate = new WheelMain(menuView, true);

        mWheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
        Calendar calendar = Calendar.getInstance();
        try {
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat(mszTimeFormat);
            if (flag == 6) {
                if (!mszPlanStartTime.equals("0")) {
                    date = sdf.parse(mszPlanStartTime);
                }
            } else if (flag == 7) {
                if (!mszPlanEndTime.equals("0")) {
                    date = sdf.parse(mszPlanEndTime);
                }
            } else if (flag == 5) {
                if (!mszStartTime.equals("0")) {
                    date = sdf.parse(mszStartTime);
                }
            } else {
                if (!mszEndTime.equals("0")) {
                    date = sdf.parse(mszEndTime);
                }
            }

            // Only reached when no exception was thrown, so on failure the calendar keeps the
            // value from Calendar.getInstance.
            calendar.setTimeInMillis(date.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Calendar months count from zero, so March is passed as 2; the hour and minute read above
        // are not passed on.
        mWheelMainDate.initDateTimePicker(year, month, day);
        String time = mWheelMainDate.getTime().toString();

        // The dialog is set up once as full screen and cancelable, including by a touch outside
        // it.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        // Each call inflates a fresh view and swaps it in, so the listeners below belong to the
        // current view.
        mdlgPopup.setContentView(menuView);
        mdlgPopup.show();

        TextView tv_cancle = menuView.findViewById(R.id.tv_cancle);
        TextView tvEnsure = menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = menuView.findViewById(R.id.tv_pop_title);

        tv_pop_title.setText("选择起止时间");

        // 取消按钮
        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 销毁弹出框
                mdlgPopup.cancel();
            }
        });

        // A tap anywhere on the popup's root view closes it as well.
        menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 销毁弹出框
                mdlgPopup.cancel();
            }
        });

    }
}
