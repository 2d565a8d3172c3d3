/*
 * Shows a checkable list of one customer's sale opportunities, loaded from the server, and hands
 * the chosen ids back to the screen that opened it. onCreate reads the user id and customer id
 * extras, builds the views, requests the list through HttpConnection and wires the two buttons.
 * NetResponseListener parses the reply and installs a fresh SaleOppAdapter. The adapter's checkbox
 * listeners keep two pieces of state in step: the selectedOpps list of chosen beans and the static
 * isSelected map from row position to checked flag, which initSelected rebuilds from selectedOpps
 * whenever a new adapter is made. Confirm finishes with result code 1 and a comma-joined id
 * string; cancel finishes with result code 2.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.CommonUtil;
import com.jalvizo.fuwumofang.Utils.StatusBarAndNavigationBarUtils;
import com.jalvizo.fuwumofang.View.activity.BaseActivity;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;
import com.yolanda.nohttp.rest.OnResponseListener;
import com.yolanda.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectedSaleOpp extends BaseActivity {
    private View mEmpty;
    private LayoutInflater mInflater;

    /**
     * Static, so it outlives this activity and is shared by every instance; initSelected only
     * rewrites keys 0 to size-1, so keys for higher positions from an earlier, longer list stay.
     * getView unboxes get(position), so each shown position must have an entry.
     */
    public static Map<Integer, Boolean> isSelected;
    private ListView mListView;
    private Button mSure;
    private Button mUnsure;
    /**
     * Carried unchanged from the starting intent into the confirm result.
     */
    private String mszSelectedUserId;
    private ProgressDialog mProgressDialog;

    private String mszCusId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StatusBarAndNavigationBarUtils(this).setBarColor(R.color.colorPrimary);
        setContentView(R.layout.selecte_opp);
        getIntentData(getIntent());
        initView();
        initData();
        initClick();
    }

    private void initView() {
        mInflater = LayoutInflater.from(SelectedSaleOpp.this);
        mListView = (ListView) findViewById(R.id.lv_select_depart);
        mSure = (Button) findViewById(R.id.sure);
        mUnsure = (Button) findViewById(R.id.unsure);
        mEmpty = findViewById(R.id.tv_empty);
        mListView.setEmptyView(mEmpty);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    /**
     * Holds chosen beans in the order they were checked; it starts empty, so the first load shows
     * every row unchecked.
     */
    private List<SaleOppListBean.DataBeanX.DataBean> selectedOpps = new ArrayList<>();
    private void initClick() {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: chosen ids 5, 9 and 12 give "5,9,12"; a comma is added only after
                // non-last items, so choosing nothing gives an empty string.
                StringBuilder builder = new StringBuilder("");
                if(selectedOpps!=null){
                    for (int i = 0;i<selectedOpps.size();i++){
                        builder.append(selectedOpps.get(i).getId());
                        if(i<selectedOpps.size()-1){
                            builder.append(",");
                        }
                    }
                }

                Intent data = new Intent();
                data.putExtra("selectedOppStr",builder.toString());
                data.putExtra("mszSelectedUserId",mszSelectedUserId);
                // Result code 1 means confirm; the caller reads the "selectedOppStr" and
                // "mszSelectedUserId" extras.
                setResult(1,data);
                finish();
            }
        });

        mUnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Result code 2 means cancel and carries no extras.
                setResult(2,data);
                finish();
                finish();
            }
        });
    }

    private void initData() {
        // The request id SHOWSALEOPPOTUNITYLIST is what NetResponseListener compares against to
        // recognise this reply.
        HttpConnection.ShowSaleOppotunityList(mszCusId,new NetResponseListener());
    }

    private void getIntentData(Intent intent) {
        mszSelectedUserId = intent.getStringExtra("mszSelectedUserId");
        mszCusId = intent.getStringExtra("szCusId");
    }

    /**
     * startActivityForResult is called on the given pager, so the result returns through it with
     * SELECT_TYPE as the request code.
     */
    public static void startAction(CustomInfoPager context, String mszSelectedUserId,String szCusId, int SELECT_TYPE){
        Intent intent = new Intent(App.getContext(),SelectedSaleOpp.class);
        intent.putExtra("mszSelectedUserId",mszSelectedUserId);
        intent.putExtra("szCusId",szCusId);

        context.startActivityForResult(intent,SELECT_TYPE);
    }

    public class NetResponseListener implements OnResponseListener<String> {
        @Override
        public void onStart(int what) {
            // Only the list request shows the spinner; onFinish dismisses it.
            if(what == HttpConnection.SHOWSALEOPPOTUNITYLIST){
                mProgressDialog.setMessage("正在加载数据");
                mProgressDialog.show();
            }
        }

        @Override
        public void onSucceed(int what, Response<String> response) {
            String data = response.get();
            // The session-timeout check comes first, so a reply containing that text triggers a
            // relogin and is never parsed.
            if (data != null && data.contains("SessionTimeOut")) {
                CommonUtil.relogin();
            } else {
                // A substring test on "success" guards parsing; the parsed status is then checked
                // exactly below.
                if (data != null && data.contains("success")){
                    if(what == HttpConnection.SHOWSALEOPPOTUNITYLIST){
                        SaleOppListBean saleOppListBean = new Gson().fromJson(data, SaleOppListBean.class);
                        if(saleOppListBean!=null && saleOppListBean.getStatus().equals("success")){
                            List<SaleOppListBean.DataBeanX.DataBean> dataBeanList = saleOppListBean.getData().getData();
                            // Each successful load builds a new adapter, whose constructor
                            // refreshes isSelected from selectedOpps so earlier choices reappear
                            // checked.
                            SaleOppAdapter saleOppAdapter = new SaleOppAdapter(dataBeanList);
                            mListView.setAdapter(saleOppAdapter);
                        }else {
                            Toast.makeText(App.getContext(),"获取列表数据失败",Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(App.getContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onFailed(int what, Response<String> response) {
        }

        @Override
        public void onFinish(int what) {
            // Runs after every request, whether it succeeded or failed.
            mProgressDialog.dismiss();
        }
    }

    class SaleOppAdapter extends BaseAdapter{


        private final List<SaleOppListBean.DataBeanX.DataBean> oppLists;

        public SaleOppAdapter(List<SaleOppListBean.DataBeanX.DataBean> oppLists) {
            this.oppLists = oppLists;
            // A null list leaves isSelected untouched and makes getCount return 0, so the empty
            // view set in initView is shown.
            if(this.oppLists!=null){
                initSelected(oppLists.size(),oppLists);
            }
        }

        @Override
        public int getCount() {
            return oppLists == null ? 0 : oppLists.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows read oppLists directly, so getItem and getItemId are not relied on here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflated rows are reused through the ViewHolder stored in the view's tag.
            if(convertView == null){
                convertView = View.inflate(App.getContext(), R.layout.multi_depart_list_item,null);
                viewHolder = new ViewHolder();
                viewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.cb_check);
                viewHolder.tv = (TextView) convertView.findViewById(R.id.tv);
                viewHolder.clickItem = convertView.findViewById(R.id.item_click);
                viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SaleOppListBean.DataBeanX.DataBean dataBean = oppLists.get(position);

            viewHolder.mCheckBox.setVisibility(View.VISIBLE);
            // The tag records which position the recycled checkbox now shows, so the listener
            // updates the right key in isSelected.
            viewHolder.mCheckBox.setTag(position);


            if(viewHolder.mCheckBox!=null){
                // A new listener is set on each bind, so it captures this row's dataBean. It is
                // set before setChecked below, so binding fires it with the stored state: a
                // checked row finds its id already in selectedOpps and adds nothing, and an
                // unchecked row finds no match and removes nothing.
                viewHolder.mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (int) buttonView.getTag();
                        boolean tag = false;
                        // tag becomes true when this bean's id is already chosen, which keeps
                        // duplicates out of selectedOpps.
                        for(int i= 0;i<selectedOpps.size();i++){
                            if(selectedOpps!=null){
                                if(selectedOpps.get(i).getId().equals(dataBean.getId())){
                                    tag = true;
                                    break;
                                }
                            }
                        }

                        // Unchecking removes only the first entry with a matching id and clears
                        // the flag for this position.
                        if (!isChecked){
                            for (int j = 0;j<selectedOpps.size();j++){
                                if(selectedOpps!=null){
                                    if(selectedOpps.get(j).getId().equals(dataBean.getId())){
                                        selectedOpps.remove(selectedOpps.get(j));
                                        isSelected.put(pos,false);
                                        break;
                                    }
                                }
                            }
                        }else {
                            if(!tag){
                                selectedOpps.add(dataBean);
                                isSelected.put(pos,true);
                            }
                        }
                    }
                });
            }

            // isSelected decides the box state, not the CheckBox itself, because recycled views
            // keep the previous row's state.
            viewHolder.mCheckBox.setChecked(isSelected.get(position));
            viewHolder.tv.setText(""+dataBean.getOppotunity_label());
            viewHolder.arrow.setVisibility(View.VISIBLE);
            viewHolder.arrow.setVisibility(View.INVISIBLE);
            return convertView;
        }



        class ViewHolder{
            TextView tv = new TextView(App.getContext());
            ImageView treeNodeIcon;
            CheckBox mCheckBox;
            ImageView arrow;
            View clickItem;
        }
    }


   /**
    * For each position the flag defaults to false and becomes true if any chosen bean has the same
    * id. Example: list ids [3, 7, 8] with 7 chosen give {0: false, 1: true, 2: false}.
    */
   private void initSelected(int size, List<SaleOppListBean.DataBeanX.DataBean> oppLists) {
        // Created once and reused across loads and across activity instances.
        if(isSelected==null){
            isSelected = new HashMap<>();
        }
        for(int i = 0; i <size;i++){
            isSelected.put(i,false);
          SaleOppListBean.DataBeanX.DataBean dataBean = oppLists.get(i);
            for(int j = 0;j<selectedOpps.size();j++){
                if(selectedOpps.get(j).getId().equals(dataBean.getId())){
                    isSelected.put(i,true);
                }
            }
        }
    }

}
