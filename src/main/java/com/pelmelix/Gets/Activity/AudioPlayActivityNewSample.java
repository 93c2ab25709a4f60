/*
 * Plays one audio item, either from a copy kept in the app's private "OetStarData" directory or
 * from the path passed in the launching intent, with a seek bar and a remaining-time label.
 * onResume reads the path, derives AppData.UniqueFileName from its last segment, and 300 ms later
 * either hands a stored copy to playFromFolder or calls onClickMedia, whose LongOperation starts
 * DownloadFileFromURL to save a copy and builds a MediaPlayer from the path. The static
 * MediaPlayer mp is shared by the main thread, the seek-polling thread in run, LongOperation's
 * background thread and the seek bar callbacks, and timeElapsed carries the playback position from
 * one player to the next. onPause and onDestroy release mp, onStop and onDestroy cancel
 * LongOperation, and a set of boolean flags decides which button label, drawable and spinner state
 * are shown.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * Implements Runnable so the activity itself is the body of the seek-polling thread, and
 * SeekBar.OnSeekBarChangeListener so drags and programmatic progress changes both go through
 * onProgressChanged.
 */
@SuppressWarnings("deprecation")
public class AudioPlayActivityNewSample extends Activity implements Runnable, SeekBar.OnSeekBarChangeListener
{
    private TextView startMedia,stopMedia;
    DownloadFileFromURL downloadFileFromURL;
    private SeekBar seekBar;
    /**
     * Static, so the player is reached from the background task, the polling thread and the
     * listeners alike; null means no player exists and every user checks for that before touching
     * it.
     */
    public static MediaPlayer mp = null;
    Context mContext;
    /**
     * Both hold milliseconds from MediaPlayer; timeElapsed is the resume position that a newly
     * created player seeks to, and finalTime is the duration that the remaining-time label is
     * measured against.
     */
    private double timeElapsed = 0, finalTime = 0;
    Handler handler;
    Thread seekThread;
    /**
     * Set in onCreate and cleared in onStop and in the outside-touch handling of onTouchEvent.
     */
    public static AudioPlayActivityNewSample audioPlayActivityNew = null;
    Typeface typeface;
    ProgressBar progress_bar;
    String oggFilePath;
    String mStringactivityFilePath;
    /**
     * Static handle to the latest LongOperation, so that onStop, onDestroy and onTouchEvent can
     * cancel it.
     */
    public static  LongOperation longOperation = null;
    /**
     * Set when the button starts a LongOperation; onPostExecute then pauses a player that is
     * already playing instead of starting it, and clears the flag either way.
     */
    boolean flagOnclick=false;
    /**
     * Set by the completion listener so the polling thread stops writing progress; onClickMedia
     * clears it again before a new player is built.
     */
    boolean aBooleanFinish=false;
    boolean aBooleantrackSeek=false;
    boolean flagprogFromUser=false;
    /**
     * Set when the user drags to the very end; from then on the buffering callback only re-enables
     * the button drawable and skips its stall detection.
     */
    boolean flagprogFromUsernew=false;
    /**
     * Despite its name this holds the last playback position (ms) seen by the buffering callback,
     * used to detect that playback has not moved.
     */
    int previousPercent=0;
    /**
     * True from onCreate/onResume until onDestroy; while false the buffering callback stops and
     * releases a playing player.
     */
    boolean isLive = false;
    /**
     * Static flag that stays true from onCreate until onDestroy.
     */
    public static boolean isActive = false;
    TextView duration;
    Typeface typefaceOSansLight, typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    TextView textViewTitle;
    File folder;
    /**
     * Duration read at the start of run; the polling loop ends once the position reaches it.
     */
    int total=0;
    ProgressDialog progress;
    String activityName;
    TextView dialog;


    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Not-touch-modal lets touches outside the window reach the windows behind, and
        // watch-outside-touch delivers those touches to onTouchEvent as outside events, which that
        // method uses to close the activity.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

        setContentView(R.layout.activity_audio_play_new);
        isLive = true;
        isActive = true;

        // Status bar colouring needs API 21, so older devices keep the default bar.
        if (android.os.Build.VERSION.SDK_INT >= 21)
        {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.transparent_color));
        }

        mContext = this;
        oggFilePath = getString(R.string.speakingContentUrl) + "SampleActivity/SpeakingSample001.ogg";

        audioPlayActivityNew = this;

        // getDir returns an app-private directory; stored copies are written here by
        // DownloadFileFromURL and looked up by FoundFileInFolder.
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
         folder = cw.getDir("OetStarData", Context.MODE_PRIVATE);

        if (!folder.exists())
        {
            folder.mkdir();
        }

        downloadFileFromURL=new DownloadFileFromURL();

        textViewTitle=(TextView) findViewById(R.id.textViewTitle);
        typeface= Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-Cn.otf");

         typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
         typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
         typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
         typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        startMedia = (TextView) findViewById(R.id.button1);
        stopMedia = (TextView) findViewById(R.id.button2);

        textViewTitle.setTypeface(typefaceOSansRegular);
        textViewTitle.setSelected(true);

        progress_bar=(ProgressBar) findViewById(R.id.progress_bar);
        // The screen starts in a loading state: spinner shown, disabled drawable, empty label and
        // a disabled seek bar until a player has been prepared.
        progress_bar.setVisibility(View.VISIBLE);

        startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);

        startMedia.setText("");
        duration = (TextView) findViewById(R.id.duration);

        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setEnabled(false);

        startMedia.setTypeface(typefaceOSansRegular);
        duration.setTypeface(typefaceOSansRegular);



        // With a stored copy the button toggles the player through playFromFolder with trackSeek
        // false, so a paused player resumes; otherwise a new LongOperation is started and
        // flagOnclick makes its onPostExecute pause a player that is already playing.
        startMedia.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(FoundFileInFolder(AppData.UniqueFileName))
                {
                    playFromFolder(AppData.UniqueFileName,false);
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                }
                else
                {
                    onClickMedia();
                    progress_bar.setVisibility(View.VISIBLE);
                    flagOnclick=true;
                }
            }
        });
    }

    /**
     * Clears the finish flag so the polling thread updates the bar again, and creates a fresh task
     * each time because an AsyncTask instance can be executed only once.
     */
    public void onClickMedia()
    {
        aBooleanFinish=false;
        aBooleantrackSeek=false;
        longOperation = new LongOperation();
        longOperation.execute("");
    }

    /**
     * Starts a polling thread only when none is alive, so two threads do not both drive the seek
     * bar.
     */
    private void startSeekThread()
    {
        if (seekThread == null || !seekThread.isAlive())
        {
            seekThread = new Thread(this);
            seekThread.start();
        }
    }

    /**
     * Polls the player every 100 ms and moves the seek bar to its position; the loop ends when the
     * position reaches total, when mp becomes null, or on any exception, such as one thrown by a
     * player released on another thread.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void run()
    {
        int currentPosition = 0;

        if(mp!=null)
        {
            currentPosition = mp.getCurrentPosition();
            total = mp.getDuration();
        }


        while (mp != null && currentPosition < total)
        {
            try
            {
                Thread.sleep(100);
                currentPosition = mp.getCurrentPosition();

                timeElapsed = mp.getCurrentPosition();

                // After completion the bar is left at the 0 that the completion listener set.
                if (!aBooleanFinish)
                    seekBar.setProgress(currentPosition);

                double remaining = finalTime - timeElapsed;

            }
            catch (InterruptedException e)
            {
                return;
            }
            catch (Exception e)
            {
                return;
            }
        }
    }

    /**
     * Builds the streaming player off the main thread and wires it up on the main thread in
     * onPostExecute.
     */
    private class LongOperation extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // The download runs as its own task next to player creation, so the stream plays
                // now while a copy is saved for the next time FoundFileInFolder is asked.
                downloadFileFromURL = new DownloadFileFromURL();
                downloadFileFromURL.execute(mStringactivityFilePath);
                if (mp == null)
                {
                        aBooleanFinish=false;
                        // MediaPlayer.create prepares synchronously and returns null when the
                        // source cannot be opened; mp then stays null, which onPostExecute reports
                        // to the user.
                        mp = MediaPlayer.create(getApplicationContext(), Uri.parse(mStringactivityFilePath));
                        // Resumes at timeElapsed, which onProgressChanged updates when the bar is
                        // moved while no player exists.
                        mp.seekTo((int) timeElapsed);
                }
            }catch (Exception e){}

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result)
        {
           try
           {
                // Creation failed, so the loading state is cleared and the button is offered again
                // instead of leaving the spinner running.
                if (mp == null)
                {
                    progress_bar.setVisibility(View.INVISIBLE);
                    startMedia.setText("Play");
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                    Toast.makeText(mContext, "Unable to play this audio", Toast.LENGTH_SHORT).show();
                    return;
                }

                seekBar.setEnabled(true);
                finalTime = mp.getDuration();
                timeElapsed = mp.getCurrentPosition();
                seekBar.setMax(mp.getDuration());

                // On completion the label returns to Play, the bar and label reset, and
                // timeElapsed returns to 0 so the next player created starts from the beginning.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer arg0)
                    {
                        aBooleanFinish=true;

                        startMedia.setText("Play");
                        seekBar.setProgress(0);

                        duration.setText("00:00");
                        timeElapsed=0;

                        Logger.e("setOnCompletionListener", "======>");
                    }
                });

               // Detects stalls: if the position equals the one seen at the previous callback and
               // buffering is below 100 percent, the spinner and disabled drawable are shown. For
               // example, positions 5000 and 5000 with percent 3 show the spinner, while the same
               // positions with percent 10 (above 4) restore the Play/Pause label at once. A
               // position that has moved clears the spinner and records the new position.
               mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener()
               {
                   @Override
                   public void onBufferingUpdate(MediaPlayer mp1, int percent)
                   {
                       Logger.e("percent11", "=======>"+ AudioPlayActivityNewSample.mp.getCurrentPosition() +" buffer=> "+percent);
                       progress_bar.setVisibility(View.INVISIBLE);

                       mp.getDuration();
                       int currentPosition = mp.getCurrentPosition();

                       Logger.e("percent11", "=======>"+ previousPercent +"##"+currentPosition);

                       // onDestroy has cleared isLive, so a player still delivering buffering
                       // updates is stopped and released here.
                       if(!isLive)
                       {
                           if(mp!=null && mp.isPlaying())
                           {
                               mp.stop();
                               mp.release();
                               mp=null;
                           }
                       }

                       if(flagprogFromUsernew)
                       {
                           startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                       }
                       else
                       {
                           if (currentPosition == previousPercent && percent!=100)
                           {
                               previousPercent = currentPosition;
                               progress_bar.setVisibility(View.VISIBLE);
                               startMedia.setText("");
                               startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
                               Logger.e("percent22", "=======>" + percent);

                               if (percent > 4)
                               {
                                   flagprogFromUsernew = false;
                                   if (mp != null && mp.isPlaying())
                                   {
                                       startMedia.setText("Pause");
                                   }
                                   else
                                   {
                                       startMedia.setText("Play");
                                   }
                                   startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                               }
                           }
                           else
                           {
                               progress_bar.setVisibility(View.INVISIBLE);
                               if (mp != null && mp.isPlaying())
                               {
                                   startMedia.setText("Pause");
                               }
                               else
                               {
                                   startMedia.setText("Play");
                                   Logger.e("Play", "=======>" + percent);
                               }
                               previousPercent = currentPosition;
                               startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                           }
                       }
                   }
               });


                // With flagOnclick set, a press while playing pauses; in every other case the
                // player starts, the bar gets its range and polling begins.
                if (mp != null && mp.isPlaying() && flagOnclick)
                {
                    mp.pause();
                    progress_bar.setVisibility(View.INVISIBLE);
                    startMedia.setText("Play");
                    flagOnclick=false;
                    Logger.e("pause", "===11>>>>>");
                }
                else
                {
                    mp.start();
                    startMedia.setText("Pause");
                    // The spinner and disabled drawable stay until the buffering callback sees the
                    // position advance.
                    progress_bar.setVisibility(View.VISIBLE);
                    startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);

                    seekBar.setMax(mp.getDuration());
                    startSeekThread();
                    flagOnclick = false;
                    return;
                }

            }
               catch (Exception e)
                {
                }
        }
        @Override
        protected void onPreExecute()
        {
        }
        @Override
        protected void onProgressUpdate(Void... values)
        {

        }
    }

    /**
     * Fires both for user drags and for setProgress calls from the polling thread, split into
     * three cases: player playing, player paused, and no player. The label shows the remaining
     * time as "MM : SS": with a duration of 125000 ms and progress 20000, remaining is 105000 ms,
     * which gives 1 minute and 105 - 60 = 45 seconds, that is "01 : 45". Any exception resets the
     * label and the bar.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        try
        {
            if(mp!=null && mp.isPlaying())
            {
                if( fromUser)
                {
                    // A user drag moves the player itself; programmatic changes only refresh the
                    // label.
                    mp.seekTo(progress);

                    //fromtouch seekbar
                    @SuppressWarnings("unused")
                    double finalTimetouch = finalTime;
                    @SuppressWarnings("unused")
                    int progresstouch = progress;
                    int remaining1 = mp.getDuration() - progresstouch;

                    Logger.e("onProgressChanged_FromUser", "======>" +finalTimetouch+ "<=====> " +progresstouch);

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes((long) remaining1),
                            TimeUnit.MILLISECONDS.toSeconds((long) remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining1))));
                    //fromtouch seekbar

                    if(finalTime==progress)
                    {
                        Logger.e("onProgressChanged_FromUser", "======> onClick  ");

                        if(mp!=null && mp.isPlaying())
                        {
                            mp.stop();
                            mp.release();
                            mp=null;
                            timeElapsed=0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        else
                        {
                            mp.release();
                            mp=null;
                            timeElapsed=0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        // Both flags record that the user ended playback by dragging;
                        // flagprogFromUsernew makes the buffering callback skip its stall
                        // detection.
                        flagprogFromUser=true;
                        flagprogFromUsernew=true;
                    }

                    else if(mp.getDuration() == progress)
                    {
                        onClickMedia();
                    }
                }
                else
                {
                    //noal normal seek bar
                    @SuppressWarnings("unused")
                    double finalTimetouch = finalTime;
                    @SuppressWarnings("unused")
                    int progresstouch = progress;
                    int remaining1 = (int) (finalTime-progresstouch);

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes((long) remaining1),
                            TimeUnit.MILLISECONDS.toSeconds((long) remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining1))));

                    Logger.e("onProgressChanged_Normal", "======>" +finalTime+ "<=====> " +progress);

                    // When polling reports the full duration, the bar is returned to the start.
                    if(mp.getDuration() == progress)
                    {
                        seekBar.setProgress(0);
                    }
                    //noal normal seek bar
                }
            }
            else if(mp!=null)
            {
                if( fromUser)
                {
                    mp.seekTo(progress);

                    //fromtouch seekbar
                    @SuppressWarnings("unused")
                    double finalTimetouch = finalTime;
                    @SuppressWarnings("unused")
                    int progresstouch = progress;
                    int remaining1 = mp.getDuration() - progresstouch;

                    Logger.e("onProgressChanged_FromUser", "======>" +finalTimetouch+ "<=====> " +progresstouch);

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes((long) remaining1),
                            TimeUnit.MILLISECONDS.toSeconds((long) remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining1))));
                    //fromtouch seekbar

                    if(finalTime==progress)
                    {
                        Logger.e("onProgressChanged_FromUser", "======> onClick  ");

                        if(mp!=null && mp.isPlaying())
                        {
                            mp.stop();
                            mp.release();
                            mp=null;
                            timeElapsed=0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        else
                        {
                            mp.release();
                            mp=null;
                            timeElapsed=0;
                            startMedia.setText("Play");
                            seekBar.setProgress(0);
                        }
                        flagprogFromUser=true;
                        flagprogFromUsernew=true;
                    }
                    else if(mp.getDuration() == progress)
                    {
                        onClickMedia();
                    }
                }
                else
                {
                    //noal normal seek bar
                    @SuppressWarnings("unused")
                    double finalTimetouch = finalTime;
                    @SuppressWarnings("unused")
                    int progresstouch = progress;
                    int remaining1 = (int) (finalTime-progresstouch);

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes((long) remaining1),
                            TimeUnit.MILLISECONDS.toSeconds((long) remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining1))));

                    Logger.e("onProgressChanged_Normal", "======>" +finalTime+ "<=====> " +progress);

                    if(mp.getDuration() == progress)
                    {
                        seekBar.setProgress(0);
                    }
                    //noal normal seek bar
                }
            }
            else if(mp==null)
            {
                if(finalTime==progress)
                {
                    seekBar.setProgress(0);
                }
                else
                {
                    //noal normal seek bar
                    double finalTimetouch = finalTime;
                    int progresstouch = progress;
                    int remaining1 = (int) (finalTimetouch-progresstouch);
                    timeElapsed=progresstouch;

                    duration.setText(String.format("%02d : %02d", TimeUnit.MILLISECONDS.toMinutes((long) remaining1),
                            TimeUnit.MILLISECONDS.toSeconds((long) remaining1) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) remaining1))));

                    //noal normal seek bar
                }
            }
        }
        catch (Exception e)
        {
            Logger.e("seek bar",""+e);
            seekBar.setEnabled(true);
            startMedia.setText("Play");
            seekBar.setProgress(0);
        }
    }

    /**
     * Records the current position when a drag begins; with no player the call throws and the
     * catch leaves timeElapsed unchanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        try
        {
            timeElapsed = mp.getCurrentPosition();
            aBooleantrackSeek=true;
        }
        catch (Exception e)
        {
        }
        aBooleantrackSeek=false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        try
        {
            timeElapsed = mp.getCurrentPosition();
            int progresstouch = seekBar.getProgress();
            Logger.e("onStopTrackingTouch", ">=====>>>>>> " +progresstouch);
        }
        catch (Exception e)
        {
        }
        aBooleantrackSeek=false;
    }

    /**
     * Runs on every return to the screen: reads the path and title from the intent and, after a
     * 300 ms delay, decides between the stored copy and a new stream.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        isLive = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            mStringactivityFilePath = extras.getString("mStringactivityFilePath");
            activityName=extras.getString("activityName");
            textViewTitle.setText(activityName);

            // Keeps only the text after the last slash, so a path ending in /clips/a1.ogg yields
            // a1.ogg, the name that both the stored copy and FoundFileInFolder use.
            AppData.UniqueFileName=!mStringactivityFilePath.equalsIgnoreCase("") ? mStringactivityFilePath.substring(mStringactivityFilePath.lastIndexOf("/") + 1) : mStringactivityFilePath;
        }


        handler=new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run() {

                progress_bar.setVisibility(View.VISIBLE);
                if (FoundFileInFolder(AppData.UniqueFileName))
                {
                    // Passes trackSeek true, so an existing paused player is not restarted here
                    // and only the label is set to Play.
                    playFromFolder(AppData.UniqueFileName,true);
                    startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                    Logger.e("", "Play From Folder");
                }
                else
                {
                    onClickMedia();
                }
            }
        },300);
    }

    /**
     * Only a playing player is released; a paused one is kept, along with timeElapsed, for the
     * next onResume.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        flagOnclick=false;
        try
        {
            if(mp!=null && mp.isPlaying())
            {
                mp.pause();
                mp.release();
                mp=null;
            }
        }
        catch (Exception e){}
    }

    /**
     * cancel(true) interrupts the background thread, and AsyncTask then skips onPostExecute, so a
     * cancelled task does not touch the UI.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        audioPlayActivityNew = null;

        if(longOperation!=null)
            longOperation.cancel(true);
    }

    /**
     * Clears isActive and isLive, cancels the task, then releases the player; any exception from
     * the release is only logged.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        isActive = false;
        try
        {
            if(longOperation!=null)
                longOperation.cancel(true);

            isLive = false;
            mp.stop();
            mp.release();
            mp=null;

            if(mp!=null && mp.isPlaying())
            {
                mp.stop();
                mp.release();
                mp=null;
            }
            else
            {
                Logger.e("onDestroy", "onDestroy");
                finish();
            }
        }
        catch (Exception e)
        {
             Logger.e("onDestroy", "onDestroy"+e);
        }
    }

    /**
     * Fetches the whole file into memory in 8 KB reads, then writes it to the private folder under
     * the current unique file name.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... aStringUrl)
        {
            DataInputStream stream = null;
            DataOutputStream fos = null;
            File outFile = null;
            try
            {
                // A path that is not a valid URL throws here, before any file is opened, so
                // nothing is written or deleted.
                URL url = new URL(aStringUrl[0]);
                // download the file
                stream = new DataInputStream(url.openStream());

                ByteArrayOutputStream received = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                int count;
                // read returns -1 at end of stream; each pass copies only the count bytes actually
                // read.
                while ((count = stream.read(chunk)) != -1)
                {
                    received.write(chunk, 0, count);
                }
                byte[] buffer = received.toByteArray();


                stream.close();
                // Output stream to write file
                Logger.e("UniqueFileName", "download=========>"+ AppData.UniqueFileName);

                // The name is read when writing, not when the download started, so a name changed
                // meanwhile receives these bytes. They go to a ".part" file that takes the name only
                // once complete, so a copy still being written is never found. A failure after this
                // open removes the partly written file.
                File stored = new File(folder.getAbsolutePath() + File.separator  + AppData.UniqueFileName);
                outFile = new File(stored.getPath() + ".part");
                fos = new DataOutputStream(new FileOutputStream(outFile));
                fos.write(buffer);
                fos.flush();
                fos.close();
                outFile.renameTo(stored);

            }
            catch (Exception e)
            {
                // The output stream is closed before the delete so the partial file is no longer
                // held open.
                closeQuietly(fos);
                if (outFile != null)
                    outFile.delete();
            }
            finally
            {
                // Runs after success and failure alike; closeQuietly ignores null and any
                // exception, so closing a stream that was already closed causes no error here.
                closeQuietly(stream);
                closeQuietly(fos);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            Logger.e("onPostExecute_FillBlan3TypeParaGraph", "=========> Download Completed");
        }
    }

    /**
     * Null-tolerant close that swallows every exception, used for cleanup paths.
     */
    private static void closeQuietly(Closeable c)
    {
        if (c == null)
            return;
        try
        {
            c.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns true when any entry in the folder matches the name, ignoring case. getName has no
     * slash, so lastIndexOf gives -1 and substring(0) keeps the whole name; a ".part" file does
     * not match because of its suffix.
     */
    public boolean FoundFileInFolder(String filetoCheck)
    {
        Logger.e("filetocheck",filetoCheck);

        boolean mBooleanFileFoundinFolder=false;

        if (folder.exists())
        {
            File[] files = folder.listFiles();
            for (File file : files)
            {
                    String mStringfileName=file.getName();
                    String mStringplayingFile=mStringfileName.substring(mStringfileName.lastIndexOf("/") + 1);
                    Logger.e("fileplaying",mStringplayingFile);

                    if(mStringplayingFile.equalsIgnoreCase(filetoCheck))
                    {
                        Logger.e("matchfileplaying",mStringplayingFile);
                        mBooleanFileFoundinFolder=true;
                        break;
                    }
            }
        }
        return  mBooleanFileFoundinFolder;
    }

    /**
     * With a player present this toggles it: playing pauses; otherwise it starts, unless trackSeek
     * is set, in which case only the label changes. With no player a new one is built from the
     * stored file and prepared synchronously, giving the bar its range before polling starts.
     */
    protected void playFromFolder(String filetoplay,boolean mBooleantrackSeek)
    {
        Logger.e("FILENAME", filetoplay);

        if(mp !=null)
        {
            if(mp.isPlaying())
            {
                mp.pause();
                progress_bar.setVisibility(View.INVISIBLE);
                startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                startMedia.setText("Play");
                flagOnclick=false;
                Logger.e("pause", "===11>>>>>");
            }
            else
            {
                if(mBooleantrackSeek)
                {
                    startMedia.setText("Play");
                }
                else
                {
                    mp.start();
                    startMedia.setText("Pause");
                }
                progress_bar.setVisibility(View.INVISIBLE);

                seekBar.setMax(mp.getDuration());
                startSeekThread();
                flagOnclick = false;

                startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
            }
        }
        else
        {
            // Uses the music stream type so the volume keys adjust this playback.
            mp= new MediaPlayer();
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Uri myUri = Uri.parse(folder.getAbsolutePath() + File.separator + filetoplay);
            Logger.e("FILENAMEPlaying", folder.getAbsolutePath() + File.separator + filetoplay);
            startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);

            startMedia.setText("Pause");

            try
            {
                mp.setDataSource(mContext, myUri);

                mp.prepare();
                seekBar.setEnabled(true);
                seekBar.setMax(mp.getDuration());

                progress_bar.setVisibility(View.INVISIBLE);

                mp.setOnPreparedListener( new MediaPlayer.OnPreparedListener()
                {
                    @Override
                    public void onPrepared(MediaPlayer mp)
                    {
                        mp.seekTo((int) timeElapsed);
                        mp.start();
                        finalTime = mp.getDuration();

                        Logger.e("getDuration_PlayFromFolder    -- >     ", ""+mp.getDuration());
                    }
                });
                mp.setOnCompletionListener( new MediaPlayer.OnCompletionListener()
                {
                    public void onCompletion(MediaPlayer mp)
                    {
                        startMedia.setText("Play");
                        seekBar.setProgress(0);
                    }
                });
                // Started directly rather than through startSeekThread, after prepare, so the
                // duration read at the start of run is known.
                seekThread = new Thread(this);
                seekThread.start();
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }
    }

    /**
     * MotionEvent.ACTION_OUTSIDE and KeyEvent.KEYCODE_BACK share the value 4, so this branch runs
     * for the outside touches enabled in onCreate: a tap outside the window cancels the task,
     * releases a playing player and closes the activity.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();

        if(KeyEvent.KEYCODE_BACK==action)
        {
            audioPlayActivityNew = null;

            if(longOperation!=null)
                longOperation.cancel(true);

            if(mp!=null && mp.isPlaying())
            {
                mp.stop();
                mp.release();
                mp=null;
            }

            AudioPlayActivityNewSample.this.finish();
            return true;
        }
        else
        {
            return super.onTouchEvent(event);
        }
    }

}
