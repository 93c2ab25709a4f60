/*
 * Shows the practice activities for the "GETSLight" exam, along with an overall score ring, score
 * text, CEFR label and an available-test count. onCreateView binds the views and fonts and
 * attaches the adapter to practiclist. It then builds mResultCallback and requests the data;
 * onResume requests it again. The request hands the URL, params, callback and login token to
 * UploadDocumentTest. notifySuccess clears and refills the shared list from the response and
 * updates the header views. notifyError shows the server's message or a toast.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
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
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.Adapter.PracticeAdapter;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Interface.OnItemClickListener;
import com.pelmelix.Gets.Modal.ReadingListeningPractice;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.pelmelix.Gets.Util.Utilities;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadingListeningPracticeFragment extends Fragment implements OnItemClickListener {

	 Context mContext;
	 /**
	  * Stays null until initVolleyCallback runs. getPracticeDetail reads it when it builds the
	  * request, so the callback must be created first.
	  */
	 IResult mResultCallback = null;
	 private boolean firstTimeCheck;
	 View view;
	 PracticeAdapter adapter;
	 LinearLayout parformanceLayout;
	 /**
	  * The adapter is built over this same list object, and the field is never reassigned.
	  * Responses only clear and refill it in place, followed by notifyDataSetChanged.
	  */
	 private ArrayList<ReadingListeningPractice> practiclist = new ArrayList<>();
	 RecyclerView recycler_writing_list;
	 CircularProgressBar circularProgressBar;
	 TextView tvTotalScore, tv_CEFR, tvTestAvailable, tvTestAvailableNo, tvOverAllText;
	 Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
	 SharedPreferences sharedPreferences;
	 String login_token;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_practice, container, false);
		mContext = getActivity();
		///Shared preference
		sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", 0);
		// Null when no token was saved; it is passed on unchanged to the adapter and to each
		// request.
		login_token = sharedPreferences.getString("login_token", null);
		//Layout
		parformanceLayout = (LinearLayout) view.findViewById(R.id.parformanceLayout);
		parformanceLayout.setVisibility(View.VISIBLE);
		// recycler
		recycler_writing_list = (RecyclerView) view.findViewById(R.id.recycler_writing_list);
		//TextView
		tvTotalScore = (TextView) view.findViewById(R.id.tvTotalScore);
		tv_CEFR = (TextView) view.findViewById(R.id.tv_CEFR);
		tvTestAvailable = (TextView) view.findViewById(R.id.tvTestAvailable);
		tvTestAvailableNo = (TextView) view.findViewById(R.id.tvTestAvailableNo);
		tvOverAllText = (TextView)view.findViewById(R.id.tvOverAllText);
		circularProgressBar = (CircularProgressBar) view.findViewById(R.id.progressBar);

		//Font 
		typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
		typefaceOSansLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Light.ttf");
		typefaceOSansRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Regular.ttf");
		typefaceOSansSemibold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Semibold.ttf");
		typefaceOSansBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/OpenSans-Bold.ttf");

		// Placeholder label. A response replaces it only when some activity has been attempted.
		tv_CEFR.setText("CEFR <B2");
		tvTestAvailable.setTypeface(typefaceOSansSemibold);
		tvTestAvailableNo.setTypeface(typefaceOSansSemibold);
		tvTestAvailable.setText("Test Available ");
		adapter = new PracticeAdapter(getActivity(), practiclist, this, login_token, "", "");
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recycler_writing_list.setLayoutManager(mLayoutManager);
		recycler_writing_list.setItemAnimator(new DefaultItemAnimator());
		recycler_writing_list.setAdapter(adapter);
		recycler_writing_list.setNestedScrollingEnabled(false);
		recycler_writing_list.setFocusable(false);

		// Load practice details
		initVolleyCallback();
		// Must follow initVolleyCallback, otherwise the request would carry a null callback.
		getPracticeDetail();


		//Font 
		tvTotalScore.setTypeface(typefaceOSansLight);
		tv_CEFR.setTypeface(typefaceOSansLight);
		tvOverAllText.setTypeface(typefaceOSansRegular);
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		// On first display this runs after onCreateView, so two requests go out. Each successful
		// reply clears the list first, so rows are not duplicated.
		getPracticeDetail();
	}

	 private void getPracticeDetail() {
		 try {
			 Map<String, String> params = new HashMap<>();
			 params.put("ExamName", "GETSLight");
			 // The endpoint is the base URL from resources plus the fixed path.
			 String url = getResources().getString(R.string.appAuthUrl)+ "Activity/GetExamActivity";
			 // When offline, no request is made and only a dialog is shown.
			 if (new Utilities(getActivity()).isConnectedtointernet()) {
				 UploadDocumentTest im = new UploadDocumentTest(getActivity(), typefaceOSansRegular, url, params, mResultCallback, login_token,"GetPracticeragment",false);
				 im.postUserRequest();
			 } else {
				 MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, "No internet connection. Please try again later", "OK");
			 }
		 } catch (Exception e) {
			 // Any failure while building or sending the request, such as getResources on a
			 // detached fragment, is only printed.
			 e.printStackTrace();
		 }
	 }
	 // Volly method start here

	 void initVolleyCallback() {
		 mResultCallback = new IResult() {
			 @Override
			 public void notifySuccess(String requestType, JSONObject s) {
				 Logger.e("Volly", "Volley requester " + requestType);
				 Logger.e("Volly", "Volley JSON post" + s);
				 try {
					 boolean success = s.getBoolean("success");
					 if (success) {
						 // Clearing first keeps repeated replies, from onCreateView and onResume,
						 // from stacking rows. The notify keeps the RecyclerView from pointing at
						 // removed positions.
						 practiclist.clear();
						 adapter.notifyDataSetChanged();
						 // "data" is read as text and parsed again, so it works both when the
						 // server sends a nested object and when it sends a JSON string.
						 String data = s.getString("data");
						 JSONObject jsonObject = new JSONObject(data);
						 // true once any activity has been attempted
						 boolean nullData = false;
						 circularProgressBar.setColor(ContextCompat.getColor(mContext, R.color.gets_color));
						 circularProgressBar.setBackgroundColor(ContextCompat.getColor(mContext, R.color.circularProgressColor));
						 circularProgressBar.setProgressBarWidth(mContext.getResources().getDimension(R.dimen.progressbarwidth)); // in px
						 circularProgressBar.setBackgroundProgressBarWidth(mContext.getResources().getDimension(R.dimen.progressbarwidth)); // in px
						 // overallPerofmance may be whole or decimal, e.g. "72" or "72.5"; the ring
						 // shows its whole part.
						 circularProgressBar.setProgressWithAnimation((int) Double.parseDouble(jsonObject.getString("overallPerofmance")), 2500); // in ms

						 // isNull is true for a missing key or a JSON null. In that case the list
						 // stays empty and nullData stays false, which selects the not-attempted
						 // branch below.
						 if (!jsonObject.isNull("activityMaster")) {
							 JSONArray mRawArr = new JSONArray(jsonObject.getString("activityMaster"));
							 for (int i = 0; i < mRawArr.length(); i++) {
								 ReadingListeningPractice practice = new ReadingListeningPractice();
								 JSONObject jo = mRawArr.getJSONObject(i);
								 practice.setActivityId(jo.getString("activityID"));
								 practice.setActivityName(jo.getString("activityName"));
								 practice.setOverallPerformance(jo.getString("overallPerofmance"));
								 practice.setMtotalAttempts(jo.getString("totalAttempts"));
								 practice.setmLastScore(jo.getString("lastObtainScore"));
								 practice.setLastTotalScore(jo.getString("lastTotalScore"));
								 practice.setActivityStatus(jo.getString("activityStatus"));
								 practice.setLastUserActivityID(jo.getString("lastUserActivityID"));
								 // Absent or null text fields fall back to "NA" so the adapter
								 // always gets a non-null string.
								 if(jo.isNull("cefrLevelText")) {
									 practice.setCefrLevelText("NA");
								 } else {
									 practice.setCefrLevelText(jo.getString("cefrLevelText"));
								 }
								 if(jo.isNull("lastCefrLevelText")) {
									 practice.setLastCefrLevelText("NA");
								 } else {
									 practice.setLastCefrLevelText(jo.getString("lastCefrLevelText"));
								 }
								 // This is a plain string compare: attempts "0","3","0" set
								 // nullData to true, while all "0" leaves it false.
								 if (!(jo.getString("totalAttempts").equalsIgnoreCase("0"))) {
									 nullData = true;
								 }
								 practice.setObtainScore(jo.getString("obtainScore"));
								 if(jo.isNull("overallDuration")) {
									 // Absent durations become "00:00 hrs" rather than null.
									 practice.setOverallDuration("00:00 hrs");
								 } else {
									 practice.setOverallDuration(jo.getString("overallDuration"));
								 }
								 if(jo.isNull("lastDuration")) {
									 practice.setLastDuration("00:00 hrs");
								 } else {
									 practice.setLastDuration(jo.getString("lastDuration"));
								 }
								 if(jo.isNull("lastAttemptedDate")) {
									 practice.setMdate("NA");
								 } else {
									 practice.setMdate(jo.getString("lastAttemptedDate"));
								 }
								 if(jo.isNull("getsLevel")) {
									 practice.setGetsLevel("NA");
								 } else {
									 practice.setGetsLevel(jo.getString("getsLevel"));
								 }
								 practiclist.add(practice);
							 }
							 adapter.notifyDataSetChanged();
						 }
						 // Attempted case: obtainScore "45" and totalScore "60" show "45/60" with
						 // "CEFR " plus the server's level. Not attempted with obtainScore "0":
						 // "NA" is shown and the CEFR label is hidden. Otherwise the score is
						 // shown and the label keeps its previous text.
						 if(nullData) {
							 tvTotalScore.setText(jsonObject.getString("obtainScore")+"/"+jsonObject.getString("totalScore"));
							 String cefrLevel = jsonObject.getString("cefrLevelText");
							 tv_CEFR.setText("CEFR "+cefrLevel);
							 tv_CEFR.setVisibility(View.VISIBLE);
						 } else {
							 if(jsonObject.getString("obtainScore").equalsIgnoreCase("0")) {
								 tvTotalScore.setText("NA");
								 tv_CEFR.setVisibility(View.GONE);
							 } else {
								 tvTotalScore.setText(jsonObject.getString("obtainScore")+"/"+jsonObject.getString("totalScore"));
							 }
						 }
						 // Set last, so a JSONException on any earlier missing key leaves this
						 // count unchanged.
						 tvTestAvailableNo.setText(jsonObject.getString("examAvailableCount"));
					 }
				 } catch (JSONException e) {
					 // A missing required key stops parsing at that point. Views already updated
					 // keep their new values, and the list may be only partly refilled.
					 e.printStackTrace();
				 }
			 }
			 @Override
			 public void notifyError(String requestType, VolleyError error) {
				 Logger.d("Volly", "Volley requester " + requestType);
				 // A null networkResponse means no HTTP reply was received, so only a generic
				 // toast is shown.
				 if (error.networkResponse != null) {
					 String responseBody = null;
					 if(error.networkResponse.data != null) {
						 try {
							 // Stays null if the response has no body or the bytes cannot be
							 // decoded as UTF-8.
							 responseBody = new String(error.networkResponse.data, "UTF-8");
						 } catch (UnsupportedEncodingException e) {
							 e.printStackTrace();
						 }
					 }
					 JSONObject data = null;
					 try {
						 data = new JSONObject(responseBody);
						 String message;
						 // Only the "address" request type skips the dialog. This fragment sends
						 // "GetPracticeragment", so the server's "message" is shown. A missing
						 // "message" ends in the catch with no alert.
						 if (!requestType.equalsIgnoreCase("address")) {
							 message = data.getString("message");
							 MessageAlert.ShowAlertDialog(getActivity(), "Alert", typefaceOSansRegular, message, "OK");
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
					 }
				 } else {
					 Toast.makeText(getActivity(), "Internet error !!  ", Toast.LENGTH_LONG).show();
				 }
			 }
		 };
	 }
	@Override
	public void onItemClick(View view, int position, String ActivityID) {
		// Only sets firstTimeCheck; the position and ActivityID passed in are not read here.
		firstTimeCheck = true;
	}
}
