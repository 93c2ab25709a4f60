/*
 * Lists attempts from RevisionModelScore items, binding only the attempted date into each row of
 * the readingwritingredo_list layout. It also holds the same email-report machinery as
 * RedoTestAdapter. That is a confirmation dialog whose confirm button posts to Report/DownloadTRF
 * through UploadDocumentTest with the stored token, and mResultCallback is rebuilt on each bind to
 * show the server's reply. Here the request identifies the attempt by getActivityiD() under the
 * "ActivityID" key instead of UserActivityID. Invalid JSON in an error body is only logged here,
 * with no alert.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Dialog;
import android.content.Context;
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

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedoTestAdapterSpeakingWriting extends RecyclerView.Adapter<RedoTestAdapterSpeakingWriting.MyViewHolder> {
    Context context;

    OnItemClickListener itemClickListener;
    /**
     * This initial empty list is replaced in the constructor by the caller's list, which is then
     * used by reference.
     */
    ArrayList<RevisionModelScore> mainlist=new ArrayList<RevisionModelScore>();
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,typefaceOSansBold;
    int animationDuration=2500;
    String mStringToken;
    IResult mResultCallback = null;
    public RedoTestAdapterSpeakingWriting(ArrayList<RevisionModelScore> lists, final Context context, OnItemClickListener itemClickListener, String mStringToken) {

        // The list is kept by reference, so changes the caller makes are only shown after the
        // adapter is notified.
        this.mainlist=lists;

        this.context = context;
        this.mStringToken = mStringToken;
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");

    }

    @Override
    public RedoTestAdapterSpeakingWriting.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.readingwritingredo_list, parent, false);

        return new RedoTestAdapterSpeakingWriting.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RedoTestAdapterSpeakingWriting.MyViewHolder holder, final int position) {


        // The date is the only per-row value written into the row.
        holder.tvAttemptedDate.setText("Attempted on: "+mainlist.get(position).getTestDate());

        // Rebuilds mResultCallback on every bind, so a callback exists before any report request
        // that reads it.
        initVolleyCallback();
    }

    @Override
    public int getItemCount() {
        return mainlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only ever reused for the same
        // position.
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvAttemptedDate;

        public MyViewHolder(View itemView) {
            super(itemView);
        // The row layout must contain tvAttemptedDate, or binding fails on a null view.
        tvAttemptedDate=(TextView) itemView.findViewById(R.id.tvAttemptedDate);


        }

    }


    void initVolleyCallback(){
        // Only replies tagged "DownloadTRF" are acted on. A success flag of true or false shows
        // the server's "message" in an alert.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);

                try {

                    if(requestType.equalsIgnoreCase("DownloadTRF"))
                    {

                        // If "success" or "message" is missing, a JSONException is thrown and only
                        // logged, so no alert appears.
                        if(response.getBoolean("success"))
                        {
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, response.getString("message"), "OK");
                        }
                        else
                        {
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
                // A null networkResponse means no HTTP response arrived, so only the "Internet
                // error" toast is shown.
                if (error.networkResponse != null) {
                    String body=null;
                    if (error.networkResponse.data != null)
                        try {
                            // The error body is decoded as UTF-8 before it is parsed as JSON. For
                            // the "address" request type no message is shown.
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    try {
                        JSONObject response = new JSONObject(body);
                        if(!requestType.equalsIgnoreCase("address"))
                        {
                            String message = response.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        }

                    } catch (JSONException e) {
                        //Handle a malformed json response
                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    private void showdialog(final int position) {

        // Builds a title-less confirmation dialog from the download_dialog layout.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 95% of the screen width. For example, 1080 px gives 1026 px, and the
        // height wraps the content.
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.95);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own background show without the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        final   TextView tvTitle    = (TextView) dialog.findViewById(R.id.tvTitle);
        final   TextView tvDesc     = (TextView) dialog.findViewById(R.id.tvDesc);
        final   TextView tvOk       = (TextView) dialog.findViewById(R.id.tvOk);
        final   TextView tvNo       = (TextView) dialog.findViewById(R.id.tvNo);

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
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. The attempt is picked by the
                // position captured when this dialog was built.
                dialog.dismiss();
                mailReport(mainlist.get(position).getActivityiD());
            }
        });

        dialog.show();

    }
    private void mailReport(String userActivityID) {

        // The endpoint is the appAuthUrl string resource with "Report/DownloadTRF" appended. The
        // value is sent under the "ActivityID" key.
        String url = context.getResources().getString(R.string.appAuthUrl) + "Report/DownloadTRF";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ActivityID", userActivityID);

        // The request is tagged "DownloadTRF", which is the type notifySuccess checks to show the
        // reply.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(context, typefaceOSansRegular, url, params, mResultCallback, mStringToken, "DownloadTRF", true);
        uploadDocument.postUserRequest();

    }
}
