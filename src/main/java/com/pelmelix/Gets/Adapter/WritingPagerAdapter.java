/*
 * Supplies the fragments for a tabbed pager. Positions 0 to 3 give the format, tips, practice and
 * downloads fragments, each created anew whenever the pager asks, while the tab count comes from
 * the caller rather than from the switch.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.DownloadsFragment;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.TopTipsFragmentNew;
import com.pelmelix.Gets.Fragment.WritingPracticeFragment;

public class WritingPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public WritingPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new FormatFragment();
            case 1:
                return new TopTipsFragmentNew();
            case 2:
                return new WritingPracticeFragment();
            case 3:
                return new DownloadsFragment();
            default:
                return null;
        }

    }

    /**
     * The pager never requests a position at or above mNumOfTabs, so the count passed in decides
     * which of the four cases can be reached.
     */
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
