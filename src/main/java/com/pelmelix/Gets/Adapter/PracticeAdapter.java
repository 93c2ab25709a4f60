/*
 * Shows one row per ReadingListeningPractice entry, with attempts, date, GETS level, last CEFR,
 * last score, a CEFR badge and a circular performance ring. It also handles three actions for each
 * row. A row tap or the redo button records clickedPosition and sends an "IsUserActivityExist"
 * request, except that a "Continue" row goes straight to letsGo. The "E-Mail Me" action opens a
 * confirm dialog and sends a "DownloadTRF" request. Both requests share the single
 * mResultCallback, which routes on the request name. For "IsUserActivityExist" it stores payment
 * flags in fields, then opens ActivityExerciseAction, ByActivationCodeActivity or letsGo's module
 * screen for the row at clickedPosition, reading clickedPosition and booleanRedoTest as they are
 * when the reply arrives.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityExerciseAction;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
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
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below the list hold request state rather than row data. A reply to the most recent
 * request overwrites them, and the next navigation reads them.
 */
public class  PracticeAdapter extends RecyclerView.Adapter<PracticeAdapter.PracticeListingHolder> {

    /**
     * The response callback and letsGo cast this to Activity to start screens, so the adapter must
     * be built with an Activity context.
     */
    private final Context context;
    ArrayList<ReadingListeningPractice> practiclist;
    OnItemClickListener itemClickListener;

    /**
     * This field and the eight payment flags below are filled only from the paymentData object of
     * an IsUserActivityExist reply. They keep their last values until the next reply.
     */
    String examModuleID;
    boolean isActivityPayment;
    boolean isModulePayment;
    boolean isExamPayment;
    boolean isModuleFee;
    boolean isModuleBase;
    boolean isExamFee;
    boolean isActivityFee;
    boolean isPaymentRequired;


    String availablecount;
    // volley declaration
    IResult mResultCallback = null;

    /**
     * Index of the row whose action was tapped last. The callback and letsGo read the list at this
     * index, not at a position sent with the request, so a second tap before a reply arrives
     * changes which row the reply acts on.
     */
    int clickedPosition;
    /**
     * True when the request came from the redo button. It makes the callback skip
     * ActivityExerciseAction even when the user activity already exists, and the payment and
     * letsGo branches reset it to false.
     */
    boolean booleanRedoTest;
    /**
     * Passed with every request made here and forwarded to ActivityExerciseAction.
     */
    String mStringToken;
    /**
     * Starts as the constructor's examId, then each IsUserActivityExist reply replaces it with
     * paymentData's "examID".
     */
    String ExamId;
    String moduleName;
    String examIdNew;
    Typeface typeface;
    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold;
    Typeface typefaceOSansBold;

    /**
     * Loads the typefaces from assets once, so holders and dialogs reuse them instead of reloading
     * per row. initVolleyCallback runs here because every request passes mResultCallback.
     */
    public PracticeAdapter(Context context, ArrayList<ReadingListeningPractice> practiclist, OnItemClickListener IitemClickListener,
                           String token, String examId, String moduleName) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = IitemClickListener;
        mStringToken= token ;
        ExamId= examId;
        this.moduleName= moduleName;
        initVolleyCallback();
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular= Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold= Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold= Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");

    }

    @Override
    public PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.practice_reading_item, parent, false);
        return new PracticeListingHolder(view);
    }


    @Override
    public void onBindViewHolder(final PracticeListingHolder holder, final int position) {

        holder.tvTestName.setText(practiclist.get(position).getActivityName());
        holder.tvTotalAttempts.setText("Total Attempts: " + practiclist.get(position).getMtotalAttempts());
        holder.tvDate.setText("Last Attempt: " + practiclist.get(position).getMdate());



        // Example: activityCode "1", an unmarked row in the "Writing" module with attempts "3"
        // gives "GETS Level: Pending". The same row with attempts "0" gives "GETS Level: NA", and
        // in "Reading" it gives NA whatever the count.
        if(!AppData.activityCode.equalsIgnoreCase("2")){

            if(practiclist.get(position).isMarked()) {
                holder.tvDuration.setText("GETS Level: " + practiclist.get(position).getGetsLevel());
            }else {
                if (moduleName.equalsIgnoreCase("Reading") || moduleName.equalsIgnoreCase("Listening")) {

                    holder.tvDuration.setText("GETS Level: "+"NA");
                } else{
                    if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
                        holder.tvDuration.setText("GETS Level: "+"NA");
                    } else {
                        holder.tvDuration.setText("GETS Level: "+"Pending");
                    }
                }

            }

        }else {

              holder.tvDuration.setText("GETS Level: " + practiclist.get(position).getGetsLevel());

          }

        // The CEFR text can arrive as the literal word "null", which this branch catches. Outside
        // code "2", a marked last attempt shows NA. An unmarked one shows NA for Reading or
        // Listening, NA for no attempts, and Pending otherwise.
        if(practiclist.get(position).getLastCefrLevelText() != null && practiclist.get(position).getLastCefrLevelText().equalsIgnoreCase("null")){




                if(!AppData.activityCode.equalsIgnoreCase("2")){
                    if (practiclist.get(position).isLastIsMarked()) {
                        holder.tvAverageTime.setText("Last CEFR: " + "NA");

                    }  else{
                        if (moduleName.equalsIgnoreCase("Reading") || moduleName.equalsIgnoreCase("Listening")) {

                            holder.tvAverageTime.setText("Last CEFR: "+"NA");
                        } else{
                            if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
                                holder.tvAverageTime.setText("Last CEFR: "+"NA");
                            } else {
                                holder.tvAverageTime.setText("Last CEFR: "+"Pending");
                            }
                        }
                    }
                }else {

                    // Here the text already matched "null" in the outer test, so this path shows
                    // NA.
                    if(practiclist.get(position).getLastCefrLevelText().equalsIgnoreCase("null"))
                        holder.tvAverageTime.setText("Last CEFR: " +  "NA");
                    else
                        holder.tvAverageTime.setText("Last CEFR: " + practiclist.get(position).getLastCefrLevelText());


                }




        }else if(practiclist.get(position).getLastCefrLevelText() != null && !practiclist.get(position).getLastCefrLevelText().equalsIgnoreCase("null")){


                 holder.tvAverageTime.setText("Last CEFR: " + practiclist.get(position).getLastCefrLevelText());

        }else {


                holder.tvAverageTime.setText("Last CEFR: " + "NA");

        }

        holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());


        // The email action is enabled only when the row has attempts and its status is not "2".
        // Outside code "2", the last attempt must also be marked. A disabled view does not deliver
        // clicks, so showdialog runs only for enabled rows. Example: attempts "1", status "3",
        // unmarked, code "1" gives a disabled gray label.
        if((!practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) && !practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")) {

            if(!AppData.activityCode.equalsIgnoreCase("2")) {
                if (practiclist.get(position).isMarked()) {
                    holder.tvEmail.setEnabled(true);
                    holder.tvEmail.setTextColor(context.getResources().getColor(R.color.enableTextColor));
                } else {
                    holder.tvEmail.setEnabled(false);
                    holder.tvEmail.setTextColor(context.getResources().getColor(R.color.disableTextColor));
                }
            }else{

                holder.tvEmail.setEnabled(true);
                holder.tvEmail.setTextColor(context.getResources().getColor(R.color.enableTextColor));

            }

        }else {
            holder.tvEmail.setEnabled(false);
            holder.tvEmail.setTextColor(context.getResources().getColor(R.color.disableTextColor));
        }


        // Status "1", "2" and "3" map to these labels. Any other status leaves the label text
        // unchanged.
        if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("1")){
            holder.tvRedoTest.setText("Practice Test");
        }else if(practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")){
            holder.tvRedoTest.setText("Continue");
        }else if(practiclist.get(position).getActivityStatus().equalsIgnoreCase("3")){
            holder.tvRedoTest.setText("Redo Test");
        }



        // With zero attempts and a last score of "0", the row shows NA. Otherwise the score is
        // shown as score/total, for example "7" and "10" give "Last Score: 7/10". Outside code
        // "2", that needs a marked last attempt, and an unmarked one shows "Pending".
        if(practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
            if (practiclist.get(position).getmLastScore().equalsIgnoreCase("0")) {
                holder.tvLastScore.setText("Last Score: " + "NA");
            } else {


                if(!AppData.activityCode.equalsIgnoreCase("2")){
                    if (practiclist.get(position).isLastIsMarked()) {
                        holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());
                    }else {
                        holder.tvLastScore.setText("Last Score: Pending" );

                    }
                }else{

                    holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());


                }
            }
        }else {



            if(!AppData.activityCode.equalsIgnoreCase("2")){
                if (practiclist.get(position).isLastIsMarked()) {
                    holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());
                }else {
                    holder.tvLastScore.setText("Last Score: Pending" );

                }
            }else{

                holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());

            }


        }



        // The badge follows the score pattern but tests getObtainScore, and shows NA rather than
        // Pending for unmarked attempts. Every path here sets the badge, so it replaces the text
        // set from getCefrLevelText above.
        if(practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
            if (practiclist.get(position).getObtainScore().equalsIgnoreCase("0")) {
                holder.growpercentage.setText("NA");
            } else {


                if(!AppData.activityCode.equalsIgnoreCase("2")){
                    if (practiclist.get(position).isLastIsMarked()) {
                        holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());
                    }else
                    {
                        holder.growpercentage.setText("NA");

                    }
                }else{
                    holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());

                }
            }
        }else {


            if(!AppData.activityCode.equalsIgnoreCase("2")){
                if (practiclist.get(position).isLastIsMarked()) {
                    holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());
                }else {
                    holder.growpercentage.setText("NA");


                }
            }else{
                holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());

            }
        }




        // Ring colour and widths are set on every bind, so a recycled holder always gets the same
        // styling.
        holder.circularProgressBar.setColor(ContextCompat.getColor(context, R.color.gets_color));
        holder.circularProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.circularProgressColor));
        holder.circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));
        holder.circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));
        // getOverallPerformance is a numeric string; a decimal part is dropped. Empty or
        // non-numeric text throws NumberFormatException. The ring animates to that value over 2500 ms.
        holder.circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(practiclist.get(position).getOverallPerformance()), 2500);

        // Passes an empty string to the listener, records the row and clears the redo flag. It
        // then asks the server whether the user activity exists, and the navigation happens later
        // in mResultCallback.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onItemClick(v, position,"");
                clickedPosition =position;
                booleanRedoTest = false;
                getIsUserExist(practiclist.get(position).getActivityId());

            }
        });

        // A "Continue" row (status "2") skips the server check and opens the module screen at
        // once. Other statuses send the request with the redo flag set, which the callback reads
        // when the reply arrives.
        holder.tvRedoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickedPosition = position;

                if(practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")){
                    letsGo();
                }else {

                    getIsUserExist(practiclist.get(position).getActivityId());
                    booleanRedoTest = true;
                }
            }
        });



        // position is the bind-time index captured by this listener, so the dialog mails the
        // report for that row.
        holder.tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showdialog(position);

            }
        });


    }


    @Override
    public int getItemCount() {
        return practiclist.size();
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView then reuses a holder
     * only for the same position, and onCreateViewHolder runs once per distinct position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Non-static so the constructor can read the adapter's typeface fields. The views are looked
     * up once per holder and the fonts applied here, not on every bind.
     */
    public class PracticeListingHolder extends RecyclerView.ViewHolder {


        TextView tvTestName;
        TextView tvDate;
        TextView tvDuration;
        TextView tvLastScore;
        TextView tvTotalAttempts;
        TextView tvAverageTime;
        TextView tvAverageScore;
        Context mContext;
        TextView tvRedoTest;
        TextView tvEmail ;
        CircularProgressBar circularProgressBar;
        TextView growpercentage;



        public PracticeListingHolder(View itemView ) {
            super(itemView);

            mContext = itemView.getContext();
            tvDuration = (TextView)itemView.findViewById(R.id.tvDuration);
            tvTestName = (TextView)itemView.findViewById(R.id.tvTestName);
            tvTotalAttempts = (TextView)itemView.findViewById(R.id.tvTotalAttempts);
            tvDate = (TextView)itemView.findViewById(R.id.tvDate);
            tvLastScore = (TextView)itemView.findViewById(R.id.tvLastScore);
            tvAverageTime = (TextView)itemView.findViewById(R.id.tvAverageTime);
            tvAverageScore = (TextView)itemView.findViewById(R.id.tvAverageScore);
            tvRedoTest = (TextView)itemView.findViewById(R.id.tvRedoTest);
            tvEmail = (TextView)itemView.findViewById(R.id.tvEmail);
            growpercentage =(TextView)itemView.findViewById(R.id.growpercentage);
            circularProgressBar = (CircularProgressBar)itemView.findViewById(R.id.progressBar);

            tvTestName.setTypeface(typefaceOSansSemibold);
            tvTotalAttempts.setTypeface(typefaceOSansSemibold);
            tvDuration.setTypeface(typefaceOSansRegular);
            tvDate.setTypeface(typefaceOSansRegular);
            tvLastScore.setTypeface(typefaceOSansRegular);
            tvAverageTime.setTypeface(typefaceOSansRegular);
            tvAverageScore.setTypeface(typefaceOSansRegular);
            tvRedoTest.setTypeface(typefaceOSansSemibold);
            tvEmail.setTypeface(typefaceOSansSemibold);
            growpercentage.setTypeface(typefaceOSansRegular);

        }
    }

    /**
     * Builds a title-less dialog at 95% of the screen width, for example 1080 px gives 1026 px.
     * The window background is transparent so only the layout's own background shows.
     */
    private void showdialog(final int position) {
        final Dialog dialog=new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);
        android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = (int) ((context.getResources().getDisplayMetrics().widthPixels) * 0.95);;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
        tvNo.setText("No, Thanks");
        tvOk.setText("E-Mail Me");
        tvDesc.setText("This report will be emailed to you on your registered  E-Mail ID. Do you wish to continue?");
        tvTitle.setText("The report will be emailed to you");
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

        // Dismisses before sending so the dialog is gone when the callback shows its alert.
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                mailReport(practiclist.get(position).getLastUserActivityID());
            }
        });

        dialog.show();
    }

    /**
     * The URL is the appAuthUrl string resource plus the endpoint path. The request name
     * "DownloadTRF" is how the shared callback recognises the reply.
     */
    private void mailReport(String userActivityID) {

        String url = context.getResources().getString(R.string.appAuthUrl)+"Report/DownloadTRF";
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserActivityID", userActivityID);



        UploadDocumentTest dj = new UploadDocumentTest(context,typefaceOSansRegular,url,map,mResultCallback,mStringToken,"DownloadTRF", true);
        dj.postUserRequest();
    }
    /**
     * Same request pattern as mailReport. The name "IsUserActivityExist" selects the navigation
     * branch in the callback.
     */
    private void getIsUserExist(String activityID) {

        String url = context.getResources().getString(R.string.appAuthUrl)+"Activity/IsUserActivityExist";
        Map<String, String> map = new HashMap<String, String>();
        map.put("ActivityID", activityID);
        UploadDocumentTest dj = new UploadDocumentTest(context,typefaceOSansRegular,url,map,mResultCallback,mStringToken,"IsUserActivityExist", true);
        dj.postUserRequest();
    }
    /**
     * One IResult serves every request from this adapter, routing on the request name. Requests
     * with any other name are only logged.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestName,JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestName);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                try {

                    if(requestName.equalsIgnoreCase("IsUserActivityExist")) {
                        // The "data" flag says whether the user activity already exists.
                        // getBoolean and getString throw JSONException if a key is missing. The
                        // catch below only prints it, so no screen opens, and flags assigned
                        // before the failing key keep their new values.
                        boolean userExist = response.getBoolean("data");

                        JSONObject paymentData = response.getJSONObject("paymentData");
                        isPaymentRequired = paymentData.getBoolean("isPaymentRequired");
                        isActivityPayment = paymentData.getBoolean("isActivityPayment");
                        isModulePayment = paymentData.getBoolean("isModulePayment");
                        isExamPayment = paymentData.getBoolean("isExamPayment");
                        isModuleFee = paymentData.getBoolean("isModuleFee");
                        isModuleBase = paymentData.getBoolean("isModuleBase");
                        isExamFee = paymentData.getBoolean("isExamFee");
                        isActivityFee = paymentData.getBoolean("isActivityFee");
                        examModuleID = paymentData.getString("examModuleID");
                        ExamId = paymentData.getString("examID");
                        // Stores the server's activity ID in shared app state for later screens.
                        AppData.activityID= paymentData.getString("activityID");

                        // An existing activity that was not reached by redo opens
                        // ActivityExerciseAction with the payment flags and token. Otherwise, a
                        // required payment opens ByActivationCodeActivity, and no payment goes to
                        // letsGo. Example: userExist true, redo true, isPaymentRequired false goes
                        // to letsGo.
                        if(userExist && !booleanRedoTest) {

                            Intent i = new Intent(context, ActivityExerciseAction.class);
                            i.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
                            i.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
                            i.putExtra("moduleName", moduleName);
                            i.putExtra("isPaymentRequired", isPaymentRequired);
                            i.putExtra("isActivityPayment", isActivityPayment);
                            i.putExtra("isModulePayment", isModulePayment);
                            i.putExtra("examID", ExamId);
                            i.putExtra("isExamPayment", isExamPayment);
                            i.putExtra("examModuleID", examModuleID);
                            i.putExtra("mStringToken", mStringToken);
                            i.putExtra("moduleName", moduleName);

                            ((Activity)context).startActivity(i);
                            ((Activity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

                        }else {

                            if(isPaymentRequired){

                                Intent alterIntent = new Intent(context,
                                        ByActivationCodeActivity.class);
                                alterIntent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
                                alterIntent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
                                alterIntent.putExtra("isActivityPayment", isActivityPayment);
                                alterIntent.putExtra("isModulePayment", isModulePayment);
                                alterIntent.putExtra("examID", ExamId);
                                alterIntent.putExtra("isExamPayment", isExamPayment);
                                alterIntent.putExtra("examModuleID", examModuleID);
                                alterIntent.putExtra("moduleName", moduleName);
                                ((Activity)context).startActivity(alterIntent);
                                booleanRedoTest=false;
                            }else {

                                letsGo();
                                booleanRedoTest=false;
                            }

                        }
                    }else if(requestName.equalsIgnoreCase("DownloadTRF")) {

                        // Success and failure both show the server's "message" in the same alert,
                        // so the user sees the reason either way.
                        boolean success = response.getBoolean("success");
                        if (success) {
                            String message = response.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        } else {
                            String message = response.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        }

                    }



                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void notifyError(String requestName,VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestName);

                // Does a request have a response from the server?
                if (error.networkResponse != null) {
                    String responseBody = null;

                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject errorJson = null;
                    try {
                        errorJson = new JSONObject(responseBody);
                        if (!requestName.equalsIgnoreCase("address")){
                            String message =  errorJson.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // There is no response data.
                    Toast toastMsg = Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG);

                    toastMsg.show();
                }
            }

        };
    }

    /**
     * Picks the test screen by module name for the row at clickedPosition, so a caller must set
     * clickedPosition first. Reading, Listening and any unmatched module open LetsGoActivity and
     * also set AppData.activityID. Speaking and Writing pass moduleName instead and leave
     * AppData.activityID as it was.
     */
    public void letsGo() {

        final Activity act = (Activity)context;


        if (moduleName.equalsIgnoreCase("Reading") || moduleName.equalsIgnoreCase("Listening")) {
            AppData.activityID = practiclist.get(clickedPosition).getActivityId();
            Intent  i =  new Intent(context, LetsGoActivity.class);
            i.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            i.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            act.startActivity(i);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


        } else if (moduleName.equalsIgnoreCase("Speaking")) {

            Intent  i =  new Intent(context, SpeakingQuestionsLetGoActivity.class);
            i.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            i.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());

            i.putExtra("moduleName", moduleName);
            act.startActivity(i);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        } else if (moduleName.equalsIgnoreCase("Writing")) {
            Intent  i =  new Intent(context, WritingTestActivity.class);
            i.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            i.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());

            i.putExtra("moduleName", moduleName);
            act.startActivity(i);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            AppData.activityID = practiclist.get(clickedPosition).getActivityId();
            Intent  i =  new Intent(context, LetsGoActivity.class);
            i.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            i.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            act.startActivity(i);
            act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

}
