/*
 * Stores navigation Records in the NavigateHistory table and reads them back newest first. The
 * public static helper must be assigned before any call, because each method opens its database
 * through it. Each method puts that database into the shared static db and closes it before
 * returning. Because every method is synchronized static, they all lock the class, so one call
 * finishes before the next one opens the database again. Inserts keep the table at no more than
 * 1000 rows.
 */
package com.example.call;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.example.entity.Record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NavigateHistoryDao {
	
	public static NavigateHistoryDbHelper helper;
	public static SQLiteDatabase db;
	
	@SuppressLint("SimpleDateFormat")
	public synchronized static Long insert(Record record){
		if(record==null){
			return -1L;
		}
		Long l=-1L;
		// A null helper throws here, before the try block, so the exception reaches the caller.
		db=helper.getWritableDatabase();
		db.beginTransaction();
		try{
			ContentValues cv=new ContentValues();
			cv.put("Name", record.title);
			cv.put("Address", record.detail);
			cv.put("Longitude", record.longitudeE6);
			cv.put("Latitude", record.latitudeE6);
			// The zero-padded 24-hour text sorts in time order as a string, which the order by
			// _Date desc queries depend on.
			cv.put("_Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())));
			l=db.insert("NavigateHistory", null, cv);
			// Counting happens after the insert: at 1003 rows, 3 rows chosen by the _id subquery
			// are deleted, leaving 1000.
			Cursor cursor=db.rawQuery("SELECT * FROM NavigateHistory", null);
			if(cursor.getCount()>1000){
				db.delete("NavigateHistory", "_id IN(SELECT _id from NavigateHistory LIMIT "+(cursor.getCount()-1000)+")", null);
			}
			cursor.close();
			// If any step throws, this line is skipped and endTransaction rolls back both the
			// insert and the trim.
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
		}
		db.close();
		Log.i("myLog", "插入导航记录成功：ID="+l);
		return l;
	}
	
	public synchronized static ArrayList<Record> queryAll(){
	    db=helper.getReadableDatabase();
		ArrayList<Record> form=new ArrayList<Record>();
        try {
			// Rows come back newest _Date first, and a failure partway through keeps the records
			// read so far.
			Cursor cursor=db.rawQuery("SELECT * FROM NavigateHistory order by _Date desc",null);
			while(cursor.moveToNext()){
				Record record=new Record();
				record.code=cursor.getInt(cursor.getColumnIndex("_id"));
				record.title=cursor.getString(cursor.getColumnIndex("Name"));
				record.detail=cursor.getString(cursor.getColumnIndex("Address"));
				record.longitudeE6=cursor.getInt(cursor.getColumnIndex("Longitude"));
				record.latitudeE6=cursor.getInt(cursor.getColumnIndex("Latitude"));
				record.savedAt=cursor.getString(cursor.getColumnIndex("_Date"));
				form.add(record);
			}
			Log.i("myLog", "导航记录长度："+cursor.getCount());
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
		return form;
	}
	
	public synchronized static Record queryLatest(){
		Record record = new Record();
		db=helper.getWritableDatabase();
        try {
			// If the table is empty, the Record returned keeps its default field values rather
			// than being null.
			Cursor cursor=db.rawQuery("SELECT * FROM NavigateHistory order by _Date desc limit 1",null);
			if(cursor.moveToNext()){
				record.code=cursor.getInt(cursor.getColumnIndex("_id"));
				record.title=cursor.getString(cursor.getColumnIndex("Name"));
				record.detail=cursor.getString(cursor.getColumnIndex("Address"));
				record.longitudeE6=cursor.getInt(cursor.getColumnIndex("Longitude"));
				record.latitudeE6=cursor.getInt(cursor.getColumnIndex("Latitude"));
				record.savedAt=cursor.getString(cursor.getColumnIndex("_Date"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
		return record;
	}
	
	
}
