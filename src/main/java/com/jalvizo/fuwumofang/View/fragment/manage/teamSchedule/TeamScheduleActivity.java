/*
 * Shows one team member's schedule for a chosen day next to a calendar and a list of team members.
 * Members come from a picker activity (handled in onActivityResult) or from a saved template;
 * picking a member stores its uid in mszSelectUID and calls setOneDayData, which fetches that
 * member's day through HttpConnection.getCalendar_new. Date clicks from the calendar views update
 * the selected year, month and day fields and fetch again for the same uid. Every response goes to
 * MyResponseListener, which branches on the request code to rebuild the member list or the
 * schedule RecyclerView. Templates are rows in the local SQLite table CalendarTemplate, shown and
 * saved through one reused full-screen dialog.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.CalendarShowOnedayDataBean;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.OnCalendarClickListener;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.month.MonthCalendarViewForTeam;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.schedule.ScheduleRecyclerView;
import com.jalvizo.fuwumofang.View.ui.CustomCalendar.widget.calendar.week.WeekCalendarViewForTeam;
import com.jalvizo.fuwumofang.database.DbManager;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives calendar date clicks as OnCalendarClickListener (onClickDate) and per-day data and
 * state callbacks as ClickCalendarGetDataListener (onClickForData, onUserStateChange).
 */
public class TeamScheduleActivity extends BaseActivity implements OnCalendarClickListener, ClickCalendarGetDataListener {

    private static final String TAG = "TeamScheduleActivity";
    /**
     * Used both as the request code for the member picker and as the result code that picker must
     * return for its data to be used.
     */
    private static final int SELECTROLE = 1;

    private RelativeLayout mContainer;
    private ScheduleRecyclerView mRecyclerView;
    private ProgressDialog mDialog;
    private AddScheduleLayoutForTeam mAddScheduleLayout;

    private TextView mNowDate;
    private View mBack;
    private TeamUserBean mTeamUserBean;
    private List<TeamScheduleDetailBean.DataBean> mScheduleList;
    private ScheduleAdapterForTeam mScheduleAdapter;
    private String[] mMonthText;
    private View mEmpty;
    private ListView mUserlistView;
    /**
     * Members currently listed on screen; replaced by a picker result or an applied template, and
     * read directly by UserAdapter for its count and rows.
     */
    private List<GroupScheduleShowBean.DataBean.UserBean> mDataBeen;
    private ArrayList<DepartNode> mDepartNodes;
    private String mDepartJson;
    private View mSelectePerson;
    private StringBuilder mBuilder;

    private View mBtnTemplate;
    private CalendarShowOnedayDataBean mCalendarDataBean;

    private UserAdapter mUserAdapter;
    /**
     * Uid of the member whose schedule is shown; while it is null or empty, date clicks change
     * only the title and send no request.
     */
    private String mszSelectUID;
    private String mszDeparts;
    /**
     * One dialog shared by the template menu and the save form; each opening swaps its content
     * view.
     */
    private Dialog mdlgPopup;
    private TemplateListAdapter mtemplateListAdapter;
    /**
     * These four lists are filled in the same row order from CalendarTemplate, so index i in each
     * refers to the same template row.
     */
    private List<String> mlsTemplates;
    private List<String> mlsTemplateID;
    private List<String> mlsSelectDept;
    private List<String> mlsSelectUID;
    private int mnTemplateCount;

    private ArrayList<DepartNode> mSelectedUser;
    /**
     * Passed as the cancel sign with every getCalendar_new request.
     */
    private Object cancelSign = new Object();
    /**
     * Comma-joined uids of the listed members, rebuilt each time the template menu opens and saved
     * as a template's select_usr value.
     */
    private String mszUIDs;

    private int mCurrentSelectYear;
    /**
     * 月份，从0开始（0-11）
     */
    private int mCurrentSelectMonth;
    /**
     * Day of month, starting at 1, as given by Calendar.DAY_OF_MONTH or by the calendar views.
     */
    private int mCurrentSelectDay;
    private int mCurrentPos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        // The lists are created before the views so that the callbacks wired up in initClick never
        // see them as null.
        mScheduleList = new ArrayList<>();
        mszDeparts = "";
        mszUIDs = "";
        mlsTemplates = new ArrayList<>();
        mlsTemplateID = new ArrayList<>();
        mlsSelectDept = new ArrayList<>();
        mlsSelectUID = new ArrayList<>();

        setContentView(R.layout.team_schedule_layout);
        // initView must run first, because initData and initClick use the views and adapters it
        // assigns.
        initView();
        initData();
        initClick();
    }

    /**
     * Attaches the user adapter, which shows no rows while mDataBeen is null, and selects today so
     * the title and makeSelectData have a valid date before any click.
     */
    private void initData() {
        mUserlistView.setAdapter(mUserAdapter);
        Calendar calendar = Calendar.getInstance();
        setCurrentSelectDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClickForData(List<TeamScheduleDetailBean.DataBean> scheduleList) {
        String szSelectDate = makeSelectData();
        if (mszSelectUID == null || mszSelectUID.isEmpty())
            return;

        HttpConnection.getCalendar_new(mszSelectUID, szSelectDate, null, new MyResponseListener(), cancelSign);

    }

    @Override
    public void onUserStateChange(List<TeamScheduleDetailBean.DataBean> mScheduleList) {
        mUserAdapter.setUserState(mScheduleList);
        mUserAdapter.notifyDataSetChanged();

    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAddScheduleLayout.setOnCalendarClickListener(this);

        mSelectePerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back in onActivityResult under SELECTROLE.
                Intent intent = new Intent(App.getContext(), SelectDepartPopForTeam.class);
                startActivityForResult(intent, SELECTROLE);
            }
        });

        mUserlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check guards an empty or missing member list, but the calendar state
                // reload below runs even when no member is chosen.
                if (mDataBeen != null && position < mDataBeen.size()) {
                    mUserAdapter.setSelectPosition(position);
                    GroupScheduleShowBean.DataBean.UserBean userBean = mDataBeen.get(position);
                    setOneDayData(userBean);
                }
                //加载日历日程状态
                mAddScheduleLayout.initDate();
            }
        });

        mBtnTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTemplateMenu();
            }
        });
    }

    /**
     * Builds the template menu, fills the template lists from SQLite on a background thread, then
     * shows the dialog on the UI thread only if there is something to apply or save.
     */
    private void showTemplateMenu() {
        View view = View.inflate(getApplicationContext(), R.layout.team_schedule_template, null);
        TextView txSaveTemplate = (TextView) view.findViewById(R.id.save_template);
        TextView txCancel = (TextView) view.findViewById(R.id.btn_cancel);
        ListView lsTemplate = (ListView) view.findViewById(R.id.template_list);
        mnTemplateCount = 0;
        // 模板保存的是当前显示的成员
        mszUIDs = "";
        // For listed members with uids a, b and c the result is "a,b,c"; with no members it stays
        // empty.
        for (int i = 0; mDataBeen != null && i < mDataBeen.size(); i++) {
            mszUIDs += (i == 0 ? "" : ",") + mDataBeen.get(i).getUid();
        }

        txSaveTemplate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();

                showSaveTemplate();
            }
        });

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });

        // The dialog is created on first use only and keeps its full-screen window settings after
        // that.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置全屏显示
            mdlgPopup.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }

        // The lists are cleared before the query starts, so reopening the menu does not append the
        // same rows again.
        mlsTemplateID.clear();
        mlsTemplates.clear();
        mlsSelectDept.clear();
        mlsSelectUID.clear();
        new Thread(new Runnable() {
            @Override
            public void run() {
                //查询本地数据库模板信息
                DbManager mDbManager = App.mDbManager;
                SQLiteDatabase dataBase = mDbManager.getDataBase();
                // Rows are ordered by id, and columns are read by position: 0 is the id, 1 the
                // name, 2 the departments and 3 the uids.
                Cursor query = dataBase.query("CalendarTemplate", null, null, null, null, null, "id");
                mnTemplateCount = query.getCount();
                if(mnTemplateCount > 0){
                    while(query.moveToNext()){
                        String szID = query.getString(0);
                        mlsTemplateID.add(szID);

                        String szName = query.getString(1);
                        mlsTemplates .add(szName);

                        String szSelectDep = query.getString(2);
                        mlsSelectDept.add(szSelectDep);

                        String szSelectUID = query.getString(3);
                        mlsSelectUID.add(szSelectUID);
                    }
                }

                // The adapter is created only after the query has filled the lists, and it runs on
                // the UI thread because it touches views.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mtemplateListAdapter = new TemplateListAdapter();
                        lsTemplate.setAdapter(mtemplateListAdapter);
                        // Shows a toast instead of the dialog when there are no saved templates
                        // and no members that could be saved.
                        if(mnTemplateCount <= 0 && mszDeparts.isEmpty() && mszUIDs.isEmpty()){
                            Toast.makeText(App.getContext(), "没有任何模板数据，也没有选择任何角色，请选择角色后重试...", Toast.LENGTH_SHORT).show();
                        }else{
                            mdlgPopup.setContentView(view);
                            mdlgPopup.show();
                        }
                    }
                });
            }
        }).start();

        // This runs at once on the calling thread, before the query ends, and hides the save
        // option and its separator when there is nothing to save.
        if(mszDeparts.isEmpty() && mszUIDs.isEmpty()){
            txSaveTemplate.setVisibility(View.GONE);
            view.findViewById(R.id.operator_separator).setVisibility(View.GONE);
        }

    }

    /**
     * Shows a name form and inserts a CalendarTemplate row holding the trimmed name, mszDeparts
     * and mszUIDs.
     */
    private void showSaveTemplate() {
        View view = View.inflate(getApplicationContext(), R.layout.team_schedule_save_template, null);
        TextView txSave = (TextView) view.findViewById(R.id.btn_save);
        TextView txCancel = (TextView) view.findViewById(R.id.btn_cancel);
        EditText edtName = (EditText) view.findViewById(R.id.edit_template_name);

        txCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });

        txSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * 保存模板，保存到数据库
                 */
                String szName = edtName.getText() + "";
                szName = szName.trim();
                // A blank or whitespace-only name inserts nothing, shows a toast and leaves the
                // dialog open.
                if(!szName.isEmpty()){
                    DbManager mDbManager = App.mDbManager;
                    SQLiteDatabase mDataBase = mDbManager.getDataBase();
                    ContentValues values = new ContentValues();
                    values.put("name", szName);
                    values.put("select_depts", mszDeparts);
                    values.put("select_usr", mszUIDs);
                    mDataBase.insert("CalendarTemplate", null, values);
                    mdlgPopup.cancel();
                }else{
                    Toast.makeText(App.getContext(), "请输入模板名称", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Creates the shared dialog with the same full-screen settings if it does not exist yet.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);

            //设置全屏显示
            mdlgPopup.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }

        mdlgPopup.setContentView(view);
        mdlgPopup.show();
    }

    /**
     * Builds a yyyy-MM-dd string from the selected fields, adding one to the zero-based month and
     * zero-padding month and day; for month 8 and day 3 the result ends in "-09-03".
     */
    private String makeSelectData() {
        String szSelectDate = "";
        int showMonth = mCurrentSelectMonth + 1;
        //1.选中日期的月份
        szSelectDate = mCurrentSelectYear + "-";
        if (showMonth < 10) {
            szSelectDate += "0" + showMonth + "-";
        } else {
            szSelectDate += showMonth + "-";
        }

        //2.选中日期
        if (mCurrentSelectDay < 10) {
            szSelectDate += "0" + mCurrentSelectDay;
        } else {
            szSelectDate += mCurrentSelectDay;
        }
        return szSelectDate;
    }

    /**
     * Makes this member current: it fetches the member's schedule for the selected day, tells the
     * layout the uid, and links the visible month and week views so their date clicks call
     * onClickForData and their task hints are drawn for this uid.
     */
    private void setOneDayData(GroupScheduleShowBean.DataBean.UserBean userBean) {
        String szSelectDate = makeSelectData();
        mszSelectUID = userBean.getUid();
        if (mszSelectUID != null && !mszSelectUID.isEmpty()) {
            HttpConnection.getCalendar_new(mszSelectUID, szSelectDate, null, new MyResponseListener(), cancelSign);
        }

        mAddScheduleLayout.setSelectUID(mszSelectUID);

        MonthCalendarViewForTeam mcvCalendar = mAddScheduleLayout.mcvCalendar;
        // Either calendar view may have no current page yet, so each one is hooked up only when it
        // exists.
        if (mcvCalendar.getCurrentMonthView() != null) {
            mcvCalendar.getCurrentMonthView().setOnDateClickForDataListener(this);
            mcvCalendar.getCurrentMonthView().addTaskHint(this, mszSelectUID);
        }

        WeekCalendarViewForTeam wcvCalendar = mAddScheduleLayout.wcvCalendar;
        if (wcvCalendar.getCurrentWeekView() != null) {
            wcvCalendar.getCurrentWeekView().setOnDateClickForDataListener(this);
            wcvCalendar.getCurrentWeekView().addTaskHint(this, mszSelectUID);
        }
    }

    private void initView() {
        mSelectePerson = findViewById(R.id.selecte_person);
        mBtnTemplate = findViewById(R.id.ll_save_template);
        mUserlistView = (ListView) findViewById(R.id.user_listview);
        mBack = findViewById(R.id.back);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mNowDate = (TextView) findViewById(R.id.tv_now_date);
        mMonthText = getResources().getStringArray(R.array.calendar_month);
        mAddScheduleLayout = (AddScheduleLayoutForTeam) findViewById(R.id.addlSchedule);
        // The schedule list lives inside the add-schedule layout; change animations are turned off
        // so swapping in new data does not animate.
        mRecyclerView = mAddScheduleLayout.getSchedulerRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        mRecyclerView.setItemAnimator(itemAnimator);
        mEmpty = findViewById(R.id.rlNoTask);
        mUserAdapter = new UserAdapter();
        mContainer =  (RelativeLayout) findViewById(R.id.container);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // The picker's JSON is parsed into GroupScheduleShowBean, and the group at the returned
        // position supplies the members; the selection is reset to row 0 and the adapter
        // reattached so the list redraws.
        if (requestCode == SELECTROLE && resultCode == SELECTROLE) {
            mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
            String dataStr = data.getStringExtra("dataStr");
            int position = data.getIntExtra("position", 0);
            if (dataStr == null || TextUtils.isEmpty(dataStr)) {

                Toast.makeText(App.getContext(), "未选择角色", Toast.LENGTH_SHORT).show();

            } else {
                Gson gson = new Gson();
                GroupScheduleShowBean groupScheduleShowBean = gson.fromJson(dataStr, GroupScheduleShowBean.class);
                mDataBeen = groupScheduleShowBean.getData().get(position).getUser();
                mUserAdapter.setSelectedPosition(0);
                mUserlistView.setAdapter(mUserAdapter);
                if (mDataBeen != null && mDataBeen.size() > 0) {
                    // The first member is loaded at once, so the schedule pane shows data right
                    // after picking.
                    setOneDayData(mDataBeen.get(0));
                }
            }
        } else if (requestCode == SELECTROLE) {
            mSelectedUser = null;
        }
    }

    /**
     * Sets the date to day 1 of the given zero-based month and subtracts one day, so it returns
     * the last day of the previous month; for month 0 of year Y it gives "(Y-1)-12-31". The later
     * steps do not change the returned string.
     */
    public String getSupportEndDayofMonth(int year, int month) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);//时
        cal.set(Calendar.MINUTE, 59);//分
        cal.set(Calendar.SECOND, 59);//秒
        cal.add(Calendar.DATE, -1);
        Date lastDate = cal.getTime();
        String dateFrist = format.format(lastDate);

        cal.set(Calendar.DAY_OF_MONTH, 1);//天

        cal.getTime();
        return dateFrist;

    }

    @Override
    public void onClickDate(int year, int month, int day) {
        Log.e(TAG, "year" + year + month + day);
        setCurrentSelectDate(year, month, day);
        String szSelectDate = makeSelectData();
        if (mszSelectUID == null || mszSelectUID.isEmpty())
            return;

        HttpConnection.getCalendar_new(mszSelectUID, szSelectDate, null, new MyResponseListener(), cancelSign);

    }

    /**
     * 设置当前选中的日期，并刷新标题
     */
    private void setCurrentSelectDate(int year, int month, int day) {
        mCurrentSelectYear = year;
        mCurrentSelectMonth = month;
        mCurrentSelectDay = day;
        resetMainTitleDate(year, month, day);
    }

    /**
     * 添加或变更日历布局月标题，天
     */
    private void resetMainTitleDate(int year, int month, int day) {
        Calendar currentCalendar = Calendar.getInstance();

        if (year == currentCalendar.get(Calendar.YEAR) && month == currentCalendar.get(Calendar.MONTH) && day == currentCalendar.get(Calendar.DAY_OF_MONTH)) {
            //如果日期与当前日期一致，直接显示today
            String todayStr = getString(R.string.calendar_today);
            mNowDate.setText(todayStr);
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (year == currentCalendar.get(Calendar.YEAR)) {
                //年相同，不显示年数
                stringBuilder.append(mMonthText[month]);
            } else {
                String yearStr = String.format(getString(R.string.calendar_year), year);
                stringBuilder.append(String.format("%s%s", yearStr, mMonthText[month]));
            }
            stringBuilder.append(day + "日");
            mNowDate.setText(stringBuilder.toString());

        }
    }


    /**
     * Lists template names from mlsTemplates; each row can apply or delete the template at its
     * index.
     */
    class TemplateListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mlsTemplates.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            TemplateListItem item;
            if (convertView == null) {
                item = new TemplateListItem();
                convertView = View.inflate(App.getContext(), R.layout.search_his_item, null);
                item.his_keyword = (TextView) convertView.findViewById(R.id.his_keyword);
                item.del_his = convertView.findViewById(R.id.del_his);

                convertView.setTag(item);
            } else {
                item = (TemplateListItem) convertView.getTag();
            }
            // Listeners are set again on every bind, so a reused row acts on the template at its
            // current position.
            item.his_keyword.setText(mlsTemplates.get(position) + "");
            item.his_keyword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //向服务端请求刷新日历数据
                    String szReqDepts = mlsSelectDept.get(position);
                    String szReqUsrs = mlsSelectUID.get(position);
                    HttpConnection.getCalendaruserInfo(szReqDepts, szReqUsrs, new MyResponseListener());
                    //关闭弹窗
                    mdlgPopup.cancel();
                }
            });

            item.del_his.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进行模板删除
                    DbManager mDbManager = App.mDbManager;
                    SQLiteDatabase mDataBase = mDbManager.getDataBase();
                    // Deletes the row by its id and closes the dialog; the lists are read again
                    // the next time the menu opens.
                    String szID = mlsTemplateID.get(position);
                    mDataBase.delete("CalendarTemplate", "id=?", new String[]{szID});
                    mdlgPopup.cancel();
                }
            });

            return convertView;
        }

        class TemplateListItem {
            TextView his_keyword;
            View del_his;
            int nPostion;
        }
    }

    /**
     * 用户选择自定义adapter
     */
    class UserAdapter extends BaseAdapter {
        private int defaultSelection = 0;
        private List<TeamScheduleDetailBean.DataBean> mScheduleList;

        @Override
        public int getCount() {
            return mDataBeen == null ? 0 : mDataBeen.size();
        }

        public void setSelectedPosition(int position) {
            defaultSelection = position;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = View.inflate(App.getContext(), R.layout.team_schedule_item, null);
                viewHolder.username = (TextView) view.findViewById(R.id.item_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // The background is set on every bind, so a reused view never keeps an old highlight.
            if (i == defaultSelection) {
                view.setBackgroundColor(Color.parseColor("#F0F1F5"));
            } else {
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            GroupScheduleShowBean.DataBean.UserBean userBean = mDataBeen.get(i);
            // 复用的条目先恢复默认颜色，再按日程状态标红
            viewHolder.username.setTextColor(Color.parseColor("#333333"));
            if (mScheduleList != null){
                // A name turns red when any entry with the same uid has tag 1.
                for (int j = 0; j < mScheduleList.size(); j++) {
                    if (userBean.getUid().equals(mScheduleList.get(j).getUid())){
                        if (mScheduleList.get(j).getTag() == 1){
                            viewHolder.username.setTextColor(Color.parseColor("#FF0000"));
                        }
                    }
                }
            }

            viewHolder.username.setText(mDataBeen.get(i).getRealname() + "");
            return view;
        }

        /**
         * Redraws at once, while setSelectedPosition only stores the index and relies on the
         * caller reattaching the adapter.
         */
        public void setSelectPosition(int i) {
            if (i >= 0 && i <= mDataBeen.size()) {
                defaultSelection = i;
                this.notifyDataSetChanged();
            }
        }

        public void setUserState(List<TeamScheduleDetailBean.DataBean> scheduleList) {
            mScheduleList = scheduleList;
        }

        class ViewHolder {
            TextView  username;
        }
    }

    /**
     * One listener class serves every request this screen sends and branches on the request code
     * in what.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // For code 18 and GETCALENDAR the progress dialog is always shown; for
            // GETCALENDARUSERINFO it is shown only if not already visible.
            if (what == 18 || what == HttpConnection.GETCALENDAR) {
                mDialog.setMessage("正在请求数据！");
                mDialog.show();
            }
            if (what == HttpConnection.GETCALENDARUSERINFO) {
                mDialog.setMessage("正在请求数据！");
                if (!mDialog.isShowing()) {
                    mDialog.show();
                }
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();

            // The body is checked by substring: "SessionTimeOut" starts relogin, "success" is
            // handled below, and anything else shows a failure message that is dismissed after
            // 1000 ms.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success")) {
                mDialog.dismiss();
                Log.e(TAG, "data" + data);
                // For code 95 the body is parsed into a new mDepartNodes list.
                if(what == 95) {
                    mDepartNodes = new ArrayList<>();
                    CommonUtil.parseBvdAffairsUserJson(data, mDepartNodes);
                    Log.e(TAG, "size" + mDepartNodes.size());
                }

                // 应用模板：服务端答出模板的成员，与选择的分组一样显示
                if (what == HttpConnection.GETCALENDARUSERINFO) {
                    // Only the first group in the response is used; it then follows the same path
                    // as a picker result, selecting and loading the first member.
                    mDataBeen = new Gson().fromJson(data, GroupScheduleShowBean.class).getData().get(0).getUser();
                    mUserAdapter.setSelectedPosition(0);
                    mUserlistView.setAdapter(mUserAdapter);
                    if (mDataBeen != null && mDataBeen.size() > 0) {
                        setOneDayData(mDataBeen.get(0));
                    }
                }

                if (what == HttpConnection.GETCALENDAR) {
                    Gson gson = new Gson();
                    mCalendarDataBean = gson.fromJson(data, CalendarShowOnedayDataBean.class);
                    if (mCalendarDataBean.getData() != null) {
                        List<CalendarShowOnedayDataBean.DataBean> scheduleList = mCalendarDataBean.getData();
                        // The loop runs backwards, so remove(j) shifts only entries already
                        // checked; for [a, null-id, b] it keeps b, removes the middle entry, then
                        // keeps a.
                        for (int j = scheduleList.size() - 1; j >= 0; j--) {

                            if (scheduleList.get(j).getCalendarid() == null) {
                                scheduleList.remove(j);
                            }
                        }
                        // A new adapter is built for each response and given the empty view, so
                        // the schedule pane fully reflects the latest day fetched.
                        ScheduleAdapterForTeam scheduleAdapter = new ScheduleAdapterForTeam(TeamScheduleActivity.this, scheduleList, mRecyclerView, mEmpty);
                        mRecyclerView.setAdapter(scheduleAdapter);
                    } else {
                        // When the response has no data list, the adapter gets null.
                        ScheduleAdapterForTeam scheduleAdapter = new ScheduleAdapterForTeam(TeamScheduleActivity.this, null, mRecyclerView, mEmpty);
                        mRecyclerView.setAdapter(scheduleAdapter);
                    }
                }

            } else {
                Log.e(TAG, "response.getException()" + data);
                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(TAG, "response.getException()" + response.getException());
            // Network failures only log and close the progress dialog; the list and schedule keep
            // their old contents.
            mDialog.dismiss();
        }

        @Override
        public void onFinish(int what) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request in the shared HttpConnection queue when the screen is destroyed.
        HttpConnection.requestQueue.cancelAll();
    }
}
