/*
 * Bottom popup with three choice buttons and a cancel button, all sharing one click listener
 * supplied by the caller, laid out from a layout id passed to the three-argument constructor. That
 * constructor calls init, which first asks for camera and storage permissions if write access is
 * missing, then inflates the layout, wires the buttons, dims the host window to 0.6 alpha and
 * dismisses on releases above the inner panel. The two-argument constructor only records the
 * activity and builds no content.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalvizo.fuwumofang.R;

public class SettingPopuWindow extends PopupWindow {
    private  Button bt1, bt2, bt3,btn_cancel;
    private View mMenuView;

    /**
     * Kept as an Activity because requestPermission passes it to
     * ActivityCompat.requestPermissions, which needs one.
     */
    private final Activity context;

    public SettingPopuWindow(Activity context,
                             View.OnClickListener itemsOnClick) {
        super(context);
        this.context = context;
    }
    private void init(Activity context,View.OnClickListener itemsOnClick, int pop_settings) {
        // Only write access is checked here; requestPermission checks all three permissions again
        // before asking.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // The permission request is asynchronous, so the layout is built without waiting for
            // the user's answer.
            requestPermission();
        }
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout must contain bt_pop_s1, bt_pop_s2, bt_pop_s33, bt_pop_scancel and
        // pop_slayout; if one is missing, findViewById returns null and the listener call on it
        // throws.
        mMenuView = inflater.inflate(pop_settings, null);
        bt1 =  mMenuView.findViewById(R.id.bt_pop_s1);
        bt2 =  mMenuView.findViewById(R.id.bt_pop_s2);
        bt3 =  mMenuView.findViewById(R.id.bt_pop_s33);
        btn_cancel =  mMenuView.findViewById(R.id.bt_pop_scancel);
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
        WindowManager.LayoutParams params = context.getWindow().getAttributes();
        params.alpha = 0.6f;
        context.getWindow().setAttributes(params);
        // 想要返回键即可消失，一定要设置这个  
        this.setBackgroundDrawable(new ColorDrawable(0));
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框  
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // A release with y above the top of pop_slayout dismisses; every touch is consumed
                // by returning true.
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
    public SettingPopuWindow(Activity context,
                             View.OnClickListener itemsOnClick,int pop_settings) {
        super(context);
        this.context = context;
        this.init(context,itemsOnClick,pop_settings);
    }

    public void requestPermission() {
        // Runtime permission requests apply from API 23; on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= 23)
        {
            int checkCallPhonePermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.CAMERA);
            int writePermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            // If any one of the three is missing, all three are asked for in one request with code
            // 1; the answer goes to the activity's onRequestPermissionsResult.
            if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED
                    ||writePermission != PackageManager.PERMISSION_GRANTED
                    ||readPermission != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(context,
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            }
        }
    }
}
