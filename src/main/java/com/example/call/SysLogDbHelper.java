/*
 * Opens the system log database, named from AppGlobals.dbPrefix, at version 1, with an empty
 * onUpgrade.
 */
package com.example.call;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppGlobals;

public class SysLogDbHelper extends SQLiteOpenHelper{
	private static final String DB_NAME=AppGlobals.dbPrefix+".SysLog.db";
	public SysLogDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// RecID is the key SysLogDao sorts and reads as code, and TimeStamp holds formatted text.
		db.execSQL("CREATE TABLE IF NOT EXISTS T_PMSysLog"+
				"(RecID INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"TimeStamp datetime, "+
				"OpCode INTEGER,"+
				"ObjName VARCHAR(16),"+
				"RetCode INTEGER,"+
				"Memo VARCHAR(64))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
