/*
 * Shows one level of a category tree. The CateNode passed under "dataBean" gives the title, and
 * its children become the list rows. Tapping a child that has children opens another
 * SecondActivity for it. Otherwise, if it has flow nodes, it opens ThirdAvtivity with those nodes
 * and its name, and a child with neither does nothing. onCreate reads the extra before building
 * views, the adapter and listeners, because all three read the fields it fills. The activity
 * registers itself with App when created and removes itself when destroyed.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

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
import com.jalvizo.fuwumofang.View.fragment.workbench.CateNode;
import com.jalvizo.fuwumofang.View.fragment.workbench.FlowNode;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务目录的界面
 */
public class SecondActivity extends BaseActivity {
    private static final String TAG = "SecondActivity";

    private TextView mTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mBack;
    private ListView mListView;
    /**
     * Null when the intent has no "dataBean" extra. mChildren and mFlowNodes then stay null and
     * the list shows no rows.
     */
    private CateNode mDataBean;
    private List<ServiceCatalogList.DataBean.ServiceItemBeanX> mServiceItem;
    private List<CateNode> mChildren;
    private ArrayList<FlowNode> mFlowNodes;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏的颜色
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.finance_activity);
        //接受上个界面传过来的数据
        Intent intent = getIntent();
        // Read before initView because initView sets the title from this node.
        mDataBean = (CateNode) intent.getSerializableExtra("dataBean");
        if (mDataBean != null) {
            mChildren = mDataBean.getChildren();
            mFlowNodes = mDataBean.getFlowNodes();
        }

        //统一所有的Activity
        App.addActivity_(this);

        // initView must come first: it finds mListView and mBack, which initData and initClick
        // use.
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化界面的数据
     */
    private void initData() {
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                //如果有子项则显示,否则不显示
                int count = mChildren != null && mChildren.size() > 0 ? mChildren.size() : 0;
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
                // A new row is inflated on every call and convertView is ignored, so a row never
                // carries over a divider margin changed at another position.
                View itemView = View.inflate(App.getContext(), R.layout.service_dir_item, null);
                TextView serviceDirItemName = (TextView) itemView.findViewById(R.id.service_dir_item_name);
                View itemDivider = itemView.findViewById(R.id.item_divider);
                // A null child keeps the layout's default text.
                if (mChildren.get(position) != null) {
                    serviceDirItemName.setText("" + mChildren.get(position).getCname());
                }
                //设置最后一个分割线的margin为0
                if (position == getCount() - 1) {
                    LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams) itemDivider.getLayoutParams();
                    hp.setMarginStart(0);
                }
                return itemView;
            }
        });
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Children are checked before flow nodes, so a node that has both always opens
                // another level instead of the flow list.
                if (mChildren != null && mChildren.get(position) != null) {
                    CateNode itemdata = mChildren.get(position);
                    if (itemdata.getChildren() != null && itemdata.getChildren().size() > 0) {
                        //跳转到下一个界面
                        Intent intent = new Intent(App.getContext(), SecondActivity.class);
                        // Uses the same "dataBean" key that onCreate reads, so the new screen
                        // treats this child as its node.
                        intent.putExtra("dataBean", itemdata);
                        startActivity(intent);
                    } else if (itemdata.getFlowNodes() != null && itemdata.getFlowNodes().size() > 0) {
                        Intent intent = new Intent(App.getContext(), ThirdAvtivity.class);
                        // ThirdAvtivity reads this list from "dataBean" and its title from
                        // "cname".
                        intent.putExtra("dataBean", itemdata.getFlowNodes());
                        intent.putExtra("cname", itemdata.getCname());
                        startActivity(intent);
                    }
                }

            }
        });


    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.finance_back);
        mTitle = (TextView) findViewById(R.id.second_activity_title);
        if (mDataBean != null) {
            // String concatenation turns a null name into the text "null".
            mTitle.setText("" + mDataBean.getCname());
        }
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.finance_srf);
        // Only the spinner colours are set; no refresh listener is attached here.
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mListView = (ListView) findViewById(R.id.finance_lv);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so App's list stops holding this activity.
        App.removeActivity_(this);
        super.onDestroy();
    }
}
