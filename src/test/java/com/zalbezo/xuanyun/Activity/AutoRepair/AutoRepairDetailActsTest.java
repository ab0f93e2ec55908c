/*
 * Opens the page viewer on a two-page node after signIn and checks three things: each page's image
 * view ends with a drawable, the first page is saved as a non-empty file, and the second page's
 * failed image falls back to R.drawable.advertisement.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** Real image decoding, so that a page that is no image fails as on a device. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoRepairDetailActsTest extends ServerTestCase {

    /**
     * One leaf page as JSON, with the given id and the suffix png.
     */
    private static String page(String id) {
        return "{\"id\":\"" + id + "\",\"name\":\"页\",\"suffix\":\"png\",\"leaf\":true,\"children\":[]}";
    }

    @Test
    public void downloadsSavesAndShowsEachPage_aPageThatFailsShowsThePlaceholder() throws Exception {
        signIn();
        String node = "{\"id\":\"c8-b1-m1-k8-1-0\",\"name\":\"整车电路\",\"leaf\":true,\"children\":["
                + page("c8-b1-m1-k8-1-0-p1") + "," + page("c8-b1-m1-k8-1-0-p9") + "]}";
        // The node goes in as JSON text under nexttreeobject, and the screen's title is expected
        // to be the node's name.
        Intent intent = new Intent(app, AutoRepairDetailActs.class).putExtra("nexttreeobject", node).putExtra("position", "8");
        AutoRepairDetailActs screen = Robolectric.buildActivity(AutoRepairDetailActs.class, intent).setup().get();
        assertEquals("整车电路", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
        RecyclerView pages = screen.findViewById(R.id.recycler_view_autorepair_detail);
        ImageView first = pages.getChildAt(0).findViewById(R.id.photo_view);
        ImageView missing = pages.getChildAt(1).findViewById(R.id.photo_view);
        waitFor(() -> first.getDrawable() != null && missing.getDrawable() != null);

        // Expected path: the first page's id plus its suffix, under yunling/pdf in the files
        // folder.
        File saved = new File(app.getFilesDir(), "yunling/pdf/c8-b1-m1-k8-1-0-p1.png");
        waitFor(saved::exists);
        assertTrue(saved.length() > 0);
        // The placeholder marks only the failing page, while the first page must show a decoded
        // image instead.
        assertEquals(R.drawable.advertisement, shadowOf(missing.getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.advertisement, shadowOf(first.getDrawable()).getCreatedFromResId());
    }
}
