/*
 * Checks the Historial tab against records written straight into the database. It covers row
 * order, the state names, the chart's data and the delayed switch to Historial after a save. Each
 * test builds a fresh MainActivity and adds records through a DatabaseHandler on it, then calls
 * showHistory. The tests rely on showHistory rebuilding the list from the database on every call,
 * and the database starts empty in each test.
 */
package com.symera.cardiobeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.jjoe64.graphview.BarGraphView;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The Historial tab lists the saved measurements and charts the newest. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private ActivityController<MainActivity> controller;
    private DatabaseHandler db;

    @Before
    public void startMainScreen() {
        // Statics carry over from one Robolectric test to the next, so the reference is cleared
        // before the new activity is built.
        MainActivity.staticMainActivity = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        db = new DatabaseHandler(controller.get());
    }

    private ListAdapter showHistory() {
        ActionBar bar = controller.get().getActionBar();
        // Selecting Medir first makes the Historial selection a real tab change; selecting the tab
        // already shown only reports a reselection.
        bar.selectTab(bar.getTabAt(1));
        bar.selectTab(bar.getTabAt(2));
        assertTrue(MainActivity.barGraphLayout.getChildAt(0) instanceof BarGraphView);
        return MainActivity.resultadoList.getAdapter();
    }

    private String row(ListAdapter list, int position, int view) {
        // A null convertView makes the adapter build a new row, so each call reads only what is
        // bound for that position.
        View row = list.getView(position, null, MainActivity.resultadoList);
        return ((TextView) row.findViewById(view)).getText().toString();
    }

    @Test
    public void historialListsTheRecordsNewestFirstWithAChart() {
        db.addRegistro(64, 0, "01/02/26 08:00");
        db.addRegistro(101, 1, "01/02/26 09:30");
        db.addRegistro(58, 2, "02/02/26 22:15");

        ListAdapter list = showHistory();
        // Rows come newest first, the reverse of the order added; LPM is padded to three digits,
        // and states 0, 1 and 2 read Normal, Agitado and Reposo.
        assertEquals(3, list.getCount());
        String[][] expected = {
                {"058 LPM", "Reposo", "02/02/26 22:15"},
                {"101 LPM", "Agitado", "01/02/26 09:30"},
                {"064 LPM", "Normal", "01/02/26 08:00"}};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i][0], row(list, i, R.id.rLPM));
            assertEquals(expected[i][1], row(list, i, R.id.rEstado));
            assertEquals(expected[i][2], row(list, i, R.id.rFecha));
        }
    }

    @Test
    public void theChartPutsAZeroBarAfterEachValueInOrder() throws Exception {
        db.addRegistro(64, 0, "01/02/26 08:00");
        db.addRegistro(101, 1, "01/02/26 09:30");
        showHistory();
        // The chart keeps its series in a private list and each series keeps its points in a
        // private array, so both fields are opened by reflection.
        Field series = GraphView.class.getDeclaredField("series");
        Field values = GraphViewSeries.class.getDeclaredField("values");
        series.setAccessible(true);
        values.setAccessible(true);
        GraphView.GraphViewData[] data = (GraphView.GraphViewData[]) values.get(
                ((List<?>) series.get(MainActivity.barGraphLayout.getChildAt(0))).get(0));
        // Newest first again: 101 at x 0, a zero bar at x 1, 64 at x 2 and a zero at x 3, so two
        // records give four points.
        double[][] expected = {{0, 101}, {1, 0}, {2, 64}, {3, 0}};
        assertEquals(expected.length, data.length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], data[i].valueX, 0);
            assertEquals(expected[i][1], data[i].valueY, 0);
        }
    }

    @Test
    public void unknownStatesManyRecordsAndAnEmptyTable() {
        assertEquals(0, showHistory().getCount());

        db.addRegistro(70, 3, "03/02/26 10:00");
        assertEquals("no informado", row(showHistory(), 0, R.id.rEstado));

        for (int i = 0; i < 8; i++) {
            // Adds LPM 60 to 67 at 10:00 to 10:07, making 9 rows with the earlier one; the last
            // added, 67, must head the list.
            db.addRegistro(60 + i, 0, "04/02/26 10:0" + i);
        }
        ListAdapter list = showHistory();
        assertEquals(9, list.getCount());
        assertEquals("067 LPM", row(list, 0, R.id.rLPM));
    }

    @Test
    public void afterASaveTheMainScreenMovesToHistorial500msAfterResuming() {
        ActionBar bar = controller.get().getActionBar();
        // A target that another test's save left behind fires now and is cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        bar.selectTab(bar.getTabAt(1));
        // With target -1, a pause, a resume and 600 ms leave the tab on Medir.
        MainActivity.setTargetTab(-1);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(1, bar.getSelectedNavigationIndex());

        db.addRegistro(75, 2, "05/02/26 07:45");
        // Target 2 moves the tab to Historial exactly 500 ms after the resume: at 499 ms it is
        // still Medir, and the new record then heads the list.
        MainActivity.setTargetTab(2);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(1, bar.getSelectedNavigationIndex());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(2, bar.getSelectedNavigationIndex());
        assertEquals("075 LPM", row(MainActivity.resultadoList.getAdapter(), 0, R.id.rLPM));
    }
}
