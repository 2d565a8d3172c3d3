/*
 * Filters a contact list received through the Intent and lists the matches; tapping one opens
 * ContactDetail. onCreate reads the "mUserInfoBean" extra before initView and initClick, because
 * the listeners use mUserInfo and the views. Each text change and the keyboard search action call
 * search, which rebuilds searchResponse from names and pinyin and installs a fresh SearchAdapter,
 * whose getCount switches between the list and the empty view. The cancel button clears the text
 * and results, and item clicks turn the chosen DataBean into a ContactsBean for the detail screen.
 */
package com.jalvizo.fuwumofang.View.fragment.contacts;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.PinYinUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.detail.ContactDetail;
import com.jalvizo.fuwumofang.View.ui.RoundImageView;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {

    private LinearLayout mBack;
    private ListView mListView;
    private EditText mEditText;
    private LinearLayout mCancle;
    /**
     * The full source list, set once in onCreate and only read afterwards.
     */
    private List<UserInfoBean.DataBean> mUserInfo;
    /**
     * Current matches, shared by search, SearchAdapter and the item click handler; its indexes
     * line up with list positions.
     */
    private List<UserInfoBean.DataBean> searchResponse = new ArrayList<>();
    private SearchAdapter mSearchAdapter;
    /**
     * Shown in place of the list whenever there are no matches.
     */
    private View mEmpty;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.search_activity);
        // The starting Intent must carry this extra; mUserInfo is read from it before any listener
        // can run.
        UserInfoBean mUserInfoBean = (UserInfoBean) this.getIntent().getSerializableExtra("mUserInfoBean");
        mUserInfo = mUserInfoBean.getData();
        initView();
        initClick();
    }

    private void initClick() {

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action is handled here; returning false leaves other editor
                // actions to the default behaviour.
                if (i != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                // Hides the soft keyboard before running the search with the full field text.
                InputMethodManager imm = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(),
                        0);

                search(textView.getText().toString());
                return true;
            }
        });

        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Runs on every change, so results follow typing without pressing search.
                search(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also triggers onTextChanged, which runs search with an empty
                // string; the explicit clear and notify here repeat that.
                mEditText.setText("");
                searchResponse.clear();
                if (mSearchAdapter != null) {
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(App.getContext(), ContactDetail.class);
                // Indexes searchResponse directly because SearchAdapter.getItem returns null.
                UserInfoBean.DataBean dataBean = searchResponse.get(position);
                // Uses the seven-argument constructor, so currentstat stays 0 and landline, email
                // and address stay null in the detail screen.
                ContactsBean mContactsBean = new ContactsBean(dataBean.getRealname(), dataBean.getUid(), dataBean.getPosname(),
                        dataBean.getDeptname(), dataBean.getAvatar_file(),
                        dataBean.getIsfocus(), dataBean.getMobile());
                intent.putExtra("dataBean", mContactsBean);
                SearchActivity.this.startActivityForResult(intent, 1000);
            }
        });
    }

    /**
     * Clears the previous results first. Empty input only notifies an existing adapter, which then
     * shows the empty view; otherwise a person matches when the name, its pinyin, or a lower-cased
     * copy of the pinyin contains the input. For example, if getPinyin returns "ZHANGSAN", the
     * input "zhang" matches through the lower-cased copy and "ZHA" through the pinyin itself.
     */
    private void search(CharSequence charSequence) {
        String pinyin;
        int j = 0;
        searchResponse.clear();
        if (charSequence.length() == 0) {
            if (mSearchAdapter != null) {
                mSearchAdapter.notifyDataSetChanged();
            }
        } else {
            for (int i = 0; i < mUserInfo.size(); i++) {
                pinyin = PinYinUtil.getPinyin(mUserInfo.get(i).getRealname());
                String fisrtPinyin = "";
                // Builds the lower-cased pinyin one character at a time, giving the same text as
                // lower-casing it whole.
                for (int k = 0; k < pinyin.length(); k++) {
                    String s = pinyin.substring(k, k + 1);
                    fisrtPinyin += s.toLowerCase();
                }
                Log.e("pinyin", pinyin + ":" + charSequence);
                // 姓名包含所输入的字符
                if (mUserInfo.get(i).getRealname().contains(charSequence)
                        // 拼音包含所输入的字符
                        || pinyin.contains(charSequence)
                        // 小写拼音包含所输入的字符
                        || fisrtPinyin.contains(charSequence)) {
                    // j advances with each match, so results keep the source list's order.
                    searchResponse.add(j++, mUserInfo.get(i));
                }
            }
            // A fresh adapter is set on every non-empty search, which also resets the list's
            // scroll position.
            mSearchAdapter = new SearchAdapter();
            mListView.setAdapter(mSearchAdapter);
        }
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.contacts_iv_search_back);
        mListView = (ListView) findViewById(R.id.lv_search);
        mEditText = (EditText) findViewById(R.id.et_search);
        mCancle = (LinearLayout) findViewById(R.id.tv_search_cancle);
        mEmpty = findViewById(R.id.empty);
    }

    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Besides the count, this toggles visibility so the empty view replaces the list
            // whenever there are no results.
            if (searchResponse == null || searchResponse.size() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                return searchResponse.size();
            }

            return 0;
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
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.search_item_layout, null);
                viewHolder.icom = (RoundImageView) convertView.findViewById(R.id.search_item_user_icon);
                viewHolder.start = (ImageView) convertView.findViewById(R.id.search_item_user_start);
                viewHolder.realName = (TextView) convertView.findViewById(R.id.search_item_item_name);
                viewHolder.depart = (TextView) convertView.findViewById(R.id.search_item_pos);
                viewHolder.root = convertView.findViewById(R.id.root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            UserInfoBean.DataBean dataBean = searchResponse.get(position);
            viewHolder.realName.setText("" + dataBean.getRealname());
            String depart = "";
            // Builds "department | position"; with only a position the text starts with " | ", and
            // with neither it is empty.
            if (dataBean.getDeptname() != null && !dataBean.getDeptname().isEmpty()) {

                depart = dataBean.getDeptname();
            }
            if (dataBean.getPosname() != null && !dataBean.getPosname().isEmpty()) {
                depart = depart + " | " + dataBean.getPosname();
            }
            viewHolder.depart.setText("" + depart);

            // The star shows only for contacts whose focus value is 1.
            if (dataBean.getIsfocus() == 1) {

                viewHolder.start.setVisibility(View.VISIBLE);
            } else {

                viewHolder.start.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Fields start as throwaway views and are replaced by the inflated ones in getView.
     */
    class ViewHolder {
        RoundImageView icom = new RoundImageView(App.getContext());
        ImageView start = new ImageView(App.getContext());

        TextView realName = new TextView(App.getContext());

        TextView depart = new TextView(App.getContext());
        View root = new View(App.getContext());
    }


}
