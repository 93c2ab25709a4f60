/*
 * Shows the start screen for an exercise and, once the user has attempted it, a performance panel
 * with a score ring and a list of past attempts. On view creation it either takes an activity ID
 * left in AppData or, when a mobile or Wi-Fi network is connected, asks the server for the
 * placement activity. That reply chains into an existence check, which either shows the HTML
 * introduction with the Lets Go button or fetches completed-activity results. Every request shares
 * one IResult callback, which branches on the requester tag given to UploadDocumentTest. The Lets
 * Go and Redo buttons open other activities and set firstTime, so the next onResume repeats the
 * existence check and refreshes the screen.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MainTestActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.RevisionExerciseAction_scoreAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LetsGoFragment extends Fragment {

    Typeface typefaceOSansRegular;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold, typefacecaptcha;
    Context mContext;
    String ModulePartID;
    /**
     * loginToken is sent with every request; activityStatus holds "1", "2" or "3" from the
     * completed-activity reply and picks the Redo label, and the default "0" lasts only until that
     * reply.
     */
    String loginToken,activityStatus="0";
    /**
     * activityID comes either from AppData or from the GetActivity reply, and the Lets Go, Redo
     * and onResume paths all read it. It stays null if neither source has filled it, for example
     * when offline with no AppData value.
     */
    String userActivityID,activityID,activityName,activityTime;
    SharedPreferences sharedPreferences;
    TextView textViewLetsGo,textViewHeadingLetsgo,textViewContent,exercisename,exercisesubtext,redo,growpercentage,lastscore,
            performanceText,tvParcent,client_lable;
    EditText etCheck;
    CircularProgressBar circularProgressBar;
    RecyclerView revisionscorellist;
    /**
     * The same list instance is handed to the adapter, so clearing and refilling it here changes
     * what the adapter shows.
     */
    ArrayList<RevisionModelScore>list=new ArrayList<>();
    RevisionExerciseAction_scoreAdapter adapter;
    /**
     * One callback serves every request; the requester tag passed with each request decides which
     * branch of notifySuccess handles the reply.
     */
    IResult mResultCallback;
    int animationDuration=2500;
    LinearLayout letsGoLayout,backLayout,parformanceLayout;
    /**
     * Stays false until a Lets Go or Redo click. Nothing in this class resets it, so after the
     * first click every later resume re-runs the existence check.
     */
    private boolean firstTime;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String ActivityName;
    ScrollView scrollView;

    public LetsGoFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument Bundle, which the framework keeps when it recreates the
     * fragment through the empty constructor.
     */
    public static LetsGoFragment newInstance(String param1, String param2) {
        LetsGoFragment fragment = new LetsGoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view;
        view= inflater.inflate(R.layout.letsgo_fregment, container, false);
        // mContext and the four typefaces must be set before initializeView, because that method
        // styles views with them and resolves colours through mContext.
        mContext=getActivity();
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // getString returns null when no token has been saved, and that null is passed on
        // unchanged to each request.
        loginToken=sharedPreferences.getString("login_token", null);
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        initializeView(view);
        etCheck=(EditText)view.findViewById(R.id.etCheck);
        textViewLetsGo=(TextView)view.findViewById(R.id.textViewLetsGo);
        textViewHeadingLetsgo=(TextView)view.findViewById(R.id.textViewHeading);
        textViewContent=(TextView)view.findViewById(R.id.textViewContent);
        letsGoLayout=(LinearLayout)view.findViewById(R.id.letsGoLayout);

        // Must run before the GetActivity request below, because UploadDocumentTest receives the
        // callback reference when it is constructed, and a later assignment would not reach that
        // request.
        initVolleyCallback();

        // These calls run after initializeView and replace its typefaces: redo ends up semibold
        // and performanceText regular.
        textViewLetsGo.setTypeface(typefaceOSansRegular);
        textViewContent.setTypeface(typefaceOSansRegular);
        textViewHeadingLetsgo.setTypeface(typefaceOSansRegular);
        redo.setTypeface(typefaceOSansSemibold);
        tvParcent.setTypeface(typefaceOSansLight);
        growpercentage.setTypeface(typefaceOSansLight);
        performanceText.setTypeface(typefaceOSansRegular);

        // Starts a new user attempt on the server; a successful "letsGo" reply opens
        // MainTestActivity with the returned userActivityID.
        textViewLetsGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Marks that another screen is about to open, so the next onResume re-checks
                // whether the attempt exists and switches to the performance panel if it does.
                firstTime=true;
                Map<String, String> dataVol = new HashMap();
                dataVol.put("ActivityID",activityID);
                Logger.e("ActivityID","===>"+activityID);
                String Url = getResources().getString(R.string.appAuthUrl) + "Activity/CreateUserActivity";
                UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, Url, dataVol, mResultCallback, "letsGo", loginToken);
                uploadDocument.postUserRequest();
            }
        });

        // An empty AppData.useractivityID means no exercise was chosen elsewhere, so the placement
        // activity is looked up on the server.
        if (AppData.useractivityID.equalsIgnoreCase("")) {
            ConnectivityManager conMgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only mobile and Wi-Fi are checked. When neither is connected, no request is sent and
            // no message is shown, so the layout keeps its inflated content.
            if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                    || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
                Map<String, String> data = new HashMap();
                data.put("ExamName", "GETSPlacement");

                // The reply, tagged "placmentTestFirst", supplies activityID, activityName and
                // activityTime and then triggers the existence check.
                String url = getResources().getString(R.string.appAuthUrl) + "/Activity/GetActivity";
                UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, url, data, mResultCallback, "placmentTestFirst", loginToken);
                uploadDocument.postUserRequest();
            }
        } else {
            activityID = AppData.useractivityID;
            // Clearing the shared value makes the ID single-use: the next time this view is
            // created, it takes the server lookup branch instead.
            AppData.useractivityID = "";
            // Only "Reading" and "Listening" get instruction text; any other exercise name keeps
            // the text from the layout. No request is made here, so the screen changes only after
            // a later onResume with firstTime set.
            if (AppData.exerciseName.equalsIgnoreCase("Reading")){
                textViewContent.setText("Read all passages carefully and answer the question.");
            }else if (AppData.exerciseName.equalsIgnoreCase("Listening")){
                textViewContent.setText("Press play to hear the audio and answer questions accordingly");
            }
            textViewHeadingLetsgo.setText(AppData.exerciseName);
        }

        return  view;
    }
    /**
     * Requests the user's results for the activity; the "GetCompletedActivity" branch of the
     * callback fills the ring, the labels and the attempt list. Any exception while building the
     * request is swallowed, leaving the panel unchanged.
     */
    private void getActivityPerformance(String performanceActiID) {
        try {
            Map<String, String> dataVol = new HashMap();
            dataVol.put("ActivityID",performanceActiID);
            Logger.e("ActivityID","===>"+performanceActiID);
            String Url = getResources().getString(R.string.appAuthUrl)+"Activity/GetCompletedActivity";
            UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, Url, dataVol, mResultCallback, "GetCompletedActivity", loginToken);
            uploadDocument.postUserRequest();
        } catch (Exception e) {

        }
    }
    /**
     * Binds the performance panel views, styles the progress ring and prepares the attempt list,
     * then wires the Redo button.
     */
    private void initializeView(View view) {
        backLayout=(LinearLayout)view.findViewById(R.id.backLayout);
        exercisename=(TextView)view.findViewById(R.id.exercisename);
        scrollView=(ScrollView)view.findViewById(R.id.scrollView);
        exercisesubtext=(TextView)view.findViewById(R.id.exercisenotetext);
        redo=(TextView)view.findViewById(R.id.redotext);
        tvParcent=(TextView)view.findViewById(R.id.tvParcent);
        growpercentage=(TextView)view.findViewById(R.id.growpercentage);
        performanceText=(TextView)view.findViewById(R.id.performancetext);
        lastscore=(TextView)view.findViewById(R.id.lastscore);
        client_lable=(TextView)view.findViewById(R.id.client_lable);
        parformanceLayout=(LinearLayout)view.findViewById(R.id.parformanceLayout);
        exercisename.setTypeface(typefaceOSansRegular);
        exercisesubtext.setTypeface(typefaceOSansRegular);
        redo.setTypeface(typefaceOSansBold);
        growpercentage.setTypeface(typefaceOSansLight);
        performanceText.setTypeface(typefaceOSansSemibold);
        lastscore.setTypeface(typefaceOSansRegular);
        tvParcent.setTypeface(typefaceOSansLight);

        circularProgressBar = (CircularProgressBar)view.findViewById(R.id.progressBar);
        circularProgressBar.setColor(ContextCompat.getColor(mContext,R.color.enableTextColor));
        circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.circularProgressColor));
        circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
        circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));

        revisionscorellist=(RecyclerView)view.findViewById(R.id.revisionscorelist);
        // With nested scrolling off, the list scrolls together with the enclosing ScrollView
        // rather than on its own.
        revisionscorellist.setNestedScrollingEnabled(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        revisionscorellist.setLayoutManager(layoutManager);
        // The adapter is created now but attached only after the first completed-activity reply
        // with at least one entry.
        adapter= new RevisionExerciseAction_scoreAdapter(list,mContext);

        // Opens LetsGoActivity for the current activity and sets firstTime, so that returning here
        // refreshes the panel through onResume.
        redo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstTime=true;
                    Intent i = new Intent(mContext, LetsGoActivity.class);
                    i.putExtra("activityID", activityID);
                    // The ID is also stored in AppData so code that does not receive the intent
                    // extra can still read it.
                    AppData.activityID = activityID;
                    i.putExtra("activityName", activityName);
                    startActivity(i);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


            }
        });
    }
    /**
     * Asks the server whether the user already has an attempt for this activity; the
     * "IsUserActivityExist" branch of the callback shows either the performance panel or the Lets
     * Go screen.
     */
    private void getIsUserExist(String attempID) {
        String url = getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";
        Map<String, String> attemptIDs = new HashMap();
        attemptIDs.put("ActivityID", attempID);
        // This call uses a different constructor from the others: the token comes before the tag
        // here, and a trailing false is added.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(mContext, typefaceOSansRegular, url, attemptIDs, mResultCallback, loginToken, "IsUserActivityExist",false);
        uploadDocument.postUserRequest();
    }
    @Override
    public void onDetach() {
        super.onDetach();

    }
    /**
     * On the first resume firstTime is false, so nothing is sent; after a Lets Go or Redo click
     * each resume re-checks so the screen matches the server.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstTime){
            getIsUserExist(activityID);
        }
    }

    /**
     * Builds the single callback for all requests. Success replies are routed by requester tag,
     * and error replies show the server's message or a network toast.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);

                try {
                    if (requester.equalsIgnoreCase("placmentTestFirst")) {
                        if (response.getBoolean("success")) {
                            // Here "data" arrives as a string holding JSON, so it is read as text
                            // and parsed a second time.
                            JSONObject object = new JSONObject(response.getString("data"));

                            activityID = object.getString("activityID");
                            activityName = object.getString("activityName");
                            activityTime = object.getString("activityTime");
                            // Chains to the existence check, so the screen mode is chosen only
                            // once activityID is known.
                            getIsUserExist(activityID);

                        }
                    }else if (requester.equalsIgnoreCase("letsGo")) {
                        if (response.getBoolean("success")) {
                            userActivityID = response.getString("userActivityID");
                                Intent intent=new Intent(mContext,MainTestActivity.class);
                                intent.putExtra("userActivityID",userActivityID);
                                intent.putExtra("activityName",activityName);
                                startActivity(intent);
                        }
                    }  else if (requester.equalsIgnoreCase("IsUserActivityExist")) {
                        // Here "data" is a boolean. True hides the Lets Go block and loads
                        // results; false shows the introduction and the Lets Go block.
                        if (response.getBoolean("data")) {
                            getActivityPerformance(activityID);
                            letsGoLayout.setVisibility(View.GONE);
                            scrollView.setVisibility(View.VISIBLE);
                        } else {
                            // FROM_HTML_MODE_LEGACY exists only from API 24, so older devices use
                            // the single-argument fromHtml. A null introduction becomes empty text
                            // rather than the word "null".
                            if (Build.VERSION.SDK_INT >= 24) {
                                if (!response.isNull("introduction")) {
                                    textViewContent.setText(Html.fromHtml(response.getString("introduction"), Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    textViewContent.setText(Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY));
                                }
                            } else if(android.os.Build.VERSION.SDK_INT>=24){
                                String s;
                                if (response.isNull("introduction")) {
                                    textViewContent.setText(Html.fromHtml("", Html.FROM_HTML_MODE_LEGACY));
                                } else {
                                    s = response.getString("introduction");
                                    s = s.replaceAll("\r\n\t|\t", "");
                                    textViewContent.setText(Html.fromHtml(s, Html.FROM_HTML_MODE_LEGACY));
                                }
                            }else {
                                String s;
                                if (response.isNull("introduction")) {
                                    textViewContent.setText(Html.fromHtml(""));
                                } else {
                                    s = response.getString("introduction");
                                    // Removes each CR-LF-tab sequence and each lone tab, so
                                    // "a\r\n\tb\tc" becomes "abc" before the HTML is parsed.
                                    s = s.replaceAll("\r\n\t|\t", "");
                                    textViewContent.setText(Html.fromHtml(s));
                                }
                            }
                            letsGoLayout.setVisibility(View.VISIBLE);
                            scrollView.setVisibility(View.GONE);
                        }
                    }else if (requester.equalsIgnoreCase("GetCompletedActivity")) {
                        // The reply is applied only when "success" is present and true; otherwise
                        // the panel keeps its earlier contents.
                        if (response.has("success")) {
                            boolean aPBoolean = response.getBoolean("success");
                            if (aPBoolean) {
                                // Cleared first, so a repeated request on resume replaces the old
                                // attempts instead of appending to them.
                                list.clear();
                                if (response.has("data")){
                                    JSONObject dataObject=response.getJSONObject("data");
                                    String title=dataObject.getString("title");
                                    // getString turns a JSON null into the text "null", and that
                                    // case is shown as an empty title.
                                    if (!title.equalsIgnoreCase("null")){
                                        exercisename.setText(title);
                                    } else{
                                        exercisename.setText("");
                                    }
                                    String overallPerofmance=dataObject.getString("overallPerofmance");
                                    activityStatus=dataObject.getString("activityStatus");
                                    // Status "1" shows "Practice Test", "2" shows "Continue ", "3"
                                    // shows "Re-do Test", and any other value falls back to
                                    // "Practice Test".
                                    if (activityStatus.equalsIgnoreCase("1")){
                                        redo.setText("Practice Test");
                                    }else if (activityStatus.equalsIgnoreCase("2")){
                                        redo.setText("Continue ");
                                    }else if (activityStatus.equalsIgnoreCase("3")){
                                        redo.setText("Re-do Test");
                                    }else {
                                        redo.setText("Practice Test");
                                    }
                                    // The text label shows the server string unchanged, while the
                                    // ring below uses its whole-number part.
                                    growpercentage.setText(overallPerofmance);

                                    // The same styling as in initializeView is applied again
                                    // before each animation.
                                    circularProgressBar.setColor(ContextCompat.getColor(mContext,R.color.enableTextColor));
                                    circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext,R.color.circularProgressColor));
                                    circularProgressBar.setProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                                    circularProgressBar.setBackgroundProgressBarWidth(getResources().getDimension(R.dimen.progressbarwidth));
                                    // overallPerofmance is a numeric string. "72" fills the ring
                                    // to 72 over 2500 ms; a decimal part, as in "72.5", is
                                    // dropped.
                                    circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(dataObject.getString("overallPerofmance")), animationDuration);
                                    if (dataObject.has("completedActivity")){
                                        JSONArray compArray=dataObject.getJSONArray("completedActivity");
                                        // More than one attempt gives "Average Performance"; zero
                                        // or one attempt gives "Your Performance".
                                        if (compArray.length()>1){
                                            performanceText.setText("Average Performance");
                                        }else {
                                            performanceText.setText("Your Performance");
                                        }
                                        if (compArray.length()>0){
                                            for(int i=0;i<compArray.length();i++){
                                                // Each entry is rebuilt from its text form, and each
                                                // field is copied only if the key is present, so
                                                // absent keys leave the model's defaults.
                                                JSONObject jsonobject1=new JSONObject(compArray.getJSONObject(i).toString());
                                                RevisionModelScore revisionModelScore=new RevisionModelScore();

                                                if (jsonobject1.has("userActivityID")){
                                                    revisionModelScore.setUserActivityID(jsonobject1.getString("userActivityID"));
                                                }
                                                if (jsonobject1.has("activityID")){
                                                    revisionModelScore.setActivityiD(jsonobject1.getString("activityID"));
                                                }
                                                if (jsonobject1.has("attemptedDate")){
                                                    revisionModelScore.setTestAttemptedDate(jsonobject1.getString("attemptedDate"));
                                                }
                                                if (jsonobject1.has("completedDate")){
                                                    revisionModelScore.setCompletedDate(jsonobject1.getString("completedDate"));
                                                }
                                                if (jsonobject1.has("scoreText")){
                                                    revisionModelScore.setTestScore(jsonobject1.getString("scoreText"));
                                                }
                                                if (jsonobject1.has("obtainScore")){
                                                    revisionModelScore.setObtainScore(jsonobject1.getString("obtainScore"));
                                                }
                                                if (jsonobject1.has("totalScore")){
                                                    revisionModelScore.setTotalScore(jsonobject1.getString("totalScore"));
                                                }
                                                if (jsonobject1.has("duration")){
                                                    revisionModelScore.setDuration(jsonobject1.getString("duration"));
                                                }
                                                if (jsonobject1.has("cefrLevelText")){
                                                    revisionModelScore.setCEFRLevel(jsonobject1.getString("cefrLevelText"));
                                                }
                                                if (jsonobject1.has("overallPerofmance")){
                                                    // Unlike the ring value above, this must be a
                                                    // whole-number string such as "72", because it goes
                                                    // through Integer.parseInt.
                                                    revisionModelScore.setTestPercentage(Integer.parseInt(jsonobject1.getString("overallPerofmance")));
                                                }

                                                list.add(revisionModelScore);

                                            }
                                            // Re-attaching the adapter makes the list redraw from
                                            // the refilled data. With an empty array this line is
                                            // skipped.
                                            revisionscorellist.setAdapter(adapter);
                                        }
                                    }
                                }

                            }
                        }
                    }

                } catch (JSONException e) {
                    // A missing key or wrong type stops processing at that point, so any UI
                    // updates after it in the same branch do not happen.
                    e.printStackTrace();
                }
            }

            // A reply that carries an HTTP response is shown through its JSON "message" field in
            // an alert; a failure with no response at all, such as no connection or a timeout,
            // shows a toast.
            @Override
            public void notifyError(String requester, VolleyError volleyError) {
                Logger.d("Volly", "Volley requester " + requester);
                String UTF8 = "UTF-8";
                if (volleyError.networkResponse != null) {
                    String responseString = null;
                    if (volleyError.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8 before it is parsed as JSON.
                            responseString = new String(volleyError.networkResponse.data, UTF8);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();

                        }
                    }
                    try {
                        JSONObject errorResponse = new JSONObject(responseString);
                        // Requests tagged "address" are logged only and show no alert.
                        if (!requester.equalsIgnoreCase("address")) {
                            String message = errorResponse.getString("message");
                            MessageAlert.ShowAlertDialog(mContext,"Alert",typefaceOSansRegular,message,"OK");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext,"Internet error !!  ", android.widget.Toast.LENGTH_LONG).show();
                }
            }
        };
    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
