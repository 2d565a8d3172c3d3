/*
 * Shows a customer list that the user filters by a scope picked from a drop-down popup and orders
 * by one of two sort options. initView finds the views, then init builds a full-screen PopupWindow
 * holding a ViewLeft menu, sets the defaults, wires the listeners and calls switchPager.
 * switchPager puts a new CustomInfoPager fragment into the container, with "scope", "order" and
 * "salestage" as its arguments. Tapping the title toggles the popup and rotates the arrow. Picking
 * a menu entry goes through onRefresh, which closes the popup and rebuilds the pager. The isOpen
 * flag is shared by startAnimation, onRefresh and onKeyDown, so each of them must update it
 * whenever it shows or dismisses the popup.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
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
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.global.App;

import java.util.List;

public class CustomInfo extends BaseActivity implements PopupWindow.OnDismissListener {
    private static final String TAG = "AssignmentActivity";
    private LinearLayout mBack;
    private TextView mTopTv;
    private ImageView mIndicatorArrow;
    private LinearLayout mTop_switcher;
    private PopupWindow popupWindow;
    /**
     * True while the popup is showing; startAnimation decides whether to open or close from this
     * flag alone.
     */
    private boolean isOpen = false;
    private RelativeLayout mR;
    /**
     * Sort order sent to the pager as "order": 1 is set by the create-time option, 2 by the
     * recorded option.
     */
    private int mSortType;
    private int mSortNormalColor, mSortSelectColor;
    private int displayWidth, displayHeight;
    private ViewLeft mViewLeft;
    private String[] mTitleList = new String[]{"我负责的客户", "我参与的客户", "全部客户"};
    /**
     * Scope derived from the menu position in switchPager; it is sent both to the pager and to the
     * search screen.
     */
    private int mScopeIndex = 1;
    /**
     * 1-based position in mTitleList, parsed from the ViewLeft selection; title lookups subtract
     * 1.
     */
    private int nCustomMenuIndex;
    private FrameLayout mContainer;
    private String mTag;
    private Fragment mFragment;
    private ImageView mCreateAssign;
    private ImageView mSearchCustom;
    private List<ContactsBean> mSelectedUser;
    private TextView mSortByTime;
    private TextView mSortByRecoded;
    private String mSaleStageID;
    private String[] mSaleStage;
    private final String[] mDefaultTitle = new String[]{"我负责的客户", "我参与的客户", "全部客户"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);//设置背景颜色


        setContentView(R.layout.assignment_layout);
        initView();
    }

    private void initView() {
        mTopTv = (TextView) findViewById(R.id.top_tv);
        mBack = (LinearLayout) findViewById(R.id.back);
        mContainer = (FrameLayout) findViewById(R.id.assign_container);
        mCreateAssign = (ImageView) findViewById(R.id.iv_create);
        mIndicatorArrow = (ImageView) findViewById(R.id.indicator_arrow);
        mTop_switcher = (LinearLayout) findViewById(R.id.top_switcher);
        mSearchCustom = (ImageView) findViewById(R.id.SearchCustom);
        mSortByTime = (TextView) findViewById(R.id.SortByCreateTime);
        mSortByRecoded = (TextView) findViewById(R.id.SortByRecorded);
        // init must run after the lookups above, because it writes to mTopTv and attaches
        // listeners to these views.
        init();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTop_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
        // mViewLeft only exists after init builds it, so initClick has to stay after that
        // construction.
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(distance, showText);
            }
        });
        mCreateAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CreateCustomer.class);
                // Request code 0 is what onActivityResult checks for before reloading the list
                // after a customer is created.
                startActivityForResult(intent, 0);
            }
        });
        mSearchCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CustomerInfoSearchActivity.class);
                intent.putExtra("scope", mScopeIndex);
                startActivity(intent);
            }
        });
        mSortByTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already selected does nothing, so the fragment is not
                // rebuilt needlessly.
                if (mSortType != 1) {
                    mSortType = 1;
                    mSortByTime.setTextColor(mSortSelectColor);
                    mSortByRecoded.setTextColor(mSortNormalColor);
                    switchPager();
                }
            }
        });
        mSortByRecoded.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSortType != 2) {
                    mSortType = 2;
                    mSortByTime.setTextColor(mSortNormalColor);
                    mSortByRecoded.setTextColor(mSortSelectColor);
                    switchPager();
                }
            }
        });

    }

    private void startAnimation() {
        if (!isOpen) {
            showPopup(0);
            isOpen = true;
        } else {
            isOpen = false;
            // The listener is attached only on this close path, and onDismiss is empty.
            popupWindow.setOnDismissListener(this);
            popupWindow.dismiss();
            hideView();
        }

        // Runs after isOpen changes, so opening rotates the arrow 0→180 and closing rotates it
        // 180→360.
        setArrowAnimate(isOpen);
    }

    private void setArrowAnimate(boolean isOpen) {
        // Pivots are relative to the arrow view, so it spins about its own centre.
        float pivotX = mIndicatorArrow.getWidth() / 2.0F;
        float pivotY = mIndicatorArrow.getHeight() / 2.0F;
        float fromDegrees;
        float toDegrees;
        if (!isOpen) {
            fromDegrees = 180;
            toDegrees = 360;
        } else {
            fromDegrees = 0;
            toDegrees = 180;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        // Keeps the final angle after the 100 ms animation, otherwise the arrow would snap back.
        animation.setFillAfter(true);
        mIndicatorArrow.startAnimation(animation);
    }

    private void showPopup(int position) {
        // mR's first child is the ViewLeft added in init; show() is called only if that child is a
        // ViewBaseAction.
        View tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) tView;
            viewBaseAction.show();
        }
        int margin = 0;
        // On API 24+, the y offset is the switcher's top in the window plus its height, e.g. 75 +
        // 48 = 123 px. Older versions anchor the popup directly below the switcher.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            mTop_switcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, margin + mTop_switcher.getHeight() + location[1]);
        } else {
            popupWindow.showAsDropDown(mTop_switcher, margin, 0);
        }
    }

    private void hideView() {
        View tView = null;
        tView = mR.getChildAt(0);
        if (tView instanceof ViewBaseAction) {
            ViewBaseAction viewBaseAction = (ViewBaseAction) tView;
            viewBaseAction.hide();
        }
    }

    private void init() {
        // Starts on the first menu entry, so the title shows mTitleList[0] and switchPager maps it
        // to scope 2.
        nCustomMenuIndex = 1;
        mTopTv.setText(mTitleList[nCustomMenuIndex - 1]);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        mR = new RelativeLayout(this);
        mR.setBackgroundColor(this.getResources().getColor(R.color.popup_main_background));
        // The popup covers the whole display, and mR's background colour fills the area below the
        // menu.
        popupWindow = new PopupWindow(mR, displayWidth, displayHeight);
        //设置动画
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        //设置不可获得焦点
        popupWindow.setFocusable(false);
        // 设置可以触摸弹出框以外的区域
        popupWindow.setOutsideTouchable(true);
        mSortSelectColor = Color.parseColor("#009760");
        mSortNormalColor = Color.parseColor("#999999");
        mSortType=1;
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.leftMargin = 20;
        rl.rightMargin = 20;
        mViewLeft = new ViewLeft(this, mTitleList);
        mR.addView(mViewLeft, rl);
        mR.setTag(12);
        // The listeners are wired before the first switchPager call, which loads the initial list.
        initClick();
        switchPager();
    }

    @Override
    public void onDismiss() {
    }

    private void onRefresh(String distance, String showText) {
        mTopTv.setText(showText);
        if (isOpen) {
            popupWindow.dismiss();
            hideView();
            // Called while isOpen is still true, so it passes false and rotates the arrow back to
            // closed before the flag is cleared.
            setArrowAnimate(!isOpen);
            isOpen = false;
        }

        // The menu reports its position as a string; a non-numeric value makes parseInt throw
        // NumberFormatException.
        nCustomMenuIndex = Integer.parseInt(distance);
        switchPager();

    }

    /**
     * Each call discards the current fragment and commits a fresh CustomInfoPager, so the list
     * always reloads with the current scope and sort.
     */
    public void switchPager() {
        mFragment = null;
        Bundle bundle = new Bundle();
        // Reset on every call so that only the default branch below can send a sale stage.
        mSaleStageID="";
        switch (nCustomMenuIndex) {
            case 1:
                // Menu positions map to scopes as 1→2, 2→3, 3→1; any other position also gets
                // scope 1.
                mScopeIndex = 2;
                break;
            case 2:
                mScopeIndex = 3;
                break;
            case 3:
                mScopeIndex = 1;
                break;
            default:
                mScopeIndex = 1;
                if(mTitleList.length>mDefaultTitle.length){
                    // Entries after the three defaults index mSaleStage from zero, e.g. position 4
                    // → mSaleStage[4 − 3 − 1] = mSaleStage[0].
                    mSaleStageID=mSaleStage[nCustomMenuIndex-mDefaultTitle.length-1];
                }
                break;
        }

        bundle.putInt("scope", mScopeIndex);
        bundle.putInt("order", mSortType);
        bundle.putString("salestage", mSaleStageID);
        mTag = null;
        CreateButtonShow();
        mFragment = new CustomInfoPager();
        mFragment.setArguments(bundle);
        // 用新建的客户列表页替换容器中的内容
        FragmentManager fragmentManager = getSupportFragmentManager();
        // mTag is null here, so the fragment is placed without a tag.
        fragmentManager.beginTransaction().replace(R.id.assign_container, mFragment, mTag).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 弹出窗口打开时，返回键先关闭弹窗
        boolean bRetValue = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While the popup is open, back only closes it and consumes the event instead of
                // finishing the activity.
                if (isOpen) {
                    popupWindow.dismiss();
                    hideView();
                    isOpen = false;
                    bRetValue = true;
                } else {
                    bRetValue = super.onKeyDown(keyCode, event);
                }
                break;
            default:
                bRetValue = super.onKeyDown(keyCode, event);
                break;
        }
        return bRetValue;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode============" + requestCode);
        if (requestCode == 0) {
            // Reloads the list for any result code, then restores the title for the current menu
            // position.
            switchPager();
            mTopTv.setText(mTitleList[nCustomMenuIndex - 1]);
        }
    }

    public void CreateButtonHide() {
        mCreateAssign.setVisibility(View.INVISIBLE);
    }

    public void CreateButtonShow() {
        mCreateAssign.setVisibility(View.VISIBLE);
    }
}
