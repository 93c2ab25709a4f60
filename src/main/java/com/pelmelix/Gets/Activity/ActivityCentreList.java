/*
 * Shows a vertical list of centres that arrive through the launching intent as the serializable
 * extra "centreList", pairing each entry with the device position read from GPSTracker. onCreate
 * builds everything in one pass: it loads fonts, reads the extra, takes one latitude and longitude
 * reading, then builds SchoolListingAdapter from the list and both coordinates. The back layout
 * finishes the activity, and onDestroy stops the tracker.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.Adapter.SchoolListingAdapter;
import com.pelmelix.Gets.App.GPSTracker;
import com.pelmelix.Gets.Entity.School;
import com.pelmelix.Gets.Modal.CentreList;
import com.pelmelix.Gets.R;

import java.util.ArrayList;
import java.util.Locale;

public class ActivityCentreList extends Activity {
    RecyclerView recyclerViewExamCentres;
    Context mContext;
    Typeface typefaceOSansLight, typefaceOSansRegular, typefaceOSansSemibold, typefaceOSansBold, typefaceOSansBoldItalic, typeface, typefacecaptcha;
    private LinearLayoutManager layoutManager;
    SchoolListingAdapter examCentresAdapter;
    ArrayList<CentreList> centreList = new ArrayList<>();
    ArrayList<School> mSchoolListItem;
    LinearLayoutManager linearLayoutManager;
    TextView tv_schoolProfile_header;
    LinearLayout backLayout;
    private String country, city;
    double myCurrentLat, myCurrentLng;
    Geocoder geocoder;
    GPSTracker gps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centre_list);
        recyclerViewExamCentres = (RecyclerView) findViewById(R.id.menu_recyclerview);
        mContext = this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewExamCentres.setLayoutManager(linearLayoutManager);
        typefaceOSansLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-BoldItalic.ttf");
        typefacecaptcha = Typeface.createFromAsset(mContext.getAssets(), "fonts/Chalkduster.ttf");
        backLayout = (LinearLayout) findViewById(R.id.backLayout);
        tv_schoolProfile_header = (TextView) findViewById(R.id.tv_schoolProfile_header);
        tv_schoolProfile_header.setTypeface(typefaceOSansSemibold);
        // getSerializableExtra returns null when the extra is absent, so a launch without
        // "centreList" replaces the empty list this field started with by null, and the adapter
        // receives that null.
        centreList = (ArrayList<CentreList>) getIntent().getSerializableExtra("centreList");

        gps = new GPSTracker(mContext);
        this.geocoder = new Geocoder(mContext, Locale.getDefault());
        // Both coordinates are read once and passed to the adapter as plain doubles, so the list
        // keeps the position from creation time until the activity is recreated.
        myCurrentLat = gps.getLatitude();
        myCurrentLng = gps.getLongitude();

        // This vertical, non-reversed manager is the one in force, because it is set below after
        // the manager assigned near the top of onCreate.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerViewExamCentres.setAdapter(examCentresAdapter);
        // Tells RecyclerView that adapter changes never alter the view's own size, so it can skip
        // a full layout pass on item changes.
        recyclerViewExamCentres.setHasFixedSize(true);
        recyclerViewExamCentres.setLayoutManager(layoutManager);
        recyclerViewExamCentres.setItemAnimator(new DefaultItemAnimator());
        // The adapter is built only after the location read so it receives real coordinates.
        // Attaching it on the next line replaces any adapter set earlier.
        examCentresAdapter = new SchoolListingAdapter(mContext, centreList, myCurrentLat, myCurrentLng);
        recyclerViewExamCentres.setAdapter(examCentresAdapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fresh fix asked for at create is not waited for once the list is gone.
        gps.stopUsingGPS();
    }
}
