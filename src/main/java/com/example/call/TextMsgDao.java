/*
 * Reads and writes text messages in the SMTextMsg table, keyed by the unique SMID. It covers an
 * unread count (IsShow = 0), a lookup and delete by SMID, a keyword search, an update of the
 * IsShow flag, and an insert capped at 1000 rows. The helper must be set before any call. Every
 * method opens its own database into the shared static db and closes it before returning, under
 * the class lock. Errors inside each try block are printed, and the method returns its default
 * value: 0, an empty item or list, or -1.
 */
package com.example.call;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.message.NewsItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TextMsgDao {
	
	public static SmDbHelper helper;
	public static SQLiteDatabase db;
	
	/**
     * 未读短信计数
     */
	public synchronized static int getUnreadCount() {
		db=helper.getWritableDatabase();
		int count=0;
        try {
			// Only the row count is used, so every column of each unread row is fetched just to be
			// counted.
			Cursor cursor = db.rawQuery("SELECT * FROM SMTextMsg WHERE IsShow=0", null);
			count=cursor.getCount();
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
		return count;
	}
	
	/**
     * 根据ID删除短信
     */
	public synchronized static int deleteBySmid(int SMID){
		db=helper.getWritableDatabase();
		int count=0;
        try{
        	// Returns the number of rows deleted, which is 0 or 1 because SMID is unique.
        	count = db.delete("SMTextMsg", "SMID = ?", new String[]{String.valueOf(SMID)});
		}catch(Exception e){
			e.printStackTrace();
		}
		db.close();
        return count;
	}
	
	/**
     * 根据ID查询短信
     */
	public synchronized static NewsItem queryBySmid(Integer SMID){	
		NewsItem newsItem=new NewsItem();
		db=helper.getWritableDatabase();
        try {
			// An id that is not found leaves the returned NewsItem with default field values; a
			// null SMID is bound as the text "null".
			Cursor cursor=db.rawQuery("SELECT * FROM SMTextMsg WHERE SMID =?", new String[]{SMID+""});
			if(cursor.moveToNext()){
				newsItem.id=cursor.getInt(cursor.getColumnIndex("SMID"));  
				newsItem.timeStamp=cursor.getInt(cursor.getColumnIndex("TimeStamp"));
				newsItem.expireTime=cursor.getInt(cursor.getColumnIndex("ExpireTime"));   
				newsItem.sender=cursor.getString(cursor.getColumnIndex("Sender"));
				newsItem.receiver=cursor.getString(cursor.getColumnIndex("Receiver"));
				newsItem.speechFlag = cursor.getInt(cursor.getColumnIndex("SpeechFlag")); 
				newsItem.headLine = cursor.getString(cursor.getColumnIndex("HeadLine"));
				newsItem.text = cursor.getString(cursor.getColumnIndex("Text"));
				newsItem.isShow = cursor.getInt(cursor.getColumnIndex("IsShow"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
		return newsItem;
	}
	
	/**
     * 插入消息
     */
	@SuppressLint("SimpleDateFormat")
	public synchronized static Long insert(NewsItem item){
		if(item==null){
			return -1L;
		}
		Long l=-1L;
		db=helper.getWritableDatabase();
		db.beginTransaction();
		try{
			ContentValues cv=new ContentValues();
			cv.put("SMID", item.id);
			cv.put("TimeStamp", item.timeStamp);
			cv.put("ExpireTime", item.expireTime);
			cv.put("Sender", item.sender);
			cv.put("Receiver", item.receiver);
			cv.put("SpeechFlag", item.speechFlag); 
			
			cv.put("HeadLine", item.headLine);
			cv.put("Text", item.text);
			cv.put("IsShow", item.isShow);
			
			// ReceiverTime is written only here and never read back into NewsItem.
			cv.put("ReceiverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis())));
			// A duplicate SMID makes insert return -1, and the trim below still runs.
			l=db.insert("SMTextMsg", null, cv);
			Cursor cursor=db.rawQuery("SELECT SMID FROM SMTextMsg", null);
			// With 1004 rows, 4 rows chosen by the _id subquery are deleted so that 1000 remain.
			if(cursor.getCount()>1000){
				db.delete("SMTextMsg", "_id IN(SELECT _id from SMTextMsg LIMIT "+(cursor.getCount()-1000)+")", null);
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
	
	/**
     * 查询短信
     * 
     * @param keyword 在标题、正文和发送者中查找的关键字
     * @return 匹配的短信列表
     */
	public synchronized static ArrayList<NewsItem> search(String keyword){
		db=helper.getWritableDatabase();
		// An empty keyword gives "%%", which matches every row with a non-null HeadLine, Text or
		// Sender.
		String formatStr=("%"+keyword+"%");
		ArrayList<NewsItem> form=new ArrayList<NewsItem>();
        try {
			// The pattern is bound as a parameter, so quotes in the keyword are not parsed as SQL,
			// but % and _ still act as wildcards.
			Cursor cursor=db.rawQuery("SELECT * FROM SMTextMsg WHERE HeadLine LIKE ? or Text LIKE ? or Sender LIKE ? order by _id desc", new String[]{formatStr,formatStr,formatStr});
			while(cursor.moveToNext()){
				NewsItem item = new NewsItem();
				item.id=cursor.getInt(cursor.getColumnIndex("SMID"));  
				item.timeStamp=cursor.getInt(cursor.getColumnIndex("TimeStamp"));
				item.expireTime=cursor.getInt(cursor.getColumnIndex("ExpireTime"));   
				item.sender=cursor.getString(cursor.getColumnIndex("Sender"));  
				item.receiver=cursor.getString(cursor.getColumnIndex("Receiver"));	
				item.speechFlag = cursor.getInt(cursor.getColumnIndex("SpeechFlag")); 
				
				item.headLine = cursor.getString(cursor.getColumnIndex("HeadLine"));
				item.text = cursor.getString(cursor.getColumnIndex("Text"));
				item.isShow = cursor.getInt(cursor.getColumnIndex("IsShow"));

				form.add(item);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
		return form;
	}
	
	/**
     * 更新短信阅读标志
     * 
     * @param SMFlag IsShow的新值
     * @param SMID 短信ID
     */
	public synchronized static void updateShowFlag(int SMFlag,int SMID) {
		db=helper.getWritableDatabase();
        try {
			ContentValues cv=new ContentValues();
			cv.put("IsShow", SMFlag);
			// Updates every row with this SMID, which is at most one; an unknown SMID changes
			// nothing and reports no error.
			db.update("SMTextMsg", cv, "SMID = ?", new String[]{String.valueOf(SMID)});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
        db.close();
	}
}
