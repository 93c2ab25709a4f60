/*
 * Drives one speaking-practice question at a time. It asks the server for the current question and
 * plays that question's prompt audio, from a per-question cached file when one exists and streamed
 * otherwise. It records the user's answer with MediaRecorder into an app-private file, bounded by
 * a countdown, plays the recording back, and posts it base64-encoded. Each post uses the same
 * request tag as the question fetch, so its reply loads the next question, or opens
 * ShareSpeakingActivity when the reply says the activity is complete. Boolean fields such as
 * isAudioPlaying, isListening and isRecording are shared by click handlers, media callbacks and
 * lifecycle methods to decide which player or recorder to pause and resume. The three media
 * buttons are locked together while one of them runs and unlocked by the matching completion or
 * finish callback.
 */
package com.pelmelix.Gets.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Ripple.ShapeRipple;
import com.pelmelix.Gets.Ripple.model.Circle;
import com.pelmelix.Gets.Util.CountUpTimer;
import com.pelmelix.Gets.Util.CustomFunctions;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Implements CountUpTimer.TickListener so the per-question elapsed-time counter can call
 * onTick(int); the question-fetch handler registers the activity with a 1000 ms interval.
 */
public class SpeakingQuestionsNewActivity extends Activity implements MediaPlayer.OnCompletionListener, CountUpTimer.TickListener {
    LinearLayout backLayout, ivPauseButton;
    ArrayList<HashMap<String, String>> questionList;
    TextView tvCounter, textViewParentQuestion;
    /**
     * type and feedbackName come from the launching intent and are only forwarded to
     * ShareSpeakingActivity; QuestionTypeID is read from each question object and sent back with
     * the answer.
     */
    String type, feedbackName, QuestionTypeID;
    Dialog dialogPause;
    public RelativeLayout mainLayout;
    /**
     * questionFilePath is the prompt audio location from the question's filePath; its last path
     * segment doubles as the cached file name, e.g. audio/q12.mp3 gives q12.mp3.
     */
    String question, questionFilePath;
    ImageView btn_PlayNew, btn_recordNew, btn_rePlayNew;
    /**
     * Set once a recording has been stopped and its bytes encoded (Stop tap, countdown finish,
     * saveAudioByte); while true the save handler does not stop the recorder again, and it clears
     * the flag for the next question.
     */
    boolean recordDone = false;
    /**
     * Plays the question prompt; speakOut and speakOutFromLocal replace this instance with a new
     * player on each Play tap.
     */
    MediaPlayer mediaplayer;
    /**
     * Plays back the user's own recording from the base64 string in audiofile; null until Listen
     * is first used.
     */
    MediaPlayer mediaPlayer1;
    RelativeLayout bottomLayout;
    ImageView fade_in_image;
    /**
     * ripple pulses while the prompt plays, rippleListening while the recording is played back.
     */
    ShapeRipple ripple, rippleListening;
    Context mContext;
    LinearLayout layoutContentOne, layoutContentTwo;
    TextView btnsave, tvShare;
    TextView textViewTime, textViewAnswerTimeText;
    TextView tvPlayText, tvRecordText, tvListenText;
    Typeface typefaceOSansRegular, typefaceOSansLight, typefaceOSansSemibold, typefaceOSansBold;
    ImageView close_profile;
    TextView tvTimeShow;
    boolean isListen;
    TextView textViewAnswerTime;
    /**
     * Last position of the prompt player, formatted as mm:ss by mUpdateTimeTask.
     */
    String hms;
    /**
     * isFirstRecord and isFirstListen record whether the user has recorded or replayed an answer
     * for the current question; the prompt completion handlers use them to label Re-Record or
     * Re-Listen and to unlock Listen, and a new question clears both. isAudioPlaying, isListening
     * and isRecording say which media action is live, so pause, resume and the exit dialog act on
     * the right object.
     */
    private boolean isFirstListen = false, isFirstRecord = false, start = false, isAudioPlaying = false, isListening = false, isRecording = false;
    /**
     * isActivityPause is true between onPause and onRestart and stops CounterClass.onFinish from
     * writing 00:00 meanwhile. While isRDialogOpen is true, onRestart and onResume resume nothing.
     * isRecordingPaused is true while the recorder is paused on API 24+, which freezes the
     * countdown text. isDeny makes the settings hint toast appear only from the second denial that
     * reaches the no-rationale branch.
     */
    private boolean isActivityPause = false, isDeny = false, isRDialogOpen = false, isRecordingPaused = false;
    RelativeLayout newButtonLayout;
    ImageView imageViewQuestion;
    /**
     * App-private audio.mp3, the same path MediaRecorderReady records to; every encode step reads
     * it whole into memory.
     */
    File file;
    /**
     * Request code passed with the permission request.
     */
    int RequestPermissionCode = 1;
    /**
     * flagMediaRecorderStop is false while a started recorder has not yet been stopped by the save
     * handler, which sets it before stop, reset and release so that sequence runs once per
     * recorder. firstTimeRun limits the Time Left text to the first question load.
     */
    boolean flagMediaRecorderStop, firstTimeRun;
    Handler handler;
    String questionID;
    String questionText;
    long timeSeconds;
    /**
     * Counts up elapsed time per question; reset and re-registered on each question load, paused
     * in onPause, resumed in onRestart, onResume and the exit dialog's dismiss.
     */
    CountUpTimer countUpTimer;
    /**
     * Login token from shared preferences, passed to every server request and sent as a Bearer
     * header by DownloadFile; null when the key is absent.
     */
    String mStringToken;
    /**
     * audiofile holds the base64 text of the latest recording, or an empty string for questions
     * with no speaking time, and is posted as AnswerFile. activityId comes from the question
     * object; the other IDs come from the launching intent and are forwarded to the share screen.
     */
    String audiofile, activityId, activityName, activityType, ProServiceFeeID, userActivityID;
    MediaRecorder mediaRecorder;
    /**
     * milisec is the question's full speaking time in ms, used for every fresh CounterClass.
     * remainingTime and RecordingTimeLeft both take millisUntilFinished on each tick, so a resume
     * builds a countdown for just what was left: speakingTime 45 gives milisec 45000, and pausing
     * after the tick at 30000 resumes with new CounterClass(30000, 1000).
     */
    long remainingTime, milisec, RecordingTimeLeft;
    /**
     * previousPercent holds the prompt position in ms from the last buffering update. timeTosend
     * is speaking time plus elapsed count-up time, in ms. mIntRecordTime is the question's
     * speakingTime in seconds, where 0 marks a listen-only question.
     */
    int previousPercent, timeTosend, mIntRecordTime;
    /**
     * totalQues is kept from earlier replies when a reply sends null or 0; mStringSrNumber (e.g.
     * 3/10) and mStringTimeLeft are copies used to restore the header.
     */
    String totalQues, mStringSrNumber, mStringTimeLeft;
    int noFeedbackAvailable;
    private Handler mHandler = new Handler();
    /**
     * activityFinish becomes true when a reply reports the activity complete; after that a save
     * tap only opens the share screen.
     */
    boolean replayDone, activityFinish;
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Set by initVolleyCallback; every request built in this class passes it, so it must be
     * assigned before the first request in onCreate.
     */
    IResult mResultCallback = null;
    /**
     * True for 2000 ms after a save tap; taps in that window are ignored.
     */
    private boolean preventFastClick = false;
    /**
     * URL of the current question image, passed to the full-screen preview; null until a question
     * with an image loads.
     */
    String parentImageUrl;
    SharedPreferences sharedPreferences;
    /**
     * Recording countdown. It is null until the first question loads and is rebuilt after each
     * cancel or finish, so the next start() counts from the given length again.
     */
    CounterClass timerr = null;
    /**
     * Makes the first-load question text block run only once; later loads set the text further
     * down.
     */
    boolean onlyFirstTime = false;

    /**
     * Polls the prompt player and formats its position into hms; posted through updateProgressBar.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @SuppressLint("LongLogTag")
        public void run() {
            long currentDuration = mediaplayer.getCurrentPosition();
            // Minutes within the hour and seconds within the minute: 75300 ms gives 1 - 0 = 1
            // minute and 75 - 60 = 15 seconds, so 01:15.
            hms = String.format("%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(currentDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentDuration)),
                    TimeUnit.MILLISECONDS.toSeconds(currentDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentDuration)));

            Logger.e("size is", hms);
            // Re-posting itself makes the task run every 100 ms until it is removed from mHandler.
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Builds the views and listeners, reads the launch extras, then requests the first question;
     * the reply fills in the question state before Play can do anything.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_speaking_questions_new);
        mContext = SpeakingQuestionsNewActivity.this;

        // Both ripples get the same circle shape, 1300 ms cycle, two rings and white colour, and
        // start stopped; Play and Listen start them and the completion handlers stop them.
        ripple = findViewById(R.id.ripple);
        ripple.setRippleShape(new Circle());
        ripple.setRippleDuration(1300);
        ripple.setRippleCount(2);
        ripple.setRippleColor(Color.parseColor("#FFFFFF"));
        ripple.stopRipple();

        rippleListening = findViewById(R.id.rippleListening);
        rippleListening.setRippleShape(new Circle());
        rippleListening.setRippleDuration(1300);
        rippleListening.setRippleCount(2);
        rippleListening.setRippleColor(Color.parseColor("#FFFFFF"));
        rippleListening.stopRipple();

        // The token is null if the key was never stored.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        mStringToken = sharedPreferences.getString("login_token", null);
        newButtonLayout = findViewById(R.id.newButtonLayout);
        btn_PlayNew = findViewById(R.id.btn_PlayNew);
        btn_recordNew = findViewById(R.id.btn_recordNew);
        btn_rePlayNew = findViewById(R.id.btn_rePlayNew);
        imageViewQuestion = findViewById(R.id.imageViewQuestion);
        tvPlayText = findViewById(R.id.tvPlayText);
        textViewAnswerTime = findViewById(R.id.textViewAnswerTime);
        textViewAnswerTime.setTypeface(CustomFunctions.setTypefaceRobotoMedium(mContext));
        tvRecordText = findViewById(R.id.tvRecordText);
        tvListenText = findViewById(R.id.tvListenText);
        tvTimeShow = findViewById(R.id.tvTimeShow);
        ivPauseButton = findViewById(R.id.ivPauseButton);
        fade_in_image = findViewById(R.id.fade_in_image);
        // The blinking image over the record button shows only while recording; the pause button
        // stays gone.
        fade_in_image.setVisibility(View.INVISIBLE);
        ivPauseButton.setVisibility(View.GONE);

        // The result is not used here; the record click checks again and requests permission only
        // when it is missing.
        checkPermission();

        new Utilities(mContext);

        mainLayout = findViewById(R.id.layoutMain);

        // Opens the full-screen preview of the question image; parentImageUrl is null until a
        // question with an image has loaded.
        imageViewQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                intent.putExtra("ImageUrl", parentImageUrl);
                view.getContext().startActivity(intent);
            }
        });

        textViewParentQuestion = findViewById(R.id.textViewParentQuestion);
        tvCounter = findViewById(R.id.tvCounter);
        bottomLayout = findViewById(R.id.bottomLayout);
        backLayout = findViewById(R.id.backLayout);
        TextView tvTitle = findViewById(R.id.client_lable);
        tvShare = findViewById(R.id.tvShare);

        // Light and regular both load Roboto-Regular; semibold and bold both load Roboto-Medium.
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

        tvTitle.setTypeface(typefaceOSansSemibold);

        tvCounter.setTypeface(typefaceOSansRegular);
        tvPlayText.setTypeface(typefaceOSansRegular);
        tvRecordText.setTypeface(typefaceOSansRegular);
        tvListenText.setTypeface(typefaceOSansRegular);
        tvTimeShow.setTypeface(typefaceOSansRegular);
        textViewParentQuestion.setTypeface(typefaceOSansRegular);

        // getExtras() returns null when the intent carries none, so the launcher must pass extras
        // or the next line throws.
        Bundle bundle = getIntent().getExtras();
        userActivityID = bundle.getString("userActivityID");
        activityName = bundle.getString("activityName");
        activityType = bundle.getString("activityType");
        noFeedbackAvailable = bundle.getInt("noFeedbackAvailable");
        ProServiceFeeID = bundle.getString("ProServiceFeeID");
        type = bundle.getString("type");
        feedbackName = bundle.getString("feedbackName");

        tvTitle.setText("Speaking");
        // Must match the path in MediaRecorderReady, because every encode step reads this file.
        file = new File(getFilesDir() + "/audio.mp3");

        close_profile = findViewById(R.id.close_profile);
        btnsave = findViewById(R.id.btn_save);
        // Start state before any question: save hidden and disabled, record and listen disabled.
        // Play stays enabled but does nothing while questionFilePath is null.
        btnsave.setVisibility(View.INVISIBLE);
        btnsave.setTypeface(typefaceOSansRegular);
        tvShare.setVisibility(View.GONE);
        btnsave.setEnabled(false);
        btn_recordNew.setEnabled(false);
        btn_rePlayNew.setEnabled(false);
        textViewAnswerTimeText = findViewById(R.id.textViewAnswerTimeText);
        textViewTime = findViewById(R.id.textViewAnswerTime);
        textViewTime.setTypeface(typefaceOSansRegular);
        textViewAnswerTimeText.setTypeface(typefaceOSansRegular);
        bottomLayout.setVisibility(View.GONE);

        // Pauses whatever is live. On API 24+ the recorder and countdown pause, and
        // RecordingTimeLeft keeps the last tick so onResume or the exit dialog can continue. Older
        // recorders cannot pause, so the recording is ended and encoded and all buttons come back.
        ivPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAudioPlaying) {
                    mediaplayer.pause();
                }

                if (isListening) {
                    mediaPlayer1.pause();
                }

                if (isRecording) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        isRecordingPaused = true;
                        mediaRecorder.pause();
                        timerr.cancel();
                    } else {
                        saveAudioByte();
                        setEnableAll();
                    }
                }

                showPausedialog();
            }
        });

        // Back in the header behaves like the system back key: it pauses media and asks before
        // leaving.
        backLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View view) {
                stopMedia();
            }
        });

        // Plays the question prompt, locking all three buttons until the chosen player reports
        // completion.
        btn_PlayNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Keeps the record button drawn above the blinking image that sits in the same
                    // spot.
                    btn_recordNew.bringToFront();

                    // With no prompt path from the server the tap does nothing.
                    if (questionFilePath != null && questionFilePath.length() > 0) {
                        btn_PlayNew.setImageResource(R.mipmap.play_speaking_full);
                        btn_recordNew.setImageResource(R.mipmap.record_disable);
                        btn_rePlayNew.setImageResource(R.mipmap.listen_disable);
                        btn_PlayNew.setEnabled(false);
                        btn_recordNew.setEnabled(false);
                        btn_rePlayNew.setEnabled(false);
                        tvPlayText.setTextColor(Color.parseColor("#383838"));
                        tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                        tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                        ripple.startRipple();

                        tvPlayText.setText("Playing");
                        isAudioPlaying = true;

                        btnsave.setEnabled(false);
                        btnsave.setTextColor(getResources().getColor(R.color.orange));

                        textViewAnswerTimeText.setTextColor(Color.parseColor("#bbbbbb"));
                        textViewTime.setTextColor(Color.parseColor("#bbbbbb"));

                        // play the cached copy when the question audio was downloaded before
                        if (FoundFileInFolder(questionID, questionFilePath.substring(questionFilePath.lastIndexOf("/") + 1))) {
                            // The cached file name is the last segment of questionFilePath, so
                            // audio/q12.mp3 is looked up as q12.mp3 in the question's folder.
                            speakOutFromLocal();
                        } else {
                            // Streaming needs an active network; without one, speakOut only shows
                            // a toast.
                            speakOut();
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Plays back the user's recording. All buttons are locked here and unlocked by the
        // completion listener set in PlayAudio.
        btn_rePlayNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_recordNew.bringToFront();
                btn_PlayNew.setImageResource(R.mipmap.play_disable);
                btn_recordNew.setImageResource(R.mipmap.record_disable);
                btn_rePlayNew.setImageResource(R.mipmap.listen_speaking_full);
                btn_PlayNew.setEnabled(false);
                btn_recordNew.setEnabled(false);
                btn_rePlayNew.setEnabled(false);

                textViewAnswerTimeText.setTextColor(Color.parseColor("#bbbbbb"));
                textViewTime.setTextColor(Color.parseColor("#bbbbbb"));

                btnsave.setEnabled(false);
                btnsave.setTextColor(getResources().getColor(R.color.orange_disable));

                tvPlayText.setTextColor(Color.parseColor("#bbbbbb"));
                tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                tvListenText.setTextColor(Color.parseColor("#383838"));

                // PlayAudio runs from a message posted 10 ms later, after this click handler has
                // returned and the button changes above have been applied.
                handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        try {
                            rippleListening.startRipple();
                            isListening = true;
                            tvListenText.setText("Listening");
                            PlayAudio(audiofile);
                        } catch (Exception e) {
                        }
                    }
                }, 10);

            }
        });

        // One button both starts and stops recording; without both permissions it only triggers
        // the permission request.
        btn_recordNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean granted = checkPermission();
                if (granted) {
                    isFirstRecord = true;
                    tvListenText.setText("Listen");
                    // The label reads Stop only while recording, so a match means this tap ends
                    // the recording.
                    if (tvRecordText.getText().toString().trim().equalsIgnoreCase("Stop")) {
                        tvPlayText.setTextColor(Color.parseColor("#383838"));
                        tvRecordText.setTextColor(Color.parseColor("#383838"));
                        tvListenText.setTextColor(Color.parseColor("#383838"));

                        btn_PlayNew.setImageResource(R.mipmap.play_icon);
                        btn_recordNew.setImageResource(R.mipmap.record_icon);
                        btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                        btn_PlayNew.setEnabled(true);
                        btn_recordNew.setEnabled(true);
                        btn_rePlayNew.setEnabled(true);
                        tvRecordText.setText("Re-Record");
                        stopRecordAnimation();

                        // Cancels the running countdown and puts a full-length one in its place,
                        // so the next recording starts from the whole speaking time.
                        try {
                            isRecording = false;
                            timerr.cancel();
                            timerr = new CounterClass(milisec, 1000);
                            btnsave.setVisibility(View.VISIBLE);
                            btnsave.setEnabled(true);
                            btnsave.setTextColor(getResources().getColor(R.color.orange));
                            if (null != mediaRecorder) {
                                mediaRecorder.stop();
                            }
                            recordDone = true;
                            // Reads the whole file in one call into an array sized by length();
                            // Base64.DEFAULT also breaks lines every 76 characters. A 12000-byte
                            // recording becomes 16000 base64 characters, plus line breaks, in
                            // audiofile.
                            byte[] audioBytes = new byte[(int) file.length()];
                            InputStream in = new FileInputStream(file);
                            in.read(audioBytes);
                            String encoded = Base64.encodeToString(audioBytes, Base64.DEFAULT);
                            audiofile = encoded;
                        } catch (Exception e) {
                            Logger.e("exp", "" + e);
                        }

                    } else {
                        // Start branch: pulse the record icon, lock save and all three buttons;
                        // CounterClass.onTick unlocks record so the same button can stop it.
                        startRecordAnimation();
                        btnsave.setEnabled(false);
                        btnsave.setTextColor(getResources().getColor(R.color.orange_disable));
                        isRecording = true;

                        try {
                            isFirstRecord = true;
                            btn_PlayNew.setImageResource(R.mipmap.play_disable);
                            btn_recordNew.setImageResource(R.mipmap.record_speaking_full);
                            btn_rePlayNew.setImageResource(R.mipmap.listen_disable);
                            btn_PlayNew.setEnabled(false);
                            btn_recordNew.setEnabled(false);
                            btn_rePlayNew.setEnabled(false);
                            tvPlayText.setTextColor(Color.parseColor("#bbbbbb"));
                            tvRecordText.setTextColor(Color.parseColor("#383838"));
                            tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                            tvRecordText.setText("Stop");
                            // MediaRecorderReady assigns its own newly configured recorder to this
                            // field, so the listener, prepare() and start() below act on that one.
                            mediaRecorder = new MediaRecorder();
                            MediaRecorderReady();
                            // Any info event from the recorder clears isRecording and enables
                            // save; otherwise the countdown's onFinish or a Stop tap ends the
                            // recording.
                            mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                                @Override
                                public void onInfo(MediaRecorder mr, int what, int extra) {
                                    isRecording = false;
                                    btnsave.setEnabled(true);
                                    btnsave.setTextColor(getResources().getColor(R.color.orange));
                                }
                            });
                            isRecording = true;
                            // The countdown starts before prepare() and start(); recorder failures
                            // in this block are only printed.
                            timerr.start();
                            try {
                                mediaRecorder.prepare();
                                mediaRecorder.start();
                                // Marks a live recorder that the save handler may still have to
                                // stop and release.
                                flagMediaRecorderStop = false;
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    requestPermission();

                }
            }
        });


        // Must run before loadquestionType below, since each request takes mResultCallback when it
        // is built.
        initVolleyCallback();

        // Submits the current answer, or opens the share screen once the activity is complete.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Disabled at once and guarded by a 2-second window, so quick repeat taps cannot
                // send the same answer twice.
                btnsave.setEnabled(false);
                rippleListening.stopRipple();
                if (preventFastClick) {
                    Logger.e("doubleBackToExitPressedOnce", "======>> 11");
                    return;
                }
                preventFastClick = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        preventFastClick = false;
                    }
                }, 2000);

                // Same extras as the completed-activity branch of the question reply.
                if (activityFinish == true) {
                    Intent intent = new Intent(SpeakingQuestionsNewActivity.this, ShareSpeakingActivity.class);
                    intent.putExtra("userActivityId", userActivityID);
                    intent.putExtra("activityID", activityId);
                    intent.putExtra("activityName", activityName);
                    intent.putExtra("activityType", activityType);
                    intent.putExtra("noFeedbackAvailable", noFeedbackAvailable);
                    intent.putExtra("ProServiceFeeID", ProServiceFeeID);
                    intent.putExtra("type", type);
                    intent.putExtra("feedbackName", feedbackName);
                    ((Activity) mContext).startActivity(intent);
                    finish();
                } else {

                    try {
                        if (isListen) {
                            if (activityFinish == true) {
                                Intent intent = new Intent(SpeakingQuestionsNewActivity.this, ShareSpeakingActivity.class);
                                intent.putExtra("userActivityId", userActivityID);
                                startActivity(intent);
                                finish();
                            } else {
                                if (mediaPlayer1 != null) {
                                    if (!replayDone) {
                                        mediaPlayer1.stop();
                                    }
                                }
                                replayDone = false;
                                isListen = false;
                                tvCounter.setText(mStringSrNumber);
                                textViewTime.setText(mStringTimeLeft);

                                if (questionText.length() > 0) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        textViewParentQuestion.setText(Html.fromHtml(questionText, Html.FROM_HTML_MODE_LEGACY));
                                    } else {
                                        textViewParentQuestion.setText(Html.fromHtml(questionText));
                                    }
                                    textViewParentQuestion.setVisibility(View.VISIBLE);
                                } else {
                                    textViewParentQuestion.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Submit path: stop the countdown, and stop and free the recorder only
                            // when no other path has already stopped it (recordDone and
                            // flagMediaRecorderStop both false); then encode audio.mp3 and post it
                            // with nextPrevious("1", true).
                            timerr.cancel();
                            if (!recordDone && null != mediaRecorder) {
                                if (!flagMediaRecorderStop) {
                                    flagMediaRecorderStop = true;
                                    mediaRecorder.stop();
                                    mediaRecorder.reset();
                                    mediaRecorder.release();
                                }
                            }

                            // Cleared here so the next question's save checks its own recorder
                            // again.
                            recordDone = false;
                            // If audio.mp3 does not exist, length() is 0 and FileInputStream
                            // throws; the exception is logged and no answer is posted.
                            byte[] audioBytes = new byte[(int) file.length()];

                            try {
                                InputStream in = new FileInputStream(file);
                                in.read(audioBytes);
                                String encoded = Base64.encodeToString(audioBytes, Base64.DEFAULT);
                                audiofile = encoded;
                                nextPrevious("1", true);

                            } catch (Exception e) {
                                Logger.e("exp", "" + e);
                            }
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });

        questionList = new ArrayList<>();

        // This first player is the only one that gets the completion listener below; speakOut and
        // speakOutFromLocal assign new players with their own listeners.
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.e("Completion Listener", "Song Complete");
                btn_recordNew.bringToFront();
                // A question with speaking time 0 has no recording step, so this player is
                // released and the save button hidden.
                if (mIntRecordTime == 0) {
                    mediaplayer.release();
                    btnsave.setVisibility(View.GONE);
                    btnsave.setEnabled(true);
                    tvPlayText.setTextColor(Color.parseColor("#bbbbbb"));
                    tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                    tvListenText.setTextColor(Color.parseColor("#bbbbbb"));

                } else {
                    tvPlayText.setTextColor(Color.parseColor("#bbbbbb"));
                    tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                    tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                }
            }
        });

        bottomLayout.setVisibility(View.VISIBLE);
        newButtonLayout.setVisibility(View.VISIBLE);
        backLayout.setEnabled(true);
        backLayout.setVisibility(View.VISIBLE);

        // Starts the question fetch, whose result arrives through mResultCallback; countUpTimer is
        // created right after, and the success handler uses it.
        loadquestionType();
        countUpTimer = new CountUpTimer(true);
    }

    /**
     * Posts ActivityID to the existence check with the tag IsUserActivityExist; notifySuccess only
     * acts on the GetActivityQuestion tag, so a success reply for this request changes nothing on
     * screen.
     */
    private void getIsUserExist(String userActivityId) {
        String serviceKey = getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";
        Map<String, String> map = new HashMap<>();
        map.put("ActivityID", userActivityId);
        new UploadDocumentTest(mContext, typefaceOSansRegular, serviceKey, map, mResultCallback, mStringToken, "IsUserActivityExist", false).postUserRequest();
    }

    /**
     * Backs showDialog(DIALOG_DOWNLOAD_PROGRESS) in DownloadFile: a horizontal-bar dialog that
     * cannot be cancelled, kept in mProgressDialog so onProgressUpdate can set its percent. Any
     * other id yields no dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS:
                mProgressDialog = new ProgressDialog(SpeakingQuestionsNewActivity.this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    /**
     * Posts the answer for questionID. The request tag is GetActivityQuestion, so the reply runs
     * through the same handler as the first fetch and either loads the next question or ends the
     * activity.
     */
    public void nextPrevious(String nextprevious, boolean isNextpreviouProceed) {

        Map map = new HashMap();
        map.put("UserActivityID", userActivityID);
        map.put("ActivityID", activityId);
        map.put("QuestionID", questionID);
        map.put("QuestionTypeID", QuestionTypeID);
        map.put("nextPreviousType", nextprevious);
        // Integer division to whole seconds: a timeTosend of 57850 is sent as 57.
        map.put("timeTaken", String.valueOf(timeTosend / 1000));

        Logger.e("activityAneeees", "nnnnn======>    " + map + "====jjjjj=========");
        // AnswerFile is added after the first log, so that log leaves out the base64 audio.
        map.put("AnswerFile", audiofile);
        // JSONObject(Map) turns the map entries into JSON members for postUserRequestActivity.
        JSONObject jsonObjectNotification = new JSONObject(map);

        Logger.e("activityAns", "nnnnn======>    " + jsonObjectNotification + "====jjjjj=========");
        String serviceKey = getResources().getString(R.string.appAuthUrl) + "Activity/SaveUserActivityAnswer";
        new UploadDocumentTest(mContext, typefaceOSansRegular, serviceKey, map, mResultCallback, mStringToken, "GetActivityQuestion", false).postUserRequestActivity(jsonObjectNotification);
    }

    /**
     * Fetches the question the server treats as current for userActivityID; the reply fills the
     * question fields in notifySuccess.
     */
    public void loadquestionType() {
        Map<String, String> map = new HashMap<>();
        map.put("userActivityID", userActivityID);
        Logger.e("userActivityID start ", "===>" + userActivityID);

        String serviceKey = getResources().getString(R.string.appAuthUrl) + "Activity/GetActivityQuestion";
        new UploadDocumentTest(mContext, typefaceOSansRegular, serviceKey, map, mResultCallback, mStringToken, "GetActivityQuestion", false).postUserRequest();
    }

    /**
     * super is never called, so back never closes the screen directly; it pauses media and asks
     * for confirmation through stopMedia.
     */
    @Override
    public void onBackPressed() {
        stopMedia();
        return;

    }

    /**
     * Network notice dialog sized to 95% of the screen width, e.g. 1026 px on a 1080 px display,
     * centred, with a transparent window background so only the layout's own drawing shows.
     */
    private void showInternetDialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.network_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        tvDesc.setText(getResources().getString(R.string.slowNetworkText));

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Plays the base64 recording through a data URI; prepare() is synchronous, so the call returns
     * only once the source is ready, and failures only print the message.
     */
    public void PlayAudio(String base64EncodedString) {
        try {
            String url = "data:audio/mp3;base64," + base64EncodedString;
            mediaPlayer1 = new MediaPlayer();
            mediaPlayer1.setDataSource(url);
            mediaPlayer1.prepare();
            mediaPlayer1.start();

            // Marks that the answer was heard, which later labels Listen as Re-Listen.
            isFirstListen = true;

            // On completion everything unlocks: all three buttons and save, with the label
            // Re-Listen; isListening is cleared so pause and resume stop touching this player.
            mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.e("Completion Listener", "Song Complete");
                    btn_recordNew.bringToFront();
                    rippleListening.stopRipple();
                    btn_PlayNew.setImageResource(R.mipmap.play_icon);
                    btn_recordNew.setImageResource(R.mipmap.record_icon);
                    btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                    btn_PlayNew.setEnabled(true);
                    btn_recordNew.setEnabled(true);
                    btn_rePlayNew.setEnabled(true);

                    textViewAnswerTimeText.setTextColor(Color.parseColor("#383838"));
                    textViewTime.setTextColor(Color.parseColor("#383838"));

                    tvListenText.setText("Re-Listen");

                    btnsave.setEnabled(true);
                    btnsave.setTextColor(getResources().getColor(R.color.orange));


                    tvPlayText.setTextColor(Color.parseColor("#383838"));
                    tvRecordText.setTextColor(Color.parseColor("#383838"));
                    tvListenText.setTextColor(Color.parseColor("#383838"));
                    isListening = false;

                }
            });
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
    }

    void initVolleyCallback() {
        // Handles every reply to requests made in this class. Only the GetActivityQuestion tag is
        // acted on; other tags fall through.
        mResultCallback = new IResult() {
            @SuppressLint("ResourceType")
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requestType);
                Logger.d("Volly", "Volley JSON post" + response);
                try {
                    // Both the first fetch and each answer post use this tag, so this block runs
                    // once per question.
                    if (requestType.equalsIgnoreCase("GetActivityQuestion")) {
                        if (response != null) {
                            if (response.getBoolean("success")) {

                                textViewAnswerTimeText.setTextColor(Color.parseColor("#bbbbbb"));
                                textViewTime.setTextColor(Color.parseColor("#bbbbbb"));

                                // The per-question counter restarts from zero, with ticks every
                                // 1000 ms delivered to onTick(int).
                                countUpTimer.stopTicking();
                                countUpTimer.reset();
                                countUpTimer.setTickListener(1000, SpeakingQuestionsNewActivity.this);

                                // Resets to the fresh-question state: only Play enabled, labels
                                // back to Record, Play Audio and Listen, and the record and listen
                                // history flags cleared.
                                questionText = "";
                                btnsave.setVisibility(View.INVISIBLE);
                                btn_PlayNew.setImageResource(R.mipmap.play_icon);
                                btn_recordNew.setImageResource(R.mipmap.record_disable);
                                btn_rePlayNew.setImageResource(R.mipmap.listen_disable);
                                btn_PlayNew.setEnabled(true);
                                btn_recordNew.setEnabled(false);
                                btn_rePlayNew.setEnabled(false);

                                isFirstListen = false;
                                isFirstRecord = false;
                                tvPlayText.setTextColor(Color.parseColor("#383838"));
                                tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                                tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                                tvRecordText.setText("Record");
                                tvPlayText.setText("Play Audio");
                                tvListenText.setText("Listen");


                                Logger.e("GetActivityQuestionResponse", "=====>" + response);
                                Boolean isActivityCompleted = response.getBoolean("isActivityCompleted");
                                if (!isActivityCompleted) {
                                    btnsave.setVisibility(View.INVISIBLE);
                                    // The question arrives as a JSON string inside the reply and
                                    // is parsed a second time.
                                    JSONObject questionObj = new JSONObject(response.getString("question"));
                                    // A null or 0 count keeps the previous totalQues, so the
                                    // counter text keeps the last known total.
                                    if (!response.isNull("totalQues") && !response.getString("totalQues").equalsIgnoreCase("0")) {
                                        totalQues = response.getString("totalQues");
                                    }

                                    if (!onlyFirstTime) {
                                        if (!questionObj.isNull("question")) {
                                            // The regex \\\\ matches one backslash; every
                                            // backslash and slash is removed before the custom tag
                                            // replacement, e.g. a\/b becomes ab.
                                            String beforeHTML = questionObj.getString("question").replaceAll("\\\\", "").replaceAll("/", "");
                                            questionText = Utilities.replaceCustomTagSpeaking(beforeHTML);
                                            textViewParentQuestion.setText(Html.fromHtml(questionText));
                                            textViewParentQuestion.setVisibility(View.VISIBLE);
                                        } else {
                                            textViewParentQuestion.setVisibility(View.GONE);
                                        }
                                        onlyFirstTime = true;
                                    }

                                    QuestionTypeID = questionObj.getString("questionTypeID");
                                    questionID = questionObj.getString("questionID");
                                    question = questionObj.getString("question");
                                    activityId = questionObj.getString("activityID");

                                    // getString on a JSON null gives the text null, but isNull
                                    // then skips it, so questionText stays the empty string set
                                    // above and the question view is hidden below.
                                    String beforeHTML = questionObj.getString("question");
                                    if (!questionObj.isNull("question")) {
                                        beforeHTML = beforeHTML.replaceAll("/", "").replaceAll("\\\\", "");
                                        questionText = Utilities.replaceCustomTagSpeaking(beforeHTML);
                                    }
                                    String sr_no = questionObj.getString("serialNo");

                                    sr_no.equalsIgnoreCase("1");
                                    // Picasso loads the image into the view asynchronously; the
                                    // URL is kept for the preview screen.
                                    if (!questionObj.isNull("questionImage")) {
                                        Picasso.with(mContext).load(questionObj.getString("questionImage")).into(imageViewQuestion);
                                        imageViewQuestion.setVisibility(View.VISIBLE);
                                        parentImageUrl = questionObj.getString("questionImage");
                                    } else {
                                        imageViewQuestion.setVisibility(View.GONE);
                                    }

                                    // speakingTime is in seconds: 45 gives mIntRecordTime 45,
                                    // milisec 45000 and a 45000 ms countdown ready for the record
                                    // button.
                                    questionFilePath = questionObj.getString("filePath");
                                    int time_limit = questionObj.getInt("speakingTime");
                                    mIntRecordTime = time_limit;
                                    milisec = Long.valueOf(time_limit) * 1000;
                                    remainingTime = Long.valueOf(time_limit) * 1000;
                                    timerr = new CounterClass(milisec, 1000);
                                    // This text is replaced a few lines below by the mm : ss form.
                                    if (!firstTimeRun) {
                                        tvCounter.setText(sr_no + "/" + totalQues);
                                        textViewTime.setText("Time Left: " + time_limit + " Sec");
                                        firstTimeRun = true;
                                    }

                                    // Copies kept so the header text can be restored later.
                                    mStringSrNumber = sr_no + "/" + totalQues;
                                    mStringTimeLeft = time_limit + "";

                                    tvCounter.setText(mStringSrNumber);
                                    // Shown as minutes and leftover seconds: 45 gives 00 : 45 and
                                    // 90 gives 01 : 30; time_limit * 1000 is int arithmetic.
                                    textViewTime.setText(String.format("%02d : %02d",
                                            TimeUnit.MILLISECONDS.toMinutes(time_limit * 1000),
                                            TimeUnit.MILLISECONDS.toSeconds(time_limit * 1000) -
                                                    TimeUnit.MINUTES.toSeconds(
                                                            TimeUnit.MILLISECONDS.toMinutes(time_limit * 1000))));
                                    // FROM_HTML_MODE_LEGACY exists only from API 24 (N), so older
                                    // devices use the one-argument fromHtml.
                                    if (questionText.length() > 0) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                            textViewParentQuestion.setText(Html.fromHtml(questionText, Html.FROM_HTML_MODE_LEGACY));
                                        } else {
                                            textViewParentQuestion.setText(Html.fromHtml(questionText));
                                        }
                                        textViewParentQuestion.setVisibility(View.VISIBLE);
                                    } else {
                                        textViewParentQuestion.setVisibility(View.GONE);
                                    }

                                } else {
                                    // Completed: the flag sends a later save tap to the share
                                    // screen, and this reply opens it right away with the launch
                                    // extras and activityId.
                                    activityFinish = true;
                                    Intent intent = new Intent(SpeakingQuestionsNewActivity.this, ShareSpeakingActivity.class);

                                    intent.putExtra("userActivityId", userActivityID);
                                    intent.putExtra("activityID", activityId);
                                    intent.putExtra("activityName", activityName);
                                    intent.putExtra("activityType", activityType);
                                    intent.putExtra("noFeedbackAvailable", noFeedbackAvailable);
                                    intent.putExtra("ProServiceFeeID", ProServiceFeeID);
                                    intent.putExtra("type", type);
                                    intent.putExtra("feedbackName", feedbackName);
                                    ((Activity) mContext).startActivity(intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        requestType.equalsIgnoreCase("DownloadSpeakingFile");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }

            // Error replies: when there is a response body, its JSON message is shown in an alert
            // unless the body has an isLogout key; with no network response at all, a generic
            // toast is shown.
            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                if (error.networkResponse != null) {
                    String respString = null;
                    if (error != null) {
                        if (error.networkResponse.data != null) {
                            try {
                                // The body bytes are decoded as UTF-8 before being parsed as JSON.
                                respString = new String(error.networkResponse.data, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    JSONObject jObj = null;
                    try {
                        jObj = new JSONObject(respString);
                        if (jObj.has("isLogout")) {
                            if (jObj.getBoolean("isLogout")) {
                                String message = jObj.getString("message");
                            }
                        } else {
                            String message = jObj.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),
                            "Something went wrong!  ",
                            Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Asks for storage and microphone together; the user's answer comes back in
     * onRequestPermissionsResult.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(SpeakingQuestionsNewActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * True only when storage and microphone are both granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Both permissions start as granted in the map and are overwritten with the real results, so
     * one missing from the callback counts as granted. An empty result array, as from an
     * interrupted request, does nothing.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.e("onRequestPermissionsResult  ", "Permission callback called-------");

        Map<String, Integer> perms = new HashMap<>();
        // Initial
        perms.put(WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
        perms.put(RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);

        if (grantResults.length > 0) {
            for (int i = 0; i < permissions.length; i++)
                perms.put(permissions[i], grantResults[i]);
            if (perms.get(WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && perms.get(RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                Log.d("", "sms & location services permission granted");
            } else {
                Log.d("", "Some permissions are not granted ask again ");
                // If the system would still show a rationale for either permission, the user has
                // just denied and only a toast appears. Otherwise the first such denial sets
                // isDeny silently, and later ones also tell the user to enable the microphone in
                // settings.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(this, RECORD_AUDIO)) {
                    Toast.makeText(SpeakingQuestionsNewActivity.this, "Permissions DENY", Toast.LENGTH_LONG).show();
                } else {
                    if (isDeny == true) {
                        Toast.makeText(SpeakingQuestionsNewActivity.this, "Go to settings and enable microphone permissions", Toast.LENGTH_LONG).show();
                    }
                    isDeny = true;
                }

            }
        }
    }

    /**
     * The same listener serves OK and Cancel; it tells them apart by its which argument.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SpeakingQuestionsNewActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

    /**
     * Call order follows MediaRecorder's state rules: source, then output format, then encoder and
     * output file, all before the caller's prepare(). The output is a 3GPP container with AAC
     * audio in the file the field file points to.
     */
    public void MediaRecorderReady() {
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(getFilesDir() + "/audio.mp3");
    }

    /**
     * Streams the prompt from questionFilePath. The prepared and completion events are delivered
     * on this thread's looper, so attaching the listeners after prepareAsync() still catches them.
     */
    @SuppressLint("LongLogTag")
    private void speakOut() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {

            try {
                mediaplayer = new MediaPlayer();
                mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaplayer.setDataSource(questionFilePath);
                mediaplayer.prepareAsync();
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaplayer.start();
                    }
                });

                // Each buffering update stores the current position in ms into previousPercent;
                // both branches assign the same value.
                mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        try {
                            int pos = mediaplayer.getCurrentPosition();

                            if (pos == previousPercent && percent != 100) {

                                previousPercent = pos;
                            } else {
                                previousPercent = pos;
                            }
                        } catch (Exception ex) {

                        }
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

            // Seek completion needs no action.
            mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                }
            });

            // Prompt finished: Play unlocks as Re-Play, save is enabled and the time text darkens.
            // What follows depends on whether the question asks for a recording.
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    isAudioPlaying = false;
                    Logger.e("percent1111    ", "   =======> setOnCompletionListener ");
                    btn_recordNew.bringToFront();
                    ripple.stopRipple();
                    btn_PlayNew.setImageResource(R.mipmap.play_icon);
                    btn_recordNew.bringToFront();
                    tvPlayText.setText("Re-Play");
                    btnsave.setEnabled(true);
                    btnsave.setTextColor(getResources().getColor(R.color.orange));

                    textViewAnswerTimeText.setTextColor(Color.parseColor("#383838"));
                    textViewTime.setTextColor(Color.parseColor("#383838"));

                    // questions without speaking time are submitted as soon as the audio ends
                    if (mIntRecordTime == 0) {
                        try {
                            audiofile = "";
                            nextPrevious("1", false);
                        } catch (Exception e) {
                            Logger.e("exp", "" + e);
                        }

                        // Released after posting; the next Play tap builds a new player, so the
                        // released one is not reused.
                        mediaplayer.release();
                        btn_PlayNew.setImageResource(R.mipmap.play_icon);
                        btn_recordNew.setImageResource(R.mipmap.record_disable);
                        btn_PlayNew.setEnabled(true);
                        btn_recordNew.setEnabled(false);
                        tvPlayText.setTextColor(Color.parseColor("#383838"));
                        // Labels reflect what the user already did for this question: Re-Record
                        // after any recording, Re-Listen after any playback.
                        if (isFirstRecord) {
                            tvRecordText.setText("Re-Record");
                            tvRecordText.setTextColor(Color.parseColor("#383838"));
                        } else {
                            tvRecordText.setText("Record");
                            tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                        }

                        if (isFirstListen) {
                            tvListenText.setText("Re-Listen");
                            tvListenText.setTextColor(Color.parseColor("#383838"));
                        } else {
                            tvListenText.setText("Listen");
                            tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                        }

                        tvPlayText.setText("Re-Play");
                        // The save button becomes Next; the answer has already been posted with an
                        // empty AnswerFile.
                        btnsave.setText("Next");
                        btnsave.setEnabled(true);
                    } else {
                        // Recording question: Play and Record unlock, and Record stays dark even
                        // before a first recording.
                        btn_PlayNew.setImageResource(R.mipmap.play_icon);
                        btn_recordNew.setImageResource(R.mipmap.record_icon);
                        btn_PlayNew.setEnabled(true);
                        btn_recordNew.setEnabled(true);

                        tvPlayText.setTextColor(Color.parseColor("#383838"));
                        if (isFirstRecord) {
                            tvRecordText.setText("Re-Record");
                            tvRecordText.setTextColor(Color.parseColor("#383838"));
                        } else {
                            tvRecordText.setText("Record");
                            tvRecordText.setTextColor(Color.parseColor("#383838"));
                        }

                        if (isFirstListen) {
                            tvListenText.setText("Re-Listen");
                            tvListenText.setTextColor(Color.parseColor("#383838"));
                            btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                            btn_rePlayNew.setEnabled(true);
                        } else {
                            tvListenText.setText("Listen");
                            tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                        }
                        // Listen unlocks once there is something to hear, after a previous
                        // playback or a recording; otherwise it stays grey and disabled.
                        if (isFirstListen) {
                            tvListenText.setText("Re-Listen");
                            tvListenText.setTextColor(Color.parseColor("#383838"));
                            btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                            btn_rePlayNew.setEnabled(true);
                        } else if (isFirstRecord) {
                            tvListenText.setText("Listen");
                            tvListenText.setTextColor(Color.parseColor("#383838"));
                            btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                            btn_rePlayNew.setEnabled(true);
                        } else {
                            tvListenText.setText("Listen");
                            tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays the prompt from the per-question cache folder, using the same folder and file-name
     * rule as FoundFileInFolder; prepare() here is synchronous.
     */
    private void speakOutFromLocal() {
        try {
            mediaplayer = new MediaPlayer();
            mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            ContextWrapper cw = new ContextWrapper(getApplicationContext());
            // getDir creates the private directory if it is missing; inside it each question has a
            // folder named by its questionID.
            File directory = cw.getDir("IELTSCureData", MODE_PRIVATE);
            File mypath = new File(directory.getAbsolutePath() + File.separator + questionID);

            Uri myUri = Uri.parse(mypath.getAbsolutePath() + File.separator + questionFilePath.substring(questionFilePath.lastIndexOf("/") + 1));
            mediaplayer.setDataSource(mContext, myUri);
            mediaplayer.prepare();

            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaplayer.start();
                }
            });

            mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    try {
                        int pos = mediaplayer.getCurrentPosition();

                        Logger.e("percent1111", "=======>" + percent + "    %    " + previousPercent + "  ##  " + pos);
                        if (pos == previousPercent && percent != 100) {
                            previousPercent = pos;
                            Logger.e("percent22", "=======>" + percent);
                        } else {
                            previousPercent = pos;
                        }
                    } catch (Exception ex) {

                    }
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

        mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
            }
        });

        // Same outcome as the streaming completion handler, except that the player is released in
        // both branches and the listen-only branch leaves the record button's image and enabled
        // state unchanged.
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Logger.e("percent1111    ", "   =======> setOnCompletionListener ");
                isAudioPlaying = false;
                ripple.stopRipple();
                btn_recordNew.bringToFront();
                btn_PlayNew.setImageResource(R.mipmap.play_icon);
                tvPlayText.setText("Re-Play");
                btnsave.setEnabled(true);
                btnsave.setTextColor(getResources().getColor(R.color.orange));

                textViewAnswerTimeText.setTextColor(Color.parseColor("#383838"));
                textViewTime.setTextColor(Color.parseColor("#383838"));

                if (mIntRecordTime == 0) {
                    try {
                        audiofile = "";
                        nextPrevious("1", false);
                    } catch (Exception e) {
                        Logger.e("exp", "" + e);
                    }


                    mediaplayer.release();
                    btn_PlayNew.setImageResource(R.mipmap.play_icon);
                    btn_PlayNew.setEnabled(true);
                    tvPlayText.setTextColor(Color.parseColor("#383838"));
                    if (isFirstRecord) {
                        tvRecordText.setText("Re-Record");
                        tvRecordText.setTextColor(Color.parseColor("#383838"));
                    } else {
                        tvRecordText.setText("Record");
                        tvRecordText.setTextColor(Color.parseColor("#bbbbbb"));
                    }

                    if (isFirstListen) {
                        tvListenText.setText("Re-Listen");
                        tvListenText.setTextColor(Color.parseColor("#383838"));

                        btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                        btn_rePlayNew.setEnabled(true);
                    } else {
                        tvListenText.setText("Listen");
                        tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                    }

                    tvPlayText.setText("Re-Play");
                    btnsave.setText("Next");
                    btnsave.setEnabled(true);
                } else {
                    mediaplayer.release();
                    btn_PlayNew.setImageResource(R.mipmap.play_icon);
                    btn_recordNew.setImageResource(R.mipmap.record_icon);
                    btn_PlayNew.setEnabled(true);
                    btn_recordNew.setEnabled(true);
                    tvPlayText.setTextColor(Color.parseColor("#383838"));
                    if (isFirstRecord) {
                        tvRecordText.setText("Re-Record");
                        tvRecordText.setTextColor(Color.parseColor("#383838"));
                    } else {
                        tvRecordText.setText("Record");
                        tvRecordText.setTextColor(Color.parseColor("#383838"));
                    }

                    if (isFirstListen) {
                        tvListenText.setText("Re-Listen");
                        tvListenText.setTextColor(Color.parseColor("#383838"));
                        btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                        btn_rePlayNew.setEnabled(true);
                    } else if (isFirstRecord) {
                        tvListenText.setText("Listen");
                        tvListenText.setTextColor(Color.parseColor("#383838"));
                        btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                        btn_rePlayNew.setEnabled(true);
                    } else {
                        tvListenText.setText("Listen");
                        tvListenText.setTextColor(Color.parseColor("#bbbbbb"));
                    }
                }
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaplayer.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Cleared so CounterClass.onFinish writes 00:00 again.
        isActivityPause = false;
        if (countUpTimer != null) {
            if (!isRDialogOpen) {
                countUpTimer.resume();
            }
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removes the ZIP attached by DownloadFile's email chooser once any launched activity
        // returns.
        File file = new File(Environment.getExternalStorageDirectory() + "/SpeakingTest.ZIP");
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Also runs right after onCreate, when every media flag is false and nothing is resumed.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (countUpTimer != null) {
            // The count-up timer resumes here only when a pause dialog exists and is not showing.
            if (dialogPause != null) {
                if (!dialogPause.isShowing()) {
                    countUpTimer.resume();
                }
            }
        }
        try {
            if (!isRDialogOpen) {
                if (isAudioPlaying) {
                    mediaplayer.start();
                }
                if (isListening) {
                    mediaPlayer1.start();
                }
                if (isRecording) {
                    // A new countdown starts from RecordingTimeLeft, the last tick before the
                    // pause, e.g. 30000 ms left of 45000.
                    if (Build.VERSION.SDK_INT >= 24) {
                        isRecordingPaused = false;
                        timerr = new CounterClass(RecordingTimeLeft, 1000);
                        timerr.start();
                        if (null != mediaRecorder) {
                            mediaRecorder.resume();
                        }
                    } else {
                        // Below API 24 the recording was already ended in onPause, so this only
                        // restores the buttons.
                        setEnableAll();
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onPause() {

        super.onPause();
        // Keeps CounterClass.onFinish from writing the time text while paused.
        isActivityPause = true;
        if (countUpTimer != null) {
            countUpTimer.pause();
        }


        if (isAudioPlaying) {
            try {
                // pause() is called only on a player that is currently playing.
                if (mediaplayer != null) {
                    if (mediaplayer.isPlaying()) {
                        mediaplayer.pause();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (isListening) {
            mediaPlayer1.pause();
        }

        if (isRecording) {
            // MediaRecorder can only pause from API 24 on; older devices keep what was recorded so far
            if (Build.VERSION.SDK_INT >= 24) {
                isRecordingPaused = true;
                if (null != mediaRecorder) {
                    mediaRecorder.pause();
                }
                timerr.cancel();
            } else {
                setEnableAll();
                saveAudioByte();
            }
        }
    }

    /**
     * Ends a recording without a Stop tap on devices that cannot pause one. It marks the recording
     * over, swaps in a full-length countdown, sets recordDone and encodes audio.mp3 into
     * audiofile; read errors leave audiofile as it was.
     */
    private void saveAudioByte() {

        timerr.cancel();
        isRecording = false;
        timerr = new CounterClass(milisec, 1000);
        if (null != mediaRecorder && isRecording) {
            mediaRecorder.stop();
        }
        recordDone = true;
        try {
            byte[] audioBytes = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            in.read(audioBytes);
            String encoded = Base64.encodeToString(audioBytes, Base64.DEFAULT);
            audiofile = encoded;
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // mediaplayer is released first; if mediaPlayer1 is still null because Listen was
            // never used, the exception from that call is caught.
            mediaplayer.release();
            mediaPlayer1.release();
        } catch (Exception ex) {
        }
    }

    /**
     * Schedules the position poller 100 ms from now; after that it repeats on its own.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * True when the question's cache folder holds a file whose name equals fileToFound, ignoring
     * case; false when the folder does not exist. The folder path is built from the field
     * questionID, the same value the Play handler passes.
     */
    public boolean FoundFileInFolder(String questionId, String fileToFound) {
        String filetocheck = questionId;
        boolean ret = false;
        Logger.e("filetocheck", filetocheck);
        ContextWrapper cw = new ContextWrapper(getApplicationContext());
        File directory = cw.getDir("IELTSCureData", MODE_PRIVATE);
        File file = new File(directory.getAbsolutePath() + File.separator + questionID);
        if (file.exists()) {
            File list[] = file.listFiles();
            for (File f : list) {
                String fullPath = f.getName();
                // getName() has no slash, so lastIndexOf gives -1 and the substring starts at 0,
                // keeping the whole name.
                String fileName = fullPath.substring(fullPath.lastIndexOf("/") + 1);
                Logger.e("fileplaying", fileName);
                if (fileName.equalsIgnoreCase(fileToFound)) {
                    Logger.e("matchfileplaying", fileName);
                    // Returns on the first match.
                    ret = true;
                    return ret;
                }
            }

        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Restores the post-recording screen: the blink stops, all three buttons are enabled with
     * Record labelled Re-Record, and save is visible and enabled.
     */
    private void setEnableAll() {

        tvRecordText.setText("Re-Record");
        fade_in_image.clearAnimation();
        fade_in_image.setVisibility(View.INVISIBLE);
        btn_recordNew.bringToFront();
        btn_recordNew.setImageResource(R.mipmap.record_icon);
        btn_PlayNew.setImageResource(R.mipmap.play_icon);
        btn_recordNew.setImageResource(R.mipmap.record_icon);
        btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
        btn_PlayNew.setEnabled(true);
        btn_recordNew.setEnabled(true);
        btn_rePlayNew.setEnabled(true);
        btnsave.setVisibility(View.VISIBLE);
        btnsave.setEnabled(true);
        btnsave.setTextColor(getResources().getColor(R.color.orange));

        tvPlayText.setTextColor(Color.parseColor("#383838"));
        tvRecordText.setTextColor(Color.parseColor("#383838"));
        tvListenText.setTextColor(Color.parseColor("#383838"));
    }

    /**
     * Recording countdown that ticks once a second; its onTick also supplies the time left to the
     * pause and resume paths.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @SuppressLint("DefaultLocale")
        @Override
        public void onTick(long millisUntilFinished) {

            // Recording start locks all buttons; this unlocks record so the same button can be
            // tapped as Stop.
            btn_recordNew.setEnabled(true);
            remainingTime = millisUntilFinished;
            timeSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

            Logger.e("timeSeconds", "=======>" + timeSeconds);
            RecordingTimeLeft = millisUntilFinished;
            // While paused the text stays frozen; otherwise it shows minutes and leftover seconds,
            // so 65000 ms shows 01 : 05.
            if (!isRecordingPaused) {
                textViewTime.setText(String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

        }

        /**
         * Time is up: the recording is stopped and encoded as if Stop had been tapped, all buttons
         * unlock and save appears.
         */
        @Override
        public void onFinish() {
            if (!isActivityPause) {
                textViewTime.setText("00:00");
            }
            fade_in_image.clearAnimation();
            fade_in_image.setVisibility(View.INVISIBLE);
            btn_recordNew.bringToFront();
            btn_recordNew.setImageResource(R.mipmap.record_icon);
            // A fresh full-length timer, so a re-record counts the whole speaking time again.
            timerr = new CounterClass(milisec, 1000);
            try {
                if (null != mediaRecorder) {
                    mediaRecorder.stop();
                }
                recordDone = true;
                btnsave.setEnabled(true);
                byte[] audioBytes = new byte[(int) file.length()];
                InputStream in = new FileInputStream(file);
                in.read(audioBytes);
                String encoded = Base64.encodeToString(audioBytes, Base64.DEFAULT);
                audiofile = encoded;

                btn_PlayNew.setImageResource(R.mipmap.play_icon);
                btn_recordNew.setImageResource(R.mipmap.record_icon);
                btn_rePlayNew.setImageResource(R.mipmap.listening_selected);
                btn_PlayNew.setEnabled(true);
                btn_recordNew.setEnabled(true);
                btn_rePlayNew.setEnabled(true);

                tvPlayText.setTextColor(Color.parseColor("#383838"));
                tvRecordText.setTextColor(Color.parseColor("#383838"));
                tvListenText.setTextColor(Color.parseColor("#383838"));

                tvRecordText.setText("Re-Record");
                tvPlayText.setText("Re-Play");
                btnsave.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                Logger.e("exp", "" + e);
            }
        }
    }

    /**
     * Starts the blink animation resource on the given view.
     */
    public void fade(View view) {
        view.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink));
    }


    /**
     * Elapsed count-up time for the question. timeTosend adds the speaking time, so 45 s plus
     * 12000 ms elapsed gives 57000, posted as 57 seconds; tvTimeShow shows the elapsed part as 00
     * : 12.
     */
    @Override
    public void onTick(int milliseconds) {
        try {
            timeTosend = (mIntRecordTime * 1000) + milliseconds;
            tvTimeShow.setText(String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                    TimeUnit.MILLISECONDS.toSeconds(milliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds))));
        } catch (Exception ex) {

        }
    }

    private void showdialogForSetting() {
        // Asks the user to enable the microphone. OK opens the system settings screen without
        // closing the dialog; No closes it.
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvDesc.setText("Micro Phone permission is not enable, go to settings menue.");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("android.settings.SETTINGS");
                mContext.startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Downloads a file with the login token while showing a progress dialog, then offers an email
     * chooser with an attachment; onActivityResult deletes that attachment afterwards.
     */
    class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Goes through onCreateDialog, which creates and shows mProgressDialog.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                URL url = new URL(f_url[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Reads time out after 60 s and connecting after 200 s.
                connection.setReadTimeout(60 * 1000);
                connection.setConnectTimeout(200 * 1000);

                String authStringFinal = "Bearer " + mStringToken;
                connection.setRequestProperty("Content-Type",
                        "application/json; charset=utf-8");
                connection.setRequestProperty("Authorization", authStringFinal);
                connection.connect();
                int HttpResult;
                HttpResult = connection.getResponseCode();
                System.out.print(HttpResult);
                int lenghtOfFile = connection.getContentLength();
                Logger.e("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);
                InputStream inputStream = connection.getInputStream();

                // Output stream to write file in external storage
                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(SDCardRoot, "SpeakingTest.pdf");
                Logger.e("Before path", "" + file);
                FileOutputStream fileOutput = new FileOutputStream(file);
                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1 KB chunks and publishes the percent of the reported length: for
                // 200000 bytes, once total reaches 51200, 5120000 / 200000 gives 25.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    // writing data to file
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    fileOutput.write(data, 0, count);
                }
                // flushing output
                fileOutput.flush();
                // closing streams
                fileOutput.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onProgressUpdate(String... progress) {
            Logger.d("ANDRO_ASYNC", progress[0]);
            // Runs on the UI thread, so the dialog can be updated here.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // dismissDialog pairs with the earlier showDialog id.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            File file = new File(Environment.getExternalStorageDirectory() + "/SpeakingTest.ZIP");
            Intent email = new Intent(Intent.ACTION_SENDTO);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            email.putExtra(Intent.EXTRA_SUBJECT, "Speaking Test Zip file");
            email.setData(Uri.parse("mailto:"));
            email.putExtra(Intent.EXTRA_TEXT, " ");
            Uri path = Uri.fromFile(file);
            email.putExtra(Intent.EXTRA_STREAM, path);
            // Request code 0; onActivityResult deletes the attached file when the chooser returns.
            startActivityForResult(Intent.createChooser(email, "Send email..."), 0, null);

        }

    }

    /**
     * Puts the blinking image above the record button and starts the blink.
     */
    private void startRecordAnimation() {
        fade_in_image.bringToFront();
        fade_in_image.setVisibility(View.VISIBLE);
        fade(fade_in_image);
    }

    /**
     * Hides the blink and puts the record button back on top so it can be tapped.
     */
    private void stopRecordAnimation() {
        fade_in_image.clearAnimation();
        fade_in_image.setVisibility(View.INVISIBLE);
        btn_recordNew.bringToFront();
    }

    /**
     * Exit confirmation. Yes cancels the countdown, ignoring a null timer, and finishes; No closes
     * the dialog.
     */
    private void showdialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        tvDesc.setText("Are you sure you want to exit without completing this activity?");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);


        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    timerr.cancel();
                } catch (Exception ex) {

                }
                finish();

            }
        });
        dialog.show();

        // staying on the screen resumes whatever was paused before the dialog opened
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (isAudioPlaying) {
                    mediaplayer.start();
                    ripple.startRipple();
                }
                if (isListening) {
                    rippleListening.startRipple();
                    mediaPlayer1.start();
                }

                // On API 24+ the recording continues with a countdown built from
                // RecordingTimeLeft; on older devices stopMedia already ended the recording and
                // cleared isRecording.
                if (isRecording) {
                    startRecordAnimation();
                    if (Build.VERSION.SDK_INT >= 24) {
                        isRecordingPaused = false;
                        timerr = new CounterClass(RecordingTimeLeft, 1000);
                        timerr.start();
                        mediaRecorder.resume();
                    }
                }

                if (countUpTimer != null) {
                    countUpTimer.resume();
                }

                dialog.dismiss();
                // Also closes the pause dialog if one exists.
                if (dialogPause != null) {
                    dialogPause.dismiss();
                }
            }
        });


    }

    /**
     * Pauses whatever is live and shows the exit confirmation, whose dismiss listener undoes the
     * pause.
     */
    private void stopMedia() {

        if (isAudioPlaying) {
            ripple.stopRipple();
            mediaplayer.pause();
        }
        if (isListening) {
            rippleListening.stopRipple();
            mediaPlayer1.pause();
        }

        if (isRecording) {
            if (Build.VERSION.SDK_INT >= 24) {
                isRecordingPaused = true;
                mediaRecorder.pause();
                timerr.cancel();
                // The replacement countdown is built from remainingTime, the last tick's value,
                // e.g. 30000 ms of 45000; the dismiss listener builds its own from
                // RecordingTimeLeft, which holds the same value.
                timerr = new CounterClass(remainingTime, 1000);
                stopRecordAnimation();
            } else {
                saveAudioByte();
                setEnableAll();
            }
        }
        showdialog();

    }

    private void showPausedialog() {
    }

    private void showdialogHelp() {
    }
}
