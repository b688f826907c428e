/*
 * Checks whether the device is on a mobile connection classed as 3G or better and whether its
 * preferred APN is one of the current carrier APNs whose name contains "net". isApnUsable drives
 * the flow: it first classifies the connection through getConnectionType, which asks
 * isThreeGNetwork for mobile links, and stops unless the class is 2. Only then does it read the
 * filtered carrier list and the preferred APN from the telephony content provider and compare
 * their _id values. Each isApnUsable call overwrites the public static networkType, so other
 * readers see the class from the most recent check.
 */
package com.example.apn;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;

/**
 * APN访问类
 */

public class ApnHelper {

	private static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
	private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	/**
	 * Both readers take only _id, apn and type from the rows this projection returns.
	 */
	private static String[] PROJECTION = new String[] { "_id", "apn", "type", "current", "proxy","port" };

	/**
	 * Last result of getConnectionType, rewritten on every isApnUsable call.
	 */
	public static int networkType =0;

	/**
	 * 是否接入点已经正确设定, 且可用
	 * @param context Context
	 * @return boolean
	 */
	public static boolean isApnUsable(Context context) {
		boolean isValid = false;
		networkType = getConnectionType(context);
		// Every class other than 2 returns false before the content provider is queried, so WiFi
		// (3) also counts as not usable.
		if (networkType != 2)
			return false;

		ArrayList<ApnInfo> apnlist = getApnList(context);
		ApnInfo apn = getPreferredApn(context);

		boolean isEffected = false;
		// When the preferred cursor was empty, apn.getId() is null, equals(null) is false for
		// every item, and no match is found.
		for (ApnInfo item : apnlist) {
			if (item.getId().equals(apn.getId())) {
				isEffected = true;
				break;
			}
		}

		// An empty list never sets isEffected, so the result is simply isEffected: true only when
		// the preferred _id is in the filtered list.
		if (apnlist.size() == 0) {
			isValid = false;
		} else {
			if (isEffected == false) {
				isValid = false;
			} else {
				isValid = true;
			}
		}

		return isValid;
	}
	
	/**
	 * 返回: 0 无连接, 1 移动网络(非3G), 2 移动网络(3G及以上), 3 WiFi
	 */
	public static int getConnectionType(Context context) {
		int net_type = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connMgr.getActiveNetworkInfo();
		// With no active network, or one that is not connected, the result stays 0.
		if (activeNetInfo != null && activeNetInfo.isConnected()) {
			String thisName = activeNetInfo.getTypeName();
			if (thisName.equalsIgnoreCase("WIFI")) {// 如果是WiFi则直接返回WiFi类型
				net_type = 3;
			} else if (thisName.equalsIgnoreCase("MOBILE")) {// 如果是移动网络则需要进一步判断
				// A type name that is neither WIFI nor MOBILE also leaves the result at 0.
				boolean flag = isThreeGNetwork(context);
				if (flag)
					net_type = 2;
				else
					net_type = 1;
			}
		}
		return net_type;
	}

	/**
	 * 获取默认接入点
	 * @return APNInfo
	 */
	public static ApnInfo getPreferredApn(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor preferredCursor = resolver.query(PREFERRED_APN_URI,
				PROJECTION, null, null, null);
		ApnInfo apn = new ApnInfo();
		// The do/while(false) lets break skip straight to the close step, which returns an ApnInfo
		// whose fields are all null.
		do {
			if (preferredCursor == null || !preferredCursor.moveToFirst()) {
				break;
			}
			apn.id = preferredCursor.getString(preferredCursor
					.getColumnIndex("_id"));
			apn.apn = preferredCursor.getString(preferredCursor
					.getColumnIndex("apn"));
			apn.type = preferredCursor.getString(preferredCursor
					.getColumnIndex("type"));
		} while (false);
		if (preferredCursor != null)
			preferredCursor.close();
		return apn;
	}

	/**
	 * 获取接入点列表
	 * @return ArrayList<ApnInfo>
	 */
	public static ArrayList<ApnInfo> getApnList(Context context) {
		ArrayList<ApnInfo> apnList = new ArrayList<ApnInfo>();
		ContentResolver resolver = context.getContentResolver();
		// Only rows with current = 1 whose apn contains "net" are returned; SQLite LIKE ignores
		// ASCII case, so "abcNET" matches.
		Cursor cursor = resolver.query(CARRIERS_URI, PROJECTION, "apn like '%net%' and current = 1",
				null, null);
		// A null cursor yields an empty list, which isApnUsable treats as not usable.
		while (cursor != null && cursor.moveToNext()) {
			ApnInfo apn = new ApnInfo();
			apn.id = cursor.getString(cursor.getColumnIndex("_id"));
			apn.apn = cursor.getString(cursor.getColumnIndex("apn"));
			apn.type = cursor.getString(cursor.getColumnIndex("type"));
			apnList.add(apn);
		}

		if (cursor != null)
			cursor.close();
		return apnList;
	}
	
	private static boolean isThreeGNetwork(Context context) {
		TelephonyManager mTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType = mTelephonyManager.getNetworkType();
		// These values follow the TelephonyManager network type codes named in the comments; for
		// example 13 returns true and 2 returns false, and any code not listed falls to the
		// default and returns false.
		switch (networkType) {
		case 3:// NETWORK_TYPE_UMTS
		case 5:// NETWORK_TYPE_EVDO_0
		case 6:// NETWORK_TYPE_EVDO_A
		case 8:// NETWORK_TYPE_HSDPA
		case 9:// NETWORK_TYPE_HSUPA
		case 10:// NETWORK_TYPE_HSPA
		case 12:// NETWORK_TYPE_EVDO_B
		case 13:// NETWORK_TYPE_LTE
		case 14:// NETWORK_TYPE_EHRPD
		case 15:// NETWORK_TYPE_HSPAP
			return true;
		case 2:// NETWORK_TYPE_EDGE
			return false;
		case 0:// NETWORK_TYPE_UNKNOWN
		case 1:// NETWORK_TYPE_GPRS
		case 4:// NETWORK_TYPE_CDMA
		case 7:// NETWORK_TYPE_1xRTT
		case 11:// NETWORK_TYPE_IDEN
		default:
			return false;
		}
	}
}
