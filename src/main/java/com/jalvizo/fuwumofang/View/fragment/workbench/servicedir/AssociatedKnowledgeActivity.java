/*
 * Lists knowledge entries related to a flow, with pull-to-refresh and a shortcut to search.
 * onCreate reads the flow id and name from the intent, initView looks up the views, and initData
 * sets the header and requests entries by flow id through HttpConnection.getRepository.
 * MyReponseListener parses the reply into mDataBeen and installs a new MyAdapter. MyAdapter
 * renders each entry and opens KnowledgeDetal when a row is tapped. A reply containing
 * SessionTimeOut calls CommonUtil.relogin instead.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeDetal;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeListBean;
import com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase.KnowledgeSearchActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class AssociatedKnowledgeActivity extends BaseActivity {

    private View mBack;
    private ListView mListView;
    private SwipeRefreshLayout mRefreshLayout;

    private List<KnowledgeListBean.DataBean> mDataBeen;
    private TextView mTopTv;
    private String mFlowId;
    private String mFlowName;
    private View mSearch;
    private int mTag;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.history_affari_layout);
        Intent intent = getIntent();
        mTag = intent.getIntExtra("tag", 0);
           mFlowId = intent.getStringExtra("flowId");
           mFlowName = intent.getStringExtra("flowName");
        // initView must come before initData and initClick, because both use the views it looks
        // up.
        initView();
        initData();
        initClick();
    }



    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the whole request; the spinner is stopped in onSucceed
                // or onFailed.
                initData();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Refresh is enabled only when the list is at its very top, meaning the first
                // visible position is 0 and that row's top edge is at 0. A pull while scrolled
                // down therefore scrolls the list instead. With no child views, the enabled state
                // is left unchanged.
                if (mListView.getChildCount() > 0) {
                    boolean enable = mListView.getFirstVisiblePosition() == 0 && mListView.getChildAt(0).getTop() == 0;
                    mRefreshLayout.setEnabled(enable);
                }
            }
        });

        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), KnowledgeSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The header is the flow name followed by a fixed suffix; a null name prints as null.
        mTopTv.setText(mFlowName+"的相关知识");
        HttpConnection.getRepository(mFlowId, new MyReponseListener());
    }

    private void initView() {
        mTopTv = (TextView) findViewById(R.id.top_tv);
        mListView = (ListView) findViewById(R.id.his_listview);
        mBack = findViewById(R.id.back);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.his_srl);
        mSearch = findViewById(R.id.knowlege_search);
    }

    class MyReponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {

            // The spinner stops on every successful reply, whatever its content.
            mRefreshLayout.setRefreshing(false);
            String data = response.get();
            // This substring check on the raw body runs before any JSON parsing, so a timeout
            // reply is never parsed.
            if (data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                KnowledgeListBean reponsity = new Gson().fromJson(data, KnowledgeListBean.class);
                // The list is replaced only when the status is success; any other status leaves
                // the current rows on screen.
                if (reponsity != null && reponsity.getStatus().equals("success")) {
                    mDataBeen = reponsity.getData();
                    // A new adapter is set for each reply instead of notifying the old one;
                    // MyAdapter reads mDataBeen whenever it is called.
                    mListView.setAdapter(new MyAdapter());
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onFinish(int what) {

        }
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {

            // A null list counts as empty.
            return mDataBeen == null ? 0 : mDataBeen.size();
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
            ViewHolder viewHolder;
            // Each row is inflated once and its views are cached in a ViewHolder on the tag.
            // Recycled rows reuse those views, so every field must be set again on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.knowledge_item_new, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                viewHolder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
                viewHolder.num = (TextView) convertView.findViewById(R.id.item_num);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final KnowledgeListBean.DataBean dataBean = mDataBeen.get(position);
            String title = dataBean.getTitle();
            String tab = dataBean.getTab();
            String userId = dataBean.getUserid().getName();
            String postTime = dataBean.getPostdate();
            String readnum = dataBean.getReading();

            viewHolder.title.setText(""+title);
            // The user line joins the creator's name, a fixed text and the post date; null parts
            // print as null.
            viewHolder.user.setText(userId+"创建于"+postTime);
            viewHolder.num.setText(""+readnum);
            // The listener is replaced on each bind, so a recycled row opens the entry now at its
            // position, captured in the final dataBean.
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(App.getContext(), KnowledgeDetal.class);
                    intent.putExtra("id", dataBean.getId());
                    intent.putExtra("template", dataBean.getTemplate());
                    intent.putExtra("title", dataBean.getTitle());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * These initial views are replaced by findViewById results when a row is first
             * inflated.
             */
            TextView title = new TextView(App.getContext());
            TextView user = new TextView(App.getContext());
            TextView num = new TextView(App.getContext());
            TextView tab = new TextView(App.getContext());
            LinearLayout root = new LinearLayout(App.getContext());
        }
    }
}
