/*
 * Adapter listing conference groups by name, each with a checkbox-style icon that shows as pressed
 * only for the group whose ConferID equals AppGlobals.activeConferId. The active choice lives in
 * that shared global, not in the adapter, so the rows show a new choice only after refresh
 * triggers a rebind. Tapping a row's icon reports the row position to the PttItemSelectListener
 * given at construction. The adapter itself never changes the global.
 */
package com.example.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.net_entity_gson.CConferGroup;
import com.example.pmyihang.R;
import com.example.util.AppGlobals;

import java.util.ArrayList;

public class PttSettingAdapter extends BaseAdapter{
    private Context context;
    private ArrayList<CConferGroup> conferences;
    private LayoutInflater inflater;
    /**
     * Package-private so PttSettingClickListener can read it when a click happens.
     */
    PttItemSelectListener listener;

    public PttSettingAdapter(ArrayList<CConferGroup> conferences,Context context,PttItemSelectListener listener){
        this.conferences=conferences;
        this.context=context;
        this.listener=listener;
        inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Call after AppGlobals.activeConferId changes, so every row redraws its icon.
     */
    public void refresh(){
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conferences!=null?conferences.size():0;
    }

    @Override
    public Object getItem(int position) {
        return conferences!=null?conferences.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PttSettingViewHolder holder=null;
        if(conferences!=null&&conferences.size()>0){
            if(convertView==null){
                holder=new PttSettingViewHolder(this);
                convertView=inflater.inflate(R.layout.item_ptt_setting,null);
                holder.nameView=(TextView)convertView.findViewById(R.id.CPTTSettingAdapter_TV_ConferName);
                holder.flagView=(ImageView)convertView.findViewById(R.id.CPTTSettingAdapter_IV_Flag);
                convertView.setTag(holder);
            }
            else{
                holder=(PttSettingViewHolder)convertView.getTag();
            }
            holder.nameView.setText(conferences.get(position).ConferName);

            int id=R.drawable.icon_checkbox_ptt_setting_default;
            // Checked on every bind, so a recycled row's icon is always reset to match the current
            // active id.
            boolean match=conferences.get(position).ConferID==AppGlobals.activeConferId;
            if(match)  {
                id=R.drawable.icon_checkbox_ptt_setting_pressed;
            }
            Drawable drawable=context.getResources().getDrawable(id);
            holder.flagView.setImageDrawable(drawable);

            // A new listener is attached on each bind, so a recycled icon reports its current
            // position, not the one it was first built for. Only the icon, not the whole row, gets
            // a click listener from this adapter.
            holder.flagView.setOnClickListener(new PttSettingClickListener(this,position));
        }
        else{
            convertView=null;
        }

        return convertView;
    }
}
