/*
 * Checks the manual tree of one model. The screen picks the model by index from the brand JSON and
 * shows its top rows. Folders expand and collapse on tap, a page set is handed to the page viewer
 * as JSON, and the menu closes every folder. A second test makes sure that closing all before any
 * tree has loaded does not throw.
 */
package com.zalbezo.xuanyun.Activity.AutoRepair;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zalbezo.xuanyun.Model.TreeObject;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AutoRepairTreeActivityTest extends ServerTestCase {
    /**
     * A brand with two models; index "1" selects the second, so the title becomes its name.
     */
    static final String BRAND = "{\"id\":\"c8-b1\",\"name\":\"大众\",\"logoIndex\":1,\"carModels\":["
            + "{\"id\":\"c8-b1-m1\",\"name\":\"大众 车型1\",\"brandId\":\"c8-b1\"},{\"id\":\"c8-b1-m2\",\"name\":\"大众 车型2\",\"brandId\":\"c8-b1\"}]}";

    private static String row(RecyclerView rv, int i) {
        return ((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void showsTheModelsManualTree_foldersOpenAndClose_aPageSetOpensItsPages() throws Exception {
        signIn();
        Intent intent = new Intent(app, AutoRepairTreeActivity.class).putExtra("netcategory", BRAND)
                .putExtra("position", "8").putExtra("index", "1");
        AutoRepairTreeActivity screen = Robolectric.buildActivity(AutoRepairTreeActivity.class, intent).setup().get();
        assertEquals("大众 车型2", ((TextView) screen.findViewById(R.id.mytitlename)).getText().toString());
        RecyclerView rv = screen.findViewById(R.id.rv);
        waitFor(() -> rv.getChildCount() == 2);
        assertEquals("电路图", row(rv, 1));

        // Opening the first folder inserts two rows right after it, so row 1 now shows a child and
        // the opened row gets the selected background.
        rv.getChildAt(0).performClick();
        waitFor(() -> rv.getChildCount() == 4);
        assertEquals("正时系统", row(rv, 1));
        assertEquals(R.drawable.bgselected_corns, shadowOf(rv.getChildAt(0).getBackground()).getCreatedFromResId());

        rv.getChildAt(1).performClick();
        // Runs pending main-thread work so the started intent is there to read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent pages = shadowOf(app).getNextStartedActivity();
        assertEquals(AutoRepairDetailActs.class.getName(), pages.getComponent().getClassName());
        // The page set travels as JSON; parsed back, it must keep its name and all three children.
        TreeObject node = new Gson().fromJson(pages.getStringExtra("nexttreeobject"), TreeObject.class);
        assertEquals("正时系统", node.getName());
        assertEquals(3, node.getChildren().size());
        assertEquals("c8-b1-m2-k8-0-0-p3", node.getChildren().get(2).getId());

        shadowOf(screen).clickMenuItem(R.id.id_action_close_all);
        waitFor(() -> rv.getChildCount() == 2);
    }

    @Test
    public void closeAllBeforeTheTreeHasArrivedDoesNothing() throws Exception {
        Intent intent = new Intent(app, AutoRepairTreeActivity.class).putExtra("netcategory", BRAND)
                .putExtra("position", "8").putExtra("index", "0"); // not signed in: no tree comes
        AutoRepairTreeActivity screen = Robolectric.buildActivity(AutoRepairTreeActivity.class, intent).setup().get();
        // Passes as long as no exception is thrown.
        shadowOf(screen).clickMenuItem(R.id.id_action_close_all);
    }
}
