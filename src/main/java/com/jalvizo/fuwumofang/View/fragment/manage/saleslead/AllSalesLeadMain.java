/*
 * Runs the sales-lead screen, which shows a SaleStepPager fragment and a dropdown popup for
 * choosing which list it shows. Tapping the top switcher calls startAnimation, which opens or
 * closes the popup and rotates the indicator arrow. Picking an entry in the popup's ViewLeft goes
 * through onRefresh, which closes the popup, stores the picked value as an int and calls
 * switchPager to put a new fragment in the container. The isOpen flag is shared by the toggle and
 * refresh paths, and both must keep it matched to whether the popup is showing.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CreateCustomer;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.GetCustomerParam;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * Activity that owns the popup, its menu view and the fragment container, and receives the popup's
 * dismiss callback.
 */
public class AllSalesLeadMain extends BaseActivity implements PopupWindow.OnDismissListener {

    private TextView mTopTv;
    private LinearLayout mBack;
    private FrameLayout mContainer;
    private ImageView mCreateAssign;
    private ImageView mIndicatorArrow;
    private LinearLayout mTop_switcher;
    private ImageView mSearchCustom;


    private String[] mTypeTitleList = {"我负责的", "我参与的"};
    /**
     * True only while the popup is showing; startAnimation and onRefresh flip it together with the
     * popup and the arrow.
     */
    private boolean isOpen = false;
    /**
     * Sent to each new SaleStepPager as the "selectedType" argument and replaced by the parsed
     * value of every menu selection.
     */
    private int nTypeMenuIndex = 1;
    private Fragment mFragment;

    private RelativeLayout mR;
    private ViewLeft mViewLeft;
    private PopupWindow popupWindow;

    private int displayWidth;
    private int displayHeight;
    /**
     * Parallel to mStateIdList: both are sized from the same stage list, so the same index gives a
     * stage's name and its id.
     */
    private String[] mTitleList;
    private String[] mStateIdList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.all_saleslead_layout);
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
        init();
        initClick();
    }

    private void init() {

        // The popup is given the full display size, so its background covers the screen below the
        // point where it is shown.
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        mR = new RelativeLayout(AllSalesLeadMain.this);
        mR.setBackgroundColor(getResources().getColor(
                R.color.popup_main_background));
        popupWindow = new PopupWindow(mR, displayWidth, displayHeight);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        // Not focusable but touchable outside, so touches outside the popup can close it without
        // it taking focus from the activity.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        // Menu layout: full width, content height, with 20-pixel side margins (layout margins are
        // in pixels, not dp).
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.leftMargin = 20;
        rl.rightMargin = 20;

        if(mTypeTitleList!=null){
            mViewLeft = new ViewLeft(AllSalesLeadMain.this,
                    mTypeTitleList);
            mR.addView(mViewLeft,rl);
            mR.setTag(12);
            // The title starts as the first menu entry.
            mTopTv.setText(""+mTypeTitleList[0]);
            initStateClick();
        }

        switchPager();
    }

    private void initStateClick() {
        mTop_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
        // The selected value is later passed to Integer.parseInt, so every value ViewLeft reports
        // must be numeric text.
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(distance, showText);
            }
        });

    }

    /**
     * Builds a new fragment on each call and uses replace, so the container holds only the latest
     * one; a null tag means it is not looked up by tag.
     */
    public void switchPager() {
        mFragment=null;
        Bundle bundle = new Bundle();
        int selectedType = nTypeMenuIndex;
        bundle.putInt("selectedType", selectedType);
        String mTag = null;
        mFragment= new SaleStepPager();
        mFragment.setArguments(bundle);

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.assign_container, mFragment, mTag).commit();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCreateAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(App.getContext(), CreateCustomer.class);
                startActivityForResult(intent, 0);
            }
        });

        mSearchCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }


    /**
     * Closes the popup first if it is open: setArrowAnimate(!isOpen) with isOpen true passes
     * false, which turns the arrow back to rest, and only then is the flag cleared.
     */
    private void onRefresh(String distance, String showText) {
        mTopTv.setText(showText);
        if (isOpen) {
            popupWindow.dismiss();
            hideView();
            setArrowAnimate(!isOpen);
            isOpen = false;
        }
        // A value that is not numeric throws NumberFormatException here, before the fragment is
        // swapped.
        nTypeMenuIndex = Integer.parseInt(distance);
        switchPager();
    }

    /**
     * Toggles the popup; isOpen is updated before setArrowAnimate so the arrow turns toward the
     * new state.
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
     * The parameter hides the field of the same name. Opening turns the arrow from 0 to 180
     * degrees, and closing turns it from 180 to 360, which looks the same as 0. setFillAfter keeps
     * the end angle after the 100 ms run.
     */
    private void setArrowAnimate(boolean isOpen) {
        // The pivot is the arrow's centre; before layout its size is 0, so the pivot would sit at
        // its corner.
        float px = mIndicatorArrow.getWidth() / 2.0f;
        float py = mIndicatorArrow.getHeight() / 2.0f;
        float starRotate;
        float endRotate;
        if (!isOpen) {
            starRotate = 180.0f;
            endRotate = 360.0f;
        } else {
            starRotate = 0.0f;
            endRotate = 180.0f;
        }
        RotateAnimation animation = new RotateAnimation(starRotate, endRotate, px, py);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIndicatorArrow.startAnimation(animation);
    }

    private void showPopup(int position) {
        // Only the first child of the popup root is told to show, and only if it implements
        // ViewBaseAction.
        View mView= mR.getChildAt(0);
        if (mView instanceof ViewBaseAction) {
            ViewBaseAction mBaseAction=(ViewBaseAction)mView;
            mBaseAction.show();
        }
        // On API 24 and up the popup is placed at an absolute y just under the switcher: a
        // switcher at y 100 with height 48 puts the popup top at 148. Older versions anchor it
        // with showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            mTop_switcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTop_switcher.getHeight());
        } else {
            popupWindow.showAsDropDown(mTop_switcher, 0, 0);
        }
    }

    /**
     * Counterpart of the show step in showPopup: it hides the same first child when it is a
     * ViewBaseAction.
     */
    private void hideView() {
        View mView= mR.getChildAt(0);
        if (mView instanceof ViewBaseAction) {
            ViewBaseAction mBaseAction=(ViewBaseAction)mView;
            mBaseAction.hide();
        }
    }

    @Override
    public void onDismiss() {
    }

    /**
     * Handles request responses; only the request code 104 is acted on, and its body is parsed as
     * customer parameters.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (what == 104) {

                GetCustomerParam resSustomerParam = GetCustomerParam.objectFromData(data);

                // On a "success" status, the sales-stage list supplies the stage names and ids.
                if (resSustomerParam != null && resSustomerParam.getStatus().equals("success")) {
                    GetCustomerParam.DataBean dataBean = resSustomerParam.getData();
                    if (dataBean != null) {
                        List<GetCustomerParam.DataBean.SalestageBean> salestageBeanList = dataBean.getSalestage();
                        if (salestageBeanList != null) {
                            // Both arrays get the list's size and are filled in the same loop,
                            // keeping index i the same stage in each.
                            mTitleList = new String[salestageBeanList.size()];
                            mStateIdList = new String[salestageBeanList.size()];
                            for (int i = 0; i < salestageBeanList.size(); i++) {
                                mTitleList[i] = new String(salestageBeanList.get(i).getCustomer_salestage_name());
                                mStateIdList[i] = new String(salestageBeanList.get(i).getCustomer_salestage_id());
                            }

                            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            rl.leftMargin = 20;
                            rl.rightMargin = 20;
                            // Builds a new menu from the stage names, adds it to the popup root,
                            // and wires it through initStateClick like the fixed menu.
                            mViewLeft = new ViewLeft(AllSalesLeadMain.this,
                                    mTitleList);
                            mR.addView(mViewLeft, rl);
                            mR.setTag(12);
                            // Shows the first stage name as the title.
                            mTopTv.setText("" + mTitleList[0]);

                            initStateClick();
                        }

                    }

                } else if (resSustomerParam != null && resSustomerParam.getStatus().equals("failed")) {

                    // On a "failed" status, the server's error message is shown.
                    Toast.makeText(App.getContext(), "" + resSustomerParam.getErrmsg(), Toast.LENGTH_SHORT).show();

                } else {
                    // Any other status, or a body that did not parse, gets a generic message.
                    Toast.makeText(App.getContext(), "获取添加客户使用的参数失败", Toast.LENGTH_SHORT).show();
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

}
