/*
 * Fetches the full group list once when the screen opens and then filters it locally, with no
 * further requests. search() rebuilds searchResponse from mGroupNameBean and notifies the single
 * adapter. It runs on every text change and again when the group list arrives. The adapter and the
 * item-click handler both read searchResponse, so a tapped position always indexes the list that
 * is shown.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.group;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the user's groups (the list GroupActivity shows) by name as the text changes. Tapping a
 * result opens GroupUser for that group; back and cancel close the screen.
 */
public class GroupSearch extends BaseActivity {


    private EditText mEt_search;
    private ListView mListView;
    private LinearLayout mBack;
    private LinearLayout mCancle;
    private TextView mEmpty;
    /**
     * Null until the group-list response arrives; until then every search finds nothing.
     */
    private GroupNameBean mGroupNameBean;
    /**
     * Shared by search, SearchAdapter and the item-click handler; it is cleared and refilled in
     * place so the adapter keeps the same list object.
     */
    private List<GroupNameBean.DataBean> searchResponse = new ArrayList<>();
    /**
     * The one adapter, attached in initView before any data exists, so it starts with zero rows.
     */
    private SearchAdapter mSearchAdapter = new SearchAdapter();

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.group_search);
        initView();
        // The only request this screen makes; the list is not reloaded while it stays open.
        HttpConnection.getGroupName(new OnResponseListener<String>() {
            public void onStart(int what) {
            }

            public void onSucceed(int what, Response<String> response) {
                if (response.get() != null && response.get().contains("success")) {
                    mGroupNameBean = new Gson().fromJson(response.get(), GroupNameBean.class);
                    // Text typed before the groups came is searched again now.
                    search(mEt_search.getText());
                }
            }

            public void onFailed(int what, Response<String> response) {
            }

            public void onFinish(int what) {
            }
        });
        initClick();
    }

    private void initClick() {
        // A single listener object closes the screen from both the back and cancel views.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        mBack.setOnClickListener(close);
        mCancle.setOnClickListener(close);
        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s holds the field's full current text, so deletions re-filter too.
                search(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same extras GroupActivity gives GroupUser.
                GroupNameBean.DataBean dataBean = searchResponse.get(position);
                Intent intent = new Intent(App.getContext(), GroupUser.class);
                intent.putExtra("groupId", dataBean.getId());
                intent.putExtra("groupName", dataBean.getName());
                startActivity(intent);
            }
        });
    }

    /**
     * Lists the groups whose name contains the text. An empty text empties the list and leaves the
     * empty view as it was; no match shows the empty view instead of the list.
     */
    private void search(CharSequence text) {
        // Clearing first means an empty query or missing data leaves zero rows.
        searchResponse.clear();
        // Example: with groups "Sales", "Sales East" and "Ops", typing "Sales" lists two rows,
        // while "x" lists none, which shows the empty view and hides the list.
        if (text.length() > 0 && mGroupNameBean != null && mGroupNameBean.getData() != null) {
            for (GroupNameBean.DataBean group : mGroupNameBean.getData()) {
                // The match is a case-sensitive substring test, so "sales" matches none of those
                // groups; a null name is compared as the text "null".
                if (("" + group.getName()).contains(text)) {
                    searchResponse.add(group);
                }
            }
            mEmpty.setVisibility(searchResponse.isEmpty() ? View.VISIBLE : View.GONE);
            mListView.setVisibility(searchResponse.isEmpty() ? View.GONE : View.VISIBLE);
        }
        // Called on every path, so a cleared query also redraws the now-empty list.
        mSearchAdapter.notifyDataSetChanged();
    }



    private void initView() {
        mEt_search = (EditText) findViewById(R.id.group__et_search);
        mListView = (ListView) findViewById(R.id.group_lv_search);
        mBack = (LinearLayout) findViewById(R.id.group_ll_search_back);
        mEmpty = (TextView) findViewById(R.id.group_lv_empty);
        mCancle = (LinearLayout) findViewById(R.id.group_search_cancle);
        mListView.setAdapter(mSearchAdapter);
    }

    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return searchResponse.size();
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
            // No holder is kept, so the name view is looked up on each bind.
            if (convertView == null) {
                convertView = View.inflate(App.getContext(), R.layout.group_item_layout, null);
            }
            ((TextView) convertView.findViewById(R.id.item_group_tv_name)).setText("" + searchResponse.get(position).getName());
            return convertView;
        }
    }
}
