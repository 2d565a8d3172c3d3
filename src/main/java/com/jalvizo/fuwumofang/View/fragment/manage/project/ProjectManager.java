/*
 * Hosts one project's task views: a ViewPager with a tab indicator holds four pages, a popup list
 * picks the project, and a side drawer holds a filter fragment. onCreate loads the color tables
 * and builds the views, then requests the project list. The response listener fills the picker,
 * restores the current project, attaches the click listeners and refreshes the visible page. The
 * activity talks to the filter fragment through a private EventBus, posting on page change, drawer
 * slide and project switch. The fragment reports back through onFilterResult. mszCurrentProject,
 * mnCurrentShowView, mArrayFilter, mszAssignee and mszStatus form the state shared by these paths.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the click handler for the top bar, the page-change listener of the indicator, the
 * popup's dismiss listener and the receiver of filter results from FilterFragment.
 */
public class ProjectManager extends BaseActivity implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener,
        PopupWindow.OnDismissListener,
        FilterFragment.OnFilterResultListener {

    private static final String TAG = "ProjectManager";
    private DrawerLayout mDrawerLayout;
    /**
     * Static and filled by initResources from resource arrays; getStatusColor indexes it by the
     * raw status value.
     */
    public static int[] mnStatusColors;
    /**
     * getImportanceColor indexes this by importance minus one.
     */
    public static int[] mnImportanceColors;


    private ViewPager mPagerProject;
    private FixedIndicatorView mIndicatorView;
    private IndicatorViewPager mIndicatorViewPager;
    private ProjectIndicatorAdapter mIndicatorAdapter;
    private ImageView mIndicatorArrow;
    private View mTopSwitcher;
    private PopupWindow popupWindow;
    /**
     * True while the project popup is shown; startAnimation toggles it and switchProject clears it
     * after closing the popup.
     */
    private boolean mbIsOpen = false;
    private ViewLeft mViewLeft;
    private RelativeLayout mRlativeLayout;

    /**
     * Tab titles; their order fixes the page indexes 0 to 3 that refreshFragment, onFilterResult
     * and getFragmentForPage switch on, and their count is the adapter's page count.
     */
    private String[] mszTitles = {"我的任务", "任务树", "状态看板", "负责人看板"};
    private String[] mszTaskStatusDesc = {"任务未分配", "任务未开始", "任务开始于", "任务完成于："};
    private String mszCurrentProject;
    /**
     * Project names kept parallel to mProjectList, so a position in the popup list maps to the
     * same position in mProjectList.
     */
    private String[] mszProjectList;
    private List<ProjectData.DataBean> mProjectList;

    /**
     * The four page fragments are created lazily by the adapter and stay null until it first asks
     * for their page, so every use below checks for null.
     */
    private ProjectTaskAssigneeBoard mProjectTaskAssigneeBoard;
    private ProjectTaskBoard mProjectTaskBoard;
    private ProjectTaskTree mProjectTaskTree;
    private ProjectTaskList mProjectTaskList;


    private final String ERR_MSG_GET_PROJECT_FAILED = "读取项目列表失败,请稍候重试...";
    private final String MSG_GET_PROJECT_LIST = "正在加载项目管理数据...";
    private final String TITLE_NO_PROJECT = "暂无项目";
    /**
     * Set at the start of initView; the progress and error methods do nothing while it is null.
     */
    private ProjectManager mActivity;
    private ProgressDialog mProgressWnd;
    /**
     * Keeps showProgressWnd from calling show() again while the dialog is already up.
     */
    private boolean mbShowProgressWnd = false;
    private TextView mtxtEdit;
    private TextView mtxtTile;
    private LinearLayout mllBack;
    private LinearLayout mllFilter;
    private LinearLayout mllEdit;
    private int mnShowParentNode;
    private boolean mbHasProject = false;
    /**
     * A private bus rather than the default one; the filter fragment registered in initView is the
     * only subscriber set up here.
     */
    private EventBus mEventBus;

    /**
     * Index of the page the filter and refresh logic treat as current.
     */
    private int mnCurrentShowView = 0;
    /**
     * Starts at -1 so it differs from mnCurrentShowView, which lets the first drawer slide post a
     * filter event.
     */
    private int mnLastShowView = -1;
    /**
     * Assignee filter for the task tree; switchProject resets it to "-1", and onActivityResult
     * reuses it to reload the tree.
     */
    private String mszAssignee = "-1";
    private FrameLayout mFileterContent;
    /**
     * Status filter stored with mszAssignee when the tree is filtered, and reused after returning
     * from the tree detail screen.
     */
    private String mszStatus = "-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_project_manager);
        // Colors are loaded first so the page fragments can call the color getters as soon as they
        // are shown.
        initResources();
        initView();
        // initData must follow initView because the response listener writes into mRlativeLayout,
        // mtxtTile and the progress dialog that initView creates.
        initData();
        initEvent();
    }

    /**
     * Drawer listener that sends the filter fragment the current page's context once per page
     * change, at the moment the drawer starts opening.
     */
    private void initEvent() {
        //监听 测拉栏的动画效果
        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            //滑动中
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Runs only while the page has changed since the last post; afterwards
                // mnLastShowView equals mnCurrentShowView, so later slides post nothing until
                // another page change.
                if (mnLastShowView != mnCurrentShowView) {//刷新
                    // A rising offset means the drawer is opening. For example, after a switch
                    // from page 0 to 2, a first slide to 0.1 from a stored 0 posts an event for
                    // view 2.
                    if (slideOffset - nLastDrawPosition > 0) {
                        if (mnCurrentShowView == 0) {
                            // The task-list page also sends the assignee and its status flags, so
                            // the filter panel can reflect the list's current selection.
                            mEventBus.post(new ProjectFilterEvent(mnCurrentShowView, mszCurrentProject, mszAssignee, null, mArrayFilter));
                        } else {
                            mEventBus.post(new ProjectFilterEvent(mnCurrentShowView, mszCurrentProject));
                        }
                    }
                    mnLastShowView = mnCurrentShowView;
                    // Stored only inside this branch, so the offset is compared just at the first
                    // slide after a page change.
                    nLastDrawPosition = slideOffset;
                }
            }

            //抽屉打开
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            //抽屉关闭
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Reset so the next opening is again seen as a rise from zero.
                nLastDrawPosition = 0;
            }
        });
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.top_switcher:
                startAnimation();
                break;
            case R.id.layout_edit:
                // The tree page opens its detail screen with request code 1, which
                // onActivityResult answers by reloading the tree.
                if (mIndicatorViewPager.getCurrentItem() == 1) {
                    Intent intent = new Intent(App.getContext(), TaskTreeDetail.class);
                    intent.putExtra("ProjectID", mszCurrentProject);
                    intent.putExtra("ProjectName", mtxtTile.getText());
                    startActivityForResult(intent, 1);
                } else if (mIndicatorViewPager.getCurrentItem() == 0) {
                    // On the task-list page the button toggles checkbox mode, and the label then
                    // follows the list's new isShowCheck state; with no tasks only a toast is
                    // shown.
                    if (mProjectTaskList.getListCount() > 0) {
                        mProjectTaskList.showCheckBox();
                        if (mProjectTaskList.isShowCheck()) {
                            mtxtEdit.setText(R.string.btn_cancel_text);
                        } else {
                            mtxtEdit.setText(R.string.btn_edit_text);
                        }
                    } else {
                        Toast.makeText(App.getContext(), "无可编辑任务", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.ll_filter:
                // The filter drawer opens on button press as well as by swipe.
                mDrawerLayout.openDrawer(mFileterContent);
                break;
        }
    }

    @Override
    public void onIndicatorPageChange(int preItem, int currentItem) {
        // Saving the previous page makes it differ from the current one, which re-arms the
        // one-shot post in onDrawerSlide.
        mnLastShowView = preItem;
        mnCurrentShowView = currentItem;
        if (mnCurrentShowView == 0) {
            // Entering the task list restores the default flags, with index 0 cleared and indexes
            // 1 to 3 set.
            mArrayFilter = new boolean[]{false, true, true, true};
        }
        refreshFragment();
        // The null project tells the filter fragment only which view is now active.
        mEventBus.post(new ProjectFilterEvent(mnCurrentShowView, (String) null));
        Log.e(TAG, " " + preItem + "===" + currentItem);
    }

    public String getCurrentAssignee() {
        return mszAssignee;
    }

    public String getCurrenStatus() {
        return mszStatus;
    }

    /**
     * Importance is 1-based: "3" picks mnImportanceColors[2]. A null or empty value uses entry 0,
     * and a non-numeric string makes parseInt throw.
     */
    public int getImportanceColor(String szValue) {
        int nColor;
        if ((szValue == null) || (szValue.isEmpty())) {
            nColor = mnImportanceColors[0];
        } else {
            int nImportance = Integer.parseInt(szValue) - 1;
            nColor = mnImportanceColors[nImportance];
        }
        return nColor;
    }

    /**
     * Status is used as a 0-based index: "2" picks mnStatusColors[2]. A null or empty value also
     * falls back to entry 0.
     */
    public ColorStateList getStatusColor(String szValue) {
        ColorStateList colorStateList;
        if ((szValue == null) || (szValue.isEmpty())) {
            colorStateList = ColorStateList.valueOf(mnStatusColors[0]);
        } else {
            int nStatus = Integer.parseInt(szValue);
            colorStateList = ColorStateList.valueOf(mnStatusColors[nStatus]);
        }
        return colorStateList;
    }

    /**
     * Dismisses the dialog and clears the flag so the next showProgressWnd shows it again.
     */
    public void hideProgressWnd() {
        if (mActivity != null) {
            mProgressWnd.dismiss();
            mbShowProgressWnd = false;
        }
    }

    private void hideView() {
        // The popup's content is the first child of mRlativeLayout, which the response listener
        // adds as a ViewLeft.
        View tView = mRlativeLayout.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction v = (ViewBaseAction) tView;
            v.hide();
        }
    }

    /**
     * Called only from the successful project-list response, because the ViewLeft it wires exists
     * only after that response. Until then, the back, filter, edit and switcher views have no
     * listener from this class.
     */
    private void initClick() {
        mllBack.setOnClickListener(this);
        mllFilter.setOnClickListener(this);
        mllEdit.setOnClickListener(this);
        mTopSwitcher.setOnClickListener(this);//点击事件
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                // The popup's selection is handed on as a 1-based position string plus the display
                // text.
                switchProject(distance, showText);
            }
        });
    }

    /**
     * Copies both color arrays out of the TypedArray, with 0 for any entry that is not a color,
     * and recycles each array once it has been read.
     */
    private void initResources() {
        TypedArray typedArray = getResources().obtainTypedArray(R.array.project_task_status);
        mnStatusColors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            mnStatusColors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
        typedArray = getResources().obtainTypedArray(R.array.project_task_importance);
        mnImportanceColors = new int[typedArray.length()];
        for (int i = 0; i < typedArray.length(); i++) {
            mnImportanceColors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
    }

    private void initData() {
        ProjectHttpConnection.getProjectList(new ProjectResponseListener());
    }

    /**
     * The popup is sized to the full display and is not focusable, and a touch outside closes it.
     * The progress dialog is also created here, so it exists before initData can trigger
     * showProgressWnd.
     */
    private void initPopupWindow() {
        int nWidth = getWindowManager().getDefaultDisplay().getWidth();
        int mHeight = getWindowManager().getDefaultDisplay().getHeight();
        mRlativeLayout = new RelativeLayout(this);
        mRlativeLayout.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        popupWindow = new PopupWindow(mRlativeLayout, nWidth, mHeight);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        mProgressWnd = new ProgressDialog(this);
        mProgressWnd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressWnd.setCanceledOnTouchOutside(false);
    }

    /**
     * Restores the project saved by switchProject. When no id is stored or none matches, index 0
     * is used. With an empty list, index 0 is not below size 0, so a placeholder title is shown
     * and mszCurrentProject keeps its previous value.
     */
    private void initTitle() {
        String szProjectID = SharePreferenceUtil.getString(App.getContext(), "last_project_id", "");
        int nIndex = 0;
        if ((szProjectID != null) && (!szProjectID.isEmpty())) {//找出是否有最新项目，有则显示，无则显示第一项
            for (int i = 0; i < mProjectList.size(); i++) {
                if (mProjectList.get(i).getId().equals(szProjectID)) {
                    nIndex = i;
                    break;
                }
            }
        }
        if (nIndex < mProjectList.size()) {
            mszCurrentProject = mProjectList.get(nIndex).getId();
            mtxtTile.setText(mProjectList.get(nIndex).getProjectName());
        } else {
            mtxtTile.setText("暂无数据");
        }
    }

    /**
     * Puts the filter fragment into the drawer and registers it on the bus, then sets up the tab
     * indicator and pager and finally the popup and the progress dialog.
     */
    private void initView() {
        mActivity = this;
        mEventBus = new EventBus();
        mllBack = (LinearLayout) findViewById(R.id.back);
        mllFilter = (LinearLayout) findViewById(R.id.ll_filter);
        mllEdit = (LinearLayout) findViewById(R.id.layout_edit);
        mtxtEdit = (TextView) findViewById(R.id.text_edit_btn);
        mtxtTile = (TextView) findViewById(R.id.top_tv);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.project_drawerlayout);
        mFileterContent = (FrameLayout) findViewById(R.id.project_drawer_content);
        FilterFragment filterFragment = new FilterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        Bundle bundle = new Bundle();
        // The filter fragment gets an empty department name as its only argument.
        bundle.putString("departmentName", "");
        filterFragment.setArguments(bundle);
        filterFragment.setOnFilterResultListener(this);//filter回调监听
        fragmentManager.beginTransaction().replace(R.id.project_drawer_content, filterFragment).commit();
        // Registering here means the fragment receives every ProjectFilterEvent posted from this
        // activity.
        mEventBus.register(filterFragment);
        mTopSwitcher = findViewById(R.id.top_switcher);
        mIndicatorArrow = (ImageView) findViewById(R.id.indicator_arrow);
        mPagerProject = (ViewPager) findViewById(R.id.project_task_viewpager);
        mIndicatorView = (FixedIndicatorView) findViewById(R.id.workbench_service_indicator);

        // Titles are measured with a default Paint, not at this size, and the widest bound, passed
        // through dip2px plus 10, becomes the slide bar's width.
        float fScale = 16;//设置字体大小
        Paint paint = new Paint();
        Rect textBounds = new Rect();
        int nMinWidth = 0;
        //选这标签长度最长的滚动条
        for (int i = 0; i < mszTitles.length; i++) {//求出最大宽度
            paint.getTextBounds(mszTitles[i], 0, mszTitles[i].length(), textBounds);
            if (nMinWidth <= textBounds.width()) {
                nMinWidth = textBounds.width();
            }
        }
        int nHeight = ScreenUtils.dip2px(2);
        mIndicatorView.setScrollBar(new ColorBar(App.getContext(), Color.parseColor("#009760"), nHeight, ScreenUtils.dip2px(nMinWidth) + 10));//设置滚动条
        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(fScale, fScale).setColor(Color.parseColor("#009760"), Color.parseColor("#999999")));//指标转移
        // Keeps one page on each side alive, so neighboring fragments keep their state while off
        // screen.
        mPagerProject.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPagerProject);//绑定指示器和页面
        mIndicatorAdapter = new ProjectIndicatorAdapter(getSupportFragmentManager());
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mPagerProject.setCurrentItem(0);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
        initPopupWindow();
    }

    /**
     * A null or empty value counts as not completed; otherwise the parsed status must equal the
     * project_tssk_completed integer resource.
     */
    public boolean isTaskCompleted(String szValue) {
        boolean bFinsihed = false;
        if ((szValue == null) || (szValue.isEmpty())) {
            bFinsihed = false;
        } else {
            int nStatus = Integer.parseInt(szValue);
            if (nStatus == getResources().getInteger(R.integer.project_tssk_completed)) {
                bFinsihed = true;
            }
        }
        return bFinsihed;
    }

    //刷新
    private void refreshFragment() {
        // Pushes the current project into the fragment of the visible page and sets the edit
        // button's label for that page. A page whose fragment does not exist yet is skipped, and
        // mnCurrentShowView is only updated when it does exist.
        int nCurrentPage = mIndicatorViewPager.getCurrentItem();//获取当前显示页面号
        mllFilter.setVisibility(View.VISIBLE);
        switch (nCurrentPage) {
            case 0:     //我的任务
                if (mProjectTaskList != null) {
                    mnCurrentShowView = 0;
                    mProjectTaskList.setProjectID(mszCurrentProject, mArrayFilter);
                    if (mProjectTaskList.isShowCheck()) {
                        mtxtEdit.setText(R.string.btn_cancel_text);//取消
                    } else {
                        mtxtEdit.setText(R.string.btn_edit_text);//编辑
                    }
                }
                break;
            case 1:     //任务树
                if (mProjectTaskTree != null) {
                    mnCurrentShowView = 1;
                    // The tree and the two boards get fixed default arguments here; onFilterResult
                    // later replaces the status and assignee with the drawer's choices.
                    mProjectTaskTree.setProjectID(mszCurrentProject, 2, "-1", "-1", 1, 1);
                    mtxtEdit.setText(R.string.btn_detail_text);//查看详情
                }
                break;
            case 2:      //状态看板
                if (mProjectTaskBoard != null) {
                    mnCurrentShowView = 2;
                    mProjectTaskBoard.setProjectID(mszCurrentProject, 1, "2", "-1", 1, 1);
                    mtxtEdit.setText("");
                }
                break;
            case 3:     //负责人看板
                if (mProjectTaskAssigneeBoard != null) {
                    mnCurrentShowView = 3;
                    mProjectTaskAssigneeBoard.setProjectID(mszCurrentProject, 2, "2", "-1", 1, 1);
                    mllFilter.setVisibility(View.VISIBLE);
                    mtxtEdit.setText("");
                }
                break;
        }
    }

    public void resetEditButton() {
        mtxtEdit.setText(R.string.btn_edit_text);
    }

    /**
     * true turns the arrow 0 to 180 degrees and false turns it 180 to 360, which looks the same as
     * 0, so the arrow returns upright. setFillAfter keeps the final angle instead of snapping
     * back.
     */
    private void setArrowAnimate(boolean bStatus) {
        float fromDegrees;
        float toDegrees;
        float pivotX = mIndicatorArrow.getWidth() / 2f;
        float pivotY = mIndicatorArrow.getHeight() / 2f;
        // 这里的toDegrees不能为0，如果为0，动画就相当于不存在，无法形成动画效果
        if (!bStatus) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        //创建一个RotateAnimation对象，RotateAnimation(float fromDegrees, float toDegrees,float pivotX, float pivotY)
        //当前view，绕着（pivotX,pivotY）旋转，旋转的度数是从fromDegrees到tDegrees
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        rotateAnimation.setDuration(100);
        // rotateAnimation.setFillAfter(true)是为了view在完成旋转后，保持那个旋转后的状态。就不会反弹到动画前的状态
        rotateAnimation.setFillAfter(true);
        mIndicatorArrow.startAnimation(rotateAnimation);
    }

    /**
     * Uses the progress dialog as the message box, with a default text for a null or empty
     * message, and closes it after 1000 ms via a Handler on the current thread's looper.
     */
    public void showErrMsg(String szMsg) {
        if (mActivity != null) {
            if ((szMsg == null) || (szMsg.isEmpty())) {
                mProgressWnd.setMessage(ERR_MSG_GET_PROJECT_FAILED);
            } else {
                mProgressWnd.setMessage(szMsg);
            }
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // 关闭ProgressDialog
                    mProgressWnd.dismiss();
                    mbShowProgressWnd = false;
                }
            }, 1000);
        }
    }

    //显示PopupWindow
    private void showPopup(int type) {
        // Tells the popup's content view to show before the window appears.
        View tView = mRlativeLayout.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction v = (ViewBaseAction) tView;
            v.show();
        }

        // From API 24 on, the popup is placed at window coordinates just below the switcher; older
        // versions attach it as a drop-down under the switcher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int[] location = new int[2];
            mTopSwitcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTopSwitcher.getHeight());
        } else {
            popupWindow.showAsDropDown(mTopSwitcher, 0, 0);
        }
    }

    /**
     * The message is updated on every call, but show() runs only when the dialog is not already
     * marked as showing.
     */
    public void showProgressWnd(String szMsg) {
        if (mActivity != null) {
            mProgressWnd.setMessage(szMsg);
            if (!mbShowProgressWnd) {
                mProgressWnd.show();
                mbShowProgressWnd = true;
            }
        }
    }

    /**
     * Toggles the popup and turns the arrow to match the new state; on closing, the content view
     * is also told to hide.
     */
    private void startAnimation() {
        if (!mbIsOpen) {
            showPopup(0);
            mbIsOpen = true;
        } else {
            mbIsOpen = false;
            popupWindow.setOnDismissListener(this);

            popupWindow.dismiss();
            hideView();
        }
        setArrowAnimate(mbIsOpen);
    }

    /**
     * distance is a 1-based position: "1" selects mProjectList.get(0). A position past the list's
     * end leaves the project unchanged, although the title text has already been set.
     */
    private void switchProject(String distance, String showText) {
        if (mDrawerLayout.isDrawerOpen(mFileterContent)) {
            mDrawerLayout.closeDrawer(mFileterContent, true);
        }
        mtxtTile.setText(showText);
        if (mbIsOpen) {
            popupWindow.dismiss();
            hideView();
            // mbIsOpen is true here, so this passes false and turns the arrow back to its closed
            // position.
            setArrowAnimate(mbIsOpen ? false : true);
            mbIsOpen = false;
        }
        int nMenuIndex = Integer.parseInt(distance) - 1;
        if ((mProjectList != null) && (mProjectList.size() > nMenuIndex)) {
            mszCurrentProject = mProjectList.get(nMenuIndex).getId();
            // Saved so initTitle reopens this project on the next launch.
            SharePreferenceUtil.saveString(App.getContext(), "last_project_id", mszCurrentProject);
            mArrayFilter = new boolean[]{false, true, true, true};
            // refreshFragment runs before mszAssignee is reset, but it does not read mszAssignee,
            // so the order does not matter for it.
            refreshFragment();
            mszAssignee = "-1";
            // The -100 event carries only the new project id, before the second event that carries
            // the active view and the cleared assignee.
            mEventBus.post(new ProjectFilterEvent(-100, null, mszCurrentProject, null, null));
            mEventBus.post(new ProjectFilterEvent(mnCurrentShowView, mszCurrentProject, mszAssignee, null, null));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = true;
        // Key code 4 is KEYCODE_BACK. While the drawer is open, back closes it and the event is
        // consumed; every other case goes to the default handling.
        if (keyCode == 4 && mDrawerLayout.isDrawerOpen(mFileterContent)) { //刚好按下返回键,关闭滑动栏
            mDrawerLayout.closeDrawer(mFileterContent, true);
        } else {
            bResult = super.onKeyDown(keyCode, event);
        }
        return bResult;
    }

    @Override
    public void onFilterResult(String mszTaskAssignee, int mnShowParentNode, String mszTaskStatus, int mnShowEmptyTaskUser, int isChange) {
        if (isChange == 1) {
            if (mnCurrentShowView == 2) {
                Log.e(TAG, "TASKBOARD");
                if (mProjectTaskBoard != null) {
                    mnCurrentShowView = 2;
                    mProjectTaskBoard.setProjectID(mszCurrentProject, 1, mszTaskStatus, mszTaskAssignee, mnShowParentNode, mnShowEmptyTaskUser);
                }
            }
            if (mnCurrentShowView == 3) {
                if (mProjectTaskAssigneeBoard != null) {
                    mnCurrentShowView = 3;
                    mProjectTaskAssigneeBoard.setProjectID(mszCurrentProject, 2, mszTaskStatus, mszTaskAssignee, mnShowParentNode, mnShowEmptyTaskUser);
                }
            }
            if (mnCurrentShowView == 1) {
                if (mProjectTaskTree != null) {
                    // The tree's filter is remembered so that returning from TaskTreeDetail
                    // reloads it with the same choices.
                    mszAssignee = mszTaskAssignee;
                    mszStatus = mszTaskStatus;
                    mProjectTaskTree.setProjectID(mszCurrentProject, mszTaskAssignee, mszTaskStatus);
                }
            }
            if (mnCurrentShowView == 0) {
                // Status arrives as comma-separated indexes 0 to 3. All flags are cleared first,
                // then each index listed sets its flag: "1,3" gives {false, true, false, true}.
                // Numbers outside 0 to 3 are skipped by the switch.
                if (mszTaskStatus != null) {
                    String[] szValues = mszTaskStatus.split(",");

                    for (int i = 0; i < mArrayFilter.length; i++) {
                        mArrayFilter[i] = false;
                    }

                    for (int i = 0; i < szValues.length; i++) {
                        // An empty element, as from an empty status string, returns at once,
                        // leaving every flag false and the list not reloaded.
                        if (szValues[i].equals("")) {
                            return;
                        }
                        int nIndex = Integer.parseInt(szValues[i]);
                        switch (nIndex) {
                            case 0: {
                                mArrayFilter[0] = true;
                            }
                            break;
                            case 1: {
                                mArrayFilter[1] = true;
                            }
                            break;
                            case 2: {
                                mArrayFilter[2] = true;
                            }
                            break;
                            case 3: {
                                mArrayFilter[3] = true;
                            }
                            break;
                        }
                    }

                    if (mProjectTaskList != null) {
                        mnCurrentShowView = 0;
                        mProjectTaskList.setProjectID(mszCurrentProject, mArrayFilter);
                    }
                }
            }
        }
    }

    //从任务树详情返回后刷新任务树
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one the edit button uses to open TaskTreeDetail.
        if (requestCode == 1) {
            if (mProjectTaskTree != null) {
                mProjectTaskTree.setProjectID(mszCurrentProject, mszAssignee, mszStatus);
            }
        }
    }

    /**
     * Supplies the tab views and the four page fragments to the indicator pager, with the page
     * count taken from mszTitles.
     */
    private class ProjectIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

        public ProjectIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mszTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; only a new one is inflated before its text and layout
            // are set.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.homepager_tab_top, null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(16);
            textView.setText(mszTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    if (mProjectTaskList == null) {
                        mProjectTaskList = mProjectTaskList.newInstance(ProjectManager.this, mszCurrentProject);
                    }
                    fragment = mProjectTaskList;
                    break;
                case 1: {
                    if (mProjectTaskTree == null) {
                        mProjectTaskTree = mProjectTaskTree.newInstance(ProjectManager.this, mszCurrentProject);
                    }
                    fragment = mProjectTaskTree;
                }
                break;
                case 2: {
                    if (mProjectTaskBoard == null) {
                        mProjectTaskBoard = mProjectTaskBoard.newInstance(ProjectManager.this, mszCurrentProject);
                    }
                    fragment = mProjectTaskBoard;
                }
                break;
                case 3: {
                    if (mProjectTaskAssigneeBoard == null) {
                        mProjectTaskAssigneeBoard = mProjectTaskAssigneeBoard.newInstance(ProjectManager.this, mszCurrentProject);
                    }
                    fragment = mProjectTaskAssigneeBoard;
                }
                break;
                default:
                    fragment = null;
                    break;
            }
            return fragment;
        }
    }

    /**
     * Handles the project-list request. On success it builds the picker and the first page state;
     * every other outcome ends in showErrMsg.
     */
    private class ProjectResponseListener implements OnResponseListener<String> {

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if ((data == null) || (data.isEmpty())) {
                showErrMsg(null);
            } else {
                // A session-timeout reply goes to relogin and skips parsing.
                if (data.contains("SessionTimeOut")) {//时间过了，重新登陆
                    CommonUtil.relogin();
                    return;
                }
                Gson gson = new Gson();
                ProjectData projectData = gson.fromJson(data, ProjectData.class);
                if (projectData != null) {
                    // Success means the status contains BaseHttpConnection's success marker;
                    // otherwise the server's error message is shown.
                    if (projectData.getStatus().contains(BaseHttpConnection.mszStatusSuccessed)) {
                        mProjectList = projectData.getData();
                        if (mProjectList != null) {
                            int nSize = mProjectList.size();
                            mszProjectList = new String[nSize];
                            for (int i = 0; i < mProjectList.size(); i++) {
                                mszProjectList[i] = mProjectList.get(i).getProjectName();
                            }
                            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                            rl.leftMargin = 20;
                            rl.rightMargin = 20;
                            mViewLeft = new ViewLeft(ProjectManager.this, mszProjectList);
                            // The picker becomes the first child of the popup layout, which is
                            // where showPopup and hideView look for it.
                            mRlativeLayout.addView(mViewLeft, rl);
                            mRlativeLayout.setTag(12);
                            // The order matters: initTitle sets mszCurrentProject before
                            // refreshFragment passes it to the visible page, and the dialog is
                            // closed last.
                            initTitle();
                            initClick();
                            refreshFragment();
                            hideProgressWnd();
                        } else {
                            // A successful reply with no data list is shown as having no projects.
                            mtxtTile.setText(TITLE_NO_PROJECT);
                            showErrMsg(projectData.getErrmsg());
                        }
                    } else {
                        showErrMsg(projectData.getErrmsg());
                    }
                } else {
                    showErrMsg(null);
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            showErrMsg(null);
        }

        @Override
        public void onFinish(int what) {

        }

        @Override
        public void onStart(int what) {
            // The progress dialog appears only for the project-list request code.
            if (what == ProjectHttpConnection.GET_PROJECT_LIST) {
                showProgressWnd(MSG_GET_PROJECT_LIST);
            }
        }
    }


    /**
     * Drawer offset recorded at the last post in onDrawerSlide, used to tell an opening from a
     * closing slide.
     */
    private float nLastDrawPosition = 0;
    /**
     * One flag per status index 0 to 3, passed to the task list; onIndicatorPageChange and
     * switchProject reset it to this same default.
     */
    private boolean[] mArrayFilter = {false, true, true, true};


}
