/*
 * Screen for finishing an assigned task in one of two modes, chosen by the "tag" intent extra:
 * with tag 9 it rates the task, otherwise it closes it. The user types a remark and picks one of
 * five ratings. Clicks on a rating row or its checkbox both pass through onClick into a loop that
 * keeps exactly one box checked and records the choice as a label and a 1-based number. Confirming
 * sends the remark with the label (close) or the number (rate), and a successful reply ends the
 * screen. initContent must run before initClick, because initClick uses the buttons that initView
 * finds.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

public class AssignClose extends AssignBaseActivity {
    private Button mSure;
    private Button mUnSure;
    private EditText mExtension_info;
    private RelativeLayout mGreate;
    private RelativeLayout mGood;
    private RelativeLayout mOk;
    private RelativeLayout mStrive;
    private RelativeLayout mCheck;
    private View[] mViews;
    private View[] mViews_cb;
    private CheckBox mGreate_cb;
    private CheckBox mGood_cb;
    private CheckBox mOk_cb;
    private CheckBox mStrive_cb;
    private CheckBox mCheck_cb;
    private CheckBox[] mCheckes;
    /**
     * Label sent by the close request. Its starting value matches the first box, which initView
     * checks.
     */
    private String evaluate = "great";
    /**
     * 1-based index of the chosen rating, sent by the evaluation request; 1 pairs with "great".
     */
    int evlu=1;
    private String[] mEvaluates;
    /**
     * Mode read from the intent. 9 selects evaluation; anything else selects closing, including
     * the -1 default when the extra is absent.
     */
    private int mTag;

    @Override
    protected void initContent() {
        setContentView(R.layout.assign_close);
        mTag = getIntent().getIntExtra("tag",-1);
        initView();
    }

    private void initView() {
        int screenHeight = ScreenUtils.getScreenHeight(App.getContext());
        mExtension_info = (EditText)findViewById(R.id.extension_info);
        RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
        // Gives the container half the screen height in pixels by integer division, so a
        // 1920-pixel screen yields 960.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,screenHeight/2);
        container.setLayoutParams(layoutParams);
        mSure = ((Button)findViewById(R.id.sure));
        mUnSure = ((Button)findViewById(R.id.unsure));

        //评价工单需改变页面的样式
        if (mTag == 9){
            TextView title = (TextView) findViewById(R.id.title);
            title.setText("评价工单");
        }

        mGreate = ((RelativeLayout)findViewById(R.id.cb_greate));
        mGreate_cb = ((CheckBox)findViewById(R.id.cb_greate_assign));
        mGood = ((RelativeLayout)findViewById(R.id.cb_good));
        mGood_cb = (CheckBox)findViewById(R.id.cb_good_assign);
        mOk = ((RelativeLayout)findViewById(R.id.cb_ok));
        mOk_cb = ((CheckBox)findViewById(R.id.cb_ok_assign));
        mStrive = ((RelativeLayout)findViewById(R.id.cb_strive));
        mStrive_cb = ((CheckBox)findViewById(R.id.cb_strive_assign));
        mCheck = ((RelativeLayout)findViewById(R.id.cb_check));
        mCheck_cb = ((CheckBox)findViewById(R.id.cb_check_assign));
        // The four arrays are parallel: index i in each names the same rating, so their orders
        // must change together. Index 2, for example, is the ok row, the ok box and the label
        // "ok".
        mViews = new View[]{mGreate,mGood,mOk,mStrive,mCheck};
        mViews_cb = new View[]{mGreate_cb,mGood_cb,mOk_cb,mStrive_cb,mCheck_cb};
        mCheckes = new CheckBox[]{mGreate_cb,mGood_cb,mOk_cb,mStrive_cb,mCheck_cb};
        mEvaluates = new String[]{"great","good","ok","strive","check_assign"};
        // Only the box is checked here, because evaluate and evlu already hold the matching
        // defaults; no selection call is needed.
        mGreate_cb.setChecked(true);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initClick() {
        mSure.setOnClickListener(this);
        mUnSure.setOnClickListener(this);
        mGreate.setOnClickListener(this);
        mGood.setOnClickListener(this);
        mOk.setOnClickListener(this);
        mStrive.setOnClickListener(this);
        mCheck.setOnClickListener(this);

        mGreate_cb.setOnClickListener(this);
        mGood_cb.setOnClickListener(this);
        mOk_cb.setOnClickListener(this);
        mStrive_cb.setOnClickListener(this);
        mCheck_cb.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sure:
                sure();
                break;
            case R.id.unsure:
                unSure();
                break;
            case R.id.cb_greate:
            case R.id.cb_good:
            case R.id.cb_ok:
            case R.id.cb_strive:
            case R.id.cb_check:
                switchCheck(v);
                break;
            case R.id.cb_greate_assign:
            case R.id.cb_good_assign:
            case R.id.cb_ok_assign:
            case R.id.cb_strive_assign:
            case R.id.cb_check_assign:
                switchCheck2(v);
                break;
        }
    }

    /**
     * Matches the tapped row by id in mViews, checks the box at the same index and unchecks the
     * rest. Tapping the ok row (index 2) leaves only mOk_cb checked, sets evaluate to "ok" and
     * sets evlu to 3.
     */
    private void switchCheck(View v) {
        for (int i = 0; i < mViews.length; i++) {
            if (v.getId() == mViews[i].getId()){
                mCheckes[i].setChecked(true);
                evaluate = mEvaluates[i];
                evlu = i+1;
            }else {
                mCheckes[i].setChecked(false);
            }
        }
    }

    /**
     * Same as switchCheck, but matches against the boxes. A checkbox toggles itself before its
     * click listener runs, so re-tapping the checked box would clear it; forcing it back on here
     * keeps one rating always selected.
     */
    private void switchCheck2(View v) {
        for (int i = 0; i < mViews_cb.length; i++) {
            if (v.getId() == mViews_cb[i].getId()){
                mCheckes[i].setChecked(true);
                evaluate = mEvaluates[i];
                evlu = i+1;
            }else {
                mCheckes[i].setChecked(false);
            }
        }
    }

    @Override
    protected void sure() {

        String comment = mExtension_info.getText().toString();
        // An empty remark blocks both requests and shows a prompt instead. A remark of only spaces
        // still passes.
        if (comment != null && !comment.equals("")){

            //评价工单请求
            if (mTag == 9) {
                // Evaluation sends the numeric rating while closing sends the label; both use the
                // inherited mTId.
                HttpConnection.orderEvaluate(mTId,comment,evlu,new MyResonseListener());
            }else {//关闭工单请求
                HttpConnection.assignClose(mTId,comment,evaluate,new MyResonseListener());
            }

        }else {
            Toast.makeText(App.getContext(),"请输入您的处理意见",Toast.LENGTH_SHORT).show();
        }
    }

    class MyResonseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if(data != null){
                // The timeout marker is checked before parsing, so such a reply triggers a new
                // login and is never parsed as a status object.
                if (data.contains("SessionTimeOut")) {//session超时请重新登录
                    CommonUtil.relogin();
                    return;
                }
                DelayBean delayBean = new Gson().fromJson(data,DelayBean.class);
                // The server's message is shown either way, but only success closes the screen. A
                // failure leaves the remark and rating in place for another try.
                if (delayBean.getStatus().equals("success")){
                    Toast.makeText(App.getContext(),""+delayBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Toast.makeText(App.getContext(),""+delayBean.getErrmsg(),Toast.LENGTH_SHORT).show();
                }
            }
            // A null body skips all handling and is only logged.
            Log.e(TAG, "data" + data);
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }
}
