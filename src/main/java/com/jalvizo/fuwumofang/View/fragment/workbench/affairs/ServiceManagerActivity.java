/*
 * Hosts five affair lists in a ViewPager under a tab indicator. Page 3 is an AffairPool and the
 * others are NeedService fragments, each set up by tag, position and is_sure arguments. mPages
 * holds each live page, filled when the adapter creates it and again when the FragmentManager
 * re-attaches it, so later casts reach the current instance. Batch mode on page 0 or 1 shows check
 * boxes and an action bar. Rows toggle ids through setAffairsSelected, and confirm sends them
 * comma-joined with an agree or a confirm operation type. Results from forms opened by the pages
 * arrive in onActivityResult, which refreshes the matching page.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.ScreenUtils;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 事务管理：待办、待确认、已办、事务池、已确认五个列表。打开时的页由 intent 的 flags 指定
 * （工作台的 需要我服务 0、我发起的 1、事务池 3）。待办可批量同意，待确认可批量确认。
 */
public class ServiceManagerActivity extends BaseActivity {
    private static final String TAG = "ServiceManagerActivity";
    /**
     * Operation type sent for a batch on page 0; AFFAIRS_CONFIRM is sent for a batch on page 1.
     */
    private static final int AFFAIRS_AGREE = 11;
    private static final int AFFAIRS_CONFIRM = 9;
    private final String[] mTitles = {"待办", "待确认", "已办", "事务池", "已确认"};
    /** NeedService tag of each page; page 3 is the AffairPool with tag 6. */
    private final int[] mTags = {NeedService.MY_JOB_NEED_APPROVAL, NeedService.MY_REQUST_NEED_CONFIRM,
            NeedService.MY_JOB_PROCESSED, NeedService.TRANSACTION_POOL, NeedService.MY_REQUST_CONFIRMED};
    /**
     * Indexed like mTitles and mTags; an entry stays null until its page is created or
     * re-attached.
     */
    private final Fragment[] mPages = new Fragment[mTitles.length];
    private IndicatorViewPager mIndicatorViewPager;
    private View mOperateArea;
    /**
     * Selected affair ids in selection order, without duplicates because setAffairsSelected
     * toggles.
     */
    private List<String> mlsAffairsID = new ArrayList<>();
    /**
     * -1 means no batch is running; otherwise it holds the page in batch mode, 0 or 1.
     */
    private int mBatchPage = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.service_manager_activity);
        initView();
        initClick();
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        Bundle args = fragment.getArguments();
        // After the activity is recreated, the restored fragments come back through this method,
        // and their position argument puts them back into mPages.
        if ((fragment instanceof NeedService || fragment instanceof AffairPool)
                && args != null && args.containsKey("position")) {
            mPages[args.getInt("position")] = fragment;
        }
    }

    private void initView() {
        FixedIndicatorView indicatorView = (FixedIndicatorView) findViewById(R.id.service_manager_indicator);
        ViewPager viewPager = (ViewPager) findViewById(R.id.service_manager_viewpager);
        mOperateArea = findViewById(R.id.service_manager_operate);
        // The same green colours the underline bar and the selected tab text; unselected tabs are
        // grey.
        int selectColor = Color.parseColor("#009760");
        indicatorView.setScrollBar(new ColorBar(App.getContext(), selectColor, ScreenUtils.dip2px(2)));
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setSize(15, 15)
                .setColor(selectColor, Color.parseColor("#999999")));
        // A limit equal to the page count keeps all five pages alive, so the references in mPages
        // stay in use while swiping.
        viewPager.setOffscreenPageLimit(mTitles.length);
        mIndicatorViewPager = new IndicatorViewPager(indicatorView, viewPager);
        mIndicatorViewPager.setAdapter(new MyIndicatorAdapter(getSupportFragmentManager()));
        // The intent flags carry the page index, not Android flags.
        viewPager.setCurrentItem(getIntent().getFlags());
    }

    private void initClick() {
        findViewById(R.id.service_manager_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.service_manager_tv_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pressing edit while a batch runs ends it instead of starting a new one.
                if (mBatchPage >= 0) {
                    endBatch();
                    return;
                }
                int page = mIndicatorViewPager.getCurrentItem();
                // Only pages 0 and 1 support batches, and the NeedService cast below depends on
                // this check.
                if (page != 0 && page != 1) {
                    Toast.makeText(App.getContext(), "该列表不支持批量操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                mBatchPage = page;
                mOperateArea.setVisibility(View.VISIBLE);
                ((NeedService) mPages[page]).setItemCheckVisable(View.VISIBLE);
            }
        });
        findViewById(R.id.service_manager_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mlsAffairsID.size() == 0) {
                    Toast.makeText(App.getContext(), "请选择事务", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: a batch on page 1 with ids a and b sends type 9 with "a,b".
                int optype = mBatchPage == 0 ? AFFAIRS_AGREE : AFFAIRS_CONFIRM;
                HttpConnection.dealAffairs_new(optype, "", TextUtils.join(",", mlsAffairsID), new MyResponseListener());
            }
        });
        findViewById(R.id.service_manager_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endBatch();
            }
        });
    }

    /**
     * Needs mBatchPage >= 0, since it indexes mPages with it. It hides the check boxes and the
     * action bar, empties the selection and leaves batch mode.
     */
    private void endBatch() {
        ((NeedService) mPages[mBatchPage]).setItemCheckVisable(View.GONE);
        mOperateArea.setVisibility(View.GONE);
        mlsAffairsID.clear();
        mBatchPage = -1;
    }

    /** Read by ServierTaskAdapter to draw each row's check box. */
    public boolean isDataChecked(String affairsId) {
        return mlsAffairsID.contains(affairsId);
    }

    /** Toggles the affair in the batch selection and returns whether it is now selected. */
    public boolean setAffairsSelected(String affairsId) {
        // Toggles the id: a selected id is removed, an unselected one is added.
        if (mlsAffairsID.contains(affairsId)) {
            mlsAffairsID.remove(affairsId);
            return false;
        }
        mlsAffairsID.add(affairsId);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "requestCode" + requestCode);
        // NeedService opens the form with its tag as request code; AffairPoolAdapter opens AssignTo
        // with 0 for the pool.
        for (int i = 0; i < mPages.length; i++) {
            // Example: a request code equal to mTags[1] refreshes page 1 only. Code 0 reloads the
            // pool page whatever the NeedService tags are.
            if (mPages[i] instanceof NeedService && mTags[i] == requestCode) {
                ((NeedService) mPages[i]).refreshListData();
            } else if (mPages[i] instanceof AffairPool && requestCode == 0) {
                ((AffairPool) mPages[i]).getData(1, 20, 16);
            }
        }
    }

    private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        MyIndicatorAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return mTitles.length;
        }

        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A recycled tab view is reused; only its text and gravity are reset.
            if (convertView == null) {
                convertView = new TextView(App.getContext());
            }
            TextView textView = (TextView) convertView;
            textView.setGravity(Gravity.CENTER);
            textView.setText(mTitles[position]);
            return convertView;
        }

        @Override
        public Fragment getFragmentForPage(int position) {
            Bundle bundle = new Bundle();
            bundle.putInt("tag", mTags[position]);
            bundle.putInt("position", position);
            // is_sure is 1 only for the confirmed list on page 4, and 0 for every other page.
            bundle.putInt("is_sure", mTags[position] == NeedService.MY_REQUST_CONFIRMED ? 1 : 0);
            // Only the TRANSACTION_POOL tag gets an AffairPool; every other tag gets a
            // NeedService.
            Fragment fragment = mTags[position] == NeedService.TRANSACTION_POOL ? new AffairPool() : new NeedService();
            fragment.setArguments(bundle);
            // Stored at creation so the batch and refresh code can reach the page before any
            // re-attach.
            mPages[position] = fragment;
            return fragment;
        }
    }

    class MyResponseListener implements OnResponseListener<String> {
        /** The batch page of the request; the batch may have ended before the reply. */
        private final int mPage = mBatchPage;

        @Override
        public void onStart(int what) {
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // Timeout is checked first so an expired session leads to relogin and not to a success
            // or failure toast.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else if (data != null && data.contains("success")) {
                Toast.makeText(App.getContext(), "处理成功", Toast.LENGTH_SHORT).show();
                // The batch ends only if it is still the one the request came from. Example: a
                // batch on page 0 is cancelled and a batch on page 1 begins before the reply, so
                // page 1 stays in batch mode and page 0 is still refreshed.
                if (mBatchPage == mPage) {
                    endBatch();
                }
                ((NeedService) mPages[mPage]).refreshListData();
            } else {
                Log.e(TAG, "data" + data);
                Toast.makeText(App.getContext(), "处理失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // Transport failures keep the batch and its selection, so the user can press confirm
            // again.
            Toast.makeText(App.getContext(), "服务器异常，请稍后重试！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish(int what) {
        }
    }
}
