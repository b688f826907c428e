/*
 * Adapter that shows saved navigation Record entries as rows of title, detail, date and time. It
 * reuses recycled rows through a NavigateHistoryViewHolder kept in the row's tag. The date and
 * time fields are cut directly from the record's savedAt string, with no date parsing. A null list
 * counts as empty.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.Record;
import com.example.pmyihang.R;

import java.util.ArrayList;

public class NavigateHistoryAdapter
        extends BaseAdapter {
    private ArrayList<Record> items;
    private LayoutInflater inflater;

    public NavigateHistoryAdapter(ArrayList<Record> items, Context context) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigateHistoryViewHolder holder = null;
        // A null or empty list yields a null view; getCount is 0 then.
        if (items != null && items.size() > 0) {
            if (convertView == null) {
                holder = new NavigateHistoryViewHolder(this);
                convertView = inflater.inflate(R.layout.item_navigate_history, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.NavigateHistoryAdapter_TV_Name);
                holder.addressView = (TextView) convertView.findViewById(R.id.NavigateHistoryAdapter_TV_Address);
                holder.dateView = (TextView) convertView.findViewById(R.id.NavigateHistoryAdapter_TV_Date);
                holder.timeView = (TextView) convertView.findViewById(R.id.NavigateHistoryAdapter_TV_Time);
                convertView.setTag(holder);
            } else {
                holder = (NavigateHistoryViewHolder) convertView.getTag();
            }
            holder.nameView.setText(items.get(position).title);
            holder.addressView.setText(items.get(position).detail);

            // savedAt must have at least 16 characters, laid out like yyyy-MM-dd HH:mm, or
            // substring throws; characters 0 to 9 become the date and 11 to 15 the time.
            String str = items.get(position).savedAt;
            holder.dateView.setText(str.substring(0, 10));
            holder.timeView.setText(str.substring(11, 16));
        } else {
            convertView = null;
        }

        return convertView;
    }
}
