/*
 * Lists practice activities, one row each with its name, attempt count, last-attempt date and a
 * status label, and opens a practice screen when a row or its label is tapped. A row tap records
 * the row in clickedPosition and posts a server check for that activity. The shared callback then
 * either opens the exercise screen or stores the payment flags from the reply and calls
 * letsGoActivitSpeakingWriting, which picks a screen by moduleName. The label tap skips the check
 * when the row already has attempts. Report-mail replies go through the same callback, told apart
 * by the request-type tag.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityExerciseActionSpeakingWriting;
import com.pelmelix.Gets.Activity.LetsGoActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.SpeakingQuestionsLetGoActivity;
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

public class PracticeAdapterForHigherSpeakingWriting extends  RecyclerView.Adapter<PracticeAdapterForHigherSpeakingWriting.PracticeListingHolder> {
    /**
     * Must be an Activity: the success callback and letsGoActivitSpeakingWriting cast it to
     * Activity to start screens.
     */
    private final Context context;
    OnItemClickListener itemClickListener;
    /**
     * Shared by every row. Before a server-check reply is handled it is set back to the row that
     * sent that request, so the reply names the row that sent it.
     */
    int clickedPosition;
    /**
     * Loaded once in the constructor before any holder exists, because the holder constructor
     * reads typefaceOSansSemibold and typefaceOSansRegular when it is created.
     */
    Typeface typeface,typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,typefaceOSansBold;
    String moduleName;

    /**
     * Sent with every server request this adapter makes, and passed as an extra to the exercise
     * screen.
     */
    String mStringToken;
    /**
     * Set by initVolleyCallback in the constructor. The email-report request uses it directly, and
     * getIsUserExist wraps it with a callback that restores the row position first.
     */
    IResult mResultCallback = null;
    /**
     * These payment fields are filled only from the paymentData object of an IsUserActivityExist
     * reply whose data is false. They keep the last reply's values until the next such reply
     * overwrites them.
     */
    String examModuleID;
    String ExamId;
    boolean isPaymentRequired;
    boolean isActivityPayment;
    boolean isModulePayment;
    boolean isExamPayment;
    boolean isModuleFee;
    boolean isModuleBase;
    boolean isExamFee;
    boolean isActivityFee;

    /**
     * Finds the four text views and sets their fonts once, when the holder is created, so binding
     * only has to set text.
     */
    public class PracticeListingHolder extends RecyclerView.ViewHolder  {
        Context mContext;
        TextView textview_last_attempt,tvTestName,textview_total_attempt,textview_test_type;

        public PracticeListingHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tvTestName=(TextView) itemView.findViewById(R.id.textView_testnumber);
            textview_total_attempt=(TextView) itemView.findViewById(R.id.textview_total_attempt);
            textview_last_attempt=(TextView) itemView.findViewById(R.id.textview_last_attempt);
            textview_test_type=(TextView) itemView.findViewById(R.id.textview_test_type);
            tvTestName.setTypeface(typefaceOSansSemibold);
            textview_total_attempt.setTypeface(typefaceOSansRegular);
            textview_last_attempt.setTypeface(typefaceOSansRegular);
            textview_test_type.setTypeface(typefaceOSansRegular);
        }

    }

    ArrayList<ReadingListeningPractice> practiclist;
    /**
     * The list is kept, not copied, and every position-based lookup below indexes into it.
     * initVolleyCallback runs first; its callback reads the fonts only when a reply arrives, and
     * by then the fonts are loaded.
     */
    public PracticeAdapterForHigherSpeakingWriting(Context context, ArrayList<ReadingListeningPractice> practiclist, OnItemClickListener itemClickListener, String mStringToken, String moduleName)
    {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        this.mStringToken = mStringToken;
        this.moduleName= moduleName;
        initVolleyCallback();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.practice_row, parent, false);
            return new PracticeListingHolder(v);
    }

    @Override
    public void onBindViewHolder(final PracticeListingHolder holder, final int position) {
        holder.tvTestName.setText(practiclist.get(position).getActivityName());
        holder.textview_total_attempt.setText("Total Attempts: "+ practiclist.get(position).getMtotalAttempts());
        // A null date shows "Last Attempts: NA" rather than printing null.
        if (practiclist.get(position).getMdate() != null) {
            holder.textview_last_attempt.setText("Last Attempts: "+practiclist.get(position).getMdate().toString());
        }
        else {
            holder.textview_last_attempt.setText("Last Attempts: "+ "NA");
        }
        // The CEFR text is a fallback. Status "1", "2" or "3" replaces it with "Practice Test",
        // "Continue " or "Redo Test", and any other status keeps it. getActivityStatus must not
        // return null, because equalsIgnoreCase is called on it.
        holder.textview_test_type.setText(practiclist.get(position).getCefrLevelText());

        if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("1")){
            holder.textview_test_type.setText("Practice Test");
        }else if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")){
            holder.textview_test_type.setText("Continue ");
        }else if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("3")){
            holder.textview_test_type.setText("Redo Test");
        }

        // Only records the row and sends the check; any screen opens later, from the reply in
        // mResultCallback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition = position;
                getIsUserExist(practiclist.get(position).getActivityId());

            }
        });
        // The listener is told first, with an empty third argument. The attempt count is then
        // compared as text: "3" or even "00" counts as non-zero and launches at once, while only
        // "0" (in any case) goes through the server check.
        holder.textview_test_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;
                itemClickListener.onItemClick(v, position,"");
                if (!practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {

                    letsGoActivitSpeakingWriting();

                } else {
                    getIsUserExist(practiclist.get(position).getActivityId());
                }
            }

        });
    }

    @Override
    public int getItemCount() {
            return practiclist.size();
    }

    /**
     * Returning the position as the view type gives each row its own type. RecyclerView then
     * reuses a holder only for the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    /**
     * Builds a confirmation dialog 95% of the display width, for example 1026 px on a 1080 px
     * display. "E-Mail Me" closes it and requests the report for the activity at position; "No,
     * Thanks" only closes it.
     */
    private void showdialog(final int position) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        int displayWidth = context.getResources().getDisplayMetrics().widthPixels;
        layoutParams.width = (int) (displayWidth * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // The transparent window background leaves only the download_dialog layout's own
        // background visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        TextView textView_title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView textView_desc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView textView_ok = (TextView) dialog.findViewById(R.id.tvOk);
        TextView textView_no = (TextView) dialog.findViewById(R.id.tvNo);
        textView_no.setText("No, Thanks");
        textView_ok.setText("E-Mail Me");
        textView_desc.setText("This report will be emailed to you on your registered  E-Mail ID. Do you wish to continue?");
        textView_title.setText("The report will be emailed to you");
        textView_title.setTypeface(typefaceOSansSemibold);
        textView_desc.setTypeface(typefaceOSansRegular);
        textView_ok.setTypeface(typefaceOSansSemibold);
        textView_no.setTypeface(typefaceOSansSemibold);
        textView_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        textView_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mailReport(practiclist.get(position).getActivityId());

            }
        });
        dialog.show();
    }

    /**
     * Posts ActivityID to Activity/EmailReport. The "EmailReport" tag is the key the shared
     * callback uses to show the server's message.
     */
    private void mailReport(String activityId) {
        String authUrl = context.getResources().getString(R.string.appAuthUrl) +"Activity/EmailReport";
        Map<String, String> lParamsLogin = new HashMap<String, String>();
        lParamsLogin.put("ActivityID", activityId);
        UploadDocumentTest obj = new UploadDocumentTest(context, typefaceOSansRegular, authUrl, lParamsLogin, mResultCallback, mStringToken, "EmailReport", true);
        obj.postUserRequest();
    }

    /**
     * The position is captured when the request is sent and put back into clickedPosition when the
     * reply arrives. If another row was tapped in between, the launch still uses the row that sent
     * this request. Errors are passed on without changing clickedPosition.
     */
    private void getIsUserExist(String activityId) {
        final int requestPosition = clickedPosition;
        IResult requestCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                clickedPosition = requestPosition;
                mResultCallback.notifySuccess(requestType, response);
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                mResultCallback.notifyError(requestType, error);
            }
        };
        String authUrl = context.getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";
        Map<String, String> lParamsLogin = new HashMap<String, String>();
        lParamsLogin.put("ActivityID", activityId);
        UploadDocumentTest obj = new UploadDocumentTest(context, typefaceOSansRegular, authUrl, lParamsLogin, requestCallback, mStringToken, "IsUserActivityExist", true);
        obj.postUserRequest();
    }

    /**
     * Builds the one callback that handles replies by their request-type tag.
     * "IsUserActivityExist" leads to a screen launch, and "EmailReport" shows the server's
     * message.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                try {
                    if(requestType.equalsIgnoreCase("IsUserActivityExist")){
                        // When data is true, the exercise screen opens for the row in
                        // clickedPosition, with its id, name, the token and the module name as
                        // extras.
                        boolean resProfile = response.getBoolean("data");
                        if (resProfile){
                            Intent intent = new Intent(context, ActivityExerciseActionSpeakingWriting.class);
                            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
                            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
                            intent.putExtra("mStringToken",mStringToken);
                            intent.putExtra("moduleName", moduleName);

                            Activity activity = (Activity) context;
                            activity.startActivity(intent);
                            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }else {
                            // Each getBoolean or getString here throws JSONException if its key is
                            // missing. The catch below only prints it, so no screen opens and the
                            // fields read so far keep their new values.
                            JSONObject payData = response.getJSONObject("paymentData");
                            isPaymentRequired = payData.getBoolean("isPaymentRequired");
                            isActivityPayment = payData.getBoolean("isActivityPayment");
                            isModulePayment = payData.getBoolean("isModulePayment");
                            isExamPayment = payData.getBoolean("isExamPayment");
                            isModuleFee = payData.getBoolean("isModuleFee");
                            isModuleBase = payData.getBoolean("isModuleBase");
                            isExamFee = payData.getBoolean("isExamFee");
                            isActivityFee = payData.getBoolean("isActivityFee");

                            examModuleID = payData.getString("examModuleID");
                            ExamId = payData.getString("examID");
                            // The global activity id is taken from the server reply here, not from
                            // the list row.
                            AppData.activityID = payData.getString("activityID");

                            letsGoActivitSpeakingWriting();
                        }

                    }else if(requestType.equalsIgnoreCase("EmailReport")){
                        // Both branches show the server's message in an alert; success only
                        // decides which branch runs.
                        boolean datastatus = response.getBoolean("success");
                        if(datastatus){
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular,response.getString("message"),"OK");

                        }else{
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, response.getString("message"),"OK");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType,VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // When there is a network response, its body is decoded as UTF-8 and parsed as
                // JSON. Its "message" is shown for every request type except "address". With no
                // response at all, only a Toast appears.
                String json = null;
                if(error.networkResponse!=null) {
                    NetworkResponse response = error.networkResponse;

                    if (response != null && response.data != null) {
                        try {
                            json = new String(response.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject jsonObjRes = null;
                    try {
                        jsonObjRes = new JSONObject(json);
                        if (!requestType.equalsIgnoreCase("address")) {
                            String strMsg = jsonObjRes.getString("message");

                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, strMsg,"OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(context,"Internet error !!  ",Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Chooses the screen by moduleName, ignoring case, for the row in clickedPosition. Reading and
     * Listening both open LetsGoActivity and also set the global AppData.activityID. Speaking and
     * Writing open their own screens and pass moduleName. Any other name opens nothing, and a null
     * moduleName throws.
     */
    public void letsGoActivitSpeakingWriting() {
        Activity activity = (Activity) context;
        if (moduleName.equalsIgnoreCase("Reading")) {
            AppData.activityID = practiclist.get(clickedPosition).getActivityId();

            Intent intent = new Intent(context, LetsGoActivity.class);
            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            activity.startActivity(intent);
        }else if (moduleName.equalsIgnoreCase("Listening")) {
            AppData.activityID = practiclist.get(clickedPosition).getActivityId();

            Intent intent = new Intent(context, LetsGoActivity.class);
            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            activity.startActivity(intent);
        } else if (moduleName.equalsIgnoreCase("Speaking")) {
            Intent intent = new Intent(context, SpeakingQuestionsLetGoActivity.class);
            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            intent.putExtra("moduleName", moduleName);
            activity.startActivity(intent);

        } else if (moduleName.equalsIgnoreCase("Writing")) {
            Intent intent = new Intent(context, WritingTestActivity.class);
            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            intent.putExtra("moduleName", moduleName);
            activity.startActivity(intent);

        }
    }

}
