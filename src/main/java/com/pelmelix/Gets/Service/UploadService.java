/*
 * Background service that uploads queued image batches stored as JSON strings in shared
 * preferences. A Timer ticks every minute and posts to a main-thread Handler. When a device
 * network is connected, the tick parses and sorts the queue, then calls uploadPicture on the head
 * item. Each successful response removes the head, rewrites the stored queue and chains straight
 * to the next upload. The running, uploading and second flags together decide whether a tick may
 * start an upload.
 */
package com.pelmelix.Gets.Service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.pelmelix.Gets.Activity.CustumCameraActivity;
import com.pelmelix.Gets.Activity.FeedbackDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.App.AppController;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Modal.Batch;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Notification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadService extends Service {

    /**
     * Set in onCreate, because the service's Context is not ready before then.
     */
    Context mContext;
    private Handler mHandler = new Handler();
    public static final String NOTIFICATION_INTENT = "NOTIFICATION_INTENT";
    String Token;
    /**
     * Scratch list that holds the raw JSON strings only while a tick parses them; it is cleared
     * once parsing is done.
     */
    ArrayList<String> mListBatchString = new ArrayList<>();
    /**
     * Parsed and sorted queue; index 0 is always the item that uploadPicture sends next.
     */
    ArrayList<Batch> mListBatchAllData = new ArrayList<>();
    Notification mNotificationClass = new Notification();
    ArrayList<String> mListBatchSendEmailString = new ArrayList<>();

    SharedPreferences mDateSharedPreferences;
    Typeface typeface,typefaceRegular,typefaceSemibold;
    public static final String MyPREFERENCESS = "MyBitmapPrefs";

    private Timer mTimer = null;
    /**
     * 60 × 1000 ms, so one tick per minute.
     */
    public static final long NOTIFY_INTERVAL = 60 * 1000; // 60 sec vaiting time
    private boolean running = true;
    /**
     * True while a request is in flight, so a tick will not start a second upload alongside it.
     */
    private boolean uploading = false;
    /**
     * False makes the next tick skip uploading; each tick sets it true at the end, so the skip
     * lasts exactly one tick.
     */
    private boolean second = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.e("UploadServiceClass 3   ", "OnDestroy called");
        // The timer is stopped, and a tick already posted does nothing once this is false.
        running = false;
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(!isMyServiceRunning(UploadService.class)){
            mContext.startService(intent);
        }
        // START_STICKY asks the system to recreate the service if its process is killed.
        return Service.START_STICKY;
    }

    @Override
    public void onCreate() {
        mContext = this;
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        // The same preferences file holds the login token and the upload queue under "MyObject".
        mDateSharedPreferences = mContext.getSharedPreferences("MyMashPrefs", 0);
        Token = mDateSharedPreferences.getString("login_token", null);
        if (mTimer != null) // Cancel if already existed
        {
            mTimer.cancel();
        }
        else
        {
            mTimer = new Timer(); // recreate new
        }
        // The first tick runs at once with no delay, then every NOTIFY_INTERVAL at a fixed rate.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 0, NOTIFY_INTERVAL); // Schedule task

    }

    class TimeDisplayTimerTask extends TimerTask
    {
        @Override
        public void run()
        {
            // The work is posted to the Handler so that flags and lists are only touched on the
            // main thread, where Volley also delivers its responses.
            mHandler.post(new Runnable()
            {
                @Override
                public void run() {
                    if(running) {
                        // The first tick after creation only sets second, so the first upload
                        // starts about a minute after onCreate.
                        if (second && !uploading) {
                            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Devices without the radio return null for that network type
                            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                            NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                                // A string set keeps no order, so the parsed queue is sorted below
                                // using Batch's natural ordering.
                                Set<String> yourArrayList = mDateSharedPreferences.getStringSet("MyObject", null);
                                Gson yourClassList = new Gson();
                                if (yourArrayList != null) {
                                    if (yourArrayList.size() > 0) {
                                        mListBatchAllData.clear();
                                        mListBatchString.addAll(yourArrayList);
                                        Batch yourClassObject;
                                        // The loop bound is the set size; this matches
                                        // mListBatchString because that list was emptied after the
                                        // last parse.
                                        for (int i = 0; i < yourArrayList.size(); i++) {
                                            yourClassObject = yourClassList.fromJson(mListBatchString.get(i), Batch.class);
                                            mListBatchAllData.add(yourClassObject);
                                        }
                                        Collections.sort(mListBatchAllData);
                                        mListBatchString.clear();
                                        AppData.mStringFirst = 3;
                                        uploadPicture();
                                    } else {
                                        // An empty or missing queue stops the service, and
                                        // onDestroy then cancels the timer.
                                        if (isMyServiceRunning(UploadService.class)) {
                                            stopService(new Intent(mContext, UploadService.class));
                                        }
                                    }
                                } else {
                                    if (isMyServiceRunning(UploadService.class)) {
                                        stopService(new Intent(mContext, UploadService.class));
                                    }
                                }
                            }
                        }
                        second = true;
                    }
                }

            });
        }
    }

    /**
     * Requires mListBatchAllData to be non-empty, because every field is read from index 0. The
     * request body is a JSON object of string fields plus the base64 image.
     */
    public void uploadPicture() {
        uploading = true;
        Map<String, String> postParam = new HashMap<String, String>();
        String FileName = mListBatchAllData.get(0).getFileName();
        // A missing file name is replaced by a random UUID, so a retried item can get a different
        // name on each attempt.
        if(FileName == null){
            FileName = UUID.randomUUID().toString();
        }
        postParam.put("userid",mListBatchAllData.get(0).getUserID());
        postParam.put("module",mListBatchAllData.get(0).getModule());
        postParam.put("IsImpersonate",mListBatchAllData.get(0).getIsImpersonate());
        postParam.put("ImpersonateBy",mListBatchAllData.get(0).getUserID());
        postParam.put("ImpersonateDate",mListBatchAllData.get(0).getDocumentDate());
        postParam.put("AppBatchId",mListBatchAllData.get(0).getGUID());
        postParam.put("DateID",mListBatchAllData.get(0).getSelectedDateID());
        postParam.put("CityID",mListBatchAllData.get(0).getSelectedCityID());
        postParam.put("PrimaryInfoID",mListBatchAllData.get(0).getSelectedExaminerID());
        postParam.put("DeviceID",mListBatchAllData.get(0).getDeviceID());
        postParam.put("IsRetake",mListBatchAllData.get(0).getIsRetake());
        postParam.put("NoRetakes",mListBatchAllData.get(0).getRetakeCount());
        postParam.put("UploadedTime", mListBatchAllData.get(0).getDocumentTime());
        postParam.put("ConnectionType", "");
        postParam.put("FileName", FileName);
        String MarkingType = mListBatchAllData.get(0).getMarkingType();
        if(MarkingType == null){
            MarkingType = "Exam Module";
        }
        postParam.put("MarkingType",MarkingType);
        String TotalCandidates = mListBatchAllData.get(0).getCandidate();
        if(TotalCandidates == null){
            TotalCandidates = "0";
        }
        postParam.put("TotalCandidates",TotalCandidates);

        // Count the queued files that belong to the same batch
        String GUID = mListBatchAllData.get(0).getGUID();
        // Example: if 3 items are queued and 2 share the head's GUID, NoFiles is 2 and IsLast is
        // left out; when only one item of that batch remains, NoFiles is 1 and IsLast is "true".
        int NoFiles = 0;
        for(int i =0 ; i<mListBatchAllData.size() ; i++){
            String NewGuid = mListBatchAllData.get(i).getGUID();
            if(NewGuid.equalsIgnoreCase(GUID)){
                NoFiles++;
            }
        }
        if(NoFiles == 1){
            postParam.put("IsLast","true");
        }
        String base64Image = mListBatchAllData.get(0).getImage();
        postParam.put("NoFiles", Integer.toString(NoFiles));
        postParam.put("userfileBase64", base64Image);

        // The endpoint is the appAuthUrl string resource with this path appended.
        String url = mContext.getResources()
                .getString(R.string.appAuthUrl)+"UploadFile/UploadFileAndSendMail";

        JSONObject personObject = new JSONObject(postParam);
        JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, personObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Cleared before parsing, so a JSON error below still lets later ticks
                        // upload.
                        uploading = false;
                        try {
                            if(response.getBoolean("success")){
                                // Resetting second makes the timer skip one tick, while the
                                // chained call below continues on its own.
                                second=false;
                                if(response.getBoolean("isMailSend")){
                                    String value = response.getString("fileCount");
                                    String message = "";
                                    // The server can send fileCount as the text "null", which is
                                    // skipped like an empty value.
                                    if(value != null && !value.isEmpty()  && !value.equals("null")) {
                                        int FileCount = Integer.parseInt(value);
                                        // A count of 1 gives "1 File have been…", and 2 gives "2
                                        // Files have been…".
                                        if (FileCount == 1) {
                                            message = FileCount + " File have been uploaded automatically!";

                                        } else {
                                            message = FileCount + " Files have been uploaded automatically!";
                                        }
                                        mNotificationClass.Notification(mContext, message, "false");
                                        Intent intent = new Intent(NOTIFICATION_INTENT);
                                        intent.putExtra("message", message);
                                        // The message goes as a global broadcast when
                                        // FeedbackDetailActivity is active, otherwise as a local
                                        // broadcast if MainActivity is active, and to neither if
                                        // both are inactive.
                                        if (FeedbackDetailActivity.isActive) {
                                            sendBroadcast(intent);
                                        } else if (MainActivity.isActive) {
                                            sendDialogMessage(message);
                                        }
                                    }
                                }
                                // The head is removed and the whole remaining queue is written
                                // back as a new string set. commit writes synchronously, so a
                                // restart will not resend the uploaded item.
                                if (!mListBatchAllData.isEmpty()) {
                                    mListBatchAllData.remove(0);
                                    Gson yourClassList = new Gson();
                                    // This local list hides the field of the same name and is used
                                    // only to rebuild the stored set.
                                    ArrayList<String> mListBatchString = new ArrayList<String>();
                                    for (int i = 0; i < mListBatchAllData.size(); i++) {
                                        String JsonObject = yourClassList.toJson(mListBatchAllData.get(i));
                                        mListBatchString.add(JsonObject);
                                    }
                                    SharedPreferences.Editor edit = mDateSharedPreferences.edit();
                                    Set<String> set = new HashSet<String>();
                                    set.addAll(mListBatchString);
                                    edit.putStringSet("MyObject", set);
                                    edit.commit();
                                }else{
                                    // Static views of the camera screen are switched directly when
                                    // it is active and no items remain.
                                    if(CustumCameraActivity.isActive){
                                        CustumCameraActivity.exitButton.setVisibility(View.VISIBLE);
                                        CustumCameraActivity.UploadButton.setVisibility(View.GONE);
                                    }
                                }
                                // The next item is sent as soon as this response arrives, without
                                // waiting for a tick; an empty queue re-arms the timer path by
                                // setting second.
                                if (mListBatchAllData.size() > 0) {
                                    uploadPicture();
                                }else{
                                    second = true;
                                    Logger.e("UploadServiceClass555 ", " Upload box empty  "+second);
                                }
                            }else{
                                // On failure the server's message is nested as a JSON string under
                                // "data". The item stays queued and second is unchanged, so the
                                // next tick tries the same head again.
                                String extra = response.getString("data");
                                String value = new JSONObject(extra).getString("message");
                                Toast.makeText(mContext,value,Toast.LENGTH_LONG).show();
                            }
                            // This repeats the camera-screen update so that it also runs after the
                            // failure branch.
                            if(mListBatchAllData.isEmpty()){
                                if(CustumCameraActivity.isActive) {
                                    CustumCameraActivity.exitButton.setVisibility(View.VISIBLE);
                                    CustumCameraActivity.UploadButton.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the item stays queued and the next tick retries it.
                uploading = false;

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The token read in onCreate is sent as a Bearer credential with the JSON content
                // type.
                String token = "Bearer " + Token;
                headers.put("Content-Type", "application/json; charset=utf-8");
                headers.put("Authorization", token);
                return headers;
            }

        };
        // 200000 ms timeout with zero retries, so Volley sends the request once and any retry
        // comes from the timer.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(200000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /**
     * check service are run or not if not than
     * @param serviceClass
     * @return status for check
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans the running services for one whose class name equals the given class.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void sendDialogMessage(String message) {
        // The local broadcast action "myNotification" is delivered only inside this app's process.
        Intent intent = new Intent("myNotification");
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
