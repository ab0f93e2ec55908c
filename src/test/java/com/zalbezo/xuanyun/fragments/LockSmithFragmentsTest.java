/*
 * Drives the lock-smith tab under Robolectric against the server that ServerTestCase exposes. Each
 * test signs in, hosts a fresh LockSmithFragments in a running FragmentActivity and waits for its
 * background loads. It then taps views and inspects the Intents the host recorded, the dialogs
 * Robolectric tracked and the toasts it captured. Each showTab call replaces the host and tab
 * fields, so list and every lookup read the tab shown last. Tests that stop the server or switch
 * it to error answers call showTab afterwards, so the new tab's loads meet the changed server.
 */
package com.zalbezo.xuanyun.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalbezo.xuanyun.Activity.LockSmith.KeyShowActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.LockSmithBranchActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.PinTreeActivity;
import com.zalbezo.xuanyun.Activity.LockSmith.TwoToOneActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class LockSmithFragmentsTest extends ServerTestCase {
    /**
     * Activity of the latest showTab. Its shadow queues the activities the tab starts, and
     * getNextStartedActivity removes them one at a time, so each assertion reads the next unread
     * start.
     */
    private FragmentActivity host;
    private View tab;

    /** Hosts the tab as MainAct does: a fragment added to a running activity. */
    private void showTab() {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // is attached to a live, visible activity.
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LockSmithFragments fragment = new LockSmithFragments();
        // commitNow applies the transaction synchronously, so getView below returns the inflated
        // layout rather than null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    @Test
    public void listsKeysAndInstrumentsAndOpensATappedBrand() throws Exception {
        signIn();
        showTab();
        // The lists are expected to turn visible only after their data arrive, so polling here
        // keeps the counts and the first view holder from racing the loads.
        waitFor(() -> list(R.id.keyRecyclerView).getVisibility() == View.VISIBLE
                && list(R.id.yibiaogrid).getVisibility() == View.VISIBLE);
        // The test expects 4 key rows and 3 instrument tiles from the server's answers;
        // findViewHolderForAdapterPosition(0) needs the first tile laid out, which the visible
        // grid provides.
        assertEquals(4, list(R.id.keyRecyclerView).getAdapter().getItemCount());
        assertEquals(3, list(R.id.yibiaogrid).getAdapter().getItemCount());
        View tile = list(R.id.yibiaogrid).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("奥迪", ((TextView) tile.findViewById(R.id.recy_item_name)).getText().toString());

        tile.performClick();
        waitFor(() -> true);
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(LockSmithBranchActivity.class.getName(), next.getComponent().getClassName());
        // The tapped tile comes from the instrument grid, which passes position "1" (key tiles
        // pass "0", as the tile table below shows), and autocars carries the chosen brand as JSON
        // holding its id.
        assertEquals("1", next.getStringExtra("position"));
        assertTrue(next.getStringExtra("autocars").contains("\"id\":\"c1-b1\""));
    }

    @Test
    public void keepsTheListsOfTheDayWithoutAskingAgain() throws Exception {
        signIn();
        showTab();
        waitFor(() -> list(R.id.keyRecyclerView).getAdapter().getItemCount() == 4
                && list(R.id.yibiaogrid).getAdapter().getItemCount() == 3);
        // The second tab can only fill its lists from what the first load stored, and the null
        // toast shows no network error was reported.
        server.stop(); // the day's lists now come from the cache alone
        showTab();
        waitFor(() -> list(R.id.keyRecyclerView).getAdapter().getItemCount() == 4
                && list(R.id.yibiaogrid).getAdapter().getItemCount() == 3);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void tilesOpenTheirScreensOrSayTheyAreNotOpen() throws Exception {
        signIn();
        showTab();
        // Each row holds the view to tap, the activity it must start and the expected position
        // extra, with null where none is passed; none of these taps carries autocars.
        Object[][] tiles = {
                {R.id.key_framelayout, LockSmithBranchActivity.class, "0"},
                {R.id.yaoshirelativeid, LockSmithBranchActivity.class, "0"},
                {R.id.yibiao_framelayout, LockSmithBranchActivity.class, "1"},
                {R.id.yibiaorelativeid, LockSmithBranchActivity.class, "1"},
                {R.id.pinfinrelayout, PinTreeActivity.class, null},
                {R.id.keyrelayout, KeyShowActivity.class, null},
                {R.id.twotoonerelayout, TwoToOneActivity.class, null}};
        for (Object[] tile : tiles) {
            tab.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(host).getNextStartedActivity();
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
            assertEquals(tile[2], next.getStringExtra("position"));
            assertNull(next.getStringExtra("autocars"));
        }
        // These two tiles start nothing and only toast; resetting before each tap makes sure the
        // text read belongs to this click.
        for (int id : new int[]{R.id.pinsearchrelaput, R.id.yundogrelayout}) {
            ShadowToast.reset();
            tab.findViewById(id).performClick();
            assertEquals("此功能尚未开放", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    /** The views of a dialog, depth first. */
    private static List<View> views(View view) {
        List<View> found = new ArrayList<>(Collections.singletonList(view));
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * Button extends TextView, so button labels are collected with titles and messages and one
     * containsAll can check them all.
     */
    private static List<String> texts(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Clicks every Button whose label matches exactly; with no match nothing happens and nothing
     * is thrown, so a wrong label shows up only in the assertions after it.
     */
    private static void click(Dialog dialog, String text) {
        for (View view : views(dialog.getWindow().getDecorView())) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
                view.performClick();
            }
        }
    }

    @Test
    public void eepromAndEcuKeepTheirPurchaseDialogs() throws Exception {
        signIn();
        showTab();
        tab.findViewById(R.id.eepromrelayout).performClick();
        // The dialog can appear after asynchronous work, so poll until Robolectric has recorded
        // one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog eeprom = ShadowDialog.getLatestDialog();
        assertTrue(texts(eeprom).containsAll(Arrays.asList("提示", host.getString(R.string.eeprom_alert_content), "购买", "下载", "再试一次")));
        // The retry button must start nothing; only the buy button opens an ACTION_VIEW on the
        // server's purchase path.
        click(eeprom, "再试一次");
        assertNull(shadowOf(host).getNextStartedActivity());
        click(eeprom, "购买");
        Intent browser = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(server.url() + "/api/account/p?t=m", browser.getDataString());

        tab.findViewById(R.id.ecurelayout).performClick();
        // The eeprom dialog is still recorded as latest, so waiting for a different one picks out
        // the ECU dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != eeprom);
        Dialog ecu = ShadowDialog.getLatestDialog();
        assertTrue(texts(ecu).containsAll(Arrays.asList("防盗数据修复", "转向角修复", "关闭")));
        for (View view : views(ecu.getWindow().getDecorView())) {
            if (view instanceof ListView) {
                ((ListView) view).performItemClick(null, 1, 1);
            }
        }
        waitFor(() -> ShadowDialog.getLatestDialog() != ecu);
        click(ShadowDialog.getLatestDialog(), "下载");
        assertEquals("http://www.download.example/down/", shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void aFailedLoadShowsTheServersMessageAndNoServerTheNetworkToast() throws Exception {
        signIn();
        // With errors returned for the list paths, the toast carries the server's error body and
        // the key spinner is left visible.
        errorAnswers(); // every list path is unknown there
        showTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"error\":\"not_found\""));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.spin_kit_key).getVisibility());

        ShadowToast.reset();
        // Once the server is stopped no answer arrives at all, and the tab shows the
        // network-timeout string instead of a server message.
        server.stop();
        showTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(host.getString(R.string.network_timeout_exception), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadAnsweredAfterTheTabIsGoneIsNoCrash() throws Exception {
        signIn();
        errorAnswers();
        showTab();
        // The fragment is removed before the failing answers come back; the sleep and waitFor let
        // them arrive, and no toast may follow once the tab is gone.
        host.getSupportFragmentManager().beginTransaction()
                .remove(host.getSupportFragmentManager().findFragmentById(android.R.id.content)).commitNow();
        Thread.sleep(1000);
        waitFor(() -> true);
        assertNull(ShadowToast.getLatestToast());
    }
}
