/*
 * Lets the user fill in and submit a task: a new one, or, when the "tag" extra is 1, an edit of
 * task "tid". onCreate always requests the type list and, in edit mode, also the task's detail.
 * Both replies go through MyResponseListener, which dispatches on the what code and fills
 * mTypeList or the form fields. The assignee, participant and file pickers return through
 * onActivityResult into mAssigneeUid, mActorList/mActorUids and mFile. submit validates the form
 * and sends create or edit; after a successful reply any chosen file is uploaded, and only then
 * does done() set RESULT_OK and close.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 新建任务；"tag" 为 1 时按 "tid" 编辑已有任务。填标题、类型、负责人、参与人、起止时间和描述，
 * 可带一个附件，任务建好后再上传。
 */
public class CreateAssign extends BaseActivity {
    private static final String TAG = "CreateAssign";
    private static final int SELECT_ASSIGNEE = 100;
    private static final int SELECT_ACTORS = 101;
    private static final int SELECT_FILE = 102;
    private int mTag;
    private int mTid;
    private EditText mTitle;
    private EditText mDetail;
    private TextView mType;
    private TextView mAssignee;
    private TextView mActors;
    private TextView mBeginTime;
    private TextView mEndTime;
    private TextView mFileName;
    private ProgressDialog mProgressDialog;
    private List<AssignTypeBean.DataBean> mTypeList;
    /**
     * -1 means no type has been chosen. submit refuses to send until a type is picked in the
     * dialog or taken from the edited task.
     */
    private int mSelectTypeId = -1;
    /**
     * Stays null until an assignee is picked or loaded from the edited task, and submit checks for
     * that.
     */
    private String mAssigneeUid;
    private ArrayList<ContactsBean> mActorList = new ArrayList<>();
    /**
     * Holds the uids of mActorList joined by commas, rebuilt by showActors. It is the empty string
     * when no participants are picked.
     */
    private String mActorUids = "";
    /**
     * The File returned by CommonUtil.copyToCache for the picked content URI, or null when none is
     * picked. It is uploaded only after the create or edit reply succeeds.
     */
    private File mFile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.create_assign_activity);
        mTag = getIntent().getIntExtra("tag", 0);
        mTid = getIntent().getIntExtra("tid", 0);
        initView();
        initClick();
        // The type list and the task detail are requested together and can arrive in either order.
        // showType runs after each reply, so the type name appears whichever comes last.
        HttpConnection.getAssignType(new MyResponseListener());
        if (mTag == 1) {
            HttpConnection.getAssignView(mTid, new MyResponseListener());
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.create_assign_top)).setText(mTag == 1 ? "编辑任务" : "新建任务");
        mTitle = (EditText) findViewById(R.id.create_assign_et_title);
        mDetail = (EditText) findViewById(R.id.create_assign_et_detail);
        mType = (TextView) findViewById(R.id.create_assign_tv_type);
        mAssignee = (TextView) findViewById(R.id.create_assign_tv_assignee);
        mActors = (TextView) findViewById(R.id.create_assign_tv_actors);
        mBeginTime = (TextView) findViewById(R.id.create_assign_tv_begin);
        mEndTime = (TextView) findViewById(R.id.create_assign_tv_end);
        mFileName = (TextView) findViewById(R.id.create_assign_tv_file);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }

    private void initClick() {
        findViewById(R.id.create_assign_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectType();
            }
        });
        mAssignee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the participants picker, no current selection is passed here, and only
                // the first returned user is used.
                Intent intent = new Intent(App.getContext(), SelectUser.class);
                intent.putExtra("select_receiver", 50);
                startActivityForResult(intent, SELECT_ASSIGNEE);
            }
        });
        mActors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), SelectUser.class);
                // The current participant list goes out as "mSelectedUser". The returned selection
                // replaces mActorList entirely rather than being merged with it.
                intent.putExtra("mSelectedUser", mActorList);
                startActivityForResult(intent, SELECT_ACTORS);
            }
        });
        mBeginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(mBeginTime);
            }
        });
        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickTime(mEndTime);
            }
        });
        mFileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(Intent.createChooser(intent, "文件选择"), SELECT_FILE);
            }
        });
        findViewById(R.id.create_assign_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void selectType() {
        // mTypeList stays null until the type reply succeeds, so taps before then only show a
        // toast.
        if (mTypeList == null) {
            Toast.makeText(App.getContext(), "任务类型加载中，请稍候", Toast.LENGTH_SHORT).show();
            return;
        }
        String[] names = new String[mTypeList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mTypeList.get(i).getName();
        }
        new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which indexes names, which was built in the same order as mTypeList, so it maps
                // straight back to the chosen type.
                mSelectTypeId = mTypeList.get(which).getId();
                mType.setText(mTypeList.get(which).getName());
            }
        }).show();
    }

    /** Date first, then time; the view keeps "yyyy-MM-dd HH:mm". */
    private void pickTime(final TextView target) {
        // The pickers open at the current date and time, not at the value already shown in target.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                new TimePickerDialog(CreateAssign.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // DatePicker months are 0-based, hence month + 1. For example, month 2,
                        // day 5, hour 9 and minute 7 print as "03-05 09:07" after the four-digit
                        // year.
                        target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void submit() {
        String title = mTitle.getText().toString().trim();
        String begin = mBeginTime.getText().toString();
        String end = mEndTime.getText().toString();
        if (title.equals("")) {
            Toast.makeText(App.getContext(), "请输入任务标题", Toast.LENGTH_SHORT).show();
        } else if (mSelectTypeId == -1) {
            Toast.makeText(App.getContext(), "请选择任务类型", Toast.LENGTH_SHORT).show();
        } else if (mAssigneeUid == null) {
            Toast.makeText(App.getContext(), "请选择负责人", Toast.LENGTH_SHORT).show();
        } else if (begin.equals("") || end.equals("")) {
            Toast.makeText(App.getContext(), "请选择开始和结束时间", Toast.LENGTH_SHORT).show();
        } else if (begin.compareTo(end) > 0) {
            // When both times come from pickTime, the fixed-width, zero-padded "yyyy-MM-dd HH:mm"
            // text sorts the same way as the times it shows, so a plain string comparison works
            // here. Equal times pass the check.
            Toast.makeText(App.getContext(), "结束时间不能早于开始时间", Toast.LENGTH_SHORT).show();
        } else if (mTag == 1) {
            // Only a form that passed every check above reaches here. The description is sent as
            // typed and may be empty.
            HttpConnection.createEdit(mTid, title, mSelectTypeId, mAssigneeUid, begin, end, mActorUids,
                    mDetail.getText().toString(), new MyResponseListener());
        } else {
            HttpConnection.createAssign(title, mSelectTypeId, mAssigneeUid, begin, end, mActorUids,
                    mDetail.getText().toString(), new MyResponseListener());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without data there is nothing to read, so the current assignee, participants and file
        // stay as they were.
        if (data == null) {
            return;
        }
        if (requestCode == SELECT_ASSIGNEE || requestCode == SELECT_ACTORS) {
            UserContainer userContainer = (UserContainer) data.getSerializableExtra("userContainer");
            ArrayList<ContactsBean> selected = userContainer.getSelectedUser();
            // An empty selection leaves the previous assignee or participants in place rather than
            // clearing them.
            if (selected == null || selected.size() == 0) {
                return;
            }
            if (requestCode == SELECT_ASSIGNEE) {
                // Only the first picked user becomes the assignee.
                mAssigneeUid = selected.get(0).uid;
                mAssignee.setText("" + selected.get(0).username);
            } else {
                mActorList = selected;
                showActors();
            }
        } else if (requestCode == SELECT_FILE && resultCode == RESULT_OK && data.getData() != null) {
            // resultCode is checked only for the file pick. When copyToCache returns null, both
            // mFile and the shown name keep their earlier values.
            mFile = CommonUtil.copyToCache(this, data.getData());
            if (mFile != null) {
                mFileName.setText(mFile.getName());
            }
        }
    }

    private void showActors() {
        List<String> uids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (ContactsBean bean : mActorList) {
            uids.add(bean.uid);
            names.add(bean.username);
        }
        // For example, uids 7 and 9 give "7,9" while the names are joined with "、". An empty list
        // gives "" for both.
        mActorUids = TextUtils.join(",", uids);
        mActors.setText(TextUtils.join("、", names));
    }

    /**
     * Runs only after the create or edit reply succeeded and, when a file was chosen, after its
     * upload reply. RESULT_OK is returned to the activity that started this one.
     */
    private void done() {
        Toast.makeText(App.getContext(), mTag == 1 ? "修改任务成功" : "创建任务成功", Toast.LENGTH_SHORT).show();
        setResult(RESULT_OK);
        finish();
    }

    /**
     * what 42 类型列表, 46 编辑时的任务详情, 43 新建或修改, 44 上传附件。
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only the submit and upload requests show the spinner, and onFinish dismisses it for
            // the same two codes. The loads at start run without it.
            if (what == HttpConnection.CREATEASSIGN || what == HttpConnection.UPLOADFILE) {
                mProgressDialog.setMessage("正在提交，请稍候...");
                mProgressDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A null body is dropped with no message.
            if (data == null) {
                return;
            }
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            Log.e(TAG, "data" + data);
            Gson gson = new Gson();
            // The type and detail replies are used only when their text contains "success".
            // Otherwise they are dropped and the form keeps what it had.
            if (what == HttpConnection.ASSIGNTYPE && data.contains("success")) {
                mTypeList = gson.fromJson(data, AssignTypeBean.class).getData();
                showType();
            } else if (what == HttpConnection.ASSIGNVIEW && data.contains("success")) {
                showOld(gson.fromJson(data, AssignViewBean.class).getData());
            } else if (what == HttpConnection.CREATEASSIGN) {
                CreateAssignBean bean = gson.fromJson(data, CreateAssignBean.class);
                // Unlike the other replies, this one is parsed first and its status field compared
                // exactly with "success".
                if (!"success".equals(bean.getStatus())) {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else if (mFile != null) {
                    // A new task takes its id from the reply's data, while an edit reuses mTid
                    // turned into text.
                    String id = mTag == 1 ? "" + mTid : bean.getData();
                    HttpConnection.upLoadFile(id, mFile, new MyResponseListener());
                } else {
                    done();
                }
            } else if (what == HttpConnection.UPLOADFILE) {
                // A failed upload still ends in done(): the task is reported as created or
                // changed, and the file failure gets a toast of its own.
                if (!data.contains("success")) {
                    Toast.makeText(App.getContext(), "附件上传失败", Toast.LENGTH_SHORT).show();
                }
                done();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Nothing is retried. The form stays open with its values, so the user can submit
            // again.
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
            if (what == HttpConnection.CREATEASSIGN || what == HttpConnection.UPLOADFILE) {
                mProgressDialog.dismiss();
            }
        }
    }

    /** Editing starts from the task as it is: title, description, type, assignee, times and participants. */
    private void showOld(AssignViewBean.DataBean dataBean) {
        // The "" + concatenation turns a null title or description into the text "null" instead of
        // failing.
        mTitle.setText("" + dataBean.getTitle());
        mDetail.setText("" + dataBean.getTaskinfo());
        mSelectTypeId = dataBean.getCatid();
        showType();
        // This assumes the reply always includes an assignedto object.
        mAssigneeUid = dataBean.getAssignedto().getUid();
        mAssignee.setText("" + dataBean.getAssignedto().getName());
        // begintime is a long and becomes text through "" + before TimeUtil.timedate, while
        // endtime is already text.
        mBeginTime.setText(TimeUtil.timedate("" + dataBean.getBegintime()));
        mEndTime.setText(TimeUtil.timedate(dataBean.getEndtime()));
        // A fresh list replaces any participants picked before the detail arrived. Each
        // participant becomes a ContactsBean holding its name, uid and other_info, with the
        // remaining fields empty or zero.
        mActorList = new ArrayList<>();
        if (dataBean.getActors() != null) {
            for (AssignViewBean.DataBean.ActorsBean actor : dataBean.getActors()) {
                mActorList.add(new ContactsBean(actor.getName(), actor.getUid(), "", "", actor.getOther_info(), 0, ""));
            }
        }
        // Rebuilds mActorUids, so an edit that leaves participants untouched resubmits them
        // unchanged.
        showActors();
    }

    /** The type's name, once both the type list and the edited task's type have come. */
    private void showType() {
        // The null check on mTypeList sits in the loop condition, so this does nothing before the
        // type list arrives. With mSelectTypeId -1 no id matches and the text stays as it was.
        for (int i = 0; mTypeList != null && i < mTypeList.size(); i++) {
            if (mTypeList.get(i).getId() == mSelectTypeId) {
                mType.setText(mTypeList.get(i).getName());
            }
        }
    }
}
