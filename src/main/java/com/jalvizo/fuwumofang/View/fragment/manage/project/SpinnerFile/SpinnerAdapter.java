/*
 * Binds a list of SpinnerItem objects to a spinner. The closed spinner shows only the item text
 * from one layout. Each drop-down row uses a second layout that adds a check image, shown when the
 * item is marked selected.
 */
package com.jalvizo.fuwumofang.View.fragment.manage.project.SpinnerFile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvizo.fuwumofang.R;

import java.util.ArrayList;

/**
 * A raw ArrayAdapter. The item list is also held in mlistData, so both view methods read
 * SpinnerItem fields directly instead of going through the adapter's getItem.
 */
public class SpinnerAdapter extends ArrayAdapter
{
    Activity                mContext        = null;
    ArrayList<SpinnerItem>  mlistData       = null;

    public SpinnerAdapter(Activity context, int resource, int textViewResourceId, ArrayList<SpinnerItem> data)
    {
        super(context, resource, textViewResourceId, data);
        mContext    = context;
        mlistData   = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View row    = convertView;
        if(row == null)
        {
            // A row is inflated only when no recycled row is offered. Passing parent supplies its
            // layout params, and attachToRoot false leaves adding the row to the spinner.
            row             = mContext.getLayoutInflater().inflate(R.layout.cus_spiner_item_layout, parent, false);
        }

        SpinnerItem item    = mlistData.get(position);
        if(item != null)
        {
            TextView    itemText    = (TextView)row.findViewById(R.id.textView);
            if(itemText != null) itemText.setText(item.getItemText());
        }

        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        View row    = convertView;
        if(row == null)
        {
            row             = mContext.getLayoutInflater().inflate(R.layout.spinner_item_with_check, parent, false);
        }


        SpinnerItem item    = mlistData.get(position);
        if(item != null)
        {
            ImageView   imgCheck    = (ImageView)row.findViewById(R.id.item_check);
            TextView    itemText    = (TextView)row.findViewById(R.id.textView);
            if(itemText != null) itemText.setText(item.getItemText());

            // Both branches are needed because a recycled row keeps the visibility from the item
            // it showed last. INVISIBLE keeps the image's space, so the texts stay lined up.
            if(item.isSelected())
            {
                imgCheck.setVisibility(View.VISIBLE);
            }
            else
            {
                imgCheck.setVisibility(View.INVISIBLE);
            }
        }

        return row;
    }
}
