/*
 * Drives one screen that creates a schedule, shows an existing one read-only, or edits, confirms
 * and deletes it on the server. onCreate reads the intent and sets defaults, then initData picks
 * one of three paths: fill the form from a passed bean, fetch the event by calendar and event ID
 * and fill it when the reply arrives, or open a blank form. Every picker and menu reuses the one
 * mdlgPopup dialog and reports its rows back through onClick, which writes the chosen codes into
 * shared fields. Each request uses CalendarResponseListener, which indexes its messages by
 * mnScheduleMode.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jimmy.common.util.DeviceUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.ui.SwitchView;
import com.jalvizo.fuwumofang.View.ui.newwheelview.DateUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.MinutesAdapter;
import com.jalvizo.fuwumofang.View.ui.newwheelview.NumericWheelAdapter;
import com.jalvizo.fuwumofang.View.ui.newwheelview.OnWheelChangedListener;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Holds all form state in mutable fields shared by the init, popup and request methods. The
 * activity is the click listener for its own buttons and for the rows inside each popup, so
 * onClick must know every row id that a popup layout wires to it.
 */
public class ScheduleDetailInfor extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "Schedule_Detail_Information";
    /**
     * Passed to showTimeMenu as its flag. The flag decides whether the picker is seeded from
     * mszStartTime or mszEndTime, and which of the two fields the confirm button overwrites.
     */
    private static final int SELECT_START_TIME = 0;
    private static final int SELECT_END_TIME = 1;
    /**
     * Request code for the contact picker started in initClick. onActivityResult acts only when
     * the returning request carries this code.
     */
    private static final int SELECT_CONTACT_REQUEST_CODE = 100;
    private static final String MSG_CALENDAR_ID_IS_NULL = "服务器返回的日程数据不合法...";
    private static final String TITLE_DETAIL = "日程详情";
    /**
     * Category value sent when the importance switch is off. IMPORTANT_VALUE is sent when the
     * switch is on, and a loaded category equal to IMPORTANT_VALUE turns the switch on.
     */
    private static final String IMP_DEFAULT_VALUE = "event-success";
    private static final String IMPORTANT_VALUE = "event-important";
    private static final String MSG_INPUT_SCHEDULE_TITLE = "请输入日程标题！";
    private static final String MSG_ENDTIME_LESS_THAN_STARTTIME = "开始时间不能大于结束时间，请重新选择！";
    private static final String MSG_STOPTIME_LESS_THAN_STARTTIME = "重复停止日期不能小于开始时间，请重新选择！";
    /**
     * RECURRING_START_TXT and RECURRING_END_TXT wrap the custom day count for the repeat label. A
     * count of "3" gives RECURRING_START_TXT + "3" + RECURRING_END_TXT.
     */
    private static final String RECURRING_START_TXT = "日程将每";
    private static final String RECURRING_END_TXT = "天执行一次";
    /**
     * selectRepeatMenu indexes this list: server codes "0" to "4" map to entries 0 to 4, and code
     * "10" maps to entry 5. Entry 0 also serves as the repeat-stop label whenever no stop date is
     * set.
     */
    private static final String mRepeatTextList[] = {
            "永不",       //REPEAT_NEVER
            "每天",       //REPEAT_EVERY_DAY
            "每周",       //REPEAT_EVERY_WEEK
            "每月",       //REPEAT_EVERY_MONTH
            "每年",       //REPEAT_EVERY_YEAR
            "自定义"       //CUSTOMIZE
    };
    /**
     * selectRemindMenu indexes this list by the remind code, so code "0" to "8" picks entry 0 to 8
     * in the same order.
     */
    private static final String mRemindTextList[] = {
            "不提醒",       //NO_REMIND
            "发生时",       //REMIND_OCCURE
            "提前5分钟",       //REMIND_AHEAD_5
            "提前30分钟",       //REMIND_AHEAD_30
            "提前1小时",       //REMIND_AHEAD_60
            "提前2小时",       //REMIND_AHEAD_120
            "提前1天",       //REMIND_AHEAD_1DAY
            "提前2天",       //REMIND_AHEAD_2DAY
            "提前1周"       //REMIND_AHEAD_1WEEK
    };

    /**
     * This list, the failure list and the in-progress list below are all indexed by
     * mnScheduleMode, which holds a SCHEDULE_OPERATOR ordinal. Their entry order must follow the
     * enum's declaration order, or the progress dialog shows the wrong text.
     */
    private static final String mScheduleSuccMsgList[] = {
            "新建日程成功",       //0: CREATE_SCHEDULE
            "确认日程成功",       //1: CONFIRM_SCHEDULE
            "删除日程成功",       //2: DELETE_SCHEDULE
            "编辑日程成功",       //3: EDIT_SCHEDULE
            "获取日程属性成功",       //4: GET_SCHEDULE
    };

    private static final String mScheduleFailMsgList[] = {
            "新建日程失败，请稍后重试",       //0: CREATE_SCHEDULE
            "确认日程失败，请稍后重试",       //1: CONFIRM_SCHEDULE
            "删除日程失败，请稍后重试",       //2: DELETE_SCHEDULE
            "编辑日程失败，请稍后重试",       //3: EDIT_SCHEDULE
            "获取日程属性失败，请稍后重试",    //4: GET_SCHEDULE
    };

    private static final String mScheduleExeMsgList[] = {
            "正在新建日程，请稍候...",       //0: CREATE_SCHEDULE
            "正在确认日程，请稍候...",       //1: CONFIRM_SCHEDULE
            "正在删除日程，请稍候...",       //2: DELETE_SCHEDULE
            "正在编辑日程，请稍候...",       //3: EDIT_SCHEDULE
            "正在获取日程属性，请稍候...",    //4: GET_SCHEDULE
    };

    /**
     * Only the ordinal of each constant is used, as the index into the three message lists.
     * Reordering the constants changes which message each operation shows.
     */
    private enum SCHEDULE_OPERATOR {
        CREATE_SCHEDULE,
        CONFIRM_SCHEDULE,
        DELETE_SCHEDULE,
        EDIT_SCHEDULE,
        GET_SCHEDULE,
    }

    private LinearLayout mBtnBack;     //返回
    private TextView mTxtTitle;       //Top标题
    private TextView mTxtStartTime;   //开始时间
    private TextView mTxtEndTime;     //结束时间
    private RelativeLayout mRlRepeat;      //重复
    private TextView mTxtRepeat;   //重复
    private LinearLayout mllRepeatStop;
    private LinearLayout mllStopDate;
    private TextView mTxtRepeatStop;
    private RelativeLayout mRlRemind;      //提醒
    private TextView mTxtRemind;   //提醒
    private FrameLayout mFlSelectContacts;
    private SwitchView mswImportance; //重要事项
    private EditText mEdtTitle;       //日程标题
    private EditText mEdtContext;     //日程内容
    /**
     * Day shown for a new schedule. mMonth is zero-based like Calendar.MONTH; it defaults to today
     * and is overridden by the "mYear", "mMonth" and "mDay" intent extras.
     */
    private int mYear, mMonth, mDay;
    private String mszTitle;
    /**
     * Calendar and event IDs from the intent. initData fetches the event only when both are
     * non-null and non-empty.
     */
    private String mszCalendarID;
    private String mszEventID;
    /**
     * Sent with every delete request. It is "all" unless processDelete replaces it with the
     * yyyy-MM-dd date of the single occurrence being removed.
     */
    private String mszDeleteDay;
    /**
     * Start and end in yyyy-MM-dd HH:mm form. They are compared with TimeUtil.compareDate before
     * saving and sent to the server as they are.
     */
    private String mszStartTime;
    private String mszEndTime;
    /**
     * Server codes for the remind and repeat choices. They start at "0" and are later taken from
     * the tag of the chosen popup row or from the loaded event.
     */
    private String mszRemindMode;
    private String mszRepeateMode;
    /**
     * mszIsEnd is the "0"/"1" form of mbIsEnd sent to the server. mszRecurringEnd is the stop date
     * as yyyy-MM-dd, or empty when none is known. mszRecurringTime is the custom repeat interval
     * in days, as typed.
     */
    private String mszIsEnd;
    private String mszRecurringEnd;
    private String mszRecurringTime;
    private boolean mbIsEnd;
    /**
     * Starts from the "readonly" intent extra and is forced true when the event's creator is not
     * the current user. When true, initClick is skipped and the form is locked.
     */
    private boolean mbReadOnly = false;

    /**
     * Ids of the rows chosen in the remind and repeat menus. The show methods use them to mark the
     * previous choice when a menu is opened again.
     */
    private int mRemindMenu;
    private int mnRepeatMenu;
    /**
     * Ordinal of the SCHEDULE_OPERATOR in flight. The response listener reads it both to pick
     * messages and to decide whether to return a "remove_item" result.
     */
    private int mnScheduleMode;
    /**
     * The one Dialog shared by all popups. It is created lazily by whichever show method runs
     * first, and each show method replaces its content view. The process methods therefore look up
     * row ids in whatever content is current.
     */
    private Dialog mdlgPopup;
    /**
     * Spinner dialog shown while a request runs. It is created in initView before initData,
     * because the fetch path can start a request straight away.
     */
    private ProgressDialog mDialog;

    /**
     * Server timestamps are in seconds, and this factor turns them into milliseconds for Date. For
     * example, 3600 seconds × 1000 gives 3,600,000 ms, which is one hour.
     */
    private int mnMilliSeconds = 1000;
    private String mszNextDay = "";
    /**
     * The logged-in user's uid from shared preferences. It is compared with the event creator to
     * decide read-only mode and with share users to hide oneself.
     */
    private String mszCurrentUser;
    /**
     * When 0, the current user is left out of the share list built from a loaded event; any other
     * value keeps every share user.
     */
    private int fromTeam;

    private LinearLayout mllScheduleRange;
    private TextView mTxtDeleteSchedule;
    private TextView mTxtConfirmSchedule;
    private LinearLayout mBtnSave;
    /**
     * Set only by the edit-current-occurrence path before it deletes that occurrence. On a
     * successful reply the listener clears it and calls saveCalendar, so the occurrence is
     * recreated as a new single schedule.
     */
    private boolean mbEditCalendar = false;
    private LinearLayout mllSelectUser;
    private String mszTimeFormat = "yyyy-MM-dd HH:mm";
    /**
     * Parses a stop date held as yyyy-MM-dd when the stop-date picker is reopened.
     */
    private DateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * mCalendarDetailData is filled from the server fetch, and mCalendarBean comes from the
     * "calendarBean" intent extra. Most methods check mCalendarBean first, while deleteCalendar
     * and editCalendar check mCalendarDetailData first.
     */
    private CalendarDetail.DataBean mCalendarDetailData = null;
    private CalendarShowOnedayDataBean.DataBean mCalendarBean = null;
    /**
     * Users the schedule is shared with. Save and edit join their uids into a comma list, and the
     * list is passed to SelectUser and replaced with that activity's result.
     */
    private ArrayList<ContactsBean> mSelectedUser = new ArrayList<>();
    private WheelMain wheelMainDate;
    private WheelDate wheelSelectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Colours the status bar before the content view is set.
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_schedule_detail_infor);
        // Splits today's yyyy-MM-dd text into defaults. A month part of "03" becomes mMonth 2,
        // because the value is kept zero-based.
        String curDate = TimeUtil.getCurDateStr("yyyy-MM-dd");
        String[] strCurDate = curDate.split("-");
        mYear = Integer.parseInt(strCurDate[0]);
        mMonth = Integer.parseInt(strCurDate[1]) - 1;
        mDay = Integer.parseInt(strCurDate[2]);
        mszCalendarID = "";

        Intent intentIntent = getIntent();

        if (intentIntent != null) {
            // Each extra falls back to today's value or to null, so a caller may pass only the
            // IDs, only a bean, or only a day.
            mYear = intentIntent.getIntExtra("mYear", mYear);
            mMonth = intentIntent.getIntExtra("mMonth", mMonth);
            mDay = intentIntent.getIntExtra("mDay", mDay);
            mszTitle = intentIntent.getStringExtra("title");
            mszCalendarID = intentIntent.getStringExtra("CalendarID");
            mszEventID = intentIntent.getStringExtra("EventID");
            mbReadOnly = intentIntent.getBooleanExtra("readonly", false);
            fromTeam = intentIntent.getIntExtra("fromTeam", 0);
            mCalendarBean = (CalendarShowOnedayDataBean.DataBean) intentIntent.getSerializableExtra("calendarBean");
        }
        // The defaults below describe an empty non-repeating schedule. They are kept for a new
        // schedule and overwritten by initCalendarData or initOneCalendarData for an existing one.
        mszRecurringTime = "";

        /** 提醒方式默认是不提醒 **/
        mRemindMenu = R.id.remind_disable;
        mszRemindMode = "0";

        /** 重复模式默认是永不重复 **/
        mnRepeatMenu = R.id.repeat_never;
        mszRepeateMode = "0";

        mszIsEnd = "0";
        mbIsEnd = false;
        mszRecurringEnd = "";
        // A new form begins in create mode. initData switches to GET_SCHEDULE before fetching, and
        // onClick sets the mode for each later operation.
        mnScheduleMode = SCHEDULE_OPERATOR.CREATE_SCHEDULE.ordinal();
        mszCurrentUser = SharePreferenceUtil.getString(App.getContext(), "uid", "");
        initView();
    }

    private void initView() {
        mEdtTitle = findViewById(R.id.title);
        mEdtContext = findViewById(R.id.location);
        mTxtTitle = findViewById(R.id.top_tv);
        mTxtStartTime = findViewById(R.id.startTime);
        mTxtEndTime = findViewById(R.id.endtime);
        mTxtRepeat = findViewById(R.id.repeat_tv);
        mTxtRemind = findViewById(R.id.tv_remind);
        mBtnBack = findViewById(R.id.back);
        mBtnSave = findViewById(R.id.schedule_save);
        mRlRemind = findViewById(R.id.rl_remind);
        mRlRepeat = findViewById(R.id.rl_repeat);
        mFlSelectContacts = findViewById(R.id.select_contacts);
        mswImportance = findViewById(R.id.importance);
        mllSelectUser = findViewById(R.id.linearLayoutMenu);
        mllRepeatStop = findViewById(R.id.ll_repeat_stop);
        mllStopDate = findViewById(R.id.ll_repeate_stop_date);
        mTxtRepeatStop = findViewById(R.id.tv_repeat_stop);
        mllScheduleRange = findViewById(R.id.schedule_opt_rang);
        mTxtDeleteSchedule = findViewById(R.id.schedule_delete);
        mTxtConfirmSchedule = findViewById(R.id.schedule_confirm);
        // An empty or missing "title" extra keeps the layout's own header text.
        if (mszTitle != null && !mszTitle.isEmpty()) {
            mTxtTitle.setText(mszTitle);
        }
        // Back and confirm are wired here for every mode, including read-only. The remaining
        // editing controls are wired only by initClick.
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(this);
        }
        if (mTxtConfirmSchedule != null) {
            mTxtConfirmSchedule.setOnClickListener(this);
        }

        // Must exist before initData, because the fetch path's onStart calls isShowing on it.
        mDialog = new ProgressDialog(ScheduleDetailInfor.this);
        initData();
    }

    /**
     * Makes the form editable. It is called for a new schedule and for a loaded one only when
     * mbReadOnly is false, so read-only screens never get picker or save listeners.
     */
    private void initClick() {
        if (mBtnSave != null) {
            mBtnSave.setOnClickListener(this);
        }
        if (mTxtEndTime != null) {
            mTxtEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each time label passes itself as the view to update, together with the flag
                    // naming the field to overwrite.
                    showTimeMenu(view, SELECT_END_TIME);
                }
            });
        }
        if (mTxtStartTime != null) {
            mTxtStartTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTimeMenu(view, SELECT_START_TIME);
                }
            });
        }
        if (mTxtDeleteSchedule != null) {
            mTxtDeleteSchedule.setOnClickListener(this);
        }
        if (mRlRemind != null) {
            mRlRemind.setOnClickListener(this);
        }
        if (mRlRepeat != null) {
            mRlRepeat.setOnClickListener(this);
        }
        if (mllStopDate != null) {
            mllStopDate.setOnClickListener(this);
        }
        if (mFlSelectContacts != null) {
            mFlSelectContacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the current share list to the contact picker so its choices start
                    // preselected. The edited list comes back in onActivityResult.
                    Intent intent = new Intent(App.getContext(), SelectUser.class);
                    intent.putExtra("mSelectedUser", mSelectedUser);
                    startActivityForResult(intent, SELECT_CONTACT_REQUEST_CODE);
                }
            });
        }
    }

    /**
     * Fills the form from mCalendarDetailData after a successful fetch and is called only by the
     * response listener. It mirrors initCalendarData, but this event has no needconfirm flag.
     */
    private void initOneCalendarData() {

        if (mCalendarDetailData != null) {
            // Shows the row that holds the delete and confirm actions, which stays hidden for a
            // brand-new schedule.
            mllScheduleRange.setVisibility(View.VISIBLE);
            if (mCalendarDetailData.getSubject() != null) {
                mEdtTitle.setText(mCalendarDetailData.getSubject());
                // Places the cursor after the loaded title so that typing appends to it.
                mEdtTitle.setSelection(mCalendarDetailData.getSubject().length());
            }
            if (mCalendarDetailData.getDescription() != null) {
                mEdtContext.setText(mCalendarDetailData.getDescription());
            }
            if (mCalendarDetailData.getUid() != null) {
                // Any uid other than the current user's makes the screen read-only, even if the
                // intent asked for an editable one.
                if (!mszCurrentUser.equals(mCalendarDetailData.getUid())) {
                    mbReadOnly = true;
                }
            }

            if (mCalendarDetailData.getStarttime() != null) {
                // The server sends seconds, which are scaled to milliseconds and shown as
                // yyyy-MM-dd HH:mm.
                long lTime = Long.parseLong(mCalendarDetailData.getStarttime());
                mszStartTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds), mszTimeFormat);
                mTxtStartTime.setText(mszStartTime);
            }
            if (mCalendarDetailData.getStarttime() != null) {
                long lTime = Long.parseLong(mCalendarDetailData.getEndtime());
                mszEndTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds), mszTimeFormat);
                mTxtEndTime.setText(mszEndTime);
            }
            //提醒方式
            if (mCalendarDetailData.getRemindtype() != null) {
                mszRemindMode = mCalendarDetailData.getRemindtype();
            }
            //循环
            if (mCalendarDetailData.getRecurringtype() != null) {
                mszRepeateMode = mCalendarDetailData.getRecurringtype();
            }
            //重要事项
            mswImportance.setOpened(false);
            if (mCalendarDetailData.getCategory() != null) {
                if (mCalendarDetailData.getCategory().equals(IMPORTANT_VALUE)) {
                    mswImportance.setOpened(true);
                }
            }

            boolean bNeedConfirm = true;
            if (!bNeedConfirm) {
                mTxtConfirmSchedule.setVisibility(View.GONE);
            }
            // These must run after the codes above are copied in, because they turn mszRemindMode
            // and mszRepeateMode into menu ids and labels.
            selectRemindMenu();
            selectRepeatMenu();
            /** 以下代码用此套布局的共性操作 **/
            mSelectedUser = new ArrayList<>();
            List<CalendarDetail.ShareusernameBean> shareUserList = mCalendarDetailData.getShareusername();
            if (shareUserList != null && shareUserList.size() > 0) {
                for (int i = 0; i < shareUserList.size(); i++) {
                    CalendarDetail.ShareusernameBean shareuserBean = shareUserList.get(i);
                    // With fromTeam 0 the current user is skipped, so the avatars show only the
                    // other participants.
                    if (fromTeam == 0) {
                        if (!mszCurrentUser.equals(shareuserBean.getId())) {
                            ContactsBean contactsBean = new ContactsBean(shareuserBean.getRealname(), shareuserBean.getId()
                                    , "", "", shareuserBean.getAvatarFile(), 0, "");
                            mSelectedUser.add(contactsBean);
                        }

                    } else {
                        ContactsBean contactsBean = new ContactsBean(shareuserBean.getRealname(), shareuserBean.getId()
                                , "", "", shareuserBean.getAvatarFile(), 0, "");
                        mSelectedUser.add(contactsBean);
                    }
                }
                // A read-only viewer is not the creator, so the creator is added to the list to
                // appear among the participants.
                if (mbReadOnly) {
                    ContactsBean contactsBean = new ContactsBean(mCalendarDetailData.getCreatorname(), mCalendarDetailData.getUid()
                            , "", "", mCalendarDetailData.getCreatorAvatarFile(), 0, "");
                    mSelectedUser.add(contactsBean);
                }

                // Avatars are drawn only when the event has share users, so an event with none
                // leaves the container as it was.
                showHeaderImage(mllSelectUser);
            }
            if (!mbReadOnly) {
                initClick();
            }

            // Locks the form: save is hidden, delete is removed, the header shows TITLE_DETAIL,
            // and neither text field can take input.
            if (mbReadOnly) {
                mBtnSave.setVisibility(View.INVISIBLE);
                mTxtDeleteSchedule.setVisibility(View.GONE);
                mTxtTitle.setText(TITLE_DETAIL);
                closeSoftInput();
                mEdtContext.setFocusable(false);
                mEdtContext.setFocusableInTouchMode(false);
                // A null key listener stops typing even if the field somehow regains focus.
                mEdtContext.setKeyListener(null);

                mEdtTitle.setEnabled(false);
            }
        }
    }

    /**
     * Fills the form from the bean passed in the intent, and uses the creator field rather than
     * uid to decide read-only mode. The confirm action appears only when the bean's needconfirm
     * equals 1.
     */
    private void initCalendarData() {
        mllScheduleRange.setVisibility(View.VISIBLE);

        // Every read below goes through getBase(), so the bean must carry a base object.
        if (mCalendarBean.getBase().getSubject() != null) {
            mEdtTitle.setText(mCalendarBean.getBase().getSubject());
            mEdtTitle.setSelection(mCalendarBean.getBase().getSubject().length());
        }
        if (mCalendarBean.getBase().getCreator() != null) {
            if (!mszCurrentUser.equals(mCalendarBean.getBase().getCreator())) {
                mbReadOnly = true;
            }
        }
        if (mCalendarBean.getBase().getDescription() != null) {
            mEdtContext.setText(mCalendarBean.getBase().getDescription());
        }
        long lCurTime = System.currentTimeMillis();
        long lTime;
        if (mCalendarBean.getBase().getStarttime() != null) {
            // The server sends seconds; multiplying by mnMilliSeconds gives the milliseconds Date
            // needs.
            lTime = Long.parseLong(mCalendarBean.getBase().getStarttime());
            mszStartTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds), mszTimeFormat);
            mTxtStartTime.setText(mszStartTime);
        }
        if (mCalendarBean.getBase().getStarttime() != null) {
            lTime = Long.parseLong(mCalendarBean.getBase().getEndtime());
            mszEndTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds), mszTimeFormat);
            mTxtEndTime.setText(mszEndTime);
        }
        //提醒方式
        if (mCalendarBean.getBase().getRemindtype() != null) {
            mszRemindMode = mCalendarBean.getBase().getRemindtype();
        }
        //循环
        if (mCalendarBean.getBase().getRecurringtype() != null) {
            mszRepeateMode = mCalendarBean.getBase().getRecurringtype();
        }
        //重要事项
        mswImportance.setOpened(false);
        if (mCalendarBean.getBase().getCategory() != null) {
            if (mCalendarBean.getBase().getCategory().equals(IMPORTANT_VALUE)) {
                mswImportance.setOpened(true);
            }
        }
        boolean bNeedConfirm = false;
        // Only the value 1 asks this user to confirm; any other value hides the confirm action.
        if (mCalendarBean.getNeedconfirm() == 1) {
            bNeedConfirm = true;
        }
        if (!bNeedConfirm) {
            mTxtConfirmSchedule.setVisibility(View.GONE);
        }
        selectRemindMenu();
        selectRepeatMenu();
        /** 以下代码用此套布局的共性操作 **/
        mSelectedUser = new ArrayList<>();
        List<CalendarShowOnedayDataBean.ShareusernameBean> shareUserList = mCalendarBean.getShareusername();
        if (shareUserList != null && shareUserList.size() > 0) {
            for (int i = 0; i < shareUserList.size(); i++) {
                CalendarShowOnedayDataBean.ShareusernameBean shareuserBean = shareUserList.get(i);
                if (fromTeam == 0) {
                    // Share users here are matched by getUid, whereas the detail path uses getId.
                    if (!mszCurrentUser.equals(shareuserBean.getUid())) {
                        ContactsBean contactsBean = new ContactsBean(shareuserBean.getRealname(), shareuserBean.getUid()
                                , "", "", shareuserBean.getAvatarFile(), 0, "");
                        mSelectedUser.add(contactsBean);
                    }

                } else {
                    ContactsBean contactsBean = new ContactsBean(shareuserBean.getRealname(), shareuserBean.getUid()
                            , "", "", shareuserBean.getAvatarFile(), 0, "");
                    mSelectedUser.add(contactsBean);
                }
            }
            // Adds the creator for a read-only viewer, using the base's name, uid and avatar.
            if (mbReadOnly) {
                ContactsBean contactsBean = new ContactsBean(mCalendarBean.getBase().getCreatorname(), mCalendarBean.getBase().getUid()
                        , "", "", mCalendarBean.getBase().getCreatorAvatarFile(), 0, "");
                mSelectedUser.add(contactsBean);

            }

            showHeaderImage(mllSelectUser);
        }
        if (!mbReadOnly) {
            initClick();
        }

        if (mbReadOnly) {
            mBtnSave.setVisibility(View.INVISIBLE);
            mTxtDeleteSchedule.setVisibility(View.GONE);
            // A read-only viewer with nothing to confirm has no action left, so the whole action
            // row is hidden.
            if (!bNeedConfirm) {
                mllScheduleRange.setVisibility(View.GONE);
            }
            closeSoftInput();
            mEdtContext.setFocusable(false);
            mEdtContext.setFocusableInTouchMode(false);
            mEdtContext.setKeyListener(null);

            mEdtTitle.setEnabled(false);
        }
    }

    /**
     * Picks how the form is filled. With both IDs present it fetches from the server; otherwise it
     * uses the intent bean if there is one, or else builds a new schedule.
     */
    private void initData() {

        // A missing calendar ID or event ID is enough to skip the fetch, even when the other ID is
        // present.
        if (mszCalendarID == null || mszCalendarID.isEmpty()
                || mszEventID == null || mszEventID.isEmpty()) {
            //新建日程
            if (mCalendarBean != null) {     // 编辑日程
                initCalendarData();
            } else {

                // Starts from the selected day plus the current hour and minute, each padded to
                // two digits. For example, mMonth 2, mDay 7 and a time of 9:05 give "-03-07 09:05"
                // after the year.
                String curTime = TimeUtil.formatTime(new Date(), mszTimeFormat);
                Calendar cal = Calendar.getInstance();
                int year, month, day, h, m;

                String strMonth = "" + (mMonth + 1);
                if (mMonth + 1 < 10) {
                    strMonth = "0" + strMonth;
                }
                String strDay = "" + mDay;
                if (mDay < 10) {
                    strDay = "0" + strDay;
                }

                h = cal.get(Calendar.HOUR_OF_DAY);
                m = cal.get(Calendar.MINUTE);
                String strHour = "" + h;
                if (h < 10) {
                    strHour = "0" + strHour;
                }

                String strMin = "" + m;
                if (m < 10) {
                    strMin = "0" + strMin;
                }
                curTime = "" + mYear + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMin;
                mTxtStartTime.setText(curTime + "");
                mszStartTime = curTime;

                /** 设置日程默认结束日期为开始时间的+1小时 **/
                try {
                    SimpleDateFormat sdfStart = new SimpleDateFormat(mszTimeFormat);
                    Date dateStart = sdfStart.parse(curTime);
                    // 1000 × 3600 is 3,600,000 ms, which is one hour.
                    long lTime = dateStart.getTime() + (mnMilliSeconds * 3600);

                    cal.setTimeInMillis(lTime);
                    year = cal.get(Calendar.YEAR);
                    month = cal.get(Calendar.MONTH);
                    day = cal.get(Calendar.DATE);
                    h = cal.get(Calendar.HOUR_OF_DAY);
                    m = cal.get(Calendar.MINUTE);

                    strMonth = "" + (month + 1);
                    if (month + 1 < 10) {
                        strMonth = "0" + strMonth;
                    }
                    strDay = "" + day;
                    if (day < 10) {
                        strDay = "0" + strDay;
                    }

                    strHour = "" + h;
                    if (h < 10) {
                        strHour = "0" + strHour;
                    }

                    strMin = "" + m;
                    if (m < 10) {
                        strMin = "0" + strMin;
                    }
                    curTime = "" + year + "-" + strMonth + "-" + strDay + " " + strHour + ":" + strMin;
                    mTxtEndTime.setText(curTime + "");
                    mszEndTime = curTime;

                } catch (Exception e) {

                }
                // Only a new schedule gets its listeners here; the bean and fetch paths call
                // initClick themselves after the read-only check.
                initClick();
            }
        } else {
            // Set before the request so that onStart and onSucceed pick the "get schedule"
            // messages at index 4.
            mnScheduleMode = SCHEDULE_OPERATOR.GET_SCHEDULE.ordinal();
            // The reply arrives in CalendarResponseListener, whose what value equals
            // GET_ONE_CALENDAE_DETAIL for this call. That branch fills mCalendarDetailData and
            // calls initOneCalendarData.
            HttpConnection.GetOneCalendar(mszCalendarID, mszEventID, null, new CalendarResponseListener());
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null Intent are checked, so a picker closed without
        // returning data leaves mSelectedUser unchanged.
        if (requestCode == SELECT_CONTACT_REQUEST_CODE && data != null) {
            UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
            // Replaces the whole share list with the picker's selection, then redraws the avatars.
            mSelectedUser = userContainer.getSelectedUser();
            showHeaderImage(mllSelectUser);
        }
    }

    @Override
    public void onClick(View view) {
        // Handles the screen's own buttons and every popup row that was given this activity as its
        // listener. Row ids that appear in no case are ignored.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;

            // A bean or a known calendar ID means the event exists and is edited; otherwise it is
            // created. editCalendar may open a popup instead of sending a request straight away.
            case R.id.schedule_save:
                if (mCalendarBean != null) {
                    editCalendar();
                    mnScheduleMode = SCHEDULE_OPERATOR.EDIT_SCHEDULE.ordinal();
                } else {
                    if (mszCalendarID == null || mszCalendarID.isEmpty()) {
                        mnScheduleMode = SCHEDULE_OPERATOR.CREATE_SCHEDULE.ordinal();
                        saveCalendar();
                    } else {
                        editCalendar();
                        mnScheduleMode = SCHEDULE_OPERATOR.EDIT_SCHEDULE.ordinal();
                    }
                }
                break;

            case R.id.rl_repeat:
                showRepeatMenu();
                break;

            case R.id.ll_repeate_stop_date:
                showStopDataMenu();
                break;


            case R.id.rl_remind:
                showRemindMenu();
                break;

            // Delete mode is set before deleteCalendar so the spinner and result messages match
            // once a delete request is sent.
            case R.id.schedule_delete:
                mnScheduleMode = SCHEDULE_OPERATOR.DELETE_SCHEDULE.ordinal();
                deleteCalendar();
                break;

            case R.id.schedule_confirm:
                mnScheduleMode = SCHEDULE_OPERATOR.CONFIRM_SCHEDULE.ordinal();
                confirmCalendar();
                break;

            // Both rows come from the repeating-delete popup. The popup is closed first, and
            // processDelete then decides between one occurrence and the whole series.
            case R.id.delete_current:
            case R.id.delete_all:
                mdlgPopup.cancel();
                processDelete(view.getId());
                break;

            // Editing only one occurrence of a repeating event. That occurrence is deleted and
            // then recreated as a separate schedule; with no event ID it falls back to an ordinary
            // edit.
            case R.id.edit_current:
            {
                String szEventID = "";
                if (mCalendarBean != null) {
                    if (mCalendarBean.getCalendarid() != null && mCalendarBean.getEventid() != null) {
                        szEventID = "" + mCalendarBean.getEventid();
                    }
                } else {
                    if (mszEventID != null && !mszEventID.isEmpty()) {
                        szEventID = mszEventID;
                    }
                }

                if (szEventID.isEmpty()) {
                    processEditCalendar(view.getId());
                } else {
                    /** 由于选择的是仅编辑当前的日程，则重复模式强制为永不重复 **/
                    mszRepeateMode = "0";
                    mdlgPopup.cancel();
                    String szRecurringend = "";
                    // The stop date counts only when a stop date was chosen. It is read from the
                    // label, which holds yyyy-MM-dd.
                    if (mbIsEnd && mTxtRepeatStop != null) {
                        szRecurringend = mTxtRepeatStop.getText().toString();
                    }
                    if (!szRecurringend.isEmpty()) {
                        // Appending 23:59 lets the stop date equal the start's day. A start at
                        // 10:00 and a stop on the same date compare as start ≤ stop and pass.
                        String szTemp = szRecurringend + " 23:59";
                        int nCompare = TimeUtil.compareDate(mszStartTime, szTemp);
                        if (nCompare > 0) {
                            /** 重复停止日期不能小于开始时间，请重新选择！ **/
                            final AlertDialog alert = new AlertDialog.Builder(this).create();
                            alert.setMessage(MSG_STOPTIME_LESS_THAN_STARTTIME);
                            alert.show();
                            // Hides any spinner left from an earlier request so the warning is
                            // visible.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            // The warning closes itself after 2000 ms, and the method returns
                            // without deleting anything.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    alert.dismiss();
                                }
                            }, 2000);
                            return;
                        }
                    }

                    // Input that saveCalendar would reject is reported before anything is deleted.
                    if (mEdtTitle == null || mEdtTitle.getText().toString().trim().isEmpty()
                            || TimeUtil.compareDate(mszStartTime, mszEndTime) > 0
                            || mszRecurringTime.matches("-\\d+|\\+?0+")) {
                        // saveCalendar is called only to show its own warning for this input, then
                        // the method returns. Its checks run in the same order: an empty title, a
                        // start after the end, then a count such as "0", "+00" or "-3", each of
                        // which parses to zero or less.
                        saveCalendar();
                        return;
                    }

                    // Set just before the delete so the listener's success branch calls
                    // saveCalendar instead of closing the screen. mnScheduleMode is still
                    // EDIT_SCHEDULE from the save click, so both steps show the edit messages.
                    mbEditCalendar = true;
                    /** 仅删除当前的日程，独立出来成为一个新的日程 **/
                    processDelete(R.id.delete_current);
                }
            }
            break;
            // Editing the whole series: processEditCalendar sends the event ID "-1" for this row.
            case R.id.edit_all: {       //编辑全部的
                mdlgPopup.cancel();
                processEditCalendar(view.getId());
            }
            break;

            // Every remind row sends its id to processRemindMenu, which reads the code from that
            // row's tag.
            case R.id.remind_disable:
            case R.id.remind_occurs:
            case R.id.ahead_schedule_5:
            case R.id.ahead_schedule_15:
            case R.id.ahead_schedule_30:
            case R.id.ahead_schedule_60:
            case R.id.ahead_schedule_120:
            case R.id.ahead_schedule_1day:
            case R.id.ahead_schedule_2day:
            case R.id.ahead_schedule_1week:     //提醒中的弹出菜单选中项
                processRemindMenu(view.getId());
                break;

            // Fixed repeat rows store their tag as the repeat code and close the menu.
            case R.id.repeat_never:
            case R.id.repeat_everyday:
            case R.id.repeate_workingday:
            case R.id.repeat_everyweek:
            case R.id.repeat_2week:
            case R.id.repeat_month:
            case R.id.repeat_year:      //重复中的弹出菜单选中项
                processRepeatMenu(view.getId());
                break;

            // Only reveals the day-count field inside the open repeat menu; the count is applied
            // when its confirm button is pressed.
            case R.id.repeat_customize:     //显示自定义重复的窗口
                showRepeateCustomizeWnd();
                break;

            case R.id.confirm_customize_day:    //重复中的自定义输入结束
                processRepeatCustomize();
                break;

            default:
                break;
        }
    }

    /**
     * Uses the event ID from the intent bean, or else from the fetched detail, and sends it to be
     * confirmed. The caller sets CONFIRM_SCHEDULE first so the listener returns "remove_item" on
     * success.
     */
    private void confirmCalendar() {
        String szEventID = "";
        if (mCalendarBean != null) {
            szEventID = "" + mCalendarBean.getEventid();
        } else if (mCalendarDetailData != null) {
            szEventID = "" + mCalendarDetailData.getEventid();
        }
        if (!szEventID.isEmpty()) {
            HttpConnection.ConfirmCalendar(szEventID, new CalendarResponseListener());
        }
    }

    /**
     * Resets the delete scope to "all". A repeating event whose series has not ended gets the
     * current-or-all menu; a single or ended event gets a plain confirmation.
     */
    private void deleteCalendar() {
        mszDeleteDay = "all";
        String szRepeateMode = "0";
        if (mCalendarDetailData != null) {
            szRepeateMode = mCalendarDetailData.getRecurringtype();
        } else if (mCalendarBean != null) {
            if (mCalendarBean.getBase() != null) {
                szRepeateMode = mCalendarBean.getBase().getRecurringtype();
            }
        }
        // Code "0" means the event does not repeat.
        if (!szRepeateMode.equals("0")) {   //重复模式，则弹出存在重复的菜单
            if (!isScheduleHasEnd()) {
                showDeleteRepeateMenu();
            } else {
                showDeleteCalendarMenu();
            }
        } else {
            showDeleteCalendarMenu();
        }
    }

    /**
     * Returns true only when the stored recurring-end timestamp, in seconds, is earlier than now.
     * An empty value means no end and returns false. For example, "100" becomes 100,000 ms, which
     * is earlier than now, so the result is true.
     */
    private boolean isScheduleHasEnd() {
        boolean bRet = false;
        long lCurTime = System.currentTimeMillis();
        String szRecurringEnd = "";
        if (mCalendarBean != null) {
            szRecurringEnd = mCalendarBean.getBase().getRecurringend();
        } else if (mCalendarDetailData != null) {
            szRecurringEnd = mCalendarDetailData.getRecurringend();
        }

        if (!szRecurringEnd.isEmpty()) {
            long lTime = Long.parseLong(szRecurringEnd) * mnMilliSeconds;
            if (lTime < lCurTime) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * A yes/cancel popup for deleting a single or ended event. Its delete row has its own listener
     * here instead of onClick, so the request goes out with mszDeleteDay still set to "all".
     */
    private void showDeleteCalendarMenu() {

        closeSoftInput();
        View view = View.inflate(getApplicationContext(), R.layout.delete_schedule_confirm, null);
        LinearLayout llDeleteCurrent = view.findViewById(R.id.delete_current);
        TextView txtCancel = view.findViewById(R.id.btn_cancel);
        llDeleteCurrent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除单个日程
                mdlgPopup.cancel();
                // IDs come from the bean when it has both values, otherwise from the intent
                // fields. Without a calendar ID only a toast is shown.
                String szCalendarID ="";
                String szEventID = "";
                if (mCalendarBean != null) {
                    if (mCalendarBean.getCalendarid() != null && mCalendarBean.getEventid() != null) {
                        szCalendarID = "" + mCalendarBean.getCalendarid();
                        szEventID = "" + mCalendarBean.getEventid();
                    }
                } else {
                    if ((mszCalendarID != null && !mszCalendarID.isEmpty())) {
                        szCalendarID = mszCalendarID;
                        szEventID = mszEventID;
                    }
                }
                if (szCalendarID.isEmpty()) {
                    Toast.makeText(ScheduleDetailInfor.this, MSG_CALENDAR_ID_IS_NULL, Toast.LENGTH_SHORT).show();
                } else {
                    HttpConnection.DeleteCalendar(szCalendarID, szEventID, mszDeleteDay, new CalendarResponseListener());
                }
            }

        });

        // Tapping the dimmed backdrop, which is the root view, closes the popup, like the cancel
        // text.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });
        // The backdrop fades in while the panel slides up from the bottom.
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.pop_push_bottom_in));

        // The dialog is created once, full-screen, without a title and cancellable by touching
        // outside. Later popups reuse it and only swap the content view.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        LinearLayout ll_old = view.findViewById(mRemindMenu);
        if (ll_old != null) {
            int nCount = ll_old.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_old.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
            }
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Lets the user delete one occurrence or the whole series. Both rows go through onClick to
     * processDelete, which sets the event ID or the occurrence date.
     */
    private void showDeleteRepeateMenu() {

        closeSoftInput();
        View view = View.inflate(getApplicationContext(), R.layout.delete_repeat_schedule, null);
        LinearLayout llDeleteCurrent = view.findViewById(R.id.delete_current);
        LinearLayout llDeleteAll = view.findViewById(R.id.delete_all);
        TextView txtCancel = view.findViewById(R.id.btn_cancel);
        llDeleteCurrent.setOnClickListener(this);
        llDeleteAll.setOnClickListener(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.pop_push_bottom_in));

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        LinearLayout ll_old = view.findViewById(mRemindMenu);
        if (ll_old != null) {
            int nCount = ll_old.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_old.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
            }
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Lets the user edit one occurrence or the whole series. The rows go through onClick as
     * edit_current and edit_all.
     */
    private void showEditPopup() {

        closeSoftInput();
        View view = View.inflate(getApplicationContext(), R.layout.edit_repeat_schedule, null);
        LinearLayout llEditCurrent = view.findViewById(R.id.edit_current);
        LinearLayout llEditAll = view.findViewById(R.id.edit_all);
        TextView txtCancel = view.findViewById(R.id.btn_cancel);
        llEditCurrent.setOnClickListener(this);
        llEditAll.setOnClickListener(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.pop_push_bottom_in));

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        LinearLayout ll_old = view.findViewById(mRemindMenu);
        if (ll_old != null) {
            int nCount = ll_old.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_old.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
            }
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Checks the fetched detail before the bean for the repeat code. A repeating event that is
     * still running asks for the edit scope; anything else is edited in place as the current
     * event.
     */
    private void editCalendar() {
        String szRepeateMode = "0";
        if (mCalendarDetailData != null) {
            szRepeateMode = mCalendarDetailData.getRecurringtype();
        } else if (mCalendarBean != null) {
            if (mCalendarBean.getBase() != null) {
                szRepeateMode = mCalendarBean.getBase().getRecurringtype();
            }
        }
        if (!szRepeateMode.equals("0")) {   //重复模式，则弹出存在重复的菜单
            if (!isScheduleHasEnd()) {
                showEditPopup();
            } else {
                processEditCalendar(R.id.edit_current);
            }
        } else {
            processEditCalendar(R.id.edit_current);
        }
    }

    /**
     * Validates the form and sends a create request. Checks run in order: non-empty title, start
     * not after end, stop date not before start, then a positive custom count. The first failure
     * shows a self-closing warning and stops.
     */
    private void saveCalendar() {
        String szTitle = "";
        String szContent = "";
        if (mEdtTitle != null) {
            szTitle = mEdtTitle.getText().toString();
        }
        if (mEdtContext != null) {
            szContent = mEdtContext.getText().toString();
        }
        szTitle = szTitle.trim();
        final AlertDialog alert = new AlertDialog.Builder(this).create();

        if (szTitle == null || szTitle.equals("")) {
            alert.setMessage(MSG_INPUT_SCHEDULE_TITLE);
            alert.show();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    alert.dismiss();
                }
            }, 2000);
        } else {
            // TimeUtil.compareDate returns a positive value when the start is later than the end;
            // equal times are allowed.
            int nCompare = TimeUtil.compareDate(mszStartTime, mszEndTime);
            if (nCompare > 0) {
                alert.setMessage(MSG_ENDTIME_LESS_THAN_STARTTIME);
                alert.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        alert.dismiss();
                    }
                }, 2000);
            } else {
                String szRecurringend = "";
                if (mbIsEnd && mTxtRepeatStop != null) {
                    szRecurringend = mTxtRepeatStop.getText().toString();
                }
                if (!szRecurringend.isEmpty()) {
                    String szTemp = szRecurringend + " 23:59";
                    int nCompare1 = TimeUtil.compareDate(mszStartTime, szTemp);
                    if (nCompare1 > 0) {
                        /** 重复停止日期不能小于开始时间，请重新选择！ **/
                        alert.setMessage(MSG_STOPTIME_LESS_THAN_STARTTIME);
                        alert.show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                alert.dismiss();
                            }
                        }, 2000);
                        return;
                    }
                }

                // Joins the share users' uids with commas and then drops the trailing comma. For
                // example, 12 and 34 give "12,34," and then "12,34"; an empty list gives "".
                StringBuilder builder = new StringBuilder("");
                String szShareuser;
                if (mSelectedUser != null && mSelectedUser.size() > 0) {
                    for (int i = 0; i < mSelectedUser.size(); i++) {
                        builder.append(mSelectedUser.get(i).uid + ",");
                    }
                }
                String str = builder.toString();
                if (!str.isEmpty()) {
                    str = str.substring(0, str.length() - 1);
                }

                szShareuser = str;

                String szImportance = IMP_DEFAULT_VALUE;
                if (mswImportance.isOpened()) {
                    szImportance = IMPORTANT_VALUE;
                }

                // 对重复模式为自定义进行输入合理性判断
                try {
                    int nReTime = Integer.parseInt(mszRecurringTime);
                    if (nReTime <= 0) {
                        Toast.makeText(App.getContext(), "自定义重复结束时间需要大于0", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {

                }

                // The reply is handled with mnScheduleMode as already set, CREATE_SCHEDULE on a
                // normal save or EDIT_SCHEDULE when recreating an edited occurrence.
                HttpConnection.AddCalendar_New(szImportance, szTitle, szContent, mszRemindMode, mszStartTime
                        , mszEndTime, mszIsEnd, szRecurringend, mszRepeateMode, mszRecurringTime, szShareuser
                        , new CalendarResponseListener());
            }
        }
    }

    /**
     * Opens the remind menu. Each row goes to onClick, and the row of the current choice gets its
     * second child shown as the mark.
     */
    private void showRemindMenu() {
        closeSoftInput();
        View view = View.inflate(getApplicationContext(), R.layout.schedule_remind, null);
        LinearLayout ll_Disable = view.findViewById(R.id.remind_disable);
        LinearLayout ll_Occurs = view.findViewById(R.id.remind_occurs);
        LinearLayout ll_ahead5 = view.findViewById(R.id.ahead_schedule_5);
        LinearLayout ll_ahead15 = view.findViewById(R.id.ahead_schedule_15);
        LinearLayout ll_ahead30 = view.findViewById(R.id.ahead_schedule_30);
        LinearLayout ll_ahead60 = view.findViewById(R.id.ahead_schedule_60);
        LinearLayout ll_ahead120 = view.findViewById(R.id.ahead_schedule_120);
        LinearLayout ll_ahead1D = view.findViewById(R.id.ahead_schedule_1day);
        LinearLayout ll_ahead2D = view.findViewById(R.id.ahead_schedule_2day);
        LinearLayout ll_ahead1W = view.findViewById(R.id.ahead_schedule_1week);

        ll_Disable.setOnClickListener(this);
        ll_Occurs.setOnClickListener(this);
        ll_ahead5.setOnClickListener(this);
        ll_ahead15.setOnClickListener(this);
        ll_ahead30.setOnClickListener(this);
        ll_ahead60.setOnClickListener(this);
        ll_ahead120.setOnClickListener(this);
        ll_ahead1D.setOnClickListener(this);
        ll_ahead2D.setOnClickListener(this);
        ll_ahead1W.setOnClickListener(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.pop_push_bottom_in));

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        int nCount;
        // A stale or unknown id finds no row, and then nothing is marked.
        LinearLayout ll_old = view.findViewById(mRemindMenu);
        nCount = 0;
        if (ll_old != null) {
            nCount = ll_old.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_old.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
            }
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Opens the repeat menu. A custom repeat reopens with its day-count field visible and filled
     * in; any other choice marks its row.
     */
    private void showRepeatMenu() {
        closeSoftInput();
        View view = View.inflate(getApplicationContext(), R.layout.schedule_repeat, null);
        LinearLayout ll_2Week = view.findViewById(R.id.repeat_2week);
        LinearLayout ll_Customize = view.findViewById(R.id.repeat_customize);
        LinearLayout ll_EveryDay = view.findViewById(R.id.repeat_everyday);
        LinearLayout ll_EveryWeek = view.findViewById(R.id.repeat_everyweek);
        LinearLayout ll_Month = view.findViewById(R.id.repeat_month);
        LinearLayout ll_Never = view.findViewById(R.id.repeat_never);
        LinearLayout ll_Year = view.findViewById(R.id.repeat_year);
        LinearLayout ll_WorkingDay = view.findViewById(R.id.repeate_workingday);
        TextView tv_Confirm = view.findViewById(R.id.confirm_customize_day);
        ll_2Week.setOnClickListener(this);
        ll_Customize.setOnClickListener(this);
        ll_EveryDay.setOnClickListener(this);
        ll_EveryWeek.setOnClickListener(this);
        ll_Month.setOnClickListener(this);
        ll_Never.setOnClickListener(this);
        ll_Year.setOnClickListener(this);
        ll_WorkingDay.setOnClickListener(this);
        tv_Confirm.setOnClickListener(this);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });
        view.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.pop_push_bottom_in));

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        LinearLayout ll_old;
        int nCount;
        // A custom choice marks no row, because its state lives in the day-count field instead.
        if (mnRepeatMenu != R.id.repeat_customize) {
            ll_old = view.findViewById(mnRepeatMenu);
            nCount = 0;
            if (ll_old != null) {
                nCount = ll_old.getChildCount();
                if (nCount >= 2) {
                    View view1 = ll_old.getChildAt(1);
                    view1.setVisibility(View.VISIBLE);
                }
            }
        }else{
            LinearLayout ll_Range = view.findViewById(R.id.day_customize_range);
            if(ll_Range != null){
                ll_Range.setVisibility(View.VISIBLE);
            }
            EditText edt_Days = view.findViewById(R.id.recurring_time);
            if(edt_Days != null){
                edt_Days.setText(mszRecurringTime);
            }
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Opens the date-time wheel for the start or the end. The wheel is seeded from the matching
     * field, or from now if parsing fails, and on confirm the chosen time is written to both the
     * clicked label and the field.
     */
    private void showTimeMenu(View v, final int flag) {
        closeSoftInput();
        WindowManager manager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        View menuView = View.inflate(App.getContext(), R.layout.show_popup_window, null);
        menuView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
        String started = mszStartTime;
        String end = "";
        Calendar calendar = Calendar.getInstance();
        try {
            SimpleDateFormat sdfStart = new SimpleDateFormat(mszTimeFormat);
            Date dateStart = sdfStart.parse(mszStartTime);
            // The start is always parsed first; for the end, the end text is parsed and replaces
            // it.
            if (flag != SELECT_START_TIME) {
                end = mszEndTime;
                dateStart = sdfStart.parse(end);
                started = end;
            }
            calendar.setTimeInMillis(dateStart.getTime());

        } catch (Exception e) {
            e.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, h, m);
        String strTime = wheelMainDate.getTime().toString();

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        mdlgPopup.setContentView(menuView);
        mdlgPopup.show();

        TextView tv_cancle = menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = menuView.findViewById(R.id.tv_pop_title);
        // Both time labels share this title.
        tv_pop_title.setText("选择起止时间");
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdlgPopup.cancel();
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The wheel's text is normalised to yyyy-MM-dd HH:mm. The start is not compared
                // with the end here; that happens when saving.
                String s1 = wheelMainDate.getTime().toString();
                try {
                    String time = DateUtils.formateStringH(s1, "yyyy-MM-dd HH:mm");
                    ((TextView) v).setText(time);

                    if (flag == SELECT_START_TIME) {
                        mszStartTime = time;
                    } else if (flag == SELECT_END_TIME) {
                        mszEndTime = time;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mdlgPopup.cancel();
            }
        });
    }

    /**
     * A date-only wheel for the repeat stop date, with year, month and day columns. The day
     * column's range follows the chosen month and leap year.
     */
    class WheelDate {

        private View view;
        private WheelView wv_year;
        private WheelView wv_month;
        private WheelView wv_day;
        public int screenheight;
        /**
         * Years shown on the wheel. A wheel index is the year minus START_YEAR, so 1995 sits at
         * index 5.
         */
        private int START_YEAR = 1990, END_YEAR = 2100;

        MinutesAdapter adapter = new MinutesAdapter(0, 59);

        public WheelDate(View view) {
            this.view = view;
            setView(view);
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }

        public int getSTART_YEAR() {
            return START_YEAR;
        }

        public void setSTART_YEAR(int sTART_YEAR) {
            START_YEAR = sTART_YEAR;
        }

        public int getEND_YEAR() {
            return END_YEAR;
        }

        public void setEND_YEAR(int eND_YEAR) {
            END_YEAR = eND_YEAR;
        }

        /**
         * 弹出日期时间选择器
         */
        public void initDateTimePicker(int year, int month, int day) {

            // Date-only overload; the hour and minute are passed as zero and not used by the
            // three-column wheel.
            initDateTimePicker(year, month, day, 0, 0);
        }

        /**
         * 弹出日期时间选择器
         */
        public void initDateTimePicker(int year, int month, int day, int h, int m) {

            // 添加大小月月份并将其转换为list,方便之后的判断
            String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
            String[] months_little = {"4", "6", "9", "11"};

            final List<String> list_big = Arrays.asList(months_big);
            final List<String> list_little = Arrays.asList(months_little);

            // 年
            wv_year = view.findViewById(R.id.year);
            wv_year.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR));// 设置"年"的显示数据
            wv_year.setCyclic(true);// 可循环滚动
            wv_year.setLabel("年");// 添加文字
            // Turns the year into a wheel index by subtracting START_YEAR.
            wv_year.setCurrentItem(year - START_YEAR);// 初始化时显示的数据

            // 月
            wv_month = view.findViewById(R.id.month);
            wv_month.setAdapter(new NumericWheelAdapter(1, 12));
            wv_month.setCyclic(true);
            wv_month.setLabel("月");
            wv_month.setCurrentItem(month);

            // 日
            wv_day = view.findViewById(R.id.day);
            wv_day.setCyclic(true);
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                wv_day.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // 闰年
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                    wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    wv_day.setAdapter(new NumericWheelAdapter(1, 28));
            }
            wv_day.setLabel("日");
            // Day items start at 1, so day 7 is item 6.
            wv_day.setCurrentItem(day - 1);

            // 添加"年"监听
            OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int year_num = newValue + START_YEAR;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (list_big.contains(String.valueOf(wv_month
                            .getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(wv_month
                            .getCurrentItem() + 1))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((year_num % 4 == 0) && year_num % 100 != 0)
                                || (year_num % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            };
            // 添加"月"监听
            OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    int month_num = newValue + 1;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    if (list_big.contains(String.valueOf(month_num))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month_num))) {
                        wv_day.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if (((wv_year.getCurrentItem() + START_YEAR) % 4 == 0 && (wv_year
                                .getCurrentItem() + START_YEAR) % 100 != 0)
                                || ((wv_year.getCurrentItem() + START_YEAR) % 400 == 0))
                            wv_day.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            wv_day.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                }
            };

            wv_year.addChangingListener(wheelListener_year);
            wv_month.addChangingListener(wheelListener_month);

            // 根据屏幕高度来指定选择器字体的大小
            int textSize = 0;
            // Font size scales with screen height using integer division. A 1920-pixel screen
            // gives 1920 / 140 = 13, times 4, which is 52.
            textSize = (screenheight / 140) * 4;
            wv_day.TEXT_SIZE = textSize;
            wv_month.TEXT_SIZE = textSize;
            wv_year.TEXT_SIZE = textSize;

        }

        /**
         * 返回日期
         */
        public String getTime() {
            StringBuffer sb = new StringBuffer();
            int month = wv_month.getCurrentItem() + 1;
            int day = wv_day.getCurrentItem() + 1;
            String strMon;
            String strDay;

            if (month < 10) {
                strMon = "0" + month;
            } else {
                strMon = String.valueOf(month);
            }
            if (day < 10) {
                strDay = "0" + day;
            } else {
                strDay = String.valueOf(day);
            }

            sb.append((wv_year.getCurrentItem() + START_YEAR)).append("-")
                    .append(strMon).append("-").append(strDay);
            return sb.toString();
        }

    }

    /**
     * Opens the stop-date picker with "never stop" and "stop on date" choices. The confirm button
     * stores the date, sets mbIsEnd and mszIsEnd, and updates the stop label.
     */
    private void showStopDataMenu() {
        closeSoftInput();
        WindowManager manager = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);

        int widthPixels = outMetrics.widthPixels;
        final View menuView = View.inflate(App.getContext(), R.layout.schedule_repeat_end, null);
        menuView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));

        wheelSelectDate = new WheelDate(menuView);
        wheelSelectDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
        Calendar calendar = Calendar.getInstance();
        try {
            //对于没有停止日期的重复事件，则默认显示为结束时间后一周，如果单独设置了停止日期时，则以设置过的日期为准
            if (mszRecurringEnd.isEmpty()) {
                SimpleDateFormat sdfStart = new SimpleDateFormat(mszTimeFormat);
                Date dateStart = sdfStart.parse(mszEndTime);
                calendar.setTimeInMillis((new Date(dateStart.getTime() + 604800 * mnMilliSeconds)).getTime());

            } else {
                // A stored stop date is yyyy-MM-dd text and is parsed with mDayFormat.
                calendar.setTimeInMillis(mDayFormat.parse(mszRecurringEnd).getTime());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        wheelSelectDate.initDateTimePicker(year, month, day);
        String strTime = wheelSelectDate.getTime().toString();

        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        mdlgPopup.setContentView(menuView);
        mdlgPopup.show();

        TextView tv_cancle = menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = menuView.findViewById(R.id.tv_pop_title);
        final RadioButton btnNever = menuView.findViewById(R.id.repeat_never_stop);
        final RadioButton btnStop = menuView.findViewById(R.id.repeat_stop_by_date);

        // The radio matches the current state, and the click listeners keep the two buttons
        // mutually exclusive.
        if (!mbIsEnd) {
            btnNever.setChecked(true);
        } else {
            btnStop.setChecked(true);
        }

        tv_pop_title.setText("选择结束日期");

        btnNever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNever.setChecked(true);
                btnStop.setChecked(false);
            }
        });

        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnNever.setChecked(false);
                btnStop.setChecked(true);
            }
        });

        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //关闭该Dialog
                mdlgPopup.cancel();
            }
        });

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdlgPopup.cancel();
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The wheel's date is stored even when "never" is chosen, and it becomes the
                // wheel's start date next time. mbIsEnd decides whether it is actually sent.
                mszRecurringEnd = wheelSelectDate.getTime().toString();
                mbIsEnd = false;
                if (btnStop.isChecked()) {
                    mbIsEnd = true;
                }
                if (mbIsEnd) {
                    mszIsEnd = "1";
                    // The label holds the stop date, and the save and edit paths read it back from
                    // there.
                    mTxtRepeatStop.setText(mszRecurringEnd);
                } else {
                    mszIsEnd = "0";
                    // With no stop date the label reuses repeat-list entry 0.
                    mTxtRepeatStop.setText(mRepeatTextList[0]);
                }
                mdlgPopup.cancel();
            }
        });

    }

    /**
     * Acts on the repeat menu that is currently shown. It reveals the day-count field, scrolls to
     * it, and clears the mark from the previously chosen row, since a custom choice replaces it.
     */
    private void showRepeateCustomizeWnd(){
        LinearLayout ll_Range = mdlgPopup.findViewById(R.id.day_customize_range);
        if(ll_Range != null){
            ll_Range.setVisibility(View.VISIBLE);
        }

        ScrollView sv_Context = mdlgPopup.findViewById(R.id.repeat_context);
        if(sv_Context != null){
            sv_Context.fullScroll(View.FOCUS_DOWN);
        }

        LinearLayout ll_old = mdlgPopup.findViewById(mnRepeatMenu);
        if (ll_old != null) {
            int nCount = ll_old.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_old.getChildAt(1);
                view1.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Validates the form and sends an edit request for the current event, or for the whole series
     * when called with edit_all. It fails with a toast if no calendar ID is known.
     */
    private void processEditCalendar(int nMenuID) {
        String szCalendarID ="";
        String szEventID = "";
        if (mCalendarBean != null) {
            if (mCalendarBean.getCalendarid() != null && mCalendarBean.getEventid() != null) {
                szCalendarID = mCalendarBean.getCalendarid();
                szEventID = "" + mCalendarBean.getEventid();
            }
        } else {
            if ((mszCalendarID != null && !mszCalendarID.isEmpty())) {
                szCalendarID = mszCalendarID;
                szEventID = mszEventID;
            }
        }
        // An event ID of "-1" makes the request apply to the whole series.
        if (nMenuID == R.id.edit_all) {
            szEventID = "-1";
        }

        if (szCalendarID.isEmpty()) {
            Toast.makeText(this, MSG_CALENDAR_ID_IS_NULL, Toast.LENGTH_SHORT).show();
        } else {
            String szTitle = "";
            String szContent = "";
            if (mEdtTitle != null) {
                szTitle = mEdtTitle.getText().toString();
            }
            if (mEdtContext != null) {
                szContent = mEdtContext.getText().toString();
            }
            szTitle = szTitle.trim();
            final AlertDialog alert = new AlertDialog.Builder(this).create();

            if (szTitle == null || szTitle.equals("")) {
                alert.setMessage(MSG_INPUT_SCHEDULE_TITLE);
                alert.show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        alert.dismiss();
                    }
                }, 2000);
            } else {
                int nCompare = TimeUtil.compareDate(mszStartTime, mszEndTime);
                if (nCompare > 0) {
                    alert.setMessage(MSG_ENDTIME_LESS_THAN_STARTTIME);
                    alert.show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            alert.dismiss();
                        }
                    }, 2000);
                } else {
                    String szRecurringend = "";
                    if (mbIsEnd && mTxtRepeatStop != null) {
                        szRecurringend = mTxtRepeatStop.getText().toString();
                    }
                    // The stop date is checked only for a repeating schedule; a never-repeating
                    // edit ignores any stop label.
                    if (!szRecurringend.isEmpty() && !mszRepeateMode.equals("0")) {
                        String szTemp = szRecurringend + " 23:59";
                        int nCompare1 = TimeUtil.compareDate(mszStartTime, szTemp);
                        if (nCompare1 > 0) {
                            /** 重复停止日期不能小于开始时间，请重新选择！ **/
                            alert.setMessage(MSG_STOPTIME_LESS_THAN_STARTTIME);
                            alert.show();
                            // Hides any running spinner so the warning is visible before
                            // returning.
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    alert.dismiss();
                                }
                            }, 2000);
                            return;
                        }
                    }

                    StringBuilder builder = new StringBuilder("");
                    String szShareuser;
                    if (mSelectedUser != null && mSelectedUser.size() > 0) {
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            builder.append(mSelectedUser.get(i).uid + ",");
                        }
                    }
                    String str = builder.toString();
                    if (!str.isEmpty()) {
                        str = str.substring(0, str.length() - 1);
                    }

                    szShareuser = str;

                    String szImportance = IMP_DEFAULT_VALUE;
                    if (mswImportance.isOpened()) {
                        szImportance = IMPORTANT_VALUE;
                    }

                    // Sends the same fields as the create request plus the calendar and event IDs.
                    HttpConnection.EditCalendar_New(szCalendarID, szEventID, szImportance, szTitle, szContent,
                            mszRemindMode, mszStartTime, mszEndTime, mszIsEnd, szRecurringend,
                            mszRepeateMode, mszRecurringTime, szShareuser, new CalendarResponseListener());
                }
            }
        }
    }

    /**
     * The tag of the tapped row is the remind code sent to the server. Child 0 is its label,
     * copied to the form, and child 1 is the check mark.
     */
    private void processRemindMenu(int nMenuID) {
        LinearLayout ll_Selected = mdlgPopup.findViewById(nMenuID);
        if (ll_Selected != null) {
            int nCount = ll_Selected.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_Selected.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
                TextView tv_Selected = (TextView) ll_Selected.getChildAt(0);
                mTxtRemind.setText(tv_Selected.getText());
            }
            mszRemindMode = ll_Selected.getTag().toString();
        }
        mdlgPopup.cancel();
        // Remembered so that the next showRemindMenu marks this row.
        mRemindMenu = nMenuID;
    }

    /**
     * Same pattern as processRemindMenu for a fixed repeat choice. Any choice other than never
     * also shows the stop-date row.
     */
    private void processRepeatMenu(int nMenuID) {

        LinearLayout ll_Selected = mdlgPopup.findViewById(nMenuID);
        if (ll_Selected != null) {
            int nCount = ll_Selected.getChildCount();
            if (nCount >= 2) {
                View view1 = ll_Selected.getChildAt(1);
                view1.setVisibility(View.VISIBLE);
                TextView tv_Selected = (TextView) ll_Selected.getChildAt(0);
                mTxtRepeat.setText(tv_Selected.getText());
            }
            mszRepeateMode = ll_Selected.getTag().toString();
        }
        mdlgPopup.cancel();

        mnRepeatMenu = nMenuID;
        if (mllRepeatStop != null) {
            if (mnRepeatMenu != R.id.repeat_never) {
                mllRepeatStop.setVisibility(View.VISIBLE);
            } else {
                mllRepeatStop.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads the day count from the open repeat menu. An empty count just closes the menu and keeps
     * the previous repeat code.
     */
    private void processRepeatCustomize() {
        EditText edt_Days = mdlgPopup.findViewById(R.id.recurring_time);
        if (edt_Days != null) {
            mszRecurringTime = edt_Days.getText().toString();
        }
        if (!mszRecurringTime.isEmpty()) {
            // The custom row's tag supplies the repeat code, and the label shows the count wrapped
            // in RECURRING_START_TXT and RECURRING_END_TXT.
            mszRepeateMode = mdlgPopup.findViewById(R.id.repeat_customize).getTag().toString();
            mTxtRepeat.setText(RECURRING_START_TXT + mszRecurringTime + RECURRING_END_TXT);
            mnRepeatMenu = R.id.repeat_customize;
            if (mllRepeatStop != null) {
                mllRepeatStop.setVisibility(View.VISIBLE);
            }
        }
        mdlgPopup.cancel();
    }

    /**
     * Sends a delete request. delete_current turns the event's end timestamp into a yyyy-MM-dd
     * occurrence date; delete_all keeps "all" and sends the event ID "-1".
     */
    private void processDelete(int nMenuID) {
        mszDeleteDay = "all";
        String szCalendarID = "";
        String szEventID = "";
        if (mCalendarBean != null) {
            if (mCalendarBean.getCalendarid() != null && mCalendarBean.getEventid() != null) {
                szCalendarID = "" + mCalendarBean.getCalendarid();
                szEventID = "" + mCalendarBean.getEventid();
            }
        } else {
            if ((mszCalendarID != null && !mszCalendarID.isEmpty())) {
                szCalendarID = mszCalendarID;
                szEventID = mszEventID;
            }
        }
        if (szCalendarID.isEmpty()) {
            Toast.makeText(this, MSG_CALENDAR_ID_IS_NULL, Toast.LENGTH_SHORT).show();
        } else {
            switch (nMenuID) {
                case R.id.delete_current: {

                    long lTime = 0;
                    if (mCalendarBean != null) {
                        // The bean is preferred over the fetched detail; the timestamp is in
                        // seconds.
                        lTime = Long.parseLong(mCalendarBean.getBase().getEndtime());
                    } else if (mCalendarDetailData != null) {
                        lTime = Long.parseLong(mCalendarDetailData.getEndtime());
                    }

                    String szTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds));
                    SimpleDateFormat sdfStart = new SimpleDateFormat(mszTimeFormat);
                    Date dateStart = null;
                    try {
                        dateStart = sdfStart.parse(szTime);

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(dateStart.getTime());
                        // The occurrence date is built with padding, so month 3 and day 7 give
                        // "-03-07" after the year. A parse failure leaves mszDeleteDay as "all".
                        mszDeleteDay = "" + calendar.get(Calendar.YEAR);
                        int nMonth = calendar.get(Calendar.MONTH) + 1;
                        if (nMonth < 10) {
                            mszDeleteDay += ("-0" + nMonth);
                        } else {
                            mszDeleteDay += ("-" + nMonth);
                        }
                        int nDay = calendar.get(Calendar.DATE);
                        if (nDay < 10) {
                            mszDeleteDay += ("-0" + nDay);
                        } else {
                            mszDeleteDay += ("-" + nDay);
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
                case R.id.delete_all:
                    szEventID = "-1";
                    break;
                default:
                    break;
            }

            // The spinner is shown before sending, with the message for the current mode. In the
            // edit-current path that mode is EDIT_SCHEDULE.
            if (!mDialog.isShowing()) {
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(mScheduleExeMsgList[mnScheduleMode]);
                mDialog.show();
            }
            HttpConnection.DeleteCalendar(szCalendarID, szEventID, mszDeleteDay, new CalendarResponseListener());
        }
    }

    /**
     * Clears the container and adds one avatar and name per share user. A non-empty avatar path is
     * joined with the server protocol and host; an empty or null path shows the default header.
     */
    private void showHeaderImage(LinearLayout linearLayoutMenu) {
        linearLayoutMenu.removeAllViews();
        for (int i = 0; i < mSelectedUser.size(); i++) {
            LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y50), getResources().getDimensionPixelSize(R.dimen.y50), 1);

            View view = LayoutInflater.from(this).inflate(R.layout.header_item_notice, null);
            ImageView images = view.findViewById(R.id.iv_avatar);
            String headerUrl = mSelectedUser.get(i).iconUrl;
            if (headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header)
                        .showImageForEmptyUri(R.mipmap.normal_header)
                        .cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, images, options);
            } else {
                images.setImageResource(R.mipmap.normal_header);
            }
            TextView name = view.findViewById(R.id.tv_name);


            name.setText("" + mSelectedUser.get(i).username);
            linearLayoutMenu.addView(view, menuLinerLayoutParames);
        }
    }

    /**
     * Clears focus from whichever text field has it and hides the keyboard, so the popups are not
     * covered.
     */
    private void closeSoftInput() {
        if (mEdtTitle.isFocused()) {
            mEdtTitle.clearFocus();
            DeviceUtils.closeSoftInput(ScheduleDetailInfor.this, mEdtTitle);
        }

        if (mEdtContext.isFocused()) {
            mEdtContext.clearFocus();
            DeviceUtils.closeSoftInput(ScheduleDetailInfor.this, mEdtContext);
        }
    }

    /**
     * Maps a remind code to its menu row and label. Codes outside "0" to "8" change neither.
     */
    private void selectRemindMenu() {
        switch (mszRemindMode) {
            case "0":
                mRemindMenu = R.id.remind_disable;
                mTxtRemind.setText(mRemindTextList[0]);
                break;
            case "1":
                mRemindMenu = R.id.remind_occurs;
                mTxtRemind.setText(mRemindTextList[1]);
                break;
            case "2":
                mRemindMenu = R.id.ahead_schedule_5;
                mTxtRemind.setText(mRemindTextList[2]);
                break;
            case "3":
                mRemindMenu = R.id.ahead_schedule_30;
                mTxtRemind.setText(mRemindTextList[3]);
                break;
            case "4":
                mRemindMenu = R.id.ahead_schedule_60;
                mTxtRemind.setText(mRemindTextList[4]);
                break;
            case "5":
                mRemindMenu = R.id.ahead_schedule_120;
                mTxtRemind.setText(mRemindTextList[5]);
                break;
            case "6":
                mRemindMenu = R.id.ahead_schedule_1day;
                mTxtRemind.setText(mRemindTextList[6]);
                break;
            case "7":
                mRemindMenu = R.id.ahead_schedule_2day;
                mTxtRemind.setText(mRemindTextList[7]);
                break;
            case "8":
                mRemindMenu = R.id.ahead_schedule_1week;
                mTxtRemind.setText(mRemindTextList[8]);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the repeat code to its menu row and label, then loads the stop-date state from the bean
     * or else the detail. For a custom repeat it also loads the day count.
     */
    private void selectRepeatMenu() {
        switch (mszRepeateMode) {
            case "0":
                mnRepeatMenu = R.id.repeat_never;
                mTxtRepeat.setText(mRepeatTextList[0]);
                break;
            case "1":
                mnRepeatMenu = R.id.repeat_everyday;
                mTxtRepeat.setText(mRepeatTextList[1]);
                break;
            case "2":
                mnRepeatMenu = R.id.repeat_everyweek;
                mTxtRepeat.setText(mRepeatTextList[2]);
                break;
            case "3":
                mnRepeatMenu = R.id.repeat_month;
                mTxtRepeat.setText(mRepeatTextList[3]);
                break;
            case "4":
                mnRepeatMenu = R.id.repeat_year;
                mTxtRepeat.setText(mRepeatTextList[4]);
                break;
            case "10":
                mnRepeatMenu = R.id.repeat_customize;
                mTxtRepeat.setText(mRepeatTextList[5]);
                break;
            default:
                break;
        }

        // With no isend value, or an empty one, the schedule is treated as never stopping.
        mszIsEnd = "0";

        if (mCalendarBean != null) {
            if (mCalendarBean.getBase().getIsend() != null && !mCalendarBean.getBase().getIsend().isEmpty()) {
                mszIsEnd = mCalendarBean.getBase().getIsend();
            }

            if (mszIsEnd.equals("0")) {
                mbIsEnd = false;
                mTxtRepeatStop.setText(mRepeatTextList[0]);
            } else {
                mbIsEnd = true;
                mszRecurringEnd = mCalendarBean.getBase().getRecurringend();
                // The server's stop value is in seconds; makeEndTime rewrites mszRecurringEnd as
                // yyyy-MM-dd before it is shown.
                makeEndTime();
                mTxtRepeatStop.setText(mszRecurringEnd);
            }
        } else if (mCalendarDetailData != null) {
            if (mCalendarDetailData.getIsend() != null && !mCalendarDetailData.getIsend().isEmpty()) {
                mszIsEnd = mCalendarDetailData.getIsend();
            }
            if (mszIsEnd.equals("0")) {
                mbIsEnd = false;
                mTxtRepeatStop.setText(mRepeatTextList[0]);
            } else {
                mbIsEnd = true;
                mszRecurringEnd = mCalendarDetailData.getRecurringend();
                makeEndTime();
                mTxtRepeatStop.setText(mszRecurringEnd);
            }
        }

        // The stop-date row becomes visible for any repeat other than never; it is not hidden here
        // otherwise.
        if (mnRepeatMenu != R.id.repeat_never) {
            mllRepeatStop.setVisibility(View.VISIBLE);
        }

        if (mnRepeatMenu == R.id.repeat_customize) {
            if (mCalendarBean != null) {
                if (mCalendarBean.getBase().getRecurringtime() != null) {
                    mszRecurringTime = mCalendarBean.getBase().getRecurringtime();
                    mTxtRepeat.setText(RECURRING_START_TXT + mszRecurringTime + RECURRING_END_TXT);
                }
            } else if (mCalendarDetailData != null) {
                if (mCalendarDetailData.getRecurringtime() != null) {
                    mszRecurringTime = mCalendarDetailData.getRecurringtime();
                    mTxtRepeat.setText(RECURRING_START_TXT + mszRecurringTime + RECURRING_END_TXT);
                }
            }
        }
    }

    /**
     * Replaces mszRecurringEnd, a seconds timestamp, with its yyyy-MM-dd date. A parse failure
     * leaves the timestamp text in place.
     */
    private void makeEndTime() {
        long lTime = Long.parseLong(mszRecurringEnd);
        String szTime = TimeUtil.formatTime(new Date(lTime * mnMilliSeconds));
        SimpleDateFormat sdfStart = new SimpleDateFormat(mszTimeFormat);
        Date dateStart = null;
        try {
            dateStart = sdfStart.parse(szTime);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(dateStart.getTime());
            mszRecurringEnd = "" + calendar.get(Calendar.YEAR);
            int nMonth = calendar.get(Calendar.MONTH) + 1;
            if (nMonth < 10) {
                mszRecurringEnd += ("-0" + nMonth);
            } else {
                mszRecurringEnd += ("-" + nMonth);
            }
            int nDay = calendar.get(Calendar.DATE);
            if (nDay < 10) {
                mszRecurringEnd += ("-0" + nDay);
            } else {
                mszRecurringEnd += ("-" + nDay);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private boolean isWrongStartTime() {
        String curTime = TimeUtil.formatTime(new Date(), mszTimeFormat);
        Calendar cal = Calendar.getInstance();
        int year, month, day;
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        month += 1;
        day = cal.get(Calendar.DATE);

        String strMonth = "" + month;
        if (month < 10) {
            strMonth = "0" + strMonth;
        }
        String strDay = "" + day;
        if (day < 10) {
            strDay = "0" + strDay;
        }

        curTime = "" + year + "-" + strMonth + "-" + strDay + " 00:00";
        try {

            SimpleDateFormat sdfFormat = new SimpleDateFormat(mszTimeFormat);
            Date dateBeging = sdfFormat.parse(mszStartTime);
            cal.setTimeInMillis(dateBeging.getTime());
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DATE);

            strDay = "" + day;
            if (day < 10) {
                strDay = "0" + strDay;
            }

            final String szFormat = "yyy-MM-dd";
            switch (mszRepeateMode) {
                case "0": //REPEAT_NEVER
                    String strs[] = mszStartTime.split(" ");
                    mszNextDay = " " + strs[0];
                    break;
                case "1": //REPEAT_EVERY_DAY
                    dateBeging.setTime(dateBeging.getTime() + 86400 * mnMilliSeconds);
                    mszNextDay = TimeUtil.formatTime(dateBeging, szFormat);
                    break;
                case "2": //REPEAT_EVERY_WEEK
                    dateBeging.setTime(dateBeging.getTime() + 604800 * mnMilliSeconds);
                    mszNextDay = TimeUtil.formatTime(dateBeging, szFormat);
                    break;
                case "3": //REPEAT_EVERY_MONTH
                    month++;
                    strMonth = "" + month;
                    if (month < 10) {
                        strMonth = "0" + strMonth;
                    }
                    mszNextDay = "" + year + "-" + strMonth + "-" + strDay;
                case "4": //REPEAT_EVERY_YEAR
                    year++;
                    mszNextDay = "" + year + "-" + strMonth + "-" + strDay;
                    break;
                case "5": //REPEAT_CUSTOMIZE
                    dateBeging.setTime(dateBeging.getTime() + Integer.parseInt(mszRecurringTime) * 24 * 3600 * mnMilliSeconds);
                    mszNextDay = TimeUtil.formatTime(dateBeging, szFormat);
                    break;
                default:
                    break;
            }

        } catch (Exception e2) {
            e2.printStackTrace();
        }

        int nCompare = TimeUtil.compareDate(mszStartTime, curTime);
        if (nCompare < 0) {
            return true;
        } else {
            return false;
        }
    }

    private void makeScheduleTime() {
        try {
            SimpleDateFormat sdfSource = new SimpleDateFormat(mszTimeFormat);
            Date dateStart = sdfSource.parse(mszStartTime);
            Date dateEnd = sdfSource.parse(mszEndTime);
            long lTimeDiffence = (dateEnd.getTime() - dateStart.getTime());
            String strs[] = mszStartTime.split(" ");
            mszNextDay += " " + strs[1];
            mszStartTime = mszNextDay;
            Date dateToday = sdfSource.parse(mszNextDay);
            dateStart.setTime(dateToday.getTime() + lTimeDiffence);
            mszEndTime = TimeUtil.formatTime(dateStart, mszTimeFormat);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by every request. The what value tells the fetch apart from the other operations, and
     * mnScheduleMode selects the messages and the closing behaviour.
     */
    class CalendarResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Shows the spinner unless processDelete has already shown it.
            if (!mDialog.isShowing()) {
                mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mDialog.setMessage(mScheduleExeMsgList[mnScheduleMode]);
                mDialog.show();
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String status;
            ResponseBean responseBean;
            String szRet = response.get();
            // A body that lacks the text "status" counts as a failure: the failure message shows
            // and the spinner closes after 500 ms.
            if (szRet == null || !szRet.contains("status")) {
                mDialog.setMessage(mScheduleFailMsgList[mnScheduleMode]);
                /** 进度条消失 **/
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 500);
                return;
            }
            // A session timeout in the body hands control to CommonUtil.relogin, and the reply is
            // not parsed.
            if (szRet.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                Gson gson = new Gson();
                // The fetch reply fills the form. Empty data returns without touching the form.
                if (what == HttpConnection.GET_ONE_CALENDAE_DETAIL) {
                    CalendarDetail calendarDetail = gson.fromJson(szRet, CalendarDetail.class);
                    if (calendarDetail.getData() == null) {
                        return;
                    }

                    mCalendarDetailData = calendarDetail.getData();
                    initOneCalendarData();
                    /** 设置提示语句 **/
                    mDialog.setMessage(mScheduleSuccMsgList[mnScheduleMode]);
                    /** 设置进度条消失 **/
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 500);
                } else {
                    responseBean = gson.fromJson(szRet, ResponseBean.class);
                    if (responseBean != null) {
                        status = responseBean.getStatus();
                        if (status.equals("success")) {
                            // In the edit-current path, a successful delete is followed by
                            // creating the replacement schedule. That create reply comes back here
                            // with the flag already cleared, so it closes the screen.
                            if (mbEditCalendar) {
                                mbEditCalendar = false;
                                /** 仅修改当前日程，此时需要将当前日程创建为一个新的日程，原有的将被删除 **/
                                saveCalendar();
                            } else {
                                /** 设置提示语句 **/
                                mDialog.setMessage(mScheduleSuccMsgList[mnScheduleMode]);
                                /** 设置进度条消失 **/
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        mDialog.dismiss();
                                        // Only delete and confirm return "remove_item", with
                                        // result code 0, so the caller can drop the entry. Create
                                        // and edit just finish.
                                        if (mnScheduleMode == SCHEDULE_OPERATOR.DELETE_SCHEDULE.ordinal() || mnScheduleMode == SCHEDULE_OPERATOR.CONFIRM_SCHEDULE.ordinal()) {
                                            Intent intent = new Intent();
                                            intent.putExtra("remove_item", true);
                                            setResult(0, intent);
                                        }

                                        finish();
                                    }
                                }, 500);
                            }
                        } else if (status.equals("failed")) {
                            mDialog.setMessage(mScheduleFailMsgList[mnScheduleMode]);
                            /** 设置进度条消失 **/
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    mDialog.dismiss();
                                }
                            }, 500);
                        }
                    } else {
                        mDialog.setMessage(mScheduleFailMsgList[mnScheduleMode]);
                        /** 设置进度条消失 **/
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 500);
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Transport failures show the failure message for the current mode and close the
            // spinner after 500 ms.
            mDialog.setMessage(mScheduleFailMsgList[mnScheduleMode]);
            /** 进度条消失 **/
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mDialog.dismiss();
                }
            }, 500);
        }

        @Override
        public void onFinish(int what) {

        }
    }

}
