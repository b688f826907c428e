/*
 * Feeds a list view one row per talk group member, inflating item_confer_member for each new row
 * and caching its three text views in a holder stored as the row's tag, so recycled rows skip the
 * findViewById lookups. The adapter keeps the list reference it was given, so later changes to
 * that list show up on the next redraw.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.net_entity_gson.CConferMember;
import com.example.pmyihang.R;

import java.util.ArrayList;

/**
 * Lists a talk group's members. Each row shows the nickname, the phone number and the plate.
 */
public class ConferMemberAdapter
        extends BaseAdapter {
    private ArrayList<CConferMember> members;
    private LayoutInflater inflater;

    public ConferMemberAdapter(ArrayList<CConferMember> members, Context context) {
        this.members = members;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows and getView is never
        // reached.
        return members != null ? members.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return members != null ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConferMemberViewHolder holder;
        // A row is inflated only when the list view has none to recycle; a recycled row already
        // carries its holder in the tag, so the same three views are refilled.
        if (convertView == null) {
            holder = new ConferMemberViewHolder();
            convertView = inflater.inflate(R.layout.item_confer_member, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.ConferMemberAdapter_TV_NickName);
            holder.msisdnView = (TextView) convertView.findViewById(R.id.ConferMemberAdapter_TV_MSISDN);
            holder.plateView = (TextView) convertView.findViewById(R.id.ConferMemberAdapter_TV_PlateNO);
            convertView.setTag(holder);
        } else {
            holder = (ConferMemberViewHolder) convertView.getTag();
        }
        // The list is read here without a null check; the list view only asks for positions below
        // getCount, which is 0 for a null list.
        CConferMember member = members.get(position);
        holder.nameView.setText(member.NickName);
        holder.msisdnView.setText(member.MSISDN);
        holder.plateView.setText(member.PlateNO);
        return convertView;
    }

    static class ConferMemberViewHolder {
        TextView nameView;
        TextView msisdnView;
        TextView plateView;
    }
}
