/*
 * Hosts the placement-style test screen: it reads userActivityID and activityName from the
 * launching intent and the login token from preferences, titles the action bar from
 * AppData.activityCode, and places a PlacmentTestFragment in the frame. Leaving through the close
 * button or the back key goes through the shared AppData.isActivityCompleted flag. onCreate sets
 * that flag to true, so leaving asks for confirmation first, and confirming clears the flag and
 * finishes. A Volley result callback handles the "IsUserActivityExist" reply by opening
 * ActivityExerciseAction when the server answers true. Error replies are shown in a MessageAlert
 * dialog or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Fragment.PlacmentTestFragment;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTestActivity extends FragmentActivity { //used this activity for Placement Test
    Context mContext;
    RelativeLayout actionbar;
    ImageView img_notofication_user;
    TextView lable_text;
    Typeface typefaceOSansRegular,typefaceOSansSemibold;
    FrameLayout Frame_Layout;
    LinearLayout close_profile;
    EditText etSkip;
    FragmentManager myFragmentManager;

    /**
     * Cancelled in onDestroy so the timer's background thread ends with the activity.
     */
    Timer timer = new Timer();
    long count;
    /**
     * Taken from the "userActivityID" extra and handed to the fragment as its first argument.
     */
    String userActivityID;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    String loginToken;
    String activityName;
    /**
     * Built by initVolleyCallback. UploadDocumentTest receives this reference when it is
     * constructed, so the callback must exist before any request is created.
     */
    IResult mResultCallback;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_test_activity);

        mContext = MainTestActivity.this;
        // Set to true on every creation so that each exit path shows the confirmation dialog until
        // the user confirms leaving.
        AppData.isActivityCompleted = true;

        // getExtras returns null when the intent carries no extras, so the launching intent must
        // supply them or the next line throws.
        Bundle b = getIntent().getExtras();
        userActivityID = b.getString("userActivityID");
        activityName = b.getString("activityName");

        sharedPreferences =  mContext.getSharedPreferences("MyMashPrefs", mContext.MODE_PRIVATE);
        // Null when no token was ever stored. The value is passed unchanged to requests.
        loginToken = sharedPreferences.getString("login_token", null);
        editor = sharedPreferences.edit();
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        myFragmentManager = this.getSupportFragmentManager();

        etSkip = (EditText) findViewById(R.id.etSkip);
        close_profile = (LinearLayout) findViewById(R.id.close_profile);
        actionbar = (RelativeLayout) findViewById(R.id.actionbarNew);
        lable_text = (TextView) findViewById(R.id.lable_text);
        img_notofication_user = (ImageView) findViewById(R.id.img_notofication_user);

        img_notofication_user.setVisibility(View.INVISIBLE);

        // Codes are compared case-insensitively. For "2", "8" or any unlisted code the label keeps
        // its layout text. AppData.activityCode must not be null here.
        if (AppData.activityCode.equalsIgnoreCase("1")) {//Placement Test
            lable_text.setText("Placement Test");
        } else if (AppData.activityCode.equalsIgnoreCase("2")) {

        } else if (AppData.activityCode.equalsIgnoreCase("3")) {//GETS Higher Test
            lable_text.setText("GETS Higher Test");
        } else if (AppData.activityCode.equalsIgnoreCase("4")) {//GETS Elementary
            lable_text.setText("GETS Elementary");
        } else if (AppData.activityCode.equalsIgnoreCase("8")) {

        }

        lable_text.setTypeface(typefaceOSansSemibold);

        // Replaces whatever is in Frame_Layout. newInstance is called on a fresh fragment with the
        // activity ID and an empty second argument.
        FragmentTransaction transaction = myFragmentManager.beginTransaction();
        PlacmentTestFragment mFragment = new PlacmentTestFragment();
        transaction.replace(R.id.Frame_Layout, mFragment.newInstance(userActivityID,""));
        transaction.commit();

        // Must run before getIsUserExist so the request gets a non-null callback.
        initVolleyCallback();

        close_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // When the flag is true the user must confirm. Once a confirmation has cleared it,
                // the activity closes at once.
                if (AppData.isActivityCompleted )
                {
                    showdialog();
                }
                else
                {
                    finish();
                }
            }
        });
    }

    /**
     * Posts ActivityID to the appAuthUrl base plus "Activity/IsUserActivityExist". The
     * "IsUserActivityExist" requester tag is the string notifySuccess matches to route the reply.
     */
    private void getIsUserExist(String ActivityID){
        String URL_IME_NUM = getResources().getString(R.string.appAuthUrl) + "Activity/IsUserActivityExist";

        Map<String, String> map = new HashMap<>();
        map.put("ActivityID", ActivityID);

        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular, URL_IME_NUM, map, mResultCallback, loginToken,"IsUserActivityExist", true);
        uploadDocumentTest.postUserRequest();
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The shared listening list is cleared before the flag is checked, so it is emptied even
        // when the user then cancels the dialog and stays.
        AppData.arraylistListeningTypedata.clear();
        if (AppData.isActivityCompleted)
            {
            showdialog();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
    }

    private void showdialog() {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exit_profile_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // The dialog takes 95% of the screen width, for example 1080 px gives 1026 px, and keeps
        // its content height.
        double width = getResources().getDisplayMetrics().widthPixels*0.95;
        lp.width = (int)width;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tv_title = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tv_message = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tv_ok = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tvNo);
        // Only the message is set in code. The title and button labels come from
        // exit_profile_dialog.
        tv_message.setText("Are you sure you want to exit without completing this activity?");


        tv_title.setTypeface(typefaceOSansSemibold);
        tv_message.setTypeface(typefaceOSansRegular);
        tv_ok.setTypeface(typefaceOSansSemibold);
        tv_cancel.setTypeface(typefaceOSansSemibold);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the shared flag before finishing lets any screen that reads
                // AppData.isActivityCompleted see that the activity was left incomplete.
                AppData.isActivityCompleted = false;
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.e("Volly", "Volley requester " + requester);
                Logger.e("activityNextAns  ", "Volley  --- >  " + response);

                try {

                    // Only the IsUserActivityExist reply is acted on. Any other requester is
                    // logged and ignored.
                    if (requester.equalsIgnoreCase("IsUserActivityExist")){
                        if (response.has("data")) {
                            // Throws JSONException when "data" is not a boolean. The catch below
                            // then prints it and the activity stays open.
                            Boolean isUserActivityExist = response.getBoolean("data");

                            if (isUserActivityExist) {

                                Intent intrectAction = new Intent(mContext, ActivityExerciseAction.class);
                                intrectAction.putExtra("activityID", AppData.activityID);
                                intrectAction.putExtra("activityName", AppData.activityName);
                                MainTestActivity.this.startActivity(intrectAction);
                                MainTestActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            // Runs for both true and false once "data" is present. Without a
                            // "data" key the screen stays open.
                            finish();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Logger.d("Volly", "Volley requester " + requester);
                String body = null;
                // A null networkResponse means no HTTP reply was received, so only the generic
                // toast can be shown.
                if (error.networkResponse != null) {

                    if (error.networkResponse.data != null) {
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The error body must be JSON with a "message" field. If parsing fails or
                        // the field is missing, the exception is printed and no alert appears.
                        JSONObject obj = new JSONObject(body);

                        // Replies tagged "address" are parsed but never shown to the user.
                        if (!requester.equalsIgnoreCase("address")) {

                            String message = obj.getString("message");
                            MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }
}
