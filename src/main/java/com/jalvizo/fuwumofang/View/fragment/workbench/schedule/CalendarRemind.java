/*
 * Lets the user pick one of ten options and reports the pick to the calling activity through the
 * result code. onCreate colours the status bar and inflates the layout. Then initView looks up the
 * back link, group and buttons before initClick attaches listeners to them; that order matters
 * because the listeners use the fields initView fills. Any selection finishes the screen at once,
 * so each visit yields at most one pick, while the back link finishes with no result set.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.schedule;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;

/**
 * Screen with ten radio options. Picking one returns RESULT_FIRST_USER plus its 0-based index as
 * the result code and closes the screen.
 */
public class CalendarRemind extends BaseActivity {
    private static final String TAG = "CalendarRemind";
    private LinearLayout mBack;

    private RadioGroup mGroup;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioButton mRb4;
    private RadioButton mRb5;
    private RadioButton mRb6;
    private RadioButton mRb7;
    private RadioButton mRb8;
    private RadioButton mRb9;
    private RadioButton mRb10;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.calendar_remin);
        initView();
        initClick();


    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult call precedes this, so the caller receives RESULT_CANCELED.
                CalendarRemind.this.finish();
            }
        });

        // Fires whenever the checked button changes; in practice only the first tap counts, since
        // the screen finishes right after it.
        mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Stays 0 if checkedId matches none of the ten ids, such as -1 when the group is
                // cleared, so that case reports the same code as rb1.
                int flag = 0;
                switch (checkedId) {
                    case R.id.rb1:
                        // The group calls this after the button is already checked, so this call
                        // leaves its state unchanged; the same holds for each case below.
                        mRb1.setChecked(true);
                        flag = 0;
                        break;
                    case R.id.rb2:
                        mRb2.setChecked(true);
                        flag = 1;
                        break;
                    case R.id.rb3:
                        mRb3.setChecked(true);
                        flag = 2;
                        break;
                    case R.id.rb4:
                        mRb4.setChecked(true);
                        // Example: tapping rb4 lands here, giving result code RESULT_FIRST_USER +
                        // 3, which is 4 since RESULT_FIRST_USER is 1.
                        flag = 3;
                        break;
                    case R.id.rb5:
                        mRb5.setChecked(true);
                        flag = 4;
                        break;
                    case R.id.rb6:
                        mRb6.setChecked(true);
                        flag = 5;
                        break;
                    case R.id.rb7:
                        mRb7.setChecked(true);
                        flag = 6;
                        break;
                    case R.id.rb8:
                        mRb8.setChecked(true);
                        flag = 7;
                        break;
                    case R.id.rb9:
                        mRb9.setChecked(true);
                        flag = 8;
                        break;
                    case R.id.rb10:
                        mRb10.setChecked(true);
                        flag = 9;
                        break;
                }
                // Logged at error level on every pick, with the index appended to "flag".
                Log.e(TAG, "flag" + flag);
                // The index 0–9 travels as the result code, not as an Intent extra: rb1 gives
                // RESULT_FIRST_USER and rb10 RESULT_FIRST_USER + 9, apart from RESULT_CANCELED.
                setResult(RESULT_FIRST_USER + flag);
                // Closing right after setResult hands the code back to the caller as the screen
                // ends.
                finish();
            }
        });
    }

    private void initView() {
        // Must run after setContentView, since these ids are looked up in the inflated
        // calendar_remin layout; the ten buttons are used only by the switch in initClick.
        mBack = (LinearLayout) findViewById(R.id.service_schedul_back);
        mGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mRb1 = (RadioButton) findViewById(R.id.rb1);
        mRb2 = (RadioButton) findViewById(R.id.rb2);
        mRb3 = (RadioButton) findViewById(R.id.rb3);
        mRb4 = (RadioButton) findViewById(R.id.rb4);
        mRb5 = (RadioButton) findViewById(R.id.rb5);
        mRb6 = (RadioButton) findViewById(R.id.rb6);
        mRb7 = (RadioButton) findViewById(R.id.rb7);
        mRb8 = (RadioButton) findViewById(R.id.rb8);
        mRb9 = (RadioButton) findViewById(R.id.rb9);
        mRb10 = (RadioButton) findViewById(R.id.rb10);

    }

}
