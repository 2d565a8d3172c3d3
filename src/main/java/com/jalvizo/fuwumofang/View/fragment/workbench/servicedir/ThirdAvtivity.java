/*
 * Lists the flow nodes of one category and offers a popup menu for the tapped node. onCreate reads
 * the node list from "dataBean", the title from "cname" and a page number from "currentPage",
 * which defaults to 0, then builds the views, adapter and listeners. A row tap stores the node in
 * mFlowNode and shows a SettingsPop. Its constructor dims the activity window to alpha 0.6, and
 * its dismiss listener restores 1.0. All three popup buttons share itemOnclick. The first opens
 * AddTaskActivity, the second opens HistoryAffari, the third opens AssociatedKnowledgeActivity,
 * and each press then closes the popup.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.servicedir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.FlowNode;
import com.jalvizo.fuwumofang.global.App;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务目录的界面
 */
public class ThirdAvtivity extends BaseActivity {
    private static final String TAG = "ThirdAvtivity";
    private TextView mTitle;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout mBack;
    private ListView mListView;
    /**
     * Null when the extra is missing. The adapter then reports 0 rows, and taps never reach the
     * popup.
     */
    private ArrayList<FlowNode> mDataBean;
    private String mCname;
    private List<ServiceCatalogList.DataBean.ServiceItemBeanX.FlowItemBean> mFlowItem;
    private List<ServiceCatalogList.DataBean.FlowItemBeanX> mFlow_item;
    /**
     * The most recently tapped node. itemOnclick reads it, and onItemClick sets it before showing
     * the popup.
     */
    private FlowNode mFlowNode;
    /**
     * Passed through unchanged to AddTaskActivity. SecondActivity does not put this extra, so
     * screens opened from there get 0.
     */
    private int mCurrentPage;
    /**
     * Replaced on every row tap; itemOnclick dismisses whichever popup is current.
     */
    private SettingsPop pop;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //状态栏的颜色
        StatusBarAndNavigationBarUtils barUtils = new StatusBarAndNavigationBarUtils(this);
        barUtils.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.finance_activity);
        //接受上个界面传过来的数据
        Intent intent = getIntent();
        mDataBean = (ArrayList<FlowNode>) intent.getSerializableExtra("dataBean");
        mCname = intent.getStringExtra("cname");
        mCurrentPage = intent.getIntExtra("currentPage", 0);
        //统一所有的Activity
        App.addActivity_(this);
        initView();
        initData();
        initClick();
    }

    /**
     * 初始化界面的数据
     */
    private void initData() {
        // Concatenation shows "null" as the title when no "cname" extra was sent.
        mTitle.setText("" + mCname);

        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {

                // Guards against a null list; rows map one-to-one to elements of mDataBean.
                return mDataBean == null ? 0 : mDataBean.size();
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
                // A fresh row is inflated each call, so divider margins changed for the last row
                // never leak into other rows.
                View itemView = View.inflate(App.getContext(), R.layout.service_dir_item, null);
                TextView serviceDirItemName = (TextView)itemView.findViewById(R.id.service_dir_item_name);
                View itemDivider = itemView.findViewById(R.id.item_divider);
                serviceDirItemName.setText("" + mDataBean.get(position).getName());
                //设置最后一个分割线的margin为0
                if (position == getCount() - 1){
                    LinearLayout.LayoutParams hp = (LinearLayout.LayoutParams) itemDivider.getLayoutParams();
                    hp.setMarginStart(0);
                }
                return itemView;
            }
        });
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (mDataBean != null) {
                    // The row position indexes mDataBean directly, because the adapter maps row n
                    // to element n.
                    mFlowNode = mDataBean.get(position);
                    showPopuWindow(mFlowNode);
                }

            }
        });


    }


    /**
     * 弹出popwindow
     */
    private void showPopuWindow(FlowNode flowNode) {
        // A new popup is built on every tap, and its constructor dims the window at once.
        pop = new SettingsPop(this, itemOnclick);
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //恢复窗口透明度
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Undoes the 0.6 alpha set in the SettingsPop constructor. It runs however the
                // popup closes: a button, a touch above the panel, or back.
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });
        // Anchored to the swipe-refresh view, whose window token the popup needs, and centred
        // vertically.
        pop.showAtLocation((View) findViewById(R.id.finance_srf), Gravity.CENTER_VERTICAL, 0, 0);
    }

    private void initView() {
        mBack = (LinearLayout) findViewById(R.id.finance_back);
        mTitle = (TextView) findViewById(R.id.second_activity_title);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.finance_srf);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        mListView = (ListView) findViewById(R.id.finance_lv);
    }

    /**
     * 弹出popwindow点击事件
     */
    private View.OnClickListener itemOnclick = new View.OnClickListener() {

        public void onClick(View v) {

            // The popup is dismissed after the switch for every view id, including ids that match
            // no case.
            switch (v.getId()) {
                case R.id.bt_pop_s1:
                    // Guarded so nothing opens if no row has been tapped yet.
                    if (mFlowNode != null) {
                        Log.e(TAG, "mFlowNode:" + mFlowNode);
                        Intent Createatffair = new Intent(App.getContext(), AddTaskActivity.class);
                        Createatffair.putExtra("flowId", mFlowNode.getFlowid());
                        Createatffair.putExtra("flowName", mFlowNode.getName());
                        // Passes on the page number this screen received.
                        Createatffair.putExtra("currentPage", mCurrentPage);
                        startActivity(Createatffair);
                    }

                    break;
                case R.id.bt_pop_s2:
                    // Shows a toast, then opens the history screen with no extras.
                    Toast.makeText(App.getContext(), "历史记录", Toast.LENGTH_SHORT).show();
                    Intent inthistory = new Intent(App.getContext(), HistoryAffari.class);
                    startActivity(inthistory);
                    break;
                case R.id.bt_pop_s3:
                    Intent intent = new Intent(App.getContext(), AssociatedKnowledgeActivity.class);
                    intent.putExtra("flowId", mFlowNode.getFlowid());
                    intent.putExtra("flowName", mFlowNode.getName());
                    // Sends the flow id and name with tag 1 for the receiving screen to read.
                    intent.putExtra("tag", 1);
                    startActivity(intent);
                    break;
            }
            //销毁弹出框
            pop.dismiss();
        }

    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so App no longer holds this activity.
        App.removeActivity_(this);
        super.onDestroy();

    }

    /**
     * Popup menu built from affari_pop_settings, with its three buttons wired to the listener the
     * caller passes in. It fills the width, wraps its height, takes focus and has a transparent
     * background.
     */
    private class SettingsPop extends PopupWindow {
        private View mMenuView;
        private Button bt1, bt2, bt3;

        public SettingsPop(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.affari_pop_settings, null);
            bt1 = (Button) mMenuView.findViewById(R.id.bt_pop_s1);
            bt2 = (Button) mMenuView.findViewById(R.id.bt_pop_s2);
            bt3 = (Button) mMenuView.findViewById(R.id.bt_pop_s3);
            // 设置按钮监听
            bt2.setOnClickListener(itemsOnClick);
            bt1.setOnClickListener(itemsOnClick);
            bt3.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(mMenuView);
            // 设置弹出窗体的宽
            this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);
            // 设置弹出窗体的高
            this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimMidPop);
            //降低窗口透明度
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // getWindow() here is the enclosing activity's window, since this is a non-static
            // inner class. The activity's dismiss listener restores this same window.
            params.alpha = 0.6f;
            getWindow().setAttributes(params);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0x00000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出Popwindow
            mMenuView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // pop_slayout's top edge, in mMenuView coordinates, marks where the panel
                    // starts. With a top of 200, lifting at y 150 dismisses and lifting at y 250
                    // does not.
                    int height = mMenuView.findViewById(R.id.pop_slayout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    // Every touch on the menu view is consumed; only ACTION_UP above the panel
                    // closes it.
                    return true;
                }
            });

        }

    }

}
