/*
 * Checks the Tips tab against a local HTTP server started once per class. The server runs in its
 * own JVM from stubs/tips/TipsServer.java and is given the path of a temporary data file. Each
 * test writes JSON to that file, selects Tips and waits for the progress dialog to close and, when
 * there is data, for the tips to be parsed. It then checks the rows, the share chooser for a
 * tapped tip, data with no tips array and a request that gets no answer.
 */
package com.symera.cardiobeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Tips tab loads the tips from the tips server stand-in (stubs/tips) and shares one. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {
    private static File data;
    private static Process server;
    private MainActivity main;

    @BeforeClass
    public static void startTipsServer() throws Exception {
        data = File.createTempFile("tipsData", ".json");
        // The java launcher runs a single source file directly; inheritIO sends the server's
        // output to the test output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/tips/TipsServer.java",
                data.getPath()).inheritIO().start();
        // Polls loopback port 80 for up to 300 × 100 ms, about 30 s, returning at the first
        // accepted connection; if it never opens, loading fails later.
        for (int i = 0; i < 300; i++) {
            try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), 80)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopTipsServer() {
        server.destroy();
        data.delete();
    }

    @Before
    public void startMainScreen() {
        MainActivity.staticMainActivity = null;
        // loadTips waits for tips to become non-null, so a previous test's parsed tips and rows
        // must be cleared first.
        MainActivity.tips = null;
        MainActivity.tipsListData.clear();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Selects Tips from Medir and waits for the answer; the dialog shows meanwhile. Without json the server doesn't answer. */
    private ListView loadTips(String json) throws Exception {
        // With no file, the request ends without tips.
        if (json == null) {
            data.delete();
        } else {
            Files.write(data.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
        ActionBar bar = main.getActionBar();
        bar.selectTab(bar.getTabAt(0));
        assertTrue(MainActivity.pDialog.isShowing());
        // The dialog hides when the request ends; an answer's tips are read a moment later.
        for (int i = 0; i < 100 && (MainActivity.pDialog.isShowing() || json != null && MainActivity.tips == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(MainActivity.pDialog.isShowing());
        return MainActivity.list;
    }

    @Test
    public void tipsLoadIntoTheListAndATapSharesOne() throws Exception {
        ListView list = loadTips("{\"tips\":[{\"title\":\"Uno\",\"text\":\"Primero\"},"
                + "{\"title\":\"Dos\",\"text\":\"Segundo\"},{\"title\":\"Tres\",\"text\":\"Tercero\"}]}");
        assertEquals(3, list.getCount());
        String[][] expected = {{"Uno", "Primero"}, {"Dos", "Segundo"}, {"Tres", "Tercero"}};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.tipTitulo)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.tipTexto)).getText().toString());
        }

        // Taps the second row, Dos, which must be offered for sharing through a chooser titled
        // Compartir.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Compartir", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Dos", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Segundo", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void dataWithoutATipsArrayLeavesTheListEmpty() throws Exception {
        // A JSON object without the tips key gives no rows.
        assertEquals(0, loadTips("{\"consejos\":[]}").getCount());
    }

    @Test
    public void aFailedRequestHidesTheDialog() throws Exception {
        assertEquals(0, loadTips(null).getCount());
    }
}
