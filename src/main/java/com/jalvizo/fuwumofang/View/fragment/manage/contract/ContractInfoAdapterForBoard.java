/*
 * Binds contract records to rows of the contract_second_item layout as a board. Each row shows the
 * name and customers, four horizontal bars with captions, and the contract amount. The bars cover
 * payments received or made, invoices issued, project progress and remaining service time. As in
 * the plain list adapter, getView reuses a recycled row through the ViewHolder in its tag, then
 * recomputes every caption and bar from the record at that position. Each bar gets a fraction, a
 * color and a postInvalidate request so it redraws; a failure while computing one bar is caught
 * and leaves that bar as previously drawn.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.contract;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.View.ui.HorizontalHistogram_Contract;
import com.jalvizo.fuwumofang.global.App;

import java.util.HashMap;
import java.util.List;

public class ContractInfoAdapterForBoard extends BaseAdapter {
    private final List<ContractListBean.DataBean> mDataList;
    private final ContractInfo activity;
    String TAG = "ContractInfoAdapter";
    private HashMap<Integer, View> mHashMap = new HashMap<Integer, View>();
    /**
     * The activity must be a ContractInfo, since the cast here throws ClassCastException for any
     * other Activity.
     */
    public ContractInfoAdapterForBoard(List<ContractListBean.DataBean> mDataList, Activity activity) {
        this.mDataList = mDataList;
        this.activity = (ContractInfo) activity;
    }

    @Override
    public int getCount() {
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
        ViewHolder holder;
        // Inflation and view lookup happen only for a fresh row; the holder keeps the histogram
        // and caption views so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(App.getContext(), R.layout.contract_second_item, null);
            holder.order = convertView.findViewById(R.id.con_order);//序号
            holder.name = convertView.findViewById(R.id.con_name);//合同名
            holder.company = convertView.findViewById(R.id.con_company);//客户
            /*收付款管理*/
            holder.mHistogram = (HorizontalHistogram_Contract) convertView.findViewById(R.id.con_receipts_payments);
            holder.mHistogramBill = (HorizontalHistogram_Contract) convertView.findViewById(R.id.con_bill_his);
            holder.con_bill_tv = (TextView) convertView.findViewById(R.id.con_bill_tv);
            holder.con_receipts_tv = (TextView) convertView.findViewById(R.id.con_receipts_tv);
            /*进度*/
            holder.mHistogramPro = (HorizontalHistogram_Contract) convertView.findViewById(R.id.con_project_his);
            holder.con_pro_tv = (TextView) convertView.findViewById(R.id.con_project_tv);
            /*服务时限*/
            holder.con_ser_deadline = (TextView) convertView.findViewById(R.id.con_ser_deadline);
            holder.mHistogramResidue = (HorizontalHistogram_Contract) convertView.findViewById(R.id.con_residuetime_his);
            holder.con_residuetime_tv = (TextView) convertView.findViewById(R.id.con_residuetime_tv);
            /*合同金额*/
            holder.con_account_money = convertView.findViewById(R.id.con_contract_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ContractListBean.DataBean dataBean = mDataList.get(position);
        // Position 0 is shown as "1".
        holder.order.setText(position + 1 + "");//序号
        holder.name.setText("" + dataBean.getContract_name());//合同名

        try {
            List<ContractListBean.DataBean.ContractCustomerBean> contract_customer = dataBean.getContract_customer();//客户
            // Names are joined with commas, so A and B give "A,B"; a null list gives an empty
            // field.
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
        /*收付款管理*/
        float pay_count = dataBean.getPay_count();
        // "1" means money received and "2" money paid; anything else, including null, shows the
        // no-payment caption. The float is formatted by concatenation, so 500 shows as "500.0".
        String contract_pay_receive = dataBean.getContract_pay_receive();
        if("1".equals(contract_pay_receive)){
            holder.con_receipts_tv.setText("已收款"+pay_count+"元");
        }else if("2".equals(contract_pay_receive)){
            holder.con_receipts_tv.setText("已付款"+pay_count+"元");
        }else{
            holder.con_receipts_tv.setText("不收付款");
        }
        // The amount arrives as a string and is parsed again in each bar block; a null or
        // non-numeric amount throws inside the try, and that bar is not updated.
        String contract_account_money = dataBean.getContract_account_money();
        try{
            float contract_account_Mon = Float.parseFloat(contract_account_money);
            // The bar gets the paid share as a fraction, so 500 paid of "2000" gives 0.25.
            float persent= pay_count/contract_account_Mon;
            // Ratios of 100 or more are capped at 100; a nonzero count divided by an amount of "0"
            // gives Infinity in float arithmetic, which this cap also turns into 100.
            if(persent>=100){
                persent=100f;
            }
            Log.e(TAG, "persent"+persent);
            holder.mHistogram.setPercent(persent);
            holder.mHistogram.setColor("#f1ab44");
            holder.mHistogram.postInvalidate();
        }catch (Exception e){

        }

        // Same computation as the payment bar but with the invoiced total, so 300 invoiced of
        // "1200" gives 0.25.
        float invoice_count = dataBean.getInvoice_count();
        holder.con_bill_tv.setText("已开发票"+invoice_count+"元");
        try{
            float contract_account_Mon = Float.parseFloat(contract_account_money);
            float persent= invoice_count/contract_account_Mon;
            if(persent>=100){
                persent=100f;
            }
            Log.e(TAG, "persent"+persent);
            holder.mHistogramBill.setPercent(persent);
            holder.mHistogramBill.setColor("#f1ab44");
            holder.mHistogramBill.postInvalidate();
        }catch (Exception e){

        }

        /*进度*/
        String project_schedule = null;
        // The caption is set before parsing. A schedule of "45" shows "45.00%" and gives the bar
        // 0.45, while "45.5" still shows its caption but fails Integer.parseInt, so the bar is
        // left unchanged.
        try {
            project_schedule = dataBean.getProject_schedule();
            holder.con_pro_tv.setText("" + project_schedule+".00%");
            int prosche = Integer.parseInt(project_schedule);
            holder.mHistogramPro.setPercent((float) ((double) prosche/100));
            holder.mHistogramPro.setColor("#1ECC8D");
            holder.mHistogramPro.postInvalidate();
        } catch (Exception e) {
        }

        /*服务时限*/
        int contract_service_time = dataBean.getContract_service_time();
        // The total service time is shown as a day count.
        holder.con_ser_deadline.setText("" + contract_service_time + "天");
        int contract_remain_time = dataBean.getContract_remain_time();//剩余天数，负数为逾期
        // Negative remaining days mean the contract is overdue: -3 shows as 3 days overdue, and
        // the bar is drawn full.
        if(contract_remain_time<0){
            holder.con_residuetime_tv.setText("逾期" + -contract_remain_time + "天");
            holder.mHistogramResidue.setPercent(1f);
            holder.mHistogramResidue.setColor("#6795D7");
            holder.mHistogramResidue.postInvalidate();
        }else{
            holder.con_residuetime_tv.setText("剩余" + contract_remain_time + "天");
            // All three times come from the record itself, so the share uses the record's current
            // time rather than the device clock.
            try {
                long cont_begin_time = dataBean.getContract_begin_time_value();
                long cont_end_time = dataBean.getContract_end_time_value();
                long cont_cur_time = dataBean.getCurrent_time();
                long cont_total_time = cont_end_time - cont_begin_time;
                // remaining share of the contract period
                if (cont_total_time != 0) {
                    // The cast makes this a float division of the remaining span by the full span,
                    // so begin 0, end 100 and current 25 give 0.75. A zero span is skipped to
                    // avoid dividing by zero and leaves the bar as it was.
                    float persen = (float) (cont_end_time - cont_cur_time) / cont_total_time;
                    holder.mHistogramResidue.setPercent(persen);
                    holder.mHistogramResidue.setColor("#6795D7");
                    holder.mHistogramResidue.postInvalidate();
                }
            } catch (Exception e) {
            }
        }
        /*合同金额*/
        holder.con_account_money.setText(dataBean.getContract_account_money() + "元");
        return convertView;
    }


    /**
     * Holds one row's views; every field except root is filled by findViewById when the row is
     * inflated.
     */
    class ViewHolder {
        TextView order ;
        TextView name ;
        TextView company ;

        /*收支*/
        HorizontalHistogram_Contract mHistogram;
        TextView con_receipts_tv;//已收款
        HorizontalHistogram_Contract mHistogramBill;
        TextView con_bill_tv;//已开票

        /*进度*/
        HorizontalHistogram_Contract mHistogramPro;
        TextView con_pro_tv;//进度
        /*服务时限*/
        TextView con_ser_deadline;//服务时限
        HorizontalHistogram_Contract mHistogramResidue;
        TextView con_residuetime_tv;//剩余天数
        /*合同金额*/
        TextView con_account_money;


        LinearLayout root = new LinearLayout(App.getContext());
    }


}
