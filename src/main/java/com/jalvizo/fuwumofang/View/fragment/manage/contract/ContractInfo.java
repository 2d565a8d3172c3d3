/*
 * Shows the templates of one contract, taken from the intent's "id" extra, and swaps between two
 * fragment views of the chosen template over a selectable time window. onCreate sets a default
 * window, builds the views and starts the template request; MyresponseListener turns the reply
 * into a dropdown list of templates and selects the first one. Each selection or mode toggle goes
 * through switchPager. switchPager replaces the fragment in R.id.container and keeps only that
 * fragment registered on a private EventBus. Later time choices, from preset options or a custom
 * wheel picker, are posted on that bus as ContractEvent objects, so only the visible fragment
 * receives them.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.GetTimeUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelChangedListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.OnWheelScrollListener;
import com.jalvizo.fuwumofang.View.ui.wheelview.WheelView;
import com.jalvizo.fuwumofang.View.ui.wheelview.adapter.NumericWheelAdapter;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;
import com.yuyh.library.BubblePopupWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements PopupWindow.OnDismissListener only so startAnimation can attach this activity to the
 * template dropdown; the onDismiss body here does nothing.
 */
public class ContractInfo extends BaseActivity implements PopupWindow.OnDismissListener {
    private static final String TAG = "ContractInfo";
    private View mChangeView;
    private FrameLayout mContainer;
    /**
     * True while ContractNormalFragment is the shown mode; the change-view click flips it after
     * each switch.
     */
    private boolean isNormal = true;
    private TextView mName;
    private ImageView mIndicatorArrow;
    private LinearLayout mTop_switcher;
    /**
     * Root of the full-screen template dropdown; its child at index 0 is the ViewLeft list once
     * templates have loaded.
     */
    private RelativeLayout mR;
    private PopupWindow popupWindow;
    private View mRoot;
    /**
     * Layout params with 40 px side margins, used when the ViewLeft list is added to mR.
     */
    private android.widget.RelativeLayout.LayoutParams mRl;
    private View mBack;
    private int mSortSelectColor;
    /**
     * Tracks whether the template dropdown is currently shown; startAnimation and onRefresh both
     * read and reset it.
     */
    private boolean isOpen;
    private List<ContractTempListBean.DataBean> mDataBeen;
    private ProgressDialog mDialog;
    private String[] mDefaultTitle = null;
    private String mContractName;
    private String mContractId;
    private View mSelectedTime;
    private BubblePopupWindow mBottomWindow;
    private View mBubbleView;
    private LayoutInflater mInflater;
    /**
     * Id of the check-mark view to reveal in the time bubble; custom() updates it so the bubble
     * shows the last chosen option the next time it opens.
     */
    private int mCurSelecttime = R.id.select_month;
    private PopupWindow mPopupWindow;
    private WheelView wl_start_day;
    private WheelView wl_start_month;
    private WheelView wl_start_year;
    private int curYear;
    private int curMonth;
    private WheelView wl_end_day;
    private WheelView wl_end_month;
    private WheelView wl_end_year;
    /**
     * A private EventBus instance rather than the default one, so ContractEvent posts only reach
     * fragments registered here by switchPager.
     */
    private EventBus mEventBus;
    private View mEmpty;
    private ViewLeft mViewLeft;
    /**
     * Start and end of the current time window as strings; they are copied into each new
     * fragment's arguments and into every posted ContractEvent.
     */
    private String beginTime;
    private String endTime;
    /**
     * Template currently shown; null until the first successful load, which also blocks the
     * change-view toggle before then.
     */
    private ViewLeftBean mSelectedBean;
    /**
     * Saved copies of the time window taken when the custom picker opens, so dismissing without
     * confirming puts the previous window back.
     */
    private String mOldEndTime;
    private String mOldBedine;
    /**
     * Current time formatted once in onCreate; every preset range ends here, so the end stays
     * fixed for the life of the activity.
     */
    private String mCurrrentTime;
    /**
     * Fragment currently in the container; kept so it can be unregistered from mEventBus before it
     * is replaced.
     */
    private Fragment mCurrentFragment;

    /**
     * The default window uses the same getPeriodDate('7') call as the month option, and it ends at
     * the creation time. initView must run before initData, because the request callbacks use the
     * dialog and the views it looks up.
     */
    @Override
    @Subscribe
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        // Created before anything registers on it; switchPager and custom() both rely on it being
        // non-null.
        mEventBus = new EventBus();
        setContentView(R.layout.contract_info_layout);
        mContractName = getIntent().getStringExtra("name");
        mContractId = getIntent().getStringExtra("id");

        beginTime = TimeUtil.getPeriodDate('7').toString();

        Date date = new Date(System.currentTimeMillis());
        mCurrrentTime = TimeUtil.formatTime2(date);
        endTime = mCurrrentTime;

        initView();
        initData();
        initClick();

    }

    /**
     * Fires the single template-list request for this contract; every outcome is handled in
     * MyresponseListener.
     */
    private void initData() {

        HttpConnection.getTemplateList(mContractId, new MyresponseListener());
    }

    private void initClick() {

        // The mode toggle passes the current isNormal to switchPager and then flips it. Starting
        // from true, the first click shows ContractSecondFragment and leaves isNormal false.
        mChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击切换视图
                if (mSelectedBean != null) {
                    String id = mSelectedBean.getId();
                    switchPager(isNormal, id);
                    isNormal = !isNormal;
                }

            }
        });

        mTop_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The bubble view is inflated again on each click, so only the marker for mCurSelecttime
        // is visible, and it is sized and offset from dimension resources before being shown under
        // the time button.
        mSelectedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择时间
                mInflater = LayoutInflater.from(ContractInfo.this);
                mBubbleView = mInflater.inflate(R.layout.layout_popup_view, null);
                ((ImageView)(mBubbleView.findViewById(mCurSelecttime))).setVisibility(View.VISIBLE);
                mBottomWindow.setBubbleView(mBubbleView);

                mBottomWindow.setParam(App.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.x170), App.getContext().getResources().getDimensionPixelOffset(R.dimen.y140));

                mBottomWindow.show(mSelectedTime, Gravity.BOTTOM,
                        App.getContext().getResources().getDimensionPixelSize(R.dimen.x165));
            }
        });


    }

    /**
     * Handles views with ids all, month, week and custom. The three preset cases set beginTime,
     * reset endTime to mCurrrentTime and post a ContractEvent straight away. The custom case only
     * opens the wheel picker and dims the window; its event is posted later from the picker's
     * confirm button. Every case closes the bubble at the end.
     */
    public void custom(View v) {
        switch (v.getId()) {
            case R.id.all:
                mCurSelecttime = R.id.select_all;
                Log.e(TAG, "全部");
                // A fixed lower bound, so the "all" range runs from this timestamp to
                // mCurrrentTime.
                beginTime = "2000-01-01 00:00:00";
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                ContractEvent contractEvent = new ContractEvent();
                contractEvent.startTime = beginTime;
                contractEvent.endTime = endTime;
                // Delivered only to the fragment switchPager last registered on mEventBus.
                mEventBus.post(contractEvent);

                break;

            case R.id.month:
                mCurSelecttime = R.id.select_month;
                Log.e(TAG, "一月");
                beginTime = TimeUtil.getPeriodDate('7').toString();
                endTime = mCurrrentTime;
                Log.e(TAG, "一月" + beginTime);
                ContractEvent contractEvent1 = new ContractEvent();
                contractEvent1.startTime = beginTime;
                contractEvent1.endTime = endTime;
                mEventBus.post(contractEvent1);

                break;

            case R.id.week:
                mCurSelecttime = R.id.select_week;
                Log.e(TAG, "一周" + TimeUtil.getPeriodDate('6'));
                beginTime = TimeUtil.getPeriodDate('6').toString();
                endTime = mCurrrentTime;
                ContractEvent contractEvent3 = new ContractEvent();
                contractEvent3.startTime = beginTime;
                contractEvent3.endTime = endTime;
                mEventBus.post(contractEvent3);
                break;

            case R.id.custom:
                mCurSelecttime = R.id.select_custom;
                Log.e(TAG, "自定义");
                showPop();
                makeWindowDark();
                Log.e(TAG, "一月" + beginTime + endTime);
                break;
        }

        // Runs for every id, including ids not matched above, so any click through here closes the
        // time bubble.
        mBottomWindow.dismiss();
    }


    /**
     * Called for the initial template and for each pick in the dropdown. If the dropdown is open,
     * it closes it, hides the list and rotates the arrow back before reloading. The distance
     * argument is not read.
     */
    private void onRefresh(String distance, ViewLeftBean bean) {
        mName.setText(bean.getTitle());
        if (isOpen) {
            popupWindow.dismiss();
            hideView();
            setArrowAnimate(!isOpen);
            isOpen = false;
        }

        mSelectedBean = bean;
        // Keeps the current mode across template changes. When isNormal is true, it passes false,
        // which makes switchPager build ContractNormalFragment again for the new template id.
        if (!isNormal) {
            //我的页面
            switchPager(true, bean.getId());
        } else {
            //正常页面
            switchPager(false, bean.getId());
        }

    }

    /**
     * Toggles the dropdown; the arrow is animated after isOpen has been updated, so it turns to
     * the new state.
     */
    private void startAnimation() {
        if (!isOpen) {
            showPopup(0);
            isOpen = true;
        } else {
            isOpen = false;
            popupWindow.setOnDismissListener(this);
            popupWindow.dismiss();
            hideView();
        }

        setArrowAnimate(isOpen);
    }

    /**
     * The parameter shadows the field. Opening turns the arrow 0 to 180 degrees, and closing turns
     * it 180 to 360, which looks the same as 0. setFillAfter keeps the final angle after the 100
     * ms run. The pivot is the view centre, read from its current size.
     */
    private void setArrowAnimate(boolean isOpen) {
        float pivotX = mIndicatorArrow.getWidth() / 2f;
        float pivotY = mIndicatorArrow.getHeight() / 2f;
        float fromDegrees;
        float toDegrees;
        if (!isOpen) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIndicatorArrow.startAnimation(animation);
    }

    /**
     * 显示弹出筛选
     *
     */
    private void showPopup(int state) {
        // Only calls show() when the first child of mR is a ViewBaseAction. Before templates load,
        // mR has no children and this step is skipped.
        View tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction tmp = (ViewBaseAction) tView;
            tmp.show();
        }
        // On API 24 and above, the window is placed at an absolute y equal to the top switcher's
        // window y plus its height. Older versions anchor it with showAsDropDown. Either way, the
        // list opens directly below the switcher bar.
        if (Build.VERSION.SDK_INT >= 24) {
            final int[] location = new int[2];
            mTop_switcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getWindow().getDecorView(), 0, 0, location[1] + mTop_switcher.getHeight());
        } else {
            popupWindow.showAsDropDown(mTop_switcher, 0, 0);
        }

    }

    private void hideView() {
        View tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction tmp = (ViewBaseAction) tView;
            tmp.hide();
        }
    }


    /**
     * The flag chooses the fragment: false builds ContractNormalFragment, and true builds
     * ContractSecondFragment. The old fragment is unregistered first, so at most one fragment on
     * this bus receives ContractEvent at a time.
     */
    private void switchPager(boolean isNormal, String id) {
        // The new fragment receives the template id and the current time window through its
        // arguments, while later window changes come through mEventBus.
        Bundle bundle = new Bundle();
        bundle.putString("mContractId", id);
        bundle.putString("beginTime", beginTime);
        bundle.putString("endTime", endTime);
        Fragment fragment = null;
        if (mCurrentFragment != null && mEventBus.isRegistered(mCurrentFragment)) {
            mEventBus.unregister(mCurrentFragment);
        }

        if (!isNormal) {
            //正常模式
            fragment = new ContractNormalFragment();
            mEventBus.register(fragment);
        } else {
            fragment = new ContractSecondFragment();
            mEventBus.register(fragment);
        }
        fragment.setArguments(bundle);
        mCurrentFragment = fragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes whatever was in R.id.container, so no earlier fragment stays in the
        // layout.
        fragmentTransaction.replace(R.id.container, fragment, null).commit();

    }

    @Override
    public void onDismiss() {

    }

    /**
     * Only looks up views and builds the dialog, the bubble and the dropdown; none of them are
     * shown here.
     */
    private void initView() {
        mName = (TextView) findViewById(R.id.name);

        mIndicatorArrow = (ImageView) findViewById(R.id.indicator_arrow);
        mTop_switcher = (LinearLayout) findViewById(R.id.top_switcher);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mChangeView = findViewById(R.id.change_view);
        mBack = findViewById(R.id.back);
        mSelectedTime = findViewById(R.id.select_time);
        mRoot = findViewById(R.id.root);

        //气泡pop
        mBottomWindow = new BubblePopupWindow(this);

        //进度条
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //空页面
        mEmpty = findViewById(R.id.empty);

        initPop();

    }

    /**
     * The dropdown popup is sized to the full display width and height. It is not focusable but
     * accepts outside touches, and it starts with an empty mR that MyresponseListener fills.
     */
    private void initPop() {
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();

        mR = new RelativeLayout(this);
        mR.setBackgroundColor(ContractInfo.this.getResources().getColor(R.color.popup_main_background));
        popupWindow = new PopupWindow(mR, width, height);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        mRl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRl.leftMargin = 40;
        mRl.rightMargin = 40;

    }


    /**
     * Handles the template-list reply. The progress dialog opens in onStart. A session-timeout
     * reply triggers CommonUtil.relogin. Every other failure hides the switcher, toggle and time
     * button, and closes the dialog, mostly after a 1000 ms delay so its message can be read.
     */
    class MyresponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The raw body string; a null body falls to the outer else branch at the end.
            String data = response.get();

            if (data != null) {
                // Any body containing the SessionTimeOut text goes to relogin without parsing, and
                // the dialog is not closed here.
                if (data != null && data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    try {
                        ContractTempListBean contractTempListBean = new Gson().fromJson(data, ContractTempListBean.class);
                        if (contractTempListBean != null) {
                            // A null status throws inside the try block, so that case ends in the
                            // catch branch and is treated like a parse failure.
                            if (contractTempListBean.getStatus().equals("success")) {
                                //展示时间按钮和模板切换
                                mChangeView.setVisibility(View.VISIBLE);
                                mSelectedTime.setVisibility(View.VISIBLE);

                                mTop_switcher.setVisibility(View.VISIBLE);

                                mDialog.dismiss();
                                mDataBeen = contractTempListBean.getData();

                                if (mDataBeen != null && mDataBeen.size() > 0) {

                                    //展示模板
                                    mEmpty.setVisibility(View.GONE);

                                    // One slot per returned template; the loop below maps each
                                    // DataBean's id and name into a ViewLeftBean for the dropdown.
                                    mDefaultTitle = new String[mDataBeen.size()];

                                    List<ViewLeftBean> titleListInfo = new ArrayList<>();

                                    for (int i = 0; i < mDataBeen.size(); i++) {
                                        ContractTempListBean.DataBean dataBean = mDataBeen.get(i);
                                        ViewLeftBean viewLeftBean = new ViewLeftBean();
                                        viewLeftBean.setId(dataBean.getId());
                                        viewLeftBean.setTitle(dataBean.getName());
                                        titleListInfo.add(viewLeftBean);
                                    }

                                    mViewLeft = new ViewLeft(ContractInfo.this, titleListInfo);
                                    // Each success adds another ViewLeft to mR. showPopup and
                                    // hideView only drive the child at index 0.
                                    mR.addView(mViewLeft, mRl);
                                    mR.setTag(12);

                                    // The first template becomes the default selection; onRefresh
                                    // then loads its fragment, and isOpen is still false, so no
                                    // dropdown is closed.
                                    mName.setText(mDataBeen.get(0).getName() + "");
                                    ViewLeftBean selectBean = new ViewLeftBean();
                                    selectBean.setId(mDataBeen.get(0).getId());
                                    selectBean.setTitle(mDataBeen.get(0).getName());
                                    //设置默认选中
                                    mSelectedBean = selectBean;

                                    onRefresh("0", selectBean);

                                    // Later picks in the list come back through this listener and
                                    // follow the same onRefresh path as the default selection.
                                    mViewLeft.setOnSelectedListener(new ViewLeft.OnSelectedListener() {
                                        @Override
                                        public void getValue(String distance, ViewLeftBean selectedBean) {
                                            onRefresh(distance, selectedBean);
                                        }
                                    });

                                } else {

                                    //隐藏模板和按钮
                                    mTop_switcher.setVisibility(View.INVISIBLE);
                                    mEmpty.setVisibility(View.VISIBLE);
                                    mChangeView.setVisibility(View.INVISIBLE);
                                    mSelectedTime.setVisibility(View.INVISIBLE);
                                }


                            } else {

                                //失败
                                //隐藏模板和按钮
                                mTop_switcher.setVisibility(View.INVISIBLE);
                                mChangeView.setVisibility(View.INVISIBLE);
                                mSelectedTime.setVisibility(View.INVISIBLE);
                                // Shows the server's error message in the still-open dialog, and
                                // the dialog closes a second later.
                                mDialog.setMessage(contractTempListBean.getErrmsg() + "");

                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mDialog.dismiss();
                                    }
                                }, 1000);

                            }
                        } else {
                            //隐藏模板和按钮
                            mTop_switcher.setVisibility(View.INVISIBLE);
                            mChangeView.setVisibility(View.INVISIBLE);
                            mSelectedTime.setVisibility(View.INVISIBLE);
                            // A null parse result closes the dialog at once, without a message or
                            // delay.
                            mDialog.dismiss();
                        }


                    } catch (Exception e) {
                        //隐藏模板和按钮
                        mTop_switcher.setVisibility(View.INVISIBLE);
                        mChangeView.setVisibility(View.INVISIBLE);
                        mSelectedTime.setVisibility(View.INVISIBLE);
                        mDialog.setMessage("解析数据失败");

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }
                }

            } else {
                //隐藏模板和按钮
                mTop_switcher.setVisibility(View.INVISIBLE);
                mChangeView.setVisibility(View.INVISIBLE);
                mSelectedTime.setVisibility(View.INVISIBLE);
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
            mDialog.setMessage("获取数据失败");

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);

        }

        @Override
        public void onFinish(int what) {
        }
    }

    /*****************************选择时间********************************************/

    private void showPop() {
        // Saves the current window and then clears both fields. A null field afterwards means the
        // matching wheels were never scrolled, which the confirm handler checks for.
        mOldBedine = beginTime;
        mOldEndTime = endTime;
        beginTime = null;
        endTime = null;
        final View popupWindowView = View.inflate(App.getContext(), R.layout.pop_term_select, null);
        final TextView yes = (TextView) popupWindowView.findViewById(R.id.select_yes);

        TextView cancle = (TextView) popupWindowView.findViewById(R.id.select_cancle);

        // This picker popup is focusable, unlike the template dropdown, and is shown at the bottom
        // centre of mRoot.
        mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x0000000));
        mPopupWindow.setOutsideTouchable(true);

        initWheelView(popupWindowView);
        // Any dismissal restores the saved window and brightens the window again. Confirm copies
        // the new values into the saved fields before dismissing, so they survive this restore.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                beginTime = mOldBedine;
                endTime = mOldEndTime;
                makeWindowLight();
            }
        });

        mPopupWindow.showAtLocation(mRoot, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "beginTime=============" + beginTime);
                // An unscrolled start falls back to the midnight at the start of today's date. It
                // takes the text of mCurrrentTime before its first space and appends 00:00:00.
                if (beginTime == null) {
                    beginTime = mCurrrentTime.split(" ")[0] + " 00:00:00";

                }

                if (endTime == null) {
                    endTime = mCurrrentTime;
                }
                // When TimeUtil.compareDate2 returns -1, the range is rejected with a toast and
                // the picker stays open. Any other result accepts the range.
                if (TimeUtil.compareDate2(beginTime, endTime) == -1) {
                    Toast.makeText(App.getContext(), "开始时间不能大于结束时间", Toast.LENGTH_SHORT).show();
                } else {
                    // Must come before dismiss, because the dismiss listener copies the saved
                    // fields back into beginTime and endTime.
                    mOldBedine = beginTime;
                    mOldEndTime = endTime;
                    mPopupWindow.dismiss();
                    ContractEvent contractEvent = new ContractEvent();
                    contractEvent.startTime = beginTime;
                    contractEvent.endTime = endTime;
                    mEventBus.post(contractEvent);
                }
            }
        });

        // Restores the saved window, and the dismiss listener that dismiss triggers restores it
        // again.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginTime = mOldBedine;
                endTime = mOldEndTime;
                mPopupWindow.dismiss();
            }
        });
    }

    /**
     * Builds both sets of year, month and day wheels and sets each to today. curYear and curMonth
     * are shared by the start and end wheels, so a day adapter is always sized from whichever year
     * or month wheel changed last.
     */
    private void initWheelView(View popupWindowView) {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;//通过Calendar算出的月数要+1
        int curDate = c.get(Calendar.DATE);

        //开始时间年选择
        wl_start_year = (WheelView) popupWindowView.findViewById(R.id.wl_start_year);
        wl_start_month = (WheelView) popupWindowView.findViewById(R.id.wl_start_month);
        wl_start_day = (WheelView) popupWindowView.findViewById(R.id.wl_start_day);

        // Years 2000 to 2100 map to indices 0 to 100, so index 30 is year 2030, matching the +2000
        // in the change listener.
        NumericWheelAdapter startNumericWheelAdapter1 = new NumericWheelAdapter(this, 2000, 2100);
        startNumericWheelAdapter1.setLabel(" ");
        wl_start_year.setViewAdapter(startNumericWheelAdapter1);
        startNumericWheelAdapter1.setTextColor(R.color.black);
        startNumericWheelAdapter1.setTextSize(20);
        wl_start_year.setCyclic(true);
        wl_start_year.addScrollingListener(startScrollListener);
        wl_start_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Rebuilds the start day wheel so its length matches the newly chosen year and
                // month.
                curYear = newValue + 2000;
                initStartDayAdapter();
            }
        });
        // 月
        NumericWheelAdapter startNumericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");

        startNumericWheelAdapter2.setLabel(" ");
        wl_start_month.setViewAdapter(startNumericWheelAdapter2);
        startNumericWheelAdapter2.setTextColor(R.color.black);
        startNumericWheelAdapter2.setTextSize(20);
        wl_start_month.setCyclic(true);
        wl_start_month.addScrollingListener(startScrollListener);
        wl_start_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Month index 0 to 11 becomes 1 to 12; for example, index 1 sets curMonth to 2
                // before the day wheel is rebuilt.
                curMonth = newValue + 1;
                initStartDayAdapter();

            }
        });
        // 日
        initStartDayAdapter();

        //结束时间年选择
        wl_end_year = (WheelView) popupWindowView.findViewById(R.id.wl_end_year);
        wl_end_month = (WheelView) popupWindowView.findViewById(R.id.wl_end_month);
        wl_end_day = (WheelView) popupWindowView.findViewById(R.id.wl_end_day);

        NumericWheelAdapter stopNumericWheelAdapter1 = new NumericWheelAdapter(this, 2000, 2100);
        stopNumericWheelAdapter1.setLabel(" ");
        wl_end_year.setViewAdapter(stopNumericWheelAdapter1);
        stopNumericWheelAdapter1.setTextColor(R.color.black);
        stopNumericWheelAdapter1.setTextSize(20);
        wl_end_year.setCyclic(true);
        wl_end_year.addScrollingListener(endScrollListener);
        wl_end_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                curYear = newValue + 2000;
                initEndDayAdapter();
            }
        });


        // 月
        NumericWheelAdapter stopNumericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");

        stopNumericWheelAdapter2.setLabel(" ");
        wl_end_month.setViewAdapter(stopNumericWheelAdapter2);
        stopNumericWheelAdapter2.setTextColor(R.color.black);
        stopNumericWheelAdapter2.setTextSize(20);
        wl_end_month.setCyclic(true);
        wl_end_month.addScrollingListener(endScrollListener);
        wl_end_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                curMonth = newValue + 1;
                initEndDayAdapter();

            }
        });


        // 日
        initEndDayAdapter();


        // Converts today back to wheel indices: year minus 2000, and month and day minus 1.
        wl_start_year.setCurrentItem(curYear - 2000);//初始化时显示的数据
        wl_start_month.setCurrentItem(curMonth - 1);
        wl_start_day.setCurrentItem(curDate - 1);


        wl_end_year.setCurrentItem(curYear - 2000);//初始化时显示的数据
        wl_end_month.setCurrentItem(curMonth - 1);
        wl_end_day.setCurrentItem(curDate - 1);

    }

    /**
     * Replaces the start day adapter with days 1 to GetTimeUtil.getDay(curYear, curMonth). Each
     * rebuild also adds startScrollListener to the wheel again.
     */
    private void initStartDayAdapter() {
        // 日
        NumericWheelAdapter startNumericWheelAdapter3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        startNumericWheelAdapter3.setLabel(" ");
        wl_start_day.setViewAdapter(startNumericWheelAdapter3);
        startNumericWheelAdapter3.setTextColor(R.color.black);
        startNumericWheelAdapter3.setTextSize(20);
        wl_start_day.setCyclic(true);
        wl_start_day.addScrollingListener(startScrollListener);
    }

    /**
     * Same as initStartDayAdapter, but for the end day wheel and endScrollListener.
     */
    private void initEndDayAdapter() {

        // 日
        NumericWheelAdapter stopNumericWheelAdapter3 = new NumericWheelAdapter(this, 1, GetTimeUtil.getDay(curYear, curMonth), "%02d");
        stopNumericWheelAdapter3.setLabel(" ");
        wl_end_day.setViewAdapter(stopNumericWheelAdapter3);
        stopNumericWheelAdapter3.setTextColor(R.color.black);
        stopNumericWheelAdapter3.setTextSize(20);
        wl_end_day.setCyclic(true);
        wl_end_day.addScrollingListener(endScrollListener);
    }



    /**
     * When any start wheel stops, it rebuilds beginTime from all three start wheels. It adds 2000
     * to the year index and 1 to the month and day indices, and writes them without zero padding.
     * For example, month index 2 and day index 4 become -3-5 followed by 00:00:00.
     */
    OnWheelScrollListener startScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = wl_start_year.getCurrentItem() + 2000;
            int n_month = wl_start_month.getCurrentItem() + 1;
            int n_day = wl_start_day.getCurrentItem() + 1;
            beginTime = n_year + "-" + n_month +"-"+n_day+" 00:00:00";
            Log.e("ContractInfo", "beginTime" + beginTime);

        }
    };
    /**
     * Same as startScrollListener, but for the end wheels, and it appends 23:59:59 so the chosen
     * end day is included in full.
     */
    OnWheelScrollListener endScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            int n_year = wl_end_year.getCurrentItem() + 2000;
            int n_month = wl_end_month.getCurrentItem() + 1;
            int n_day = wl_end_day.getCurrentItem() + 1;
            endTime = n_year + "-" + n_month +"-"+n_day+" 23:59:59";

        }
    };

    /**
     * Resets the activity window to full opacity; called from the picker's dismiss listener.
     */
    private void makeWindowLight() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1f;
        window.setAttributes(lp);
    }

    /**
     * Sets the whole activity window to half opacity while the custom picker is open.
     */
    private void makeWindowDark() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5f;
        window.setAttributes(lp);
    }

    /**
     * Tab adapter over mDataBeen. The count is 0 while mDataBeen is null, each tab is the tab_top
     * layout cast to TextView and labelled with the template name, and each page is a new
     * ContractNormalFragment.
     */
    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public MyIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mDataBeen == null ? 0 : mDataBeen.size();
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {

            if (convertView == null) {
                convertView = View.inflate(getApplicationContext(), R.layout.tab_top, null);
            }

            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setText(mDataBeen.get(position).getName());
            // The padding values are density-independent pixels converted through
            // ScreenUtils.dip2px: 8 on the sides and 7 on top.
            int tabPaddingDP = ScreenUtils.dip2px(8);
            int tabPaddingTopDP = ScreenUtils.dip2px(7);
            textView.setPadding(tabPaddingDP, tabPaddingTopDP, tabPaddingDP, 0);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            ContractNormalFragment contractNormalFragment = new ContractNormalFragment();

            return contractNormalFragment;
        }


    }

}
