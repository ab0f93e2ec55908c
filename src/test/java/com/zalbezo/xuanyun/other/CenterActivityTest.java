/*
 * Checks the user centre for the two device profiles from OtherTestCase, a member and a visitor.
 * The tests cover which membership rows show, where the records, filing and logout rows lead, what
 * the update check reports and how a rejected token leads to login. Each test signs in, starts
 * CenterActivity and waits for the nickname, which it treats as the sign that the profile answer
 * has arrived, before reading any other field.
 */
package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.activity.login.LoginActivity;
import com.zalbezo.xuanyun.activity.user.CenterActivity;
import com.zalbezo.xuanyun.activity.user.ConsumeRecordActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnActivity;
import com.zalbezo.xuanyun.activity.user.UserBeiAnStateActivity;

import org.junit.Test;

/** User centre: profile, balance, membership expiry, records, filing, update check, logout. */
public class CenterActivityTest extends OtherTestCase {

    @Test
    public void aMemberSeesProfileBalanceAndExpiryAndOpensRecordsAndFiling() throws Exception {
        signInDevice(MEMBER_DEVICE);
        CenterActivity center = start(CenterActivity.class, null).get();
        // Balance and expiry are read only after the nickname shows, so they come from the same
        // refreshed profile.
        waitFor(() -> "张师傅".equals(text(center, R.id.tv_nickname)));
        assertEquals("200.00", text(center, R.id.tv_yuer));
        assertEquals("2099-12-31", text(center, R.id.tv_huiyuan_time));
        assertTrue(shown(center, R.id.ll_hy));
        click(center, R.id.ll_record);
        assertEquals(ConsumeRecordActivity.class.getName(), next().getComponent().getClassName());
        // 4 is the header row plus three records, as ConsumeRecordActivityTest spells out.
        ListView records = start(ConsumeRecordActivity.class, null).get().findViewById(R.id.lv_record);
        waitFor(() -> records.getAdapter().getCount() == 4); // the refreshed user keeps its token
        // A member's filing row opens the state screen, while the visitor below gets the blank
        // filing form.
        click(center, R.id.ll_user_info_beian);
        assertEquals(UserBeiAnStateActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void aVisitorSeesNoMembershipAndFilesFromScratch() throws Exception {
        signInDevice(VISITOR_DEVICE);
        CenterActivity center = start(CenterActivity.class, null).get();
        waitFor(() -> "李师傅".equals(text(center, R.id.tv_nickname)));
        // For a visitor, the membership row and both separators around it are hidden.
        assertFalse(shown(center, R.id.ll_hy));
        assertFalse(shown(center, R.id.v_hy));
        assertFalse(shown(center, R.id.v_line_hy));
        click(center, R.id.ll_user_info_beian);
        assertEquals(UserBeiAnActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void theUpdateCheckSaysWhenTheAppIsCurrent() throws Exception {
        signInDevice(MEMBER_DEVICE);
        CenterActivity center = start(CenterActivity.class, null).get();
        click(center, R.id.ll_check_update);
        waitFor(() -> "已是最新版本".equals(toast()));
    }

    @Test
    public void logoutClearsTheUserAndReturnsHome() throws Exception {
        signInDevice(MEMBER_DEVICE);
        // HomeActivity is started first so the test can check that logout finishes only the centre
        // and leaves home running.
        HomeActivity home = start(HomeActivity.class, null).get();
        CenterActivity center = start(CenterActivity.class, null).get();
        waitFor(() -> "张师傅".equals(text(center, R.id.tv_nickname)));
        click(center, R.id.tv_exit);
        AlertDialog dialog = alert();
        assertEquals(app.getString(R.string.ui_center_exit_sure), shadowOf(dialog).getMessage().toString());
        // Confirming clears the current user, starts HomeActivity and finishes the centre, as the
        // next three assertions check.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertNull(nowUser());
        assertEquals(HomeActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(center.isFinishing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anExpiredSignInLeadsToTheLogin() throws Exception {
        // A stored user whose token the server rejects, so the centre's first request should raise
        // the expired-login dialog.
        store("{\"token\":\"no-longer-valid\",\"nickname\":\"张师傅\",\"ismember\":\"1\",\"recordstatus\":\"2\"}");
        start(CenterActivity.class, null);
        AlertDialog dialog = alert();
        assertEquals("登录已失效，请重新登录", shadowOf(dialog).getMessage().toString());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login opens with data "1", the mode in which LoginActivity only finishes after signing
        // in and starts nothing, as DeviceLoginTest shows.
        assertEquals("1", login.getSerializableExtra("data"));
    }
}
