/*
 * Tests the locksmith key screens. LockSmithBranchActivity with position "0" and no brand lists
 * brands under letter headings. Tapping a brand starts the same activity again with that brand,
 * which lists its models under one heading and hides the side bar. KeyShowActivity shows key
 * brands in a grid and opens LockSmithBranchActivity for the tapped one. TwoToOneActivity shows a
 * paged document whose first child labels page 1 of 3. The groups helper flattens an A-Z list into
 * one string per letter, so a whole list is checked with one assertion.
 */
package com.zalbezo.xuanyun.Activity.LockSmith;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The key and instrument data screens, key display and the 2-in-1 table. */
public class LockSmithBranchActivityTest extends ServerTestCase {
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The rows of an A-Z list: "letter: name, name" per letter. */
    private static List<String> groups(RecyclerView list) {
        List<String> groups = new ArrayList<>();
        // Only children already laid out are read, so the tests wait on the child count before
        // calling this.
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each string is the letter and a colon, then each name after a space: letter B with
            // two names gives "B: name1 name2".
            StringBuilder group = new StringBuilder(((TextView) list.getChildAt(i).findViewById(R.id.letter)).getText() + ":");
            ViewGroup rows = list.getChildAt(i).findViewById(R.id.container);
            for (int j = 0; j < rows.getChildCount(); j++) {
                group.append(' ').append(((TextView) rows.getChildAt(j).findViewById(R.id.container_item_view)).getText());
            }
            groups.add(group.toString());
        }
        return groups;
    }

    @Test
    public void keyDataListsTheBrandsAToZThenABrandsModels() throws Exception {
        signIn();
        Intent intent = new Intent(app, LockSmithBranchActivity.class).putExtra("position", "0");
        LockSmithBranchActivity keys = Robolectric.buildActivity(LockSmithBranchActivity.class, intent).setup().get();
        assertEquals("钥匙数据", text(keys, R.id.mytitlename));
        RecyclerView list = keys.findViewById(R.id.recycler_view);
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 3);
        // Three groups in letter order; within a group the names stay in the order the screen
        // gives them.
        assertEquals(List.of("B: 本田 宝马", "D: 大众", "F: 丰田"), groups(list));

        ((ViewGroup) list.getChildAt(1).findViewById(R.id.container)).getChildAt(0).performClick();
        // The second group, D, has one brand; its row click starts the brand screen with position
        // "0".
        Intent next = shadowOf(keys).getNextStartedActivity();
        assertEquals("0", next.getStringExtra("position"));
        // Building from the recorded intent shows the tapped brand as the title and its two models
        // in one group named after the brand.
        LockSmithBranchActivity brand = Robolectric.buildActivity(LockSmithBranchActivity.class, next).setup().get();
        assertEquals("大众", text(brand, R.id.mytitlename));
        RecyclerView models = brand.findViewById(R.id.recycler_view);
        waitFor(() -> models.getChildCount() == 1);
        assertEquals(List.of("大众: 大众 车型1 大众 车型2"), groups(models));
        assertEquals(View.GONE, brand.findViewById(R.id.side_bar).getVisibility());
    }

    @Test
    public void keyDisplayShowsEveryKeyBrand() throws Exception {
        signIn();
        KeyShowActivity screen = Robolectric.buildActivity(KeyShowActivity.class, new Intent(app, KeyShowActivity.class)).setup().get();
        RecyclerView grid = screen.findViewById(R.id.keyshowgrid);
        // Four brands in the grid; item 1 opens LockSmithBranchActivity with position "0" and
        // brand id c0-b2 in autocars.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals("丰田", ((TextView) grid.getChildAt(1).findViewById(R.id.recy_item_name)).getText().toString());
        grid.getChildAt(1).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(LockSmithBranchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("0", next.getStringExtra("position"));
        assertEquals("c0-b2", new com.google.gson.Gson().fromJson(next.getStringExtra("autocars"), com.zalbezo.xuanyun.NetData.netCategory.class).getId());
    }

    @Test
    public void twoToOneShowsThePagesOfTheTable() {
        TwoToOneActivity table = Robolectric.buildActivity(TwoToOneActivity.class, new Intent(app, TwoToOneActivity.class)).setup().get();
        assertEquals("二合一对照表", text(table, R.id.mytitlename));
        ViewGroup pdf = table.findViewById(R.id.pdfViewer);
        // The viewer's first child is a page label; this test needs no sign-in or server.
        assertEquals("Page 1 / 3", ((TextView) pdf.getChildAt(0)).getText().toString());
    }
}
