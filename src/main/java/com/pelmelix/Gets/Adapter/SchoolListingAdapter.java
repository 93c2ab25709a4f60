/*
 * Binds a list of exam centres into RecyclerView rows and hooks each row's buttons to other apps.
 * onBindViewHolder fills the name, address and centre number from the CentreList at that position.
 * It then attaches listeners for map directions, dialling, email, sharing and opening
 * ExamCentreDetailActivity. Each click listener writes its row's position into the shared field
 * listposition before reading the centre. The share listener also restores mobilenum, mail and
 * city, so onShareClick, which reads those fields, describes the clicked row. The user's
 * coordinates arrive once through the constructor and feed both the map route and the detail
 * screen.
 */
package com.pelmelix.Gets.Adapter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.pelmelix.Gets.Activity.ExamCentreDetailActivity;
import com.pelmelix.Gets.Modal.CentreList;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Util.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SchoolListingAdapter extends RecyclerView.Adapter<SchoolListingHolder> {

    private final Context context;
    ArrayList<CentreList> mCentreList;
    PopupWindow popupWindow;
    /**
     * Index of the row whose button was clicked last; each listener sets it from its captured
     * position before use, and onShareClick relies on it already being set.
     */
    int listposition;
    /**
     * Coordinates passed to the constructor; they are used as the route start and are also passed
     * on to the detail screen.
     */
    double myCurrentLat, myCurrentLng;
    String city,CentreID,mStringIamAID;
    private boolean notAssociateSchool;
    Typeface typeface, typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold;
    Typeface typefaceRoboMedium, typefaceRoboBold, typefaceHelvetica, typefaceRoboThin;
    int pos;
    SharedPreferences sharedPreferences;
    String stdcode, mobilenum, schoolPhonenumber,mail,roleIDensity;

    /**
     * Keeps the caller's list by reference, so binding and getItemCount see whatever that list
     * holds at the time. The font files are read from assets once here, so every bind reuses the
     * same Typeface objects.
     */
    public SchoolListingAdapter(Context context, ArrayList<CentreList> mCentreList, double myLat, double myLng) {
        this.context = context;
         this.mCentreList = mCentreList;
        this.myCurrentLat = myLat;
        this.myCurrentLng = myLng;

        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        typefaceOSansLight = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Bold.ttf");
    }

    /**
     * Returning the position gives each row its own view type. RecyclerView then only reuses a
     * holder for the same position, and onCreateViewHolder runs for each new position.
     */
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public SchoolListingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.new_school_listing, parent, false);
        return new SchoolListingHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SchoolListingHolder holder, final int position) {

        holder.tv_school_name.setTypeface(typefaceOSansSemibold);
        holder.tv_school_address1.setTypeface(typefaceOSansRegular);
        holder.tv_school_location.setTypeface(typefaceOSansSemibold);
        holder.tv_connect.setTypeface(typefaceOSansRegular);
        holder.tv_futureReadyText.setTypeface(typefaceOSansRegular);
        holder.tv_ratingText.setTypeface(typefaceOSansRegular);
        holder.tv_reviewText.setTypeface(typefaceOSansRegular);



        final String imgPath =mCentreList.get(position) .getCentrePhoto();
        CentreID =mCentreList.get(position).getCentreID();

        Logger.e("imgPath",imgPath);

        // fit() makes Picasso wait until the ImageView has been measured and then scale the photo
        // to that size.
        Picasso.with(context).load( mCentreList.get(position).getCentrePhoto()).fit().into(holder.imageView_school);

        // A value that is the text "null", in any case, is shown as empty; the same check is
        // repeated for every field below.
        if (!mCentreList.get(position).getCentreName().equalsIgnoreCase("null")) {
            holder.tv_school_name.setText(mCentreList.get(position).getCentreName());
        } else {
            holder.tv_school_name.setText("");
        }
        // mobilenum, stdcode, schoolPhonenumber, mail and city are fields rather than locals.
        // The share listener puts back its own row's mobilenum, mail and city before
        // onShareClick reads them.
        if(mCentreList .get(position). getMobileNo().equalsIgnoreCase("null")){
            mobilenum ="";
        }
        else{
            // The leading "-" stays in mobilenum, so it also appears before the number in the
            // shared text.
            mobilenum = "-"+mCentreList .get(position). getMobileNo();
        }

        if(mCentreList .get(position). getStdCode().equalsIgnoreCase("null")){
            stdcode ="";
        }
        else{
            stdcode = mCentreList .get(position). getStdCode();
        }

        if(mCentreList .get(position). getPhoneNo().equalsIgnoreCase("null")){
            schoolPhonenumber ="";
        }
        else{
            schoolPhonenumber = mCentreList .get(position). getPhoneNo();
        }

        if(mCentreList .get(position). getEmailID().equalsIgnoreCase("null"))
        {
            mail ="";
        }
        else{
            mail = mCentreList .get(position). getEmailID();
        }

        if(mCentreList .get(position). getCityName().equalsIgnoreCase("null"))
        {
            city ="";
        }
        else{
            city = mCentreList .get(position). getCityName();
        }

        String state = "", postcode = "", country = "", address1 = "", address2 = "";

        if (mCentreList  .get(position). getStateName().equalsIgnoreCase("null")) {
            state = "";
        } else {
            state = mCentreList .get(position). getStateName() + ", ";
        }

        if (mCentreList .get(position). getPostCode().equalsIgnoreCase("null")) {
            postcode = "";
        } else {
            postcode = "-" + mCentreList.get(position). getPostCode() + ", ";
        }

        if (mCentreList .get(position). getCountryName().equalsIgnoreCase("null")) {
            country = "";
        } else {
            country = mCentreList .get(position). getCountryName();
        }

        if (mCentreList .get(position). getAddress1().equalsIgnoreCase("null")) {
            address1 = "";
        } else {
            address1 = mCentreList .get(position). getAddress1() + ", ";
        }

        if (mCentreList .get(position). getAddress2().equalsIgnoreCase("null")) {
            address2 = "";
        } else {
            address2 = mCentreList .get(position). getAddress2() + ", ";
        }


        // Pieces already carry their trailing ", ", and ", " is inserted after the city only when
        // there is no postcode. Example: address1 "12 Main St", address2 "null", city "Pune",
        // postcode "411001", state "MH", country "India" gives "12 Main St, Pune-411001, MH,
        // India". With postcode "null" it gives "12 Main St, Pune, MH, India".
        holder.tv_school_address1.setText(address1 + address2 + city+
                (postcode.isEmpty() && !city.isEmpty() ? ", " : "") + postcode+ state + country);

        holder.tv_school_location.setText("Centre No. " +mCentreList.get(position).getCentreNo());


        /* map directions Intent */
        holder.linear_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position captured when the row was bound, not whatever listposition
                // held before.
                listposition = position;

                // The route starts at the position passed to the constructor (saddr) and ends at
                // the centre's coordinates (daddr).
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google." + "com" + "/maps?"
                                + "saddr=" + myCurrentLat + "," + myCurrentLng + "&daddr="
                                + mCentreList.get(listposition).getLatitude() + ","
                                + mCentreList.get(listposition).getLongitude()));
                v.getContext().startActivity(intent);
            }
        });

        /* call Intent */
        holder.linear_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listposition = position;

                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The raw mobile number is preferred, without the "-" used for display. Otherwise
                // the STD code and landline are joined, so "020" and "2345678" give
                // "tel:0202345678". If both are "null", the dialler gets a bare "tel:".
                if (!mCentreList.get(listposition).getMobileNo().equalsIgnoreCase("null")) {
                    intent.setData(Uri.parse("tel:" + mCentreList.get(listposition).getMobileNo()));
                } else {
                    String std = mCentreList.get(listposition).getStdCode().equalsIgnoreCase("null") ? "" : mCentreList.get(listposition).getStdCode();
                    String phone = mCentreList.get(listposition).getPhoneNo().equalsIgnoreCase("null") ? "" : mCentreList.get(listposition).getPhoneNo();
                    String phoneNumber = std + phone;
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                }
                // ACTION_DIAL only opens the dialler with the number filled in; the user still
                // places the call.
                context.startActivity(intent);

            }
        });

        /* share intent */
        final String shareMobile = mobilenum, shareMail = mail, shareCity = city;
        holder.linear_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // listposition must be set before onShareClick, which looks up the centre by that
                // field.
                listposition = position;
                mobilenum = shareMobile;
                mail = shareMail;
                city = shareCity;

                onShareClick(v);
            }
        });

        /* email Intent */
        holder.linear_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listposition = position;

                Intent i = new Intent(Intent.ACTION_SENDTO);
                i.setData(Uri.parse("mailto:")); // only email apps should handle this
                // With no email on record, the recipient array holds one empty string and the
                // chooser still opens.
                if (mCentreList .get(listposition).getEmailID().equalsIgnoreCase("null")) {
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                } else {
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mCentreList .get(listposition).getEmailID()});
                }

                i.putExtra(Intent.EXTRA_SUBJECT, "GETSApp");

                v.getContext().startActivity(Intent.createChooser(i, "Send your email in:"));
            }
        });



        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intentDetailScreen = new Intent(view.getContext(),ExamCentreDetailActivity.class);
                // Only the centre id and the constructor's coordinates go to the detail screen,
                // under the keys "CentreID", "Latitude" and "Longitude".
                intentDetailScreen.putExtra("CentreID",mCentreList.get(position).getCentreID());
                intentDetailScreen.putExtra("Latitude",myCurrentLat);
                intentDetailScreen.putExtra("Longitude",myCurrentLng);
                view.getContext().startActivity(intentDetailScreen);
            }
        });
    }


    /**
     * Builds an HTML email-style share of the centre at listposition. It then adds explicit
     * entries for matching messaging and mail apps, and shows one chooser holding both.
     */
    public void onShareClick(View v) {

        final Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);

        if (mCentreList.get(listposition).getEmailID().equalsIgnoreCase("null")) {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
        } else {
            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{mCentreList.get(listposition).getEmailID()});
        }
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "GETS");


        sendIntent.putExtra(
                Intent.EXTRA_TEXT,
                Html.fromHtml("<p style='font-family:calibri'><br>" + "Centre Details:" + "<br>" + "<br>"
                        + " <B> Centre Name:</B> "
                        + mCentreList.get(listposition).getCentreName() + "<br>"
                        + " <B> Mobile Number: </B> " + mobilenum + "<br>"
                        + " <B> Email ID: </B> " + mail + "<br>"
                        + "  <B> City:  </B> " + city  + "<br>"));

        // message/rfc822 limits the chooser's own targets to apps that accept email messages.
        sendIntent.setType("message/rfc822");
        PackageManager packageManager = context.getPackageManager();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        Intent launchChooser = Intent.createChooser(sendIntent, "Share Via : ");
        // Apps are found with a separate text/plain ACTION_SEND query rather than sendIntent's
        // rfc822 type; only matches from this query can be added below.
        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(shareIntent, 0);

        List intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;
            // Only packages whose name contains "com.whatsapp" or "android.gm" are kept. Each gets
            // an explicit intent aimed at that exact activity.
            if (packageName.contains("com.whatsapp") || packageName.contains("android.gm")) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                if (packageName.contains("com.whatsapp")) {
                    // WhatsApp gets plain text with runs of spaces between fields instead of HTML
                    // line breaks.
                    intent.putExtra(Intent.EXTRA_TEXT, "Centre Details: " + "            "
                            + "Centre Name: " + mCentreList.get(listposition).getCentreName() + "       "
                            + "Contact Number: " + mobilenum + "      "
                            + "Email ID: " + mail + "        " + "City:  " + city);
                } else if (packageName.contains("android.gm")) {
                    // The mail app gets the same recipient, subject and HTML body as sendIntent,
                    // plus mailto data.
                    if (mCentreList.get(listposition).getEmailID().equalsIgnoreCase("null")) {
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
                    } else {
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mCentreList.get(listposition).getEmailID()});
                    }
                    intent.putExtra(Intent.EXTRA_SUBJECT, "GETS");

                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            Html.fromHtml("<p style='font-family:calibri'><br>" + "Centre Details:" + "<br>" + "<br>"
                                    + " <B> Centre Name:</B> "
                                    + mCentreList.get(listposition).getCentreName() + "<br>"
                                    + " <B> Contact Number: </B> " + mobilenum + "<br>"
                                    + " <B> Email ID: </B> " + mail + "<br>"
                                    + "  <B> City:  </B> " + city + "<br>"));
                    intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                }

                // LabeledIntent carries the app's own label and icon, so the extra entry looks
                // like a normal chooser item.
                LabeledIntent labeledIntent = new LabeledIntent(intent, packageName, ri.loadLabel(packageManager), ri.icon);
                intentList.add(labeledIntent);
            }

        }

        // convert intentList to array
        LabeledIntent[] extraIntents = (LabeledIntent[]) intentList.toArray(new LabeledIntent[intentList.size()]);

        // EXTRA_INITIAL_INTENTS puts these explicit intents at the front of the chooser, ahead of
        // the targets it resolves for sendIntent.
        launchChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        context.startActivity(launchChooser);
    }



    @Override
    public int getItemCount() {
        return mCentreList.size();
    }

}
