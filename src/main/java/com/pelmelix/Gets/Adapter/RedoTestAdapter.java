/*
 * Lists past test attempts from RevisionModelScore items, showing date, duration, a progress ring
 * for the test percentage, and score, CEFR and GETS levels. The "email report" text on each row
 * opens a confirmation dialog. Confirming posts the attempt's UserActivityID to the
 * Report/DownloadTRF endpoint through UploadDocumentTest, along with the stored token. The reply
 * comes back through mResultCallback, which initVolleyCallback builds during binding. That
 * callback shows the server's message in an alert, or a toast when there is no HTTP response at
 * all. The context, typefaces, token and callback are shared by binding, the dialog and the
 * request.
 */
package com.pelmelix.Gets.Adapter;

import android.app.Dialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.RevisionModelScore;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RedoTestAdapter extends RecyclerView.Adapter<RedoTestAdapter.MyViewHolder> {
    Context context;

    OnItemClickListener itemClickListener;
    /**
     * This initial empty list is replaced in the constructor by the caller's list, which is then
     * used by reference.
     */
    ArrayList<RevisionModelScore> mainlist=new ArrayList<RevisionModelScore>();
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold,typefaceOSansBold;
    /**
     * Length of the progress ring animation in milliseconds.
     */
    int animationDuration=2500;
    String mStringToken;
    /**
     * Stays null until the first row is bound. mailReport reads it, and the dialog that calls
     * mailReport is only reachable from a bound row.
     */
    IResult mResultCallback = null;
    public RedoTestAdapter(ArrayList<RevisionModelScore> lists, final Context context, OnItemClickListener itemClickListener, String mStringToken) {

        this.mainlist=lists;

        this.context = context;
        this.mStringToken = mStringToken;
        typefaceOSansLight = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(this.context.getAssets(), "fonts/OpenSans-Bold.ttf");

    }

    @Override
    public RedoTestAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redotest_list, parent, false);

        return new RedoTestAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RedoTestAdapter.MyViewHolder holder, final int position) {

        holder.fwArrow.setVisibility(View.GONE);
        holder.tvDate.setText("Attempted on: "+mainlist.get(position).getTestDate());
        // There are three cases. Marked attempts show results. Unmarked attempts show results only
        // when AppData.activityCode is "8". Any other unmarked attempt shows "Pending" with the
        // email link disabled. In every branch, tvScore receives the CEFR level text and
        // tvCEFRLevel receives the score text.
        if(mainlist.get(position).isMarked())
        {

            holder.tvScore.setText(mainlist.get(position).getCEFRLevel());
            // Builds obtained over total. For example, 18 and 25 give "Score: 18/25".
            holder.tvCEFRLevel.setText( "Score: " + mainlist.get(position).getObtainScore()+"/"+mainlist.get(position).getTotalScore() );
            holder.tvCEFR.setText("GETS Level: "+mainlist.get(position).getGetsLevel());
            holder.tvEmailCEFR.setTextColor(context.getResources().getColor(R.color.gets_color));
            // Each branch sets both the color and the enabled flag, so a rebound row never keeps
            // the state from an earlier bind.
            holder.tvEmailCEFR.setEnabled(true);
        }
        else
        {
            if(AppData.activityCode.equalsIgnoreCase("8"))
            {
                // Compares against the literal text "null" as held by the model, not a Java null.
                // That text is shown as "NA".
                if(mainlist.get(position).getCEFRLevel().equalsIgnoreCase("null"))
                {
                    holder.tvScore.setText("NA");
                }
                else
                {
                    holder.tvScore.setText(mainlist.get(position).getCEFRLevel());

                }
                holder.tvCEFRLevel.setText( "Score: " + mainlist.get(position).getObtainScore()+"/"+mainlist.get(position).getTotalScore() );
                holder.tvCEFR.setText("GETS Level: "+mainlist.get(position).getGetsLevel());

                holder.tvEmailCEFR.setTextColor(context.getResources().getColor(R.color.gets_color));
                holder.tvEmailCEFR.setEnabled(true);
            }
            else
            {

                holder.tvEmailCEFR.setTextColor(context.getResources().getColor(R.color.disablegetscolor));
                // A disabled TextView does not deliver clicks, so pending attempts cannot open the
                // email dialog.
                holder.tvEmailCEFR.setEnabled(false);
                holder.tvScore.setText("NA");
                holder.tvCEFRLevel.setText("Score: Pending");
                holder.tvCEFR.setText("GETS Level: Pending");
            }


        }

        holder.tvDuration.setText("Duration: "+mainlist.get(position).getDuration());
        // Animates from the ring's current progress to getTestPercentage() over 2500 ms, and runs
        // again on every rebind.
        holder.circularProgressBar.setProgressWithAnimation(mainlist.get(position).getTestPercentage(), animationDuration);


        holder.tvScore.setTypeface(typefaceOSansRegular);
        holder.tvDate.setTypeface(typefaceOSansLight);
        holder.tvCEFRLevel.setTypeface(typefaceOSansSemibold);
        holder.tvDuration.setTypeface(typefaceOSansLight);
        holder.tvLastScore.setTypeface(typefaceOSansRegular);
        holder.tvCEFR.setTypeface(typefaceOSansSemibold);
        holder.tvEmailCEFR.setTypeface(typefaceOSansSemibold);

        holder.tvEmailCEFR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener captures the position from this bind, and the dialog uses it to
                // pick which attempt's ID to send.
                showdialog(position);
            }
        });

        // Rebuilds mResultCallback on every bind. Each new instance behaves the same, and the
        // latest one is what mailReport passes on.
        initVolleyCallback();
    }

    @Override
    public int getItemCount() {
        return mainlist.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvScore,tvDate,tvDuration;
        TextView tvCEFR,tvEmailCEFR,tvCEFRLevel,tvLastScore;
        CircularProgressBar circularProgressBar;
        ImageView fwArrow;
        public MyViewHolder(View itemView) {
            super(itemView);
            tvDuration=(TextView) itemView.findViewById(R.id.tvDuration);
            tvCEFRLevel=(TextView) itemView.findViewById(R.id.tvCEFRLevel);
            tvDate=(TextView) itemView.findViewById(R.id.tvDate);
            tvScore=(TextView) itemView.findViewById(R.id.tvScore);
            tvLastScore=(TextView) itemView.findViewById(R.id.tvLastScore);
            tvEmailCEFR=(TextView) itemView.findViewById(R.id.tvEmailCEFR);
            tvCEFR=(TextView) itemView.findViewById(R.id.tvCEFR);
            fwArrow=(ImageView)itemView.findViewById(R.id.fw_Arrow);

            circularProgressBar=(CircularProgressBar)itemView.findViewById(R.id.progressBar);

            // Ring colors and stroke widths are the same for every row, so they are set once when
            // the holder is created. The inner class reaches the adapter's context for this.
            circularProgressBar.setColor(ContextCompat.getColor(context,R.color.enableTextColor));
            circularProgressBar.setBackgroundColor(ContextCompat.getColor(context,R.color.circularProgressColor));
            circularProgressBar.setProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));
            circularProgressBar.setBackgroundProgressBarWidth(context.getResources().getDimension(R.dimen.smallprogressbarwidth));
        }

    }


    void initVolleyCallback(){
        // Handles replies for the request types sent from this adapter. Only "DownloadTRF" is
        // acted on.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requestType);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);

                try {

                    if(requestType.equalsIgnoreCase("DownloadTRF"))
                    {

                        // The success flag and the failure path both show the server's "message"
                        // text. If "success" or "message" is missing, a JSONException is thrown
                        // and only logged, so no alert appears.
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
                // A null networkResponse means no HTTP response arrived, for example when there is
                // no connection, so only the toast is shown.
                if (error.networkResponse != null) {
                    String body=null;
                    if (error.networkResponse.data != null)
                        try {
                            // The error body is decoded as UTF-8 before it is parsed as JSON.
                            body = new String(error.networkResponse.data,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    try {
                        JSONObject response = new JSONObject(body);
                        // For the "address" request type the server message is not shown, whether
                        // the body parses or not.
                        if(!requestType.equalsIgnoreCase("address"))
                        {
                            String message = response.getString("message");
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, message, "OK");
                        }

                    } catch (JSONException e) {
                        //Handle a malformed json response
                        e.printStackTrace();
                        if(!requestType.equalsIgnoreCase("address"))
                        {
                            // A body that is not valid JSON, or that lacks "message", falls back
                            // to this fixed text.
                            MessageAlert.ShowAlertDialog(context, "Alert", typefaceOSansRegular, "Something went wrong. Please try again.", "OK");
                        }
                    }

                }else{
                    Toast.makeText(context, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
    private void showdialog(final int position) {

        // Builds a confirmation dialog with no title bar from the download_dialog layout.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog is 95% of the screen width. For example, 1080 px gives (int)(1080 * 0.95) =
        // 1026 px, and the height wraps the content.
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
                // The dialog is dismissed before the request starts, so alerts from the callback
                // are not stacked on top of it.
                dialog.dismiss();

                mailReport(mainlist.get(position).getUserActivityID());
            }
        });

        dialog.show();

    }

    private void mailReport(String userActivityID) {

        // The endpoint is the appAuthUrl string resource with "Report/DownloadTRF" appended. The
        // attempt is identified by the "UserActivityID" form parameter.
        String url = context.getResources().getString(R.string.appAuthUrl) + "Report/DownloadTRF";
        Map<String, String> params = new HashMap<String, String>();
        params.put("UserActivityID", userActivityID);

        // The request is tagged "DownloadTRF", which is the type notifySuccess checks to show the
        // server's reply.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(context, typefaceOSansRegular, url, params, mResultCallback, mStringToken, "DownloadTRF", true);
        uploadDocument.postUserRequest();

    }

}
