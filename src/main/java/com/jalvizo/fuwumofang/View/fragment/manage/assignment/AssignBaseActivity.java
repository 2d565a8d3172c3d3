/*
 * Base for the assignment screens. onCreate colors the status bar, sets TAG, calls initContent,
 * reads the work order id from "tId", then calls initClick. Subclasses set their layout in
 * initContent, register their buttons in initClick, and override sure for the confirm action;
 * unSure finishes by default.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

public class AssignBaseActivity extends BaseActivity implements View.OnClickListener {
    protected int mTId;
    protected String TAG;

    public AssignBaseActivity() {
        TAG = null;
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景色
        StatusBarAndNavigationBarUtils bar = new StatusBarAndNavigationBarUtils(this);
        bar.setBarColor(R.color.colorPrimary);
        //设置TAG
        TAG = this.getClass().getSimpleName();
        //初始化内容
        initContent();
        //接收工单的id
        mTId = getIntent().getIntExtra("tId", 0);
        //初始化点击事件
        initClick();
    }

    /**
     * 所有点击按钮的click事件
     */
    protected void initClick() {
    }

    /**
     * 默认是空实现
     */
    protected void initContent() {
    }

    @Override
    public void onClick(View v) {
        // Subclasses that register `this` as their click listener get sure/unSure dispatch by view
        // id here.
        switch (v.getId()) {
            case R.id.sure://确定
                sure();
                break;
            case R.id.unsure://取消
                unSure();
                break;
        }
    }

    /**
     * 取消
     */
    protected void unSure() {
        finish();
    }

    /**
     * 确定
     */
    protected void sure() {
    }
}
