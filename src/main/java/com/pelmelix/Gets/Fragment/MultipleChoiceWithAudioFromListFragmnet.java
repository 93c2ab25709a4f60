/*
 * Shows the multiple-choice options of one question, built from a serialized QuestionListModel,
 * with a play button for the question's audio. The parent fragment must implement
 * OnAnswerSelectionSetListener; onCreate looks it up, and it is told when the view is built, when
 * play is pressed and whenever the adapter reports a selection. Audio plays from a file stored in
 * an app-private directory under the name AppData.UniqueFileName. If that file is absent, the URL
 * is streamed while DownloadFileFromURL saves a copy for later presses. The player is paused and
 * resumed with the fragment and released with its view, and the shared static
 * AppData.audioPlayTime carries the playback position from one local play to the next.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.pelmelix.Gets.Adapter.MultiQuizAdapter;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.GetActivityQuestion;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.Modal.QuizQuestion;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceWithAudioFromListFragmnet extends Fragment implements MultiQuizAdapter.SelectAnswer {
    /**
     * The key is named param1, but it holds the serialized QuestionListModel, not a string.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String answerText;
    File folder;
    ArrayList<GetActivityQuestion> getActivityQuestion;
    RecyclerView recyclerQuestion;
    Context mContext;
    private String mParam1;
    private String mParam2;
    Button btn_play;
    Typeface typefaceOSansRegular;
    MediaPlayer mediaplayer;
    QuestionListModel questionListModel;
    List<QuizQuestion> qdata;
    /**
     * Set only by onPause, so onResume restarts only a player that the lifecycle paused.
     */
    boolean isPause;
    String filePath;
    MyCount counter;
    /**
     * Taken from the first entry and handed to the adapter, so one count governs every option.
     */
    int numberofAnsGiven;
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    private OnFragmentInteractionListener mListener;
    private MultiQuizAdapter mAdapter;

    public MultipleChoiceWithAudioFromListFragmnet() {
    }

    /**
     * The model must not be null: onCreateView reads its list without a check. The Bundle keeps
     * both values if the system re-creates the fragment.
     */
    public static MultipleChoiceWithAudioFromListFragmnet newInstance(QuestionListModel questionListModel, String param2) {
        MultipleChoiceWithAudioFromListFragmnet fragment = new MultipleChoiceWithAudioFromListFragmnet();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionListModel);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        // getDir returns the directory and creates it if needed; the exists check below is a
        // second guard for the download target.
        folder = cw.getDir("IELTSCureData", Context.MODE_PRIVATE);

        if (!folder.exists()) {
            folder.mkdir();
        }

        // Must run before onCreateView, which calls the listener without a null check. A parent
        // that does not implement the interface fails here with ClassCastException.
        onAttachToParentFragment(getParentFragment());
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mContext = getActivity();
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View frview = inflater.inflate(R.layout.multiple_choice_with_audio_from_list_fragmnet, container,
                false);
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");

        // The list must hold at least one entry. The file path and answer count of the first entry
        // apply to the whole question. The fragment works on a copy, so the model keeps its
        // questions for a recreated view.
        getActivityQuestion = new ArrayList<>(questionListModel.getGetActivityQuestion());
        btn_play = (Button) frview.findViewById(R.id.btn_play);
        filePath = getActivityQuestion.get(0).getFilePath();
        // The literal text "null" is treated like an empty path, so either value hides the play
        // button.
        if (filePath.equalsIgnoreCase("null") || filePath.isEmpty()) {
            btn_play.setVisibility(View.GONE);
        }
        numberofAnsGiven = getActivityQuestion.get(0).getNoOfAnsGiven();
        // The drawable only changes the button's look; the click listener stays attached after a
        // press switches it to the disabled drawable.
        btn_play.setBackgroundResource(R.drawable.buttonenabled);
        recyclerQuestion = (RecyclerView) frview.findViewById(R.id.recycler_question);
        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_play.setBackgroundResource(R.drawable.buttondiabled);
                // Only the name is compared. Since the download renames its file only when it
                // finishes, a match means a complete copy.
                boolean isAuidoDownload = FoundFileInFolder(AppData.UniqueFileName);

                if (isAuidoDownload) {
                    playFromFolder();
                } else {
                    // Streaming and downloading start together, so the URL is fetched twice on a
                    // first press: once to play it now and once to keep it.
                    audioPlay(filePath);
                    new DownloadFileFromURL().execute(filePath);
                }
                if (onAnswerSelectionSetListener != null) {
                    // The parent is notified on every press, whether or not playback starts.
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
                }
            }
        });
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mediaplayer.stop();
                mediaplayer.release();

            }
        });

        qdata = new ArrayList<QuizQuestion>();
        for (int i = 0; i < getActivityQuestion.size(); i++) {
            QuizQuestion quizQuestion = new QuizQuestion();
            // An entry is skipped if its answer ID, serial number or answer text is Java null or
            // the text "null". Four entries with one answer text of "null" therefore give three
            // rows.
            if (getActivityQuestion.get(i).getAnswerID() == null || getActivityQuestion.get(i).getSerialNo() == null || getActivityQuestion.get(i).getAnswerText() == null) {

            } else if (getActivityQuestion.get(i).getAnswerID().equalsIgnoreCase("null") || getActivityQuestion.get(i).getSerialNo().equalsIgnoreCase("null") || getActivityQuestion.get(i).getAnswerText().equalsIgnoreCase("null")) {

            } else {
                quizQuestion.setAnswerID(getActivityQuestion.get(i).getAnswerID());
                // A serial number of "3" shows as the label "3.".
                quizQuestion.setQuestionIndex(getActivityQuestion.get(i).getSerialNo() + ".");
                quizQuestion.setAnswerText(getActivityQuestion.get(i).getAnswerText());
                quizQuestion.setSelected(getActivityQuestion.get(i).isSelected());
                quizQuestion.setRightWromg(getActivityQuestion.get(i).getRightWromg());
                // The entry's correct-answer count is stored as the option's selection count.
                quizQuestion.setNoOfSelection(getActivityQuestion.get(i).getCorrectAns());
                quizQuestion.setNoOfAnsGiven(getActivityQuestion.get(i).getNoOfAnsGiven());

                boolean ischeck = getActivityQuestion.get(i).isSelected();
                qdata.add(quizQuestion);

            }
        }
        // After copying, the fragment's copy is emptied. From here on, qdata is the only list the
        // adapter sees.
        getActivityQuestion.clear();
        // The fragment passes itself as the SelectAnswer callback, so the adapter's selections
        // arrive in onAnswerSelectData below.
        mAdapter = new MultiQuizAdapter(mContext, qdata, numberofAnsGiven, this);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerQuestion.setLayoutManager(mLayoutManager);
        recyclerQuestion.setItemAnimator(new DefaultItemAnimator());
        recyclerQuestion.setAdapter(mAdapter);
        // Runs each time the view is created, before any selection, with the same tag the
        // selection callback sends.
        onAnswerSelectionSetListener.onAnswerSelectData("type8", true);

        return frview;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // stop throws while a stream is still preparing; the player is released all the same.
        try {
            if (mediaplayer != null) {
                try {
                    mediaplayer.stop();
                } catch (IllegalStateException e) {
                }
                mediaplayer.release();

            }
        } catch (Exception e) {
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // isPause is cleared right after start, so a second onResume without a pause in
            // between does not call start again.
            if (isPause && mediaplayer != null) {
                mediaplayer.start();
                isPause = false;

                Log.e("onResume Called  ", " ===> onResume  FillingTheBlankThreeTypeAudioParagraphFraagment");

            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("onPause Called  ", " ===> onPause  FillingTheBlankThreeTypeAudioParagraphFraagment");

        try {
            if (mediaplayer != null) {
                // If the player is still idle, pause throws IllegalStateException before isPause
                // is set, so the catch leaves isPause false and onResume will not start it.
                mediaplayer.pause();
                isPause = true;
            }


        } catch (Exception e) {
        }
    }

    /**
     * Forwards only while mListener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void onAttachToParentFragment(Fragment fragment) {
        try {
            // A parent that implements the interface is kept. Any other type throws here, and the
            // catch rethrows with a message naming the parent.
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;

        } catch (ClassCastException e) {
            throw new ClassCastException(
                    fragment.toString()
                            + " must implement OnPlayerSelectionSetListener");
        }
    }

    @Override
    public void onAnswerSelectData(String data) {
        // The adapter's data string is not forwarded; the parent always gets "type8" with true.
        onAnswerSelectionSetListener.onAnswerSelectData("type8", true);
    }

    public void childData() {
        Logger.e("childData", "===childData");
    }

    /**
     * Streams only when a network is connected; with no connection it does nothing. The source is
     * prepared in the background and plays once ready. Failures are printed and not rethrown. The
     * completion listener set here replaces the one from onCreateView.
     */
    public void audioPlay(String filePath) {
        ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connManager.getActiveNetworkInfo();
        if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
            try {
                mediaplayer.setDataSource(filePath);
                // The listener is set before prepareAsync so the prepared callback cannot be
                // missed.
                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaplayer.start();
                    }
                });
                mediaplayer.prepareAsync();
                mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // The next playFromFolder seeks to this value, so after a streamed play
                        // ends, a local play starts 99 ms in.
                        AppData.audioPlayTime = 99;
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


        }
    }

    // Checks whether the audio file was already downloaded into the local folder
    public boolean FoundFileInFolder(String strFileName) {
        boolean fileFound = false;
        if (folder.exists()) {
            File[] files = folder.listFiles();
            for (File file : files) {
                String path = file.getName();
                // getName holds no separator, so lastIndexOf returns -1 and the whole name is
                // compared. The match ignores case: "Audio.MP3" matches "audio.mp3".
                String name = path.substring(path.lastIndexOf("/") + 1);
                if (name.equalsIgnoreCase(strFileName)) {
                    fileFound = true;
                }
            }
        }
        return fileFound;
    }

    protected void playFromFolder() {

        Logger.e("FILENAME", AppData.UniqueFileName);

        // Built from the plain absolute path of the stored file, the same path DownloadFileFromURL
        // writes to.
        Uri treeUri = Uri.parse(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);

        // Releases the player of onCreateView or of an earlier press and replaces it. Later
        // lifecycle calls act on this new instance.
        mediaplayer.release();
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaplayer.setDataSource(mContext, treeUri);
            // This prepare call is synchronous, so it blocks the calling thread, here the UI
            // thread, until the local file is ready.
            mediaplayer.prepare();
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaplayer.seekTo(AppData.audioPlayTime);
                    // With a 60000 ms file and a stored position of 15000, the player seeks to
                    // 15000 and the counter runs for the remaining 45000 ms, ticking once a
                    // second.
                    int leftTime = mediaplayer.getDuration() - AppData.audioPlayTime;

                    counter = new MyCount(leftTime, 1000);
                    counter.start();

                    mediaplayer.start();
                }
            });
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // As with streaming, finishing sets the shared position to 99, so the next
                    // local play seeks there.
                    AppData.audioPlayTime = 99;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Any failure with the local file falls back to the press's first-time path: stream
            // the URL and download it again, which replaces the stored file when complete.
            audioPlay(filePath);
            new DownloadFileFromURL().execute(filePath);
        }

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // Records the current playback position on every tick
    public class MyCount extends CountDownTimer {

        /**
         * l is the total run time in milliseconds and interval is the tick spacing; playFromFolder
         * passes the remaining play time and 1000.
         */
        public MyCount(long l, long interval) {
            super(l, interval);
        }

        @Override
        public void onFinish() {


        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                AppData.audioPlayTime = mediaplayer.getCurrentPosition();
                Logger.e("setOnPreparedListener  onTick  -- >     ", "" + (millisUntilFinished));

            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves the URL's content to folder/AppData.UniqueFileName once complete, overwriting any
     * earlier file.
     * Errors are only logged, and the result is always null.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                // Only the first URL passed to execute is fetched.
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file: a ".part" file that takes the stored name only once
                // complete, so a press during the download never plays a partial copy.
                File stored = new File(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
                File partFile = new File(stored.getPath() + ".part");
                OutputStream output = new FileOutputStream(partFile);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                partFile.renameTo(stored);

            } catch (Exception e) {
                Logger.e("Error: ", e.getMessage());
            }

            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {

        }

    }

}
