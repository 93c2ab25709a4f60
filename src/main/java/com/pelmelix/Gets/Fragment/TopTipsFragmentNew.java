/*
 * Shows exam tips in an expandable list, with one group per title and one child per tip text.
 * onCreateView sets up the list and calls loadData, which posts an exam name chosen from
 * AppData.activityCode. The fragment is its own IResult: notifySuccess rebuilds parentheaderlist
 * and installs a new ExpandListAdapter, while notifyError shows the server's message or a toast.
 * The inner adapter reads the same list and expands each group as it draws it.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.pelmelix.Gets.Activity.MessageAlert;
import com.pelmelix.Gets.App.UploadDocumentTest;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Interface.IResult;
import com.pelmelix.Gets.Modal.ChilDataDownload;
import com.pelmelix.Gets.Modal.Download_data;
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

public class TopTipsFragmentNew extends Fragment implements IResult{
    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold;
    SharedPreferences sharedPreferences;
    String loginToken;
    Context mContext;
    int parentPos,childPos;
    private ExpandListAdapter ExpAdapter;
    private ExpandableListView ExpandList;
    /**
     * Shared by reference with the current ExpandListAdapter; each response clears and refills it.
     */
    ArrayList<Download_data> parentheaderlist=new ArrayList<>();
    private int lastExpandedPosition = -1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.top_tips_fragment_new,container,false);
        mContext=getActivity();
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);
        Logger.e("loginToken","========>"+ (loginToken != null));
        typefaceOSansLight= Typeface.createFromAsset(mContext.getAssets(),"fonts/OpenSans-Light.ttf");
        typefaceOSansRegular=Typeface.createFromAsset(mContext.getAssets(),"fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold=Typeface.createFromAsset(mContext.getAssets(),"fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold=Typeface.createFromAsset(mContext.getAssets(),"fonts/OpenSans-Bold.ttf");
        typeface =Typeface.createFromAsset(mContext.getAssets(),"fonts/HelveticaNeueLTStd-Cn.otf");
        ExpandList = (ExpandableListView)view.findViewById(R.id.top_tips_expandable);
        ExpandList.setGroupIndicator(null);
        ExpandList.setChildIndicator(null);
        // Setting the divider height to 0 leaves no visible gap between rows.
        ExpandList.setDivider(getResources().getDrawable(R.color.white));
        ExpandList.setDividerHeight(0);
        ExpandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return false;
            }
        });
        ExpandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Groups without tips stay collapsed
                if (parentheaderlist.get(i).getChildlist().size()>0){

                }else {
                    ExpandList.collapseGroup(i);

                }

                // Returning false still lets the list run its own expand or collapse after this
                // handler.
                return false;
            }
        });
      loadData();
        return view;
    }
    public void loadData() {
        Logger.e("token",loginToken != null ? "present" : "missing");
        Map<String, String> postparams = new HashMap<String, String>();
        // The code is compared ignoring case. For example, a code of "5" posts
        // ExamName=GETSPrimary, and any code outside 3 to 7 posts no ExamName at all.
        if (AppData.activityCode.equalsIgnoreCase("3")){
            postparams.put("ExamName","GETSHigher");
        }else if (AppData.activityCode.equalsIgnoreCase("4")){
            postparams.put("ExamName","GETSElementary");
        }else if (AppData.activityCode.equalsIgnoreCase("5")){
            postparams.put("ExamName","GETSPrimary");
        }else if (AppData.activityCode.equalsIgnoreCase("6")){
            postparams.put("ExamName","GETSSecondary");
        }else if (AppData.activityCode.equalsIgnoreCase("7")){
            postparams.put("ExamName","GETSIntermediate");
        }
        String url = this.getResources().getString(R.string.appAuthUrl) + "Activity/GetTopTips";
        // Passes the fragment itself as the callback, and the "GetTopTips" tag is what
        // notifySuccess checks for.
        UploadDocumentTest jsonObj = new UploadDocumentTest(mContext,typefaceOSansRegular,url, postparams,  TopTipsFragmentNew.this, "GetTopTips",loginToken);
        jsonObj.postUserRequest();
    }
    @Override
    public void notifySuccess(String requestType, JSONObject result) {
        Logger.e("response","=======>"+result);
        try {
            if (requestType.equalsIgnoreCase("GetTopTips")) {
                // A null result leaves both the list and the adapter unchanged.
                if (result != null) {
                    parentheaderlist.clear();
                    // A null or missing "topTip" leaves the list empty, so the new adapter shows
                    // no groups.
                    if (!result.isNull("topTip")){
                        JSONArray TopTip = result.getJSONArray("topTip");
                        for (int i = 0; i < TopTip.length(); i++) {
                            JSONObject jsonobj = TopTip.getJSONObject(i);
                            // optString returns an empty string when "title" is missing, so the
                            // group is still added with an empty heading.
                            String title = jsonobj.optString("title");
                            Download_data down= new Download_data();
                            ArrayList<ChilDataDownload>mChilList=new ArrayList<>();
                            down.setNameString(title);

                            // A null "topTips" gives a group with an empty child list, which
                            // onGroupClick then keeps collapsed.
                            if (!jsonobj.isNull("topTips")){
                                JSONArray topTips = jsonobj.getJSONArray("topTips");
                                if (topTips != null) {
                                    for (int j=0;j<topTips.length();j++){
                                        JSONObject jobj1=topTips.getJSONObject(j);
                                        // A missing tipsText gives an empty tip, so the other tips
                                        // are still shown.
                                        String tipsText = jobj1.optString("tipsText");
                                        ChilDataDownload ch1=new ChilDataDownload();
                                        ch1.setActivityName(tipsText);
                                        mChilList.add(ch1);
                                    }
                                }
                            }

                            down.setChildlist(mChilList);
                            parentheaderlist.add(down);
                        }
                    }
                    // Each response installs a new adapter on the refilled list instead of
                    // notifying the old one.
                    ExpAdapter = new ExpandListAdapter(getActivity(), parentheaderlist);
                    ExpandList.setAdapter(ExpAdapter);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // The list may hold only the groups parsed before the error. Notifying the previous
            // adapter, which reads the same list, makes it show them.
            if (ExpAdapter != null) {
                ExpAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.e("error","=====>"+error);
        // A networkResponse means the server answered, so its UTF-8 body is read for a "message"
        // field. Otherwise the failure is treated as a connection problem.
        if (error.networkResponse != null) {
            String responseBody = null;
            if (error.networkResponse.data != null) {
                try {
                    responseBody = new String(error.networkResponse.data, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
            }
            try {
                JSONObject response = new JSONObject(responseBody);
                // Errors tagged "SendMessage" show no dialog; every other tag shows the server's
                // message.
                if (!requestType.equalsIgnoreCase("SendMessage")) {
                    String message = response.getString("message");
                    MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, message, "OK");
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Reads groups by reference, so it always reflects the fragment's parentheaderlist. Ids are
     * plain positions, so children in different groups share ids.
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

        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            final ChilDataDownload child = (ChilDataDownload) getChild(groupPosition, childPosition);
            // A layout is inflated only when there is no recycled view, and with no parent.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.top_tips_child_item, null);
            }
            // A failure while binding is printed, and the view is returned anyway.
            try {
                TextView childname_txt = view.findViewById(R.id.childname);
                childname_txt.setTypeface(typefaceOSansRegular);
                TextView imgaes_txt = view.findViewById(R.id.childimage);
                imgaes_txt.setTypeface(typefaceOSansSemibold);
                childname_txt.setText(child.getActivityName());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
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

        public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
            final Download_data group = (Download_data) getGroup(groupPosition);
            if (view == null) {
                LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inf.inflate(R.layout.top_tips_group_item, null);
            }
            getResources().obtainTypedArray(R.array.random_imgs);
            TextView grp_name = view.findViewById(R.id.group_name);
            // The group's image view is looked up but never set here.
            ImageView img_group=view.findViewById(R.id.imgGroup);
            grp_name.setTypeface(typefaceOSansSemibold);
            grp_name.setText(group.getNameString());
            if (isExpanded) {
                Logger.e("isExpanded", "===>  isExpanded");
                List<ChilDataDownload> groupChildList = this.groups.get(groupPosition).getChildlist();
                int groupChildSize = groupChildList.size();
            }
            // Every group is kept expanded
            ExpandList.expandGroup(groupPosition);
            return view;
        }

        /**
         * Children are selectable, so taps on them reach the onChildClick listener.
         */
        public boolean isChildSelectable(int i, int i1) {
            return true;
        }

        public boolean hasStableIds() {
            // Claims stable ids even though the ids are positions that shift when the list is
            // rebuilt.
            return true;
        }
    }

}
