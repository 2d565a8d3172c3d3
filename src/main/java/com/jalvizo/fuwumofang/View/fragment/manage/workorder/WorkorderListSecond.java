/*
 * Lists the work entries of one catalog item, which is passed in the Intent as "dataBean", and
 * opens CreateWorkOrder with the flowid of the tapped entry. onCreate reads the item before
 * initView and initData because the title and the adapter both depend on it; without an item, the
 * title stays unset and the list is empty. The swipe layout only gets its colors; no refresh
 * listener is set here.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.workorder;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;

import java.util.List;

public class WorkorderListSecond extends BaseActivity {

    private TextView mTitle;
    private WoerkOrderCatalogList.DataBean mDataBean;
    private List<WoerkOrderCatalogList.DataBean.WorkBean> mDataBeanWork;
    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.finance_activity);
        mDataBean = (WoerkOrderCatalogList.DataBean) getIntent().getSerializableExtra("dataBean");
        if(mDataBean !=null) {
            mDataBeanWork = mDataBean.getWork();
        }
        App.addActivity_(this);
        initView();
        initData();
        initClick();
    }

    private void initClick() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(App.getContext(), CreateWorkOrder.class);
                // No header views are added, so the position indexes mDataBeanWork directly.
                int id1 = mDataBeanWork.get(position).getFlowid();
                intent.putExtra("id", id1);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null work list gives no rows, so no item click can reach the lookup in
                // initClick.
                return mDataBeanWork == null ? 0 : mDataBeanWork.size();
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
                // Each row is inflated fresh instead of reusing convertView, so the last row's
                // margin change cannot carry over to other rows.
                View view = View.inflate(App.getContext(), R.layout.service_dir_item,null);
                TextView textView = (TextView) view.findViewById(R.id.service_dir_item_name);
                View divider =  view.findViewById(R.id.item_divider);
                textView.setText(""+mDataBeanWork.get(position).getName());
                // Only the last row's divider loses its start margin; with 5 entries, that is
                // position 4.
                if(position == getCount()-1){
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) divider.getLayoutParams();
                    layoutParams.setMarginStart(0);
                }
                return view;
            }
        });
    }

    private void initView() {
        //返回按钮
        findViewById(R.id.finance_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button closes this screen.
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.second_activity_title);
        if(mDataBean !=null) {
            mTitle.setText("" + mDataBean.getCname());
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.finance_srf);
        mListView = (ListView) findViewById(R.id.finance_lv);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
    }

}
