/*
 * A Robolectric test of the sample tabs in two products' pagers. It logs in, opens a product's tab
 * through SpeakingScreens, and reads the sample names in the fragment shown there. select switches
 * tabs through the TabLayout and idles the main looper so the pager and its fragments catch up.
 * names reads the name text of the rows in the shown fragment's list.
 */
package com.pelmelix.Gets.speaking;

import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_HIGHER;
import static com.pelmelix.Gets.speaking.SpeakingScreens.GETS_SECONDARY;
import static com.pelmelix.Gets.speaking.SpeakingScreens.freshStart;
import static com.pelmelix.Gets.speaking.SpeakingScreens.login;
import static com.pelmelix.Gets.speaking.SpeakingScreens.openTab;
import static com.pelmelix.Gets.speaking.SpeakingScreens.rows;
import static com.pelmelix.Gets.speaking.SpeakingScreens.shownFragment;
import static com.pelmelix.Gets.speaking.SpeakingScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.PlayaudioFragment;
import com.pelmelix.Gets.Fragment.SpeakingSampleFragment;
import com.pelmelix.Gets.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SamplePagersTest {

    @Before
    public void setUp() {
        freshStart();
    }

    /**
     * The products' sample tabs: GETS Higher's Listening and Speaking tabs list their module's
     * samples, GETS Secondary's Samples tab the general speaking samples; paging away and back
     * reloads a tab.
     */
    @Test
    public void eachProductsSampleTabListsItsSamples() {
        MainActivity main = login("9876509301", "Ira").get();
        // In GETS Higher, tab 2 lists listening samples and tab 3 speaking samples, going by the
        // names checked here.
        openTab(main, GETS_HIGHER, 2);
        assertEquals("Listening sample: a talk on sleep", names(main, PlayaudioFragment.class).get(1));
        select(main, 3);
        assertEquals("Speaking sample: my home town", names(main, PlayaudioFragment.class).get(0));
        // Paging to tab 0 and back to tab 2 reloads the listening tab, which must still list its
        // samples.
        select(main, 0);
        select(main, 2);
        assertEquals("Listening sample: a campus tour", names(main, PlayaudioFragment.class).get(0));

        // In GETS Secondary, tab 3 shows the general speaking samples in a SpeakingSampleFragment.
        openTab(main, GETS_SECONDARY, 3);
        List<String> general = names(main, SpeakingSampleFragment.class);
        assertEquals("Speaking sample: describing a photo", general.get(0));
        assertEquals("Speaking sample: future plans", general.get(1));
    }

    private static void select(MainActivity main, int tab) {
        ((TabLayout) main.findViewById(R.id.main_tab_layout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> names(MainActivity main, Class<? extends Fragment> tab) {
        // Both fragment types hold their list under the same view id.
        RecyclerView list = shownFragment(main, tab).getView().findViewById(R.id.recycler_writing_list);
        List<String> names = new java.util.ArrayList<>();
        for (View row : rows(list, 2)) {
            names.add(text(row, R.id.textView_testnumber));
        }
        return names;
    }
}
