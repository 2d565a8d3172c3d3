/*
 * Binds a list of task rows for a ListView inside ServiceManagerActivity and reuses each row's
 * views through a ViewHolder stored in the row tag. Selection state is not kept in the rows. Each
 * bind asks the activity whether the row's affairs id is checked, and each checkbox click reports
 * the id back to the activity, so checks survive row recycling. The tag passed in decides which
 * permission flag enables the checkbox. The check-area visibility can be changed later through
 * setCheckVisibility.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench.affairs;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.global.App;

import java.util.Calendar;
import java.util.List;

public class ServierTaskAdapter extends BaseAdapter {

    String TAG = "ServierTaskAdapter";

    private final List<TaskListBean.DataBeanX.DataBean> mDataList;

    private final ServiceManagerActivity activity;
    /**
     * A value of 2 ties the checkbox's enabled state to isCanSure and 1 ties it to isCandel; no
     * other value changes it.
     */
    private final int tag;


    /**
     * A View visibility constant applied to every row's check area on bind, so a change affects
     * rows only when they are bound again.
     */
    private int mnCheckVisibility = View.GONE;


    public ServierTaskAdapter(List<TaskListBean.DataBeanX.DataBean> data, FragmentActivity activity, int tag, int nCheckVisibility) {
        this.mDataList = data;
        // The cast requires the host to be a ServiceManagerActivity, or it throws
        // ClassCastException here; the adapter relies on that activity's isDataChecked and
        // setAffairsSelected.
        this.activity = (ServiceManagerActivity) activity;
        this.tag = tag;
        mnCheckVisibility = nCheckVisibility;
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.workbench_service_item_new, null);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.service_item_icon);
            viewHolder.desc = (TextView) convertView.findViewById(R.id.service_item_desc);
            viewHolder.user = (TextView) convertView.findViewById(R.id.service_item_username);
            viewHolder.time = (TextView) convertView.findViewById(R.id.service_item_time);
            viewHolder.root = (LinearLayout) convertView.findViewById(R.id.servicetask_item_root);
            viewHolder.step = (TextView) convertView.findViewById(R.id.service_item_step);
            viewHolder.llCheckboxArea = (LinearLayout) convertView.findViewById(R.id.check_area);
            viewHolder.chkItem = (CheckBox) convertView.findViewById(R.id.item_check);

            convertView.setTag(viewHolder);
        } else {//复用
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TaskListBean.DataBeanX.DataBean dataBean = mDataList.get(position);
        viewHolder.llCheckboxArea.setVisibility(mnCheckVisibility);
        // For any tag other than 1 or 2 the enabled flag is left as the recycled row already had
        // it.
        if (tag == 2) {
            if (!dataBean.isCanSure()) {
                viewHolder.chkItem.setEnabled(false);
            } else {
                viewHolder.chkItem.setEnabled(true);
            }

        } else if (tag == 1) {
            if (!dataBean.isCandel()) {
                viewHolder.chkItem.setEnabled(false);
            } else {
                viewHolder.chkItem.setEnabled(true);
            }
        }

        // Read from the activity on every bind because a recycled row would otherwise still show
        // the previous item's check.
        viewHolder.chkItem.setChecked(this.activity.isDataChecked(dataBean.getAffairs_id()));
        viewHolder.mszAffairsid = dataBean.getAffairs_id();
        // Both listeners are registered again on each bind; they read mszAffairsid from the
        // holder, which was just set to this row's id.
        viewHolder.initClick();
        if (dataBean.getCurrentDealNode() != null && dataBean.getCurrentDealNode().size() > 0) {
            viewHolder.step.setVisibility(View.VISIBLE);
            viewHolder.step.setText("" + dataBean.getCurrentDealNode().get(0).getKey_name());
        } else {
            viewHolder.step.setVisibility(View.GONE);
        }
        // Level 0 and any unknown value use the normal icon, 1 uses the important icon and 2 uses
        // the urgency icon.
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
                break;
        }
        viewHolder.desc.setText("" + dataBean.getCreater());
        viewHolder.user.setText("" + dataBean.getAffairs_template_name());
        //今天的事务只显示时间
        Calendar mCalendar = Calendar.getInstance();
        int mYear = mCalendar.get(Calendar.YEAR);
        // Calendar months are zero based, hence the plus one; month 3 and day 7 are padded to 03
        // and 07 so the string matches a yyyy-MM-dd prefix.
        int mMonth = mCalendar.get(Calendar.MONTH) + 1;
        String mnMonth = mMonth + "";

        if (mMonth < 10) {
            mnMonth = "0" + mnMonth;
        }

        int mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        String mnDay = mDay + "";
        if (mDay < 10) {
            mnDay = "0" + mnDay;
        }
        String date1 = mYear + "-" + mnMonth + "-" + mnDay;
        //事务创建的时间
        String[] strings = dataBean.getCreatetime().split(" ");
        if (strings[0].equals(date1 + "")) {
            viewHolder.time.setText("" + strings[1]);
        } else {
            viewHolder.time.setText("" + strings[0]);
        }


        return convertView;
    }

    public int getCheckVisibility() {
        return mnCheckVisibility;
    }

    public void setCheckVisibility(int mnCheckVisibility) {
        // Takes effect on the next getView, so callers need to refresh the list, for example with
        // notifyDataSetChanged.
        this.mnCheckVisibility = mnCheckVisibility;
    }

    class ViewHolder {
        TextView step = new TextView(App.getContext());
        ImageView icon = new ImageView(App.getContext());
        TextView desc = new TextView(App.getContext());
        TextView user = new TextView(App.getContext());
        TextView time = new TextView(App.getContext());
        LinearLayout root = new LinearLayout(App.getContext());
        LinearLayout llCheckboxArea;
        CheckBox chkItem;

        String mszAffairsid;


        public ViewHolder() {
        }

        public void initClick() {

            // Tapping the area around the checkbox toggles through the activity only when the box
            // is enabled, and then shows the state the activity returns.
            llCheckboxArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (chkItem.isEnabled()) {
                        boolean bFlag = activity.setAffairsSelected(mszAffairsid);
                        chkItem.setChecked(bFlag);
                    }
                }
            });


            chkItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The CheckBox has already toggled itself, so the state the activity returns
                    // is not applied back.
                    activity.setAffairsSelected(mszAffairsid);
                }
            });
        }
    }
}
