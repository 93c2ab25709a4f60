package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Modal.GetActivityQuestion;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.HorizontalFlowLayout;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Placement-test question type 3 when the question has an audio file (fragment type 5): the
 * paragraph with typed blanks of FillingTheBlankThreeTypeParagraphFraagment, plus the one-time
 * audio player of FillingTheBlankAudioParagraphFraagment. The question text is split into rows on
 * "<N>" and into words on spaces, markup words set formatting, and each "<@>" becomes an EditText
 * whose filled state is tracked in AppData.arraylistFillAnsCheck. The audio plays once; its
 * position is kept in AppData.audioPlayTime (99 once it has been heard to the end).
 */
public class FillingTheBlankThreeTypeAudioParagraphFraagment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String imageURl;
    private String mQuestion;

    OnAnswerSelectionSetListener onAnswerSelectionSetListener;

    Typeface OpenSans_Italic, typefaceOSansSemibold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold,
            typefaceBoldItalic, typefaceOSansBoldItalic;

    ImageView imageViewQuestion;
    QuestionListModel questionListModel;
    Context mContext;
    float scale;
    ArrayList<GetActivityQuestion> getActivityQuestion = new ArrayList<>();

    int dpWidthInPx, dpHeightInPx, dpHeightInPxText;
    LinearLayout horizontalFlowLayout;
    ScrollView scrollView;

    /**
     * Blanks of the instance that last built its view, in creation order; read by
     * getMultipleEditTextData.
     */
    private static List<EditText> editTexts = new ArrayList<EditText>();
    private int id = 0;

    // Audio of the question
    String filePathAudio;
    Button play;
    ProgressBar progressBar;
    MediaPlayer mediaplayer;
    MyCount counter;
    /**
     * Position in milliseconds to resume from, copied from AppData.audioPlayTime.
     */
    int payaTime;
    int previousPercent;
    boolean flagAudioPlayed, isPause;

    public FillingTheBlankThreeTypeAudioParagraphFraagment() {

    }

    /**
     * The model, question text and image URL go into the argument bundle so the fragment can be
     * recreated with them.
     */
    public static FillingTheBlankThreeTypeAudioParagraphFraagment newInstance(QuestionListModel questionListModel, String mQuestion, String imageURl) {
        FillingTheBlankThreeTypeAudioParagraphFraagment fragment = new FillingTheBlankThreeTypeAudioParagraphFraagment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionListModel);
        args.putString(ARG_PARAM2, mQuestion);
        args.putString(ARG_PARAM3, imageURl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAttachToParentFragment(getParentFragment());
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mQuestion = getArguments().getString(ARG_PARAM2);
            imageURl = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // editTexts is static and the check list lives in AppData; both are emptied before the
        // blanks are built so their indexes start at 0 with this view's ids.
        editTexts.clear();
        AppData.arraylistFillAnsCheck.clear();
        id = 0;
        flagNewLine = flagUnderLine = flagItalic = flagBold = flagItalicBold = flagFill = false;
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View view = inflater.inflate(R.layout.fragment_filling_in_blank_audio, container, false);
        mContext = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        imageViewQuestion = (ImageView) view.findViewById(R.id.ivQuestionTypeImage);
        scrollView.smoothScrollTo(0, view.getTop());
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        OpenSans_Italic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Italic.ttf");

        getActivityQuestion = new ArrayList<>(questionListModel.getGetActivityQuestion());

        setUpAudio(view);

        horizontalFlowLayout = (LinearLayout) view.findViewById(R.id.lay_edit_text1);
        scale = getResources().getDisplayMetrics().density;
        // dp to pixels: at density 2.0 a blank is at least 160 px wide and 40 px high.
        dpWidthInPx = (int) (80 * scale);
        dpHeightInPx = (int) (20 * scale);
        dpHeightInPxText = (int) (30 * scale);

        // Line breaks become spaces so that only "<N>" splits rows.
        mQuestion = mQuestion.replace("\r", " ");
        mQuestion = mQuestion.replace("\n", " ");

        // A literal "null" string or an empty URL hides the image.
        if (imageURl == null || imageURl.equalsIgnoreCase("null") || imageURl.isEmpty()) {
            imageViewQuestion.setVisibility(View.GONE);
        } else {
            Picasso.with(mContext).load(imageURl).into(imageViewQuestion);
            imageViewQuestion.setAdjustViewBounds(true);
        }

        mQuestion = Utilities.manageSpaceInString(mQuestion);

        String arrayString[] = mQuestion.trim().split("<N>");
        for (int k = 0; k < arrayString.length; k++) {
            HorizontalFlowLayout recyclerView = new HorizontalFlowLayout(getActivity());
            if (arrayString[k].contains("<SPI>")) {
                LinearLayout recyclerView11 = new LinearLayout(getActivity());
                recyclerView11.setOrientation(LinearLayout.HORIZONTAL);
                recyclerView11.setMinimumHeight(dpHeightInPx);
                String[] arraySifValue = arrayString[k].trim().split(" ");
                // The third word is shown in bold as a leading label.
                TextView textView = new TextView(getActivity());
                textView.setText(arraySifValue[2].trim());
                textView.setTypeface(typefaceOSansBold);
                recyclerView11.addView(textView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(40, 0, 0, 0);
                HorizontalFlowLayout recyclerView12 = new HorizontalFlowLayout(getActivity());
                recyclerView12.setLayoutParams(params);
                for (int l = 0; l < arraySifValue.length; l++) {
                    if (isWordBeforeBlank(arraySifValue, l)) {
                        recyclerView12.addView(putWordWithBlank(arraySifValue[l].trim(), l));
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        addBlankUnlessTaken(recyclerView12);
                    } else if (arraySifValue[l].trim().equalsIgnoreCase("<SPI>")
                            || arraySifValue[l].equalsIgnoreCase("•")
                            || arraySifValue[l].equalsIgnoreCase("<PIE>")) {
                        recyclerView12.addView(putText(arraySifValue[l].trim(), l));
                    } else if (l == 2) {
                        // Already shown as the label.
                        TextView textView2 = new TextView(getActivity());
                        textView2.setText("");
                        recyclerView12.addView(textView2);
                    } else {
                        recyclerView12.addView(putText(arraySifValue[l].trim() + " ", l));
                    }
                }
                recyclerView11.addView(recyclerView12);
                recyclerView.addView(recyclerView11);
            } else if (arrayString[k].contains("<SCT>")) {
                // Centred rows, one word per row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 20, 0);
                params.gravity = Gravity.CENTER;
                recyclerView.setLayoutParams(params);
                String[] arraySifValue = arrayString[k].trim().split(" ");
                for (int l = 0; l < arraySifValue.length; l++) {
                    if (isWordBeforeBlank(arraySifValue, l)) {
                        recyclerView.addView(putWordWithBlank(arraySifValue[l].trim(), l));
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        addBlankUnlessTaken(recyclerView);
                    } else {
                        // Tags give an empty TextView, so no centred row is added for them.
                        TextView word = putText(arraySifValue[l].trim(), l);
                        if (word.getText().length() > 0) {
                            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            LinearLayout linearLayout1 = new LinearLayout(getActivity());
                            LinearLayout linearLayoutHori = new LinearLayout(getActivity());
                            linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayoutHori.setGravity(Gravity.CENTER);
                            linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                            linearLayout1.setGravity(Gravity.CENTER);
                            linearLayout1.setLayoutParams(params1);
                            linearLayoutHori.addView(word);
                            linearLayout1.addView(linearLayoutHori);
                            recyclerView.addView(linearLayout1);
                        }
                    }
                }
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 0, 0);
                recyclerView.setLayoutParams(params);
                String[] arraySifValue = arrayString[k].trim().split(" ");
                for (int l = 0; l < arraySifValue.length; l++) {
                    if (isWordBeforeBlank(arraySifValue, l)) {
                        recyclerView.addView(putWordWithBlank(arraySifValue[l].trim(), l));
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        addBlankUnlessTaken(recyclerView);
                    } else {
                        recyclerView.addView(putText(arraySifValue[l].trim() + " ", l));
                    }
                }
            }
            horizontalFlowLayout.addView(recyclerView);
        }

        // Saved answer p goes into the p-th blank in creation order; extra answers are ignored.
        if (!getActivityQuestion.isEmpty() && getActivityQuestion.get(0).getAnswerList() != null) {
            ArrayList<String> answers = getActivityQuestion.get(0).getAnswerList();
            for (int p = 0; p < answers.size() && p < editTexts.size(); p++) {
                editTexts.get(p).setText(answers.get(p));
                editTexts.get(p).setTypeface(typefaceBoldItalic);
            }
        }
        // As in the plain three-type paragraph: only this fragment's copy is emptied once read, so
        // the model keeps its list for a recreated view.
        getActivityQuestion.removeAll(questionListModel.getGetActivityQuestion());

        if (onAnswerSelectionSetListener != null) {
            // As in the plain three-type paragraph, the parent may show Next right away.
            onAnswerSelectionSetListener.onAnswerSelectData("type2", true);
        }
        return view;
    }

    /**
     * Play button of the question's audio, as in FillingTheBlankAudioParagraphFraagment: hidden
     * when the question has no file, locked as "Finished" once the audio has been heard to the
     * end, otherwise one press streams it from the saved position.
     */
    private void setUpAudio(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.INVISIBLE);
        play = (Button) view.findViewById(R.id.btn_play);
        play.setTypeface(typefaceOSansRegular);
        play.setBackgroundResource(R.drawable.buttonenabled);

        if (!getActivityQuestion.isEmpty()) {
            filePathAudio = getActivityQuestion.get(0).getFilePath();
        }
        if (filePathAudio == null || filePathAudio.equalsIgnoreCase("null") || filePathAudio.isEmpty()) {
            play.setVisibility(View.GONE);
        }

        payaTime = AppData.audioPlayTime;
        mediaplayer = new MediaPlayer();
        mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
                if (!new Utilities(mContext).isConnectedtointernet()) {
                    MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
                    return;
                }
                // The audio can be started only once per question.
                play.setEnabled(false);
                audioPlay(filePathAudio);
                if (onAnswerSelectionSetListener != null && !play.isEnabled())
                    onAnswerSelectionSetListener.onAnswerSelectData("type4", true);
            }
        });
    }

    /**
     * Streams the audio, resuming at payaTime. While playing, a countdown stores the position in
     * AppData.audioPlayTime every second; the end of the audio stores 99 instead.
     */
    public void audioPlay(String urlAudio) {
        final CharSequence label = play.getText();
        try {
            progressBar.setVisibility(View.VISIBLE);
            play.setText("");
            play.setBackgroundResource(R.drawable.buttondiabled);
            mediaplayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (payaTime > 0) {
                        mediaplayer.seekTo(payaTime);
                    }
                    mediaplayer.setScreenOnWhilePlaying(true);
                    mediaplayer.start();
                    progressBar.setVisibility(View.INVISIBLE);
                    play.setText("Playing");
                    Logger.e("getDuration_PlayOnline", "=====> " + mediaplayer.getDuration() + " from " + payaTime);
                    counter = new MyCount(Math.max(1000, mediaplayer.getDuration() - payaTime), 1000);
                    counter.start();
                }
            });
            mediaplayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    int currentDuration = mediaplayer.getCurrentPosition();
                    // The position has not moved since the last update and the buffer is not
                    // full: still loading, so the spinner shows.
                    if (currentDuration == previousPercent && percent != 100 && !flagAudioPlayed) {
                        progressBar.setVisibility(View.VISIBLE);
                        play.setText("");
                    } else {
                        progressBar.setVisibility(View.INVISIBLE);
                        play.setText(flagAudioPlayed ? "Finished" : "Playing");
                    }
                    previousPercent = currentDuration;
                }
            });
            mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    flagAudioPlayed = true;
                    // Stop the countdown first, or a last tick would overwrite the 99.
                    if (counter != null) {
                        counter.cancel();
                    }
                    AppData.audioPlayTime = 99;
                    progressBar.setVisibility(View.INVISIBLE);
                    play.setText("Finished");
                }
            });
            mediaplayer.setDataSource(urlAudio);
            mediaplayer.prepareAsync();
        } catch (Exception e) {
            Logger.e("audioPlay", "cannot play " + urlAudio + ": " + e);
            progressBar.setVisibility(View.INVISIBLE);
            mediaplayer.reset();
            play.setText(label);
            play.setBackgroundResource(R.drawable.buttonenabled);
            play.setEnabled(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (mediaplayer != null && mediaplayer.isPlaying()) {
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
            // Resume only audio that onPause paused, and never once playback has finished.
            if (AppData.audioPlayTime != 99 && isPause && mediaplayer != null) {
                mediaplayer.start();
                isPause = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (counter != null) {
            counter.cancel();
        }
        try {
            if (mediaplayer != null) {
                mediaplayer.release();
                mediaplayer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppData.arraylistFillValue.clear();
        editTexts.clear();
    }

    /**
     * True for a word (not purely letters, not a tag) followed by a tag and then "<@>", e.g.
     * "(a) <SB> <@>": that word and its blank are kept in one row so the flow cannot wrap between
     * them.
     */
    private boolean isWordBeforeBlank(String[] words, int l) {
        return l < (words.length - 2) && words[l + 2].trim().equalsIgnoreCase("<@>")
                && checkString(words[l + 1].trim()) && !words[l].matches("^[a-zA-Z]*$")
                && !checkString(words[l].trim());
    }

    /**
     * The word and its blank in one horizontal row. The "<@>" two words later is then skipped
     * once, through flagFill.
     */
    private LinearLayout putWordWithBlank(String word, int l) {
        LinearLayout linearLayoutHori = new LinearLayout(getActivity());
        LinearLayout linearLayout = new LinearLayout(getActivity());
        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutHori.setMinimumHeight(dpHeightInPx);
        // One "0" entry per blank, added in the same order as the ids, so the EditText with id n
        // owns entry n of the check list.
        AppData.arraylistFillAnsCheck.add("0");
        flagFill = true;
        linearLayoutHori.addView(putText(word, l));
        linearLayoutHori.addView(putEditText("Fill.."));
        linearLayout.addView(linearLayoutHori);
        return linearLayout;
    }

    /**
     * A standalone "<@>" becomes a blank, unless putWordWithBlank has already made the blank for
     * it.
     */
    private void addBlankUnlessTaken(ViewGroup parent) {
        if (flagFill) {
            flagFill = false;
        } else {
            AppData.arraylistFillAnsCheck.add("0");
            parent.addView(putEditText("Fill.."));
        }
    }

    public EditText putEditText(String hint) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText myEditText = new EditText(getActivity());
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        myEditText.setLayoutParams(params);
        myEditText.setMinWidth(dpWidthInPx);
        myEditText.setHeight(dpHeightInPx);
        myEditText.setSingleLine();
        myEditText.setGravity(Gravity.TOP | Gravity.CENTER);
        myEditText.setHint(hint);
        myEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        myEditText.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
        myEditText.setHintTextColor(Color.parseColor("#50383838"));
        myEditText.getBackground().clearColorFilter();
        // The id doubles as the index into AppData.arraylistFillAnsCheck and editTexts.
        myEditText.setId(id++);
        myEditText.setTag(myEditText.getId());
        myEditText.setTypeface(typefaceBoldItalic);
        myEditText.setCursorVisible(false);
        myEditText.setFocusable(true);
        editTexts.add(myEditText);

        // The cursor stays hidden until the first touch. Returning false lets the EditText still
        // handle the touch itself.
        myEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                myEditText.setFocusable(true);
                myEditText.setCursorVisible(true);
                myEditText.setFocusableInTouchMode(true);
                myEditText.requestFocus();
                return false;
            }
        });

        myEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mark this blank as filled (the edit text id is its index in the check list)
                AppData.arraylistFillAnsCheck.set(myEditText.getId(), s.toString().isEmpty() ? "0" : "hello");
            }
        });
        return myEditText;
    }

    /**
     * These flags are fields, so formatting opened by a tag carries over to later words and later
     * rows until its closing tag arrives. flagFill is set by putWordWithBlank and consumed by the
     * next standalone "<@>".
     */
    boolean flagNewLine, flagUnderLine, flagItalic, flagBold, flagItalicBold, flagFill;

    // Builds a text view for one word; markup tags toggle the formatting flags used for following words
    public TextView putText(final String arraySifValue, final int l) {
        final TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        textView.setTypeface(typefaceOSansRegular);
        String tag = arraySifValue.trim();
        if (tag.equalsIgnoreCase("<N>")) {
            flagNewLine = true;
        }
        if (tag.equalsIgnoreCase("<SU>")) {
            flagUnderLine = true;
        }
        if (tag.equalsIgnoreCase("<UE>")) {
            flagUnderLine = false;
        }
        if (tag.equalsIgnoreCase("<SI>")) {
            flagItalic = true;
        }
        if (tag.equalsIgnoreCase("<IE>")) {
            flagItalic = false;
        }
        if (tag.equalsIgnoreCase("<SBI>")) {
            flagItalicBold = true;
        }
        if (tag.equalsIgnoreCase("<BIE>")) {
            flagItalicBold = false;
        }
        if (tag.equalsIgnoreCase("<SB>")) {
            flagBold = true;
        }
        if (tag.equalsIgnoreCase("<BE>")) {
            flagBold = false;
        }

        String myText = arraySifValue;
        // The bullet and the <SPI> and <PIE> markers are shown as empty text.
        if (tag.equalsIgnoreCase("•") || tag.equalsIgnoreCase("<SPI>") || tag.equalsIgnoreCase("<PIE>")) {
            myText = "";
            textView.setText(myText);
        }
        if (flagUnderLine) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString content = new SpannableString(myText);
            content.setSpan(new UnderlineSpan(), 0, myText.length(), 0);
            if (!checkString(myText.trim())) {
                textView.setText(content);
            }
        }

        // Bold with italic first, then bold, then the bold-italic tag, then italic, then the
        // new-line case, and finally plain text. Tag words never get text.
        if (flagBold && flagItalic) {
            if (!checkString(myText.trim())) {
                textView.setTypeface(typefaceBoldItalic);
                textView.setText(myText);
            }
        } else if (flagBold) {
            if (!checkString(myText.trim())) {
                textView.setTypeface(typefaceOSansBold);
                textView.setText(myText);
            }
        } else if (flagItalicBold) {
            if (!checkString(myText.trim())) {
                textView.setTypeface(typefaceOSansBoldItalic);
                textView.setText(myText);
            }
        } else if (flagItalic) {
            if (!checkString(myText.trim())) {
                textView.setTypeface(OpenSans_Italic);
                textView.setText(myText);
            }
        } else if (flagNewLine) {
            if (checkString(myText.trim())) {
                textView.setText(getResources().getString(R.string.space));
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                flagNewLine = false;
            }
        } else {
            if (!checkString(myText.trim())) {
                textView.setText(myText);
            }
        }

        textView.setHeight(dpHeightInPxText);
        textView.setGravity(Gravity.BOTTOM);
        return textView;
    }

    // Returns true when the word is a formatting markup tag
    public boolean checkString(String string) {
        String s = string.trim();
        return s.equalsIgnoreCase("<SU>") || s.equalsIgnoreCase("<UE>") || s.equalsIgnoreCase("<SB>")
                || s.equalsIgnoreCase("<BE>") || s.equalsIgnoreCase("<SI>") || s.equalsIgnoreCase("<IE>")
                || s.equalsIgnoreCase("<SBI>") || s.equalsIgnoreCase("<BIE>") || s.equalsIgnoreCase("<SCT>")
                || s.equalsIgnoreCase("<CTE>") || s.equalsIgnoreCase("<N>");
    }

    /**
     * Copies the text of every blank into AppData.arraylistFillValue in creation order, so entry k
     * is the answer to blank k. Any previous values are dropped first.
     */
    public static void getMultipleEditTextData() {
        AppData.arraylistFillValue.clear();
        for (int i = 0; i < editTexts.size(); i++) {
            AppData.arraylistFillValue.add(editTexts.get(i).getText().toString());
            Logger.e("IDS", "===>" + editTexts.get(i).getText());
        }
    }

    /**
     * The parent fragment must implement OnAnswerSelectionSetListener; a null parent leaves the
     * listener null, which is why every use checks for null.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString() + " must implement OnAnswerSelectionSetListener");
        }
    }

    /**
     * Saves the playing position in AppData.audioPlayTime once a second, so the position is sent
     * with the answer and a later visit resumes there.
     */
    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                if (mediaplayer != null && !flagAudioPlayed) {
                    AppData.audioPlayTime = mediaplayer.getCurrentPosition();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onFinish() {
            try {
                if (mediaplayer != null && !flagAudioPlayed) {
                    AppData.audioPlayTime = mediaplayer.getCurrentPosition();
                    start();
                }
            } catch (Exception e) {
            }
        }
    }
}
