/*
 * Tests the waiting screen that follows a help request. Each test signs in, posts a demand through
 * the API and opens WaitTradeHallActivity with the answer in "data". An offer pushed over the hub
 * must open PinSearchOrdersActivity and stop the countdown. A push of another type, the end of the
 * countdown, leaving the screen, and a server that cannot be reached are each checked. The hub
 * connection is a shared singleton, so it is stopped after every test so that one test's
 * connection cannot receive another test's pushes.
 */
package com.zalbezo.xuanyun.Activity.TradeHall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchFailNoServerActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchOrdersActivity;
import com.zalbezo.xuanyun.HelpTestCase;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.Request.SingalRequest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import com.zalbezo.xuanyun.Activity.LockSmith.PinSearchFailActivity;

public class WaitTradeHallActivityTest extends HelpTestCase {

    /**
     * Id of the demand posted by the latest waitFor(); offered() needs it to address the offer.
     */
    private String demandId;

    @After
    public void closeTheHubConnection() {
        SingalRequest.getInstance().stopConnect();
    }

    /**
     * Takes no argument, so calls that pass a condition still reach the inherited polling helper.
     * Returns the controller so that a test can drive pause, stop and destroy itself.
     */
    private ActivityController<WaitTradeHallActivity> waitFor() throws Exception {
        signIn();
        String data = postDemand();
        demandId = JsonParser.parseString(data).getAsJsonObject().get("id").getAsString();
        Intent intent = new Intent(app, WaitTradeHallActivity.class).putExtra("data", data);
        return Robolectric.buildActivity(WaitTradeHallActivity.class, intent).setup();
    }

    @Test
    public void anOfferPushedOverTheHubOpensTheOffer() throws Exception {
        WaitTradeHallActivity activity = waitFor().get();
        assertEquals("帮助结果", ((TextView) activity.findViewById(R.id.mytitlename)).getText().toString());
        // the hub answers at Tool.requestSignalRUrl(), not at …/signalr/signalr: only then does the push arrive
        waitFor(() -> offered(1));
        // Handling the push and starting the next screen happen after the push is counted, so the
        // start is polled as well.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(PinSearchOrdersActivity.class.getName(), offer.getComponent().getClassName());
        // Amount, minute and explain are the values offered() sends, passed on as extras.
        assertEquals(80, offer.getIntExtra("amount", 0));
        assertEquals(5, offer.getIntExtra("minute", 0));
        assertEquals("一小时内完成", offer.getStringExtra("explain"));
        assertEquals(demandId, offer.getStringExtra("demandId"));
        // The timer field is read directly and must be null once the offer has been handled.
        assertNull("the countdown stops", activity.timer);
    }

    @Test
    public void aPushThatIsNoOfferKeepsWaiting() throws Exception {
        WaitTradeHallActivity activity = waitFor().get();
        // The message is fed straight to the activity's handler as a JSON array string, bypassing
        // the network; its type is notice, not an offer.
        Message message = new Message();
        message.obj = "[{\"type\":\"notice\",\"action\":\"message\",\"result\":true}]";
        activity.uihandler.sendMessage(message);
        // message.what defaults to 0, so once no what-0 message is left, the handler has run.
        waitFor(() -> !activity.uihandler.hasMessages(0));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.timer != null && !activity.isFinishing());
    }

    @Test
    public void theEndOfTheCountdownOpensTheNoServerPage() throws Exception {
        WaitTradeHallActivity activity = waitFor().get();
        // Setting totaltime to 2 after setup lets the countdown end within the wait.
        activity.totaltime = 2;
        waitFor(activity::isFinishing);
        assertEquals(PinSearchFailNoServerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenEndsTheConnectionAndTheCountdown() throws Exception {
        // The first screen's connection is shown to be live when an offer reaches exactly one
        // connection.
        ActivityController<WaitTradeHallActivity> first = waitFor();
        waitFor(() -> offered(1));
        waitFor(() -> shadowOf(first.get()).getNextStartedActivity() != null);
        first.pause().stop().destroy();
        // After destroy, offers must reach no connection, which shows that leaving the screen
        // closed the hub connection.
        waitFor(() -> offered(0));

        ActivityController<WaitTradeHallActivity> second = waitFor();
        WaitTradeHallActivity activity = second.get();
        // The second screen is destroyed with a short countdown. After sleeping 2.5 s, no start
        // may be recorded, so the countdown must have been cancelled.
        activity.totaltime = 2;
        second.pause().stop().destroy();
        Thread.sleep(2500);
        waitFor(() -> true);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Posts an offer for the current demand and reports whether it reached exactly this many
     * connections. Checked exceptions are wrapped so that the method fits a waitFor lambda.
     */
    private boolean offered(int connections) {
        try {
            return offer(demandId, 80, 5, "一小时内完成") == connections;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aHubThatCannotBeReachedEndsTheWaitOnTheErrorPage() throws Exception {
        signIn();
        String data = postDemand();
        // Stopping the server after the demand is posted leaves the hub unreachable when the
        // screen tries to connect.
        server.stop();
        WaitTradeHallActivity activity = Robolectric.buildActivity(WaitTradeHallActivity.class,
                new Intent(app, WaitTradeHallActivity.class).putExtra("data", data)).setup().get();
        waitFor(activity::isFinishing);
        // On its own the screen must finish and open PinSearchFailActivity, not the no-server
        // page.
        assertEquals(PinSearchFailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
