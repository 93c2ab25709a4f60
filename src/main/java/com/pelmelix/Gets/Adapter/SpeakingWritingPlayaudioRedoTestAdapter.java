/*
 * Lists a user's speaking or writing test attempts. Each row is either a plain "listened" record
 * or an attempt whose feedback is pending, open to buy, or marked with a score, CEFR level and
 * report link. Tapping buy notifies the listener, stores the row's IDs and, for unpurchased
 * feedback, sends a payment-details request. The shared mResultCallback routes each reply by its
 * request-type tag: payment details open the buy dialog, and a report reply is decoded from Base64
 * into Report.pdf and opened in a PDF viewer. Error replies that carry a body show its message in
 * an alert, and those with no response show a toast.
 */
package com.pelmelix.Gets.Adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.SpeakingReadingRedoTest;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SpeakingWritingPlayaudioRedoTestAdapter extends RecyclerView.Adapter<SpeakingWritingPlayaudioRedoTestAdapter.AcWritingListingHolder>{
    ArrayList<SpeakingReadingRedoTest> SpeakingReadingRedoTestList;
    String mStringToken;
    private final Context context;
    Typeface typefaceOSansBold, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold;
    Typeface typefaceRoboThin, typefaceRoboMedium, typefaceHelvetica, typefaceRoboBold,typeface ;
    /**
     * Handles every reply routed back from this adapter's requests. The constructor builds it.
     */
    IResult mResultCallback = null;
    /**
     * Every holder constructor overwrites this public field, so it refers to the layout of the
     * most recently created holder, not to any one row.
     */
    public RelativeLayout mainLayout;
    /**
     * userActivityId and activityID hold the row last tapped to buy. userID, primaryInfoID,
     * mobileNo and emailID below are filled from the payment-details reply.
     */
    String mSample,userActivityId,activityID,activityName;
    String userID,primaryInfoID,mobileNo,emailID;
    float totalPrice;
    OnItemClickListener itemClickListener;

    public SpeakingWritingPlayaudioRedoTestAdapter(Context mContext, ArrayList<SpeakingReadingRedoTest> mListTestAttemped, String mSample, String mStringToken,
                                                   String activityName, OnItemClickListener itemClickListener)
    {
        this.context=mContext;
        this.mSample=mSample;
        this.mStringToken=mStringToken;
        this.activityName=activityName;
        this.itemClickListener = itemClickListener;

        // The callback reads typefaceOSansRegular only when a reply arrives, and by then the rest
        // of this constructor has loaded it.
        initVolleyCallback();

        SpeakingReadingRedoTestList =mListTestAttemped;

        typeface=Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        typefaceOSansLight=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        // The fonts must load here, before any holder exists, because AcWritingListingHolder's
        // constructor reads these adapter fields; a holder built earlier would get null typefaces.
        typefaceOSansBold=Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    @Override
    public AcWritingListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.readingwritingredo_list_audio,parent,false);
        return new AcWritingListingHolder(view);
    }
    @Override
    public void onBindViewHolder(final AcWritingListingHolder holder, final int position) {

        // With equalsIgnoreCase, "Simple" or "SIMPLE" also take this branch. mSample must be
        // non-null, or this throws NullPointerException.
        if(mSample.equalsIgnoreCase("simple")){
            holder.tvAttemptedDate.setText("Listened on: "+SpeakingReadingRedoTestList.get(position).getActivityNameTest());

            holder.layoutAlreadyBuy.setVisibility(View.GONE);
            holder.tvBuyNow.setVisibility(View.GONE);

        }else {
            holder.tvBuyNow.setText("");
            holder.tvAttemptedDate.setText("Attempted on: "+SpeakingReadingRedoTestList.get(position).getActivityNameTest());

            // There are three cases, checked in order: purchased but not yet marked shows
            // "Pending"; marked shows the report panel whether or not it was purchased; otherwise
            // the buy area stays visible.
            if(SpeakingReadingRedoTestList.get(position).isFeedbackPurchased() && !SpeakingReadingRedoTestList.get(position).isFeedbackMarked()){
                holder.tvBuyNow.setText("Pending");
                holder.layoutAlreadyBuy.setVisibility(View.GONE);
                holder.layouttobeBuy.setVisibility(View.VISIBLE);

            }else {
                if (SpeakingReadingRedoTestList.get(position).isFeedbackMarked()) {

                    holder.tvBuyNow.setText("");
                    holder.layoutAlreadyBuy.setVisibility(View.VISIBLE);
                    holder.layouttobeBuy.setVisibility(View.GONE);

                    holder.circularProgressBar.setColor(ContextCompat.getColor(context, R.color.enableTextColor));
                    holder.circularProgressBar.setBackgroundColor(ContextCompat.getColor(context, R.color.circularProgressColor));

                    holder.circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));
                    holder.circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.progressbarwidth));

                    // The overall performance string must parse as a decimal integer: "72"
                    // animates the ring to 72 over 2500 ms, while any other text throws
                    // NumberFormatException during binding.
                    holder.circularProgressBar.setProgressWithAnimation(Integer.parseInt(SpeakingReadingRedoTestList.get(position).getOverallPerofmance()), 2500);
                    holder.tvCEFRLevel.setText("CEFR Level: " + SpeakingReadingRedoTestList.get(position).getCefrLevelText());
                    holder.tvScore.setText(SpeakingReadingRedoTestList.get(position).getObtainScore() +"/"+SpeakingReadingRedoTestList.get(position).getTotalScore());
                    holder.tvDate.setText(SpeakingReadingRedoTestList.get(position).getAttemptedDate());
                    // Only activity code "7" shows the stored duration; every other code shows the
                    // dash string resource.
                    if (AppData.activityCode.equalsIgnoreCase("7")) {
                        holder.tvDuration.setText(SpeakingReadingRedoTestList.get(position).getDuration());
                    } else {
                        holder.tvDuration.setText(context.getResources().getString(R.string.dash));
                    }

                    holder.layoutViewReport.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Logger.e("layoutViewReport","====>"+position);
                            // Uses the position captured at bind time, so the report requested is
                            // the one for this row's user activity ID.
                            getPdfData(SpeakingReadingRedoTestList.get(position).getUserActivityID());
                        }
                    });

                } else {
                    holder.layoutAlreadyBuy.setVisibility(View.GONE);
                    holder.layouttobeBuy.setVisibility(View.VISIBLE);
                    // For codes other than "7", when the row has no writing data, the buy label
                    // holds empty text.
                    if (!AppData.activityCode.equalsIgnoreCase("7")) {
                        if (!SpeakingReadingRedoTestList.get(position).isWrittingDataAvailable()) {
                            holder.tvBuyNow.setText("");
                        }
                    }
                }
            }
        }

        // This runs on every bind of every row. Payment code 2 shows the success dialog and 3 the
        // failure dialog, and either then sets the shared AppData.paymentCode to 1.
        if (SpeakingReadingRedoTestList.get(position).getPaymentCode() == 2) {
            showPaymentSuccessDialog();
            AppData.paymentCode = 1;
        }else if(SpeakingReadingRedoTestList.get(position).getPaymentCode()==3){
            showPaymentFailureDialog();
            AppData.paymentCode = 1;
        }

        holder.tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener is told first, with an empty tag. The row's IDs are then kept in
                // adapter fields for the later purchase steps.
                itemClickListener.onItemClick(v, position, "");
                activityID = SpeakingReadingRedoTestList.get(position).getActivityID();
                userActivityId = SpeakingReadingRedoTestList.get(position).getUserActivityID();

                // Only unpurchased feedback sends the payment-details request. For a purchased
                // row, the click only notifies the listener and stores the IDs.
                if(!SpeakingReadingRedoTestList.get(position).isFeedbackPurchased()){
                    getActivityPaymentDetails(SpeakingReadingRedoTestList.get(position).getUserActivityID());
                }



            }
        });


    }

    @Override
    public int getItemCount() {
        return SpeakingReadingRedoTestList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView never reuses a holder across
        // positions.
        return position;
    }

    public class AcWritingListingHolder extends RecyclerView.ViewHolder{
        TextView tvAttemptedDate,tvBuyNow,tvScore, tvDate, textviewAttemped_onlevel, tvLastScore, tvDurationLevel, tvDuration, tvCEFRLevel;
        ImageView fwArrow;
        LinearLayout layouttobeBuy, layoutAlreadyBuy;
        CircularProgressBar circularProgressBar;
        LinearLayout layoutViewReport;
        /**
         * Field initializers run after super(itemView) returns, so itemView is already set when
         * this reads its context.
         */
        Context mContext = itemView.getContext();


        public AcWritingListingHolder(View itemView) {
            super(itemView);

            tvAttemptedDate=(TextView) itemView.findViewById(R.id.tvAttemptedDate);
            tvBuyNow=(TextView) itemView.findViewById(R.id.tvBuyNow);
            layouttobeBuy = (LinearLayout) itemView.findViewById(R.id.layouttobeBuy);
            layoutAlreadyBuy = (LinearLayout) itemView.findViewById(R.id.layoutAlreadyBuy);
            layoutViewReport = (LinearLayout) itemView.findViewById(R.id.layoutViewReport);
            tvAttemptedDate.setTypeface(typefaceOSansRegular);
            tvBuyNow.setTypeface(typefaceOSansBold);

            tvDuration = (TextView) itemView.findViewById(R.id.tvDuration);
            tvCEFRLevel = (TextView) itemView.findViewById(R.id.tvCEFRLevel);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvScore = (TextView) itemView.findViewById(R.id.tvScore);
            tvLastScore = (TextView) itemView.findViewById(R.id.tvLastScore);

            textviewAttemped_onlevel = (TextView) itemView.findViewById(R.id.textviewAttemped_onlevel);
            tvDurationLevel = (TextView) itemView.findViewById(R.id.tvDurationLevel);

            fwArrow = (ImageView) itemView.findViewById(R.id.fw_Arrow);
            circularProgressBar = (CircularProgressBar) itemView.findViewById(R.id.progressBar);


            mainLayout = (RelativeLayout) itemView.findViewById(R.id.layoutMain);

            tvScore.setTypeface(typefaceOSansRegular);
            tvCEFRLevel.setTypeface(typefaceOSansSemibold);
            tvDate.setTypeface(typefaceOSansRegular);
            textviewAttemped_onlevel.setTypeface(typefaceOSansRegular);
            tvDuration.setTypeface(typefaceOSansRegular);
            tvDurationLevel.setTypeface(typefaceOSansRegular);
            tvLastScore.setTypeface(typefaceOSansRegular);
        }
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);

                try {
                    // Replies are routed by the request-type tag given when the request was made,
                    // compared case-insensitively; getActivityPaymentDetails passes
                    // "GetFeedbackPaymentDetails" to reach this branch.
                    if (requestType.equalsIgnoreCase("GetFeedbackPaymentDetails")) {
                        // A missing key in data throws JSONException, so the buy dialog is not
                        // shown. Fields assigned before the failing key keep their new values; for
                        // example, a missing emailID still leaves userID, primaryInfoID and
                        // mobileNo set.
                        JSONObject jsonObject  = response.getJSONObject("data");

                        String feedbackfee = jsonObject.getString("feedbackFee");
                        String discount  = jsonObject.getString("discount");
                        jsonObject.getString("userActivityID");
                        String tax = jsonObject.getString("tax");
                        userID  = jsonObject.getString("userID");
                        primaryInfoID = jsonObject.getString("primaryInfoID");
                        mobileNo  = jsonObject.getString("mobileNo");
                        emailID = jsonObject.getString("emailID");



                        showdialogBuyNow("Feedback for "+activityName,feedbackfee, discount, tax);
                    }else if (requestType.equalsIgnoreCase("ActivityChecksum")) {
                        if (response.getBoolean("success")) {
                            response.has("data");
                        }
                    } else if (requestType.equalsIgnoreCase("DownloadFeedReport")) {
                        if (response.getBoolean("success")) {
                            // Note the capital D in "Data". A false success or an absent key means
                            // no download starts, and decoding and writing run off the main thread
                            // in DownloadFile.
                            if (response.has("Data")) {
                                String mStringReportData = response.getString("Data");
                                new DownloadFile().execute(mStringReportData);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.e("Volly", "Volley requester " + requestType);

                // A null networkResponse means Volley got no HTTP reply, so only the generic toast
                // can be shown.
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
                        JSONObject response = new JSONObject(responseBody);

                        // A body carrying isLogout shows no alert, whether the flag is true or
                        // false. Any other body has its message shown in an "Alert" dialog with an
                        // OK button.
                        if (response.has("isLogout")) {
                            if (response.getBoolean("isLogout")) {

                                response.getString("message");
                            }
                        } else {
                            String message = response.getString("message");

                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");


                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Something went wrong!  ", Toast.LENGTH_LONG).show();
                }

            }
        };
    }


    private void getPdfData(String mStringUserActivityId) {
    }
    private void showdialogBuyNow(String msg, String feeOfFeedback, String discount, String tax) {
    }


    private void getActivityPaymentDetails(String mUserActivityIdPass) {
        try {

            // The path is appended to the appAuthUrl resource directly, with no separator added
            // between them.
            String urlPaymentDetail = context.getResources().getString(R.string.appAuthUrl)+"Activity/GetFeedbackPaymentDetails";

            Map<String, String> params = new HashMap<String, String>();
            params.put("UserActivityID", mUserActivityIdPass);


            // The tag passed here is the one the callback's first branch matches. Any exception
            // thrown while building or sending the request is swallowed, so a failure shows
            // nothing to the user.
            UploadDocumentTest networkConectivity = new UploadDocumentTest(context, typefaceOSansRegular, urlPaymentDetail,
                    params, mResultCallback, mStringToken, "GetFeedbackPaymentDetails", false);
            networkConectivity.postUserRequest();
        }catch (Exception e){}
    }


    class DownloadFile extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            try {
                // the report arrives as Base64 text and is written out as a PDF
                File fileName = new File(Environment.getExternalStorageDirectory(),"Report" + ".pdf");

                Logger.e("fileName1","=====>"+fileName);


                // Flag 0 is Base64.DEFAULT. Malformed input throws IllegalArgumentException, which
                // the outer catch takes, so null is returned.
                byte[] pdfAsBytes = Base64.decode(f_url[0], 0);
                // false means overwrite rather than append, so each download replaces the previous
                // Report.pdf.
                FileOutputStream os = new FileOutputStream(fileName, false);
                try {
                    os.write(pdfAsBytes);
                    os.flush();
                } finally {
                    // The finally block closes the stream even when write or flush throws, and
                    // that exception still reaches the outer catch.
                    os.close();
                }
                return fileName.getPath();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            Logger.d("ANDRO_ASYNC",progress[0]);
        }


        @Override
        protected void onPostExecute(String file_url) {
            // This must match the path in doInBackground. file_url is null when decoding or
            // writing failed, in which case no viewer is opened.
            if (file_url == null) {
                return;
            }
            File file = new File(Environment.getExternalStorageDirectory(),"Report" + ".pdf");

            try{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK is needed because context may not be an Activity, and
                // starting an activity from a non-Activity context without it throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // getUriForFile needs a FileProvider registered under the package name plus
                // ".provider", with paths covering the external storage root; otherwise it throws
                // IllegalArgumentException.
                intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName()+".provider",file),"application/pdf");
                // Granting temporary permission to the external app to load the file.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // If no installed app can show PDFs, ActivityNotFoundException is caught and
                // nothing is shown.
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
            }
        }
    }



    private void showPaymentSuccessDialog() {
    }

    private void showPaymentFailureDialog() {
    }
    private void sendToPayment() {
    }
}
