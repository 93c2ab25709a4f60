package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.MySpeakingData;
import com.pelmelix.Gets.Modal.Speak;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class ModuleVersionActivity extends Activity {
    /**
     * Presents an activity's modules or parts in an ExpandableListView whose layout depends on the
     * server's qType. A "Writing" reply gives modules as groups with their parts as children, and
     * tapping a child opens WritingQuestionsActivity. Any other reply gives parts as childless
     * groups, and expanding one while the type is "Speaking" opens SpeakingQuestionsLetGoActivity.
     * The result callback rebuilds intrestExamList and the adapter on each successful reply, and
     * the click listeners and adapter read questionType from that reply. Only one group stays
     * expanded at a time.
     */
    Context mContext;
    TextView client_lable;
    ImageView imageViewClose;
    Typeface typeface;
    SharedPreferences sharedPreferences;

    IResult mResultCallback = null;

    private ExpandableListView ExpandList;
    /**
     * Replaced with a new list on each callback success. It is null until the first reply arrives.
     */
    ArrayList<MySpeakingData> intrestExamList;
    ExpandListAdapter ExpAdapter;

    /**
     * Read from MyMashPrefs and null when a key is absent.
     */
    String mStringToken, mStringUserID, mStringPrimaryInfoID;
    /**
     * questionType is set only from "qType" in notifySuccess, so the list listeners and
     * getGroupView depend on a reply having arrived first.
     */
    String activityName, activityID, questionType;

    /**
     * -1 means that no group has been expanded yet.
     */
    private int lastExpandedPosition = -1;
    /**
     * Bundle.getBoolean yields false when the "isPartBased" extra is missing.
     */
    boolean isPartBased;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_version);
        mContext = this;

        // Asks for storage and microphone access only when at least one of them is not granted
        // yet.
        if (!checkPermission()) {
            requestPermission();
        }

        // Condensed Helvetica is used for the header label and for every list row.
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", mContext.MODE_PRIVATE);
        mStringPrimaryInfoID = sharedPreferences.getString("PrimaryInfoIDMash", null);
        mStringUserID = sharedPreferences.getString("useridOnotp", null);
        mStringToken = sharedPreferences.getString("TokenMash", null);

        client_lable = (TextView) findViewById(R.id.client_lable);
        imageViewClose = (ImageView) findViewById(R.id.close_profile);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The intent must carry extras, or b is null and the next call throws.
        Bundle b = getIntent().getExtras();
        activityID = b.getString("activityID");
        activityName = b.getString("activityName");
        isPartBased = b.getBoolean("isPartBased");

        client_lable.setText(activityName);

        ExpandList = (ExpandableListView) findViewById(R.id.lvExp);

        client_lable.setTypeface(typeface);

        /*************************************************************************/
        ExpandList.setGroupIndicator(null);
        // Removing both indicators leaves the row layouts to draw all visuals.
        ExpandList.setChildIndicator(null);

        // Draws 1-pixel dividers in the action-bar colour between rows.
        ExpandList.setDivider(getResources().getDrawable(R.color.actionbar_color));
        ExpandList.setDividerHeight(1);
        /*************************************************************************/

        ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            // Children exist only in the "Writing" layout. childPosition indexes that group's
            // getRate list, and returning false leaves default click handling in place.
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                String groupName = intrestExamList.get(groupPosition).getNameString();
                ArrayList<Speak> parts = intrestExamList.get(groupPosition).getRate();
                String partName = parts.get(childPosition).getPartTitle();

                if (questionType.equalsIgnoreCase("Writing")) {
                    Intent myIntent = new Intent(v.getContext(), WritingQuestionsActivity.class);
                    myIntent.putExtra("activityID", activityID);
                    myIntent.putExtra("descText", parts.get(childPosition).getDesc());
                    myIntent.putExtra("activityPartID", parts.get(childPosition).getActivityPartID());
                    startActivity(myIntent);
                }

                return false;
            }
        });

        // Listview group expand listener
        ExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Makes the list an accordion. For example, with group 0 open, expanding group 2
            // collapses 0 and stores 2. Re-expanding the stored group collapses nothing.
            public void onGroupExpand(int groupPosition) {
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    ExpandList.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;

                // Speaking groups have no children, so the group itself supplies the description
                // and part ID for the next screen.
                if (questionType.equalsIgnoreCase("Speaking")) {
                    Intent myIntent = new Intent(mContext, SpeakingQuestionsLetGoActivity.class);
                    myIntent.putExtra("activityID", activityID);
                    myIntent.putExtra("descText", intrestExamList.get(groupPosition).getDesc());
                    myIntent.putExtra("activityPartID", intrestExamList.get(groupPosition).getActivityPartID());
                    startActivity(myIntent);
                }
            }
        });

        initVolleyCallback();

        Map<String, String> map = new HashMap<>();
        // The boolean is turned into the text "true" or "false" by string concatenation.
        map.put("IsPartBased", "" + isPartBased);
        map.put("ActivityID", activityID);

    }

    private void requestPermission() {
        // Both permissions are requested together under request code 1.
        ActivityCompat.requestPermissions(ModuleVersionActivity.this, new String[]{WRITE_EXTERNAL_STORAGE,RECORD_AUDIO}, 1);
    }

    /**
     * Returns true only when both storage write and audio recording are granted.
     */
    public boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(getApplicationContext(), RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /*************************************************************************/
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context context;
        /**
         * Holds the list reference it is given, so the groups map one-to-one onto intrestExamList
         * at adapter creation.
         */
        private ArrayList<MySpeakingData> groups;

        public ExpandListAdapter(Context context, ArrayList<MySpeakingData> groups) {
            this.context = context;
            this.groups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // getRate is null for childless groups. The list calls this only when getChildrenCount
            // is above zero.
            ArrayList<Speak> chList = groups.get(groupPosition).getRate();
            return chList.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // IDs are plain positions, which hasStableIds reports as stable.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final Speak strchild = (Speak) getChild(groupPosition, childPosition);

            // A recycled row is reused and only inflated when none is offered.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.version_child_item, null);
            }

            TextView component_name = (TextView) convertView.findViewById(R.id.part_name);
            TextView tvBottomLines = (TextView) convertView.findViewById(R.id.tvBottomLines);
            component_name.setTypeface(typeface);

            // The bottom line is shown only under the last child of each group, closing off the
            // block.
            if (isLastChild == false) {
                tvBottomLines.setVisibility(View.GONE);
            } else {
                tvBottomLines.setVisibility(View.VISIBLE);
            }

            component_name.setText(strchild.getPartTitle().toString());

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            ArrayList<Speak> chList = groups.get(groupPosition).getRate();
            // A null part list counts as zero children, so such a group expands to nothing.
            if (chList != null) {
                return chList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final MySpeakingData group = (MySpeakingData) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the root layout parameters in the row XML are not
                // applied.
                convertView = inflater.inflate(R.layout.version_group_item, null);
            }


            RelativeLayout item_layout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            TextView group_name = (TextView) convertView.findViewById(R.id.group_name);
            ImageView imgView_info = (ImageView) convertView.findViewById(R.id.imgView_info);

            group_name.setText(group.getNameString());

            group_name.setTypeface(typeface);

            // The info icon is made visible only for "Familiarisation". Otherwise it keeps the
            // visibility from the layout or from a recycled row.
            if (questionType.equalsIgnoreCase("Familiarisation")) {
                imgView_info.setVisibility(View.VISIBLE);

                item_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }

            imgView_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Reports position-based IDs as stable while the list is unchanged. Each new reply
            // gets a new adapter.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /*************************************************************************/


    void initVolleyCallback() {
        // Each successful reply discards the previous list and builds a fresh one.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requester, JSONObject response) {
                Logger.d("Volly", "Volley requester " + requester);
                Logger.d("Volly", "Volley JSON post" + response);

                try {
                    intrestExamList = new ArrayList<>();
                    // The activity ID from the reply overwrites the one from the intent extras and
                    // is passed on to the next screens.
                    activityID = response.getString("activityID");
                    questionType = response.getString("qType");

                    // In "Writing" replies each data item is a module whose "moduleParts" become
                    // the group's children.
                    if (questionType.equalsIgnoreCase("Writing")) {

                        Boolean responseCode = response.getBoolean("success");
                        // When success is false, no adapter is set and the list keeps its earlier
                        // content.
                        if (responseCode == true) {
                            JSONArray mainJson = response.getJSONArray("data");
                            JSONObject jsonobject;

                            for (int i = 0; i < mainJson.length(); i++) {
                                jsonobject = mainJson.getJSONObject(i);
                                MySpeakingData mDataLatest = new MySpeakingData();

                                mDataLatest.setNameString(jsonobject.getString("moduleName"));
                                mDataLatest.setRateID(jsonobject.getString("activityModuleID"));

                                ArrayList<Speak> arlSpeaks;
                                // isNull is true for both a missing key and a JSON null, so either
                                // case gives a null child list and the group shows no children.
                                if (!jsonobject.isNull("moduleParts")) {
                                    JSONArray value = jsonobject.getJSONArray("moduleParts");

                                    arlSpeaks = new ArrayList<>();
                                    JSONObject jsonChilde;
                                    for (int q = 0; q < value.length(); q++) {
                                        jsonChilde = value.getJSONObject(q);

                                        Speak speak = new Speak();

                                        speak.setActivityPartID(jsonChilde.getString("activityPartID"));
                                        speak.setDesc(jsonChilde.getString("longDesc"));
                                        speak.setPartTitle(jsonChilde.getString("partTitle"));

                                        arlSpeaks.add(speak);
                                    }
                                } else {
                                    arlSpeaks = null;
                                }
                                mDataLatest.setRate(arlSpeaks);
                                intrestExamList.add(mDataLatest);
                            }

                            ExpAdapter = new ExpandListAdapter(mContext, intrestExamList);
                            ExpandList.setAdapter(ExpAdapter);
                        }

                    } else {

                        // For every other qType each data item is a single part, shown as a group
                        // with no children that carries its own part ID and description.
                        Boolean responseCode = response.getBoolean("success");
                        if (responseCode == true) {

                            JSONArray mainJson = response.getJSONArray("data");
                            JSONObject jsonobject;

                            for (int i = 0; i < mainJson.length(); i++) {
                                jsonobject = mainJson.getJSONObject(i);

                                MySpeakingData mDataLatest = new MySpeakingData();

                                mDataLatest.setNameString(jsonobject.getString("partTitle"));
                                mDataLatest.setActivityPartID(jsonobject.getString("activityPartID"));
                                mDataLatest.setDesc(jsonobject.getString("longDesc"));

                                mDataLatest.setRate(null);
                                intrestExamList.add(mDataLatest);
                            }

                            // The adapter is attached only after the loop. A JSONException partway
                            // through therefore leaves the earlier adapter shown rather than a
                            // partial list.
                            ExpAdapter = new ExpandListAdapter(mContext, intrestExamList);
                            ExpandList.setAdapter(ExpAdapter);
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
                // Unlike the main test screen, every requester's error message is shown, with no
                // tag excluded.
                if (error.networkResponse != null) {

                    if (error.networkResponse.data != null) {
                        try {
                            body = new String(error.networkResponse.data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // If the body is not JSON or lacks "message", the exception is only printed
                    // and no alert appears.
                    try {
                        JSONObject obj = new JSONObject(body);
                        String message = obj.getString("message");

                        MessageAlert.ShowAlertDialog(ModuleVersionActivity.this, "Alert",
                                typeface, message, "OK");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // The application context is used so the toast does not depend on this
                    // activity's window.
                    Toast.makeText(getApplicationContext(), "Internet error !!  ", Toast.LENGTH_LONG).show();
                }
            }
        };
    }


}
