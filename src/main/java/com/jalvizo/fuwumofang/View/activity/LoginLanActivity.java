/*
 * Lets the user enter a LAN server IP and port and pick HTTP or HTTPS, storing everything in
 * shared preferences for the rest of the app. onCreate switches to full screen, inflates the
 * layout, then runs initView, initData and initClick in that order. initData and the click
 * handlers write to views that initView looks up, so initView must come first. The protocol choice
 * is kept as two opposite flags, "ishttps" and "isHttp". The confirm button saves the server and
 * finishes, while the exit text clears the LAN flag and resets to HTTPS.
 */
package com.jalvizo.fuwumofang.View.activity;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.ui.LoginPop;
import com.jalvizo.fuwumofang.global.App;

public class LoginLanActivity extends BaseActivity {
    private TextView mTvLoginlanProtocol;
    private EditText mIp;
    private EditText mPort;
    private Button mButton;
    private TextView mBack;
    /**
     * Holds the popup most recently built by showPop; itemOnclick dismisses it through this field,
     * so a click can only arrive after showPop has assigned it.
     */
    private LoginPop mPop;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏显示
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils=new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.fullScreen();
        // Full screen is applied before the layout is inflated, and the views are only looked up
        // after this call.
        setContentView(R.layout.loginlanactivity);

        //init
        initView();
        initData();
        initClick();
    }

    /**
     * Restores the saved IP and port into the fields when they are non-empty, so a fresh install
     * shows the layout's defaults. It also redraws the protocol label and writes the flag pair
     * back as consistent opposites.
     */
    private void initData() {
        String s = SharePreferenceUtil.getString(App.getContext(),"ip", null);
        String s1 = SharePreferenceUtil.getString(App.getContext(),"port", null);

        if (s != null && !s.isEmpty()){
            mIp.setText(s);
        }
        if (s1 != null && !s1.isEmpty()){
            mPort.setText(s1);
        }

        boolean ishttps = SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false);
        if (ishttps){
            mTvLoginlanProtocol.setText("Https>");
            mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }else {
            mTvLoginlanProtocol.setText("Http>");
            mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }
        // initView has just stored false for isHttp in both branches, so this pair of saves is
        // what sets isHttp to the opposite of ishttps, for example ishttps false gives isHttp
        // true.
        SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", ishttps);
        SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",!ishttps);
    }

    private void initClick() {
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mIpText = mIp.getText().toString();
                String portText = mPort.getText().toString();
                // An empty IP or an empty port leaves the activity open with isLanLogin false;
                // nothing else is saved in that case.
                if (mIpText != null && !mIpText.equals("")){
                    if (portText != null && !portText.equals("")){
                        String service = mIpText + ":" + portText;
                        SharePreferenceUtil.saveString(App.getContext(),"ip", mIpText);
                        SharePreferenceUtil.saveString(App.getContext(),"port", portText);
                        SharePreferenceUtil.saveBoolean(App.getContext(),"isLanLogin", true);
                        SharePreferenceUtil.saveString(App.getContext(), "service", "" + service);
                        // Closes only after every value has been saved, so the next screen reads
                        // the new server and isLanLogin true.
                        finish();
                    }else {
                        SharePreferenceUtil.saveBoolean(App.getContext(),"isLanLogin", false);
                    }
                }else {
                    SharePreferenceUtil.saveBoolean(App.getContext(),"isLanLogin", false);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving this way turns LAN login off and forces the protocol back to HTTPS,
                // whatever the popup last chose.
                SharePreferenceUtil.saveBoolean(App.getContext(),"isLanLogin", false);
                SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", true);
                SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",false);
                finish();
            }
        });

        mTvLoginlanProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });


    }

    /*显示popWindow*/
    private void showPop() {
        //设置背景灰色
        WindowManager.LayoutParams params= getWindow().getAttributes();
        // Dims the whole window to 60% while the popup is open; the dismiss listener below sets it
        // back to full opacity.
        params.alpha= 0.6f;
        getWindow().setAttributes(params);

        // A new popup is built on each tap, and every one gets the same itemOnclick handler.
        mPop = new LoginPop(this, itemOnclick);
        // 设置popWindow弹出窗体消失监听隐藏，背景恢复原状
        mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
        //pop弹出
        mPop.showAtLocation((View) findViewById(R.id.ll_loginlan), Gravity.BOTTOM, 0, 0);
    }

    //popWindow 显示按钮的监听
    private View.OnClickListener itemOnclick=new View.OnClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onClick(View v) {
            // The popup is dismissed first, so its dismiss listener restores the window's opacity
            // before the label and preferences change.
            mPop.dismiss();//关闭popWindow
            //每一个按钮的点击，响应不同的事件
            boolean ishttps;
            switch (v.getId()){
                case R.id.bt_pop_1:
                    mTvLoginlanProtocol.setText("Http>");
                    mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    ishttps = false;
                    break;
                case R.id.bt_pop_2:
                    mTvLoginlanProtocol.setText("Https>");
                    mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    ishttps = true;
                    break;
                // Any id other than the two popup buttons falls back to HTTP.
                default:
                    mTvLoginlanProtocol.setText("Http>");
                    mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                    ishttps = false;
                    break;
            }
            // Saving both flags here keeps isHttp the exact opposite of ishttps after every choice
            // in the popup.
            SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", ishttps);
            SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",!ishttps);
        }
    };

    private void initView() {

        mIp = (EditText) findViewById(R.id.et_loginlan_ip);
        mPort = (EditText) findViewById(R.id.et_loginlan_port);
        mButton = (Button) findViewById(R.id.bt_loginlan);
        mBack = (TextView) findViewById(R.id.tv_loginlan_exit);
        mTvLoginlanProtocol = (TextView) findViewById(R.id.tv_loginlan_protocol);

        // The three icons are drawn at the left of their views and share one width, dimen x18. The
        // protocol and IP icons use height y16, and the port icon uses y18.
        Drawable drawable_protocol = getResources().getDrawable(R.drawable.login_protocol);
        Drawable drawable_ip = getResources().getDrawable(R.drawable.login_ip);
        Drawable drawable_port = getResources().getDrawable(R.drawable.login_port);

        Resources resources = App.getContext().getResources();

        if (drawable_protocol != null) {
            /** 下面这一步非常重要。这里必须要调用setBounds设置一个范围，不然图片是不会显示的*/
            drawable_protocol.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.x18), resources.getDimensionPixelSize(R.dimen.y16));
        }

        mTvLoginlanProtocol.setCompoundDrawables(drawable_protocol,null,null,null);
        // ScreenUtils.dip2px converts 14 dp to pixels, so the gap between icon and text scales
        // with screen density.
        mTvLoginlanProtocol.setCompoundDrawablePadding(ScreenUtils.dip2px(14));

        //初始化
        boolean ishttps = SharePreferenceUtil.getBoolean(App.getContext(), "ishttps", false);
        if (ishttps){
            mTvLoginlanProtocol.setText("Https>");
            mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Both branches keep the stored ishttps value and store false for isHttp; initData
            // then saves the pair.
            SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", true);
            SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",false);
        }else {
            mTvLoginlanProtocol.setText("Http>");
            mTvLoginlanProtocol.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            SharePreferenceUtil.saveBoolean(App.getContext(), "ishttps", false);
            SharePreferenceUtil.saveBoolean(App.getContext(),"isHttp",false);
        }

        assert drawable_ip != null;
        drawable_ip.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.x18), resources.getDimensionPixelSize(R.dimen.y16));

        assert drawable_port != null;
        drawable_port.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.x18), resources.getDimensionPixelSize(R.dimen.y18));

        // The IP and port icons go through the same setBounds and setCompoundDrawables steps as
        // the protocol icon above.
        mIp.setCompoundDrawables(drawable_ip,null,null,null);
        mIp.setCompoundDrawablePadding(ScreenUtils.dip2px(14));

        mPort.setCompoundDrawables(drawable_port, null ,null, null);
        mPort.setCompoundDrawablePadding(ScreenUtils.dip2px(14));
    }
}
