/*
 * Fetches the exam modules for the "GETSHigher" exam, shows them as rows in a list, and routes
 * each row click either to a format or tips screen or to a server check of whether the module must
 * be paid for. onCreateView builds the views, creates the shared response callback with
 * initVolleyCallback, then calls getExamModule to post the first request. Both requests report
 * back through that one callback, which branches on the request tag. A "GetExamModule" reply
 * refills rowDataList, the list the adapter reads, and updates the pack price. A row click stores
 * clickPosition and posts "CheckActivity"; that reply later reads clickPosition to choose the
 * activation screen or a practice test list.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.ActivationActivityHigher;
import com.pelmelix.Gets.Activity.ActivityFormat;
import com.pelmelix.Gets.Activity.AdvanceTestBuyActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigher;
import com.pelmelix.Gets.Activity.PracticeTestListActivityForHigherWritingSpeaking;
import com.pelmelix.Gets.Activity.TopTipsActivity;
import com.pelmelix.Gets.Adapter.FormatTopTipPracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.GetExamModule;
import com.pelmelix.Gets.Modal.PackFee;
import com.pelmelix.Gets.Modal.RowData;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ReadingListeningPracticeHigherFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ReadingListeningPracticeHigherFragment extends Fragment implements OnItemClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    TextView textViewBuyTest, textViewPrice, buy_Button, textView_getsAdvancePack;
    RecyclerView recycler_reading_lesting_writing;
    LinearLayout linearlayout_container;
    FormatTopTipPracticeAdapter adapter;
    /**
     * Index of the last clicked row. onItemClick stores it, and the later CheckActivity reply
     * reads it, because that reply carries no row index of its own.
     */
    int clickPosition;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typeface, typefaceOSansBoldItalic, typefacecaptcha;
    Context mContext;
    SharedPreferences sharedPreferences;
    String loginToken;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    private ArrayList<GetExamModule> formatTopTipPracticeList = new ArrayList<>();
    /**
     * Single callback shared by both requests. It is passed to each UploadDocumentTest when the
     * request is built, so initVolleyCallback must have run before any request is created.
     */
    IResult mResultCallback;
    ArrayList<String> testType = new ArrayList<>();
    FragmentManager myFragmentManager;
    /**
     * Holder that receives rowDataList and the parsed PackFee after each successful module fetch.
     */
    GetExamModule getExamModule = new GetExamModule();
    /**
     * The adapter is given this same list object. Replies clear and refill it in place instead of
     * replacing it, so the adapter keeps seeing the current rows.
     */
    List<RowData> rowDataList = new ArrayList<>();
    /**
     * Price forwarded to the buy screen as the "packPrice" extra and shown in textViewPrice when
     * the view is built.
     */
    String packPrice;

    public ReadingListeningPracticeHigherFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ReadingListeningPracticeHigherFragment.
     */
    public static ReadingListeningPracticeHigherFragment newInstance(String param1, String param2) {
        ReadingListeningPracticeHigherFragment fragment = new ReadingListeningPracticeHigherFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Stored as fragment arguments so that onCreate can read the two values back from the
        // Bundle.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the empty constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_reading_listening_practice_advance, container, false);
        mContext = getActivity();
        PreferenceManager.getDefaultSharedPreferences(mContext);
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", mContext.MODE_PRIVATE);
        // Null when no token has been saved. The value is passed as-is with every request this
        // fragment makes.
        loginToken = sharedPreferences.getString("login_token", null);

        // Each call reads the font file from assets and builds a new Typeface for this view.
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(mContext.getAssets(), "fonts/Chalkduster.ttf");

        myFragmentManager = getActivity().getSupportFragmentManager();

        textView_getsAdvancePack = (TextView) view.findViewById(R.id.textView_getsAdvancePack);
        textViewBuyTest = (TextView) view.findViewById(R.id.textViewBuyTest);
        textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
        textViewPrice.setTypeface(typefaceOSansSemibold);
        textViewPrice.setText("$" + packPrice);

        linearlayout_container = (LinearLayout) view.findViewById(R.id.linearlayout_container);
        // The container starts hidden; nothing in this class shows it again.
        linearlayout_container.setVisibility(View.GONE);

        textViewBuyTest.setText("Buy a test from each module for");
        buy_Button = (TextView) view.findViewById(R.id.buy_Button);

        recycler_reading_lesting_writing = (RecyclerView) view.findViewById(R.id.recycler_reading_lesting_writing);
        recycler_reading_lesting_writing.setHasFixedSize(true);
        // data
        String data1[] = {"Reading", "Writing", "Listening", "Speaking"};

        // Passing this as the listener sends row clicks to onItemClick with the row position and
        // the clicked item's title.
        adapter = new FormatTopTipPracticeAdapter(getActivity(), rowDataList, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_reading_lesting_writing.setLayoutManager(layoutManager);
        recycler_reading_lesting_writing.setItemAnimator(new DefaultItemAnimator());
        recycler_reading_lesting_writing.setAdapter(adapter);
        // Disabling nested scrolling lets the list move with its scrolling parent instead of
        // scrolling on its own.
        recycler_reading_lesting_writing.setNestedScrollingEnabled(false);
        recycler_reading_lesting_writing.setFocusable(false);

        textView_getsAdvancePack.setTypeface(typefaceOSansRegular);
        textViewBuyTest.setTypeface(typefaceOSansRegular);
        buy_Button.setTypeface(typefaceOSansSemibold);
        buy_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the pack purchase screen with a fixed "pack" marker and the current
                // packPrice.
                Intent intent = new Intent(getActivity(), AdvanceTestBuyActivity.class);
                intent.putExtra("pack", "pack");
                intent.putExtra("packPrice", packPrice);
                startActivity(intent);
            }
        });

        // Must come before getExamModule, because the request captures mResultCallback when it is
        // constructed.
        initVolleyCallback();

        getExamModule();

        return view;
    }

    private void getExamModule() {
        // The base address comes from a string resource, and the endpoint path is appended to it.
        final String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamModule";
        Map<String, String> params = new HashMap<String, String>();
        params.put("ExamName", "GETSHigher");

        // The "GetExamModule" tag is handed back as requestType in notifySuccess and selects the
        // branch that parses this reply.
        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "GetExamModule", true).postUserRequest();
    }

    /**
     * Asks the server whether the given module of the given exam needs payment; the answer arrives
     * under the "CheckActivity" tag.
     */
    private void getIsPaymentRequired(String ExamModuleID, String examID) {
        final String url = getResources().getString(R.string.appAuthUrl) + "Activity/CheckActivity";
        Map<String, String> params = new HashMap<String, String>();
        params.put("examModuleId", ExamModuleID);
        params.put("ExamId", examID);

        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "CheckActivity", true).postUserRequest();
    }


    /**
     * Builds the one IResult that handles every reply and error for this fragment, dispatching on
     * the tag each request was sent with.
     */
    void initVolleyCallback() {
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {

                Logger.e("response  ", "Volley  --- >  " + response);

                try {
                    // Tags are compared without regard to case.
                    if (requestType.equalsIgnoreCase("GetExamModule")) {
                        // When "success" is false, nothing is updated and the list keeps its
                        // previous rows.
                        if (response.getBoolean("success")) {

                            Logger.e("GetExamModule", "success");

                            PackFee packFee = new PackFee();

                            JSONArray dataJSonArray = response.getJSONArray("data");

                            // If "packFee" is absent or JSON null, the PackFee keeps its default
                            // fields, and the price text is built from whatever getFee then
                            // returns.
                            if (!response.isNull("packFee")) {
                                JSONObject packFeeObject = response.getJSONObject("packFee");
                                packFee.setExamFeeID(packFeeObject.getString("examFeeID"));
                                packFee.setExamID(packFeeObject.getString("examID"));
                                packFee.setExamName(packFeeObject.getString("examName"));
                                packFee.setFee(packFeeObject.getString("fee"));
                            }

                            // Clearing first stops a repeated reply from adding the same modules
                            // twice.
                            rowDataList.clear();
                            JSONObject dataObject;
                            RowData data;

                            // Each element must carry all four keys. A missing key throws
                            // JSONException partway through, leaving rowDataList partly filled and
                            // the adapter not notified, because the catch below skips
                            // notifyDataSetChanged.
                            for (int i = 0; i < dataJSonArray.length(); i++) {
                                dataObject = dataJSonArray.getJSONObject(i);
                                data = new RowData();
                                data.setExamModuleID(dataObject.getString("examModuleID"));
                                data.setModuleDesc(dataObject.getString("moduleDesc"));
                                data.setModuleName(dataObject.getString("moduleName"));
                                data.setExamID(dataObject.getString("examID"));

                                rowDataList.add(data);
                            }

                            getExamModule.setData(rowDataList);
                            getExamModule.setPackFee(packFee);

                            formatTopTipPracticeList.add(getExamModule);
                            // The adapter reads rowDataList directly, so this redraw is what shows
                            // the refilled rows.
                            adapter.notifyDataSetChanged();

                            textViewPrice.setText("$ " + packFee.getFee());
                        }

                    } else if (requestType.equalsIgnoreCase("CheckActivity")) {
                        if (response.getBoolean("success")) {

                            // Only activityID, examID, examModuleID and the three payment flags
                            // are forwarded. Every boolean here must be present, or getBoolean
                            // throws and the click does nothing.
                            JSONObject paymentDataObject = response.getJSONObject("paymentData");

                            String activityID = paymentDataObject.getString("activityID");
                            String examID = paymentDataObject.getString("examID");
                            String examModuleID = paymentDataObject.getString("examModuleID");

                            boolean isActivityFee = paymentDataObject.getBoolean("isActivityFee");

                            boolean isActivityPayment = paymentDataObject.getBoolean("isActivityPayment");

                            boolean isExamFee = paymentDataObject.getBoolean("isExamFee");

                            boolean isExamPayment = paymentDataObject.getBoolean("isExamPayment");

                            boolean isModuleBase = paymentDataObject.getBoolean("isModuleBase");

                            boolean isModuleFee = paymentDataObject.getBoolean("isModuleFee");

                            boolean isModulePayment = paymentDataObject.getBoolean("isModulePayment");

                            boolean isPaymentRequired = paymentDataObject.getBoolean("isPaymentRequired");

                            // When payment is required, the activation screen gets the server's
                            // payment flags together with the identifiers and name of the row
                            // stored in clickPosition.
                            if (isPaymentRequired) {

                                Intent intent = new Intent(mContext, ActivationActivityHigher.class);

                                intent.putExtra("ActivityID", activityID);
                                intent.putExtra("ActivityName", "ActivityName");
                                intent.putExtra("isActivityPayment", isActivityPayment);
                                intent.putExtra("isModulePayment", isModulePayment);
                                intent.putExtra("isExamPayment", isExamPayment);
                                intent.putExtra("examModuleID", examModuleID);
                                intent.putExtra("examID", examID);
                                intent.putExtra("clickPosition", clickPosition);
                                intent.putExtra("ModuleName", rowDataList.get(clickPosition).getModuleName());
                                intent.putExtra("ExamModuleID", rowDataList.get(clickPosition).getExamModuleID());
                                mContext.startActivity(intent);
                            } else {

                                // Positions 0 and 2 are the reading and listening modules
                                if (clickPosition == 0 || clickPosition == 2) {
                                    Intent intent = new Intent(mContext, PracticeTestListActivityForHigher.class);
                                    intent.putExtra("ExamModuleID", rowDataList.get(clickPosition).getExamModuleID());
                                    intent.putExtra("ModuleName", rowDataList.get(clickPosition).getModuleName());
                                    mContext.startActivity(intent);
                                } else {
                                    // Every position other than 0 and 2 opens the writing/speaking
                                    // practice list.
                                    Intent intent = new Intent(mContext, PracticeTestListActivityForHigherWritingSpeaking.class);
                                    intent.putExtra("ExamModuleID", rowDataList.get(clickPosition).getExamModuleID());
                                    intent.putExtra("ModuleName", rowDataList.get(clickPosition).getModuleName());
                                    mContext.startActivity(intent);
                                }

                            }
                        }

                    }
                } catch (JSONException e) {
                    // Parse failures in either branch are only printed, so the screen stays as it
                    // was and no activity opens.
                    e.printStackTrace();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {

                // Failures are split by whether the server sent any HTTP response at all.
                Logger.d("Volly", "Volley requester " + requestType);
                String json = null;
                // Volley leaves networkResponse null when no response was received, for example on
                // lost connectivity or a timeout, and that case falls through to the toast.
                if (error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        try {
                            // The error body is decoded as UTF-8 and then parsed as a JSON object
                            // expected to hold a "message" string.
                            json = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                    JSONObject jObj;
                    try {
                        jObj = new JSONObject(json);
                        // Replies tagged "address" get no alert dialog; for every other tag, the
                        // server's message is shown in a dialog.
                        if (!requestType.equalsIgnoreCase("address")) {
                            String message = jObj.getString("message");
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

    @Override
    public void onItemClick(View view, int clickPosition, String title) {

        // The position is saved before any request is sent, so the asynchronous CheckActivity
        // reply can find the same row.
        this.clickPosition = clickPosition;

        // The titles are matched without regard to case. Any title other than "Format" or
        // "TopTips" starts the payment check rather than opening a screen directly.
        if (title.equalsIgnoreCase("Format")) {
            Intent intent = new Intent(mContext, ActivityFormat.class);
            intent.putExtra("ExamModuleID", rowDataList.get(clickPosition).getExamModuleID());
            startActivity(intent);
        } else if (title.equalsIgnoreCase("TopTips")) {
            Intent intent = new Intent(mContext, TopTipsActivity.class);
            intent.putExtra("ExamModuleID", rowDataList.get(clickPosition).getExamModuleID());
            startActivity(intent);
        } else {
            // The module id and exam id both come from the clicked row, for example row 2 sends
            // that row's examModuleID and examID.
            getIsPaymentRequired(rowDataList.get(clickPosition).getExamModuleID(), rowDataList.get(clickPosition).getExamID());
        }
    }


    /**
     * Forwards the Uri to the host listener only when one is set.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener on detach keeps the fragment from holding a reference to its host
        // after detaching.
        mListener = null;
    }

    /**
     * Callback for passing interaction events from this fragment to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
