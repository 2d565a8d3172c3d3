/*
 * Shows one week of a duty roster as a grid: one row per person and one column per day, with a
 * coloured cell for each day that has duty entries. The page number passed to create() picks the
 * week, and onCreate turns it into the first and last day of that week. onCreateView sizes the
 * header, then requests that week's roster. MyResponseListener parses the reply and draws it in a
 * fixed order: header dates (initTop), then the grid rows (initLeft), then one addWork cell per
 * day. Tapping a filled cell opens a dialog listing every entry behind it.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class WorkSchedulePerFragment extends Fragment {

    private static final String TAG = "WorkScheduleFragment";
    private View mView;
    private static final String ARG_PAGE = "arg_page";
    /**
     * Pager position read from the arguments; getData counts weeks relative to page 500.
     */
    private int mPageNumber;
    private int mMaxWeekNumOfYear;
    /**
     * Week of the year shown by this page; it can drop below 1 or pass the year's last week when
     * the page is far from 500.
     */
    private int mCurrWeek;
    /**
     * Start and end of the requested week, both filled by getData or refreshState and passed
     * unchanged to the roster request.
     */
    private String mFirstDayOfWeek;
    private String mLastDayOfWeek;
    protected int screenWidth;
    protected RelativeLayout course_table_layout;
    private String mTableJsonStr;
    /**
     * Tracks the user-visible hint so that the loading dialog only appears on the page the user is
     * looking at.
     */
    private boolean isVisible = false;
    /**
     * Pixel height of one person row, read from a dimension in initView; initLeft and addWork both
     * rely on it.
     */
    private int rowHeight;
    /**
     * Replaced by the number of people in the reply before any row is drawn.
     */
    private int rowNum = 14;
    /**
     * One eighth of the screen width, the unit for every column width and cell inset.
     */
    protected int aveWidth;
    private int flag = -1;

    /**
     * Header cells in display order: index 0 is the name column and 1 to 7 are the day columns
     * that initTop fills.
     */
    private TextView[] tvList = new TextView[8];
    private String mId;
    /**
     * Maps a setting id to its name and colour; addWork looks entries up here by their plantype.
     */
    private HashMap<String, ScheduleDataBean2.DataBean.SettingBean> mSettingBeanMap;

    protected TextView empty;
    protected TextView monColum;
    protected TextView tueColum;
    protected TextView wedColum;
    protected TextView thrusColum;
    protected TextView friColum;
    protected TextView satColum;
    protected TextView sunColum;
    private ProgressDialog mDialog;
    private ScheduleDataBean mScheduleDataBean;
    private String dutyId;

    /**
     * Stores the page number and the roster id as arguments so that onCreate can read them again
     * when the fragment is recreated.
     */
    public static Fragment create(int pageNumber, String id) {
        WorkSchedulePerFragment fragment = new WorkSchedulePerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        args.putString("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCurrWeek = bundle.getInt("mCurrWeek");
            mPageNumber = bundle.getInt(ARG_PAGE);
            // The week range is computed here, before the view exists, so that refresh() already
            // has both dates when onCreateView sends the request.
            mId = bundle.getString("id");
            //设置周数
            getData(mPageNumber);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run first because it sets aveWidth, rowHeight and the dialog that the
        // response handling later uses.
        mView = View.inflate(App.getContext(), R.layout.workschedule_pager, null);
        initView();
        setData();
        return mView;
    }

    /**
     * 取本周的值班表去展示
     */
    private void setData() {
            refresh();
    }

    /**
     * 请求当前周的值班表
     */
    private void refresh() {
        // The listener runs asynchronously, so the grid is drawn only after the reply arrives.
        HttpConnection.getDutyRoster(1, mId, mFirstDayOfWeek, mLastDayOfWeek, new MyResponseListener());
    }

    /**
     * 填充头部（周次和日期）
     */
    private void initTop(List<ScheduleDataBean2.DataBean.TheadBean> thead) {
        if (thead == null) {
            return;
        }
        for (int i = 0; i < thead.size(); i++) {
            ScheduleDataBean2.DataBean.TheadBean theadBean = thead.get(i);
            // The date is split on dashes and the header shows the week label above the second and
            // third parts; thead can have at most seven entries, since tvList has eight slots.
            String[] split = theadBean.getDate().split("-");
            tvList[i + 1].setText(theadBean.getWeek() + "\n" + split[1] + "-" + split[2]);

        }
    }

    /**
     * 添加值班信息
     */
    private void addWork(List<ScheduleDataBean2.DataBean.UserlistBean> setting, List<ScheduleDataBean2.DataBean.TheadBean> thead, List<ScheduleDataBean2.DataBean.UserdateviewBean> userdateviewBeanList, HashMap<String, ScheduleDataBean2.DataBean.SettingBean> settingBeanMap) {
        //添加背景图片
        int[] bgs = {R.drawable.course_info_blue, R.drawable.course_info_green, R.drawable.course_info_red, R.drawable.course_info_red, R.drawable.course_info_yellow};
        // Each call draws exactly one cell, built from all the entries that one person has on one
        // day.
        if (userdateviewBeanList == null) {
            return;
        }

        // The first entry supplies the cell's day and person; every entry in the list is assumed
        // to share them.
        ScheduleDataBean2.DataBean.UserdateviewBean dateViewBean = userdateviewBeanList.get(0);
        String daytime = dateViewBean.getDaytime();
        String uid = dateViewBean.getUid();

        // If the day or the person is not found, the index stays 0, so the cell falls back to the
        // first column or the first row.
        int indexX = 0;
        int indexY = 0;
        for (int i = 0; i < thead.size(); i++) {
            if (daytime.equals(thead.get(i).getDate())) {
                indexX = i;
                break;
            }
        }
        String color = "#0fb313";
        //获取y下标
        for (int i = 0; i < setting.size(); i++) {
            if (uid.equals(setting.get(i).getUid())) {
                indexY = i;
                break;
            }
        }

        //新建控件，写入值班名称
        final TextView courseInfo = new TextView(App.getContext());

        //获取颜色
        for (int i = 0; i < userdateviewBeanList.size(); i++) {
            //值班
            int type = userdateviewBeanList.get(i).getType();
            // Only the first entry that resolves sets the label and colour. A non-zero type gives
            // cyan and the first entry's title. Type 0 uses the setting named by plantype, and
            // entries with no matching setting are skipped. When the list has more than one entry,
            // "等" is appended.
            if (type != 0) {
                color = "00FFFF";
                if (userdateviewBeanList.size()>1) {
                    courseInfo.setText(""+userdateviewBeanList.get(0).getTitle() + "等");
                } else {
                    courseInfo.setText(""+userdateviewBeanList.get(0).getTitle());
                }
                break;
            }else{
                ScheduleDataBean2.DataBean.SettingBean settingBean = settingBeanMap.get(userdateviewBeanList.get(i).getPlantype());
                if (settingBean == null) {
                    continue;
                }
                color = settingBean.getColor();
                if (userdateviewBeanList.size()>1) {
                    courseInfo.setText(settingBean.getName() + "等");
                } else {
                    courseInfo.setText(""+settingBean.getName());
                }
                break;
            }
        }


        //获取title
        final List<WorkScheduleInfo> mTempList = new ArrayList<>();
        // Builds the detail list for the dialog: type 0 takes its name and colour from the
        // setting, other types take their own title in cyan, and type 0 entries with an unknown
        // plantype are left out.
        for (int i = 0; i < userdateviewBeanList.size(); i++) {

            WorkScheduleInfo workScheduleInfo = new WorkScheduleInfo();
            ScheduleDataBean2.DataBean.UserdateviewBean userdateviewBean = userdateviewBeanList.get(i);
            String plantype = userdateviewBean.getPlantype();
            // The id is the index in the source list, so a skipped entry leaves a gap in the ids.
            workScheduleInfo.setId(i);

            if (userdateviewBean.getType() == 0) {
                ScheduleDataBean2.DataBean.SettingBean settingBean = settingBeanMap.get(plantype);
                if (settingBean == null) {
                    continue;
                }
                workScheduleInfo.setTitle(settingBean.getName());
                workScheduleInfo.setColor("#" + settingBean.getColor());
            }else{
                workScheduleInfo.setTitle(userdateviewBean.getTitle());
                workScheduleInfo.setColor("#00FFFF");
            }

            workScheduleInfo.setTime("");
            mTempList.add(workScheduleInfo);
        }

        //设置控件的位置大小
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(aveWidth * 28 / 32, rowHeight - 14 );
        // The cell is 28/32 of a column wide and 14 px shorter than a row, inset by 7 px from the
        // row top. For example, with rowHeight 80 and indexY 3 it sits 247 px down and is 66 px
        // tall.
        rlp.topMargin = 7 + rowHeight * (indexY);
        rlp.leftMargin = aveWidth * 2 / 32;
        // The grid ids of the first row run from 1 to 8, and id 1 is the name column. Placing the
        // cell right of id indexX + 1 therefore puts it in day column indexX; for example, indexX
        // 2 lands right of id 3.
        rlp.addRule(RelativeLayout.RIGHT_OF, indexX + 1);
        courseInfo.setGravity(Gravity.CENTER);
        courseInfo.setBackgroundResource(bgs[1]);

        // The drawable is mutated so that recolouring does not change other views sharing the same
        // resource. Any cast or colour-parse exception is swallowed and leaves the resource's own
        // colour.
        try {
            GradientDrawable myGrad = (GradientDrawable) courseInfo.getBackground().mutate();
            myGrad.setColor(Color.parseColor("#" + color));
        } catch (Exception e) {
        }


        //设置文字颜色和大小
        courseInfo.setTextSize(12);
        courseInfo.setLayoutParams(rlp);
        courseInfo.setTextColor(Color.BLACK);
        courseInfo.setTag(mTempList);
        // Alpha 222 of 255 leaves the cell slightly see-through.
        courseInfo.getBackground().setAlpha(222);//0~255透明度值
        courseInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A cell whose entries all failed to resolve has no text, so tapping it does
                // nothing.
                if (courseInfo.getText() == null||courseInfo.getText().equals("")) {
                    return;
                }
                List<WorkScheduleInfo> workScheduleInfos = (List<WorkScheduleInfo>) v.getTag();
                showDetail(workScheduleInfos);
            }
        });
        course_table_layout.addView(courseInfo);
    }

    /**
     * 显示值班详情
     *
     * @param tempList 该格子里的值班信息
     */
    private void showDetail(List<WorkScheduleInfo> tempList) {
        // Opens a cancellable, full-width dialog that holds a gallery of the tapped cell's
        // entries; the width is set through the window attributes after show().
        View view = ((LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.course_info_gallery_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), 0x00000003);
        final AlertDialog coursePopupDialog = builder.create();
        coursePopupDialog.setCanceledOnTouchOutside(true);
        coursePopupDialog.setCancelable(true);
        coursePopupDialog.show();
        WindowManager.LayoutParams params = coursePopupDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        coursePopupDialog.getWindow().setAttributes(params);
        // The adapter gets the screen width and the current week in addition to the entries.
        WorkScheduleInfoAdapter adapter = new WorkScheduleInfoAdapter(getActivity(), tempList, ScreenUtils.getScreenWidth(App.getContext()), mCurrWeek);

        WorkScheduleInfoGallery gallery = (WorkScheduleInfoGallery) view.findViewById(R.id.course_info_gallery);

        gallery.setSpacing(10);
        gallery.setAdapter(adapter);
        coursePopupDialog.setContentView(view);
    }

    /**
     * 绘制左侧人员姓名
     */
    private void initLeft(List<ScheduleDataBean2.DataBean.UserlistBean> setting) {
        if (setting == null) {
            return;
        }
        // Row count comes from the reply, so an empty person list draws no grid and addWork then
        // has no cells to align with.
        rowNum = setting.size();
        if (rowNum == 0) {
            return;
        }
        // Multiplying by rowNum and dividing by it again gives back rowHeight, so every row is
        // exactly rowHeight tall.
        int height = rowNum * rowHeight;
        int gridHeight = height / rowNum;
        for (int i = 1; i <= rowNum; i++) {
            ScheduleDataBean2.DataBean.UserlistBean userlistBean = setting.get(i-1);
            for (int j = 1; j <= 8; j++) {
                TextView tx = new TextView(App.getContext());
                // Ids run row by row, eight per row: row i, column j gets (i - 1) * 8 + j. For
                // example, row 2, column 1 is 9. addWork's RIGHT_OF rule relies on this numbering.
                tx.setId((i - 1) * 8 + j);
                if (j < 8) {
                    // getResources needs an attached fragment, so backgrounds and the
                    // dimension-based text size are only applied while isAdded() holds.
                    if (isAdded())
                        tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_text_view_bg));
                } else {
                    if (isAdded())
                        tx.setBackgroundDrawable(getResources().getDrawable(R.drawable.course_table_last_colum));
                }
                RelativeLayout.LayoutParams rp;
                rp = new RelativeLayout.LayoutParams(aveWidth * 33 / 32 + 1, gridHeight);
                tx.setGravity(Gravity.CENTER);
                tx.setTextColor(Color.parseColor("#333333"));

                // Column 1 holds the person's name, and the second setText replaces the row number
                // set just before it.
                if (j == 1) {
                    tx.setText(String.valueOf(i));
                    tx.setText(userlistBean.getUsername());
                    tx.setTextSize(ScreenUtils.sp2px(3));
                    if (isAdded())
                        tx.setTextSize(getResources().getDimensionPixelSize(R.dimen.x5));
                    rp.width = aveWidth * 3 / 4;

                    if (i == 1) {
                        rp.addRule(RelativeLayout.BELOW, empty.getId());
                    } else {
                        // Each name cell goes below the last cell of the previous row (id
                        // (i-1)*8); the first row goes below the header's name cell.
                        rp.addRule(RelativeLayout.BELOW, (i - 1) * 8);
                    }

                } else {
                    // Day cells chain right of the previous id and align their tops with it, so a
                    // whole row follows its name cell.
                    rp.addRule(RelativeLayout.RIGHT_OF, (i - 1) * 8 + j - 1);
                    rp.addRule(RelativeLayout.ALIGN_TOP, (i - 1) * 8 + j - 1);
                    tx.setText("");
                }
                tx.setLayoutParams(rp);
                course_table_layout.addView(tx);
            }

        }
    }


    private void initView() {

        // Each header view is kept both in tvList, for indexed access in initTop, and in its own
        // field for sizing.
        tvList[0] = empty = (TextView) mView.findViewById(R.id.test_empty);
        tvList[1] = monColum = (TextView) mView.findViewById(R.id.test_monday_course);
        tvList[2] = tueColum = (TextView) mView.findViewById(R.id.test_tuesday_course);
        tvList[3] = wedColum = (TextView) mView.findViewById(R.id.test_wednesday_course);
        tvList[4] = thrusColum = (TextView) mView.findViewById(R.id.test_thursday_course);
        tvList[5] = friColum = (TextView) mView.findViewById(R.id.test_friday_course);
        tvList[6] = satColum = (TextView) mView.findViewById(R.id.test_saturday_course);
        tvList[7] = sunColum = (TextView) mView.findViewById(R.id.test_sunday_course);

        empty.setText("姓名");
        course_table_layout = (RelativeLayout) mView.findViewById(R.id.test_course_rl);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // With a 1080 px screen: aveWidth is 135, the name column is 101 px and each day column is
        // 135*33/32+1 = 140 px. initLeft uses the same formulas so that the grid lines up with the
        // header.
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
        this.aveWidth = aveWidth;
        // rowHeight has to be set before any response is drawn, because initLeft and addWork read
        // it.
        rowHeight = getResources().getDimensionPixelOffset(R.dimen.x80);
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    /**
     * 刷新状态
     *
     * @param flag 当前周数
     */
    public void refreshState(int flag) {
        // Sets the week and its date range from the argument, using the calendar year. It sends no
        // request itself; refresh() later reads the new range.
        this.flag = 1;

        mCurrWeek = flag;

        Calendar c = Calendar.getInstance();
        mMaxWeekNumOfYear = TimeUtil.getMaxWeekNumOfYear(c.get(Calendar.YEAR));
        mFirstDayOfWeek = TimeUtil.getFirstDayOfWeek(c.get(Calendar.YEAR), mCurrWeek);

        mLastDayOfWeek = TimeUtil.getLastDayOfWeek(c.get(Calendar.YEAR), mCurrWeek);
        Log.e(TAG, "mCurrWeek:" + mCurrWeek);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint drives isVisible, which MyResponseListener.onStart checks before showing the
        // progress dialog.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    /**
     * onVisible calls lazyLoad; both lazyLoad and onInvisible are empty here and can be overridden
     * by subclasses.
     */
    protected void onVisible() {
        lazyLoad();

    }


    protected void lazyLoad() {
    }

    protected void onInvisible() {
    }


    /**
     * Page 500 is the current week, and every other page is offset from it by pageNumber - 500.
     * For example, in week 10, page 497 gives week 7 and page 503 gives week 13. The year is
     * the one the current week belongs to, so week 1 seen in late December counts in the next year.
     */
    public void getData(int pageNumber) {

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
     * Handles the roster reply: it shows and dismisses the progress dialog, sends the user to
     * re-login on a session timeout, and otherwise draws the parsed roster.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            Log.e(TAG, "onStart");
            if (mDialog != null) {
                // Pages created off-screen by the pager still request data, but only the visible
                // page shows a spinner.
                if (isVisible) {
                    mDialog.setMessage("正在加载数据");
                    mDialog.show();
                }
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            String data = response.get();

            // A reply containing "SessionTimeOut" is not parsed at all; CommonUtil.relogin()
            // handles it instead.
            if (data != null && data.contains("SessionTimeOut")) {

                CommonUtil.relogin();
            } else {
                try {


                    Log.e(TAG, "data" + data);
                    Gson gson = new Gson();
                    ScheduleDataBean2 scheduleDataBean = gson.fromJson(data, ScheduleDataBean2.class);
                    ScheduleDataBean2.DataBean data1 = scheduleDataBean.getData();
                    if (data1 == null) {
                        return;
                    }
                    List<ScheduleDataBean2.DataBean.SettingBean> setting = data1.getSetting();
                    if (setting != null) {
                        // The map is rebuilt on each reply and null settings are dropped; when two
                        // settings share an id, the later one wins.
                        mSettingBeanMap = new HashMap<>();
                        for (int i = 0; i < setting.size(); i++) {
                            ScheduleDataBean2.DataBean.SettingBean settingBean = setting.get(i);
                            if (settingBean != null) {
                                mSettingBeanMap.put(settingBean.getId(), settingBean);
                            }
                        }
                    }
                    List<ScheduleDataBean2.DataBean.TheadBean> thead = data1.getThead();
                    // Header, rows and cells are drawn in this order because addWork positions
                    // cells against the row views that initLeft creates.
                    initTop(thead);
                    List<ScheduleDataBean2.DataBean.UserlistBean> userlist = data1.getUserlist();
                    initLeft(userlist);

                    List<List<List<ScheduleDataBean2.DataBean.UserdateviewBean>>> userdateview = data1.getUserdateview();
                    if (userdateview == null) {
                        return;
                    }
                    // userdateview nests three levels deep; each innermost non-empty list becomes
                    // one cell. Any exception here is swallowed, leaving whatever was already
                    // drawn.
                    for (int i = 0; i < userdateview.size(); i++) {
                        List<List<ScheduleDataBean2.DataBean.UserdateviewBean>> lists = userdateview.get(i);
                        if (lists == null) {
                            continue;
                        }
                        for (int j = 0; j < lists.size(); j++) {
                            List<ScheduleDataBean2.DataBean.UserdateviewBean> userdateviewBeen = lists.get(j);
                            if (userdateviewBeen == null || userdateviewBeen.size() <= 0) {
                                continue;
                            }
                            addWork(userlist, thead, userdateviewBeen, mSettingBeanMap);
                        }
                    }


                } catch (Exception e) {

                }
            }

        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request only logs and dismisses the dialog, so the grid stays empty.
            Log.e(TAG, "onFailed" + response.getException());
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        @Override
        public void onFinish(int what) {

        }


    }

}
