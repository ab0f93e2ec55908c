/*
 * Tests the PIN screens against the server. PinTreeActivity lists brands A-Z, jumps through its
 * side bar and letter flag, and opens a form chosen by brand type; when the server is down it
 * shows a retry panel. LockSmithPinCalculateActivity works a PIN out from two inputs, capping the
 * first and refusing an empty second. LockSmithPinSearchActivity either finds the PIN for a known
 * VIN or leaves an open order, which PinSearchingActivity then shows. A last test checks that a
 * form row handed back for reuse keeps its own input. CALCULATED is a type 1 brand and QUERIED a
 * type 2 brand; the tree test shows type 1 opening the calculator and type 2 the search form.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gome.slidebar.LetterFlagView;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PinScreensTest extends ServerTestCase {
    /** The brands of pin/menu as PinTreeActivity hands them on (Jackson JSON of a PinMenu). */
    private static final String CALCULATED = "{\"id\":\"p1\",\"name\":\"大众\",\"initial\":\"D\",\"logoIndex\":1,\"type\":1}";
    /**
     * Type 2 brand p3; its first model id, p3-m1, appears in the open order's answer further down.
     */
    private static final String QUERIED = "{\"id\":\"p3\",\"name\":\"宝马\",\"initial\":\"B\",\"logoIndex\":4,\"type\":2}";

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible before it is
        // returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private Intent brand(Class<?> screen, String pinMenu) {
        // An intent for the given screen with the brand JSON in autocars, the extra the forms
        // below are started with.
        return new Intent(app, screen).putExtra("autocars", pinMenu);
    }

    /** The brand rows of the A-Z list, letter by letter. */
    private static List<TextView> rows(RecyclerView list) {
        List<TextView> rows = new ArrayList<>();
        // Only bound children are collected, so the tests wait for every letter group to be shown
        // first.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup letter = list.getChildAt(i).findViewById(R.id.container);
            for (int j = 0; j < letter.getChildCount(); j++) {
                rows.add(letter.getChildAt(j).findViewById(R.id.container_item_view));
            }
        }
        return rows;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void pinTreeListsBrandsAToZAndOpensByType() throws Exception {
        signIn();
        PinTreeActivity tree = start(PinTreeActivity.class, new Intent(app, PinTreeActivity.class));
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        // Three letter groups from four brands: two under B, one each under D and F.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        assertEquals(View.VISIBLE, tree.findViewById(R.id.side_bar).getVisibility());
        assertEquals("B", ((TextView) list.getChildAt(0).findViewById(R.id.letter)).getText().toString());
        List<TextView> rows = rows(list);
        List<String> names = new ArrayList<>();
        rows.forEach(row -> names.add(row.getText().toString()));
        assertEquals(List.of("宝马", "奔驰", "大众", "丰田"), names); // 奔驰 and 丰田 by pinyin

        // Jumps as the side bar would, then measures and lays the list out at 480 by 40 px so only
        // one row fits; the first child's tag then shows the F group on top.
        tree.onSelectIndexItem("F"); // the side bar's jump, on a list one letter high
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 40);
        assertEquals("F", list.getChildAt(0).getTag());
        // The letter flag follows the top group, so it also reads F after the jump.
        LetterFlagView flag = tree.findViewById(R.id.letter_flag_view); // follows the scroll
        assertEquals("F", flag.findLetterFlag(LetterFlagView.VIEW_TYPE.normal).getText().toString());

        ((View) rows.get(2).getParent().getParent()).performClick();
        Intent calculate = shadowOf(tree).getNextStartedActivity();
        assertEquals(LockSmithPinCalculateActivity.class.getName(), calculate.getComponent().getClassName());
        assertTrue(calculate.getStringExtra("autocars").contains("\"id\":\"p1\""));
        ((View) rows.get(0).getParent().getParent()).performClick();
        assertEquals(LockSmithPinSearchActivity.class.getName(),
                shadowOf(tree).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinTreeWithoutServerShowsTheRetryPanel() throws Exception {
        signIn();
        // The server is stopped before the screen is built, so the first load fails: the panel
        // shows and the loading spinner is hidden.
        server.stop();
        PinTreeActivity tree = start(PinTreeActivity.class, new Intent(app, PinTreeActivity.class));
        View panel = tree.findViewById(R.id.network_alert_llayout);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tree.findViewById(R.id.spin_kit_pincalcu).getVisibility());

        // The restarted server needs a new sign-in before the panel tap reloads; afterwards the
        // list is shown and the panel is gone.
        startServer();
        signIn();
        panel.performClick();
        RecyclerView list = tree.findViewById(R.id.recycler_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        assertEquals(View.GONE, panel.getVisibility());
    }

    /** Types into the rows of a PIN form, top to bottom. */
    private static void type(Activity form, String... values) throws Exception {
        ListView fields = form.findViewById(R.id.pinfieldlist);
        // The wait ends only once there is one row per value, so every value has a field to go
        // into.
        waitFor(() -> fields.getChildCount() == values.length);
        for (int i = 0; i < values.length; i++) {
            ((EditText) fields.getChildAt(i).findViewById(R.id.editenterid)).setText(values[i]);
        }
    }

    @Test
    public void calculatesThePinFromTheInputs() throws Exception {
        signIn();
        LockSmithPinCalculateActivity form = start(LockSmithPinCalculateActivity.class, brand(LockSmithPinCalculateActivity.class, CALCULATED));
        // A 17-character VIN and a 6-character box number fill both fields of the type 1 form.
        type(form, "LSVAA4182E2123456", "AB1234");
        form.findViewById(R.id.pinsubmitbutton).performClick();
        // peek leaves the intent queued, so the get below still returns it.
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PinSearchSuccessAct.class.getName(), next.getComponent().getClassName());

        // The result screen is built from the intent the submit started.
        PinSearchSuccessAct result = start(PinSearchSuccessAct.class, next);
        assertEquals("查询成功", text(result, R.id.mytitlename));
        assertEquals("5010", text(result, R.id.pincodetextview)); // the stand-in's rule over both inputs
        assertEquals("大众", text(result, R.id.chexingtextview));
        assertEquals("LSVAA4182E2123456", text(result, R.id.chejiahaotextview));
    }

    @Test
    public void calculatorCapsInputsAndReportsEmptyFields() throws Exception {
        signIn();
        LockSmithPinCalculateActivity form = start(LockSmithPinCalculateActivity.class, brand(LockSmithPinCalculateActivity.class, CALCULATED));
        // The first field is given 20 characters and keeps the first 17; the second is left empty.
        type(form, "LSVAA4182E2123456XYZ", "");
        ListView fields = form.findViewById(R.id.pinfieldlist);
        assertEquals("LSVAA4182E2123456", ((EditText) fields.getChildAt(0).findViewById(R.id.editenterid)).getText().toString());
        // With the second field empty, submit shows a toast naming that field and starts nothing.
        form.findViewById(R.id.pinsubmitbutton).performClick();
        assertEquals("请输入防盗盒编号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void queryWithAKnownVinFindsThePin() throws Exception {
        signIn();
        LockSmithPinSearchActivity form = start(LockSmithPinSearchActivity.class, brand(LockSmithPinSearchActivity.class, QUERIED));
        // A type 2 brand has one field; the form header already shows the brand and model before
        // submit.
        type(form, "WBAPH5C55BA123456");
        assertEquals("宝马 CAS3", text(form, R.id.pinformname));
        form.findViewById(R.id.pinsubmitbutton).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PinSearchSuccessActivity.class.getName(), next.getComponent().getClassName());

        // A known VIN goes straight to PinSearchSuccessActivity, which shows PIN 4721, the model
        // and the VIN.
        PinSearchSuccessActivity result = start(PinSearchSuccessActivity.class, next);
        assertEquals("4721", text(result, R.id.pincodetextview));
        assertEquals("宝马 CAS3", text(result, R.id.chexingtextview));
        assertEquals("WBAPH5C55BA123456", text(result, R.id.chejiahaotextview));

        // the order's own screen shows the PIN once the order's answer holds one
        PinSearchingActivity searching = start(PinSearchingActivity.class, next);
        // The searching screen shows the PIN only after its own request for the order answers, so
        // the test waits.
        waitFor(() -> "4721".equals(text(searching, R.id.pincodetextview)));
    }

    @Test
    public void queryWithAnUnknownVinLeavesTheOrderOpen() throws Exception {
        signIn();
        LockSmithPinSearchActivity form = start(LockSmithPinSearchActivity.class, brand(LockSmithPinSearchActivity.class, QUERIED));
        type(form, "WBA00000000000001");
        form.findViewById(R.id.pinsubmitbutton).performClick();
        waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent next = shadowOf(form).getNextStartedActivity();
        // An unknown VIN opens an order instead, and submit goes to PinSearchingActivity.
        assertEquals(PinSearchingActivity.class.getName(), next.getComponent().getClassName());
        // The pinquery extra carries the order as JSON, with orderId 5001.
        assertTrue(next.getStringExtra("pinquery").contains("\"orderId\":\"5001\""));

        PinSearchingActivity searching = start(PinSearchingActivity.class, next);
        assertEquals("查询中", text(searching, R.id.mytitlename));
        assertEquals("宝马 CAS3", text(searching, R.id.chexingtextview));
        assertEquals("WBA00000000000001", text(searching, R.id.chejiahaotextview));
        // The screen logs each answer under the jackjiao tag with a backmessage: prefix; the wait
        // ends once an answer for order 5001 and model p3-m1 has come back.
        waitFor(() -> ShadowLog.getLogsForTag("jackjiao").stream()
                .anyMatch(log -> log.msg.startsWith("backmessage:") && log.msg.contains("\"orderId\":\"5001\",\"carModelId\":\"p3-m1\"")));
        assertEquals("", text(searching, R.id.pincodetextview)); // the order is still open
    }

    @Test
    public void aRowHandedBackForReuseKeepsItsOwnFieldsInput() throws Exception {
        signIn();
        LockSmithPinCalculateActivity form = start(LockSmithPinCalculateActivity.class, brand(LockSmithPinCalculateActivity.class, CALCULATED));
        type(form, "LSVAA4182E2123456", "AB1234");
        ListView fields = form.findViewById(R.id.pinfieldlist);
        // Position 1 is given the view of row 0 as its convertView, as a ListView does when it
        // recycles rows.
        View row = fields.getAdapter().getView(1, fields.getChildAt(0), fields); // the first row offered for the second field
        assertEquals("防盗盒编号", ((TextView) row.findViewById(R.id.nameid)).getText().toString());
        // Whatever view comes back shows the second field's label and input.
        assertEquals("AB1234", ((EditText) row.findViewById(R.id.editenterid)).getText().toString());
        // The row on screen still holds the first field's input.
        assertEquals("LSVAA4182E2123456", ((EditText) fields.getChildAt(0).findViewById(R.id.editenterid)).getText().toString());
    }
}
