/*
 * Plays one audio track whose path or URL comes from the launching intent. It plays a stored copy
 * from a private app folder when one exists, and otherwise streams it through MediaPlayer while a
 * parallel AsyncTask saves a copy for later. onCreate builds the views and the folder. onResume
 * reads the extras, sets AppData.UniqueFileName and picks between playFromFolder and onClickMedia.
 * LongOperation creates the streaming player off the UI thread, then wires the listeners and
 * starts playback on the UI thread. The shared fields mp, timeElapsed, finalTime and the flags
 * link the seek-bar callbacks, the polling thread started by startSeekThread and the lifecycle
 * methods.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Implementing Runnable lets the activity itself be the body of the seek-polling thread, and the
 * SeekBar listener receives changes from its own seek bar.
 */
public class AudioPlayActivityNew extends Activity implements Runnable, SeekBar.OnSeekBarChangeListener
{

    /**
     * The single shared player, where null means none exists. It is assigned on the LongOperation
     * background thread or in playFromFolder, and set back to null when it is released on pause,
     * on destroy, when the user drags to the end, or when the buffering listener sees the activity
     * is gone.
     */
    public MediaPlayer mp;
    /**
     * Set true by the streaming player's completion listener. While it is true, run() stops moving
     * the bar, so the bar stays at the 0 that completion set. onClickMedia and doInBackground
     * reset it.
     */
    boolean aBooleanFinish;
    boolean aBooleantrackSeek;
    /**
     * True from onCreate and onResume, false from onDestroy. The buffering listener checks it to
     * stop a player that outlives the activity.
     */
    boolean isLive;
    /**
     * Static, so other classes can tell whether an instance is between onCreate and onDestroy.
     */
    public static boolean isActive;
    String mStringactivityFilePath;
    Context mContext;
    DownloadFileFromURL downloadFileFromURL;
    int previousPercent;
    File folder;
    boolean flagOnclick;
    /**
     * Static reference to the current instance. It is set in onCreate and cleared in onStop and
     * onDestroy.
     */
    public static AudioPlayActivityNew audioPlayActivityNew;
    Typeface typeface;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold;
    Handler handler;
    Thread seekThread;
    String activityName;
    boolean flagprogFromUser;
    /**
     * Both hold milliseconds. finalTime is the track duration used as the bar's end. timeElapsed
     * is the position that a newly created player seeks to before playing.
     */
    private double timeElapsed = 0,
            finalTime = 0;
    /**
     * Set when a user drag to the very end releases the player. While set, the buffering listener
     * keeps the button in its enabled style.
     */
    boolean flagprogFromUsernew;
    private TextView stopMedia, startMedia;
    /**
     * Track duration read once when the polling thread starts; it bounds that thread's loop.
     */
    int total;
    TextView dialog, textViewTitle, duration;
    ProgressDialog progress;
    private SeekBar seekBar;
    ProgressBar progress_bar;

    String oggFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Title removal has to happen before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_play_new);
        isLive = true;
        isActive = true;


        // setStatusBarColor exists only from API 21, and the color is only drawn with the
        // system-bar-backgrounds flag set and the translucent flag cleared.
        if (Build.VERSION.SDK_INT >= 21) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.transparent_color));
        }


        mContext = this;
        oggFilePath = getString(R.string.speakingContentUrl) + "SampleActivity/SpeakingSample001.ogg";
        audioPlayActivityNew = this;
        // The private folder is where downloads are written and where FoundFileInFolder and
        // playFromFolder look for a stored copy.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        //-----Get_Folder_Path
        folder = cw.getDir("OetStarData", Context.MODE_PRIVATE);
        //-----Checking_Exist_Or_Not
        if (!folder.exists())
        {
            //-----If_Not_Exist_Than_Create_Folder
            folder.mkdir();
        }
        //-----Create_Download_Thread
        downloadFileFromURL = new DownloadFileFromURL();
        //-----init
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        //-----For_Slide_Bar :
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        startMedia = (TextView) findViewById(R.id.button1);
        stopMedia = (TextView) findViewById(R.id.button2);
        //-----Font_Setup
        textViewTitle.setTypeface(typefaceOSansRegular);
        // Selection is what lets a TextView with marquee ellipsizing scroll its text.
        textViewTitle.setSelected(true);
        //-----Progress_Bar
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        // The screen opens in a loading state: spinner shown, button in its disabled style and
        // unlabeled until a player is ready.
        progress_bar.setVisibility(View.VISIBLE);
        startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
        startMedia.setText("");
        duration = (TextView) findViewById(R.id.duration);

        seekBar.setOnSeekBarChangeListener(this);
        // Kept disabled until a player's duration is known; LongOperation.onPostExecute and
        // playFromFolder enable it.
        seekBar.setEnabled(false);
        startMedia.setTypeface(typefaceOSansRegular);
        duration.setTypeface(typefaceOSansRegular);


        // With a stored copy, a click toggles through playFromFolder (pause if playing, start if
        // not). Otherwise it starts a new streaming task. flagOnclick makes that task's
        // onPostExecute pause a player that is already playing, so the click still works as a
        // toggle.
        startMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (FoundFileInFolder(AppData.UniqueFileName)) {
                    playFromFolder(AppData.UniqueFileName, false);
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                } else {
                    onClickMedia();

                    progress_bar.setVisibility(View.VISIBLE);
                    flagOnclick = true;
                }
            }
        });
    }


    /**
     * Only one poller runs at a time. A thread whose loop has ended is replaced by a new one.
     */
    private void startSeekThread() {
        if (seekThread == null || !seekThread.isAlive()) {
            seekThread = new Thread(this);
            seekThread.start();
        }
    }

    /**
     * Polls every 100 ms and pushes the position to the bar. The loop ends when the position
     * reaches total, when mp becomes null, or on any exception, such as a call on a player
     * released by another thread. Example: a 30000 ms track gives about 300 iterations.
     */
    @Override
    public void run() {

        int currentPosition = 0;

        if (mp != null) {
            currentPosition = mp.getCurrentPosition();
            total = mp.getDuration();
        }

        while (mp != null && currentPosition < total) {
            try {
                Thread.sleep(100);
                currentPosition = mp.getCurrentPosition();

                timeElapsed = mp.getCurrentPosition();

                // After completion the bar is left alone, so the reset to 0 is not overwritten.
                if (aBooleanFinish == false) {
                    seekBar.setProgress(currentPosition);
                }

                double timeRemaining = finalTime - timeElapsed;
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Each call creates a new LongOperation, since an AsyncTask can run only once. The task is
     * stored in the static field so onStop and onDestroy can cancel the latest one.
     */
    public void onClickMedia() {
        aBooleanFinish = false;
        aBooleantrackSeek = false;

        longOperation = new LongOperation();
        longOperation.execute("");
    }


    /**
     * Splits on player state: playing, present but not playing, or absent. For a user drag it
     * seeks and shows the remaining time as duration minus progress. Example: duration 185000 and
     * progress 65000 give millis 120000, so minutes 2 and seconds 120 - 120 = 0, shown as "02 :
     * 00".
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        try {
            if (mp != null && mp.isPlaying()) {

                if (fromUser) {

                    mp.seekTo(progress);
                    long millis = (long) (mp.getDuration() - progress);
                    Logger.e("onProgressChanged_FromUser", "======>" + finalTime + "<=====> " + progress);
                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

                    // Exact equality happens when the bar is dragged to its max, which is
                    // finalTime. The player is then released and the bar and label reset.
                    if (finalTime == progress) {

                        Logger.e("onProgressChanged_FromUser", "======> onClick  ");

                        if ((mp != null) && mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            mp = null;
                            timeElapsed = 0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);

                        } else {
                            mp.release();
                            mp = null;
                            timeElapsed = 0;

                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        flagprogFromUser = true;
                        flagprogFromUsernew = true;
                    } else {

                        // Covers a drag to the player's duration while finalTime still differs,
                        // for example when it is 0 because no duration was recorded yet; playback
                        // restarts through onClickMedia.
                        if (mp.getDuration() == progress) {

                            onClickMedia();
                        }
                    }
                } else {
                    // Changes not made by the user, whether from run() or from setProgress calls,
                    // show finalTime minus progress as the remaining time.
                    double diffinump = finalTime - progress;
                    long millis = (long) diffinump;

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    Logger.e("onProgressChanged_Normal", "======>" + finalTime + "<=====> " + progress);


                    // Reaching the duration snaps the bar back to 0. That setProgress call
                    // re-enters this method with progress 0.
                    if (mp.getDuration() == progress) {
                        seekBar.setProgress(0);
                    }
                }


            } else if (mp != null) {
                // A paused player gets the same handling as a playing one.
                if (fromUser) {

                    mp.seekTo(progress);
                    long millis = (long) (mp.getDuration() - progress);
                    Logger.e("onProgressChanged_FromUser", "======>" + finalTime + "<=====> " + progress);
                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));

                    if (finalTime == progress) {
                        Logger.e("onProgressChanged_FromUser", "======> onClick  ");
                        if ((mp != null) && mp.isPlaying()) {
                            mp.stop();
                            mp.release();
                            mp = null;
                            timeElapsed = 0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);

                        } else {
                            mp.release();
                            mp = null;
                            timeElapsed = 0;

                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        flagprogFromUser = true;
                        flagprogFromUsernew = true;

                    } else {

                        if (mp.getDuration() == progress) {
                            onClickMedia();
                        }
                    }
                } else {
                    double diffinump = finalTime - progress;
                    long millis = (long) diffinump;

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    Logger.e("onProgressChanged_Normal", "======>" + finalTime + "<=====> " + progress);

                    if (mp.getDuration() == progress) {
                        seekBar.setProgress(0);
                    }
                }
            } else {
                if (mp != null) {
                } else {
                    // With no player, a drag records the position in timeElapsed, so the next
                    // player created in LongOperation starts from there through seekTo.
                    if (finalTime == progress) {
                        seekBar.setProgress(0);
                    } else {
                        double diffinump = finalTime - progress;
                        timeElapsed = progress;
                        long millis = (long) diffinump;
                        duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
                    }

                }

            }
        } catch (Exception e) {
            // Any failure above leaves the bar enabled, back at 0, and the button labeled Play.
            Logger.e("seek bar", "" + e);

            seekBar.setEnabled(true);

            startMedia.setText("Play");
            seekBar.setProgress(0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            // When mp is null this throws, and the empty catch skips the snapshot.
            timeElapsed = mp.getCurrentPosition();
            aBooleantrackSeek = true;

        } catch (Exception e) {

        }
        aBooleantrackSeek = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        try {

            // Records where the drag ended; the position was already applied through seekTo in
            // onProgressChanged.
            timeElapsed = mp.getCurrentPosition();
            Logger.e("onStopTrackingTouch", ">=====>>>>>> " + seekBar.getProgress());
        } catch (Exception e)
        {

        }
        aBooleantrackSeek = false;
    }

    /**
     * Extras are read again on every resume, and playback is restarted or resumed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        isLive = true;

        //-----Get_Data
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            //-----Get_All_Data:
            mStringactivityFilePath = bundle.getString("mStringactivityFilePath");
            activityName = bundle.getString("activityName");

            textViewTitle.setText(activityName);
            //-----Assign_Name
            String tokenActivity = mStringactivityFilePath;

            if (!tokenActivity.equalsIgnoreCase("")) {
                // The stored file name is the text after the last '/'. Example: a path ending in
                // /audio/Track01.mp3 gives "Track01.mp3". An empty path stays empty.
                AppData.UniqueFileName = tokenActivity.substring(tokenActivity.lastIndexOf("/") + 1);
            } else {
                AppData.UniqueFileName = tokenActivity;
            }
        }

        progress_bar.setVisibility(View.VISIBLE);
        //----Play_Start
        if (FoundFileInFolder(AppData.UniqueFileName)) {
            // The true argument tells playFromFolder not to start a player that already exists and
            // is paused; it only relabels the button.
            playFromFolder(AppData.UniqueFileName, true);
            startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
            Logger.e("", "Play From Folder");
        } else {
            // No stored copy means streaming, plus a background download of the same path.
            onClickMedia();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        /**
         * Stop_Media_When_Switch_Activity
         */
        flagOnclick = false;
        try
        {
            // Only a playing player is released here; a paused player is kept for the next resume.
            if(mp != null && mp.isPlaying())
            {
                mp.pause();
                mp.release();
                mp = null;
            }
        } catch (Exception e)
        {
            mp.pause();
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        //----Stop
        audioPlayActivityNew = null;
        if(longOperation != null) {

            // cancel(true) interrupts the background thread if it is running. After cancellation
            // AsyncTask calls onCancelled instead of onPostExecute, so no player setup or playback
            // start follows.
            longOperation.cancel(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isActive = false;
        try
        {
            if(longOperation != null)
            {
                longOperation.cancel(true);
            }

            // From here the buffering listener stops any player that still sends updates.
            isLive = false;

            mp.stop();
            mp.release();
            mp = null;



            //----Stop
            if(mp != null && mp.isPlaying())
            {
                mp.stop();
                mp.release();
                mp = null;
            } else
            {
                Logger.e("onDestroy","onDestroy audio play");
                finish();
                audioPlayActivityNew = null;
            }
        } catch (Exception e)
        {
            Logger.e("onDestroy","onDestroy" + e);
        }
    }

    /**
     * For Downloading
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Copies the URL in f_url[0] into the private folder. Any error ends in the empty
            // outer catch, and the result is null either way.
            try {
                URL url = new URL(f_url[0]);
                DataInputStream dis = new DataInputStream(url.openStream());

                Logger.e("UniqueFileName", "download=========>" + AppData.UniqueFileName);

                // The stored copy goes into the private folder under UniqueFileName, the same name
                // FoundFileInFolder matches. It is written as a ".part" file first and takes that
                // name only once complete, so a copy still being written is never found.
                File outputFile = new File(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
                File partFile = new File(outputFile.getPath() + ".part");
                DataOutputStream dos = null;
                try {
                    dos = new DataOutputStream(new FileOutputStream(partFile));
                    byte[] buffer = new byte[8192];
                    int count;
                    // read returns -1 at end of stream and may fill less than the buffer, so only
                    // count bytes are written on each pass.
                    while ((count = dis.read(buffer)) != -1) {
                        dos.write(buffer, 0, count);
                    }
                    dos.flush();
                    dos.close();
                    dos = null;
                    partFile.renameTo(outputFile);
                } catch (Exception e) {
                    // A non-null dos means the part file was opened. It is closed and deleted so
                    // no partial copy is left, and the error is rethrown to the outer catch.
                    if (dos != null) {
                        try {
                            dos.close();
                        } catch (Exception ignored) {
                        }
                        partFile.delete();
                    }
                    throw e;
                } finally {
                    // The network stream is closed on both the success and the failure path.
                    dis.close();
                }
            } catch (Exception e) {
            }


            return null;
        }

        /**
         * After completing background task
         *
         * @param file_url
         **/
        @Override
        protected void onPostExecute(String file_url) {

            // Runs after success and after a swallowed failure alike, because doInBackground
            // returns null in both cases.
            Logger.e("onPostExecute_FillBlan3TypeParaGraph", "=========> Download Completed");
        }
    }

    /**
     * Creating Async class for hitting Url
     */
    private class LongOperation extends AsyncTask<String, Void, String> {


        protected void onPreExecute() {

        }

        /**
         * Starts the download, then builds a streaming player for the same path.
         * MediaPlayer.create prepares synchronously and can block here on the network. A player
         * kept from an earlier pause is reused rather than replaced.
         */
        @Override
        protected String doInBackground(String... params) {

            try
            {
                downloadFileFromURL = new DownloadFileFromURL();
                downloadFileFromURL.execute(mStringactivityFilePath);
                //----Check
                if(mp == null) {

                    aBooleanFinish = false;

                    mp = MediaPlayer.create(getApplicationContext(), Uri.parse(mStringactivityFilePath));
                    // Resumes from the position recorded during pause or while dragging with no
                    // player.
                    mp.seekTo((int) timeElapsed);
                }
            } catch (Exception e)
            {

            }

            // onPostExecute does not inspect this value.
            return "Executed";
        }

        /**
         * Runs on the UI thread. The bar's max is set to the duration, so bar units are
         * milliseconds. If mp is null, the catch leaves the UI unchanged.
         */
        @Override
        protected void onPostExecute(String result) {

            try
            {
                //----Update_Max_Time
                seekBar.setEnabled(true);
                finalTime = mp.getDuration();
                timeElapsed = mp.getCurrentPosition();
                //-----Set_Max_Length
                seekBar.setMax((int) finalTime);
                //----Seted_D_OnCompletionListener
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops run() from moving the bar after the reset to 0 below.
                        aBooleanFinish = true;
                        startMedia.setText("Play");
                        seekBar.setProgress(0);
                        duration.setText("00:00");
                        timeElapsed = 0;
                        Logger.e("setOnCompletionListener", "======>");
                    }
                });

                // Compares the current position with the one from the previous update;
                // previousPercent holds a position in ms. Example: position 12000 with
                // previousPercent 12000 and i = 40 counts as stalled. The spinner and disabled
                // style are shown, then restored in the same call because 40 > 4. At position
                // 12500 the normal branch runs and stores 12500.
                mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

                        // Refers to the field mp, not the mediaPlayer parameter.
                        Logger.e("percent11", "=======>" + mp.getCurrentPosition() + " buffer=> " + i);
                        progress_bar.setVisibility(View.INVISIBLE);
                        mp.getDuration();

                        int position = mp.getCurrentPosition();

                        Logger.e("percent11", "=======>" + previousPercent + "##" + position);
                        if (!isLive)
                        {
                            if (mp != null && mp.isPlaying()) {
                                mp.stop();
                                mp.release();
                                mp = null;
                            }
                        }

                        if (flagprogFromUsernew) {

                            startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                        } else if (position == previousPercent && i != 100) {
                            // Position has not moved since the last update: still buffering
                            previousPercent = position;

                            progress_bar.setVisibility(View.VISIBLE);
                            startMedia.setText("");
                            startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
                            Logger.e("percent22", "=======>" + i);

                            if (i > 4) {
                                flagprogFromUsernew = false;

                                if (mp != null && mp.isPlaying()) {
                                    startMedia.setText("Pause");
                                } else {
                                    startMedia.setText("Play");
                                }
                                startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                            }
                        } else {
                            progress_bar.setVisibility(View.INVISIBLE);
                            if (mp != null && mp.isPlaying()) {
                                startMedia.setText("Pause");
                            } else {
                                startMedia.setText("Play");
                                Logger.e("Play", "=======>" + i);
                            }
                            previousPercent = position;
                            startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                        }
                    }
                });

                // When the task came from a click and the stream is already playing, it acts as a
                // pause. Otherwise it starts playback and the poller.
                if (mp != null && mp.isPlaying() && flagOnclick) {
                    mp.pause();
                    progress_bar.setVisibility(View.INVISIBLE);
                    startMedia.setText("Play");
                    flagOnclick = false;
                    Logger.e("pause", "===11>>>>>");
                } else {
                    mp.start();
                    startMedia.setText("Pause");
                    // The spinner and disabled style stay until a buffering update with a moving
                    // position takes the normal branch.
                    progress_bar.setVisibility(View.VISIBLE);
                    startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
                    seekBar.setMax((int) mp.getDuration());
                    // A polling thread starts only when none is running.
                    startSeekThread();
                    flagOnclick = false;
                }
            } catch (Exception e)
            {

            }
        }  // On PostExecute Update the UI

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    } // LongOperation Class

    /**
     * Holds the latest streaming task so onStop and onDestroy can cancel it.
     */
    public static LongOperation longOperation;


    /**
     * Matches file names in the private folder without regard to case, so "track01.MP3" matches
     * "Track01.mp3". getName has no '/', so the substring keeps the whole name. A ".part" file
     * never matches a requested name without that suffix, and an empty folder gives false.
     */
    public boolean FoundFileInFolder(String filetocheck) {
        boolean isFileExist = false;
        Logger.e("filetocheck", filetocheck);
        if (folder.exists()) {
            File[] listOfFiles = folder.listFiles();

            for (int i = 0; i <= listOfFiles.length - 1; i++) {
                String newfileplaying = listOfFiles[i].getName();
                newfileplaying = newfileplaying.substring(newfileplaying.lastIndexOf("/") + 1);
                Logger.e("fileplaying", newfileplaying);
                if (newfileplaying.equalsIgnoreCase(filetocheck)) {
                    Logger.e("matchfileplaying", newfileplaying);
                    isFileExist = true;
                    break;
                } else {
                    isFileExist = false;
                }
            }

        } else {
            isFileExist = false;
        }

        return isFileExist;
    }

    /**
     * With a player present it toggles. A playing player is paused. A stopped player is started,
     * unless the call comes from onResume, which only relabels the button. With no player it
     * builds one from the stored file.
     */
    protected void playFromFolder(String chackfile, boolean flagisOnresume) {

        Logger.e("FILENAME", chackfile);
        {

            if (mp != null) {

                if (mp.isPlaying()) {
                    mp.pause();

                    progress_bar.setVisibility(View.INVISIBLE);
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                    startMedia.setText("Play");
                    flagOnclick = false;
                    Logger.e("pause", "===11>>>>>");
                } else {

                    if (flagisOnresume) {
                        startMedia.setText("Play");
                    } else {
                        mp.start();
                        startMedia.setText("Pause");
                    }
                    progress_bar.setVisibility(View.INVISIBLE);
                    seekBar.setMax((int) mp.getDuration());

                    startSeekThread();
                    flagOnclick = false;
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                }


            } else {

                mp = new MediaPlayer();
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // The player reads the stored copy by its absolute path in the private folder.
                Uri myUri = Uri.parse(folder.getAbsolutePath() + File.separator + chackfile);
                Logger.e("FILENAMEPlaying", folder.getAbsolutePath() + File.separator + chackfile);

                startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                startMedia.setText("Pause");
                try {
                    mp.setDataSource(mContext, myUri);
                    // Synchronous preparation blocks the UI thread until the local file is ready,
                    // and afterwards the duration is available for the bar's max.
                    mp.prepare();

                    seekBar.setEnabled(true);
                    seekBar.setMax((int) mp.getDuration());
                    progress_bar.setVisibility(View.INVISIBLE);

                    // Resumes from timeElapsed and records finalTime so onProgressChanged can
                    // detect a drag to the end.
                    mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp1) {

                            mp1.seekTo((int) timeElapsed);
                            mp1.start();

                            finalTime = mp1.getDuration();
                            Logger.e("getDuration_PlayFromFolder    -- >     ", "" + mp1.getDuration());
                        }
                    });


                    // Resets the label and the bar. It does not set aBooleanFinish.
                    mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        public void onCompletion(MediaPlayer mp) {
                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                    });

                    startSeekThread();
                } catch (Exception e) {
                    // If setDataSource or prepare throws, the bar enabling, the max and the
                    // listener setup after them are skipped.
                    e.printStackTrace();
                }
            }
        }
    }
}
