/*
 * Renders a paragraph fill-in-the-blank question as rows of text views with edit-text blanks
 * between them, and tracks which blanks hold an answer. newInstance packs the question model,
 * question text and image URL into arguments. onCreate unpacks them and binds the parent fragment
 * as the answer listener. onCreateView splits the text into rows on "<N>" and each row into
 * space-separated tokens: markup tags become formatting state and "<@>" markers become blanks.
 * Each blank adds a "0" to AppData.arraylistFillAnsCheck and takes an id equal to that entry's
 * index, so its TextWatcher can update the entry; the static editTexts list keeps the blanks in
 * creation order until onDestroy clears it.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;

public class FillingTheBlankThreeTypeParagraphFraagment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private String imageURl;
    private String mQuestion;

    private String mParam1;
    HashMap<Integer, ArrayList<String>> hashMapOption;
    /**
     * Taken from the parent fragment in onCreate and null when there is no parent; every use in
     * this class checks for null first.
     */
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;

    String text1;

    Handler handler;

    Typeface OpenSans_Italic, typefaceOSansSemibold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansBold,
            typefaceBoldItalic, typefaceOSansBoldItalic;

    private OnFragmentInteractionListener mListener;


    ArrayList<String> optionList;
    ImageView imageViewQuestion;

    QuestionListModel questionListModel;
    Context mContext;
    int width;
    float scale;
    ArrayList<GetActivityQuestion> getActivityQuestion = new ArrayList<>();
    ArrayList<String> getActivityAnswer;

    Dialog dialog;
     int dpWidthInPx;
    int dpHeightInPx, dpHeightInPxText, layHeight, layWidth;
    LinearLayout horizontalFlowLayout;

    static HashMap<Integer, String> hashMapIdValue = new HashMap<>();

    /**
     * Static, so it is shared by every instance and getMultipleEditTextData can read it without
     * one. onCreateView clears it before building and onDestroy clears it again, so it only ever
     * holds the blanks of the latest view.
     */
    private static List<EditText> editTexts = new ArrayList<EditText>();
    ScrollView scrollView;

    public FillingTheBlankThreeTypeParagraphFraagment() {

    }


    /**
     * onCreate reads only these three arguments; a fragment built with the no-argument constructor
     * leaves the model, question and URL null, and onCreateView then fails on them.
     */
    public static FillingTheBlankThreeTypeParagraphFraagment newInstance(QuestionListModel questionListModel, String mQuestion, String imageURl) {
        FillingTheBlankThreeTypeParagraphFraagment fragment = new FillingTheBlankThreeTypeParagraphFraagment();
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
        // Runs before the arguments are read. When there is no parent fragment the cast of null
        // succeeds and the listener stays null.
        onAttachToParentFragment(getParentFragment());
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mQuestion = getArguments().getString(ARG_PARAM2);
            imageURl = getArguments().getString(ARG_PARAM3);
        }
    }
    /**
     * Blank id counter, reset in onCreateView so the first blank gets id 0 and each id matches the
     * blank's index in both editTexts and AppData.arraylistFillAnsCheck.
     */
    private int id = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both lists and the counter must be reset together before any blank is built; otherwise a
        // new blank's id would not point at its own "0" entry in the check list.
        editTexts.clear();
        AppData.arraylistFillAnsCheck.clear();
        id = 0;
        // Keeps the soft keyboard hidden when the question first appears; a blank only takes focus
        // after it is touched.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Boolean.parseBoolean(null) returns false, so the inflated view is not attached to the
        // container here; the fragment manager attaches it.
        View view = inflater.inflate(R.layout.fragment_filling_in_blank, container, Boolean.parseBoolean(null));
        mContext = getActivity();
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        imageViewQuestion = (ImageView) view.findViewById(R.id.imageViewQuestion);
        // Starts the question scrolled to its top.
        scrollView.smoothScrollTo(0, view.getTop());
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        OpenSans_Italic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Italic.ttf");


         text1 = mQuestion;


        // Works on a copy of the model's list; the copy is emptied again near the end of this
        // method.
        getActivityQuestion = new ArrayList<>(questionListModel.getGetActivityQuestion());

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
         width = metrics.widthPixels;
        // The dp width is only used in the log line below.
        int pxToDp = pxToDp(width);


        Logger.e("width", "======" + width + ", height " + height + "====>" + pxToDp);
        horizontalFlowLayout = (LinearLayout) view.findViewById(R.id.lay_edit_text1);
        scale = getResources().getDisplayMetrics().density;
        // Converts dp to pixels with the screen density: at density 2.0, blanks get an 80dp =
        // 160px minimum width, 20dp = 40px height, and text views 30dp = 60px height.
        this.dpWidthInPx = (int) (80 * scale); // convert dp to pixels
        dpHeightInPx = (int) (20 * scale);
        dpHeightInPxText = (int) (30 * scale);
        layHeight = (int) (100 * scale);
        layWidth = (int) (10 * scale);


        // Line breaks become spaces so that only "<N>" tags start a new row.
        mQuestion = mQuestion.replace("\r", " ");
        mQuestion = mQuestion.replace("\n", " ");
        mQuestion = mQuestion.replaceAll("(\\r\\n|\\n|\\r)", " ");


        // A non-null URL is required; the literal text "null" or an empty string hides the image
        // view instead of loading it.
        if (imageURl.equalsIgnoreCase("null") || imageURl.isEmpty()) {
            imageViewQuestion.setVisibility(View.GONE);
        } else {
            Picasso.with(mContext).load(imageURl).into(imageViewQuestion);
            imageViewQuestion.setAdjustViewBounds(true);
        }


        mQuestion = Utilities.manageSpaceInString(mQuestion);

        // Each piece between "<N>" tags becomes one row added to lay_edit_text1.
        String arrayString[] = mQuestion.trim().split("<N>");


        // Three layouts are chosen by the markers in the row: "<SPI>" rows get a bold lead word
        // and an indented body, "<SCT>" rows are centred, and all other rows flow left to right.
        for (int k = 0; k < arrayString.length; k++) {
            HorizontalFlowLayout recyclerView = new HorizontalFlowLayout(getActivity());
            if (arrayString[k].contains("<SPI>")) {
                LinearLayout recyclerView11 = new LinearLayout(getActivity());


                recyclerView11.setOrientation(LinearLayout.HORIZONTAL);
                recyclerView11.setMinimumHeight(dpHeightInPx);
                // Needs at least three space-separated tokens, because the token at index 2 is
                // read straight away as the bold lead word.
                String[] arraySifValue = arrayString[k].trim().split(" ");
                TextView textView = new TextView(getActivity());
                textView.setText(arraySifValue[2].trim());
                textView.setTypeface(typefaceOSansBold);
                recyclerView11.addView(textView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // A left indent of 40 raw pixels (not dp) sets the body apart from the bold lead
                // word.
                params.setMargins(40, 0, 0, 0);
                HorizontalFlowLayout recyclerView12 = new HorizontalFlowLayout(getActivity());
                recyclerView12.setLayoutParams(params);
                // Every token is examined in order, and the order matters: tag tokens passed to
                // putText switch formatting flags that stay on for all later words.
                for (int l = 0; l < arraySifValue.length; l++) {
                    // Matches "word tag <@>", where the next token is a markup tag and the word is
                    // neither a tag nor letters only (for example "a,"). The word and its blank go
                    // into one nested LinearLayout, so the flow layout places them as a single
                    // child.
                    if (l < (arraySifValue.length - 2) && arraySifValue[l + 2].toString().trim().equalsIgnoreCase("<@>") && checkString(arraySifValue[l + 1].trim())
                            && !arraySifValue[l].matches("^[a-zA-Z]*$") && !checkString(arraySifValue[l].trim())) {
                        LinearLayout linearLayoutHori = new LinearLayout(getActivity());
                        LinearLayout linearLayout = new LinearLayout(getActivity());
                        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutHori.setMinimumHeight(dpHeightInPx);
                        AppData.arraylistFillAnsCheck.add("0");
                        // Setting flagFill stops the "<@>" two words later from producing a second
                        // blank, because this branch already made the blank for it. That "<@>"
                        // clears flagFill again, so later standalone blanks are still built.
                        flagFill = true;
                        linearLayoutHori.addView(putText(arraySifValue[l].trim(), l));
                        linearLayoutHori.addView(putEditText("Fill.."));
                        linearLayout.addView(linearLayoutHori);
                        recyclerView12.addView(linearLayout);
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            recyclerView12.addView(putEditText("Fill.."));
                        }
                        flagFill = false;
                    } else if (arraySifValue[l].trim().equalsIgnoreCase("<SPI>")) {
                        recyclerView12.addView(putText(arraySifValue[l].trim(), l));
                    } else if (arraySifValue[l].equalsIgnoreCase("•")) {
                        recyclerView12.addView(putText(arraySifValue[l].trim(), l));
                    } else if (arraySifValue[l].equalsIgnoreCase("<PIE>")) {
                        recyclerView12.addView(putText(arraySifValue[l].trim(), l));
                    } else if (l == 2) {
                        TextView textView2 = new TextView(getActivity());
                        textView2.setText("");
                        recyclerView12.addView(textView2);
                    } else {
                        // The trailing space separates words; putText trims before it compares
                        // tags, so tags passed this way still switch the flags.
                        recyclerView12.addView(putText(arraySifValue[l].trim() + " ", l));
                    }
                }

                recyclerView11.addView(recyclerView12);
                recyclerView.addView(recyclerView11);
            } else if (arrayString[k].contains("<SCT>")) {
                // Centred row with a 20px right margin; the flags and blank rules work the same
                // way as in the other branches.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 20, 0);
                params.gravity = Gravity.CENTER;
                recyclerView.setLayoutParams(params);
                String[] arraySifValue = arrayString[k].trim().split(" ");
                //SCT

                for (int l = 0; l < arraySifValue.length; l++) {
                    // The same "word tag <@>" test as the "<SPI>" branch, with its checks in a
                    // different order.
                    if (l < (arraySifValue.length - 2) && arraySifValue[l + 2].toString().trim().equalsIgnoreCase("<@>")
                            && !arraySifValue[l].matches("^[a-zA-Z]*$") && checkString(arraySifValue[l + 1].trim()) && !checkString(arraySifValue[l].trim())) {
                        LinearLayout linearLayoutHori = new LinearLayout(getActivity());
                        LinearLayout linearLayout = new LinearLayout(getActivity());
                        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutHori.setMinimumHeight(dpHeightInPx);
                        AppData.arraylistFillAnsCheck.add("0");
                        linearLayoutHori.addView(putText(arraySifValue[l].trim(), l));
                        linearLayoutHori.addView(putEditText("Fill.."));
                        flagFill = true;
                        linearLayout.addView(linearLayoutHori);
                        recyclerView.addView(linearLayout);
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            recyclerView.addView(putEditText("Fill.."));
                        }
                        flagFill = false;
                    } else {
                        // Each non-blank token gets its own full-width row with its text centred,
                        // so words in a "<SCT>" row stack vertically.
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        LinearLayout linearLayout1 = new LinearLayout(getActivity());
                        LinearLayout linearLayoutHori = new LinearLayout(getActivity());
                        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout1.setGravity(Gravity.CENTER);
                        linearLayoutHori.setGravity(Gravity.CENTER);
                        linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout1.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                        linearLayout1.setLayoutParams(params1);
                        // The first putText call only tests whether any text comes out. Tags,
                        // including "<SCT>" and "<CTE>", usually give none and so add no view
                        // here, while in the other branches they add empty text views.
                        if (putText(arraySifValue[l].trim(), l).getText().length() > 0) {
                            linearLayoutHori.addView(putText(arraySifValue[l].trim(), l));
                            linearLayout1.addView(linearLayoutHori);
                            recyclerView.addView(linearLayout1);
                        }
                    }
                }
            } else {
                // Default row: a 10px left margin, with words and blanks laid out in token order
                // by the flow layout.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(10, 0, 0, 0);
                recyclerView.setLayoutParams(params);
                String[] arraySifValue = arrayString[k].trim().split(" ");
                for (int l = 0; l < arraySifValue.length; l++) {
                    // Same "word tag <@>" pattern. Example "a, <SB> <@> and <@>": "a," plus blank
                    // 0 share a row; "<SB>" turns bold on; the first "<@>" is skipped because
                    // flagFill is set; "and" is bold; the last "<@>" becomes blank 1.
                    if (l < (arraySifValue.length - 2) && arraySifValue[l + 2].toString().trim().equalsIgnoreCase("<@>")
                            && !arraySifValue[l].matches("^[a-zA-Z]*$") && checkString(arraySifValue[l + 1].trim()) && !checkString(arraySifValue[l].trim())) {
                        LinearLayout linearLayoutHori = new LinearLayout(getActivity());
                        LinearLayout linearLayout = new LinearLayout(getActivity());
                        linearLayoutHori.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayoutHori.setMinimumHeight(dpHeightInPx);
                        AppData.arraylistFillAnsCheck.add("0");
                        linearLayoutHori.addView(putText(arraySifValue[l].trim(), l));
                        linearLayoutHori.addView(putEditText("Fill.."));
                        flagFill = true;
                        linearLayout.addView(linearLayoutHori);
                        recyclerView.addView(linearLayout);
                    } else if (arraySifValue[l].equalsIgnoreCase("<@>")) {
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            recyclerView.addView(putEditText("Fill.."));
                        }
                        flagFill = false;
                    } else {
                        // Plain words, and tags that only switch flags, are added with a trailing
                        // space.
                        recyclerView.addView(putText(arraySifValue[l].trim() + " ", l));
                    }
                }
            }
            // The finished row goes into the outer container in the same order as the "<N>"
            // pieces.
            horizontalFlowLayout.addView(recyclerView);
        }

        // Requires a non-empty question list. When saved answers exist they refill the blanks in
        // creation order, so the answer list must not be longer than the number of blanks.
        if (getActivityQuestion.get(0).getAnswerList() != null) {
            for (int p = 0; p < getActivityQuestion.get(0).getAnswerList().size(); p++) {
                // setText fires the blank's TextWatcher, so each refilled non-empty answer also
                // marks its blank as filled in AppData.arraylistFillAnsCheck.
                editTexts.get(p).setText(getActivityQuestion.get(0).getAnswerList().get(p));
                editTexts.get(p).setTypeface(typefaceBoldItalic);
            }
        }

        // Every element of the copy came from the model's list, so this leaves the local copy
        // empty.
        getActivityQuestion.removeAll(questionListModel.getGetActivityQuestion());
        // Sends "type2" with true to the parent every time the view is built, whatever the state
        // of the blanks.
        if (onAnswerSelectionSetListener != null) {
            onAnswerSelectionSetListener.onAnswerSelectData("type2",true);
        }


        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the collected answers and the static blank list, so getMultipleEditTextData finds
        // nothing after the fragment is destroyed.
        AppData.arraylistFillValue.clear();
        editTexts.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Builds one blank. The caller must add its "0" entry to AppData.arraylistFillAnsCheck first,
     * because the id given here is that entry's index and afterTextChanged writes to it by id.
     */
    public EditText putEditText(String hint) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final EditText myEditText = new EditText(getActivity());
        myEditText.setHeight(dpHeightInPx);
        myEditText.setTypeface(typefaceOSansRegular);
        myEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        myEditText.setLayoutParams(params);
        // Gives an empty blank a visible width even before anything is typed.
        myEditText.setMinWidth(dpWidthInPx);
        myEditText.setHeight(dpHeightInPx);
        myEditText.setSingleLine();
        myEditText.setGravity(Gravity.TOP | Gravity.CENTER);
        myEditText.setHint(hint);
        myEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        myEditText.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
        myEditText.setHintTextColor(Color.parseColor("#50383838"));
        myEditText.getBackground().clearColorFilter();
        // Post-increment hands out 0, 1, 2 and so on in creation order; the tag holds the same
        // number.
        myEditText.setId(id++);
        myEditText.setTag(myEditText.getId());
        myEditText.setTypeface(typefaceBoldItalic);

        // The cursor stays hidden until the blank is touched; the touch listener turns it on.
        myEditText.setCursorVisible(false);
        myEditText.setFocusable(true);
          // Registration order here is the order getMultipleEditTextData reads answers in and the
          // order saved answers are refilled in.
          editTexts.add(myEditText);

        // On touch the blank is made focusable in touch mode and takes focus, so it only becomes
        // editable once the user taps it.
        myEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.e("setfocusable", "true");
                myEditText.setFocusable(true);
                myEditText.setCursorVisible(true);
                myEditText.setFocusableInTouchMode(true);
                myEditText.requestFocus();
                // Returning false leaves the event unconsumed, so the EditText's own touch
                // handling still runs after focus is requested.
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

            // Any edit marks the blank as filled; one that empties the field sets it back to "0".
            @Override
            public void afterTextChanged(Editable s) {

                // Mark this blank as filled (the edit text id is its index in the check list)
                AppData.arraylistFillAnsCheck.set(myEditText.getId(), s.toString().isEmpty() ? "0" : "hello");
                AppData.arraylistFillAnsCheck.contains("0");

            }
        });
        return myEditText;
    }




    /**
     * Formatting state shared across putText calls: start tags set a flag and end tags clear it,
     * so a style stays on from one token to the next and into later rows until its end tag comes.
     */
    boolean flagNewLine, flagUnderLine, flagItalic, flagBold, flagItalicBold, flagFill;

    // Builds a text view for one word; markup tags toggle the formatting flags used for following words
    public TextView putText(final String arraySifValue, final int l) {
        float scaledPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());

        final TextView textView = new TextView(getActivity());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        textView.setTypeface(typefaceOSansRegular);
        // Each comparison trims first, because callers often pass the token with a trailing space.
        if (arraySifValue.trim().equalsIgnoreCase("<N>")) {
            flagNewLine = true;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<SU>")) {
            flagUnderLine = true;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<UE>")) {
            flagUnderLine = false;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<SI>")) {
            flagItalic = true;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<IE>")) {
            flagItalic = false;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<SBI>")) {
            flagItalicBold = true;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<BIE>")) {
            flagItalicBold = false;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<SB>")) {
            flagBold = true;
        }
        if (arraySifValue.trim().equalsIgnoreCase("<BE>")) {
            flagBold = false;
        }

        // Bullets and "<SPI>"/"<PIE>" markers become empty strings, so they still produce a text
        // view but show nothing.
        String myText = arraySifValue;

        if (arraySifValue.trim().equalsIgnoreCase("•")) {
            myText = myText.replace("•", "");
            textView.setText(myText);
        }
        if (arraySifValue.trim().equalsIgnoreCase("<SPI>")) {
            myText = myText.replace("<SPI>", "");
            textView.setText(myText);
        }
        if (arraySifValue.trim().equalsIgnoreCase("<PIE>")) {
            myText = myText.replace("<PIE>", "");
            textView.setText(myText);
        }
        // Underlining uses the paint flag as well as a span, so it stays when a style branch below
        // replaces the text with the plain string.
        if (flagUnderLine) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString content = new SpannableString(myText);
            content.setSpan(new UnderlineSpan(), 0, myText.length(), 0);
            if (!checkString(myText.trim())) {
                textView.setText(content);
            }

        }

        // Precedence: bold with italic, then bold, then bold-italic tags, then italic, then a
        // pending new line, then plain. Tag tokens never get text set in these branches.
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
            // With a new line pending and no style active, a tag token shows one white space
            // character, and the pending flag is cleared.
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


        // Every text view gets the same 30dp height with its text at the bottom, so words of
        // different styles line up.
        textView.setHeight(dpHeightInPxText);

        textView.setGravity(Gravity.BOTTOM);
        return textView;
    }

    // Returns true when the word is a formatting markup tag
    public boolean checkString(String string) {
        // "<SPI>", "<PIE>", "<@>" and the bullet are not in this set, so the blank test treats
        // them like words.
        if (string.trim().equalsIgnoreCase("<SU>") || string.trim().equalsIgnoreCase("<UE>") || string.trim().equalsIgnoreCase("<SB>") ||
                string.trim().equalsIgnoreCase("<BE>") || string.trim().equalsIgnoreCase("<SI>")
                || string.trim().equalsIgnoreCase("<IE>") || string.trim().equalsIgnoreCase("<SBI>") || string.trim().equalsIgnoreCase("<BIE>") || string.trim().equalsIgnoreCase("<SCT>")
                || string.trim().equalsIgnoreCase("<CTE>") || string.trim().equalsIgnoreCase("<N>")) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Forwards to mListener only when one is set; onDetach clears it.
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

    /**
     * Copies the current text of every registered blank, in creation order, into
     * AppData.arraylistFillValue after clearing it. Index i of the result belongs to the blank
     * with id i; nothing is copied after onDestroy has cleared the list.
     */
    public static void getMultipleEditTextData() {
        AppData.arraylistFillValue.clear();
        Logger.e("IDS", " Soize  ===>" + editTexts.size());
        for (int i = 0; i < editTexts.size(); i++) {
            editTexts.get(i).getId();
            AppData.arraylistFillValue.add(editTexts.get(i).getText().toString());
            Logger.e("IDS", "===>" + editTexts.get(i).getText());
        }
    }

    // Shows a dialog listing the options for the blank at the given position
    private void showDialog(final EditText editTextMain, int position) {
        Dialog dialog = new Dialog(mContext);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);


        //set width
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        wmlp.width = (int) (((double) getResources().getDisplayMetrics().widthPixels) * .95);
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(wmlp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final ArrayList<String> optionList = hashMapOption.get(position);


        RecyclerView recyclerview = (RecyclerView) dialog.findViewById(R.id.recyclerview);

        TextView textView = (TextView) dialog.findViewById(R.id.tvTitle);

        textView.setText("#" + (position + 1) + " - Pick the correct option");
        textView.setTypeface(typefaceOSansSemibold);
        final FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter myadapter = new FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter(mContext, optionList, editTextMain, position, position, dialog);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerview.setAdapter(myadapter);


        dialog.show();
    }


    /**
     * Lists the options for one blank. Tapping an option writes it into that blank, marks the
     * blank's check entry as filled and closes the dialog.
     */
    public class MyCustomAdapter extends RecyclerView.Adapter<FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter.MyViewHolder> {
        Context mContext;
        ArrayList<String> listdata;
        EditText editText;
        Dialog dialog;
        int editTextId, intEditIDPos;

        public MyCustomAdapter(Context mContext, ArrayList<String> listdata, EditText editText, int editTextId, int intEditIDPos, Dialog dialog) {
            this.mContext = mContext;
            this.listdata = listdata;
            this.editText = editText;
            this.editTextId = editTextId;
            this.intEditIDPos = intEditIDPos;
            this.dialog = dialog;
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textviewOption;

            public MyViewHolder(View view) {
                super(view);
                textviewOption = (TextView) view.findViewById(R.id.textOption);
            }
        }

        @Override
        public FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter.MyViewHolder onCreateViewHolder(final ViewGroup parent, int position) {

            View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.custum_view, parent, false);
            FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter.MyViewHolder myViewHolder = new FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter.MyViewHolder(listItem);
            return myViewHolder;
        }


        @Override
        public void onBindViewHolder(final FillingTheBlankThreeTypeParagraphFraagment.MyCustomAdapter.MyViewHolder holder, final int position) {

            holder.textviewOption.setText(listdata.get(position));
            holder.textviewOption.setTypeface(typefaceOSansRegular);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks the entry at intEditIDPos as filled; setText below also fires the
                    // blank's own TextWatcher for its id.
                    AppData.arraylistFillAnsCheck.set(intEditIDPos, "hello");

                    // The listener is told only once no blank is left at "0".
                    if (!AppData.arraylistFillAnsCheck.contains("0")) {
                        if (onAnswerSelectionSetListener != null) {
                            onAnswerSelectionSetListener.onAnswerSelectData("type2",true);
                        }
                    }


                    editText.setText(listdata.get(position));
                    // Keeps the current typeface and asks for its bold-italic style.
                    editText.setTypeface(editText.getTypeface(), Typeface.BOLD_ITALIC);
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            return listdata.size();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A null fragment casts to null, leaving the listener null; a non-null parent that does not
     * implement the interface throws ClassCastException with the parent's name in the message.
     */
    public void onAttachToParentFragment(Fragment fragment) {
        try {
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    fragment.toString()
                            + " must implement OnPlayerSelectionSetListener");
        }
    }

    /**
     * Divides by the system density and truncates: 1080px at density 3.0 gives 360dp, and 1081px
     * gives 360 too.
     */
    public int pxToDp(int px) {
        int dp = (int) (px / Resources.getSystem().getDisplayMetrics().density);
        return dp;
    }


}
