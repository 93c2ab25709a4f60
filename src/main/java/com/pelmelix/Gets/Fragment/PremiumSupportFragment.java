/*
 * Shows a premium-support screen with a list of fixed sample support threads, a server-loaded
 * description of premium services, and a thumbs-up control that sends a like together with the
 * user's city and country. On creation it binds the views, reads the login token, fills the
 * RecyclerView, asks for location permission, starts GoogleService and posts the
 * PremiumServicesText request. The fragment passes itself as the IResult callback, so both server
 * responses return to notifySuccess or notifyError, which branch on the requester tag given to
 * each request. While the fragment is resumed, a broadcast receiver turns location broadcasts into
 * cityName and contryName. likePremiupButton later sends those names along with thankMsg, which
 * the text response stores.
 */
package com.pelmelix.Gets.Fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.SignUpActivity;
import com.pelmelix.Gets.Adapter.PremiumSupportAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.PremiumSupport;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Service.GoogleService;
import com.pelmelix.Gets.Util.Logger;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSupportFragment extends Fragment implements IResult {


    /**
     * Passed to the adapter in onCreateView; rows appear by adding to this list and then calling
     * notifyDataSetChanged.
     */
    private List<PremiumSupport> preSupport_list = new ArrayList<>();
    private PremiumSupportAdapter mAdapter;
    private RecyclerView recyclerView;
    View view;
    Context mContext;
    TextView textView_tv_query,textViewPremiumService,textViewPremiumServiceHead,textViewLiked;
    FragmentManager myFragmentManager;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    /**
     * Assigned only inside initVolleyCallback; the requests built in this class pass the fragment
     * itself as the callback, not this field.
     */
    IResult mResultCallback = null;
    /**
     * Request code for the permission dialog, matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_PERMISSION = 0;
    SharedPreferences sharedPreferences;
    /**
     * Null when nothing was saved under "login_token"; it is handed to every request this fragment
     * sends.
     */
    String loginToken;
    ImageView imageViewThumb;

    /**
     * Filled from "thanksMsg" in the PremiumServicesText response and sent back as ThanksMsg when
     * liking; it stays null until that response arrives.
     */
    String thankMsg;

    Geocoder geocoder;
    Intent intent;

    /**
     * Set by the broadcast receiver from string extras; both are null before the first broadcast.
     */
    Double latitude, longitude;
    /**
     * Taken from the first geocoder result; a lookup that finds no address keeps the previous
     * values.
     */
    String contryName;
    String cityName;

    /**
     * Order matters here: the adapter exists before the sample rows are added and notified,
     * typefaces are loaded before they are applied, and loadData runs last so its response finds
     * every view already bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view= inflater.inflate(R.layout.fragment_premium_support, container, false);

        mContext=getActivity();

        // The preferences file and key must match where the login token was written, or loginToken
        // stays null.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs",Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_premimum_support);
        textView_tv_query=view.findViewById(R.id.tv_query);
        textViewPremiumService=view.findViewById(R.id.textViewPremiumService);
        textViewPremiumServiceHead=view.findViewById(R.id.textViewPremiumServiceHead);
        textViewLiked=view.findViewById(R.id.textViewLiked);
        imageViewThumb=view.findViewById(R.id.imageViewThumb);

        myFragmentManager = getActivity().getSupportFragmentManager();

        // The list does not take part in nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter = new PremiumSupportAdapter(getActivity(), preSupport_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

        // The condensed face is used only for alert dialogs, Regular for body text and Bold for
        // the liked message.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

        textViewPremiumServiceHead.setTypeface(typefaceOSansRegular);
        String PremiumService="Premium Services include:";
        textViewPremiumServiceHead.setText(PremiumService);
        textViewPremiumService.setTypeface(typefaceOSansRegular);
        textView_tv_query.setTypeface(typefaceOSansRegular);

        // A tap sends the like request with whatever city and country the receiver has resolved by
        // then, possibly none.
        imageViewThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                likePremiupButton();

            }
        });

        // Only coarse location is checked, but both fine and coarse are requested; the code does
        // not wait for the answer before starting the service.
        int permissionState = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);

        if (permissionState != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    REQUEST_CODE_PERMISSION);
        }

        // Started each time the view is created; onDestroy stops it.
        getActivity().startService(new Intent(getActivity(), GoogleService.class));

        geocoder = new Geocoder(getActivity(), Locale.getDefault());

        // static sample entries for the support list
        PremiumSupport pre = new PremiumSupport("How do i get more marks in Writing?", "Today", "Support", "12:08 Am", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        pre = new PremiumSupport("How do i get more marks in Writing?", "Yesterday", "You", "12:08 PM", "I see you would like to get more marks in Writing. All you need to do is this:");
        preSupport_list.add(pre);

        // One notify after all seven sample rows are in place.
        mAdapter.notifyDataSetChanged();

        // Swaps the contents of Frame_Layout for NewQueryFragment; no back-stack entry is added,
        // so Back does not return to this screen.
        textView_tv_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction myFragmentTransaction = myFragmentManager.beginTransaction();
                myFragmentTransaction.replace(R.id.Frame_Layout, new NewQueryFragment(), null);
                myFragmentTransaction.commit();
            }
        });


        loadData();
        return view;
    }

    /**
     * Registration here pairs with unregistration in onPause; unregistering a receiver that was
     * never registered throws, so the two must stay matched.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register for location updates
        getActivity().registerReceiver(broadcastReceiver, new IntentFilter(GoogleService.str_receiver));

    }


    /**
     * Stops the GoogleService started in onCreateView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        getActivity().stopService(new Intent(getActivity(), GoogleService.class));

    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadcastReceiver);
    }

    // resolves city and country from the coordinates sent by GoogleService
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras arrive as strings; the key "latutide" must match the sender's key
            // exactly, and Double.valueOf throws on a missing or non-numeric value.
            latitude = Double.valueOf(intent.getStringExtra("latutide"));
            longitude = Double.valueOf(intent.getStringExtra("longitude"));
            try {
                // Asks for at most one address; getFromLocation throws IOException when the
                // geocoding service cannot be reached, which is caught below and leaves the old
                // names in place.
                List<Address> addressList = geocoder.getFromLocation(
                        latitude,longitude,1);
                // With an empty list cityName and contryName keep whatever they held before, null
                // on the first lookup.
                if (addressList.size() > 0) {

                    cityName = addressList.get(0).getLocality();
                    contryName = addressList.get(0).getCountryName();

                }

                Logger.e("cityName_stateName", "===>" + cityName + "\n" + contryName);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Posts with an empty parameter map; the "PremiumServicesText" tag routes the reply to the
     * first branch of notifySuccess.
     */
    public void loadData() {
        HashMap<String, String> params = new HashMap<String, String>();
        String appAuthUrl= getResources().getString(R.string.appAuthUrl)+"Home/PremiumServicesText";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular , appAuthUrl, params, this, "PremiumServicesText", loginToken);
        uploadDocumentTest.postUserRequest();

    }

    /**
     * Sends both location keys in every case: a name that is null or empty is sent as "", so a
     * geocoder result without a locality gives CityName "". The reply is tagged
     * "PremiumServicesLike".
     */
    public void likePremiupButton() {
        Map<String, String > params = new HashMap();
        params.put("ThanksMsg",thankMsg);
        if (cityName != null && !cityName.isEmpty()){
            params.put("CityName",cityName);
        }else {
            params.put("CityName","");
        }
        if (contryName != null && !contryName.isEmpty()){
            params.put("CountryName",contryName);
        }else {
            params.put("CountryName","");
        }

        Log.e("params","============>>>>>>>>>"+params);

        String appAuthUrl= getResources().getString(R.string.appAuthUrl)+"Home/PremiumServicesLike";
        UploadDocumentTest uploadDocumentTest = new UploadDocumentTest(mContext, typefaceOSansRegular , appAuthUrl , params, this, "PremiumServicesLike", loginToken);
        uploadDocumentTest.postUserRequest();
    }

    /**
     * Builds a separate handler that reads "success", "data" and "message"; on the string "true"
     * it opens SignUpActivity and finishes the host activity, otherwise it shows message in a
     * toast.
     */
    void initVolleyCallback(){
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                try {

                    // JSONObject.getString turns a boolean true into "true", so the string
                    // comparison below works for both forms; a missing "data" or "message" key
                    // throws before any branch runs.
                    String status = response.getString("success");
                    String data= response.getString("data");
                    String errorMsg = response.getString("message");
                    Log.d("Error", "message " + errorMsg);
                    if ("true".equals(status)) {

                        Intent intent = new Intent(getActivity(), SignUpActivity.class);
                        startActivity(intent);
                        getActivity().finish();

                    }
                    else {
                        Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requester, VolleyError error) {
                Log.d("Volly", "Volley requester " + requester);
                // An alert appears only when the server sent a response; failures without one
                // produce no message.
                if (error.networkResponse != null) {
                    String json = null;

                    String response;
                    if (error.networkResponse.data != null) {

                        try {
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject obj;
                    try {
                        obj = new JSONObject(json);
                        response = obj.getString("message");
                        MessageAlert.ShowAlertDialog(getActivity(),"Alert",typeface,response,"OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
            }
        };
    }

    /**
     * Routes by the request tag, compared without regard to case.
     */
    @Override
    public void notifySuccess(String requester, JSONObject response) {
        try {

            if (requester.equalsIgnoreCase("PremiumServicesText")){

                if(response!=null)
                {
                    // Keys are read in order, so a missing key after "thanksMsg" leaves thankMsg
                    // set while the views stay unchanged; the JSONException is caught and only
                    // logged.
                    JSONObject data= response.getJSONObject("data");
                    thankMsg = data.getString("thanksMsg");
                    String pageName = data.getString("pageName");
                    String page = data.getString("pageContentID");
                    Boolean likeOrNot = data.getBoolean("isLiked");
                    // When isLiked is true the thanks text replaces the thumb so the user cannot
                    // like twice; when it is false the thumb is shown and the text hidden.
                    if (likeOrNot == true){
                        textViewLiked.setText(thankMsg);
                        textViewLiked.setVisibility(View.VISIBLE);
                        textViewLiked.setTypeface(typefaceOSansBold);
                        imageViewThumb.setVisibility(View.GONE);
                    }else {
                        textViewLiked.setVisibility(View.GONE);
                        imageViewThumb.setVisibility(View.VISIBLE);
                    }
                    // pageContent is HTML, and Html.fromHtml renders its markup as styled text.
                    textViewPremiumService.setText(Html.fromHtml(data.getString("pageContent")));
                    textViewPremiumService.setTypeface(typefaceOSansRegular);

                }

            }else if (requester.equalsIgnoreCase("PremiumServicesLike")){
                Log.e("response","============>>>>>>>>>"+response);
                // On success the server's message replaces the thumb. On false nothing changes, so
                // the thumb stays and can be tapped again.
                Boolean success = response.getBoolean("success");
                if (success){
                    String message = response.getString("message");
                    textViewLiked.setText(message);
                    textViewLiked.setVisibility(View.VISIBLE);
                    textViewLiked.setTypeface(typefaceOSansBold);
                    imageViewThumb.setVisibility(View.GONE);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the error body as UTF-8 and shows its "message" field in an alert.
     */
    @Override
    public void notifyError(String requester, VolleyError error) {
        if (error.networkResponse != null) {
            String json = null;

            String response;
            if (error.networkResponse.data != null) {

                try {
                    json = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            JSONObject obj;
            try {
                obj = new JSONObject(json);
                response = obj.getString("message");
                MessageAlert.ShowAlertDialog(getActivity(),"Alert",typeface,response,"OK");

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Only the request code from onCreateView is matched; a grant triggers nothing further here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                }
        }
    }

}
