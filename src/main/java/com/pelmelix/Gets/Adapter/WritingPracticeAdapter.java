/*
 * Lists practice activities in a RecyclerView and sends a tap to the matching test screen. Each
 * row shows the activity name, last attempt and attempt count, plus a label picked from
 * mStringType and from whether the count is "0". A row tap on an untried activity opens a test at
 * once. For a tried one it posts the ActivityID to the IsUserActivityExist endpoint, and the
 * shared reply handler built by initVolleyCallback then opens the redo screen or a fresh test,
 * depending on the "data" flag. selectedPosition carries the clicked row from the tap to that
 * reply, and the global AppData.activityCode and activityID steer and record the choice.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
import com.pelmelix.Gets.Activity.SpeakingWritingReDoActivity;
import com.pelmelix.Gets.Activity.WritingTestActivity;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.ReadingListeningPractice;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WritingPracticeAdapter extends RecyclerView.Adapter<WritingPracticeAdapter.PracticeListingHolder> {

    /**
     * Only the Helvetica face and four Open Sans faces are loaded in the constructor. Holders use
     * the semibold and regular faces, and the regular face is also handed to UploadDocumentTest
     * and to the alert dialog.
     */
    Typeface typefaceOSansRegular, typeface, typefaceHelvetica,
            typefaceOSansSemibold, typefaceOSansBold, typefaceOSansLight, typefaceRoboMedium, typefaceRoboThin, typefaceRoboBold;
    ArrayList<ReadingListeningPractice> practiclist;
    OnItemClickListener itemClickListener;
    String mStringType, mStringToken;
    private final Context context;
    /**
     * Index into practiclist of the row whose IsUserActivityExist reply is being handled; the
     * reply handler reads this field instead of receiving a position.
     */
    int selectedPosition;
    SharedPreferences sharedPreferences;
    /**
     * The shared handler for request replies. The constructor sets it and each request's own
     * wrapper forwards to it, so it must exist before getIsUserExist runs.
     */
    IResult mResultCallback = null;

    public WritingPracticeAdapter(Context context, ArrayList<ReadingListeningPractice> practiclist, OnItemClickListener itemClickListener, String mStringType) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        this.mStringType = mStringType;
        // get fonts
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
        sharedPreferences = context.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        // Read once here. It is null when no login_token is stored, and it is passed unchanged to
        // UploadDocumentTest with every request.
        mStringToken = sharedPreferences.getString("login_token", null);
        //init Callback
        initVolleyCallback();

    }

    /**
     * Every position is its own view type, so a holder is only reused for the row it was built
     * for.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.practice_row, parent, false);
        return new PracticeListingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PracticeListingHolder holder, final int position) {

        holder.tvTestName.setText(practiclist.get(position).getActivityName());
        holder.tvLastAttempt.setText("Last Attempt: " + practiclist.get(position).getMdate());
        holder.tvTotalAttempt.setText("Total Attempts: " + practiclist.get(position).getMtotalAttempts());
        // The label is chosen by comparing text. In RedoTest mode, attempts "0" shows "Practice
        // Test" and "3" shows "Re-do Test"; in any other mode, "0" shows "Listen" and "3" shows
        // "Re-Listen".
        if (mStringType.equalsIgnoreCase("RedoTest")) {
            if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
                holder.tvTestType.setText("Practice Test");
            } else {
                holder.tvTestType.setText("Re-do Test");
            }
        } else {
            if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
                holder.tvTestType.setText("Listen");
            } else {
                holder.tvTestType.setText("Re-Listen");
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Logger.e("getMtotalAttempts", "==============>>>" + practiclist.get(position).getMtotalAttempts());
                // The adapter must be built with an Activity as its context, or this cast throws
                // when the row is tapped.
                Activity activity = (Activity) context;
                // An untried activity with code "7" goes straight to the speaking questions
                // screen. This check comes first, so the next branch only sees untried rows with
                // other codes.
                if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0") && AppData.activityCode.equalsIgnoreCase("7")) {
                    Intent innote = new Intent(context, SpeakingQuestionsLetGoActivity.class);
                    innote.putExtra("activityID", practiclist.get(position).getActivityId());
                    innote.putExtra("activityName", practiclist.get(position).getActivityName());
                    activity.startActivity(innote);
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                } else if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
                    // Untried rows whose code is neither "5" nor "6" open nothing here; only the
                    // listener below is told.
                    if (AppData.activityCode.equalsIgnoreCase("5")||AppData.activityCode.equalsIgnoreCase("6")) {
                        Intent innote = new Intent(context, WritingTestActivity.class);
                        innote.putExtra("activityID", practiclist.get(position).getActivityId());
                        innote.putExtra("activityName", practiclist.get(position).getActivityName());
                        activity.startActivity(innote);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } else {
                    // The reply handler reads selectedPosition to find the row. Each request
                    // restores the position it was sent for before its reply is handled.
                    selectedPosition = position;
                    getIsUserExist(practiclist.get(position).getActivityId());
                }

                // Runs for every branch, including right after a redo check is sent and before its
                // reply arrives.
                itemClickListener.onItemClick(view, position, "");
            }
        });

        // Because this label has its own click listener, tapping it runs this handler rather than
        // the row's handler.
        holder.tvTestType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener and AppData.activityID are updated in every mode, but a screen is
                // opened only in RedoTest mode, whatever the attempt count.
                itemClickListener.onItemClick(view, position, "");
                AppData.activityID = practiclist.get(position).getActivityId();
                Activity activity = (Activity) context;
                if (mStringType.equalsIgnoreCase("RedoTest")) {
                    Logger.e("getActivityName", "=============>" + practiclist.get(position).getActivityName());
                    // Code "7" opens the speaking questions screen; any other code opens the
                    // writing test.
                    if (AppData.activityCode.equalsIgnoreCase("7")) {
                        Intent innote = new Intent(context, SpeakingQuestionsLetGoActivity.class);
                        innote.putExtra("activityID", practiclist.get(position).getActivityId());
                        innote.putExtra("activityName", practiclist.get(position).getActivityName());
                        activity.startActivity(innote);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }else {
                        Intent innote = new Intent(context, WritingTestActivity.class);
                        innote.putExtra("activityID", practiclist.get(position).getActivityId());
                        innote.putExtra("activityName", practiclist.get(position).getActivityName());
                        activity.startActivity(innote);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return practiclist.size();
    }

    //checked is user attended previous question
    private void getIsUserExist(String activityID) {
        // The same string names the endpoint and is passed to UploadDocumentTest, and the reply
        // handler only acts when requestType equals it.
        String isUserExistPath = "IsUserActivityExist";
        // The URL is the appAuthUrl resource followed by "Activity/IsUserActivityExist".
        String url = context.getResources().getString(R.string.appAuthUrl) + "Activity/" + isUserExistPath;
        Map<String, String> postBodyMap = new HashMap<String, String>();
        postBodyMap.put("ActivityID", activityID);

        // Captured when the request is sent, which is just after the click handler set
        // selectedPosition to the tapped row.
        final int requestPosition = selectedPosition;
        IResult requestCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                // Only success restores the position, since the error handler never reads
                // selectedPosition.
                selectedPosition = requestPosition;
                mResultCallback.notifySuccess(requestType, response);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                mResultCallback.notifyError(requestType, error);
            }
        };
        UploadDocumentTest uploadDocument = new UploadDocumentTest(context, typefaceOSansRegular, url, postBodyMap, requestCallback, mStringToken, isUserExistPath, true);
        uploadDocument.postUserRequest();
    }

    /**
     * Builds the shared reply handler; the constructor calls it so that mResultCallback is set
     * before any row can be tapped.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                try {
                    // Replies of any other type are ignored.
                    if (requestType.equalsIgnoreCase("IsUserActivityExist")) {
                        // A missing or non-boolean "data" throws JSONException, which is caught
                        // below, and nothing is opened.
                        if (response.getBoolean("data")) {
                            // A true "data" opens the redo screen for the row and passes
                            // mStringType along as activityType.
                            Intent innote = new Intent(context, SpeakingWritingReDoActivity.class);
                            innote.putExtra("activityID", practiclist.get(selectedPosition).getActivityId());
                            innote.putExtra("activityName", practiclist.get(selectedPosition).getActivityName());
                            Logger.e("getActivityName", "============>" + practiclist.get(selectedPosition).getActivityName());
                            innote.putExtra("activityType", mStringType);
                            Activity activity = (Activity) context;
                            activity.startActivity(innote);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            // For false, the activity ID is recorded first and the screen is then
                            // picked from the name. A name containing "Writing" opens the writing
                            // test even if it also contains "Speaking", a name with only
                            // "Speaking" opens the speaking screen, and a name with neither opens
                            // nothing. The match is case-sensitive.
                            AppData.activityID = practiclist.get(selectedPosition).getActivityId() ;
                            Activity activity = (Activity) context;
                            if(practiclist.get(selectedPosition).getActivityName().contains("Writing")){
                                Intent innote = new Intent(context, WritingTestActivity.class);
                                innote.putExtra("activityID", practiclist.get(selectedPosition).getActivityId());
                                innote.putExtra("activityName", practiclist.get(selectedPosition).getActivityName());
                                activity.startActivity(innote);
                            }else if(practiclist.get(selectedPosition).getActivityName().contains("Speaking")){

                                Intent innote = new Intent(context, SpeakingQuestionsLetGoActivity.class);
                                innote.putExtra("activityID", practiclist.get(selectedPosition).getActivityId());
                                innote.putExtra("activityName", practiclist.get(selectedPosition).getActivityName());
                                activity.startActivity(innote);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // With no network response a toast is shown. Otherwise the body is decoded as
                // UTF-8 and its "message" is shown in a dialog, or a toast if it cannot be read.
                if (error.networkResponse != null) {
                    String jsonError = null;
                    if (error.networkResponse.data != null) {
                        try {
                            jsonError = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        JSONObject jsonObj = new JSONObject(jsonError);
                        // A requestType of "address", in any letter case, gets neither the message
                        // dialog nor the fallback toast.
                        if (!requestType.equalsIgnoreCase("address")) {
                            // getString throws when "message" is absent, which falls through to
                            // the toast below.
                            String strMsg = jsonObj.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, strMsg, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (!requestType.equalsIgnoreCase("address")) {
                            Toast.makeText(context, "Something went wrong !!  ", Toast.LENGTH_LONG).show();
                        }
                    }
                } else {
                    Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * An inner class, so it reads the adapter's fonts, which the constructor has loaded before any
     * holder is built.
     */
    public class PracticeListingHolder extends RecyclerView.ViewHolder {
        TextView tvTestName, tvLastAttempt, tvTotalAttempt, tvTestType;
        Context mContext;

        public PracticeListingHolder(View view) {
            super(view);
            this.mContext = view.getContext();

            tvTestName = (TextView) view.findViewById(R.id.textView_testnumber);
            tvLastAttempt = (TextView) view.findViewById(R.id.textview_last_attempt);
            tvTotalAttempt = (TextView) view.findViewById(R.id.textview_total_attempt);
            tvTestType = (TextView) view.findViewById(R.id.textview_test_type);

            tvTestName.setTypeface(typefaceOSansSemibold);
            tvLastAttempt.setTypeface(typefaceOSansRegular);
            tvTotalAttempt.setTypeface(typefaceOSansRegular);
            tvTestType.setTypeface(typefaceOSansSemibold);

        }
    }
}
