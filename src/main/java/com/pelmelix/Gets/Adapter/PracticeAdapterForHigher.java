/*
 * Shows a list of practice activities as rows with attempt count, last attempt, level, CEFR text,
 * last score and an animated performance ring, and turns taps into server requests or screen
 * changes. Tapping a row or its redo label stores the row in clickedPosition and then calls letsGo
 * directly (status "2") or posts an activity-exists check. The shared mResultCallback reads that
 * reply's payment data and either opens the exercise screen or falls through to letsGo. The email
 * label opens a confirmation dialog whose request goes through the same callback. The context must
 * be an Activity because navigation casts it.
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

public class PracticeAdapterForHigher extends RecyclerView.Adapter<PracticeAdapterForHigher.PracticeListingHolder> {

    /**
     * Backing rows, indexed by adapter position in binding, click handlers, the callback and
     * letsGo; getItemCount reports its size.
     */
    ArrayList<ReadingListeningPractice> practiclist;
    OnItemClickListener itemClickListener;
    /**
     * Written by each click handler and read later by the callback and letsGo, so a reply always
     * acts on the row tapped most recently, not necessarily the one whose request produced it.
     */
    int clickedPosition;
    /**
     * The token goes with every request and to the exercise screen; ExamId is only filled from the
     * paymentData of an IsUserActivityExist reply.
     */
    String mStringToken, ExamId;
    /**
     * True when the redo label starts a check, making the callback go to letsGo even if a user
     * activity exists; the callback clears it after use and a row tap sets it false.
     */
    boolean booleanRedoTest;
    private final Context context;
    /**
     * moduleName picks the target screen in letsGo (compared case-insensitively); examModuleID
     * comes from the last check reply.
     */
    String moduleName, examModuleID;

    /**
     * Copied from the last IsUserActivityExist reply; only isPaymentRequired, isActivityPayment,
     * isModulePayment and isExamPayment are forwarded to the exercise screen.
     */
    boolean isPaymentRequired, isActivityPayment, isModulePayment, isExamPayment, isModuleFee, isModuleBase, isExamFee, isActivityFee;

    /**
     * The callback is built before any request can be posted, and the fonts are loaded here
     * because every holder reads these adapter fields when it is created.
     */
    public PracticeAdapterForHigher(Context context, ArrayList<ReadingListeningPractice> practiclist, OnItemClickListener itemClickListener, String token, String moduleName) {
        this.context = context;
        this.practiclist = practiclist;
        this.itemClickListener = itemClickListener;
        this.mStringToken = token;
        this.moduleName = moduleName;
        // Must run before any click, since getIsUserExist and mailReport pass mResultCallback,
        // which stays null until this call.
        initVolleyCallback();
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public PracticeListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.practice_reading_item, parent, false);
        return new PracticeListingHolder(view);
    }

    @Override
    public void onBindViewHolder(PracticeListingHolder holder, final int position) {
        holder.tvTestName.setText(practiclist.get(position).getActivityName());

        // Values are shown exactly as the model returns them, for example "Total Attempts: 3".
        holder.tvTotalAttempts.setText("Total Attempts: " + practiclist.get(position).getMtotalAttempts());
        holder.tvDate.setText("Last Attempt: " + practiclist.get(position).getMdate());
        holder.tvDuration.setText("GETS Level: " + practiclist.get(position).getGetsLevel());


        // A null last CEFR text shows "NA" instead of the word null.
        if (practiclist.get(position).getLastCefrLevelText() != null) {
            holder.tvAverageTime.setText("Last CEFR: " + practiclist.get(position).getLastCefrLevelText());
        } else {
            holder.tvAverageTime.setText("Last CEFR: " + "NA");
        }
        // Every branch of the block below sets this view again, so the value written here is
        // always replaced.
        holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());

        // String comparison: only a count of exactly "0" disables the email label and greys it; a
        // disabled view does not run its click listener.
        if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
            holder.tvEmail.setEnabled(false);
            holder.tvEmail.setTextColor(context.getResources().getColor(R.color.disableTextColor));
        } else {
            holder.tvEmail.setEnabled(true);
            holder.tvEmail.setTextColor(context.getResources().getColor(R.color.enableTextColor));
        }

        // Status "1", "2" and "3" map to the three labels; any other status leaves whatever text
        // the view already holds.
        if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("1")) {
            holder.tvRedoTest.setText("Practice Test");
        } else if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")) {
            holder.tvRedoTest.setText("Continue");
        } else if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("3")) {
            holder.tvRedoTest.setText("Redo Test");
        }


        // Example: attempts "0" and last score "0" give "Last Score: NA"; attempts "0", score "12"
        // and total "20" give "Last Score: 12/20"; any other attempt count always shows
        // score/total.
        if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
            if (practiclist.get(position).getmLastScore().equalsIgnoreCase("0")) {
                holder.tvLastScore.setText("Last Score: " + "NA");
            } else {
                holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());

            }
        } else {
            holder.tvLastScore.setText("Last Score: " + practiclist.get(position).getmLastScore() + "/" + practiclist.get(position).getLastTotalScore());
        }

        // Final CEFR text: "NA" only when there are no attempts and the obtained score is "0",
        // otherwise the model's CEFR text.
        if (practiclist.get(position).getMtotalAttempts().equalsIgnoreCase("0")) {
            if (practiclist.get(position).getObtainScore().equalsIgnoreCase("0")) {
                holder.growpercentage.setText("NA");
            } else {
                holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());
            }
        } else {
            holder.growpercentage.setText(practiclist.get(position).getCefrLevelText());
        }

        // Ring and track colours and widths come from resources and are reapplied on each bind.
        holder.circularProgressBar.setColor(ContextCompat.getColor(context, R.color.gets_color));

        holder.circularProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.circularProgressColor));
        holder.circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));
        holder.circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));
        // The overall performance value is a numeric string; a decimal part is dropped. Anything
        // else throws while binding. The animation runs for 2500 ms.
        holder.circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(practiclist.get(position).getOverallPerformance()), 2500);
        // A row tap clears the redo flag, so an existing user activity opens the exercise screen
        // rather than letsGo.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the value captured when this row was bound, not a fresh lookup at
                // click time.
                clickedPosition = position;
                booleanRedoTest = false;
                getIsUserExist(practiclist.get(position).getActivityId());

            }
        });

        // A "Continue" row (status "2") skips the server check and goes straight to letsGo; other
        // statuses run the check in redo mode.
        holder.tvRedoTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickedPosition = position;
                if (practiclist.get(position).getActivityStatus().equalsIgnoreCase("2")) {
                    letsGo();
                } else {
                    getIsUserExist(practiclist.get(position).getActivityId());
                    // Set after the request is posted; the callback reads it only when the reply
                    // arrives.
                    booleanRedoTest = true;
                }


            }
        });
        // Opens the email confirmation for this row; it only reacts when the label was enabled
        // above.
        holder.tvEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showdialog(position);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView only reuses a
        // holder for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return practiclist.size();
    }

    /**
     * Looks up the row views once and applies the adapter's fonts, which the constructor must
     * already have loaded.
     */
    public class PracticeListingHolder extends RecyclerView.ViewHolder {
        TextView tvDuration, tvTestName, tvTotalAttempts, tvDate, tvLastScore, tvAverageTime, tvAverageScore, tvRedoTest, tvEmail, growpercentage;
        Context mContext;
        CircularProgressBar circularProgressBar;

        public PracticeListingHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvTestName = (TextView) itemView.findViewById(R.id.tvTestName);
            tvTotalAttempts = (TextView) itemView.findViewById(R.id.tvTotalAttempts);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvLastScore = (TextView) itemView.findViewById(R.id.tvLastScore);
            tvAverageTime = (TextView) itemView.findViewById(R.id.tvAverageTime);
            tvAverageScore = (TextView) itemView.findViewById(R.id.tvAverageScore);
            tvRedoTest = (TextView) itemView.findViewById(R.id.tvRedoTest);
            tvEmail = (TextView) itemView.findViewById(R.id.tvEmail);
            growpercentage = (TextView) itemView.findViewById(R.id.growpercentage);
            circularProgressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);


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
     * Builds a no-title confirmation dialog; confirming sends the report request for row pos.
     */
    private void showdialog(final int pos) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // Starts from the window's current attributes so only width, height and gravity change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Width is 95% of the screen, for example 1080 px wide gives 1026 px.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        layoutParams.width = width;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(layoutParams);
        // A transparent window background lets the layout's own background be the visible edge.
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
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes before the request is posted; the result is shown later by the
                // callback.
                dialog.dismiss();

                // Sends the row's last user activity ID, not its activity ID.
                mailReport(practiclist.get(pos).getLastUserActivityID());
            }
        });

        dialog.show();
    }


    /**
     * Posts to the base URL from resources plus "Report/DownloadTRF", tagged "EmailReport" so the
     * callback shows the returned message.
     */
    private void mailReport(String ActivityId) {
        String STRING_GET_PRACTICE_REPORT = context.getResources().getString(R.string.appAuthUrl) + "Report/DownloadTRF";
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserActivityID", ActivityId);
        UploadDocumentTest mUploadDocType = new UploadDocumentTest(context, typefaceOSansRegular, STRING_GET_PRACTICE_REPORT, params, mResultCallback, mStringToken, "EmailReport", true);
        mUploadDocType.postUserRequest();
    }

    /**
     * Posts the activity ID to "Activity/IsUserActivityExist", tagged "IsUserActivityExist"; the
     * callback uses the reply to choose the next screen.
     */
    private void getIsUserExist(String ActivityId) {
        String STRING_GET_USER_CHECK = context.getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityID", ActivityId);
        UploadDocumentTest mUploadDocType = new UploadDocumentTest(context, typefaceOSansRegular, STRING_GET_USER_CHECK, params, mResultCallback, mStringToken, "IsUserActivityExist", true);
        mUploadDocType.postUserRequest();
    }


    // Handles the responses of the service requests
    IResult mResultCallback = null;


    /**
     * Dispatches replies on the tag each request was created with; success and error both come
     * through this one object.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);
                try {
                    if (requestType.equalsIgnoreCase("IsUserActivityExist")) {

                        // Every field is read with getString or getBoolean, so a missing key
                        // throws JSONException, which is only printed; no screen opens and the
                        // redo flag is not cleared.
                        JSONObject jsonpaymentdata = response.getJSONObject("paymentData");
                        isPaymentRequired = jsonpaymentdata.getBoolean("isPaymentRequired");
                        isActivityPayment = jsonpaymentdata.getBoolean("isActivityPayment");
                        isModulePayment = jsonpaymentdata.getBoolean("isModulePayment");
                        isExamPayment = jsonpaymentdata.getBoolean("isExamPayment");

                        isModuleFee = jsonpaymentdata.getBoolean("isModuleFee");
                        isModuleBase = jsonpaymentdata.getBoolean("isModuleBase");
                        isExamFee = jsonpaymentdata.getBoolean("isExamFee");
                        isActivityFee = jsonpaymentdata.getBoolean("isActivityFee");
                        examModuleID = jsonpaymentdata.getString("examModuleID");

                        // "data" tells whether the user already has an activity record for this
                        // activity.
                        boolean activity = response.getBoolean("data");

                        ExamId = jsonpaymentdata.getString("examID");
                        // Stored globally; for Reading and Listening letsGo then overwrites it
                        // with the row's own activity ID.
                        AppData.activityID = jsonpaymentdata.getString("activityID");

                        // An existing user activity opens the exercise screen unless a redo was requested
                        if (activity && !booleanRedoTest) {
                            Intent intent = new Intent(context, ActivityExerciseAction.class);
                            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
                            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
                            intent.putExtra("mStringToken", mStringToken);
                            intent.putExtra("isPaymentRequired", isPaymentRequired);
                            intent.putExtra("isActivityPayment", isActivityPayment);
                            intent.putExtra("isModulePayment", isModulePayment);

                            intent.putExtra("examID", ExamId);
                            intent.putExtra("isExamPayment", isExamPayment);
                            intent.putExtra("examModuleID", examModuleID);
                            intent.putExtra("moduleName", moduleName);
                            // The cast fails with ClassCastException if the adapter was built with
                            // a non-Activity context.
                            Activity topActivity = (Activity) context;
                            topActivity.startActivity(intent);
                            topActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        } else {
                            letsGo();
                            booleanRedoTest = false;

                        }

                    } else if (requestType.equalsIgnoreCase("EmailReport")) {
                        // Both outcomes show the server's "message" in the same alert.
                        if (response.getBoolean("success")) {
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, response.getString("message"), "OK");
                        } else {
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, response.getString("message"), "OK");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);
                // With no HTTP response at all only a toast is shown; with a response the body is
                // decoded as UTF-8 and parsed for its message.
                if (error.networkResponse != null) {
                    String responseBody = null;
                    if (error.networkResponse.data != null) {
                        try {
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        // Replies tagged "address" show nothing; every other tag shows the
                        // server's message, and a body that does not parse only prints the
                        // exception.
                        if (requestType.equalsIgnoreCase("address")) {
                        } else {
                            String message = jsonObject.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Assigned once in the constructor and shared by holders, dialogs and alerts.
     */
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;


    /**
     * Chooses the screen by module name, ignoring case; any other name starts nothing. Only
     * Reading and Listening set AppData.activityID, and only Speaking and Writing pass moduleName
     * on.
     */
    public void letsGo() {
        Activity topActivity = (Activity) this.context;

        if (moduleName.equalsIgnoreCase("Reading") || moduleName.equalsIgnoreCase("Listening")) {
            AppData.activityID = practiclist.get(clickedPosition).getActivityId();
            Intent intent = new Intent(context, LetsGoActivity.class);
            intent.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            intent.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            topActivity.startActivity(intent);
        } else if (moduleName.equalsIgnoreCase("Speaking")) {
            Intent in = new Intent(context, SpeakingQuestionsLetGoActivity.class);
            in.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            in.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            in.putExtra("moduleName", moduleName);
            topActivity.startActivity(in);
        } else if (moduleName.equalsIgnoreCase("Writing")) {
            Intent inwrite = new Intent(context, WritingTestActivity.class);
            inwrite.putExtra("activityID", practiclist.get(clickedPosition).getActivityId());
            inwrite.putExtra("activityName", practiclist.get(clickedPosition).getActivityName());
            inwrite.putExtra("moduleName", moduleName);
            topActivity.startActivity(inwrite);
        }
    }
}
