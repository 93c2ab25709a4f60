/*
 * Renders a paragraph question written with inline markup as a flow of text views and pick-only
 * blanks, and lets the user fill each blank from a list of options. onCreateView splits the
 * question on <N> into paragraphs and each paragraph on single spaces into tokens. Each <@> token
 * becomes a blank, style tags switch on flags that putText applies to the words after them, and a
 * paragraph containing <SPI> is laid out as an indented bullet line. A blank's id is its creation
 * index, which is also its position in the static editTexts list and in
 * AppData.arraylistFillAnsCheck, and its key in hashMapOption. Tapping a blank calls showDialog,
 * and its MyCustomAdapter writes the chosen option into the blank and marks the blank's check
 * entry; the static getMultipleEditTextData later copies the text of every blank into
 * AppData.arraylistFillValue.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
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

public class FillingTheBlankParagraphFraagment extends Fragment {
    /**
     * Open Sans faces that onCreateView loads from assets; putText picks one of them for words
     * according to the current style flags, and the blanks use the bold italic face.
     */
    Typeface typefaceOSansBold;
    Typeface typefaceBoldItalic;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBoldItalic;
    Typeface OpenSans_Italic;
    /**
     * Style state that putText sets and clears when it meets tag tokens. Because these are fields,
     * a flag stays set across later tokens and paragraphs until its end tag arrives.
     */
    boolean flagNewLine;
    boolean flagUnderLine;
    boolean flagItalic;
    boolean flagBold;
    boolean flagItalicBold;
    /**
     * Set when a word has already been paired with its blank, so the following <@> token is
     * skipped instead of making a second blank; that skip clears the flag again.
     */
    boolean flagFill;
    /**
     * Pixel sizes that onCreateView works out from the screen density.
     */
    int layHeight;
    int layWidth;
    int dpHeightInPx;
    int dpWidthInPx ;
    int dpHeightInPxText;
    String imageURl;
    String text1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    float scale;
    private String mParam1;
    /**
     * Question markup taken from ARG_PARAM2; onCreateView rewrites it in place, normalising line
     * breaks and spacing, before splitting it.
     */
    private String mQuestion;
    Context mContext;
    QuestionListModel questionListModel;
    /**
     * Holds the per-blank entries: entry k supplies the options for the blank whose id is k, and
     * entry 0 holds the saved answers that are used to prefill the blanks.
     */
    ArrayList<GetActivityQuestion> getActivityQuestion = new ArrayList<>();
    private OnFragmentInteractionListener mListener;
    LinearLayout horizontalFlowLayout;
    ArrayList<String> optionList;
    /**
     * Maps each question index to its option list; showDialog looks it up using the tapped blank's
     * id.
     */
    HashMap<Integer,ArrayList<String>> hashMapOption;
    Dialog dialog;
    /**
     * Static, so every instance of this fragment shares one list, and getMultipleEditTextData can
     * read it without an instance. putEditText appends blanks in creation order, so index n holds
     * the blank with id n; onCreateView and onDestroy clear the list.
     */
    private static List<EditText> editTexts = new ArrayList<>();
    ScrollView scrollView;
    OnAnswerSelectionSetListener onAnswerSelectionSetListener;
    ImageView imageViewQuestion;
    int srNo[] ={32,33,34,35};
    /**
     * This counter is an instance field and is reset in onCreateView, like editTexts and
     * arraylistFillAnsCheck.
     */
    private int id = 0;

    /**
     * Packs the model, the question markup and the image URL into the arguments bundle, and
     * onCreate reads them back under the same keys. The string passed as param3 is the image URL.
     */
    public static FillingTheBlankParagraphFraagment newInstance(QuestionListModel questionListModel,String param1,String param3) {
        FillingTheBlankParagraphFraagment fragment = new FillingTheBlankParagraphFraagment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, questionListModel);
        args.putString(ARG_PARAM2, param1);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaces the contents of AppData.arraylistFillValue with the current text of each blank, in
     * blank-id order, and reads whichever blanks the most recently built view registered.
     */
    public static void getMultipleEditTextData() {
        AppData.arraylistFillValue.clear();
        for (int i = 0; i < editTexts.size(); i++) {
            int id = editTexts.get(i).getId();
            AppData.arraylistFillValue.add(editTexts.get(i).getText().toString());
            Logger.e("IDS", "===>" + editTexts.get(i).getText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the arguments are read. If the parent fragment does not implement the
        // listener, the rethrown ClassCastException makes creation fail at this point.
        onAttachToParentFragment(getParentFragment());
        if (getArguments() != null) {
            questionListModel = (QuestionListModel) getArguments().getSerializable(ARG_PARAM1);
            mQuestion = getArguments().getString(ARG_PARAM2);
            imageURl = getArguments().getString(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Empties the shared blank list, the id counter and the check list together, so that a
        // rebuilt view numbers its blanks from 0 again and the three stay aligned index for index.
        editTexts.clear();
        id = 0;
        AppData.arraylistFillAnsCheck.clear();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        View rootView = inflater.inflate(R.layout.fragment_filling_in_blank, container, false);
        mContext = getActivity();
        scrollView= (ScrollView) rootView.findViewById(R.id.scrollView);
        imageViewQuestion = (ImageView) rootView.findViewById(R.id.imageViewQuestion);
        scrollView.smoothScrollTo(0, rootView.getTop());
        typefaceBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        OpenSans_Italic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Italic.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        text1 = mQuestion;
        // Works on a copy, so the removeAll further down changes only this list and leaves the
        // model's own list alone.
        getActivityQuestion = new ArrayList<>(questionListModel.getGetActivityQuestion());
        Logger.e("getActivityQuestionLenth","=====>"+String.valueOf(getActivityQuestion.size()));
        hashMapOption= new HashMap<>();
        for (int k=0;k< getActivityQuestion.size();k++){
            Logger.e("getActivityQuestion","=======>>"+ getActivityQuestion.get(k).getOptionList());
            hashMapOption.put(k,getActivityQuestion.get(k).getOptionList());
        }
        // imageURl must not be null here. The literal text "null", in any case, and the empty
        // string both count as having no image, and the image view is then removed from the
        // layout.
        if(!(imageURl.equalsIgnoreCase("null"))&&!imageURl.isEmpty())
        {
            Picasso.with(mContext).load(imageURl).into(imageViewQuestion);
            imageViewQuestion.setAdjustViewBounds(true);
        }
        else
            imageViewQuestion.setVisibility(View.GONE);
        horizontalFlowLayout = (LinearLayout) rootView.findViewById(R.id.lay_edit_text1);
        // With a density of 2.0, for example, the blank is 160 px wide and 40 px tall, and each
        // word view is 60 px tall.
        scale = getResources().getDisplayMetrics().density;
        dpWidthInPx = (int) (80 * scale);
        dpHeightInPx = (int) (20 * scale);
        dpHeightInPxText = (int) (30 * scale);
        layHeight = (int) (100 * scale);
        layWidth = (int) (10 * scale);
        // Turns every line break into a space, so that paragraph breaks come only from <N>
        // markers.
        mQuestion = mQuestion.replace("\r", " ");
        mQuestion = mQuestion.replace("\n", " ");
        mQuestion = mQuestion.replaceAll("(\\r\\n|\\n|\\r)", " ");
        mQuestion = Utilities.manageSpaceInString(mQuestion);
        String spacePatt1 = "<N>";
        // Each piece of the split becomes one row in the outer layout; a token becomes a view only
        // when it is separated by a single space.
        String[] splitString1 = mQuestion.trim().split(spacePatt1);
        for (int i = 0; i < splitString1.length; i++) {

            final HorizontalFlowLayout layoutParentParagragh = new HorizontalFlowLayout(getActivity());
            // A paragraph that contains <SPI> anywhere is treated as a bullet line rather than as
            // plain text.
            if (splitString1[i].contains("<SPI>")) {
                final LinearLayout mainLayout = new LinearLayout(getActivity());
                mainLayout.setOrientation(LinearLayout.HORIZONTAL);
                mainLayout.setMinimumHeight(dpHeightInPx);
                // The bullet line needs at least three tokens, because token 2 is shown up front
                // in bold as the bullet label.
                String[] newsplitString = splitString1[i].trim().split(" ");
                TextView bullettext = new TextView(getActivity());
                bullettext.setText(newsplitString[2].trim());
                bullettext.setTypeface(typefaceOSansBold);
                mainLayout.addView(bullettext);
                // parent layout
                LinearLayout.LayoutParams layoutParamBullet = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // setMargins takes raw pixels, so this 40 px indent does not scale with the screen
                // density.
                layoutParamBullet.setMargins(40, 0, 0, 0);
                final HorizontalFlowLayout layoutParentBullet = new HorizontalFlowLayout(getActivity());
                layoutParentBullet.setLayoutParams(layoutParamBullet);
                for (int j = 0; j < newsplitString.length; j++) {

                    // Looks two tokens ahead so a word can be kept together with its blank. For
                    // example, with the tokens "word,", "<SU>", "<@>", the token "word," and a new
                    // blank go into one child layout and flagFill is set. "<SU>" is then handled
                    // normally, and the "<@>" two steps later is skipped.
                    if (j < newsplitString.length - 2) {
                        if ((newsplitString[j + 2].toString().trim()).equalsIgnoreCase("<@>")) { // Check for <@> in string
                            if (checkString(newsplitString[j + 1])) {// check for a style tag
                                // The pattern also matches an empty token, so words made only of
                                // letters, and empty tokens, take the normal path below.
                                if (!(newsplitString[j].matches("^[a-zA-Z]*$"))) {    // skip purely alphabetic words
                                    if (!checkString(newsplitString[j].trim())) { // word itself is not a tag
                                        LinearLayout mainLayout1 = new LinearLayout(getActivity());
                                        final LinearLayout layoutChild = new LinearLayout(getActivity());
                                        mainLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                        mainLayout1.setMinimumHeight(dpHeightInPx);
                                        // Each blank adds its "0" right before putEditText creates
                                        // it, which keeps the check list index equal to the blank
                                        // id.
                                        AppData.arraylistFillAnsCheck.add("0");
                                        mainLayout1.addView(putText(newsplitString[j].trim(), j));
                                        mainLayout1.addView(putEditText("Pick"));
                                        flagFill = true;
                                        layoutChild.addView(mainLayout1);
                                        layoutParentBullet.addView(layoutChild);
                                        Logger.e("newsplitString[j+1]", "=====>" + newsplitString[j + 1].trim());
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    // This test does not trim, unlike the lookahead above, so a <@> token is only
                    // recognised when it stands exactly as split.
                    if (newsplitString[j].equalsIgnoreCase("<@>")) {
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            layoutParentBullet.addView(putEditText("Pick"));
                        } else {
                            flagFill = false;
                        }
                    } else if (newsplitString[j].trim().equalsIgnoreCase("<SPI>")) {
                        // putText strips the bullet markers and returns an empty view, so these
                        // tokens take up a slot but show no text.
                        layoutParentBullet.addView(putText(newsplitString[j].trim(), j));
                    } else if (newsplitString[j].equalsIgnoreCase("•")) {
                        layoutParentBullet.addView(putText(newsplitString[j].trim(), j));
                    } else if (newsplitString[j].equalsIgnoreCase("<PIE>")) {
                        layoutParentBullet.addView(putText(newsplitString[j].trim(), j));
                    }else if (j==2){
                        TextView textViewEmpty = new TextView(getActivity());
                        textViewEmpty.setText("");
                        layoutParentBullet.addView(textViewEmpty);
                    }
                    else {
                        // Adds a trailing space so that words stay apart inside the flow layout.
                        layoutParentBullet.addView(putText(newsplitString[j].trim() + " ", j));
                    }
                }
                mainLayout.addView(layoutParentBullet);
                layoutParentParagragh.addView(mainLayout);

            } else {

                LinearLayout.LayoutParams layoutParamPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Plain paragraphs get a 10 px left margin; here every token except <@> goes
                // through putText, tags included.
                layoutParamPara.setMargins(10, 0, 0, 0);
                layoutParentParagragh.setLayoutParams(layoutParamPara);

                String[] newsplitString = splitString1[i].trim().split(" ");
                for (int j = 0; j < newsplitString.length; j++) {
                    // Uses the same word-plus-blank lookahead as the bullet branch.
                    if (j < newsplitString.length - 2) {
                        if ((newsplitString[j + 2].toString().trim()).equalsIgnoreCase("<@>")) {
                            if (checkString(newsplitString[j + 1])) {
                                if (!(newsplitString[j].matches("^[a-zA-Z]*$"))) {
                                    if (!checkString(newsplitString[j].trim())) {
                                        LinearLayout mainLayout1 = new LinearLayout(getActivity());
                                        final LinearLayout layoutChild = new LinearLayout(getActivity());
                                        mainLayout1.setOrientation(LinearLayout.HORIZONTAL);
                                        mainLayout1.setMinimumHeight(dpHeightInPx);
                                        AppData.arraylistFillAnsCheck.add("0");
                                        mainLayout1.addView(putText(newsplitString[j].trim(), j));
                                        mainLayout1.addView(putEditText("Pick"));
                                        flagFill = true;
                                        layoutChild.addView(mainLayout1);
                                        layoutParentParagragh.addView(layoutChild);
                                        Logger.e("newsplitString[j+1]", "=====>" + newsplitString[j + 1].trim());
                                        continue;
                                    }
                                }
                            }
                        }
                    }

                    if (newsplitString[j].equalsIgnoreCase("<@>")) {
                        if (!flagFill) {
                            AppData.arraylistFillAnsCheck.add("0");
                            layoutParentParagragh.addView(putEditText("Pick"));
                        } else {
                            flagFill = false;
                        }
                    } else {
                        layoutParentParagragh.addView(putText(newsplitString[j].trim() + " ", j));
                    }

                }
            }
            horizontalFlowLayout.addView(layoutParentParagragh);
        }
        // Prefills blank j with saved answer j. Any exception, such as an empty question list, a
        // missing answer list or more answers than blanks, is swallowed and leaves the remaining
        // blanks empty.
        try {
            for (int j = 0; j < getActivityQuestion.get(0).getAnswerList().size(); j++) {
                editTexts.get(j).setText(getActivityQuestion.get(0).getAnswerList().get(j));
                editTexts.get(j).setTypeface(typefaceBoldItalic);
            }
            // Removes the model's entries from the local copy only; hashMapOption was already
            // built from it.
            getActivityQuestion.removeAll(questionListModel.getGetActivityQuestion());
            if(onAnswerSelectionSetListener != null)
            {
                onAnswerSelectionSetListener.onAnswerSelectData("type2",true);
            }
        } catch (Exception e) {
        }
        // Runs whether or not the prefill succeeded, and reports "type2" and true to the parent
        // listener when one is attached.
        if(onAnswerSelectionSetListener != null)
        {
            onAnswerSelectionSetListener.onAnswerSelectData("type2",true);
        }
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared blank list and sets the model's question list to null when the
        // fragment is destroyed.
        editTexts.clear();
        questionListModel.setGetActivityQuestion(null);
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Creates a read-only edit text that opens the option picker when tapped.
     *
     * @param hint will display on edittext
     * @return the created edit text
     */
    public EditText putEditText(final String hint) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The blank is an EditText but takes no typing: the key listener is removed, the cursor is
        // hidden and focus is disabled, so only a click that opens the option dialog can change
        // it.
        final EditText tv = new EditText(getActivity());
        tv.setHeight(dpHeightInPx);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        tv.setLayoutParams(layoutParams);
        tv.setMinWidth(dpWidthInPx);
        tv.setHeight(dpHeightInPx);
        tv.setSingleLine();
        tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        tv.setHint(hint);
        tv.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tv.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
        tv.setHintTextColor(Color.parseColor("#50383838"));
        tv.getBackground().clearColorFilter();
        // The post-increment hands out 0, 1, 2 and so on in creation order. showDialog uses this
        // id both as the key into hashMapOption and as the index into the check list.
        tv.setId(id++);
        tv.setTag(tv.getId());
        tv.setKeyListener(null);
        tv.setCursorVisible(false);
        tv.setFocusable(false);
        // Registering the blank here is what lets prefill and getMultipleEditTextData reach it by
        // position.
        editTexts.add(tv);
        tv.setTypeface(typefaceBoldItalic);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(tv,tv.getId());
            }
        });
        return tv;
    }

    /**
     * THis will return text view with style implemented --- bold italic underline
     *
     * @return the styled text view
     */
    public TextView putText(String text, int i) {
        float sizes = 5;
        int unit = TypedValue.COMPLEX_UNIT_SP;
        float value = TypedValue.applyDimension(unit, sizes, getResources().getDisplayMetrics());
        TextView tv = new TextView(getActivity());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));  // Setting text size for text view
        tv.setTypeface(typefaceOSansRegular);
        // Tag tokens only switch the style flags and get no text of their own, so each one adds an
        // empty view; the flags then style the words that come after.
        if (text.trim().equalsIgnoreCase("<N>")) {
            flagNewLine = true;
        }
        if (text.trim().equalsIgnoreCase("<SU>")) {
            flagUnderLine = true;
        }
        if (text.trim().equalsIgnoreCase("<UE>")) {
            flagUnderLine = false;
        }
        if (text.trim().equalsIgnoreCase("<SI>")) {
            flagItalic = true;
        }
        if (text.trim().equalsIgnoreCase("<IE>")) {
            flagItalic = false;
        }
        if (text.trim().equalsIgnoreCase("<SB>")) {
            flagBold = true;
        }
        if (text.trim().equalsIgnoreCase("<BE>")) {
            flagBold = false;
        }
        if (text.trim().equalsIgnoreCase("<SBI>")) {
            flagItalicBold = true;
        }
        if (text.trim().equalsIgnoreCase("<BIE>")) {
            flagItalicBold = false;
        }
        // Bullet and <SPI>/<PIE> markers are reduced to empty text, so the view that is returned
        // is blank.
        if (text.trim().equalsIgnoreCase("•")) {
            text = text.replace("•", "");
            tv.setText(text);
        }
        if (text.trim().equalsIgnoreCase("<SPI>")) {
            text = text.replace("<SPI>", "");
            tv.setText(text);
        }
        if (text.trim().equalsIgnoreCase("<PIE>")) {
            text = text.replace("<PIE>", "");
            tv.setText(text);
        }
        // Sets both the underline paint flag and a span. The paint flag keeps the underline even
        // where a later branch replaces the spanned text with the plain string.
        if (flagUnderLine) {
            tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString content = new SpannableString(text);
            content.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            if (!checkString(text.trim())) {
                tv.setText(content);
            }
        }
        // Only one typeface branch runs: bold and italic together come first, then bold, then the
        // combined bold-italic tag, then italic. Tag text itself is never shown.
        if ((flagBold) && (flagItalic)) {
            if (!checkString(text.trim())) {
                tv.setTypeface(typefaceBoldItalic);
                tv.setText(text);
            }
        } else if (flagBold) {
            if (!checkString(text.trim())) {
                tv.setTypeface(typefaceOSansBold);
                tv.setText(text);
            }
        } else if (flagItalicBold) {
            if (!checkString(text.trim())) {
                tv.setTypeface(typefaceOSansBoldItalic);
                tv.setText(text);
            }
        } else if (flagItalic) {
            if (!checkString(text.trim())) {
                tv.setTypeface(OpenSans_Italic);
                tv.setText(text);
            }
        } else if (flagNewLine) {
            if (checkString(text.trim())) {
                tv.setText(getResources().getString(R.string.space));
                tv.setTextColor(Color.parseColor("#FFFFFF"));
                flagNewLine = false;
            }
        } else if (!checkString(text.trim())) {
            tv.setText(text);
        }
        // All word views share one fixed height and are bottom-aligned, whatever style they
        // received.
        tv.setHeight(dpHeightInPxText);
        tv.setGravity(Gravity.BOTTOM);
        return tv;
    }

    /**
     * Returns true for the nine style and newline tags, ignoring case and surrounding spaces.
     * <SPI>, <PIE>, <@> and • are not treated as tags here.
     */
    public boolean checkString(String text) {
        if ((text.trim().equalsIgnoreCase("<SU>")) ||
                (text.trim().equalsIgnoreCase("<UE>")) ||
                (text.trim().equalsIgnoreCase("<SB>")) ||
                (text.trim().equalsIgnoreCase("<BE>")) ||
                (text.trim().equalsIgnoreCase("<SI>")) ||
                (text.trim().equalsIgnoreCase("<IE>")) ||
                (text.trim().equalsIgnoreCase("<SBI>")) ||
                (text.trim().equalsIgnoreCase("<BIE>")) ||
                (text.trim().equalsIgnoreCase("<N>"))) {
            return true;
        }
        return false;
    }


    /**
     * Forwards the URI to mListener when one is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.e("onPause Called  ", " ===> onPause  FillingTheBlankParagraphFraagment");
    }

    /**
     * Binds one dialog's option list. Picking a row fills the blank it was built for, marks that
     * blank as answered and closes the dialog.
     */
    public class MyCustomAdapter extends RecyclerView.Adapter<MyCustomAdapter.MyViewHolder> {
        Context mContext;
        ArrayList<String> listdata;
        int editTextId;
        Dialog dialog;
        EditText editText;
        int intEditIDPos;

        /**
         * intEditIDPos is the blank id, which is also the blank's index in
         * AppData.arraylistFillAnsCheck.
         */
        public MyCustomAdapter(Context mainActivity, ArrayList<String> optionListParaFragment, EditText editText, int id,int intEditIDPos,final Dialog dialog) {
            mContext = mainActivity;
            listdata = optionListParaFragment;
            this.editText = editText;
            this.editTextId = id;
            this.intEditIDPos = intEditIDPos;
            this.dialog = dialog;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.custum_view, viewGroup, false);
            return new MyViewHolder(itemView);

        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            myViewHolder.textviewOption.setText(listdata.get(position));
            myViewHolder.textviewOption.setTypeface(typefaceOSansRegular);
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Any value other than "0" marks the blank as answered; a later pick for the
                    // same blank overwrites the same slot.
                    AppData.arraylistFillAnsCheck.set(intEditIDPos,"hello");
                    AppData.arraylistFillAnsCheck.contains("0");
                    editText.setText(listdata.get(position));
                    // Keeps the blank's current typeface and asks for the bold italic style on top
                    // of it.
                    editText.setTypeface(editText.getTypeface(), Typeface.BOLD_ITALIC);
                    dialog.dismiss();

                }
            });
        }

        @Override
        public int getItemCount() {
            // The count equals the size of the list handed in by showDialog, one row per option.
            return listdata.size();
        }

        /**
         * Holds the option text view from the row layout.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView textviewOption;

            public MyViewHolder(View itemView) {
                super(itemView);
                textviewOption = (TextView) itemView.findViewById(R.id.textOption);
            }
        }
    }

    /**
     * Builds a fresh dialog on every tap. i is the blank id, so blank n shows the options of
     * question entry n, and at least as many entries as blanks are needed for the lookup to find a
     * list.
     */
    private void showDialog(final EditText editText,final int i) {
        Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert_dialog);

        final ArrayList<String> list = hashMapOption.get(i);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // For example, a screen 1080 px wide gives a dialog 1026 px wide.
        int height = (int) (getResources().getDisplayMetrics().widthPixels * .95);
        layoutParams.width = height;
        // Lists of up to six options wrap their content; from seven options on, the dialog is
        // capped at a fixed height of 350 dp converted to pixels, and the list scrolls inside it.
        if (list.size()<7) {
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            Utilities utilities = new Utilities(mContext);
            int max_height = Math.round(utilities.dpToPx(mContext, 350));
            layoutParams.height = max_height;
        }
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RecyclerView rvOption = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        final MyCustomAdapter myCustomAdapter = new MyCustomAdapter(mContext, list, editText,  editText.getId(), i,dialog);
        TextView textView = (TextView) dialog.findViewById(R.id.tvTitle);
        // Numbers the title from 1, so the blank with id 2 shows "#3 - Pick the correct option".
        textView.setText("#"+(i+1)+" - Pick the correct option");
        textView.setTypeface(typefaceOSansSemibold);
        rvOption.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        rvOption.setAdapter(myCustomAdapter);
        dialog.show();
    }
    /**
     * Casting null succeeds in Java, so with no parent fragment the listener simply stays null,
     * and the null checks in onCreateView then skip the callbacks.
     */
    public void onAttachToParentFragment(Fragment fragment)
    {
        try
        {
            onAnswerSelectionSetListener = (OnAnswerSelectionSetListener)fragment;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(fragment.toString()
                    + " must implement OnPlayerSelectionSetListener");
        }
    }
}
