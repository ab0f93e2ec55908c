/*
 * Drives the letter-grouped brand screen through its levels: a menu's brand list, then a chosen
 * brand's models, then the tree of one model. Each level is built from the intent the previous one
 * started. A second test checks the repair menu shown when no extras are given, and the toast for
 * a menu id the server does not know.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AutoRepairRecycleActivityTest extends ServerTestCase {

    /**
     * Builds the screen through its full lifecycle with the given intent.
     */
    private AutoRepairRecycleActivity start(Intent intent) {
        return Robolectric.buildActivity(AutoRepairRecycleActivity.class, intent).setup().get();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMenusBrandsThenABrandsModelsThenOpensAModelsTree() throws Exception {
        signIn();
        AutoRepairRecycleActivity brands = start(new Intent(app, AutoRepairRecycleActivity.class).putExtra("position", "12"));
        RecyclerView letters = brands.findViewById(R.id.recycler_view);
        // Two letter sections are expected; the second, lettered X, holds the brand tapped next.
        waitFor(() -> letters.getChildCount() == 2);
        assertEquals("针脚数据", text(brands, R.id.mytitlename));
        assertEquals("X", ((TextView) letters.getChildAt(1).findViewById(R.id.letter)).getText().toString());
        ViewGroup x = letters.getChildAt(1).findViewById(R.id.container);
        assertEquals("雪佛兰", ((TextView) x.getChildAt(0).findViewById(R.id.container_item_view)).getText().toString());

        x.getChildAt(0).performClick();
        // This intent is replayed as the models screen, and its autocars extra is later compared
        // with what the tree receives.
        Intent brand = shadowOf(app).getNextStartedActivity();
        assertEquals("12", brand.getStringExtra("position"));
        AutoRepairRecycleActivity models = start(brand);
        assertEquals("雪佛兰", text(models, R.id.mytitlename));
        ListView list = models.findViewById(R.id.message_list_title);
        assertEquals(2, list.getAdapter().getCount());
        // Tapping the title of item 1 is expected to start the tree with index "1", the tapped
        // position, and with netcategory equal to the brand intent's autocars extra.
        list.getAdapter().getView(1, null, list).findViewById(R.id.title).performClick();

        Intent tree = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoRepairTreeActivity.class.getName(), tree.getComponent().getClassName());
        assertEquals("12", tree.getStringExtra("position"));
        assertEquals("1", tree.getStringExtra("index"));
        assertEquals(brand.getStringExtra("autocars"), tree.getStringExtra("netcategory"));
    }

    @Test
    public void withoutExtrasListsTheRepairMenu_anUnknownMenuShowsTheServersMessage() throws Exception {
        signIn();
        AutoRepairRecycleActivity repair = start(new Intent(app, AutoRepairRecycleActivity.class));
        RecyclerView letters = repair.findViewById(R.id.recycler_view);
        waitFor(() -> letters.getChildCount() == 3);
        assertEquals("维修资料", text(repair, R.id.mytitlename));

        start(new Intent(app, AutoRepairRecycleActivity.class).putExtra("position", "99"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the server's error body word for word, JSON included.
        assertEquals("{\"error\":\"not_found\",\"message\":\"没有这个分类\"}", ShadowToast.getTextOfLatestToast());
    }
}
