/*
 * Drives the exam-centre search from the side menu, through the country popup, the city field and
 * Find, to the centre list and a centre's detail screen. It then checks the intents that the row
 * and detail buttons start. Location is faked through Robolectric's location-manager shadow before
 * the screens ask for it, and share targets are faked through the package-manager shadow.
 * findCentres chains openCentreSearch and pickCountry, row forces a layout when a holder is
 * missing, and tap returns the intent a click started, so each test reads as a walk over the
 * screens.
 */
package com.pelmelix.Gets.centre;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivityCentreList;
import com.pelmelix.Gets.Activity.ExamCentreDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

/** Exam centres (J41): Exam Centres menu → country, city, Find → centre list → centre details. */
@RunWith(RobolectricTestRunner.class)
public class ExamCentresTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void twoUsersFindCentresInTwoCitiesAndOpenOne() {
        // Location is granted and seeded before any screen opens, so the list finds a known
        // position when it starts.
        allowLocation(LocationManager.GPS_PROVIDER, 18.52, 73.85, 1000);
        MainActivity asha = TestSupport.loginActivatedUser("9876500001", "Asha");
        ActivityCentreList pune = findCentres(asha, "India", "Pune");
        RecyclerView list = pune.findViewById(R.id.menu_recyclerview);
        // Pune has exactly two centres, listed Camp first, then Kothrud.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("GETS Centre Pune Camp", text(row(list, 0), R.id.tv_school_name));
        assertEquals("GETS Centre Pune Kothrud", text(row(list, 1), R.id.tv_school_name));
        ExamCentreDetailActivity detail = openDetail(pune, row(list, 0));
        assertEquals("Pune,Maharashtra", text(detail, R.id.tv_school_address));
        assertEquals("9822000101", text(detail, R.id.tv_school_mobileNumber));

        // A second user logs in within the same test and runs the search afresh.
        MainActivity ben = TestSupport.loginActivatedUser("9876500002", "Ben");
        // The city is typed in lower case yet London's centres come back, so the match ignores
        // case.
        ActivityCentreList london = findCentres(ben, "United Kingdom", "london");
        RecyclerView londonList = london.findViewById(R.id.menu_recyclerview);
        assertEquals(2, londonList.getAdapter().getItemCount());
        ExamCentreDetailActivity stratford = openDetail(london, row(londonList, 1));
        assertEquals("GETS Centre London Stratford", text(stratford, R.id.tv_school_name));
    }

    @Test
    public void rowAndDetailActionsBuildTheirIntents() {
        allowLocation(LocationManager.GPS_PROVIDER, 18.52, 73.85, 1000);
        addShareApps();
        ActivityCentreList pune = findCentres(TestSupport.loginActivatedUser("9876500001", "Asha"), "India", "Pune");
        RecyclerView list = pune.findViewById(R.id.menu_recyclerview);
        View camp = row(list, 0);
        row(list, 1); // the second row is bound after the first

        Intent map = tap(pune, camp, R.id.linear_map);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The link starts at the seeded user position and ends at the centre's own coordinates.
        assertEquals("http://maps.google.com/maps?saddr=18.52,73.85&daddr=18.5167,73.8776", map.getDataString());
        Intent dial = tap(pune, camp, R.id.linear_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9822000101", dial.getDataString());
        // The e-mail button wraps a mailto intent in a chooser; inner checks the wrapper and
        // unwraps it.
        Intent mail = inner(tap(pune, camp, R.id.linear_email));
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"pune.camp@gets-centres.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("GETSApp", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is the tapped row's, though the next row was bound after it.
        assertShare(tap(pune, camp, R.id.linear_share), "Mobile Number: -9822000101", "Contact Number: -9822000101");

        ExamCentreDetailActivity detail = openDetail(pune, camp);
        // The detail screen receives the user's latitude, 18.52, as an extra; a delta of 0 demands
        // an exact match.
        assertEquals(18.52, detail.getIntent().getDoubleExtra("Latitude", 0), 0);
        assertEquals("14 Moledina Road Camp Pune, Maharashtra-411001 India", text(detail, R.id.tv_school_location));
        assertEquals("https://pune-camp.gets-centres.example", text(detail, R.id.tv_school_website));
        assertEquals("tel:9822000101", tap(detail, R.id.layoutCall).getDataString());
        Intent detailMail = inner(tap(detail, R.id.layoutMail));
        assertEquals(Intent.ACTION_SENDTO, detailMail.getAction());
        assertArrayEquals(new String[]{"pune.camp@gets-centres.example"}, detailMail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        Intent website = tap(detail, R.id.layoutWebsite);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("https://pune-camp.gets-centres.example", website.getDataString());
        assertEquals("http://maps.google.com/maps?saddr=18.52,73.85&daddr=18.5167,73.8776",
                tap(detail, R.id.layoutLocation).getDataString());
        // The detail's share differs from the row's in its mail line, which has no dash before the
        // number.
        assertShare(tap(detail, R.id.linear_shareNew), "Contact Number: 9822000101", "Contact Number: 9822000101");
    }

    @Test
    public void missingNumbersMailWebsiteAndDescriptionFallBackOrHide() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        ActivityCentreList pune = findCentres(main, "India", "Pune");
        View kothrud = row(pune.findViewById(R.id.menu_recyclerview), 1);
        // No second address line and no mobile number: the landline with its STD code is dialled.
        assertEquals("Plot 7, Paud Road, Pune-411038, Maharashtra, India", text(kothrud, R.id.tv_school_address1));
        assertEquals("tel:02025430022", tap(pune, kothrud, R.id.linear_call).getDataString());
        ExamCentreDetailActivity detail = openDetail(pune, kothrud);
        // The detail screen shows and dials the same landline as the row.
        assertEquals("02025430022", text(detail, R.id.tv_school_mobileNumber));
        assertEquals("tel:02025430022", tap(detail, R.id.layoutCall).getDataString());
        // Kothrud has no website, so that row is hidden, while its description row stays shown.
        assertEquals(View.GONE, detail.findViewById(R.id.linear_website_school).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linear_aboutSchool).getVisibility());

        ActivityCentreList mumbai = findCentres(main, "India", "Mumbai");
        ExamCentreDetailActivity andheri = openDetail(mumbai, row(mumbai.findViewById(R.id.menu_recyclerview), 1));
        assertEquals("GETS Centre Mumbai Andheri", text(andheri, R.id.tv_school_name));
        // Andheri has neither a description nor an e-mail address: both rows are hidden and the
        // mail text reads NA.
        assertEquals(View.GONE, andheri.findViewById(R.id.linear_aboutSchool).getVisibility());
        assertEquals(View.GONE, andheri.findViewById(R.id.linear_mail_school).getVisibility());
        assertEquals("NA", text(andheri, R.id.tv_school_mail));
    }

    @Test
    public void searchRulesCitiesPerCountryNoCentreAndNoCity() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        openCentreSearch(main);
        TextView find = main.findViewById(R.id.finish_Button);
        // Find stays disabled until a country has been picked.
        assertFalse(find.isEnabled());
        pickCountry(main, "India");
        assertEquals(List.of("Pune", "Mumbai"), cities(main));
        pickCountry(main, "United Kingdom");
        // Picking a second country replaces the first country's cities rather than adding to them.
        assertEquals(List.of("London", "Manchester"), cities(main));
        assertTrue(find.isEnabled());

        // No city typed: the server's refusal is shown.
        TestSupport.click(main, R.id.finish_Button);
        assertEquals("Please enter a city.", TestSupport.waitForAlert());

        // A city without a centre: the code's toast, and the city is cleared for a new try.
        AutoCompleteTextView city = main.findViewById(R.id.editText_city);
        city.setText("Leeds");
        TestSupport.click(main, R.id.finish_Button);
        TestSupport.waitUntil("the toast", () -> "No center found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", city.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void listTakesTheNewestFixZeroWithoutPermissionAndStopsAskingWhenClosed() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        // No permission has been granted yet in this test, so the position handed on is 0.0,0.0.
        assertEquals("0.0,0.0", userPosition(findCentres(main, "United Arab Emirates", "Dubai")));

        allowLocation(LocationManager.GPS_PROVIDER, 25.20, 55.27, 1000);
        allowLocation(LocationManager.NETWORK_PROVIDER, 25.10, 55.17, 2000);
        ActivityCentreList dubai = findCentres(main, "United Arab Emirates", "Dubai");
        // GPS holds 25.20,55.27 taken at time 1000 and network holds 25.10,55.17 at time 2000. The
        // later network fix wins, and its doubles print as 25.1,55.17.
        assertEquals("25.1,55.17", userPosition(dubai));

        // No fresh fix comes here: the list's request for one ends when the list is closed.
        ShadowLocationManager locations = shadowOf((LocationManager) dubai.getSystemService(Context.LOCATION_SERVICE));
        assertFalse(locations.getLocationUpdateListeners().isEmpty());
        // Destroying the list through Instrumentation runs its teardown, after which no location
        // listener remains.
        new Instrumentation().callActivityOnDestroy(dubai);
        assertTrue(locations.getLocationUpdateListeners().isEmpty());
    }

    // ---- helpers ----

    /** Grants location and gives the (enabled) provider a last known position taken at the given time. */
    private static void allowLocation(String provider, double lat, double lng, long time) {
        Context app = RuntimeEnvironment.getApplication();
        // Permission goes to the application, so every activity in the test sees it; a second call
        // for another provider seeds that provider as well.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(time);
        ShadowLocationManager locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // The provider is enabled as well as seeded, and the fix time lets code that compares
        // providers pick the newer fix.
        locationManager.setProviderEnabled(provider, true);
        locationManager.setLastKnownLocation(provider, location);
    }

    /** Installs a WhatsApp, a Gmail and another text-sharing app. */
    private static void addShareApps() {
        // Each package is registered to answer ACTION_SEND of text/plain, labelled with its
        // package name.
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain");
        for (String pkg : new String[]{"com.whatsapp", "com.google.android.gm", "com.example.notes"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = pkg;
            info.activityInfo.name = pkg + ".Share";
            info.nonLocalizedLabel = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(text, info);
        }
    }

    /** A share chooser: an e-mail intent with the centre, plus WhatsApp and Gmail entries. */
    private static void assertShare(Intent chooser, String mailLine, String appLine) {
        // The chooser's main intent is the e-mail share; its body must name the centre, its e-mail
        // address and its city, and contain the given number line.
        Intent mail = inner(chooser);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals("GETS", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
        assertTrue(body, body.contains("Centre Name: GETS Centre Pune Camp") && body.contains(mailLine)
                && body.contains("Email ID: pune.camp@gets-centres.example") && body.contains("City: Pune"));
        Parcelable[] extra = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // There must be exactly two extra entries, so the third registered package is not among
        // them.
        assertEquals(2, extra.length);
        // The casts require LabeledIntent entries, and the first entry must target the first
        // registered package and carry the given text line.
        Intent whatsApp = (LabeledIntent) extra[0];
        assertEquals("com.whatsapp", whatsApp.getComponent().getPackageName());
        assertTrue(whatsApp.getStringExtra(Intent.EXTRA_TEXT).contains(appLine));
        Intent gmail = (LabeledIntent) extra[1];
        // The second entry is a mailto intent addressed to the centre.
        assertEquals("mailto:", gmail.getDataString());
        assertArrayEquals(new String[]{"pune.camp@gets-centres.example"}, gmail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static Intent inner(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Returns the wrapped intent from EXTRA_INTENT after checking that the outer action is
        // ACTION_CHOOSER.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Menu → Exam Centres → country from the popup → city → Find → the centre list. */
    private static ActivityCentreList findCentres(MainActivity main, String country, String city) {
        openCentreSearch(main);
        // pickCountry waits for the country's cities to load before the city text is set. The city
        // is typed rather than chosen from the suggestions, so any value reaches Find.
        pickCountry(main, country);
        ((AutoCompleteTextView) main.findViewById(R.id.editText_city)).setText(city);
        TestSupport.click(main, R.id.finish_Button);
        // Find answers only after the backend replies, so the list screen's start is awaited
        // before it is launched.
        return TestSupport.launch(TestSupport.waitForStart(main), ActivityCentreList.class);
    }

    /**
     * Clicks row 10 of the side menu, then idles the main looper so that the work the click posted
     * runs before any fields are looked up.
     */
    private static void openCentreSearch(MainActivity main) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, 10, 10);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the country field and the named entry of its popup, and waits for its cities. */
    private static void pickCountry(MainActivity main, String country) {
        // Countries arrive asynchronously, so this keeps tapping the country field until its popup
        // has entries; a tap made before they arrive shows an empty list.
        TestSupport.waitUntil("the countries", () -> {
            TestSupport.click(main, R.id.editText_country);
            return popupList(main).getAdapter().getCount() > 0;
        });
        AutoCompleteTextView city = main.findViewById(R.id.editText_city);
        // Keeps the city field's current adapter; a new adapter object, compared by identity,
        // shows that the picked country's cities have arrived.
        ListAdapter before = city.getAdapter();
        ListView popup = popupList(main);
        ListAdapter adapter = popup.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (country.equals(adapter.getItem(i))) {
                // The row view is built from the adapter because performItemClick takes a view.
                popup.performItemClick(adapter.getView(i, null, popup), i, i);
                TestSupport.waitUntil("the cities of " + country, () -> city.getAdapter() != before);
                return;
            }
        }
        // Reached only when no popup entry equals the country.
        throw new AssertionError(country + " is not offered");
    }

    /** The city suggestions of the picked country. */
    private static List<String> cities(MainActivity main) {
        ListAdapter adapter = ((AutoCompleteTextView) main.findViewById(R.id.editText_city)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each suggestion is cast to String, so the adapter must hold strings.
            names.add((String) adapter.getItem(i));
        }
        return names;
    }

    private static ListView popupList(Activity activity) {
        // Robolectric's window-manager shadow lists every view added to the activity's windows,
        // popups included.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        List<View> views = windows.getViews();
        // Scans from the newest window back, so a popup reopened by a later tap is found before an
        // older one.
        for (int i = views.size() - 1; i >= 0; i--) {
            ListView list = views.get(i).findViewById(R.id.popup_listView);
            if (list != null) {
                return list;
            }
        }
        throw new AssertionError("no popup shown");
    }

    /** The row view of a position (the list is laid out tall enough to bind every row). */
    private static View row(RecyclerView list, int position) {
        // Only when the holder is missing does it measure and lay out at exactly 1080 by 6000
        // pixels, giving room to bind the rows these tests read.
        if (list.findViewHolderForAdapterPosition(position) == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 6000);
        }
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Fails with the position in the message if even the tall layout did not bind that row.
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The user's position as the list hands it on: the start of a row's directions link. */
    private static String userPosition(ActivityCentreList list) {
        String link = tap(list, row(list.findViewById(R.id.menu_recyclerview), 0), R.id.linear_map).getDataString();
        // Cuts out the text between saddr= and &daddr=. For a link holding
        // saddr=18.52,73.85&daddr=, the start is the index of saddr= plus its 6 characters, which
        // gives 18.52,73.85.
        return link.substring(link.indexOf("saddr=") + 6, link.indexOf("&daddr="));
    }

    private static ExamCentreDetailActivity openDetail(Activity list, View row) {
        row.performClick();
        // The detail screen is taken from the start that the row click made straight away, with no
        // wait.
        ExamCentreDetailActivity detail = TestSupport.launch(shadowOf(list).getNextStartedActivity(), ExamCentreDetailActivity.class);
        // The profile is filled in after launch, so this polls until the centre name is non-empty.
        TestSupport.waitUntil("the centre profile", () -> !text(detail, R.id.tv_school_name).isEmpty());
        return detail;
    }

    /**
     * Clicks a view inside a row and returns the intent that click started, or null if it started
     * nothing. Robolectric removes the intent it returns, so each start can be read only once.
     */
    private static Intent tap(Activity activity, View row, int id) {
        row.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Same as the row form, but for a view looked up in the whole activity.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * There are two overloads because an Activity is not a View; both cast the found view to
     * TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
