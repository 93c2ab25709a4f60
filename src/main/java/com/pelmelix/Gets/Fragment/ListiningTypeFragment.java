/*
 * Shows a listening question set: a play button that streams one audio file, and an
 * always-expanded list of question groups whose answer options the user taps. onCreateView copies
 * the groups from the serialized QuestionListModel. It rebuilds the static selection list with one
 * ChildData per group, each holding "questionID##typeID##answerText" strings, and builds
 * correctList with the number of options chosen per group. The adapter's click handler rewrites
 * both lists whenever an option is tapped, and the static getListeningTypeData copies the
 * selections into AppData. Playback position is kept in AppData.audioPlayTime, with 99 marking a
 * finished clip, so a recreated view resumes or shows Finished. The parent fragment is told
 * through OnAnswerSelectionSetListener with ("type4", true) when there is no audio, when playback
 * preparation begins and when a finished clip is shown again.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Entity.ChildData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.ListeningChild;
import com.pelmelix.Gets.Modal.ListeningParent;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.NonScrollExpandableListView;
import com.pelmelix.Gets.Util.Utilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class ListiningTypeFragment extends Fragment {


    /**
     * Bundle keys: ARG_PARAM1 carries the serialized QuestionListModel and ARG_PARAM2 a plain
     * string; onCreate reads both back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    QuestionListModel questionListModel;
    ArrayList<ListeningParent> listeningParent = new ArrayList<>();
    /**
     * Static, so it is shared by every instance and by getListeningTypeData. Index i matches group
     * i of listeningParent. Each option list holds "questionID##typeID##answerText" strings, with
     * a single answer of " " when nothing is chosen. onDestroy empties it.
     */
    static ArrayList<ChildData> mySelectedRelatrions = new ArrayList<>();

    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    private NonScrollExpandableListView ExpandList;
    private ExpandListAdapter ExpAdapter;
    Button play;
    ProgressBar progressBar;
    MediaPlayer mediaplayer;
    MediaController mMediaController;
    Context mContext;
    private String mParam1;
    private String mParam2;

    IResult mResultCallback = null;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;

    /**
     * The model goes in through putSerializable, so QuestionListModel must be Serializable.
     * onCreate depends on these arguments being present.
     */
    public static ListiningTypeFragment newInstance(QuestionListModel questionListModel, String mParam2) {
        ListiningTypeFragment fragment = new ListiningTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionListModel);
        args.putString(ARG_PARAM2, mParam2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Snapshot of AppData.audioPlayTime taken in onCreateView. restartMedia seeks to it, so
     * streaming resumes from the stored millisecond position.
     */
    int payaTime;

    /**
     * Created only once the playback position is known, in restartMedia's seek-complete listener
     * or playFromFolder. onDestroyView cancels it.
     */
    MyCount counter;

    /**
     * Copies every ChildData reference from the static selection list into
     * AppData.arraylistListeningdata after clearing both AppData lists. The logging step reads
     * indices 0 and 1, so with fewer than two groups it throws IndexOutOfBoundsException. That
     * exception is caught and logged after the copy has already finished.
     */
    public static void getListeningTypeData() {

        try {

            AppData.arraylistListeningTypedata.clear();
            AppData.arraylistListeningdata.clear();

            for (int j = 0; j < mySelectedRelatrions.size(); j++) {
                AppData.arraylistListeningdata.add(mySelectedRelatrions.get(j));
            }

            for (int j = 0; j < 1; j++) {

                Logger.e("arraylistListeningTypedataSize 22222 -->  ", "===>" + AppData.arraylistListeningdata.get(j).getOptionList().size());

                Logger.e("arraylistListeningTypedataSize 33333 -->  ", "===>" + AppData.arraylistListeningdata.get(j + 1).getOptionList().size());
            }


        } catch (Exception e) {

            Logger.e("Exception", "======>" + e);
        }

    }

    /**
     * Built once in onCreate. An AsyncTask instance can be executed only once, so playFromFolder
     * can start this download at most once per fragment. onDestroy cancels it.
     */
    DownloadFileFromURL downloadFileFromURL;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Audio cache directory in the app's private storage. getDir creates it when absent, and
        // FoundFileInFolder, playFromFolder and the download task all resolve files against it.
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        folder = cw.getDir("IELTSCureData", Context.MODE_PRIVATE);

        downloadFileFromURL = new DownloadFileFromURL();
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Sets the listener before onCreateView, which may notify it. With no parent fragment the
        // null cast succeeds, the listener stays null and every callback is skipped by its null
        // check.
        onAttachToParentFragment(getParentFragment());
        // Without arguments questionListModel stays null, and onCreateView dereferences it, so the
        // fragment has to be built through newInstance.
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Audio source taken from the first group only. The whole set shares one clip.
     */
    String filePathAudio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listining_type, container, false);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Clearing first keeps a recreated view (for example after returning from the back stack)
        // from adding the groups twice.
        listeningParent.clear();
        listeningParent.addAll(questionListModel.getGetActivityQuestionParent());
        play = (Button) view.findViewById(R.id.btn_play);
        Logger.e("mediaplayermediaplayerFile  file name ", "=====>" + AppData.UniqueFileName);
        try {
            // An empty group list or a null path throws here, the exception is caught and the
            // button stays visible. Only the text "null" or an empty path hides the button and
            // reports the step as done.
            filePathAudio = listeningParent.get(0).getFilePath();

            if (filePathAudio.equalsIgnoreCase("null") || filePathAudio.equalsIgnoreCase("") || filePathAudio.isEmpty()) {

                play.setVisibility(View.GONE);
                if (onAnswerSelectionSetListener != null) {
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
                }
            }
        } catch (Exception e) {

        }

        // Drops answers left over from an earlier question, so nothing stale is read before
        // getListeningTypeData refills these lists.
        AppData.arraylistListeningTypedata.clear();
        AppData.arraylistListeningdata.clear();

        // One counter per group, all starting at 0. The loop below sets each to the number of
        // options already marked selected.
        correctList.clear();
        for (int i = 0; i < listeningParent.size(); i++) {
            correctList.add(0);
        }

        // Placeholders give every index a ChildData, so set(i, ...) below and in the adapter never
        // runs past the end of the list.
        mySelectedRelatrions.clear();
        for (int i = 0; i < listeningParent.size(); i++) {
            ChildData childData = new ChildData();
            List<String> listeningList = new ArrayList<>();
            childData.setOptionList(listeningList);
            mySelectedRelatrions.add(childData);
        }

        // Rebuilds the answers from the selected flags on the ListeningChild objects. Example:
        // question 12 of type 8 with A and C selected gives ["12##8##A", "12##8##C"] and a count
        // of 2; with nothing selected it gives ["12##8## "] and a count of 0. A group with no
        // options skips the inner loop and keeps an empty list with a count of 0.
        for (int i = 0; i < listeningParent.size(); i++) {
            List<String> listeningChild = new ArrayList<>();

            for (int j = 0; j < listeningParent.get(i).getListeningChild().size(); j++) {
                if (listeningParent.get(i).getListeningChild().get(j).isSelected()) {
                    listeningChild.add(listeningParent.get(i).getQuestionID() + "##" + listeningParent.get(i).getQuestionTypeID() + "##" + listeningParent.get(i).getListeningChild().get(j).getAnswerText());
                }

                // The count is written after each option. At the last option, when nothing is
                // selected, a blank entry is added and the count is set to 0.
                if (j == listeningParent.get(i).getListeningChild().size() - 1) {

                    if (listeningChild.size() == 0) {
                        listeningChild.add(listeningParent.get(i).getQuestionID() + "##" + listeningParent.get(i).getQuestionTypeID() + "##" + " ");
                        correctList.set(i, 0);
                    } else {
                        correctList.set(i, listeningChild.size());
                    }

                } else {
                    correctList.set(i, listeningChild.size());
                }
            }

            ChildData childData = new ChildData();
            childData.setOptionList(listeningChild);

            mySelectedRelatrions.set(i, childData);

        }

        // Stays hidden until streaming starts. It reappears whenever buffering stalls the playback
        // position.
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        play.setBackgroundResource(R.drawable.buttonenabled);
        payaTime = AppData.audioPlayTime;

        ExpandList = (NonScrollExpandableListView) view.findViewById(R.id.lvExp);
        ExpandList.setGroupIndicator(null);
        ExpandList.setChildIndicator(null);

        // The player starts in the idle state, the only state in which audioPlay's setDataSource
        // is accepted. onAudioFailed resets it to idle, so a retried tap can call setDataSource
        // again.
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // 99 marks the audio as already played to the end
        if (AppData.audioPlayTime == 99) {
            play.setText("Finished");
            play.setEnabled(false);
            play.setBackgroundResource(R.drawable.buttondiabled);
            if (onAnswerSelectionSetListener != null) {
                onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
            }
        }

        // Used by audioPlay for the connectivity service and by the adapter for its inflater, so
        // both depend on this view having been created.
        mContext = getActivity();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        play.setTypeface(typefaceOSansRegular);

        // The button is disabled first. audioPlay enables it again when there is no network or
        // when setup throws, so the isEnabled check afterwards tells the parent only when
        // preparation actually began.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                play.setEnabled(false);
                audioPlay(filePathAudio);
                if (onAnswerSelectionSetListener != null && !play.isEnabled()) {
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
                }
            }
        });

        // The adapter holds the same listeningParent list, so its click handler changes the groups
        // this fragment built its answers from.
        ExpAdapter = new ExpandListAdapter(mContext, listeningParent);
        ExpandList.setAdapter(ExpAdapter);

        // All groups are expanded once here. The group click listener below keeps them open by
        // consuming every header tap.
        for (int i = 0; i < ExpAdapter.getGroupCount(); i++) {
            ExpandList.expandGroup(i);
        }


        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // groups stay expanded; consume the click
                return true;
            }
        });



        return view;
    }

    public ListiningTypeFragment() {
        // Required empty public constructor
    }

    /**
     * Set by onPause while a player exists. onResume restarts playback only when this is set and
     * the clip has not finished.
     */
    private boolean isPause;

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Skips restarting once the clip has finished, and also leaves the button label
            // unchanged in that case.
            if (AppData.audioPlayTime != 99) {
                if (isPause && mediaplayer != null) {
                    mediaplayer.start();
                    isPause = false;
                    play.setText("Playing");
                    Logger.e("onResume Called  ", " ===> onResume  FillingTheBlankThreeTypeAudioParagraphFraagment");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause Called  ", " ===> onPause  FillingTheBlankThreeTypeAudioParagraphFraagment");

        try {
            if (mediaplayer != null) {
                mediaplayer.pause();
                isPause = true;
            }
        } catch (Exception e) {

        }
    }

    /**
     * A parent that does not implement the interface makes the cast throw, and the
     * ClassCastException is rethrown with the parent's description.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnPlayerSelectionSetListener");
        }

    }

    private boolean playDone;

    /**
     * Checks the active network and then streams filePath asynchronously. Once prepared, the
     * player starts and restartMedia runs 100 ms later, pausing and then seeking to the stored
     * position, so streaming resumes where an earlier view stopped.
     */
    public void audioPlay(String filePath) {


        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // Streaming only starts when a network is connected. Without one nothing plays, and the
        // button is enabled again so the tap can be repeated.
        if (isConnected) {

            // Keeps the current label so onAudioFailed can put it back after the spinner had
            // replaced it with empty text.
            final CharSequence playText = play.getText();
            try {
                progressBar.setVisibility(View.VISIBLE);
                play.setText("");
                mediaplayer.setDataSource(filePath);
                mediaplayer.prepareAsync();
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    // Starts immediately, then hands over to restartMedia. Its pause, restart and
                    // seek to payaTime, for example 45000 ms, happen 100 ms later.
                    public void onPrepared(MediaPlayer mp) {
                        mediaplayer.start();
                        final Handler handler = new Handler();
                        Runnable mRunnable = new Runnable() {
                            @Override
                            public void run() {

                                restartMedia();
                            }
                        };
                        handler.postDelayed(mRunnable, 100);

                    }
                });


                // Stores the 99 marker for later views, and sets flagAudioPlayed so later
                // buffering updates keep showing Finished rather than Playing.
                mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {

                        play.setText("Finished");
                        AppData.audioPlayTime = 99;
                        flagAudioPlayed = true;
                    }
                });
            } catch (IllegalArgumentException e) {
                // Each synchronous setup failure is handled the same way: the stack trace is
                // printed, the player is reset and the button is restored.
                onAudioFailed(e, playText);
            } catch (SecurityException e) {
                onAudioFailed(e, playText);
            } catch (IllegalStateException e) {
                onAudioFailed(e, playText);
            } catch (IOException e) {
                onAudioFailed(e, playText);
            }
        } else {
            play.setEnabled(true);
        }
    }

    /**
     * Resets the player to idle so the next tap's setDataSource is accepted. It also hides the
     * spinner and gives back the saved label with the button enabled.
     */
    private void onAudioFailed(Exception e, CharSequence playText) {
        e.printStackTrace();
        mediaplayer.reset();
        progressBar.setVisibility(View.INVISIBLE);
        play.setText(playText);
        play.setEnabled(true);
    }


    /**
     * Countdown whose ticks store the current playback position in AppData.audioPlayTime, so a
     * recreated view can resume from it. Its length is the remaining time, for example a 180000 ms
     * clip at 45000 ms runs 135000 ms with a tick every 1000 ms. onFinish does nothing.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Reading the position of a player in an invalid state throws. The exception is
                // swallowed, leaving the last stored position in place.
                AppData.audioPlayTime = mediaplayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }

    }


    /**
     * Compares the requested name case-insensitively with each entry in the cache folder and
     * returns true at the first match. File.getName has no separator, so lastIndexOf returns -1
     * and substring(0) keeps the whole name.
     */
    public boolean FoundFileInFolder(String fileName) {

        Logger.e("filetocheck", fileName);
        boolean fileFound = false;
        if (folder.exists()) {
            for (final File f : folder.listFiles()) {
                String filename = f.getName();
                filename = filename.substring(filename.lastIndexOf("/") + 1);
                Logger.e("fileplaying", filename);
                if (filename.equalsIgnoreCase(fileName)) {
                    Logger.e("matchfileplaying", filename);
                    return fileFound = true;
                }
            }
        }

        return fileFound;
    }

    /**
     * Plays the cached file named by AppData.UniqueFileName from the folder on a new player,
     * prepared synchronously. The prepared listener seeks to the stored position and starts a
     * MyCount for the remaining time. Any exception makes it stream the clip through audioPlay
     * instead and start downloading it into the folder.
     */
    protected void playFromFolder() {
        Logger.e("FILENAME", AppData.UniqueFileName);
        Uri myUri = Uri.parse(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
        Logger.e("FILENAMEPlaying", folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaplayer.setDataSource(mContext, myUri);
            mediaplayer.prepare();
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    mediaplayer.seekTo((int) AppData.audioPlayTime);

                    int millis = mediaplayer.getDuration();
                    // Remaining time in milliseconds, for example a duration of 120000 with 30000
                    // stored gives 90000.
                    millis = millis - AppData.audioPlayTime;
                    counter = new MyCount(millis, 1000);
                    counter.start();

                    mediaplayer.start();
                    Logger.e("getDuration_PlayFromFolder    -- >     ", "" + mediaplayer.getDuration());

                }
            });


            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    play.setText("Finished");
                    AppData.audioPlayTime = 99;
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Streaming starts first, and the download then fetches the same URL in the background
            // so the cached file exists next time.
            audioPlay(filePathAudio);
            downloadFileFromURL.execute(filePathAudio);
        }
    }


    /**
     * The counter is cancelled before the player is touched, so no further tick reads it. stop
     * throws IllegalStateException on a player that never started, and that case is ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (counter != null) {
            counter.cancel();
        }
        try {
            if (mediaplayer != null) {
                try {
                    mediaplayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaplayer.release();
                mediaplayer.reset();
            }
        } catch (Exception e) {
        }

    }

    /**
     * cancel(true) interrupts a running download. Clearing the static selection list means
     * getListeningTypeData called after this copies nothing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (downloadFileFromURL != null && !downloadFileFromURL.isCancelled()) {
            downloadFileFromURL.cancel(true);
        }

        AppData.arraylistFillValue.clear();
        mySelectedRelatrions.clear();
    }

    File folder;

    /**
     * Last playback position in milliseconds seen by the buffering listener. An unchanged value
     * between updates means playback has stalled.
     */
    int previousPercent;
    /**
     * Set on streaming completion. It makes later buffering updates show Finished instead of
     * Playing.
     */
    boolean flagAudioPlayed;

    /**
     * Pauses the player, then after 100 ms starts it, seeks to payaTime and registers buffering
     * and seek-complete listeners. All exceptions thrown while scheduling are swallowed.
     */
    public void restartMedia() {
        try {

            if (mediaplayer != null) {
                mediaplayer.pause();
            }
            final Handler handler = new Handler();
            Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mediaplayer != null) {
                        Logger.e("audioPlayTime", "=======>" + AppData.audioPlayTime + " ## " + payaTime);
                        mediaplayer.start();
                        mediaplayer.seekTo(payaTime);
                        mediaplayer.setScreenOnWhilePlaying(true);
                        mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                Logger.e("percent11", "=======>" + percent);

                                int audioLenght = mediaplayer.getDuration();
                                int percent1 = mediaplayer.getCurrentPosition();
                                // Position as a percentage of duration, for example 30000 of
                                // 120000 ms gives 25.
                                int percent2 = (percent1 * 100) / audioLenght;

                                Logger.e("percent11", "=======>" + previousPercent + "##" + percent1);
                                // position not advancing while still buffering: show the spinner
                                if (percent1 == previousPercent && percent != 100) {
                                    previousPercent = percent1;
                                    progressBar.setVisibility(View.VISIBLE);
                                    play.setText("");
                                    Logger.e("percent22", "=======>" + percent);
                                } else {

                                    progressBar.setVisibility(View.INVISIBLE);
                                    previousPercent = percent1;
                                    if (!flagAudioPlayed) {
                                        play.setText("Playing");
                                    } else {
                                        play.setText("Finished");
                                    }
                                }
                            }
                        });

                        // When the seek to the stored position finishes, the spinner is hidden,
                        // the button gets its disabled look and a MyCount starts for the time left
                        // in the clip.
                        mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            public void onSeekComplete(MediaPlayer mp) {
                                progressBar.setVisibility(View.INVISIBLE);
                                play.setBackgroundResource(R.drawable.buttondiabled);
                                play.setText("Playing");

                                Logger.e("onSeekComplete", "=======>onSeekComplete");

                                Logger.e("setOnPreparedListener total mili     -- >     ", "" + mediaplayer.getDuration());
                                int millis = mediaplayer.getDuration();
                                millis = millis - AppData.audioPlayTime;
                                counter = new MyCount(millis, 1000);
                                counter.start();
                                Logger.e("getDuration_PlayOnline   -- >     ", "" + mediaplayer.getDuration());

                            }
                        });
                    }
                }
            };
            handler.postDelayed(mRunnable, 100);

        } catch (Exception e) {

        }

    }

    /**
     * Downloads the URL given to execute into the cache folder under AppData.UniqueFileName. One
     * connection supplies the content length and a second stream supplies the bytes. readFully
     * throws EOFException, an IOException, when the stream ends before that many bytes arrive, and
     * then nothing is written. The result is always null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                // getting file length
                int lenghtOfFile = conection.getContentLength();
                DataInputStream stream = new DataInputStream(url.openStream());
                byte[] buffer = new byte[lenghtOfFile];
                stream.readFully(buffer);
                stream.close();
                // Writing into the cache folder under the shared name is what lets
                // FoundFileInFolder and playFromFolder find the file later.
                DataOutputStream fos = new DataOutputStream(new FileOutputStream(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName));
                fos.write(buffer);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                return null;

            } catch (IOException e) {
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs after the background step whether or not the download succeeded, since both
            // outcomes return null.
            Logger.e("onPostExecute_ListengType", "=========> Download Completed");

        }

    }

    /**
     * Binds question groups as headers and their ListeningChild options as rows. A row tap changes
     * the selected flags, the group's entry in the static selection list and correctList, then
     * redraws so the highlight colors update.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context context;
        ArrayList<ListeningParent> groups;

        public ExpandListAdapter(Context context, ArrayList<ListeningParent> groups) {
            this.context = context;
            this.groups = groups;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getListeningChild().get(childPosition);
        }

        /**
         * childPosition is ignored. The group's whole option list is returned, and the click
         * handler changes flags across it.
         */
        public ArrayList<ListeningChild> getChildList(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getListeningChild();
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        /**
         * Reuses convertView when given and sets the row colors from the option's selected flag. A
         * new click listener is attached on every bind, capturing this group and child position.
         */
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            final ListeningChild Child = (ListeningChild) getChild(groupPosition, childPosition);
            final ArrayList<ListeningChild> childList = getChildList(groupPosition, childPosition);
            final ListeningParent group = (ListeningParent) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listening_child_row_item, parent, false);
            }

            final TextView tv_student_relation = (TextView) convertView.findViewById(R.id.tv_student_relation);
            final TextView tvSerialNumber = (TextView) convertView.findViewById(R.id.tvSerialNumber);
            final LinearLayout linearRelative = (LinearLayout) convertView.findViewById(R.id.linear_relative);


            // Highlighted color for a selected option and the normal text color otherwise.
            // notifyDataSetChanged after a tap rebinds rows with these colors.
            if (Child.isSelected()) {
                tv_student_relation.setTextColor(context.getResources().getColor(R.color.gets_color));

            } else {
                tv_student_relation.setTextColor(context.getResources().getColor(R.color.text_color5e));
            }

            tvSerialNumber.setText(Child.getSerialNo().toString());
            tv_student_relation.setText(Child.getAnswerText().toString());

            tvSerialNumber.setTypeface(typefaceOSansRegular);
            tv_student_relation.setTypeface(typefaceOSansRegular);

            linearRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    List<String> listeningChild;
                    ChildData childData;

                    // type 1: single answer, type 8: multiple answers up to the correct-answer count
                    if (group.getQuestionTypeID().equalsIgnoreCase("1")) {

                        // Tapping the chosen option clears every flag and stores the blank answer,
                        // for example ["12##1## "]. Tapping another clears all flags, selects it
                        // and stores ["12##1##B"].
                        if (Child.isSelected()) {
                            for (int i = 0; i < childList.size(); i++) {
                                childList.get(i).setSelected(false);
                            }
                            listeningChild = new ArrayList<>();
                            childData = new ChildData();

                            listeningChild.add(group.getQuestionID() + "##" + group.getQuestionTypeID() + "##" + " ");

                            childData.setOptionList(listeningChild);
                            mySelectedRelatrions.set(groupPosition, childData);
                        } else {
                            for (int i = 0; i < childList.size(); i++) {

                                childList.get(i).setSelected(false);
                            }
                            listeningChild = new ArrayList<>();
                            childList.get(childPosition).setSelected(true);
                            listeningChild.add(group.getQuestionID() + "##" + group.getQuestionTypeID() + "##" + childList.get(childPosition).getAnswerText());
                            childData = new ChildData();
                            childData.setOptionList(listeningChild);
                            mySelectedRelatrions.set(groupPosition, childData);
                        }

                    } else if (group.getQuestionTypeID().equalsIgnoreCase("8")) {

                        // Number of options already chosen in this group, compared below with the
                        // group's correct-answer count.
                        int selected = correctList.get(groupPosition);

                        // Deselecting lowers the count and swaps the matching answer for a blank
                        // entry. Example: ["12##8##A", "12##8##C"] with A tapped becomes ["12##8##
                        // ", "12##8##C"]. Splitting the blank entry still yields three parts
                        // because " " is not an empty trailing string.
                        if (Child.isSelected()) {
                            correctList.set(groupPosition, selected - 1);
                            childList.get(childPosition).setSelected(false);

                            listeningChild = new ArrayList<>();

                            for (int i = 0; i < mySelectedRelatrions.get(groupPosition).getOptionList().size(); i++) {
                                String[] finalString = mySelectedRelatrions.get(groupPosition).getOptionList().get(i).split("##");
                                if (!mySelectedRelatrions.get(groupPosition).getOptionList().get(i).equalsIgnoreCase("0")) {
                                    if (finalString[2].equalsIgnoreCase(Child.getAnswerText().toString())) {
                                        listeningChild.add(group.getQuestionID() + "##" + group.getQuestionTypeID() + "##" + " ");
                                    } else {
                                        listeningChild.add(mySelectedRelatrions.get(groupPosition).getOptionList().get(i));
                                    }
                                }
                            }

                            childData = new ChildData();
                            childData.setOptionList(listeningChild);
                            mySelectedRelatrions.set(groupPosition, childData);
                        } else {
                            Logger.e("hellooooo00000999  ", "( setMatch )     " + selected + " --======--  " + group.getCorrectAnswer());

                            int controlSelected = correctList.get(groupPosition);

                            // getCorrectAnswer must hold an integer string. With the cap reached
                            // the tap is ignored, leaving the flag and the lists unchanged.
                            if (selected >= Integer.parseInt(group.getCorrectAnswer())) {
                                Logger.e("hellooooo00000999  ", "setO)     " + selected);
                            } else {
                                correctList.set(groupPosition, selected + 1);
                                childList.get(childPosition).setSelected(true);
                                listeningChild = new ArrayList<>();
                                Logger.e("arraylistListeningTypedataSize 1111 -->  ", "===>" + mySelectedRelatrions.get(groupPosition).getOptionList().size());

                                // Blank placeholders are dropped and the new answer is appended.
                                // Example with a cap of 2: ["12##8## ", "12##8##C"] and B tapped
                                // becomes ["12##8##C", "12##8##B"], and the count goes from 1 to
                                // 2.
                                for (int i = 0; i < mySelectedRelatrions.get(groupPosition).getOptionList().size(); i++) {
                                    Logger.e("hellooooo00000777  ", "  setO     " + mySelectedRelatrions.get(groupPosition).getOptionList().get(i));
                                    String[] finalString = mySelectedRelatrions.get(groupPosition).getOptionList().get(i).split("##");

                                    if(!finalString[2].trim().equalsIgnoreCase("")) {
                                        listeningChild.add(mySelectedRelatrions.get(groupPosition).getOptionList().get(i));
                                    }
                                }
                                listeningChild.add(group.getQuestionID() + "##" + group.getQuestionTypeID() + "##" + childList.get(childPosition).getAnswerText());
                                childData = new ChildData();
                                childData.setOptionList(listeningChild);
                                mySelectedRelatrions.set(groupPosition, childData);
                            }
                        }
                    }

                    // Stores the changed option list back on the group and redraws, so every row
                    // shows its new color.
                    group.setListeningChild(childList);
                    groups.set(groupPosition, group);
                    notifyDataSetChanged();

                }
            });


            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getListeningChild().size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public Object getPositiponGroup(int position) {
            return (ListeningParent) groups.get(position);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * Shows the parent question as HTML after Utilities.replaceCustomTagNew, reusing
         * convertView when given.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            final ListeningParent group = (ListeningParent) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.question_header_screen, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.tv_relative_name);

            group.getParentQuestion();
            group.getQuestionID();

            String countText = "" + String.valueOf(groupPosition + 1);
            final String fakeString = "<b>" + countText + "</b>";
            tv.setText(Html.fromHtml(Utilities.replaceCustomTagNew(group.getParentQuestion())));
            tv.setEnabled(false);
            tv.setTypeface(typefaceOSansRegular);

            return convertView;


        }

        /**
         * Ids are positions, which match as long as the groups and options are never reordered.
         */
        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }


    /**
     * Selected-option count per group, filled in onCreateView and kept up to date by the type-8
     * click branch. Any option still flagged selected counts here, and the type-8 branch compares
     * the count with getCorrectAnswer before allowing another choice.
     */
    List<Integer> correctList = new ArrayList<>();

    private int lastExpandedPosition = -1;
}
