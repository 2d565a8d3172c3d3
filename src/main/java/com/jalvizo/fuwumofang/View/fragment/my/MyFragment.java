/*
 * Shows the user's profile screen: name and department from shared preferences, a header image,
 * menu rows that open other activities, and a work-state label the user can change through a
 * bottom popup. onCreateView looks up the views, then fills data, then attaches click listeners,
 * so initView must run before iniData and initClick. The state label is set in two ways: by the
 * server's reply to getUserCurrentstat at start, and locally when a popup button is picked, which
 * also sends setUserCurrentstat. Both requests report to MyResponseListener, which tells them
 * apart by the request's what code and saves the chosen state once the update succeeds.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class MyFragment extends Fragment {

    /**
     * Log tag used by the click listener and the response listener below.
     */
    private String TAG = "MyFragment";
    private View mView;
    private ImageView mHeader;
    private RelativeLayout mAccountManagement;
    private RelativeLayout mCommonSetting;
    private RelativeLayout mAbout;
    /**
     * Host activity, cast in onCreateView; it is finished when a child screen returns result 111.
     */
    private MainActivity mActivity;
    /**
     * A new popup is built on every change_state tap; itemOnclick dismisses whichever instance is
     * current.
     */
    private SettingsPop pop;
    private TextView mRealName;
    private TextView mApart_post;
    private View mChageState;
    /**
     * Last state picked in the popup (1, 2 or 3), 0 until a pick is made; it is read again when
     * the update reply arrives.
     */
    private int mState;
    private TextView mTv_state;


    // 为弹出窗口实现监听类
    private View.OnClickListener itemOnclick = new View.OnClickListener() {
        // Shared by all four popup buttons. The cancel button only closes the popup; it sends
        // nothing and leaves mState and the label as they were.
        public void onClick(View v) {
            // Maps the button id to a state code; any other id, including cancel, takes the
            // default branch and returns before the label or the server is touched.
            switch (v.getId()) {
                case R.id.bt_pop_s1:
                    mState =1;
                    break;
                case R.id.bt_pop_s2:
                    mState =2;
                    break;
                case R.id.bt_pop_s33:
                    mState =3;
                    break;
                default:
                    pop.dismiss();
                    return;
            }
            // Same code-to-text-and-background mapping as in onSucceed, so both places must change
            // together.
            String text = "";
            if (mState == 1) {
                text = "在岗";
                mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_7);
            } else if (mState == 2) {
                text = "忙碌";
                mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_6);
            } else if (mState == 3) {
                text = "离岗";
                mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_12);
            }
            mTv_state.setText(text + "");
            // The label is updated before the server answers; if the request fails, onFailed does
            // nothing, so the label shows the new state while the saved "userstate" keeps the old
            // one.
            HttpConnection.setUserCurrentstat(mState, new MyResponseListener());
            pop.dismiss();
        }
    };


    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated with the application context rather than the activity, and with no parent view.
        mView = View.inflate(App.getContext(), R.layout.myfragment_layout, null);
        mActivity = (MainActivity) getActivity();
        // Order matters: iniData and initClick use the fields that initView assigns.
        initView();
        iniData();
        initClick();

        return mView;
    }

    private void iniData() {
        // Missing keys fall back to an empty string, which leaves the text views blank.
        String realName = SharePreferenceUtil.getString(App.getContext(), "realName", "");
        String departName = SharePreferenceUtil.getString(App.getContext(), "deptname", "");
        String postName = SharePreferenceUtil.getString(App.getContext(), "postname", "");
        mRealName.setText(realName+"");
        mApart_post.setText(departName+"");
        // Asynchronous; the reply reaches MyResponseListener.onSucceed with what equal to
        // GETUSERCURRENTSTAT.
        HttpConnection.getUserCurrentstat(new MyResponseListener());
    }

    private void initClick() {
        mAccountManagement.setOnClickListener(new MyOnClickListener());
        mCommonSetting.setOnClickListener(new MyOnClickListener());
        mAbout.setOnClickListener(new MyOnClickListener());
        mHeader.setOnClickListener(new MyOnClickListener());
        mChageState.setOnClickListener(new MyOnClickListener());
    }

    private void initView() {
        mHeader = mView.findViewById(R.id.my_iv_header);
        mAccountManagement = mView.findViewById(R.id.my_ll_AccountManagement);
        mCommonSetting = mView.findViewById(R.id.my_ll_CommonSetting);
        mAbout = mView.findViewById(R.id.my_ll_about);
        mRealName = mView.findViewById(R.id.realname);
        mApart_post = mView.findViewById(R.id.apart_post);
        mChageState = mView.findViewById(R.id.change_state);
        mTv_state = mView.findViewById(R.id.tv_state);
        upLoadheadeIcon();

    }

    /**
     * Called from initView, onStart and onActivityResult, so the header picks up a new image after
     * a child screen such as MyInfo returns.
     */
    private void upLoadheadeIcon() {
        String headerUrl = SharePreferenceUtil.getString(App.getContext(), "headericon", "");
        Log.e("SPLASH_ACTIVITY","headerUrl"+headerUrl);
        // A null or empty stored path shows the default header without any network request.
        if (headerUrl != null && !headerUrl.equals("")) {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.normal_header) // 在ImageView加载过程中显示图片
                    .showImageForEmptyUri(R.mipmap.normal_header)  // image连接地址为空时
                    .cacheInMemory(true)  // 加载图片时会在内存中加载缓存
                    .build();
            ImageLoader.getInstance().displayImage(
                    HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl,
                    mHeader, options);
            Log.e(TAG,"headerUrl:"+"http://203.0.113.10"+headerUrl);
        } else {
            mHeader.setImageResource(R.mipmap.normal_header);
        }


    }

    /**
     * The popup's constructor dims the activity window to 0.6 alpha; the dismiss listener set here
     * puts it back to 1.
     */
    private void showPopuWindow() {
        // 实例化SettingsPop
        pop = new SettingsPop(getActivity(), itemOnclick);

        // 弹出框消失时恢复背景透明度
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // Anchored to the activity's view with id root; Gravity.BOTTOM with zero offsets puts the
        // popup at the bottom edge of the window.
        pop.showAtLocation((View) getActivity().findViewById(R.id.root), Gravity.BOTTOM, 0, 0);

    }


    /**
     * Inner class so that it can reach getActivity() for dimming the window; it builds the same
     * popup as SettingPopuWindow with a fixed layout.
     */
    private class SettingsPop extends PopupWindow {
        private View mMenuView;
        private Button bt1, bt2, bt3, btn_cancel;

        @SuppressLint("InflateParams") public SettingsPop(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.pop_settings_state, null);
            bt1 = mMenuView.findViewById(R.id.bt_pop_s1);
            bt2 = mMenuView.findViewById(R.id.bt_pop_s2);
            bt3 = mMenuView.findViewById(R.id.bt_pop_s33);
            btn_cancel = mMenuView.findViewById(R.id.bt_pop_scancel);
            // 设置按钮监听
            bt2.setOnClickListener(itemsOnClick);
            bt1.setOnClickListener(itemsOnClick);
            bt3.setOnClickListener(itemsOnClick);
            btn_cancel.setOnClickListener(itemsOnClick);

            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 设置背景变灰
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.alpha = 0.6f;
            getActivity().getWindow().setAttributes(params);
            // 想要返回键即可消失，一定要设置这个  
            this.setBackgroundDrawable(new ColorDrawable(0));
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
            mMenuView.setOnTouchListener(new View.OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    // Top of the inner panel within the popup's content view; a release above it
                    // counts as outside. E.g. with a top of 400, lifting at y 250 dismisses, at y
                    // 500 it does not. Returning true consumes every touch on the content view.
                    int height = mMenuView.findViewById(R.id.pop_slayout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

    }



    // 所有关于onclick的事件均在这里实现
    class MyOnClickListener implements View.OnClickListener {

        public MyOnClickListener() {
            super();
        }

        /**
         * Account management, header and about are started with request code 0 so their results
         * reach onActivityResult; common settings uses startActivity and returns no result.
         */
        @Override public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.my_ll_AccountManagement:
                    Log.e(TAG,"my_ll_AccountManagement");
                    intent = new Intent(App.getContext(), AccountManagement.class);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.my_iv_header:
                    intent = new Intent(App.getContext(), MyInfo.class);
                    startActivityForResult(intent, 0);
                    break;
                case R.id.change_state:
                    showPopuWindow();
                    break;
                case R.id.my_ll_CommonSetting:
                    intent = new Intent(App.getContext(), CommonSetting.class);
                    startActivity(intent);
                    break;
                case R.id.my_ll_about:
                    Log.e(TAG,"my_ll_about");
                    intent = new Intent(App.getContext(), About.class);
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloaded for any result, since the header may have changed in a child screen.
        upLoadheadeIcon();
        // Any of the three screens started with request code 0 can close the host by returning
        // 111.
        if (requestCode == 0 && resultCode == 111) {//退出APP
            if (mActivity != null) {
                mActivity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshes the header each time the fragment becomes visible again.
        upLoadheadeIcon();
    }




    /**
     * One instance per request; both requests share this code and are told apart by the what
     * argument.
     */
    class MyResponseListener implements OnResponseListener<String> {


        @Override
        public void onStart(int what) {

        }

        // what: 多个请求在监听同一个回调函数时会使用到 ，来区分请求
        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The session-timeout check comes first; on a match only relogin runs and nothing is
            // parsed.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                Log.e(TAG, "data" + data);
                // A cheap substring check for "success" comes before parsing; the parsed status
                // field is then compared exactly.
                if (what == HttpConnection.GETUSERCURRENTSTAT && data.contains("success")) {
                    Gson gson = new Gson();
                    UserStateBean userStateBean = gson.fromJson(data, UserStateBean.class);
                    if (userStateBean != null && userStateBean.getStatus().equals("success")) {
                        int stat = userStateBean.getStat();
                        String text = "";
                        // Any stat other than 1 or 2 shows the off-duty label, whereas the popup
                        // only ever sends 1, 2 or 3.
                        if (stat == 1) {
                            text = "在岗";
                            mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_7);
                        } else if (stat == 2) {
                            text = "忙碌";
                            mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_6);
                        } else {
                            text = "离岗";
                            mTv_state.setBackgroundResource(R.drawable.shape_assign_bg_12);
                        }
                        Log.e(TAG, "stat:" + stat);
                        mTv_state.setText(text + "");

                    }
                }
                // Saves mState as it is when the reply arrives, not the value sent with the
                // request.
                if (what == HttpConnection.SETUSERCURRENTSTAT && data.contains("success")) {
                    SharePreferenceUtil
                            .saveInt(App.getContext(), "userstate",
                                    mState);


                }
            }

        }

        /**
         * Failures are ignored, so the label keeps whatever it last showed.
         */
        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }

    }

}
