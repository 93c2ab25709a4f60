/*
 * Builds a fill-in-the-blank paragraph screen from a tagged question string. The text is split
 * into lines and each line into space-separated tokens. Tokens become TextViews with running bold,
 * italic and underline styling, or read-only EditText blanks that open an option-picker dialog.
 * Blanks are numbered in the order they are created. That number links each blank to its option
 * list in hashMapOption, its slot in AppData.arraylistFillAnsCheck and its place in the static
 * editTexts list, which getMultipleEditTextData copies into AppData.arraylistFillValue. A play
 * button streams the question audio through one MediaPlayer, and a CountDownTimer saves the
 * playback position into AppData.audioPlayTime each second; the value 99 there marks the audio as
 * finished, so a rebuilt view resumes or stays locked.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.GetActivityQuestion;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.HorizontalFlowLayout;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.squareup.picasso.Picasso;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Instances are meant to come from newInstance, so the question model, question text and image URL
 * live in the arguments bundle and are read back in onCreate.
 */
public class FillingTheBlankAudioParagraphFraagment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    /**
     * Static, so every instance shares it and getMultipleEditTextData can reach it without a
     * fragment reference. It holds the blanks in the order putEditText made them, and it is
     * emptied at the start of onCreateView and again in onDestroy.
     */
    private static List<EditText> editTexts = new ArrayList<EditText>();
    String filePathAudio;
    /**
     * Keyed by question index. Blank ids are passed to showDialog as the lookup key, so the blank
     * with id n opens the options of question n.
     */
    HashMap<Integer, ArrayList<String>> hashMapOption;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic;
    Typeface OpenSans_Italic;
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    Context mContext;
    ImageView ivQuestionTypeImage;
    ArrayList<String> optionList;
    QuestionListModel questionListModel;
    ArrayList<GetActivityQuestion> getActivityQuestion = new ArrayList<>();
    LinearLayout horizontalFlowLayout;
    int dpWidthInPx, dpHeightInPx, dpHeightInPxText;
    float scale;
    Typeface typefacecaptcha;
    int layHeight, layWidth;
    File folder;
    /**
     * flagAudioPlayed is set when playback completes and switches the buffering label from
     * "Playing" to "Finished". isPause is set by onPause so that onResume restarts only a player
     * it paused itself.
     */
    boolean flagAudioPlayed, isPause;
    DownloadFileFromURL downloadFileFromURL;
    ScrollView scrollView;
    ImageView imageViewQuestion;
    Button play;
    ProgressBar progressBar;
    /**
     * Holds the last playback position in milliseconds seen by the buffering listener. An
     * unchanged value between updates is read as a stall.
     */
    int previousPercent;
    MyCount counter;
    /**
     * Snapshot of AppData.audioPlayTime taken when the view is built. restartMedia seeks here, so
     * playback resumes where an earlier view left off.
     */
    int payaTime;
    Dialog dialog;
    MediaPlayer mediaplayer;
    /**
     * These flags persist across putText calls and across lines, so a style opened by a marker
     * token stays on until its closing marker. flagFill pairs a grouped blank with the "<@>" token
     * that follows it.
     */
    boolean flagNewLine, flagUnderLine, flagBold, flagItalic, flagItalicBold, flagFill;
    String text1;
    /**
     * Incremented once per putEditText call. The value becomes the EditText id, the hashMapOption
     * key and the index into AppData.arraylistFillAnsCheck.
     */
    private int id = 0;
    private OnFragmentInteractionListener mListener;

    private String mParam1;
    private String mQuestion;
    private String imageURl;

    /**
     * Packs the serializable question model, the tagged question text and the image URL under
     * three fixed keys.
     */
    public static FillingTheBlankAudioParagraphFraagment newInstance(QuestionListModel getActivityQuestion, String question, String imageurl) {
        FillingTheBlankAudioParagraphFraagment fragment = new FillingTheBlankAudioParagraphFraagment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, getActivityQuestion);
        args.putString(ARG_PARAM2, question);
        args.putString(ARG_PARAM3, imageurl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds AppData.arraylistFillValue from scratch, one entry per blank in creation order. An
     * untouched blank contributes an empty string.
     */
    public static void getMultipleEditTextData() {
        AppData.arraylistFillValue.clear();
        for (int k = 0; k < editTexts.size(); k++) {
            int editTextID = editTexts.get(k).getId();
            AppData.arraylistFillValue.add(editTexts.get(k).getText().toString());
            Logger.e("IDS", "===>" + editTexts.get(k).getText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Private app directory used as the audio cache. DownloadFileFromURL writes into it, and
        // FoundFileInFolder and playFromFolder read from it.
        ContextWrapper cw = new ContextWrapper(getActivity().getApplicationContext());
        folder = cw.getDir("IELTSCureData", Context.MODE_PRIVATE);


        if (!folder.exists()) {
            folder.mkdir();//creating a folder directory.
        }

        downloadFileFromURL = new DownloadFileFromURL();
        // Runs before onCreateView so the listener is already set when a finished audio state is
        // reported there. With no parent fragment, casting null succeeds and the listener stays
        // null, which is why each call to it is null-checked.
        onAttachToParentFragment(getParentFragment());

        if (getArguments() != null) {
            // Without arguments these stay null. onCreateView then fails at its first use of
            // questionListModel, so newInstance is the required entry point.
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mQuestion = getArguments().getString(ARG_PARAM2);
            imageURl = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Both lists are rebuilt while the paragraph is parsed. Clearing them first keeps entries
        // from an earlier view out of the new index order.
        editTexts.clear();
        AppData.arraylistFillAnsCheck.clear();
        // Blanks are filled only through the picker dialog, so the soft keyboard is kept hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View rootView = inflater.inflate(R.layout.fragment_filling_in_blank_audio, container, false);
        mContext = getActivity();

        scrollView = rootView.findViewById(R.id.scrollView);
        imageViewQuestion = rootView.findViewById(R.id.ivQuestionTypeImage);
        scrollView.smoothScrollTo(0, rootView.getTop());
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");

        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        OpenSans_Italic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Italic.ttf");
        text1 = mQuestion;

        ivQuestionTypeImage = (ImageView) rootView.findViewById(R.id.ivQuestionTypeImage);
        ivQuestionTypeImage.setVisibility(View.GONE);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);

        play = (Button) rootView.findViewById(R.id.btn_play);
        play.setTypeface(typefaceOSansRegular);
        play.setBackgroundResource(R.drawable.buttonenabled);
        // Works on a copy of the model's list; the copy is emptied again at the end of
        // onCreateView.
        getActivityQuestion = new ArrayList<>(questionListModel.getGetActivityQuestion());
        Logger.e("q>>>", mQuestion);

        Logger.e("mediaplayermediaplayerFile  file name ", "=====>" + AppData.UniqueFileName);
        // Hide the play button when the question has no audio file
        try {
            // Audio comes from the first question only. A literal "null" or an empty path hides
            // the play button. A missing path or an empty question list throws and is swallowed,
            // which leaves the button visible.
            filePathAudio = getActivityQuestion.get(0).getFilePath();
            if (filePathAudio.equalsIgnoreCase("null") || filePathAudio.isEmpty()) {
                play.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
        // imageURl must be non-null. The text "null" and the empty string both mean no image.
        if (!imageURl.equalsIgnoreCase("null") && !imageURl.isEmpty()) {
            Picasso.with(mContext).load(imageURl).into(imageViewQuestion);
            imageViewQuestion.setAdjustViewBounds(true);
        } else {
            imageViewQuestion.setVisibility(View.GONE);
        }

        Logger.e("getActivityQuestionLenth", "=====>" + filePathAudio + "    " + String.valueOf(getActivityQuestion.size()));
        hashMapOption = new HashMap<>();

        // Captures each question's options now, because getActivityQuestion is emptied before
        // onCreateView returns.
        for (int i = 0; i < getActivityQuestion.size(); i++) {
            Logger.e("getActivityQuestion", "=======>>" + getActivityQuestion.get(i).getOptionList());
            hashMapOption.put(i, getActivityQuestion.get(i).getOptionList());
        }

        payaTime = AppData.audioPlayTime;
        play.setBackgroundResource(R.drawable.buttonenabled);
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // 99 is the finished marker written by the completion listeners. The button is locked as
        // "Finished" and the parent is told straight away, as if playback had just begun.
        if (AppData.audioPlayTime == 99) {
            play.setEnabled(false);
            play.setText("Finished");
            play.setBackgroundResource(R.drawable.buttondiabled);
            if (onAnswerSelectionSetListener != null)
                onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
        }
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                audioPlay(filePathAudio);
            }
        });

        horizontalFlowLayout = (LinearLayout) rootView.findViewById(R.id.lay_edit_text1);
        scale = getResources().getDisplayMetrics().density;
        dpWidthInPx = (int) (80 * scale);//convert dp into Pixel
        // Sizes are dp times screen density. At density 2.0 the blank minimum width is 160 px, the
        // blank height 40 px and the text height 60 px.
        dpHeightInPx = (int) (20 * scale);
        dpHeightInPxText = (int) (30 * scale);
        layHeight = (int) (100 * scale);
        layWidth = (int) (10 * scale);
        // Raw line breaks become spaces so that only the <N> marker starts a new line.
        mQuestion = mQuestion.replace("\r", " ");
        mQuestion = mQuestion.replace("\n", " ");
        mQuestion = mQuestion.replaceAll("(\\r\\n|\\n|\\r)", " ");

        // split the question into lines at the <N> marker; <@> marks a blank to pick
        String[] paragraph = mQuestion.trim().split("<N>");
        // Each piece gets its own HorizontalFlowLayout, and the three branches below choose the
        // layout by the first marker found: "<SPI>", then " • ", then plain text.
        for (int j = 0; j < paragraph.length; j++) {
            HorizontalFlowLayout horizontalFlowLayout1 = new HorizontalFlowLayout(getActivity());
            // The third token is pulled out as a bold lead label. A line with fewer than three
            // tokens throws here.
            if (paragraph[j].contains("<SPI>")) {
                LinearLayout vertical = new LinearLayout(getActivity());
                vertical.setOrientation(LinearLayout.HORIZONTAL);
                vertical.setMinimumHeight(dpHeightInPx);
                String[] words = paragraph[j].trim().split(" ");
                TextView textView1 = new TextView(getActivity());
                textView1.setText(words[2].trim());
                textView1.setTypeface(typefaceOSansBold);
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params4.setMargins(20, 0, 0, 0);
                textView1.setLayoutParams(params4);
                vertical.addView(textView1);

                LinearLayout.LayoutParams paramsH1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsH1.setMargins(40, 0, 0, 0);
                HorizontalFlowLayout mFlowLayout = new HorizontalFlowLayout(getActivity());
                mFlowLayout.setLayoutParams(paramsH1);

                for (int k = 0; k < words.length; k++) {
                    // Checks run in this order, so a "<@>" in third place still becomes a blank
                    // rather than the empty placeholder.
                    if (words[k].equalsIgnoreCase("<@>")) {
                        AppData.arraylistFillAnsCheck.add("0");
                        String s = "Pick";
                        mFlowLayout.addView(putEditText(s));
                    } else if (words[k].trim().equalsIgnoreCase("<SPI>")) {
                        String myWord = words[k].trim();
                        mFlowLayout.addView(putText(myWord, k));
                    } else if (words[k].equalsIgnoreCase("•")) {
                        String myWord = words[k].trim();
                        mFlowLayout.addView(putText(myWord, k));
                    } else if (words[k].equalsIgnoreCase("<PIE>")) {
                        String myWord = words[k].trim();
                        mFlowLayout.addView(putText(myWord, k));
                    } else if (k == 2) {
                        TextView textView = new TextView(getActivity());
                        textView.setText("");
                        mFlowLayout.addView(textView);
                    } else {
                        String myWord = words[k].trim() + " ";
                        mFlowLayout.addView(putText(myWord, k));
                    }
                }

                vertical.addView(mFlowLayout);
                horizontalFlowLayout1.addView(vertical);
            } else if (paragraph[j].contains(" • ")) {
                LinearLayout vertical = new LinearLayout(getActivity());
                vertical.setOrientation(LinearLayout.HORIZONTAL);
                vertical.setMinimumHeight(dpHeightInPx);
                String[] words = paragraph[j].trim().split(" ");
                TextView textView1 = new TextView(getActivity());
                textView1.setText("•");
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params4.setMargins(20, 0, 0, 0);
                textView1.setLayoutParams(params4);
                vertical.addView(textView1);

                LinearLayout.LayoutParams paramsH1 = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsH1.setMargins(20, 0, 0, 0);
                HorizontalFlowLayout mFlowLayout = new HorizontalFlowLayout(getActivity());
                mFlowLayout.setLayoutParams(paramsH1);

                // Tokens are walked with a look-ahead of two, so a word, the style marker after it
                // and the blank after that can be grouped.
                for (int k = 0; k < words.length; k++) {
                    /*.
                    *********************
                    ***Fill Sentence***
                    *********************
                    .*/
                    if ((k < (words.length - 2)) && (words[k + 2].toString().trim().equalsIgnoreCase("<@>")) && (!words[k].matches("^[a-zA-Z]*$")) && checkString(words[k + 1].trim()) && (!checkString(words[k].trim()))) {

                        // Example tokens "(1) <SB> <@>". At k=0, "(1)" is not all letters and not
                        // a marker, "<SB>" is a marker and "<@>" sits at k+2, so "(1)" and a blank
                        // share one row and wrap together. At k=1, putText turns bold on. At k=2,
                        // the "<@>" is skipped because flagFill is set.
                        LinearLayout vertical1 = new LinearLayout(getActivity());
                        LinearLayout hor = new LinearLayout(getActivity());
                        vertical1.setOrientation(LinearLayout.HORIZONTAL);
                        vertical1.setMinimumHeight(dpHeightInPx);
                        AppData.arraylistFillAnsCheck.add("0");
                        flagFill = true;
                        String myWordText = words[k].trim();
                        vertical1.addView(putText(myWordText, k));
                        String sFill = "Fill..";
                        vertical1.addView(putEditText(sFill));
                        hor.addView(vertical1);
                        mFlowLayout.addView(hor);
                    } else if (words[k].equalsIgnoreCase("<@>")) {
                        // flagFill is set by a grouped blank; its own "<@>" is skipped here once
                        // and the flag is then cleared.
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            String sFill = "Fill..";
                            mFlowLayout.addView(putEditText(sFill));
                        } else {
                            flagFill = false;
                        }
                    } else if (words[k].equalsIgnoreCase("•")) {
                        String myWord = words[k];
                        mFlowLayout.addView(putText(myWord, k));
                    } else {
                        String myWord = words[k].trim() + " ";
                        mFlowLayout.addView(putText(myWord, k));
                    }
                }

                vertical.addView(mFlowLayout);
                horizontalFlowLayout1.addView(vertical);
            } else {
                // Plain line: tokens go straight into the line's flow layout, with no bullet or
                // label column.
                LinearLayout.LayoutParams paramsH = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsH.setMargins(10, 0, 0, 0);
                horizontalFlowLayout1.setLayoutParams(paramsH);

                String[] words = paragraph[j].trim().split(" ");
                // Only lines with more than five tokens get the look-ahead grouping. Shorter lines
                // treat every "<@>" as a plain blank.
                if (words.length > 5) {
                    for (int i = 0; i < words.length; i++) {

                        /*.
                     *********************
                     ***Fill Sentence***
                     *********************
                     .*/
                        if ((i < (words.length - 2)) && (words[i + 2].toString().trim().equalsIgnoreCase("<@>")) && (checkString(words[i + 1].trim())) && (!words[i].matches("^[a-zA-Z]*$")) && (!checkString(words[i].trim()))) {

                            // Same grouping as in the bullet branch. The hint string differs, but
                            // putEditText does not read it.
                            LinearLayout vertical = new LinearLayout(getActivity());
                            LinearLayout hor = new LinearLayout(getActivity());
                            vertical.setOrientation(LinearLayout.HORIZONTAL);
                            vertical.setMinimumHeight(dpHeightInPx);
                            AppData.arraylistFillAnsCheck.add("0");
                            String myWord1 = words[i].trim();
                            vertical.addView(putText(myWord1, i));

                            String s = "Pick";
                            vertical.addView(putEditText(s));
                            flagFill = true;

                            hor.addView(vertical);
                            horizontalFlowLayout1.addView(hor);
                        } else if (words[i].equalsIgnoreCase("<@>")) {
                            if (!flagFill) {
                                AppData.arraylistFillAnsCheck.add("0");
                                String s = "Pick";
                                horizontalFlowLayout1.addView(putEditText(s));
                            } else {
                                flagFill = false;
                            }
                        } else {
                            String myWord = words[i].trim() + " ";
                            horizontalFlowLayout1.addView(putText(myWord, i));
                        }
                    }
                } else {
                    for (int k = 0; k < words.length; k++) {
                        if (words[k].equalsIgnoreCase("<@>")) {
                            AppData.arraylistFillAnsCheck.add("0");
                            String s = "Pick";
                            horizontalFlowLayout1.addView(putEditText(s));
                        } else {
                            String myWord = words[k].trim() + " ";
                            horizontalFlowLayout1.addView(putText(myWord, k));
                        }
                    }
                }
            }
            horizontalFlowLayout.addView(horizontalFlowLayout1);
        }

        // Pre-fills blanks from the first question's answer list, matched by position. The list
        // must not be longer than the number of blanks. Pre-filled text is shown in bold italic,
        // as picked answers are.
        for (int i = 0; i < getActivityQuestion.get(0).getAnswerList().size(); i++) {
            editTexts.get(i).setText((CharSequence) getActivityQuestion.get(0).getAnswerList().get(i));
            editTexts.get(i).setTypeface(typefaceOSansBoldItalic);
        }
        // Removes every element of the copy that also appears in the model's list, leaving the
        // copy empty. Options survive in hashMapOption.
        getActivityQuestion.removeAll(questionListModel.getGetActivityQuestion());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a cache download that may still be running for this fragment.
        if (downloadFileFromURL != null && !downloadFileFromURL.isCancelled()) {
            downloadFileFromURL.cancel(true);
        }
        AppData.arraylistFillValue.clear();
        editTexts.clear();
        // Leaves the model without its question list once the fragment is gone.
        questionListModel.setGetActivityQuestion(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause Called  ", " ===> onPause  FillingTheBlankAudioParagraphFraagment");
        try {
            if (mediaplayer != null) {
                // pause can throw when the player is not in a playable state; the catch keeps the
                // lifecycle call from failing.
                mediaplayer.pause();
                isPause = true;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Restarts only audio that was paused here and has not reached completion; 99 marks
            // completion.
            if (AppData.audioPlayTime != 99 && isPause) {
                if (mediaplayer != null) {
                    mediaplayer.start();
                    isPause = false;
                    Logger.e("onResume Called  ", " ===> onResume  FillingTheBlankThreeTypeAudioParagraphFraagment");
                }
            }
        } catch (Exception E) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelled first so ticks stop reading the position of a player that is about to be
        // released.
        if (counter != null) {
            counter.cancel();
        }
        try {
            if (mediaplayer != null) {
                // stop throws IllegalStateException in states that do not allow it, such as a
                // player never given a source. The inner catch still lets release run.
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
     * Builds one read-only blank. The string argument is not read, so every blank gets the hint
     * "pick". The new field is added to editTexts, and a click opens the option dialog for its id.
     */
    public EditText putEditText(String mString) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText myEditText = new EditText(getActivity());
        myEditText.setHeight(dpHeightInPx);
        myEditText.setTypeface(typefaceOSansRegular);
        // The dimension is already in pixels, so it is applied as COMPLEX_UNIT_PX to avoid scaling
        // it twice.
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        myEditText.setLayoutParams(params);
        myEditText.setMinWidth(dpWidthInPx);
        myEditText.setHeight(dpHeightInPx);
        myEditText.setSingleLine();
        myEditText.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        myEditText.setHint("pick");
        myEditText.setHintTextColor(Color.parseColor("#50383838"));
        myEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        myEditText.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));

        myEditText.getBackground().clearColorFilter();
        // The id comes from the shared counter and is stored as the tag too. The click handler
        // uses it as the option-list key and the answer-check index.
        myEditText.setId(id++);
        myEditText.setTag(myEditText.getId());
        // With no key listener, no cursor and no focus, the field cannot be typed in; a click is
        // the only way to set it.
        myEditText.setKeyListener(null);
        myEditText.setCursorVisible(false);
        myEditText.setFocusable(false);
        editTexts.add(myEditText);
        myEditText.setTypeface(typefaceOSansSemibold);
        myEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(myEditText, myEditText.getId());
            }

        });
        return myEditText;
    }


    /**
     * Turns one token into a TextView and updates the running style flags. Marker tokens change a
     * flag but receive no text, so they appear as empty views. The index argument is not read.
     */
    public TextView putText(String myWord, int i) {
        TextView textView = new TextView(getActivity());

        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        textView.setTypeface(typefaceOSansRegular);


        // Each marker sets or clears one flag for every later call, including calls for following
        // lines, until its closing marker. For example, "<SB>" turns bold on until "<BE>".
        if (myWord.trim().equalsIgnoreCase("<N>")) {
            flagNewLine = true;
        }
        if (myWord.trim().equalsIgnoreCase("<SU>")) {
            flagUnderLine = true;
        }
        if (myWord.trim().equalsIgnoreCase("<UE>")) {
            flagUnderLine = false;
        }
        if (myWord.trim().equalsIgnoreCase("<SI>")) {
            flagItalic = true;
        }
        if (myWord.trim().equalsIgnoreCase("<IE>")) {
            flagItalic = false;
        }
        if (myWord.trim().equalsIgnoreCase("<SB>")) {
            flagBold = true;
        }
        if (myWord.trim().equalsIgnoreCase("<BE>")) {
            flagBold = false;
        }
        if (myWord.trim().equalsIgnoreCase("<SBI>")) {
            flagItalicBold = true;
        }
        if (myWord.trim().equalsIgnoreCase("<BIE>")) {
            flagItalicBold = false;
        }
        // The bullet, "<SPI>" and "<PIE>" tokens are reduced to empty text here. Their symbol or
        // label is drawn elsewhere by the caller.
        if (myWord.trim().equalsIgnoreCase("•")) {
            myWord = myWord.replace("•", "");
            textView.setText(myWord);
        }
        if (myWord.trim().equalsIgnoreCase("<SPI>")) {
            myWord = myWord.replace("<SPI>", "");
            textView.setText(myWord);
        }
        if (myWord.trim().equalsIgnoreCase("<PIE>")) {
            myWord = myWord.replace("<PIE>", "");
            textView.setText(myWord);
        }
        // Underline is applied both as a paint flag and as a span. The paint flag stays even when
        // a later branch replaces the text with a plain string.
        if (flagUnderLine) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString spanString = new SpannableString(myWord);
            spanString.setSpan(new UnderlineSpan(), 0, myWord.length(), 0);
            if (!checkString(myWord.trim()))
                textView.setText(spanString);
        }

        // Only one branch applies. Precedence: bold with italic, then bold, then the bold-italic
        // pair, then italic, then the new-line case, then plain. Bold with italic and the
        // bold-italic markers both use the same typeface.
        if ((flagBold) && flagItalic) {
            if (!checkString(myWord.trim())) {
                textView.setTypeface(null, Typeface.BOLD_ITALIC);
                textView.setTypeface(typefaceOSansBoldItalic);
                textView.setText(myWord);
            }
        } else if (flagBold) {
            if (!checkString(myWord.trim())) {
                textView.setTypeface(typefaceOSansBold);
                textView.setText(myWord);
            }
        } else if (flagItalicBold) {
            if (!checkString(myWord.trim())) {
                textView.setTypeface(typefaceOSansBoldItalic);
                textView.setText(myWord);
            }
        } else if (flagItalic) {
            if (!checkString(myWord.trim())) {
                textView.setTypeface(OpenSans_Italic);
                textView.setText(myWord);
            }
        } else if (flagNewLine) {
            if (checkString(myWord.trim())) {
                textView.setText(getResources().getString(R.string.space));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                flagNewLine = false;
            }
        } else {
            if (!checkString(myWord.trim())) {
                textView.setText(myWord);
            }
        }
        // Every word gets the same fixed height with bottom gravity, so words line up along the
        // bottom of the row.
        textView.setHeight(dpHeightInPxText);
        textView.setGravity(Gravity.BOTTOM);
        return textView;
    }

    /**
     * True only for the nine style and new-line markers, compared after trimming and ignoring
     * case. "<@>", "<SPI>", "<PIE>" and "•" return false.
     */
    public boolean checkString(String s) {
        if (s.trim().equalsIgnoreCase("<SU>") || s.trim().equalsIgnoreCase("<UE>") || s.trim().equalsIgnoreCase("<SB>") || s.trim().equalsIgnoreCase("<BE>")
                || s.trim().equalsIgnoreCase("<SI>") || s.trim().equalsIgnoreCase("<IE>") || s.trim().equalsIgnoreCase("<SBI>") || s.trim().equalsIgnoreCase("<BIE>")
                || s.trim().equalsIgnoreCase("<N>")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Forwards the URI only when a listener is set.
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

    //dialouge showing diffrent option
    private void showDialog(final EditText editText, final int intEditIDPos) {
        //showcustom dailouge
        Dialog dialog = new Dialog(mContext);
        // Builds the option picker for one blank. The option list is looked up by the blank's id,
        // so hashMapOption must contain that id or list.size() fails.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.custom_alert_dialog);

        ArrayList<String> list = hashMapOption.get(intEditIDPos);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        // Width is 95% of the screen, for example 1026 px on a 1080 px wide display.
        wmlp.width = (int) (getResources().getDisplayMetrics().widthPixels * .95);

        // Up to six options let the dialog wrap its content. Seven or more fix its height at 350
        // dp, and the list scrolls inside.
        if (list.size() < 7) {
            wmlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            Utilities utility = new Utilities(mContext);
            wmlp.height = Math.round(Utilities.dpToPx(mContext, 350f));
        }

        wmlp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wmlp);
        // Transparent window background so the custom layout's own shape is what shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerview);

        TextView textViewTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        // Numbers the blank from one, so id 0 shows as "#1".
        textViewTitle.setText("#" + (intEditIDPos + 1) + " - Pick the correct option");
        textViewTitle.setTypeface(typefaceOSansSemibold);

        //Create an adapter and supply the data to be displayed.
        MyCustomAdapter adapter = new MyCustomAdapter(mContext, list, editText, intEditIDPos, intEditIDPos, dialog);
        //Connect the adapter with the RecyclerView.
        RecyclerView.LayoutManager mLayoutManager;
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);

        dialog.show();

    }

    /**
     * The parent must implement OnAnswerSelectionSetListener. A parent of another type is rethrown
     * as ClassCastException with a readable message.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnPlayerSelectionSetListener");
        }
    }

    /**
     * Streams urlAudio only when a network is connected; with no connection nothing happens. After
     * asynchronous preparation, playback starts, restartMedia seeks to payaTime, and a counter
     * starts saving the position.
     */
    public void audioPlay(String urlAudio) {

        ConnectivityManager connMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        boolean isConnected2 = networkInfo != null && networkInfo.isConnected();

        if (isConnected2) {

            try {
                progressBar.setVisibility(View.VISIBLE);
                play.setText("");
                // Data source and preparation must come before start. Each failure is caught below
                // and routed to showPlayFailed.
                mediaplayer.setDataSource(urlAudio);
                mediaplayer.prepareAsync();//prepare–>start–>pause–>stop
                play.setEnabled(false);
                // The parent is told as soon as playback is requested, before preparation has
                // finished.
                if (onAnswerSelectionSetListener != null)
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);

                mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaplayer.start();

                        // restartMedia runs 100 ms after start, pauses, and resumes 500 ms later
                        // at the saved position.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                restartMedia();
                            }
                        }, 100);

                        Logger.e("setOnPreparedListener total mili     -- >     ", "" + mediaplayer.getDuration());
                        // Counter length is the time left. For a 180000 ms clip with 30000 ms
                        // already heard it runs 150000 ms, ticking every 1000 ms.
                        int millisecond = mediaplayer.getDuration() - AppData.audioPlayTime;
                        Logger.e("getDuration_PlayOnline    -- >     ", "" + mediaplayer.getDuration());
                        counter = new MyCount(millisecond, 1000);
                        counter.start();
                    }
                });

                // On completion the counter stops and 99 is stored, which later views read as
                // finished.
                mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        flagAudioPlayed = true;
                        if (counter != null)
                            counter.cancel();
                        AppData.audioPlayTime = 99;
                    }
                });
            } catch (java.lang.IllegalArgumentException e) {
                e.printStackTrace();
                showPlayFailed();
            } catch (SecurityException e) {
                e.printStackTrace();
                showPlayFailed();
            } catch (java.lang.IllegalStateException e) {
                e.printStackTrace();
                showPlayFailed();
            } catch (IOException e) {
                e.printStackTrace();
                showPlayFailed();
            }

        }
    }

    private void showPlayFailed() {
        // reset returns the player to its idle state so a later audioPlay can set a data source
        // again.
        mediaplayer.reset();
        progressBar.setVisibility(View.INVISIBLE);
        play.setText("Play");
        Toast.makeText(mContext, "Audio could not be played", Toast.LENGTH_SHORT).show();
    }

    //Search downloaded file name in folder
    public boolean FoundFileInFolder(String fileToCheck) {
        // Compares names ignoring case. getName has no separator, so lastIndexOf returns -1 and
        // the substring is the whole name.
        boolean fileCheck = false;
        Logger.e("filetocheck", fileToCheck);
        if (folder.exists()) {
            //Read all file from directory
            File[] files = folder.listFiles();

            for (File thisFile : files) {
                String pathwithname = thisFile.getName();
                String fileplaying = pathwithname.substring(pathwithname.lastIndexOf("/") + 1);
                Logger.e("fileplaying", fileplaying);
                //finding file is present in directory
                if (fileplaying.equalsIgnoreCase(fileToCheck)) {
                    Logger.e("matchfileplaying", fileplaying);
                    fileCheck = true;
                    break;
                }
            }
        }

        return fileCheck;
    }

    //Playing file from folder path
    protected void playFromFolder() {
        // Plays the cached copy named AppData.UniqueFileName from the private folder. When the
        // cached file cannot be opened or prepared, it falls back to streaming and starts a
        // download to refill the cache.
        Logger.e("FILENAME", AppData.UniqueFileName);
        Uri uri = Uri.parse(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
        Logger.e("FILENAMEPlaying", folder.getAbsolutePath() + File.separator + AppData.UniqueFileName);
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaplayer.setDataSource(mContext, uri);
            mediaplayer.prepare();

            // This listener seeks to the saved position, starts a counter for the remaining
            // milliseconds and then starts playback.
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaplayer.seekTo(AppData.audioPlayTime);
                    int millisecond = mediaplayer.getDuration() - AppData.audioPlayTime;
                    counter = new MyCount(millisecond, 1000);
                    counter.start();
                    mediaplayer.start();
                    Logger.e("getDuration_PlayFromFolder    -- >     ", "" + mediaplayer.getDuration());
                }
            });

            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    AppData.audioPlayTime = 99;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            // Streams from the network while the background task saves the same file under
            // AppData.UniqueFileName.
            audioPlay(filePathAudio);
            downloadFileFromURL.execute(filePathAudio);  //store sound file in local another thread
        }

    }

    /**
     * Pause, wait 500 ms, seek to payaTime and start again. This is how a replay resumes at the
     * saved position. Buffering and seek listeners are attached only after that start succeeds.
     */
    public void restartMedia() {
        try {
            if (mediaplayer != null) {
                mediaplayer.pause();
            }
            //Start player again after some gap
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mediaplayer != null) {
                        try {
                            mediaplayer.seekTo(payaTime);
                            Logger.e("audioPlayTime", "=======>" + AppData.audioPlayTime + " ## " + payaTime);
                            mediaplayer.start();
                        } catch (IllegalStateException e) {
                            // The player may be released by the time the delay ends. Returning
                            // here leaves the button and listeners untouched.
                            return;
                        }
                        play.setBackgroundResource(R.drawable.buttondiabled);
                        play.setText("Play");
                        mediaplayer.setScreenOnWhilePlaying(true);
                        mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                            @Override
                            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                                Logger.e("percent11", "=======>" + percent);
                                int duration = mediaplayer.getDuration();//in millisecond
                                int currentDuration = mediaplayer.getCurrentPosition();
                                int percentage = (currentDuration * 100) / duration;

                                Logger.e("percent11", "=======>" + previousPercent + "##" + currentDuration);
                                // The position is unchanged since the last update and buffering is
                                // below 100%, so playback is taken as stalled and the spinner is
                                // shown. Example: two updates at 42000 ms with 60% buffered. Any
                                // movement hides the spinner and shows "Playing", or "Finished"
                                // after completion.
                                if ((currentDuration == previousPercent) && percent != 100) {
                                    previousPercent = currentDuration;
                                    progressBar.setVisibility(View.VISIBLE);
                                    play.setText("");
                                    Logger.e("percent22", "=======>" + percent);
                                } else {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    previousPercent = currentDuration;
                                    play.setText("Playing");
                                    if (!flagAudioPlayed)
                                        play.setText("Playing");
                                    else
                                        play.setText("Finished");
                                }

                            }
                        });

                        // Fires after the seek in this method. The counter started in onPrepared
                        // is replaced, so only one timer writes the position.
                        mediaplayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                            @Override
                            public void onSeekComplete(MediaPlayer mediaPlayer) {
                                progressBar.setVisibility(View.INVISIBLE);
                                play.setBackgroundResource(R.drawable.buttondiabled);
                                play.setText("Playing");

                                Logger.e("onSeekComplete", "=======>onSeekComplete");
                                Logger.e("setOnPreparedListener total mili     -- >     ", "" + mediaplayer.getDuration());
                                int millisecond = mediaplayer.getDuration() - AppData.audioPlayTime;
                                if (counter != null)
                                    counter.cancel();
                                counter = new MyCount(millisecond, 1000);
                                counter.start();
                                Logger.e("getDuration_PlayOnline   -- >     ", "" + mediaplayer.getDuration());
                            }
                        });
                    }
                }
            }, 500);
        } catch (Exception e) {

        }
    }

    /**
     * Download file from server and save in local directory.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Reads exactly the reported content length into memory, then writes it to the cache
         * folder under AppData.UniqueFileName. Any I/O failure is swallowed, and the result is
         * null in every case.
         */
        @Override
        protected String doInBackground(String... f_url) {
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                int lenghtOfFile = conection.getContentLength();
                DataInputStream input = new DataInputStream(url.openStream());
                byte data[] = new byte[lenghtOfFile];
                input.readFully(data);
                input.close();
                DataOutputStream output = new DataOutputStream(new FileOutputStream(folder.getAbsolutePath() + File.separator + AppData.UniqueFileName));
                output.write(data);
                output.flush();
                output.close();

            } catch (FileNotFoundException e) {
            } catch (IOException e2) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            // Runs on the main thread after doInBackground. It only logs, so a failed download is
            // not reported.
            Logger.e("onPostExecuteFillAudioParagraf", "=========> Download Completed");
        }
    }

    /**
     * Stores the player's position into AppData.audioPlayTime on each tick. Later views use that
     * global value as their resume point. Errors from a released player are ignored, and finishing
     * does nothing; the completion listener marks the end.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                AppData.audioPlayTime = mediaplayer.getCurrentPosition();
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
        }
    }

    /**
     * Callback with a URI, used only by onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Lists one blank's options in the picker. Choosing one writes it into the blank, marks that
     * blank answered and closes the dialog.
     */
    public class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.MyViewHolder> {
        ArrayList<String> listdata;
        EditText editText;
        int editTextId, intEditIDPos;
        Context mContext;
        Dialog dialog;

        /**
         * editId and intEditIDPos2 receive the same value from showDialog. Only intEditIDPos is
         * read when an option is chosen.
         */
        public MyCustomAdapter(Context mContext, ArrayList<String> listdata, EditText editText, int editId, int intEditIDPos2, Dialog dialog) {
            this.mContext = mContext;
            this.listdata = listdata;
            this.editText = editText;
            this.editTextId = editId;
            this.intEditIDPos = intEditIDPos2;
            this.dialog = dialog;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row uses the custum_view layout. Its textOption view holds the option text.
            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.custum_view, parent, false);
            MyViewHolder viewHolder = new MyViewHolder(listItem);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            holder.textviewOption.setText(listdata.get(position));
            holder.textviewOption.setTypeface(typefaceOSansRegular);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any value other than "0" marks the blank answered. Every blank added one "0"
                    // just before its putEditText call, so this index matches creation order. Once
                    // every blank is picked, the list no longer contains "0".
                    AppData.arraylistFillAnsCheck.set(intEditIDPos, "hello");
                    boolean fillCheck = AppData.arraylistFillAnsCheck.contains("0");
                    editText.setText(listdata.get(position));
                    // Keeps the current font and adds bold italic, so picked answers stand out
                    // from the hint.
                    editText.setTypeface(editText.getTypeface(), Typeface.BOLD_ITALIC);
                    dialog.dismiss();

                }
            });
        }

        @Override
        public int getItemCount() {
            // One row per option; an empty list shows an empty dialog.
            return listdata.size();

        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textviewOption;

            public MyViewHolder(View itemView) {
                super(itemView);
                textviewOption = (TextView) itemView.findViewById(R.id.textOption);
            }
        }
    }


}
