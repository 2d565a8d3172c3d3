/*
 * Shows two check boxes that switch the sound and the vibration of push reminders on or off, and
 * stores each choice in shared preferences the moment it changes. onCreate colours the status bar,
 * inflates the layout and makes the back row finish the screen. It then hands each box to bind
 * together with its preference key. There is no save button: the stored value is the current state
 * of the box.
 */
package com.jalvizo.fuwumofang.View.fragment.my;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;

/**
 * 通用设置：推送提醒的声音和震动开关，MyReceiver 按这两个值提醒。
 */
public class CommonSetting extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.common_setting_activity);
        findViewById(R.id.setting_ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The key is final in bind so the anonymous listener can capture it and write back to the
        // same key it read.
        bind((CheckBox) findViewById(R.id.setting_cb_sound), Constants.ISSOUND);
        bind((CheckBox) findViewById(R.id.setting_cb_shake), Constants.ISSHAKE);
    }

    // Both switches default to on, as MyReceiver reads them.
    private void bind(CheckBox checkBox, final String key) {
        // A key that has never been saved reads as true.
        checkBox.setChecked(SharePreferenceUtil.getBoolean(App.getContext(), key, true));
        // The listener is attached only after setChecked, so showing the stored value does not
        // write it straight back.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferenceUtil.saveBoolean(App.getContext(), key, isChecked);
            }
        });
    }
}
