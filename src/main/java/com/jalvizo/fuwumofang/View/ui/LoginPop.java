/*
 * A bottom popup built from the pop_login layout, with two buttons that both report to the
 * caller's single click listener, so that listener must tell them apart, for instance by view id.
 * It spans the screen width, takes focus, animates with AnimBottom and has a transparent
 * background. A touch listener on the root dismisses it when a finger lifts above the pop_layout
 * area.
 */
package com.jalvizo.fuwumofang.View.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalvizo.fuwumofang.R;

/**
 * Popwindow弹出效果
 *
 */

public class LoginPop extends PopupWindow {

    private Button btn_cancel, bt1, bt2;
    private View mMenuView;

    public LoginPop(Activity context, View.OnClickListener itemsOnClick) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载弹窗布局
        mMenuView = inflater.inflate(R.layout.pop_login, null);
        //获取控件对象
        bt1 = (Button) mMenuView.findViewById(R.id.bt_pop_1);
        bt2 = (Button) mMenuView.findViewById(R.id.bt_pop_2);


        //设置按钮监听
        bt2.setOnClickListener(itemsOnClick);
        // Both buttons get the same listener instance.
        bt1.setOnClickListener(itemsOnClick);
        //设置PopupWindow的View
        this.setContentView(mMenuView);
        //设置PopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow弹出窗体可点击
        this.setFocusable(true);
        //设置PopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        //设置PopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        //mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout inside the root view; touches with a smaller y fall in the
                // area above the visible panel.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP && y < height) {
                    //点击弹窗以外区域关闭弹窗
                    dismiss();
                }
                // Returning true consumes every touch that reaches this listener, including those
                // inside the panel.
                return true;
            }
        });
    }
}
