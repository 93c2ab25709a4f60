package com.pelmelix.Gets.exam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() {
        TestSupport.freshBackend();
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) System.out.println("FRAG " + f);
        TestSupport.waitUntil("modules", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof ReadingListeningPracticeHigherFragment && f.getView() != null) {
                    RecyclerView rv = f.getView().findViewById(R.id.recycler_reading_lesting_writing);
                    return rv.getAdapter().getItemCount() > 0;
                }
            return false;
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReadingListeningPracticeHigherFragment) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_reading_lesting_writing);
                System.out.println("RV children " + rv.getChildCount() + " items " + rv.getAdapter().getItemCount() + " h=" + rv.getHeight());
                System.out.println("price " + ((TextView) f.getView().findViewById(R.id.textViewPrice)).getText());
            }
        }
    }
}
