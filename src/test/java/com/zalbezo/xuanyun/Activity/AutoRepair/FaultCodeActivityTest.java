/*
 * Checks the fault-code lookup. The entry screen trims the typed code and opens the lookup, and a
 * known code loads its description as HTML into the web view. An unknown code shows the server's
 * message. With no server, a network panel appears, and tapping it retries once a server is back.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.zalbezo.xuanyun.Main.MainAct;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class FaultCodeActivityTest extends ServerTestCase {

    /**
     * Calls signIn before opening the lookup; open alone lets a test stop the server in between.
     */
    private FaultCodeActivity lookUp(String code) throws Exception {
        signIn();
        return open(code);
    }

    private FaultCodeActivity open(String code) {
        Intent intent = new Intent(app, FaultCodeActivity.class).putExtra("faultcode", code);
        return Robolectric.buildActivity(FaultCodeActivity.class, intent).setup().get();
    }

    @Test
    public void theEntryOpensTheLookUpWithTheTypedCode() {
        VinFaultCodeActivity entry = Robolectric.buildActivity(VinFaultCodeActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.faultcode)).setText(" P030");
        entry.SearchAction(null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FaultCodeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("P030", next.getStringExtra("faultcode"));
    }

    @Test
    public void showsTheCodesDescriptionAndHomeReturnsToTheHomeScreen() throws Exception {
        FaultCodeActivity screen = lookUp("P0300");
        WebView html = screen.findViewById(R.id.faultcodewebview);
        waitFor(() -> html.getVisibility() == View.VISIBLE);
        // The description arrives through loadDataWithBaseURL, so the check reads that call's
        // data.
        assertTrue(shadowOf(html).getLastLoadDataWithBaseURL().data.contains("检测到随机/多缸失火"));

        screen.findViewById(R.id.homebtn).performClick();
        assertEquals(MainAct.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUnknownCodeShowsTheServersMessage() throws Exception {
        lookUp("P1234");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有找到故障码 P1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheServerThePanelShowsAndATapRetries() throws Exception {
        signIn();
        // Stopping the server after signIn makes the lookup's request fail, which brings up the
        // panel.
        server.stop();
        FaultCodeActivity screen = open("P0300");
        View panel = screen.findViewById(R.id.network_alert_llayout);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);

        // A fresh server from stubs/seed.json, with its url published under the xuanyun.server
        // property and signIn repeated against it before the retry.
        server = new StandInServer(0, "stubs/seed.json").start();
        System.setProperty("xuanyun.server", server.url());
        signIn();
        panel.performClick();
        waitFor(() -> screen.findViewById(R.id.faultcodewebview).getVisibility() == View.VISIBLE);
        // A successful retry hides the panel again.
        assertEquals(View.GONE, panel.getVisibility());
    }
}
