package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelmelix.Gets.Fragment.AboutIeltsFragment;
import com.pelmelix.Gets.Fragment.AbouttheAppFragment;
import com.pelmelix.Gets.Fragment.CopyrightFragment;

public class AboutIeltsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count returned by getCount; set once by the constructor and never changed.
     */
    int mNumOfTabs;

    public AboutIeltsPagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        // Only positions 0 to 2 build a fragment; any other position returns null, so a tab count
        // above 3 reaches the default branch.
        switch (position) {
            case 0:
                AbouttheAppFragment aboutFragment = new AbouttheAppFragment();
                return aboutFragment;
            case 1:
                AboutIeltsFragment aboutieltsFragment = new AboutIeltsFragment();
                return aboutieltsFragment;
            case 2:
                CopyrightFragment copyrightFragment = new CopyrightFragment();
                return copyrightFragment;
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
