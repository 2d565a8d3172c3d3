/*
 * Lists a customer's sales opportunities page by page and offers create, edit and delete, gated by
 * a rights bean from the intent. onCreate reads customerId, oweruid and the rights bean, then runs
 * initView before initClick and initData, because both later steps use the views it binds. All
 * requests share MyResponseListener, which tells first-page, next-page and delete replies apart by
 * the request code passed back as what. currentPager holds the next page to fetch, mPages holds
 * the total from the last reply, and mDataList holds the rows the adapter shows. Pull-to-refresh,
 * a successful delete and a return from any started screen all reload page one.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.saleslead;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.ViewLeft;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomInfoPager;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.ResponseBean1;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

public class SalesLeadMain extends BaseActivity implements PopupWindow.OnDismissListener {
    private LinearLayout                     mBackBtn, mTop_switcher;
    private TextView                         mTopTv, mEmpty;

    private GetMoreListView mlistSalesLead;


    private List<SaleOppotunityData.DataBeanX.DataBean> mOppotunityList;

    private ImageView mIndicatorArrow;

    private int     displayWidth, displayHeight;


    private PopupWindow popupWindow;
    private FrameLayout mContainer;
    private ViewLeft                                 mViewLeft;

    private String                                   mCustomerId;

    private CustomInfoPager                          mFragment;


    private ProgressDialog                           mDialog;
    private ImageView                                mCreateNew;
    private int                                      mNCustomMenuIndex;
    private String[]                                 mOwnerMenu        = { "编辑", "删除" };
    private RelativeLayout	                         mR;
    private int                                      mnSelectIndex     = -1;   //被选择的那条销售机会数据
    private SaleOppotunityData                       mSaleOppotunityData;
    private List<SaleOppotunityData.DataBeanX.DataBean> mDataList;
    private int                                      mSortType;          //当前排序方式
    private int                                      mSortNormalColor;   //排序未选中颜色
    private int                                      mSortSelectColor;   //排序选中颜色

    private SwipeRefreshLayout                       mRefreshLayout; //刷新控件
    private int                                      currentPager      = 2; //下一次加载的页
    private int                                      mPages;      //总页数
    OppotunityAdapter mAdapter;
    private String mTag;
    private String mOweruid;
    /**
     * The adapter currently attached to the list; load-more appends to mDataList and then notifies
     * this instance.
     */
    private OppotunityAdapter mMydapter;
    /**
     * When this is null or its right_op is not 1, the create button is hidden and the long-press
     * menu is not offered.
     */
    private UserRightsBean.DataBean mSaleOppRight;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //调整状态栏与通知栏的颜色相同
        StatusBarAndNavigationBarUtils util = new StatusBarAndNavigationBarUtils(this);
        util.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_sales_lead_main);
        mCustomerId = getIntent().getStringExtra("customerId");
        mOweruid = getIntent().getStringExtra("oweruid");
        mSaleOppRight = (UserRightsBean.DataBean) getIntent().getSerializableExtra("mSaleOppRight");

        initView();
        initClick();
        initData();
    }


    private void initView() {
        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mlistSalesLead = (GetMoreListView) findViewById(R.id.sales_opportunity_view);
        mCreateNew = (ImageView) findViewById(R.id.iv_create);
        mTopTv = (TextView) findViewById(R.id.top_tv);
        mEmpty = (TextView) findViewById(R.id.empty);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srf);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
        // INVISIBLE rather than GONE keeps the button's space in the top bar.
        if (mSaleOppRight != null) {
            if (mSaleOppRight.getRight_op() == 1) {
                mCreateNew.setVisibility(View.VISIBLE);
            } else {
                mCreateNew.setVisibility(View.INVISIBLE);
            }

        } else {
            mCreateNew.setVisibility(View.INVISIBLE);
        }


    }

    private void initClick() {

        if (mBackBtn != null) {
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        // Passes the customer id so CreateOppotunity can create a new opportunity for this
        // customer.
        mCreateNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.getContext(), CreateOppotunity.class);
                intent.putExtra("customerID", mCustomerId);
                // Every screen started here uses request code 0, and onActivityResult reloads
                // whatever comes back.
                startActivityForResult(intent, 0);
            }
        });

        mlistSalesLead.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mnSelectIndex = position;   //全局记录选中的是哪个位置
                if (mDataList != null) {
                    SaleOppotunityData.DataBeanX.DataBean dataBean = mDataList.get(position);
                    Intent intent = new Intent(SalesLeadMain.this, OpptunityRecord.class);
                    // putExtra takes the bean as a Serializable or Parcelable value, so
                    // OpptunityRecord receives its own copy of the row.
                    intent.putExtra("dataBean", dataBean);
                    startActivityForResult(intent, 0);

                }
            }
        });

        mlistSalesLead.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                if (mDataList != null) {

                    mnSelectIndex = position;   //全局记录选中的是哪个位置
                    SharePreferenceUtil.getString(App.getContext(), "uid", "");

                    final SaleOppotunityData.DataBeanX.DataBean dataBean = mDataList.get(position);
                    if (mSaleOppRight != null) {
                        // Only the owner menu exists; createDialog shows nothing when its flag is
                        // false.
                        if (mSaleOppRight.getRight_op() == 1) {
                            createDialog(dataBean, true);
                        }
                    }
                }
                // Returning true consumes the long press, so the ordinary item click does not also
                // fire.
                return true;
            }
        });

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh();
            }
        });

        mlistSalesLead.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
            @Override
            public void onLoadMore() {
                onLoadMoreData();
            }
        });


    }

    private void onLoadMoreData() {
        // currentPager is the next page to ask for. With mPages = 3, pages 2 and 3 are fetched,
        // and the next attempt shows the toast. The post-increment sends the current value and
        // advances the counter before the reply arrives; the failure paths step it back.
        if (currentPager <= mPages) {
            getData(currentPager++, HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE);
        } else {
            //设置没有更多数据
            Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
            //将加载更多数据的隐藏起来
            mlistSalesLead.loadMoreFinished();
        }
    }


    private void swipeRefresh() {
        // Page one with the list code makes the listener replace the data; currentPager is reset
        // to 2 so the next scroll asks for page two.
        getData(1, HttpConnection.GET_SALE_OPPOTUNITY_LIST);
        currentPager = 2;
    }


    private void initData() {
        // mPages is 0 until the first reply, so a load-more before then only shows the no-more
        // toast.
        getData(1, HttpConnection.GET_SALE_OPPOTUNITY_LIST);
    }

    private void getData(int page, int requestCode) {

        // The request code travels with the request and comes back as what in the listener, which
        // decides whether to replace or append.
        HttpConnection.getSaleOppotunity(mCustomerId, null, null, requestCode, page, new MyResponseListener());

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads page one after any started screen returns, whatever its result, and resets
        // paging to match.
        initData();
        currentPager = 2;
    }

    @Override
    public void onDismiss() {

    }

    class OppotunityAdapter extends BaseAdapter {

        private final List<SaleOppotunityData.DataBeanX.DataBean> dataList;

        public OppotunityAdapter(List<SaleOppotunityData.DataBeanX.DataBean> dataList) {
            this.dataList = dataList;
        }

        /**
         * Besides the count, this toggles visibility: the list is shown and the empty label hidden
         * when there are rows, otherwise the reverse. The empty view is therefore updated each
         * time the list asks for its size.
         */
        @Override
        public int getCount() {
            int lenth = 0;
            if (dataList != null && dataList.size() > 0) {
                mlistSalesLead.setVisibility(View.VISIBLE);
                mEmpty.setVisibility(View.GONE);
                lenth = dataList.size();
            } else {
                mlistSalesLead.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
            }
            return lenth;
        }

        @Override
        public Object getItem(int position) {
            return dataList == null ? null : dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView;
            // New rows are inflated once and their holder is stored in the tag; recycled rows
            // reuse the holder and skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(SalesLeadMain.this).inflate(R.layout.public_sea_list_item, null);

                listItemView = new ListItemView();
                listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);
                listItemView.textView = (TextView) convertView.findViewById(R.id.title);

                convertView.setTag(listItemView);
            } else {

                listItemView = (ListItemView) convertView.getTag();
            }
            // Only the opportunity label is bound; the image view keeps whatever the layout gives
            // it.
            String title = dataList.get(position).getOppotunity_label();
            listItemView.textView.setText(title);
            return convertView;
        }
    }


    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            // The spinner is shown only for request code 204; other requests run without it.
            if (what == 204) {
                mDialog.setMessage("正在获取销售机会列表...");
                mDialog.show();
            }

        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // A session timeout sends the user to log in again, and the dialog is left as it is.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                mDialog.dismiss();
                if (what == HttpConnection.GET_SALE_OPPOTUNITY_LIST || what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                    // Success is detected by a substring search of the raw body before it is
                    // parsed.
                    if (data.contains("success")) {
                        mSaleOppotunityData = SaleOppotunityData.objectFromData(data);
                        // The page total is refreshed from every successful page, so paging
                        // follows the server's latest count.
                        mPages = mSaleOppotunityData.getData().getPages();


                        if (what == HttpConnection.GET_SALE_OPPOTUNITY_LIST) {
                            if (mDataList != null) {
                                mDataList.clear();
                            }
                            // The list reference is replaced by the parsed list, and a new adapter
                            // is built over it.
                            mDataList = mSaleOppotunityData.getData().getData();
                            mMydapter = new OppotunityAdapter(mDataList);
                            mlistSalesLead.setAdapter(mMydapter);
                        }


                        if (what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                            if (mDataList != null) {
                                // Rows are appended into the same list the adapter holds, so
                                // notifyDataSetChanged is enough to show them.
                                mDataList.addAll(mSaleOppotunityData.getData().getData());
                                mMydapter.notifyDataSetChanged();
                                mlistSalesLead.loadMoreFinished();
                            }
                        }

                    } else {
                        Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
                        if (what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                            // Undoes the increment from onLoadMoreData, so the next scroll asks
                            // for the same page again.
                            currentPager--;
                            mlistSalesLead.loadMoreFinished();
                        }
                    }

                }
                if (what == HttpConnection.DEL_SALE_OPPOTUNITY) {
                    // Delete replies are parsed as ResponseBean1. On success, the list is reloaded
                    // from page one and paging is reset.
                    ResponseBean1 responseBean1 = new Gson().fromJson(data, ResponseBean1.class);
                    if (responseBean1 != null && responseBean1.getStatus().equals("success")) {
                        swipeRefresh();
                    } else if (responseBean1 != null && responseBean1.getStatus().equals("failed")) {
                        Toast.makeText(App.getContext(), "" + responseBean1.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(App.getContext(), "删除销售机会失败!", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }


        @Override
        public void onFailed(int what, Response<String> response) {
            // Network failure on load-more likewise rolls back the page counter and hides the
            // footer.
            if (what == HttpConnection.GET_SALE_OPPOTUNITY_LISTMORE) {
                currentPager--;
                mlistSalesLead.loadMoreFinished();
            }
            mDialog.setMessage("获取销售机会数据失败");
            // The failure text stays on the dialog for one second before it is dismissed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);
        }

        @Override
        public void onFinish(int what) {
            // Stops the pull-to-refresh indicator after every request, including page loads and
            // deletes.
            mRefreshLayout.setRefreshing(false);

        }
    }

    /**
     * Item 0 opens CreateOppotunity with the bean for editing. Item 1 asks for confirmation and
     * then sends the delete request, whose reply the listener handles under DEL_SALE_OPPOTUNITY.
     * Both paths end in a reload: either on return from the editor or after a successful delete.
     */
    private void createDialog(final SaleOppotunityData.DataBeanX.DataBean dataBean, boolean bOwner) {

        if (bOwner) {
            final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SalesLeadMain.this).setItems(mOwnerMenu, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intent = new Intent(SalesLeadMain.this, CreateOppotunity.class);
                            intent.putExtra("dataBean", dataBean);
                            startActivityForResult(intent, 0);
                            break;
                        case 1:

                            final AlertDialog.Builder dialog1 = new AlertDialog.Builder(SalesLeadMain.this);
                            dialog1.setMessage("您确定要删除该销售机会吗？删除后不可恢复 ");
                            final AlertDialog alertDialog = dialog1.create();
                            dialog1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });

                            dialog1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // A new listener instance is enough, since the listener keeps
                                    // no state of its own and works only on the activity's fields.
                                    HttpConnection.delSaleOppotunity(dataBean.getId(), new MyResponseListener());


                                }
                            });

                            dialog1.show();
                            break;
                    }
                }
            });
            dialogBuilder.show();

        }

    }


    /**
     * Per-row holder kept in the view tag, so recycled rows reuse their found views.
     */
    class ListItemView {
        ImageView imageView;
        TextView  textView;
    }

    class ListItem {
        private Drawable image;
        private String   title;

        public Drawable getImage() {
            return image;
        }

        public void setImage(Drawable image) {
            this.image = image;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
