/*
 * Builds a three-tab screen backed by a ViewPager. The tabs are added first, then the pager
 * adapter is sized from the tab count. Two listeners keep the tabs and pages in step in both
 * directions, and the tab text font is set by walking the tab strip's child views.
 */
package com.pelmelix.Gets.Fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmelix.Gets.Adapter.AboutIeltsPagerAdapter;
import com.pelmelix.Gets.R;

public class AboutIeltsStarFragment extends Fragment{

    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_about_ielts_pager, container, false);

        mContext=getActivity();

        Typeface typefaceTabHeading = Typeface.createFromAsset(mContext.getAssets(), "fonts/OpenSans-Regular.ttf");


        final TabLayout tabLayout = (TabLayout) v.findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("About App"));
        tabLayout.addTab(tabLayout.newTab().setText("About IELTS"));
        tabLayout.addTab(tabLayout.newTab().setText("Copyright"));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        final ViewPager viewPager = (ViewPager) v.findViewById(R.id.pager);
        // Reads the tab count after the three addTab calls, so the adapter is built for 3 pages; a
        // tab added later would not change the adapter's page count.
        final AboutIeltsPagerAdapter adapter = new AboutIeltsPagerAdapter(getChildFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Moves the tab highlight when the user swipes between pages.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Apply the tab heading font to every tab's text view
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // Assumes the TabLayout's first child is the container holding one view per tab, and that
        // each tab view is a ViewGroup; if that structure differs, the casts throw
        // ClassCastException.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typefaceTabHeading);
                }
            }
        }

        // Selects the matching page when a tab is tapped; together with the page listener above,
        // this keeps both views on the same index.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {}
        });

        return v;
    }
}
