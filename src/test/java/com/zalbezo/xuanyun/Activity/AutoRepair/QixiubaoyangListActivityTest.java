/*
 * Drives QixiubaoyangListActivity against the ServerTestCase server. Each test signs in and starts
 * the screen with a brand's JSON, position "2" and the maintenance mode, then reads its ListView.
 * The tests cover paging (15 rows, then 3 more, then no change), the dialog a row opens and the
 * screen a row's title opens, a refused brand shown as a toast, and an empty first page. They also
 * cover a failed page that is asked for again. Load-more is set off by a synthetic drag on the
 * refresh layout. Several tests point the app at other hosts through the xuanyun.server system
 * property.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.Tools.EnumDefine;
import com.zalbezo.xuanyun.Tools.Tool;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.ServerSocket;

public class QixiubaoyangListActivityTest extends ServerTestCase {
    /**
     * Brand JSON for the autocars extra, with id c2-b1 and two models; one test swaps the id to
     * c2-b9 to reach a brand the server refuses.
     */
    static final String BRAND = "{\"id\":\"c2-b1\",\"name\":\"大众\",\"logoIndex\":1,\"carModels\":["
            + "{\"id\":\"c2-b1-m1\",\"name\":\"大众 车型1\",\"brandId\":\"c2-b1\"},{\"id\":\"c2-b1-m2\",\"name\":\"大众 车型2\",\"brandId\":\"c2-b1\"}]}";

    /**
     * Set by start() and read by row() and pullUp(), so start() has to run before either helper.
     */
    private ListView list;

    private QixiubaoyangListActivity start(String brand) throws Exception {
        signIn();
        Intent intent = new Intent(app, QixiubaoyangListActivity.class).putExtra("autocars", brand)
                .putExtra("position", "2").putExtra(EnumDefine.mtActTypeKey, EnumDefine.MaintainCar);
        // setup() takes the activity through create, start and resume, so the first page request
        // is already under way when this returns.
        QixiubaoyangListActivity screen = Robolectric.buildActivity(QixiubaoyangListActivity.class, intent).setup().get();
        list = screen.findViewById(R.id.message_list_title);
        return screen;
    }

    private String row(int position, int id) {
        // Builds a fresh row view from the adapter instead of reading visible children, so rows
        // off screen, such as index 17, can still be read.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and pulls it up past the footer. */
    private void pullUp(View refreshLayout) {
        list.setSelection(list.getCount() - 1);
        // Idling the main looper applies the selection before the drag begins.
        shadowOf(Looper.getMainLooper()).idle();
        // All four events share one down time and are 1 ms apart. At x = 100, y runs 600, 500,
        // 100, 0: DOWN, two MOVEs, then UP, an upward drag of 600 px.
        long t = SystemClock.uptimeMillis();
        float[] ys = {600, 500, 100, 0};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, 100, ys[i], 0));
        }
    }

    @Test
    public void loadsFifteenAPageThenTheRestThenNoMore() throws Exception {
        QixiubaoyangListActivity screen = start(BRAND);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds 15 rows.
        assertEquals(15, list.getAdapter().getCount());
        assertEquals("大众", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
        assertEquals("车型：大众 车型1", row(0, R.id.tv_cartype));
        assertEquals("年份：2008-2012", row(0, R.id.tv_year));
        assertEquals("年份：2018-", row(3, R.id.tv_year));
        assertEquals("变速箱型号：5MT", row(0, R.id.tv_gearBoxModel));

        View refresh = screen.findViewById(R.id.refreshLayout);
        pullUp(refresh);
        // The second page adds 3 rows, so 15 + 3 = 18; row 17 is the last row and its year is only
        // the label with nothing after it.
        waitFor(() -> list.getAdapter().getCount() == 18);
        assertEquals("年份：", row(17, R.id.tv_year));

        // Keeps a reference to the adapter on screen; after a third pull, a 300 ms sleep and an
        // idle, the same adapter object is still set, so no further page replaced it.
        ListAdapter shown = list.getAdapter();
        pullUp(refresh);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(shown, list.getAdapter());
    }

    @Test
    public void aRowShowsThePurchaseGate_itsTitleOpensItsModelsManualTree() throws Exception {
        start(BRAND);
        waitFor(() -> list.getAdapter() != null);
        // A whole-row tap opens a dialog rather than a new screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(gate.isShowing());
        // Walks from the dialog's content view to its first child; the last child group in it
        // holds the purchase button as its first child, a path tied to the dialog's layout.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) gate.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        Button purchase = (Button) ((ViewGroup) buttons.getChildAt(buttons.getChildCount() - 1)).getChildAt(0);
        assertEquals("购买", purchase.getText().toString());
        purchase.performClick();
        // Tapping purchase starts an activity whose data is the URL from
        // Tool.requestAppobdAdvUrl().
        assertEquals(Tool.requestAppobdAdvUrl(), shadowOf(app).getNextStartedActivity().getDataString());

        // The title view inside row 10 has its own click handler, which opens
        // AutoRepairTreeActivity with index "1" and the position from the intent, "2".
        list.getAdapter().getView(10, null, list).findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tree = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoRepairTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("1", tree.getStringExtra("index"));
        assertEquals("2", tree.getStringExtra("position"));
    }

    @Test
    public void aRefusedPageShowsTheServersMessage() throws Exception {
        // Replacing every c2-b1 also changes the model ids; the server answers brand c2-b9 with an
        // error whose message becomes the toast.
        start(BRAND.replace("c2-b1", "c2-b9"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有该品牌的保养数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyFirstPageShowsNoRows() throws Exception {
        // A local HttpServer on a free port answers every path with an empty content array; 14 is
        // the byte length of that body.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", x -> {
            x.sendResponseHeaders(200, 14);
            x.getResponseBody().write("{\"content\":[]}".getBytes());
            x.close();
        });
        empty.start();
        System.setProperty("xuanyun.server", "http://127.0.0.1:" + empty.getAddress().getPort());
        try {
            start(BRAND);
            waitFor(() -> list.getAdapter() != null);
            // An empty first page still sets an adapter, holding zero rows.
            assertEquals(0, list.getAdapter().getCount());
        } finally {
            // Stopped in finally, so it shuts down even when an assertion fails.
            empty.stop(0);
        }
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        // The first load gets a 404 and shows a toast; the property is then set back to the
        // working server so the next pull can load.
        errorAnswers(); // no such path: 404
        QixiubaoyangListActivity screen = start(BRAND);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        System.setProperty("xuanyun.server", server.url());
        View refresh = screen.findViewById(R.id.refreshLayout);
        pullUp(refresh); // nothing shown yet: load-more loads the first page
        waitFor(() -> list.getAdapter() != null);
        assertEquals(15, list.getAdapter().getCount());

        // Binding a ServerSocket to port 0 and closing it at once gives a port with nothing
        // listening, so the next page cannot connect.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("xuanyun.server", "http://127.0.0.1:" + closed); // the next page cannot connect
        pullUp(refresh);
        // After the failed page the list's translation goes back to 0; the following pull asks for
        // the second page again and reaches 18 rows.
        waitFor(() -> list.getTranslationY() == 0); // the footer is gone
        System.setProperty("xuanyun.server", server.url());
        pullUp(refresh);
        waitFor(() -> list.getAdapter().getCount() == 18);
    }
}
