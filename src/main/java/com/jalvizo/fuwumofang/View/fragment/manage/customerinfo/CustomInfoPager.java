/*
 * Shows a paged customer list for the scope, sort order and sales stage passed in as fragment
 * arguments, loaded from the server and refreshed by swiping or by scrolling for more. Requests go
 * out through getData or HttpConnection calls, each with a new MyReponselistener, whose onSucceed
 * branches on the request code: a first-page load replaces the list and adapter, a more-load
 * appends to it, and delete or owner-change results reload page one. A long press opens an action
 * menu whose entries are hidden according to rights read from stored preferences. The chosen
 * action deletes after a confirm dialog or starts a picker activity, and onActivityResult chains
 * those pickers into owner-update requests.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.SharePreferenceUtil;
import com.jalvizo.fuwumofang.View.fragment.contacts.ContactsBean;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.SelectUser;
import com.jalvizo.fuwumofang.View.fragment.contacts.selectUser.UserContainer;
import com.jalvizo.fuwumofang.View.fragment.manage.PublicSea.SelectPublicSea;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.CustomerItemInfo.DataBean;
import com.jalvizo.fuwumofang.View.fragment.manage.customerinfo.customDetail.CustomerDetal_New;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.GetMoreListView;
import com.jalvizo.fuwumofang.bean.UserRightsBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class CustomInfoPager extends Fragment {

	private static final String TAG = "CustomInfoPager";

	private GetMoreListView mListView;
	private View mEmpty;
	/**
	 * Guards the swipe spinner so setRefreshing(true) runs once per pending load; it is cleared by
	 * any non-timeout success or by a failure.
	 */
	private boolean isRefreshing;
	/**
	 * Next page to request on load-more; page 1 comes from the initial and swipe loads, so this
	 * starts at 2 and swipeRefresh resets it to 2.
	 */
	private int currentPager = 2;
	/**
	 * Total page count from the last successful list response; it stays 0 until then, so a
	 * load-more before the first success only shows the no-more toast.
	 */
	private int mPages;

	private CustomerItemInfo mCustomerItemInfo;
	/**
	 * The rows the adapter shows and the click handlers index by position: the list from the
	 * latest page-1 response, with later pages appended to it in place.
	 */
	private List<DataBean> mDataList;

	private View mView;
	private MyAdapter mMydapter;
	private List<DataBean> mDataBeen;

	//范围
	private int mScope = 1;

	//排序，默认1
	private int mOrder = 1;
	private String mSaleStageID;

	/**
	 * TRANSFORCUS is the first step of a transfer (choosing a user) and SELECTEDSALEOPP the second
	 * (choosing sales opportunities); onActivityResult matches on both.
	 */
	private static final int TRANSFORCUS = 1234;
	private static final int SELECTEDSALEOPP = 1235;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Built on the first long press and reused afterwards, with a freshly inflated menu set as its
	 * content each time.
	 */
	private Dialog mdlgPopup;
	/**
	 * Rights flags recomputed in initClick; they decide which menu entries showOperateMenu hides.
	 */
	private boolean mIsTurnOver;
	private boolean mIsSendback;
	private boolean mCanEdit;

	private String[] mOwnerMenu = {"编辑", "删除", "转交", "退回公海"};
	private String[] mTeamMenu = {"编辑"};
	/**
	 * Customer chosen by the last long press, read by the menu, the edit intent and the delete
	 * request.
	 */
	DataBean mSelectCutomer;

	/**
	 * Id kept so that transfer and return-to-public-sea results, which arrive later in
	 * onActivityResult, know which customer to update.
	 */
	private String mSelectCustomerID;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The fragment must be created with arguments; getInt gives 0 when the scope or order key
		// is absent.
		Bundle arguments = getArguments();
		mScope = arguments.getInt("scope");
		mOrder = arguments.getInt("order");
		mSaleStageID = arguments.getString("salestage");
		mView = View.inflate(App.getContext(), R.layout.custominfopager, null);
		initView();
		return mView;
	}

	private void initView() {
		mEmpty = mView.findViewById(R.id.empty);
		mListView = (GetMoreListView) mView.findViewById(R.id.listview);
		mSwipeRefreshLayout = (SwipeRefreshLayout) mView.findViewById(R.id.srf);
		// The first page request is sent here, before the listeners and rights are set up; its
		// response is handled later on the listener.
		initData();
		initClick();
	}

	private void initClick() {
		mListView.setMyrefreshLinstener(new GetMoreListView.MyrefreshLinstener() {
			@Override
			public void onLoadMore() {
				Log.e(TAG, "---------------------- ++++");
				onLoadMoreData();
			}
		});
		//点击，跳入详情页面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// mDataList is null until the first page-1 response succeeds, so taps before then
				// do nothing.
				if (mDataList != null) {
					DataBean dataBean = mDataList.get(position);
					Intent intent = new Intent(App.getContext(), CustomerDetal_New.class);
					intent.putExtra("customerId", dataBean.getId());//客户id
					intent.putExtra("customerName", dataBean.getName());//客户名称
					intent.putExtra("owner_uid", dataBean.getCustomer_owner_id());//负责人id
					intent.putExtra("owner_name", dataBean.getOwnerName());//负责人
					intent.putExtra("phoneNum", dataBean.getTelephone());
					intent.putExtra("owner_other_info", dataBean.getOwner_other_info());
					intent.putExtra("ItemInfoDataBean", dataBean);
					// Request code 0 makes onActivityResult reload the list on return, whatever
					// the result.
					startActivityForResult(intent, 0);
				}
			}
		});

		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				swipeRefresh();
			}
		});



		//由本地读取用户基本权限
		UserRightsBean ownerRightBeen = (UserRightsBean) SharePreferenceUtil.readObject(App.getContext(), "alluserrights");
		// Flags start false on every call, so when no rights object is stored, edit, transfer and
		// return stay hidden.
		mIsTurnOver = false;
		mIsSendback = false;
		mCanEdit = false;

		if (ownerRightBeen != null) {
			List<UserRightsBean.DataBean> dataBeanList = ownerRightBeen.getData();
			// Right 1009 with view set to 1 enables transfer, 1010 enables return to the public
			// sea, and 1007 with op set to 1 enables edit; once a flag is set, later entries
			// cannot clear it.
			for (int i = 0; i < dataBeanList.size(); i++) {
				UserRightsBean.DataBean dataBean = dataBeanList.get(i);
				if (dataBean.getRight_id().equals("1009") && dataBean.getRight_view() == 1) {
					mIsTurnOver = true;
				}

				if (dataBean.getRight_id().equals("1010") && dataBean.getRight_view() == 1) {
					mIsSendback = true;
				}

				if (dataBean.getRight_id().equals("1007") && dataBean.getRight_op() == 1) {
					mCanEdit = true;
				}
			}
		}

		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (mDataList != null) {
					SharePreferenceUtil.getString(App.getContext(), "uid", "");

					mSelectCutomer = mDataList.get(position);

					//selectcustomer id
					mSelectCustomerID = mSelectCutomer.getId();

					// Only from-types 1, 2 and 3 open the menu; for other types the press is still
					// consumed, with nothing shown.
					if (mSelectCutomer.getFromType() == 1
							|| mSelectCutomer.getFromType() == 2
							|| mSelectCutomer.getFromType() == 3 ) {
						//长按弹出动作菜单
						showOperateMenu();
					}
				}
				// Returning true consumes the long press, so the item click does not also open the
				// detail page.
				return true;
			}
		});
	}

	private void showOperateMenu() {
		View view = View.inflate(getActivity().getApplicationContext(),
				R.layout.customer_operate_ui, null);
		LinearLayout llEdit = (LinearLayout)view.findViewById(R.id.edit_customer);
		LinearLayout llDelete = (LinearLayout) view.findViewById(R.id.delete_customer);;
		LinearLayout llReturn = (LinearLayout) view.findViewById(R.id.return_publicsea);
		LinearLayout llTransfer = (LinearLayout) view.findViewById(R.id.transfer_customer);;
		LinearLayout llCancle = (LinearLayout) view.findViewById(R.id.btn_cancel);

		//构建menu菜单
		if (!mCanEdit) {
			llEdit.setVisibility(View.GONE);
		}

		// Type 3 customers never show delete, whatever rights are held.
		if (mSelectCutomer.getFromType() == 3) {//3团队客户，不显示删除按钮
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

		// The root view fills the full-screen dialog, so a tap outside the panel cancels the menu.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdlgPopup.cancel();
			}
		});


		view.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
				R.anim.fade_in));
		LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		ll_popup.startAnimation(AnimationUtils.loadAnimation(getActivity().getApplicationContext(),
				R.anim.pop_push_bottom_in));

		// The full-screen, title-less dialog is configured only once; later calls just swap in the
		// new content view.
		if (mdlgPopup == null) {
			mdlgPopup = new Dialog(getActivity(), R.style.fullDialog);
			mdlgPopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mdlgPopup.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			mdlgPopup.setCanceledOnTouchOutside(true);
			mdlgPopup.setCancelable(true);
		}
		mdlgPopup.setContentView(view);
		mdlgPopup.show();
	}

	private void processOperate(int nMenuID) {
		// Closes the menu first, then dispatches on the id of the tapped entry.
		mdlgPopup.cancel();

		switch (nMenuID) {
			case R.id.edit_customer://编辑
			{
				Intent intent = new Intent(App.getContext(), EditCustomer.class);
				intent.putExtra("dataBean", mSelectCutomer);

				// Request code 0 here, as with the detail page, reloads the list when the editor
				// returns.
				intent.putExtra("tag", 1);
				startActivityForResult(intent, 0);
			}

			break;
			case R.id.delete_customer://删除
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
						// The result comes back under DELECUSTOM in onSucceed, which reloads the
						// list when the status is success.
						HttpConnection.delCustomer(mSelectCutomer.getId(),
								new MyReponselistener());
					}
				});
				builder.show();

			}

			break;
			case R.id.return_publicsea://退回公海
			{
				Intent intent1 = new Intent(App.getContext(), SelectPublicSea.class);
				// Request code 1000 has no case of its own; onActivityResult handles it in the
				// final else branch, keyed on the datafrom extra.
				intent1.putExtra("select_receiver", 50);
				startActivityForResult(intent1, 1000);
			}
			break;
			case R.id.transfer_customer://转交
			{
				Intent intent = new Intent(App.getContext(), SelectUser.class);
				intent.putExtra("select_receiver", 50);
				// Starts the two-step transfer: user picker now, sales-opportunity picker when
				// this returns.
				startActivityForResult(intent, TRANSFORCUS);
			}

			break;
		}
	}



	/**
	 * Reloads page 1 as a replacing load and resets the next page to 2, so paging restarts from
	 * the top.
	 */
	private void swipeRefresh() {
		getData(1, HttpConnection.GETCUSTOMER);
		currentPager = 2;
	}

	/**
	 * With mPages 3: currentPager 2 requests page 2 and becomes 3, then page 3 is requested and it
	 * becomes 4, then 4 > 3 shows the toast and closes the footer. A failed more-load is
	 * decremented in onFailed, so the same page is retried.
	 */
	private void onLoadMoreData() {
		if (currentPager <= mPages) {
			getData((currentPager++), HttpConnection.GETCUSTOMERMORE);
		} else {
			Toast.makeText(App.getContext(), "没有更多数据，请稍后重试", Toast.LENGTH_SHORT).show();
			mListView.loadMoreFinished();
		}
	}

	private void initData() {
		getData(1, HttpConnection.GETCUSTOMER);
	}

	/**
	 * The second argument is the request code that comes back as what; GETCUSTOMER replaces the
	 * list and GETCUSTOMERMORE appends to it.
	 */
	private void getData(int page, int getallcontacts) {
		if (!isRefreshing) {
			isRefreshing = true;
			mSwipeRefreshLayout.setRefreshing(true);
		}
		HttpConnection.getCustomer(mScope, mOrder, page,
				getallcontacts, mSaleStageID,
				new MyReponselistener());
	}


	class MyAdapter extends BaseAdapter {

		private final List<CustomerItemInfo.DataBean> dataList;

		public MyAdapter(List<DataBean> dataList) {
			this.dataList = dataList;
		}


		@Override
		public int getCount() {
			// A null list shows zero rows.
			return dataList == null ? 0 : dataList.size();
		}

		@Override
		public Object getItem(int position) {
			// The click handlers read rows from mDataList by position, not through getItem or
			// getItemId.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view's tag, so the lookups run only
			// when a row is first inflated.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(App.getContext(), R.layout.customer_item_new, null);
				viewHolder.title = (TextView) convertView.findViewById(R.id.item_title);
				viewHolder.imgNew = (ImageView) convertView.findViewById(R.id.new_customer);
				viewHolder.user = (TextView) convertView.findViewById(R.id.item_user);
				viewHolder.tab = (TextView) convertView.findViewById(R.id.item_tab);
				viewHolder.time = (TextView) convertView.findViewById(R.id.item_time);
				viewHolder.root = (RelativeLayout) convertView.findViewById(R.id.rl_root);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			DataBean dataBean = dataList.get(position);

			viewHolder.title.setText("" + dataBean.getName());
			if (dataBean.getNew_owner().equals("1")) {//0 老的，1新客户
				viewHolder.imgNew.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgNew.setVisibility(View.GONE);
			}
			viewHolder.user.setText("客户属于: " + dataBean.getOwnerName());
			viewHolder.time.setText("" + dataBean.getCustomer_gettime());
			// Odd rows get a translucent grey and even rows opaque white; both branches set a
			// color because recycled rows keep their old background.
			if (position % 2 == 1) {
				viewHolder.root.setBackgroundColor(0x3FDCDCDC);
			} else {
				viewHolder.root.setBackgroundColor(0xFFFFFFFF);
			}


			return convertView;
		}

		class ViewHolder {
			/**
			 * Each field is replaced by the inflated row's own view in getView before it is used.
			 */
			TextView title = new TextView(App.getContext());
			ImageView imgNew = new ImageView(App.getContext());
			TextView user = new TextView(App.getContext());
			TextView tab = new TextView(App.getContext());
			TextView time = new TextView(App.getContext());
			RelativeLayout root = new RelativeLayout(App.getContext());

		}
	}

	class MyReponselistener implements OnResponseListener<String> {

		@Override
		public void onStart(int what) {
			// Turns the spinner on for requests that did not pass through getData, such as delete
			// and owner updates.
			if (!isRefreshing) {
				isRefreshing = true;
				mSwipeRefreshLayout.setRefreshing(true);
			}
		}

		@Override
		public void onSucceed(int what, Response<String> response) {
			String data = response.get();
			try {
				if (data != null) {
					Log.e(TAG, "data:" + data);
					// On a session timeout only relogin runs; the spinner is left as it is and no
					// list change is made.
					if (data.contains("SessionTimeOut")) {
						CommonUtil.relogin();
					} else {


						// Any other response clears the spinner, including delete and owner-update
						// results.
						if (isRefreshing) {
							isRefreshing = false;
							mSwipeRefreshLayout.setRefreshing(false);
						}
						if (what == HttpConnection.GETCUSTOMER || what == HttpConnection.GETCUSTOMERMORE) {
							if (data.contains("success")) {
								mCustomerItemInfo = new Gson().fromJson(data, CustomerItemInfo.class);
								// A page count that does not parse throws; the empty catch below
								// then swallows it, leaving the list unchanged.
								mPages = Integer.parseInt(mCustomerItemInfo.getPages());

								if (what == HttpConnection.GETCUSTOMER) {//列表，直接set listview
									//非更多，清空数据
									if (mDataList != null) {
										// The old list is cleared and replaced, and a new adapter
										// is set on the new list object.
										mDataList.clear();
									}
									mDataList = mCustomerItemInfo.getData();
									mMydapter = new MyAdapter(mDataList);
									mListView.setAdapter(mMydapter);
								}
								if (what == HttpConnection.GETCUSTOMERMORE) {
									if (mDataList != null) {
										// Appends into the same list the adapter holds, so
										// notifyDataSetChanged is enough to show the new rows.
										mDataList.addAll(mCustomerItemInfo.getData());
										Log.e(TAG, "GETASSIGNLISTMORE" + mDataList.size());
										mMydapter.notifyDataSetChanged();
										mListView.loadMoreFinished();
									}
								}

							} else {
								// On a failed status the footer of a more-load is closed, so
								// another load-more can start.
								Toast.makeText(App.getContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
								if (what == HttpConnection.GETCUSTOMERMORE) {
									mListView.loadMoreFinished();
								}
							}

						}

						if (what == HttpConnection.DELECUSTOM) {
							// Response handling for the delete request; a success status reloads
							// page one, otherwise the server's message is shown.
							AddResponseBean deleResponse = new Gson().fromJson(data, AddResponseBean.class);
							if (deleResponse == null) {
								Toast.makeText(App.getContext(), "删除失败，请稍后再试",
										Toast.LENGTH_SHORT).show();
							} else {
								if (deleResponse.getStatus().equals("success")) {
									Toast.makeText(App.getContext(), "删除成功",
											Toast.LENGTH_SHORT).show();
									CustomInfoPager.this.swipeRefresh();
								} else {
									Toast.makeText(App.getContext(), "" + deleResponse.getMsg(),
											Toast.LENGTH_SHORT).show();
								}
							}
						}

						// Any non-timeout owner-update response reloads the list, whatever its
						// content.
						if (what == HttpConnection.UPDATE_CUSTOMER_OWNER) {
							//更新负责人后刷新列表
							CustomInfoPager.this.swipeRefresh();
						}
					}
				}
			} catch (Exception e) {

			}


		}

		@Override
		public void onFailed(int what, Response<String> response) {
			if (isRefreshing) {
				isRefreshing = false;
				mSwipeRefreshLayout.setRefreshing(false);
			}
			if (what == 32) {
				mListView.loadMoreFinished();
			}
			if (what == HttpConnection.GETCUSTOMERMORE) {
				// Rolls back the page counter advanced in onLoadMoreData, so the next scroll asks
				// for the same page again.
				currentPager--;
				mListView.loadMoreFinished();
			}
		}

		@Override
		public void onFinish(int what) {

			// Runs after every request; swipe-to-refresh is enabled or disabled as the list's
			// scroll listener reports.
			mListView.setEmptyView(mEmpty);
			mListView.setOnScrollViewListener(new GetMoreListView.OnScrollViewListener() {
				@Override
				public void onScroll(boolean enable) {
					mSwipeRefreshLayout.setEnabled(enable);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no result data every branch is skipped, but request code 0 still reloads the list
		// below.
		if (data != null) {
			if (requestCode == TRANSFORCUS) {
				//转交，选择人员后选择销售机会
				UserContainer mUserContainer = (UserContainer) data.getSerializableExtra("userContainer");
				if (mUserContainer != null) {
					ArrayList<ContactsBean> selectedUser = mUserContainer.getSelectedUser();
					if (selectedUser != null && selectedUser.size() > 0) {
						// Only the first selected user becomes the new owner.
						String userID = selectedUser.get(0).uid;

						//select sale opp for one customer
						SelectedSaleOpp.startAction(CustomInfoPager.this,
								userID,
								mSelectCustomerID,
								SELECTEDSALEOPP);
					}
				}
			} else if (requestCode == SELECTEDSALEOPP) {
				//选择销售机会
				if (resultCode == 1) {
					// Result code 1 carries the chosen opportunities and the user id, which are
					// sent as the owner update.
					String selectedOppStr = data.getStringExtra("selectedOppStr");
					String mszSelectedUserId = data.getStringExtra("mszSelectedUserId");

					//修改客户负责人信息
					HttpConnection.updateCustomerOwner(mSelectCustomerID,
							mszSelectedUserId,
							selectedOppStr,
							new MyReponselistener());
				}

			} else {
				//退回公海情况
				String dataFrom = data.getStringExtra("datafrom");
				// This branch also receives request code 0; only a non-empty datafrom extra marks
				// a public-sea pick.
				if (dataFrom != null && !dataFrom.isEmpty()) {
					String publicSeaID = data.getStringExtra("public_sea");

					HttpConnection.updateCustomerOwner(true, publicSeaID, mSelectCustomerID, new MyReponselistener());
				}
			}
		}

		// Detail and edit pages both return with code 0, so the list is reloaded after either,
		// with or without data.
		if (requestCode == 0) {
			swipeRefresh();
		}
	}
}
