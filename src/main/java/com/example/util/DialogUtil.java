/*
 * All methods are static and share three fields: uiHandler on the main looper, the single progress
 * dialog and the last toast shown. showToast and dismissProgress post their work to the main
 * thread. showProgress and closeAll touch the dialog directly, so they must be called on the main
 * thread.
 */
package com.example.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts and the search progress dialog, shown on the main thread whatever thread calls, and the
 * persistent "last navigation finished" flag.
 */
public class DialogUtil {
	private static final Handler uiHandler = new Handler(Looper.getMainLooper());
	private static ProgressDialog progressDialog;
	private static Toast lastToast;

	public static void showToast(final Context context, final String text, final int duration) {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not hold the caller's context.
				// lastToast is written only here, on the main thread, and closeAll reads it.
				lastToast = Toast.makeText(context.getApplicationContext(), text, duration);
				lastToast.show();
			}
		});
	}

	public static void showProgress(Context context, String text) {
		dismissProgress();
		progressDialog = ProgressDialog.show(context, null, text, true, true);
	}

	public static void dismissProgress() {
		uiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = null;
			}
		});
	}

	// 关闭进度框，cancelToast为true时同时取消正在显示的提示
	public static void closeAll(Context context, boolean cancelToast) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
		if (cancelToast && lastToast != null) {
			lastToast.cancel();
		}
	}

	// 上次导航是否正常结束
	public static boolean isNaviFinished(Context context) {
		// Defaults to true when nothing has been saved, so a fresh install counts as finished.
		return context.getSharedPreferences("NaviState", Context.MODE_PRIVATE).getBoolean("Finished", true);
	}

	public static void setNaviFinished(Context context, boolean finished) {
		// commit writes to storage before it returns, so a later isNaviFinished sees the value,
		// even in a new process.
		context.getSharedPreferences("NaviState", Context.MODE_PRIVATE).edit().putBoolean("Finished", finished).commit();
	}
}
