/*
 * Drives the home screen after a sign-in and checks four things. The tab host and the view pager
 * must follow each other in both directions. A user record must end up stored under
 * "localuserrecord". The drawer header must open the profile screen. When the server already holds
 * a newer version record, an update dialog must appear and its button must start a view intent on
 * the download URL. Views are located by their exact visible text through find, so the checks hold
 * as long as the labels stay the same.
 */
package com.zalbezo.xuanyun.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;
import androidx.viewpager.widget.ViewPager;

import com.zalbezo.xuanyun.Activity.PersonUser.UserMessageActivity;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.SaveLocal.SpUtils;
import com.zalbezo.xuanyun.fragments.CircuitsFraments;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MainActivityTest extends LoginTestCase {

    /**
     * Depth-first search that returns the first TextView (buttons included) whose text equals the
     * given string exactly, or null when no view matches; the instanceof test in the loop
     * condition makes leaf views skip the loop.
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

    @Test
    public void theTabsAndThePagerKeepInStepTheRecordIsKeptAndTheHeaderOpensTheProfile() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentTabHost tabs = home.findViewById(android.R.id.tabhost);
        ViewPager pager = home.findViewById(R.id.view_pager);
        // Both tab labels must be present somewhere under the tab host.
        assertTrue(find(tabs, "锁匠数据") != null && find(tabs, "汽修数据") != null);
        assertEquals(2, pager.getAdapter().getCount());
        tabs.setCurrentTab(1);
        // Idling the main looper runs any work posted by the tab change before the pager position
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1) instanceof CircuitsFraments);
        // The reverse direction: moving the pager must move the tab host back to tab 0.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, tabs.getCurrentTab());

        // The record is written after a background request, so this polls through waitFor (up to
        // 10 s) instead of reading it at once.
        waitFor(() -> SpUtils.getString(app, "localuserrecord", null) != null);
        assertTrue(SpUtils.getString(app, "localuserrecord", null).contains("\"username\":\"YOUR_DEFAULT_USERNAME\""));

        ((View) find(home.findViewById(R.id.drawer_layout), "查看我的资料").getParent()).performClick();
        started(UserMessageActivity.class);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsButtonOpensTheDownload() throws Exception {
        String apk = "http://www.download.example/down/xuanyun-2.0.apk";
        // Code 2 and name 2.0 make up the record; the dialog title must show the name, and the
        // button must open downloadUrl.
        String json = "{\"appId\":\"YOUR_APP_ID\",\"code\":2,\"name\":\"2.0\",\"description\":\"修正了若干问题\","
                + "\"downloadUrl\":\"" + apk + "\",\"forcible\":false}";
        // The record is posted before the activity starts, so the version check it runs on startup
        // already finds it.
        new OkHttpClient().newCall(new Request.Builder().url(server.url() + "/api/standin/version")
                .post(RequestBody.create(json, MediaType.parse("application/json"))).build()).execute().close();
        signIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(find(dialog.getWindow().getDecorView(), "发现新版本 2.0") != null);
        find(dialog.getWindow().getDecorView(), "立即更新").performClick();
        // getNextStartedActivity hands back the pending intent and removes it.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
    }
}
