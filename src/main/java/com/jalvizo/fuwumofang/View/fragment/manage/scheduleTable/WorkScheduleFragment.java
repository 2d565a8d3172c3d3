/*
 * Shows one week of a duty roster as a grid, with shift types as rows and the days of the week as
 * columns, inside a pager page. Creation turns the page number into a week and a first/last day
 * range, and onCreateView builds the header views and then sends the roster request for that
 * range. MyResponseListener parses the reply into ScheduleDataBean, fills the day headers, draws
 * one row of eight cells per shift type, and then overlays one coloured block per non-empty
 * day/shift entry list. A tapped block opens a dialog listing everyone in that slot. A second path
 * (MyResponseListener2 with initTop2, initLeft2 and addWork2) draws a per-user grid from
 * ScheduleDataBean2 in the same way, opening a detail activity on tap.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 值班排班表
 */

public class WorkScheduleFragment extends Fragment {
    /**
     * Top-left corner header cell; initView labels it, and the first cell of the first grid row is
     * placed below its id.
     */
    protected TextView empty;
    protected TextView monColum;
    protected TextView tueColum;
    protected TextView wedColum;
    protected TextView thrusColum;
    protected TextView friColum;
    protected TextView satColum;
    protected TextView sunColum;
    /**
     * Both widths are in pixels and are set in initView: aveWidth is the screen width divided by
     * 8, the unit every column width and block offset is scaled from.
     */
    protected int screenWidth;
    protected int aveWidth;
    /**
     * Container for all grid cells and shift blocks. Blocks position themselves against cell ids,
     * so cells and blocks must share this parent.
     */
    protected RelativeLayout course_table_layout;
    private ProgressDialog mDialog;
    private static final String TAG = "WorkScheduleFragment";

    /**
     * 行数
     */
    private int rowNum = 14;
    /**
     * 每行的高度
     */
    private int rowHeight;
    /**
     * Page index from the arguments; 500 means the current week (see getData).
     */
    private int mPageNumber;
    private static final String ARG_PAGE = "arg_page";
    /**
     * Week number the page shows. getData recomputes it in onCreate, and it is handed to the
     * detail adapter in showDetail.
     */
    private int mCurrWeek = -1;
    private View mView;
    private ScheduleDataBean mScheduleDataBean;
    private String mTableJsonStr;
    /**
     * Date range sent to the roster request. It is set by getData or refreshState and read only in
     * refresh.
     */
    private String mFirstDayOfWeek;
    private String mLastDayOfWeek;
    private int mMaxWeekNumOfYear;
    /**
     * Tracks the user-visible hint so MyResponseListener shows its progress dialog only on the
     * page the user is looking at.
     */
    private boolean isVisible = false;
    private EventBus mADefault;
    /**
     * Index 0 is the corner cell and 1 to 7 are the day headers; initTop writes header i of the
     * reply into slot i + 1.
     */
    private TextView[] tvList = new TextView[8];
    private EventBus mEventBus = null;
    private String mId;
    private boolean mNormal = true;
    private int flag=-1;
    /**
     * Shift settings keyed by id, rebuilt on each MyResponseListener2 success so addWork2 can look
     * up colour and name by plantype.
     */
    private Map<String, ScheduleDataBean2.DataBean.SettingBean> mSettingBeanMap;

    /**
     * Factory used by the pager. It stores the page number and the roster id in the arguments,
     * which onCreate reads back.
     */
    public static Fragment create(int pageNumber, String id) {
        WorkScheduleFragment fragment = new WorkScheduleFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments no week range is computed, and refresh then sends null dates.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // No "mCurrWeek" key is written by create, so this reads the Bundle default of 0;
            // getData on the next lines replaces it anyway.
            mCurrWeek = arguments.getInt("mCurrWeek");
            mPageNumber = arguments.getInt(ARG_PAGE);
            mId = arguments.getString("id");
            // Runs before the view exists, so the date range is ready by the time onCreateView
            // calls refresh.
            getData(mPageNumber);
        }
    }

    @Subscribe
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. initView must run before initData, because the response
        // handlers need course_table_layout, aveWidth and rowHeight.
        mView = View.inflate(App.getContext(), R.layout.workschedule_pager, null);
        initView();
        initData();
        return mView;
    }

    private void initData() {
        refresh();
    }

    private void refresh() {
        // Asynchronous. MyResponseListener builds the grid when the reply arrives, so the range
        // fields must already be set by getData or refreshState.
        HttpConnection.getDutyRoster(2, mId, mFirstDayOfWeek, mLastDayOfWeek, new MyResponseListener());

    }

    /**
     * Each date is split on "-" and shown as the week label, a newline, then the second and third
     * parts. The list may hold at most 7 entries, since tvList has only 7 header slots after the
     * corner.
     */
    private void initTop(List<ScheduleDataBean.DataBean.TheadBean> thead) {
        if (thead != null) {
            for (int i = 0; i < thead.size(); i++) {
                String[] split = thead.get(i).getDate().split("-");
                tvList[i + 1].setText(thead.get(i).getWeek() + "\n" +
                        split[1] + "-" + split[2]);
            }
        }
    }


    /**
     * Draws one block for a single day/shift slot. The column comes from matching the first
     * entry's daytime against thead, and the row from matching its plantype against setting. The
     * block is sized and offset to sit inside that grid cell, and it carries the entries of every
     * person in the slot for the tap dialog.
     */
    private void addWork(List<ScheduleDataBean.DataBean.SettingBean> setting, List<ScheduleDataBean.DataBean.TheadBean> thead, List<ScheduleDataBean.DataBean.DateViewBean> dateViewBeanList, int index) {
        int[] background = {R.drawable.course_info_blue, R.drawable.course_info_green, R.drawable.course_info_red,
                R.drawable.course_info_red, R.drawable.course_info_yellow};
        // Only the first entry decides the block's text, column, row and colour. The callers pass
        // non-empty lists only.
        ScheduleDataBean.DataBean.DateViewBean dateViewBean = dateViewBeanList.get(0);
        String nameStr = dateViewBean.getRealname() + "";
        // With several people in the slot the label shows the first name followed by "等", for
        // example two entries give "A等".
        if (dateViewBeanList.size() > 1) {
            nameStr += "等";
        }
        // One WorkScheduleInfo per person, ids 0..n-1, each coloured by its own plantype. This
        // list becomes the view tag that showDetail reads.
        final List<WorkScheduleInfo> mTempList = new ArrayList<>();
        for (int i = 0; i < dateViewBeanList.size(); i++) {
            WorkScheduleInfo workScheduleInfo = new WorkScheduleInfo();
            ScheduleDataBean.DataBean.DateViewBean viewBean = dateViewBeanList.get(i);
            workScheduleInfo.setId(i);
            workScheduleInfo.setTitle(viewBean.getRealname());
            workScheduleInfo.setTime(viewBean.getDaytime());
            String plantype = viewBean.getPlantype();
            // The first setting whose id equals the plantype wins. With no match, that info is
            // left without a colour.
            for (int k = 0; k < setting.size(); k++) {
                if (plantype.equals(setting.get(k).getId())) {
                    workScheduleInfo.setColor("#" + setting.get(k).getColor());
                    break;
                }
            }
            mTempList.add(workScheduleInfo);
        }
        if (dateViewBean != null) {
            String daytime = dateViewBean.getDaytime();
            String plantype = dateViewBean.getPlantype();
            // Defaults to column 0 (the first day) when daytime matches no header date. The row
            // below likewise falls back to row 0 and to the default colour.
            int indexX = 0;
            for (int k = 0; k < thead.size(); k++) {
                if (daytime.equals(thead.get(k).getDate())) {
                    indexX = k;//第几列
                    break;
                }
            }
            // 颜色不带 "#"，解析时再补上
            String color = "0fb313";
            // Row order equals the order of the setting list, the same order initLeft used to draw
            // the rows, so row k here lines up with grid row k.
            int indexY = 0;
            for (int k = 0; k < setting.size(); k++) {
                if (plantype.equals(setting.get(k).getId())) {
                    indexY = k;//第几行
                    color = setting.get(k).getColor();
                    break;
                }
            }

            final TextView courseInfo = new TextView(App.getContext());
            // The tag carries the per-person list to the click handler without a separate map from
            // view to data.
            courseInfo.setTag(mTempList);
            courseInfo.setText(nameStr + "");
            // Worked example with a 1080 px wide screen: aveWidth = 135, so the block is 135*28/32
            // = 118 px wide, against a day cell of 135*33/32+1 = 140 px.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(aveWidth * 28 / 32,
                    rowHeight - 14);
            // Rows are rowHeight tall, so shift row k starts at rowHeight*k. The +7 top offset
            // paired with the -14 height leaves a 7 px gap above and below.
            rlp.topMargin = rowHeight * indexY + 7;
            // With aveWidth 135 this is 8 px of inset from the left edge of the column.
            rlp.leftMargin = aveWidth * 2 / 32;
            // Cell id indexX + 1 is in the first grid row (ids 1 to 8, id 1 being the label
            // column), so "right of" id 1 lands in day column 0, id 2 in day column 1, and so on.
            // The horizontal position is therefore valid for every row.
            rlp.addRule(RelativeLayout.RIGHT_OF, indexX + 1);
            courseInfo.setGravity(Gravity.CENTER);
            courseInfo.setBackgroundResource(background[1]);
            try {
                // mutate() gives this view its own drawable state, so tinting it does not recolour
                // other views using the same drawable. A colour string that Color.parseColor
                // rejects is caught here, and the block keeps the drawable's own colour.
                GradientDrawable myGrad = (GradientDrawable) courseInfo.getBackground().mutate();
                myGrad.setColor(Color.parseColor("#" + color));
            } catch (Exception e) {
                Log.e(TAG, "出错了");
            }
            courseInfo.setTextSize(12);
            courseInfo.setLayoutParams(rlp);
            courseInfo.setTextColor(Color.BLACK);
            // 222 of 255 keeps the block slightly translucent over the grid lines.
            courseInfo.getBackground().setAlpha(222);
            courseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Blocks are never created with empty text, so in practice every tap opens the
                    // detail dialog.
                    if (courseInfo.getText() != null && !courseInfo.getText().equals("")) {
                        List<WorkScheduleInfo> workScheduleInfos = (List<WorkScheduleInfo>) view.getTag();
                        showDetail(workScheduleInfos);
                    }
                }
            });
            course_table_layout.addView(courseInfo);
        }
    }

    /**
     * 弹框显示该格子内的排班详情
     *
     * @param tempList 该格子内的排班信息
     */
    private void showDetail(List<WorkScheduleInfo> tempList) {
        // Needs getActivity(), so this works only while the fragment is attached; blocks are
        // clickable only while they are on screen.
        final View galleryView = ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.course_info_gallery_layout, null);
        Dialog coursePopupDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT).create();
        coursePopupDialog.setCanceledOnTouchOutside(true);
        coursePopupDialog.setCancelable(true);
        // The dialog is shown first. The window width is forced to full screen width and the
        // gallery is set as its content after show().
        coursePopupDialog.show();
        WindowManager.LayoutParams params = coursePopupDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        coursePopupDialog.getWindow().setAttributes(params);
        // One gallery page per person in the slot, sized from the screen width; mCurrWeek is also
        // handed to the adapter.
        WorkScheduleInfoAdapter adapter = new WorkScheduleInfoAdapter(getActivity(), tempList, ScreenUtils.getScreenWidth(App.getContext()), mCurrWeek);
        WorkScheduleInfoGallery gallery = (WorkScheduleInfoGallery) galleryView.findViewById(R.id.course_info_gallery);
        gallery.setSpacing(10);
        gallery.setAdapter(adapter);
        coursePopupDialog.setContentView(galleryView);
    }

    /**
     * Builds the empty grid: one row per shift type, each with eight TextViews. The first is the
     * row label holding the shift name, and the other seven are blank day cells. Every cell gets
     * the id (row-1)*8 + column, with rows and columns counted from 1, and is chained to its
     * neighbours by id so that addWork can anchor blocks to these ids.
     */
    private void initLeft(List<ScheduleDataBean.DataBean.SettingBean> setting) {
        if (setting != null) {
            // The row count follows the reply, replacing the initial 14.
            rowNum = setting.size();
            int height = rowNum * rowHeight;
            // Guards the division below; an empty setting list draws no rows. gridHeight always
            // comes out equal to rowHeight.
            if (rowNum != 0) {
                int gridHeight = height / rowNum;
                for (int i = 1; i <= rowNum; i++) {
                    ScheduleDataBean.DataBean.SettingBean settingBean = setting.get(i - 1);
                    // Column 1 is the label and columns 2 to 8 are the seven days. The last column
                    // gets a different background drawable from the others.
                    for (int j = 1; j <= 8; j++) {
                        TextView tx = new TextView(App.getContext());
                        tx.setTextColor(Color.parseColor("#333333"));
                        // Example: row 2, column 3 gets id 11. Ids start at 1 and are unique per
                        // cell, and id 1 to 8 form the first row that addWork anchors to.
                        tx.setId((i - 1) * 8 + j);
                        // isAdded() checks skip the resource lookups when the reply arrives after
                        // the fragment has detached, so the cell is added without a background.
                        if (j < 8) {
                            if (isAdded()) {
                                tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_text_view_bg));
                            }
                        } else {
                            if (isAdded()) {
                                tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_table_last_colum));
                            }
                        }
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(aveWidth * 33 / 32 + 1, gridHeight);
                        tx.setGravity(Gravity.CENTER);
                        if (j == 1) {
                            tx.setText(String.valueOf(i));
                            // The label shows the shift name. Its text size is then set from dimen
                            // x5 when attached, otherwise from ScreenUtils.sp2px(5).
                            tx.setText(settingBean.getName());
                            tx.setTextSize(ScreenUtils.sp2px(5));
                            if (isAdded()) {
                                tx.setTextSize(getResources().getDimensionPixelSize(R.dimen.x5));
                            }
                            // The label column is narrower: 135*3/4 = 101 px for aveWidth 135,
                            // matching the corner header width from initView.
                            rp.width = aveWidth * 3 / 4;
                            if (i == 1) {
                                // The first row hangs below the corner header. Each later row
                                // hangs below id (i-1)*8, the last cell of the previous row, which
                                // shares that row's top.
                                rp.addRule(RelativeLayout.BELOW, empty.getId());
                            } else {
                                rp.addRule(RelativeLayout.BELOW, (i - 1) * 8);
                            }
                        } else {
                            // Day cells chain right of the previous cell in the same row and align
                            // their top with it, so a row stays level with its label.
                            rp.addRule(RelativeLayout.RIGHT_OF, (i - 1) * 8 + j - 1);
                            rp.addRule(RelativeLayout.ALIGN_TOP, (i - 1) * 8 + j - 1);
                            tx.setText("");
                        }
                        tx.setLayoutParams(rp);
                        course_table_layout.addView(tx);
                    }
                }
            }
        }
    }

    /**
     * Wires the eight header cells into tvList, measures the screen to derive the column widths
     * shared by header, grid and blocks, and reads the row height. Must run before any response
     * handler.
     */
    private void initView() {
        tvList[0] = empty = (TextView) mView.findViewById(R.id.test_empty);
        tvList[1] = monColum = (TextView) mView.findViewById(R.id.test_monday_course);
        tvList[2] = tueColum = (TextView) mView.findViewById(R.id.test_tuesday_course);
        tvList[3] = wedColum = (TextView) mView.findViewById(R.id.test_wednesday_course);
        tvList[4] = thrusColum = (TextView) mView.findViewById(R.id.test_thursday_course);
        tvList[5] = friColum = (TextView) mView.findViewById(R.id.test_friday_course);
        tvList[6] = satColum = (TextView) mView.findViewById(R.id.test_saturday_course);
        tvList[7] = sunColum = (TextView) mView.findViewById(R.id.test_sunday_course);
        empty.setText("班次");
        course_table_layout = (RelativeLayout) mView.findViewById(R.id.test_course_rl);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Eight equal units: one column for the label plus seven day columns. Day columns are
        // slightly widened to 33/32 + 1 and the label column narrowed to 3/4.
        int aveWidth = width / 8;
        empty.setWidth(aveWidth * 3 / 4);
        monColum.setWidth(aveWidth * 33 / 32 + 1);
        tueColum.setWidth(aveWidth * 33 / 32 + 1);
        wedColum.setWidth(aveWidth * 33 / 32 + 1);
        thrusColum.setWidth(aveWidth * 33 / 32 + 1);
        friColum.setWidth(aveWidth * 33 / 32 + 1);
        satColum.setWidth(aveWidth * 33 / 32 + 1);
        sunColum.setWidth(aveWidth * 33 / 32 + 1);
        this.screenWidth = width;
        // The local width is copied to the field so later layout code scales from the same screen
        // width.
        this.aveWidth = aveWidth;
        // Every grid row and every block offset is a multiple of this value.
        rowHeight = getResources().getDimensionPixelOffset(R.dimen.x80);

        /** 进度对话框*/
        mDialog = new ProgressDialog(getActivity());
        // Shown from the response listeners' onStart and dismissed on success or failure.
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Re-targets the page to another week of the calendar's current year and records it in flag.
     * It sends no request itself; the new range is used the next time refresh runs.
     */
    public void refreshState(int currWeek) {
        flag=1;
        mCurrWeek = currWeek;
        Calendar c = Calendar.getInstance();
        // The year comes from Calendar.YEAR here, whereas getData takes it from
        // TimeUtil.getWeekYear.
        mMaxWeekNumOfYear = TimeUtil.getMaxWeekNumOfYear(c.get(Calendar.YEAR));
        mFirstDayOfWeek = TimeUtil.getFirstDayOfWeek(c.get(Calendar.YEAR), mCurrWeek);
        mLastDayOfWeek = TimeUtil.getLastDayOfWeek(c.get(Calendar.YEAR), mCurrWeek);
        Log.e(TAG, "mCurrWeek:" + mCurrWeek);
    }


    /**
     * Handles the reply to refresh(). Its success path runs the grid build in order: headers, then
     * rows, then blocks. Blocks depend on the row ids, so initLeft must finish before any addWork
     * call.
     */
    class MyResponseListener implements OnResponseListener<String> {

        /**
         * Start.开始请求
         */
        @Override
        public void onStart(int what) {
            Log.e(TAG, "onStart");
            // Only the visible page shows the spinner, so neighbouring pages that load in the
            // background stay quiet.
            if (mDialog != null && isVisible) {
                mDialog.setMessage("正在加载数据");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            String data = response.get();
            // A reply containing "SessionTimeOut" triggers a re-login instead of rendering. A null
            // body falls through to the parse below.
            if (data!=null&&data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            }else {
            try {
                Log.e(TAG, "data" + data);
                Gson gson = new Gson();
                // Any exception from parsing or building views is caught below without logging,
                // which leaves the grid partly drawn.
                ScheduleDataBean scheduleDataBean = gson.fromJson(data, ScheduleDataBean.class);
                ScheduleDataBean.DataBean data1 = scheduleDataBean.getData();
                if (data1 != null) {
                    List<ScheduleDataBean.DataBean.TheadBean> thead = data1.getThead();
                    WorkScheduleFragment.this.initTop(thead);
                    List<ScheduleDataBean.DataBean.SettingBean> setting = data1.getSetting();
                    // Draws the rows before the blocks; addWork positions blocks against the cell
                    // ids created here.
                    WorkScheduleFragment.this.initLeft(setting);
                    List<List<List<ScheduleDataBean.DataBean.DateViewBean>>> timedateview = data1.getTimedateview();
                    if (timedateview != null) {
                        // The nesting of timedateview does not decide where a block goes; addWork
                        // finds its column and row from the entry's daytime and plantype. Empty
                        // and null slot lists are skipped.
                        for (int i = 0; i < timedateview.size(); i++) {
                            List<List<ScheduleDataBean.DataBean.DateViewBean>> currDay = timedateview.get(i);
                            if (currDay != null) {
                                for (int j = 0; j < currDay.size(); j++) {
                                    List<ScheduleDataBean.DataBean.DateViewBean> lists = currDay.get(j);
                                    if (lists != null && lists.size() > 0) {
                                        ScheduleDataBean.DataBean.DateViewBean dateViewBean = lists.get(0);
                                        // The whole list for the slot is passed so the block can
                                        // show "等" and list everyone in its tap dialog.
                                        WorkScheduleFragment.this.addWork(setting, thead, lists, j);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(TAG, "onFailed" + response.getException());
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }



    /**
     * Maps a pager position to a week of the current week's year. Page 500 is this week, and each page
     * away shifts one week. With WEEK_OF_YEAR 10, page 503 gives week 13 and page 498 gives week
     * 8. The result is passed to TimeUtil unclamped, even below 1 or above mMaxWeekNumOfYear.
     */
    public void getData(int pageNumber) {
        // The current week as Calendar counts it is the anchor for page 500.
        Calendar c = Calendar.getInstance();
        int weeknum = c.get(Calendar.WEEK_OF_YEAR);
        int year = TimeUtil.getWeekYear(c);
        if (pageNumber > 500) {
            mCurrWeek = pageNumber - 500 + weeknum;
        } else if (pageNumber < 500) {
            mCurrWeek = weeknum - (500 - pageNumber);
        } else {
            mCurrWeek = weeknum;
        }

        mMaxWeekNumOfYear = TimeUtil.getMaxWeekNumOfYear(year);
        mFirstDayOfWeek = TimeUtil.getFirstDayOfWeek(year, mCurrWeek);
        mLastDayOfWeek = TimeUtil.getLastDayOfWeek(year, mCurrWeek);

    }

    /**
     * Reply handler for the per-user layout: rows are users and blocks show shift names. Unlike
     * MyResponseListener it shows the spinner whenever it is not already showing, regardless of
     * visibility, and it has no session-timeout or exception handling.
     */
    class MyResponseListener2 implements OnResponseListener<String> {

        /**
         * Start.开始请求
         */
        @Override
        public void onStart(int what) {
            Log.e(TAG, "onStart");
            // The isShowing check avoids calling show() again on a dialog that is already up.
            if (mDialog != null && !mDialog.isShowing()) {
                mDialog.setMessage("正在加载数据");
                mDialog.show();
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            String data = response.get();
            Log.e(TAG, "data" + data);
            Gson gson = new Gson();
            // A setting with a null entry is skipped when the map is built. A later setting with
            // the same id overwrites an earlier one.
            ScheduleDataBean2 scheduleDataBean = gson.fromJson(data, ScheduleDataBean2.class);
            ScheduleDataBean2.DataBean data1 = scheduleDataBean.getData();
            List<ScheduleDataBean2.DataBean.SettingBean> setting = data1.getSetting();
            if (setting != null) {
                // The map must be filled before the addWork2 calls below, which read colour and
                // name from it.
                mSettingBeanMap = new HashMap<>();
                for (int i = 0; i < setting.size(); i++) {
                    ScheduleDataBean2.DataBean.SettingBean settingBean = setting.get(i);
                    if (settingBean != null) {
                        mSettingBeanMap.put(settingBean.getId(), settingBean);
                    }
                }
            }
            List<ScheduleDataBean2.DataBean.TheadBean> thead = data1.getThead();
            // Same header format and the same limit of at most 7 header entries as initTop.
            WorkScheduleFragment.this.initTop2(thead);
            List<ScheduleDataBean2.DataBean.UserlistBean> userlist = data1.getUserlist();
            // Rows here are users, so the grid ids follow the user list order that addWork2
            // matches uid against.
            WorkScheduleFragment.this.initLeft2(userlist);
            List<List<List<ScheduleDataBean2.DataBean.UserdateviewBean>>> userdateview = data1.getUserdateview();
            if (userdateview != null) {
                for (int i = 0; i < userdateview.size(); i++) {
                    List<List<ScheduleDataBean2.DataBean.UserdateviewBean>> lists = userdateview.get(i);
                    if (lists != null) {
                        for (int j = 0; j < lists.size(); j++) {
                            List<ScheduleDataBean2.DataBean.UserdateviewBean> userdateviewBeen = lists.get(j);
                            if (userdateviewBeen!=null&&userdateviewBeen.size() > 0) {
                                ScheduleDataBean2.DataBean.UserdateviewBean userdateviewBean = userdateviewBeen.get(0);
                                // Only the first entry of each slot is drawn; other entries in the
                                // same slot are not shown.
                                WorkScheduleFragment.this.addWork2(userlist, thead, userdateviewBean, mSettingBeanMap);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(TAG, "onFailed" + response.getException());
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }

    /**
     * Same as initTop, for the ScheduleDataBean2 header type.
     */
    private void initTop2(List<ScheduleDataBean2.DataBean.TheadBean> thead) {
        if (thead != null) {
            for (int i = 0; i < thead.size(); i++) {
                String[] split = thead.get(i).getDate().split("-");
                tvList[i + 1].setText(thead.get(i).getWeek() + "\n" +
                        split[1] + "-" + split[2]);
            }
        }
    }

    /**
     * Same cell-id scheme and chaining as initLeft, with one row per user labelled by username.
     * The resource lookups run without isAdded() checks, so it needs the fragment to be attached.
     */
    private void initLeft2(List<ScheduleDataBean2.DataBean.UserlistBean> setting) {
        if (setting != null) {
            rowNum = setting.size();
            if (rowNum == 0) {
                return;
            }
            int height = rowNum * rowHeight;
            // With rowNum non-zero, gridHeight equals rowHeight. The early return above covers an
            // empty list.
            int gridHeight = height / rowNum;
            for (int i = 1; i <= rowNum; i++) {
                ScheduleDataBean2.DataBean.UserlistBean userlistBean = setting.get(i - 1);
                for (int j = 1; j <= 8; j++) {
                    TextView tx = new TextView(App.getContext());
                    tx.setId((i - 1) * 8 + j);
                    if (j < 8) {
                        tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_text_view_bg));
                    } else {
                        tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_table_last_colum));
                    }
                    RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(aveWidth * 33 / 32 + 1, gridHeight);
                    tx.setGravity(Gravity.CENTER);
                    if (j == 1) {
                        tx.setText(String.valueOf(i));
                        tx.setText(userlistBean.getUsername());
                        rp.width = aveWidth * 3 / 4;
                        if (i == 1) {
                            rp.addRule(RelativeLayout.BELOW, empty.getId());
                        } else {
                            rp.addRule(RelativeLayout.BELOW, (i - 1) * 8);
                        }
                    } else {
                        rp.addRule(RelativeLayout.RIGHT_OF, (i - 1) * 8 + j - 1);
                        rp.addRule(RelativeLayout.ALIGN_TOP, (i - 1) * 8 + j - 1);
                        tx.setText("");
                    }
                    tx.setLayoutParams(rp);
                    course_table_layout.addView(tx);
                }
            }
        }
    }

    /**
     * Places one shift block in the per-user grid. The column comes from daytime against thead and
     * the row from uid against the user list, with a default of 0 when either has no match. Colour
     * and label come from settingBeanMap by plantype, so the map must contain that plantype.
     */
    private void addWork2(List<ScheduleDataBean2.DataBean.UserlistBean> setting, List<ScheduleDataBean2.DataBean.TheadBean> thead, final ScheduleDataBean2.DataBean.UserdateviewBean dateViewBean,Map<String, ScheduleDataBean2.DataBean.SettingBean> settingBeanMap) {
        int[] background = {R.drawable.course_info_blue, R.drawable.course_info_green, R.drawable.course_info_red,
                R.drawable.course_info_red, R.drawable.course_info_yellow};
        if (dateViewBean != null) {
            String daytime = dateViewBean.getDaytime();
            String uid = dateViewBean.getUid();
            String plantype = dateViewBean.getPlantype();
            int indexX = 0;
            for (int k = 0; k < thead.size(); k++) {
                if (daytime.equals(thead.get(k).getDate())) {
                    indexX = k;//第几列
                    break;
                }
            }
            // The stored colour has no leading "#"; it is prefixed when parsed below and passed
            // as-is to the detail activity.
            String color = settingBeanMap.get(plantype).getColor();
            int indexY = 0;
            for (int k = 0; k < setting.size(); k++) {
                if (uid.equals(setting.get(k).getUid())) {
                    indexY = k;//第几行
                    break;
                }
            }
            final TextView courseInfo = new TextView(App.getContext());
            courseInfo.setText(settingBeanMap.get(plantype).getName() + "");
            // For aveWidth 135: 135*31/32 = 130 px wide. Height is rowHeight-5, offset 5 px down
            // from the row top.
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(aveWidth * 31 / 32,
                    rowHeight - 5);
            rlp.topMargin = rowHeight * indexY + 5;
            // Integer division left to right: 135/32 = 4, then 4/2 = 2 px inset.
            rlp.leftMargin = aveWidth * 1 / 32 / 2;
            rlp.addRule(RelativeLayout.RIGHT_OF, indexX + 1);
            courseInfo.setGravity(Gravity.CENTER);
            // The background is not mutate()d here before tinting, unlike in addWork.
            courseInfo.setBackgroundResource(background[1]);
            GradientDrawable myGrad = (GradientDrawable) courseInfo.getBackground();
            myGrad.setColor(Color.parseColor("#" + color));
            courseInfo.setTextSize(12);
            courseInfo.setLayoutParams(rlp);
            courseInfo.setTextColor(Color.WHITE);
            courseInfo.getBackground().setAlpha(222);
            final String finalColor = color;
            courseInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (courseInfo.getText() != null && !courseInfo.getText().equals("")) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The detail screen receives three lines (title, name, day) in
                                // "scheduleInfo" and the colour without "#" in "color".
                                Intent intent = new Intent(App.getContext(), DetailCourseInfoActivity.class);
                                String str = dateViewBean.getTitle() + "\n" + dateViewBean.getRealname() + "\n" + dateViewBean.getDaytime();
                                intent.putExtra("scheduleInfo", str);
                                intent.putExtra("color", finalColor);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.activity_dialog_in, R.anim.activity_dialog_in);
                            }
                        });

                    }
                }
            });
            course_table_layout.addView(courseInfo);
        }
    }


    /**
     * Keeps isVisible in step with the pager's hint before MyResponseListener.onStart reads it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * Called on each transition to visible. lazyLoad has no body, so becoming visible loads
     * nothing extra.
     */
    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }


    protected void lazyLoad() {

    }

    /**
     * Unregisters from EventBus only if mEventBus was set, before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        if (mEventBus != null) {
            mEventBus.unregister(this);//解除订阅
        }
        super.onDestroy();
    }

}
