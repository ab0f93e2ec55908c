/*
 * Drives the offer screen for a posted demand, which shows a price, a minute count and a note,
 * through the helpers inherited from HelpTestCase. Each test signs in, posts a demand and may
 * place an offer on it. It then opens the screen with the same values as extras. The tests cover
 * accepting, continuing the search, the countdown running out and empty replies fed to the
 * screen's two handlers. Results are read from views, the next started activity, toasts and the
 * demand's status as status(demandId) reports it.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.Activity.TradeHall.WaitTradeHallActivity;
import com.zalbezo.xuanyun.HelpTestCase;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import org.robolectric.shadows.ShadowToast;

public class PinSearchOrdersActivityTest extends HelpTestCase {

    /**
     * Id of the demand posted by the latest offerScreen call, which status() reads, so offerScreen
     * must run first in each test.
     */
    private String demandId;

    /** The offer screen as the waiting screen opens it for a pushed offer. */
    private PinSearchOrdersActivity offerScreen(boolean offered) throws Exception {
        signIn();
        // postDemand returns JSON text whose id field names the new demand. The id is kept as a
        // string because it goes back into offer and into the intent extra.
        demandId = JsonParser.parseString(postDemand()).getAsJsonObject().get("id").getAsString();
        // With offered false the screen opens with the extras but no offer is placed, which the
        // refusal and empty-reply tests use.
        if (offered) {
            offer(demandId, 120, 30, "今天完成");
        }
        Intent intent = new Intent(app, PinSearchOrdersActivity.class).putExtra("amount", 120).putExtra("minute", 30)
                .putExtra("explain", "今天完成").putExtra("demandId", demandId);
        return Robolectric.buildActivity(PinSearchOrdersActivity.class, intent).setup().get();
    }

    private static String text(PinSearchOrdersActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingTheOfferIsRecorded() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(true);
        assertEquals("120", text(activity, R.id.amount_values));
        assertEquals("30", text(activity, R.id.minute));
        assertEquals("今天完成", text(activity, R.id.explain));
        // Waiting for 29:59, one second below the 30 passed as minute, makes sure the countdown is
        // running before the offer is accepted.
        waitFor(() -> text(activity, R.id.time_elapse).equals("29:59"));
        activity.AcceptOrder(null);
        // Polls until the demand's status reads 2, the value an accepted offer leads to here.
        waitFor(() -> status() == 2);
    }

    @Test
    public void keepSearchingAsksAgainAndWaits() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(true);
        activity.ContinueSearch(null);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WaitTradeHallActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The demand is still at status 0 after continuing the search.
        assertEquals(0, status());
    }

    @Test
    public void anAcceptanceWithoutOfferIsRefusedAndTheScreenStays() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(false);
        activity.AcceptOrder(null);
        // There is no state change to wait for, so a fixed sleep gives the refused reply time to
        // arrive before the status and finishing checks.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertEquals(0, status());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theEndOfTheCountdownClosesTheOffer() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(true);
        // Setting totaltime to 2 after setup shortens the running countdown, so its end, which
        // finishes the screen, comes without a long wait.
        activity.totaltime = 2;
        waitFor(activity::isFinishing);
    }

    /**
     * Wraps the checked status call in an unchecked exception so that it can be used inside the
     * lambdas given to waitFor.
     */
    private int status() {
        try {
            return status(demandId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRefusedRetryIsShownAndOpensNoWait() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(true);
        activity.AcceptOrder(null);
        waitFor(() -> status() == 2);
        activity.ContinueSearch(null); // refused: the offer is accepted
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("需求已接受"));
        // No activity was started, so the refused retry leaves the user on the accepted offer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anEmptyAnswerIsNoCrash() throws Exception {
        PinSearchOrdersActivity activity = offerScreen(false);
        // Code 200 with an empty body is posted straight to both handlers. The test only needs
        // them to run without throwing and without opening another screen.
        activity.AcceptOrderhandler.obtainMessage(200, "").sendToTarget();
        activity.ContinueSearchhandler.obtainMessage(200, "").sendToTarget();
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
