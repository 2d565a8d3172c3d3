package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

/**
 * Search screen for groups. onCreate only lays out the views.
 */
public class GroupSearch extends BaseActivity {


    private EditText mEt_search;
    private ListView mListView;
    private LinearLayout mBack;
    private LinearLayout mCancle;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.group_search);
        initView();
    }



    private void initView() {
        mEt_search = (EditText) findViewById(R.id.group__et_search);
        mListView = (ListView) findViewById(R.id.group_lv_search);
        mBack = (LinearLayout) findViewById(R.id.group_ll_search_back);
        TextView empty = (TextView) findViewById(R.id.group_lv_empty);
        mCancle = (LinearLayout) findViewById(R.id.group_search_cancle);
        // ListView shows this view whenever it has no adapter or the adapter is empty. With no
        // adapter set here, it is visible from the start.
        mListView.setEmptyView(empty);
    }
}
