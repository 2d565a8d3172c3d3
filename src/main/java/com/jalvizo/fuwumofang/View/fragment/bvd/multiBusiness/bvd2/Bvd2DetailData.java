/*
 * Shows a ranked list of grouped values for one tag. onCreateView reads filter arguments, initView
 * wires the views, a spinner dialog and a private EventBus with the host activity registered, and
 * initData sends a "detail" request through Bvd2HttpConnection. MyResponseListener parses the JSON
 * into Bvd2Top10DataBena, binds its group list to the ListView through MyAdapter, and posts a
 * total string as a Bvd2Event on that bus. Tapping a clickable row name records the current
 * filters in the host Bvd2Detail activity and sets its mId for the next drill-down.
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
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness.BvdDataBena;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogram;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.Bvd2HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class Bvd2DetailData extends Fragment {
    private MyAdapter mAdapter1;
    private ListView mListView;
    private String TAG = "DetailData";
    private String mStartTime;
    private String mEndTime;
    private String mId;
    private EventBus mEventBus;
    private ProgressDialog mDialog;
    private View mView;
    private BvdDataBena mBvdDataBena;
    private List<BvdDataBena.DataBean.DetailBean> mDetailBeen;
    private DepartNode mDepartNode;
    private int mUtype;
    private String mTjkey;
    private String mTjsta;
    private int mGroupType;
    private int mSelectedState;
    private String mSelectedUser;
    private String mWftId;
    private Bvd2Top10DataBena mBvdTop10DataBena;
    private List<Bvd2Top10DataBena.DataBean.GroupBean> mDataList = new ArrayList<>();
    private View mNoData;
    /**
     * Starts empty and only a success response overwrites it; every other path posts whatever it
     * holds.
     */
    private String sumValue = "";
    private int mSumtype;
    private String mLabname;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.bvd2_detaildata_layout, null);
        Bundle bundle = getArguments();
        // Without arguments every filter field keeps its Java default, so mGroupType stays 0; with
        // a bundle that lacks the key, getInt falls back to 1 instead.
        if (bundle != null) {
            mStartTime = bundle.getString("mStartTime");
            mEndTime = bundle.getString("mEndTime");
            mId = bundle.getString("mId");
            mSelectedState = bundle.getInt("mSelectedState");
            mSelectedUser = bundle.getString("selectedUser");
            mGroupType = bundle.getInt("mGroupType", 1);
            mSumtype = bundle.getInt("mSumtype");
            mLabname = bundle.getString("labname");
        }
        // initView must run first: it creates the dialog, list and no-data view that the listener
        // started by initData touches.
        initView();
        initData();
        initClick();
        return mView;
    }

    private void initClick() {
    }

    private void initView() {
        // A fresh EventBus rather than the default one, holding the host activity as subscriber;
        // EventBus throws on register if the activity has no @Subscribe method.
        mEventBus = new EventBus();
        mEventBus.register(getActivity());
        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mListView = (ListView) mView.findViewById(R.id.bvd_detail_lv);
        mNoData = mView.findViewById(R.id.nodata);
    }

    private void initData() {
        Log.e(TAG, "=========================");
        getData(1,20,100);
    }

    public void getData(int page,int rows, final int operate) {
        Bvd2HttpConnection.ShowOneTagCalInfo(mId, mSumtype,mGroupType,3,mSelectedUser,mStartTime,mEndTime, "detail",mSelectedState, new MyResponseListener());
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
            // A body containing the session timeout marker calls re-login and returns before the
            // dismiss and event post at the end of this method.
            if(data!= null && data.contains("SessionTimeOut")){
                CommonUtil.relogin();
                return;
            }
            try {
                // Only bodies containing "success" or "failed" are parsed; a null or other body
                // shows a generic failure toast and the no-data view.
                if (data != null && (data.contains("success")||data.contains("failed"))) {
                    Log.e(TAG, "data" + data);
                    mBvdTop10DataBena = new Gson().fromJson(data, Bvd2Top10DataBena.class);
                    // getStatus() is dereferenced first, so a response without a status throws and
                    // the catch shows the no-data view without a toast.
                    if (mBvdTop10DataBena != null && mBvdTop10DataBena.getStatus().equals(Bvd2HttpConnection.mszStatusSuccessed)) {
                        // Builds the total as value followed by the unit in parentheses, e.g.
                        // value 120 and unit h give "120(h)"; a null unit prints as "null".
                        sumValue = mBvdTop10DataBena.getData().getValue() + "(" + mBvdTop10DataBena.getData().getUnit() + ")";
                        mDataList = mBvdTop10DataBena.getData().getGroup();
                        // A new adapter per response replaces the old rows; its getCount also
                        // decides the no-data visibility, so an empty group list still shows that
                        // view.
                        mAdapter1 = new MyAdapter(mDataList);
                        mListView.setAdapter(mAdapter1);
                    } else if (mBvdTop10DataBena != null && mBvdTop10DataBena.getStatus().equals("failed")) {
                        mNoData.setVisibility(View.VISIBLE);
                        Toast.makeText(App.getContext(), "" + mBvdTop10DataBena.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                        mNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                    mNoData.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                mNoData.setVisibility(View.VISIBLE);
            }
            // Reached after every parsed, unparsed or failed-parse path, so the dialog closes and
            // the total is posted once per response that was not a session timeout.
            mDialog.dismiss();
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // A transport failure leaves the current rows in place, shows the no-data view and
            // still posts the held total.
            Log.e(TAG, "response.getException()" + response.getException());
            mNoData.setVisibility(View.VISIBLE);
            mDialog.dismiss();
            mEventBus.post(new Bvd2Event(sumValue));
        }

        @Override
        public void onFinish(int what) {

        }
    }

    class MyAdapter extends BaseAdapter {
        private final List<Bvd2Top10DataBena.DataBean.GroupBean> datalist;

        public MyAdapter(List<Bvd2Top10DataBena.DataBean.GroupBean> datalist) {
            this.datalist = datalist;
        }

        @Override
        public int getCount() {
            // getCount doubles as the no-data switch: a null or empty list returns 0 and shows the
            // no-data view, while any rows hide it.
            int count = 0;
            if (datalist != null && datalist.size() > 0) {
                mNoData.setVisibility(View.GONE);
                count = datalist.size();
            } else {
                mNoData.setVisibility(View.VISIBLE);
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.topn_item, null);
                viewHolder.num = (TextView) convertView.findViewById(R.id.top_num);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.value = (TextView) convertView.findViewById(R.id.value);
                viewHolder.his = (HorizontalHistogram) convertView.findViewById(R.id.hor_his);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final Bvd2Top10DataBena.DataBean.GroupBean detailBean = datalist.get(position);
            // The percent is treated as 0 to 100 and scaled to a fraction for the bar; the float
            // cast makes the division floating-point, so 45 gives 0.45.
            float persent = (float) detailBean.getPercent() / 100;
            viewHolder.num.setText("" + (position + 1));
            viewHolder.name.setText("" + detailBean.getName());
            // A click flag of 1 marks the name with the highlight colour and enables drill-down
            // below; any other value gets the plain text colour and a tap does nothing.
            if(detailBean.getClick()==1){
                viewHolder.name.setTextColor(Color.parseColor("#009760"));
            }else {
                viewHolder.name.setTextColor(Color.parseColor("#333333"));
            }
            // A new listener is set on every bind, so a recycled row drops its old one and always
            // acts on the current detailBean.
            viewHolder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(detailBean.getClick()==1){
                        Bvd2Detail activity = (Bvd2Detail) getActivity();
                        int from = -1;
                        int grouptype = mGroupType;
                        // Only in group type 2 can a row switch the filter: a newgrouptype of 0 or
                        // more sets the local grouptype to 1 and flags the activity; if the getter
                        // throws, from stays -1.
                        if(mGroupType == 2){
                            try {
                                from = detailBean.getNewgrouptype();
                            } catch (Exception e) {

                            }
                            if(from > -1){//需要改变筛选类型
                                grouptype = 1;
                                activity.groupTypeChanged = true;
                            }
                        }

                        activity.
                                addCacheBean(mSelectedState, mStartTime, mEndTime, mSelectedUser, detailBean.getId(),
                                        mSumtype, mGroupType, R.id.bt_detail, mId, mLabname, detailBean.getName());
                        //筛选下级的中的选择
                        if(grouptype == 1 || grouptype == 2){
                            // Group types 1 and 2 keep the current mId and other types drill into
                            // this row's id; after a switch from type 2 the local value is 1, so
                            // mId is kept.
                            activity.mId = mId;
                        }else {
                            activity.mId = detailBean.getId();
                        }
                    }
                }
            });
            viewHolder.value.setText("" + detailBean.getValueshow());
            Log.e(TAG, "persent" + persent);
            viewHolder.his.setPercent(persent);
            viewHolder.his.setColor("#f1ab44");
            viewHolder.his.postInvalidate();
            return convertView;
        }

        class ViewHolder {
            TextView num;
            TextView name;
            TextView value;
            HorizontalHistogram his;
        }
    }
}
