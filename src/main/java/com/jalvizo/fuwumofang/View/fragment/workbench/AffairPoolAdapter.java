/*
 * Binds a list of task records to list rows, one row per record, showing a priority icon, the
 * template name, the creator with a creation stamp, and an action label. Clicking the label routes
 * by the record's process type. Type 0 opens the assignment screen for a result on the hosting
 * activity. Type 1 sends a request through HttpConnection with the listener given at construction.
 * The hosting activity must be a ServiceManagerActivity, because the constructor casts to it.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.fragment.manage.assignment.AssignTo;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.AffairPool;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.ServiceManagerActivity;
import com.jalvizo.fuwumofang.View.fragment.workbench.affairs.TaskListBean;
import com.jalvizo.fuwumofang.global.App;
import com.jalvizo.fuwumofang.net.HttpConnection;

import java.util.Calendar;
import java.util.List;

public class AffairPoolAdapter extends BaseAdapter {
    String TAG ="ServierTaskAdapter";


    private final List<TaskListBean.DataBeanX.DataBean> mDataList;
    private final ServiceManagerActivity activity;
    private final int tag;
    private final AffairPool.MyResponseListener listener;

    /**
     * The activity is cast right away, so passing any other FragmentActivity throws
     * ClassCastException here rather than on a later click.
     */
    public AffairPoolAdapter(List<TaskListBean.DataBeanX.DataBean> mDataList, FragmentActivity activity, int tag, AffairPool.MyResponseListener myresponse) {
        this.mDataList = mDataList;
        this.activity = (ServiceManagerActivity) activity;
        this.tag = tag;
        this.listener=myresponse;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mDataList ==null?0: mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;

        // A null convertView means there is no recycled row; the holder keeps the lookups in the
        // view's tag so reused rows skip findViewById.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.affair_pool_item_new, null);
            viewHolder.icon = convertView.findViewById(R.id.service_item_icon);
            viewHolder.desc = convertView.findViewById(R.id.service_item_desc);
            viewHolder.user = convertView.findViewById(R.id.service_item_username);

            viewHolder.root = convertView.findViewById(R.id.servicetask_item_root);
            viewHolder.step = convertView.findViewById(R.id.service_item_step);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(i);

        // Levels 0, 1 and 2 pick the normal, important and urgent icons; any other value falls
        // back to the normal icon.
        switch (dataBean.getLevel()) {
            case 0:
                viewHolder.icon.setImageResource(R.mipmap.normal);
                break;
            case 1:
                viewHolder.icon.setImageResource(R.mipmap.important);
                break;
            case 2:
                viewHolder.icon.setImageResource(R.mipmap.urgency);
                break;
            default:
                viewHolder.icon.setImageResource(R.mipmap.normal);

        }
        viewHolder.user.setText(dataBean.getAffairs_template_name()+"");
        //时间
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH) + 1;
        String nowyear="";
        if (mouth < 10) {
            nowyear = mouth + "";
            nowyear = "0" + nowyear;
        } else {
            nowyear = mouth + "";
        }
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String nowday="";
        if (day < 10) {
            nowday = day + "";
            nowday = "0" + nowday;
        } else {
            nowday = day + "";
        }

        String now = year + "-" + nowyear + "-" + nowday;

        String lasttime = dataBean.getCreatetime();
        // Assumes createtime holds a date part, a space, then a time part; the time part is read
        // only when the date matches today.
        String[] split = lasttime.split(" ");
        String year1 = split[0];

        // Created today: show only the time part, otherwise only the date
        if (year1.equals(""+now)){
            lasttime = split[1];
        }else {
            lasttime = ""+year1;
        }
        viewHolder.desc.setText(dataBean.getCreater()+" "+lasttime);

        // Visibility is set in every branch because a recycled row may still carry the previous
        // record's state.
        if (dataBean.getPro_deptprocesstype() == 0) {
            viewHolder.step.setVisibility(View.VISIBLE);
            viewHolder.step.setText("分配");
        } else if (dataBean.getPro_deptprocesstype()==1) {
            viewHolder.step.setVisibility(View.VISIBLE);
            viewHolder.step.setText("领取");
        }else {
            viewHolder.step.setVisibility(View.GONE);
        }


        // The listener is bound again on every call because the row may be recycled for another
        // record; it captures this call's dataBean.
        viewHolder.step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // When only isCanSure holds and the type is neither 0 nor 1, createDialog takes no
                // action.
                if (dataBean.isCanSure()||dataBean.getPro_deptprocesstype() == 0 || dataBean.getPro_deptprocesstype() == 1) {

                    createDialog(dataBean);
                }
            }
        });
        return convertView;
    }

    private void createDialog(TaskListBean.DataBeanX.DataBean bean) {

        if (bean.getPro_deptprocesstype() == 0) {
            Intent intent = new Intent(App.getContext(), AssignTo.class);
            intent.putExtra("tag", 2);
            intent.putExtra("affairs_id", bean.getAffairs_id());
            intent.putExtra("key", bean.getKey());
            // Request code 0 sends the assignment screen's result to the activity's
            // onActivityResult.
            activity.startActivityForResult(intent, 0);
        } else if (bean.getPro_deptprocesstype() == 1) {

            // The outcome arrives through the listener passed to the constructor.
            HttpConnection.dealAffairs(8,bean.getAffairs_id(),bean.getKey(),listener);


        }

    }

    class ViewHolder {

        /**
         * Each field starts as a detached view built on the app context; getView replaces them
         * with the inflated row's own views.
         */
        TextView step = new TextView(App.getContext());
        ImageView icon = new ImageView(App.getContext());
        TextView desc = new TextView(App.getContext());
        TextView user = new TextView(App.getContext());
        LinearLayout root = new LinearLayout(App.getContext());

    }

}
