/*
 * Fetches one tag's top-five breakdown for a time range from the server and shows it as a pie
 * chart with a grid of up to six text labels, then posts the total to the host activity over an
 * event bus. onCreateView reads the arguments, initView binds the views and configures the chart,
 * and only then initData sends the request, because MyResponseListener needs the dialog, chart and
 * no-data view to exist. On success the listener parses the JSON with Gson and hands parallel
 * value and label arrays to setData, which sorts them, builds the slices and reveals the label
 * cells. Every outcome other than success or a session timeout swaps the chart for the no-data
 * view.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Bvd2PiePager extends Fragment implements OnChartValueSelectedListener {
    private String TAG = "PiePager";
    private View mView;
    private Bvd2Top5DataBena mBvdTop5DataBena;
    private String mStartTime;
    private String mEndTime;
    private PieChart mPieChart;
    private ProgressDialog mDialog;
    private EventBus mEventBus;
    private String mId;
    private Integer mSelectedState;
    private String mSelectedUser;
    private TextView mTvPart1;
    private TextView mTvPart2;
    private TextView mTvPart3;
    private TextView mTvPart4;
    private TextView mTvPart5;
    private TextView mTvPart6;
    private int mUtype;
    private String mTjkey;
    private int mGroupType;
    private String mTjsta;
    private String mParent;
    private int mSumtype;
    private DepartNode mDepartNode;
    private View mNodata;
    /**
     * tvList and partsList share indexes: label i sits in cell i, and cell i belongs to row i / 2
     * of rowViewList.
     */
    private List<TextView> tvList;
    private List<View> partsList;
    private List<View> rowViewList;
    private View mCon1, mCon1_1;
    private View mCon1_2;
    private View mCon2;
    private View mCon2_1, mCon2_2;
    private View mCon3;
    private View mCon3_1, mCon3_2;
    /**
     * Starts empty and is set only when a response reports success, so an event posted after a
     * failure carries the previous total or "".
     */
    private String sumValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the application context and no parent; the layout must contain every id
        // looked up in initView.
        mView = View.inflate(App.getContext(), R.layout.bvd2_pie_pager, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mStartTime = arguments.getString("mStartTime");
            mEndTime = arguments.getString("mEndTime");
            mId = arguments.getString("mId");
            // Bundle.getInt returns 0 when the key is missing, so the state and the two int fields
            // default to 0.
            mSelectedState = arguments.getInt("mSelectedState");
            mSelectedUser = arguments.getString("selectedUser");
            mGroupType = arguments.getInt("mGroupType");
            mSumtype = arguments.getInt("mSumtype");
        }

        // Views must be bound before the request goes out, since the response callbacks touch the
        // dialog, chart and no-data view.
        initView();
        initData();
        return mView;
    }

    private void initData() {
        //加载图表数据
        Bvd2HttpConnection.ShowOneTagCalInfo(mId, mSumtype, mGroupType,
                3, mSelectedUser, mStartTime, mEndTime, "top5", mSelectedState, new MyResponseListener());
    }

    private void initView() {
        // A private bus instance, not the default one, so its events reach only the activity
        // registered here; EventBus.register throws if the activity has no @Subscribe methods.
        mEventBus = new EventBus();
        mEventBus.register(getActivity());
        mPieChart = (PieChart) mView.findViewById(R.id.pie_chart);
        mNodata = mView.findViewById(R.id.nodata);
        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mTvPart1 = (TextView) mView.findViewById(R.id.tv_part1);
        mTvPart2 = (TextView) mView.findViewById(R.id.tv_part2);
        mTvPart3 = (TextView) mView.findViewById(R.id.tv_part3);
        mTvPart4 = (TextView) mView.findViewById(R.id.tv_part4);
        mTvPart5 = (TextView) mView.findViewById(R.id.tv_part5);
        mTvPart6 = (TextView) mView.findViewById(R.id.tv_part6);
        tvList = new ArrayList<>();
        tvList.add(mTvPart1);
        tvList.add(mTvPart2);
        tvList.add(mTvPart3);
        tvList.add(mTvPart4);
        tvList.add(mTvPart5);
        tvList.add(mTvPart6);

        // Each of the three rows holds two label cells and is shown once its first cell is needed.
        rowViewList = new ArrayList<>();
        mCon1 = mView.findViewById(R.id.container_1);
        mCon2 = mView.findViewById(R.id.container_2);
        mCon3 = mView.findViewById(R.id.container_3);
        rowViewList.add(mCon1);
        rowViewList.add(mCon2);
        rowViewList.add(mCon3);


        mCon1_1 = mView.findViewById(R.id.container_1_1);
        mCon1_2 = mView.findViewById(R.id.container_1_2);
        mCon2_1 = mView.findViewById(R.id.container_2_1);
        mCon2_2 = mView.findViewById(R.id.container_2_2);
        mCon3_1 = mView.findViewById(R.id.container_3_1);
        mCon3_2 = mView.findViewById(R.id.container_3_2);

        // Cells are added in the same order as the text views so that index i pairs a cell with
        // its label.
        partsList = new ArrayList<>();
        partsList.add(mCon1_1);
        partsList.add(mCon1_2);
        partsList.add(mCon2_1);
        partsList.add(mCon2_2);
        partsList.add(mCon3_1);
        partsList.add(mCon3_2);
        intChart();
    }


    private void intChart() {
        mPieChart.setUsePercentValues(false);
        mPieChart.getDescription().setEnabled(false);
        // These offsets are replaced by the later setExtraOffsets call below, which is the one
        // that takes effect.
        mPieChart.setExtraOffsets(5, 10, 10, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.5f);

        mPieChart.setExtraOffsets(20, 10, 20, 10);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.WHITE);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);


        mPieChart.setNoDataTextColor(Color.parseColor("#333333"));
        mPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);


        mPieChart.setEntryLabelColor(Color.parseColor("#ff000000"));
        // A text size of 0 keeps slice labels from being drawn; names appear in the text grid
        // instead.
        mPieChart.setEntryLabelTextSize(0f);

        // add a selection listener
        mPieChart.setOnChartValueSelectedListener(this);

        // The empty no-data text leaves nothing visible on an empty chart; the separate no-data
        // view is shown in that case.
        mPieChart.setNoDataText("");

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        // The built-in legend is disabled because the six text cells play that role.
        l.setEnabled(false);
    }

    /**
     * Builds a two-line centre caption: the first 14 characters are enlarged 1.5 times, the middle
     * span is grey, normal and scaled to 0.65, and the last 14 characters are italic holo blue.
     */
    private SpannableString generateCenterSpannableText() {

        SpannableString s = new SpannableString("MPAndroidChart\ndeveloped by Alex Sampleton");

        s.setSpan(new RelativeSizeSpan(1.5f), 0, 14, 0);
        s.setSpan(new StyleSpan(Typeface.NORMAL), 14, s.length() - 15, 0);
        s.setSpan(new ForegroundColorSpan(Color.GRAY), 14, s.length() - 15, 0);
        s.setSpan(new RelativeSizeSpan(.65f), 14, s.length() - 15, 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), s.length() - 14, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), s.length() - 14, s.length(), 0);
        return s;
    }

    /**
     * Sorts datas and itemsName in place in the caller's arrays, then draws at most six slices.
     * count must be at least 1 and no larger than either array, because datas[0] is read without a
     * check.
     */
    private void setData(int count, float range, double datas[], String[] itemsName, String unit) {


        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();

        // NOTE: The order of the entries when being added to the entries array determines their position around the center of
        // the chart.

        double temp = 0;
        String item = "";
        //对原始值进行排序
        for (int j = 0; j < count; j++) {
            for (int k = 0; k < count - j - 1; k++) {
                if (datas[k] < datas[k + 1]) {
                    temp = datas[k];
                    datas[k] = datas[k + 1];
                    datas[k + 1] = temp;
                    item = itemsName[k];
                    itemsName[k] = itemsName[k + 1];
                    itemsName[k + 1] = item;
                }
            }
        }

        // After the sort datas[0] is the largest value, so if it is 0 no value is positive; each
        // value is then set to 1 so the pie shows equal slices instead of nothing.
        if (datas[0] == 0) {
            for (int i = 0; i < count; i++) {
                datas[i] = 1;
            }
        }
        // Only six label cells exist, so both the slices and the labels stop at six; for example,
        // 9 groups show the 6 largest.
        int listCount = count > 6 ? 6 : count;

        // Rows are revealed when their first cell is filled (i = 0, 2, 4); with count 3 rows 0 and
        // 1 become visible, and cells 0 to 2 receive text.
        for (int i = 0; i < listCount; i++) {
            entries.add(new PieEntry((float) datas[i], itemsName[i]));
            partsList.get(i).setVisibility(View.VISIBLE);
            TextView textView = tvList.get(i);
            textView.setText(itemsName[i] + "");
            if (i == 0) {
                rowViewList.get(0).setVisibility(View.VISIBLE);
            }
            if (i == 2) {
                rowViewList.get(1).setVisibility(View.VISIBLE);
            }
            if (i == 4) {
                rowViewList.get(2).setVisibility(View.VISIBLE);
            }
        }


        PieDataSet dataSet = new PieDataSet(entries, "Election Results");

        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setValueTextColor(Color.parseColor("#00ff00"));
        // getResources throws if the fragment is no longer attached, which can happen when the
        // response arrives after the fragment has been removed.
        if (isAdded()){
            dataSet.setValueTextSize(getResources().getDimensionPixelSize(R.dimen.x10));
        }
        // add a lot of colors

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours come from the template followed by holo blue; the data set repeats them if there
        // are more slices than colours.
        for (int c : ColorTemplate.VORDIPLOM_COLORS)
            colors.add(c);

        colors.add(ColorTemplate.getHoloBlue());

        if (dataSet.getColors() != null) {
            dataSet.getColors().clear();
        }
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);


        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        // A value text size of 0 means slice values are not drawn, so the formatter and value
        // colour have no visible effect.
        data.setValueTextSize(0f);
        data.setValueTextColor(Color.parseColor("#333333"));
        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);

        mPieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // A null entry means no slice, so nothing is logged.
        if (e == null)
            return;
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {

    }


    /**
     * Handles the chart request: onStart shows the progress dialog, and onSucceed or onFailed
     * update the chart or the no-data view and post the total.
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
            // On a session timeout, relogin is triggered and the method returns at once, so the
            // chart is not updated and no event is posted.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
                return;
            }
            mDialog.dismiss();
            try {
                // Only a body containing "success" or "failed" is parsed; any other body, or null,
                // gives the generic failure toast.
                if (data != null && (data.contains("success") || data.contains("failed"))) {
                    Log.e(TAG, "data" + data);
                    Gson gson = new Gson();
                    mBvdTop5DataBena = gson.fromJson(data, Bvd2Top5DataBena.class);
                    // A null status throws here, and the catch below turns that into the no-data
                    // view.
                    if (mBvdTop5DataBena != null && mBvdTop5DataBena.getStatus().equals(Bvd2HttpConnection.mszStatusSuccessed)) {

                        List<Bvd2Top5DataBena.DataBean.GroupBean> detailBeen = mBvdTop5DataBena.getData().getGroup();
                        String unit = mBvdTop5DataBena.getData().getUnit();
                        // Total plus unit for the event, for example value 120 and unit "kg" give
                        // "120(kg)".
                        sumValue = mBvdTop5DataBena.getData().getValue()+"("+unit+")";
                        if (detailBeen.size() > 0) {
                            mNodata.setVisibility(View.GONE);
                            mPieChart.setVisibility(View.VISIBLE);
                            double datas[] = new double[detailBeen.size()];
                            String[] itemsName = new String[detailBeen.size()];
                            for (int i = 0; i < detailBeen.size(); i++) {
                                datas[i] = detailBeen.get(i).getValue();
                                // The label is the group name and its display value joined by a
                                // colon, for example "A:35%".
                                itemsName[i] = detailBeen.get(i).getName() + ":" + detailBeen.get(i).getValueshow();
                                Log.e(TAG, "itemsName:" + itemsName[i] + "=datas" + datas[i]);
                            }
                            // datas.length equals the group count, which is at least 1 here, as
                            // setData requires.
                            setData(datas.length, 100, datas, itemsName, unit);
                        } else {
                            mPieChart.setVisibility(View.GONE);
                            mNodata.setVisibility(View.VISIBLE);
                        }

                    } else if (mBvdTop5DataBena != null && mBvdTop5DataBena.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + mBvdTop5DataBena.getErrmsg(), Toast.LENGTH_SHORT).show();
                        mPieChart.setVisibility(View.GONE);
                        mNodata.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        mPieChart.setVisibility(View.GONE);
                        mNodata.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    mPieChart.setVisibility(View.GONE);
                    mNodata.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mPieChart.setVisibility(View.GONE);
                mNodata.setVisibility(View.VISIBLE);
            }
            // Posted after every parsed or failed body, so the activity always gets a total;
            // sumValue keeps its earlier value unless this response succeeded.
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Shows the exception's string form; no chart data is built.
            Toast.makeText(App.getContext(), "" + response.getException(), Toast.LENGTH_SHORT).show();
            mPieChart.setVisibility(View.GONE);
            mNodata.setVisibility(View.VISIBLE);
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
