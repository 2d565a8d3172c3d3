/*
 * Shows one roster cell's text from the scheduleInfo extra on a background coloured by the color
 * extra, and closes on a tap on the root view.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

/**
 * 排班表里一格的详情：班次、人员和日期（"scheduleInfo"），底色为该班次的颜色（"color"，不带 #）。点击关闭。
 */
public class DetailCourseInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_course_info_activity);
        TextView info = (TextView) findViewById(R.id.detail_course_info_tv);
        info.setText("" + getIntent().getStringExtra("scheduleInfo"));
        // A # is prefixed here, so the extra must be six or eight hex digits without it, e.g.
        // "FF8800"; otherwise parseColor throws an IllegalArgumentException.
        info.setBackgroundColor(Color.parseColor("#" + getIntent().getStringExtra("color")));
        findViewById(R.id.detail_course_info_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
