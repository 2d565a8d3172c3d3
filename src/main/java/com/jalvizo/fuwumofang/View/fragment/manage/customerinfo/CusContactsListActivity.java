/*
 * Shows either a customer's contacts or the contacts linked to one sales opportunity in a
 * pull-to-refresh list, and lets the user add, open, edit and delete them. The "parent" extra
 * picks the mode: when it equals "OpptunityRecord" the list shows the opportunity's contacts, and
 * the customer's full contact list is also fetched, kept out of view, to offer existing contacts
 * for linking; any other value shows the customer's list. Every request is answered by
 * MyResponseListener, which dispatches on the request code, fills the shared list fields, swaps in
 * a fresh adapter and toggles the spinner. Screens opened for a result lead back to a reload in
 * onActivityResult, except the picker, whose choice is posted as a new opportunity contact.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.DepartNode;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.assignAffair.SelectDepartPop;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人列表
 */
public class CusContactsListActivity extends BaseActivity {
    private static final String TAG = "ContactsInfo";
    private View mBack;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private TextView mEmpty;
    private View mSearch;
    private ImageView mAddfromAlreday;
    /**
     * Shared by all requests in flight: onStart shows the spinner only if this is false, and the
     * first success or failure of any request clears it.
     */
    private boolean isRefreshing;
    private String mCustomerId = "";
    /**
     * 客户联系人
     */
    private CusContactsListBean mCusContactsListBean;
    /**
     * Rows for MyAdapter, set only in customer mode, so in opportunity mode it stays null; tap and
     * long-press handlers use its being non-null to pick the customer-contact branch.
     */
    private List<CusContactsListBean.DataBean> mCusContactsListBeanData;
    private MyAdapter mMydapter;
    private View mAddCon;
    private String mParent;
    /**
     * Request code for the detail screen; onActivityResult reloads for it the same way as for
     * every code other than the picker's 1000.
     */
    private static final int CUSTOMERCON = 100;
    /**
     * 机会新联系人
     */
    private SaleContactsListBean mSaleContactsListBean; //内包一层
    /**
     * Rows for SaleContactAdapter, filled only from the opportunity reply: an empty list when data
     * was an empty string, null when the reply had no data object or failed to parse.
     */
    private List<SaleContactsListBean.DataBean.ContactBean> mSaleContact;
    private String saleoppotunity_id;
    private SaleContactAdapter saleContactAdapter;
    /**
     * Contacts returned by the picker; only the first entry is sent to the server.
     */
    private ArrayList<DepartNode> mSelectedUser;
    /**
     * Raw JSON of the customer's contact list, saved only in opportunity mode and passed unchanged
     * to the picker.
     */
    private String mCusContactsListBeanStr = null;
    /**
     * Raw JSON of the last successful opportunity reply, passed to the picker together with the
     * customer list string.
     */
    private String mSaleContactsListBeanStr = null;
    private UserRightsBean.DataBean mConRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.contacts_info_layout);
        // These extras must be read before initView, since initView, initData and every handler
        // branch on mParent; a missing customer or opportunity id is left null and makes the add
        // button do nothing.
        mCustomerId = getIntent().getStringExtra("mCustomerId");
        saleoppotunity_id = getIntent().getStringExtra("saleoppotunity_id");
        mParent = getIntent().getStringExtra("parent");
        mConRight = (UserRightsBean.DataBean) getIntent().getSerializableExtra("mConRight");
        // initData starts the requests and initClick then attaches listeners to the views initView
        // has looked up, so initView must come first.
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
        mAddCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opportunity mode needs both ids and sends tag 10 with the opportunity id;
                // customer mode needs only the customer id and sends tag 3. Request code 0 means
                // the list reloads on return whatever the result code.
                if (mParent != null && mParent.equals("OpptunityRecord")) {
                    if (mCustomerId != null && !mCustomerId.equals("") && saleoppotunity_id != null && !saleoppotunity_id.equals("")) {
                        Intent intent = new Intent(App.getContext(), AddContacts.class);
                        Log.e(TAG, "mCustomerId:" + mCustomerId);
                        intent.putExtra("mCustomerId", mCustomerId);
                        intent.putExtra("saleoppotunity_id", saleoppotunity_id);
                        intent.putExtra("tag", 10);
                        startActivityForResult(intent, 0);
                    }
                } else {
                    if (mCustomerId != null && !mCustomerId.equals("")) {
                        Intent intent = new Intent(App.getContext(), AddContacts.class);
                        Log.e(TAG, "mCustomerId:" + mCustomerId);
                        intent.putExtra("mCustomerId", mCustomerId);
                        intent.putExtra("tag", 3);
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), ContactsInfoSearchActivity.class);
                startActivity(intent);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // At most one of the two lists is non-null in a mode, which decides the branch. A
                // customer row opens the detail with CUSTOMERCON so the list reloads on return.
                if (mCusContactsListBeanData != null) {
                    CusContactsListBean.DataBean dataBean = mCusContactsListBeanData.get(position);
                    Intent intent = new Intent(App.getContext(), ContactsDetail.class);
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("tag", 1);
                    startActivityForResult(intent, CUSTOMERCON);
                }
                if (mParent != null && mSaleContact != null) {
                    // Opportunity contacts are copied field by field into a customer-contact bean
                    // so the same detail screen can show them, with the customer id stored as the
                    // creator id. This screen is started without a result, so coming back does not
                    // reload.
                    SaleContactsListBean.DataBean.ContactBean contactBean = mSaleContact.get(position);

                    CusContactsListBean.DataBean dataBean = new CusContactsListBean.DataBean();
                    dataBean.setContactAddress(contactBean.getAddress());
                    dataBean.setContactCellphone(contactBean.getCellphone());
                    dataBean.setContactName(contactBean.getName());
                    dataBean.setContact_createrid(mCustomerId);
                    dataBean.setContactId(contactBean.getContactid());
                    dataBean.setContactMailBox(contactBean.getMailbox());
                    dataBean.setContactQQ(contactBean.getQq());
                    dataBean.setContactTelephone(contactBean.getTelephone());
                    dataBean.setContactWechat(contactBean.getWechat());
                    Intent intent = new Intent(App.getContext(), ContactsDetail.class);
                    intent.putExtra("dataBean", dataBean);
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                }

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Routed by which list exists, like a tap; returning true consumes the long press
                // so no tap fires after it.
                if (mCusContactsListBeanData != null) {
                    final CusContactsListBean.DataBean dataBean = mCusContactsListBeanData.get(position);
                    createDialog(dataBean);
                }

                if (mSaleContact != null) {
                    final SaleContactsListBean.DataBean.ContactBean contactBean = mSaleContact.get(position);
                    createDialogForSale(contactBean);
                }
                return true;
            }
        });
        mAddfromAlreday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one node per customer contact whose id matches no opportunity contact, by
                // a nested scan: customer contacts A, B and C against opportunity contact B leaves
                // A and C. The nodes only decide between opening the picker and the no-contacts
                // toast; the picker itself receives the two raw JSON strings.
                ArrayList<DepartNode> mDepartNodes = new ArrayList<>();
                boolean isExit = false;
                if (mCusContactsListBean != null) {
                    // Nothing happens until both lists have loaded. If the opportunity list came
                    // back with empty data, mSaleContact is an empty list and no contact is excluded.
                    if (mCusContactsListBean.getData() != null && mSaleContact != null) {
                        List<CusContactsListBean.DataBean> data = mCusContactsListBean.getData();
                        for (int i = 0; i < data.size(); i++) {
                            CusContactsListBean.DataBean dataBean = data.get(i);
                            for (int j = 0; j < mSaleContact.size(); j++) {
                                SaleContactsListBean.DataBean.ContactBean contactBean = mSaleContact.get(j);
                                if (dataBean.getContactId().equals(contactBean.getContactid())) {
                                    isExit = true;
                                    break;
                                }
                            }
                            if (!isExit) {
                                DepartNode departNode = new DepartNode();
                                departNode.setDeptid(dataBean.getContactId());
                                departNode.setDeptname(dataBean.getContactName());
                                departNode.level = 1;
                                departNode.parent = null;
                                mDepartNodes.add(departNode);
                            }
                            // Reset for each customer contact so a match for one does not exclude
                            // the next.
                            isExit = false;
                        }
                        if (mDepartNodes.size() > 0) {
                            // Both strings are set only by successful replies, so a picker opened
                            // here always gets two parsed-successfully JSON payloads.
                            if (mCusContactsListBeanStr != null && mSaleContactsListBeanStr != null) {
                                Intent intent = new Intent(App.getContext(), SelectDepartPop.class);
                                intent.putExtra("mDepartNodesStr", mCusContactsListBeanStr);
                                intent.putExtra("mSaleContactsListBeanStr", mSaleContactsListBeanStr);
                                intent.putExtra("tag", 1);//只选用户，用户唯一
                                intent.putExtra("isSale", 1);//是机会里面的选择
                                // Request code 1000 sends the picker's answer to the linking
                                // branch of onActivityResult rather than to a plain reload.
                                startActivityForResult(intent, 1000);
                            }
                        } else {
                            Toast.makeText(App.getContext(), "无联系人可选择", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh is only possible while the list is scrolled to the top; the
                // scroll listener set in onFinish enforces that.
                swipeRefresh();
            }
        });
    }

    private void createDialogForSale(final SaleContactsListBean.DataBean.ContactBean contactBean) {
        // Item 0 edits the opportunity contact in AddContacts with tag 11 and request code 0, so
        // the list reloads afterwards. Item 1 asks for confirmation, and only the positive button
        // deletes, passing the bean's id and its opportunity id rather than its contactid.
        new AlertDialog.Builder(this).setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 编辑
                        Intent intent = new Intent(App.getContext(), AddContacts.class);
                        intent.putExtra("cusConDataBean", contactBean);
                        intent.putExtra("tag", 11);
                        startActivityForResult(intent, 0);
                        break;
                    case 1:
                        // 删除
                        //先询问是否删除？
                        AlertDialog.Builder builder = new AlertDialog.Builder(CusContactsListActivity.this);
                        builder.setMessage("您确定要删除该联系人吗？");
                        final AlertDialog alertDialog = builder.create();
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HttpConnection.deleteSaleOppotunityContact(contactBean.getId(), contactBean.getSaleoppotunity_id(), new MyResponseListener());
                            }
                        });
                        builder.show();

                        break;
                }
            }
        }).show();
    }

    private void createDialog(final CusContactsListBean.DataBean dataBean) {
        // Item 0 opens AddContacts with tag 4, passing the contact's own id under the mCustomerId
        // key. Item 1 confirms first; the delete reply goes to MyResponseListener, whose
        // DELECONTACT branch reloads the list after a success.
        new AlertDialog.Builder(this).setItems(new String[]{"编辑", "删除"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 编辑
                        Intent intent = new Intent(App.getContext(), AddContacts.class);
                        intent.putExtra("cusConDataBean", dataBean);
                        intent.putExtra("mCustomerId", dataBean.getContactId());
                        intent.putExtra("tag", 4);
                        startActivityForResult(intent, 0);


                        break;
                    case 1:
                        // 删除
                        //先询问是否删除？
                        AlertDialog.Builder builder = new AlertDialog.Builder(CusContactsListActivity.this);
                        builder.setMessage("您确定要删除该联系人吗？删除后不可恢复 ");
                        final AlertDialog alertDialog = builder.create();
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss();
                            }
                        });
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                HttpConnection.deleteContactByContactId(dataBean.getContactId(), new MyResponseListener());
                            }
                        });
                        builder.show();
                        break;
                }
            }
        }).show();
    }

    /**
     * 刷新
     */
    private void swipeRefresh() {
        // Reloads only the list on screen: in opportunity mode the customer contact list fetched
        // by initData is not fetched again, so the picker's candidates stay as first loaded.
        getData();

    }

    private void onLoadMoreData() {

    }

    public void initData() {
        Log.e(TAG, "-----------------------------");
        getData();
        // Opportunity mode makes a second request for the customer's contacts; its reply is stored
        // for the add-from-existing picker and never shown in the list.
        if (mParent != null && mParent.equals("OpptunityRecord")) {
            //获取联系人列表
            HttpConnection.getContactList(mCustomerId, new MyResponseListener());
        }
    }

    /**
     * 获取客户联系人列表信息
     */
    public void getData() {
        // One request per call: the opportunity with its contacts in opportunity mode, or the
        // customer's contacts otherwise. Each reply replaces the adapter.
        if (mParent != null && mParent.equals("OpptunityRecord")) {
            HttpConnection.showOneSaleOppotunityandContact(saleoppotunity_id, new MyResponseListener());
        } else {
            HttpConnection.getContactList(mCustomerId, new MyResponseListener());
        }
    }

    private void initView() {
        mBack = findViewById(R.id.back);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl);
        mListView = (ListView) findViewById(R.id.listview);
        mEmpty = (TextView) findViewById(R.id.empty);
        mSearch = findViewById(R.id.search);
        mAddfromAlreday = (ImageView) findViewById(R.id.select_time);
        mAddCon = findViewById(R.id.add_contacts);
        // The add-from-existing button is shown only in opportunity mode, the only mode that loads
        // both lists its handler compares.
        if (mParent != null && mParent.equals("OpptunityRecord")) {
            mAddfromAlreday.setVisibility(View.VISIBLE);
            mAddfromAlreday.setImageResource(R.mipmap.select_already);
        } else {
            mAddfromAlreday.setVisibility(View.GONE);
        }
        //不显示搜索
        mSearch.setVisibility(View.GONE);
    }

    /**
     * Handles every request on this screen; the what argument carries the HttpConnection request
     * code that picks a branch in onSucceed, and several branches may reload via swipeRefresh.
     */
    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            if (!isRefreshing) {
                isRefreshing = true;
                mSwipeRefreshLayout.setRefreshing(true);

            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String wResponse = response.get();

            // A reply mentioning SessionTimeOut goes to relogin and skips all other handling,
            // including stopping the spinner.
            if (wResponse != null) {
                if (wResponse != null && wResponse.contains("SessionTimeOut")) {
                    CommonUtil.relogin();
                } else {
                    if (isRefreshing) {
                        isRefreshing = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                    // 客户联系人列表
                    if (what == HttpConnection.GETCONTACTLIST) {
                        // An empty list arrives with data set to an empty string. Returning here
                        // skips parsing it into the bean; in customer mode the shown list is
                        // cleared first.
                        if (wResponse.contains("\"status\":\"success\",\"data\":\"\"")) {
                            if (!"OpptunityRecord".equals(mParent)) {
                                mCusContactsListBeanData = new ArrayList<>();
                                mMydapter = new MyAdapter();
                                mListView.setAdapter(mMydapter);
                            }
                            return;
                        }
                        // In opportunity mode the customer list is parsed only for the picker and
                        // the list view stays on the opportunity adapter, hence the return with no
                        // adapter change.
                        if (mParent != null && mParent.equals("OpptunityRecord")) {
                            if (!wResponse.contains("\"status\":\"success\",\"data\":\"\"")) {
                                if (wResponse.contains("success")) {
                                    mCusContactsListBeanStr = wResponse;
                                    mCusContactsListBean = new Gson().fromJson(wResponse, CusContactsListBean.class);
                                }
                            }
                            return;
                        } else {
                            // Any reply containing success is parsed and a new adapter is set over
                            // its data; otherwise a failure toast is shown and the old rows stay.
                            if (wResponse.contains("success")) {
                                mCusContactsListBean = new Gson().fromJson(wResponse, CusContactsListBean.class);
                                mCusContactsListBeanData = mCusContactsListBean.getData();
                                mMydapter = new MyAdapter();
                                mListView.setAdapter(mMydapter);

                            } else {
                                Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // 删除结果
                    if (what == HttpConnection.DELECONTACT) {
                        // Gson returns null for an empty body, which gets the retry toast;
                        // otherwise the status string decides between reloading the list and
                        // showing the server's message.
                        AddResponseBean deleResponse = new Gson().fromJson(wResponse, AddResponseBean.class);
                        if (deleResponse == null) {
                            Toast.makeText(App.getContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                        } else {
                            if (deleResponse.getStatus().equals("success")) {
                                Toast.makeText(App.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                swipeRefresh();
                            } else {
                                Toast.makeText(App.getContext(), "" + deleResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // 机会联系人列表
                    if (what == HttpConnection.SHOWONESALEOPPOTUNITYANDCONTACT) {
                        // Checked before parsing: an empty list rather than null shows the empty
                        // view while still letting the add-from-existing button treat every
                        // customer contact as available.
                        if (wResponse.contains("\"status\":\"success\",\"data\":\"\"")) {
                            mSaleContact = new ArrayList<>();
                            saleContactAdapter = new SaleContactAdapter();
                            mListView.setAdapter(saleContactAdapter);
                            //处理是空的情况
                            return;
                        }
                        if (wResponse.contains("success")) {
                            try {
                                mSaleContactsListBeanStr = wResponse;
                                mSaleContactsListBean = new Gson().fromJson(wResponse, SaleContactsListBean.class);
                                SaleContactsListBean.DataBean mSaleContactsListBeanData = mSaleContactsListBean.getData();
                                // A reply without a data object, or one that throws while parsing,
                                // leaves mSaleContact null: the list shows no rows, and tap
                                // handlers and the add-from-existing button ignore the opportunity
                                // list until a later reload succeeds.
                                if (mSaleContactsListBeanData != null) {
                                    mSaleContact = mSaleContactsListBeanData.getContact();
                                    saleContactAdapter = new SaleContactAdapter();
                                    mListView.setAdapter(saleContactAdapter);
                                } else {
                                    mSaleContact = null;
                                    saleContactAdapter = new SaleContactAdapter();
                                    mListView.setAdapter(saleContactAdapter);
                                }
                            } catch (Exception e) {
                                mSaleContact = null;
                                saleContactAdapter = new SaleContactAdapter();
                                mListView.setAdapter(saleContactAdapter);
                            }

                        } else {
                            Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // 添加机会联系人结果
                    if (what == HttpConnection.ADDSALEOPPOTUNITYCONTACT) {
                        // A linked contact only appears after the reload that a success triggers.
                        if (wResponse.contains("success")) {
                            swipeRefresh();
                        } else {
                            Toast.makeText(App.getContext(), "添加失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Only stops the spinner; no message is shown and both lists keep their previous
            // contents.
            if (isRefreshing) {
                isRefreshing = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, so the empty view and a new scroll listener are installed
            // again each time, the newest listener replacing the last.
            mListView.setEmptyView(mEmpty);
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Pull-to-refresh is enabled only when row 0 is visible and its top sits exactly
                // at 0; with row 0 scrolled up by 40 px its top is -40 and refresh is disabled, so
                // a downward drag scrolls the list. With no rows shown the enabled state is left
                // unchanged.
                if (mListView.getChildCount() > 0) {
                    // 获取第一个子控件能否被见的标志
                    boolean firstItemVisible = mListView.getFirstVisiblePosition() == 0;
                    // 获取第一个子控件的顶部能否被见
                    boolean topOfFirstItemVisible = mListView.getChildAt(0).getTop() == 0;

                    boolean isEnabled = firstItemVisible && topOfFirstItemVisible;
                    // 设置SwipeRefreshLayout能否被使用
                    mSwipeRefreshLayout.setEnabled(isEnabled);
                }
            }
        });
        }
    }

    /**
     * Reads mCusContactsListBeanData directly; each load sets a new adapter instead of notifying
     * this one of changes.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as zero rows, so getView is never asked for a row before data
            // arrives.
            return mCusContactsListBeanData != null && mCusContactsListBeanData.size() > 0 ? mCusContactsListBeanData.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns null and 0; click handlers index the activity's lists by position
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Row views are recycled through the ViewHolder stored as the view's tag, so inflation
            // happens only for new rows.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.contacts_list_item, null);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.company = (TextView) convertView.findViewById(R.id.item_company);
                viewHolder.root = (View) convertView.findViewById(R.id.item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CusContactsListBean.DataBean dataBean = mCusContactsListBeanData.get(position);
            // String concatenation turns a null value into the text null; the view found by
            // item_company shows the cellphone number.
            viewHolder.user.setText("" + dataBean.getContactName());
            viewHolder.company.setText("" + dataBean.getContactCellphone());
            return convertView;
        }

        class ViewHolder {
            /**
             * These placeholder views are overwritten with the inflated row's views before the
             * holder is tagged.
             */
            TextView user = new TextView(App.getContext());
            TextView company = new TextView(App.getContext());
            View root = new LinearLayout(App.getContext());
        }
    }

    //销售机会
    class SaleContactAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Same as MyAdapter but over mSaleContact; a null list, as after a parse failure,
            // shows no rows.
            return mSaleContact != null && mSaleContact.size() > 0 ? mSaleContact.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = View.inflate(App.getContext(), R.layout.contacts_list_item, null);
                viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
                viewHolder.company = (TextView) convertView.findViewById(R.id.item_company);
                viewHolder.root = (View) convertView.findViewById(R.id.item_root);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Shows the opportunity contact's name and cellphone in the same row layout the
            // customer list uses.
            SaleContactsListBean.DataBean.ContactBean contactBean = mSaleContact.get(position);
            viewHolder.user.setText("" + contactBean.getName());
            viewHolder.company.setText("" + contactBean.getCellphone());
            return convertView;
        }

        class ViewHolder {
            TextView user = new TextView(App.getContext());
            TextView company = new TextView(App.getContext());
            View root = new LinearLayout(App.getContext());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code except the picker's 1000 reloads, whatever the result code, covering
        // AddContacts (code 0) and the detail screen (CUSTOMERCON).
        if (requestCode != 1000) {
            swipeRefresh();
        } else if (requestCode == CUSTOMERCON) {//说明是修改过数据 直接刷新
            swipeRefresh();
        } else {  //添加机会联系人
            // Result code 1 means the picker returned a selection; only the first selected node's
            // id is linked to the opportunity, and a successful reply to that request reloads the
            // list.
            if (resultCode == 1) {
                mSelectedUser = (ArrayList<DepartNode>) data.getSerializableExtra("selectedUser");

                if (mSelectedUser != null && mSelectedUser.size() > 0) {
                    HttpConnection.addSaleOppotunityContact(mSelectedUser.get(0).getDeptid(), saleoppotunity_id, new MyResponseListener());
                }
            } else {
                // Any other result code clears the earlier selection and sends nothing.
                mSelectedUser = null;
            }
        }

    }
}
