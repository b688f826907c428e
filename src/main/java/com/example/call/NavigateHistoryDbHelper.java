/*
 * Opens the NavigateHistory database, named from AppGlobals.dbPrefix, at schema version 1.
 * onUpgrade does nothing, so raising the version leaves existing tables unchanged.
 */
package com.example.call;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.util.AppGlobals;

public class NavigateHistoryDbHelper extends SQLiteOpenHelper{
	private static final String DB_NAME=AppGlobals.dbPrefix+".NavigateHistory.db";
	public NavigateHistoryDbHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _Date is declared INTEGER, but the DAO writes formatted date text into it.
		db.execSQL("CREATE TABLE IF NOT EXISTS NavigateHistory"+
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT,"+
				"Name TEXT, "+
				"Address TEXT, "+
				"Longitude INTEGER, "+
				"Latitude INTEGER, "+
				"_Date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

}
