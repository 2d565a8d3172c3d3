/*
 * Builds the chart and legend when the view is created, then sends one statistics request whose
 * listener fills or empties them. The arguments bundle supplies the flow id, key, statistic,
 * parent, state, user and date range. These are read into fields before initView and the request,
 * since both depend on them. A spinner dialog covers the load. Each reply is checked first for a
 * session timeout, then for a status word, and only then parsed with Gson into BvdTop5DataBena. A
 * successful reply's total is kept in countValue for the event.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2Event;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart of one flow's "top5" statistics for the chosen key, state, users and days, with a
 * legend row per slice. Opened with the same arguments as TopN; with "from" 3 the total is posted
 * to the host activity as a Bvd2Event, as TopN does.
 */
public class PiePager extends Fragment {
    private static final String TAG = "PiePager";
    private View mView;
    private PieChart mPieChart;
    private LinearLayout mLegend;
    private View mNodata;
    private ProgressDialog mDialog;
    private EventBus mEventBus;
    /**
     * Key and statistic field keys sent with the request; they arrive as the mTjkey and mTjsta
     * arguments.
     */
    private String mTjkey;
    private String mTjsta;
    private String mStartTime;
    private String mEndTime;
    private String mWftId;
    private String mParent;
    private String mSelectedUser;
    private int mSelectedState;
    /**
     * Only the value 3 makes initView create the event bus; any other value, including the 0 from
     * a missing argument, posts nothing.
     */
    private int mfrom;
    /**
     * Starts empty and is set only by a successful reply, so any event sent before or without one
     * carries "".
     */
    private String countValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.bvd_pie_pager, null);
        Bundle arguments = getArguments();
        // Without arguments every field stays null or 0, but the request still goes out. Null
        // dates then become "null 00:00:00" and "null 23:59:59" through string concatenation.
        if (arguments != null) {
            mTjkey = arguments.getString("mTjkey");
            mTjsta = arguments.getString("mTjsta");
            mStartTime = arguments.getString("mStartTime");
            mEndTime = arguments.getString("mEndTime");
            mWftId = arguments.getString("wftId");
            mParent = arguments.getString("mParent");
            // Bundle.getInt gives 0 when the key is missing, for both the state and "from".
            mSelectedState = arguments.getInt("mSelectedState");
            mSelectedUser = arguments.getString("selectedUser");
            mfrom = arguments.getInt("from");
        }
        // Must come before the request, because the listener uses mDialog, mPieChart, mNodata and
        // mEventBus, which initView creates.
        initView();
        // The suffixes turn two day strings into a whole-day range: start day D becomes "D
        // 00:00:00" and end day E becomes "E 23:59:59", so both days are fully included.
        HttpConnection.getCalStaticValuesByFlowId(mWftId, mTjkey, mTjsta, mSelectedUser, mStartTime + " 00:00:00",
                mEndTime + " 23:59:59", "top5", mSelectedState, mParent, -1, new MyResponseListener());
        return mView;
    }

    private void initView() {
        if (mfrom == 3) {
            // A private EventBus instance, not the shared default, so posts on it reach only the
            // activity registered below. EventBus.register throws if that activity has no
            // @Subscribe method.
            mEventBus = new EventBus();
            mEventBus.register(getActivity());
        }
        mPieChart = (PieChart) mView.findViewById(R.id.bvd_pie_chart);
        mLegend = (LinearLayout) mView.findViewById(R.id.bvd_pie_legend);
        mNodata = mView.findViewById(R.id.bvd_pie_nodata);
        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mPieChart.getDescription().setEnabled(false);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);
        // Both radii are percentages of the pie radius, so the translucent ring shows as a band
        // between 58% and 61% around the white hole.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);
        mPieChart.setRotationEnabled(true);
        // Slice names go into the legend rows below the chart.
        mPieChart.setEntryLabelTextSize(0f);
        mPieChart.getLegend().setEnabled(false);
        // An empty no-data text keeps the chart blank until data arrives; the separate mNodata
        // view covers the empty case.
        mPieChart.setNoDataText("");
    }

    /**
     * Turns each ranking row into a slice and a coloured legend line, giving slice i and legend
     * line i the same colour.
     */
    private void setData(List<BvdTop5DataBena.DataBean.DetailBean> detail) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        // The colour list is the template colours followed by holo blue; the data set and the
        // legend use this same list in the same order.
        for (int c : ColorTemplate.VORDIPLOM_COLORS) {
            colors.add(c);
        }
        colors.add(ColorTemplate.getHoloBlue());
        // Clears earlier rows so a second call replaces the legend instead of adding to it.
        mLegend.removeAllViews();
        for (int i = 0; i < detail.size(); i++) {
            BvdTop5DataBena.DataBean.DetailBean bean = detail.get(i);
            entries.add(new PieEntry((float) bean.getValue(), bean.getKey()));
            TextView textView = (TextView) View.inflate(App.getContext(), R.layout.bvd_pie_legend_item, null);
            // For example key "A" with value 3.0 gives "● A：3.0", since the double is printed with
            // its decimal.
            textView.setText("● " + bean.getKey() + "：" + bean.getValue());
            // PieDataSet also picks colour index mod list size, so legend line i matches slice i.
            // With six colours, for instance, row 6 would reuse colour 0.
            textView.setTextColor(colors.get(i % colors.size()));
            mLegend.addView(textView);
        }
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setColors(colors);
        PieData data = new PieData(dataSet);
        // A zero text size hides the numbers on the slices, as the zero entry-label size hides the
        // names; the legend carries both.
        data.setValueTextSize(0f);
        mPieChart.setData(data);
        // Clears any highlight left from earlier data before invalidate redraws the chart.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private void showNoData() {
        mPieChart.setVisibility(View.GONE);
        mNodata.setVisibility(View.VISIBLE);
    }

    /**
     * An inner class, so each callback works directly on this fragment's dialog, chart, legend and
     * event bus.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A session timeout sends the user to log in again and returns at once, so no chart
            // update and no event follow.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            mDialog.dismiss();
            Log.e(TAG, "data" + data);
            // Only a body containing "success" or "failed" somewhere in its text is parsed. A null
            // body or any other text falls to the generic failure toast.
            if (data != null && (data.contains("success") || data.contains("failed"))) {
                BvdTop5DataBena bean = new Gson().fromJson(data, BvdTop5DataBena.class);
                // Any status other than "success" shows errmsg. A null errmsg appears as "null",
                // because "" + null gives that text.
                if ("success".equals(bean.getStatus())) {
                    // The total becomes text, so a sum of "42" becomes "42" and a missing sum
                    // becomes "null".
                    countValue = "" + bean.getData().getSum();
                    List<BvdTop5DataBena.DataBean.DetailBean> detail = bean.getData().getDetail();
                    if (detail != null && detail.size() > 0) {
                        mNodata.setVisibility(View.GONE);
                        mPieChart.setVisibility(View.VISIBLE);
                        setData(detail);
                    } else {
                        showNoData();
                    }
                } else {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                    showNoData();
                }
            } else {
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                showNoData();
            }
            // Posted on every outcome except session timeout, so the activity gets a value whether
            // the chart filled, came back empty or failed.
            if (mEventBus != null) {
                mEventBus.post(new Bvd2Event(countValue));
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure shows the exception's string form, and the event still posts
            // whatever countValue holds, "" if no success came first.
            mDialog.dismiss();
            Toast.makeText(App.getContext(), "" + response.getException(), Toast.LENGTH_SHORT).show();
            showNoData();
            if (mEventBus != null) {
                mEventBus.post(new Bvd2Event(countValue));
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
