/*
 * Fetches one tag's values over time in "graph" mode and feeds them to a SuitLines view, swapping
 * to a no-data view when there is nothing to show. onCreateView reads filter arguments, initView
 * wires the dialog, views and a private EventBus with the host activity registered, and initData
 * sends the request. MyResponseListener parses Bvd2LineChartDataBena, hands the group list to init
 * and posts the total string as a Bvd2Event. setData and setMinLine build a filled, styled
 * MPAndroidChart data set for the LineChart field mChart.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.linechartview.SuitLines;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.linechartview.Unit;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Bvd2LineChart extends Fragment {
    private LineChart mChart;
    private EventBus mEventBus;
    private ProgressDialog mDialog;
    private String mStartTime;
    private String mEndTime;
    private String mId;
    private int mSelectedState;
    private String mSelectedUser;
    private int mGroupType;
    private int mSumtype;
    private View mView;
    private Bvd2LineChartDataBena mBvdTop5DataBena;
    private Bvd2LineChartDataBena mBvd2LineChartDataBena;
    private View mNoData;
    private SuitLines mSuitLines;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.bvd2_chartline_layout, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStartTime = bundle.getString("mStartTime");
            mEndTime = bundle.getString("mEndTime");
            mId = bundle.getString("mId");
            mSelectedState = bundle.getInt("mSelectedState");
            mSelectedUser = bundle.getString("selectedUser");
            mGroupType = bundle.getInt("mGroupType");
            mSumtype = bundle.getInt("mSumtype");
            // mGroupparam changes only inside this branch: without arguments it keeps its
            // initializer 3, while a bundle lacking the key gives 0.
            mGroupparam = bundle.getInt("mGroupparam");
        }
        initView();
        initData();
        return mView;
    }

    private int mGroupparam = 3;
    private void initData() {
        // Sends the filters with a fixed 6 and mGroupparam in the next two slots and the "graph"
        // mode; a new MyResponseListener handles the result.
        Bvd2HttpConnection.ShowOneTagCalInfo(mId, mSumtype,6,mGroupparam,mSelectedUser,mStartTime,mEndTime, "graph",mSelectedState, new MyResponseListener());
    }
    private void initView() {
        mEventBus = new EventBus();
        // A private EventBus with only the host activity registered, so the Bvd2Event posts below
        // go to that activity alone; EventBus throws on register if it has no @Subscribe method.
        mEventBus.register(getActivity());
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mSuitLines = (SuitLines) mView.findViewById(R.id.suitlines);
        mNoData = mView.findViewById(R.id.nodata);
    }
    private int color[] = {Color.RED,Color.GRAY, Color.BLACK, Color.BLUE, 0xfff76055, 0xff9b3655, 0xfff7a055};

    /**
     * Only lineSum 1 draws: values at or below 0 become 0 and any count other than 1 does nothing.
     * Each group becomes a Unit of its value labelled by its day, with a parallel list of display
     * strings kept index-aligned for feedWithAnim.
     */
    public void init(int lineSum, List<Bvd2LineChartDataBena.DataBean.GroupBean> mgroupList) {
        int no = lineSum <= 0 ? 0 : lineSum;
        if (no == 1) {
            List<Unit> units = new ArrayList<>();
            List<String> mszMins = new ArrayList<>();
            for (int i = 0; i < mgroupList.size(); i++) {
                Bvd2LineChartDataBena.DataBean.GroupBean groupBean = mgroupList.get(i);
                // Concatenating with "" turns the day into the label text, e.g. day 5 becomes "5".
                units.add(new Unit(groupBean.getValue(),""+groupBean.getDay()));
                mszMins.add(groupBean.getValueshow());
            }
            mSuitLines.feedWithAnim(units,mszMins);
        }
    }

    private void setData(final List<Bvd2LineChartDataBena.DataBean.GroupBean> mgroupList) {
        // Starts from a large negative constant and keeps the largest value, e.g. 3, 9, 4 give 9,
        // which caps the left axis; an empty list leaves the constant as the cap.
        float mMax = -2147483f;
        for (int i = 0; i < mgroupList.size(); i++) {
            float value = mgroupList.get(i).getValue();
            if(value>mMax)
                mMax = value;
        }

        YAxis yAxis = mChart.getAxisLeft();
        yAxis.setTextColor(ColorTemplate.rgb("#000000"));//设置字体颜色
        // Color.alpha(0) evaluates to 0, a fully transparent colour, so the axis line is not
        // visible.
        yAxis.setAxisLineColor(Color.alpha(0));
        yAxis.setAxisMaxValue(mMax);

        IAxisValueFormatter formatter = new IAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Maps an axis position back to a list index, so x 2 shows the third group's day;
                // this relies on the entries below using indices as x.
                return mgroupList.get((int) value).getDay() + "";
            }

        };

        XAxis xVals = mChart.getXAxis();
        xVals.setValueFormatter(formatter);
        ArrayList<String> xVals1 = new ArrayList<String>();
        for (int i = 0; i < mgroupList.size(); i++) {
            xVals1.add(mgroupList.get(i).getDay() + "");
        }
        // create a dataset and give it a type
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < mgroupList.size(); i++) {
            float val = mgroupList.get(i).getValue();
            // x is the list index and y the value, the pairing the formatter above reads back.
            yVals1.add(new Entry(i, val));
        }

        LineDataSet set1;
        {
            // create a dataset and give it a type
            set1 = new LineDataSet(yVals1, "平均值");
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            // Line, circle and pre-18 fill colours all come from the same hex, and fade_blue is
            // the fill on API 18 and up.
            setMinLine(set1,ColorTemplate.rgb("#a2c6ea"), Color.parseColor("#a2c6ea"), Color.parseColor("#ffa2c6ea"), R.drawable.fade_blue);
        }


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        LineData data = new LineData(dataSets);
        data.setValueTextColor(Color.WHITE);//折线上面的数值的颜色
        // A value text size of 0 keeps the numbers off the points.
        data.setValueTextSize(0f);
        // set data
        mChart.setData(data);
    }

    private void setMinLine(LineDataSet lineDataSet, int color, int color2, int color3, int id) {
        lineDataSet.setColor(color);
        lineDataSet.setCircleColor(color2);
        lineDataSet.setLineWidth(2f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setFillAlpha(65);
        lineDataSet.setDrawFilled(true);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(App.getContext(), id);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(color3);
        }
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setDrawCircleHole(true);
    }
    private String sumValue = "";

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String resdata = response.get();
            // A session timeout body calls re-login and returns before the dismiss, so the spinner
            // stays shown and no event is posted.
            if(resdata!= null && resdata.contains("SessionTimeOut")){
                CommonUtil.relogin();
                return;
            }
            // Dismissed before parsing, so every path below, the catch included, leaves the
            // spinner closed.
            mDialog.dismiss();
            try {
                if (resdata != null && (resdata.contains("success")||resdata.contains("failed"))) {
                    mBvd2LineChartDataBena = new Gson().fromJson(resdata, Bvd2LineChartDataBena.class);
                    // getStatus() is dereferenced first, so a missing status throws and the catch
                    // hides the chart and shows the no-data view.
                    if (mBvd2LineChartDataBena != null && mBvd2LineChartDataBena.getStatus().equals(Bvd2HttpConnection.mszStatusSuccessed)) {
                        // The total is value then unit in parentheses, e.g. 80 and h give "80(h)".
                        sumValue = mBvd2LineChartDataBena.getData().getValue() + "(" + mBvd2LineChartDataBena.getData().getUnit() + ")";
                        List<Bvd2LineChartDataBena.DataBean.GroupBean> mlineData = mBvd2LineChartDataBena.getData().getGroup();
                        // An empty list hides the chart in favour of the no-data view; a null list
                        // throws here and the catch does the same.
                        if (mlineData.size() > 0) {
                            mSuitLines.setVisibility(View.VISIBLE);
                            mNoData.setVisibility(View.GONE);
                            mSuitLines.setXySize(8f);
                            // Passing 1 selects init's single-line branch, the only one that
                            // draws.
                            init(1, mlineData);
                        }else {
                            mSuitLines.setVisibility(View.GONE);
                            mNoData.setVisibility(View.VISIBLE);
                        }
                    } else if (mBvd2LineChartDataBena != null && mBvd2LineChartDataBena.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + mBvd2LineChartDataBena.getErrmsg(), Toast.LENGTH_SHORT).show();
                        mSuitLines.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }else {
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        mSuitLines.setVisibility(View.GONE);
                        mNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    mSuitLines.setVisibility(View.GONE);
                    mNoData.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mSuitLines.setVisibility(View.GONE);
                mNoData.setVisibility(View.VISIBLE);
            }
            // Posted after every parsed path and the catch; sumValue keeps the last successful
            // total, or empty if none succeeded.
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On transport failure the chart and no-data visibility stay as they were. Only the
            // dialog dismissal, the toast and the event follow.
            mDialog.dismiss();
            // The toast shows the exception's text, or "null" when the response carries none.
            Toast.makeText(App.getContext(), ""+response.getException(), Toast.LENGTH_SHORT).show();
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFinish(int what) {

        }
    }

}
