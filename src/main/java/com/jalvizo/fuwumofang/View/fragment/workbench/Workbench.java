/*
 * Shows the workbench tab of MainActivity. It has three counter tiles that open
 * ServiceManagerActivity in different modes, shortcut entries to the schedule, team calendar,
 * knowledge, contact and work schedule screens, and a grid of service catalogue categories.
 * onCreateView first consumes any push payload passed in its arguments. It then inflates the
 * layout, binds views and applies cached user rights in initView, fires two requests in initData,
 * and wires the clicks. Both requests report to one MyResponseListener, which fills either the
 * grid or the counters depending on the request's what code, and either reply dismisses the single
 * shared progress dialog.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.activity.MainActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactListNew;
import com.jalvizo.fuwumofang.View.fragment.main.remind.JPushDataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable.WorkingScheduleList;
import com.jalvizo.fuwumofang.View.fragment.manage.teamSchedule.TeamScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.schedule.ServiceScheduleActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.MyGridAdapterForDir;
import com.jalvizo.fuwumofang.View.fragment.workbench.servicedir.ServiceCatalogList;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosted only by MainActivity, since onCreateView casts getActivity() to that class; the fragment
 * is itself the click listener for every tappable entry.
 */
public class Workbench extends Fragment implements View.OnClickListener {
    private static final String TAG = "Workbench";
    private View mInflate;
    private GridView mGridView;
    private ServiceCatalogList mServiceCatalogList;
    private ProgressDialog mProgressDialog;
    private RelativeLayout mNeed, mCreate, mPaticipate;
    private TextView mTv_need, mTv_create, mTv_join;
    private ServiceNumBean mServiceNumBean;
    private MainActivity mActivity;
    private List<CateNode> mNodes;
    private LinearLayout mllPersonCalendare, mllTeamCalendar, mllKnowledage,
            mllContact, mllWorkSchedule, mContainer;
    private JPushDataBean mJPushDataBean;
    private View mEmpty;
    private MyGridAdapterForDir mMyGridViewAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The push payload is removed from the arguments after reading, so a later onCreateView on
        // this same fragment instance does not open the service screen again for the same
        // notification.
        Bundle arguments = getArguments();
        if (arguments != null) {
            mJPushDataBean = (JPushDataBean) arguments.getSerializable("mJPushDataBean");
            arguments.remove("mJPushDataBean");
        }
        // Only a payload with a work part triggers navigation. Type 1 opens ServiceManagerActivity
        // with flags 0, the same as the need tile, and type 2 with flags 3, the same as the
        // participate tile; any other type opens nothing. The activity is started before the
        // layout is inflated, so the workbench is still built underneath it.
        if (mJPushDataBean != null && mJPushDataBean.work != null) {
            JPushDataBean.WorkBean work = mJPushDataBean.work;
            int type = work.getType();
            mJPushDataBean = null;
            Intent intent = new Intent(App.getContext(), ServiceManagerActivity.class);
            if (type == 1) {
                intent.setFlags(0);
                startActivityForResult(intent, 0);
            }
            if (type == 2) {
                intent.setFlags(3);
                startActivityForResult(intent, 0);
            }
        }
        // Must run before initView, which looks up every child in this view; initClick in turn
        // depends on the fields that initView assigns.
        mInflate = View.inflate(App.getContext(), R.layout.workbench_fragment, null);
        mActivity = (MainActivity) getActivity();
        CommonUtil.cancelFullScreen(mActivity);
        initView();
        initData();
        initClick();
        return mInflate;
    }

    /**
     * Logs the name of each cookie held by NoHttp's cookie manager, then issues the catalogue and
     * counter requests with one shared listener, which tells the replies apart by their what code.
     */
    private void initData() {
        CookieManager cookieManager = NoHttp.getCookieManager();
        List<HttpCookie> cookies = cookieManager.getCookieStore().getCookies();
        for (int i = 0; i < cookies.size(); i++) {
            Log.e(TAG, "i" + i + ":" + cookies.get(i).getName());
        }
        MyResponseListener myResponseListener = new MyResponseListener();
        HttpConnection.getServiceCatalogListByM(-1, myResponseListener);
        HttpConnection.getServiceNum(myResponseListener);
    }

    private void initClick() {
        mNeed.setOnClickListener(this);
        mCreate.setOnClickListener(this);
        mPaticipate.setOnClickListener(this);
        mllPersonCalendare.setOnClickListener(this);
        mllWorkSchedule.setOnClickListener(this);
        mllTeamCalendar.setOnClickListener(this);
        mllKnowledage.setOnClickListener(this);
        mllContact.setOnClickListener(this);
    }

    /**
     * Binds views, shows the loading dialog, sizes the counter strip from the screen width and
     * hides the entries that the cached rights deny.
     */
    private void initView() {
        mContainer = (LinearLayout) mInflate.findViewById(R.id.workbeach_container);
        mGridView = (GridView) mInflate.findViewById(R.id.workbench_fragment_gv);
        mEmpty = mInflate.findViewById(R.id.empty);
        // Dismisses a dialog left from an earlier view creation before replacing it, so the old
        // one does not stay on screen unreachable.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setMessage("努力加载中，请稍候...");
        mProgressDialog.show();
        // The height is a third of the screen width times 0.68, and the division is integer. For a
        // 1080 px wide screen: 1080 / 3 = 360, then 360 * 0.68 = 244.8, which is cast down to 244
        // px.
        int screenWidth = ScreenUtils.getScreenWidth(App.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, (int) (screenWidth / 3 * 0.68));
        layoutParams.topMargin = App.getContext().getResources().getDimensionPixelSize(R.dimen.y11);
        mContainer.setLayoutParams(layoutParams);
        mNeed = (RelativeLayout) mInflate.findViewById(R.id.need);
        mCreate = (RelativeLayout) mInflate.findViewById(R.id.create);
        mPaticipate = (RelativeLayout) mInflate.findViewById(R.id.paticipate);
        mTv_need = (TextView) mInflate.findViewById(R.id.tv_need);
        mTv_create = (TextView) mInflate.findViewById(R.id.tv_create);
        mTv_join = (TextView) mInflate.findViewById(R.id.tv_join);
        mllPersonCalendare = (LinearLayout) mInflate.findViewById(R.id.person_calendar);
        mllWorkSchedule = (LinearLayout) mInflate.findViewById(R.id.work_schedule);
        mllTeamCalendar = (LinearLayout) mInflate.findViewById(R.id.team_calendar);
        mllKnowledage = (LinearLayout) mInflate.findViewById(R.id.knowledge);
        mllContact = (LinearLayout) mInflate.findViewById(R.id.work_contact);
        // Rights come from the object cached under "alluserrights". If nothing is cached, both
        // visibility flags stay true and every entry remains visible.
        UserRightsBean cacheJson = (UserRightsBean)SharePreferenceUtil.readObject(App.getContext(),"alluserrights");
        boolean contactPerson=true;
        SharePreferenceUtil.getBoolean(App.getContext(),"view",false);
        SharePreferenceUtil.getBoolean(App.getContext(),"view",false);
        SharePreferenceUtil.getBoolean(App.getContext(),"view",false);
        boolean mWorkScheduleView=true;
        if(cacheJson!=null) {
            List<UserRightsBean.DataBean> rightDataLists = cacheJson.getData();
            // Each matching right overwrites its flag, so if the list holds the same id twice the
            // last entry wins. Id "101" decides the contact entry and id "104" the work schedule
            // entry; any view value other than 1 hides the entry.
            for (int i = 0; i < rightDataLists.size(); i++) {
                UserRightsBean.DataBean dataBean = rightDataLists.get(i);
                if(dataBean.getRight_id().equals("101")){
                    //是否可見 0不可见  1可见
                    if(dataBean.getRight_view()==1){
                        contactPerson=true;
                    }else{
                        contactPerson=false;
                    }
                }
                if(dataBean.getRight_id().equals("1001")){
                    if(dataBean.getRight_view()==1){
                    }else{
                    }
                }
                if(dataBean.getRight_id().equals("1200")){
                    if(dataBean.getRight_view()==1){
                    }else{
                    }
                }
                if(dataBean.getRight_id().equals("1220")){
                    if(dataBean.getRight_view()==1){
                    }else{
                    }
                }
                if(dataBean.getRight_id().equals("102")){
                    if(dataBean.getRight_view()==1){
                    }else{
                    }
                }
                if(dataBean.getRight_id().equals("104")){
                    if(dataBean.getRight_view()==1){
                        mWorkScheduleView=true;
                    }else{
                        mWorkScheduleView=false;
                    }
                }
            }
        }


        if(!contactPerson){
            mllContact.setVisibility(View.GONE);
        }
        if(!mWorkScheduleView){
            mllWorkSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Dispatches on the tapped view id. The three counter tiles all open ServiceManagerActivity
     * for a result and differ only in the flags value 0, 1 or 3, so returning from them refreshes
     * the counters through onActivityResult. The shortcut entries are started without a result.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.need:
                Intent intentNeed = new Intent(App.getContext(), ServiceManagerActivity.class);
                intentNeed.setFlags(0);
                startActivityForResult(intentNeed, 0);
                break;
            case R.id.create:
                Intent intentCreate = new Intent(App.getContext(), ServiceManagerActivity.class);
                intentCreate.setFlags(1);
                startActivityForResult(intentCreate, 0);
                break;
            case R.id.paticipate:
                Intent intentPaticipate = new Intent(App.getContext(), ServiceManagerActivity.class);
                intentPaticipate.setFlags(3);
                startActivityForResult(intentPaticipate, 0);
                break;
            case R.id.person_calendar:
                Intent intentScheduleTable = new Intent(App.getContext(), ServiceScheduleActivity.class);
                startActivity(intentScheduleTable);
                break;
            case R.id.work_schedule:
                Intent intentWorkingScheduleList = new Intent(App.getContext(), WorkingScheduleList.class);
                startActivity(intentWorkingScheduleList);
                break;
            case R.id.team_calendar:
                Intent intentServiceTeamCalendar = new Intent(App.getContext(), TeamScheduleActivity.class);
                startActivity(intentServiceTeamCalendar);
                break;
            case R.id.knowledge:
                Intent intentKnowledge = new Intent(App.getContext(), KnowledgeManagerActivity.class);
                startActivity(intentKnowledge);
                break;
            case R.id.work_contact:
                Intent intentContact = new Intent(App.getContext(), ContactListNew.class);
                startActivity(intentContact);
                break;
            default:
                break;
        }
    }

    /**
     * Runs for any request code and result, including a cancelled one, and reloads both the
     * catalogue and the counters. The progress dialog is not shown again for this reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initData();
    }


    /**
     * Closes the loading dialog when the fragment stops so it does not stay over another screen;
     * dismiss has no effect if it was already closed.
     */
    @Override
    public void onStop() {
        super.onStop();
        mProgressDialog.dismiss();
    }

    /**
     * An inner class so it can reach the fragment's dialog, grid and counter views; one instance
     * serves both requests.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                Log.e(TAG, "data" + data);
                if (data != null && data.contains("success")) {
                    // Any reply whose what code is not the catalogue one is treated as the service
                    // counter reply.
                    if (what == HttpConnection.GETSERVICECATALOGLIST) {
                        mProgressDialog.dismiss();
                        mNodes = new ArrayList<>();
                        // A fresh list is filled by CommonUtil.parseJson and a new adapter is set
                        // each time, so a reload replaces the grid rather than appending to it.
                        // GridView shows the empty view while the adapter has no items.
                        CommonUtil.parseJson(data, mNodes);
                        mMyGridViewAdapter = new MyGridAdapterForDir(getActivity(), mNodes);
                        mGridView.setAdapter(mMyGridViewAdapter);
                        mGridView.setEmptyView(mEmpty);
                    } else {
                        mProgressDialog.dismiss();
                        mServiceNumBean = new Gson().fromJson(data, ServiceNumBean.class);
                        ServiceNumBean.DataBean dataBean = mServiceNumBean.getData();
                        // The need count goes to the need tile, the not-sure count to the create
                        // tile and the affairs-pool count to the participate tile. Concatenating
                        // with "" turns each value into a string for setText.
                        mTv_need.setText("" + dataBean.getNeed());
                        mTv_create.setText("" + dataBean.getNotSure());
                        mTv_join.setText("" + dataBean.getAffairsPool());
                    }
                } else {
                    Log.e(TAG, "response.getException()" + data);
                }
            }
        }

        /**
         * On a failed request the dialog message switches to a server error notice, and the dialog
         * is dismissed one second later. Neither the grid nor the counters are touched.
         */
        @Override
        public void onFailed(int what, Response<String> response) {
            Log.e(TAG, "response.getException()" + response.getException());
            mProgressDialog.setMessage("服务器异常！");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {

        }
    }
}
