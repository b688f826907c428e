/*
 * Runs one activation request, off the main thread, for the entry at groupIndex of
 * AppGlobals.conferGroups, then applies the answer on the main thread. doInBackground calls
 * postActivation, which marks the activity as updating and posts the IMSI and the group's
 * ConferID. onPostExecute passes the raw response string to handleResult. On State 0, handleResult
 * copies the group's id and name into AppGlobals, saves them to the ConderInfo preferences,
 * refreshes the group list and logs the change. Every other outcome clears the updating flag and
 * shows the failure toast.
 */
package com.example.pmyihang;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.example.call.SysLogDao;
import com.example.entity.Schedule;
import com.example.util.AppGlobals;
import com.example.util.DialogUtil;
import com.example.util.HttpHelper;
import com.example.util.UserSession;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

class ActivateConferTask extends AsyncTask {
    final CPTTSettingActivity activity;
    /**
     * Position in AppGlobals.conferGroups, read once when posting and again when applying a
     * successful result.
     */
    private final int groupIndex;

    ActivateConferTask(CPTTSettingActivity activity, int groupIndex) {
        this.activity = activity;
        this.groupIndex = groupIndex;
    }

    protected String postActivation(String... params) {
        // Set before the request so GroupActivateCallback refuses further selections until the
        // answer comes back.
        this.activity.setUpdating(true);
        HttpHelper http = new HttpHelper();
        http.addParam("IMSI", AppGlobals.imsi);
        // groupIndex must still be a valid index into conferGroups, both here and when the result
        // arrives.
        http.addParam("ConferID", String.valueOf(AppGlobals.conferGroups.get(this.groupIndex).ConferID));

        String response;
        try {
            response = http.post("http://server.example/NaviSrv/ChangeData/SetActivateConfer");
        } catch (Exception e) {
            e.printStackTrace();
            // Any request failure yields null, which handleResult reports as a failure.
            response = null;
        }

        return response;
    }

    protected void handleResult(String response) {
        super.onPostExecute(response);
        // Cleared before parsing, so new selections are accepted again whether the answer succeeds
        // or fails.
        this.activity.setUpdating(false);
        if (response != null) {
            JSONObject json;
            try {
                json = new JSONObject(response);
                // State arrives as a string. A non-number, a missing key or any state other than 0
                // changes nothing and ends in the failure notice below.
                switch (Integer.parseInt(json.getString("State"))) {
                    case 0:
                        AppGlobals.activeConferId = AppGlobals.conferGroups.get(this.groupIndex).ConferID;
                        AppGlobals.conferName = AppGlobals.conferGroups.get(this.groupIndex).ConferName;
                        SharedPreferences preferences = this.activity.getSharedPreferences("ConderInfo", 0);
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putLong("ConferID", AppGlobals.activeConferId);
                        editor.putString("ConferName", AppGlobals.conferName);
                        // commit writes synchronously, so the saved id and name are stored before
                        // the list refresh and toast that follow.
                        editor.commit();
                        this.activity.confersAdapter.refresh();
                        DialogUtil.showToast(this.activity, "激活成功", 1);
                        SysLogDao.insert(new Schedule(-1, new Date(System.currentTimeMillis()), UserSession.activateLevel, "激活对讲组", 0, AppGlobals.conferName));
                        // Returning here skips the failure toast that every other path reaches.
                        return;
                    default:
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Reached for a null response, unparsable JSON, a non-numeric State or any State other
        // than 0.
        DialogUtil.showToast(this.activity, "激活失败", 1);

    }

    @Override
    protected Object doInBackground(Object... params) {
        // The incoming params are ignored; the request depends only on the constructor arguments.
        return this.postActivation();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.handleResult((String) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
