/*
 * Hosts the auto-repair tab in a plain activity against a fresh server. It checks the banner's two
 * pages, then waits until the pin-set list (2 entries) and the repair-brand list (3 entries) are
 * visible. Tapping an entry opens AutoRepairRecycleActivity with the menu position ("12" for pin
 * sets, "8" for repair brands) and the brand's data. A second tab must fill its lists after the
 * server is stopped, showing they come from data kept by the first load. With no server, the
 * timeout toast appears and the spinner stays visible. A 404 answer that arrives after the
 * fragment is removed shows nothing. The tiles open their own screens.
 */
package com.zalbezo.xuanyun.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zalbezo.xuanyun.Activity.AutoRepair.AutoRepairRecycleActivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.CircuitsVinAcitivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.QixiubaoyangRecycleActivity;
import com.zalbezo.xuanyun.Activity.AutoRepair.VinFaultCodeActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.Tools.EnumDefine;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CircuitsFramentsTest extends ServerTestCase {
    /**
     * Root view of the fragment added most recently; each showTab call replaces it.
     */
    private View tab;

    /** Hosts the tab as MainAct does: a fragment added to a running activity. */
    private CircuitsFraments showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CircuitsFraments fragment = new CircuitsFraments();
        // commitNow attaches the fragment synchronously, so getView is non-null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        tab = fragment.getView();
        return fragment;
    }

    private RecyclerView list(int id) {
        return tab.findViewById(id);
    }

    private boolean listed() {
        // The server's data holds 2 pin sets and 3 repair brands; the lists count as loaded only
        // when both sizes match.
        return list(R.id.zhenjiaoid).getAdapter().getItemCount() == 2 && list(R.id.repairrecyclerview).getAdapter().getItemCount() == 3;
    }

    private Intent tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the lists hand their clicks on through a handler
        // Returns the intent the tap started and removes it from the queue, or null if nothing was
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    private Intent tap(int id) {
        return tap(tab.findViewById(id));
    }

    @Test
    public void showsTheBannerListsPinSetsAndRepairBrandsAndOpensATappedBrand() throws Exception {
        signIn();
        showTab();
        Banner banner = tab.findViewById(R.id.mainbanner);
        // The banner's first child is its ViewPager, and its adapter holds the two banner pages.
        assertEquals(2, ((ViewPager) banner.getChildAt(0)).getAdapter().getCount());
        waitFor(() -> list(R.id.zhenjiaoid).getVisibility() == View.VISIBLE
                && list(R.id.repairrecyclerview).getVisibility() == View.VISIBLE);
        assertTrue(listed());
        // Position 1 of the pin-set list must be 雪佛兰; findViewHolderForAdapterPosition needs the
        // list to be laid out, which the wait above ensures.
        View pinSet = list(R.id.zhenjiaoid).findViewHolderForAdapterPosition(1).itemView;
        assertEquals("雪佛兰", ((TextView) pinSet.findViewById(R.id.recy_item_name)).getText().toString());

        Intent next = tap(pinSet);
        assertEquals(AutoRepairRecycleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("position"));
        assertTrue(next.getStringExtra("autocars").contains("雪佛兰"));

        // The third repair brand, 现代, opens the same screen with menu position "8".
        next = tap(list(R.id.repairrecyclerview).findViewHolderForAdapterPosition(2).itemView);
        assertEquals("8", next.getStringExtra("position"));
        assertTrue(next.getStringExtra("autocars").contains("现代"));
    }

    @Test
    public void keepsTheListsOfTheDayWithoutAskingAgain() throws Exception {
        signIn();
        showTab();
        waitFor(this::listed);
        // The second tab below is a new fragment; it can only fill its lists from what the first
        // load kept.
        server.stop(); // the day's lists now come from the cache alone
        showTab();
        waitFor(this::listed);
    }

    @Test
    public void withoutTheServerTheNetworkToastShows() throws Exception {
        signIn();
        server.stop();
        showTab();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.network_timeout_exception), ShadowToast.getTextOfLatestToast());
        // The spinner stays visible because the load never completed.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.spin_kit_pinset).getVisibility());
    }

    @Test
    public void aRefusalThatComesAfterTheTabIsGoneShowsNothing() throws Exception {
        signIn();
        errorAnswers(); // no such path: 404
        CircuitsFraments fragment = showTab();
        // The fragment is removed before the 404 answer arrives; the 500 ms sleep lets the request
        // thread answer, and the idle then delivers that answer to a fragment that is no longer
        // attached.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theTilesOpenTheirScreens() throws Exception {
        signIn();
        showTab();
        assertEquals(CircuitsVinAcitivity.class.getName(), tap(R.id.pinfinrelayout).getComponent().getClassName());
        assertEquals(VinFaultCodeActivity.class.getName(), tap(R.id.pinsearchrelaput).getComponent().getClassName());
        int[] tiles = {R.id.yundogrelayout, R.id.zsscrelayout, R.id.byglrelayout};
        // Each tile opens the same activity in a different mode passed under mtActTypeKey; 0 is
        // read back if the extra is missing.
        int[] modes = {EnumDefine.MaintainCar, EnumDefine.ZsSearch, EnumDefine.Clearmaintain};
        for (int i = 0; i < tiles.length; i++) {
            Intent next = tap(tiles[i]);
            assertEquals(QixiubaoyangRecycleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(modes[i], next.getIntExtra(EnumDefine.mtActTypeKey, 0));
        }
        int[] headers = {R.id.pinrelativeid, R.id.zhenjiaoid_framelayout, R.id.repairrelativeid, R.id.circuit_framelayout};
        // The pin-set header and frame pass "12"; the repair header and frame pass "8".
        String[] menus = {"12", "12", "8", "8"};
        for (int i = 0; i < headers.length; i++) {
            Intent next = tap(headers[i]);
            assertEquals(AutoRepairRecycleActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(menus[i], next.getStringExtra("position"));
        }
    }
}
