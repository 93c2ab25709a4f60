/*
 * Opens the registration screen and follows each of its two policy links. For each link it checks
 * that the started intent carries the page's string resource as its URL extra. The web-view screen
 * launched from that intent must show the matching heading and load that same URL.
 */
package com.pelmelix.Gets.account;

import static com.pelmelix.Gets.TestSupport.click;
import static com.pelmelix.Gets.TestSupport.launch;
import static com.pelmelix.Gets.TestSupport.waitForStart;
import static com.pelmelix.Gets.account.AccountFlow.startApp;
import static com.pelmelix.Gets.account.AccountFlow.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelmelix.Gets.Activity.PolicyWebViewActivity;
import com.pelmelix.Gets.Activity.RegistrationActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Terms of Service and Privacy Policy links on the registration screen. */
@RunWith(RobolectricTestRunner.class)
public class PolicyLinksTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void bothPolicyLinksOpenTheirPages() {
        RegistrationActivity registration = startApp();
        // The expected URLs come from the app's own string resources, so the test follows whatever
        // those resources hold.
        openPage(registration, R.id.tvPolicyLink1, "Terms of Services", registration.getString(R.string.TermsServices));
        openPage(registration, R.id.tvPolicyLink2, "Privacy Policy", registration.getString(R.string.PrivacyPolicy));
    }

    private static void openPage(RegistrationActivity registration, int link, String heading, String url) {
        click(registration, link);
        Intent started = waitForStart(registration);
        assertEquals(url, started.getStringExtra("starPageUrl"));
        // The page screen is built from the very intent the link started, so it sees the same
        // extra.
        PolicyWebViewActivity page = launch(started, PolicyWebViewActivity.class);
        assertEquals(heading, text(page, R.id.tvActivityLable));
        WebView web = page.findViewById(R.id.webViewLogin);
        // Robolectric's WebView shadow records the last URL loaded, and that URL must equal the
        // extra.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }
}
