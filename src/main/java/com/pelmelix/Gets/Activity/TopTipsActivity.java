/*
 * Loads the top tips for one exam module and shows them as a two-level list of titles and tip
 * texts, with every group expanded. onCreate reads the module ID from the intent and the saved
 * login token, styles the ExpandableListView and calls loadData, which posts a GetTopTips request
 * with this activity as the IResult callback. notifySuccess rebuilds parentheaderlist from the
 * reply and installs a fresh ExpandListAdapter over it. The inner adapter reads that same list and
 * the activity's typefaces. notifyError shows the server's message in a dialog, or a toast.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.ChilDataDownload;
import com.pelmelix.Gets.Modal.Download_data;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopTipsActivity extends Activity implements IResult {
    Context mContext;
    Typeface typeface;
    LinearLayout close_profile1;
    TextView lable_text;
    /**
     * Groups shown in the list, one per title; refilled in place on each successful reply and read
     * by ExpandListAdapter and the group click listener.
     */
    ArrayList<Download_data> parentheaderlist = new ArrayList<Download_data>();

    String loginToken, login_token;
    private ExpandableListView ExpandList;
    private ExpandListAdapter ExpAdapter;
    private int lastExpandedPosition = -1;
    int childPos, parentPos;

    SharedPreferences sharedPreferences;

    Typeface typefaceOSansRegular, typefaceOSansLight, typefaceOSansBold,  typefaceOSansSemibold;
    /**
     * Sent as ExamModuleID with GetTopTips; taken from the launching intent's ExamModuleID extra.
     */
    String examModuleID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_tips);
        mContext = this;
        lable_text=(TextView)findViewById(R.id.lable_text);
        close_profile1=(LinearLayout)findViewById(R.id.close_profile1);
        lable_text.setText("Top Tips");
        Intent intent=getIntent();
        examModuleID=intent.getStringExtra("ExamModuleID");

        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", 0);
        loginToken = sharedPreferences.getString("login_token", null);
        // Logs only whether a token exists, never its value.
        Logger.e("loginToken", "========>" + (loginToken != null));
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        ExpandList = (ExpandableListView) findViewById(R.id.top_tips_expandable);
        // Indicators are removed and dividers set to zero height, so rows are separated only by
        // their own layouts.
        ExpandList.setGroupIndicator(null);
        ExpandList.setChildIndicator(null);
        ExpandList.setDivider(getResources().getDrawable(R.color.white));
        ExpandList.setDividerHeight(0);

        // Returning false leaves child clicks unconsumed, so tapping a tip triggers nothing extra
        // here.
        ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i1, int i2, long l) {
                return false;
            }
        });

        close_profile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A group with no tips is collapsed on click; returning false still lets the list run its
        // own click handling afterwards.
        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                if (parentheaderlist.get(i).getChildlist().size() <= 0)
                    ExpandList.collapseGroup(i);
                return false;
            }
        });
        loadData();
    }
    /**
     * Backed by the list passed in: counts, items and views are all read from it by position at
     * call time, and group and child ids are those positions.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ArrayList<Download_data> groups;

        public ExpandListAdapter(Context context, ArrayList<Download_data> groups) {
            this.context = context;
            this.groups = groups;
        }

        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getChildlist().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // The cast holds because notifySuccess stores ChilDataDownload objects as children.
            final ChilDataDownload child = (ChilDataDownload) getChild(groupPosition,
                    childPosition);


            // Recycled rows are reused; only a null convertView inflates a new layout.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.top_tips_child_item, null);
            }
            // Binding is wrapped so that a failing row is logged and returned as it is rather than
            // crashing the list; only the name view gets text, while the second view gets only a
            // font.
            try {
                TextView childNameDownload = (TextView) convertView.findViewById(R.id.childname);
                TextView child_download_image = (TextView) convertView.findViewById(R.id.childimage);
                childNameDownload.setTypeface(typefaceOSansRegular);
                child_download_image.setTypeface(typefaceOSansSemibold);
                childNameDownload.setText(child.getActivityName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getChildlist().size();
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            Download_data group = (Download_data) getGroup(groupPosition);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.top_tips_group_item, null);
            }

            TypedArray arrLogUrl = getResources().obtainTypedArray(R.array.random_imgs);


            TextView textView = (TextView) convertView.findViewById(R.id.group_name);
            ImageView img_button = (ImageView) convertView.findViewById(R.id.imgGroup);


            // The title comes from the reply's "title" field, or is empty when that field was
            // missing.
            textView.setTypeface(typefaceOSansSemibold);
            textView.setText(group.getNameString());

            if (isExpanded) {
                Logger.e("isExpanded", "===>  isExpanded");
                int m = group.getChildlist().size();

            }

            // Groups are always shown expanded
            ExpandList.expandGroup(groupPosition);

            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * The GetTopTips tag comes back as requestType in notifySuccess and notifyError.
     */
    public void loadData() {
        Logger.e("token", "========>" + (loginToken != null));
        Map<String, String> mstringList = new HashMap<>();
        mstringList.put("ExamModuleID", examModuleID);
        String appAuthUrl = mContext.getResources().getString(R.string.appAuthUrl);
        appAuthUrl = appAuthUrl + "Activity/GetTopTips";
        UploadDocumentTest uploadDocument = new UploadDocumentTest(
                mContext, typefaceOSansRegular, appAuthUrl, mstringList,
                TopTipsActivity.this, "GetTopTips", loginToken);
        uploadDocument.postUserRequest();
    }

    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("response", "=======>" + response);
        try {
            // Replies with another tag, or a null response, change nothing.
            if (requestType.equalsIgnoreCase("GetTopTips") && response != null) {
                // Cleared before parsing so that a repeat reply replaces the groups rather than
                // adding to them.
                parentheaderlist.clear();
                // A missing or JSON-null "topTip" leaves zero groups, and the adapter below is
                // still set, so the list shows empty.
                if (!response.isNull("topTip")) {
                    JSONArray topTips = response.getJSONArray("topTip");
                    for (int i = 0; i < topTips.length(); i++) {
                        JSONObject jsonObjectMain = topTips.getJSONObject(i);
                        // optString gives an empty title when "title" is absent.
                        String NameStr = jsonObjectMain.optString("title");

                        Download_data download_data = new Download_data();
                        ArrayList<ChilDataDownload> childList = new ArrayList<ChilDataDownload>();
                        download_data.setNameString(NameStr);
                        // A group whose "topTips" is missing or null keeps an empty child list,
                        // never null, so getChildrenCount and the click listener can call size on
                        // it. For example, a title with two tips yields one group with two
                        // children.
                        if (!jsonObjectMain.isNull("topTips")) {
                            JSONArray new_topTips = jsonObjectMain.getJSONArray("topTips");
                            if (new_topTips != null) {
                                for (int j = 0; j < new_topTips.length(); j++) {
                                    JSONObject jsonObjectChild = new_topTips.getJSONObject(j);
                                    String tipsText = jsonObjectChild.optString("tipsText");
                                    ChilDataDownload chilDataDownload = new ChilDataDownload();
                                    chilDataDownload.setActivityName(tipsText);
                                    childList.add(chilDataDownload);
                                }
                            }
                        }

                        download_data.setChildlist(childList);
                        parentheaderlist.add(download_data);
                    }
                }

                // A new adapter is set on every successful GetTopTips reply.
                ExpAdapter = new ExpandListAdapter(TopTipsActivity.this,
                        parentheaderlist);
                ExpandList.setAdapter(ExpAdapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.e("error", "=====>" + error);
        // A response body is decoded as UTF-8 and parsed for its message; without any network
        // response the user gets an internet error toast.
        if (error.networkResponse != null) {

            String errorString = null;
            if (error.networkResponse.data != null) {
                try {
                    errorString = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // Couldn't properly decode data to string
                    e.printStackTrace();
                }

            }
            try {
                JSONObject jsonObject = new JSONObject(errorString);
                // Requests tagged "SendMessage" never raise a dialog. For any other tag a missing
                // "message" key throws, and a toast is shown instead.
                if (!requestType.equalsIgnoreCase("SendMessage")) {
                    String messageString = jsonObject.getString("message");
                    MessageAlert.ShowAlertDialog(TopTipsActivity.this, "Alert", typefaceOSansRegular, messageString, "OK");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, "Unable to load top tips", Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext,"Internet error !!  ",Toast.LENGTH_LONG).show();
        }
    }
}
