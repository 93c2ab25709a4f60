/*
 * Shows exam sessions by date in a RecyclerView and lets the user pick a month label from a
 * dialog. onCreateView inflates the layout and binds ExamCityByDateAdapter to the examcitylist
 * field. It then loads the fonts, fills the list with five fixed rows and tells the adapter its
 * data changed. initVolleyCallback builds an IResult in mResultCallback that turns a server reply
 * into a toast or an alert. mResultCallback stays null until that method runs. Its error path uses
 * the typeface field, which is only set once onCreateView has run.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.ExamCityByDateAdapter;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.ExamCitybyDate;
import com.pelmelix.Gets.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that allow user to book an exam by date
 */

public class BookAnExameFragment extends Fragment {

    private RecyclerView recyclerView;
    private ExamCityByDateAdapter mAdapter;
    private List<ExamCitybyDate> examcitylist = new ArrayList<>();
    IResult mResultCallback = null;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    Context mContext;
    TextView mtv_set_calender;
    LinearLayout mll_date;
    View view;
    CharSequence[] month = {"October 17", "November 17", "December 17"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_examthrough_date, container, false);

        mtv_set_calender = (TextView) view.findViewById(R.id.tv_set_calender);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_lit_date);

        mll_date = (LinearLayout) view.findViewById(R.id.ll_date);

        // The adapter is given examcitylist before any rows exist; the rows are added further down
        // and announced with notifyDataSetChanged at the end.
        mAdapter = new ExamCityByDateAdapter(getActivity(), examcitylist);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        //Typeface
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        // Set onClick action on set calender set
        mll_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a fresh dialog listing the entries of month, and which is the
                // index of the tapped entry, so tapping the second item puts month[1] into the
                // calendar field.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(month, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mtv_set_calender.setText(month[which]);
                    }
                });
                builder.create().show();
            }
        });

        // Listing item
        ExamCitybyDate data = new ExamCitybyDate("Paper Based", "october 17, Friday");
        // examcitylist is a field that outlives the view, so it is emptied before each run of
        // onCreateView adds its five rows.
        examcitylist.clear();
        examcitylist.add(data);
        data = new ExamCitybyDate("Paper Based", "october 17, Friday");
        examcitylist.add(data);
        data = new ExamCitybyDate("Paper Based", "october 17, Friday");
        examcitylist.add(data);
        data = new ExamCitybyDate("Paper Based", "october 17, Friday");
        examcitylist.add(data);
        data = new ExamCitybyDate("Paper Based", "october 17, Friday");
        examcitylist.add(data);

        // Tells the adapter that rows were added after it was attached to the RecyclerView.
        mAdapter.notifyDataSetChanged();
        return view;
    }

    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                String is_success = null;
                // Restcontroller Class responce Data
                try {
                    // The reply must carry success, data and message keys; if any one is missing,
                    // a JSONException is thrown, only its stack trace is printed, and no toast
                    // appears.
                    is_success = response.getString("success");

                    response.getString("data");
                    String responce1 = response.getString("message");
                    Log.d("Error", "message " + responce1);

                    // The constant is compared against is_success, so any success value other than
                    // the exact text true, including a null one, shows the server message as a
                    // long toast.
                    if (!"true".equals(is_success)) {
                        Toast.makeText(getActivity(), responce1, Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {

                Log.d("Volly", "Volley requester " + requester);

                // Only errors that carry an HTTP response are handled; a failure with no response,
                // such as a lost connection, does nothing here.
                if (error.networkResponse != null) {
                    String respons = null;
                    if (error.networkResponse.data != null) {
                        try {
                            String body;
                            //get response body and parse with appropriate encoding
                            body = new String(error.networkResponse.data, "UTF-8");
                            respons = body;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The body is expected to be a JSON object with a message key, whose text
                        // becomes the alert; a body that fails to parse or lacks message only
                        // prints a stack trace.
                        JSONObject json = new JSONObject(respons);
                        String message = json.getString("message");
                        MessageAlert.ShowAlertDialog(getActivity(), "Alert", typeface, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
    }
}
