/*
 * Starts two activities in turn, each built from its intent by class name. The first is the
 * package's launch activity; the second is the one it asked for, read from the application's
 * shadow. Only the second one's tabs are printed and its window drawn, and NATIVE graphics mode
 * lets that drawing produce real pixels.
 */
package com.symera.cardiobeat;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (not part of the test run): runs the manifest's launcher activity in
 * Robolectric as Android would, waits for it to hand on, then prints the activity on screen
 * with its tabs and saves its window as target/screen.png. Run with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity first = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Thread.sleep waits real time, giving the launch activity up to 100 polls of 100 ms,
        // about 10 s, to finish by itself; the run continues either way.
        for (int i = 0; i < 100 && !first.isFinishing(); i++) {
            Thread.sleep(100);
        }
        // getNextStartedActivity gives null when nothing was started, and start then throws on the
        // missing component.
        Activity screen = start(shadowOf(app).getNextStartedActivity());
        // Runs the main looper's pending tasks so that work the activity posted is done before its
        // state is printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("On screen: " + screen.getClass().getName());
        ActionBar bar = screen.getActionBar();
        for (int i = 0; bar != null && i < bar.getTabCount(); i++) {
            System.out.println("  tab " + bar.getTabAt(i).getText()
                    + (i == bar.getSelectedNavigationIndex() ? " (selected)" : ""));
        }
        View window = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which under mvn is the project folder;
        // the PNG format ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window saved as target/screen.png");
    }

    /**
     * Loads the component by name and checks that it is an Activity. setup then takes it through
     * create, start and resume with that intent, so the returned activity is on screen.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        System.out.println("Starting " + intent.getComponent().getClassName());
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }
}
