/*
 * Lets the user search knowledge entries by title and open one in KnowledgeDetal. Tapping the
 * search button hides the keyboard, rejects blank input, and calls search, which sends the title
 * to HttpConnection.findKnowledgeByTitle with a MyResponseListener. That listener shows a progress
 * dialog while the request runs. On success it stores the parsed entries in mDataBeanList and
 * attaches a fresh MyAdapter, and item taps read the same list by position. A session-timeout
 * reply triggers re-login instead of parsing, and failure messages stay in the dialog for one
 * second.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.knowledgebase;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeSearchActivity extends BaseActivity {

    private static final String TAG = "KnowledgeSearchActivity";
    private LinearLayout mBack;
    private ListView mListView;
    private EditText mEditText;
    private LinearLayout mCancle;
    private List<UserInfoBean.DataBean> mUserInfo;
    private List<UserInfoBean.DataBean> searchResponse = new ArrayList<>();
    private TextView mCancleTv;
    private TextView mEmpty;
    private KnowledgeListBean mKnowledgeListBean;
    private List<KnowledgeListBean.DataBean> mDataBeanList;
    private ProgressDialog mDialog;

    /**
     * Colors the status bar before inflating the layout; initView must run before initClick
     * because the listeners are attached to the views it looks up.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏颜色
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.search_activity);
        initView();
        initClick();

    }

    /**
     * Wires the back, search and item-click listeners; all three depend on views that initView has
     * already found.
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before validation, so it closes even when the input is
                // rejected.
                imm.hideSoftInputFromWindow(
                        mEditText.getWindowToken(), 0);
                //获取数值
                String trim = mEditText.getText().toString().trim();
                // Input of only spaces trims to an empty string and stops here with a toast, so no
                // request is sent.
                if(trim == null || trim.equals("")){
                    Toast.makeText(App.getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }else{
                    search(trim);
                }

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until a search has loaded results; position indexes
                // mDataBeanList directly, which matches the rows because MyAdapter shows that list
                // in order.
                if (mDataBeanList != null && mDataBeanList.size() > 0) {
                    KnowledgeListBean.DataBean dataBean = mDataBeanList.get(position);
                    // The detail screen receives the entry's id, template and title as extras.
                    Intent intent1 = new Intent(App.getContext(), KnowledgeDetal.class);
                    intent1.putExtra("id",dataBean.getId());
                    intent1.putExtra("template",dataBean.getTemplate());
                    intent1.putExtra("title",dataBean.getTitle());
                    startActivity(intent1);
                }
            }
        });


    }

    /**
     * The request is asynchronous; results arrive through MyResponseListener, not through a return
     * value.
     */
    private void search(CharSequence s) {
        HttpConnection.findKnowledgeByTitle(s.toString(), new MyResponseListener());
    }



    /**
     * Adapts a generic search layout: the hint and button label are set here, and the
     * search-history section is hidden.
     */
    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_iv_search_back);
        mListView = (ListView) findViewById(R.id.lv_search);
        mEditText = (EditText) findViewById(R.id.et_search);
        mEditText.setHint("请输入关键字");
        mCancle = (LinearLayout) findViewById(R.id.tv_search_cancle);
        mCancleTv = (TextView) findViewById(R.id.cancle);
        mCancleTv.setText("搜索");
        View viewById = findViewById(R.id.search_history);
        viewById.setVisibility(View.GONE);
        // One dialog instance is reused by MyResponseListener for the progress, failure and error
        // messages.
        mDialog = new ProgressDialog(this);
        mEmpty = (TextView) findViewById(R.id.empty);


    }

    /**
     * Reads mDataBeanList at call time, so it always shows whatever the latest successful search
     * stored.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            int count = 0;
            // getCount also toggles the empty label: a null or empty list shows "暂无数据" and returns
            // 0, otherwise the label is hidden and the list size is returned.
            if (mDataBeanList == null || mDataBeanList.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mEmpty.setText("暂无数据");
            } else {
                mEmpty.setVisibility(View.GONE);
                count = mDataBeanList.size();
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
            //当前item对象
            ViewHolder holder = null;
            // Recycled rows keep their ViewHolder as the view tag, so findViewById runs only once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.knowledge_search_item, null);
                holder.title = (TextView) convertView.findViewById(R.id.item_title);
                holder.user = (TextView) convertView.findViewById(R.id.item_user);
                holder.tab = (TextView) convertView.findViewById(R.id.item_tab);
                holder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
                holder.num = (TextView) convertView.findViewById(R.id.item_num);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final KnowledgeListBean.DataBean dataBean = mDataBeanList.get(position);
            String title = dataBean.getTitle();
            String tab = dataBean.getTab();
            // Each entry must carry a non-null userid object, since its name is read for the
            // creator line.
            String name = dataBean.getUserid().getName();
            String postdate = dataBean.getPostdate();
            String reading = dataBean.getReading();
            // Concatenating with "" makes a null field display as the text "null" rather than
            // passing null to setText.
            holder.title.setText("" + title);
            holder.tab.setText("" + tab);
            holder.user.setText(name + "创建于" + postdate);
            holder.num.setText("" + reading);
            return convertView;
        }

        class ViewHolder {
            LinearLayout root;
            TextView title;
            TextView user;
            TextView tab;
            TextView num;
        }
    }

    /**
     * Callbacks for the title search; onStart opens the progress dialog that the later callbacks
     * close.
     */
    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            mDialog.setMessage("正在进行搜索，请稍后！");
            mDialog.show();

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data" + data);
            if (data != null) {
                // A reply containing SessionTimeOut anywhere is treated as an expired session and
                // handed to CommonUtil.relogin without being parsed.
                if (data.contains("SessionTimeOut")) {

                    CommonUtil.relogin();
                } else {

                    Gson gson = new Gson();
                    // Malformed JSON is logged and the dialog closed, leaving the previous results
                    // on screen.
                    try {
                        mKnowledgeListBean = gson.fromJson(data, KnowledgeListBean.class);
                    } catch (JsonParseException e) {
                        Log.e(TAG, "parse error", e);
                        mDialog.dismiss();
                        return;
                    }
                    // Status is matched by substring: a status containing success replaces the
                    // list and sets a new adapter, which calls getCount and so updates the empty
                    // label.
                    if (mKnowledgeListBean != null && mKnowledgeListBean.getStatus().contains("success")) {
                        mDataBeanList = mKnowledgeListBean.getData();
                        MyAdapter myAdapter = new MyAdapter();
                        mListView.setAdapter(myAdapter);
                        mDialog.dismiss();
                    } else if (mKnowledgeListBean != null && mKnowledgeListBean.getStatus().contains("fail")) {
                        mDialog.setMessage("获取数据失败");
                        mEmpty.setVisibility(View.VISIBLE);
                        mEmpty.setText("获取数据失败");
                        mDialog.show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mDialog.dismiss();
                            }
                        }, 1000);
                    }

                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // The exception's string form is shown for one second; any earlier results stay in the
            // list.
            mDialog.setMessage("" + response.getException());
            mDialog.show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {


        }
    }

    class ViewHolder {
        RoundImageView icom = new RoundImageView(App.getContext());
        ImageView start = new ImageView(App.getContext());
        TextView realName = new TextView(App.getContext());
        TextView depart = new TextView(App.getContext());
    }
}
