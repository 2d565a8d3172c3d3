/*
 * Shows a form that creates or edits one plan entry, annual when the pageIndex extra is 1 and
 * monthly otherwise, and sends it to the server. onCreate reads the intent extras first, then sets
 * the layout for the mode, wires the listeners, and fills the fields either from the passed item
 * or with default dates plus a fetch of superior goals. Date rows open a shared wheel dialog that
 * writes the chosen day into both a string field and its TextView. Save builds a one-element JSON
 * array by hand and sends it through GoalHttpConnection. One AnnualResponseListener type handles
 * every reply, branching on the request code to rebuild the superior spinner or to toast and
 * close.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.goalManage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerAdapter;
import com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile.SpinnerItem;
import com.jalvizo.fuwumofang.View.ui.newwheelview.DateUtils;
import com.jalvizo.fuwumofang.View.ui.newwheelview.WheelMain;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.BaseHttpConnection;
import com.jalvizo.fuwumofang.net.GoalHttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

//新建或者编辑任务页面
public class CreateAnnualGoalActivity extends BaseActivity {

    private static final String TAG = "AnnualGoalActivity";
    private static final int SELECT_PLAN_START_TIME = 1;
    private static final int SELECT_PLAN_END_TIME = 2;
    @BindView(R.id.back)
    LinearLayout mBack;
    @BindView(R.id.homepager_topbar)
    LinearLayout mHomepagerTopbar;
    @BindView(R.id.top_switcher)
    LinearLayout mTopSwitcher;
    @BindView(R.id.tv_goalname)
    EditText mTvGoalname;
    @BindView(R.id.spinner_select_superior)
    Spinner mSpinnerSelectSuperior;
    @BindView(R.id.tv_predict_starttime)
    TextView mTvPredictStarttime;
    @BindView(R.id.tv_predict_endtime)
    TextView mTvPredictEndtime;
    @BindView(R.id.tv_starttime)
    TextView mTvStarttime;
    @BindView(R.id.tv_endtime)
    TextView mTvEndtime;
    @BindView(R.id.edit_goalandtask)
    EditText mEditGoalAndTask;
    @BindView(R.id.edit_desc)
    EditText mEditDesc;
    @BindView(R.id.ll_endtime_container)
    View mEndContainer;
    @BindView(R.id.ll_starttime_container)
    View mStartContainer;
    @BindView(R.id.tv_title_goalandtask)
    TextView mTvTitleGoalandtask;
    @BindView(R.id.tv_title_up_down)
    TextView mTvTitleUpDown;
    @BindView(R.id.view_line1)
    View line1;
    @BindView(R.id.view_line2)
    View line2;
    /**
     * Parses stored date strings in showTimeMenu, so it must match the "yyyy-MM-dd" pattern that
     * the picker writes back.
     */
    private String mszTimeFormat = "yyyy-MM-dd";
    private WheelMain mWheelMainDate;
    /**
     * Plan and actual dates are kept as text and copied into the request as they are; showTimeMenu
     * treats the value "0" as unset and falls back to today.
     */
    private String mszPlanStartTime;
    private String mszPlanEndTime;
    private String mszStartTime;
    private String mszEndTime;
    private Dialog mdlgPopup;
    /**
     * Backs the superior spinner: position i in this list is position i in the spinner, and each
     * item's tag holds the goal id.
     */
    private ArrayList<SpinnerItem> mMlistSuperiorGoal;
    private ArrayList<SpinnerItem> mMlistCompleteGoal;
    /**
     * Set by the superior spinner listener and sent as "upid" for annual plans or "yid" for
     * monthly ones; toJsonString turns a null value into the text "null".
     */
    private String upid;
    @BindView(R.id.taskedit_ll_save)
    View mTaskeditLlSave;
    @BindView(R.id.taskedit_ll_delete)
    View mTaskeditLlDelete;
    @BindView(R.id.spinner_complete)
    Spinner mSpinnerComplete;
    @BindView(R.id.taskedit_tv_title)
    TextView mTaskeditTvTitle;
    /**
     * Status code counted from 1. In create mode it comes from the completion spinner; in edit
     * mode it is copied from the item's mark and cannot change because that spinner is disabled.
     */
    private int mNSpComplete;
    private boolean mBisEdit;
    private AnnualGoalListBean.DataBean mItemData;
    private int mPageIndex;//页面类型 1 年度，其余为月度
    /**
     * Last parsed superior-goal reply; while it is null, the spinner listener does not read
     * mMlistSuperiorGoal.
     */
    private SuperiorDatabean mSuperiorDatabean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_annual_goal_edit);
        ButterKnife.bind(this);

        // Must run before initView, initClick and initData, because all three branch on mBisEdit
        // and mPageIndex, and initData reads mItemData.
        getParams_2();

        initView();

        initClick();

        initData();
    }

    /**
     * Annual mode hides the actual start and end rows and their divider lines, leaving only plan
     * dates, and relabels the text field as a remark. Monthly mode shows all four date rows.
     */
    private void initView() {
        //初始化界面上参数
        if (mPageIndex == 1) {
            //新建年度界面
            mStartContainer.setVisibility(View.GONE);
            mEndContainer.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            mTvTitleUpDown.setText("对应上\n级目标");
            mTvTitleGoalandtask.setText("备注");
            mEditGoalAndTask.setHint("请输入备注");

        } else {
            //新建月度界面
            mStartContainer.setVisibility(View.VISIBLE);
            mEndContainer.setVisibility(View.VISIBLE);
            line1.setVisibility(View.VISIBLE);
            line2.setVisibility(View.VISIBLE);
            mTvTitleUpDown.setText("对应员工\n年度目标");
            mTvTitleGoalandtask.setText("月度工\n作任务");
            mEditGoalAndTask.setHint("请输入月度工作任务");
        }

        //初始删除按钮
        if (mBisEdit) {
            // The delete view exists in both modes but is shown only when editing; in create mode
            // its click handler just closes the screen.
            mTaskeditLlDelete.setVisibility(View.VISIBLE);
        } else {
            mTaskeditLlDelete.setVisibility(View.GONE);
        }
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回键
                finish();
            }
        });


        //上级目标
        mSpinnerSelectSuperior.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //编辑状态，则直接去获取数据
                if (mBisEdit) {
                    // In edit mode the spinner is built from mItemData.getTasknames(), after
                    // initData has put the "none" entry at index 0, so the spinner position
                    // indexes that list directly.
                    upid = mItemData.getTasknames().get(position).getId();
                } else if (mSuperiorDatabean != null && mSuperiorDatabean.getData() != null) {
                    // In create mode the list is built only from the network reply. Position 0 is
                    // the "none" entry, tagged "0".
                    upid = mMlistSuperiorGoal.get(position).getTag();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        //完成情况
        if (!mBisEdit) {
            // Only new entries can pick a status; in edit mode the spinner is disabled and
            // mNSpComplete keeps the item's mark.
            mSpinnerComplete.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    //从1开始
                    mNSpComplete = (int) id + 1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            //编辑状态下，禁用修改
            mSpinnerComplete.setEnabled(false);
        }

        //计划开始时间
        mTvPredictStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flag codes used by showTimeMenu: 6 is plan start, 7 is plan end, 5 is actual
                // start and 4 is actual end. Each decides which stored string seeds the wheel and
                // which field the chosen date updates.
                showTimeMenu(v, 6);
            }
        });
        //实际结束时间
        mTvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeMenu(v, 4);
            }
        });
        //实际开始时间
        mTvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showTimeMenu(v, 5);
            }
        });
        //计划结束时间
        mTvPredictEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeMenu(v, 7);
            }
        });

        //保存按钮
        mTaskeditLlSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBisEdit) {
                    // Both paths send through SaveTasks. Editing sends the item's own id; creating
                    // sends id 0.
                    saveEditInfo();
                } else {
                    createInfo();
                }
            }
        });

        //关闭或删除
        mTaskeditLlDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBisEdit) {
                    //如果是编辑状态，则点击该按钮为删除，要弹出确认框
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreateAnnualGoalActivity.this);
                    builder.setTitle("删除");
                    builder.setMessage("您确定要进行删除操作吗？删除后不可恢复。");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //请求删除操作
                            if (mItemData != null) {
                                // Sends the item id and the page type. The reply comes back to
                                // AnnualResponseListener, which closes the screen on "success".
                                GoalHttpConnection.deleteTask(mItemData.getId(), mPageIndex, new AnnualResponseListener());
                            }
                        }
                    });
                    builder.show();
                } else {
                    //新建状态下点击则为关闭
                    finish();
                }
            }
        });
    }

    //创建任务
    private void createInfo() {
        //计划名称
        String goalName = mTvGoalname.getText().toString();
        // Checks run in order: name, then target or remark, then situation. The first empty field
        // shows a toast and returns before any request is built.
        if (TextUtils.isEmpty(goalName)) {
            Toast.makeText(App.getContext(), "计划名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String goalAndTask = mEditGoalAndTask.getText().toString();
        if (TextUtils.isEmpty(goalAndTask)) {
            if (mPageIndex == 1) {
                Toast.makeText(App.getContext(), "备注不能为空", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(App.getContext(), "月度工作任务不能为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // The text in mEditDesc is sent as "situation" and is required here.
        String goalMark = mEditDesc.getText().toString();
        if (TextUtils.isEmpty(goalMark)) {
            Toast.makeText(App.getContext(), "完成情况不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        //请求的数据格式化
        StringBuilder form = new StringBuilder();
        try {
            // The JSON is assembled by hand as a one-element array. String values go through
            // toJsonString so quotes and backslashes are escaped; for example, the name a"b is
            // written as "a\"b". The mark is written as a quoted number such as "2".
            form.append("[{");
            // A new record always carries id 0.
            form.append("\"id\":" + 0 + ",");
            form.append("\"name\":" + toJsonString(goalName) + ",");
            form.append("\"upid\":" + toJsonString(upid) + ",");
            form.append("\"target\":" + toJsonString(goalAndTask) + ",");
            form.append("\"mark\":\"" + mNSpComplete + "\",");
            // Annual plans send plan dates as starttime/endtime next to upid. Monthly plans send
            // the superior id as yid, plan dates as planstart/planend, and actual dates as
            // starttime/endtime.
            if (mPageIndex == 1) {//新建年度计划
                form.append("\"upid\":" + toJsonString(upid) + ",");
                form.append("\"starttime\":" + toJsonString(mszPlanStartTime) + ",");
                form.append("\"endtime\":" + toJsonString(mszPlanEndTime) + ",");
            } else {
                form.append("\"yid\":" + toJsonString(upid) + ",");
                form.append("\"planstart\":" + toJsonString(mszPlanStartTime) + ",");
                form.append("\"planend\":" + toJsonString(mszPlanEndTime) + ",");
                form.append("\"starttime\":" + toJsonString(mszStartTime) + ",");
                form.append("\"endtime\":" + toJsonString(mszEndTime) + ",");
            }
            // Situation is the last key and has no trailing comma; any key added after it must add
            // a comma to this line.
            form.append("\"situation\":" + toJsonString(goalMark));
            form.append("}]");
        } catch (Exception e) {
        }
        String str = form.toString();
        // Flattens any remaining line breaks in the assembled text into spaces before it is logged
        // and sent.
        str = str.replaceAll("\n", " ");
        Log.e(TAG, str);


        // mPageIndex tells GoalHttpConnection whether this is an annual or a monthly save.
        GoalHttpConnection.SaveTasks(str, mPageIndex, new AnnualResponseListener());
    }

    //编辑任务
    private void saveEditInfo() {
        //请求的数据格式化
        StringBuilder form = new StringBuilder();
        // Unlike createInfo, nothing is checked for emptiness here; every field is sent exactly as
        // it appears in the form.
        try {
            form.append("[{");
            // The id goes through toJsonString, so it is always sent as a JSON string: an id of 12
            // becomes "12" in quotes.
            form.append("\"id\":" + toJsonString(mItemData.getId()) + ",");
            form.append("\"name\":" + toJsonString(mTvGoalname.getText().toString()) + ",");
            if (mPageIndex == 1) {//年度计划
                form.append("\"upid\":" + toJsonString(upid) + ",");
                form.append("\"starttime\":" + toJsonString(mszPlanStartTime) + ",");
                form.append("\"endtime\":" + toJsonString(mszPlanEndTime) + ",");
            } else {
                form.append("\"yid\":" + toJsonString(upid) + ",");
                form.append("\"planstart\":" + toJsonString(mszPlanStartTime) + ",");
                form.append("\"planend\":" + toJsonString(mszPlanEndTime) + ",");
                form.append("\"starttime\":" + toJsonString(mszStartTime) + ",");
                form.append("\"endtime\":" + toJsonString(mszEndTime) + ",");
            }
            form.append("\"target\":" + toJsonString(mEditGoalAndTask.getText().toString()) + ",");
            // The mark was copied from the item in initData, so the status is sent back unchanged.
            form.append("\"mark\":\"" + mNSpComplete + "\",");
            form.append("\"situation\":" + toJsonString(mEditDesc.getText().toString()));
            form.append("}]");
        } catch (Exception e) {
        }
        String str = form.toString();
        str = str.replaceAll("\n", " ");
        Log.e(TAG, str);


        GoalHttpConnection.SaveTasks(str, mPageIndex, new AnnualResponseListener());
    }

    private static String toJsonString(Object value) {
        return new Gson().toJson(String.valueOf(value).replace("\n", " "));
    }

    private void initData() {

        //判断是新建还是编辑
        if (mBisEdit && mItemData != null) {
            // Appending "" converts the value to text, so a null field shows the word "null".
            mTaskeditTvTitle.setText(mItemData.getName() + "");
            mTvGoalname.setText(mItemData.getName() + "");
            mEditDesc.setText(mItemData.getSituation() + "");
            mEditGoalAndTask.setText(mItemData.getTarget() + "");


            List<AnnualGoalListBean.DataBean.TasknamesBean> listSuper = mItemData.getTasknames();
            // Inserts the "none" entry with id "0" into the item's own list. Spinner positions
            // then line up with getTasknames() indices, both in onItemSelected and in the loop
            // below.
            listSuper.add(0, new AnnualGoalListBean.DataBean.TasknamesBean("0", "暂无对应上级"));
            initSuperiorGoalSpinner(listSuper);


            if (mBisEdit && mItemData != null) {
                String upid = "";
                if (mPageIndex == 1) {//年度计划
                    // Annual items store the superior id in upid; monthly items store it in yid.
                    upid = mItemData.getUpid();
                    mszPlanStartTime = mItemData.getStarttime();
                    mszPlanEndTime = mItemData.getEndtime();
                    mTvPredictStarttime.setText(mItemData.getStarttime() + "");
                    mTvPredictEndtime.setText(mItemData.getEndtime() + "");
                } else {
                    upid = mItemData.getYid();
                    mszPlanStartTime = mItemData.getPlanstart();
                    mszPlanEndTime = mItemData.getPlanend();
                    mTvPredictStarttime.setText(mszPlanStartTime + "");
                    mTvPredictEndtime.setText(mszPlanEndTime + "");
                    mszEndTime = mItemData.getEndtime();
                    mszStartTime = mItemData.getStarttime();
                    mTvStarttime.setText(mszStartTime + "");
                    mTvEndtime.setText(mszEndTime + "");
                }
                // Scans the list after the insertion, so a match at index i is spinner position i.
                // If nothing matches, the spinner stays on its default first entry, "none".
                for (int i = 0; i < mItemData.getTasknames().size(); i++) {
                    String id = mItemData.getTasknames().get(i).getId();
                    if (upid.equals(id)) {
                        mSpinnerSelectSuperior.setSelection(i);
                    }
                }
            }
            // Copied so that saveEditInfo sends the same status that was loaded.
            mNSpComplete = mItemData.getMark();
        } else {
            if (mPageIndex == 1) {
                mTaskeditTvTitle.setText("年度计划");

                String curYear = TimeUtil.getCurDateStr("yyyy");
                // A new annual plan spans the whole current year: for year Y the dates are Y-01-01
                // to Y-12-31.
                mszPlanStartTime = curYear + "-01-01";
                mszPlanEndTime = curYear + "-12-31";
                mTvPredictStarttime.setText(mszPlanStartTime);
                mTvPredictEndtime.setText(mszPlanEndTime);
            } else {
                mTaskeditTvTitle.setText("月度计划");
                Calendar calendar = Calendar.getInstance();
                mszPlanStartTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR), 1, 5, 1);
                // Actual dates start out equal to the plan dates, so a monthly save without any
                // picking sends matching pairs.
                mszStartTime = mszPlanStartTime;
                mszPlanEndTime = TimeUtil.getSupportBeginDayofMonth(calendar.get(Calendar.YEAR), 1, 5, 2);
                mszEndTime = mszPlanEndTime;

                mTvPredictStarttime.setText(mszPlanStartTime);
                mTvPredictEndtime.setText(mszPlanEndTime);
                mTvStarttime.setText(mszStartTime);
                mTvEndtime.setText(mszEndTime);
            }
            // Only create mode asks for superior goals. The reply rebuilds the spinner through the
            // ArrayList overload of initSuperiorGoalSpinner.
            GoalHttpConnection.getSuperiorGoal(new AnnualResponseListener());
        }
        // Runs in both modes after the fields are filled, because it reads mItemData to preselect
        // the status.
        initCompleteSpinner();

    }

    /**
     * Overload for the item's own task list. It adds no "none" entry because initData has already
     * inserted one, and each id goes into the item tag.
     */
    private void initSuperiorGoalSpinner(List<AnnualGoalListBean.DataBean.TasknamesBean> data) {
        mMlistSuperiorGoal = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            AnnualGoalListBean.DataBean.TasknamesBean bean = data.get(i);
            SpinnerItem spinnerItem = new SpinnerItem(bean.getName(), false, bean.getId());

            mMlistSuperiorGoal.add(spinnerItem);
        }

        SpinnerAdapter adapter = new SpinnerAdapter(CreateAnnualGoalActivity.this,
                R.layout.cus_spiner_item_layout, R.id.textView, mMlistSuperiorGoal);
        mSpinnerSelectSuperior.setAdapter(adapter);
    }

    //初始化完成情况
    private void initCompleteSpinner() {
        mMlistCompleteGoal = new ArrayList<>();
        mMlistCompleteGoal.add(new SpinnerItem("临时保存", false, "1"));
        mMlistCompleteGoal.add(new SpinnerItem("提交审批", false, "2"));
        mMlistCompleteGoal.add(new SpinnerItem("被退回", false, "3"));
        mMlistCompleteGoal.add(new SpinnerItem("审批完成", false, "4'"));


        SpinnerAdapter adapter = new SpinnerAdapter(CreateAnnualGoalActivity.this,
                R.layout.cus_spiner_item_layout, R.id.textView, mMlistCompleteGoal);
        mSpinnerComplete.setAdapter(adapter);
        if (mItemData != null) {
            // The mark counts from 1 and positions from 0, so a mark of 2 selects position 1, the
            // second status.
            mSpinnerComplete.setSelection(mItemData.getMark() - 1);
        }
    }

    //获取传递的参数信息
    public void getParams_2() {
        Intent intent = getIntent();
        mBisEdit = intent.getBooleanExtra("isEdit", false);
        // Without extras the screen opens in create mode for an annual plan; itemData is read only
        // when isEdit is true.
        mPageIndex = intent.getIntExtra("pageIndex", 1);
        if (mBisEdit) {
            mItemData = (AnnualGoalListBean.DataBean) intent.getSerializableExtra("itemData");
        }
    }

    //初始化上级企业目标
    private void initSuperiorGoalSpinner(ArrayList<SuperiorDatabean.DataBean> data) {
        // Rebuilt on every superior-goal reply. The fixed "none" entry sits at position 0, so
        // network item i appears at position i + 1.
        mMlistSuperiorGoal = new ArrayList<>();
        mMlistSuperiorGoal.add(new SpinnerItem("暂无对应上级", false, "0"));
        // A null data list leaves only the "none" entry.
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                SuperiorDatabean.DataBean bean = data.get(i);
                SpinnerItem spinnerItem = new SpinnerItem(bean.getName(), false, bean.getId());

                mMlistSuperiorGoal.add(spinnerItem);
            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(CreateAnnualGoalActivity.this,
                R.layout.cus_spiner_item_layout, R.id.textView, mMlistSuperiorGoal);
        mSpinnerSelectSuperior.setAdapter(adapter);
    }

    //展示时间菜单
    private void showTimeMenu(View v, int flag) {
        WindowManager wm = (WindowManager) App.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // 手机屏幕的宽度
        int width = outMetrics.widthPixels;

        // A new picker layout and a new WheelMain are made on every call, so the confirm listener
        // always reads the wheel that is currently shown.
        View vMenu = View.inflate(App.getContext(),
                R.layout.show_timeselect_popup_window, null);
        vMenu.startAnimation(AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.fade_in));
        // 设置布局文件
        mWheelMainDate = new WheelMain(vMenu, true);
        // 设置屏幕高度
        mWheelMainDate.screenheight = ScreenUtils.getScreenHeight(App.getContext());

        // The calendar starts at the current time. If the chosen string is "0", or parsing fails,
        // the wheel opens on today. A null string throws inside the try and is caught the same
        // way.
        final Calendar calendar = Calendar.getInstance();

        try {
            Date d = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(mszTimeFormat);
            // Flag 4, and any other value not listed, falls through to the last branch and reads
            // the actual end date.
            if (flag == 6) {//预计开始
                if (!mszPlanStartTime.equals("0")) {
                    d = formatter.parse(mszPlanStartTime);
                }
            } else if (flag == 7) {
                if (!mszPlanEndTime.equals("0")) {
                    d = formatter.parse(mszPlanEndTime);
                }
            } else if (flag == 5) {
                if (!mszStartTime.equals("0")) {
                    d = formatter.parse(mszStartTime);
                }
            } else {
                if (!mszEndTime.equals("0")) {
                    d = formatter.parse(mszEndTime);
                }
            }

            calendar.setTimeInMillis(d.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0 and is passed to initDateTimePicker as it is.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        mWheelMainDate.initDateTimePicker(year, month, day);
        String time = mWheelMainDate.getTime().toString();

        // The dialog is created once and reused; later calls only replace its content view. It is
        // full screen and can be dismissed with the back key or a touch outside.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, com.jalvizo.fuwumofang.R.style.fullDialog);
            // 将dialog样式全屏

            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 获取当前Activity所在的窗体
            mdlgPopup.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置点击屏幕外Dialog消失
            mdlgPopup.setCanceledOnTouchOutside(true);
            // 设置可通过返回键取消Dialog
            mdlgPopup.setCancelable(true);
        }

        mdlgPopup.setContentView(vMenu);
        mdlgPopup.show();
        // 取消
        TextView tv_cancle = (TextView) vMenu.findViewById(R.id.tv_cancle);
        // 确定
        TextView tv_ensure = (TextView) vMenu.findViewById(R.id.tv_ensure);
        // 标题
        TextView tv_pop_title = (TextView) vMenu.findViewById(R.id.tv_pop_title);
        tv_pop_title.setText("选择起止时间");

        tv_cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mdlgPopup.cancel();
            }
        });
        // A tap anywhere on the inflated root also closes the picker without saving.
        vMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mdlgPopup.cancel();
            }
        });

        tv_ensure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reads the wheel's current text and reformats it to yyyy-MM-dd. The tapped view v
                // is the same TextView that the flag branch updates, so both setText calls write
                // the same value.
                String s = mWheelMainDate.getTime().toString();

                try {
                    String time = DateUtils.formateStringW(s, "yyyy-MM-dd");
                    ((TextView) v).setText(time);
                    if (flag == 6) {
                        mszPlanStartTime = time;
                        mTvPredictStarttime.setText(mszPlanStartTime + "");
                    } else if (flag == 7) {
                        mszPlanEndTime = time;
                        mTvPredictEndtime.setText(mszPlanEndTime + "");
                    } else if (flag == 5) {
                        mszStartTime = time;
                        mTvStarttime.setText(mszStartTime + "");
                    } else if (flag == 4) {
                        mszEndTime = time;
                        mTvEndtime.setText(mszEndTime + "");
                    }
                } catch (Exception e) {
                    // If reformatting throws, no field changes, but the dialog still closes below.
                    e.printStackTrace();
                }

                mdlgPopup.cancel();
            }
        });
    }

    //请求结果回调
    class AnnualResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The reply body; a null body is ignored with no message.
            String result = response.get();
            if (result == null) {
                return;
            }

            //返回码返回发生错误，则按照登陆时间超时处理
            //提示用户重新登陆
            if (result.contains(BaseHttpConnection.mszStatusTimeOut)) {
                // Any reply containing the timeout marker starts the login flow, and no other
                // handling runs for it.
                CommonUtil.relogin();
            } else {
                Log.e(TAG, result + "");
                // One listener type serves fetch, save and delete, so the request code decides how
                // the body is parsed.
                if (what == GoalHttpConnection.GETSUPERIORGOAL) {
                    //上级目标
                    Log.e(TAG, result + "");
                    Type type = new TypeToken<SuperiorDatabean>() {
                    }.getType();// 模型映射

                    mSuperiorDatabean = new Gson().fromJson(result, type);
                    // Only status "success" rebuilds the spinner; any other reply leaves the
                    // current list in place.
                    if (mSuperiorDatabean != null && mSuperiorDatabean.getStatus().equals("success")) {
                        //更新列表数据
                        ArrayList<SuperiorDatabean.DataBean> data = mSuperiorDatabean.getData();
                        initSuperiorGoalSpinner(data);
                        if (mBisEdit && mItemData != null) {
                            String upid = mItemData.getUpid();
                            for (int i = 0; i < data.size(); i++) {
                                if (upid.equals(data.get(i).getId())) {
                                    mSpinnerSelectSuperior.setSelection(i);
                                }
                            }
                        }
                    }
                }

                // Save and delete replies are handled alike: success shows a toast and closes the
                // screen, a failure shows the server's errmsg, and a null parse result, such as
                // from an empty body, shows a generic retry message.
                if (what == GoalHttpConnection.SAVEDITINFO || what == GoalHttpConnection.DELETETASK) {
                    //新建或者编辑
                    Type type = new TypeToken<OperatorDatabean>() {
                    }.getType();// 模型映射

                    OperatorDatabean operatorDatabean = new Gson().fromJson(result, type);
                    if (operatorDatabean != null && operatorDatabean.getStatus().equals("success")) {
                        Toast.makeText(App.getContext(), "操作成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else if (operatorDatabean != null) {
                        Toast.makeText(App.getContext(), operatorDatabean.getErrmsg() + "", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "操作失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }
}
