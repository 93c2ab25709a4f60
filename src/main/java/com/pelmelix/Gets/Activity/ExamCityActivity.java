/*
 * Lists exam cities in a RecyclerView. onCreate attaches the adapter, adds a fixed set of ExamCity
 * entries and then refreshes the adapter; the back arrow just finishes the activity.
 * initVolleyCallback builds an IResult into mResultCallback that moves to sign-up on a success
 * reply and shows the server's message otherwise.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Adapter.ExamCityAdapter;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.ExamCity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamCityActivity extends Activity {

    private List<ExamCity> examcitylist = new ArrayList<ExamCity>();
    private RecyclerView recyclerView;
    private ExamCityAdapter mAdapter;
    Context mContext;
    ImageView mivback_arrow;
    /**
     * typeface is the font passed to the error alert; the OpenSans faces are loaded here but not
     * applied to any view in this class.
     */
    Typeface typeface,typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookexam_city);
        mContext = this;

        recyclerView = (RecyclerView) findViewById(R.id.rv_exam_city);

        mivback_arrow =  (ImageView) findViewById(R.id.ivback_arrow);

        mAdapter = new ExamCityAdapter(this, examcitylist);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");


        mivback_arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Fixed entries, not from any request: one New Delhi row then six identical Chennai rows,
        // all "Paper Based".
        ExamCity city = new ExamCity("New Delhi", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        city = new ExamCity("Chennai, Tamil Nadu", "Paper Based");
        examcitylist.add(city);

        // The list is filled after the adapter is attached, so the adapter must be told to redraw.
        mAdapter.notifyDataSetChanged();

    }



    /**
     * Null until initVolleyCallback runs and stores the callback here.
     */
    IResult mResultCallback = null;

    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {

                try {

                    // success is read as text; getString turns a JSON boolean true into "true",
                    // which the check below matches.
                    String success = response.getString("success");
                    // The value is discarded, but a missing "data" key throws and skips the rest,
                    // including the message toast.
                    response.getString("data");
                    String message = response.getString("message");
                    Logger.d("Error", "message " +message);

                    // A success reply replaces this screen with sign-up, so back does not return
                    // here.
                    if("true".equals(success))
                    {
                        Intent intentExam = new Intent(ExamCityActivity.this,SignUpActivity.class);
                        startActivity(intentExam);
                        finish();

                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requestType);

                // Unlike the centre detail screen, a failure without a network response shows
                // nothing to the user.
                if(error.networkResponse != null)
                {
                    String json = null;
                    if(error.networkResponse.data != null) {
                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        String messageGet = jsonObject.getString("message");

                        MessageAlert.ShowAlertDialog(ExamCityActivity.this, "Alert", typeface, messageGet, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };
    }



}
