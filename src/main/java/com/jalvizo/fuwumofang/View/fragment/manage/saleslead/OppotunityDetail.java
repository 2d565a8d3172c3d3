/*
 * Shows the opportunity detail layout. onCreate colours the status bar, sets the soft-keyboard
 * mode and inflates the layout, then calls initView, initClick and initData in that order;
 * initView looks up the back view and the list view.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;

public class OppotunityDetail extends BaseActivity {

    private View mBack;
    GetMoreListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(OppotunityDetail.this).setBarColor(R.color.colorPrimary);
        //软键盘弹出时调整布局大小，进入时默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_oppotunity_detail);
        initView();
        initClick();
        initData();
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        // The view with id listview must be a GetMoreListView, or this cast throws
        // ClassCastException.
        mListView = (GetMoreListView) findViewById(R.id.listview);
    }

    private void initClick() {

    }

    private void initData() {

    }
}
