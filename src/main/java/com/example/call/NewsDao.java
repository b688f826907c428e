/*
 * Stores RollingNews items in the SMNewsMsg table, capped at 300 rows, and returns only items
 * whose ExpireTime is still in the future. The helper and the shared static db are used as in the
 * other DAOs: the helper must be set first, each call opens and closes the database, and the class
 * lock serializes the calls.
 */
package com.example.call;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.message.RollingNews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsDao {
	
	public static NewsDbHelper helper;
	public static SQLiteDatabase db;
	
	/**
     * 插入消息
     */
	@SuppressLint("SimpleDateFormat")
	public synchronized static Long insert(RollingNews item){
		if(item==null){
			return -1L;
		}
		Long l=-1L;
		db=helper.getWritableDatabase();
		db.beginTransaction();
		try{
			ContentValues cv=new ContentValues();
			// The RollingNews fields map onto the columns by position, not by name: type goes to
			// TimeStamp, status to ExpireTime, title to Sender, content to Receiver, duration to
			// SpeechFlag, location to News and count to IsShow; queries must use the same mapping.
			cv.put("SMID", item.id); 
			cv.put("TimeStamp", item.type);
			cv.put("ExpireTime", item.status);
			// A null title, content or location throws before the insert, so the transaction rolls
			// back and -1 is returned.
			cv.put("Sender", item.title.trim());
			cv.put("Receiver", item.content.trim());
			cv.put("SpeechFlag", item.duration);
			cv.put("News", item.location.trim());
			cv.put("ReceiverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
			cv.put("IsShow", item.count);
			// SMID is unique, so a repeated id makes insert return -1 while the cap check still
			// runs.
			l=db.insert("SMNewsMsg", null, cv);
			Cursor cursor=db.rawQuery("SELECT SMID FROM SMNewsMsg", null);
			// With 305 rows, 5 rows chosen by the _id subquery are deleted to get back to 300.
			if(cursor.getCount()>300){
				db.delete("SMNewsMsg", "_id IN(SELECT _id from SMNewsMsg LIMIT "+(cursor.getCount()-300)+")", null);
			}
			cursor.close();
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
		}
		db.close();
		return l;
	}
	
	public synchronized static ArrayList<RollingNews> getUnexpiredNews(){
		db=helper.getWritableDatabase();
		ArrayList<RollingNews> list=new ArrayList<RollingNews>();
        try {
        	// Converts the current time from milliseconds to seconds, for example 12,345,678 ms
        	// gives 12,345, because ExpireTime is compared as seconds.
        	Long nowLong = new Date(System.currentTimeMillis()).getTime()/1000;
        	// Expired rows are deleted before the read, and a row whose ExpireTime equals now
        	// counts as expired.
        	db.delete("SMNewsMsg", "ExpireTime<="+nowLong, null);
			Cursor cursor = db.rawQuery("SELECT * FROM SMNewsMsg WHERE ExpireTime>"+nowLong+" order by _id desc", null);		
			while(cursor.moveToNext())
			{
				RollingNews item = new RollingNews();
				item.id=cursor.getInt(cursor.getColumnIndex("SMID"));
				item.type=cursor.getInt(cursor.getColumnIndex("TimeStamp"));
				item.status=cursor.getInt(cursor.getColumnIndex("ExpireTime"));
				item.title=cursor.getString(cursor.getColumnIndex("Sender"));
				item.content=cursor.getString(cursor.getColumnIndex("Receiver"));
				item.duration=cursor.getInt(cursor.getColumnIndex("SpeechFlag"));
				item.location=cursor.getString(cursor.getColumnIndex("News"));	
				item.count = cursor.getInt(cursor.getColumnIndex("IsShow"));	
				list.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return list;
	}
}
