/*
 * Binds work orders into recycled ListView rows, filling each row from an OrderListBean entry with
 * its theme, a shortened creation time, the creator or assignee, a status label and the level
 * name. The tag given at construction selects the list being shown; tag 1 can swap the creator
 * line for the assignee. One visibility value set through setMnCheckVisibility is applied to every
 * row's check area whenever a row is bound.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.order;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.Utils.TimeUtil;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskListBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;

import java.util.List;

/**
 * 工单列表的Adapter
 *
 */
public class OrderListAdapter extends BaseAdapter {
    /**
     * Values for tag; getView treats only 1 differently.
     */
    public static final int WORK_ME_SUBMIT = 1;//我提交的
    public static final int WORK_ME_ACCEPT = 2;//我受理的
    public static final int WORK_ME_DEAL = 3;//待办工单
    public static final int WORK_COPY_ME = 4;//抄送我的
    public static final int WORK_GROUP = 5;//群体工单
    public static final int WORK_POOL = 6;//工单池

    String TAG = "ServierTaskAdapter";

    private final List<OrderListBean.DataBeanX.DataBean> mDataList;

    private final OrderManagerActivity activity;
    private final int tag;
    private final OrderManagerActivity.MyResponseListener listener;

    public OrderListAdapter(List<OrderListBean.DataBeanX.DataBean> mDataList,int tag) {
        this.mDataList = mDataList;
        this.activity=null;
        this.tag=tag;
        this.listener=null;
    }

    public OrderListAdapter(List<OrderListBean.DataBeanX.DataBean> mDataList, FragmentActivity activity,int tag,OrderManagerActivity.MyResponseListener myResponseListener) {
        this.mDataList = mDataList;
        // The caller must pass an OrderManagerActivity, or this cast throws ClassCastException.
        this.activity= (OrderManagerActivity) activity;
        this.tag=tag;
        this.listener=myResponseListener;
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and view lookup happen only when there is no row to reuse; the holder stored
        // as the view tag serves later binds.
        if(convertView == null) {
            viewHolder = new ViewHolder();
            convertView= View.inflate(App.getContext(), R.layout.work_order_item_new,null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.order_item_icon);
            viewHolder.level = (TextView)convertView.findViewById(R.id.order_item_level);
            viewHolder.desc = (TextView)convertView.findViewById(R.id.order_item_desc);
            viewHolder.creator = (TextView)convertView.findViewById(R.id.order_item_creator);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
            viewHolder.state = (TextView) convertView.findViewById(R.id.order_item_state);
            viewHolder.time = (TextView) convertView.findViewById(R.id.order_item_time);
            viewHolder.checkArea = (LinearLayout)convertView.findViewById(R.id.check_area);
            viewHolder.chkItem = (CheckBox)convertView.findViewById(R.id.item_check);
            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }
        OrderListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
        viewHolder.desc.setText(dataBean.getAffairs_theme()+"");
        try {
            // For a value of the form "date time", the row shows only the time when the date part
            // equals today's yyyy-MM-dd date, and otherwise only the date. A value with no space
            // yields one element and is shown whole.
            String[] times = dataBean.getCreatetime().split(" ");
            String curDateStr = TimeUtil.getCurDateStr("yyyy-MM-dd");
            if(times.length>1&&times[0].equals(curDateStr)){
                viewHolder.time.setText(times[1]+"");
            }else{
                viewHolder.time.setText(times[0]+"");
            }
        }catch (Exception e){
            viewHolder.time.setText(dataBean.getCreatetime()+"");
        }
        // Tag 1 with a non-empty assigns names the assignee; all other cases, including an empty
        // assigns, name the creator.
        if(tag==1&&!TextUtils.isEmpty(dataBean.getAssigns())){
            viewHolder.creator.setText("受理人："+dataBean.getAssigns());
        }else{
            viewHolder.creator.setText("发起人："+dataBean.getCreatename());
        }
        // Codes "0" to "3" become in progress, completed, suspended and closed; comparing from the
        // constant keeps a null status from throwing, and other values set no text.
        if("0".equals(dataBean.getStatus())){
            viewHolder.state.setText("进行中");
        }else if("1".equals(dataBean.getStatus())){
            viewHolder.state.setText("已完成");
        }else if("2".equals(dataBean.getStatus())){
            viewHolder.state.setText("已挂起");
        }else if("3".equals(dataBean.getStatus())){
            viewHolder.state.setText("已完结");
        }

        viewHolder.level.setText("["+dataBean.getLevelname()+"]");

        viewHolder.checkArea.setVisibility(mnCheckVisibility);

        return convertView;
    }
    /**
     * Process type 0 opens AssignTo with tag 2, the affair id and key, using request code 0; type
     * 1 calls dealAffairs with 8 and the stored listener; other types do nothing.
     */
    private void createDialog(final TaskListBean.DataBeanX.DataBean dataBean) {
        if(dataBean.getPro_deptprocesstype()==0){
            Intent intent = new Intent(App.getContext(), AssignTo.class);
            intent.putExtra("tag",2);
            intent.putExtra("affairs_id",dataBean.getAffairs_id());
            intent.putExtra("key",dataBean.getKey());
            activity.startActivityForResult(intent,0);
        } else if(dataBean.getPro_deptprocesstype()==1){
            HttpConnection.dealAffairs(8,dataBean.getAffairs_id(),dataBean.getKey(),listener);
        }
    }
    /**
     * Starts as GONE; rows already on screen change only when they are bound again.
     */
    private int mnCheckVisibility = View.GONE;
    public void setMnCheckVisibility(int checkVisibility) {
        mnCheckVisibility = checkVisibility;
    }





    /**
     * Caches one row's child views so rebinding skips findViewById.
     */
    class ViewHolder{
        ImageView icon;
        TextView level;
        TextView desc;
        TextView creator;
        LinearLayout root;
        TextView state;
        TextView time;
        LinearLayout checkArea;
        CheckBox chkItem;
    }


}
