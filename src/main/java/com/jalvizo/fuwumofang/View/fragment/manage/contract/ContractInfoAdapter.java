/*
 * Binds a list of contract records to rows of the contract_item layout, showing for each row its
 * position number, name, customers, amount, owner, creator, creation time, status and payment
 * direction. getView inflates a row only when no recycled view is passed in, and keeps the
 * looked-up text views in a ViewHolder stored as the row's tag. It then refills every field from
 * the record at that position. The list given to the constructor is read directly on each call, so
 * changes to it appear once the list view redraws.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.global.App;

import java.util.List;

public class ContractInfoAdapter extends BaseAdapter {
    private final List<ContractListBean.DataBean> mDataList;
    private final ContractInfo activity;
    String TAG = "ContractInfoAdapter";

    /**
     * The activity is cast to ContractInfo here, so passing any other Activity throws
     * ClassCastException at construction.
     */
    public ContractInfoAdapter(List<ContractListBean.DataBean> mDataList, Activity activity) {
        this.mDataList = mDataList;
        this.activity = (ContractInfo) activity;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items and ids are not exposed; getView reads the list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views looked up once; otherwise the holder saved in the tag is reused and no lookup is
        // repeated.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.contract_item, null);
            holder.order = convertView.findViewById(R.id.con_order);//序号
            holder.name = convertView.findViewById(R.id.con_name);//合同名
            holder.company = convertView.findViewById(R.id.con_company);//客户
            holder.money = convertView.findViewById(R.id.con_money);//合同金额
            holder.person = convertView.findViewById(R.id.con_person);//负责人
            holder.creater = convertView.findViewById(R.id.con_creater);//创建者
            holder.createTime = convertView.findViewById(R.id.con_time);//创建时间
            holder.state = convertView.findViewById(R.id.con_state);//合同状态
            holder.opp = convertView.findViewById(R.id.con_opp);//收款或付款
            holder.contractMoney=convertView.findViewById(R.id.con_contract_money);//合同金额
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContractListBean.DataBean dataBean = mDataList.get(position);
        // The shown number is one-based: position 0 displays "1".
        holder.order.setText(position + 1 + "");//序号
        holder.name.setText("" + dataBean.getContract_name());//合同名
        holder.person.setText("" + dataBean.getContract_duty_people_name());//负责人
        try {
            List<ContractListBean.DataBean.ContractCustomerBean> contract_customer = dataBean.getContract_customer();//客户
            // Customer names are joined with commas and no trailing separator, so names A, B and C
            // give "A,B,C"; a null customer list clears the field, and any exception in this block
            // leaves the field as it was.
            StringBuilder sb = new StringBuilder();
            if (contract_customer != null) {
                for (int i = 0; i < contract_customer.size(); i++) {
                    ContractListBean.DataBean.ContractCustomerBean bean = contract_customer.get(i);
                    sb.append(bean.getCustomer_name());
                    if (i < contract_customer.size() - 1) {
                        sb.append(",");
                    }
                }
                holder.company.setText("" + sb.toString());
            } else {
                holder.company.setText("");
            }
        } catch (Exception e) {

        }
        // String concatenation turns a null amount into the text "null元", just as the "" +
        // prefixes nearby turn null values into "null".
        holder.money.setText(dataBean.getContract_account_money() + "元");//合同金额
        holder.creater.setText("" + dataBean.getContract_creater_name());//创建者
        holder.createTime.setText("" + dataBean.getContract_create_time());//创建时间
        // Status 0 shows as unfinished and every other value as finished.
        holder.state.setText("" + (dataBean.getContract_status() == 0 ? "未完成" : "已完成"));//合同状态 0 未完成 其他 已完成

        // Only "1", "2" and "3" set the label; any other value, including null, leaves the text
        // the view already had.
        String contract_pay_receive = dataBean.getContract_pay_receive();//合同的收付款类型  1 收款   2付款   3不支付
        if ("1".equals(contract_pay_receive)) {
            holder.opp.setText("收款");
        } else if ("2".equals(contract_pay_receive)) {
            holder.opp.setText("付款");
        }else if ("3".equals(contract_pay_receive)) {
            holder.opp.setText("不支付");
        }
        holder.contractMoney.setText(dataBean.getContract_account_money()+"元");//合同金额
        return convertView;


    }


    /**
     * Holds one row's views; the default TextViews created here are replaced by findViewById
     * results when a row is inflated, and contractMoney stays null until then.
     */
    class ViewHolder {
        TextView order = new TextView(App.getContext());
        TextView name = new TextView(App.getContext());
        TextView company = new TextView(App.getContext());
        TextView person = new TextView(App.getContext());
        TextView money = new TextView(App.getContext());
        TextView creater = new TextView(App.getContext());
        TextView createTime = new TextView(App.getContext());
        TextView state = new TextView(App.getContext());
        TextView opp = new TextView(App.getContext());
        TextView contractMoney;//合同金额

        LinearLayout root = new LinearLayout(App.getContext());
    }


}
