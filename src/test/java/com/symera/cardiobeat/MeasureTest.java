/*
 * Feeds synthetic NV21 preview frames to the app's camera through the shadow camera's callback. It
 * checks the rate shown, how readings are filtered and averaged, how a capture ends and when the
 * camera is released. Time moves only through SystemClock.sleep, which advances Robolectric's
 * clock. The config instruments the app's package so the app reads that same clock. The gap
 * between pulses sets the rate as 60000 / gap ms; 750 ms gives 80 LPM. The app's measuring state
 * is held in static fields, which are reset before each test.
 */
package com.symera.cardiobeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.media.SoundPool;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** A capture on the Medir tab. The app's clock follows Robolectric's (instrumentedPackages). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.symera.cardiobeat")
public class MeasureTest {
    /**
     * One full sine period of luminance is spread over this many frames.
     */
    private static final int FRAMES_PER_PULSE = 20;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Counts frames across calls, so the wave continues without a jump from one pulse to the next.
     */
    private int frame = 0;

    /** Like a device's camera, refuses a preview or picture size or a flash mode that it doesn't list. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void setParameters(Camera.Parameters params) {
            // Camera.Size compares width and height, so a size counts as listed only if an equal
            // one is in the supported list.
            if (!params.getSupportedPreviewSizes().contains(params.getPreviewSize())
                    || !params.getSupportedPictureSizes().contains(params.getPictureSize())
                    || !params.getSupportedFlashModes().contains(params.getFlashMode())) {
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(params);
        }
    }

    /** A camera whose driver fails to take any parameters. */
    @Implements(Camera.class)
    public static class FailingCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void setParameters(Camera.Parameters params) {
            // Every call throws, to show what the app does when a driver rejects its settings.
            throw new RuntimeException("setParameters failed");
        }
    }

    @Before
    public void startMainScreen() {
        MainActivity.staticMainActivity = null;
        // The capture keeps its rate, last beat time, previous sample, slope and running flag in
        // statics, which would otherwise leak from the last test.
        MainActivity.currentPPM = 0;
        MainActivity.lastTime = 0;
        MainActivity.previous = 0;
        MainActivity.previousSlope = 0;
        MainActivity.midiendo = false;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** One camera frame (NV21 at the chosen size) whose luminance follows a pulse of FRAMES_PER_PULSE frames. */
    private void feedFrame(Camera camera) {
        // NV21 holds w × h luminance bytes followed by w × h / 2 interleaved chroma bytes; 176 ×
        // 144 gives 25344 + 12672 = 38016.
        byte[] nv21 = new byte[MainActivity.camW * MainActivity.camH * 3 / 2];
        // Luminance swings from 108 to 148. The byte cast keeps the low 8 bits, so values above
        // 127 are stored as negative bytes whose unsigned value is the luminance.
        double luminance = 128 + 20 * Math.sin(2 * Math.PI * (frame++ % FRAMES_PER_PULSE) / FRAMES_PER_PULSE);
        // Only the luminance plane is filled; the chroma bytes stay 0.
        Arrays.fill(nv21, 0, MainActivity.camW * MainActivity.camH, (byte) luminance);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** One pulse whose beat comes gapMs after the one before. */
    private void pulse(Camera camera, long gapMs) {
        // The clock advances before the frames, and the frames themselves take no time, so gapMs
        // alone spaces one beat from the next.
        SystemClock.sleep(gapMs);
        for (int i = 0; i < FRAMES_PER_PULSE; i++) {
            feedFrame(camera);
        }
    }

    @Test
    public void captureCountsThePulseAndOpensTheResult() throws Exception {
        MainActivity.medirBt.performClick();
        Camera camera = main.camera;
        assertEquals("Detener", MainActivity.meditBtTxt.getText().toString());
        // Runs until the capture ends by itself and drops its camera, or until 1000 frames have
        // been fed.
        for (int i = 0; i < 1000 && main.camera != null; i++) {
            SystemClock.sleep(40); // 25 frames a second: 20 frames a pulse is 75 LPM
            feedFrame(camera);
        }

        String shown = MainActivity.LPM.getText().toString();
        assertTrue(shown, shown.matches("\\d{3} LPM"));
        int lpm = Integer.parseInt(shown.substring(0, 3));
        // Accepts 72 to 78 LPM.
        assertEquals(75, lpm, 3);
        // soundPool is a private static field of MainActivity, so it is read by reflection with a
        // null target.
        Field soundPool = MainActivity.class.getDeclaredField("soundPool");
        soundPool.setAccessible(true);
        assertTrue(shadowOf((SoundPool) soundPool.get(null)).wasResourcePlayed(R.raw.beat));
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(R.drawable.ic_bt_iniciar2x, shadowOf(MainActivity.medirBt.getDrawable()).getCreatedFromResId());
        assertEquals("Iniciar", MainActivity.meditBtTxt.getText().toString());
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(ResultadoView.class.getName(), result.getComponent().getClassName());
        assertEquals(lpm, result.getIntExtra("LPM", -1));
    }

    @Test
    public void pressingAgainStopsTheCapture() {
        // Tapping the label starts a capture just as the icon does; the icon then stops it.
        MainActivity.meditBtTxt.performClick();
        Camera camera = main.camera;
        for (int i = 0; i < 100; i++) {
            feedFrame(camera);
        }
        MainActivity.medirBt.performClick();

        assertTrue(shadowOf(camera).isReleased());
        assertNull(main.camera);
        assertEquals(0.0F, MainActivity.progresoMedicion.getProgress(), 0.0F);
        assertEquals(R.drawable.ic_bt_iniciar2x, shadowOf(MainActivity.medirBt.getDrawable()).getCreatedFromResId());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void readingsAreFilteredAndAveragedOverTheWholeRing() {
        MainActivity.medirBt.performClick();
        Camera camera = main.camera;
        // Frames go in with no time passing until the app sets midiendo; only then are pulses
        // timed.
        while (!MainActivity.midiendo) {
            feedFrame(camera);
        }
        // Rates outside 40..240 are not taken.
        pulse(camera, 2000);  // 30 LPM
        pulse(camera, 200);   // 300 LPM
        pulse(camera, 200);
        assertEquals(0, MainActivity.currentPPM);

        // The shown value is the rounded mean: 80 and 81 give 81.
        pulse(camera, 750);   // 80 LPM
        assertEquals("080 LPM", MainActivity.LPM.getText().toString());
        pulse(camera, 741);   // 81 LPM
        assertEquals("081 LPM", MainActivity.LPM.getText().toString());

        // With 81 set, 114 (1.4 times 81 or more) is dropped as a double beat; 113 is taken.
        pulse(camera, 527);   // 114 LPM
        // 1.4 × 81 is 113.4: 114 reaches it and is dropped, leaving 81, while 113 falls below it.
        assertEquals(81, MainActivity.currentPPM);
        pulse(camera, 531);   // 113 LPM: 80, 81, 113 give 91
        // (80 + 81 + 113) / 3 is 91.3, rounded to 91.
        assertEquals(91, MainActivity.currentPPM);

        // Once the ring of 15 wraps, the mean still covers all 15 readings.
        for (int i = 0; i < 12; i++) {
            // Twelve 80 LPM readings bring the ring to exactly 15.
            pulse(camera, 750);
        }
        pulse(camera, 632);   // 95 LPM takes the place of 80: 95, 81, 113 and twelve 80s give 83
        // (95 + 81 + 113 + 12 × 80) / 15 = 1249 / 15 ≈ 83.3, shown as 083.
        assertEquals("083 LPM", MainActivity.LPM.getText().toString());
        assertFalse(shadowOf(camera).isReleased());
    }

    @Test
    public void leavingTheAppReleasesTheCameraAndComingBackStartsAgain() {
        MainActivity.medirBt.performClick();
        Camera camera = main.camera;
        controller.pause();
        assertTrue(shadowOf(camera).isReleased());
        controller.resume();
        // After the resume, main.camera is a newly opened camera, and the capture resumes without
        // another tap.
        assertFalse(shadowOf(main.camera).isReleased());
        assertEquals("Detener", MainActivity.meditBtTxt.getText().toString());
    }

    @Test
    @Config(shadows = FailingCamera.class)
    public void aCameraThatRefusesItsParametersIsReleased() {
        MainActivity.medirBt.performClick();
        assertNull(main.camera);
    }

    @Test
    @Config(shadows = DeviceCamera.class)
    public void theCaptureUsesOnlyWhatTheCameraLists() {
        // A camera without a torch, whose preview sizes are not its picture sizes.
        Camera.Parameters device = Camera.open().getParameters();
        // The shadow camera's parameters are static, so these changes reach the camera the app
        // opens; finally restores them for later tests.
        String saved = device.flatten();
        try {
            device.set("preview-size-values", "352x288,176x144");
            device.set("picture-size", "640x480");
            MainActivity.medirBt.performClick();
            Camera.Size size = main.camera.getParameters().getPreviewSize();
            // The test expects the smaller of the two listed preview sizes, not the picture size,
            // and camW follows it.
            assertEquals(176, size.width);
            assertEquals(144, size.height);
            assertEquals(176, MainActivity.camW);
        } finally {
            device.unflatten(saved);
        }
    }
}
