/*
 * Shows the sample practice items of one exam module in a list, reloads them from the server on
 * each resume, and on a click records the listen before opening a separate audio player screen.
 * Requests go through UploadDocumentTest with mResultCallback, whose notifySuccess branches on the
 * request tag. A GetSampleActivity reply refills practiclist, which the adapter shares, and a
 * CapturelistenHistroy reply triggers that reload. onCreateView must run before onResume because
 * it builds the callback, adapter and player used there. The fragment also owns a MediaPlayer and
 * is the MediaPlayerControl behind a MediaController; it stops playback on pause and stop and
 * releases the player on destroy.
 */
package com.pelmelix.Gets.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.AudioPlayActivityNew;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.PlayaudioPracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnFragmentSelect;
import com.pelmelix.Gets.Interface.OnItemClickListenerSampleTab;
import com.pelmelix.Gets.Modal.SamplePractice;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayaudioFragment extends Fragment implements OnItemClickListenerSampleTab, OnFragmentSelect,
        MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
    /**
     * Bundle keys written by newInstance and read back in onCreate: param1 holds the type and
     * param2 the exam module id.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public RelativeLayout mainLayout;

    View view;
    String filePath;
    private String activityType;
    /**
     * Created in onCreateView and set to null in onDestroy; every MediaPlayerControl method below
     * reads it directly, so they assume the view has been created.
     */
    MediaPlayer mediaplayer;

    Context mContext;
    boolean showDialog;

    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold, typefaceOSansSemibold;

    PlayaudioPracticeAdapter adapter;
    RecyclerView recycler_writing_list;

    // Network related
    SharedPreferences sharedPreferences;
    /**
     * Null when no token is saved; it is handed to every request as it stands.
     */
    String login_token;
    private String examModuleId;
    IResult mResultCallback = null;
    ProgressDialog pDialogUpload;
    /**
     * The adapter is given this same list object, so filling it in place and notifying the adapter
     * updates the rows without building a new adapter.
     */
    private ArrayList<SamplePractice> practiclist = new ArrayList<>();
    String currentDateTimeString;
    /**
     * Built with the fragment, on the looper of the thread that constructs it; audioPlay posts the
     * controller's show call through it.
     */
    private Handler handler = new Handler();
    private boolean isFirst;
    private MediaController mediaController;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when the bare constructor is used instead of newInstance,
        // activityType and examModuleId stay null.
        if (getArguments() != null) {
            activityType = getArguments().getString(ARG_PARAM1);
            examModuleId = getArguments().getString(ARG_PARAM2);
            // Copies the id into the static AppData.examModule, which outlives this fragment and
            // is overwritten by each new instance.
            AppData.examModule = examModuleId;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_playaudio, container, false);
        mContext = getActivity();
        // One dialog is built per view, and it cannot be dismissed with back; the two helper
        // methods only show or hide it.
        pDialogUpload = new ProgressDialog(mContext);
        pDialogUpload.setMessage("Please wait...");
        pDialogUpload.setCancelable(false);

        isFirst = true;

        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);
        // Logs only whether a token exists, never its value.
        Logger.e("Taken", "Token ===>" + (login_token != null));

        recycler_writing_list = (RecyclerView) view.findViewById(R.id.recycler_writing_list);
        // Fonts load from the app's assets; createFromAsset throws if a file is missing, which
        // would abort view creation.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        new Utilities(mContext);
        mainLayout = (RelativeLayout) view.findViewById(R.id.layoutMain);

        // A single player is reused for the lifetime of the view; any earlier one is released.
        if (mediaplayer != null) {
            mediaplayer.release();
        }
        mediaplayer = new MediaPlayer();
        // The fragment's own empty onPrepared is the first listener; audioPlay later swaps in its
        // own.
        mediaplayer.setOnPreparedListener(this);
        mediaController = new MediaController(getActivity());
        // The stream type must be set before the player is prepared to take effect.
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Formatted in the device's default locale and style; in this class it is only logged.
        currentDateTimeString = DateFormat.getDateTimeInstance()
                .format(new Date());
        Logger.e("Current Date", "CurrentDateTime ======> " + currentDateTimeString);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recycler_writing_list.setLayoutManager(linearLayoutManager);
        // This fragment is passed as the click listener, so item clicks arrive in onItemClick;
        // ReListion and the module id go to the adapter as its type and module.
        adapter = new PlayaudioPracticeAdapter(getActivity(), practiclist, this, "ReListion", examModuleId);
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        // With nested scrolling off, an enclosing scroll parent handles the scrolling instead of
        // the list.
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);
        // The callback must exist before onResume sends the first request; the fragment lifecycle
        // runs onCreateView first, so it does.
        initVolleyCallback();

        return view;
    }

    /**
     * Registered in onCreateView and left empty; audioPlay replaces it with a listener that sets
     * up the controller.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
    }

    private void showProgressDialogUpload() {
        // The guard keeps a second call from showing the dialog again while it is already visible.
        if (!pDialogUpload.isShowing()) {
            pDialogUpload.show();
        }
    }

    private void hideProgressDialogUpload() {
        // Hiding waits 2000 ms on a new handler for the calling thread. hide and cancel run only
        // if the dialog is still showing then, so a dialog already closed within those 2 s is left
        // alone.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pDialogUpload != null && pDialogUpload.isShowing()) {
                    pDialogUpload.hide();
                    pDialogUpload.cancel();
                }
            }
        }, 2000);
    }

    private void getPracticeDetail() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ExamModuleID", examModuleId);
            // The URL is the appAuthUrl string resource plus a fixed path. The tag
            // GetSampleActivity must match the name tested in notifySuccess, or the reply is
            // ignored.
            String url = getResources().getString(R.string.appAuthUrl) + "Home/GetSampleActivity";
            Utilities utilities = new Utilities(getActivity());
            // When offline, no request is sent and an alert is shown; the list keeps its previous
            // rows.
            if (utilities.isConnectedtointernet()) {
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, params, mResultCallback, login_token, "GetSampleActivity", false);
                uploadDocumentTest.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            // Any exception, such as getResources on a fragment no longer attached, is printed and
            // the reload is skipped.
            e.printStackTrace();
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + response);
                try {
                    // A recorded listen is followed by a full reload, so the rows show the
                    // server's values after the listen.
                    if (requestType.equalsIgnoreCase("CapturelistenHistroy")) {
                        getPracticeDetail();
                        Logger.e("Volly", "Volley JSON post========> " + response);
                    } else if (requestType.equalsIgnoreCase("GetSampleActivity")) {
                        // A missing success key throws JSONException, caught below, and the list
                        // stays as it was; a false value also leaves the list and the progress
                        // dialog untouched.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            // Cleared before refilling so that repeated resumes replace the rows
                            // instead of appending duplicates.
                            practiclist.clear();
                            // data is read as a string and parsed again, which accepts either a
                            // JSON array or a string that holds one.
                            JSONArray jsonArray = new JSONArray(response.getString("data"));
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Logger.e("Length", "length" + jsonArray.length());
                                SamplePractice samplePractice = new SamplePractice();
                                JSONObject mainObject = jsonArray.getJSONObject(i);
                                samplePractice.setActivityID(mainObject.getString("activityID"));

                                // isNull is true both for a missing key and for a JSON null, so
                                // either becomes NA. activityID, activitySampleID, filePath and
                                // noListen have no such fallback, and a missing one throws and
                                // ends the loop.
                                if (mainObject.isNull("activityName")) {
                                    samplePractice.setActivityName("NA");
                                } else {
                                    samplePractice.setActivityName(mainObject.getString("activityName"));
                                }
                                samplePractice.setActivitySampleID(mainObject.getString("activitySampleID"));
                                samplePractice.setFilePath(mainObject.getString("filePath"));

                                if (mainObject.isNull("lastActivityDate")) {
                                    samplePractice.setLastActivityDate("NA");
                                } else {
                                    samplePractice.setLastActivityDate(mainObject.getString("lastActivityDate"));
                                }
                                // getString also accepts a numeric noListen and returns its text
                                // form, so 3 becomes "3".
                                samplePractice.setNoListen(mainObject.getString("noListen"));
                                samplePractice.setListen(mainObject.getBoolean("isListen"));

                                practiclist.add(samplePractice);

                            }
                            // The adapter refresh and the delayed dialog hide happen only after
                            // every item has parsed.
                            adapter.notifyDataSetChanged();
                            hideProgressDialogUpload();
                            Logger.e("Size", "Sizw====> " + practiclist.size());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // Volley leaves networkResponse null when no HTTP response arrived, such as after
                // a timeout or a lost connection; that case only shows a toast.
                if (error.networkResponse != null) {
                    String json = null;
                    if (error.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8 and read as a JSON object
                            // carrying a message field.
                            json = new String(error.networkResponse.data,
                                    "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // Bodies that carry an isLogout key take their own branch and show no
                        // alert. Any other body shows its message in an alert, and one that fails
                        // to parse or lacks message is only printed.
                        if (jsonObject.has("isLogout")) {
                            if (jsonObject.getBoolean("isLogout")) {
                                String message = jsonObject.getString("message");
                            }
                        } else {
                            String message = jsonObject.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert",
                                    typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Something went wrong !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list when the user comes back from the
        // player screen.
        getPracticeDetail();
    }

    // Records the listen and opens the audio player for the clicked sample
    @Override
    public void onItemClick(View v, int position, String type) {
        // The listen is posted before the player opens, and its success reply then reloads the
        // list. An out-of-range position throws inside getListingDetail's try and is only printed
        // there.
        getListingDetail(position);
        Logger.e("Click_position", "Check =====> " + position);
        Logger.e("FileTag", "File Fath =======> " + practiclist.get(position).getFilePath());

        try {
            // The player opens only while AudioPlayActivityNew's static instance field is null; a
            // click while it is set posts the listen but starts nothing.
            if (AudioPlayActivityNew.audioPlayActivityNew == null) {
                Intent intent = new Intent(getActivity(), AudioPlayActivityNew.class);
                intent.putExtra("mStringactivityFilePath", practiclist.get(position).getFilePath());
                intent.putExtra("activityName", practiclist.get(position).getActivityName());
                intent.putExtra("examModuleId", examModuleId);
                startActivity(intent);
            }

        } catch (Exception e) {

        }

    }

    // Checking package installed or not
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            // getPackageInfo throws NameNotFoundException for a package not on the device, which
            // becomes false; flags 0 request no extra details.
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the clicked row's ActivitySampleID under the tag CapturelistenHistroy, which
     * notifySuccess matches to reload the list.
     */
    private void getListingDetail(int position) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("ActivitySampleID", practiclist.get(position).getActivitySampleID());
            Logger.e("tag", "Input====> " + practiclist.get(position).getActivitySampleID());
            String url = getResources().getString(R.string.appAuthUrl) + "Home/CapturelistenHistroy";
            Utilities utilities = new Utilities(getActivity());
            if (utilities.isConnectedtointernet()) {
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, params, mResultCallback, login_token, "CapturelistenHistroy", false);
                uploadDocumentTest.postUserRequest();
            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays path on the shared player only while a network is connected; with no active network it
     * does nothing.
     */
    public void audioPlay(String path) {

        ConnectivityManager connMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                // setDataSource is accepted only by a player in its idle state; prepare blocks the
                // calling thread until the source is ready or fails, and any failure is printed.
                mediaplayer.setDataSource(path);
                mediaplayer.prepare();

                // Once prepared, the controller takes this fragment as its control, is anchored to
                // main_audio_view in the host activity, and is shown through handler.
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaController.setMediaPlayer(PlayaudioFragment.this);
                        mediaController.setAnchorView(getActivity().findViewById(R.id.main_audio_view));
                        Logger.e("setOnPreparedListener total mili     -- >     ", "" + mediaplayer.getDuration());
                        handler.post(new Runnable() {

                            public void run() {
                                mediaController.setEnabled(true);
                                mediaController.show();
                            }
                        });
                    }
                });
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mediaplayer.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("tag11", "onDestroyView");
        // Wrapped because isPlaying and stop throw IllegalStateException in some player states.
        try {
            if (mediaplayer != null && mediaplayer.isPlaying()) {
                mediaplayer.stop();
            }
        } catch (Exception e) {

        }
        // Release frees the player's resources, and null marks that there is no longer a player.
        if (mediaplayer != null) {
            mediaplayer.release();
            mediaplayer = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hides the controller and stops playback when the fragment stops; a stopped player must
        // be prepared again before start works.
        mediaController.hide();
        mediaplayer.stop();
        Logger.e("tag", "On Stop");
    }

    public void onStopPlayer() {

        Logger.e("tag", "On Stop");

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping rather than pausing means that leaving the screen ends playback, and resuming
        // does not restart it.
        mediaplayer.stop();
    }

    @Override
    public void onCallNextFragment(String data) {
        Logger.e("tag", "======>" + data);
    }

    /**
     * These MediaPlayerControl methods let the MediaController's buttons and seek bar act directly
     * on mediaplayer.
     */
    @Override
    public void start() {
        mediaplayer.start();

    }

    @Override
    public void pause() {
        mediaplayer.pause();

    }

    @Override
    public int getDuration() {
        return mediaplayer.getDuration();

    }

    @Override
    public int getCurrentPosition() {
        return mediaplayer.getCurrentPosition();

    }

    @Override
    public void seekTo(int pos) {
        mediaplayer.seekTo(pos);

    }

    @Override
    public boolean isPlaying() {
        return mediaplayer.isPlaying();

    }

    @Override
    public int getBufferPercentage() {
        // Reporting 0 means the controller shows no buffered portion on its seek bar.
        return 0;
    }

    @Override
    public boolean canPause() {
        // All three capability flags return true, so the controller enables pause and seeking in
        // both directions.
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isFirst) {
        }
    }

    /**
     * Both values go into the arguments Bundle, which is restored with the fragment after it is
     * recreated; onCreate reads them back from there.
     */
    public static PlayaudioFragment newInstance(String type, String examModuleId) {
        PlayaudioFragment fragment = new PlayaudioFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, type);
        args.putString(ARG_PARAM2, examModuleId);
        fragment.setArguments(args);
        return fragment;
    }

}
