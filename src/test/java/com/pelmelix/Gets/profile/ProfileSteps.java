package com.pelmelix.Gets.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.ActivityEditProfile;
import com.pelmelix.Gets.Activity.LoginActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import gets.backend.Store;

/** Steps the profile tests share: login, the menu, the profile and edit screens, pickers. */
final class ProfileSteps {
    static final int MENU_PROFILE = 16;
    static final int MENU_ABOUT = 17;

    private ProfileSteps() {
    }

    /** A stored user (personal details set, activated by test code). */
    static Store.User storedUser(String mobileNo, String firstName) {
        Store.User user = Store.createUser("91", mobileNo, TestSupport.PASSWORD);
        user.firstName = firstName;
        user.lastName = "Tester";
        user.email = firstName.toLowerCase() + "@example.com";
        Store.activateUser(mobileNo);
        return user;
    }

    /** Logs in through LoginActivity and returns the controller of the MainActivity it opens. */
    static ActivityController<MainActivity> login(String userName, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Screens started earlier in the test (they are kept for the whole test) are not this one.
        Intent earlier;
        do {
            earlier = shadowOf(login).getNextStartedActivity();
        } while (earlier != null);
        TestSupport.type(login, R.id.user_EditText, userName);
        TestSupport.type(login, R.id.password_EditText, password);
        TestSupport.click(login, R.id.login_Button);
        Intent next = TestSupport.waitForStart(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup();
    }

    static void openMenuEntry(MainActivity main, int index) {
        ListView menu = main.findViewById(R.id.listViewMenu);
        menu.performItemClick(null, index, index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens My Profile from the menu and waits until it shows the name. */
    static void openProfile(MainActivity main) {
        openMenuEntry(main, MENU_PROFILE);
        waitForProfileName(main, null);
    }

    /** Waits until the profile's name row shows text (other than previous, when given). */
    static void waitForProfileName(MainActivity main, String previous) {
        TestSupport.waitUntil("the profile", () -> {
            TextView name = main.findViewById(R.id.tv_name);
            return name != null && name.getText().length() > 0 && !name.getText().toString().equals(previous);
        });
    }

    /** From the profile page, the edit row opens ActivityEditProfile, which fills its form. */
    static ActivityEditProfile openEditProfile(MainActivity main) {
        TestSupport.click(main, R.id.editprofile);
        ActivityEditProfile edit = TestSupport.launch(TestSupport.waitForStart(main), ActivityEditProfile.class);
        TestSupport.waitUntil("the profile form", () -> text(edit, R.id.editmobile).length() > 0);
        return edit;
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        return ((TextView) view).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a picker (country, state, city) and the entry with this text in its drop-down list. */
    static void pick(Activity activity, int pickerId, String entry) {
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The list opens once its entries have arrived from the backend.
        TestSupport.waitUntil("the list of " + entry, () -> {
            TestSupport.click(activity, pickerId);
            PopupWindow latest = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return latest != null && latest != before && latest.isShowing();
        });
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (entry.equals(adapter.getItem(i))) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(entry + " is not in the list");
    }
}
