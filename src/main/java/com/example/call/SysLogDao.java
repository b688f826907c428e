/*
 * Writes Schedule entries to the T_PMSysLog table and reads them all back, newest RecID first. The
 * helper must be set before use, each call opens and closes the shared static db, and the class
 * lock serializes the calls. No row cap is applied.
 */
package com.example.call;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.example.entity.Schedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class SysLogDao {
	
	public static SysLogDbHelper helper;
	public static SQLiteDatabase db;
	
	@SuppressLint("SimpleDateFormat")
	public synchronized static Long insert(Schedule sys){
		if(sys==null){
			return -1L;
		}
		Long l=-1L;
		db=helper.getWritableDatabase();
		db.beginTransaction();
		try{
			ContentValues cv=new ContentValues();
			// The Schedule fields map onto log columns: level goes to OpCode, content to ObjName,
			// state to RetCode and remark to Memo.
			cv.put("OpCode", sys.level);
			cv.put("ObjName", sys.content);
			cv.put("RetCode", sys.state);
			cv.put("Memo", sys.remark);
			// A null time throws inside the try block, so nothing is committed and -1 is returned.
			cv.put("TimeStamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(sys.time));
			l=db.insert("T_PMSysLog", null, cv);
			db.setTransactionSuccessful();
		}catch(Exception ex){
			ex.printStackTrace();
		}finally{
			db.endTransaction();
		}
		db.close();
		return l;
	}
	
	public synchronized static ArrayList<Schedule> queryAll(){
		db=helper.getWritableDatabase();
		ArrayList<Schedule> list=new ArrayList<Schedule>();
        try {
			// RecID AUTOINCREMENT gives insertion order, so descending order puts the newest
			// entries first.
			Cursor cursor=db.rawQuery("SELECT * FROM T_PMSysLog order by RecID desc", null);
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			while(cursor.moveToNext()){
				Schedule sys=new Schedule();
				sys.code=cursor.getInt(cursor.getColumnIndex("RecID"));
				// Parses the text with the same pattern the insert used; a row that fails to parse
				// ends the loop, and the list keeps only the earlier rows.
				sys.time=format.parse(cursor.getString(cursor.getColumnIndex("TimeStamp")));
				sys.level=cursor.getInt(cursor.getColumnIndex("OpCode"));
				sys.content=cursor.getString(cursor.getColumnIndex("ObjName"));
				sys.state=cursor.getInt(cursor.getColumnIndex("RetCode"));
				sys.remark=cursor.getString(cursor.getColumnIndex("Memo"));
				list.add(sys);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
		return list;
	}
}
