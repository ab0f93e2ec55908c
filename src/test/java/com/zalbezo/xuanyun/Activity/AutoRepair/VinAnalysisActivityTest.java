/*
 * Tests VinAnalysisActivity, which takes a VIN in the vincode extra and shows the server's
 * analysis as HTML in a WebView. A valid VIN makes the web view visible, with the maker, region
 * and model year in its HTML. A VIN with a wrong check digit leaves the web view gone and shows
 * the server's message as a toast. With the server stopped, a network panel appears; tapping it
 * after a new server is up and the user has signed in again loads the analysis.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VinAnalysisActivityTest extends ServerTestCase {

    /**
     * Signs in before building the screen and returns the web view, not the activity.
     */
    private WebView analyse(String vin) throws Exception {
        signIn();
        Intent intent = new Intent(app, VinAnalysisActivity.class).putExtra("vincode", vin);
        return Robolectric.buildActivity(VinAnalysisActivity.class, intent).setup().get().findViewById(R.id.vinwebview);
    }

    @Test
    public void showsTheVinsMakerRegionAndModelYear() throws Exception {
        WebView html = analyse("LSVAU218XN2183294");
        waitFor(() -> html.getVisibility() == View.VISIBLE);
        String shown = shadowOf(html).getLastLoadDataWithBaseURL().data;
        // The HTML itself is the assertion message, so a failure shows what was loaded.
        assertTrue(shown, shown.contains("上汽大众") && shown.contains("中国") && shown.contains("2022"));
    }

    @Test
    public void aWrongCheckDigitShowsTheServersMessage() throws Exception {
        // Same VIN as the first test except that position 9, the check digit, is 0 instead of X.
        WebView html = analyse("LSVAU2180N2183294");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("VIN码校验位不符（第9位应为X）", ShadowToast.getTextOfLatestToast());
        // On the refused VIN the web view stays gone.
        assertEquals(View.GONE, html.getVisibility());
    }

    @Test
    public void withoutTheServerThePanelShowsAndATapRetries() throws Exception {
        signIn();
        // The server is stopped before the screen is built, so the first request cannot connect.
        server.stop();
        VinAnalysisActivity screen = Robolectric.buildActivity(VinAnalysisActivity.class,
                new Intent(app, VinAnalysisActivity.class).putExtra("vincode", "LSVAU218XN2183294")).setup().get();
        View panel = screen.findViewById(R.id.network_alert_llayout);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        // A new server is built from the seed stubs on port 0; the property is moved to its URL
        // and the user signs in again before the panel is tapped.
        server = new standin.StandInServer(0, "stubs/seed.json").start();
        System.setProperty("xuanyun.server", server.url());
        signIn();
        panel.performClick();
        waitFor(() -> screen.findViewById(R.id.vinwebview).getVisibility() == View.VISIBLE);
    }
}
