/*
 * Checks QixiubaoyangRecycleActivity, which lists brands grouped by letter in a RecyclerView, with
 * and without a mode extra. With the Clearmaintain mode it shows two letter groups. Tapping a
 * brand starts QixiubaoyangListActivity with position "4", the same mode, and the brand as JSON in
 * autocars. Built with no extras at all, it shows three groups and a different title.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.Tools.EnumDefine;

import org.junit.Test;
import org.robolectric.Robolectric;

public class QixiubaoyangRecycleActivityTest extends ServerTestCase {

    @Test
    public void listsTheModesBrandsAndOpensABrandsUpkeepList() throws Exception {
        signIn();
        QixiubaoyangRecycleActivity screen = Robolectric.buildActivity(QixiubaoyangRecycleActivity.class,
                new Intent(app, QixiubaoyangRecycleActivity.class).putExtra(EnumDefine.mtActTypeKey, EnumDefine.Clearmaintain)).setup().get();
        RecyclerView letters = screen.findViewById(R.id.recycler_view);
        // Each RecyclerView child is one letter group; the brands of a group are the children of
        // its container view.
        waitFor(() -> letters.getChildCount() == 2);
        assertEquals("保养归零", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
        ViewGroup a = letters.getChildAt(0).findViewById(R.id.container);
        assertEquals("奥迪", ((TextView) a.getChildAt(0).findViewById(R.id.container_item_view)).getText().toString());

        a.getChildAt(0).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(QixiubaoyangListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4", next.getStringExtra("position"));
        // The mode extra passes through to the list screen unchanged; 0 is only the default for a
        // missing extra.
        assertEquals(EnumDefine.Clearmaintain, next.getIntExtra(EnumDefine.mtActTypeKey, 0));
        // Gson turns the autocars extra back into a netCategory so its id can be checked.
        assertEquals("c4-b1", new com.google.gson.Gson().fromJson(next.getStringExtra("autocars"),
                com.zalbezo.xuanyun.NetData.netCategory.class).getId());
    }

    @Test
    public void withoutAModeListsTheMaintenanceBrands() throws Exception {
        signIn();
        // No intent is passed, so the activity starts without any extras.
        QixiubaoyangRecycleActivity screen = Robolectric.buildActivity(QixiubaoyangRecycleActivity.class).setup().get();
        RecyclerView letters = screen.findViewById(R.id.recycler_view);
        waitFor(() -> letters.getChildCount() == 3);
        assertEquals("汽修保养", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
    }
}
