/*
 * Shows an about text loaded from the server. When the view is created, the fragment reads the
 * saved login token, sets the font on its text view and sends a request to "Home/AboutGETS". The
 * reply arrives through the IResult callbacks, and when its success flag is true the "data" string
 * is rendered as HTML into the view. A failed request or a malformed reply is ignored, so the view
 * keeps the text the layout gave it.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class AboutIeltsFragment extends Fragment implements IResult{
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    Context mContext;
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;

    TextView textViewAboutIelts;
    SharedPreferences sharedPreferences;

    String login_token;
    String aboutString ="<html>\n" +
            "<head>\n" +
            "</head>\n" +
            "<body>\n" +
            "<p>\n" +
            "<b>The IELTS test assesses your abilities in listening, reading, writing and speaking - in less than three hours.</b><br>\n" +
            "<br>\n" +
            "\n" +
            "There are two types of the IELTS test:  IELTS Academic and IELTS General Training.\n" +
            "Listening and Speaking are the same for both tests, but the subject matter of the reading and writing components differs depending on which test you take.<br><br>\n" +
            "The Listening, Reading and Writing components of all IELTS tests are completed on the same day, with no breaks in between them.<br><br>\n" +
            "The speaking component, however, can be completed up to a week before or after the other tests.Your test centre will advise.<br><br>\n" +
            "The total test time is 2 hours and 45 minutes.\n" +
            "</p>\n" +
            "\n" +
            "</body>\n" +
            "</html>";




    public AboutIeltsFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both values into the argument bundle, which the system keeps when the fragment is
     * re-created; onCreate reads them back under the same keys.
     */
    public static AboutIeltsFragment newInstance(String param1, String param2) {
        AboutIeltsFragment fragment = new AboutIeltsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment is built with the empty constructor instead of
        // newInstance, and then both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_about_ielts, container, false);

        textViewAboutIelts = (TextView)v.findViewById(R.id.textViewAboutIelts);

        mContext = getActivity();

        // Reads the token from the private "MyMashPrefs" preference file; it is null if none was
        // ever saved, and it is passed to the request as it is.
        sharedPreferences = getActivity().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        login_token = sharedPreferences.getString("login_token", null);

        // createFromAsset throws if a font file is missing from assets. Only the regular font is
        // applied to the view, and the condensed one is passed to the request helper.
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        textViewAboutIelts.setTypeface(typefaceOSansRegular);


        // Must run after mContext, login_token and typeface are assigned above, because
        // getResponse passes all three to the request.
        getResponse();

        return v;
    }

    private void getResponse() {
        // The URL is the appAuthUrl string resource followed by "Home/AboutGETS", sent with an
        // empty parameter map.
        String urlString = getResources().getString(R.string.appAuthUrl)+"Home/AboutGETS";
        HashMap<String, String> params = new HashMap<>();
        // Logs only whether a token exists, not the token itself.
        Logger.e("login_token", "========>"+(login_token != null));

        // "AboutIELTS" is the request type handed back in the callbacks, and this fragment is the
        // IResult that receives the reply.
        UploadDocumentTest mUploadDocumentTest = new UploadDocumentTest(mContext,typeface,urlString, params, this,login_token,"AboutIELTS",true);
        mUploadDocumentTest.getUserRequest();
    }


    /**
     * Forwards the uri only when a listener is set; onDetach clears it to null, so calls after
     * detaching do nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("response","=====>=>"+ response);
        try {
            // getBoolean and getString throw if the key is missing; the catch below ignores that,
            // and the view keeps its old text.
            if (response.getBoolean("success")) {
                String aboutAppSring = response.getString("data");

                // Html.fromHtml interprets tags in the server string, so markup such as bold text
                // and line breaks is shown as formatting.
                textViewAboutIelts.setText(Html.fromHtml(aboutAppSring));


            }

        } catch (Exception e) {
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
