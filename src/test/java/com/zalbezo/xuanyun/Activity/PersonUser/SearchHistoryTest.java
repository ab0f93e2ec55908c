/*
 * Checks that the search history screen lists each record of a demand page, passed in as an extra,
 * exactly once. It also checks that tapping a record opens its detail screen with that record's
 * title, vin, creation time, status and group.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchHistoryTest extends PersonTestCase {
    /** A DemandPage as GET demand/page answers it: two records on a page of 15. */
    static final String PAGE = "{\"content\":["
            + "{\"title\":\"求助：大众朗逸 PIN\",\"vin\":\"LSVAA4182E2100001\",\"created\":1700000000000,\"statusName\":\"已完成\",\"groupName\":\"锁匠\"},"
            + "{\"title\":\"求助：丰田卡罗拉 PIN\",\"vin\":\"LTVBG864XA0000002\",\"created\":1700100000000,\"statusName\":\"等待报价\",\"groupName\":\"锁匠\"}],"
            + "\"size\":15,\"totalElements\":2}";

    @Test
    public void listsEachRecordOnceAndOpensOne() {
        // The page JSON goes in as a string extra, so this test needs no sign-in and no request.
        Intent intent = new Intent(app, SearchHistoryActivity.class).putExtra("demandPage", PAGE);
        SearchHistoryActivity history = Robolectric.buildActivity(SearchHistoryActivity.class, intent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LinearLayout records = history.findViewById(R.id.tradelog_container);
        // Two content entries give two rows. The second row is used so that its own values, not
        // the first record's, must reach the detail screen.
        assertEquals(2, records.getChildCount());
        assertEquals("求助：丰田卡罗拉 PIN", text(records.getChildAt(1), R.id.item_action_title));

        records.getChildAt(1).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        SearchHistoryItemActivity item = Robolectric.buildActivity(SearchHistoryItemActivity.class, open).setup().get();
        assertEquals("求助：丰田卡罗拉 PIN", text(item, R.id.title));
        assertEquals("LTVBG864XA0000002", text(item, R.id.vin));
        // created is formatted with the same pattern and default time zone on both sides, so the
        // check does not depend on the zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1700100000000L)), text(item, R.id.created));
        assertEquals("等待报价", text(item, R.id.statusname));
        assertEquals("锁匠", text(item, R.id.groupname));
    }
}
