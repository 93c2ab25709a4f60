/*
 * Offers to share a recorded speaking answer. The user either declines, which closes the screen,
 * or taps Share, which posts the activity id and login token to the Activity/GetSpeakingFileUrl
 * endpoint through UploadDocumentTest. The class is its own IResult, so results come back through
 * notifySuccess, which opens a plain-text share chooser with the returned file URL. Failures come
 * back through notifyError, which shows the server's message or a connection toast.
 */
package com.pelmelix.Gets.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareSpeakingActivity extends FragmentActivity implements IResult {

	FragmentManager myFragmentManager;
	Context mContext;
	TextView textViewShare,textViewContent,tv_nothanks;
	Typeface typefaceOSansLight;
	Typeface typefaceOSansRegular;
	Typeface typefaceOSansSemibold;
	Typeface typefaceOSansBold;
	SharedPreferences sharedPreferences;
	/**
	 * Id of the user activity whose file is requested, taken from the launching intent's
	 * "userActivityId" extra; it is null if the extra was not set.
	 */
	String userActivityId;
	/**
	 * Login token read from the "MyMashPrefs" preferences, null if none was stored; it is sent
	 * with each file URL request.
	 */
	String mStringToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_speaking);
		mContext=this;
		userActivityId=getIntent().getStringExtra("userActivityId");

		textViewShare=(TextView)findViewById(R.id.textViewShare);
		textViewContent=(TextView)findViewById(R.id.textViewContent);
		tv_nothanks=(TextView)findViewById(R.id.tv_nothanks);

		typefaceOSansLight= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
		typefaceOSansRegular= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
		typefaceOSansSemibold= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
		typefaceOSansBold= Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");

		myFragmentManager = getSupportFragmentManager();

		textViewContent.setTypeface(typefaceOSansRegular);
		textViewShare.setTypeface(typefaceOSansRegular);
		tv_nothanks.setTypeface(typefaceOSansRegular);

		sharedPreferences=mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
		mStringToken=sharedPreferences.getString("login_token", null);

		tv_nothanks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) 
			{
				finish();
			}
		});

		textViewShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{

				Map<String,String>bookmarks=new HashMap<>();
				bookmarks.put("UserActivityId", userActivityId);
				Logger.e("UserActivityId", "===>"+userActivityId);
				String url=getResources().getString(R.string.appAuthUrl)+"Activity/GetSpeakingFileUrl";
				// Each tap builds a new request from the current id and token.
				new UploadDocumentTest(mContext, typefaceOSansRegular,url, bookmarks, ShareSpeakingActivity.this,"GetSpeakingFileUrl", mStringToken).postUserRequest();

			}
		});

	}

	@Override
	public void notifySuccess(String requestType, JSONObject response) {

		try {
			// A response whose success flag is false is ignored without notice; a missing success
			// or data field raises a JSONException, which is only printed.
			if(response.getBoolean("success"))
			{
				// Unescape the slashes in the returned file URL before sharing it
				String mStringData=response.getString("data");
				mStringData=mStringData.replace("\\/\\/","//");
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				i.putExtra(android.content.Intent.EXTRA_TEXT,mStringData);
				i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Speaking");
				startActivity(Intent.createChooser(i, "Share"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) 
		{
		// Request code 100 closes this screen once the launched activity returns; any other code
		// leaves it open.
		case 100:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void notifyError(String requestType, VolleyError error) 
	{
		Logger.d("Volly", "Volley requester " + requestType);
		String json = null;
		// A network response means the server replied, so its body is decoded as UTF-8 and its
		// "message" field shown in an alert. Without one, as when Volley got no reply, only a
		// toast appears.
		if (error.networkResponse != null) {
			if (error.networkResponse.data != null) {
				try {
					json = new String(error.networkResponse.data,
							"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			try
			{
				JSONObject response=new JSONObject(json);

				String mStringMessgae=response.getString("message");
				MessageAlert.ShowAlertDialog(this, "Alert", typefaceOSansRegular,mStringMessgae, "OK");

			} catch (JSONException e)
			{
				// A body that is not JSON or lacks "message" shows no alert; the exception is only
				// printed.
				e.printStackTrace();
			}

		}else
		{
			Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
		}
	}
}
