/*
 * Shows one work order fetched by its run id. onCreate reads the id from the launching intent,
 * wires the back and comment buttons, and starts the detail request. The nested listener shows a
 * spinner while the request runs and relogs on session timeout. On a reply containing "success" it
 * parses the reply and hands the data block to showDetail, which rebuilds the field rows and the
 * attachment rows. Each attachment row opens FileShow with that attachment, and the comment button
 * opens OrderCommentList with the same id.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

/**
 * 工单详情："runid" 指定的工单的编号、发起人、时间、表单内容和附件；附件点开看大图，可查看办理意见。
 */
public class OrderDetail extends BaseActivity {
    private static final String TAG = "OrderDetail";
    private int mRunid;
    private TextView mTitle;
    private TextView mInfo;
    private LinearLayout mFields;
    private LinearLayout mFiles;
    private ProgressDialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.order_detail_activity);
        // Defaults to 0 when the launching intent has no "runid", and that 0 is then sent in the
        // detail request.
        mRunid = getIntent().getIntExtra("runid", 0);
        mTitle = (TextView) findViewById(R.id.order_detail_title);
        mInfo = (TextView) findViewById(R.id.order_detail_info);
        mFields = (LinearLayout) findViewById(R.id.order_detail_fields);
        mFiles = (LinearLayout) findViewById(R.id.order_detail_files);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        findViewById(R.id.order_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.order_detail_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), OrderCommentList.class);
                // The comment list receives the id as a String, not an int, so it must be read
                // there with getStringExtra.
                intent.putExtra("runid", "" + mRunid);
                startActivity(intent);
            }
        });
        // The request starts at the end of onCreate, after every view field is bound, because the
        // listener's callbacks write into those views.
        HttpConnection.getOrderDetail(mRunid, new MyResponseListener());
    }

    private void showDetail(OrderDetailBean.DataBean dataBean) {
        // Concatenating with an empty string shows the text "null" instead of throwing when the
        // name is missing.
        mTitle.setText("" + dataBean.getName());
        mInfo.setText("编号：" + dataBean.getNumbers() + "\n发起人：" + dataBean.getUsername() + "\n时间：" + dataBean.getStarttime());
        // Rows are cleared before adding, so a second call replaces the rows rather than appending
        // to them; a null field list leaves the section empty.
        mFields.removeAllViews();
        if (dataBean.getField() != null) {
            for (OrderDetailBean.DataBean.FieldBean field : dataBean.getField()) {
                TextView textView = (TextView) View.inflate(App.getContext(), R.layout.order_detail_item, null);
                textView.setText(field.getName() + "：" + field.getValue());
                mFields.addView(textView);
            }
        }
        mFiles.removeAllViews();
        if (dataBean.getAttachmentid() != null) {
            // The loop variable is final so that each row's click listener keeps its own
            // attachment.
            for (final OrderDetailBean.DataBean.AttachmentidBean file : dataBean.getAttachmentid()) {
                TextView textView = (TextView) View.inflate(App.getContext(), R.layout.order_detail_item, null);
                textView.setText("" + file.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(App.getContext(), FileShow.class);
                        intent.putExtra("tag", 0);
                        // Sent as a Serializable extra, which is why the attachment class
                        // implements Serializable; the tag 0 goes with it.
                        intent.putExtra("attachmentidBean", file);
                        startActivity(intent);
                    }
                });
                mFiles.addView(textView);
            }
        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mDialog.setMessage("努力加载中，请稍候...");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Session timeout is tested first, so such a reply triggers a relogin and skips both
            // the parse and the failure toast.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            Log.e(TAG, "data" + data);
            // Success is judged by the raw text containing "success", not by a parsed status
            // field; any other reply shows the failure toast.
            if (data != null && data.contains("success")) {
                showDetail(new Gson().fromJson(data, OrderDetailBean.class).getData());
            } else {
                Toast.makeText(App.getContext(), "获取工单详情失败", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Closes the spinner opened in onStart, whether the request succeeded or failed.
            mDialog.dismiss();
        }
    }
}
