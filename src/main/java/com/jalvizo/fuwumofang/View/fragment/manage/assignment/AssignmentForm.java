/*
 * Loads the task list page by page and tallies tasks per state before drawing anything.
 * onCreateView shows a spinner and requests page 1. Each successful reply adds its tasks to the
 * shared mCounts and mTotalCount and, while pages remain, requests the next page with a fresh
 * listener, so the requests run strictly one after another. After the last page the report is
 * drawn, but only if the fragment is still attached. A session time-out, a reply without "success"
 * or a failed request ends the chain and dismisses the spinner.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.assignment;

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
 * 任务报表：读完报表菜单（menu 5，全部类型）下的所有任务，按状态统计条数和占比。
 */
public class AssignmentForm extends Fragment {
    private static final String TAG = "AssignmentForm";
    private static final int REPORT_MENU = 5;
    private View mView;
    private LinearLayout mContainer;
    private TextView mTotal;
    private ProgressDialog mDialog;
    /**
     * A LinkedHashMap keeps the states in the order they were first seen, and that is the order of
     * the report rows.
     */
    private Map<String, Integer> mCounts = new LinkedHashMap<>();
    private int mTotalCount;
    private int mPage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.assignment_form, null);
        mContainer = (LinearLayout) mView.findViewById(R.id.assignment_form_container);
        mTotal = (TextView) mView.findViewById(R.id.assignment_form_total);
        mDialog = new ProgressDialog(getActivity());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setMessage("正在加载数据，请稍后！");
        mDialog.show();
        mPage = 1;
        // onCreateView can run again on the same fragment instance, which keeps its fields.
        // Resetting here stops counts from an earlier load being added a second time.
        mCounts.clear();
        mTotalCount = 0;
        // Page 1 uses the GETASSIGNLIST what code and later pages use GETASSIGNLISTMORE. The
        // listener ignores what, so both are handled the same way.
        HttpConnection.getAssign(REPORT_MENU, 0, mPage, HttpConnection.GETASSIGNLIST, new MyResponseListener());
        return mView;
    }

    private void showReport() {
        mDialog.dismiss();
        mTotal.setText("任务总数：" + mTotalCount);
        mContainer.removeAllViews();
        for (Map.Entry<String, Integer> entry : mCounts.entrySet()) {
            View row = View.inflate(App.getContext(), R.layout.assignment_form_item, null);
            ((TextView) row.findViewById(R.id.assignment_form_item_name)).setText(entry.getKey());
            ((TextView) row.findViewById(R.id.assignment_form_item_num)).setText("" + entry.getValue());
            HorizontalHistogram histogram = (HorizontalHistogram) row.findViewById(R.id.assignment_form_item_bar);
            // The share of the total is a fraction from 0 to 1; for example, 3 tasks of 12 give
            // 0.25. Rows exist only for counted tasks, so mTotalCount is at least 1 whenever this
            // runs.
            histogram.setPercent((float) entry.getValue() / mTotalCount);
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
            // This is checked before the success test, so a timed-out session leads to relogin
            // instead of the generic failure toast.
            if (data != null && data.contains("SessionTimeOut")) {
                mDialog.dismiss();
                CommonUtil.relogin();
                return;
            }
            // This is a plain substring test: any reply text containing "success" passes, and only
            // then is the reply parsed into the bean.
            if (data == null || !data.contains("success")) {
                mDialog.dismiss();
                Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                return;
            }
            Log.e(TAG, "data" + data);
            AssignListBean bean = new Gson().fromJson(data, AssignListBean.class);
            if (bean.getData() != null) {
                for (AssignListBean.DataBean dataBean : bean.getData()) {
                    String name = dataBean.getStatus().getName();
                    Integer count = mCounts.get(name);
                    // The first sighting of a state stores 1 and later ones add 1. For example,
                    // states A, B, A give A=2, B=1 and mTotalCount 3.
                    mCounts.put(name, count == null ? 1 : count + 1);
                    mTotalCount++;
                }
            }
            // Every page is read so the counts cover all tasks, not only the first page.
            if (mPage < bean.getPages()) {
                // With getPages() 3, the replies for pages 1 and 2 each request the next page, and
                // the reply for page 3 draws the report.
                mPage++;
                HttpConnection.getAssign(REPORT_MENU, 0, mPage, HttpConnection.GETASSIGNLISTMORE, new MyResponseListener());
            } else if (isAdded()) {
                // showReport touches views and the dialog, so it is skipped when the last reply
                // arrives after the fragment has left its activity.
                showReport();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A failed page ends the chain: counts from earlier pages are kept in the fields, but
            // no report is drawn.
            mDialog.dismiss();
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
