/*
 * Sets the status bar colour, inflates the layout, makes the back button close the page, then
 * fills the text view. A missing "comment" extra shows the text "null", because "" + null gives
 * that string.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

/**
 * 任务记录里一条处理意见的全文，由 AssignRecord 以 "comment" 传入。
 */
public class AssignComment extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.assign_comment_activity);
        // finish() returns to the screen underneath without setting a result for the caller.
        findViewById(R.id.assign_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.assign_comment_tv)).setText("" + getIntent().getStringExtra("comment"));
    }
}
