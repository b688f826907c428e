/*
 * Opens the news database, named from AppGlobals.dbPrefix, at version 1, with an empty onUpgrade.
 */
package com.example.call;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppGlobals;

public class NewsDbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME=AppGlobals.dbPrefix+".News.db";
	public NewsDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique SMID column makes inserting an id that already exists fail, while the
		// AUTOINCREMENT _id sets the newest-first order that NewsDao reads in.
		db.execSQL("CREATE TABLE IF NOT EXISTS SMNewsMsg"+
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"SMID INTEGER unique, "+
				"TimeStamp INTEGER, "+
				"ExpireTime INTEGER, "+
				"Sender VARCHAR(20),"+
				"Receiver VARCHAR(20),"+
				"SpeechFlag INTEGER,"+
				"News TEXT,"+
				"ReceiverTime VARCHAR(20),"+
				"IsShow INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
