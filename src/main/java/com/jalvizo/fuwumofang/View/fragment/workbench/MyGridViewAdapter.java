/*
 * Feeds a grid of workbench shortcuts. The data list sets only how many cells appear, while each
 * cell's icon and label are fixed by its position. Cells are inflated from one layout and reused
 * through a holder stored in the view tag.
 */
package com.jalvizo.fuwumofang.View.fragment.workbench;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;
import com.jalvizo.fuwumofang.global.App;

import java.util.List;

public class MyGridViewAdapter extends BaseAdapter {
    private Context mContext;
    private List<WorkBenchBean> mData;
    public final int ITEM_INFO = 0;
    public final int ITEM_LAST = 1;
    public MyGridViewAdapter(List<WorkBenchBean> data) {
        mData = data;
    }
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount();
    }
    @Override
    public int getItemViewType(int position) {
        // The final position reports ITEM_LAST and every other one reports ITEM_INFO; with three
        // items, position 2 is ITEM_LAST.
        if (position == (mData.size() - 1)) {
            return ITEM_LAST;
        } else {
            return ITEM_INFO;
        }
    }
    @Override
    public int getCount() {
        // The list must be non-null; each entry adds one cell.
        return mData.size();
    }
    @Override
    public Object getItem(int i) {
        return null;
    }
    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (null == view) {
                viewHolder = new ViewHolder();
                view = View.inflate(App.getContext(), R.layout.workbench_item, null);
                viewHolder.iv = (ImageView) view.findViewById(R.id.item_iv);
                viewHolder.tv = (TextView) view.findViewById(R.id.item_tv);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Positions 0 to 4 get fixed icons and labels (服务, 日程, 公告, 统计, 知识库); every later
            // position shows the add icon labelled 更多, whatever the bean holds.
            if (i == 0) {
                viewHolder.iv.setImageResource(R.mipmap.workbench_0);
                viewHolder.tv.setText("服务");
            } else if (i == 1) {
                viewHolder.iv.setImageResource(R.mipmap.workbench_1);
                viewHolder.tv.setText("日程");
            } else if (i == 2) {
                viewHolder.iv.setImageResource(R.mipmap.workbench_2);
                viewHolder.tv.setText("公告");
            } else if (i == 3) {
                viewHolder.iv.setImageResource(R.mipmap.workbench_3);
                viewHolder.tv.setText("统计");
            } else if (i == 4) {
                viewHolder.iv.setImageResource(R.mipmap.workbench_4);
                viewHolder.tv.setText("知识库");
            } else {
                viewHolder.iv.setImageResource(R.mipmap.workbench_add);
                viewHolder.tv.setText("更多");
            }



        return view;
    }
    class ViewHolder {
        ImageView iv;
        TextView tv;
    }
}
