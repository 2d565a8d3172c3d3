/*
 * Shows the level-1 departments from a UserInfoBean passed in the intent, each grouped under the
 * name of its level-0 parent. onCreate reads the bean, binds the views, then calls prepareData.
 * prepareData splits the departments into parents and children, copies each parent's name onto its
 * children, sorts the children and attaches MyAdapter. MyAdapter reads childNodes directly, so a
 * row's position is its index in that list. Tapping a row opens DepartUser with that department's
 * id and name, and the search bar opens DepartmentSerach with the same bean.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.global.App;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Depart extends BaseActivity {
    private LinearLayout mBack;
    private static final String TAG="Depart";
    private LinearLayout mSerach;
    private ListView mListView;
    private DepartBean mDepartBean;
    private List<DepartBean.DataBean>mData;
    private TextView mNoData;
    /**
     * Level-1 departments; these are the rows shown, and the click handler and MyAdapter both
     * index this list by row position.
     */
    private List<UserInfoBean.DeptBean>childNodes=new ArrayList<>();
    /**
     * Level-0 departments, used here only to look up each child's parent name by deptid.
     */
    private List<UserInfoBean.DeptBean>fatherNodes=new ArrayList<UserInfoBean.DeptBean>();


    private UserInfoBean mUserInfoBean;
    private List<UserInfoBean.DeptBean>mDept;
    private SwipeRefreshLayout mRefreshLayout;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils=new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.depart_activity);
        mUserInfoBean=(UserInfoBean)getIntent().getSerializableExtra("mUserInfoBean");
        mDept=mUserInfoBean.getDept();
        // initView must run before getData, because prepareData calls setAdapter on mListView.
        initView();
        getData();
        initClick();
    }

    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //listView监听
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (childNodes!=null){
                    // The row position indexes childNodes directly, because MyAdapter builds its
                    // rows from that list in order.
                    UserInfoBean.DeptBean deptBean = childNodes.get(position);
                    String deptid = deptBean.getDeptid();
                    String deptname = deptBean.getDeptname();
                    Intent intent = new Intent(App.getContext(), DepartUser.class);
                    intent.putExtra("deptid",deptid);
                    intent.putExtra("deptname",deptname);
                    startActivity(intent);//将数据以及打开下一个activity
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows laid out there is no first child to measure, so the refresh layout
                // keeps its current enabled state.
                if (mListView.getChildCount() > 0) {
                    // 第一个可见条目的索引
                   boolean  topRowIndex = mListView.getFirstVisiblePosition() == 0 ;
                    // 第一个条目的顶部距离父控件顶部的距离
                   boolean  topRowTop = mListView.getChildAt(0).getTop() == 0 ;
                    // 可见的位置从零开始，因此行索引始终为0，来控制是否禁用/启用SwipeRefreshLayout
                    mRefreshLayout.setEnabled(topRowIndex && topRowTop);
                }
            }
        });
        mSerach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(App.getContext(),DepartmentSerach.class);
                // The search screen gets the same bean, so it searches the data already loaded
                // here.
                intent.putExtra("mUserInfoBean",mUserInfoBean);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.depart_ll_back);
        mListView = (ListView) findViewById(R.id.depart_listview);
        mNoData=(TextView)findViewById(R.id.tv_no_person);
        // The empty view replaces the list whenever the adapter count is zero, that is, when mDept
        // has no level-1 entries.
        mListView.setEmptyView(mNoData);
        mSerach=(LinearLayout)findViewById(R.id.depart_et_search);
        mRefreshLayout=(SwipeRefreshLayout)findViewById(R.id.depart_swiperefreshlayout);
    }

    public void getData() {
       prepareData();

    }
    /**
     * Departments whose level is neither 0 nor 1 are dropped. The counters start at 0 and the
     * lists start empty, so on the first call each add(counter++, …) appends in input order.
     */
    private void prepareData(){
        int counter=0;
        int fathercounter=0;
        for (int i=0;i<mDept.size();i++){

            UserInfoBean.DeptBean deptBean = mDept.get(i);
            if (deptBean.getLevel()==0){
                fatherNodes.add(fathercounter++,deptBean);
            }else if (deptBean.getLevel()==1){
                childNodes.add(counter++,deptBean);
            }
        }
        Log.e(TAG, "childSize"+childNodes.size()+"parentSize"+fatherNodes.size());
        // For each child, the first parent whose deptid equals the child's updeptid supplies
        // fatherName; a child with no matching parent keeps its existing fatherName. For example,
        // a child with updeptid "5" and parents "3" and "5" gets the name of parent "5".
        // getUpdeptid must be non-null, or equals throws.
        for (int j = 0; j < childNodes.size(); j++){
            for (int i=0;i<fatherNodes.size();i++){
                if (childNodes.get(j).getUpdeptid().equals(fatherNodes.get(i).getDeptid())){
                    childNodes.get(j).setFatherName(fatherNodes.get(i).getDeptname());
                    break;
                }
            }
        }

        // Sorting happens before setAdapter so the first layout already uses the final order;
        // getView only hides repeated headers when rows with the same updeptid sit next to each
        // other.
        Collections.sort(childNodes);
        mListView.setAdapter(new MyAdapter());
        Collections.sort(fatherNodes);


    }

    /**
     * Binds one row per entry in childNodes, showing a parent-name header above the first child of
     * each parent.
     */
    class MyAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return childNodes.size();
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
            if (convertView==null){
                viewHolder=new ViewHolder();
                convertView=View.inflate(App.getContext(),R.layout.depart_item,null);
                viewHolder.departFirstLetter=(TextView)convertView.findViewById(R.id.item_first_depart);
                viewHolder.name=(TextView)convertView.findViewById(R.id.item_depart_depart_name);
                viewHolder.icon=(TextView)convertView.findViewById(R.id.item_depart_icon);
                convertView.setTag(viewHolder);

            }else {
                viewHolder=(ViewHolder)convertView.getTag();
            }

                // Each row first shows its header, because a recycled view may still have it GONE
                // from an earlier row. The header is then hidden when the previous row has the
                // same parent. For example, rows A(up 1), B(up 1), C(up 2) show headers above A
                // and C only.
                viewHolder.departFirstLetter.setText(childNodes.get(position).getFatherName());
                viewHolder.departFirstLetter.setVisibility(View.VISIBLE);
                viewHolder.name.setText(""+childNodes.get(position).getDeptname());
                if (position > 0) {
                    if (childNodes.get(position).getUpdeptid().equals(childNodes.get(position - 1).getUpdeptid())) {
                        viewHolder.departFirstLetter.setVisibility(View.GONE);
                    }
                }
                // The round icon shows the first character of the department name; an empty
                // deptname makes substring(0,1) throw.
                viewHolder.icon.setText(""+childNodes.get(position).getDeptname().substring(0,1));




            return convertView;
        }
        /**
         * Caches the three row TextViews in the row's tag so recycled rows skip findViewById;
         * getView overwrites the initial TextViews.
         */
        class ViewHolder{
            TextView departFirstLetter=new TextView(App.getContext());
            TextView name=new TextView(App.getContext());
            TextView icon=new TextView(App.getContext());

        }
    }

    /**
     * On a body containing "success", parses it into mDepartBean and runs prepareData again. The
     * test is a substring match on the raw text, not a parsed status field.
     */
    class MyResponseListener implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String  data=response.get();
            Log.e(TAG, "data"+data);
            if (data != null && data.contains("success")) {
                Log.e(TAG, "走了");
                mDepartBean = new Gson().fromJson(data, DepartBean.class);
                Log.e(TAG, "走了" + mDepartBean.getData().size());
                prepareData();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }
}
