/*
 * Shows one customer's follow-up records as a timeline, with a header for contact actions, team
 * members and shortcuts, and a menu for editing, deleting, transferring or returning the customer.
 * onCreate reads the customer fields from the intent, then calls initView, initData, initClick and
 * initEvent in that order; initView builds the header and list, and initData reads the stored
 * rights and requests page 1 of the records. Record paging, quick-record adds, deletion and owner
 * changes all reply through RecordListResponse, which branches on the request code in `what`.
 * onActivityResult links the screens started from here: user selection, then opportunity
 * selection, then the owner update. Returning from any other started screen refreshes the records.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.selectePic.SelectedPic;
import com.jalvizo.fuwumofang.Utils.showpic.ImagPagerUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.SelectPublicSea;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.AddResponseBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerItemInfo;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.EditCustomer;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.SelectedSaleOpp;
import com.jalvizo.fuwumofang.View.fragment.manage.saleslead.SalesLeadMain;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.View.ui.permission.PermissionsActivity;
import com.jalvizo.fuwumofang.View.ui.permission.PermissionsChecker;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.global.Constants;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 *  客户内容详情 新版
 */

public class CustomerDetal_New extends BaseActivity {

    /**
     * Request code for the call button's permission request; onActivityResult matches it and
     * places the call once PermissionsActivity returns without denial.
     */
    private static final int CALL = 200;
    private static final int SENDEMAIL = 201;
    /**
     * Request code for the SMS button's permission request. It has the same value, 201, as
     * SENDEMAIL, so any result carrying 201 is handled by the SMS branch of onActivityResult.
     */
    private static final int SENDMSG = 201;
    /**
     * Number used by the call and SMS actions. It starts from the "phoneNum" extra and is replaced
     * in onActivityResult when an edit screen reports a new phone number.
     */
    private String mPhoneNum ;
    private static final String TAG = "CustomerDetal";
    private String mCustomerId;
    private String mCustomerName;
    private String mOwnerUID;

    /**
     * Tracks whether the swipe spinner is showing. Every RecordListResponse instance shares it:
     * onStart turns the spinner on only when it is off, and onSucceed/onFailed turn it off only
     * when it is on.
     */
    private boolean isRefreshing = false;
    private GetMoreListView mListView;
    /**
     * Page count from the latest record reply; onLoadMoreData stops requesting once currentPager
     * passes it.
     */
    private int mPages;
    private RecordAdapter mRecordAdapter;
    /**
     * Next page to fetch on load-more. It starts at 2 because the first load and every refresh
     * fetch page 1, and refreshData resets it to 2.
     */
    private int currentPager = 2;

    private View mBack;
    private VpSwipeRefreshLayout mRefreshLayout;
    private View mSaleOpportunity;
    private View mContact;
    private View mCusDetail;

    private EditText mSubitValue;
    private CusRecordListBean mCusRecordListBean;
    private List<CusRecordListBean.DataBean> mCusRecordListBeanData;
    private MyViewPagerAdapter mPagerAdapter;
    private LinearLayout mPointContainer;
    private View mWhitePoint;
    private ViewPager mViewPager;
    /**
     * Pixel gap between the left edges of the two indicator dots, measured once after the first
     * layout; onPageScrolled scales it to slide the white dot.
     */
    private int mDistance;
    private View mHeader;
    /**
     * Both permissions are checked together; if either is missing, PermissionsActivity is started
     * for the whole array.
     */
    static final String[] PERMISSIONS = new String[]{
            Manifest.permission.CALL_PHONE,
            Manifest.permission.SEND_SMS
    };
    private View mSubmit;
    private View mSelectPic;
    private TextView mCusName;
    /**
     * Rows drawn by RecordAdapter. A page-1 reply replaces it and a load-more reply appends to it.
     * It stays null until the first successful reply, and RecordAdapter.getCount reports zero rows
     * while it is null.
     */
    private List<CusRecordListBean.DataBean> mDataList;
    private View mOprate;
    private CustomerItemInfo.DataBean mItemInfoDataBean;
    private String mOwnerName;
    /**
     * Request codes for the transfer chain: the TRANSFORCUS result carries the chosen user, and
     * the SELECTEDSALEOPP result carries the chosen opportunities for the owner update.
     */
    private static final int TRANSFORCUS = 1234;
    private static final int SELECTEDSALEOPP = 1235;
    /**
     * Set in initData from the stored rights; when false, showOperateMenu hides the transfer
     * entry. mIsSendback does the same for the return-to-public-sea entry.
     */
    private boolean mIsTurnOver;
    private boolean mIsSendback;
    /**
     * The owner followed by every share-to user from the share reply. It is passed to TeamManager
     * and drawn as avatars on pager page 1, and stays null until that reply arrives.
     */
    private ArrayList<ContactsBean> mSelectedUser;
    private String mOwnerOtherInfo;
    private LinearLayout mLinearLayoutMenu;
    private String[] mOwnerMenu = new String[]{"编辑", "删除", "转交", "退回公海"};
    /**
     * Built lazily on the first showOperateMenu call and then reused; each call gives it a newly
     * inflated content view.
     */
    private Dialog mdlgPopup;
    private boolean mCanEdit;
    /**
     * Right entries found by right id in initView. Each stays null when the stored rights lack
     * that id, which hides the matching header shortcut.
     */
    private UserRightsBean.DataBean mConRight;
    private UserRightsBean.DataBean mSaleOppRight;
    private UserRightsBean.DataBean mDetailRight;
    private UserRightsBean.DataBean mAffairRight;
    private View mCusAffair;
    private String mCreateName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarAndNavigationBarUtils statusBarAndNavigationBarUtils = new StatusBarAndNavigationBarUtils(this);
        statusBarAndNavigationBarUtils.setBarColor(R.color.colorPrimary);
        //底层ui隔离
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.customer_detail_new);
        Intent intent = getIntent();
        mCustomerId = intent.getStringExtra("customerId");
        mCustomerName = intent.getStringExtra("customerName");
        mPhoneNum = intent.getStringExtra("phoneNum");
        mOwnerUID = intent.getStringExtra("owner_uid");
        mOwnerName = intent.getStringExtra("owner_name");
        mOwnerOtherInfo = intent.getStringExtra("owner_other_info");
        // The menu, the delete and transfer requests and the team-page checks all read getFromType
        // or getId from this bean, so the caller must supply it.
        mItemInfoDataBean = (CustomerItemInfo.DataBean) intent.getSerializableExtra("ItemInfoDataBean");
        Log.e(TAG, "mCustomerId:" + mCustomerId);
        // Order matters: initData's reply touches mListView and mRefreshLayout, initClick binds
        // header views, and initEvent measures dots; initView creates all of these, so it runs
        // first.
        initView();
        initData();
        initClick();
        initEvent();
    }

    /**
     * Connects the header shortcuts, list paging, pull-to-refresh, back, submit, picture picker
     * and operation menu. Shortcut screens are started with request code 0, so their return falls
     * into the final branch of onActivityResult, which refreshes the records.
     */
    private void initClick() {
        // 客户详情;
        mCusDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cusDetail = new Intent(App.getContext(), CustomerDetal.class);
                cusDetail.putExtra("customerId", mCustomerId);
                cusDetail.putExtra("owner_uid", mOwnerUID);
                // Hands the detail screen the same right entry that decided whether this shortcut
                // is visible at all.
                cusDetail.putExtra("mDetailRight", mDetailRight);
                cusDetail.putExtra("parent","CutomerDetal_New");
                startActivityForResult(cusDetail, 0);
            }
        });
        // 销售机会;
        mSaleOpportunity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cusDetail = new Intent(App.getContext(), SalesLeadMain.class);
                cusDetail.putExtra("customerId", mCustomerId);
                cusDetail.putExtra("oweruid", mOwnerUID);
                cusDetail.putExtra("mSaleOppRight", mSaleOppRight);
                startActivityForResult(cusDetail, 0);
            }
        });
        // 联系人
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cusDetail = new Intent(App.getContext(), CusContactsListActivity.class);
                cusDetail.putExtra("mCustomerId", mCustomerId);
                startActivityForResult(cusDetail, 0);
            }
        });
        // 客户相关事务
        mCusAffair.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent cusAffair = new Intent(App.getContext(), RelatedAffairs.class);
                cusAffair.putExtra("customerid", mCustomerId);
                // Started without a result, so coming back from related affairs does not refresh
                // the record list.
                startActivity(cusAffair);
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                // onLoadMoreData only sends the request, so the notify below runs before new rows
                // arrive; the load-more branch of RecordListResponse notifies again once it
                // appends.
                onLoadMoreData();
                mRecordAdapter.notifyDataSetChanged();
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads page 1 and resets the pager.
                refreshData();
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input shows a hint toast and sends nothing. Otherwise the text is posted
                // as a quick record, and the ADDCUSTOMERQUICKRECORD branch of RecordListResponse
                // clears the box and refreshes on success.
                String value = mSubitValue.getText().toString();
                if(value==null || value.equals("")){
                    Toast.makeText(App.getContext(),"请输入记录内容",Toast.LENGTH_SHORT).show();
                }else{
                    HttpConnection.addCustomerQuickRecord(mCustomerId, value, 2, null, "", new RecordListResponse());
                }
            }
        });

        mSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives whatever is typed as the comment for the image record. Its
                // return uses request code 0, which refreshes the list and clears the input box.
                Intent intent = new Intent(getApplicationContext(), SelectedPic.class);
                intent.putExtra("mCustomerId",mCustomerId);
                String value = mSubitValue.getText().toString();
                intent.putExtra("comment",value);
                startActivityForResult(intent,0);
            }
        });
        mOprate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否是我管辖的客户
                if (mItemInfoDataBean.getFromType() == 1 || mItemInfoDataBean.getFromType() == 2 || mItemInfoDataBean.getFromType() == 3) {
                    showOperateMenu();
                }
            }
        });

    }

    /**
     * 操作菜单
     */
    private void showOperateMenu() {
        // Entry visibility follows the flags: edit is hidden without the edit right, delete is
        // hidden when fromType is 3, and transfer and return are hidden without their rights. Each
        // visible entry sends its view id to processOperate.
        View view = View.inflate(getApplicationContext(), R.layout.customer_operate_ui, null);
        LinearLayout llEdit = (LinearLayout) view.findViewById(R.id.edit_customer);
        LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.delete_customer);
        LinearLayout llReturn = (LinearLayout) view.findViewById(R.id.return_publicsea);
        LinearLayout llTransfer = (LinearLayout) view.findViewById(R.id.transfer_customer);
        LinearLayout llCancle = (LinearLayout) view.findViewById(R.id.btn_cancel);
        if (!mCanEdit) {
            llEdit.setVisibility(View.GONE);
        }
        if (mItemInfoDataBean.getFromType() == 3) {
            llDelete.setVisibility(View.GONE);
        }
        if (!mIsTurnOver) {
            llTransfer.setVisibility(View.GONE);
        }
        if (!mIsSendback) {
            llReturn.setVisibility(View.GONE);
        }

        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.edit_customer);
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.delete_customer);
            }
        });
        llReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.return_publicsea);
            }
        });
        llTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processOperate(R.id.transfer_customer);
            }
        });

        llCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });


        // The inflated root fills the full-screen dialog, so a tap on the area around the sliding
        // panel cancels it, the same as the cancel button.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mdlgPopup.cancel();
            }
        });
        // The background fades in while the panel slides up from the bottom; both animations start
        // before the dialog shows.
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
        LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
        ll_popup.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pop_push_bottom_in));
        // Window flags and size are set only when the dialog is first built; later calls just swap
        // the content view.
        if (mdlgPopup == null) {
            mdlgPopup = new Dialog(this, R.style.fullDialog);
            mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mdlgPopup.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mdlgPopup.setCanceledOnTouchOutside(true);
            mdlgPopup.setCancelable(true);
        }
        mdlgPopup.setContentView(view);
        mdlgPopup.show();

    }

    /**
     * 处理选择后菜单操作
     *
     * @param nMenuID
     */
    private void processOperate(int nMenuID) {
        // Closes the menu first so it does not stay behind the next screen or the confirmation
        // dialog.
        mdlgPopup.cancel();
        switch (nMenuID) {
            case R.id.edit_customer:

                Intent intent = new Intent(App.getContext(), EditCustomer.class);
                intent.putExtra("dataBean", mItemInfoDataBean);
                intent.putExtra("tag", 1);
                startActivityForResult(intent, 0);

                break;
            case R.id.delete_customer:

                // Deletion needs a confirmation. The positive button sends delCustomer, and the
                // DELECUSTOM branch of RecordListResponse closes this screen when the status is
                // success.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确定要删除该单位吗？删除后不可恢复 ");
                final AlertDialog alertDialog = builder.create();
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        RecordListResponse recordListResponse = new RecordListResponse();
                        HttpConnection.delCustomer(mItemInfoDataBean.getId(), recordListResponse);
                    }
                });
                builder.show();

                break;
            case R.id.return_publicsea:
                // Starts public-sea selection with request code 1000. Its result carries either a
                // public-sea id or a selected user, and onActivityResult handles both.
                intent = new Intent(App.getContext(), SelectPublicSea.class);
                intent.putExtra("select_receiver", 50);
                startActivityForResult(intent, 1000);
                break;
            case R.id.transfer_customer:

                // Transfer starts with choosing a user; the TRANSFORCUS branch of onActivityResult
                // goes on to opportunity selection.
                intent = new Intent(App.getContext(), SelectUser.class
                );
                intent.putExtra("select_receiver", 50);
                startActivityForResult(intent, TRANSFORCUS);

                break;
        }
    }

    /**
     * Resets the three operation flags to false, so a missing rights object hides transfer, return
     * and edit. Transfer and return need right_view 1 on their entries, and edit needs right_op 1.
     * It then requests the first page of records.
     */
    private void initData() {
        UserRightsBean alluserrights = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");
        mIsTurnOver = false;
        mIsSendback = false;
        mCanEdit = false;
        if (alluserrights != null) {
            List<UserRightsBean.DataBean> dataBeen = alluserrights.getData();
            for (int i = 0; i < dataBeen.size(); i++) {
                UserRightsBean.DataBean dataBean = dataBeen.get(i);
                if (dataBean.getRight_id().equals("1009")) {  //客户移交
                    if (dataBean.getRight_view() == 1) {
                        mIsTurnOver = true;
                    }
                }
                if (dataBean.getRight_id().equals("1010")) {  //公海移交
                    if (dataBean.getRight_view() == 1) {
                        mIsSendback = true;
                    }
                }
                if (dataBean.getRight_id().equals("1007")) {  //客户修改权限
                    if (dataBean.getRight_op() == 1) {
                        mCanEdit = true;
                    }
                }

            }
        }
        getData(1, 20, HttpConnection.GETCUSTOMERQUICKRECORD);
    }

    /**
     * Only the customer id, page number and request type are sent. requsetType is one of the two
     * codes RecordListResponse uses to decide between replacing and appending rows.
     */
    private void getData(int currentPager, int pageCount, int requsetType) {
        RecordListResponse recordListResponse = new RecordListResponse();
        HttpConnection.getcustomerquickrecord(mCustomerId, currentPager, requsetType, recordListResponse);
    }

    /**
     * 下拉刷新
     */
    private void refreshData() {
        getData(1, 20, HttpConnection.GETCUSTOMERQUICKRECORD);
        // Page 1 was just requested, so the next load-more asks for page 2.
        currentPager = 2;
    }

    /**
     * 上拉加载
     */
    private void onLoadMoreData() {
        // Post-increment sends the current page and then advances it. For example, with mPages 3
        // the calls request page 2, then page 3; the third call finds currentPager 4, shows the
        // toast and closes the loading footer.
        if (currentPager <= mPages) {
            getData(currentPager++, 20, HttpConnection.GETCUSTOMERQUICKRECORDMORE);
        } else {
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", 0).show();
            mListView.loadMoreFinished();
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // Reads the stored rights a second time to keep the whole right entries, which gate the
        // header shortcuts and go to the detail and sales screens. When an id repeats, the last
        // entry wins.
        mListView = (GetMoreListView) findViewById(R.id.listview);
        mBack = findViewById(R.id.back);
        mRefreshLayout = (VpSwipeRefreshLayout) findViewById(R.id.srl);
        mSubmit = findViewById(R.id.submit);
        mSubitValue = (EditText) findViewById(R.id.et_value_submit);
        mSelectPic = findViewById(R.id.bt_selecte_pic);
        mOprate = findViewById(R.id.oprate);

        UserRightsBean alluserrights = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");
        mConRight = null;
        mSaleOppRight = null;
        mDetailRight = null;
        mAffairRight = null;
        if (alluserrights != null) {
            List<UserRightsBean.DataBean> dataBeen = alluserrights.getData();
            for (int i = 0; i < dataBeen.size(); i++) {
                UserRightsBean.DataBean dataBean = dataBeen.get(i);
                if(dataBean.getRight_id().equals("1002")){  //联系人权限
                   mConRight = dataBean;
                }
                if(dataBean.getRight_id().equals("1005")){
                }
                if(dataBean.getRight_id().equals("1007")){  //客户详情权限
                    mDetailRight = dataBean;
                }
                if(dataBean.getRight_id().equals("1003")){  //客户相关事务权限
                    mAffairRight = dataBean;
                }
                if(dataBean.getRight_id().equals("1008")){  //销售机会权限
                    mSaleOppRight = dataBean;
                }

            }
        }

        // Added as a list header so the pager and shortcuts scroll together with the records.
        mHeader = View.inflate(App.getContext(), R.layout.customer_detail_header, null);
        mCusDetail = mHeader.findViewById(R.id.customer_detail);
        mSaleOpportunity = mHeader.findViewById(R.id.sales_opportunity);
        mContact = mHeader.findViewById(R.id.contact);
        mCusAffair = mHeader.findViewById(R.id.cus_affair);
        // Each shortcut shows only when its right entry exists and right_view is 1; a missing
        // entry or any other value hides it.
        if(mConRight != null){
            if(mConRight.getRight_view() == 1){ //联系人有查看权限
                mContact.setVisibility(View.VISIBLE);
            }else{
                mContact.setVisibility(View.GONE);
            }
        }else{
            mContact.setVisibility(View.GONE);
        }
        if(mSaleOppRight != null){
            if(mSaleOppRight.getRight_view() == 1){
                mSaleOpportunity.setVisibility(View.VISIBLE);
            }else{
                mSaleOpportunity.setVisibility(View.GONE);
            }
        }else{
            mSaleOpportunity.setVisibility(View.GONE);
        }
        if(mDetailRight != null){
            if(mDetailRight.getRight_view() == 1){
                mCusDetail.setVisibility(View.VISIBLE);
            }else{
                mCusDetail.setVisibility(View.GONE);
            }
        }else{
            mCusDetail.setVisibility(View.GONE);
        }
        if(mAffairRight != null){
            if(mAffairRight.getRight_view() == 1){
                mCusAffair.setVisibility(View.VISIBLE);
            }else{
                mCusAffair.setVisibility(View.GONE);
            }
        }else{
            mCusAffair.setVisibility(View.GONE);
        }


        mViewPager =  (ViewPager) mHeader.findViewById(R.id.viewpager);
         mPointContainer = (LinearLayout) mHeader.findViewById(R.id.ll_container);
        mWhitePoint = mHeader.findViewById(R.id.white_point);
        mListView.addHeaderView(mHeader);
        initViewPager();
        mRecordAdapter = new RecordAdapter();
        // This instance differs from mRecordAdapter, which the first page-1 reply installs; both
        // read mDataList, so either shows zero rows until data arrives.
        mListView.setAdapter(new RecordAdapter());
    }

    /**
     * Adds two gray dots to match the pager's two pages; the second gets an x10 left margin. The
     * white dot is placed over them by margin.
     */
    private void initViewPager() {
        mPagerAdapter = new MyViewPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        View point1 = new View(getApplicationContext());
        point1.setBackgroundResource(R.drawable.shape_gray_circle);
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x6), getResources().getDimensionPixelSize(R.dimen.x6));
        point1.setLayoutParams(param1);
        mPointContainer.addView(point1);
        View point2 = new View(getApplicationContext());
        point2.setBackgroundResource(R.drawable.shape_gray_circle);
        LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.x6), getResources().getDimensionPixelSize(R.dimen.x6));
        param2.leftMargin = getResources().getDimensionPixelSize(R.dimen.x10);
        point2.setLayoutParams(param2);
        mPointContainer.addView(point2);

    }

    private void initEvent() {
        mWhitePoint.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Runs once after layout because the dots have no positions before that.
                        // For example, left edges at 0 and 16 px give mDistance 16. The listener
                        // then removes itself so the value is not measured again.
                        if(mPointContainer.getChildCount() > 1){

                            mDistance = mPointContainer.getChildAt(1).getLeft() - mPointContainer.getChildAt(0).getLeft();

                            //默认位置
                            initDotPosition(0, mDistance);
                        }

                        mWhitePoint.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                });

        // While a horizontal drag is in progress, pull-to-refresh is disabled so the swipe is not
        // taken as a refresh; it is enabled again on release or cancel. Returning false leaves the
        // event to the pager.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // 取消或抬起时，允许拖动刷新控件
                        mRefreshLayout.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 移动时，不允许拖动刷新控件
                        mRefreshLayout.setEnabled(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // The dot's margin is mDistance times page plus offset. For example, with
                // mDistance 16, position 0 and offset 0.5 give margin 8, and position 1 with
                // offset 0 gives 16.
                int realPosition = position % 2;
                float targetPosition = mDistance * (realPosition + positionOffset);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWhitePoint.getLayoutParams();
                params.leftMargin = Math.round(targetPosition);
                mWhitePoint.setLayoutParams(params);

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Puts the white dot over the dot at position; position 0 gives margin 0.
     */
    private void initDotPosition(int position, int dis) {
        // 移动距离 = 移动因子 * 滑动距离
        float targetPosition = dis * position;
        // 设置圆点的左margin
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mWhitePoint.getLayoutParams();
        params.leftMargin = Math.round(targetPosition); //四舍五入
        mWhitePoint.setLayoutParams(params);
    }

    // 请求权限兼容低版本
    private void startPermissionsActivity(int requestcode) {
        // The result comes back to onActivityResult under requestcode; PERMISSIONS_DENIED there
        // means the user refused.
        PermissionsActivity.startActivityForResult(this, requestcode, PERMISSIONS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request codes are checked in order: transfer user, opportunity selection, call, SMS and
        // public-sea return. Every other code, including 0 from the shortcuts and 100 from
        // TeamManager, falls into the refresh branch at the end.
        super.onActivityResult(requestCode, resultCode, data);

        // Only the first selected user is kept; its uid and the customer id go on to opportunity
        // selection.
        if(requestCode == TRANSFORCUS){
            if(data != null){
                UserContainer containe = (UserContainer) data.getSerializableExtra("userContainer");
                if(containe != null){
                    ArrayList<ContactsBean> selectedUser = containe.getSelectedUser();
                    if(selectedUser != null && selectedUser.size() > 0){
                        String szSelectedUserId = selectedUser.get(0).uid;
                        Intent intent = new Intent(App.getContext(), SelectedSaleOpp.class);
                        intent.putExtra("mszSelectedUserId", szSelectedUserId);
                        intent.putExtra("szCusId", mItemInfoDataBean.getId());
                        startActivityForResult(intent, SELECTEDSALEOPP);
                    }
                }
            }
        }else if (requestCode == SELECTEDSALEOPP){
            // Only result code 1 sends the owner update; the UPDATE_CUSTOMER_OWNER reply then
            // closes this screen.
            if (resultCode == 1 ){
                String selectedOppStr = data.getStringExtra("selectedOppStr");
                String mszSelectedUserId = data.getStringExtra("mszSelectedUserId");
                RecordListResponse recordListResponse = new RecordListResponse();
                HttpConnection.updateCustomerOwner(mItemInfoDataBean.getId(),mszSelectedUserId,selectedOppStr,recordListResponse);
            }
        }

        else if (requestCode == CALL) {
            // If permission was granted, the original action is retried here, with the same
            // empty-number check as the button.
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(App.getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
            } else {
                if (mPhoneNum != null && !mPhoneNum.equals("")) {
                    CommonUtil.call(mPhoneNum, this, this);
                } else {
                    Toast.makeText(App.getContext(), "该客户未设置电话", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == SENDMSG) {
            if (resultCode == PermissionsActivity.PERMISSIONS_DENIED) {
                Toast.makeText(App.getContext(), "获取权限失败", Toast.LENGTH_SHORT).show();
            } else {
                if (mPhoneNum != null && !mPhoneNum.equals("")) {
                    CommonUtil.SendMsg(mPhoneNum, this);
                } else {
                    Toast.makeText(App.getContext(), "该客户未设置电话", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (requestCode == 1000) { // 退回公海
            // A non-empty "datafrom" means a public sea was picked, and its id is sent with true.
            // Otherwise the first selected user's uid is sent with false. Either reply closes this
            // screen.
            if (data != null) {
                String datafrom = data.getStringExtra("datafrom");
                if (datafrom != null && !datafrom.isEmpty()) {
                    String publicSeaID = data.getStringExtra("public_sea");
                    RecordListResponse recordListResponse = new RecordListResponse();
                    HttpConnection.updateCustomerOwner(true, publicSeaID, mItemInfoDataBean.getId(), recordListResponse);
                } else {
                    UserContainer containe = (UserContainer) data.getSerializableExtra("userContainer");
                    ArrayList<ContactsBean> selectedUser = containe.getSelectedUser();
                    if (selectedUser != null && selectedUser.size() > 0) {
                        String uid = selectedUser.get(0).uid;
                        RecordListResponse recordListResponse = new RecordListResponse();
                        HttpConnection.updateCustomerOwner(false, uid, mItemInfoDataBean.getId(), recordListResponse);
                    }
                }
            }
        }  else {
            // Refreshes the records and clears the input, then applies any edited name or phone.
            // Values saved in shared preferences apply only when the saved customer id matches
            // this one. Extras returned with result code 111 are applied after them, so they win.
            refreshData();
            if(mSubitValue != null) {
                mSubitValue.setText("");
            }
            String customerid = SharePreferenceUtil.getString(App.getContext(),"costemerid", null);
            if(customerid != null && mCustomerId.equals(customerid)){
                String name = SharePreferenceUtil.getString(App.getContext(), Constants.EditInfo,null);
                String tel = SharePreferenceUtil.getString(App.getContext(), Constants.EditInfoTel,null);
                if (name != null){
                    mCusName.setText(""+name);
                }
                if (tel != null){
                    mPhoneNum = tel;
                }

            }
            if(resultCode == 111){
                String name = data.getStringExtra("name");
                String tellphone = data.getStringExtra("tellphone");
                if(name != null){
                    mCusName.setText(""+name);
                }
                if(tellphone != null){
                    mPhoneNum = tellphone;
                }
            }

        }
    }

    /**
     * Opens an app chooser for ACTION_SENDTO with a mailto URI built from mailAdress; the email
     * button passes an empty address.
     */
    public void mailContact(Context c, String mailAdress) {
        Uri personNumber = Uri.parse("mailto:" + mailAdress);
        Intent it = new Intent(Intent.ACTION_SENDTO, personNumber);
        c.startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }

    /**
     * 以图换字后
     */
    private void showHeaderImage(LinearLayout linearLayoutMenu, List<ContactsBean> dataList) {
        // Adds one equally weighted avatar cell per user. The image URL is protocol, "://", host
        // and the relative icon path, and an empty path shows the default header. Taps open
        // TeamManager only for fromType 1 or 2.
        for (int i = 0; i < dataList.size(); i++) {
            LinearLayout.LayoutParams menuLinerLayoutParames = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.y40), getResources().getDimensionPixelSize(R.dimen.y40), 1);
            View view = LayoutInflater.from(this).inflate(R.layout.header_item, null);
            ImageView images = (ImageView) view.findViewById(R.id.iv_avatar);
            String headerUrl = dataList.get(i).iconUrl;
            if (headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options;
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.normal_header) // resource
                        // or
                        // drawable
                        .showImageForEmptyUri(R.mipmap.normal_header) // resource
                        // or
                        // drawable
                        .cacheInMemory(true)
                        .build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, images, options);

            } else {
                images.setImageResource(R.mipmap.normal_header);
            }
            String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");
            if (mItemInfoDataBean.getFromType() == 1 || mItemInfoDataBean.getFromType() == 2) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(App.getContext(), TeamManager.class);
                        intent.putExtra("customerId", mCustomerId);
                        intent.putExtra("owner_name", mOwnerName);
                        intent.putExtra("owner_id", mOwnerUID);
                        intent.putExtra("mSelectedUser", mSelectedUser);
                        startActivityForResult(intent, 100);
                    }
                });
            }

            linearLayoutMenu.addView(view, menuLinerLayoutParames);

        }

    }

    /**
     * Handles the share-list reply for pager page 1. It rebuilds mSelectedUser with the owner
     * first and each share-to user after, then redraws the avatars in mLinearLayoutMenu.
     */
    class SharreCustomerListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            if (data != null) {
                // The body is parsed only when it contains "success" or "failed"; any other text
                // leaves mSelectedUser unchanged.
                if (data.contains("success") || data.contains("failed")) {
                    ShareCustomerDataBean shareCustomerDataBean = new Gson().fromJson(data, ShareCustomerDataBean.class);
                    List<ShareCustomerDataBean.DataBean.ShareToUserBean> shareToUser = shareCustomerDataBean.getData().getShareToUser();
                    mSelectedUser = new ArrayList<>();

                    mSelectedUser.add(new ContactsBean(mOwnerName, mOwnerUID, "", "", mOwnerOtherInfo, 0, ""));
                    for (int i = 0; i < shareToUser.size(); i++) {
                        ShareCustomerDataBean.DataBean.ShareToUserBean shareToUserBean = shareToUser.get(i);
                        mSelectedUser.add(new ContactsBean(shareToUserBean.getRealname(), shareToUserBean.getShareto(), "", "", shareToUserBean.getOther_info(), 0, ""));
                    }
                    // mLinearLayoutMenu is set when page 1 is instantiated; that same step sends
                    // the request, so the container exists before this reply arrives.
                    if (mSelectedUser != null && mSelectedUser.size() > 0 && mLinearLayoutMenu != null) {
                        mLinearLayoutMenu.removeAllViews();
                        showHeaderImage(mLinearLayoutMenu, mSelectedUser);
                    }

                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {

        }

        @Override
        public void onFinish(int what) {

        }
    }

    /**
     * Serves two fixed pages. Page 0 shows the customer name with call, email and SMS buttons;
     * page 1 shows team avatars and requests the share list every time it is instantiated. The
     * view itself is the page key, so isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            if (position == 0) {
                view = View.inflate(App.getContext(), R.layout.cus_record_vp_1, null);
                View call = view.findViewById(R.id.call);
                View email = view.findViewById(R.id.email);
                View message = view.findViewById(R.id.message);
                // The name view is kept in a field because onActivityResult writes edited names
                // into it.
                mCusName = (TextView) view.findViewById(R.id.cusName);
                mCusName.setText("" + mCustomerName);

                final PermissionsChecker permissionsChecker = new PermissionsChecker(CustomerDetal_New.this);
                call.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断是否有权限拨打电话
                        if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
                            startPermissionsActivity(CALL);
                        } else {

                            if (mPhoneNum != null && !mPhoneNum.equals("")) {
                                CommonUtil.call(mPhoneNum, CustomerDetal_New.this, CustomerDetal_New.this);
                            } else {
                                Toast.makeText(App.getContext(), "该客户未设置电话", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

                email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mailContact(CustomerDetal_New.this, "");

                    }
                });

                message.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runtime permissions are checked only on API 23 and above; older versions
                        // send the message directly.
                        if (Build.VERSION.SDK_INT >= 23) {
                            //判断是否有权限发送短信
                            if (permissionsChecker.lacksPermissions(PERMISSIONS)) {
                                startPermissionsActivity(SENDMSG);
                            } else {
                                if (mPhoneNum != null && !mPhoneNum.equals("")) {
                                    CommonUtil.SendMsg(mPhoneNum, CustomerDetal_New.this);
                                } else {
                                    Toast.makeText(App.getContext(), "该客户未设置电话", Toast.LENGTH_SHORT).show();
                                }
                            }

                        } else {
                            if (mPhoneNum != null && !mPhoneNum.equals("")) {
                                CommonUtil.SendMsg(mPhoneNum, CustomerDetal_New.this);
                            } else {
                                Toast.makeText(App.getContext(), "该客户未设置电话", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            } else {
                view = View.inflate(App.getContext(), R.layout.cus_record_vp_2, null);

                View selecte = view.findViewById(R.id.select_to);
                View arror = view.findViewById(R.id.arrow);
                mLinearLayoutMenu = (LinearLayout) view.findViewById(R.id.linearLayoutMenu_user);
                View menu = view.findViewById(R.id.horizonMenu);
                mLinearLayoutMenu.setBackgroundColor(Color.parseColor("#009760"));
                SharreCustomerListener sharreCustomerListener = new SharreCustomerListener();
                // Re-requests the share list each time this page is built, so avatars reflect the
                // latest sharing.
                HttpConnection.getDealShareCustomer(mCustomerId, sharreCustomerListener);

                String uid = SharePreferenceUtil.getString(App.getContext(), "uid", "");

                // For fromType 3 the arrow is hidden and no listener is attached, so page 1 is
                // display-only.
                if (mItemInfoDataBean.getFromType() == 3) {
                    arror.setVisibility(View.INVISIBLE);
                } else {
                    selecte.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(App.getContext(), TeamManager.class);
                            intent.putExtra("customerId", mCustomerId);
                            intent.putExtra("owner_name", mOwnerName);
                            intent.putExtra("owner_id", mOwnerUID);
                            intent.putExtra("mOwnerOtherInfo", mOwnerOtherInfo);
                            intent.putExtra("mSelectedUser", mSelectedUser);
                            startActivityForResult(intent, 100);
                        }
                    });
                    menu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(App.getContext(), TeamManager.class);
                            intent.putExtra("customerId", mCustomerId);
                            intent.putExtra("owner_name", mOwnerName);
                            intent.putExtra("owner_id", mOwnerUID);
                            intent.putExtra("mOwnerOtherInfo", mOwnerOtherInfo);
                            intent.putExtra("mSelectedUser", mSelectedUser);
                            startActivityForResult(intent, 100);
                        }
                    });
                    mLinearLayoutMenu.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(App.getContext(), TeamManager.class);
                            intent.putExtra("customerId", mCustomerId);
                            intent.putExtra("owner_name", mOwnerName);
                            intent.putExtra("owner_id", mOwnerUID);
                            intent.putExtra("mOwnerOtherInfo", mOwnerOtherInfo);
                            intent.putExtra("mSelectedUser", mSelectedUser);
                            startActivityForResult(intent, 100);
                        }
                    });
                }

            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }


    /**
     * Shows a record's image attachments in a grid capped at nine cells. For example, 12 files
     * show 9 cells, 4 files show 4, and a null list shows none.
     */
    class GridViewAdapter extends BaseAdapter {


        private final ArrayList<CusRecordListBean.DataBean.FileBean> filepath;

        public GridViewAdapter(ArrayList<CusRecordListBean.DataBean.FileBean> filepath){
            this.filepath = filepath;

        }

        @Override
        public int getCount() {
            int length = 9;//最大9张
            if(filepath == null){
                length = 0;
            }else if (filepath.size() < 9){
                length = filepath.size();
            }
            return length;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            final CusRecordListBean.DataBean.FileBean filepathBean = filepath.get(position);
            convertView = View.inflate(App.getContext(), R.layout.record_gridview_item, null);
            ImageView iv = (ImageView) convertView.findViewById(R.id.record_item_iv);
            // replaceFirst takes a regex, and "." matches any character, so the path's first
            // character is dropped whatever it is. For example, "./a.jpg" becomes "/a.jpg", which
            // is then appended to protocol and host.
            String headerUrl = filepathBean.getFilepach().replaceFirst(".", "");
            if(headerUrl != null && !headerUrl.equals("")){
                DisplayImageOptions options;
                options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.empty_pic)
                        .showImageForEmptyUri(R.mipmap.empty_pic)
                        .cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, iv, options);
                Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
            }
            // The viewer gets every attachment, including any beyond the nine shown, and opens at
            // the tapped position.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> picList = new ArrayList<String>();
                    for (int i = 0; i < filepath.size(); i++) {
                        picList.add(HttpConnection.sProtocal +"://"+ HttpConnection.mService+ filepath.get(i).getFilepach().replaceFirst(".", ""));
                    }
                    ImagPagerUtil imagePagerDialog = new ImagPagerUtil(CustomerDetal_New.this, picList, position);
                    imagePagerDialog.setContentText("");
                    imagePagerDialog.show();
                }
            });

            return convertView;
        }
    }

    /**
     * Draws each record with one of two layouts. It groups rows by date by showing the date band
     * only on the first row of each date, and loads creator avatars and attachment grids from
     * server paths.
     */
    class RecordAdapter extends BaseAdapter{
        final int TYPE_NO_PIC = 0;
        final int TYPE_BAVE_PIC = 1;

        @Override
        public int getViewTypeCount() {
            // Two view types let the list recycle only views of the matching layout, so the tag
            // cast in getView matches its holder.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            final CusRecordListBean.DataBean dataBean = mDataList.get(position);
            // content_type 1 uses the text-only layout; any other value uses the layout with
            // images.
            return (dataBean.getContent_type() == 1) ? TYPE_NO_PIC: TYPE_BAVE_PIC;
        }

        @Override
        public int getCount() {
            return mDataList == null?0:mDataList.size();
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

            final CusRecordListBean.DataBean dataBean = mDataList.get(position);
            if(getItemViewType(position) == TYPE_NO_PIC){
                ViewHoderNoPic viewHoderNoPic;
                if (convertView == null) {
                    viewHoderNoPic = new ViewHoderNoPic();
                    convertView = View.inflate(App.getContext(), R.layout.cus_record_item_no_pic, null);
                    viewHoderNoPic.itemNoPicTime = (TextView) convertView.findViewById(R.id.item_no_pic_time);
                    viewHoderNoPic.itemSeparator = convertView.findViewById(R.id.item_separator);
                    viewHoderNoPic.itemNoPicDesc = (TextView) convertView.findViewById(R.id.item_no_pic_desc);
                    viewHoderNoPic.itemTimeBounds = (LinearLayout) convertView.findViewById(R.id.time_bounds);
                    viewHoderNoPic.name = (TextView) convertView.findViewById(R.id.name);
                    viewHoderNoPic.icon = (ImageView) convertView.findViewById(R.id.create_icon);
                    convertView.setTag(viewHoderNoPic);
                } else {
                    viewHoderNoPic = (ViewHoderNoPic) convertView.getTag();
                }
                viewHoderNoPic.itemTimeBounds.setVisibility(View.VISIBLE);
                // creatshowtime is split on a space into date and time. The band is visible by
                // default, and it is hidden when the previous row has the same date part, so only
                // the first record of each date shows it.
                String[] creatShowTime = dataBean.getCreatshowtime().split(" ");
                if (position > 0) {
                    CusRecordListBean.DataBean preBean = mDataList.get(position - 1);
                    String preTime = preBean.getCreatshowtime().split(" ")[0];
                    if (creatShowTime[0].equals(preTime)) {

                        viewHoderNoPic.itemTimeBounds.setVisibility(View.GONE);

                    }
                }

                String headerUrl = dataBean.getAvatar_file();
                if(headerUrl != null && !headerUrl.equals("")){
                    DisplayImageOptions options;
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.normal_header)
                            .showImageForEmptyUri(R.mipmap.normal_header)
                            .cacheInMemory(true).build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHoderNoPic.icon, options);
                    Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
                }

                viewHoderNoPic.name.setText(""+dataBean.getUsername());
                viewHoderNoPic.itemNoPicTime.setText(""+dataBean.getCreatshowtime());
                viewHoderNoPic.itemNoPicDesc.setText(""+dataBean.getContent());

            }else {
                ViewHoderHavePic viewHoderHavePic;
                // Recycled views arrive only with the same type, so a non-null convertView already
                // holds a ViewHoderHavePic tag.
                if (convertView == null || getItemViewType(position) == TYPE_NO_PIC) {
                    viewHoderHavePic = new ViewHoderHavePic();
                    convertView = View.inflate(App.getContext(), R.layout.cus_record_item_has_pic, null);
                    viewHoderHavePic.itemTimeBounds = (LinearLayout) convertView.findViewById(R.id.time_bounds);
                    viewHoderHavePic.itemHavePicTime = (TextView) convertView.findViewById(R.id.item_have_pic_time);
                    viewHoderHavePic.itemSeparator = convertView.findViewById(R.id.item_separator);
                    viewHoderHavePic.mGridView = (NoScrollGridView) convertView.findViewById(R.id.gridview_pic);
                    viewHoderHavePic.from = (TextView) convertView.findViewById(R.id.from);
                    viewHoderHavePic.time = (TextView) convertView.findViewById(R.id.time);
                    viewHoderHavePic.name = (TextView) convertView.findViewById(R.id.name);
                    viewHoderHavePic.content = (TextView) convertView.findViewById(R.id.content);
                    viewHoderHavePic.icon = (ImageView) convertView.findViewById(R.id.create_icon);
                    convertView.setTag(viewHoderHavePic);
                } else {
                    viewHoderHavePic = (ViewHoderHavePic) convertView.getTag();
                }

                viewHoderHavePic.itemTimeBounds.setVisibility(View.VISIBLE);
                String[] creatShowTime = dataBean.getCreatshowtime().split(" ");
                if (position > 0) {
                    CusRecordListBean.DataBean preBean = mDataList.get(position - 1);
                    String preTime = preBean.getCreatshowtime().split(" ")[0];
                    if (creatShowTime[0].equals(preTime)) {

                        viewHoderHavePic.itemTimeBounds.setVisibility(View.GONE);

                    }
                }
                viewHoderHavePic.from.setText("" + dataBean.getUsername() + "添加新记录");
                // Index 1 is the time part, so creatshowtime must contain a space here, or this
                // line throws.
                viewHoderHavePic.time.setText("" + dataBean.getCreatshowtime().split(" ")[1]);
                viewHoderHavePic.name.setText(""+dataBean.getUsername());
                viewHoderHavePic.content.setText(""+dataBean.getContent());
                String headerUrl = dataBean.getAvatar_file();
                if(headerUrl != null && !headerUrl.equals("")){
                    DisplayImageOptions options;
                    options = new DisplayImageOptions.Builder()
                            .showImageOnLoading(R.mipmap.normal_header)
                            .showImageForEmptyUri(R.mipmap.normal_header)
                            .cacheInMemory(true).build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHoderHavePic.icon, options);
                    Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
                }

                viewHoderHavePic.itemHavePicTime.setText("" + dataBean.getCreatshowtime().split(" ")[0]);
                List <CusRecordListBean.DataBean.FileBean> filepath = dataBean.getAttachment();
                if (filepath != null && filepath.size() > 0) {
                    viewHoderHavePic.mGridView.setVisibility(View.VISIBLE);
                    // The cast needs the parsed attachment list to be an ArrayList, which is the
                    // type Gson creates for List fields.
                    viewHoderHavePic.mGridView.setAdapter(new GridViewAdapter((ArrayList<CusRecordListBean.DataBean.FileBean>) filepath));
                } else {
                    viewHoderHavePic.mGridView.setVisibility(View.GONE);
                }

            }

            return convertView;
        }

            class ViewHoderHavePic {
                TextView itemHavePicTime; // time
                NoScrollGridView mGridView; // 九宫格pic
                View itemSeparator;

                LinearLayout itemTimeBounds;
                TextView from;
                TextView time;
                ImageView icon;
                TextView name;
                TextView content;
            }

            class ViewHoderNoPic {

                TextView itemNoPicTime; // time
                View itemSeparator;
                TextView itemNoPicDesc; // description
                LinearLayout itemTimeBounds;
                TextView name;
                ImageView icon;
            }
        }

    /**
     * Shared reply handler for record pages, quick-record adds, deletion and owner updates. It
     * tells them apart by `what`, and it also drives the refresh spinner and the load-more footer.
     */
    class RecordListResponse implements OnResponseListener<String>{

        @Override
        public void onStart(int what) {
            // Any request sent through this handler shows the spinner, not just refreshes; the
            // isRefreshing check prevents starting it twice.
            if (!isRefreshing){
                isRefreshing = true;
                mRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data:\n" + data);
            if (isRefreshing){
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            if (data != null) {
                // Bodies without "success" or "failed" are ignored after the spinner stops.
                if(data.contains("success") || data.contains("failed")) {
                    if(what == HttpConnection.GETCUSTOMERQUICKRECORD || what == HttpConnection.GETCUSTOMERQUICKRECORDMORE) {
                        Log.e(TAG, "=====data"+data);
                        mCusRecordListBean = new Gson().fromJson(data, CusRecordListBean.class);
                        mPages = mCusRecordListBean.getPagecount();
                        // A page-1 reply replaces the rows and re-sets mRecordAdapter, which also
                        // replaces the separate adapter installed in initView. The old list is
                        // cleared before being dropped.
                        if(what == HttpConnection.GETCUSTOMERQUICKRECORD && mCusRecordListBean.getData() != null) {
                            if(mDataList != null) {
                                mDataList.clear();
                            }
                            mDataList = mCusRecordListBean.getData();
                            mListView.setAdapter(mRecordAdapter);
                        } else if(what == HttpConnection.GETCUSTOMERQUICKRECORDMORE && mCusRecordListBean.getData() != null && mDataList != null ) {
                            mDataList.addAll(mCusRecordListBean.getData());
                            mRecordAdapter.notifyDataSetChanged();
                            mListView.loadMoreFinished();
                        }
                    }
                    if(what == HttpConnection.ADDCUSTOMERQUICKRECORD){
                        if(data.contains("success")) {
                            Toast.makeText(App.getContext(),"添加成功",Toast.LENGTH_SHORT).show();
                            mSubitValue.setText("");
                            refreshData();
                        }else if(data.contains("failed")) {
                            Log.e(TAG, "data:" + data);
                            Toast.makeText(App.getContext(),"添加失败",Toast.LENGTH_SHORT).show();
                        }
                    } if (what == HttpConnection.DELECUSTOM) { // 删除客户
                        AddResponseBean deleResponse = new Gson().fromJson(data, AddResponseBean.class);
                        if (deleResponse == null) {
                            Toast.makeText(App.getContext(), "删除失败，请稍后再试", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Success shows a toast and closes the screen; any other status shows the
                        // server's msg.
                        if (deleResponse.getStatus().equals("success")) {
                            Toast.makeText(App.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            Toast.makeText(App.getContext(), deleResponse.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }else if(what == HttpConnection.UPDATE_CUSTOMER_OWNER){
                        // An owner-update reply closes the screen whatever its content, returning
                        // the user to the previous list.
                        finish();
                    }
                }

            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing){
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            // A failed load-more closes the footer so the list can ask again; currentPager has
            // already advanced past the failed page.
            if(what == HttpConnection.GETCUSTOMERQUICKRECORDMORE){
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {

            // Lets the list switch pull-to-refresh on and off through its scroll callback; the
            // listener is installed again after every finished request.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mRefreshLayout.setEnabled(enable);
                }
            });
        }

    }

}
