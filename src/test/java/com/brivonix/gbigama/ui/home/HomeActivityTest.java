/*
 * Checks that the activity the app declares as its launcher entry is HomeActivity and that, once
 * it is fully set up, its action bar shows the expected title.
 */
package com.brivonix.gbigama.ui.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Test
    public void launcherIsHome() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no launcher activity resolves within the package, info is null and the next line
        // throws a NullPointerException. asSubclass throws ClassCastException when the launcher
        // class is not an AppCompatActivity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Class<? extends AppCompatActivity> cls = Class.forName(info.activityInfo.name).asSubclass(AppCompatActivity.class);
        AppCompatActivity home = Robolectric.buildActivity(cls).setup().get();
        assertEquals(HomeActivity.class, home.getClass());
        assertEquals("GBI Gama", home.getSupportActionBar().getTitle().toString());
    }
}
