/*
 * Loads a "top10" statistic for one workflow and date range and shows it as a ranked list with
 * horizontal bars. onCreateView reads the fragment arguments, then initView prepares the dialog,
 * list and optional event bus, and initData starts the request. The response listener parses the
 * JSON with Gson into BvdTop5DataBena, stores the detail rows and total, and installs MyAdapter,
 * which scales each bar against the largest value. When "from" is 3, the total is posted as a
 * Bvd2Event after every success or failure response.
 */
package com.jalvizo.fuwumofang.View.fragment.bvd.singleBusiness;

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
    private String mWftId;
    private String mParent;
    private int mSelectedState;
    private String mSelectedUser;
    private View mView;
    private ListView mListView;
    private ProgressDialog mDialog;
    private BvdTop5DataBena mBvdTop5DataBena;
    private List<BvdTop5DataBena.DataBean.DetailBean> mDetailBeen;
    private int mfrom;
    private EventBus mEventBus;
    /**
     * Stays empty until a successful response sets the total, so a failed load posts an empty
     * string in the event.
     */
    private String countValue="";
    private DepartNode mDepartNode;
    private int mUtype;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = View.inflate(App.getContext(), R.layout.topn_layout,null);
        Bundle arguments = getArguments();
        // Without arguments every field keeps its default (null or 0) and the request is still
        // sent.
        if (arguments!=null){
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
        initView() ;
        initData();

        return mView;
    }
    private void initData() {
        // The end date gets " 23:59:59" and the start date " 00:00:00", so a range from day d to
        // day d covers that whole day.
        HttpConnection.getCalStaticValuesByFlowId( mWftId, mTjkey, mTjsta,
                mSelectedUser, mStartTime+" 00:00:00", mEndTime+" 23:59:59", "top10", mSelectedState, mParent,-1, new MyResponseListener());
    }

    private void initView() {
        if(mfrom==3){
            // A new EventBus instance is created here rather than a shared one, and the host
            // activity is registered on it; events posted below reach only subscribers of this
            // instance.
            mEventBus = new EventBus();
            mEventBus.register(getActivity());
        }

        mDialog = new ProgressDialog(getContext());
        mDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER);
        mListView = (ListView) mView.findViewById(R.id.bvd_topn_lv);

    }
    class MyResponseListener implements OnResponseListener<String>{
        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在加载数据，请稍后！");
            mDialog.show();
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            //在从后台获取数据之前判断session是否过期，如果过期直接重新登陆，如果没有过期，怎从后台获取信息
            if (data != null && data.contains( "SessionTimeOut" )) {
                CommonUtil.relogin();
            } else {
                mDialog.dismiss();
                Log.e(AuthImageDownloader.TAG,"data"+data);
                // Bodies with either status keyword are parsed, so a server error message can be
                // shown instead of a generic one.
                if (data != null && (data.contains("success")||data.contains("failed"))){
                       mBvdTop5DataBena = new Gson().fromJson(data, BvdTop5DataBena.class);
                       if (mBvdTop5DataBena!=null&&mBvdTop5DataBena.getStatus().equals("success")){
                           mDetailBeen = mBvdTop5DataBena.getData().getDetail();
                           double[] datas = new double[mDetailBeen.size()];
                           String[] itemsName= new String[mDetailBeen.size()];

                           // Finds the largest value used to scale the bars; for values 3, 8 and 5
                           // the maximum is 8.
                           float maxVaue=Float.MIN_VALUE ;
                           for (int i = 0; i < mDetailBeen.size(); i++) {
                               datas[i]  =  mDetailBeen.get(i).getValue();
                               itemsName[i] = mDetailBeen.get(i).getKey();
                               if(mDetailBeen.get(i).getValue()>=maxVaue){
                                   maxVaue = (float) mDetailBeen.get(i).getValue() ;
                               }
                           }

                           mListView.setAdapter(new MyAdapter(maxVaue));
                           // The sum is kept as text so it can be sent in the Bvd2Event below.
                           countValue=""+mBvdTop5DataBena.getData().getSum();

                       }else if (mBvdTop5DataBena!=null&&mBvdTop5DataBena.getStatus().equals("failed")){
                           // A toast duration of 0 is Toast.LENGTH_SHORT.
                           Toast.makeText( App.getContext(),""+mBvdTop5DataBena.getErrmsg(),0 ).show();

                       }else {
                          Toast.makeText( App.getContext(),"获取数据失败",0 ).show();
                       }
                }else {
                    Toast.makeText( App.getContext(),"获取数据失败",0 ).show();
                }
                // Runs after both parsed and unparsed responses, so the subscriber always hears
                // back once loading ends.
                if(mfrom==3){
                 mEventBus.post( new Bvd2Event(countValue) );
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mDialog.dismiss();
            Log.e(AuthImageDownloader.TAG,"response.getException()"+response.getException());
            if(mfrom==3){
                mEventBus.post( new Bvd2Event(countValue) );
            }
        }

        @Override
        public void onFinish(int what) {

        }
    }
    class MyAdapter extends BaseAdapter{
        private final float maxVaue;

        public MyAdapter(float maxVaue) {

            this.maxVaue =maxVaue;
        }


        @Override
        public int getCount() {
            // Caps the list at ten rows: 15 detail entries show 10, and 4 show all 4.
            return mDetailBeen==null?0:(mDetailBeen.size()>10?10:mDetailBeen.size());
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
            // Each row is inflated anew; convertView is not reused.
            View view = View.inflate(App.getContext(),R.layout.topn_item,null);
            TextView top_num = (TextView) view.findViewById(R.id.top_num);
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView value = (TextView) view.findViewById(R.id.value);
            BvdTop5DataBena.DataBean.DetailBean detailBean = mDetailBeen.get(position);
            HorizontalHistogram horizontalHistogram = (HorizontalHistogram)view.findViewById(R.id.hor_his) ;
            // Bar length is value over maximum: with a maximum of 8, values 8, 5 and 3 give 1.0,
            // 0.625 and 0.375.
            float persent = (float) (detailBean.getValue()/maxVaue);

            top_num.setText(""+(position+1));
            name.setText(""+mDetailBeen.get(position).getKey());
            try {
                // If the formatter yields ".00", a leading "0" is added to show "0.00"; if it
                // throws, the raw double is shown instead.
                String formatTosepara = StringUtil.formatTosepara( (float)mDetailBeen.get( position ).getValue() );
                if(formatTosepara.equals( ".00" )){
                    formatTosepara = "0"+formatTosepara;
                }
                value.setText(""+formatTosepara);

            } catch ( Exception e ) {
                value.setText(""+mDetailBeen.get(position).getValue());
                e.printStackTrace();
            }
            Log.e(AuthImageDownloader.TAG,"persent"+persent);
            horizontalHistogram.setPercent(persent);
            horizontalHistogram.setColor("#f1ab44");

            return view;
        }
    }
}
