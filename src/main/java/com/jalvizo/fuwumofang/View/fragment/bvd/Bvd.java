/*
 * Hosts a statistics screen whose body is swapped among three child fragments picked from a
 * dropdown popup. onCreateView inflates the layout, then initView finds the header views and calls
 * initPop, which builds the popup around a ViewLeft list of three entries and loads the first
 * entry at once. Tapping the header goes through startAnimation, which shows or dismisses the
 * popup, flips isOpen and rotates the arrow. Picking an entry goes through onRefresh, which closes
 * an open popup and then replaces the child fragment.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2Fragment;
import com.jalvizo.fuwumofang.View.fragment.bvd.order.OrderBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.Bvd_old;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewBaseAction;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.View.fragment.manage.contract.ViewLeftBean;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The OnDismissListener role is used only by startAnimation, which registers this fragment on the
 * closing path; onDismiss has an empty body.
 */
public class Bvd extends Fragment implements PopupWindow.OnDismissListener {
    private static final String TAG = Bvd.class.getSimpleName();
    private View mView;
    private ViewLeft mViewLeft;
    private RelativeLayout mR;
    private RelativeLayout.LayoutParams mRl;
    /**
     * True while the popup has been shown from the header; startAnimation and onRefresh both read
     * it to decide whether to dismiss, and both keep it in step with the popup.
     */
    private boolean isOpen = false;
    private PopupWindow popupWindow;
    private LinearLayout mTop_switcher;
    private TextView mName;
    private ImageView mIndicatorArrow;
    private FrameLayout mBvdContainer;

    private String mStartTime;
    private String mEndTime;


    private SpinerPopWindow mSpinerPopWindow_State;
    private CustemSpinerAdapter mAdapter;

    private ArrayList<CustemObject> mStatelists;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // With a null parent, the layout's root layout_* attributes are not applied when
        // inflating.
        mView = View.inflate(App.getContext(), R.layout.bvd_fragment, null);
        // initView has to run first, because initClick attaches its listener to mTop_switcher,
        // which initView assigns.
        initView();
        initClick();
        return mView;
    }

    private void initPop() {


        //1. 获取屏幕宽和高
        int displayWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int displayHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();


        //2.最外层的布局
        mR = new RelativeLayout(App.getContext());
        mR.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        // The popup covers the full display, and mR paints its background colour over all of it,
        // with the list placed on top.
        popupWindow = new PopupWindow(mR, displayWidth, displayHeight);
        //3.动画
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);

        //4.其属性
        popupWindow.setFocusable(false);
        // Not focusable, so key input such as Back is not routed to the popup window.
        popupWindow.setOutsideTouchable(true);
        //5.列表布局的lp
        mRl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Margins are raw pixels, not density-scaled.
        mRl.leftMargin = 40;
        mRl.rightMargin = 40;
        // The ids "0", "1" and "2" are the values switchBvd compares against, so they must stay in
        // step with its branches.
        List<ViewLeftBean> titleListInfo = new ArrayList<>();
        ViewLeftBean viewLeftBean = new ViewLeftBean();
        viewLeftBean.setId("0");
        viewLeftBean.setTitle("单业务统计");
        titleListInfo.add(viewLeftBean);

        ViewLeftBean viewLeftBean1 = new ViewLeftBean();
        viewLeftBean1.setId("1");
        viewLeftBean1.setTitle("跨业务统计");
        titleListInfo.add(viewLeftBean1);

        ViewLeftBean viewLeftBean2 = new ViewLeftBean();
        viewLeftBean2.setId("2");
        viewLeftBean2.setTitle("工单业务分析");
        titleListInfo.add(viewLeftBean2);

        mViewLeft = new ViewLeft(getActivity(), titleListInfo);


        mR.addView(mViewLeft, mRl);
        mR.setTag(12);

        // Loads the first page when the fragment is created. isOpen is still false here, so
        // onRefresh only sets the title and switches the fragment.
        onRefresh("0", viewLeftBean);

        // onRefresh uses only the bean passed here, reading its title and id.
        mViewLeft.setOnSelectedListener(new ViewLeft.OnSelectedListener() {
            @Override
            public void getValue(String distance, ViewLeftBean rightValue) {
                onRefresh(distance, rightValue);
            }
        });

    }

    private void onRefresh(String distance, ViewLeftBean rightValue) {

        mName.setText(rightValue.getTitle());


        // Closing order is dismiss, hide the list, then reverse the arrow. isOpen is still true at
        // this point, so setArrowAnimate(!isOpen) receives false and rotates the arrow from 180 to
        // 360 degrees.
        if (isOpen) {
            popupWindow.dismiss();
            hideView();

            setArrowAnimate(!isOpen);
            isOpen = false;
        }


        switchBvd(rightValue);
    }

    private void switchBvd(ViewLeftBean rightValue) {
        // Any id other than "0" or "1", including "2", selects OrderBvd.
        Fragment fragment = null;
        if (rightValue.getId().equals("0")) {
            fragment = new Bvd_old();
        } else if (rightValue.getId().equals("1")) {
            fragment = new Bvd2Fragment();
        } else {
            fragment = new OrderBvd();
        }
        FragmentManager fm = getChildFragmentManager();
        // Uses this fragment's child fragment manager and a new instance on every pick, so choosing the
        // current entry again still rebuilds that page. The commit runs later, after this view is
        // returned.
        fm.beginTransaction().replace(R.id.bvd_container, fragment, "").commit();
    }

    private void initClick() {
        mTop_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
    }

    /**
     * Toggles the popup. isOpen is updated before setArrowAnimate runs, so opening rotates the
     * arrow 0 to 180 degrees and closing rotates it 180 to 360 degrees.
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

    private void hideView() {
        // Index 0 is the ViewLeft that initPop adds as mR's only child. hide() is called only if
        // that child implements ViewBaseAction.
        View tView=mR.getChildAt(0);
        if(tView instanceof  ViewBaseAction){
            ViewBaseAction viewBaseAction=(ViewBaseAction)tView;
            viewBaseAction.hide();
        }

    }

    private void showPopup(final int position) {
        View tView=mR.getChildAt(0);
        if(tView instanceof ViewBaseAction){
            ViewBaseAction viewBaseAction=(ViewBaseAction)tView;
            viewBaseAction.show();
        }


        // On API 24 and above, the popup is placed at y = the header's top in the window plus its
        // height. For example, a header at y=120 that is 48 px tall puts the popup's top at 168.
        // Older versions anchor it below the header with showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] location = new int[2];
            mTop_switcher.getLocationInWindow(location);
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, location[1] + mTop_switcher.getHeight());
        } else {
            //7.0以下
            popupWindow.showAsDropDown(mTop_switcher, 0, 0);
        }

    }

    @Override
    public void onDismiss() {
    }

    /**
     * Rotates about the arrow's centre for 100 ms. fillAfter keeps the final angle, so the arrow
     * rests at 180 degrees while open and at 360 degrees, which looks the same as 0, while closed.
     */
    private void setArrowAnimate(boolean open) {
        float pivotX = mIndicatorArrow.getWidth() / 2.0f;
        float pivotY = mIndicatorArrow.getHeight() / 2.0f;

        float fromDegrees;
        float toDegrees;
        if (!open) {
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);

        mIndicatorArrow.startAnimation(animation);
    }


    private void initView() {

        mName = (TextView) mView.findViewById(R.id.name);
        mIndicatorArrow = (ImageView) mView.findViewById(R.id.indicator_arrow);
        mTop_switcher = (LinearLayout) mView.findViewById(R.id.top_switcher);
        mBvdContainer = (FrameLayout) mView.findViewById(R.id.bvd_container);
        // initPop must run after the views are found, because its initial onRefresh call writes to
        // mName and replaces the fragment in bvd_container.
        initPop();
    }
}
