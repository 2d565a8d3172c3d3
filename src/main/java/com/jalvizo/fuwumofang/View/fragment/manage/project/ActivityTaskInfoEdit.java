/*
 * Edits an existing task. The task comes in as a serialized bean in the launching Intent, and the
 * screen fills its spinners, text fields, participant radio group and progress seek bar from it.
 * onCreate runs getParentParams, initView, initData and initClick in that order, since initData
 * writes into views found by initView and reads the bean loaded by getParentParams. Choosing a
 * principal or participants opens SelectAssignee with request codes 1 and 2, and onActivityResult
 * writes the chosen uids back into fields. Dates go through the dialog built by showTimeMenu. Save
 * sends every field to ProjectHttpConnection.updateTask, and UpdateTaskResponselistener parses the
 * reply, finishing with FROM_TASKEDIT_SUCCESS when it succeeds.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jimmy.common.util.DeviceUtils;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerAdapter;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerItem;
import com.jalvizo.fuwumofang.View.ui.CustomSeekBar;
import com.jalvizo.fuwumofang.View.ui.newwheelview.DateUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.ProjectHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityTaskInfoEdit extends BaseActivity {

    private static final String TAG = "ActivityTaskInfoEdit";
    private ProgressDialog mDialog;
    private Activity mActivity;
    private Spinner mSpSelectStatus;
    private Spinner mSpSelectType;
    private Spinner mSpSelectPri;
    private SpinnerAdapter madpStatus;
    private ArrayList<SpinnerItem> mlistStatus;
    /**
     * Status codes equal the positions of the four status items built in initData, so a spinner
     * position is sent to the server as the status code unchanged.
     */
    private final int TASKSTATUS_UNDISTRIBUTED=0;
    private final int TASKSTATUS_WAITTODO =1;
    private final int TASKSTATUS_DOING=2;
    private final int TASKSTATUS_COMPLETE=3;
    private SpinnerAdapter madpTypes;
    private SpinnerAdapter madpPri;
    private ArrayList<SpinnerItem> mlistTypes;
    private ArrayList<SpinnerItem> mlistPri;
    /**
     * Selected position of the status spinner. Only the spinner listener in initClick writes it;
     * initData selects the spinner but never assigns this field.
     */
    private int mNTaskStatus;
   // 0=未分配,1=未开始,2=进行中,3=已完成
    private int mNTaskTypeId;
    /**
     * Priority 1 to 3, stored as the priority spinner position plus one.
     */
    private int mNTaskPriority;
    private WheelMain wheelMainDate;
    private Dialog mdlgPopup;
    private RadioGroup mRgParticipant;
    private LinearLayout mLlPrincipalContainer;
    private RadioButton mRbInhrit;
    private RadioButton mRbApart;
    /**
     * Comma-joined uids of the participants. Starts empty and is filled by initData for assign
     * type 3 or by a request-code-2 result. It is passed to updateTask and to the participant
     * picker.
     */
    private  String mszTaskTeam="";
    /**
     * Indexed by assign type minus one: type 1 maps to the "all" button, 2 to "inherit" and 3 to
     * "apart". The order must follow the TASKASSIGNTYPE values below.
     */
    private int[] mnTaskParticipant = {
            R.id.taskinfo_radiobutton_all,
            R.id.taskinfo_radiobutton_inherit,
            R.id.taskinfo_radiobutton_apart};
    private String mSzTaskId;
    private String mSzTaskBudge;
    private String mSzTaskName;
    private String mSzTaskDesc;
    private String mSzTaskCost;
    private TaskInfoData.DataBean mTaskInfoBean;
    /**
     * Assign-type codes sent to the server. The active type defaults to "all" until initData or
     * the radio group changes it.
     */
    private int TASKASSIGNTYPEALL =1;
    private int TASKASSIGNTYPEINHERIT=2;
    private int TASKASSIGNTYPEAPART=3;
    private int mnTaskAssignType=TASKASSIGNTYPEALL;
    private View mBtSaveInfo;
    private EditText mEdtTaskName;
    private CustomSeekBar mSbProgress;
    private EditText mEdtDesc;
    private TextView mTvTaskName;
    private TextView mTvCreateName;
    private TextView mTvPrincipal;
    private TextView mTvParticipant;
    private TextView mTvPreditStarttime;
    private TextView mTvPreditEndtime;
    private TextView mTvRealStarttime;
    private TextView mTvRealEndtime;
    private EditText mEdtBudget;
    private EditText mEdtPreLaorhour;
    private TextView mTvProgress;
    /**
     * Progress percentage sent on save. It is taken from the bean's schedule at start and from the
     * seek bar after each change.
     */
    private float mFProgressNum;
    private int mYear;
    private int mMonth;
    private int mDay;
    private int mHour;
    /**
     * Holds yyyy-MM-dd strings that seed the date picker. initTime sets them to the plan date or
     * to today, and a confirmed pick updates them.
     */
    private String mszEndTime;
    private String mSzAssigneeid;
    private String mszAssignee;
    private String mzTaskDesc;
    private String mzTaskAssignee;
    private String mszStartTime;
    /**
     * Plan times sent to the server. They keep "无" unless initTime parses the bean's plan time or
     * the user confirms a date in the picker.
     */
    private String mszPlanStartTime ="无";
    private String mszPlanEndTime ="无";
    private String mszTimeFormat ="yyyy-MM-dd" ;
    /**
     * Flags passed to showTimeMenu to tell which plan date the picker edits.
     */
    private static final int SELECT_START_TIME = 3;
    private static final int SELECT_END_TIME =4;
    private EventBus eventBus;
    /**
     * Result code handed back to the launching screen after a successful update.
     */
    private int FROM_TASKEDIT_SUCCESS =10;
    private int FROM_TASKEDIT_FAILD =11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarUtil2 = new StatusBarAndNavigationBarUtils(this);
        statusBarUtil2.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_taskinfo_edit);
        // The bean must be read before initView and initData, because initData dereferences it to
        // fill the views.
        getParentParams();
        initView();
        initData();
        initClick();
    }

    /**
     * Wires the spinners, principal text, participant radios, date fields and save button. Runs
     * after initData, so selections made there do not pass through these listeners at setup time.
     */
    private void initClick() {
        mSpSelectStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 2 or 3 ("进行中" or "已完成") lets the user drag the progress bar. Choosing 0
                // or 1 leaves the drag setting as it was.
                mNTaskStatus = position;
                if (position>=2){
                    mSbProgress.setSupportDrag(true);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpSelectType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mNTaskTypeId = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mSpSelectPri.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 maps to priority 1. initData does the reverse with priority minus
                // one.
                mNTaskPriority = (position+1);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        mTvPrincipal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the task creator can change the principal, checked by comparing the stored
                // "uid" with the bean's creator id. For any other user the click does nothing. The
                // picker gets tag 1 and the current assignee id, and its result returns under
                // request code 1.
                if (SharePreferenceUtil.getString(App.getContext(),
                        "uid","").equals(mTaskInfoBean.getTask_creater_id())){
                    Intent intent = new Intent(App.getContext(),SelectAssignee.class);
                    intent.putExtra("tag",1);
                    intent.putExtra("mSzTaskId",mSzTaskId);
                    intent.putExtra("mszTaskTeam",mszAssignee);
                    startActivityForResult(intent,1);
                }
            }
        });
        // Records the assign type. The participant name list is shown only for "apart", where
        // specific users are named.
        mRgParticipant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.taskinfo_radiobutton_all:
                        mnTaskAssignType=TASKASSIGNTYPEALL;
                        mTvParticipant.setVisibility(View.GONE);
                        break;
                    case R.id.taskinfo_radiobutton_inherit:
                        mnTaskAssignType=TASKASSIGNTYPEINHERIT;
                        mTvParticipant.setVisibility(View.GONE);
                        break;
                    case R.id.taskinfo_radiobutton_apart:
                        mnTaskAssignType=TASKASSIGNTYPEAPART;
                        mTvParticipant.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        // A click fires even when "apart" is already checked, so tapping it again reopens the
        // picker. The picker gets tag 0 and the current comma-joined team uids, and its result
        // returns under request code 2.
        mRbApart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTaskInfoBean!=null){
                    mnTaskAssignType=TASKASSIGNTYPEAPART;
                    if (mTvParticipant.getVisibility()==View.GONE){
                        mTvParticipant.setVisibility(View.VISIBLE);
                    }
                    Intent intent = new Intent(App.getContext(),SelectAssignee.class);
                    intent.putExtra("tag",0);
                    intent.putExtra("mSzTaskId",mSzTaskId);
                    intent.putExtra("mszTaskTeam",mszTaskTeam);
                    startActivityForResult(intent,2);

                }
            }
        });
        mTvPreditStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeMenu(v, SELECT_START_TIME);
            }
        });
        mTvPreditEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTimeMenu(view, SELECT_END_TIME);
            }
        });
        // Copies the four edit fields into the strings that updateTask sends. The name starts from
        // the intent extra and is replaced here by the edit field's text.
        mBtSaveInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String szTaskName = mEdtTaskName.getText().toString();
                if (szTaskName!=null){
                    mSzTaskName = szTaskName;
                }
                String szTaskDesc = mEdtDesc.getText().toString();
                if (szTaskDesc!=null){
                    mSzTaskDesc = szTaskDesc;
                }
                String szTaskBudge = mEdtBudget.getText().toString();
                if (szTaskBudge!=null){
                    mSzTaskBudge = szTaskBudge;
                }
                String szTaskPreTCost = mEdtPreLaorhour.getText().toString();
                if (szTaskPreTCost!=null){
                    mSzTaskCost = szTaskPreTCost;
                }
                // Status, type and priority come from the spinner listeners. The assignee id comes
                // from the bean or a request-1 result, and the plan times from initTime or the
                // date picker. Nothing is sent while the bean is null.
                if (mTaskInfoBean!=null ){
                    ProjectHttpConnection.updateTask(mSzTaskId, mSzTaskName,mSzTaskDesc,
                            mNTaskPriority,mNTaskStatus,
                            mSzAssigneeid,
                            mTaskInfoBean.getTask_project_id(),
                            mNTaskTypeId,mszPlanStartTime,mszPlanEndTime,
                            mSzTaskBudge,mSzTaskCost,mnTaskAssignType,mFProgressNum,
                            mszTaskTeam,new ActivityTaskInfoEdit.UpdateTaskResponselistener());
                }

            }
        });
    }

    /**
     * Builds the three spinner lists, then copies the bean into the views and the fields that save
     * sends. The third SpinnerItem argument carries the code for each item: status 0 to 3, type 0
     * to 2, priority 1 to 3.
     */
    private void initData() {
        mTvTaskName.setText(""+ mSzTaskName);
        mlistStatus = new ArrayList<>();
        mlistStatus.add(new SpinnerItem("未分配",false,"0"));
        mlistStatus.add(new SpinnerItem("未开始",false,"1"));
        mlistStatus.add(new SpinnerItem("进行中",false,"2"));
        mlistStatus.add(new SpinnerItem("已完成",false,"3"));
        madpStatus = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, R.id.textView, mlistStatus);
        mSpSelectStatus.setAdapter(madpStatus);
        mlistTypes = new ArrayList<>();
        mlistTypes.add(new SpinnerItem("未指定类型",false,"0"));
        mlistTypes.add(new SpinnerItem("开发",false,"1"));
        mlistTypes.add(new SpinnerItem("需求",false,"2"));
        madpTypes = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, R.id.textView, mlistTypes);
        mSpSelectType.setAdapter(madpTypes);
        mlistPri = new ArrayList<>();
        mlistPri.add(new SpinnerItem("低",false,"1"));
        mlistPri.add(new SpinnerItem("中",false,"2"));
        mlistPri.add(new SpinnerItem("高",false,"3"));
        madpPri = new SpinnerAdapter(this, android.R.layout.simple_spinner_item, R.id.textView, mlistPri);
        mSpSelectPri.setAdapter(madpPri);

        // Current assignee id, passed to the principal picker as its "mszTaskTeam" extra.
        mszAssignee = ""+ mTaskInfoBean.getTask_assignee();

        // Sets the plan-date fields before the text views are filled below.
        initTime();
        if (mTaskInfoBean!=null){
            mEdtTaskName.setText(""+ mTaskInfoBean.getTask_name());
            int siTaskStatus = mTaskInfoBean.getTask_status();
            // Dragging starts enabled only when the stored status is 2 ("进行中").
            if (siTaskStatus!=TASKSTATUS_DOING) {
                mSbProgress.setSupportDrag(false);
            }else {
                mSbProgress.setSupportDrag(true);
            }
            // Status and type codes are used directly as spinner positions, and priority is
            // shifted down by one. A code outside the list range would not match any item.
            mSpSelectStatus.setSelection(siTaskStatus);
            int mnTaskTypeid = mTaskInfoBean.getTask_type_id();
            mSpSelectType.setSelection(mnTaskTypeid);
            int nTaskPriority = mTaskInfoBean.getTask_priority();
            mSpSelectPri.setSelection(nTaskPriority-1);
            mEdtDesc.setText("" + mTaskInfoBean.getTask_desc());

            mTvCreateName.setText(""+ mTaskInfoBean.getTask_creater());
            mTvPrincipal.setText(""+ mTaskInfoBean.getTask_assignee_name());

            int nAssignType = mTaskInfoBean.getTask_assign_type();
            mnTaskAssignType = nAssignType;
            // The radio group's listener is attached later in initClick, so this check does not
            // change visibility. For type 3 the participant text is shown explicitly below.
            mRgParticipant.check(mnTaskParticipant[nAssignType-1]);
            mSzAssigneeid =""+ mTaskInfoBean.getTask_assignee();
            if (nAssignType==3){
                mTvParticipant.setVisibility(View.VISIBLE);
                // Joins uids and usernames with commas in matching order. For example, users
                // (12,"a") and (15,"b") give the team "12,15" and the label "a,b". An empty list
                // gives empty strings.
                List<TaskInfoData.DataBean.AssignUserListBean> assignUserList = mTaskInfoBean.getAssign_user_list();
                if (assignUserList!=null ){
                    StringBuilder username = new StringBuilder();
                    StringBuilder userid = new StringBuilder();
                    for (int it=0;it<assignUserList.size();it++){
                        userid.append(assignUserList.get(it).getUid());
                        username.append(assignUserList.get(it).getUsername());
                        if (it<assignUserList.size()-1){
                            userid.append(",");
                            username.append(",");
                        }
                    }
                    mszTaskTeam = userid.toString();
                    mTvParticipant.setText(""+username.toString());
                }
            }

            mTvPreditStarttime.setText(""+mTaskInfoBean.getTask_plan_begintime());
            mTvPreditEndtime.setText(""+ mTaskInfoBean.getTask_plan_endtime());
            mTvRealStarttime.setText(""+mTaskInfoBean.getTask_begintime());
            mTvRealEndtime.setText(""+mTaskInfoBean.getTask_endtime());
            mEdtBudget.setText(""+mTaskInfoBean.getTask_budget());
            mEdtPreLaorhour.setText(""+mTaskInfoBean.getTask_plan_work_hours());
            // The bar takes the schedule truncated to int while the label keeps the float. For
            // example, 42.5 shows the bar at 42 and the label "42.5%" until the bar is moved.
            mSbProgress.setProgress((int)mTaskInfoBean.getTask_schedule());
            mFProgressNum=mTaskInfoBean.getTask_schedule();
            mTvProgress.setText(mFProgressNum +"%");
            // These hold the bean's values, but save replaces them with the current edit-field
            // text before sending.
            mSzTaskDesc=""+mTaskInfoBean.getTask_desc();
            mSzTaskBudge=""+mTaskInfoBean.getTask_budget();
            mSzTaskCost=""+mTaskInfoBean.getTask_plan_work_hours();
        }
        mSbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The int progress is widened to float, so the label reads, for example, "30.0%".
                mFProgressNum = seekBar.getProgress();
                mTvProgress.setText(mFProgressNum +"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * 初始化时间
     */
    private void initTime() {
        // Plan begin and end times are split as year-month-day, with the day part cut at the first
        // space to drop any time of day. Any failure, such as a null value, missing parts or a
        // non-number, falls back to today's date.
        TimeUtil.formatTime(new Date(), mszTimeFormat);
        Calendar calendar = Calendar.getInstance();
        try {
            // If the parse fails, mszPlanStartTime keeps its "无" default, so the server receives
            // that value unless the user picks a date.
            String[] split = mTaskInfoBean.getTask_plan_begintime().split("-");
            mYear = Integer.parseInt(split[0]);
            mMonth = Integer.parseInt(split[1]);
            String[] split1 = split[2].split(" ");
            mDay = Integer.parseInt(split1[0]);
            mszPlanStartTime = mTaskInfoBean.getTask_plan_begintime();
        } catch (Exception e) {
            // Calendar.MONTH is zero-based, so one is added to get the calendar month.
            mMonth = calendar.get(Calendar.MONTH) + 1;
            mDay = calendar.get(Calendar.DAY_OF_MONTH);
            mYear = calendar.get(Calendar.YEAR);
        }

        // Zero-pads month and day: 0 + "3" is string concatenation giving "03". mszStartTime is
        // therefore always a full yyyy-MM-dd string.
        String msMonth = mMonth + "";
        String msDay = mDay + "";
        if (mMonth < 10) {
            msMonth = 0 + msMonth;
        }
        if (mDay < 10) {
            msDay = 0 + msDay;
        }
    String scurDate2 = mYear + "-" + msMonth + "-" + msDay;
    mszStartTime = scurDate2;

    // 结束时间
    int nYear;
    int nMonth;
    int nDay;
    // Same parse, fallback and padding for the plan end time, producing mszEndTime and, on
    // success, mszPlanEndTime.
    try {
        String[] split = mTaskInfoBean.getTask_plan_endtime().split("-");

        nYear = Integer.parseInt(split[0]);
        nMonth = Integer.parseInt(split[1]);
        String[] split1 = split[2].split(" ");
        nDay = Integer.parseInt(split1[0]);
        mszPlanEndTime = mTaskInfoBean.getTask_plan_endtime();
    } catch (Exception e) {
        nMonth = calendar.get(Calendar.MONTH) + 1;
        nDay = calendar.get(Calendar.DAY_OF_MONTH);
        nYear = calendar.get(Calendar.YEAR);
    }

    msMonth = nMonth + "";
    msDay = nDay + "";
        if (nMonth < 10) {
        msMonth = 0 + msMonth;
    }
        if (nDay < 10) {
        msDay = 0 + msDay;
    }
    String scurDate3 = nYear + "-" + msMonth + "-" + msDay;
    mszEndTime = scurDate3;
}

    private void initView() {
        // Back closes the screen without sending anything and without setting a result.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // mActivity is checked by the response listener before it touches the progress dialog.
        mActivity = this;
        mBtSaveInfo = findViewById(R.id.taskedit_ll_save);
        mTvTaskName = (TextView) findViewById(R.id.taskedit_tv_title);
        mEdtTaskName = (EditText) findViewById(R.id.taskinfo_edit_taskname);
        mSpSelectStatus = (Spinner) findViewById(R.id.taskedit_spinner_selectstatus);
        mSpSelectType = (Spinner) findViewById(R.id.taskedit_spinner_selecttype);
        mSpSelectPri = (Spinner) findViewById(R.id.taskedit_spinner_pri);

        mEdtDesc = (EditText) findViewById(R.id.taskinfo_edit_desc);

        mTvCreateName = (TextView) findViewById(R.id.taskinfo_tv_createname);
        mTvPrincipal = (TextView) findViewById(R.id.taskinfo_tv_principal);
        mRgParticipant = (RadioGroup) findViewById(R.id.taskinfo_radiogroup_participant);
        mRbInhrit = (RadioButton) findViewById(R.id.taskinfo_radiobutton_inherit);
        mRbApart = (RadioButton) findViewById(R.id.taskinfo_radiobutton_apart);
        mTvParticipant = (TextView) findViewById(R.id.taskinfo_tv_principalcontainer);
        mTvPreditStarttime = (TextView) findViewById(R.id.taskinfo_tv_predict_starttime);
        mTvPreditEndtime = (TextView) findViewById(R.id.taskinfo_tv_predict_endtime);
        mTvRealStarttime = (TextView) findViewById(R.id.taskinfo_tv_real_starttime);
        mTvRealEndtime = (TextView) findViewById(R.id.taskinfo_tv_real_endtime);

        mEdtBudget = (EditText) findViewById(R.id.taskinfo_edit_budget);
        mEdtPreLaorhour = (EditText) findViewById(R.id.taskinfo_edit_predict_laborhour);
        mSbProgress = (CustomSeekBar) findViewById(R.id.taskinfo_seekbar_progress);
        mTvProgress = (TextView) findViewById(R.id.taskinfo_tv_progress);

        // Shared progress dialog, shown and dismissed by UpdateTaskResponselistener.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }


    /**
     * Reads the launch extras. The task id from "PARAM_TASK_ID" is replaced by the bean's own task
     * id, so the bean's value is the one sent on save.
     */
    public void getParentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mSzTaskId = intent.getStringExtra("PARAM_TASK_ID");
            mSzTaskName = intent.getStringExtra("PARAM_TASK_NAME");
            mTaskInfoBean= (TaskInfoData.DataBean) intent.getSerializableExtra("PARAM_TASK_INFOBEAN");
            mSzTaskId = mTaskInfoBean.getTask_id();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null ) {
            if (requestCode == 1) {
                // Only the first selected user becomes principal. If the list is empty or the name
                // is null, the label shows a prompt and mSzAssigneeid keeps its previous value.
                List<ProjectMembersBean.DataBean> selectedUser = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
                if (selectedUser != null && selectedUser.size() > 0) {
                    if (selectedUser.get(0).getUsername() != null) {
                        mTvPrincipal.setText("" + selectedUser.get(0).getUsername());
                        mSzAssigneeid = selectedUser.get(0).getUid();
                    } else {
                        mTvPrincipal.setText("请选择负责人");
                    }
                } else {
                    mTvPrincipal.setText("请选择负责人");
                }
            }
            if (requestCode == 2) {

                // Joins the participants the same way initData does. An empty or null list leaves
                // the team and label unchanged.
                List<ProjectMembersBean.DataBean> selectedParticipant = (List<ProjectMembersBean.DataBean>) data.getSerializableExtra("selectedUser");
                StringBuilder szAssignnerName = new StringBuilder();
                StringBuilder szAssignerId = new StringBuilder();
                if (selectedParticipant != null && selectedParticipant.size() > 0) {
                    for (int i = 0; i < selectedParticipant.size(); i++) {
                        szAssignnerName.append(selectedParticipant.get(i).getUsername());
                        szAssignerId.append(selectedParticipant.get(i).getUid());
                        if (i < selectedParticipant.size() - 1) {
                            szAssignnerName.append(",");
                            szAssignerId.append(",");
                        }
                    }
                    mTvParticipant.setText("" + szAssignnerName.toString());
                    mszTaskTeam = szAssignerId.toString();
                }
            }
        } else {
            // With no data returned, only the principal label is reset to the prompt. The stored
            // assignee id is unchanged, so save still sends the earlier one.
            if (requestCode == 1) {
                mTvPrincipal.setText("请选择负责人");
            }

        }
    }

    /**
     * 关闭软键盘
     */
    private void closeSoftInput(){
        // Clears focus and hides the keyboard for whichever edit field has focus, before the date
        // dialog opens.
        if (mEdtTaskName.isFocused()){
            mEdtTaskName.clearFocus();
            DeviceUtils.closeSoftInput(this, mEdtTaskName);
        }
        if (mEdtDesc.isFocused()){
            mEdtDesc.clearFocus();
            DeviceUtils.closeSoftInput(this, mEdtDesc);
        }
        if (mEdtBudget.isFocused()){
            mEdtBudget.clearFocus();
            DeviceUtils.closeSoftInput(this, mEdtBudget);
        }
        if (mEdtPreLaorhour.isFocused()){
            mEdtPreLaorhour.clearFocus();
            DeviceUtils.closeSoftInput(this, mEdtPreLaorhour);
        }
    }

    /**
     * 显示时间
     * @param v
     * @param flag start:3,end:4
     */
    private void showTimeMenu(View v, final int flag) {
        closeSoftInput();
        WindowManager wm = (WindowManager) App.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        View menuView = View.inflate(App.getContext(), R.layout.show_popup_window, null);
        menuView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        // A fresh view and WheelMain are built on every call, so the confirm handler below always
        // reads this picker.
        wheelMainDate = new WheelMain(menuView, true);
        wheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());
        String time = this.mszStartTime;

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf ;
        // Seeds the picker from the start date unless it is "0". For the end flag the end date
        // overrides it. The calendar is changed only after a successful parse; otherwise it stays
        // at the current moment.
        try {
            Date date = new Date();
            sdf = new SimpleDateFormat(mszTimeFormat);
            if (!this.mszStartTime.equals("0")){
                date = sdf.parse(this.mszStartTime);
            }

            // 结束时间
            if (flag!=SELECT_START_TIME&&!mszEndTime.equals("0")){
                date = sdf.parse(mszEndTime);
            }
            // A parsed yyyy-MM-dd date has time 00:00, so the picker opens at hour 0 and minute 0.
            calendar.setTimeInMillis(date.getTime());
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        // The month is passed zero-based, as Calendar returns it.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        wheelMainDate.initDateTimePicker(year, month, day, hour, minute);
        String formatTime = wheelMainDate.getTime().toString();
        // The dialog is created once and reused. Its content is replaced by the new menuView on
        // each call, so the listeners below bind to the current view and flag.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);// 定义全屏弹出内容样式
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消标题
            mdlgPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }

        mdlgPopup.setContentView(menuView);
        mdlgPopup.show();
        TextView tv_cancle = (TextView) menuView.findViewById(R.id.tv_cancle);
        TextView tv_ensure = (TextView) menuView.findViewById(R.id.tv_ensure);
        TextView tv_pop_title = (TextView) menuView.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("选择起止时间");

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mdlgPopup.cancel();
            }
        });

        // A tap on the dialog's background view closes it without changing any date.
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdlgPopup.cancel();
            }
        });
        // Formats the wheel's time as yyyy-MM-dd, writes it to the clicked view, and updates
        // either the start or the end fields. The plan strings are what save sends. If formatting
        // throws, the fields stay unchanged but the dialog still closes.
        tv_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String s1 = wheelMainDate.getTime().toString();
                try {
                    String formatt = s1;
                    formatt = DateUtils.formateStringW(s1, "yyyy-MM-dd");
                    ((TextView) v).setText(formatt);
                    if (flag == SELECT_START_TIME) {
                        mszStartTime = formatt;
                        mTvPreditStarttime.setText(""+mszStartTime);
                        mszPlanStartTime = mszStartTime;
                    } else if (flag == SELECT_END_TIME) {
                        mszEndTime = formatt;
                        mTvPreditEndtime.setText(""+mszEndTime);
                        mszPlanEndTime = mszEndTime;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mdlgPopup.cancel();
            }
        });
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     *
     * 修改任务信息
     */
    class UpdateTaskResponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            if (mActivity != null) {
                mDialog.setMessage("正在更新，请稍后");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            if (mActivity != null) {
                mDialog.dismiss();
            }
            String szRestult = response.get();
            if (szRestult != null) {
                if (szRestult.contains(BaseHttpConnection.mszStatusTimeOut)) {
                    // 重新登录接口
                    CommonUtil.relogin();
                } else {
                    Gson gson = new Gson();
                    // A success status sets result code 10 and closes the screen. A failed status
                    // shows the server's errmsg. Any other status shows a generic retry message
                    // followed by errmsg.
                    UpDateTaskResponseBean upDateTaskResponseBean = gson.fromJson(szRestult, UpDateTaskResponseBean.class);
                    if (upDateTaskResponseBean != null) {
                        if (upDateTaskResponseBean.getStatus().equals(BaseHttpConnection.mszStatusSuccessed)) {
                            setResult(FROM_TASKEDIT_SUCCESS);
                            finish();
                        } else if (upDateTaskResponseBean.getStatus().equals(BaseHttpConnection.mszStatusFailed)) {
                            Toast.makeText(App.getContext(), ""+ upDateTaskResponseBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(App.getContext(), "修改任务失败，请稍后重试"+ upDateTaskResponseBean.getErrmsg(), Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        // Reached when Gson returns null, for example for an empty body.
                        Toast.makeText(App.getContext(), "修改任务失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure keeps the screen open with the user's edits, so save can be
            // pressed again.
            if (mActivity != null) {
                mDialog.dismiss();
                Toast.makeText(App.getContext(), "修改任务失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }


}
