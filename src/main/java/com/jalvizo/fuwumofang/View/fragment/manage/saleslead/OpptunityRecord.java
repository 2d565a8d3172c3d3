/*
 * Shows one sales opportunity as a header card above a paged, pull-to-refresh list of its quick
 * records, and lets the user add a text record or start adding a picture record. The opportunity
 * arrives as a serialized intent extra and supplies the customer id and opportunity id for every
 * request. Each request, whether it loads, loads more or adds a record, reports back through a
 * RecordListResponse, which fills the shared mDataList and drives the spinner and the load-more
 * footer. Pages are tracked in currentPager and mPages, and any return from a child screen
 * triggers a refresh.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.Utils.StringUtil;
import com.jalvizo.fuwumofang.Utils.selectePic.SelectedPic;
import com.jalvizo.fuwumofang.Utils.showpic.ImagPagerUtil;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CusContactsListActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CusRecordListBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.NoScrollGridView;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.VpSwipeRefreshLayout;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class OpptunityRecord extends BaseActivity {
    /**
     * Rows shown by RecordAdapter; null until the first refresh succeeds, replaced on refresh and
     * appended to on load-more.
     */
    private List<CusRecordListBean.DataBean> mDataList;
    private VpSwipeRefreshLayout mRefreshLayout;
    /**
     * Guards the spinner so that overlapping requests turn it on once, and the first reply to
     * arrive turns it off.
     */
    private boolean isRefreshing = false;
    private GetMoreListView mListView;
    private RecordAdapter mRecordAdapter;
    /**
     * Total page count from the last parsed reply; load-more stops once currentPager passes it.
     */
    private int mPages;
    private CusRecordListBean mCusRecordListBean;
    private LinearLayout mPointContainer;
    private ViewPager mViewPager;
    private String TAG = "OpptunityRecord";
    /**
     * Next page to ask for on load-more. It starts at 2 because the first load and every refresh
     * fetch page 1.
     */
    private int currentPager = 2;
    private View mBack;
    /**
     * Read from the "dataBean" extra in onCreate; the request methods and setHeader dereference it
     * without a null check.
     */
    private SaleOppotunityData.DataBeanX.DataBean mOppDatabean;
    private View mHeader;
    private View mOpptunityDetail;
    private TextView mHeaderTitle;
    private TextView mHeaderMoney;
    private TextView mHeaderTime;
    private TextView mHeaderStep;
    private TextView mCusName;
    /**
     * Right entries picked out of the stored rights list in initView; either stays null when the
     * user lacks that right or nothing is stored.
     */
    private UserRightsBean.DataBean mConRight;
    private UserRightsBean.DataBean mDetailRight;
    private View mContact;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        //设置键盘弹出模式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.customer_detail_new);
        // Must be read before initView, because setHeader fills the header card from it.
        mOppDatabean = (SaleOppotunityData.DataBeanX.DataBean) getIntent().getSerializableExtra("dataBean");
        // initView creates the views and adapter that initData's reply and initClick's listeners
        // use, so the order matters.
        initView();
        initData();
        initClick();
    }

    private void initData() {
        // The first load asks for page 1 with the refresh request code, so the reply replaces the
        // list rather than appending to it.
        getData(1, 20, HttpConnection.GETCUSTOMERQUICKRECORD);//102刷新
    }

    private void getData(int page, int pagecount, int reqestType) {

        // The page number and request code travel with the call, and the reply comes back to a
        // fresh RecordListResponse, whose handler tells refresh and load-more apart by the what
        // value.
        HttpConnection.getopptunityquickrecord(mOppDatabean.getCustomer_id(), page, reqestType, mOppDatabean.getId(), new RecordListResponse());

    }

    private EditText mSubitValue;
    private View mSubmit;
    private View mSelectPic;

    /**
     * Wires the back button, the header card, pull-to-refresh, load-more, submit, the picture
     * picker and contacts. All child screens use request code 0, so onActivityResult handles them
     * alike.
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the detail screen with the opportunity and the detail right; mDetailRight may be
        // null if the user lacks it.
        mOpptunityDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOppDatabean != null) {
                    Intent intent = new Intent(App.getContext(), OpptunityInfo.class);
                    intent.putExtra("dataBean", mOppDatabean);
                    intent.putExtra("mDetailRight", mDetailRight);
                    startActivityForResult(intent, 0);
                }
            }
        });
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
                mRecordAdapter.notifyDataSetChanged();
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a non-empty text is sent; an empty box shows a prompt instead of sending a
                // request.
                String value = mSubitValue.getText().toString();
                if (value != null && !value.equals("")) {
                    // The reply goes through RecordListResponse, where a success clears the box,
                    // refreshes the list and hides the keyboard.
                    HttpConnection.addOpptunityQuickRecord(mOppDatabean.getCustomer_id(), mOppDatabean.getId(), value,2, null, new RecordListResponse());
                } else {
                    Toast.makeText(App.getContext(), "请输入记录内容", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mSelectPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the customer id, the opportunity id and any text already typed to the
                // picture picker, so a picture record can carry that text as its comment.
                Intent intent = new Intent(getApplicationContext(), SelectedPic.class);
                intent.putExtra("mCustomerId", mOppDatabean.getCustomer_id() );
                String value = mSubitValue.getText().toString();
                intent.putExtra("comment", value);
                intent.putExtra("salseoppo", mOppDatabean.getId() );
                startActivityForResult(intent, 0);
            }
        });
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contact list scoped to this opportunity; "parent" tells that screen
                // which caller started it.
                Intent intent = new Intent(App.getContext(), CusContactsListActivity.class);
                intent.putExtra("saleoppotunity_id",mOppDatabean.getId() );
                intent.putExtra("mCustomerId",mOppDatabean.getCustomer_id() );
                intent.putExtra("parent","OpptunityRecord");
                intent.putExtra("mConRight",mConRight);
                startActivityForResult(intent, 0);
            }
        });
    }

    private void onLoadMoreData() {
        // Worked example: with mPages = 3, successive load-mores request pages 2 and 3, leaving
        // currentPager at 4, and the next attempt shows the no-more toast and closes the footer.
        if (currentPager <= mPages) {
            // The post-increment sends the current page and then advances; onFailed steps it back
            // so a failed page is asked for again.
            getData( currentPager++,20, HttpConnection.GETCUSTOMERQUICKRECORDMORE);//103加载更多
        }else{
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", 0).show();
            mListView.loadMoreFinished();
        }
    }

    private void refreshData() {
        getData( 1,20, HttpConnection.GETCUSTOMERQUICKRECORD);//102刷新
        // Resetting to 2 means load-more after a refresh continues from the page after the fresh
        // first page.
        currentPager=2;
    }


    private void initView() {
        TextView mTop = (TextView) this.findViewById(R.id.tv_top_title);
        mTop.setText("销售机会");
        mListView = (GetMoreListView) this.findViewById(R.id.listview);
        mBack = this.findViewById(R.id.back);
        mRefreshLayout = (VpSwipeRefreshLayout) this.findViewById(R.id.srl);
        mSubmit = this.findViewById(R.id.submit);
        mSubitValue = (EditText) this.findViewById(R.id.et_value_submit);
        mSelectPic = this.findViewById(R.id.bt_selecte_pic);
        this.findViewById(R.id.oprate).setVisibility(View.INVISIBLE);

        // Reads the cached rights object and scans it for the three right ids; the matched entries
        // decide the contact button's visibility and travel to the detail and contact screens.
        UserRightsBean userRightsBean = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");
        mConRight = null;
        mDetailRight=null;
        if (userRightsBean != null) {
            List<UserRightsBean.DataBean> dataBeanList = userRightsBean.getData();
            UserRightsBean.DataBean dataBean;
            // When an id repeats, the last matching entry wins, because each match overwrites the
            // field.
            for (int i = 0; i < dataBeanList.size(); i++) {
                dataBean = dataBeanList.get(i);
                if (dataBean.getRight_id().equals("1222")) {
                    //联系人模块
                    mConRight = dataBean;
                }
                if (dataBean.getRight_id().equals("1223")) {
                    //跟进模块
                }

                if (dataBean.getRight_id().equals("1221")) {
                    //详情权限
                    mDetailRight = dataBean;

                }
            }
        }


        // The opportunity header is inflated on its own and added as a list header, so it scrolls
        // with the records.
        mHeader = View.inflate(App.getContext(), R.layout.opptunity_header, null);
        mOpptunityDetail = mHeader.findViewById(R.id.customer_detail);
        mContact = mHeader.findViewById(R.id.contact);
        mHeaderTitle = (TextView) mHeader.findViewById(R.id.header_title);
        mHeaderMoney = (TextView) mHeader.findViewById(R.id.header_money);
        mHeaderTime = (TextView) mHeader.findViewById(R.id.header_time);
        mHeaderStep = (TextView) mHeader.findViewById(R.id.header_step);
        mCusName = (TextView) mHeader.findViewById(R.id.customer_name);
        // The contact entry shows only when the contact right exists and its right_op is 1;
        // otherwise it is hidden.
        if (mConRight != null) {
            if (mConRight.getRight_op() == 1) {
                mContact.setVisibility(View.VISIBLE);
            } else {
                mContact.setVisibility(View.GONE);
            }
        } else {
            mContact.setVisibility(View.GONE);
        }

        // The header is filled before addHeaderView, so it shows the opportunity at once, before
        // any records arrive.
        setHeader();
        mListView.addHeaderView(mHeader);
        mRecordAdapter = new RecordAdapter();
        mListView.setAdapter(new RecordAdapter());
    }

    private void setHeader() {
        mHeaderTitle.setText("" + mOppDatabean.getOppotunity_label());
        mHeaderTime.setText("结单日期:" + mOppDatabean.getSaled_day());
        mHeaderStep.setText("销售阶段:" + mOppDatabean.getCustomer_salestage_name());
        mCusName.setText("客户:" + mOppDatabean.getCustomer_name());
        // Money is parsed as a float and formatted by StringUtil. If parsing throws, for example
        // on a non-numeric or null value, the raw string is shown instead.
        try {
            String formatToseparas = StringUtil.formatTosepara(Float.parseFloat(mOppDatabean.getMoney()));
            mHeaderMoney.setText("预期金额:" + formatToseparas);
        } catch (Exception e) {
            mHeaderMoney.setText("预期金额:" + mOppDatabean.getMoney());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshData();
        // 清空评论内容
        if (mSubitValue != null) {
            mSubitValue.setText("");
        }
    }

    /**
     * Renders a record in one of two layouts. A date bar is hidden when a row shares its date with
     * the row above, giving one date heading per day.
     */
    class RecordAdapter extends BaseAdapter {
        final int TYPE_NO_PIC = 0;
        final int TYPE_BAVE_PIC = 1;

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * A content_type of 1 selects the plain-text layout; any other value selects the picture
         * layout.
         */
        @Override
        public int getItemViewType(int position) {
            //根据 itemtype 的值去返回 对应的 指定的 type
            CusRecordListBean.DataBean dataBean = mDataList.get(position);
            return dataBean.getContent_type()==1 ? TYPE_NO_PIC : TYPE_BAVE_PIC;
        }

        @Override
        public int getCount() {
            // Returns 0 while mDataList is null, so no row is built before the first successful
            // load.
            return mDataList == null ? 0 : mDataList.size();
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

            CusRecordListBean.DataBean dataBean = mDataList.get(position);
            // With two view types declared, the list recycles a convertView only into rows of the
            // same type, so the cast of the tag matches the holder.
            if (getItemViewType(position) == TYPE_NO_PIC) {
                // 加载无图模式的 view
                ViewHoderNoPic viewHoderNoPic;
                if (convertView == null) {
                    viewHoderNoPic = new ViewHoderNoPic();
                    convertView = View.inflate(App.getContext(), R.layout.cus_record_item_no_pic, null);
                    viewHoderNoPic.itemNoPicTime = (TextView) convertView.findViewById(R.id.item_no_pic_time);
                    viewHoderNoPic.itemSeparator =  convertView.findViewById(R.id.item_separator);
                    viewHoderNoPic.itemNoPicDesc = (TextView) convertView.findViewById(R.id.item_no_pic_desc);
                    viewHoderNoPic.itemTimeBounds = (LinearLayout) convertView.findViewById(R.id.time_bounds);
                    viewHoderNoPic.name = (TextView) convertView.findViewById(R.id.name);
                    viewHoderNoPic.icon = (ImageView) convertView.findViewById(R.id.create_icon);
                    convertView.setTag(viewHoderNoPic);
                } else {
                    viewHoderNoPic = (ViewHoderNoPic) convertView.getTag();
                }
                //分割线的显示隐藏
                viewHoderNoPic.itemTimeBounds.setVisibility(View.VISIBLE);
                // creatshowtime is split on a space; token 0 is treated as the date, and the row
                // hides its date bar when token 0 equals the previous row's token 0.
                String[] splitTime = dataBean.getCreatshowtime().split(" ");
                if (position > 0) {
                    String preTime = mDataList.get(position - 1).getCreatshowtime().split(" ")[0];
                    if (splitTime[0].equals(preTime)) {
                        viewHoderNoPic.itemTimeBounds.setVisibility(View.GONE);
                    }
                }

                //设置数据
                String headerUrl = dataBean.getAvatar_file();
                if (headerUrl != null && !headerUrl.equals("")) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading( R.mipmap.normal_header)
                            .showImageForEmptyUri( R.mipmap.normal_header)
                            .cacheInMemory(true).build();
                    // The avatar URL is the server protocol, "://", the host and the relative path
                    // joined together. With no avatar path the image view is left as it is.
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHoderNoPic.icon, options);
                    Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
                }
                viewHoderNoPic.itemNoPicTime.setText("" + dataBean.getCreatshowtime());
                viewHoderNoPic.itemNoPicDesc.setText("" + dataBean.getContent());
                viewHoderNoPic.name.setText(dataBean.getUsername());
            } else {
                //加载有图模式的view
                ViewHoderHavePic viewHoderHavePic;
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
                //分割线的显示隐藏的
                viewHoderHavePic.itemTimeBounds.setVisibility(View.VISIBLE);
                String[] splitTime = dataBean.getCreatshowtime().split(" ");
                if (position > 0) {
                    String preTime = mDataList.get(position - 1).getCreatshowtime().split(" ")[0];
                    if (splitTime[0].equals(preTime)) {
                        viewHoderHavePic.itemTimeBounds.setVisibility(View.GONE);
                    }
                }

                //设置数据
                viewHoderHavePic.from.setText(dataBean.getUsername() + "添加新记录");
                // Token 1 of creatshowtime is shown as the time, so the value needs at least one
                // space, or the index is out of range.
                viewHoderHavePic.time.setText("" + dataBean.getCreatshowtime().split(" ")[1]);
                viewHoderHavePic.name.setText("" + dataBean.getUsername());
                // The content line is hidden when empty, so a record with only pictures leaves no
                // blank text gap.
                if (dataBean.getContent() != null && !dataBean.getContent().equals("")) {
                    viewHoderHavePic.content.setVisibility(View.VISIBLE);
                    viewHoderHavePic.content.setText("" + dataBean.getContent());
                } else {
                    viewHoderHavePic.content.setVisibility(View.GONE);
                }

                //设置数据
                String headerUrl = dataBean.getAvatar_file();
                if (headerUrl != null && !headerUrl.equals("")) {
                    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading( R.mipmap.normal_header)
                            .showImageForEmptyUri( R.mipmap.normal_header)
                            .cacheInMemory(true).build();
                    ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, viewHoderHavePic.icon, options);
                    Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);

                }

                viewHoderHavePic.itemHavePicTime.setText("" + dataBean.getCreatshowtime().split(" ")[0]);
                List<CusRecordListBean.DataBean.FileBean> filepath = dataBean.getAttachment();
                // The grid is shown only when there are attachments, and it gets a new
                // GridViewAdapter on each bind, so recycled rows never keep an older row's
                // pictures.
                if (filepath != null && filepath.size() > 0) {
                    viewHoderHavePic.mGridView.setVisibility(View.VISIBLE);
                    viewHoderHavePic.mGridView.setAdapter(new GridViewAdapter((ArrayList<CusRecordListBean.DataBean.FileBean>) filepath));
                } else {
                    viewHoderHavePic.mGridView.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        class ViewHoderNoPic {
            TextView itemNoPicTime;
            View itemSeparator;
            TextView itemNoPicDesc;
            TextView name;
            LinearLayout itemTimeBounds;
            ImageView icon;

        }

        class ViewHoderHavePic {
            NoScrollGridView mGridView;
            TextView itemHavePicTime;
            View itemSeparator;
            LinearLayout itemTimeBounds;
            TextView from;
            TextView time;
            TextView name;
            TextView content;
            ImageView icon;

        }
    }

    /**
     * Handles every request the screen sends. The what value tells refresh (102), load-more (103)
     * and add-record apart, and the shared isRefreshing flag controls the spinner.
     */
    class RecordListResponse implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Starts the spinner only if it is not already running, so pull-to-refresh and
            // programmatic loads don't double-trigger it.
            if (!isRefreshing) {
                isRefreshing = true;
                mRefreshLayout.setRefreshing(true);
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            Log.e(TAG, "data:\n" + data);
            // The spinner is cleared before parsing, so it stops even if the later steps fail.
            if (isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }
            // A body is handled only if it contains "success" or "failed" anywhere; any other body
            // is ignored after the spinner stops.
            if (data != null && (data.contains("success") || data.contains("failed"))) {
                //102：是刷新数据
                //103：加载更多数据
                if (what == HttpConnection.GETCUSTOMERQUICKRECORD || what == HttpConnection.GETCUSTOMERQUICKRECORDMORE) {
                    Log.e(TAG, "=====data" + data);
                    mCusRecordListBean = new Gson().fromJson(data, CusRecordListBean.class);
                    mPages = mCusRecordListBean.getPagecount();
                    // A refresh replaces the list with the new page and re-sets the adapter.
                    // Clearing the old list first empties it before the field points at the new
                    // data.
                    if (what == HttpConnection.GETCUSTOMERQUICKRECORD && mCusRecordListBean.getData() != null) {
                        if (mDataList != null) {
                            mDataList.clear();
                        }
                        mDataList = mCusRecordListBean.getData();
                        mListView.setAdapter(mRecordAdapter);
                    } else if (what == HttpConnection.GETCUSTOMERQUICKRECORDMORE && mCusRecordListBean.getData() != null && mDataList != null) {
                        mDataList.addAll(mCusRecordListBean.getData());
                        mRecordAdapter.notifyDataSetChanged();
                        mListView.loadMoreFinished();
                    }
                }

                // An add reply is told apart by its request code, and only a "success" body clears
                // the input and reloads page 1.
                if (what == HttpConnection.ADDCUSTOMERQUICKRECORD) {
                    if (data.contains("success")) {
                        Toast.makeText(App.getContext(), "添加成功", Toast.LENGTH_SHORT).show();
                        // 添加成功清空mSubitValue
                        mSubitValue.setText("");
                        // Reloads page 1 so the new record appears and the paging resets to 2.
                        refreshData();
                        // 隐藏软键盘
                        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        }

                    } else if (data.contains("failed")) {
                        Log.e(TAG, "data:" + data);
                        Toast.makeText(App.getContext(), "添加失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (isRefreshing) {
                isRefreshing = false;
                mRefreshLayout.setRefreshing(false);
            }

            // A failed load-more undoes the page increment from onLoadMoreData and closes the
            // footer, so the next attempt asks for the same page again.
            if (what == HttpConnection.GETCUSTOMERQUICKRECORDMORE) {
                currentPager--;
                mListView.loadMoreFinished();
            }
        }

        @Override
        public void onFinish(int what) {
            // The scroll listener is installed again after each request. It switches
            // pull-to-refresh on or off as the list reports, so a swipe inside the list doesn't
            // start a refresh.
            mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
                @Override
                public void onScroll(boolean enable) {
                    mRefreshLayout.setEnabled(enable);
                }
            });
        }
    }

    /**
     * Shows a record's attachments as thumbnails; tapping one opens a full-screen pager over all
     * of the record's attachments.
     */
    class GridViewAdapter extends BaseAdapter {
        private final ArrayList<CusRecordListBean.DataBean.FileBean> filepath;

        public GridViewAdapter(ArrayList<CusRecordListBean.DataBean.FileBean> filepath) {
            this.filepath = filepath;
        }

        @Override
        public int getCount() {
            // Shows at most 9 thumbnails: with 12 attachments, getCount returns 9, and with 4 it
            // returns 4.
            return filepath == null ? 0 : filepath.size() < 9 ? filepath.size() : 9;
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
            // A new item view is inflated every time; convertView is not reused here.
            CusRecordListBean.DataBean.FileBean filepathBean = filepath.get(position);
            View inflate = View.inflate(App.getContext(), R.layout.record_gridview_item, null);
            ImageView iv = (ImageView) inflate.findViewById(R.id.record_item_iv);
            // replaceFirst takes a regex, so "." matches any character and the first character of
            // the stored path is removed before the path is joined to the host.
            String headerUrl = filepathBean.getFilepach().replaceFirst(".", "");
            if (headerUrl != null && !headerUrl.equals("")) {
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading( R.mipmap.empty_pic)
                        .showImageForEmptyUri( R.mipmap.empty_pic)
                        .cacheInMemory(true).build();
                ImageLoader.getInstance().displayImage(HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl, iv, options);
                Log.e(TAG, "headerUrl:" + HttpConnection.sProtocal + "://" + HttpConnection.mService + headerUrl);
            }
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager list is built from every attachment, including any beyond the 9
                    // shown, using the same URL scheme as the thumbnails.
                    ArrayList<String> picList = new ArrayList<>();
                    for (int i = 0; i < filepath.size(); i++) {
                        picList.add(HttpConnection.sProtocal + "://" + HttpConnection.mService + filepath.get(i).getFilepach().replaceFirst(".", ""));
                    }
                    // The pager opens at the tapped thumbnail's position, which lines up with
                    // picList because both count from the first attachment.
                    ImagPagerUtil imagPagerUtil = new ImagPagerUtil(OpptunityRecord.this, picList, position);
                    imagPagerUtil.setContentText("");
                    imagPagerUtil.show();
                }
            });
            return inflate;
        }
    }
}
