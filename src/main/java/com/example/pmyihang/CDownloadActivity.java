/*
 * Hosts the Baidu navigation SDK's screen for downloading offline packages. onCreate builds the
 * SDK's download UI manager, sets up the download progress notification, and only then makes the
 * manager's view the content. Configuration changes are passed on to the manager, and onDestroy
 * destroys its view. The manager field is the one piece of state these callbacks share.
 */
package com.example.pmyihang;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import com.baidu.navisdk.ui.download.BNDownloadNotifyManager;
import com.baidu.navisdk.ui.download.BNDownloadUIManager;

/**
 * 百度导航离线包下载
 */
public class CDownloadActivity extends Activity
{
    private BNDownloadUIManager downloadUiManager;
    private void initDownloadUi()
    {
        Log.i("DownloadDemo", "initDownloadUIManager");
        // The null check stops a second call from creating another manager. onCreate calls this
        // once, so the field is set before setContentView reads its view.
        if (downloadUiManager == null)
        {
            downloadUiManager = new BNDownloadUIManager(this);
            downloadUiManager.createView(this);
            downloadUiManager.setBackBtnOnClickListener(new DownloadFinishListener(this));

        }

    }

    private void initDownloadNotify()
    {
        // The notification gets an intent for this same activity. The ids passed below name the
        // title, progress bar and progress text views inside the notification's RemoteViews.
        Intent notifyIntent = new Intent(this, CDownloadActivity.class);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.ntfy_download_progress);
        BNDownloadNotifyManager.getInstance().init(this, notifyIntent, R.drawable.logo1, remoteViews,
                R.id.title, R.id.progress_bar, R.id.progress_text);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (downloadUiManager != null) {
            downloadUiManager.onConfigurationChanged(newConfig);
        }
        super.onConfigurationChanged(newConfig);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDownloadUi();
        initDownloadNotify();
        setContentView(downloadUiManager.getView());
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("DownloadDemo", "onDestroy");
        downloadUiManager.destroyView();
    }
}
