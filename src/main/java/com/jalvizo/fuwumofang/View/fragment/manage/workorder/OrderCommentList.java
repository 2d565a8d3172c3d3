/*
 * Lists the handling opinions recorded for one work order run. onCreate colours the status bar,
 * reads the "runid" extra, binds the views and starts the request. MyResponseListener parses the
 * reply into OrderComentBean and attaches MyAdapter only when the status is success. The adapter
 * reads mDataBeen, the list taken from that reply, and each time it counts the rows it also shows
 * or hides the empty-state text.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class OrderCommentList extends BaseActivity {
    private static final String TAG = "OrderCommentList";
    private ListView mListView;
    private String mRunid;
    private MyResponseListener mMyResponseListener;
    private OrderComentBean mOrderComentBean;
    private List<OrderComentBean.DataBean> mDataBeen;
    private TextView mEmpty;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils mStatusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        //状态栏颜色
        mStatusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.detail_comment);
        // Null when the extra is absent; the value is passed to the request unchanged.
        mRunid = getIntent().getStringExtra("runid");
        initView();
        initData();

    }


    private void initView() {
        ((TextView) findViewById(R.id.top_tv)).setText("办理意见");
        mListView = (ListView) findViewById(R.id.listView);
        mEmpty = (TextView) findViewById(R.id.empty);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        mMyResponseListener = new MyResponseListener();
        // The reply arrives later in MyResponseListener. Until then no adapter is set, so the list
        // shows nothing.
        HttpConnection.getOrderComent(mRunid, mMyResponseListener);
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // A quick text check skips parsing bodies that cannot contain a success status.
                // The parsed status field is then compared exactly, because the word could also
                // appear elsewhere in the body.
                if (data.contains("success")) {
                    mOrderComentBean = new Gson().fromJson(data, OrderComentBean.class);
                    if (mOrderComentBean != null && mOrderComentBean.getStatus().equals("success")) {
                        mDataBeen = mOrderComentBean.getData();
                        //数据已处理完，可以更新界面了
                        mListView.setAdapter(new MyAdapter());
                    } else if (mOrderComentBean != null) {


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

    class MyAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            int count = 0;
            // As a side effect, the empty label is hidden when there are rows and shown when the
            // list is null or empty, so it matches the data each time the list asks for the count.
            if (mDataBeen != null && mDataBeen.size() > 0) {
                mEmpty.setVisibility(View.GONE);
                count = mDataBeen.size();
            } else {
                mEmpty.setVisibility(View.VISIBLE);
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // getView reads mDataBeen directly rather than going through getItem or item ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // The row layout is inflated and its text views are looked up only once. They are
            // stored in the view's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.record_item, null);
                viewHolder.assignStep = (TextView) convertView.findViewById(R.id.assign_step);
                viewHolder.assignStepDesc = (TextView) convertView.findViewById(R.id.assign_step_desc);
                viewHolder.assignStepTime = (TextView) convertView.findViewById(R.id.assign_step_time);
                viewHolder.assignComent = (TextView) convertView.findViewById(R.id.assign_step_comment);
                viewHolder.service_item_step = (TextView) convertView.findViewById(R.id.service_item_step);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            OrderComentBean.DataBean dataBean = mDataBeen.get(position);
            // Rows are numbered from 1, so position 0 shows "1". The "" + prefix turns each value
            // into text and shows "null" for a missing field.
            viewHolder.assignStep.setText("" + (position + 1));
            viewHolder.assignStepDesc.setText("" + dataBean.getUsername());
            // TimeUtil.timedate formats the entry time with this pattern, which puts colons
            // between year, month and day.
            viewHolder.assignStepTime.setText("" + TimeUtil.timedate(dataBean.getTime(), "yyyy:MM:dd HH:mm"));
            viewHolder.assignComent.setText("" + dataBean.getOpinion());
            viewHolder.service_item_step.setText("" + dataBean.getComment());
            return convertView;
        }
    }

    /**
     * Each field starts as a new TextView, but getView replaces all five with views from the
     * inflated row before any of them is used.
     */
    class ViewHolder {
        /**
         * 序号
         */
        TextView assignStep = new TextView(App.getContext());
        /**
         * 到达此步骤人
         */
        TextView assignStepDesc = new TextView(App.getContext());
        /**
         * 到达此步骤时间
         */
        TextView assignStepTime = new TextView(App.getContext());
        /**
         * 办理意见
         */
        TextView assignComent = new TextView(App.getContext());
        /**
         * 备注
         */
        TextView service_item_step = new TextView(App.getContext());

    }
}
