/*
 * Supplies card views for a list of duty entries. A card is inflated only when no recycled view is
 * given, and its three text views are cached in a tag holder. Each card shows the title, the time
 * and a week label with its position, and takes its background from the entry's colour.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.scheduleTable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;

import java.util.List;

/**
 * Cards of the duty entries of one roster cell, one per person, shown in WorkScheduleInfoGallery.
 * A card takes four fifths of the screen width and is tinted with the entry's shift colour.
 */
public class WorkScheduleInfoAdapter extends BaseAdapter {
    private Context mContext;
    private List<WorkScheduleInfo> mInfos;
    private int mItemWidth;
    private int mCurrWeek;

    public WorkScheduleInfoAdapter(Context context, List<WorkScheduleInfo> infos, int screenWidth, int currWeek) {
        mContext = context;
        mInfos = infos;
        // Integer arithmetic: a 1080-pixel screen gives 1080 * 4 / 5 = 864 pixels per card.
        mItemWidth = screenWidth * 4 / 5;
        mCurrWeek = currWeek;
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entries, so entries sharing an id give the same item id.
        return mInfos.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.work_schedule_info_item, parent, false);
            // The width is set only when a view is first inflated; recycled views keep it.
            convertView.setLayoutParams(new Gallery.LayoutParams(mItemWidth, Gallery.LayoutParams.WRAP_CONTENT));
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_week);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WorkScheduleInfo info = mInfos.get(position);
        holder.tvTitle.setText("" + info.getTitle());
        holder.tvTime.setText("" + info.getTime());
        // For week 3, position 1 of 5 entries, this reads 第3周  2/5, since the position is shown
        // one-based.
        holder.tvWeek.setText("第" + mCurrWeek + "周  " + (position + 1) + "/" + mInfos.size());
        // Entries whose shift matched no setting have no colour and keep a white card.
        int color = Color.WHITE;
        if (info.getColor() != null) {
            try {
                // parseColor accepts #RRGGBB, #AARRGGBB or a few colour names, e.g. "#FF8800";
                // anything else falls back to white.
                color = Color.parseColor(info.getColor());
            } catch (IllegalArgumentException e) {
                color = Color.WHITE;
            }
        }
        convertView.setBackgroundColor(color);
        return convertView;
    }

    private static class ViewHolder {
        TextView tvTitle;
        TextView tvTime;
        TextView tvWeek;
    }
}
