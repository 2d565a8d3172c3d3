/*
 * Shows a searchable list of sub-departments built from the department list carried in the
 * launching intent. initData splits that list into level-0 parents and level-1 children, copies
 * each parent's name onto its children, and turns each child into a DepartSearchBean. Every
 * keystroke, or the keyboard's search action, runs search, which refills searchResponse.
 * SearchAdapter renders searchResponse, and tapping a row opens DepartUser for that department.
 * initView must run before initData and initClick, because those methods use the views and adapter
 * it creates.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts.department;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.UserInfoBean;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSerach extends BaseActivity {

    private EditText mEt_search;
    private ListView mListView;
    /**
     * Level-0 entries from mDept, in their original order. They are used only to look up parent
     * names.
     */
    private List<UserInfoBean.DeptBean> fatherNodes = new ArrayList<>();
    /**
     * Level-1 entries from mDept. initData sets their father name.
     */
    private List<UserInfoBean.DeptBean> childNodes = new ArrayList<>();

    /**
     * Full searchable set, one bean per child department. It is built once in initData and never
     * changes afterwards.
     */
    private List<DepartSearchBean> mDepartSearchBeen = new ArrayList<>();
    /**
     * Current matches and the only data SearchAdapter reads. search and the cancel button clear
     * it.
     */
    private List<DepartSearchBean> searchResponse = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    private LinearLayout mBack;
    private List<UserInfoBean.DeptBean> mDept;
    private DepartBean mDepartBean;
    private TextView mEmpty;
    private LinearLayout mCancle;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.department_search);
        Intent intent = getIntent();
        // Read from the extra "mUserInfoBean". If that extra is absent, mDept stays null.
        UserInfoBean userInfoBean = (UserInfoBean) intent.getSerializableExtra("mUserInfoBean");
        if (userInfoBean != null) {
            mDept = userInfoBean.getDept();
        }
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

        //文本编辑是时间的监听
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the IME search action, so that event is consumed and other
                // actions keep their default handling.
                boolean isSearch = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager manager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard before filtering, so the results are not covered.
                    manager.hideSoftInputFromWindow(mEt_search.getWindowToken(), 0);
                    search(v.getText().toString());
                    isSearch = true;
                }
                return isSearch;
            }
        });

        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Re-filters on every change, including deletions, so the list always matches the
                // current text.
                search(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        //点击取消事假的监听
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text already triggers onTextChanged and search(""). The explicit
                // clear and notify also empty the list directly.
                mEt_search.setText("");
                searchResponse.clear();
                mSearchAdapter.notifyDataSetChanged();

            }
        });


        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (childNodes != null) {
                    // position indexes searchResponse, the same list getCount reports, so the row
                    // tapped maps to the match shown there.
                    DepartSearchBean departSearchBean = searchResponse.get(position);
                    String deptid = departSearchBean.deptid;
                    String deptname = departSearchBean.deptname;
                    Intent intent1 = new Intent(App.getContext(), DepartUser.class);
                    intent1.putExtra("deptid", deptid);
                    intent1.putExtra("deptname", deptname);
                    startActivity(intent1);
                }

            }
        });
    }

    /**
     * Filters mDepartSearchBeen into searchResponse. An empty query, once the adapter exists, only
     * refreshes an empty list and leaves the empty view and list visibility as they were.
     * Otherwise a bean matches if its name contains the query, its pinyin field contains it, or
     * the lowercased pinyin contains it. The query itself is not lowercased. For example, with
     * pinyin "XSB", the query "XS" matches the raw field and "xs" matches the lowercase copy.
     */
    private void search(CharSequence charSequence) {


        searchResponse.clear();
        if (charSequence.toString().equals("") && mSearchAdapter != null) {
            searchResponse.clear();
            mSearchAdapter.notifyDataSetChanged();
        } else {
            int j = 0;
            for (int i = 0; i < mDepartSearchBeen.size(); i++) {
                String pinyinHeader = mDepartSearchBeen.get(i).deptidPinyin;
                String lowerCase = pinyinHeader.toLowerCase();
                Log.e("pinyin", pinyinHeader + ":" + charSequence);
                if ((mDepartSearchBeen.get(i).deptname.contains(charSequence))
                        || (pinyinHeader.contains(charSequence)) || (lowerCase.contains(charSequence))) {
                    // Appending with j++ keeps the matches in source order.
                    searchResponse.add(j++, mDepartSearchBeen.get(i));
                }
            }

            // With no matches, the empty view replaces the list. Setting the adapter again on each
            // hit also redraws the rows.
            if (searchResponse.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                mListView.setAdapter(mSearchAdapter);
            }
        }
    }

    /**
     * Runs in three passes: split mDept by level, attach parent names to the children, then build
     * the search beans from the children.
     */
    private void initData() {

        int j = 0;
        int k = 0;
        for (int i = 0; i < mDept.size(); i++) {
            UserInfoBean.DeptBean deptBean = mDept.get(i);

            // Entries with any level other than 0 or 1 are dropped.
            if (deptBean.getLevel() == 0) {//表示顶层节点
                fatherNodes.add(j++, deptBean);
            } else if (deptBean.getLevel() == 1) {//表示底层节点
                childNodes.add(k++, deptBean);

            }
        }

        // Each child takes the name of the first parent whose deptid equals its updeptid. The
        // break stops at that first match. A child with no matching parent keeps its existing
        // father name.
        for (int i = 0; i < childNodes.size(); i++) {

            for (int l = 0; l < fatherNodes.size(); l++) {
                if ((childNodes.get(i).getUpdeptid()).equals((fatherNodes.get(l).getDeptid()))) {
                    childNodes.get(i).setFatherName(fatherNodes.get(l).getDeptname());
                    break;
                }
            }
        }

        // Only children become searchable, so top-level departments never appear in the results.
        for (int i = 0; i < childNodes.size(); i++) {
            UserInfoBean.DeptBean deptBean = childNodes.get(i);
            mDepartSearchBeen.add(new DepartSearchBean(deptBean.getDeptid(), deptBean.getDeptname(), deptBean.getLevel(), deptBean.getUpdeptid(), deptBean.getFatherName()));
        }


    }


    private void initView() {
        mEt_search = (EditText) findViewById(R.id.department_et_search);
        mListView = (ListView) findViewById(R.id.depart_lv_search);
        mBack = (LinearLayout) findViewById(R.id.depart_ll_search_back);
        mEmpty = (TextView) findViewById(R.id.depart_lv_empty);
        mCancle = (LinearLayout) findViewById(R.id.depart_search_cancle);
        // The adapter is created here but only attached to the list once a search finds at least
        // one match.
        mSearchAdapter = new SearchAdapter();
    }


    /**
     * Caches the three text views of a row. getView replaces the initial instances with views from
     * the inflated layout.
     */
    class ViewHolder {

        TextView upDepart = new TextView(App.getContext());

        TextView first = new TextView(App.getContext());

        TextView depart = new TextView(App.getContext());

    }

    /**
     * Reads searchResponse directly, so any change to that list needs notifyDataSetChanged or
     * setAdapter before the rows update.
     */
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
            ViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, which avoids repeated
            // findViewById calls.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.depart_search_item_layout, null);
                viewHolder.upDepart = (TextView) convertView.findViewById(R.id.item_depart_seart_depart);
                viewHolder.first = (TextView) convertView.findViewById(R.id.item_depart_search_icon);
                viewHolder.depart = (TextView) convertView.findViewById(R.id.item_depart_search_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            DepartSearchBean departSearchBean = searchResponse.get(position);
            viewHolder.upDepart.setText("" + departSearchBean.fatherName);
            // The icon shows the first character of the name, so "Sales" becomes "S". deptname
            // must be non-empty here.
            viewHolder.first.setText("" + departSearchBean.deptname.substring(0, 1));
            viewHolder.depart.setText("" + departSearchBean.deptname);
            return convertView;
        }
    }

}
