/*
 * Runs a speaking exercise as a loop of server round trips. loadquestionType fetches the current
 * question. The shared IResult callback then shows its text and image, stores the prompt audio URL
 * and speaking time, and builds a fresh CounterClass countdown. Play streams the prompt through
 * speakOut. When the prompt ends, Record is enabled, or for a zero speaking time an empty answer
 * is posted at once. Record captures the microphone to a file while the countdown runs. Save, or
 * the countdown's end through performClick, stops it, Base64-encodes the file and posts it with
 * nextPrevious. Once the server reports completion, Save opens the sharing screen instead.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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

public class SpeakingQuestionsActivity extends Activity implements MediaPlayer.OnCompletionListener {
    /**
     * Id for the managed download dialog. onCreateDialog builds it, and DownloadFile shows it
     * before the request and dismisses it afterwards.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
    /**
     * Recording output, at the same path MediaRecorderReady hands to the recorder. Both Save and
     * the countdown's onFinish read it back whole after the recorder stops, so the two paths must
     * stay identical.
     */
    File file;
    /**
     * Result callback shared by every request of this screen. It is assigned in
     * initVolleyCallback, which onCreate calls before loadquestionType, because each request
     * object takes this reference when it is constructed and would otherwise receive null.
     */
    IResult mResultCallback = null;
    MediaRecorder mediaRecorder;
    Button btnreord, btnsave, btn_play, btn_Replay;
    /**
     * audiofile holds the Base64 text of the last recording, or an empty string for listen-only
     * questions; nextPrevious sends it as AnswerFile and Replay plays it back. activityId and
     * QuestionTypeID come from the latest question response, and userActivityID comes from the
     * launching intent.
     */
    String audiofile, activityId, QuestionTypeID, userActivityID;
    /**
     * mediaplayer streams the question prompt and is rebuilt on each Play; mediaPlayer1 plays the
     * recorded answer from memory and is rebuilt on each Replay.
     */
    MediaPlayer mediaplayer, mediaPlayer1;
    /**
     * Runs mUpdateTimeTask on the main thread; see updateProgressBar.
     */
    private Handler mHandler = new Handler();
    /**
     * Request code passed with the permission request for storage and audio recording.
     */
    int RequestPermissionCode = 1;
    Context mContext;
    int currentView = 0;
    /**
     * Countdown for the current question's speaking time. It stays null until the first successful
     * question response creates it, and each later question replaces it with a new one.
     */
    CounterClass timerr = null;
    private ProgressDialog mProgressDialog;
    /**
     * Speaking time in milliseconds; for example, a speakingTime of 45 gives 45000.
     */
    long milisec;
    /**
     * Login token read from shared preferences and sent as a bearer token with the question,
     * answer and download requests; it is null when nothing was stored.
     */
    String mStringToken;
    SharedPreferences sharedPreferences;
    String questionFilePath;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    ImageView close_profile, imgView_info, imageViewQuestion;
    RelativeLayout actionbar1, bottomLayout, bottomLayout1;
    /**
     * onlyFirstTime separates the first question response from later ones. recordDone tells the
     * Save handler that the countdown already stopped the recorder. activityFinish turns Save into
     * a link to the sharing screen.
     */
    boolean onlyFirstTime = false, recordDone, replayDone, isListen, activityFinish;
    String question, questionID, questionText, totalQues, mStringTimeLeft, mStringSrNumber;
    TextView textViewParentQuestion, textViewTime, tvCounter;
    String hms, parentImageUrl;
    /**
     * Time of the last accepted Save click, in elapsedRealtime milliseconds, used for the 500 ms
     * debounce.
     */
    float mLastClickTime;
    TextView tvShare;
    private boolean start;
    LinearLayout backLayout;
    ArrayList<HashMap<String, String>> questionList;
    TextView buttonDone, tvPreviousRecording;
    /**
     * firstTimeRun marks that the counter labels were set once. flagMediaRecorderStop is false
     * while a recorder runs and true once Save has stopped it, so stop is not called twice on one
     * recorder.
     */
    boolean firstTimeRun, flagMediaRecorderStop;
    ProgressBar progressBar;
    /**
     * previousPercent holds the last playback position in milliseconds seen by the buffering
     * listener. mIntRecordTime is the question's speaking time in seconds, where 0 means the
     * question is only listened to and nothing is recorded.
     */
    int previousPercent, mIntRecordTime;
    /**
     * Formats mediaplayer's position as minutes and seconds for the log, then reposts itself every
     * 100 ms, so once started it keeps running on that interval.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            long totalDuration = mediaplayer.getCurrentPosition();
            // Computes minutes within the hour and seconds within the minute. For example, 75000
            // ms gives 1 minute and 75 minus 60 = 15 seconds, printed as 01:15.
            hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(totalDuration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalDuration)), TimeUnit.MILLISECONDS.toSeconds(totalDuration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalDuration)));
            Logger.e("size is", hms);
            mHandler.postDelayed(this, 100);
        }
    };

    /**
     * Wires every view and listener, then asks for the first question. Everything after that is
     * driven by the server callback, the player completion listeners and the countdown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_questions);
        mContext = this;
        buttonDone = findViewById(R.id.buttonDone);
        textViewParentQuestion = findViewById(R.id.textViewParentQuestion);
        tvCounter = findViewById(R.id.tvCounter);
        bottomLayout = findViewById(R.id.bottomLayout);
        bottomLayout1 = findViewById(R.id.bottomLayout1);
        actionbar1 = findViewById(R.id.actionbar1);
        backLayout = findViewById(R.id.backLayout);
        TextView client_lable = (TextView) findViewById(R.id.client_lable);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        imageViewQuestion = findViewById(R.id.imageViewQuestion);
        tvPreviousRecording = findViewById(R.id.tvPreviousRecording);
        tvShare = findViewById(R.id.tvShare);
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        // Token saved at login; it is read once here and reused for all requests from this screen.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", MODE_PRIVATE);
        mStringToken = sharedPreferences.getString("login_token", null);
        client_lable.setTypeface(typefaceOSansSemibold);
        tvCounter.setTypeface(typefaceOSansRegular);
        textViewParentQuestion.setTypeface(typefaceOSansRegular);
        // Key of this user's run of the activity, supplied by the caller; every server call and
        // the share screen use it.
        userActivityID = getIntent().getStringExtra("userActivityID");
        client_lable.setText("Speaking");
        // Must match the output path set in MediaRecorderReady.
        file = new File(getFilesDir() + "/audio.mp3");
        imgView_info = findViewById(R.id.imgView_info);
        close_profile = findViewById(R.id.close_profile);
        btnreord = (Button) findViewById(R.id.btn_record);
        btnsave = (Button) findViewById(R.id.btn_save);
        btn_play = (Button) findViewById(R.id.btn_play);
        btn_Replay = (Button) findViewById(R.id.btn_rePlay);
        btnreord.setTypeface(typefaceOSansRegular);
        btnsave.setTypeface(typefaceOSansRegular);
        btn_play.setTypeface(typefaceOSansRegular);
        btn_Replay.setTypeface(typefaceOSansRegular);
        // All four action buttons start disabled. Play is enabled by a loaded question, Record by
        // the end of the prompt, and Save by a started recording.
        tvShare.setVisibility(View.GONE);
        btnsave.setEnabled(false);
        btnreord.setEnabled(false);
        btn_play.setEnabled(false);
        btn_Replay.setEnabled(false);
        btn_play.setBackgroundResource(R.drawable.buttondiabled_speaking);
        btn_Replay.setBackgroundResource(R.drawable.buttondiabled_speaking);
        btnreord.setBackgroundResource(R.drawable.buttondiabled_speaking);
        btnsave.setBackgroundResource(R.drawable.buttondiabled_speaking);
        textViewTime = findViewById(R.id.timer);
        textViewTime.setTypeface(typefaceOSansRegular);
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the download address from the base URL resource and the user activity id;
                // DownloadFile fetches it off the main thread.
                String baseUrl = getResources().getString(R.string.appAuthUrl);
                String downloadActivityUrl = baseUrl + "Activity/DownloadSpeakingFile?UserActivityId=" + userActivityID;
                new DownloadFile().execute(downloadActivityUrl);
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Header back button: with start false the screen closes at once, otherwise the
                // exit confirmation is shown first.
                if (start) {
                    showdialog();
                } else {
                    finish();
                }
            }
        });
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Playing the prompt switches the bottom bar back to a disabled Save, hiding
                    // Replay and the previous-recording label. speakOut's completion listener
                    // re-enables the controls when the prompt ends.
                    progressBar.setVisibility(View.VISIBLE);
                    btn_play.setBackgroundResource(R.drawable.buttondiabled_speaking);
                    btn_play.setEnabled(false);
                    btn_Replay.setVisibility(View.GONE);
                    btnsave.setVisibility(View.VISIBLE);
                    tvPreviousRecording.setVisibility(View.INVISIBLE);
                    btnsave.setBackgroundResource(R.drawable.buttondiabled_speaking);
                    btnsave.setEnabled(false);
                    speakOut(currentView);
                } catch (Exception e) {

                }
            }
        });

        btn_Replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Play and Replay both stay disabled while the answer plays; PlayAudio's
                // completion listener turns them back on.
                btn_Replay.setBackgroundResource(R.drawable.buttondiabled_speaking);
                btn_Replay.setEnabled(false);
                btn_play.setEnabled(false);
                btn_play.setBackgroundResource(R.drawable.buttondiabled_speaking);
                PlayAudio(audiofile);
            }
        });
        btnreord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recording needs both storage and audio permission. Without them the request
                // dialog is shown and nothing is recorded on this tap.
                if (checkPermission()) {
                    try {
                        btn_play.setEnabled(false);
                        btn_play.setBackgroundResource(R.drawable.buttondiabled_speaking);
                        btn_Replay.setBackgroundResource(R.drawable.buttondiabled_speaking);
                        btn_Replay.setEnabled(false);
                        btnreord.setEnabled(false);
                        btnreord.setBackgroundResource(R.drawable.buttondiabled_speaking);
                        // MediaRecorderReady releases this instance and configures a fresh one in
                        // the required order.
                        mediaRecorder = new MediaRecorder();
                        MediaRecorderReady();
                        // The countdown starts before prepare(). If prepare or start throws, the
                        // timer is cancelled again and Record is enabled once more.
                        timerr.start();
                        try {
                            mediaRecorder.prepare();
                            mediaRecorder.start();
                            // Marks the recorder as running, so the Save handler knows it must
                            // stop it.
                            flagMediaRecorderStop = false;
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                            recordingFailed();
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            recordingFailed();
                            return;
                        }
                        // Save is enabled only after the recorder has really started, which lets
                        // the user end the answer before the countdown does.
                        btnsave.setBackgroundResource(R.drawable.background);
                        btnsave.setEnabled(true);

                        Toast.makeText(SpeakingQuestionsActivity.this, "Recording started",
                                Toast.LENGTH_LONG).show();
                    } catch (Exception e) {

                    }
                } else {
                    requestPermission();
                }
            }
        });
        // Must run before loadquestionType below and before any Save, because requests take
        // mResultCallback when they are created.
        initVolleyCallback();
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second click within 500 ms of the last accepted one. For example, a
                // user tap right after the countdown's performClick is dropped, so the answer is
                // not posted twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                    Logger.e("ButtonListener Time    ", "  return ");
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // When the server has marked the activity complete, Save opens the share screen
                // for this user activity and closes this one.
                if (activityFinish) {
                    Intent intent = new Intent(SpeakingQuestionsActivity.this, ShareSpeakingActivity.class);
                    intent.putExtra("userActivityId", userActivityID);
                    startActivity(intent);
                    finish();
                } else {
                    try {
                        btnsave.setEnabled(false);
                        if (isListen) {
                            if (activityFinish) {
                                Intent intent = new Intent(SpeakingQuestionsActivity.this, ShareSpeakingActivity.class);
                                intent.putExtra("userActivityId", userActivityID);
                                startActivity(intent);
                                finish();
                            } else {
                                if (mediaPlayer1 != null && !replayDone) {
                                    mediaPlayer1.stop();
                                }
                                replayDone = false;
                                btn_Replay.setBackgroundResource(R.drawable.buttondiabled_speaking);
                                btn_Replay.setEnabled(false);
                                btnsave.setEnabled(false);
                                btnsave.setBackgroundResource(R.drawable.buttondiabled_speaking);
                                isListen = false;
                                btn_play.setBackgroundResource(R.drawable.background);
                                btn_play.setEnabled(true);
                                btnsave.setText("SAVE");
                                tvCounter.setText(mStringSrNumber);
                                textViewTime.setText(mStringTimeLeft);
                                if (questionText.length() > 0) {
                                    textViewParentQuestion.setText(Html.fromHtml(questionText));
                                    textViewParentQuestion.setVisibility(View.VISIBLE);
                                } else {
                                    textViewParentQuestion.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // Save while recording: the countdown is stopped first, so onFinish
                            // cannot run and submit again.
                            timerr.cancel();
                            // recordDone true means onFinish already stopped and released the
                            // recorder; stopping a released recorder throws, so that step is
                            // skipped.
                            if (!recordDone) {
                                if (mediaRecorder != null && !flagMediaRecorderStop) {
                                    //check mediaRecorder is initialize
                                    flagMediaRecorderStop = true;
                                    // stop, reset and release run in this order. The instance
                                    // cannot be used afterwards, and a new one is built on the
                                    // next Record tap.
                                    mediaRecorder.stop();
                                    mediaRecorder.reset();
                                    mediaRecorder.release();
                                }
                            }
                            // Cleared so that the next question's manual Save stops its own
                            // recorder.
                            recordDone = false;
                            btn_Replay.setBackgroundResource(R.drawable.background);
                            btn_Replay.setEnabled(true);
                            // The buffer is sized to the whole file, and a single read fills it.
                            // The bytes are Base64-encoded with DEFAULT flags, which wrap lines,
                            // before nextPrevious posts them as the answer. If reading fails, the
                            // error is only logged and nothing is sent.
                            byte[] data = new byte[(int) file.length()];
                            try {
                                InputStream is = new FileInputStream(file);
                                is.read(data);
                                is.close();
                                audiofile = Base64.encodeToString(data, Base64.DEFAULT);
                                nextPrevious("1");
                            } catch (Exception e) {
                                Logger.e("exp", "" + e);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
        questionList = new ArrayList<HashMap<String, String>>();

        // Initial prompt player. speakOut releases it and builds a new one with its own listeners
        // before each prompt.
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                Logger.e("Completion Listener", "Song Complete");
                // With zero speaking time no recording follows, so the bar switches to Replay and
                // Save is enabled; otherwise Record is offered.
                if (mIntRecordTime == 0) {
                    mediaplayer.release();
                    btnsave.setVisibility(View.GONE);
                    btn_Replay.setVisibility(View.VISIBLE);
                    tvPreviousRecording.setVisibility(View.VISIBLE);
                    btn_play.setEnabled(true);
                    btn_play.setBackgroundResource(R.drawable.background);
                    btnsave.setBackgroundResource(R.drawable.background);
                    btnsave.setEnabled(true);
                } else {
                    btnreord.setEnabled(true);
                    btnreord.setBackgroundResource(R.drawable.background);
                }
            }
        });
        imageViewQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored question image URL full screen. parentImageUrl is set only when
                // a response carried an image.
                Intent intent = new Intent(mContext, PreviewImageActivity.class);
                intent.putExtra("ImageUrl", parentImageUrl);
                v.getContext().startActivity(intent);
            }
        });
        // Loads the first question; the callback handles the rest.
        loadquestionType();

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Builds the managed download dialog for showDialog. It has a horizontal bar from 0 to
        // 100, cannot be cancelled, and is kept in mProgressDialog so onProgressUpdate can move
        // it. Other ids return null.
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog = new ProgressDialog(this);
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
     * Posts the current answer to SaveUserActivityAnswer with the ids from the last question
     * response. The request carries the GetActivityQuestion requester tag, the one the callback's
     * question branch matches. Both callers in this class pass "1".
     */
    public void nextPrevious(String nextPreviousType) {

        Map<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("UserActivityID", userActivityID);
        jsonParams.put("ActivityID", activityId);
        jsonParams.put("QuestionID", questionID);
        jsonParams.put("QuestionTypeID", QuestionTypeID);
        jsonParams.put("nextPreviousType", nextPreviousType);
        Logger.e("activityAneeees", "nnnnn======>    " + jsonParams + "====jjjjj=========");
        // AnswerFile is added after the first log line, so only the second log line carries the
        // Base64 audio. It may be an empty string for listen-only questions.
        jsonParams.put("AnswerFile", audiofile);
        JSONObject obj = new JSONObject(jsonParams);
        Logger.e("activityAns", "nnnnn======>    " + obj + "====jjjjj=========");
        String baseUrl = getResources().getString(R.string.appAuthUrl);
        String activityAnswerResponse = baseUrl + "Activity/SaveUserActivityAnswer";
        new UploadDocumentTest(mContext, typefaceOSansRegular, activityAnswerResponse, jsonParams, mResultCallback, mStringToken, "GetActivityQuestion", true).postUserRequestActivity(obj);
    }

    /**
     * Asks GetActivityQuestion for the current question of this user activity; the request is
     * tagged GetActivityQuestion for mResultCallback.
     */
    public void loadquestionType() {
        Map<String, String> responseMap = new HashMap<String, String>();
        responseMap.put("userActivityID", userActivityID);

        Logger.e("userActivityID start ", "===>" + userActivityID);
        String baseUrl = getResources().getString(R.string.appAuthUrl);
        String activityUrl = baseUrl + "Activity/GetActivityQuestion";

        new UploadDocumentTest(mContext, typefaceOSansRegular, activityUrl, responseMap, mResultCallback, "GetActivityQuestion", mStringToken).postUserRequest();
    }

    /**
     * Hardware back always asks for confirmation, unlike the header back button, which checks
     * start.
     */
    public void onBackPressed() {
        showdialog();
    }

    /**
     * Exit confirmation: a title-less dialog at 95% of screen width, centred over a transparent
     * background. For example, it is 1026 px wide on a 1080 px screen.
     */
    private void showdialog() {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) ((double) getResources().getDisplayMetrics().widthPixels * 0.95D);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // timerr is null before the first question loads; the empty catch lets the
                    // screen close anyway.
                    timerr.cancel();
                } catch (Exception e) {

                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Plays the recording straight from its Base64 text by wrapping it in a data URI, with no
     * temporary file. Any earlier answer player is released first, and prepare runs synchronously
     * on the main thread. On any exception only the message is printed, and Play and Replay stay
     * disabled as the Replay handler left them.
     */
    public void PlayAudio(String data) {
        try {
            String yourDataStringURL = "data:audio/mp3;base64," + data;
            if (mediaPlayer1 != null) {
                mediaPlayer1.release();
            }
            mediaPlayer1 = new MediaPlayer();
            mediaPlayer1.setDataSource(yourDataStringURL);
            mediaPlayer1.prepare();
            mediaPlayer1.start();
            mediaPlayer1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                    Logger.e("Completion Listener", "Song Complete");
                    btn_Replay.setBackgroundResource(R.drawable.background);
                    btn_Replay.setEnabled(true);
                    btn_play.setEnabled(true);
                    btn_play.setBackgroundResource(R.drawable.background);
                }
            });
        } catch (Exception ex) {
            System.out.print(ex.getMessage());
        }
    }

    /**
     * Creates the single callback for all requests of this screen. A successful
     * GetActivityQuestion reply either loads the next question into the shared fields or, when
     * isActivityCompleted is true, switches Save to its share role. Failures are shown as alerts
     * or toasts.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requester);
                Logger.d("Volly", "Volley JSON post" + response);
                try {
                    if (requester.equalsIgnoreCase("GetActivityQuestion")) {
                        // Replies without success set to true are ignored, and the screen keeps
                        // its current state.
                        if (response != null && response.getBoolean("success")) {
                            // Cleared so that a question without text hides the text view further
                            // down.
                            questionText = "";
                            Logger.e("GetActivityQuestionResponse", "=====>" + response);
                            boolean isActivityCompleted = response.getBoolean("isActivityCompleted");
                            if (!isActivityCompleted) {
                                // The question arrives as a JSON string inside the reply and is
                                // parsed a second time.
                                JSONObject jsonObject = new JSONObject(response.getString("question"));
                                // A missing or "0" total keeps the value from an earlier reply, so
                                // the counter shows, for example, 3/10 rather than 3/0.
                                if (response.isNull("totalQues") || response.getString("totalQues").equalsIgnoreCase("0")) {

                                } else {
                                    totalQues = response.getString("totalQues");
                                }
                                // The first reply shows the text right away. Later replies follow
                                // a saved answer, so the bar shows Replay and the
                                // previous-recording label. Both branches drop every backslash and
                                // forward slash before replaceCustomTagSpeaking, so the order of
                                // removal does not change the result.
                                if (!onlyFirstTime) {
                                    if (!jsonObject.isNull("question")) {
                                        String regex = "\\\\";
                                        String regex1 = "/";
                                        String fileStringWithoutQuotes = jsonObject.getString("question").replaceAll(regex, "").replaceAll(regex1, "");
                                        questionText = Utilities.replaceCustomTagSpeaking(fileStringWithoutQuotes);
                                        textViewParentQuestion.setText(Html.fromHtml(questionText));
                                        textViewParentQuestion.setVisibility(View.VISIBLE);
                                    } else {
                                        textViewParentQuestion.setVisibility(View.GONE);
                                    }
                                    onlyFirstTime = true;
                                } else {
                                    btnsave.setVisibility(View.GONE);
                                    btn_Replay.setVisibility(View.VISIBLE);
                                    tvPreviousRecording.setVisibility(View.VISIBLE);
                                    question = jsonObject.getString("question");
                                    String fileString = jsonObject.getString("question");
                                    if (!jsonObject.isNull("question")) {
                                        String regex = "/";
                                        String regex1 = "\\\\";
                                        String fileStringWithoutQuotes = fileString.replaceAll(regex, "").replaceAll(regex1, "");
                                        questionText = Utilities.replaceCustomTagSpeaking(fileStringWithoutQuotes);
                                    }
                                }
                                // Each loaded question enables Play; Record cannot become
                                // available until the prompt has finished.
                                btn_play.setEnabled(true);
                                btn_play.setBackgroundResource(R.drawable.background);
                                // These ids are sent back by nextPrevious when this question is
                                // answered.
                                QuestionTypeID = jsonObject.getString("questionTypeID");
                                questionID = jsonObject.getString("questionID");
                                activityId = jsonObject.getString("activityID");
                                // A question image is shown and kept for the full-screen preview;
                                // otherwise the view is hidden.
                                if (!jsonObject.isNull("questionImage")) {
                                    Picasso.with(mContext).load(jsonObject.getString("questionImage")).into(imageViewQuestion);
                                    imageViewQuestion.setVisibility(View.VISIBLE);
                                    parentImageUrl = jsonObject.getString("questionImage");
                                } else {
                                    imageViewQuestion.setVisibility(View.GONE);
                                }
                                String srNumber = jsonObject.getString("serialNo");
                                if (srNumber.equalsIgnoreCase("1")) {

                                } else {
                                }
                                // Prompt audio URL that speakOut streams.
                                questionFilePath = jsonObject.getString("filePath");
                                // speakingTime is in seconds. A value of 45 gives a 45000 ms
                                // countdown ticking every 1000 ms, and 0 makes the question
                                // listen-only.
                                int speakingTime = jsonObject.getInt("speakingTime");
                                mIntRecordTime = speakingTime;
                                milisec = Long.valueOf(speakingTime) * Long.valueOf(1000);
                                timerr = new CounterClass(milisec, 1000);
                                if (!firstTimeRun) {
                                    tvCounter.setText(srNumber + "/" + totalQues);
                                    textViewTime.setText("Time Left: " + speakingTime + " Sec");
                                    firstTimeRun = true;
                                }
                                // The labels are kept so the Save handler can restore them when
                                // returning to the Play state. For example, "3/10" and "Time Left:
                                // 45 Sec" are restored after the countdown changed the time label.
                                mStringSrNumber = srNumber + "/" + totalQues;
                                mStringTimeLeft = "Time Left: " + speakingTime + " Sec";
                                tvCounter.setText(mStringSrNumber);
                                textViewTime.setText(mStringTimeLeft);
                                if (questionText.length() > 0) {
                                    textViewParentQuestion.setText(Html.fromHtml(questionText));
                                    textViewParentQuestion.setVisibility(View.VISIBLE);
                                } else {
                                    textViewParentQuestion.setVisibility(View.GONE);
                                }
                            } else {
                                // Activity finished: Play is locked, and Save, now enabled, leads
                                // to the share screen.
                                btn_play.setEnabled(false);
                                btn_play.setBackgroundResource(R.drawable.buttondiabled_speaking);
                                activityFinish = true;
                                btnsave.setEnabled(true);
                                tvShare.setVisibility(View.GONE);
                            }
                        }
                    } else if (requester.equalsIgnoreCase("DownloadSpeakingFile")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                if (error.networkResponse != null) {
                    String jsonString = null;
                    if (error.networkResponse.data != null) {
                        try {
                            jsonString = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        String message = jsonObject.getString("message");
                        MessageAlert.ShowAlertDialog(SpeakingQuestionsActivity.this, "Alert", typefaceOSansRegular, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Asks for both permissions together under RequestPermissionCode.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new
                String[]{WRITE_EXTERNAL_STORAGE, RECORD_AUDIO}, RequestPermissionCode);
    }

    /**
     * Returns true only when both storage and audio permission are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED &&
                result1 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Configures a new recorder in the order MediaRecorder requires: source, then output format,
     * then encoder, then file. The container is 3GPP with AAC audio even though the file name ends
     * in .mp3. Any previous recorder is released first.
     */
    public void MediaRecorderReady() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(getFilesDir() + "/audio.mp3");
    }

    /**
     * Streams the question prompt from questionFilePath. Without an active connection only a toast
     * appears, and Play stays disabled as its click handler left it. The player is rebuilt each
     * time, prepared asynchronously and started from onPrepared, so the main thread does not wait
     * for buffering.
     */
    private void speakOut(final int index) {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            try {
                if (mediaplayer != null) {
                    mediaplayer.release();
                }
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

                // Stall detection: if the position has not moved since the last update and
                // buffering is below 100%, the spinner shows. For example, two updates at 3200 ms
                // with 40% buffered show it, and a later update at 3500 ms hides it.
                mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        try {
                            int sampleTime = mediaplayer.getCurrentPosition();
                            Logger.e("percent1111", "=======>" + percent + "    %    " + previousPercent + "  ##  " + sampleTime);
                            if (sampleTime == previousPercent && percent != 100) {
                                previousPercent = sampleTime;
                                progressBar.setVisibility(View.VISIBLE);
                                Logger.e("percent22", "=======>" + percent);
                            } else {
                                progressBar.setVisibility(View.INVISIBLE);
                                previousPercent = sampleTime;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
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
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Logger.e("percent1111    ", "   =======> setOnCompletionListener ");
                    // A listen-only question submits an empty answer as soon as the prompt ends
                    // and relabels Save as NEXT; otherwise Record is enabled for the answer.
                    if (mIntRecordTime == 0) {
                        try {
                            audiofile = "";
                            nextPrevious("1");
                        } catch (Exception e) {
                            Logger.e("exp", "" + e);
                        }
                        mediaplayer.release();
                        btn_play.setEnabled(true);
                        btn_play.setBackgroundResource(R.drawable.background);
                        btnsave.setText("NEXT");
                        btnsave.setBackgroundResource(R.drawable.background);
                        btnsave.setEnabled(true);
                    } else {
                        btnreord.setEnabled(true);
                        btnreord.setBackgroundResource(R.drawable.background);
                    }
                }
            });
        } else {
            Toast.makeText(this, "Network Not Available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and frees the recorder and both players. Errors in releasing the
        // players, such as mediaPlayer1 being null when nothing was replayed, are ignored.
        super.onDestroy();
        if (timerr != null) {
            timerr.cancel();
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        try {
            mediaplayer.release();
            mediaPlayer1.release();
        } catch (Exception e) {
        }
    }

    /**
     * Undoes a Record tap whose prepare or start threw. The countdown started just before is
     * cancelled, the recorder is released and set to null, and Record becomes available again.
     * Save was not yet enabled, so it stays off.
     */
    private void recordingFailed() {
        timerr.cancel();
        mediaRecorder.release();
        mediaRecorder = null;
        btnreord.setEnabled(true);
        btnreord.setBackgroundResource(R.drawable.background);
        Toast.makeText(SpeakingQuestionsActivity.this, "Recording could not be started", Toast.LENGTH_LONG).show();
    }

    /**
     * Starts mUpdateTimeTask after 100 ms; the task then reschedules itself.
     */
    private void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Completion callback of the activity itself; it stops mediaplayer when invoked.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mediaplayer.stop();
    }

    /**
     * Countdown for one answer. Each tick shows the whole seconds left, and the end stops the
     * recording and submits it automatically.
     */
    public class CounterClass extends CountDownTimer {

        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // toSeconds truncates; for example, 44600 ms shows as 44 Sec.
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);
            textViewTime.setText("Time Left: " + seconds + " Sec");
        }

        @Override
        public void onFinish() {
            textViewTime.setText("Time Left: 00 Sec");
            try {
                // Stops the recorder started by Record; recordDone then tells the Save handler not
                // to stop it again.
                if (mediaRecorder != null) {
                    mediaRecorder.stop();
                    mediaRecorder.reset();
                    mediaRecorder.release();
                }
                recordDone = true;
                btn_Replay.setBackgroundResource(R.drawable.background);
                btn_Replay.setEnabled(true);
                btnsave.setBackgroundResource(R.drawable.background);
                btnsave.setEnabled(true);
                // The answer is read and encoded here, then performClick runs the Save handler,
                // which submits it after reading and encoding the file once more. That click still
                // passes the 500 ms debounce. Any failure is only logged, and nothing is
                // submitted.
                byte[] data = new byte[(int) file.length()];
                InputStream is = new FileInputStream(file);
                is.read(data);
                is.close();
                audiofile = Base64.encodeToString(data, Base64.DEFAULT);
                btnsave.performClick();

            } catch (Exception e) {
                Logger.e("exp", "" + e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs when the email chooser returns, whatever the request code or result, and deletes
        // the downloaded zip from external storage.
        super.onActivityResult(requestCode, resultCode, data);
        File filePath = new File(Environment.getExternalStorageDirectory() + "/SpeakingTest.ZIP");
        if (filePath.exists()) {
            filePath.delete();
        }
    }

    /**
     * Downloads the speaking-test zip for this user activity to external storage behind a progress
     * dialog, then offers it as an email attachment.
     */
    class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the dialog is up before any
            // progress arrives.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);
        }

        @Override
        protected String doInBackground(String... arg0) {

            OutputStream output = null;
            InputStream input = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(arg0[0]);
                connection = (HttpURLConnection) url.openConnection();
                // Read timeout is 60000 ms and connect timeout is 200000 ms.
                connection.setReadTimeout(1 * 60000);
                connection.setConnectTimeout(200000);

                // Same bearer token as the other requests of this screen.
                String userToken = "Bearer " + mStringToken;
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                connection.setRequestProperty("Authorization", userToken);

                connection.connect();
                int responseCode = connection.getResponseCode();
                System.out.print(responseCode);
                // Content-Length from the server, used as the denominator of the progress percent.
                int lenghtOfFile = connection.getContentLength();
                Logger.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                input = connection.getInputStream();

                File filePath = new File(Environment.getExternalStorageDirectory(), "SpeakingTest.ZIP");
                Logger.e("Before path", "" + filePath);

                output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                // Copies in 1024-byte chunks and publishes the running percent; for example, 51200
                // of 204800 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The exception text becomes the result, and onPostExecute treats any non-null
                // result as a failure.
                return e.toString();
            } finally {
                // Streams are closed here for the failure path; on success they were already
                // closed above.
                try {
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread with the percent string from publishProgress and moves the
         * dialog bar.
         */
        protected void onProgressUpdate(String... progress) {
            Logger.d("ANDRO_ASYNC", progress[0]);
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }


        @Override
        protected void onPostExecute(String unused) {
            // The dialog is dismissed on both outcomes before the result is checked.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
            if (unused != null) {
                Toast.makeText(mContext, "Download failed", Toast.LENGTH_LONG).show();
                return;
            }

            File filePath = new File(Environment.getExternalStorageDirectory() + "/SpeakingTest.ZIP");
            // ACTION_SENDTO with a mailto URI limits the chooser to email apps, and the zip goes
            // as EXTRA_STREAM. startActivityForResult makes onActivityResult run afterwards, which
            // deletes the zip.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Speaking Test Zip file");
            emailIntent.setData(Uri.parse("mailto:"));
            emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
            emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(filePath));
            startActivityForResult(Intent.createChooser(emailIntent, "Send email..."), 0, null);

        }
    }
}
