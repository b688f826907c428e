/*
 * Adapter for a list of NewsItem messages that shows headline, text, date, time and an unread
 * marker, with addItem inserting new entries at the top. Rows are recycled through a
 * ShortNewsViewHolder kept as the row's tag. The list passed in is stored and changed in place, so
 * the caller's list grows as items are added. It must not be null, since getCount reads it
 * directly.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.message.NewsItem;
import com.example.pmyihang.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ShortNewsAdapter extends BaseAdapter{
    private ArrayList<NewsItem> newsList;
    private LayoutInflater inflater;

    public ShortNewsAdapter(Context context,ArrayList<NewsItem> newsList){
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.newsList=newsList;
    }

    /**
     * Inserting at index 0 shifts every existing item down one position, and the notify call makes
     * the list view rebind all rows.
     */
    public void addItem(NewsItem item){
        newsList.add(0,item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {return newsList.size();}

    @Override
    public Object getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int position) {return 0;}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortNewsViewHolder holder=null;
        if(newsList==null||newsList.size()<=0){
            convertView=null;
        }
        else{
            if(convertView==null){
                holder=new ShortNewsViewHolder(this);

                convertView=inflater.inflate(R.layout.item_shortnews_lv,null);
                holder.titleView=(TextView)convertView.findViewById(R.id.ShortNewsListAdapter_TV_Title);
                holder.contentView=(TextView)convertView.findViewById(R.id.ShortNewsListAdapter_TV_Contnet);
                holder.dateView=(TextView)convertView.findViewById(R.id.ShortNewsListAdapter_TV_Date);
                holder.timeView=(TextView)convertView.findViewById(R.id.ShortNewsListAdapter_TV_Time);
                holder.newIcon=(ImageView)convertView.findViewById(R.id.ShortNewsListAdapter_IV_New);
                convertView.setTag(holder);
            }
            else
                holder=(ShortNewsViewHolder)convertView.getTag();

            // timestamp is in seconds
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The cast to long comes before multiplying by 1000, so a seconds value near 1.5
            // billion becomes about 1.5 trillion milliseconds instead of overflowing the int limit
            // of 2,147,483,647. The formatter uses the default time zone.
            String str=sdf.format(((long)newsList.get(position).timeStamp)*1000);

            holder.titleView.setText(newsList.get(position).headLine);
            holder.contentView.setText(newsList.get(position).text);
            // Characters 0 to 9 hold the date and 11 to 15 the hour and minute; the seconds are
            // dropped.
            holder.dateView.setText(str.substring(0,10));
            holder.timeView.setText(str.substring(11,16));

            // isShow 0 marks an unread item. GONE removes the icon's space entirely.
            if(newsList.get(position).isShow==0)  holder.newIcon.setVisibility(View.VISIBLE);
            else holder.newIcon.setVisibility(View.GONE);
        }

        return convertView;
    }
}
