/*
 * Supplies the fragments for a tabbed ViewPager: FormatFragment at 0, TopTipsFragmentNew at 1 and
 * DownloadFragment at 2. As a FragmentStatePagerAdapter, it may destroy off-screen pages and keep
 * only their saved state. It then calls getItem again for a fresh instance when a page returns.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.DownloadFragment;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.TopTipsFragmentNew;

public class PagerAdapter extends FragmentStatePagerAdapter {
    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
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

                TopTipsFragmentNew topTipsFragment = new TopTipsFragmentNew();
                return topTipsFragment;
            case 2:
                DownloadFragment downloadFragment = new DownloadFragment();
                return downloadFragment;


            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // The count passed to the constructor sets the page range. Only positions 0 to 2 have
        // fragments, so the count should be at most 3.
        return mNumOfTabs;
    }
}
