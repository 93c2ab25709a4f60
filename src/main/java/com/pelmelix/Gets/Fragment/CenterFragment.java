/*
 * Lets the user find exam centres by choosing a country from a popup list and a city from an
 * autocomplete field, then sends both to the server and opens ActivityCentreList with the results.
 * All three requests go through UploadDocumentTest with this fragment as the IResult, and
 * notifySuccess tells the replies apart by the requester tag passed with each call. The flow runs
 * in a fixed order: countries are fetched in onCreateView, choosing one in the popup stores
 * countryid and fetches its cities, and the search button then sends CityName and CountryID.
 * countryList and countryListArray are filled in the same loop, so a popup row position indexes
 * both.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivityCentreList;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.CentreList;
import com.pelmelix.Gets.Modal.City;
import com.pelmelix.Gets.Modal.Country;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass that searches for centres by country and city. Use the {@link CenterFragment#newInstance} factory method to create an instance of this fragment.
 */
public class CenterFragment extends Fragment implements IResult {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView finish_Button;
    TextView editText_country;
    AutoCompleteTextView editText_city;
    PopupWindow popWindowCountry;
    /**
     * Set only when a country row is picked in the popup; until then it stays null.
     */
    String countryid;

    private String mParam1;
    private String mParam2;
    private ArrayAdapter<String> countryArrayAdapter;
    private static final String[] COUNTRIES = {"Belgium", "France", "Italy", "Germany", "Spain"};
    private OnFragmentInteractionListener mListener;

    Typeface typefacecaptcha, typeface,typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic;
    /**
     * Country names shown in the popup, kept position-aligned with countryListArray, which holds
     * the ids.
     */
    ArrayList<String> countryList = new ArrayList<>();
    /**
     * City names offered by the autocomplete city field.
     */
    ArrayList<String> cityList = new ArrayList<>();

    ArrayList<Country> countryListArray = new ArrayList<>();
    /**
     * Centres parsed from the last search reply, passed whole to ActivityCentreList.
     */
    ArrayList<CentreList> centreListArray = new ArrayList<>();
    FragmentManager myFragmentManager;
    SharedPreferences sharedPreferences;
    String loginToken;
    Context mContext;
    CentreList centreList;
    Country country;
    /**
     * country, city and centreList hold the object being built in the current parse loop and are
     * overwritten on each row.
     */
    City city;

    public CenterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment CenterFragment.
     */
    public static CenterFragment newInstance(String param1, String param2) {
        // The arguments go in a Bundle so that they survive the system re-creating the fragment;
        // onCreate reads them back into mParam1 and mParam2.
        CenterFragment fragment = new CenterFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the fragment is built with the empty constructor instead of newInstance there are
        // no arguments, and both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        myFragmentManager = getActivity().getSupportFragmentManager();

        View view = inflater.inflate(R.layout.fragment_center, container, false);
        //Typeface
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(mContext.getAssets(), "fonts/Chalkduster.ttf");

        // The login token is read once per view creation and passed with each request; it is null
        // if nothing was saved under login_token.
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);


        editText_country = (TextView) view.findViewById(R.id.editText_country);
        editText_city = (AutoCompleteTextView) view.findViewById(R.id.editText_city);
        finish_Button = (TextView) view.findViewById(R.id.finish_Button);

        editText_country.setTypeface(typefaceOSansLight);
        editText_country.setSingleLine(true);

        editText_city.setTypeface(typefaceOSansLight);
        // The search button starts disabled; mTextWatcher, attached below, enables it once a
        // country name is shown.
        finish_Button.setEnabled(false);

        // Country results replace any rows already held, so each run of onCreateView refreshes the
        // list.
        getCountryList();


        // The country field acts as a button: each tap builds a new popup over the current
        // countryList and drops it just below the field.
        editText_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindowCountry = popupWindowCountry();
                popWindowCountry.showAsDropDown(v, 0, 0);
            }
        });

        editText_country.addTextChangedListener(mTextWatcher);

        finish_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Logger.e("setOnClickListener","setOnClickListener");
                // Hides the keyboard, then posts the typed city, the stored countryid and page 1
                // to Centre/GetNearByCentre; that requester tag matches neither keyword tag, so
                // the reply lands in the last branch of notifySuccess.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText_country.getWindowToken(), 0);
                String countryName = editText_country.getText().toString().trim();
                String cityname = editText_city.getText().toString().trim();
                String auth = getResources().getString(R.string.appAuthUrl) + "Centre/GetNearByCentre";
                Map<String, String> params = new HashMap<>();
                params.put("CityName", editText_city.getText().toString().trim());
                params.put("CountryID", countryid);
                params.put("pageNo",  "1");
                Logger.e("param", "" + params);
                new UploadDocumentTest(mContext, typefaceOSansRegular, auth, params, CenterFragment.this, "Centre/GetNearByCentre", loginToken).postUserRequest();
            }
        });

        return view;
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Enables the button when the trimmed country text is longer than one character, so a
            // pick such as Spain (5 characters) enables it, while an empty or one-letter value
            // disables it and applies the disabled background.
            if (editText_country.getText().toString().trim().length() > 1) {

                finish_Button.setEnabled(true);
                finish_Button.setBackgroundResource(R.drawable.buttonenabled);
                finish_Button.setTextColor(Color.parseColor("#ffffff"));
                finish_Button.setTextColor(Color.parseColor("#ffffff"));
                // Asks the window to keep the keyboard hidden once a country is set.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            } else {

                finish_Button.setEnabled(false);
                finish_Button.setBackgroundResource(R.drawable.buttondiabled);
                finish_Button.setTextColor(Color.parseColor("#60ffffff"));
                finish_Button.setTextColor(Color.parseColor("#b3ffffff"));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }; //mTextWatcher end

    /**
     * Sizes the popup from the display: 90 percent of the pixel width, truncated, less 30, so a
     * 1080 px wide screen gives 972 and then 942 px, while the height wraps the list.
     */
    private PopupWindow popupWindowCountry() {

        PopupWindow popupWindow;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        double width1 = width * 0.9;
        width = (int) width1;

        //We need to get the instance of the LayoutInflater, use the context of this activity
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Inflate the view from a predefined XML layout
        View layout = inflater.inflate(R.layout.popupwindow, null, false);
        popupWindow = new PopupWindow(mContext);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        ListView popup_listView = (ListView) layout.findViewById(R.id.popup_listView);
        popup_listView.setDividerHeight(0);

        // A new adapter is built on each call, so the popup lists whatever countryList holds when
        // it opens; if the country reply has not arrived yet, the list is empty.
        countryArrayAdapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_dropdown_item, countryList);
        popup_listView.setAdapter(countryArrayAdapter);
        popup_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes countryListArray, which lines up with countryList
                // because both are filled in one loop; setting the text fires mTextWatcher, the id
                // is stored right after, and then the cities for that country are requested.
                TextView selectedTextView = (TextView) view;
                String selectedItem = selectedTextView.getText().toString();
                editText_country.setText(selectedItem);
                countryid = countryListArray.get(position).getCountryID();
                Logger.e("countryid", countryid);
                getCityList(countryid);
                popWindowCountry.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        // Elevation is only available from API 21, so on older devices the popup gets no
        // elevation.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(40);
        }


        popupWindow.setWidth(width - 30);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        return popupWindow;
    }

    /**
     * Posts the chosen CountryID, and the reply comes back tagged GetCentreCityKeywords.
     */
    private void getCityList(String countryID) {
        String auth = getResources().getString(R.string.appAuthUrl) + "Centre/GetCentreCityKeywords";

        Map<String, String> params = new HashMap<String, String>();
        params.put("CountryID", countryID);

        new UploadDocumentTest(mContext, typefaceOSansRegular, auth, params, this, "GetCentreCityKeywords", loginToken).postUserRequest();
    }

    /**
     * Sends a GET with an empty parameter map, and the reply comes back tagged
     * GetCentreCountryKeywords, which rebuilds both country lists.
     */
    private void getCountryList() {
        HashMap<String, String> map = new HashMap();
        String auth = getResources().getString(R.string.appAuthUrl) + "Centre/GetCentreCountryKeywords";
        new UploadDocumentTest(mContext, typefaceOSansRegular, auth, map, this, "GetCentreCountryKeywords", loginToken).getUserRequest();
    }

    /**
     * Forwards the Uri to the host only when a listener is set; onDetach clears it.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The pause, stop and resume overrides only log which lifecycle step ran.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e("onpause", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e("onstop", "onStop");

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");


    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void notifySuccess(String requester, JSONObject response) {

        Logger.e("response", "=======>" + response);
        try {

            // Requester tags are compared ignoring case, and any tag other than the two keyword
            // tags is treated as a centre search reply.
            if (requester.equalsIgnoreCase("GetCentreCountryKeywords")) {

                // A reply whose success is false leaves the current lists as they are; a missing
                // success or data key throws a JSONException, which only prints a stack trace.
                if (response.getBoolean("success")) {
                    JSONArray dataArray = response.getJSONArray("data");
                    // Both lists are cleared together so their positions stay aligned with the
                    // popup rows.
                    countryList.clear();
                    countryListArray.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        country = new Country();
                        JSONObject object = dataArray.getJSONObject(i);
                        country.setCountryID(object.getString("countryID"));
                        country.setCountryName(object.getString("countryName"));
                        countryList.add(object.getString("countryName"));
                        countryListArray.add(country);
                    }
                }

            } else if (requester.equalsIgnoreCase("GetCentreCityKeywords")) {


                if (response.getBoolean("success")) {
                    JSONArray dataArray = response.getJSONArray("data");

                    // Cities are replaced on each reply, as countries are.
                    cityList.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        city = new City();
                        JSONObject object = dataArray.getJSONObject(i);
                        city.setCityName(object.getString("cityName"));
                        cityList.add(object.getString("cityName"));

                        editText_country.addTextChangedListener(mTextWatcher);
                        ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(),
                                android.R.layout.simple_dropdown_item_1line, cityList);
                        // A threshold of 1 opens the city dropdown after the first typed
                        // character; picking a city only hides the keyboard, and the chosen text
                        // stays in the field for the search.
                        editText_city.setThreshold(1);
                        editText_city.setAdapter(cityAdapter);
                        editText_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                            }
                        });
                    }
                }
            } else {
                Logger.e("centrelist", "=======>" + response);
                if (response.getBoolean("success")) {
                    JSONArray dataArray = response.getJSONArray("data");
                    centreListArray.clear();
                    for (int i = 0; i < dataArray.length(); i++) {
                        // Missing fields fall back to the text null rather than throwing, so one
                        // incomplete centre does not stop the rest from loading.
                        centreList = new CentreList();
                        JSONObject dataobject = dataArray.getJSONObject(i);

                        centreList.setCentreID(dataobject.optString("centreID", "null"));
                        centreList.setCentreName(dataobject.optString("centreName", "null"));
                        centreList.setCentreNo(dataobject.optString("centreNo", "null"));
                        centreList.setCentreDesc(dataobject.optString("centreDesc", "null"));
                        centreList.setAddress1(dataobject.optString("address1", "null"));
                        centreList.setAddress2(dataobject.optString("address2", "null"));
                        centreList.setPostCode(dataobject.optString("postCode", "null"));
                        centreList.setStdCode(dataobject.optString("stdCode", "null"));
                        centreList.setPhoneNo(dataobject.optString("phoneNo", "null"));
                        centreList.setEmailID(dataobject.optString("emailID", "null"));
                        centreList.setMobileNo(dataobject.optString("mobileNo", "null"));
                        centreList.setWebsite(dataobject.optString("website", "null"));
                        centreList.setCityName(dataobject.optString("cityName", "null"));
                        centreList.setStateName(dataobject.optString("stateName", "null"));
                        centreList.setCountryName(dataobject.optString("countryName", "null"));
                        centreList.setCentrePhoto(dataobject.optString("centrePhoto", "null"));
                        centreList.setLatitude(dataobject.optString("latitude", "null"));
                        centreList.setLongitude(dataobject.optString("longitude", "null"));
                        centreList.setIsdCode(dataobject.optString("isdCode", "null"));

                        centreListArray.add(centreList);
                    }

                    // totalCentre is read as text: 0 shows a toast and clears the city field,
                    // while any other value, such as 3, opens ActivityCentreList with the parsed
                    // centres; if totalCentre is missing, an exception is thrown and neither
                    // happens.
                    if (!response.getString("totalCentre").equalsIgnoreCase("0")) {

                        Intent intent = new Intent(mContext, ActivityCentreList.class);
                        intent.putExtra("centreList", centreListArray);
                        startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "No center found", Toast.LENGTH_LONG).show();
                        editText_city.setText("");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requester, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requester + error);

        // A VolleyError with no networkResponse means no HTTP reply arrived and is shown as an
        // internet error; otherwise the body is decoded as UTF-8 and its message is shown in an
        // alert.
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
                // A missing body, a body that is not JSON, or one with no "message" shows a
                // generic toast instead of the alert.
                JSONObject json = new JSONObject(respons == null ? "" : respons);
                String message = json.getString("message");
                MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Server error !!  ", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hosts implement this to receive the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
