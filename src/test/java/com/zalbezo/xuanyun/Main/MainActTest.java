/*
 * Tests the home screen MainAct against the test server. open() signs in, sets the stored
 * first-login flag, builds the activity and idles the main looper. publish() runs before open() so
 * that the version is on the server when the home screen asks. Dialog buttons are found by their
 * visible text with find(), and next() takes one recorded start from the application each time it
 * is called.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zalbezo.xuanyun.Activity.PersonUser.AboutActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.ChangePasswordActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.DepositActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.PersonUserAccount;
import com.zalbezo.xuanyun.Activity.PersonUser.PersonUserPromition;
import com.zalbezo.xuanyun.Activity.PersonUser.SearchHistoryActivity;
import com.zalbezo.xuanyun.Activity.PersonUser.UserMessageActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.ServerTestCase;
import com.zalbezo.xuanyun.fragments.CircuitsFraments;
import com.zalbezo.xuanyun.fragments.FragmentTabHostS;
import com.zalbezo.xuanyun.fragments.LockSmithFragments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.time.Duration;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MainActTest extends ServerTestCase {
    /**
     * Download address of the published version; the started view intent's data is compared with
     * it.
     */
    private static final String NEW_APK = "http://www.download.example/down/xuanyun-2.0.apk";
    private MainAct home;

    /** Signs in, remembers the privacy terms as agreed unless asked, and opens the home screen. */
    private void open(boolean agreed) throws Exception {
        signIn();
        // The flag is the inverse of agreed: true means the privacy terms are not yet accepted,
        // and their dialog is expected at start.
        SpUtils.putBoolen(app, "isfirstlogin", !agreed);
        home = Robolectric.buildActivity(MainAct.class).setup().get();
        // Runs the work the activity posted to the main looper during setup before the test looks
        // at views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Publishes a version of the app on the stand-in server. */
    private void publish(long code, boolean forcible) throws Exception {
        // The code is written unquoted, so 99999999999 becomes a JSON number too large for an int.
        String json = "{\"appId\":\"YOUR_APP_ID\",\"code\":" + code + ",\"name\":\"2.0\",\"description\":\"修正了若干问题\","
                + "\"downloadUrl\":\"" + NEW_APK + "\",\"forcible\":" + forcible + "}";
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/standin/version")
                .post(RequestBody.create(json, MediaType.parse("application/json"))).build()).execute().close();
    }

    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Consumes the next recorded start; with none, getComponent is called on null and throws.
     */
    private void assertOpens(Class<?> screen) {
        assertEquals(screen.getName(), next().getComponent().getClassName());
    }

    /**
     * Depth-first search for the first TextView with exactly this text. The loop condition doubles
     * as the ViewGroup check, so leaf views skip the loop.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A dialog may follow a network answer, so the test polls until the latest one is showing.
     */
    private static Dialog dialogShown() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheToolbarDrawerAndBothTabsAndKeepsTheAccountRecord() throws Exception {
        open(true);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("打开菜单", toolbar.getNavigationContentDescription());
        FragmentTabHostS tabs = home.findViewById(R.id.tabhost);
        assertTrue(find(tabs, "锁匠数据") != null && find(tabs, "汽修数据") != null);
        // Tab fragments are found by their tab label used as the tag.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("锁匠数据") instanceof LockSmithFragments);
        tabs.setCurrentTab(1);
        // Idling runs the tab switch, after which the second tab's fragment must be visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("汽修数据").isVisible());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("汽修数据") instanceof CircuitsFraments);

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed(); // Back closes the drawer first
        // Closing animates: 100 steps of 16 ms of looper time, each followed by computeScroll,
        // give the drawer's scroller 1.6 s to settle.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());

        // The account record is written some time after start, so the test polls for it.
        waitFor(() -> SpUtils.getString(app, "localuserrecord", null) != null);
        assertTrue(SpUtils.getString(app, "localuserrecord", null).contains("\"username\":\"YOUR_DEFAULT_USERNAME\""));
    }

    @Test
    public void withoutALoginOpensTheStartScreen() {
        home = Robolectric.buildActivity(MainAct.class).setup().get();
        Intent start = next();
        assertEquals(StartUpActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void theDrawerOpensTheProfileAndThePersonalCentresScreens() throws Exception {
        open(true);
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getHeaderView(0).performClick();
        assertOpens(UserMessageActivity.class);
        // Items and screens are paired by index, and each menu action must start its screen at
        // once, without waiting.
        int[] items = {R.id.nav_manage, R.id.nav_account, R.id.nav_promotion, R.id.nav_deposit, R.id.nav_change_password};
        Class<?>[] screens = {AboutActivity.class, PersonUserAccount.class, PersonUserPromition.class,
                DepositActivity.class, ChangePasswordActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertOpens(screens[i]);
        }

        // Search history first fetches a page of demands, so the start is polled, and its
        // demandPage extra must hold the page's content array.
        nav.getMenu().performIdentifierAction(R.id.nav_search_history, 0);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent history = next();
        assertEquals(SearchHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertTrue(history.getStringExtra("demandPage").contains("\"content\":["));
    }

    @Test
    public void aNewerVersionOffersTheUpdateAndItsButtonOpensTheDownload() throws Exception {
        // Code 2 is expected to count as newer than the installed build.
        publish(2, false);
        open(true);
        Dialog dialog = dialogShown();
        assertTrue(find(dialog.getWindow().getDecorView(), "发现新版本 2.0") != null);
        assertTrue(find(dialog.getWindow().getDecorView(), "修正了若干问题") != null);
        // The postpone button must close the dialog without starting any screen.
        find(dialog.getWindow().getDecorView(), "以后再说").performClick();
        assertNull(next());
        assertFalse(dialog.isShowing());

        // The update dialog is asked for again, and the new one is told apart from the dismissed
        // one by identity.
        Robolectric.buildActivity(MainAct.class).setup(); // asks again at the next start
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "立即更新").performClick();
        // The update button starts a view of the published download address.
        assertEquals(NEW_APK, next().getDataString());
    }

    @Test
    public void aForcedUpdateHasOnlyTheUpdateButton() throws Exception {
        publish(2, true);
        open(true);
        Dialog dialog = dialogShown();
        // A forcible version must not offer the postpone button.
        assertNull(find(dialog.getWindow().getDecorView(), "以后再说"));
        find(dialog.getWindow().getDecorView(), "立即更新").performClick();
        Intent download = next();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(NEW_APK, download.getDataString());
    }

    @Test
    public void theInstalledVersionShowsNoUpdate() throws Exception {
        open(true);
        // Fifteen rounds of a 100 ms sleep and an idle give the version request about 1.5 s;
        // nothing newer is published, so no dialog may appear.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aVersionAnswerThatIsNoVersionKeepsTheHomeScreen() throws Exception {
        publish(99999999999L, false); // no int
        open(true);
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A version answer that does not fit must be ignored: no dialog, and the home screen stays
        // open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    @Test
    public void thePrivacyTermsLinkTheirPagesAndAgreeingIsRemembered() throws Exception {
        // open(false) leaves isfirstlogin true, so the terms dialog is shown.
        open(false);
        Dialog dialog = dialogShown();
        TextView terms = dialog.findViewById(R.id.content_licenceprivacy);
        Spanned text = (Spanned) terms.getText();
        // The two clickable spans are expected in text order: the service agreement first, then
        // the privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("《服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // Spans are clicked directly, and each must start a view of its own page, read after
        // idling the looper.
        links[0].onClick(terms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.appvendor.example/user_agreement/", next().getDataString());
        links[1].onClick(terms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.appvendor.example/privacy/", next().getDataString());

        // Agreeing clears the flag, and a second home screen then shows no new dialog, so the
        // latest dialog is still this one.
        find(dialog.getWindow().getDecorView(), "同意").performClick();
        assertFalse(SpUtils.getBoolean(app, "isfirstlogin", true));
        Robolectric.buildActivity(MainAct.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog()); // no second dialog
    }

    @Test
    public void disagreeingClosesTheApp() throws Exception {
        open(false);
        View disagree = find(dialogShown().getWindow().getDecorView(), "不同意");
        // A SecurityManager turns System.exit into a SecurityException carrying the status, so the
        // JVM running the tests keeps going; checkPermission is emptied so that installing it and
        // restoring the old one are not refused.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The disagree button must call System.exit with status 0.
            assertEquals("exit 0", assertThrows(SecurityException.class, disagree::performClick).getMessage());
        } finally {
            // The previous manager is restored even if the click does not throw.
            System.setSecurityManager(before);
        }
        // The home screen must also be finishing, and the flag stays true, so the terms come back
        // at the next start.
        assertTrue(home.isFinishing());
        assertTrue(SpUtils.getBoolean(app, "isfirstlogin", true));
    }
}
