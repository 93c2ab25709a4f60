/*
 * Supplies a ViewPager's pages: FormatFragment at 0, CertificateFragment at 1 and
 * ReadingListeningPracticeAdvanceFragment at 2, each created new whenever the pager calls getItem.
 * Being a FragmentStatePagerAdapter, it lets pages leave the fragment manager when off screen,
 * keeping only their saved state.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.CertificateFragment;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeAdvanceFragment;

public class PagerAdapterForAdvanceTest extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapterForAdvanceTest(FragmentManager fm, int NumOfTabs) {
        super(fm);

        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                FormatFragment formatFragment = new FormatFragment();
                return formatFragment;
            case 1:

                CertificateFragment certificateFragment = new CertificateFragment();
                return certificateFragment;
            case 2:

                ReadingListeningPracticeAdvanceFragment readingListeningPracticeAdvanceFragment = new ReadingListeningPracticeAdvanceFragment();
                return readingListeningPracticeAdvanceFragment;


            // Any position outside 0 to 2 yields null, so the tab count given to the constructor
            // must not exceed 3.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
