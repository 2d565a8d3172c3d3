/*
 * Lets the user pick one entry from a list fetched from the server and returns that entry's id to
 * the calling screen. onCreate builds the views, wires the back and confirm buttons, then starts
 * the request. MyResponseListener stores the parsed list in mPublicSeaList and refreshes the
 * adapter, which reads that same field. The radio selection is held by the activity in
 * mSelectedPosition and mSelectedRB rather than by the rows, so recycled rows can be shown checked
 * or unchecked correctly. The confirm button reads mSelectedPosition and finishes with the chosen
 * id in the result Intent.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.PublicSea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.List;

/**
 * 选择公海池
 */

public class SelectPublicSea extends BaseActivity {
    private LinearLayout mBackBtn;
    private ListView mPublicSeaView;
    private ProgressDialog mDialog;
    private SelectPublicSeaAdapter mAdapter;
    private List<PublicSeaBean.DataBean> mPublicSeaList;
    /**
     * The RadioButton currently shown checked, kept so it can be unchecked when another row is
     * tapped; it can still point at a row view that has since been reused for a different
     * position.
     */
    private RadioButton mSelectedRB = null;
    /**
     * Index into mPublicSeaList of the chosen entry; -1 means nothing is chosen, which the confirm
     * button checks before reading the list.
     */
    private int mSelectedPosition = -1;
    private LinearLayout mAffirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏背景色
        StatusBarAndNavigationBarUtils bar = new StatusBarAndNavigationBarUtils(this);
        bar.setBarColor(R.color.colorPrimary);
        setContentView(R.layout.activity_select_public_sea);
        // initView has to run first: initClick dereferences mAffirm, which is found there, and the
        // adapter must exist before the request callback calls notifyDataSetChanged.
        initView();
        initClick();
        initData();
    }

    private void initView() {
        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mAffirm = (LinearLayout) findViewById(R.id.selectuser_affirm);
        mPublicSeaView = (ListView) findViewById(R.id.public_sea_view);
        mAdapter = new SelectPublicSeaAdapter();
        mPublicSeaView.setAdapter(mAdapter);
        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mDialog.setCanceledOnTouchOutside(false);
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
        mAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSelectedPosition only leaves -1 after a radio tap, which needs a rendered row,
                // so mPublicSeaList is non-null when this branch reads it.
                if (mSelectedPosition != -1) {
                    Intent i = new Intent();
                    i.putExtra("datafrom", "select_publicsea");
                    i.putExtra("public_sea", mPublicSeaList.get(mSelectedPosition).getId());
                    // Result code 0 has the same value as Activity.RESULT_CANCELED; the "datafrom"
                    // extra marks which screen produced the result.
                    setResult(0, i);
                    finish();
                } else {
                    Toast.makeText(App.getContext(), "未选择公海池！", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    //获取客户公海池列表
    private void initData() {
        HttpConnection.getPulicSeaList(new MyResponseListener());
    }

    /**
     * View holder stored in each row's tag, so findViewById runs only when a row is first inflated
     * and not on every rebind.
     */
    class ListItemView {  //一个item项的内部类
        TextView textView;
        RadioButton btnRadio;
    }

    class ListItem {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    //适配器类
    class SelectPublicSeaAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The list stays null until a successful response arrives, so the view shows no rows
            // before then.
            return mPublicSeaList == null ? 0 : mPublicSeaList.size();
        }

        @Override
        public Object getItem(int position) {
            return mPublicSeaList == null ? null : mPublicSeaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListItemView listItemView = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(SelectPublicSea.this).inflate(R.layout.select_public_sea_item, null);
                listItemView = new ListItemView();
                listItemView.btnRadio = (RadioButton) convertView.findViewById(R.id.selct_publicsea);
                listItemView.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(listItemView);
            } else {
                listItemView = (ListItemView) convertView.getTag();
            }
            String title = mPublicSeaList.get(position).getGroup_label();
            listItemView.textView.setText(title);

            // A fresh listener is set on every bind because the position it captures changes
            // whenever the row view is reused.
            listItemView.btnRadio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unchecks the previously checked button so only one radio appears selected;
                    // tapping the row that is already selected skips this and leaves it checked.
                    if (position != mSelectedPosition && mSelectedRB != null) {
                        mSelectedRB.setChecked(false);
                    }

                    //记录当前被选中的Radio
                    mSelectedPosition = position;
                    mSelectedRB = (RadioButton) v;
                }
            });

            // Checked state is reapplied from mSelectedPosition on each bind, because a reused row
            // can still show the check left by the row it showed before. Example: select row 2 and
            // scroll until its view is reused for row 12; row 12 is bound unchecked, and when row
            // 2 scrolls back, its new view is checked.
            if (mSelectedPosition != position) {
                listItemView.btnRadio.setChecked(false);
            } else {
                listItemView.btnRadio.setChecked(true);

                // Points mSelectedRB at the view now showing the selected row, so a later tap on
                // another row unchecks the visible button; if mSelectedRB is null it stays null.
                if (mSelectedRB != null && listItemView.btnRadio != mSelectedRB) {
                    mSelectedRB = listItemView.btnRadio;
                }

            }
            return convertView;
        }

    }

    class MyResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // `what` identifies which request this callback belongs to; the spinner is shown only
            // for the list request.
            if (what == HttpConnection.GET_PUBLIC_SEA_LIST) {
                mDialog.setMessage("正在获取公海池数据列表");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The dialog is dismissed before `what` is checked, so it closes for any successful
            // response.
            mDialog.dismiss();
            if (what == HttpConnection.GET_PUBLIC_SEA_LIST) {
                PublicSeaBean publicSeaBean = PublicSeaBean.objectFromData(data);
                // Three outcomes: "success" replaces the list and redraws it, "failed" shows the
                // server's errmsg, and anything else, including a bean that failed to parse, shows
                // a generic failure toast.
                if (publicSeaBean != null && publicSeaBean.getStatus().equals("success")) {
                    mPublicSeaList = publicSeaBean.getData();
                    if (publicSeaBean != null)
                        mAdapter.notifyDataSetChanged();
                } else if (publicSeaBean != null && publicSeaBean.getStatus().equals("failed")) {
                    Toast.makeText(App.getContext(), "" + publicSeaBean.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), "获取公海池数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            // On a network failure the dialog stays up with a failure message for one second
            // before it is dismissed, and the list stays empty.
            mDialog.setMessage("获取公海池数据失败");
            // new Handler() binds to the calling thread's Looper, so the delayed dismiss runs on
            // the thread that delivered this callback.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDialog.dismiss();
                }
            }, 1000);


        }

        @Override
        public void onFinish(int what) {
        }
    }
}
