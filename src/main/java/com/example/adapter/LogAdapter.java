/*
 * Adapter that turns a list of Schedule log entries into rows showing an operation label, a date
 * and an hour-minute time. getView reuses recycled rows through a LogViewHolder stored as the
 * row's tag. It maps each entry's level code to a fixed label, adding the entry's remark in
 * full-width parentheses for some levels, and splits one formatted timestamp into the two time
 * fields. A null list is treated as empty.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.entity.Schedule;
import com.example.pmyihang.R;
import com.example.util.UserSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class LogAdapter
        extends BaseAdapter {
    /**
     * Kept by reference, so later changes the caller makes to this list are what the rows read.
     */
    private ArrayList<Schedule> logs;
    private LayoutInflater inflater;

    public LogAdapter(ArrayList<Schedule> logs, Context context) {
        this.logs = logs;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return logs != null ? logs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return logs != null ? logs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell entries apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogViewHolder holder = null;
        // With a null or empty list no row is built and null is returned; getCount reports 0 in
        // that case.
        if (logs != null && logs.size() > 0) {
            if (convertView == null) {
                holder = new LogViewHolder(this);
                convertView = inflater.inflate(R.layout.item_log, null);
                holder.operationView = (TextView) convertView.findViewById(R.id.ClogActivity_TV_Operation);
                holder.dateView = (TextView) convertView.findViewById(R.id.ClogActivity_TV_Date);
                holder.timeView = (TextView) convertView.findViewById(R.id.ClogActivity_TV_Time);
                convertView.setTag(holder);
            } else {
                holder = (LogViewHolder) convertView.getTag();
            }

            String operation = "";
            // Case labels must be compile-time constants, so the UserSession level fields used
            // here are constant values, and none may equal another case label or the literal
            // codes. Any level without a case gets an empty label.
            switch (logs.get(position).level) {
                case UserSession.loginLevel:
                    operation = "登录";
                    break;
                case UserSession.logoutLevel:
                    operation = "登出";
                    break;
                case UserSession.registerLogType:
                    operation = "注册";
                    break;
                case UserSession.activateLevel:
                    operation = "激活对讲组（" + logs.get(position).remark + "）";
                    break;
                case UserSession.callLogType:
                    operation = "呼叫秘书";
                    break;
                case UserSession.callLevel:
                    operation = "呼出（" + logs.get(position).remark + "）";
                    break;
                case UserSession.navLevel:
                    operation = "自动导航";
                    break;
                case UserSession.manualNavLevel:
                    operation = "手动导航";
                    break;
                case UserSession.talkRequestLevel:
                    operation = "发起对讲（" + logs.get(position).remark + "）";
                    break;
                case UserSession.talkJoinLevel:
                    operation = "接入对讲";
                    break;
                case 302:
                    operation = "拒接对讲（" + logs.get(position).remark + "）";
                    break;
                case UserSession.talkEndLevel:
                    operation = "结束对讲（" + logs.get(position).remark + "）";
                    break;
                case 400:
                    operation = "地图管理";
                    break;
                case 5000:
                    operation = "系统错误";
                    break;
                default:
                    operation = "";
                    break;
            }

            holder.operationView.setText(operation);

            Date datetime = logs.get(position).time;
            // SimpleDateFormat uses the device's default time zone, so the shown date and time
            // follow the local zone.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // getTime() gives epoch milliseconds, and DateFormat.format accepts the boxed Long as
            // a Number. A null time throws here.
            String str = sdf.format(datetime.getTime());
            // In the yyyy-MM-dd HH:mm:ss output, characters 0 to 9 are the date, 10 is the space
            // and 11 to 15 are hour and minute, so the seconds are dropped.
            holder.dateView.setText(str.substring(0, 10));
            holder.timeView.setText(str.substring(11, 16));
        } else {
            convertView = null;
        }

        return convertView;
    }
}
