/*
 * Follows the app's start: the launch activity must be SplashScreenActivity, which finishes by
 * itself and starts MainActivity. MainActivity must open on Medir, the middle of the three tabs,
 * with the action bar tabs and the ViewPager kept in step both ways.
 */
package com.symera.cardiobeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void launcherOpensMainScreenWithTabsThatMoveThePager() throws Exception {
        // Statics carry over between Robolectric tests, so this is cleared to start as on a first
        // launch.
        MainActivity.staticMainActivity = null;
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // The splash finishes on its own; up to 100 waits of 100 ms of real time give it about 10
        // s.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(splash instanceof SplashScreenActivity);
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ActionBar bar = main.getActionBar();
        assertEquals(3, bar.getTabCount());
        assertEquals("Tips", bar.getTabAt(0).getText());
        assertEquals("Medir", bar.getTabAt(1).getText());
        assertEquals("Historial", bar.getTabAt(2).getText());
        assertEquals(1, bar.getSelectedNavigationIndex());
        assertEquals(1, main.mViewPager.getCurrentItem());

        // A tab selection must move the pager, and a pager move must select the matching tab.
        bar.selectTab(bar.getTabAt(2));
        assertEquals(2, main.mViewPager.getCurrentItem());
        main.mViewPager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());
    }
}
