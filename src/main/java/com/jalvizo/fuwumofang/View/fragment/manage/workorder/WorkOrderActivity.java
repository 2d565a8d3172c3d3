/*
 * Runs a work-order screen whose content area shows one of three fragments, picked from a dropdown
 * popup under the top switcher. onCreate sets the bar color and layout, then initView wires the
 * back button, shows page 1 and calls init, which builds the popup around a ViewLeft list and
 * attaches the click handlers. Tapping the switcher calls startAnimation, which opens or closes
 * the popup and rotates the arrow, with isOpen as the shared state. Picking an entry in ViewLeft
 * calls onRefresh, which sets the title, closes an open popup and swaps the fragment through
 * switchPager. The create icon opens WorkOrderIndexActivity and is visible only on page 1.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.global.App;

public class WorkOrderActivity extends BaseActivity implements PopupWindow.OnDismissListener
{
    private ViewLeft mViewLeft;
    private String mTag;
    private Fragment mFragment;
    private FrameLayout mContainer;
    private ImageView mCreateAssign;//创建任务
    private LinearLayout mTop_switcher;
    private RelativeLayout mR;
    //补间动画
    private boolean isOpen;
    private ImageView mIndicatorArrow;
    private PopupWindow popupWindow;
    private int displayWidth;
    private int displayHeight;
    private String[] mTitleList;
    private TextView mTopTv;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //修改状态栏颜色
        StatusBarAndNavigationBarUtils mUtils = new StatusBarAndNavigationBarUtils(this);
        mUtils.setBarColor(R.color.colorPrimary);

        setContentView(R.layout.workorder_layout);
        initView();
    }

    private void initView()
    {
        mTopTv = (TextView) findViewById(R.id.top_tv);
        mContainer = (FrameLayout) findViewById(R.id.work_order_container);
        mCreateAssign = (ImageView) findViewById(R.id.iv_create);
        mIndicatorArrow = (ImageView) findViewById(R.id.indicator_arrow);

        mTop_switcher = (LinearLayout) findViewById(R.id.top_switcher);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        // Must run after mCreateAssign is looked up, because switchPager sets that icon's
        // visibility; init then builds the popup and mViewLeft that initClick relies on.
        switchPager(1);
        init();
    }

    /**
     * Values 1, 2 and 3 choose My, Group or Report pages; each call makes a new fragment instance
     * and replaces whatever the container holds, with mTag reset to null so it is added untagged.
     */
    public void switchPager(int checkedId)
    {        //动态获取fragment
        mFragment = null;
        mTag = null;
        switch (checkedId)
        {
            case 1:
                mCreateAssign.setVisibility(View.VISIBLE);
                mFragment = new MyWorkOrder();
                break;
            case 2:
                mCreateAssign.setVisibility(View.INVISIBLE);
                mFragment = new GroupWorkOrder();
                break;
            case 3:
                mCreateAssign.setVisibility(View.INVISIBLE);
                mFragment = new OrderForm();
                break;
            default:
                break;
        }
          FragmentManager fragmentManager = getSupportFragmentManager();
          fragmentManager.beginTransaction().replace(R.id.work_order_container, mFragment, mTag).commit();
    }

    private void init()
    {
        //初始化弹窗
        mTitleList = new String[]{"我的工单", "同组工单", "统计报表"};
        mViewLeft = new ViewLeft(this, mTitleList);
        Display display = getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        displayHeight =display.getHeight();
        mR = new RelativeLayout(this);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.leftMargin = 20;
        rl.rightMargin = 20;
        mR.addView(mViewLeft, rl);
        mR.setTag(12);
        mR.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        // The popup is as large as the whole display, so the background color set on mR fills
        // everything below the point where it is shown.
        popupWindow = new PopupWindow(mR, displayWidth, displayHeight);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        initClick();
    }
    private void initClick()
    {
        mTop_switcher.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                startAnimation();
            }
        });
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener()
        {
            @Override
            public void getValue(String distance, String showText)
            {
                onRefresh(distance, showText);
            }
        });
        mCreateAssign.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(App.getContext(), WorkOrderIndexActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    public void onDismiss()
    {

    }
    /**
     * Opening calls showPopup and then sets isOpen; closing clears isOpen, registers this
     * activity's empty onDismiss, dismisses and calls hideView, so the arrow is animated with the
     * new state either way.
     */
    private void startAnimation()
    {
        if (!isOpen)
        {
            showPopup(0);
            isOpen = true;
        } else
        {
            isOpen = false;
            popupWindow.setOnDismissListener(this);
            popupWindow.dismiss();
            hideView();
        }
        setArrowAnimate(isOpen);
    }

    /**
     * 三角符号动画
     * @param isOpen
     */
    private void setArrowAnimate(boolean isOpen)
    {
        // Rotation pivots on the arrow's center, taken from its current measured size.
        float pivotX = mIndicatorArrow.getWidth() / 2f;
        float pivotY = mIndicatorArrow.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        // Closing turns 180 to 360 degrees rather than back to 0; with fillAfter the arrow stays
        // where each animation ends, so opening leaves it at 180 and closing brings it upright
        // again.
        if (!isOpen)
        {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else
        {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIndicatorArrow.startAnimation(animation);
    }

    /**
     * @param position
     * @explain当popWindow出现的时候收容品内容view的动作
     */
    private void showPopup(int position)
    {
        // Child 0 is mViewLeft, added in init; show() is called only if that view implements
        // ViewBaseAction.
        View tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction)
        {
            ViewBaseAction action = (ViewBaseAction) tView;
            action.show();
        }
        // From API 24 the popup is placed at an absolute y on the decor view, computed as the
        // switcher's window top plus its height, e.g. top 72 and height 48 give 120; older
        // versions anchor it below the switcher with showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24)
        {
            int[] location = new int[2];
            mTop_switcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTop_switcher.getHeight());
        } else
        {
            popupWindow.showAsDropDown(mTop_switcher, 0, 0);
        }

    }

    /**
     * 弹框隐藏
     */
    private void hideView()
    {
        View tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction)
        {
            ViewBaseAction action = (ViewBaseAction) tView;
            action.hide();
        }
    }

    /**
     * @explain切换tab之后刷新item内容
     */
    private void onRefresh(String distance, String showText)
    {
        mTopTv.setText(showText);
        if (isOpen)
        {
            popupWindow.dismiss();
            hideView();
            // Passing !isOpen, which is false here, gives the 180 to 360 closing turn; isOpen is
            // cleared only after, so the value passed is still the open state inverted.
            setArrowAnimate(!isOpen);
            isOpen = false;
        }
        // The page number arrives as a string from the ViewLeft callback and must be a decimal
        // integer, since parseInt throws NumberFormatException otherwise.
        int pager = Integer.parseInt(distance);
        switchPager(pager);
    }
}
