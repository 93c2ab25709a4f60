/*
 * Lists downloadable documents in a two-level expandable list and has a chosen one emailed on
 * request. onCreateView reads the saved login token, loads fonts and calls loadData, which posts a
 * list request tagged DownloadDocList. notifySuccess then refills parentheaderlist from the reply
 * and sets a new ExpandListAdapter over it. Tapping a child row, or a group row with no children,
 * saves the tapped positions in parentPos and childPos and opens the confirm dialog from
 * showdialog. Confirming calls emailed, and its reply, tagged DownloadDocFile, makes notifySuccess
 * mark that child as downloaded. Both requests pass this fragment to UploadDocumentTest as the
 * IResult listener, and notifySuccess and notifyError tell the two apart only by the tag string.
 */
package com.pelmelix.Gets.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadsFragment extends Fragment implements IResult {
    private ExpandableListView ExpandList;
    /**
     * Replaced in notifySuccess each time a list reply is parsed, and refreshed there after a
     * document request succeeds.
     */
    private ExpandListAdapter ExpAdapter;

    /**
     * Loaded in onCreateView. The regular, light and semibold faces are used by the adapter rows,
     * the dialog and the request helper.
     */
    Typeface typefaceOSansLight, typefaceOSansRegular, typeface, typefaceOSansSemibold, typefaceOSansBold;


    Context mContext;

    SharedPreferences sharedPreferences;

    /**
     * Read from the private preference file under login_token, or null if nothing is stored there,
     * and passed with both requests.
     */
    String loginToken;

    /**
     * Row of the document last asked for, set on tap and read when the DownloadDocFile reply
     * arrives. childPos is -1 after a childless group tap, and both fields start at 0.
     */
    int parentPos;
    int childPos;

    /**
     * The adapter is built over this same list object, so changes made here show after
     * notifyDataSetChanged.
     */
    ArrayList<Download_data> parentheaderlist = new ArrayList<Download_data>();
    private int lastExpandedPosition = -1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragmentdownload, container, false);
        mContext = getActivity();
        sharedPreferences = mContext.getSharedPreferences("MyMashPrefs",
                Context.MODE_PRIVATE);
        loginToken = sharedPreferences.getString("login_token", null);
        Logger.e("loginToken", "========>" + loginToken);

        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");

        mContext = getActivity();

        ExpandList = (ExpandableListView) view.findViewById(R.id.lvExp);

        // Both indicators are removed because the group row draws its own icon, and a divider
        // height of 0 hides the divider drawable.
        ExpandList.setGroupIndicator(null);
        ExpandList.setChildIndicator(null);
        ExpandList.setDivider(getResources().getDrawable(R.color.white));
        ExpandList.setDividerHeight(0);


        // Started here, so the list is fetched again each time the view is recreated.
        loadData();

        return view;
    }

    public void loadData() {
        Map<String, String> params = new HashMap<>();
        // Maps the activity code to the test name sent to the server: 3 GETSHigher, 4 Elementary,
        // 5 Primary, 6 Secondary, 7 Intermediate. With any other code, no TestName is put and
        // params stays empty.
        if (AppData.activityCode.equalsIgnoreCase("3")) {
            params.put("TestName", "GETSHigher");
        } else if (AppData.activityCode.equalsIgnoreCase("4")) {
            params.put("TestName", "Elementary");
        } else if (AppData.activityCode.equalsIgnoreCase("5")) {
            params.put("TestName", "Primary");
        } else if (AppData.activityCode.equalsIgnoreCase("6")) {
            params.put("TestName", "Secondary");
        } else if (AppData.activityCode.equalsIgnoreCase("7")) {
            params.put("TestName", "Intermediate");
        }
        String url = getResources().getString(R.string.appAuthUrl) + "Home/DownloadDocList";
        // The last-but-one argument is the tag that notifySuccess and notifyError receive to
        // recognise this reply.
        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, this, "DownloadDocList", loginToken).postUserRequest();

    }

    /**
     * Asks the server to email the document with the given id. It is called only from the dialog's
     * confirm button, and its reply comes back tagged DownloadDocFile.
     */
    public void emailed(String DownloadDocID) {
        Map<String, String> params = new HashMap<>();

        params.put("DownloadDocID", DownloadDocID);
        String url = getResources().getString(R.string.appAuthUrl) + "Home/DownloadDocFile";
        Logger.e("params", "=======>" + params);
        new UploadDocumentTest(mContext, typefaceOSansRegular, url, params, this, "DownloadDocFile", loginToken).postUserRequest();
    }


    /**
     * For DownloadDocList it expects a data array whose items carry title, downloadDocMID and
     * iconName, plus an optional docListView array of children carrying downloadDocID, title and
     * isDownloaded. A missing required key throws JSONException, which the outer catch only
     * prints, so the adapter is then not replaced.
     */
    @Override
    public void notifySuccess(String requestType, JSONObject response) {
        Logger.e("response", "=======>" + response);
        try {
            if (requestType.equalsIgnoreCase("DownloadDocList")) {
                if (response != null) {
                    // Cleared first, so a reload replaces the rows rather than appending to them.
                    parentheaderlist.clear();

                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        String title = jsonObject1.getString("title");
                        String downloadDocMID = jsonObject1.getString("downloadDocMID");
                        String iconName = jsonObject1.getString("iconName");

                        Download_data download_data = new Download_data();
                        ChilDataDownload chilDataDownload;
                        ArrayList<ChilDataDownload> childListData = new ArrayList<>();

                        download_data.setNameString(title);
                        download_data.setDownloadDocID(downloadDocMID);
                        download_data.setIconPath(iconName);


                        // isNull is true both for a missing key and for a JSON null. Such groups
                        // get an empty child list and are treated by the adapter as documents
                        // themselves.
                        if (!jsonObject1.isNull("docListView")) {


                            JSONArray jsonArray_child = jsonObject1.getJSONArray("docListView");

                            if (jsonArray_child != null) {

                                for (int j = 0; j < jsonArray_child.length(); j++) {


                                    String downloadDocID = jsonArray_child.getJSONObject(j).getString("downloadDocID");

                                    // A missing or null child title is shown as NA.
                                    String activityName = jsonArray_child.getJSONObject(j).isNull("title") ? "NA" : jsonArray_child.getJSONObject(j).getString("title");


                                    // Unlike title, this key is required; getBoolean throws if it
                                    // is missing or not a boolean.
                                    boolean isDownloaded = jsonArray_child.getJSONObject(j).getBoolean("isDownloaded");


                                    chilDataDownload = new ChilDataDownload();

                                    chilDataDownload.setActivityName(activityName);
                                    chilDataDownload.setDownloadDocID(downloadDocID);
                                    chilDataDownload.setDownloaded(isDownloaded);

                                    childListData.add(chilDataDownload);
                                }
                            }
                        }
                        // Every group gets a list, possibly empty, so the adapter's size checks
                        // always have a list to read.
                        download_data.setChildlist(childListData);

                        parentheaderlist.add(download_data);
                    }
                    // A new adapter is made on each load, but over the same parentheaderlist
                    // object.
                    ExpAdapter = new ExpandListAdapter(getActivity(), parentheaderlist);
                    ExpandList.setAdapter(ExpAdapter);
                }
            } else if (requestType.equalsIgnoreCase("DownloadDocFile")) {

                if (response != null) {
                    try {
                        // Unboxed by the if below. Any exception in this block, such as a missing
                        // success or message key, is swallowed, so no toast is shown and no row is
                        // marked.
                        Boolean success = response.getBoolean("success");
                        if (success) {
                            Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_LONG).show();

                            // This updates the row at the positions saved on the last child tap. A
                            // group tap clears childPos, so no child row is marked then.
                            if (childPos >= 0) {
                                parentheaderlist.get(parentPos).getChildlist().get(childPos).setDownloaded(true);
                            }

                            // Rebinds the rows, so a marked child switches to the check-mark icon.
                            ExpAdapter.notifyDataSetChanged();

                        }
                    } catch (Exception e) {

                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * When the server sent a response, its body is decoded as UTF-8 and its message field is shown
     * in an alert, except for requests tagged SendMessage. Volley leaves networkResponse null when
     * no response arrived, such as on a connection failure or timeout, and then only a toast is
     * shown.
     */
    @Override
    public void notifyError(String requestType, VolleyError error) {
        Logger.e("error", "=====>" + error);


        if (error.networkResponse != null) {
            String body = null;
            if (error.networkResponse.data != null) {
                try {
                    body = new String(error.networkResponse.data, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            try {
                // A body that is not JSON, or that has no message field, is only printed.
                JSONObject jsonObject = new JSONObject(body);
                if (!requestType.equalsIgnoreCase("SendMessage")) {
                    String msg = jsonObject.getString("message");
                    MessageAlert.ShowAlertDialog(mContext, "Alert", typefaceOSansRegular, msg, "OK");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(mContext, "Internet error !!  ", Toast.LENGTH_LONG).show();

        }

    }

    /**
     * Inner and non-static, so rows use the fragment's fonts and write parentPos and childPos
     * directly. Groups are the Download_data items and children are their ChilDataDownload lists,
     * and every id is simply the position.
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

        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Final so the click listener below can capture it.
            final ChilDataDownload child = (ChilDataDownload) getChild(groupPosition, childPosition);


            // A reused row keeps the listener and icon of the item it showed before, so the icon,
            // text and listener are all set again on every call.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.child_item, null);


            }
            TextView tv = (TextView) convertView.findViewById(R.id.childname);
            tv.setTypeface(typefaceOSansRegular);
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.childimage);

            if (child.isDownloaded()) {
                imageView.setImageResource(R.drawable.check_mark_green);
            } else {
                imageView.setImageResource(R.drawable.download_red);
            }

            // A fresh listener is made on each bind, so it captures this row's own positions.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.e("Child", "=======>" + child + ">>>>" + groupPosition + "##" + childPosition);

                    showdialog(child.getDownloadDocID());

                    // Saved for notifySuccess, which marks this child once the email request
                    // succeeds.
                    parentPos = groupPosition;
                    childPos = childPosition;


                }
            });
            tv.setText(child.getActivityName());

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

        public View getGroupView(final int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final Download_data group = (Download_data) getGroup(groupPosition);
            final TypedArray typedArray = getResources().obtainTypedArray(R.array.random_imgs);

            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.group_item, null);
            }
            TextView tv = (TextView) convertView.findViewById(R.id.group_name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.imgGroup);
            tv.setTypeface(typefaceOSansLight);

            // The icon is chosen from iconName without regard to case, so for example LI becomes
            // li and gets the listening icon. acr, re, sp and any unknown name all get the
            // resource icon.
            switch (group.getIconPath().toString().toLowerCase()) {

                case "acr":

                    imageView.setBackgroundResource(R.drawable.resource_red);

                    break;

                case "li":

                    imageView.setBackgroundResource(R.drawable.listening_red);

                    break;

                case "re":

                    imageView.setBackgroundResource(R.drawable.resource_red);

                    break;


                case "wr":

                    imageView.setBackgroundResource(R.drawable.edit_red);

                    break;

                case "sp":

                    imageView.setBackgroundResource(R.drawable.resource_red);

                    break;

                case "omr":

                    imageView.setBackgroundResource(R.drawable.omr_icon_red);

                    break;

                default:

                    imageView.setBackgroundResource(R.drawable.resource_red);
                    break;
            }
            tv.setText(group.getNameString());
            if (isExpanded) {
                Logger.e("isExpanded", "===>  isExpanded");
                if (group.getChildlist().size() > 0) {

                }
            }


            // Groups with children only expand. The list handles that, so they get no row
            // listener.
            if (group.getChildlist().size() <= 0) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Groups without children are documents themselves
                        if (group.getChildlist().size() <= 0) {

                            showdialog(group.getDownloadDocID());
                            parentPos = groupPosition;
                            childPos = -1;
                        }
                    }
                });
            } else {
                // setOnClickListener makes a view clickable even when given null, so clickable is
                // turned off as well. A clickable row would take the tap itself, and the list
                // would then not expand the group. The clear also drops a listener left on a
                // reused row by a childless group.
                convertView.setOnClickListener(null);
                convertView.setClickable(false);
            }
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
     * Builds the confirm dialog for one document id. Both buttons close it, but only the confirm
     * button sends the email request.
     */
    private void showdialog(final String DownloadDocID) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.download_dialog);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        // 95% of the screen width, truncated; for example, a width of 1080 px gives 1026 px.
        params.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);


        // A transparent window background, so only what the layout draws itself is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);
        tvNo.setText("No, Thanks");
        tvOk.setText("E-Mail Me");


        tvDescription.setText("This document will be emailed to you on your registered E-Mail ID. Do you wish to continue?");
        tvTitle.setText("This will be emailed to you");

        tvTitle.setTypeface(typefaceOSansSemibold);
        tvDescription.setTypeface(typefaceOSansRegular);
        tvOk.setTypeface(typefaceOSansSemibold);
        tvNo.setTypeface(typefaceOSansSemibold);
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emailed(DownloadDocID);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
