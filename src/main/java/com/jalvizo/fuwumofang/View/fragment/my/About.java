/*
 * Shows the app name and the version string that StringUtil reports for the app context, with a
 * back control that closes the screen.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;

/**
 * 关于：应用名称和版本号。
 */
public class About extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before setContentView, in the same order the other screens
        // here use.
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.about_activity);
        // Back only finishes the activity; no result is set, so a caller that started this screen
        // for a result receives RESULT_CANCELED.
        findViewById(R.id.about_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.about_tv_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.about_tv_version)).setText("版本号：" + StringUtil.getVersion(App.getContext()));
    }
}
