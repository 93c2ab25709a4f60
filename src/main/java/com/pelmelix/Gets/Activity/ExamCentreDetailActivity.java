/*
 * Shows one exam centre's profile and offers map, dial, email, website and share actions for it.
 * onCreate loads fonts, binds views, reads a login token from shared preferences and the centre ID
 * and the user's coordinates from the launching intent, then posts a GetCentreProfile request with
 * this activity as the IResult callback. notifySuccess parses the reply into the string fields and
 * the views. The click handlers read those same fields, so until a successful reply arrives they
 * see null. notifyError shows the server's message in an alert, or a toast when there is no
 * network response.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.CentreList;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamCentreDetailActivity extends Activity implements IResult {
    Context mContext;
    CentreList centreList;
    ImageView close_profile, imageView_school;
    ImageView img_school;
    TextView tv_schoolProfile_header, tv_school_name, tv_school_address, tv_school_details, tv_school_mobileNumber, tv_school_mail,
            tv_school_website, tv_school_location, tv_about_school_header;

    LinearLayout linear_aboutSchool, linear_call_school, linear_mail_school, linear_website_school, linear_location_school;

    ImageView img_schoolLocation, img_schoolCall, img_schoolMail, img_schoolWebsite;

    Typeface typefaceOSansLight;
    Typeface typefaceOSansRegular;
    Typeface typefaceOSansSemibold, typeface, typefacecaptcha, typefaceOSansBold, typefaceOSansBoldItalic;

    LinearLayout layoutCall, layoutMail, layoutWebsite, layoutLocation;


    LinearLayout linear_shareNew;
    /**
     * Filled only in notifySuccess from the profile reply and read later by the click handlers;
     * each stays null until a successful reply is parsed, and STDCode is set only when the reply
     * has no usable mobile number.
     */
    String loginToken, latitude, longitude, CentreID, mobileNo, STDCode, phoneNo, website, emailID, centreName, cityName;
    /**
     * Values put into share texts; notifySuccess sets the email and number to "" rather than
     * "null" when the reply lacks them, and the city comes from the normalised cityName.
     */
    String emailIDToShare, mobileNoToShare, cityNameToShare;

    IResult mResultCallback = null;
    /**
     * The user's position passed by the caller, used as the route start; 0.0 when the intent
     * carries no such extra.
     */
    double myCurrentLat, myCurrentLng;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exam_centre_dedail);

        mContext = ExamCentreDetailActivity.this;

        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(mContext.getAssets(), "fonts/Chalkduster.ttf");


        tv_schoolProfile_header = (TextView) findViewById(R.id.tv_schoolProfile_header);

        tv_school_name = (TextView) findViewById(R.id.tv_school_name);
        tv_school_address = (TextView) findViewById(R.id.tv_school_address);
        tv_school_details = (TextView) findViewById(R.id.tv_school_details);
        tv_school_mobileNumber = (TextView) findViewById(R.id.tv_school_mobileNumber);
        tv_school_mail = (TextView) findViewById(R.id.tv_school_mail);
        tv_school_location = (TextView) findViewById(R.id.tv_school_location);
        tv_school_website = (TextView) findViewById(R.id.tv_school_website);
        tv_about_school_header = (TextView) findViewById(R.id.tv_about_school_header);


        linear_call_school = (LinearLayout) findViewById(R.id.linear_call_school);
        linear_mail_school = (LinearLayout) findViewById(R.id.linear_mail_school);
        linear_website_school = (LinearLayout) findViewById(R.id.linear_website_school);
        linear_location_school = (LinearLayout) findViewById(R.id.linear_location_school);
        linear_aboutSchool = (LinearLayout) findViewById(R.id.linear_aboutSchool);
        linear_shareNew = (LinearLayout) findViewById(R.id.linear_shareNew);


        tv_schoolProfile_header.setTypeface(typefaceOSansSemibold);
        tv_school_name.setTypeface(typefaceOSansRegular);
        tv_school_address.setTypeface(typefaceOSansRegular);
        tv_school_details.setTypeface(typefaceOSansRegular);
        tv_school_mobileNumber.setTypeface(typefaceOSansRegular);
        tv_school_mail.setTypeface(typefaceOSansRegular);
        tv_school_location.setTypeface(typefaceOSansRegular);
        tv_school_website.setTypeface(typefaceOSansRegular);


        // The login token is read from the private "MyMashPrefs" file and is null when never
        // stored; it is passed with the profile request.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);

        loginToken = sharedPreferences.getString("login_token", null);


        close_profile = (ImageView) findViewById(R.id.close_profile);
        imageView_school = (ImageView) findViewById(R.id.imageView_school);
        img_schoolLocation = (ImageView) findViewById(R.id.img_schoolLocation);
        img_schoolCall = (ImageView) findViewById(R.id.img_schoolCall);
        layoutCall = (LinearLayout) findViewById(R.id.layoutCall);
        layoutMail = (LinearLayout) findViewById(R.id.layoutMail);
        layoutWebsite = (LinearLayout) findViewById(R.id.layoutWebsite);
        layoutLocation = (LinearLayout) findViewById(R.id.layoutLocation);
        img_schoolMail = (ImageView) findViewById(R.id.img_schoolMail);
        img_schoolWebsite = (ImageView) findViewById(R.id.img_schoolWebsite);

        close_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // The centre ID is the only request parameter; the two coordinates are used only by the
        // map link.
        CentreID = getIntent().getStringExtra("CentreID");
        myCurrentLat = getIntent().getDoubleExtra("Latitude", 0.0);
        myCurrentLng = getIntent().getDoubleExtra("Longitude", 0.0);


        getGetCentreProfile(CentreID);


        layoutLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes from the position passed in the intent (saddr) to the centre's
                // coordinates (daddr, from the response).
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + myCurrentLat + "," + myCurrentLng + "&daddr=" + latitude + "," + longitude));
                startActivity(intent);
            }
        });

        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);

                // mobileNo is assigned only in notifySuccess, so a tap before the profile loads,
                // or after a failed load, does nothing.
                if (mobileNo == null) {
                    return;
                }

                // org.json returns a JSON null from getString as the text "null", so that text,
                // like an empty one, marks a missing mobile number.
                if (!mobileNo.equalsIgnoreCase("") && !mobileNo.equalsIgnoreCase("null")) {
                    callIntent.setData(Uri.parse("tel:" + mobileNo));
                } else {
                    // Landline fallback joins area code and number with no separator, e.g. STDCode
                    // "044" and phoneNo "24567890" dial "tel:04424567890".
                    callIntent.setData(Uri.parse("tel:" + STDCode + phoneNo));
                }

                startActivity(callIntent);
            }
        });


        layoutMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps; the
                // recipient is passed through EXTRA_EMAIL instead of in the URI.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailID});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GETSApp");
                startActivity(Intent.createChooser(emailIntent, "Send your email in:"));
            }
        });

        layoutWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = website;
                // website is null until the profile loads; the reply's text is handed to Uri.parse
                // unchanged.
                if (url == null) {
                    return;
                }
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        //onShareClick
        linear_shareNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onShareClick(v);

            }
        });


    }

    /**
     * Builds the endpoint from the appAuthUrl string resource plus "Centre/GetCentreProfile" and
     * sends the centre ID as the only parameter; the reply comes back through notifySuccess or
     * notifyError with the request tag "GetCentreProfile".
     */
    private void getGetCentreProfile(String CentreID) {


        String str_getProfile = getResources().getString(R.string.appAuthUrl) + "Centre/GetCentreProfile";


        Map<String, String> jsonParams = new HashMap<String, String>();

        jsonParams.put("CentreID", CentreID);

        Logger.e(" Resend      ", "" + jsonParams);
        UploadDocumentTest vJsonObj = new UploadDocumentTest(mContext, typefaceOSansRegular, str_getProfile, jsonParams, this, "GetCentreProfile", loginToken);
        vJsonObj.postUserRequest();
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {

        Logger.e("response", "=======>" + response);


        try {


            // Only a reply whose success flag is true is used; a false flag leaves the screen
            // unchanged and shows nothing to the user.
            if (response.getBoolean("success")) {

                JSONObject jsonObject = response.getJSONObject("data");

                // Each getString throws JSONException when its key is absent, which skips
                // everything after it; fields already assigned keep their new values.
                String centreID = jsonObject.getString("centreID");
                centreName = jsonObject.getString("centreName");
                String centreNo = jsonObject.getString("centreNo");
                String centreDesc = jsonObject.getString("centreDesc");
                String address1 = jsonObject.getString("address1");
                String address2 = jsonObject.getString("address2");

                String postCode = jsonObject.getString("postCode");
                String stdCode = jsonObject.getString("stdCode");
                phoneNo = jsonObject.getString("phoneNo");
                emailID = jsonObject.getString("emailID");
                mobileNo = jsonObject.getString("mobileNo");
                website = jsonObject.getString("website");

                cityName = jsonObject.getString("cityName");
                String stateName = jsonObject.getString("stateName");
                String countryName = jsonObject.getString("countryName");
                String centrePhoto = jsonObject.getString("centrePhoto");
                latitude = jsonObject.getString("latitude");
                longitude = jsonObject.getString("longitude");
                String isdCode = jsonObject.getString("isdCode");


                // getString returns JSON null as the text "null", so both "" and "null" count as
                // missing and the view shows "NA".
                if (!centreName.equalsIgnoreCase("") & !centreName.equalsIgnoreCase("null")
                        & centreName != null) {
                    tv_school_name.setText(centreName);
                } else {
                    tv_school_name.setText("NA");
                }

                // City shown in the header line; the field itself keeps the raw value
                String displayCity;
                if (!cityName.equalsIgnoreCase("") & !cityName.equalsIgnoreCase("null")
                        & cityName != null) {
                    displayCity = cityName;
                } else {
                    displayCity = "NA";
                }


                // Header line is city and state with a comma, e.g. cityName "Chennai" and
                // stateName "null" give "Chennai,NA".
                String add_city_state;

                if (!stateName.equalsIgnoreCase("") & !stateName.equalsIgnoreCase("null")
                        & stateName != null) {
                    add_city_state = displayCity + "," + stateName;
                } else {
                    add_city_state = displayCity + "," + "NA";
                }

                tv_school_address.setText(add_city_state);


                // A missing description hides the whole about section, not just its text.
                if (!centreDesc.equalsIgnoreCase("") & !centreDesc.equalsIgnoreCase("null")
                        & centreDesc != null) {
                    linear_aboutSchool.setVisibility(View.VISIBLE);
                    tv_school_details.setText(centreDesc);
                } else {
                    linear_aboutSchool.setVisibility(View.GONE);
                    tv_school_details.setText("NA");
                }


                // A mobile number wins; otherwise the landline is used. E.g. mobileNo "", stdCode
                // "044", phoneNo "24567890" shows "04424567890", shares "24567890" without the
                // area code and keeps the call row visible.
                if (!mobileNo.equalsIgnoreCase("") & !mobileNo.equalsIgnoreCase("null")) {
                    linear_call_school.setVisibility(View.VISIBLE);
                    tv_school_mobileNumber.setText(mobileNo);
                    mobileNoToShare = mobileNo;

                } else {
                    tv_school_mobileNumber.setText("NA");

                    mobileNoToShare = "";//for Share
                    linear_call_school.setVisibility(View.GONE);

                    // The visibility set here is always overridden by the phone number check
                    // below, so a missing phone number hides the call row even when an area code
                    // exists.
                    if (!stdCode.equalsIgnoreCase("") & !stdCode.equalsIgnoreCase("null")) {
                        linear_call_school.setVisibility(View.VISIBLE);
                        STDCode = stdCode;
                    } else {
                        linear_call_school.setVisibility(View.GONE);
                        STDCode = "";
                    }

                    if (!phoneNo.equalsIgnoreCase("") & !phoneNo.equalsIgnoreCase("null")) {
                        linear_call_school.setVisibility(View.VISIBLE);
                        tv_school_mobileNumber.setText(STDCode + phoneNo);

                        mobileNoToShare = phoneNo;

                    } else {
                        tv_school_mobileNumber.setText("");
                        linear_call_school.setVisibility(View.GONE);

                        mobileNoToShare = "";//for Share
                    }

                }
                if (!emailID.equalsIgnoreCase("") & !emailID.equalsIgnoreCase("null")) {
                    linear_mail_school.setVisibility(View.VISIBLE);
                    tv_school_mail.setText(emailID);

                    emailIDToShare = emailID;

                } else {
                    tv_school_mail.setText("NA");

                    emailIDToShare = "";//for Share
                    linear_mail_school.setVisibility(View.GONE);
                }

                if (!website.equalsIgnoreCase("") & !website.equalsIgnoreCase("null")) {
                    linear_website_school.setVisibility(View.VISIBLE);
                    tv_school_website.setText(website);
                } else {
                    linear_website_school.setVisibility(View.GONE);
                    tv_school_website.setText("NA");
                }

                // Each address part turns "" or "null" into "" so the joined location line shows
                // no literal "null".
                if (!address1.equalsIgnoreCase("")) {
                    if (address1.equalsIgnoreCase("null")) {
                        address1 = "";
                    } else {

                    }
                } else {
                    address1 = "";
                }


                if (!address2.equalsIgnoreCase("")) {
                    if (address2.equalsIgnoreCase("null")) {
                        address2 = "";
                    } else {

                    }
                } else {
                    address2 = "";
                }

                // This rewrites the cityName field itself, after the header has already been built
                // from displayCity, so the share text gets "" instead of "null".
                if (!cityName.equalsIgnoreCase("")) {
                    if (cityName.equalsIgnoreCase("null")) {
                        cityName = "";
                    } else {

                    }
                } else {
                    cityName = "";
                }


                if (!stateName.equalsIgnoreCase("")) {
                    if (stateName.equalsIgnoreCase("null")) {
                        stateName = "";
                    } else {

                    }
                } else {
                    stateName = "";
                }

                if (!postCode.equalsIgnoreCase("")) {
                    if (postCode.equalsIgnoreCase("null")) {
                        postCode = "";
                    } else {

                    }
                } else {
                    postCode = "";
                }

                if (!countryName.equalsIgnoreCase("")) {
                    if (countryName.equalsIgnoreCase("null")) {
                        countryName = "";
                    } else {

                    }
                } else {
                    countryName = "";
                }

                cityNameToShare = cityName;

                // E.g. "12 Main Rd", "", "Chennai", "Tamil Nadu", "600001", "India" give "12 Main
                // Rd  Chennai, Tamil Nadu-600001 India", with two spaces where the empty second
                // address line sits.
                String locationShool = address1 + " " + address2 + " " + cityName + ", " + stateName + "-" +
                        postCode + " " + countryName;
                tv_school_location.setText(locationShool);


                // fit() scales the image to the view's bounds; an empty photo URL leaves the
                // layout's default image in place.
                if (centrePhoto != null && (!centrePhoto.equalsIgnoreCase("")))
                    Picasso.with(this).
                            load(centrePhoto)
                            .fit()
                            .into(imageView_school);


            }
        } catch (JSONException e) {
            // A parse failure is only logged; views not yet set keep their layout defaults and no
            // message is shown.
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType + error);

        // With a response body, it is decoded as UTF-8 and its "message" shown in an alert; a body
        // that is not JSON or lacks "message" is only logged. No network response at all means a
        // connection failure, reported with a toast.
        if (error.networkResponse != null) {
            String json = null;
            if (error.networkResponse.data != null) {
                try {
                    json = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            try {
                JSONObject jsonObject = new JSONObject(json);
                String messageGet = jsonObject.getString("message");

                MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, messageGet, "OK");


            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();


        }


    }


    /**
     * Builds a chooser over an HTML email intent, then adds custom entries for each plain-text
     * send handler whose package name contains "com.whatsapp" or "android.gm": the first gets a
     * plain-text summary, the second an HTML email aimed at mailto.
     */
    public void onShareClick(View v) {
        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailIDToShare});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "GETS");
        emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p style='font-family:calibri'><br>" +
                "Centre Details:" + "<br><br>" +

                " <B> Centre Name:</B> " + centreName + "<br>" +
                " <B> Contact Number: </B> " + mobileNoToShare + "<br>" +
                " <B> Email ID: </B> " + emailIDToShare + "<br> " +
                " <B> City:  </B> " + cityNameToShare + "<br>"));
        // The message/rfc822 type makes the chooser's own targets email-capable apps.
        emailIntent.setType("message/rfc822");

        PackageManager pm = mContext.getPackageManager();
        // This plain-text intent is only a query probe for finding share targets; it is never
        // started.
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");


        Intent openInChooser = Intent.createChooser(emailIntent, "Share Via : ");

        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label and repackage the share target in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // A substring test, so any package whose name contains either text is picked,
            // including variants.
            if (packageName.contains("com.whatsapp") || packageName.contains("android.gm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("com.whatsapp")) {
                    // The plain-text version separates the fields with runs of spaces instead of
                    // line breaks.
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, "Centre Details:             " +
                            "Centre Name: " + centreName + "       " +
                            "Contact Number: " + mobileNoToShare + "      " +
                            "Email ID: " + emailIDToShare + "        " +
                            "City:  " + cityNameToShare);
                } else if (packageName.contains("android.gm")) {

                    intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{emailIDToShare});
                    intent.putExtra(Intent.EXTRA_SUBJECT, "GETS");
                    intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p style='font-family:calibri'><br>" +
                            "Centre Details:" + "<br><br>" +

                            " <B> Centre Name:</B> " + centreName + "<br>" +
                            " <B> Contact Number: </B> " + mobileNoToShare + "<br>" +
                            " <B> Email ID: </B> " + emailIDToShare + "<br> " +
                            " <B> City:  </B> " + cityNameToShare + "<br>"));
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                }

                Intent newIntent = intent;
                // Wrapping in LabeledIntent carries each app's own label and icon into the chooser
                // list.
                intentList.add(new LabeledIntent(newIntent, packageName, ri.loadLabel(pm), ri.icon));

            }
        }

        LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS places the custom entries in the chooser next to the email targets
        // it resolves itself.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);

    }
}
