package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.concurrent.TimeUnit;

/**
 * Plays one speaking sample from its URL (extra "mStringactivityFilePath", title in the optional
 * extra "activityName"). The file is streamed with a MediaPlayer that starts as soon as it is
 * prepared; button1 toggles play and pause, the seek bar follows the position and can be dragged,
 * and the duration label shows the time left.
 */
public class AudioPlayActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

    MediaPlayer mp;
    /**
     * True once the player is prepared; before that play, pause and seeking are ignored.
     */
    boolean isPrepared;
    String mStringactivityFilePath;
    String activityName;
    TextView textViewTitle, startMedia, duration;
    SeekBar seekBar;
    ProgressBar progress_bar;
    Typeface typefaceOSansRegular;
    Handler handler = new Handler();

    /**
     * Moves the seek bar and the time-left label every 100 ms while the player is playing.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            if (mp != null && isPrepared && mp.isPlaying()) {
                int position = mp.getCurrentPosition();
                seekBar.setProgress(position);
                showTimeLeft(position);
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_play_new);

        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        seekBar = (SeekBar) findViewById(R.id.seekBar1);
        startMedia = (TextView) findViewById(R.id.button1);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        duration = (TextView) findViewById(R.id.duration);
        textViewTitle.setTypeface(typefaceOSansRegular);
        // Selection lets a long title scroll when the layout uses a marquee.
        textViewTitle.setSelected(true);
        startMedia.setTypeface(typefaceOSansRegular);
        duration.setTypeface(typefaceOSansRegular);

        mStringactivityFilePath = getIntent().getStringExtra("mStringactivityFilePath");
        activityName = getIntent().getStringExtra("activityName");
        // SpeakingSampleFragment sends no name, so the file name stands in as the title.
        if (activityName == null && mStringactivityFilePath != null) {
            activityName = mStringactivityFilePath.substring(mStringactivityFilePath.lastIndexOf("/") + 1);
        }
        textViewTitle.setText(activityName);

        // Until the player is prepared the button is greyed out and the spinner shows.
        progress_bar.setVisibility(View.VISIBLE);
        startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
        startMedia.setText("");
        seekBar.setEnabled(false);
        seekBar.setOnSeekBarChangeListener(this);

        startMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mp == null || !isPrepared) {
                    return;
                }
                if (mp.isPlaying()) {
                    mp.pause();
                    startMedia.setText("Play");
                } else {
                    startPlaying();
                }
            }
        });

        preparePlayer();
    }

    /**
     * Streams the URL with an asynchronous prepare, so the UI thread is never blocked by the
     * network. A missing or unreadable URL ends in a toast and a disabled player.
     */
    private void preparePlayer() {
        mp = new MediaPlayer();
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                isPrepared = true;
                progress_bar.setVisibility(View.INVISIBLE);
                startMedia.setBackgroundResource(R.drawable.s_button_enable_round_listening);
                seekBar.setEnabled(true);
                seekBar.setMax(player.getDuration());
                Logger.e("AudioPlayActivity", "getDuration ===> " + player.getDuration());
                startPlaying();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // A later start() after completion plays again from the beginning.
                handler.removeCallbacks(updateSeekBar);
                startMedia.setText("Play");
                seekBar.setProgress(0);
                showTimeLeft(0);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Logger.e("AudioPlayActivity", "onError what=" + what + " extra=" + extra);
                showPlayError();
                return true;
            }
        });
        try {
            mp.setDataSource(mStringactivityFilePath);
            mp.prepareAsync();
        } catch (Exception e) {
            Logger.e("AudioPlayActivity", "cannot play " + mStringactivityFilePath + ": " + e);
            showPlayError();
        }
    }

    private void startPlaying() {
        mp.start();
        startMedia.setText("Pause");
        handler.removeCallbacks(updateSeekBar);
        handler.post(updateSeekBar);
    }

    private void showPlayError() {
        isPrepared = false;
        handler.removeCallbacks(updateSeekBar);
        progress_bar.setVisibility(View.INVISIBLE);
        seekBar.setEnabled(false);
        startMedia.setText("");
        startMedia.setBackgroundResource(R.drawable.s_button_disable_round_listening);
        Toast.makeText(this, "Unable to play this audio", Toast.LENGTH_LONG).show();
    }

    /**
     * Shows the time left as "mm : ss"; e.g. a 95000 ms file at 30000 ms shows "01 : 05".
     */
    private void showTimeLeft(int position) {
        if (mp == null || !isPrepared) {
            return;
        }
        long millis = Math.max(0, mp.getDuration() - position);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(minutes);
        duration.setText(String.format("%02d : %02d", minutes, seconds));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags move the player; updates from updateSeekBar just follow it.
        if (fromUser && mp != null && isPrepared) {
            mp.seekTo(progress);
            showTimeLeft(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Leaving the screen pauses the sound; the Play button resumes it from the same place.
     */
    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(updateSeekBar);
        if (mp != null && isPrepared && mp.isPlaying()) {
            mp.pause();
            startMedia.setText("Play");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(updateSeekBar);
        if (mp != null) {
            mp.release();
            mp = null;
        }
        isPrepared = false;
    }
}
