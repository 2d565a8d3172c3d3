/*
 * Fetches a ranking of groups for one tag and shows up to ten of them as numbered rows, each with
 * a horizontal bar scaled against the largest value. onCreateView reads the query from the
 * arguments, then initView must run before initData, because the response listener uses the
 * dialog, list and no-data view that initView creates. The listener parses the JSON reply, builds
 * the adapter, and after success or failure posts a Bvd2Event with the formatted total to a
 * private EventBus the host activity is registered on. Tapping a clickable name records a cache
 * entry on the Bvd2Detail host and sets its mId.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.multiBusiness.bvd2;

import android.app.ProgressDialog;
import android.graphics.Color;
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
import com.jalvizo.fuwumofang.View.ui.AuthImageDownloader;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogram;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Bvd2TopN extends Fragment {
    /**
     * Group list from the last successful response; the adapter reads this field directly rather
     * than a copy, so reassigning it changes what the rows show.
     */
    private List<Bvd2Top10DataBena.DataBean.GroupBean> mDetailBeen;
    private EventBus mEventBus;

    private View mView;
    private ListView mListView;
    private int mSumtype;
    private String mStartTime;
    private Bvd2Top10DataBena mBvdTop10DataBena;
    private int mGroupType;
    private View mNodata;
    private String mEndTime;
    private String mLabname;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the application context and no parent; the supplied inflater and container
        // are not used.
        mView = View.inflate(App.getContext(), R.layout.topn_layout, null);
        Bundle arguments = getArguments();

        // Without arguments every query field keeps its default (null or 0) and the request is
        // still sent with those values.
        if (arguments != null) {
            mStartTime = arguments.getString("mStartTime");
            mEndTime = arguments.getString("mEndTime");
            mId = arguments.getString("mId");
            mSelectedState = arguments.getInt("mSelectedState");
            mSelectedUser = arguments.getString("selectedUser");
            mGroupType = arguments.getInt("mGroupType");
            mSumtype = arguments.getInt("mSumtype");
            mLabname = arguments.getString("labname");
        }
        initView();
        initData();
        return mView;
    }

    private void initData() {
        // The constant 3 and the "top10" label are passed through unchanged; the reply arrives in
        // MyResponseListener.
        Bvd2HttpConnection.ShowOneTagCalInfo(mId, mSumtype, mGroupType, 3, mSelectedUser, mStartTime, mEndTime, "top10", mSelectedState, new MyResponseListener());
    }

    private void initView() {
        // A new EventBus rather than the default instance, so only the activity registered here
        // receives the events this fragment posts.
        mEventBus = new EventBus();
        mEventBus.register(getActivity());
        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mListView = (ListView) mView.findViewById(R.id.bvd_topn_lv);
        mNodata = mView.findViewById(R.id.nodata);
    }


    private ProgressDialog mDialog;
    private String mId;
    private int mSelectedState;
    private String mSelectedUser;

    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();// 响应结果
            // 回话超时，重新激活
            if (data != null && data.contains("SessionTimeOut")) {
                // A body containing SessionTimeOut triggers a re-login and skips parsing and the
                // event post entirely.
                mDialog.dismiss();
                CommonUtil.relogin();
            } else {
                mDialog.dismiss();
                try {

                    // Only bodies mentioning success or failed are parsed; anything else,
                    // including null, shows the no-data view.
                    if (data != null && (data.contains("success") || response.get().contains("failed"))) {

                        Log.e(AuthImageDownloader.TAG, "data" + data);
                        mBvdTop10DataBena = new Gson().fromJson(data, Bvd2Top10DataBena.class);
                        // A null status would throw here; the catch below turns that into the
                        // no-data view.
                        if (mBvdTop10DataBena != null && mBvdTop10DataBena.getStatus().equals(Bvd2HttpConnection.mszStatusSuccessed)) {
                            // Builds the total as value followed by the unit in brackets, e.g.
                            // value 42 and unit h give "42(h)"; this is the text posted in the
                            // event.
                            sumValue = mBvdTop10DataBena.getData().getValue() + "(" + mBvdTop10DataBena.getData().getUnit() + ")";
                            mDetailBeen = mBvdTop10DataBena.getData().getGroup();
                            double[] datas = new double[mDetailBeen.size()];
                            String[] itemsName = new String[mDetailBeen.size()];
                            // The loop keeps the largest group value, which each bar later divides
                            // by; for values 50, 20 and 10 it ends at 50.
                            float maxValue = Float.MIN_VALUE;
                            for (int i = 0; i < mDetailBeen.size(); i++) {
                                datas[i] = mDetailBeen.get(i).getValue();
                                itemsName[i] = mDetailBeen.get(i).getName();
                                if (mDetailBeen.get(i).getValue() >= maxValue) {
                                    maxValue = mDetailBeen.get(i).getValue();
                                }
                            }
                            // A new adapter is built for every successful response, fixing the
                            // maximum it scales bars against.
                            mListView.setAdapter(new MyAdapter(maxValue));
                        } else if (mBvdTop10DataBena != null && mBvdTop10DataBena.getStatus().equals("failed")) {
                            mNodata.setVisibility(View.VISIBLE);
                            Toast.makeText(App.getContext(), "" + mBvdTop10DataBena.getErrmsg(), Toast.LENGTH_SHORT).show();
                        } else {
                            mNodata.setVisibility(View.VISIBLE);
                            Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        mNodata.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    // Any exception while parsing or reading fields shows the no-data view, and
                    // the event below is still posted.
                    mNodata.setVisibility(View.VISIBLE);
                }
                // Posted after every non-timeout reply, so the host always gets a total; if this
                // reply failed, sumValue keeps its previous text, empty at first.
                mEventBus.post(new Bvd2Event(sumValue));
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(AuthImageDownloader.TAG, "response.getException()" + response.getException());
            mDialog.dismiss();
            // A network failure also posts the last known total; the no-data view is not changed
            // here.
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFinish(int what) {

        }
    }
    /**
     * Only replaced on a successful parse, so failed replies repeat the last good total.
     */
    private String sumValue = "";


    /**
     * Rows come straight from mDetailBeen; the maximum is fixed when the adapter is built.
     */
    class MyAdapter extends BaseAdapter {

        private final float maxValue;

        public MyAdapter(float maxValue) {
            this.maxValue = maxValue;
        }

        @Override
        public int getCount() {
            // The count is the list size capped at ten, e.g. 14 groups give 10 rows and 6 give 6;
            // a null or empty list gives 0. Each call also shows or hides the no-data view to
            // match.
            int count = 10;
            if (mDetailBeen != null && mDetailBeen.size() != 0) {
                mNodata.setVisibility(View.GONE);
                if (mDetailBeen.size() <= 10) {
                    count = mDetailBeen.size();
                }
            } else {
                mNodata.setVisibility(View.VISIBLE);
                count = 0;
            }
            return count;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call; convertView is ignored.
            View item = View.inflate(App.getContext(), R.layout.topn_item, null);
            TextView num = (TextView) item.findViewById(R.id.top_num);
            TextView name = (TextView) item.findViewById(R.id.name);
            TextView value = (TextView) item.findViewById(R.id.value);
            final Bvd2Top10DataBena.DataBean.GroupBean detailBean = mDetailBeen.get(position);

            // A click flag of 1 marks the name green and makes it act on taps; other values show
            // it grey and inert.
            if (detailBean.getClick() == 1) {
                name.setTextColor(Color.parseColor("#009760"));
            } else {
                name.setTextColor(Color.parseColor("#333333"));
            }
            name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (detailBean.getClick() == 1) {
                        Bvd2Detail activity = (Bvd2Detail) getActivity();
                        int groupType = mGroupType;
                        // For group type 2, a readable newgrouptype of 0 or more switches the
                        // local type to 1 and flags the activity; if reading it throws, it stays
                        // -1 and nothing changes.
                        if (mGroupType == 2) {
                            int newgrouptype = -1;
                            try {
                                newgrouptype = detailBean.getNewgrouptype();
                            } catch (Exception e) {

                            }
                            if (newgrouptype > -1) {
                                groupType = 1;
                                activity.groupTypeChanged = true;
                            }
                        }
                        // The cache entry records the current query plus the tapped item's id and
                        // name; it is given mGroupType, not the possibly switched local value.
                        activity.addCacheBean(mSelectedState, mStartTime, mEndTime, mSelectedUser, detailBean.getId(), mSumtype, mGroupType,  R.id.bt_sort, mId, mLabname,  detailBean.getName());
                        // Types 1 and 2 keep the fragment's own id; any other type drills into the
                        // tapped item's id. For example, mGroupType 2 with newgrouptype 0 becomes
                        // type 1 and keeps mId.
                        if (groupType == 1 || groupType == 2) {
                            activity.mId = mId;
                        } else {
                            activity.mId = detailBean.getId();
                        }
                    }
                }
            });
            HorizontalHistogram his = (HorizontalHistogram) item.findViewById(R.id.hor_his);

            // Bar fraction is value over maximum, e.g. 20 against a maximum of 50 gives 0.4.
            float persent = (float) (detailBean.getValue() / maxValue);

            // Ranks are shown 1-based from the list position.
            num.setText((position + 1) + "");
            name.setText(mDetailBeen.get(position).getName() + "");
            value.setText(mDetailBeen.get(position).getValueshow() + "");
            Log.e(AuthImageDownloader.TAG, "persent" + persent);
            his.setPercent(persent);
            his.setColor("#f1ab44");
            return item;
        }
    }

}
