/*
 * Requests top-ten statistics for a workflow and date range, then lists each entry as a numbered
 * row with its name, its formatted value and a horizontal bar scaled to the largest value.
 * onCreateView copies the fragment arguments into fields, initView prepares the dialog and list,
 * and initData sends the request. MyResponseListener parses the JSON with Gson into
 * BvdTop5DataBena, finds the maximum value and installs MyAdapter, which reads the shared
 * mDetailBeen list. When the "from" argument is 3, a private EventBus registered to the host
 * activity receives a Bvd2Event carrying the total sum after each success or failure reply, except
 * a session timeout.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.order;

import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.BvdTop5DataBena;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2.Bvd2Event;
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogram;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopN extends Fragment {
    private String mTjkey;
    private String mTjsta;
    private String mStartTime;
    private String mEndTime;
    private View mView;
    private ProgressDialog mDialog;
    private ListView mListView;
    private int mSelectedState;
    private String mParent;
    private int mUtype;
    private String mSelectedUser;
    private DepartNode mDepartNode;
    private BvdTop5DataBena mBvdTop5DataBena;
    private List<BvdTop5DataBena.DataBean.DetailBean> mDetailBeen;
    private String mWftId;
    /**
     * The value 3 turns on the Bvd2Event posting; any other value, including the default 0, skips
     * it.
     */
    private int mfrom;
    private EventBus mEventBus;
    /**
     * Stays empty until a successful reply sets it, so an event posted after a failure carries ""
     * or the sum from an earlier load.
     */
    private String countValue = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.topn_layout, null);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mTjkey = arguments.getString("mTjkey");
            mTjsta = arguments.getString("mTjsta");
            mStartTime = arguments.getString("mStartTime");
            mEndTime = arguments.getString("mEndTime");
            mWftId = arguments.getString("wftId");
            mParent = arguments.getString("mParent");
            mSelectedState = arguments.getInt("mSelectedState");
            mSelectedUser = arguments.getString("selectedUser");
            mfrom = arguments.getInt("from");
        }
        initView();
        initData();
        return mView;
    }

    private void initData() {
        // Each day string is widened to a full day: a start day D becomes "D 00:00:00" and an end
        // day E becomes "E 23:59:59".
        HttpConnection.getCalStaticValuesByFlowId(mWftId, mTjkey, mTjsta, mSelectedUser, mStartTime + " 00:00:00",
                mEndTime + " 23:59:59", "top10", mSelectedState, mParent, 1, new MyResponseListener());
    }

    private void initView() {
        if (mfrom == 3) {
            // Events posted on this instance reach only the subscribers registered on it, here the
            // host activity, not those on the default bus.
            mEventBus = new EventBus();
            //在主页面注册事件
            mEventBus.register(getActivity());
        }
        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mListView = (ListView) mView.findViewById(R.id.bvd_topn_lv);
    }

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // On a session timeout the fragment calls relogin and returns without dismissing the
            // dialog or posting an event.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                mDialog.dismiss();
                Log.e(AuthImageDownloader.TAG, "data" + data);
                // A body is parsed only if it contains "success" or "failed"; the status field is
                // then compared exactly to pick the branch.
                if (data != null && (data.contains("success") || data.contains("failed"))) {
                    mBvdTop5DataBena = new Gson().fromJson(data, BvdTop5DataBena.class);
                    if (mBvdTop5DataBena != null && mBvdTop5DataBena.getStatus().equals("success")) {
                        mDetailBeen = mBvdTop5DataBena.getData().getDetail();
                        //创建数据
                        double[] datas = new double[mDetailBeen.size()];
                        String[] itemsName = new String[mDetailBeen.size()];
                        // Starts at the smallest positive float and keeps the largest value seen;
                        // for values 30, 120 and 45 it ends at 120.
                        float maxVaue = Float.MIN_VALUE;
                        for (int i = 0; i < mDetailBeen.size(); i++) {
                            datas[i] = mDetailBeen.get(i).getValue();
                            itemsName[i] = mDetailBeen.get(i).getKey();
                            if (mDetailBeen.get(i).getValue() >= maxVaue) {
                                maxVaue = (float) mDetailBeen.get(i).getValue();
                            }
                        }
                        // The adapter captures the maximum once, so every bar is scaled against
                        // the same value.
                        mListView.setAdapter(new MyAdapter(maxVaue));
                        countValue =  "" + mBvdTop5DataBena.getData().getSum();
                    } else if (mBvdTop5DataBena != null && mBvdTop5DataBena.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + mBvdTop5DataBena.getErrmsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
                // Runs after every non-timeout reply, including parse and status failures, so the
                // host activity always gets a count.
                if (mfrom == 3) {
                    mEventBus.post(new Bvd2Event(countValue));
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mDialog.dismiss();
            Log.e(AuthImageDownloader.TAG, "response.getException()" + response.getException());
            if (mfrom == 3) {
                mEventBus.post(new Bvd2Event(countValue));
            }
        }

        @Override
        public void onFinish(int what) {
        }

    }

    class MyAdapter extends BaseAdapter {
        private final float maxVaue;

        public MyAdapter(float maxVaue) {
            this.maxVaue = maxVaue;
        }

        @Override
        public int getCount() {
            // Caps the rows at ten: 14 entries give 10 rows, 6 give 6, and a null list gives 0.
            return mDetailBeen == null ? 0 : mDetailBeen.size() <= 10 ? mDetailBeen.size() : 10;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call, and convertView is never reused.
            View itemView = View.inflate(App.getContext(), R.layout.topn_item, null);
            TextView num = (TextView) itemView.findViewById(R.id.top_num);
            TextView nameTv = (TextView) itemView.findViewById(R.id.name);
            TextView valueTv = (TextView) itemView.findViewById(R.id.value);
            BvdTop5DataBena.DataBean.DetailBean detailBean = mDetailBeen.get(position);
            HorizontalHistogram his = (HorizontalHistogram) itemView.findViewById(R.id.hor_his);
            // Bar length is the value divided by the maximum: with a maximum of 120, a value of 30
            // gives 0.25 and the top entry gives 1.0.
            float persent = (float) (detailBean.getValue() / maxVaue);
            // Ranks are shown 1-based, in the order the server sent them.
            num.setText((position + 1) + "");
            nameTv.setText("" + mDetailBeen.get(position).getKey());
            try {
                String titleMoney = StringUtil.formatTosepara((float) mDetailBeen.get(position).getValue());
                // If the formatter returns exactly ".00", a leading zero is added to show "0.00".
                if (titleMoney.equals(".00")) {
                    titleMoney = "0" + titleMoney;
                }
                valueTv.setText("" + titleMoney);
            } catch (Exception ee) {
                // If formatting throws, the raw double is shown instead.
                valueTv.setText("" + mDetailBeen.get(position).getValue());
                ee.printStackTrace();
            }
            Log.e(AuthImageDownloader.TAG, "persent" + persent);
            his.setPercent(persent);
            his.setColor("#f1ab44");
            return itemView;
        }
    }
}
