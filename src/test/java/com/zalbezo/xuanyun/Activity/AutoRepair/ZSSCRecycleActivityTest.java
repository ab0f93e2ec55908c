/*
 * Walks the timing-check screens with the server. Tapping a brand on ZSSCRecycleActivity records
 * an intent, and the test builds ZSSCListActivity from that same intent. The list shows the
 * brand's 18 entries. A title view inside an entry opens the model tree with index and position,
 * and a whole-row tap shows a dialog. A second test uses error answers and expects an adapter with
 * no rows rather than no adapter.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The timing check A–Z: ZSSCRecycleActivity, then ZSSCListActivity. */
public class ZSSCRecycleActivityTest extends ServerTestCase {

    @Test
    public void listsTimingBrandsThenABrandsEntries_aTitleOpensItsModelsTree_aRowTheGate() throws Exception {
        signIn();
        ZSSCRecycleActivity brands = Robolectric.buildActivity(ZSSCRecycleActivity.class).setup().get();
        RecyclerView letters = brands.findViewById(R.id.recycler_view);
        // Three letter groups; the first brand of the third group is the one tapped.
        waitFor(() -> letters.getChildCount() == 3);
        ViewGroup r = letters.getChildAt(2).findViewById(R.id.container);
        assertEquals("日产", ((TextView) r.getChildAt(0).findViewById(R.id.container_item_view)).getText().toString());
        r.getChildAt(0).performClick();
        Intent brand = shadowOf(app).getNextStartedActivity();
        // The position "3" is carried on from here to the list screen and then to the tree.
        assertEquals("3", brand.getStringExtra("position"));

        // Building from the recorded intent means the list screen gets exactly the extras the
        // brand tap set.
        ZSSCListActivity entries = Robolectric.buildActivity(ZSSCListActivity.class, brand).setup().get();
        ListView list = entries.findViewById(R.id.message_list_title);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals("日产", ((TextView) entries.findViewById(R.id.mytitlename)).getText().toString());

        // Row 9's title opens the tree with index "1" and the brand's position "3".
        list.getAdapter().getView(9, null, list).findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent tree = shadowOf(app).getNextStartedActivity();
        assertEquals("3", tree.getStringExtra("position"));
        assertEquals("1", tree.getStringExtra("index"));

        // A whole-row tap shows a dialog; the wait covers the dialog being created.
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anErrorAnswerShowsAnEmptyList() throws Exception {
        signIn();
        // The intent is built by hand and needs only the brand id in autocars.
        errorAnswers(); // no such route: 404 with a JSON error
        Intent brand = new Intent(app, ZSSCListActivity.class).putExtra("autocars", "{\"id\":\"c3-b1\"}").putExtra("position", "3");
        ZSSCListActivity entries = Robolectric.buildActivity(ZSSCListActivity.class, brand).setup().get();
        ListView list = entries.findViewById(R.id.message_list_title);
        waitFor(() -> list.getAdapter() != null);
        // An error answer still ends with an adapter set, holding zero rows.
        assertEquals(0, list.getAdapter().getCount());
    }
}
