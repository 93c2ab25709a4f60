/*
 * Tests the certificate tab of the Advanced product. A user with no completed practice test gets
 * an alert, and no dialog is left showing. A user who has taken a test through the backend gets a
 * WebView showing the Google Docs viewer, embedding a URL that must resolve to a file kept in
 * Store.
 */
package com.pelmelix.Gets.exam;

import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.CertificateFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import gets.backend.Store;

/** The certificate tab of GETS Advanced (it asks for the GETS Higher one). */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void viewMyCertificate() {
        // Asha has completed no test, so the tab answers with an alert instead of a certificate.
        openProduct("9876500001", "Asha", ExamScreens.ADVANCED);
        assertEquals("You have no GETS Higher certificate yet. It is issued once you have completed a practice test.",
                TestSupport.waitForAlert());
        // Once the alert has been read, no dialog shown during the test may still be showing.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a dialog is left over the screen", dialog.isShowing());
        }

        MainActivity main = TestSupport.loginActivatedUser("9876500002", "Ravi");
        // Ravi takes activity "31" outside the app. It has three questions, and the second is
        // answered with two texts.
        ExamScreens.takeTest(ExamScreens.user("9876500002"), "31",
                new String[][]{{"Working from home has advantages and a drawback."}, {"time and money", "sleep"}, {"Higher pay"}});
        ExamScreens.menu(main, ExamScreens.ADVANCED);
        WebView page = fragment(main, CertificateFragment.class).getView().findViewById(R.id.webViewLogin);
        TestSupport.waitUntil("the certificate", () -> shadowOf(page).getLastLoadedUrl() != null);
        // The certificate is loaded through the Google Docs viewer, and what follows the prefix is
        // the address of the file itself.
        String prefix = "http://docs.google.com/gview?embedded=true&url=";
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(prefix));
        String url = shadowOf(page).getLastLoadedUrl().substring(prefix.length());
        // The part of the address after "/Content/" must name a file kept in Store, and the
        // address serves as the failure message.
        assertNotNull(url, Store.file(url.substring(url.indexOf("/Content/") + "/Content/".length())));
    }
}
