/*
 * Opens ResultadoView directly with an LPM extra, as a finished capture would. It checks the
 * padded value and the state buttons acting as a single choice. It also checks that the advice and
 * save controls go from alpha 0 to 1 once a state is picked, and what each of Aceptar and Cancelar
 * does to the database and the screen.
 */
package com.symera.cardiobeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The result screen keeps or drops a measurement. */
@RunWith(RobolectricTestRunner.class)
public class ResultTest {

    private ResultadoView open(int lpm) {
        // setup takes the activity through to resume, so its views are bound to the extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultadoView.class).putExtra("LPM", lpm);
        return Robolectric.buildActivity(ResultadoView.class, intent).setup().get();
    }

    @Test
    public void pickingAStateAndSavingStoresTheMeasurement() {
        ResultadoView result = open(72);
        assertEquals("072 LPM", ((TextView) result.findViewById(R.id.resultadoLPM)).getText().toString());
        assertEquals(0, result.consejo.getAlpha(), 0);

        // button2 reads Agitado, which is saved as state 1.
        Button agitado = (Button) result.findViewById(R.id.button2);
        assertEquals("Agitado", agitado.getText().toString());
        agitado.performClick();
        assertTrue(agitado.isSelected());
        assertFalse(result.bt1.isSelected());
        assertFalse(result.bt3.isSelected());
        assertEquals(1, result.consejo.getAlpha(), 0);
        assertEquals(1, result.guardar.getAlpha(), 0);

        // The saved date must start with today's date in dd/MM/yy, followed by a two-digit hour
        // and minute.
        String today = new SimpleDateFormat("dd/MM/yy").format(new Date());
        result.findViewById(R.id.BotonAceptar).performClick();
        List<ResultadosGuardados> saved = new DatabaseHandler(result).getAllRegistros();
        assertEquals(1, saved.size());
        assertEquals(72, saved.get(0).getPPM());
        assertEquals(1, saved.get(0).getEstado());
        assertTrue(saved.get(0).getFecha(), saved.get(0).getFecha().matches(today + " \\d\\d:\\d\\d"));
        assertTrue(result.isFinishing());
    }

    @Test
    public void cancelClosesWithoutSaving() {
        ResultadoView result = open(72);
        result.findViewById(R.id.button1).performClick();
        result.findViewById(R.id.BotonCancelar).performClick();
        assertTrue(result.isFinishing());
        // Robolectric gives each test fresh app data, so an empty table means Cancelar saved
        // nothing even after a state was picked.
        assertTrue(new DatabaseHandler(result).getAllRegistros().isEmpty());
    }
}
