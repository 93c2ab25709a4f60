/*
 * Supplies the fragments for a tabbed pager: positions 0 to 4 map to the format, writing practice,
 * top tips, speaking sample and downloads screens, and the tab count is fixed by the constructor.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.DownloadsFragment;
import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.SpeakingSampleFragment;
import com.pelmelix.Gets.Fragment.TopTipsFragmentNew;
import com.pelmelix.Gets.Fragment.WritingPracticeFragment;

public class SpeakingPagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

   public SpeakingPagerAdapter(FragmentManager fm, int NumOfTabs)
   {
        super(fm);
       this.mNumOfTabs = NumOfTabs;
   }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment on each call, and FragmentStatePagerAdapter keeps and restores its
        // state. Any position above 4 returns null, so mNumOfTabs must be at most 5.
        switch (position)
        {
            case 0:
                return new FormatFragment();
            case 1:
                return new WritingPracticeFragment();
            case 2:
                return new TopTipsFragmentNew();
            case 3:
                return new SpeakingSampleFragment();
            case 4:
                return new DownloadsFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
