/*
 * Runs the home screen: a toggled menu list picks an entry, and showEntry either puts one fragment
 * into Frame_Layout through showFragment or fills the TabLayout and ViewPager through showProduct.
 * For product pages the page set depends on the static AppData.activityCode: showEntry writes it
 * first and productAdapter reads it afterwards, so that order has to stay. The tab strip and the
 * pager each move the other, and every page change is announced to attached fragments that
 * implement OnFragmentSelect. Push and upload broadcasts are only received between onResume and
 * onPause, and activity results are handed on to the fragments.
 */
package com.pelmelix.Gets.Activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Adapter.PagerAdapterForAdvanceTest;
import com.pelmelix.Gets.Adapter.PagerAdapterForHigherTest;
import com.pelmelix.Gets.Adapter.PagerSpeakingAdapter;
import com.pelmelix.Gets.Adapter.SpeakingPagerAdapter;
import com.pelmelix.Gets.Adapter.WritingPagerAdapter;
import com.pelmelix.Gets.Entity.AppData;
import com.pelmelix.Gets.Fragment.AboutIeltsStarFragment;
import com.pelmelix.Gets.Fragment.BookAnExameFragment;
import com.pelmelix.Gets.Fragment.CenterFragment;
import com.pelmelix.Gets.Fragment.ContactFragment;
import com.pelmelix.Gets.Fragment.FeedbackFragment;
import com.pelmelix.Gets.Fragment.FragmentResources;
import com.pelmelix.Gets.Fragment.Fragment_Main;
import com.pelmelix.Gets.Fragment.LetsGoFragment;
import com.pelmelix.Gets.Fragment.ParticipateTestFragment;
import com.pelmelix.Gets.Fragment.PremiumSupportFragment;
import com.pelmelix.Gets.Fragment.ProfileFragment;
import com.pelmelix.Gets.Fragment.ReadingListeningPracticeFragment;
import com.pelmelix.Gets.Interface.OnFragmentSelect;
import com.pelmelix.Gets.R;

/**
 * The home screen after login. A menu leads to every page; the exam products set
 * AppData.activityCode and show their tabs, the other entries show their fragment in Frame_Layout.
 */
public class MainActivity extends FragmentActivity {

    /** True while this screen is in front; the push and upload services read it. */
    public static boolean isActive;
    /** Badge for new feedback replies; FeedbackFragment hides it. */
    public static TextView textViewMenuNotififacion;

    /**
     * The index of each entry is the position that showEntry switches on, so inserting, removing
     * or reordering an entry also means renumbering the cases there.
     */
    static final String[] MENU = {"Home", "Placement Test", "GETS Light", "GETS Higher", "GETS Elementary",
            "GETS Primary", "GETS Secondary", "GETS Intermediate", "GETS Advanced", "My Performance",
            "Exam Centres", "Book an Exam", "Premium Support", "Resources", "Feedback", "Contact Us",
            "My Profile", "About"};

    SharedPreferences sharedPreferences;
    ListView listViewMenu;
    TabLayout tabLayout;
    ViewPager viewPager;
    View frameLayout;
    TextView textViewTitle;
    Typeface typefaceOSansRegular;
    /**
     * Stays -1 until onCreate calls showEntry(0); onBackPressed treats only 0 as the home page.
     */
    int currentEntry = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The same preference file that SplashActivity reads.
        sharedPreferences = getSharedPreferences(SplashActivity.MyPREFERENCES, Context.MODE_PRIVATE);
        // Reaching this screen means the user is logged in and set up, so the next start opens it
        // straight from the splash screen.
        sharedPreferences.edit().putBoolean("Mtoken", true).commit();
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewMenuNotififacion = (TextView) findViewById(R.id.textViewMenuNotififacion);
        listViewMenu = (ListView) findViewById(R.id.listViewMenu);
        tabLayout = (TabLayout) findViewById(R.id.main_tab_layout);
        viewPager = (ViewPager) findViewById(R.id.main_pager);
        frameLayout = findViewById(R.id.Frame_Layout);
        textViewTitle.setTypeface(typefaceOSansRegular);

        // A click reports the row's position, which is the index into MENU.
        listViewMenu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, MENU));
        listViewMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showEntry(position);
            }
        });
        findViewById(R.id.textViewMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu overlays the page; this only flips it between shown and gone.
                listViewMenu.setVisibility(listViewMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        // Swiping the pager selects the matching tab; the tab listener below does the opposite,
        // moving the pager when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The tabs that play audio are told when another page is selected, so they stop.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    // Every attached fragment is asked, including one in Frame_Layout; a null
                    // entry fails instanceof and is skipped.
                    if (fragment instanceof OnFragmentSelect) {
                        ((OnFragmentSelect) fragment).onCallNextFragment(String.valueOf(position));
                    }
                }
            }
        });
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Position 0 falls to the default case, so Fragment_Main is shown and currentEntry becomes
        // 0. showEntry hides the menu, which is why the menu is opened only after this call.
        showEntry(0);
        // Started from the welcome step the home page shows; otherwise the menu opens.
        if (!getIntent().getBooleanExtra("welcomepage", sharedPreferences.getBoolean("welcomepage", false))) {
            listViewMenu.setVisibility(View.VISIBLE);
        }
        // Covers a first launch; onNewIntent covers an intent delivered to this instance while it
        // already exists.
        showNotificationText(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showNotificationText(intent);
    }

    /** A notification that opened this screen shows its text. */
    private void showNotificationText(Intent intent) {
        String text = intent.getStringExtra("text");
        // Without a "text" extra no dialog opens; a missing title falls back to the
        // notificationtitle string.
        if (text != null) {
            String title = intent.getStringExtra("title");
            MessageAlert.ShowAlertDialog(this, title == null ? getString(R.string.notificationtitle) : title,
                    typefaceOSansRegular, text, getString(R.string.ok));
        }
    }

    /** Shows the page of a menu entry. */
    void showEntry(int position) {
        // Hiding the menu first means any selection also closes it.
        listViewMenu.setVisibility(View.GONE);
        currentEntry = position;
        // "Home" is replaced by the app name; every other entry shows its menu text.
        textViewTitle.setText(position == 0 ? getString(R.string.app_name) : MENU[position]);
        // Cases 1 and 2 set activityCode but still show a single fragment. Cases 3 to 8 set it and
        // then build tabs, and cases 9 to 17 leave whatever value was there before. For example,
        // position 5 stores "5", adds four tabs and gets a WritingPagerAdapter with a count of 4.
        switch (position) {
            case 1:
                AppData.activityCode = "1";
                showFragment(new LetsGoFragment());
                break;
            case 2:
                AppData.activityCode = "2";
                showFragment(new ReadingListeningPracticeFragment());
                break;
            case 3:
                AppData.activityCode = "3";
                showProduct(new String[]{"Format", "Practice", "Listening", "Speaking", "Downloads"}, 0);
                break;
            case 4:
                AppData.activityCode = "4";
                showProduct(new String[]{"Format", "Top Tips", "Downloads"}, 0);
                break;
            case 5:
                AppData.activityCode = "5";
                showProduct(new String[]{"Format", "Top Tips", "Practice", "Downloads"}, 0);
                break;
            case 6:
                AppData.activityCode = "6";
                showProduct(new String[]{"Format", "Practice", "Top Tips", "Samples", "Downloads"}, 0);
                break;
            case 7:
                AppData.activityCode = "7";
                showProduct(new String[]{"Format", "Samples", "Top Tips", "Practice"}, 0);
                break;
            case 8:
                // "8" has no case of its own in productAdapter, so it reaches the default
                // PagerAdapterForAdvanceTest with 3 pages.
                AppData.activityCode = "8";
                showProduct(new String[]{"Format", "Certificate", "Practice"}, 0);
                break;
            case 9:
                showFragment(new ParticipateTestFragment());
                break;
            case 10:
                showFragment(new CenterFragment());
                break;
            case 11:
                showFragment(new BookAnExameFragment());
                break;
            case 12:
                showFragment(new PremiumSupportFragment());
                break;
            case 13:
                showFragment(new FragmentResources());
                break;
            case 14:
                showFragment(FeedbackFragment.newInstance(true, ""));
                break;
            case 15:
                showFragment(new ContactFragment());
                break;
            case 16:
                showFragment(new ProfileFragment());
                break;
            case 17:
                showFragment(new AboutIeltsStarFragment());
                break;
            // Reached for position 0 and for any position outside 1 to 17.
            default:
                showFragment(new Fragment_Main());
                break;
        }
    }

    void showFragment(Fragment fragment) {
        // Detaching the adapter lets the pager destroy its product pages before the frame is shown
        // in their place.
        viewPager.setAdapter(null);
        tabLayout.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        frameLayout.setVisibility(View.VISIBLE);
        // commitAllowingStateLoss does not throw if the state has already been saved, but that
        // change can then be lost if the activity is recreated.
        getSupportFragmentManager().beginTransaction().replace(R.id.Frame_Layout, fragment).commitAllowingStateLoss();
    }

    /** Shows the tabs of the product that AppData.activityCode names. */
    void showProduct(String[] tabs, int first) {
        // The frame's fragment is removed at once, with commitNow, so that it is gone before the
        // new tab pages are added and no longer appears in the lists of fragments that the page
        // listener and the result forwarding loop over.
        Fragment old = getSupportFragmentManager().findFragmentById(R.id.Frame_Layout);
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        viewPager.setAdapter(null);
        tabLayout.removeAllTabs();
        // The tab texts are labels only; the adapter decides what each page shows from its index,
        // so the labels and the adapter's pages have to agree in order.
        for (String tab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        frameLayout.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        // The page count comes from the number of tab labels, so the tabs and the pages stay equal
        // in number.
        viewPager.setAdapter(productAdapter(tabs.length));
        viewPager.setCurrentItem(first);
    }

    private PagerAdapter productAdapter(int tabCount) {
        // A switch on a String throws a NullPointerException on null; every caller of showProduct
        // sets the code in showEntry just before.
        switch (AppData.activityCode) {
            case "3":
                return new PagerAdapterForHigherTest(getSupportFragmentManager(), tabCount);
            case "4":
                return new com.pelmelix.Gets.Adapter.PagerAdapter(getSupportFragmentManager(), tabCount);
            case "5":
                return new WritingPagerAdapter(getSupportFragmentManager(), tabCount);
            case "6":
                return new SpeakingPagerAdapter(getSupportFragmentManager(), tabCount);
            case "7":
                return new PagerSpeakingAdapter(getSupportFragmentManager(), tabCount);
            default:
                return new PagerAdapterForAdvanceTest(getSupportFragmentManager(), tabCount);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the menu, then returns to home, and exits only from home. From
        // Resources (13), the first back shows home and the second leaves.
        if (listViewMenu.getVisibility() == View.VISIBLE) {
            listViewMenu.setVisibility(View.GONE);
        } else if (currentEntry != 0) {
            showEntry(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isActive is paired with onPause, so it is true only while this screen is in front.
        isActive = true;
        // LocalBroadcastManager keeps nothing for receivers that are not registered, so events
        // sent while this screen is paused are never delivered here.
        LocalBroadcastManager.getInstance(this).registerReceiver(mEventReceiver, new IntentFilter("my-event"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mUploadReceiver, new IntentFilter("myNotification"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mEventReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mUploadReceiver);
    }

    /** A push message arrived: the badge shows and the feedback list reloads. */
    private final BroadcastReceiver mEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is the static view that FeedbackFragment hides again.
            textViewMenuNotififacion.setVisibility(View.VISIBLE);
            // This is a normal system broadcast, not a local one, so the feedback list has to
            // listen through a Context receiver for "INTENT_FILTERFeedback".
            sendBroadcast(new Intent("INTENT_FILTERFeedback"));
        }
    };

    /** The upload service finished a batch. */
    private final BroadcastReceiver mUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessageAlert.ShowAlertDialog(MainActivity.this, "Alert", typefaceOSansRegular,
                    intent.getStringExtra("message"), getString(R.string.ok));
        }
    };

    /** Fragments that start camera or gallery through this activity get the result here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support FragmentActivity packs a fragment's own request codes into the upper 16 bits
        // and routes them itself in super; for example, a fragment's request 100 can arrive as
        // 65636, and 65636 >> 16 = 1. Codes started by the activity have 0 there and go to every
        // fragment, so each fragment must check the code.
        if ((requestCode >> 16) != 0) {
            return; // started by a fragment itself: FragmentActivity has handed it on
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The same split applies to permission requests, so a fragment that asked through the
        // activity receives the result here.
        if ((requestCode >> 16) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
