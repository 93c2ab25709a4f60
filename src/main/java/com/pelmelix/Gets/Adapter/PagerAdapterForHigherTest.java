/*
 * Supplies five ViewPager pages in order: FormatFragment, ReadingListeningPracticeHigherFragment,
 * two PlayaudioFragment pages and DownloadFragment. Each getItem call builds a new fragment. That
 * suits FragmentStatePagerAdapter, which may discard off-screen pages and ask for them again
 * later.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.DownloadFragment;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.PlayaudioFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeHigherFragment;

public class PagerAdapterForHigherTest extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapterForHigherTest(FragmentManager fm, int NumOfTabs) {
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

               ReadingListeningPracticeHigherFragment readingListeningPracticeHigherFragment = new ReadingListeningPracticeHigherFragment();
                return readingListeningPracticeHigherFragment;

            // Positions 2 and 3 both use PlayaudioFragment and differ only in the two strings
            // passed to newInstance, whose result is what the pager shows.
            case 2:
                PlayaudioFragment playaudioFragment = new PlayaudioFragment();
                return playaudioFragment.newInstance("PlayAudio","5");

            case 3:
                PlayaudioFragment playaudioFragmentforSpeaking = new PlayaudioFragment();
                return playaudioFragmentforSpeaking.newInstance("speaking","6");

            case 4:
                DownloadFragment downloadFragment = new DownloadFragment();
                return downloadFragment;


            // Only positions 0 to 4 have fragments, so the tab count passed in should be at most
            // 5.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
