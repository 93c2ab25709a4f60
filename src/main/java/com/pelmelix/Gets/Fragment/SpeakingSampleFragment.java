/*
 * Shows a list of sample recordings from the server and opens a player screen for the one tapped.
 * onResume fetches the list with a request tagged "GetSampleActivity". The shared IResult callback
 * built in initVolleyCallback refills practiclist in place and notifies the adapter. A tap first
 * posts a "CapturelistenHistroy" request, whose success refetches the list, and then starts
 * AudioPlayActivityNewSample. The fragment also owns one MediaPlayer per view, which audioPlay
 * loads and the lifecycle methods stop and release.
 */
package com.pelmelix.Gets.Fragment;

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
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.AudioPlayActivityNewSample;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.SamplePracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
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

/**
 * Lists the sample activities fetched from the server. A tap records a listen and opens
 * AudioPlayActivityNewSample with the item's file path. The MediaPlayerControl methods forward to
 * the single mediaplayer so a MediaController can drive it.
 */
public class SpeakingSampleFragment extends Fragment implements OnItemClickListenerSampleTab,OnFragmentSelect,MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {
    View view;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    RecyclerView recycler_writing_list;
    SharedPreferences sharedPreferences;
    String login_token;
    /**
     * Stays null until initVolleyCallback runs in onCreateView, and each request built in this
     * class is handed whatever this field holds at that moment.
     */
    IResult mResultCallback = null;
    MediaPlayer mediaplayer;
    SamplePracticeAdapter adapter;
    /**
     * The same list object is passed to the adapter and is only cleared and refilled, never
     * reassigned, so notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<SamplePractice> practiclist = new ArrayList<>();
    String filePath,currentDateTimeString;
    private MediaController mediaController;
    /**
     * Created with the fragment, on the thread that constructs it; audioPlay posts the
     * controller's show call through it.
     */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_practice, container, false);

        // The token is null if none was ever stored, and it is passed unchanged to every request
        // this fragment sends.
        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);
        Logger.e("Taken","Token present ===>"+ (login_token != null));

        recycler_writing_list = (RecyclerView)view.findViewById(R.id.recycler_writing_list);
        typeface = Typeface.createFromAsset(getActivity().getAssets(),"fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        // A view made again (pager detach and attach) replaces the player of the old view.
        if (mediaplayer != null) {
            mediaplayer.release();
        }
        mediaplayer = new MediaPlayer();
        mediaplayer.setOnPreparedListener(this);
        // The controller is bound to a player only in audioPlay's prepared callback; until then
        // onStop merely hides it.
        mediaController = new MediaController(getActivity());
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // Formatted in the device's default locale when the view is created, and only logged.
        currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
        Logger.e("Current Date", "CurrentDateTime ======> "+currentDateTimeString);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recycler_writing_list.setLayoutManager(mLayoutManager);
        // This fragment is passed as the click listener, so taps arrive at onItemClick with the
        // row's position in practiclist.
        adapter = new SamplePracticeAdapter(getActivity(), practiclist,this,"ReListion");
        recycler_writing_list.setAdapter(adapter);
        recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
        recycler_writing_list.setNestedScrollingEnabled(false);
        recycler_writing_list.setFocusable(false);

        // Has to run before onResume calls getPracticeDetail; otherwise the first request would be
        // given a null callback.
        initVolleyCallback();

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is refetched on every resume, so listen counts are current again after
        // returning from AudioPlayActivityNewSample.
        getPracticeDetail();
    }
    /**
     * Builds the URL from the appAuthUrl string resource, sends an empty parameter map through
     * getUserRequest, and receives the reply in notifySuccess under the "GetSampleActivity" tag.
     * When offline it shows an alert, sends nothing and leaves the current rows in place. Any
     * exception is printed and ignored.
     */
    private void getPracticeDetail() {
        try {
            Map<String, String> postparams = new HashMap<String, String>();

            String url = this.getResources().getString(R.string.appAuthUrl) + "Home/GetSampleActivity";
            Utilities utilities = new Utilities(getActivity());
            if (utilities.isConnectedtointernet()) {
                // The "GetSampleActivity" tag must match the string that notifySuccess compares
                // against, ignoring case.
                UploadDocumentTest jsonObj = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, postparams, mResultCallback, login_token, "GetSampleActivity", false);
                jsonObj.getUserRequest();

            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    void initVolleyCallback() {
        // A single callback serves both requests, and requestType decides which branch runs. Any
        // other tag is logged and then ignored.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject result) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("Volly", "Volley JSON post" + result);
                try {
                    // Once the listen is recorded, the list is fetched again, so the row's
                    // noListen and isListen values reflect the tap.
                    if (requestType.equalsIgnoreCase("CapturelistenHistroy")) {
                        getPracticeDetail();
                        Logger.e("Volly", "Volley JSON post========> " + result);
                    } else if (requestType.equalsIgnoreCase("GetSampleActivity")) {
                        // If success is false, the list keeps its previous contents and no message
                        // is shown.
                        boolean success = result.getBoolean("success");
                        if (success) {
                            practiclist.clear();
                            // getString returns a nested JSON array as its text, so parsing it
                            // again works whether "data" is an array or a string that contains
                            // one.
                            String jsonArray2 = result.getString("data");
                            JSONArray jsonArray1 = new JSONArray(jsonArray2);
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                Logger.e("Length", "length" + jsonArray1.length());
                                SamplePractice spe = new SamplePractice();
                                JSONObject jsonobj = jsonArray1.getJSONObject(i);
                                // A null activityName or lastActivityDate becomes "NA". The other
                                // keys are read strictly, so a missing key throws JSONException
                                // and stops the loop: rows already added stay in practiclist, but
                                // notifyDataSetChanged is skipped.
                                spe.setActivityID(jsonobj.getString("activityID"));
                                if (jsonobj.isNull("activityName")){
                                    spe.setActivityName("NA");
                                }else {
                                    spe.setActivityName(jsonobj.getString("activityName"));
                                }
                                spe.setActivitySampleID(jsonobj.getString("activitySampleID"));
                                spe.setFilePath(jsonobj.getString("filePath"));
                                if (jsonobj.isNull("lastActivityDate")){
                                    spe.setLastActivityDate("NA");
                                }else {
                                    spe.setLastActivityDate(jsonobj.getString("lastActivityDate"));
                                }
                                spe.setNoListen(jsonobj.getString("noListen"));
                                spe.setListen(jsonobj.getBoolean("isListen"));
                                practiclist.add(spe);
                            }
                            // The adapter is notified once, after the whole array has been parsed.
                            adapter.notifyDataSetChanged();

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
                // After the fragment is detached there is no context left for a dialog or toast,
                // so the error is dropped.
                if (getActivity() == null) {
                    return;
                }
                // A networkResponse means the server answered. Its body is decoded as UTF-8 and
                // its "message" field is shown. A body that is not JSON, or has no "message", is
                // only printed.
                if (error.networkResponse != null) {
                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e1) {
                            e1.printStackTrace();
                        }
                    }
                    try {
                        JSONObject response1 = new JSONObject(responseBody);
                        // Errors tagged "address" show no dialog; every other tag shows the
                        // server's message.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = response1.getString("message");
                            MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    // An error with no response at all is reported as a connection failure.
                    Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    @Override
    public void onItemClick(View v, int position, String Taken) {
        getListingDetail(position);
        Logger.e("Check", "Check =====> "+Taken);
        Logger.e("FileTag", "File Fath =======> " + practiclist.get(position).getFilePath());
        Intent pp = new Intent(getActivity(), AudioPlayActivityNewSample.class);
        pp.putExtra("mStringactivityFilePath", practiclist.get(position).getFilePath());
        pp.putExtra("activityName", practiclist.get(position).getActivityName());
        startActivity(pp);
    }

    /**
     * Returns true if the package manager knows the package name, and false when lookup throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String audioPackage, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(audioPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Posts the row's ActivitySampleID through postUserRequest under the "CapturelistenHistroy"
     * tag. When offline it shows an alert and records nothing.
     */
    private void getListingDetail(int position) {
        try {
            Map<String, String> postparams = new HashMap<String, String>();
            postparams.put("ActivitySampleID",practiclist.get(position).getActivitySampleID());

            Logger.e("tag", "Input====> " + practiclist.get(position).getActivitySampleID());

            String url = this.getResources().getString(R.string.appAuthUrl) + "Home/CapturelistenHistroy";
            Utilities utilities = new Utilities(getActivity());
            if (utilities.isConnectedtointernet()) {
                UploadDocumentTest jsonObj = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, postparams, mResultCallback, login_token, "CapturelistenHistroy", false);
                jsonObj.postUserRequest();

            } else {
                MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless an active network is connected. Load errors are printed rather than
     * thrown, and start is called whether or not loading succeeded.
     */
    public void audioPlay(String filepath) {
        ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connec.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            try {
                mediaplayer.setDataSource(filepath);
                mediaplayer.prepare();
                // The listener binds the controller to this fragment's MediaPlayerControl methods,
                // anchors it to main_audio_view in the host activity, and posts show through
                // handler.
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaController.setMediaPlayer(SpeakingSampleFragment.this);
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
    /**
     * Registered in onCreateView and does nothing; audioPlay sets its own listener instead.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.e("tag11", "onDestroyView");
        try {
            if (mediaplayer != null) {
                if (mediaplayer.isPlaying()) {
                    mediaplayer.stop();
                }
                mediaplayer.release();
            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onStop() {
        super.onStop();
        mediaController.hide();
        mediaplayer.stop();
        Logger.e("tag","On Stop");

    }
    public void onStopPlayer(){
        Logger.e("tag","On Stop");

    }
    @Override
    public void onPause() {
        super.onPause();
        mediaplayer.stop();
    }
    @Override
    public void onCallNextFragment(String message) {
        Logger.e("tag","======>"+message);
    }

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
    public void seekTo(int i) {
        mediaplayer.seekTo(i);
    }

    @Override
    public boolean isPlaying() {
        return mediaplayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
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


}
