package com.pelmelix.Gets;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Fragment.Fragment_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void loginOpensHomeAndTheNextStartSkipsLogin() {
        MainActivity main = TestSupport.loginActivatedUser("9876500001", "Asha");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.Frame_Layout) instanceof Fragment_Main);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyMashPrefs", Context.MODE_PRIVATE)
                .getBoolean("Mtoken", false));
    }
}
