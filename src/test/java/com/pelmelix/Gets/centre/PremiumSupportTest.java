/*
 * Robolectric tests drive MainActivity through the premium support page: its text, the like, and a
 * new query. A like is sent with the city and country that the page's Geocoder returns for the
 * device's position, and that position comes from the last known fix or from a location update
 * handled by the service the page starts. The helpers must run in order: open the page, stub its
 * geocoder, then create the service from the intent the page queued. Only then is the thumb
 * tapped. Each like is read back from the backend by user id to check what reached it.
 */
package com.pelmelix.Gets.centre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.NewQueryFragment;
import com.pelmelix.Gets.Fragment.PremiumSupportFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.Service.GoogleService;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import gets.backend.CentreApi;
import gets.backend.Store;

/** Premium support (J39): the page's text, the like with the place of the device, new queries. */
@RunWith(RobolectricTestRunner.class)
public class PremiumSupportTest {
    /**
     * One constant checks both the text shown on the page and the thanks message stored with the
     * backend's like.
     */
    private static final String THANKS = "Thank you for liking GETS Premium Services!";

    /**
     * Its shadow grants permissions and records the services that were started and stopped.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test runs against a reset backend, so users and likes from one test do not leak
        // into the next.
        TestSupport.freshBackend();
    }

    @Test
    public void likeThePremiumPageFromThePlaceOfTheDeviceAndAskAQuery() {
        // The permission is granted before the page opens, unlike the second test, where the page
        // then asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The coordinates only need to exist, since the stubbed geocoder returns the same address
        // for any position.
        lastKnown(18.52, 73.85);
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        PremiumSupportFragment page = openPremium(main);
        // This has to come after openPremium, because it reaches into the Geocoder held by the
        // page that was just shown.
        placeIs(page, "Pune", "India");
        // The page has queued a start of the location service, and this creates the service from
        // that intent as the system would.
        startLocationService();

        main.findViewById(R.id.imageViewThumb).performClick();
        // The like completes asynchronously, so the test polls until the thanks text appears
        // rather than asserting straight away.
        TestSupport.waitUntil("the like", () -> main.findViewById(R.id.textViewLiked).getVisibility() == View.VISIBLE);
        assertEquals(THANKS, text(main, R.id.textViewLiked));
        assertEquals(View.GONE, main.findViewById(R.id.imageViewThumb).getVisibility());
        // The like is read from the backend by the user's id, which shows that the place reached
        // the server and not only the screen.
        CentreApi.Like like = CentreApi.likeOf(Store.userByMobile("9876500001").id);
        assertEquals("Pune", like.cityName);
        assertEquals("India", like.countryName);
        assertEquals(THANKS, like.thanksMsg);

        // Opened again, the page shows the like.
        openPremium(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.textViewLiked).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.imageViewThumb).getVisibility());

        // Tapping tv_query replaces the frame's fragment with NewQueryFragment.
        TestSupport.click(main, R.id.tv_query);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout) instanceof NewQueryFragment);
        TestSupport.type(main, R.id.editTextQuery, "When are the results out?");
        // The counter shows the characters left: 200 minus the 25 characters of the typed question
        // gives 175.
        assertEquals("175", text(main, R.id.textViewCount));
        TestSupport.click(main, R.id.btn_post);
        RecyclerView queries = main.findViewById(R.id.recycleViewNewQuery);
        // After one post the list holds 3 queries, the editor is cleared, and the counter returns
        // to 200.
        assertEquals(3, queries.getAdapter().getItemCount());
        assertEquals("", text(main, R.id.editTextQuery));
        assertEquals("200", text(main, R.id.textViewCount));
        // Text made only of spaces is not posted, so the count stays at 3.
        TestSupport.type(main, R.id.editTextQuery, "   ");
        TestSupport.click(main, R.id.btn_post);
        assertEquals(3, queries.getAdapter().getItemCount());
    }

    @Test
    public void placeComesFromLocationUpdatesIsEmptyWithoutPermissionAndLikesArePerUser() {
        // No location permission: the page asks for it, the service gets no position, the like
        // goes without a place.
        MainActivity asha = TestSupport.loginActivatedUser("9876500001", "Asha");
        PremiumSupportFragment page = openPremium(asha);
        // Without the grant, opening the page leaves a permission request whose first entry is
        // fine location.
        assertTrue(shadowOf(asha).getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION));
        placeIs(page, "Pune", "India");
        // The geocoder and a last known fix are both ready here, yet the like below stores empty
        // strings for city and country.
        lastKnown(18.52, 73.85);
        startLocationService();
        asha.findViewById(R.id.imageViewThumb).performClick();
        TestSupport.waitUntil("the like", () -> asha.findViewById(R.id.textViewLiked).getVisibility() == View.VISIBLE);
        CentreApi.Like ashaLike = CentreApi.likeOf(Store.userByMobile("9876500001").id);
        assertEquals("", ashaLike.cityName);
        assertEquals("", ashaLike.countryName);
        // Leaving the page stops the service.
        ((ListView) asha.findViewById(R.id.listViewMenu)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GoogleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Permitted, with no position yet: the place comes from the first location update. Asha's
        // like is not Ben's.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity ben = TestSupport.loginActivatedUser("9876500002", "Ben");
        PremiumSupportFragment benPage = openPremium(ben);
        assertEquals(View.VISIBLE, ben.findViewById(R.id.imageViewThumb).getVisibility());
        assertEquals(View.GONE, ben.findViewById(R.id.textViewLiked).getVisibility());
        placeIs(benPage, "London", "United Kingdom");
        // Clearing the last known fix means only the simulated update below can supply Ben's
        // position.
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        startLocationService();
        Location london = new Location(LocationManager.GPS_PROVIDER);
        london.setLatitude(51.5178);
        london.setLongitude(-0.1176);
        // The update goes to the registered location listeners, and idling runs that delivery so
        // the place is set before the thumb is tapped.
        shadowOf(locationManager()).simulateLocation(london);
        shadowOf(Looper.getMainLooper()).idle();
        ben.findViewById(R.id.imageViewThumb).performClick();
        TestSupport.waitUntil("the like", () -> ben.findViewById(R.id.textViewLiked).getVisibility() == View.VISIBLE);
        CentreApi.Like benLike = CentreApi.likeOf(Store.userByMobile("9876500002").id);
        assertEquals("London", benLike.cityName);
        assertEquals("United Kingdom", benLike.countryName);
    }

    // ---- helpers ----

    private static void lastKnown(double lat, double lng) {
        // Stores a GPS fix with the given coordinates as the shadow LocationManager's last known
        // location for the GPS provider.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager()).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    private static LocationManager locationManager() {
        // This is the system LocationManager of the Robolectric application, whose shadow the
        // helpers configure.
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Menu → Premium Support, once the page's text has come. */
    private static PremiumSupportFragment openPremium(MainActivity main) {
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, 12, 12);
        // Idling runs the fragment transaction, and the wait then lasts until the backend's page
        // text, which contains "examiners", has loaded.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitUntil("the premium text", () -> text(main, R.id.textViewPremiumService).contains("examiners"));
        // The page is whatever fragment now fills Frame_Layout, so the cast fails if the menu led
        // somewhere else.
        return (PremiumSupportFragment) main.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
    }

    /** What the device's geocoder answers for any position (the page's own Geocoder). */
    private static void placeIs(PremiumSupportFragment page, String city, String country) {
        Address address = new Address(Locale.getDefault());
        address.setLocality(city);
        address.setCountryName(country);
        // ReflectionHelpers reads the page's private field named geocoder, so a rename of that
        // field breaks this helper.
        Geocoder geocoder = ReflectionHelpers.getField(page, "geocoder");
        // The shadow Geocoder then answers every getFromLocation call with this single address.
        shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
    }

    /** Creates the service the page started, as the system would. */
    private ServiceController<GoogleService> startLocationService() {
        // Takes the next intent from the application's queue of started services, so each call
        // uses up one start.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(GoogleService.class.getName(), started.getComponent().getClassName());
        // This runs onCreate and then onStartCommand with flags 0 and start id 1, and idling
        // delivers whatever the service posted.
        ServiceController<GoogleService> service = Robolectric.buildService(GoogleService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
