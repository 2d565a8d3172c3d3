/*
 * Builds a work order report by walking every page of the "all" order list, one request at a time.
 * onCreateView resets the tallies, shows a spinner and asks for page 1. Each successful reply adds
 * its orders to the running total and to a count map keyed by state and by level. It then either
 * requests the next page or, after the last page, draws one row per map entry with its count and a
 * bar scaled to its share of the total. A session timeout, a reply without "success" or a network
 * failure stops the walk and closes the spinner.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.app.ProgressDialog;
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

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogram;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 工单统计报表：读完"全部"（type 8）下的所有工单，统计已完成、处理中以及各紧急程度的条数和占比。
 */
public class OrderForm extends Fragment {
    private static final String TAG = "OrderForm";
    /**
     * The list type sent with every page request, so the report covers the whole list rather than
     * one category.
     */
    private static final int TYPE_ALL = 8;
    private View mView;
    private LinearLayout mContainer;
    private TextView mTotal;
    private ProgressDialog mDialog;
    /**
     * Insertion order is kept, so the two state rows always come first and the level rows follow
     * in the order their names first appear.
     */
    private Map<String, Integer> mCounts = new LinkedHashMap<>();
    /**
     * The number of orders seen across all pages; it is the denominator for each row's bar.
     */
    private int mTotalCount;
    private int mPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.order_form, null);
        mContainer = (LinearLayout) mView.findViewById(R.id.order_form_container);
        mTotal = (TextView) mView.findViewById(R.id.order_form_total);
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("正在加载数据，请稍后！");
        mDialog.show();
        // Fields outlive a view, so the tallies and the page are reset here; otherwise a recreated
        // view would stack a second pass on top of the first.
        mCounts.clear();
        mTotalCount = 0;
        // Both state keys are seeded with 0 so that their rows appear even when no order falls
        // into them.
        mCounts.put("已完成", 0);
        mCounts.put("处理中", 0);
        mPage = 1;
        // Page 1 is requested with the GETWORKORDERLIST code, and later pages with
        // GETWORKORDERLISTMORE.
        HttpConnection.getWorkOrderList(TYPE_ALL, mPage, HttpConnection.GETWORKORDERLIST, new MyResponseListener());
        return mView;
    }

    private void count(String name) {
        // A key not yet in the map starts at 1; a known key is incremented.
        Integer count = mCounts.get(name);
        mCounts.put(name, count == null ? 1 : count + 1);
    }

    private void showReport() {
        mDialog.dismiss();
        mTotal.setText("工单总数：" + mTotalCount);
        mContainer.removeAllViews();
        for (Map.Entry<String, Integer> entry : mCounts.entrySet()) {
            View row = View.inflate(App.getContext(), R.layout.order_form_item, null);
            ((TextView) row.findViewById(R.id.order_form_item_name)).setText(entry.getKey());
            ((TextView) row.findViewById(R.id.order_form_item_num)).setText("" + entry.getValue());
            HorizontalHistogram histogram = (HorizontalHistogram) row.findViewById(R.id.order_form_item_bar);
            // Gives each row's share of all orders, e.g. 3 of 12 gives 0.25. With no orders the
            // bar is 0 instead of the NaN that a float 0/0 would give.
            histogram.setPercent(mTotalCount == 0 ? 0 : (float) entry.getValue() / mTotalCount);
            mContainer.addView(row);
        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                // The spinner is closed on each exit path because onFinish here does nothing.
                mDialog.dismiss();
                CommonUtil.relogin();
                return;
            }
            if (data == null || !data.contains("success")) {
                mDialog.dismiss();
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "data" + data);
            WorkorderListBean bean = new Gson().fromJson(data, WorkorderListBean.class);
            if (bean.getData() != null) {
                for (WorkorderListBean.DataBean dataBean : bean.getData()) {
                    // Each order adds one to the total but can land in two buckets, state and
                    // level, so the row shares can sum past 1. For example, 10 orders with 4 done,
                    // 6 in progress and 3 of one level give 0.4, 0.6 and 0.3.
                    mTotalCount++;
                    // Process id 0 on the current step means the order has passed its last step,
                    // as the order list shows it.
                    count(dataBean.getStepinfo().get(0).getProcessid() == 0 ? "已完成" : "处理中");
                    // Orders with no level, or with a null or empty level name, are counted only
                    // by state.
                    if (dataBean.getLevel() != null && dataBean.getLevel().getName() != null
                            && !dataBean.getLevel().getName().equals("")) {
                        count(dataBean.getLevel().getName());
                    }
                }
            }
            // Pages are fetched one after another, and each request fires only after the previous
            // page has been counted. With pages = 3 that is requests 1, 2 and 3, then the report;
            // a reply with pages 0 or 1 stops after page 1.
            if (mPage < bean.getPages()) {
                mPage++;
                HttpConnection.getWorkOrderList(TYPE_ALL, mPage, HttpConnection.GETWORKORDERLISTMORE, new MyResponseListener());
            } else if (isAdded()) {
                showReport();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mDialog.dismiss();
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
