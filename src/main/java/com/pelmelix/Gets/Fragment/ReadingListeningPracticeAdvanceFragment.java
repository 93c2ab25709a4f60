/*
 * Shows the advanced exam pack screen. When the view is created it posts a GetExamModule request,
 * and the reply fills a vertical list of exam modules and the pack price. Tapping the buy button
 * posts CheckActivity with the exam id and pack flag, and a successful reply opens the
 * activation-code screen with the payment flags. Both requests share one callback, which branches
 * on the request tag string. Row taps are routed by a text label to the format, tips or practice
 * screens, each keyed by the module id at that position in rowDataList.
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
import com.pelmelix.Gets.Activity.ActivityFormat;
import com.pelmelix.Gets.Activity.ByActivationCodeActivity;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Activity.PracticeTestListActivity;
import com.pelmelix.Gets.Activity.TopTipsActivity;
import com.pelmelix.Gets.Adapter.FormatTopTipPracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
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
 * Implements OnItemClickListener so the adapter can report which row and which action label was
 * tapped.
 */
public class ReadingListeningPracticeAdvanceFragment extends Fragment implements OnItemClickListener {
  TextView textViewBuyTest;
  /**
   * Sent as the "Ispack" parameter ("true") and forwarded as the "pack" extra; no shown code
   * changes it.
   */
  boolean ispack=true;
  private OnFragmentInteractionListener mListener;
  Typeface typeface,typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic, typefacecaptcha;
  Context mContext;
  TextView textView_getsAdvancePack,textViewPrice;
  RecyclerView recycler_reading_lesting_writing;
  FormatTopTipPracticeAdapter adapter;
  TextView buy_Button;
  /**
   * Gains the same shared getExamModule instance on each successful GetExamModule reply; the
   * adapter displays rowDataList, not this list.
   */
  private ArrayList<GetExamModule> formatTopTipPracticeList = new ArrayList<>();
  ArrayList<String> testType = new ArrayList<>();
  GetExamModule getExamModule = new GetExamModule();
  SharedPreferences sharedPreferences;
  String loginToken;
  IResult mResultCallback;
  LinearLayout linearlayout_container;
  /**
   * Shared by reference with the adapter, so the callback clears and refills this same list and
   * then notifies the adapter; assigning a new list would leave the adapter showing the old one.
   */
  List<RowData> rowDataList = new ArrayList<RowData>();
  private static final String ARG_PARAM1 = "param1";
  private static final String ARG_PARAM2 = "param2";
  /**
   * ExamId is filled from the GetExamModule packFee or from a CheckActivity reply, and stays null
   * until one of them arrives.
   */
  String examModuleID,ExamId,discount,packPrice,activityID;
  private String mParam1;
  private String mParam2;
  //BUY PACK
  boolean isActivityPayment, isExamPayment, isModulePayment;
  FragmentManager myFragmentManager;
  public ReadingListeningPracticeAdvanceFragment() {

  }
  /**
   * Stores both values in the argument bundle so they survive fragment recreation; onCreate reads
   * them back.
   */
  public static ReadingListeningPracticeAdvanceFragment newInstance(String param1, String param2) {
    ReadingListeningPracticeAdvanceFragment fragment = new ReadingListeningPracticeAdvanceFragment();
    Bundle args = new Bundle();
    args.putString(ARG_PARAM1, param1);
    args.putString(ARG_PARAM2, param2);
    fragment.setArguments(args);
    return fragment;
  }
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      mParam1 = getArguments().getString(ARG_PARAM1);
      mParam2 = getArguments().getString(ARG_PARAM2);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_reading_listening_practice_advance, container, false);
    mContext = getActivity();
    SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
    sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
    // The token is null when no login was saved; it is passed to every request made here.
    loginToken = sharedPreferences.getString("login_token", null);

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
    linearlayout_container = (LinearLayout) view.findViewById(R.id.linearlayout_container);
    // The module container is hidden when the app-wide activity code equals "8" (case ignored),
    // and shown otherwise.
    if (AppData.activityCode.equalsIgnoreCase("8")) {
      linearlayout_container.setVisibility(View.GONE);
    } else {
      linearlayout_container.setVisibility(View.VISIBLE);
    }

    textViewBuyTest.setText("Buy a test from each module for");
    buy_Button = (TextView) view.findViewById(R.id.buy_Button);
    recycler_reading_lesting_writing = (RecyclerView) view.findViewById(R.id.recycler_reading_lesting_writing);
    recycler_reading_lesting_writing.setHasFixedSize(true);
    final String[] testType = {"Reading", "Writing", "Listening", "Speaking"};

    // The adapter is given this fragment as its click listener, so row taps arrive in onItemClick.
    adapter = new FormatTopTipPracticeAdapter(getActivity(), rowDataList, this);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    recycler_reading_lesting_writing.setLayoutManager(linearLayoutManager);
    recycler_reading_lesting_writing.setItemAnimator(new DefaultItemAnimator());
    recycler_reading_lesting_writing.setAdapter(adapter);
    // Nested scrolling is turned off so the list scrolls together with its parent layout instead
    // of on its own.
    recycler_reading_lesting_writing.setNestedScrollingEnabled(false);
    recycler_reading_lesting_writing.setFocusable(false);

    textView_getsAdvancePack.setTypeface(typefaceOSansRegular);
    textViewBuyTest.setTypeface(typefaceOSansRegular);
    buy_Button.setTypeface(typefaceOSansSemibold);
    buy_Button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getDataforAdvanceTest();
      }
    });
    // The shared callback must exist before the first request is built, because each request
    // captures mResultCallback when it is constructed.
    initVolleyCallback();
    getExamModule();

    return view;
  }

  private void getDataforAdvanceTest() {
    // The endpoint is the base URL from the appAuthUrl string resource plus the action path.
    String url = getResources().getString(R.string.appAuthUrl) + "Activity/CheckActivity";
    Map<String, String> params = new HashMap<String, String>();
    params.put("ExamId", ExamId);
    params.put("Ispack", ispack + "");
    // The "CheckActivity" tag comes back as requestType, which sends the reply to the payment
    // branch of the callback.
    UploadDocumentTest volleyPostCall = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "CheckActivity", true);
    volleyPostCall.postUserRequest();
  }

  private void getExamModule() {
    String url = getResources().getString(R.string.appAuthUrl) + "Activity/GetExamModule";
    Map<String, String> params = new HashMap<String, String>();
    params.put("ExamName", "GETSAdvance");
    // The "GetExamModule" tag makes the callback take the module-list branch.
    UploadDocumentTest volleyPostCall = new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, mResultCallback, loginToken, "GetExamModule", true);
    volleyPostCall.postUserRequest();
  }

  void initVolleyCallback() {
    mResultCallback = new IResult() {
      @Override
      public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("response  ", "Volley  --- >  " + response);
        try {
          // Any tag other than "GetExamModule" is treated as a CheckActivity reply.
          if (requestType.equalsIgnoreCase("GetExamModule")) {
            if (response.getBoolean("success")) {
              Logger.e("GetExamModule", "success");
              PackFee packFee = new PackFee();
              JSONArray data = response.getJSONArray("data");
              // packFee is optional. When it is null or missing, ExamId and discount keep their
              // earlier values and the PackFee object stays unfilled.
              if (!response.isNull("packFee")) {
                JSONObject packFeeObj = response.getJSONObject("packFee");
                packFee.setExamFeeID(packFeeObj.getString("examFeeID"));
                packFee.setExamID(packFeeObj.getString("examID"));
                ExamId = packFeeObj.getString("examID");
                discount = packFeeObj.getString("discount");
                packFee.setExamName(packFeeObj.getString("examName"));
                packFee.setFee(packFeeObj.getString("fee"));
              }
              // Clearing first means a repeated reply replaces the rows instead of appending
              // duplicates.
              rowDataList.clear();
              for (int i = 0; i < data.length(); i++) {
                JSONObject dataObj = data.getJSONObject(i);
                RowData rowData = new RowData();
                rowData.setExamModuleID(dataObj.getString("examModuleID"));
                rowData.setModuleDesc(dataObj.getString("moduleDesc"));
                rowData.setModuleName(dataObj.getString("moduleName"));
                rowDataList.add(rowData);
              }
              // The shared getExamModule object is updated in place, and every earlier entry in
              // formatTopTipPracticeList refers to this same object.
              getExamModule.setData(rowDataList);
              getExamModule.setPackFee(packFee);
              formatTopTipPracticeList.add(getExamModule);
              adapter.notifyDataSetChanged();
              // A fee of "49" is shown as "$ 49", and the same text is kept in packPrice.
              textViewPrice.setText("$ " + packFee.getFee());
              packPrice = packFee.getFee();
            }

          } else {
            //ByActivationCode
            Logger.e("response  ", "Volley  --- >  " + response);
            if (response.getBoolean("success")) {
              // getJSONObject, getString and getBoolean throw JSONException when a key is missing.
              // The catch below only logs it, so no screen opens in that case.
              JSONObject packFeeObj = response.getJSONObject("paymentData");
              activityID = packFeeObj.getString("activityID");
              examModuleID = packFeeObj.getString("examModuleID");
              ExamId = packFeeObj.getString("examID");
              String isModuleBase = packFeeObj.getString("isModuleBase");
              String isExamFee = packFeeObj.getString("isExamFee");
              String isModuleFee = packFeeObj.getString("isModuleFee");
              String isActivityFee = packFeeObj.getString("isActivityFee");
              String isPaymentRequired = packFeeObj.getString("isPaymentRequired");
              // These three payment flags are the only fields from paymentData, besides the ids,
              // that are passed on to the next screen.
              isActivityPayment = packFeeObj.getBoolean("isActivityPayment");
              isModulePayment = packFeeObj.getBoolean("isModulePayment");
              isExamPayment = packFeeObj.getBoolean("isExamPayment");

              // The activation-code screen receives the pack flag, the ids and the three payment
              // flags as intent extras.
              Intent i_activity = new Intent(getActivity(), ByActivationCodeActivity.class);
              i_activity.putExtra("pack", ispack);
              i_activity.putExtra("examID", ExamId);
              i_activity.putExtra("activityID", activityID);
              i_activity.putExtra("isActivityPayment", isActivityPayment);
              i_activity.putExtra("isModulePayment", isModulePayment);
              i_activity.putExtra("isExamPayment", isExamPayment);
              i_activity.putExtra("examModuleID", examModuleID);
              startActivity(i_activity);
            }
          }

        } catch (JSONException e) {
          // Parse errors are only logged, so fields already assigned before the failing key keep
          // their new values. For example, rowDataList may be left cleared or only partly
          // refilled.
          e.printStackTrace();
        }
      }

      @Override
      public void notifyError(String requestType, VolleyError error) {
        Logger.d("Volly", "Volley requester " + requestType);
        // A null networkResponse means no HTTP reply arrived, which leads to the connection toast
        // below.
        if (error.networkResponse != null) {
          String resposneStr = null;
          if (error.networkResponse.data != null)
            try {
              // The error body is decoded as UTF-8 so the server's JSON message can be parsed.
              resposneStr = new String(error.networkResponse.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
              e.printStackTrace();
            }
          JSONObject obj = null;
          try {
            obj = new JSONObject(resposneStr);
            // Requests tagged "address" skip the alert; neither request sent here uses that tag.
            if (!requestType.equalsIgnoreCase("address")) {
              // The alert shows the server's "message" field. A body without that key throws
              // JSONException, which is logged and shows nothing.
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

  /**
   * Forwards the URI only when a listener has been set.
   */
  public void onButtonPressed(Uri uri) {
    if (mListener != null) {
      mListener.onFragmentInteraction(uri);
    }
  }

  public interface OnFragmentInteractionListener {
    void onFragmentInteraction(Uri uri);
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Clearing the listener on detach drops the reference to the host activity.
    mListener = null;
  }

  @Override
  public void onItemClick(View view, int position, String data) {
    // position indexes rowDataList, so it must fall within the rows loaded by the latest
    // GetExamModule reply.
    if (data.equalsIgnoreCase("Format")) {
      Intent i = new Intent(mContext, ActivityFormat.class);
      i.putExtra("ExamModuleID", rowDataList.get(position).getExamModuleID());
      startActivity(i);
    } else if (data.equalsIgnoreCase("TopTips")) {
      Intent i = new Intent(mContext, TopTipsActivity.class);
      i.putExtra("ExamModuleID", rowDataList.get(position).getExamModuleID());
      startActivity(i);
    } else {
      Intent i = new Intent(mContext, PracticeTestListActivity.class);
      i.putExtra("ExamModuleID", rowDataList.get(position).getExamModuleID());
      i.putExtra("ModuleName", rowDataList.get(position).getModuleName());
      // The practice list also receives ExamId, which is null if no reply has set it yet.
      i.putExtra("ExamId", ExamId);
      startActivity(i);
    }
  }
}
