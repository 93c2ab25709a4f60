/*
 * Runs a question-by-question test screen. onCreateView builds the Volley callback and then posts
 * userActivityID to Activity/GetActivityQuestion. Each reply is handled in the callback's
 * notifySuccess, which parses the question by questionTypeID into a QuestionListModel and calls
 * switchFragment to place the matching child fragment in Frame_Layout_child. Next and Previous
 * call nextPrevious, which gathers answers from static child-fragment fields and AppData lists and
 * posts them to Activity/SaveUserActivityAnswer under the same requester name, so the reply loads
 * the following question through the same path. A Timer counts seconds per question in count, and
 * a reply marking the activity completed closes the host activities.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.LeadingMarginSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnAnswerSelectionSetListener;
import com.pelmelix.Gets.Interface.OnRedoCallSetListener;
import com.pelmelix.Gets.Modal.GetActivityQuestion;
import com.pelmelix.Gets.Modal.ListeningChild;
import com.pelmelix.Gets.Modal.ListeningParent;
import com.pelmelix.Gets.Modal.QuestionListModel;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.HorizontalFlowLayout;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides hosting the question flow, it receives two listener callbacks: onAnswerSelectData only
 * ever makes the Next button visible, and onRedoCall clears the counter text and hides the whole
 * scroll view.
 */
public class PlacmentTestFragment extends Fragment implements OnAnswerSelectionSetListener, OnRedoCallSetListener {

    /**
     * Bundle key under which newInstance stores the first argument; onCreate reads it back into
     * userActivityID, which is the identifier sent with every request. The second key is written
     * by newInstance but onCreate does not read it.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LinearLayout answerLayoutoption, layoutSelectOneFromlist, layoutQuestionHeading;
    LinearLayout previusLayout, nextLayout, layoutSubQuestion, header;
    ImageView imageViewQuestion;
    TextView textViewquestionNo, textViewParentQuestion, textViewquestion;

    HorizontalFlowLayout horizontalFlowLayout;
    FrameLayout Frame_Layout_child;

    ScrollView scroolView;
    LinearLayout qustionLayout;
    RecyclerView recyclerQuestion, recyclerPlacementQuestion;
    /**
     * parentSavedID and parentID start as empty strings rather than null, so switchFragment can
     * call equalsIgnoreCase on them before any question has arrived. question and questionImageUrl
     * are filled from the non-listening branches of notifySuccess and passed to the
     * fill-in-the-blank fragments.
     */
    String question, questionID, parentSavedID = "", parentID = "", totalQues, questionImageUrl;
    /**
     * Option models for the current non-listening question. notifySuccess replaces this list with
     * a fresh one on each reply, so options from the previous question never carry over into the
     * new QuestionListModel.
     */
    ArrayList<GetActivityQuestion> getActivityQuestion = new ArrayList<>();
    ArrayList<ListeningParent> listeningParentList;
    private OnFragmentInteractionListener mListener;
    String userActivityID, questionTypeID, activityID, loginToken;
    IResult mResultCallback;
    Context mContext;
    QuestionListModel questionListModel;
    /**
     * Request body built by the most recent nextPrevious call. It is kept as a field because the
     * confirmation dialog's OK button sends it later through sendDataToServer, after nextPrevious
     * has already returned.
     */
    JSONObject paramSend = null;
    Typeface OpenSans_Italic, typefaceOSansLight, typeface, typefaceOSansBold, typefaceOSansBoldItalic, typefaceBoldItalic, typefaceOSansRegular, typefaceOSansSemibold;
    /**
     * Formatting state for putText. It persists across calls, so a start-tag token turns a style
     * on for every following token until the matching end tag turns it off. flagNewLine stays set
     * until a tag token consumes it.
     */
    boolean flagUnderLine;
    boolean flagBold;
    boolean flagItalic;
    boolean flagNewLine;
    boolean flagItalicBold;
    boolean flagFill;


    SharedPreferences sharedPreferences;
    /**
     * Seconds spent on the current question. It is incremented only on the UI thread by the timer
     * task and is read and reset to zero by nextPrevious and the dialog's OK button.
     */
    long count;
    /**
     * Created anew by each startTimer call. nextPrevious and the dialog's OK button cancel it, and
     * onDestroy cancels it as well.
     */
    Timer timer;
    TextView textviewCounter;
    EditText etCheck;
    TextView tvPrevious, tvNext;
    Handler handler;
    View viewLine1;
    TextView textViewHeadingLetsgo;
    /**
     * Screen density used to turn dp into pixels. For example, at density 2.0 dpHeightInPx is 40
     * px (20 dp), used as the minimum row height in setParentQuestion, and dpHeightInPxText is 60
     * px (30 dp), the fixed height of every token view from putText.
     */
    float scale;
    int dpHeightInPx, dpHeightInPxText;

    public PlacmentTestFragment() {
        // Required empty public constructor
    }


    /**
     * Factory that places both strings in the argument bundle. The fragment then reads them in
     * onCreate, so the values survive re-creation by the fragment manager.
     */
    public static PlacmentTestFragment newInstance(String param1, String param2) {
        PlacmentTestFragment fragment = new PlacmentTestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first argument is read; it becomes userActivityID for the load, save and review
        // requests.
        if (getArguments() != null) {
            userActivityID = getArguments().getString(ARG_PARAM1);

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_test_your_english, container, false);
        // The host activity is stored as mContext. It backs the preferences, Picasso, dialogs and
        // toasts, and notifySuccess casts it to MainTestActivity to finish it when the activity is
        // completed.
        mContext = getActivity();

        // The login token is null when none was saved. It is passed unchanged to every
        // UploadDocumentTest request this fragment makes.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);
        // Each font is loaded from assets on every view creation. The bold-italic asset is loaded
        // twice, into typefaceOSansBoldItalic and typefaceBoldItalic, which putText uses in
        // different style branches.
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        OpenSans_Italic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Italic.ttf");
        typefaceBoldItalic = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-BoldItalic.ttf");

        etCheck = (EditText) view.findViewById(R.id.etCheck);
        textViewHeadingLetsgo = (TextView) view.findViewById(R.id.textViewHeading);
        viewLine1 = (View) view.findViewById(R.id.viewLine1);
        textviewCounter = (TextView) view.findViewById(R.id.textviewCounter);
        tvPrevious = (TextView) view.findViewById(R.id.tvPrevious);
        tvNext = (TextView) view.findViewById(R.id.tvNext);

        scale = getResources().getDisplayMetrics().density;
        // Casting to int truncates, so at density 1.5 the values are 30 px and 45 px, and at 2.625
        // they are 52 px and 78 px.
        dpHeightInPx = (int) (20.0f * scale);
        dpHeightInPxText = (int) (30.0f * scale);

        textViewquestionNo = (TextView) view.findViewById(R.id.textViewquestionNo);
        textViewParentQuestion = (TextView) view.findViewById(R.id.textViewParentQuestion);
        textViewquestion = (TextView) view.findViewById(R.id.textViewquestion);
        imageViewQuestion = (ImageView) view.findViewById(R.id.imageViewQuestion);
        header = (LinearLayout) view.findViewById(R.id.header);
        layoutSubQuestion = (LinearLayout) view.findViewById(R.id.layoutSubQuestion);
        answerLayoutoption = (LinearLayout) view.findViewById(R.id.answerLayoutoption);
        previusLayout = (LinearLayout) view.findViewById(R.id.previusLayout);
        nextLayout = (LinearLayout) view.findViewById(R.id.nextLayout);
        layoutSelectOneFromlist = (LinearLayout) view.findViewById(R.id.layoutSelectOneFromlist);
        qustionLayout = (LinearLayout) view.findViewById(R.id.qustionLayout);

        layoutQuestionHeading = (LinearLayout) view.findViewById(R.id.layoutQuestionHeading);
        horizontalFlowLayout = (HorizontalFlowLayout) view.findViewById(R.id.lay_edit_text1);
        Frame_Layout_child = (FrameLayout) view.findViewById(R.id.Frame_Layout_child);

        recyclerQuestion = (RecyclerView) view.findViewById(R.id.recycler_question);
        recyclerPlacementQuestion = (RecyclerView) view.findViewById(R.id.recycler_palcement_question);
        // The callback must exist before loadquestionType runs, because every UploadDocumentTest
        // is handed mResultCallback when it is constructed.
        initVolleyCallback();
        recyclerPlacementQuestion.setVisibility(View.GONE);

        scroolView = (ScrollView) view.findViewById(R.id.scroolView);
        scroolView.smoothScrollTo(0, view.getTop());
        textViewquestion.setTypeface(typefaceOSansRegular);
        textViewParentQuestion.setTypeface(typefaceOSansRegular);

        textViewquestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
        answerLayoutoption.setVisibility(View.VISIBLE);
        header.setVisibility(View.VISIBLE);
        layoutSubQuestion.setVisibility(View.VISIBLE);
        recyclerQuestion.setVisibility(View.VISIBLE);
        horizontalFlowLayout.setVisibility(View.GONE);
        previusLayout.setVisibility(View.VISIBLE);
        layoutQuestionHeading.setVisibility(View.GONE);
        layoutQuestionHeading.setVisibility(View.GONE);
        // Next starts hidden. It becomes visible when a reply contains saved answers or when a
        // child reports a selection through onAnswerSelectData.
        nextLayout.setVisibility(View.INVISIBLE);
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The soft keyboard is hidden through etCheck's window token before submitting, so
                // an open keyboard from a fill-in field does not stay over the next question. The
                // argument "1" tells nextPrevious and the server this is a forward move.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
                nextPrevious("1");
            }
        });
        previusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etCheck.getWindowToken(), 0);
                // "2" marks a backward move. nextPrevious sends this without the empty-answer
                // confirmation that a forward move can trigger.
                nextPrevious("2");
            }
        });

        // The activity ID is taken from the shared AppData field, which is then emptied.
        // notifySuccess later overwrites activityID from each question and puts userActivityID
        // back into AppData.useractivityID when the activity completes.
        activityID = AppData.useractivityID;
        AppData.useractivityID = "";
        if (AppData.exerciseName.equalsIgnoreCase("Reading")) {

        } else if (AppData.exerciseName.equalsIgnoreCase("Listening")) {

        }

        // Fires the first GetActivityQuestion request. The screen stays in the layout state set
        // above until the reply is parsed.
        loadquestionType();

        textViewquestionNo.setTypeface(typefaceOSansRegular);
        textViewquestion.setTypeface(typefaceOSansRegular);
        textviewCounter.setTypeface(typefaceOSansRegular);
        textViewParentQuestion.setTypeface(typefaceOSansRegular);
        tvPrevious.setTypeface(typefaceOSansRegular);
        tvNext.setTypeface(typefaceOSansRegular);

        return view;
    }


    /**
     * Schedules a tick every second after a one-second delay. Each call makes a new Timer, so the
     * previous one must already be cancelled, as nextPrevious and the dialog do; otherwise two
     * tasks would both increment count.
     */
    public void startTimer() {
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // A detached fragment has no activity, and that tick is then skipped rather than
                // posted.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // Runs on the UI thread, the same thread where nextPrevious reads and
                            // zeroes count.
                            count++;
                        }
                    });
                }

            }
        }, 1000, 1000);
    }

    /**
     * Forwards the uri only when a listener is set. onDetach clears it, so calls after detaching
     * do nothing.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // timer is null if no question ever arrived, because only notifySuccess calls startTimer.
        // The catch absorbs the resulting exception during teardown.
        try {
            timer.cancel();
        } catch (Exception e) {

        }
    }

    /**
     * The value argument is ignored. Hiding the scroll view hides the question, the options and
     * the navigation it contains.
     */
    @Override
    public void onRedoCall(String value) {
        textviewCounter.setText("");
        scroolView.setVisibility(View.GONE);
    }

    /**
     * Picks the child fragment for a question type and adjusts scrolling. Replies call it with the
     * type from the server, except that types 3 and 6 switch to 5 and 9 when they carry an audio
     * file path.
     */
    public void switchFragment(int fragmentType) {
        Logger.e("switchFragmentType  ", parentSavedID + "  =====  " + parentID);
        FragmentTransaction ft;

        // A question that shares the previous one's parentID scrolls to the bottom, keeping the
        // shared passage above it. A new parent scrolls to the top and is recorded in
        // parentSavedID. Both scrolls are posted with a 100 ms delay so they run after the layout
        // changes made below.
        if (parentSavedID.equalsIgnoreCase(parentID)) {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.e("Scrolling_FOCUS_DOWN", ("FOCUS_DOWN"));

                    scroolView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }, 100);
        } else {
            handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.e("Scrolling0_0", ("scrollTo(0,0)"));
                    scroolView.scrollTo(0, 0);
                }
            }, 100);
            // Recorded only when the parent changes. Example: parents 7, 7, 9 give top, bottom,
            // top.
            parentSavedID = parentID;
        }

        // Each case replaces whatever child fragment is in Frame_Layout_child, so only one answer
        // UI exists at a time. Type values without a case, such as 7 or 10, change nothing.
        switch (fragmentType) {
            case 1:
                // Case 1 is single choice from a list. It gets the option models built in the type
                // "1" branch of notifySuccess.
                ft = getChildFragmentManager().beginTransaction();
                SingleChoiceFromListFragmnet singleChoiceFromListFragmnet = new SingleChoiceFromListFragmnet();
                ft.replace(R.id.Frame_Layout_child, singleChoiceFromListFragmnet.newInstance(questionListModel, ""));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                break;
            case 2:
                ft = getChildFragmentManager().beginTransaction();
                MultipleChoiceWithAudioFromListFragmnet MultipleChoiceWithAudioFromListFragmnet = new MultipleChoiceWithAudioFromListFragmnet();
                ft.replace(R.id.Frame_Layout_child, MultipleChoiceWithAudioFromListFragmnet.newInstance(questionListModel, ""));
                ft.commit();

                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.name_header_color));


                answerLayoutoption.setVisibility(View.VISIBLE);
                break;
            // Case 3 is the fill-in-the-blank form used when a type "3" question has no file path.
            // It also receives the question text and image URL, and Next is hidden until the child
            // reports input.
            case 3:
                ft = getChildFragmentManager().beginTransaction();
                FillingTheBlankThreeTypeParagraphFraagment fillingTheBlankThreeTypeFraagment = new FillingTheBlankThreeTypeParagraphFraagment();
                ft.replace(R.id.Frame_Layout_child, fillingTheBlankThreeTypeFraagment.newInstance(questionListModel, question, questionImageUrl));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                nextLayout.setVisibility(View.INVISIBLE);
                break;

            // Case 4 is the listening question. Its model carries the ListeningParent list rather
            // than GetActivityQuestion items.
            case 4:
                System.out.print("case id " + fragmentType);
                ft = getChildFragmentManager().beginTransaction();
                ListiningTypeFragment ListiningTypeFragment = new ListiningTypeFragment();
                ft.replace(R.id.Frame_Layout_child, ListiningTypeFragment.newInstance(questionListModel, ""));
                ft.commit();

                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                textViewquestion.setTypeface(typefaceOSansRegular);
                answerLayoutoption.setVisibility(View.VISIBLE);
                layoutSubQuestion.setVisibility(View.VISIBLE);
                // This immediate scroll to the top runs in addition to the delayed scroll posted
                // above.
                scroolView.scrollTo(0, 0);
                break;

            // Case 5 is the audio form of a type "3" question, chosen when the question has a file
            // path. nextPrevious still sees questionTypeID "3" and falls back to this fragment's
            // data when the non-audio form collected nothing.
            case 5:
                ft = getChildFragmentManager().beginTransaction();
                FillingTheBlankThreeTypeAudioParagraphFraagment fillingTheBlankThreeTypeAudioParagraphFraagment = new FillingTheBlankThreeTypeAudioParagraphFraagment();
                ft.replace(R.id.Frame_Layout_child, fillingTheBlankThreeTypeAudioParagraphFraagment.newInstance(questionListModel, question, questionImageUrl));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                break;

            // Case 6 is the paragraph fill-in-the-blank form for a type "6" question without a
            // file path. Case 9 below is its audio form.
            case 6:
                ft = getChildFragmentManager().beginTransaction();
                FillingTheBlankParagraphFraagment fillingTheBlankFraagment = new FillingTheBlankParagraphFraagment();
                ft.replace(R.id.Frame_Layout_child, fillingTheBlankFraagment.newInstance(questionListModel, question, questionImageUrl));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                break;
            // Case 8 reuses the multiple-choice-with-audio fragment, this time passing the
            // question text where case 2 passes an empty string.
            case 8:
                ft = getChildFragmentManager().beginTransaction();
                MultipleChoiceWithAudioFromListFragmnet multipleChoiceFromListFragmnet = new MultipleChoiceWithAudioFromListFragmnet();
                ft.replace(R.id.Frame_Layout_child, multipleChoiceFromListFragmnet.newInstance(questionListModel, question));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                break;

            case 9:
                ft = getChildFragmentManager().beginTransaction();
                FillingTheBlankAudioParagraphFraagment fillingTheBlankAudioParagraphFraagment = new FillingTheBlankAudioParagraphFraagment();
                ft.replace(R.id.Frame_Layout_child, fillingTheBlankAudioParagraphFraagment.newInstance(questionListModel, question, questionImageUrl));
                ft.commit();
                textViewParentQuestion.setTextColor(getActivity().getResources().getColor(R.color.text_color5e));
                answerLayoutoption.setVisibility(View.VISIBLE);
                break;
            // Case 11 shows the performance summary for this user activity and hides the question
            // chrome: header, sub-question row and divider line.
            case 11:
                ft = getChildFragmentManager().beginTransaction();
                PerformanceFragment fragment = new PerformanceFragment();
                ft.replace(R.id.Frame_Layout_child, fragment.newInstance(userActivityID, activityID));
                ft.commit();
                answerLayoutoption.setVisibility(View.INVISIBLE);
                header.setVisibility(View.GONE);
                layoutSubQuestion.setVisibility(View.GONE);
                viewLine1.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Makes Next visible and never hides it. Type "type3" and "type8" enable it even when check is
     * false. Every other non-blank ID needs check to be true. Example: ("type3", false) shows
     * Next, ("type1", false) leaves it as it was, and ("type1", true) shows it. A null or blank ID
     * does nothing.
     */
    @Override
    public void onAnswerSelectData(String questionTypeID, boolean check) {
        if (questionTypeID != null && questionTypeID.equalsIgnoreCase("type2") && check) {
            nextLayout.setVisibility(View.VISIBLE);

        } else if (check && questionTypeID != null && questionTypeID.equalsIgnoreCase("type4")) {
            nextLayout.setVisibility(View.VISIBLE);

        } else if (questionTypeID != null && questionTypeID.equalsIgnoreCase("type3")) {
            nextLayout.setVisibility(View.VISIBLE);

        } else if (questionTypeID != null && questionTypeID.equalsIgnoreCase("type8")) {
            nextLayout.setVisibility(View.VISIBLE);

        } else if (check && questionTypeID != null && questionTypeID.trim().length() > 0) {
            nextLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the single callback shared by every request. Load, review and save requests all pass
     * the requester name "GetActivityQuestion", so their replies are all parsed by the branch
     * below.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);

                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                // Both navigation buttons are hidden at the start of every reply. The branches
                // that follow show them again only when the reply warrants it, so a failed or
                // incomplete reply leaves them hidden.
                nextLayout.setVisibility(View.INVISIBLE);
                previusLayout.setVisibility(View.INVISIBLE);
                try {

                    if (requester.equalsIgnoreCase("GetActivityQuestion")) {
                        textViewParentQuestion.setText("");
                        // The audio play time is cleared before parsing and then set from the new
                        // question's audioPlayedTime. If parsing throws before that line, it stays
                        // at zero.
                        AppData.audioPlayTime = 0;
                        if (response != null) {
                            // A null reply or success=false changes nothing further. A missing key
                            // anywhere below throws a JSONException, which is caught at the end,
                            // so the screen is left partly updated.
                            if (response.getBoolean("success")) {

                                Logger.e("GetActivityQuestionResponse", "=====>" + response);
                                // An incomplete activity shows the next question. A completed one
                                // takes the else branch, which closes the host activities.
                                if (!response.getBoolean("isActivityCompleted")) {
                                    // Timing restarts for each question shown. nextPrevious has
                                    // already cancelled the previous timer and zeroed count before
                                    // the save request that produced this reply.
                                    startTimer();
                                    // The question is read as a string and parsed again. With
                                    // org.json this accepts a nested object, whose string form is
                                    // re-parsed, as well as a JSON-encoded string.
                                    JSONObject questionObj = new JSONObject(response.getString("question"));

                                    questionTypeID = questionObj.getString("questionTypeID");
                                    questionImageUrl = questionObj.getString("questionImage");
                                    AppData.audioPlayTime = questionObj.getInt("audioPlayedTime");
                                    activityID = questionObj.getString("activityID");
                                    questionID = questionObj.getString("questionID");
                                    parentID = questionObj.getString("parentID");

                                    // The file name is the part after the last slash. Example:
                                    // activityID "12", questionID "34", parentID "5" and filePath
                                    // "media/a/clip.mp3" give UniqueFileName "12_34_5_clip.mp3".
                                    // An empty filePath gives "12_34_5_".
                                    String filePath = questionObj.getString("filePath");
                                    String name = filePath;
                                    if (!filePath.equalsIgnoreCase("")) {
                                        name = filePath.substring(filePath.lastIndexOf("/") + 1);

                                    }

                                    AppData.UniqueFileName = activityID + "_" + questionID + "_" + parentID + "_" + name;
                                    Logger.e("filepathname>>>", "" + AppData.UniqueFileName);
                                    // Listening questions (type "4") have a different shape with a
                                    // childQuestion array and are parsed in the separate branch
                                    // further down.
                                    if (!questionTypeID.equalsIgnoreCase("4")) {

                                        AppData.ActivityImageSetID = questionID;
                                        getActivityQuestion = new ArrayList<>();
                                        question = questionObj.getString("question");
                                        // Declared final so the delayed runnable below can read
                                        // it.
                                        final String parentQuestion = questionObj.getString("parentQuestion");

                                        // An empty question string hides the sub-question row,
                                        // leaving only the parent passage or image.
                                        if (questionObj.getString("question").equalsIgnoreCase("")) {
                                            layoutSubQuestion.setVisibility(View.GONE);
                                        } else {
                                            layoutSubQuestion.setVisibility(View.VISIBLE);
                                        }

                                        String serialNo = questionObj.getString("serialNo");
                                        String parentImage = questionObj.getString("parentImage");

                                        // A total of "0" keeps the previously stored total, so the
                                        // counter keeps its last known denominator, for example
                                        // "5/20".
                                        if (!response.getString("totalQues").equalsIgnoreCase("0")) {
                                            totalQues = response.getString("totalQues");
                                        }
                                        textviewCounter.setText(serialNo + "/" + totalQues);
                                        // Previous appears only past the first question and only
                                        // when the server reports that some response was already
                                        // given.
                                        if (!serialNo.equalsIgnoreCase("1") && response.getBoolean("isAnyResponseGiven")) {
                                            previusLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            previusLayout.setVisibility(View.INVISIBLE);
                                        }


                                        // Without a parent question the header is hidden and the
                                        // parent image, if any, is loaded by Picasso, scaled to
                                        // fit the image view. The image view is made visible even
                                        // when parentImage is null.
                                        if (questionObj.isNull("parentQuestion")) {
                                            header.setVisibility(View.GONE);
                                            if (!questionObj.isNull("parentImage")) {
                                                Picasso.with(mContext).load(questionObj.getString("parentImage")).fit().into(imageViewQuestion);
                                            }
                                            imageViewQuestion.setVisibility(View.VISIBLE);
                                            textViewParentQuestion.setVisibility(View.GONE);
                                        } else {
                                            // Building the passage is posted to the main thread
                                            // with a 1 ms delay, so it runs after this callback
                                            // returns and after the visibility changes below.
                                            handler = new Handler();
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    setParentQuestion(parentQuestion);
                                                }
                                            }, 1);

                                            imageViewQuestion.setVisibility(View.GONE);
                                            textViewParentQuestion.setVisibility(View.VISIBLE);
                                            header.setVisibility(View.VISIBLE);
                                        }

                                        // answerList holds the user's saved answers. optionList
                                        // holds the correct answers from questionAnswer for types
                                        // 1 and 8, while type 6 reuses the name for each option's
                                        // own choices.
                                        ArrayList<String> answerList = new ArrayList<>();
                                        ArrayList<String> optionList = new ArrayList<>();

                                        if (questionTypeID.equalsIgnoreCase("1")) {

                                            // Detects a question wrapped whole in <SB>…<BE>.
                                            // Example: "<SB>Read<BE>" (12 characters) gives
                                            // startWith "<SB>", endWith "<BE>" and innerQuestion
                                            // "Read". Strings shorter than 8 characters leave all
                                            // four empty, so they never match.
                                            String startWith = question.length() >= 8 ? (String) question.substring(0, 4) : "";
                                            String endWith = question.length() >= 8 ? (String) question.substring(question.length() - 4) : "";
                                            String sub = question.length() >= 8 ? question.substring(4) : "";
                                            String innerQuestion = question.length() >= 8 ? sub.substring(0, sub.length() - 4) : "";

                                            if (startWith.equalsIgnoreCase("<SB>") && endWith.equalsIgnoreCase("<BE>")) {
                                                String boldQuestion = Utilities.replaceCustomTagNew(innerQuestion);
                                                // The hanging indent depends on the first word. A
                                                // first word longer than 2 characters indents
                                                // wrapped lines by 55 px, otherwise by 75 px.
                                                // Example: "1. Choose…" has first word "1.", so it
                                                // gets 75. The first line is always indented 10 px.
                                                if (boldQuestion.trim().split(" ")[0].length() > 2) {
                                                    textViewquestion.setText(createIndentedText(boldQuestion, 10, 55));
                                                } else {
                                                    textViewquestion.setText(createIndentedText(boldQuestion, 10, 75));
                                                }

                                            } else {
                                                // Each <@> marker becomes a visible ten-underscore
                                                // blank, and paragraph tags are stripped before the
                                                // custom tags are replaced.
                                                question = question.replace("<@>", "__________");
                                                question = question.replace("<p>", "");
                                                question = question.replace("</p>", "");
                                                if (question.contains("<SPI>")) {

                                                    // The split happens before the tags are replaced, so
                                                    // token 2 is the third space-separated piece of the
                                                    // raw text. The question needs at least three such
                                                    // pieces here.
                                                    String stringSplit[] = question.trim().split(" ");
                                                    question = Utilities.replaceCustomTagNew(question);

                                                    if (stringSplit[2].length() > 2) {
                                                        // toString keeps only the characters of the parsed
                                                        // HTML, so any styling it produced is dropped and
                                                        // only the indent span is applied to the text.
                                                        textViewquestion.setText(createIndentedText(Html.fromHtml(question).toString(), 10, 55));
                                                    } else {
                                                        textViewquestion.setText(createIndentedText(Html.fromHtml(question).toString(), 10, 80));
                                                    }

                                                } else {


                                                    question = Utilities.replaceCustomTagNew(question);
                                                    // Margins of zero mean no indent. The text is still
                                                    // reduced to plain characters.
                                                    textViewquestion.setText(createIndentedText(Html.fromHtml(question).toString(), 0, 0));
                                                }
                                            }


                                            // Saved answers mean the question was already
                                            // answered, so Next is shown at once. This branch
                                            // expects answerText to be present whenever
                                            // userActivityAnswers is.
                                            if (!response.isNull("userActivityAnswers")) {
                                                nextLayout.setVisibility(View.VISIBLE);
                                                JSONObject jObject = new JSONObject(response.getString("userActivityAnswers"));

                                                JSONArray jsonarray = jObject.getJSONArray("answerText");
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    String phone = jsonarray.getString(i);
                                                    answerList.add(phone);
                                                    Logger.e("AnswerString", "====>" + phone);
                                                }
                                            } else {
                                                nextLayout.setVisibility(View.INVISIBLE);
                                            }
                                            if (!response.isNull("questionAnswer")) {
                                                JSONArray jsonarray1 = response.getJSONArray("questionAnswer");

                                                for (int i = 0; i < jsonarray1.length(); i++) {
                                                    String phone = jsonarray1.getString(i);
                                                    optionList.add(phone);

                                                    Logger.e("AnswerString", "====>" + phone);
                                                }

                                            }
                                            if (!response.isNull("questionOption")) {
                                                JSONArray jsonarray = response.getJSONArray("questionOption");


                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject object = jsonarray.getJSONObject(i);
                                                    GetActivityQuestion getActivityQuestionObj = new GetActivityQuestion();
                                                    getActivityQuestionObj.setAnswerID(object.getString("answerID"));
                                                    getActivityQuestionObj.setAnswerText(object.getString("answerText"));
                                                    getActivityQuestionObj.setPriority(object.getString("priority"));
                                                    getActivityQuestionObj.setSerialNo(object.getString("serialNo"));
                                                    getActivityQuestionObj.setSelected(false);
                                                    getActivityQuestionObj.setRightWromg("false");

                                                    // Only the first saved answer is compared,
                                                    // case-insensitively, with each option's text to
                                                    // mark it selected, which fits single choice.
                                                    if (answerList.size() > 0) {
                                                        if (answerList.get(0).equalsIgnoreCase(object.getString("answerText"))) {
                                                            getActivityQuestionObj.setSelected(true);
                                                        } else {
                                                            getActivityQuestionObj.setSelected(false);
                                                        }
                                                    }

                                                    // The option whose text matches the first correct
                                                    // answer is flagged "true". This needs
                                                    // questionAnswer to be non-empty when it is present.
                                                    if (!response.isNull("questionAnswer")) {
                                                        if (optionList.get(0).equalsIgnoreCase(object.getString("answerText"))) {
                                                            getActivityQuestionObj.setRightWromg("true");
                                                        } else {
                                                            getActivityQuestionObj.setRightWromg("false");
                                                        }
                                                    }

                                                    // Every option object holds the same answerList
                                                    // instance, not a copy.
                                                    getActivityQuestionObj.setAnswerList(answerList);
                                                    getActivityQuestion.add(getActivityQuestionObj);
                                                }
                                            }

                                            questionListModel = new QuestionListModel();
                                            questionListModel.setGetActivityQuestion(getActivityQuestion);
                                            // Maps type "1" to case 1. The string must be a plain
                                            // integer, because parseInt would otherwise throw a
                                            // NumberFormatException, which the JSONException catch
                                            // does not handle.
                                            switchFragment(Integer.parseInt(questionTypeID));
                                        } else if (questionTypeID.equalsIgnoreCase("8")) {
                                            layoutSubQuestion.setVisibility(View.VISIBLE);
                                            String filePath8 = questionObj.getString("filePath");
                                            String noCorrectAns = questionObj.getString("noCorrectAns");

                                            String startWith = question.length() >= 8 ? (String) question.substring(0, 4) : "";
                                            String endWith = question.length() >= 8 ? (String) question.substring(question.length() - 4) : "";
                                            String sub = question.length() >= 8 ? question.substring(4) : "";
                                            String innerQuestion = question.length() >= 8 ? sub.substring(0, sub.length() - 4) : "";

                                            // Same <SB>…<BE> detection as type "1", but the bold
                                            // text is shown without an indent span, and other
                                            // questions keep their HTML styling.
                                            if (startWith.equalsIgnoreCase("<SB>") && endWith.equalsIgnoreCase("<BE>")) {
                                                String boldQuestion = Utilities.replaceCustomTagNew(innerQuestion);
                                                textViewquestion.setText(boldQuestion);
                                            } else {
                                                question = question.replace("<@>", "__________");
                                                question = Utilities.replaceCustomTagNew(question);
                                                textViewquestion.setText(Html.fromHtml(question));
                                            }

                                            if (!response.isNull("userActivityAnswers")) {
                                                nextLayout.setVisibility(View.VISIBLE);
                                                JSONObject jObject = new JSONObject(response.getString("userActivityAnswers"));
                                                // Unlike type "1", a null answerText is tolerated
                                                // here and simply leaves answerList empty.
                                                if (!jObject.isNull("answerText")) {
                                                    JSONArray jsonarray = jObject.getJSONArray("answerText");
                                                    for (int i = 0; i < jsonarray.length(); i++) {
                                                        String phone = jsonarray.getString(i);
                                                        answerList.add(phone);
                                                    }
                                                }

                                            } else {
                                                nextLayout.setVisibility(View.INVISIBLE);
                                            }

                                            if (!response.isNull("questionAnswer")) {
                                                JSONArray jsonarray1 = response.getJSONArray("questionAnswer");

                                                for (int i = 0; i < jsonarray1.length(); i++) {
                                                    String phone = jsonarray1.getString(i);
                                                    optionList.add(phone);
                                                }
                                            }

                                            if (!response.isNull("questionOption")) {
                                                JSONArray jsonarray = response.getJSONArray("questionOption");
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject object = jsonarray.getJSONObject(i);
                                                    GetActivityQuestion getActivityQuestionObj = new GetActivityQuestion();
                                                    getActivityQuestionObj.setAnswerID(object.getString("answerID"));
                                                    getActivityQuestionObj.setAnswerText(object.getString("answerText"));
                                                    getActivityQuestionObj.setPriority(object.getString("priority"));
                                                    getActivityQuestionObj.setSerialNo(object.getString("serialNo"));
                                                    getActivityQuestionObj.setSelected(false);
                                                    getActivityQuestionObj.setCorrectAns(noCorrectAns);
                                                    getActivityQuestionObj.setFilePath(filePath8);

                                                    getActivityQuestionObj.setRightWromg("false");
                                                    // The number of answers already given is stored on
                                                    // every option, for example 2 when the user had
                                                    // picked two options earlier.
                                                    getActivityQuestionObj.setNoOfAnsGiven(answerList.size());

                                                    // Selection stops at the first saved answer that
                                                    // matches, so later non-matching answers cannot
                                                    // clear it. Example: saved ["b","c"] marks options b
                                                    // and c.
                                                    for (int i2 = 0; i2 < answerList.size(); i2++) {
                                                        if (answerList.get(i2).equalsIgnoreCase(object.getString("answerText"))) {
                                                            getActivityQuestionObj.setSelected(true);
                                                            break;
                                                        } else {
                                                            getActivityQuestionObj.setSelected(false);
                                                        }
                                                    }

                                                    getActivityQuestionObj.setAnswerList(answerList);
                                                    getActivityQuestion.add(getActivityQuestionObj);

                                                }
                                            }


                                            questionListModel = new QuestionListModel();
                                            questionListModel.setGetActivityQuestion(getActivityQuestion);
                                            switchFragment(Integer.parseInt(questionTypeID));
                                        } else if (questionTypeID.equalsIgnoreCase("3")) {

                                            // Type "3" builds a single model item that carries
                                            // only the file path and saved answers. The blanks
                                            // come from the question text passed separately to the
                                            // child fragment.
                                            String filePath3 = questionObj.getString("filePath");
                                            layoutSubQuestion.setVisibility(View.GONE);
                                            if (!response.isNull("userActivityAnswers")) {
                                                nextLayout.setVisibility(View.VISIBLE);
                                                JSONObject jObject = new JSONObject(response.getString("userActivityAnswers"));

                                                JSONArray jsonarray = jObject.getJSONArray("answerText");
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    String phone = jsonarray.getString(i);
                                                    answerList.add(phone);
                                                }
                                            } else {
                                                nextLayout.setVisibility(View.INVISIBLE);

                                            }

                                            GetActivityQuestion getActivityQuestionObj = new GetActivityQuestion();
                                            getActivityQuestionObj.setFilePath(filePath3);
                                            getActivityQuestionObj.setAnswerList(answerList);
                                            getActivityQuestion.add(getActivityQuestionObj);

                                            questionListModel = new QuestionListModel();
                                            questionListModel.setGetActivityQuestion(getActivityQuestion);
                                            // An empty file path shows the plain form (case 3);
                                            // any path shows the audio form (case 5).
                                            if (filePath3.equalsIgnoreCase("")) {
                                                switchFragment(Integer.parseInt(questionTypeID));
                                            } else {
                                                switchFragment(5);
                                            }
                                        } else if (questionTypeID.equalsIgnoreCase("6")) {

                                            // Type "6" builds one item per option, each with its
                                            // own list of choices from its optionList key.
                                            String filePath6 = questionObj.getString("filePath");
                                            layoutSubQuestion.setVisibility(View.GONE);
                                            if (!response.isNull("userActivityAnswers")) {
                                                nextLayout.setVisibility(View.VISIBLE);
                                                JSONObject jObject = new JSONObject(response.getString("userActivityAnswers"));
                                                if (!jObject.isNull("answerText")) {
                                                    JSONArray jsonarray = jObject.getJSONArray("answerText");
                                                    for (int i = 0; i < jsonarray.length(); i++) {
                                                        String phone = jsonarray.getString(i);
                                                        answerList.add(phone);
                                                    }
                                                }


                                            } else {
                                                nextLayout.setVisibility(View.INVISIBLE);

                                            }
                                            if (!response.isNull("questionOption")) {
                                                JSONArray jsonarray = response.getJSONArray("questionOption");
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject object = jsonarray.getJSONObject(i);
                                                    GetActivityQuestion getActivityQuestionObj = new GetActivityQuestion();
                                                    getActivityQuestionObj.setAnswerID(object.getString("answerID"));
                                                    getActivityQuestionObj.setAnswerText(object.getString("answerText"));
                                                    getActivityQuestionObj.setPriority(object.getString("priority"));
                                                    getActivityQuestionObj.setSerialNo(object.getString("serialNo"));
                                                    getActivityQuestionObj.setFilePath(filePath6);
                                                    getActivityQuestionObj.setSelected(false);
                                                    // Next visibility is recomputed for every option
                                                    // from the same answerList, so the final state
                                                    // depends only on whether any answer was saved.
                                                    if (answerList.size() > 0) {
                                                        nextLayout.setVisibility(View.VISIBLE);

                                                        if (answerList.get(0).equalsIgnoreCase(object.getString("answerText"))) {
                                                            getActivityQuestionObj.setSelected(true);
                                                        } else {
                                                            getActivityQuestionObj.setSelected(false);
                                                        }
                                                    } else {
                                                        nextLayout.setVisibility(View.INVISIBLE);
                                                    }

                                                    if (!questionTypeID.equalsIgnoreCase("1")) {
                                                        optionList = new ArrayList<>();
                                                        JSONArray jsonarrayOption = object.getJSONArray("optionList");
                                                        for (int i2 = 0; i2 < jsonarrayOption.length(); i2++) {
                                                            String phone = jsonarrayOption.getString(i2);
                                                            optionList.add(phone);
                                                        }
                                                        getActivityQuestionObj.setOptionList(optionList);
                                                    }
                                                    getActivityQuestionObj.setAnswerList(answerList);
                                                    getActivityQuestion.add(getActivityQuestionObj);
                                                }
                                            }


                                            questionListModel = new QuestionListModel();
                                            questionListModel.setGetActivityQuestion(getActivityQuestion);

                                            // The file path chooses between the plain paragraph
                                            // form (case 6) and its audio form (case 9).
                                            if (filePath6.equalsIgnoreCase("")) {
                                                switchFragment(Integer.parseInt(questionTypeID));
                                            } else {
                                                switchFragment(9);
                                            }
                                        } else if (questionTypeID.equalsIgnoreCase("11")) {
                                            // Type "11" goes straight to the performance summary
                                            // with no model built.
                                            switchFragment(11);
                                        }


                                    } else if (questionTypeID.equalsIgnoreCase("4")) {
                                        // A single answer list for the whole listening question.
                                        // Every option of every child appends that child's saved
                                        // answers to it. Example: two children with three options
                                        // and one saved answer each leave six entries, and every
                                        // ListeningParent refers to this same list.
                                        ArrayList<String> answerList = new ArrayList<>();
                                        // The question is read here as a nested object, unlike the
                                        // string re-parse above.
                                        JSONObject listeningObj = response.getJSONObject("question");


                                        String serialNo = listeningObj.getString("serialNo");

                                        if (!response.getString("totalQues").equalsIgnoreCase("0")) {
                                            totalQues = response.getString("totalQues");
                                        }
                                        textviewCounter.setText(serialNo + "/" + totalQues);

                                        activityID = listeningObj.getString("activityID");
                                        questionID = listeningObj.getString("questionID");
                                        // This local variable shadows the question field, so for
                                        // listening questions the field keeps the previous
                                        // question's text.
                                        String question = listeningObj.getString("question");
                                        parentID = listeningObj.getString("parentID");

                                        question = Utilities.replaceCustomTagNew(question);
                                        textViewquestion.setText(Html.fromHtml(question));

                                        if (!serialNo.equalsIgnoreCase("1") && response.getBoolean("isAnyResponseGiven")) {
                                            previusLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            previusLayout.setVisibility(View.INVISIBLE);
                                        }
                                        // questionObj was parsed from the same "question" key, so
                                        // both objects show the same parentQuestion.
                                        if (questionObj.isNull("parentQuestion")) {
                                            header.setVisibility(View.GONE);
                                        } else {
                                            header.setVisibility(View.VISIBLE);
                                        }

                                        String filePath1 = listeningObj.getString("filePath");
                                        // Each child question becomes a ListeningParent with its
                                        // own options. All children share the outer question's
                                        // audio file path.
                                        JSONArray jsonNews = listeningObj.getJSONArray("childQuestion");
                                        listeningParentList = new ArrayList<>();
                                        for (int i = 0; i < jsonNews.length(); i++) {
                                            ListeningParent listeningParent = new ListeningParent();
                                            JSONObject jObject = jsonNews.getJSONObject(i);
                                            listeningParent.setParentQuestion(jObject.getString("question"));
                                            listeningParent.setQuestionID(jObject.getString("questionID"));

                                            listeningParent.setQuestionTypeID(jObject.getString("questionTypeID"));

                                            // A missing noCorrectAns defaults to "1", meaning one
                                            // answer.
                                            if (jObject.isNull("noCorrectAns")) {
                                                listeningParent.setCorrectAnswer("1");
                                            } else {
                                                listeningParent.setCorrectAnswer(jObject.getString("noCorrectAns"));
                                            }


                                            listeningParent.setFilePath(filePath1);

                                            JSONArray multipleChildQuesArray = jObject.getJSONArray("questionOption");

                                            ArrayList<ListeningChild> listeningChildList = new ArrayList<ListeningChild>();

                                            for (int j = 0; j < multipleChildQuesArray.length(); j++) {
                                                JSONObject childObj = multipleChildQuesArray.getJSONObject(j);
                                                ListeningChild listeningChild = new ListeningChild();

                                                listeningChild.setAnswerID(childObj.getString("answerID"));
                                                listeningChild.setAnswerText(childObj.getString("answerText"));
                                                listeningChild.setSerialNo(childObj.getString("serialNo"));

                                                listeningChild.setSelected(false);
                                                // Saved answers for a child are matched
                                                // case-insensitively against each option's text;
                                                // every match selects that option.
                                                if (!jObject.isNull("userActivityAnswers")) {

                                                    JSONObject object = jObject.getJSONObject("userActivityAnswers");
                                                    String userActivityAnswerID = object.getString("userActivityAnswerID");
                                                    String userActivityID = object.getString("userActivityID");
                                                    String questionID = object.getString("questionID");
                                                    JSONArray arrayAnswerList = object.getJSONArray("answerText");
                                                    for (int k = 0; k < arrayAnswerList.length(); k++) {
                                                        if (arrayAnswerList.getString(k).equalsIgnoreCase(childObj.getString("answerText"))) {
                                                            listeningChild.setSelected(true);
                                                        }
                                                        answerList.add(arrayAnswerList.getString(k));
                                                    }
                                                    // Next visibility is set on every option, so the
                                                    // last option of the last child decides its final
                                                    // state.
                                                    nextLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    nextLayout.setVisibility(View.INVISIBLE);
                                                }
                                                listeningParent.setAnswerText(answerList);
                                                listeningChildList.add(listeningChild);
                                                listeningParent.setListeningChild(listeningChildList);
                                            }
                                            listeningParentList.add(listeningParent);
                                        }

                                        // The model carries only the listening parents.
                                        // switchFragment(4) passes it to the listening fragment.
                                        questionListModel = new QuestionListModel();
                                        questionListModel.setGetActivityQuestionParent(listeningParentList);
                                        switchFragment(Integer.parseInt(questionTypeID));
                                    }
                                } else {
                                    // On completion the user-activity ID goes back into AppData,
                                    // the hosting MainTestActivity finishes (the context must be
                                    // that type for the cast), any live ActivityExerciseAction
                                    // instance finishes, and stored listening data is cleared.
                                    AppData.useractivityID = userActivityID;
                                    ((MainTestActivity) mContext).finish();
                                    if (null != ActivityExerciseAction.getInstance()) {
                                        ActivityExerciseAction.getInstance().finish();
                                    }
                                    // Listening answers left in shared state would otherwise
                                    // remain for the next screen that reads AppData.
                                    AppData.arraylistListeningTypedata.clear();

                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // Without a network response, for example when no connection could be made, a toast is
            // shown. Otherwise the error body is decoded and its message shown in an alert.
            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                if (error.networkResponse != null) {
                    String result = null;

                    if (error.networkResponse.data != null) {
                        try {
                            // UTF-8 is a charset every Java platform must support, so this catch
                            // is never expected to run.
                            result = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // A body that is not JSON, or that lacks "message", throws a
                        // JSONException, which is only logged, so no alert appears.
                        JSONObject jsonObject = new JSONObject(result);
                        // Requests named "address" never show the alert. Requests from this
                        // fragment are all named "GetActivityQuestion", so they always reach it.
                        if (!requester.equalsIgnoreCase("address")) {
                            String message = jsonObject.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        // Couldn't properly decode message to JSON
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Shows the performance summary with the question chrome hidden. Unlike switchFragment's case
     * 11, it passes an empty activity ID.
     */
    public void isReviewComplete() {
        answerLayoutoption.setVisibility(View.GONE);
        header.setVisibility(View.GONE);
        layoutSubQuestion.setVisibility(View.GONE);

        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        PerformanceFragment performanceFragment = new PerformanceFragment();
        ft.replace(R.id.Frame_Layout_child, performanceFragment.newInstance(userActivityID, ""));
        ft.commit();
    }

    /**
     * Requests the current question for this user activity. The URL is the base from the
     * appAuthUrl string resource followed by the endpoint path, and the reply is parsed in
     * notifySuccess.
     */
    public void loadquestionType() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userActivityID", userActivityID);
        Logger.e("userActivityID start ", "===>" + userActivityID);

        String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetActivityQuestion";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion", loginToken);
        uploadDocumentTest.postUserRequest();
    }

    /**
     * Requests the user's answers for review from a different endpoint. It uses the same requester
     * name, so the reply is parsed exactly like a question load.
     */
    public void loadquestionTypeReview() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userActivityID", userActivityID);
        Logger.e("userActivityID", "===>" + userActivityID);

        String url = getResources().getString(R.string.appAuthUrl) + "Activity/ReviewUserAnswers";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion", loginToken);
        uploadDocumentTest.postUserRequest();
    }

    /**
     * Builds and sends the save request for the current question. The shared fields go in params,
     * and the answer payload is added per questionTypeID as AnswerText or ChildQuestionAnswer. A
     * forward move with a blank answer opens a confirmation dialog instead of sending. For a type
     * with no branch, such as "11", paramSend keeps whatever the previous call built.
     */
    public void nextPrevious(String nextPreviousType) {
        ArrayList<String> arraySingleChoice = new ArrayList<>();

        Map<String, String> params = new HashMap<String, String>();
        params.put("UserActivityID", userActivityID);
        params.put("ActivityID", activityID);
        params.put("QuestionID", questionID);
        params.put("QuestionTypeID", questionTypeID);
        params.put("AudioPlayedTime", String.valueOf(AppData.audioPlayTime));
        params.put("nextPreviousType", nextPreviousType);
        // The seconds counted by the timer since the question loaded; reset once the answer is
        // sent, so each save reports only its own question's time.
        params.put("timeTaken", String.valueOf(count));
        Logger.e("CountSent", "======>" + String.valueOf(count));
        JSONArray jsonArray = new JSONArray();
        // true when an answer is left empty, so the user is asked before moving on
        boolean checkComment = false;
        // Single choice reads the answer that the single-choice fragment left in its static field.
        // An empty string counts as unanswered.
        if (questionTypeID.equalsIgnoreCase("1")) {
            arraySingleChoice.add(SingleChoiceFromListFragmnet.answerText);
            jsonArray.put(arraySingleChoice.get(0));
            checkComment = (SingleChoiceFromListFragmnet.answerText.equalsIgnoreCase(""));
            paramSend = new JSONObject(params);
            try {
                paramSend.put("AnswerText", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (questionTypeID.equalsIgnoreCase("8")) {
            // Emptiness is judged before the audio-paragraph fragment's collector runs. The list
            // is cleared after copying, so the next question starts empty.
            checkComment = (AppData.arraylistMultiSelect.size() == 0);
            FillingTheBlankThreeTypeAudioParagraphFraagment.getMultipleEditTextData();

            for (int i = 0; i < AppData.arraylistMultiSelect.size(); i++) {
                jsonArray.put(AppData.arraylistMultiSelect.get(i));
            }
            AppData.arraylistMultiSelect.clear();

            paramSend = new JSONObject(params);
            try {
                paramSend.put("AnswerText", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (questionTypeID.equalsIgnoreCase("3")) {
            // The non-audio form is read first. If it filled nothing, the audio form (shown as
            // case 5) is read instead. Any blank entry counts as unanswered, and the shared list
            // is cleared after copying.
            FillingTheBlankThreeTypeParagraphFraagment.getMultipleEditTextData();
            if (AppData.arraylistFillValue.size() == 0)
                FillingTheBlankThreeTypeAudioParagraphFraagment.getMultipleEditTextData();

            for (int i = 0; i < AppData.arraylistFillValue.size(); i++) {
                if (AppData.arraylistFillValue.get(i).equalsIgnoreCase("")) {
                    checkComment = true;
                }
                jsonArray.put(AppData.arraylistFillValue.get(i));
            }
            AppData.arraylistFillValue.clear();

            paramSend = new JSONObject(params);
            try {
                paramSend.put("AnswerText", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (questionTypeID.equalsIgnoreCase("6")) {
            // Same collection as type "3", using the paragraph fragment and its audio form (case
            // 9).
            FillingTheBlankParagraphFraagment.getMultipleEditTextData();
            if (AppData.arraylistFillValue.size() == 0)
                FillingTheBlankAudioParagraphFraagment.getMultipleEditTextData();

            for (int i = 0; i < AppData.arraylistFillValue.size(); i++) {
                if (AppData.arraylistFillValue.get(i).equalsIgnoreCase("")) {
                    checkComment = true;
                }
                jsonArray.put(AppData.arraylistFillValue.get(i));
            }
            AppData.arraylistFillValue.clear();

            paramSend = new JSONObject(params);
            try {
                paramSend.put("AnswerText", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (questionTypeID.equalsIgnoreCase("4")) {
            // Each listening item becomes one object holding QuestionID, QuestionTypeID and an
            // AnswerText array. Example: options ["12##5##cat","0","12##5##dog"] give
            // {"QuestionID":"12","QuestionTypeID":"5","AnswerText":["cat","dog"]}.
            JSONArray jsonarrayParent = new JSONArray();
            ListiningTypeFragment.getListeningTypeData();

            try {
                for (int i = 0; i < AppData.arraylistListeningdata.size(); i++) {
                    JSONArray jsonarray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    for (int j = 0; j < AppData.arraylistListeningdata.get(i).getOptionList().size(); j++) {
                        String optionList = AppData.arraylistListeningdata.get(i).getOptionList().get(j);
                        // "0" entries are skipped. When several entries remain, the last one's IDs
                        // are kept in the object.
                        if (!optionList.equalsIgnoreCase("0")) {
                            // option format: questionID##questionTypeID##answerText
                            String[] strSplit = optionList.split("##");
                            jsonObject.put("QuestionID", strSplit[0]);
                            jsonObject.put("QuestionTypeID", strSplit[1]);
                            jsonarray.put(strSplit[2]);
                            if (strSplit[2].trim().equalsIgnoreCase("")) {
                                checkComment = true;
                            }
                        }
                    }
                    jsonObject.put("AnswerText", jsonarray);
                    jsonarrayParent.put(jsonObject);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            paramSend = new JSONObject(params);
            try {
                paramSend.put("ChildQuestionAnswer", jsonarrayParent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listening data list is cleared here and again before sending, so nothing from
            // this question remains in shared state.
            AppData.arraylistListeningTypedata.clear();
        }

        // A forward move with any unanswered part stops to ask the user. A backward move always
        // sends, even with blanks.
        if (nextPreviousType.equalsIgnoreCase("1")) {
            if (checkComment) {
                showdialog();
            } else {
                AppData.arraylistListeningTypedata.clear();

                Logger.e("activityNextAns   ", "nnnnn======>    " + paramSend);
                String url = getResources().getString(R.string.appAuthUrl) + "Activity/SaveUserActivityAnswer";
                // The body is paramSend, built above. The request also goes out under the shared
                // requester name, so its reply loads the next question.
                UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion", loginToken);
                uploadDocumentTest.postUserRequestActivity(paramSend);
            }

        } else {
            AppData.arraylistListeningTypedata.clear();

            Logger.e("activityNextAns   ", "nnnnn======>    " + paramSend);
            String url = getResources().getString(R.string.appAuthUrl) + "Activity/SaveUserActivityAnswer";
            UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion", loginToken);
            uploadDocumentTest.postUserRequestActivity(paramSend);
        }
        // The timer restarts only when the next question arrives, in notifySuccess. While the
        // unanswered-question dialog is open it keeps running; confirming the dialog stops it.
        if (!(nextPreviousType.equalsIgnoreCase("1") && checkComment)) {
            count = 0;
            timer.cancel();
        }
        // Cleared after every call, including when the dialog is pending. The value was already
        // copied into params, so the request the dialog sends later still carries it.
        AppData.audioPlayTime = 0;
    }

    /**
     * Sends the paramSend built by the last nextPrevious call. It is used by the confirmation
     * dialog's OK button once the user chooses to continue with blanks.
     */
    public void sendDataToServer() {
        Map<String, String> params = new HashMap<String, String>();
        AppData.arraylistListeningTypedata.clear();
        Logger.e("activityNextAns   ", "nnnnn======>    " + paramSend);
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/SaveUserActivityAnswer";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, "GetActivityQuestion", loginToken);
        uploadDocumentTest.postUserRequestActivity(paramSend);
    }

    /**
     * Asks whether to continue with unanswered parts. The dialog's width is 95 percent of the
     * screen, for example 1026 px on a 1080 px wide screen, its height wraps its content, and its
     * window background is transparent so the layout's own background shows.
     */
    private void showdialog() {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);

        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());

        int dialogWidth = getResources().getDisplayMetrics().widthPixels;

        wmlp.width = (int) (dialogWidth * .95);

        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wmlp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(wmlp);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);

        tvDesc.setText("You have unattempted questions do you want to proceed");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);

        // Cancelling only dismisses the dialog. The user stays on the question and the timer keeps
        // counting.
        tvNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The timer is stopped and count zeroed before sending. count was already copied
                // into paramSend as a string, so this does not change the payload.
                timer.cancel();
                count = 0;
                sendDataToServer();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Turns <N>-separated text into HTML, rendering each <SB>bold<BE>rest segment as bold text, a
     * dash and a line break. Example: "<SB>Tom<BE> is tall<N>Next" becomes "<b>Tom</b>  -  is
     * tall<br>Next". A segment with <SB> must also contain <BE> followed by text.
     */
    public String parentQuestionWitNewLine(String strQuetion) {
        String finalString = "";
        String[] strParentQuestion = strQuetion.split("<N>");

        for (int i = 0; i < strParentQuestion.length; i++) {
            if (strParentQuestion[i].contains("<SB>")) {

                String[] strParentQuestionBold = strParentQuestion[i].split("<BE>");
                // Keeps only what follows <SB>, so any text before the tag in that segment is
                // dropped.
                strParentQuestionBold[0] = strParentQuestionBold[0].substring(strParentQuestionBold[0].indexOf("<SB>") + 4);
                Logger.e("stringPartSize", "======" + strParentQuestion[0]);
                if (i == 0) {
                    finalString += "<b>" + strParentQuestionBold[0] + "</b>  - " + strParentQuestionBold[1];
                } else {
                    finalString += "<b>" + strParentQuestionBold[0] + "</b>  - " + strParentQuestionBold[1];
                }
                finalString += "<br>";
                Logger.e("stringPartSize if ", "======" + finalString);
            } else {
                Logger.e("stringPartSize else ", "======" + strParentQuestion[i]);
                finalString += strParentQuestion[i];
                Logger.e("stringPartSize else ", "======" + finalString);
            }
        }

        return finalString;
    }


    /**
     * Applies one leading-margin span in pixels to the whole text: the first value for the first
     * line, the second for every wrapped line.
     */
    SpannableString createIndentedText(String text, int marginFirstLine, int marginNextLines) {
        SpannableString result = new SpannableString(text);
        result.setSpan(new LeadingMarginSpan.Standard(marginFirstLine, marginNextLines), 0, text.length(), 0);
        return result;
    }

    /**
     * Rebuilds the passage area from scratch. Each <N>-separated segment becomes its own flow row.
     * <SPI> segments are laid out token by token, and other segments are rendered as HTML text.
     */
    private void setParentQuestion(String parentQuestion) {

        // Clears the previous question's rows, since each reply calls this again.
        qustionLayout.removeAllViews();

        parentQuestion = Utilities.manageSpaceInString(parentQuestion);
        parentQuestion = parentQuestion.trim();
        // The split removes the <N> markers. Plain segments get one added back below before their
        // tags are replaced.
        String[] parentQuestionSPlit = parentQuestion.split("<N>");

        for (int k = 0; k < parentQuestionSPlit.length; k++) {
            LinearLayout.LayoutParams llParamsHorozontal = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            llParamsHorozontal.setMargins(5, 0, 0, 0);

            HorizontalFlowLayout layout = new HorizontalFlowLayout(getActivity());

            // In an <SPI> segment the third space-separated token is shown in bold in its own
            // column, and the remaining tokens flow beside it at a 40 px indent.
            if (parentQuestionSPlit[k].contains("<SPI>")) {

                LinearLayout llHorozontal = new LinearLayout(getActivity());
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                ll.setMargins(5, 0, 5, 0);
                llHorozontal.setOrientation(LinearLayout.HORIZONTAL);
                llHorozontal.setMinimumHeight(dpHeightInPx);
                TextView textView1 = new TextView(getActivity());
                textView1.setText(" ");
                layout.addView(textView1);
                // Example: "<SPI> A B word1 word2 <PIE>" shows "B" in bold, then a flow of "A ",
                // an empty view in B's slot, "word1 " and "word2 ". The segment needs at least
                // three tokens.
                String[] childQuestion = parentQuestionSPlit[k].trim().split(" ");
                // The loop body runs exactly once.
                for (int y = 0; y < 1; y++) {
                    TextView textView;
                    textView = new TextView(getActivity());
                    textView.setText(childQuestion[2].trim());
                    textView.setTypeface(typefaceOSansBold);
                    textView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

                    llHorozontal.addView(textView);

                    LinearLayout.LayoutParams llParamsChild = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llParamsChild.setMargins(40, 0, 0, 0);
                    HorizontalFlowLayout layoutChild = new HorizontalFlowLayout(getActivity());
                    layoutChild.setLayoutParams(llParamsChild);

                    for (int z = 0; z < childQuestion.length; z++) {
                        if (!childQuestion[z].trim().equalsIgnoreCase("<SPI>") && !childQuestion[z].equalsIgnoreCase("<PIE>")) {
                            // Token 2 is already shown in bold, so its slot in the flow gets an
                            // empty view instead.
                            if (z == 2) {
                                TextView textView2;
                                textView2 = new TextView(getActivity());
                                textView2.setText("");
                                layoutChild.addView(textView2);
                            } else {
                                layoutChild.addView(putText(childQuestion[z].trim() + " "));
                            }
                        }
                    }
                    llHorozontal.addView(layoutChild, ll);
                }

                layout.addView(llHorozontal);
                qustionLayout.addView(layout);
            } else {
                parentQuestionSPlit[k] = parentQuestionSPlit[k].trim();
                // Blank segments, for example from consecutive <N> markers, add no row.
                if (parentQuestionSPlit[k].equalsIgnoreCase("")) {
                    Log.e("Utilities.replaceCustomTagNew   if---+++++ >   ", "" + parentQuestionSPlit[k]);
                } else {

                    parentQuestionSPlit[k] = "<N>" + parentQuestionSPlit[k];
                    Log.e("Utilities.replaceCustomTagNew   ---***** >  else  ", "" + parentQuestionSPlit[k]);
                    parentQuestionSPlit[k] = Utilities.replaceCustomTagNew(parentQuestionSPlit[k]);
                    TextView textView = new TextView(getActivity());
                    textView.setText(Html.fromHtml(parentQuestionSPlit[k]));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
                    textView.setTypeface(typefaceOSansRegular);
                    layout.addView(textView, llParamsHorozontal);
                    qustionLayout.addView(layout);
                }
            }

        }


    }

    /**
     * Turns one token into a fixed-height TextView. A token that is exactly a style tag changes
     * the shared flags and yields an empty view; other tokens take the style the flags currently
     * describe. Because the flags outlive the call, tokens must be passed in text order.
     */
    public TextView putText(String questionNew) {

        int textSizePixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 5, getResources().getDisplayMetrics());
        TextView textViewQue = new TextView(getActivity());
        textViewQue.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize));
        textViewQue.setTypeface(typefaceOSansRegular);

        if (questionNew.trim().equalsIgnoreCase("<N>")) {
            flagNewLine = true;
        }
        if (questionNew.trim().equalsIgnoreCase("<u>")) {
            flagUnderLine = true;
        }
        if (questionNew.trim().equalsIgnoreCase("</u>")) {
            flagUnderLine = false;

        }
        if (questionNew.trim().equalsIgnoreCase("<SI>")) {
            flagItalic = true;
        }
        if (questionNew.trim().equalsIgnoreCase("<IE>")) {
            flagItalic = false;
        }
        if (questionNew.trim().equalsIgnoreCase("<SBI>")) {
            flagItalicBold = true;
        }
        if (questionNew.trim().equalsIgnoreCase("<BIE>")) {
            flagItalicBold = false;
        }
        if (questionNew.trim().equalsIgnoreCase("<SB>")) {
            flagBold = true;
        }
        if (questionNew.trim().equalsIgnoreCase("<BE>")) {
            flagBold = false;
        }
        // A bullet, <SPI> or <PIE> token is emptied. The style branches then set that empty text,
        // so the view shows nothing.
        if (questionNew.trim().equalsIgnoreCase("•")) {
            questionNew = questionNew.replace("•", "");
            textViewQue.setText(questionNew);
        }
        if (questionNew.trim().equalsIgnoreCase("<SPI>")) {
            questionNew = questionNew.replace("<SPI>", "");
            textViewQue.setText(questionNew);
        }
        if (questionNew.trim().equalsIgnoreCase("<PIE>")) {
            questionNew = questionNew.replace("<PIE>", "");
            textViewQue.setText(questionNew);
        }


        // The paint flag underlines whatever text the view ends up with. If a style branch below
        // sets plain text, it replaces this spannable, but the paint flag still underlines it.
        if (flagUnderLine) {
            textViewQue.setPaintFlags(textViewQue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            SpannableString content = new SpannableString(questionNew);
            content.setSpan(new UnderlineSpan(), 0, questionNew.length(), 0);

            if (!checkString(questionNew.trim())) {

                textViewQue.setText(content);
            }
        }

        // Precedence is bold plus italic, then bold, then <SBI> bold-italic, then italic, then
        // plain. Tag tokens are filtered by checkString in every branch, so they never become
        // visible text.
        if (flagBold && flagItalic) {
            if (!checkString(questionNew.trim())) {
                textViewQue.setTypeface(typefaceBoldItalic);
                textViewQue.setText(questionNew);
            }
        } else if (flagBold) {
            if (!checkString(questionNew.trim())) {
                textViewQue.setTypeface(typefaceOSansBold);
                textViewQue.setText(questionNew);
            }
        } else if (flagItalicBold) {
            if (!checkString(questionNew.trim())) {
                textViewQue.setTypeface(typefaceOSansBoldItalic);
                textViewQue.setText(questionNew);
            }
        } else if (flagItalic) {
            if (!checkString(questionNew.trim())) {
                textViewQue.setTypeface(OpenSans_Italic);
                textViewQue.setText(questionNew);
            }
        } else {

            // After <N>, the next tag token, including the <N> token itself, becomes a white
            // space-string view and clears the flag. While the flag is set, non-tag tokens in the
            // plain branch get no text.
            if (flagNewLine) {
                if (checkString(questionNew.trim())) {

                    textViewQue.setText(getResources().getString(R.string.space));
                    textViewQue.setTextColor(Color.parseColor("#FFFFFF"));
                    flagNewLine = false;
                }
            } else {
                if (!checkString(questionNew.trim())) {
                    textViewQue.setText(questionNew);
                }
            }
        }

        // Every token view is 30 dp tall with bottom gravity, so words of different fonts line up
        // along the bottom of a flow row.
        textViewQue.setHeight(dpHeightInPxText);
        textViewQue.setGravity(Gravity.BOTTOM);
        return textViewQue;
    }

    /**
     * True for the recognised markup tags, compared case-insensitively after trimming. <SCT> and
     * <CTE> count as tags here although putText sets no flag for them, so they are only hidden.
     * Bullets, <SPI> and <PIE> are not included.
     */
    public boolean checkString(String strString) {
        return strString.trim().equalsIgnoreCase("<u>") || strString.trim().equalsIgnoreCase("</u>") || strString.trim().equalsIgnoreCase("<SB>") || strString.trim().equalsIgnoreCase("<BE>") || strString.trim().equalsIgnoreCase("<SI>") || strString.trim().equalsIgnoreCase("<IE>") || strString.trim().equalsIgnoreCase("<SBI>") || strString.trim().equalsIgnoreCase("<BIE>") || strString.trim().equalsIgnoreCase("<SCT>") || strString.trim().equalsIgnoreCase("<CTE>") || strString.trim().equalsIgnoreCase("<N>");
    }


}
