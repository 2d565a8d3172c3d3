/*
 * Hosts two tabbed pages for one task, details and follow-up records, in a ViewPager driven by an
 * indicator bar. The task name, id and right value come from the launching intent. The adapter
 * creates each page fragment on first request and keeps it in a field, and onAttachFragment fills
 * the same fields for restored pages. Each page change calls refreshFragment so the visible page
 * reloads its data. The page fragments call back into this activity for the shared edit, add and
 * delete buttons and the single ProgressDialog used for loading and error text; both back paths
 * return result code 100 with isEditSuccess.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class TaskListItemDetailActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener
{
    private FixedIndicatorView mIndicatorView;
    private ViewPager mPagerTaskInfo;
    private IndicatorViewPager mIndicatorViewPager;
    private TaskItemInfoIndicatorAdapter mIndicatorAdapter;
    private String mszTaskId;
    private String mszTaskName;
    private int mNRightRun;
    private ProgressDialog mProgressWnd;
    private String mszCurrentPager;
    /**
     * Tab titles; their count sets the page count, and their order matches the positions used in
     * getFragmentForPage and refreshFragment.
     */
    private String[]  mszTitles = new String[]{"任务详情","任务跟进记录"};

    private TaskListItemDetail mTaskListItemDetail;
    private TaskListItemRecords mTaskListItemRecords;
    /**
     * Records whether the dialog was shown here, so repeated showProgressWnd calls do not call
     * show again.
     */
    private boolean mbShowProgressWnd = false;


    public final String ERR_MSG_GET_TASK_FAILED = "读取任务信息失败,请稍候重试...";
    public final String MSG_GET_TASK_INFO = "正在加载数据...";
    private TextView mTvTitle;

    public final String TITLE_NO_DATA = "暂无数据";
    /**
     * Public so the detail fragment can attach listeners and change visibility on these views.
     */
    public  View mBtEdit;
    public  View mBtAdd;
    public  View mBtDel;
    public  View mBottomArea;
    /**
     * Set by the detail fragment after a successful edit; back() reports it and then clears it.
     */
    public  boolean isEditSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_tasklist_itemdetail);
        // getParam must run before initView because the title and the page adapter read the task
        // name, id and right value.
        getParam();
        initView();
        initClick();
    }

    private void initClick()
    {
    }

    @Override
    public void onAttachFragment(Fragment fragment)
    {
        super.onAttachFragment(fragment);
        // Pages restored by the pager are attached here without going through getFragmentForPage.
        if(fragment instanceof TaskListItemDetail)
        {
            mTaskListItemDetail = (TaskListItemDetail) fragment;
        }
        else if(fragment instanceof TaskListItemRecords)
        {
            mTaskListItemRecords = (TaskListItemRecords) fragment;
        }
    }

    private void initView()
    {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                back();
                finish();
            }
        });

        mTvTitle = (TextView)findViewById(R.id.tv_title);
        mIndicatorView = (FixedIndicatorView) findViewById(R.id.tasklist_itemdetail_indicator);
        mPagerTaskInfo = (ViewPager) findViewById(R.id.tasklist_itemdetail_viewpager);
        mBtEdit = findViewById(R.id.taskinfo_fl_edit);
        mBtAdd = findViewById(R.id.taskinfo_fl_add);
        mBtDel = findViewById(R.id.taskinfo_fl_del);
        mBottomArea = findViewById(R.id.bottom_area);
        // If the TaskName extra is missing, the title shows the text null.
        mTvTitle.setText("" + mszTaskName);
        initIndicator();
        mProgressWnd = new ProgressDialog(this);
        mProgressWnd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressWnd.setCanceledOnTouchOutside(false);
    }

    //返回关闭
    private void back()
    {
        Intent data = new Intent();
        data.putExtra("isEditSuccess",isEditSuccess);
        // The flag is cleared after it is put into the result, so a later result does not report
        // the same edit again.
        setResult(100,data);
        isEditSuccess = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Hardware back takes the same path as the back button, so the result is set before
        // finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
            back();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initIndicator()
    {
        Paint pTitle = new Paint();
        Rect rect = new Rect();
        int maxWidth = 0;
        // Measures each title with a default Paint and keeps the widest pixel width.
        for(int i = 0; i < mszTitles.length; i++)
        {
            pTitle.getTextBounds(mszTitles[i],0, mszTitles[i].length(),rect);
            if(maxWidth <= rect.width())
            {
                maxWidth = rect.width();
            }
        }

        int colorBarHeight = ScreenUtils.dip2px(2);

        float unSelectedSize = 16;

        int selectedColor = Color.parseColor("#009760");
        int unSelectedColor = Color.parseColor("#999999");
        // The selection bar width is that width passed through dip2px, plus 10.
        mIndicatorView.setScrollBar(new ColorBar(App.getContext(), selectedColor, colorBarHeight,ScreenUtils.dip2px(maxWidth) + 10));

        mIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(unSelectedSize, unSelectedSize).setColor(selectedColor, unSelectedColor));
        // With two pages and a limit of 1, both pages stay created while either one is shown.
        mPagerTaskInfo.setOffscreenPageLimit(1);
        mIndicatorViewPager = new IndicatorViewPager(mIndicatorView, mPagerTaskInfo);
        mIndicatorAdapter = new TaskItemInfoIndicatorAdapter(getSupportFragmentManager());
        mIndicatorViewPager.setAdapter(mIndicatorAdapter);
        mPagerTaskInfo.setCurrentItem(0);
        mIndicatorViewPager.setOnIndicatorPageChangeListener(this);
    }

    /**
     * 得到参数
     */
    public void getParam()
    {
        Intent intent = getIntent();
        if(intent != null)
        {
            mszTaskName = intent.getStringExtra("TaskName");
            mszTaskId = intent.getStringExtra("TaskId");
            // Defaults to 3 when the extra is missing; only the value 1 hides editing on the
            // details page.
            mNRightRun = intent.getIntExtra("nRightRun",3);
        }
    }

    /**
     * 界面切换时刷新Fragment
     */
    @Override
    public void onIndicatorPageChange(int preItem, int currentItem)
    {
        refreshFragment();
    }

    /**
     * 刷新Fragment
     */
    private void refreshFragment()
    {
        // Page 0 fetches the task details again with the current right value, and page 1 fetches
        // the records again; a page whose fragment is still null is skipped.
        int nCurrentPage = mIndicatorViewPager.getCurrentItem();
        switch(nCurrentPage)
        {
            case 0:
            {
                if(mTaskListItemDetail != null)
                {
                    mTaskListItemDetail.setTaskData(mszTaskId, mNRightRun);
                }
            }
            break;
            case 1:
            {
                if(mTaskListItemRecords != null)
                {
                    mTaskListItemRecords.setTaskData(mszTaskId);
                }
            }
            break;
        }
    }

    private class TaskItemInfoIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter
    {
        public TaskItemInfoIndicatorAdapter(FragmentManager fragmentManager)
        {
            super(fragmentManager);
        }

        @Override
        public int getCount()
        {
            return mszTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            // A recycled tab view is reused; the tab layout's root must be a TextView for the cast
            // below to succeed.
            if (convertView == null)
            {
                convertView = View.inflate(App.getContext(), R.layout.homepager_tab_top, null);
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
            textView.setLayoutParams(layoutParams);
            textView.setTextSize(16);
            textView.setText(mszTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position)
        {

            Fragment fragment = null;
            switch(position)
            {
                case 0:
                {
                    // Fragments are created lazily and cached here so refreshFragment can reach
                    // them. Pages restored after recreation are cached in onAttachFragment. Until
                    // a page exists, its field is null and the refresh skips it.
                    if(mTaskListItemDetail == null)
                    {
                        mTaskListItemDetail = TaskListItemDetail.newInstance(TaskListItemDetailActivity.this, mszCurrentPager, mszTaskId, mNRightRun);
                    }
                    fragment = mTaskListItemDetail;
                }
                    break;
                case 1:
                {
                    if(mTaskListItemRecords == null)
                    {
                        mTaskListItemRecords = TaskListItemRecords.newInstance(TaskListItemDetailActivity.this, mszCurrentPager, mszTaskId);
                    }
                    fragment = mTaskListItemRecords;
                }
                    break;
            }
            return fragment;
        }
    }

    /**
     * 错误信息显示窗口
     */
    public void showErrMsg(String szMsg)
    {
        // A null or empty message falls back to the generic load error.
        if(szMsg != null && !szMsg.isEmpty())
        {
            mProgressWnd.setMessage(szMsg);
        }else
        {
            mProgressWnd.setMessage(ERR_MSG_GET_TASK_FAILED);
        }

        // The message stays up for one second, then the dialog is dismissed and the flag cleared.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressWnd.dismiss();
                mbShowProgressWnd = false;
            }
        },1000);
    }

    /**
     * 显示加载的滚动窗口
     */
    public void showProgressWnd(String szMsg)
    {
        // The message is always updated, so a second call while the dialog is showing only changes
        // its text.
        mProgressWnd.setMessage(szMsg);
        if(!mbShowProgressWnd)
        {
            mProgressWnd.show();
            mbShowProgressWnd = true;
        }
    }

    /**
     * 关闭正在加载的滚动窗口
     */
    public void hideProgressWnd()
    {
        mProgressWnd.dismiss();
        mbShowProgressWnd = false;
    }
}
