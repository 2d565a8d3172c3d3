/*
 * Shows a dashboard gauge and two label lists for one business, filtered by a date range, a
 * completion state and a set of selected people or positions. onCreate reads the business id and
 * label name from the launching intent, binds the views, seeds the range from today's date, and
 * then wires the clicks. The date and people pickers are separate activities; their results arrive
 * in onActivityResult and overwrite the shared filter fields. The state filter uses a dropdown
 * popup whose picks come back through onItemClick. The confirm button serialises the selection and
 * sends the request, whose listener fills the gauge and lists and hands the same filter fields on
 * when a label is tapped.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.SelectDepartPopForBvd;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.AbstractSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemObject;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.CustemSpinerAdapter;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.customspinner.SpinerPopWindow;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 多业务下的第一个页面
 */
public class Bvd2 extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
    private String TAG = "Bvd2";
    private DashboardView mDashboardView;
    private View mSelectTime;
    private TextView mTv_value_time;
    private View mSelectState;
    private TextView mTv_value_state;
    private View mSelectPerson;
    private TextView mTv_value_person;
    private Button mBt_sure;
    private ListView mRightLabel;
    private ListView mLeftLabel;

    /**
     * Request code for the date picker, matched in onActivityResult.
     */
    private static final int SELECTDATE = 1;
    /**
     * Request code for the people or position picker, matched in onActivityResult.
     */
    private static final int SELECTROLE = 2;
    /**
     * Set to 1 when the state dropdown is opened; applySpinnerPick acts on a pick only while it is
     * 1.
     */
    private int popFlag;
    private SpinerPopWindow mSpinerPopWindow_State;
    private ArrayList<CustemObject> mStatelists;
    private CustemSpinerAdapter mAdapter;
    //完成状态
    private int mSelectedState = 1;
    /**
     * Start and end of the range sent to the server and forwarded to the detail screen; initData
     * fills them first, and the date picker result replaces them.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Text shown on the time selector, such as the year and month followed by 月报 after initData,
     * or the label returned by the date picker.
     */
    private String mMShowDateLab;
    /**
     * JSON array rebuilt on every confirm tap from mSelectedUser; two nodes give
     * [{"id":"a","utype":1},{"id":"b","utype":2}], where utype 1 marks a user and 2 anything else.
     */
    private String mDepartJson;
    /**
     * Person label text, also forwarded to the detail screen.
     */
    private String mDepartShowStr = "";
    /**
     * Null when the picker was cancelled; the confirm button sends a request only when this is
     * non-null and non-empty.
     */
    private ArrayList<DepartNode> mSelectedUser;
    /**
     * Created in initView, shown by the listener's onStart, and dismissed on success or one second
     * after an error message.
     */
    private ProgressDialog mDialog;
    //业务的id
    private String mId = "";
    //标签的总标签名
    private String mLabelName;
    /**
     * Grouping value forwarded to the detail screen; it is 3 until a date pick returns, and a pick
     * without the extra sets it to 2.
     */
    private int mGroupparam = 3;
    //仪表盘的第一个区间为好的区间
    private final static int ISGOODFIRST = 44;
    //仪表盘的第一个区间为错误的区间
    private final static int ISERRORFIRST = 3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils mStatusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        mStatusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.bvd2_layout);
        // The extras are read before initView, which writes labelName into the title, and initView
        // must run before initData, because initData and setStatePop write into views that
        // initView looks up.
        mId = getIntent().getStringExtra("id");
        mLabelName = getIntent().getStringExtra("labelName");
        //加载view
        initView();
        //加载相关数据
        initData();
        //初始化点击事件
        initClick();
    }

    /**
     * 加载相关数据
     */
    private void initData() {
        //获取该页面初始相关数据
        //月报的当前月的开始时间：
        Date currentTime = new Date();
        // The date string is split into year, month and day. parseInt drops leading zeros, so a
        // month part of 05 shows as 5 in the label.
        String dateString = TimeUtil.date2Str(currentTime, "yyyy-MM-dd");
        String[] split = dateString.split("-");
        // The start comes from TimeUtil applied to the parsed parts, while the end is today's date
        // string itself.
        mStartTime = TimeUtil.getSupportBeginDayofMonth(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]), 1);
        mEndTime = dateString;
        mMShowDateLab = Integer.parseInt(split[0]) + "年" + Integer.parseInt(split[1]) + "月" + "月报";
        //初始化状态spinner
        setStatePop();
        // This runs after setStatePop, so the month label replaces the 请选择时间 placeholder that
        // setStatePop writes when the state is neither 0 nor 1.
        mTv_value_time.setText("" + mMShowDateLab);

    }

    /**
     * 初始化状态spinner数据及view
     */
    private void setStatePop() {
        //根据当前选择的状态设置默认显示，默认标签为月报
        if (mSelectedState == 1) {
            // State 1 shows 已完成 and state 0 shows 进行中; any other value shows 全部 and resets the
            // time label. With the default of 1, the label starts as 已完成.
            mTv_value_state.setText("已完成");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else if (mSelectedState == 0) {
            mTv_value_state.setText("进行中");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
        } else {
            mTv_value_state.setText("全部");
            mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
            mTv_value_time.setText("请选择时间");
        }
        // The popup lists 进行中 at position 0 and 已完成 at position 1; applySpinnerPick maps a pick to
        // a state by its text, not by its position.
        mStatelists = new ArrayList<CustemObject>();
        mStatelists.add(new CustemObject("进行中"));
        mStatelists.add(new CustemObject("已完成"));
        mAdapter = new CustemSpinerAdapter(App.getContext());
        mAdapter.refreshData(mStatelists, 0);
        mSpinerPopWindow_State = new SpinerPopWindow(App.getContext());
        mSpinerPopWindow_State.setAdatper(mAdapter);
        // Picks are delivered to this activity's onItemClick.
        mSpinerPopWindow_State.setItemListener(this);
    }

    /**
     * 点击事件
     */
    private void initClick() {
        mSelectTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), Bvd2SelectDate.class);
                // The chosen range comes back in onActivityResult under SELECTDATE.
                startActivityForResult(intent, SELECTDATE);
            }
        });
        mSelectState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStatelists != null && mStatelists.size() > 0) {
                    // applySpinnerPick ignores picks unless popFlag is 1, so this must be set before the
                    // popup opens.
                    popFlag = 1;
                    // The popup is given the selector's width and then dropped below it.
                    mSpinerPopWindow_State.setWidth(mSelectState.getWidth());
                    mSpinerPopWindow_State.showAsDropDown(mSelectState);
                }
            }
        });
        mSelectPerson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), SelectDepartPopForBvd.class);
                // The selection comes back in onActivityResult under SELECTROLE, with result code
                // 1 meaning something was chosen.
                startActivityForResult(intent, SELECTROLE);
            }
        });
        mBt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //需要获取接口调用需要的参数
                //校验人员选择是否正确
                if (mSelectedUser != null && mSelectedUser.size() > 0) {
                    //如果不为空，分类出来传到后台使用
                    if (mSelectedUser != null && mSelectedUser.size() > 0) {
                        //创建数据源
                        StringBuilder mBuilder = new StringBuilder();
                        //创建一个JSON数组
                        mBuilder.append("[");
                        // The array is built by string concatenation: each node adds an object
                        // holding getDeptid and its utype, and a comma follows every object except
                        // the last, so one node yields a single-element array.
                        for (int i = 0; i < mSelectedUser.size(); i++) {
                            DepartNode departNode = mSelectedUser.get(i);
                            //区分是人员还是职位
                            int utype;
                            if (departNode.isUser) {
                                utype = 1;
                            } else {
                                utype = 2;
                            }
                            mBuilder.append("{\"id\":\"" + departNode.getDeptid() + "\",\"utype\":" + utype + "}");
                            //如果不是数组的最后一个数据，暂加逗号
                            if (i < mSelectedUser.size() - 1) {
                                mBuilder.append(",");
                            }
                        }
                        //结束JSON数组
                        mBuilder.append("]");
                        mDepartJson = mBuilder.toString();
                        Log.e(TAG, "mDepartJson:" + mDepartJson);
                    }
                    // The request uses the current filter fields, and its listener's callbacks
                    // drive the progress dialog.
                    Bvd2HttpConnection.ShowOneBvdCalInfo(mId, mDepartJson, mStartTime, mEndTime, mSelectedState, new OneBvdCallInfoResponselistener());
                } else {
                    // If nothing is selected, only a toast appears and no request is sent.
                    Toast.makeText(App.getContext(), "选择人员或者职位", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    private void initView() {
        TextView name = (TextView) findViewById(R.id.name);
        name.setText("" + mLabelName);
        mDashboardView = (DashboardView) findViewById(R.id.dashboard_view);
        mSelectTime = findViewById(R.id.bvd2_select_ll_time);
        mTv_value_time = (TextView) findViewById(R.id.bvd2_tv_value_time);
        mSelectState = findViewById(R.id.bvd2_select_ll_state);
        mTv_value_state = (TextView) findViewById(R.id.bvd2_tv_value_state);
        mSelectPerson = findViewById(R.id.bvd2_select_ll_person);
        mTv_value_person = (TextView) findViewById(R.id.bvd2_tv_value_person);
        mBt_sure = (Button) findViewById(R.id.bt_sure);

        // The back button just finishes the activity.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightLabel = (ListView) findViewById(R.id.lv_right_label);
        mLeftLabel = (ListView) findViewById(R.id.lv_left_label);

        // The spinner-style dialog is reused for every request; its message changes per stage.
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored entirely, so every filter field keeps its value.
        if (data != null) {
            if (requestCode == SELECTDATE) {
                //获取到选择的时间信息，传到后台使用
                mStartTime = data.getStringExtra("startTime");
                mEndTime = data.getStringExtra("endTime");
                mMShowDateLab = data.getStringExtra("mShowDateLab");
                mGroupparam = data.getIntExtra("groupparam", 2);
                Log.e(TAG, "mStartTime:" + mStartTime + "::::endTime:" + mEndTime + ":::mMShowDateLab" + mMShowDateLab);
                mTv_value_time.setText("" + mMShowDateLab);
            }
            if (requestCode == SELECTROLE) {
                //resultCode == 1代表正常选择人员或者职位，其他则为没有选择
                if (resultCode == 1) {
                    mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");
                    if (mSelectedUser == null) {
                        // When the extra is missing, this returns before the label is updated, so
                        // the old person text stays visible while mSelectedUser is null.
                        return;
                    }
                    // An empty list shows a prompt, and one node shows its name. With three nodes,
                    // the first name is shown followed by 等.
                    if (mSelectedUser.size() <= 0) {
                        mDepartShowStr = "请选择人员或职位";
                    } else if (mSelectedUser.size() <= 1) {
                        mDepartShowStr = "" + mSelectedUser.get(0).getDeptname();
                    } else {
                        mDepartShowStr = mSelectedUser.get(0).getDeptname() + "等";
                    }
                } else {
                    mSelectedUser = null;
                    mDepartShowStr = "请选择人员";
                }
                mTv_value_person.setText("" + mDepartShowStr);
            }
        }
    }

    @Override
    public void onItemClick(int pos) {// 根据位置更新要显示的内容
        // Popup picks are handled by applySpinnerPick.
        applySpinnerPick(pos);
    }

    /**
     * Maps the picked text to mSelectedState: 进行中 gives 0 and 已完成 gives 1, while 全部 gives 2 and
     * also resets the time label. For example, position 0 sets the label to 进行中 and the state to
     * 0.
     */
    public void applySpinnerPick(int pos) {
        if (popFlag == 1) {
            Log.e(TAG, "popFlag" + popFlag);

            if (pos >= 0 && pos <= mStatelists.size()) {
                CustemObject value = mStatelists.get(pos);
                mTv_value_state.setText(value.toString());
                Log.e(TAG, "popFlag" + popFlag);
                if (value.toString().equals("进行中")) {
                    mSelectedState = 0;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("已完成")) {
                    mSelectedState = 1;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                } else if (value.toString().equals("全部")) {
                    mSelectedState = 2;
                    mSelectState.setBackgroundResource(R.drawable.shape_spinner_bg);
                    mTv_value_time.setText("请选择时间");
                }
            }
        }

    }

    /**
     * 网络请求一个业务下标签详情的监听
     */
    class OneBvdCallInfoResponselistener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The progress dialog is shown as soon as the request starts.
            mDialog.setMessage("正在加载数据。。。");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data:" + data);
            // The body is parsed with Gson. A status of "success" draws the gauge and lists; any
            // other status shows errmsg in the dialog for one second.
            final OneBvdCalInfoBean oneBvdCalInfoBean = new Gson().fromJson(data, OneBvdCalInfoBean.class);
            if (oneBvdCalInfoBean != null) {
                if (oneBvdCalInfoBean.getStatus().equals("success")) {
                    mDialog.dismiss();
                    final OneBvdCalInfoBean.DataBean oneBvdCalInfoBeanData = oneBvdCalInfoBean.getData();

                    final OneBvdCalInfoBean.DataBean.ReportBean report = oneBvdCalInfoBeanData.getReport();
                    // The gauge is updated inside runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mDashboardView.setValue("" + oneBvdCalInfoBeanData.getValueshow());
                            // If errormin is below errormax, the bands are passed as error,
                            // warning and good with ISERRORFIRST, and the bound arguments are
                            // goodmax then errormin. Otherwise each band's max and min are
                            // swapped, the order becomes good, warning and error with ISGOODFIRST,
                            // and the bounds are errormin then goodmax. For example, errormin 0
                            // and errormax 40 take the first branch.
                            if (report.getErrormin().doubleValue() < report.getErrormax().doubleValue()) {
                                BigDecimal value = oneBvdCalInfoBeanData.getValue();
                                mDashboardView.setArcValue(report.getErrormin(), report.getErrormax(), report.getWarnningmin(), report.getWarnningmax(), report.getGoodmin(), report.getGoodmax(), value, report.getGoodmax(), report.getErrormin(), ISERRORFIRST);
                            } else {
                                mDashboardView.setArcValue(report.getGoodmax(), report.getGoodmin(), report.getWarnningmax(), report.getWarnningmin(), report.getErrormax(), report.getErrormin(), oneBvdCalInfoBeanData.getValue(), report.getErrormin(), report.getGoodmax(), ISGOODFIRST);
                            }

                        }
                    });

                    // Each list gets an adapter only when the response includes it, and both
                    // adapters share the report's sumtype.
                    List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> LeftLabel = report.getLeft();
                    if (LeftLabel != null) {
                        mLeftLabel.setAdapter(new ReportLabelAdapter(LeftLabel, report.getSumtype()));
                    }
                    List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> rightLabel = report.getRight();
                    if (rightLabel != null) {
                        mRightLabel.setAdapter(new ReportLabelAdapter(rightLabel, report.getSumtype()));
                    }
                } else {
                    // The server's error message stays in the dialog for one second before it
                    // closes.
                    mDialog.setMessage("" + oneBvdCalInfoBean.getErrmsg());
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 1000);
                }
            } else {
                // A body that parses to null shows a generic failure message for one second.
                mDialog.setMessage("获取数据失败");
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }


        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed request shows the same timed failure message.
            mDialog.setMessage("获取数据失败");
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * 标签适配器
     */
    class ReportLabelAdapter extends BaseAdapter {
        /**
         * Holds the labels and sumtype of one response; getCount returns 0 for a null list.
         */
        private final List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList;
        private final int sumtype;

        public ReportLabelAdapter(List<OneBvdCalInfoBean.DataBean.ReportBean.LabelBean> labelList, int sumtype) {
            this.labelList = labelList;
            this.sumtype = sumtype;
        }

        @Override
        public int getCount() {
            return labelList == null ? 0 : labelList.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return fixed values; getView reads labelList directly by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows use the view-holder pattern: bvd2_label_item is inflated only when no recycled
            // view is passed, and its holder is stored as the view's tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.bvd2_label_item, null);
                viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.value = (TextView) convertView.findViewById(R.id.tv_value);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final OneBvdCalInfoBean.DataBean.ReportBean.LabelBean labelBean = labelList.get(position);
            viewHolder.name.setText(labelBean.getLabel());
            viewHolder.value.setText(labelBean.getValue());

            // The listener is reattached on every bind, so a recycled row opens the detail for the
            // label it currently shows.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The filter fields are read at click time, so filters changed after the last
                    // load are the ones sent. The label's tag_id is sent as id, together with its
                    // name and the adapter's sumtype.
                    Intent intent = new Intent(App.getContext(), Bvd2Detail.class);
                    intent.putExtra("mSelectedState", mSelectedState);
                    intent.putExtra("mStartTime", mStartTime);
                    intent.putExtra("mEndTime", mEndTime);
                    intent.putExtra("mMShowDateLab", mMShowDateLab);
                    intent.putExtra("mDepartJson", mDepartJson);
                    intent.putExtra("mDepartShowStr", mDepartShowStr);
                    intent.putExtra("id", labelBean.getTag_id());
                    intent.putExtra("sumtype", sumtype);
                    intent.putExtra("mGroupparam", mGroupparam);
                    intent.putExtra("labname", labelBean.getLabel());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            TextView name;
            TextView value;
        }
    }


}
