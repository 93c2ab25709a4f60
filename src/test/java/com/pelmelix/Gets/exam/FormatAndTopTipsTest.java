/*
 * Robolectric tests that open a product, or start a module screen directly with an ExamModuleID
 * extra, then wait for the backend's reply to fill in the format description or the expandable
 * tips list and compare the text. Each test starts from TestSupport's fresh backend, set up before
 * it runs. loaded polls until the description stops showing the layout's loading string. tips
 * polls until the adapter has groups, then flattens every group and child into one string, so a
 * single assertion compares the whole list, including group order.
 */
package com.pelmelix.Gets.exam;

import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static com.pelmelix.Gets.exam.ExamScreens.tab;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pelmelix.Gets.Activity.ActivityFormat;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.TopTipsActivity;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.TopTipsFragmentNew;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exam format and the top tips, per product and per module. */
@RunWith(RobolectricTestRunner.class)
public class FormatAndTopTipsTest {

    @Before
    public void setUp() {
        // Runs before every test, so no test reads format or tips left behind by an earlier one.
        TestSupport.freshBackend();
    }

    /** The description once the reply has replaced the layout's loading text. */
    private static String loaded(View root) {
        // The placeholder comes from the resource, so the wait stays correct if the loading text
        // is reworded.
        String loading = root.getContext().getString(R.string.exam_loading);
        // Polls until the reply replaces the placeholder; reading the text before that would
        // compare against the loading string.
        TestSupport.waitUntil("the format", () -> !text(root, R.id.tv_discription1).equals(loading));
        return text(root, R.id.tv_discription1);
    }

    /** "group: tip | tip" for every group the list shows. */
    private static String tips(ExpandableListView list) {
        // Both checks are needed: the adapter is null until the list is bound, and a bound but
        // empty adapter would make the loop below return an empty string.
        TestSupport.waitUntil("top tips", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            // Passing null as convertView asks the adapter for a fresh view just to read its text.
            // Each group gives "name:", each child adds " tip", and a newline ends the group. For
            // example, one group "Lectures" with one tip gives "Lectures: Listen ...\n".
            sb.append(text(adapter.getGroupView(g, true, null, list), R.id.group_name)).append(":");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                sb.append(" ").append(text(adapter.getChildView(g, c, false, null, list), R.id.childname));
            }
            sb.append("\n");
        }
        return sb.toString();
    }

    private static <T extends Activity> T module(String examModuleId, Class<T> screen) {
        // setup() drives the screen through create, start and resume. ExamModuleID is its only
        // input, the same key the module rows put on their intents in ModulesTest.
        return Robolectric.buildActivity(screen, new Intent().putExtra("ExamModuleID", examModuleId)).setup().get();
    }

    @Test
    public void readTheExamFormatOfAProductAndOfAModule() {
        MainActivity elementary = openProduct("9876500001", "Asha", ExamScreens.ELEMENTARY);
        // Only the start of the description is fixed, so the rest of the text can change without
        // breaking this check.
        assertTrue(loaded(fragment(elementary, FormatFragment.class).getView()).startsWith("GETS Elementary tests everyday English"));

        ActivityFormat reading = module("3", ActivityFormat.class);
        // Module 3 is the id the Higher Reading row sends in ModulesTest, so this reads the format
        // of one module rather than of a whole product.
        assertTrue(loaded(reading.getWindow().getDecorView()).startsWith("GETS Higher Reading: 60 minutes."));

        // GETS Advanced's format tab sends no exam name: the replacement describes every product.
        MainActivity advanced = openProduct("9876500002", "Ravi", ExamScreens.ADVANCED);
        // The full text is passed as the assertion message below, so a failure prints what the
        // screen actually showed.
        String overview = loaded(fragment(advanced, FormatFragment.class).getView());
        assertTrue(overview, overview.contains("GETS Advanced: the four skills at C1 to C2 level"));
        assertTrue(overview, overview.contains("GETS Light: short reading and listening practice tests"));
    }

    @Test
    public void readTopTipsOfAProductAndOfAModule() {
        MainActivity elementary = openProduct("9876500001", "Asha", ExamScreens.ELEMENTARY);
        // Tab 1 is selected first, so TopTipsFragmentNew is the fragment shown when it is looked
        // up.
        tab(elementary, 1);
        ExpandableListView list = fragment(elementary, TopTipsFragmentNew.class).getView().findViewById(R.id.top_tips_expandable);
        // Expected in the format tips builds: two groups, each followed by its tips separated by
        // spaces.
        assertEquals("Reading and Writing: Look at the pictures: they help you understand the text. Write short, simple sentences and check your spelling.\n"
                + "Listening: You hear each recording twice. Write numbers as digits, for example 15.\n", tips(list));

        // Module 10 is the id the Advanced Listening row's tips tap sends in ModulesTest. Here the
        // screen shows a single group with one tip.
        TopTipsActivity listening = module("10", TopTipsActivity.class);
        assertEquals("Lectures: Listen for how the speaker organises the talk: first, then, finally.\n",
                tips(listening.findViewById(R.id.top_tips_expandable)));
    }
}
