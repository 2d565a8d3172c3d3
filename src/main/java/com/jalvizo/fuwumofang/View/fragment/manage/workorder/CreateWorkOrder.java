/*
 * Creates a work order from a template through chained requests that share one response listener
 * class. onCreate asks for the template, and its reply fills mTemplate and builds one EditText per
 * template field into mFieldViews, kept index for index with the template's field list. On submit
 * the form is validated, then addWork returns the order's runid and saveOrderData posts the field
 * values as JSON under it. saveFile follows only when a file was picked, and done returns to the
 * work order list. A failed step shows a toast and ends the chain, except a failed upload, which
 * still finishes.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从模板新建工单："id" 是模板（流程）id。按模板的字段填表、选受理人、可带附件；
 * 先建工单拿到 runid，再保存表单数据和附件，完成后关掉选模板的几个界面。
 */
public class CreateWorkOrder extends BaseActivity {
    private static final String TAG = "CreateWorkOrder";
    /**
     * Request codes that tell the contact picker result apart from the file chooser result in
     * onActivityResult.
     */
    private static final int SELECT_USER = 100;
    private static final int SELECT_FILE = 101;
    /**
     * Template id from the "id" extra; 0 when the extra is absent.
     */
    private int mId;
    private TextView mTitle;
    private TextView mNumbers;
    private TextView mHandler;
    private TextView mFileName;
    private LinearLayout mFieldArea;
    private ProgressDialog mProgressDialog;
    private WorkTemplateBean.DataBean mTemplate;
    /**
     * Entry i holds the value for mTemplate.getField().get(i); showTemplate rebuilds both sides
     * together to keep that pairing.
     */
    private List<EditText> mFieldViews = new ArrayList<>();
    /**
     * Null until a contact is picked; submission is refused while it is null.
     */
    private String mHandlerUid;
    private File mFile;
    /**
     * Set from the addWork reply and reused when saving the form data and uploading the file.
     */
    private String mRunid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.create_work_order_activity);
        mId = getIntent().getIntExtra("id", 0);
        mTitle = (TextView) findViewById(R.id.create_order_title);
        mNumbers = (TextView) findViewById(R.id.create_order_numbers);
        mHandler = (TextView) findViewById(R.id.create_order_handler);
        mFileName = (TextView) findViewById(R.id.create_order_file);
        mFieldArea = (LinearLayout) findViewById(R.id.create_order_fields);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        initClick();
        // The template reply drives showTemplate; submitting before it arrives only shows a toast.
        HttpConnection.getInfo(mId, new MyResponseListener());
    }

    private void initClick() {
        findViewById(R.id.create_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHandler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), SelectUser.class);
                intent.putExtra("select_receiver", 50);
                startActivityForResult(intent, SELECT_USER);
            }
        });
        mFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is offered; CATEGORY_OPENABLE limits the chooser to content that
                // can be opened as a stream.
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "文件选择"), SELECT_FILE);
            }
        });
        findViewById(R.id.create_order_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order, so the user hears about an empty required field before
                // a missing handler.
                if (mTemplate == null) {
                    Toast.makeText(App.getContext(), "工单模板加载中，请稍候", Toast.LENGTH_SHORT).show();
                } else if (missingField() != null) {
                    Toast.makeText(App.getContext(), "请填写" + missingField(), Toast.LENGTH_SHORT).show();
                } else if (mHandlerUid == null) {
                    Toast.makeText(App.getContext(), "请选择受理人", Toast.LENGTH_SHORT).show();
                } else {
                    // The template's number, the template id as a string and the handler uid start
                    // the chain; the reply arrives with what set to ADDWORK.
                    HttpConnection.addWork(mTemplate.getNumbers(), "" + mId, new MyResponseListener(), mHandlerUid);
                }
            }
        });
    }

    private void showTemplate() {
        mTitle.setText("" + mTemplate.getName());
        mNumbers.setText("编号：" + mTemplate.getNumbers());
        // Clearing both the layout and the list keeps a second template reply from leaving stale
        // fields or breaking the index pairing.
        mFieldArea.removeAllViews();
        mFieldViews.clear();
        if (mTemplate.getField() != null) {
            for (WorkTemplateBean.DataBean.FieldBean field : mTemplate.getField()) {
                EditText editText = (EditText) View.inflate(App.getContext(), R.layout.create_work_order_field, null);
                // Only required equal to 1 adds the marker; e.g. a required field named 地址 gets
                // the hint 地址（必填）.
                editText.setHint(field.getName() + (field.getRequired() == 1 ? "（必填）" : ""));
                mFieldArea.addView(editText);
                mFieldViews.add(editText);
            }
        }
    }

    /** The name of the first required field left empty, or null. */
    private String missingField() {
        for (int i = 0; i < mFieldViews.size(); i++) {
            WorkTemplateBean.DataBean.FieldBean field = mTemplate.getField().get(i);
            // Trimming makes a field holding only spaces count as empty; the loop returns the
            // first gap in field order.
            if (field.getRequired() == 1 && mFieldViews.get(i).getText().toString().trim().isEmpty()) {
                return field.getName();
            }
        }
        return null;
    }

    /** The filled fields as a JSON object from field key to value. */
    private String formData() {
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 0; i < mFieldViews.size(); i++) {
            // LinkedHashMap keeps template order, and two fields with the same key leave only the
            // later value. Values are not trimmed, so Gson writes e.g. {"a":"x","b":""}.
            values.put(mTemplate.getField().get(i).getKey(), mFieldViews.get(i).getText().toString());
        }
        return new Gson().toJson(values);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data Intent comes back, earlier choices stay in place.
        if (data == null) {
            return;
        }
        if (requestCode == SELECT_USER) {
            // Only the first selected contact becomes the handler; an empty selection keeps the
            // previous one.
            UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
            ArrayList<ContactsBean> selected = userContainer.getSelectedUser();
            if (selected != null && selected.size() > 0) {
                mHandlerUid = selected.get(0).uid;
                mHandler.setText("" + selected.get(0).username);
            }
        } else if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data.getData() != null) {
            // The content Uri is copied into a cache file; a null copy keeps any earlier file.
            mFile = CommonUtil.copyToCache(this, data.getData());
            if (mFile != null) {
                mFileName.setText(mFile.getName());
            }
        }
    }

    private void done() {
        Toast.makeText(App.getContext(), "工单创建成功", Toast.LENGTH_SHORT).show();
        // Back to the work orders, closing the catalogue screens above them (App's list holds the main
        // screen too), and showing the new order.
        Intent intent = new Intent(App.getContext(), WorkOrderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * what 51 模板, 52 新建, 53 保存表单, 44 上传附件。
     */
    class MyResponseListener implements OnResponseListener<String> {
        /**
         * A new listener is made for each request, but every instance acts on the same activity
         * fields.
         */
        @Override
        public void onStart(int what) {
            // Only the template request gets the loading text; each submit step shows the dialog
            // again with the submit text.
            mProgressDialog.setMessage(what == HttpConnection.GETTEMPLATEINFO ? "努力加载中，请稍候..." : "正在提交，请稍候...");
            mProgressDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data == null) {
                return;
            }
            // A session timeout triggers relogin and ends the chain before any parsing.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            Log.e(TAG, "data" + data);
            Gson gson = new Gson();
            if (what == HttpConnection.GETTEMPLATEINFO) {
                WorkTemplateBean bean = gson.fromJson(data, WorkTemplateBean.class);
                // Status must equal "success" exactly; any other value shows the server's errmsg
                // and leaves mTemplate as it was.
                if ("success".equals(bean.getStatus())) {
                    mTemplate = bean.getData();
                    showTemplate();
                } else {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (what == HttpConnection.ADDWORK) {
                AddWorkBean bean = gson.fromJson(data, AddWorkBean.class);
                if ("success".equals(bean.getStatus())) {
                    mRunid = bean.getData();
                    // formData is read now, so edits made while the addWork request was running
                    // are included.
                    HttpConnection.saveOrderData(mRunid, formData(), new MyResponseListener());
                } else {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            } else if (what == HttpConnection.SAVEWORKDATA) {
                // Success here is any reply text containing "success"; on failure no further
                // request is made and the screen stays open.
                if (!data.contains("success")) {
                    Toast.makeText(App.getContext(), "保存工单内容失败", Toast.LENGTH_SHORT).show();
                } else if (mFile != null) {
                    HttpConnection.saveFile(mRunid, mFile, new MyResponseListener());
                } else {
                    done();
                }
            } else if (what == HttpConnection.UPLOADFILE) {
                // The order and its data are already saved, so a failed upload only warns and
                // still finishes.
                if (!data.contains("success")) {
                    Toast.makeText(App.getContext(), "附件上传失败", Toast.LENGTH_SHORT).show();
                }
                done();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            // Each request closes the dialog here, and the next chained request shows it again in
            // onStart.
            mProgressDialog.dismiss();
        }
    }
}
