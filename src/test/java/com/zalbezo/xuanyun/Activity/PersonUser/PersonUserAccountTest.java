/*
 * Tests the account centre and the trade log it leads to. open() stores the account JSON from GET
 * account under localuserrecord, builds the screen and idles the main looper so that posted
 * updates are applied before views are read. The cases cover the assets and a sign-in allowed once
 * per day, and a centre opened before any record is stored. They also cover an unfiled account
 * that gets the filing entry instead, the navigation buttons, and a trade log listing four
 * entries.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PersonUserAccountTest extends PersonTestCase {

    /** Opens the account centre with the record MainAct.initRecord keeps: the GET account body. */
    private PersonUserAccount open() throws Exception {
        // The record is stored before the activity is built, so it is already present when the
        // screen sets up.
        SpUtils.putString(app, "localuserrecord", get("account"));
        PersonUserAccount account = Robolectric.buildActivity(PersonUserAccount.class).setup().get();
        // Idling the main looper runs the view updates posted during setup before the caller reads
        // any text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return account;
    }

    @Test
    public void filedAccountShowsItsAssetsAndSignsInOncePerDay() throws Exception {
        signIn();
        PersonUserAccount account = open();
        // Expected values are the signed-in account's assets: 120 integral, 8 gold and 30 food.
        assertEquals("120", text(account, R.id.integral));
        assertEquals("8", text(account, R.id.gold));
        assertEquals("30", text(account, R.id.food));
        // A filed account hides beianbiew and shows the showbuttonviews row.
        assertEquals(View.GONE, account.findViewById(R.id.beianbiew).getVisibility());
        assertEquals(View.VISIBLE, account.findViewById(R.id.showbuttonviews).getVisibility());

        account.findViewById(R.id.signbtnlayout).performClick();
        // A sign-in adds 5, so the asset record moves from 120 to 125. A second click on the same
        // day only gets the already-signed-in toast.
        waitFor(() -> "签到成功，积分 +5".equals(toast()));
        assertNotNull(((ImageView) account.findViewById(R.id.signbutton)).getDrawable());
        assertTrue(get("account/asset").contains("\"integral\":125"));

        account.findViewById(R.id.signbtnlayout).performClick();
        waitFor(() -> "今日已签到".equals(toast()));
    }

    @Test
    public void centreOpensBeforeTheAccountRecordIsStored() throws Exception {
        signIn();
        // Without a stored localuserrecord, the screen still opens and leaves the integral text
        // empty.
        PersonUserAccount account = Robolectric.buildActivity(PersonUserAccount.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("", text(account, R.id.integral));
    }

    @Test
    public void unfiledAccountGetsTheFilingEntry() throws Exception {
        // This login's account has not been filed, so signbtnlayout is hidden, and beianbiew is
        // shown and leads to RecordOneActivity.
        signIn("YOUR_PHONE", "YOUR_PASSWORD");
        PersonUserAccount account = open();
        assertEquals(View.VISIBLE, account.findViewById(R.id.beianbiew).getVisibility());
        assertEquals(View.GONE, account.findViewById(R.id.signbtnlayout).getVisibility());

        account.findViewById(R.id.beianbiew).performClick();
        assertEquals(RecordOneActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void buttonsOpenPromotionAndRecharge() throws Exception {
        signIn();
        PersonUserAccount account = open();
        account.tuiGuangAction(null);
        assertEquals(PersonUserPromition.class.getName(), nextStarted().getComponent().getClassName());
        account.chongZhiAction(null);
        assertEquals(RechageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void tradeLogListsEachFundEntryOnce() throws Exception {
        signIn();
        // The start of TradeHistoryActivity comes after tradeAction returns, so the test waits for
        // it and then reuses its intent to build the log screen.
        open().tradeAction(null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent history = nextStarted();
        assertEquals(TradeHistoryActivity.class.getName(), history.getComponent().getClassName());

        TradeHistoryActivity trades = Robolectric.buildActivity(TradeHistoryActivity.class, history).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rows = trades.findViewById(R.id.recycler_view_tradelog);
        // The recycler holds one row, and that row's container holds one child view per fund
        // entry, four here.
        assertEquals(1, rows.getChildCount());
        LinearLayout entries = trades.findViewById(R.id.tradelog_container);
        assertEquals(4, entries.getChildCount());
        View newest = entries.getChildAt(0);
        // Fields are joined by runs of tabs. The first entry is a recharge of 30 food into an
        // empty food balance, so amount and balance are both 30.
        assertEquals("类型：充值\t\t\t 金额：30狗粮\t\t\t 余额：30狗粮", text(newest, R.id.item_action_amount_curr));
        assertEquals("备注：粮食充值", text(newest, R.id.item_remark));
        // Only the prefix is compared, and the rest of the formatted time is left unchecked.
        assertTrue(text(newest, R.id.item_time).startsWith("时间：2023-11-"));
    }

    @Test
    public void tradeLogRefreshShowsTheFetchedLog() throws Exception {
        signIn();
        TradeHistoryActivity trades = Robolectric.buildActivity(TradeHistoryActivity.class).setup().get();
        // Opened without an intent, the log is loaded by calling requsetData directly, and the
        // wait ends once the container view exists.
        trades.requsetData();
        waitFor(() -> trades.findViewById(R.id.tradelog_container) != null);
        assertEquals(4, ((LinearLayout) trades.findViewById(R.id.tradelog_container)).getChildCount());
    }
}
