/*
 * Lists the public-sea pools and opens one when it is tapped. InitView wires an adapter over
 * mPublicSeaList, which stays null, so the list has no rows, until MyResponseListener stores the
 * data from a successful HttpConnection.getPulicSeaList call and notifies the adapter. A progress
 * dialog is shown while the request runs and is dismissed on any successful response, or one
 * second after a failure. Tapping a row starts PublicSeaInfo with that pool's id and label, and
 * returning from it reloads the list.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.PublicSea;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class PublicSeaMain extends BaseActivity {
    private LinearLayout mBackBtn;
    private ListView mPublicSeaView;
    private PublicSeaAdapter mAdapter;
    private ProgressDialog mDialog;
    /**
     * Null until the first successful response; both the adapter and the row click handler index
     * into it by position.
     */
    private List<PublicSeaBean.DataBean> mPublicSeaList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**********设置状态栏颜色 开始*****************/
        StatusBarAndNavigationBarUtils mbar = new StatusBarAndNavigationBarUtils(this);
        mbar.setBarColor(R.color.colorPrimary);
        /**********设置状态栏颜色 结束*****************/


        setContentView(R.layout.activity_public_sea_main);
        InitView();
        InitClick();
        InitData();

    }

    void InitView(){
        mBackBtn = (LinearLayout) findViewById(R.id.back);
        mPublicSeaView = (ListView) findViewById(R.id.public_sea_view);
        mAdapter = new PublicSeaAdapter();
        mPublicSeaView.setAdapter(mAdapter);

        mDialog = new ProgressDialog(this);
        mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Touching outside does not close the dialog, so it stays up until the response listener
        // dismisses it.
        mDialog.setCanceledOnTouchOutside(false);
    }



    void InitClick(){
        if (mBackBtn != null){
            mBackBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        mPublicSeaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions map directly onto mPublicSeaList because the adapter draws row n
                // from element n.
                if (mPublicSeaList != null){
                    String semId =  mPublicSeaList.get(position).getId();
                    String semName = mPublicSeaList.get(position).getGroup_label();

                    Intent intent = new Intent(App.getContext(),PublicSeaInfo.class);
                    intent.putExtra("publicseaId",semId);
                    intent.putExtra("publicseaName",semName);
                    // Request code 10 is not checked on return, because onActivityResult reloads
                    // for any result.
                    startActivityForResult(intent,10);
                }
            }
        });
    }

    private void InitData() {
        if (this != null) {
            mDialog.setMessage("正在获取公海池数据列表");
            mDialog.show();
        }

        // The listener compares each callback's what code with GET_PUBLIC_SEA_LIST, so only this
        // request drives the dialog and the list.
        HttpConnection.getPulicSeaList(new MyResponseListener());
    }

    class PublicSeaAdapter extends BaseAdapter{



        @Override
        public int getCount() {
            // Reporting 0 while the list is null keeps getView from being called before data
            // arrives.
            return mPublicSeaList == null ? 0: mPublicSeaList.size() ;
        }

        @Override
        public Object getItem(int position) {
            return mPublicSeaList == null ? null: mPublicSeaList.get(position) ;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItemView listItemView ;
            // A row is inflated only when no recycled view is given, and the ListItemView stored
            // in its tag saves repeat findViewById calls.
            if (convertView == null){
                convertView =  LayoutInflater.from(PublicSeaMain.this).inflate(R.layout.public_sea_list_item,null) ;
                listItemView = new ListItemView();

                listItemView.imageView = (ImageView) convertView.findViewById(R.id.image);
                listItemView.textView = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(listItemView);
            }else{
                listItemView = (ListItemView) convertView.getTag();
            }

            String title = mPublicSeaList.get(position).getGroup_label();
            int number = mPublicSeaList.get(position).getCount();

            // Label and count are joined as label(count); for example, a pool labelled Sales with
            // count 12 shows Sales(12).
            listItemView.textView.setText(title + "("+number +")");


            // Odd rows get a translucent light grey (ARGB alpha 0x3f) and even rows opaque white.
            // Both branches set a color because a recycled view keeps its previous background.
            if (position %2 == 1){
                convertView.setBackgroundColor(0x3fdcdcdc);
            }else {
                convertView.setBackgroundColor(0xFFFFFFFF);
            }


            return convertView;
        }
    }

    class ListItemView{ //自定义控件集合
        ImageView imageView;
        TextView textView;
    }
    class ListItem{
        private String title ;
        private Drawable image;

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


    class MyResponseListener implements OnResponseListener<String> {

        @Override
        public void onStart(int what) {
            if (this != null && what == HttpConnection.GET_PUBLIC_SEA_LIST) {
                mDialog.setMessage("正在获取公海池数据列表");
                mDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            // The dialog is dismissed before the body is parsed, so it closes for every successful
            // HTTP response, whatever the status field says.
            String result = response.get();
            if (this != null) {
                mDialog.dismiss();
            }
            if (what == HttpConnection.GET_PUBLIC_SEA_LIST) {
                PublicSeaBean bean = PublicSeaBean.objectFromData(result);
                // There are three outcomes: status success replaces the list and redraws it,
                // status failed toasts the server's errmsg, and anything else, including a null
                // bean, toasts a generic failure message.
                if (bean != null && bean.getStatus().equals("success")) {
                    // The field is replaced rather than copied into, and the adapter reads the
                    // field on each call, so notifyDataSetChanged is enough to show the new data.
                    mPublicSeaList = bean.getData();
                    if (bean != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                } else if (bean != null && bean.getStatus().equals("failed")) {
                    Toast.makeText(App.getContext(), "" + bean.getErrmsg(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(App.getContext(), "获取公海池数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
            if (this != null) {
                // On a transport failure the dialog shows a failure notice and is dismissed 1000
                // ms later by a Handler on the calling thread's looper. The list keeps whatever it
                // last showed.
                mDialog.setMessage("获取公海池数据失败");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                    }
                }, 1000);
            }
        }

        @Override
        public void onFinish(int what) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from PublicSeaInfo, whatever the request or result code, reloads the list and
        // shows the dialog again.
        InitData();
    }
}
