package com.pelmelix.Gets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.AboutIeltsStarFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import gets.backend.Data;

/** The About pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void aboutShowsTheAppPageTheAboutGetsTextAndTheCopyright() {
        MainActivity main = TestSupport.loginActivatedUser("9876500011", "Asha");
        ProfileSteps.openMenuEntry(main, ProfileSteps.MENU_ABOUT);
        // The fragment is looked up in the frame the menu fills, so this cast fails if the About
        // entry opened some other screen.
        AboutIeltsStarFragment about = (AboutIeltsStarFragment) main.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
        View page = about.getView();
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        ViewPager pager = page.findViewById(R.id.pager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());

        // The pager fills its pages when it is laid out, on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shownIn(pager, R.id.tv_heading));
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        // Html.fromHtml drops the markup, so the expected value is the plain text the TextView
        // shows rather than the stored HTML.
        String expected = Html.fromHtml(Data.object("about").get("aboutGETS").getAsString()).toString();
        // The text may be set after the page is built, so the condition is polled until it holds
        // rather than asserted once.
        TestSupport.waitUntil("the About GETS text", () -> shownIn(pager, R.id.textViewAboutIelts)
                && expected.equals(((TextView) pager.findViewById(R.id.textViewAboutIelts)).getText().toString()));
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownIn(pager, R.id.tv_Copyrights_header));
    }

    /** The view lies inside the About pager (not elsewhere on the screen). */
    private static boolean shownIn(ViewPager pager, int id) {
        return pager.findViewById(id) != null;
    }
}
