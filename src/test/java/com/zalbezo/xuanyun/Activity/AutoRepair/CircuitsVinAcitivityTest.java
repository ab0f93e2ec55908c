/*
 * Checks the VIN search. An empty field and a 16-character VIN each only show a toast and start
 * nothing, while a 17-character VIN opens the analysis screen carrying it as vincode.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CircuitsVinAcitivityTest extends ServerTestCase {

    @Test
    public void aVinOfSeventeenCharactersOpensItsAnalysisShorterOnesAreRefused() {
        CircuitsVinAcitivity screen = Robolectric.buildActivity(CircuitsVinAcitivity.class).setup().get();
        EditText vin = screen.findViewById(R.id.vincode);
        // A null view is passed; the empty field yields the hint toast.
        screen.SearchAction(null);
        assertEquals(app.getString(R.string.autorepair_vinsearch_hint), ShadowToast.getTextOfLatestToast());
        // 16 characters: refused with the 17-character alert.
        vin.setText("LSVAU218XN218329");
        screen.SearchAction(null);
        assertEquals(app.getString(R.string.autorepair_vinsearch_alert_17), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Appending one character gives 17, the accepted length.
        vin.setText("LSVAU218XN2183294");
        screen.SearchAction(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VinAnalysisActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("LSVAU218XN2183294", next.getStringExtra("vincode"));
    }
}
