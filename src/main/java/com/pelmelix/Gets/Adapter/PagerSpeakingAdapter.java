/*
 * Supplies four ViewPager pages (FormatFragment, SpeakingSampleFragment, TopTipsFragmentNew,
 * WritingPracticeFragment) and lets callers fetch the live fragment at a position. instantiateItem
 * records, by position, the tag the fragment manager gave each page. getFragment then looks that
 * tag up in the same FragmentManager passed to the constructor. As a FragmentPagerAdapter, it
 * keeps created fragments in the manager, so getItem runs only when no fragment for that position
 * exists yet.
 */
package com.pelmelix.Gets.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.pelmelix.Gets.Fragment.FormatFragment;
import com.pelmelix.Gets.Fragment.SpeakingSampleFragment;
import com.pelmelix.Gets.Fragment.TopTipsFragmentNew;
import com.pelmelix.Gets.Fragment.WritingPracticeFragment;

import java.util.HashMap;
import java.util.Map;

public class PagerSpeakingAdapter extends FragmentPagerAdapter {

    //mFragmentManager,mMapFragmentTag are used to access fragment

    private FragmentManager mFragmentManager;
    private Map<Integer, String> mMapFragmentTag;
    int mNumOfTabs;


    public PagerSpeakingAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        mFragmentManager = fm;

        this.mNumOfTabs = NumOfTabs;

        mMapFragmentTag = new HashMap<Integer, String>();
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:

                FormatFragment formatFragment = new FormatFragment();
                return formatFragment;
            case 1:
                SpeakingSampleFragment speakingSampleFragment = new SpeakingSampleFragment();
                return speakingSampleFragment;

            case 2:
                TopTipsFragmentNew topTipsFragmentvq = new TopTipsFragmentNew();
                return topTipsFragmentvq;
            case 3:
                WritingPracticeFragment writingPracticeFragment = new WritingPracticeFragment();
                return writingPracticeFragment;


            default:
                return null;
        }


    }


    @Override
    public int getCount() {
        return mNumOfTabs;
    }



    //are used to access fragment


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns either a fragment the manager already holds or a new one from
            // getItem. Recording the tag in both cases keeps the map right even for fragments
            // restored without a getItem call.
            Object object = super.instantiateItem(container, position);
            if (object instanceof Fragment) {
                Fragment fragment = (Fragment) object;
                String tag = fragment.getTag();
                mMapFragmentTag.put(position, tag);
            }
            return object;
        }

        public Fragment getFragment(int position) {
            String tag = mMapFragmentTag.get(position);
            // Returns null for a position the pager has not instantiated yet. Otherwise it returns
            // whatever the manager holds under that tag.
            if (tag == null)
                return null;
            return mFragmentManager.findFragmentByTag(tag);
        }





}
