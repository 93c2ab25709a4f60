/*
 * Tests that study documents are e-mailed. Tapping a document opens a dialog, and confirming it
 * adds a mail to ExamApi's outbox and turns the row's red download icon into a green check.
 * Elementary lists its documents in a RecyclerView on tab 2, while Primary uses an
 * ExpandableListView of 3 groups on tab 3. The tall screen set by the class qualifiers keeps the
 * rows that are touched within the list's visible children. Sent state is kept per user, and a
 * user without an e-mail address gets an alert and no mail.
 */
package com.pelmelix.Gets.exam;

import static com.pelmelix.Gets.exam.ExamScreens.click;
import static com.pelmelix.Gets.exam.ExamScreens.dialogWith;
import static com.pelmelix.Gets.exam.ExamScreens.fragment;
import static com.pelmelix.Gets.exam.ExamScreens.openProduct;
import static com.pelmelix.Gets.exam.ExamScreens.row;
import static com.pelmelix.Gets.exam.ExamScreens.tab;
import static com.pelmelix.Gets.exam.ExamScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.DownloadFragment;
import com.pelmelix.Gets.Fragment.DownloadsFragment;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import gets.backend.ExamApi;

/** Study documents are "e-mailed" (kept in the replacement's outbox). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class DownloadsTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    /**
     * The shadow drawable records the resource it was inflated from, so icons are compared by R
     * id.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void confirm() {
        // Clicks OK in the latest showing dialog that has a tvOk view, then idles.
        click(dialogWith(R.id.tvOk).getWindow().getDecorView(), R.id.tvOk);
    }

    private static ExpandableListAdapter groups(MainActivity main) {
        // Selecting tab 3 is part of every call, so calling this again after a menu change reopens
        // the list.
        tab(main, 3);
        ExpandableListView list = fragment(main, DownloadsFragment.class).getView().findViewById(R.id.lvExp);
        // The wait ends only when the adapter exists and holds exactly 3 groups, otherwise it
        // times out.
        TestSupport.waitUntil("documents", () -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 3);
        return list.getExpandableListAdapter();
    }

    @Test
    public void haveAStudyDocumentEmailedToMe() {
        MainActivity elementary = openProduct("9876500001", "Asha", ExamScreens.ELEMENTARY);
        tab(elementary, 2);
        RecyclerView list = fragment(elementary, DownloadFragment.class).getView().findViewById(R.id.recycler_download_list);
        assertEquals("GETS Elementary word list", text(row(list, 1), R.id.textView_downloaded));
        assertEquals(R.mipmap.download_red_icon, icon(row(list, 1), R.id.imageView_download));
        // The tap opens a confirmation dialog, and nothing is sent until confirm clicks OK.
        row(list, 1).performClick();
        confirm();
        // The mail is sent asynchronously, and the finished state shows as the green check on the
        // same row.
        TestSupport.waitUntil("the e-mail", () -> icon(row(list, 1), R.id.imageView_download) == R.mipmap.check_mark_green);
        assertEquals("The document has been e-mailed to asha@example.com.", ShadowToast.getTextOfLatestToast());

        MainActivity primary = openProduct("9876500002", "Ravi", ExamScreens.PRIMARY);
        ExpandableListAdapter groups = groups(primary);
        assertEquals("Writing Task 2", text(groups.getGroupView(1, true, null, null), R.id.group_name));
        // Group 1 is "Writing Task 2" and child 0 is its first document, named "Opinion essay
        // model answer".
        groups.getChildView(1, 0, false, null, null).performClick();
        confirm();
        // The child row is asked for again on each poll, so the check reads the adapter's current
        // icon rather than a stale view.
        TestSupport.waitUntil("the e-mail", () -> icon(groups.getChildView(1, 0, false, null, null), R.id.childimage) == R.drawable.check_mark_green);

        List<ExamApi.Mail> outbox = ExamApi.outbox();
        // Mails are kept in send order: Asha's first, then Ravi's, whose body quotes the
        // document's name and product.
        assertEquals(2, outbox.size());
        assertEquals("asha@example.com", outbox.get(0).to);
        assertEquals("GETS study document: GETS Elementary word list", outbox.get(0).subject);
        assertEquals("ravi@example.com", outbox.get(1).to);
        assertTrue(outbox.get(1).body.contains("\"Opinion essay model answer\" (Primary)"));
    }

    @Test
    public void theListRemembersWhatWasSentAndNothingGoesWithoutAnAddress() {
        MainActivity ravi = openProduct("9876500002", "Ravi", ExamScreens.PRIMARY);
        groups(ravi).getChildView(0, 0, false, null, null).performClick();
        confirm();
        // A group without documents of its own is a document itself.
        groups(ravi).getGroupView(2, false, null, null).performClick();
        confirm();
        // Both confirmations send asynchronously, so the test waits for the outbox to reach 2.
        TestSupport.waitUntil("two e-mails", () -> ExamApi.outbox().size() == 2);
        assertEquals("GETS study document: GETS Primary answer sheet", ExamApi.outbox().get(1).subject);

        // Reopening the product rebuilds the list from scratch, and the green check on child 0
        // shows the sent state was kept.
        ExamScreens.menu(ravi, ExamScreens.PRIMARY);
        assertEquals(R.drawable.check_mark_green, icon(groups(ravi).getChildView(0, 0, false, null, null), R.id.childimage));

        // The app holds one login at a time: from here on it is Mira's.
        MainActivity mira = openProduct("9876500003", "Mira", ExamScreens.PRIMARY);
        // The same document is still red for Mira, so the sent state belongs to each user.
        assertEquals(R.drawable.download_red, icon(groups(mira).getChildView(0, 0, false, null, null), R.id.childimage));
        // The address is cleared directly on the backend's user, without going through the app.
        ExamScreens.user("9876500003").email = "";
        groups(mira).getChildView(0, 1, false, null, null).performClick();
        confirm();
        assertEquals("Please add your e-mail address in My Profile first.", TestSupport.waitForAlert());
        // The outbox still holds only Ravi's 2 mails, so nothing was sent for Mira.
        assertEquals(2, ExamApi.outbox().size());
    }

    @Test
    public void tappingAGroupWithDocumentsShowsItsDocuments() {
        // The user taps "Writing Task 2" in the list and its documents open up under it.
        MainActivity ravi = openProduct("9876500002", "Ravi", ExamScreens.PRIMARY);
        groups(ravi);
        ExpandableListView list = fragment(ravi, DownloadsFragment.class).getView().findViewById(R.id.lvExp);
        // Child views are counted from the first visible row, so flat position 1 is reached by
        // subtracting getFirstVisiblePosition.
        View group = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("Writing Task 2", text(group, R.id.group_name));
        assertFalse(list.isGroupExpanded(1));
        // The touch lands in the middle of the group row, with a down and an up 50 ms apart, as a
        // real tap would.
        float x = list.getWidth() / 2f, y = group.getTop() + group.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The list handles the tap through posted work, and idling for a second lets that run and
        // expand the group.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(list.isGroupExpanded(1));
        // With group 0 collapsed, group 1's two children take flat positions 2 and 3.
        assertEquals("Opinion essay model answer", text(list.getChildAt(2 - list.getFirstVisiblePosition()), R.id.childname));
        assertEquals("Linking words", text(list.getChildAt(3 - list.getFirstVisiblePosition()), R.id.childname));
    }
}
