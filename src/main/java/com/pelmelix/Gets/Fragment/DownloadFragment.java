/*
 * Lists downloadable documents for the current activity and lets the user have one emailed.
 * loadData maps AppData.activityCode to a test name and posts a DownloadDocList request. The
 * fragment is its own IResult, so that reply and the DownloadDocFile reply both reach
 * notifySuccess, which tells them apart by tag. downloadlist is shared with the adapter. Tapping a
 * row stores clickpos and opens a confirm dialog, whose OK button calls emailed, and a successful
 * reply marks the row at clickpos as downloaded.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.pelmelix.Gets.Adapter.DownloadAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.Download;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFragment extends Fragment implements IResult, OnItemClickListener {

    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;

    private RecyclerView recycler_download_list;
    /**
     * Created once in the constructor and handed to the adapter by reference. It must be changed
     * in place, not replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<Download> downloadlist;

    DownloadAdapter madapter;
    OnItemClickListener onItemClickListener;
    String loginToken;
    SharedPreferences sharedPreferences;
    /**
     * Holds the position from the latest onItemClick and is read when the DownloadDocFile reply
     * arrives. A second tap before that reply changes which row gets marked.
     */
    int clickpos;

    public DownloadFragment() {

        downloadlist = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download, container, false);
        recycler_download_list = view.findViewById(R.id.recycler_download_list);
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);
        // notifySuccess calls madapter.notifyDataSetChanged, so the reply has to be delivered
        // after madapter is assigned below.
        loadData();

        madapter = new DownloadAdapter(getActivity(), downloadlist, this);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recycler_download_list.setLayoutManager(llm);
        recycler_download_list.setItemAnimator(new DefaultItemAnimator());
        recycler_download_list.setAdapter(madapter);

        return view;
    }

    /**
     * Codes "3" to "7" map to GETSHigher, Elementary, Primary, Secondary and Intermediate in that
     * order. Any other code sends an empty parameter map, and a null activityCode throws
     * NullPointerException.
     */
    public void loadData() {
        Map<String, String> params;

        params = new HashMap<String, String>();

        if (AppData.activityCode.equalsIgnoreCase("3")) {
            params.put("TestName", "GETSHigher");
        } else if (AppData.activityCode.equalsIgnoreCase("4")) {
            params.put("TestName", "Elementary");
        } else if (AppData.activityCode.equalsIgnoreCase("5")) {
            params.put("TestName", "Primary");
        } else if (AppData.activityCode.equalsIgnoreCase("6")) {
            params.put("TestName", "Secondary");
        } else if (AppData.activityCode.equalsIgnoreCase("7")) {
            params.put("TestName", "Intermediate");
        }
        String sBaseUrl = getResources().getString(R.string.appAuthUrl);
        String url = sBaseUrl + "Home/DownloadDocList";
        // The "DownloadDocList" tag comes back as requestType and selects the list-building branch
        // in notifySuccess.
        UploadDocumentTest uploadDocument = new UploadDocumentTest(getActivity(),typefaceOSansRegular, url, params,
                this, "DownloadDocList",loginToken);
        uploadDocument.postUserRequest();
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("Responce", "========>" + response);
        JSONArray jarry = null;
        try {
            // downloadlist is cleared, then rows are appended. A missing key throws partway,
            // leaving earlier rows added but notifyDataSetChanged skipped.
            if (requestType.equalsIgnoreCase("DownloadDocList"))
                if (response != null) {
                    // If "data" is missing, this throws before clear, so the current rows stay as
                    // they are.
                    jarry = response.getJSONArray("data");
                    downloadlist.clear();
                    for (int i = 0; i < jarry.length(); i++) {
                        Download download = new Download();
                        JSONObject jo = jarry.getJSONObject(i);
                        // Each element must have title, downloadDocID, isDownloaded (a boolean)
                        // and iconName.
                        download.setTitle(jo.getString("title"));
                        download.setDocId(jo.getString("downloadDocID"));
                        download.setDownload(jo.getBoolean("isDownloaded"));
                        download.setIconName(jo.getString("iconName"));
                        downloadlist.add(download);
                    }

                    madapter.notifyDataSetChanged();

                }
            // This is a separate if, not an else. Its own catch swallows every exception, so the
            // outer catch only reports DownloadDocList failures.
            if (requestType.equalsIgnoreCase("DownloadDocFile"))
                try {
                    if (response != null) {
                        // A reply whose success is false changes nothing and shows no message.
                        if (response.getBoolean("success")) {
                            String message = response.getString("message");
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                            // Only the local model is updated and redrawn; the list is not fetched
                            // again.
                            downloadlist.get(clickpos).setDownload(true);
                            madapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        Log.d("Volly", "Volley requester " + requestType);
        // Without a networkResponse there was no HTTP reply, so the user sees only the generic
        // toast.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {
                try {
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            JSONObject data = null;
            try {
                data = new JSONObject(responseBody);
                // If the body lacks "message", JSONException is thrown and caught, and no alert is
                // shown.
                String errorr = data.getString("message");
                MessageAlert.ShowAlertDialog(getActivity(), "Alert",
                        typefaceOSansRegular, errorr, "OK");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {


            Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onItemClick(View view, int clickpos, String type) {

        String docId = downloadlist.get(clickpos).getDocId();
        this.clickpos = clickpos;
        showdialog(docId);

    }

    private void showdialog(final String docId) {


        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        // The window's current attributes are copied first, so only width, height and gravity
        // change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // The width is 95% of the screen width; for example, 1080 px becomes (int) 1026.0, which
        // is 1026 px.
        layoutParams.width = (int) ((getActivity().getResources().getDisplayMetrics().widthPixels) * 0.95);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;

        dialog.getWindow().setAttributes(layoutParams);
        // A transparent background removes the default window frame, so only the layout's own
        // content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        final TextView tv_ok = dialog.findViewById(R.id.tvOk);
        final TextView tv_no = dialog.findViewById(R.id.tvNo);


        tv_no.setText("No, Thanks");
        tv_ok.setText("E-Mail Me");
        tvDesc.setText("This document will be emailed to you on your registered E-Mail ID. Do you wish to continue?");
        tvTitle.setText("This will be emailed to you");


        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDesc.setTypeface(typefaceOSansRegular);
        tv_ok.setTypeface(typefaceOSansSemibold);
        tv_no.setTypeface(typefaceOSansSemibold);


        tv_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The docId captured when the dialog was built is sent, and the dialog closes right after
        // the request is started.
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                emailed(docId);
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Sends the document id under "DownloadDocID" with the "DownloadDocFile" tag. A success reply
     * then uses clickpos to mark the row.
     */
    public void emailed(String downloadDocID) {

        Map<String, String> params;

        params = new HashMap<String, String>();
        params.put("DownloadDocID", downloadDocID);
        Logger.e("params", "=======>" + params);


        // This runs from a dialog click, so the fragment must still be attached or getActivity
        // returns null.
        String sBaseUrl = getActivity().getResources().getString(R.string.appAuthUrl);
        String url = sBaseUrl + "Home/DownloadDocFile";
        UploadDocumentTest uploadDocument = new UploadDocumentTest(getActivity(),typefaceOSansRegular, url, params,
                this, "DownloadDocFile",loginToken);
        uploadDocument.postUserRequest();
    }

}
