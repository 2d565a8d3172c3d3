/*
 * Shows a task-list fragment under a title switcher that opens a drop-down menu of list types. On
 * creation it shows page 1 at once and asks the server for an authority list. The reply decides
 * whether a subordinates entry exists, giving five titles or four, and then builds the popup
 * holding a ViewLeft menu and wires the switcher. Picking an entry updates the title, closes the
 * popup and swaps the fragment through switchPager. isOpen is shared by the toggle, the menu
 * selection and the back key to keep the arrow and popup in step. Returning from task creation
 * switches to page 2.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.content.Intent;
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 任务分配
 */

public class AssignmentActivity extends BaseActivity implements PopupWindow.OnDismissListener {
    private static final String TAG = "AssignmentActivity";
    private Fragment mFragment;
    private LinearLayout mBack;
    private TextView mTopTv;
    private ViewLeft mViewLeft;
    private FrameLayout mContainer;
    private ImageView mCreateAssign;
    private ImageView mIndicatorArrow;
    private LinearLayout mTop_switcher;
    private String mTag;
    private RelativeLayout mR;
    private PopupWindow popupWindow;
    private int displayWidth;
    private int displayHeight;
    /**
     * True while the popup is showing; startAnimation, onRefresh and onKeyDown each update it when
     * they open or close the popup.
     */
    private boolean isOpen = false;
    private ImageView mSelectTime;
    /**
     * Stays null until the authority reply arrives; it holds five titles when the reply carries
     * data and four otherwise.
     */
    private String[] mTitleList;
    private List<ContactsBean> mSelectedUser;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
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
        mSelectTime = (ImageView) findViewById(R.id.select_time);

        mCreateAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CreateAssign.class);
                // Request code 0 is what onActivityResult reacts to, whatever result code comes
                // back.
                startActivityForResult(intent, 0);
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Page 1 is shown before the titles are known; pages 1 to 3 do not read mTitleList.
        switchPager(1);
        initData();

    }

    private void initData() {
        // init() runs only from a successful response, so the popup and menu stay null until the
        // server answers; after a failure a tap on the top switcher sends the request again.
        HttpConnection.getAuthlist(new MyResponseListener());
    }

    private void initClick() {
        // This listener is attached only from init(), so the switcher opens the menu only after a
        // successful authority reply.
        mTop_switcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAnimation();
            }
        });
        mViewLeft.setOnSelectListener(new ViewLeft.OnSelectListener() {
            @Override
            public void getValue(String distance, String showText) {
                onRefresh(distance, showText);
            }
        });
    }

    private void startAnimation() {
        if (!isOpen) {
            showPopup(0);
            isOpen = true;
        } else {
            isOpen = false;
            // The registered onDismiss is empty, so closing the popup does no extra work.
            popupWindow.setOnDismissListener(this);
            popupWindow.dismiss();
            hideView();
        }
        setArrowAnimate(isOpen);
    }

    private void setArrowAnimate(boolean isOpen) {
        // The arrow rotates about its centre: opening turns it from 0 to 180 degrees, and closing
        // turns it from 180 to 360, so it ends back at its start; fillAfter keeps the final angle.
        float px = mIndicatorArrow.getWidth() / 2.0f;
        float py = mIndicatorArrow.getHeight() / 2.0f;
        float fromDegrees = 0.0f;
        float toDegrees = 0.0f;
        if (!isOpen) {
            fromDegrees = 180f;
            toDegrees = 360f;

        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, px, py);
        animation.setDuration(100);
        animation.setFillAfter(true);
        mIndicatorArrow.startAnimation(animation);
    }

    private void showPopup(int position) {
        View child = mR.getChildAt(0);
        if (child instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) child;
            action.show();
        }
        // From API 24 the popup is placed at the switcher's bottom edge in window coordinates, for
        // example top y=72 with height 96 gives y=168; older versions use showAsDropDown.
        if (Build.VERSION.SDK_INT >= 24) {
            int[] position1 = new int[2];
            mTop_switcher.getLocationInWindow(position1);
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, position1[1]+mTop_switcher.getHeight());
        }else{
            popupWindow.showAsDropDown(mTop_switcher, 0, 0);
        }

    }
    private void hideView() {
        View child = mR.getChildAt(0);
        if (child instanceof ViewBaseAction) {
            ViewBaseAction action = (ViewBaseAction) child;
            action.hide();
        }
    }
    /**
     * Runs after each successful reply and builds a popup the full size of the display that does
     * not take focus but closes on an outside touch.
     */
    private void init() {
        mViewLeft = new ViewLeft(this, mTitleList);
        displayWidth = getWindowManager().getDefaultDisplay().getWidth();
        displayHeight = getWindowManager().getDefaultDisplay().getHeight();
        mR = new RelativeLayout(this);

        RelativeLayout.LayoutParams R1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a 20 px gap on each side of the menu inside the popup.
        R1.leftMargin = 20;
        R1.rightMargin = 20;
        mR.addView(mViewLeft, R1);
        mR.setTag(12);
        mR.setBackgroundColor(getResources().getColor(R.color.popup_main_background));
        popupWindow = new PopupWindow(mR, displayWidth, displayHeight);
        popupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        initClick();
    }
    @Override
    public void onDismiss() {

    }


    /**
     * position is the page number as text; Integer.parseInt throws on anything non-numeric.
     */
    private void onRefresh(String position, String text) {
        mTopTv.setText(text);
        if (isOpen) {
            popupWindow.dismiss();
            hideView();
            // Passing !isOpen, which is false here, plays the closing rotation before the flag is
            // cleared.
            setArrowAnimate(!isOpen);
            isOpen = false;
        }
        int pager = Integer.parseInt(position);
        switchPager(pager);
    }

    /**
     * Pages 1 to 3 use AssignmentPager. Page 4 shows the report when there are only four titles,
     * whose fourth entry is the report, and the subordinates list otherwise. Page 5 is the report.
     * The create button is hidden on report pages. The fragment reads its page from "pagerIndex".
     */
    public void switchPager(int checkedId) {
        mFragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt("pagerIndex", checkedId);
        // Every switch resets the select_time icon and hides it, and shows the create button again
        // before any report page hides it.
        mSelectTime.setVisibility(View.INVISIBLE);
        mSelectTime.setImageResource(R.mipmap.workbench_add);
        // A null tag adds the fragment without a tag, so it cannot be found later by tag.
        mTag = null;
        CreateButtonShow();
        switch (checkedId) {
            case 1:
            case 2:
            case 3:
                mFragment = new AssignmentPager();
                break;
            case 4:
                if (mTitleList.length == 4) {
                    CreateButtonHide();
                    mFragment = new AssignmentForm();
                } else {
                    mFragment = new AssignmentPager();
                }
                break;

            case 5://查看报表
                mFragment = new AssignmentForm();
                CreateButtonHide();
                break;
        }
        mFragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.assign_container, mFragment, mTag).commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is open, Back only closes it and consumes the key instead of leaving the
        // activity.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isOpen) {
                popupWindow.dismiss();
                hideView();
                flag = true;
                isOpen = false;
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("AssignmentActivity", "requestCode============" + requestCode);
        // After the create screen returns, the list switches to tasks the user assigned, where a
        // new task would appear.
        if (requestCode == 0) {
            switchPager(2);
            mTopTv.setText("我指派的任务");
        }
    }

    public void CreateButtonHide() {
        mCreateAssign.setVisibility(View.INVISIBLE);
    }

    public void CreateButtonShow() {
        mCreateAssign.setVisibility(View.VISIBLE);
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // The timeout marker is checked first, so that reply is never parsed as AuthList.
                if (data.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    Log.e(TAG, "data" + data);
                    AuthList authList = new Gson().fromJson(data, AuthList.class);
                    // A non-null data field is what adds the subordinates entry as page 4.
                    if (authList.getData() != null) {
                        mTitleList = new String[]{"我负责的任务", "我指派的任务", "我参与的任务", "下属的任务", "任务报表"};
                    } else {
                        mTitleList = new String[]{"我负责的任务", "我指派的任务", "我参与的任务", "任务报表"};
                    }
                    init();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Toast.makeText(AssignmentActivity.this, "加载失败，点击标题重试", Toast.LENGTH_SHORT).show();
            // Replaces the switcher action with a one-shot retry that clears itself before
            // requesting again, so extra taps do not send duplicate requests while one is pending.
            mTop_switcher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mTop_switcher.setOnClickListener(null);
                    initData();
                }
            });
        }

        @Override
        public void onFinish(int what) {

        }
    }

}
