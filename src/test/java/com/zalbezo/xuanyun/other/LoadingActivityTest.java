package com.zalbezo.xuanyun.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zalbezo.xuanyun.Model.UpdateObj;
import com.zalbezo.xuanyun.R;
import com.zalbezo.xuanyun.XYApplication;
import com.zalbezo.xuanyun.activity.LoadingActivity;
import com.zalbezo.xuanyun.activity.home.HomeActivity;
import com.zalbezo.xuanyun.activity.user.ConsumeRecordActivity;
import com.zenmelia.teamlibrary.net.BaseModel;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Splash: update check with its dialogs, user refresh, the filter pre-fetch 1 → 2 → 3 → 7, then home. */
public class LoadingActivityTest extends OtherTestCase {

    private void version(String name) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
    }

    /** Home opens about 2.5 s after the splash is done: 0.5 s on the main looper, then 2 s on a timer. */
    private void opensHome(ActivityController<LoadingActivity> splash) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent home = next();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        splash.destroy(); // stops the splash's timer, as finish does on a device
    }

    @Test
    public void currentVersionPrefetchesFiltersRefreshesUserAndOpensHome() throws Exception {
        String token = signInDevice(MEMBER_DEVICE).getToken();
        store("{\"token\":\"" + token + "\",\"nickname\":\"旧昵称\"}");
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        waitFor(() -> XYApplication.areaobjs7.size() == 2);
        assertEquals("全国", XYApplication.areaobjs1.get(0).getName());
        assertEquals(2, XYApplication.areaobjs2.size());
        assertEquals(2, XYApplication.areaobjs3.size());
        assertEquals("朗逸", XYApplication.areaobjs3.get(0).getBrandlist().get(0).getModellist().get(0).getName());
        waitFor(() -> "张师傅".equals(nowUser().getNickname()));
        ListView records = start(ConsumeRecordActivity.class, null).get().findViewById(R.id.lv_record);
        waitFor(() -> records.getAdapter().getCount() == 4); // the refreshed user keeps its token
        opensHome(splash);
    }

    @Test
    public void optionalUpdateCanBePutOff() throws Exception {
        version("0.9");
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        AlertDialog dialog = alert();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.0"));
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        opensHome(splash);
        waitFor(() -> XYApplication.areaobjs7.size() == 2);
    }

    @Test
    public void forcedUpdateDownloadsAndRefusesAPackageNotSignedLikeTheApp() throws Exception {
        version("0.1");
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        AlertDialog dialog = alert();
        assertEquals(0, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().length());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(R.string.tip_download_fail).equals(toast()));
        opensHome(splash);
    }

    @Test
    public void withoutServerTheSplashStillOpensHome() throws Exception {
        server.stop();
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        waitFor(() -> app.getString(R.string.network_timeout_exception).equals(toast()));
        opensHome(splash);
        assertTrue(XYApplication.areaobjs1.isEmpty());
    }

    @Test
    public void anOptionalUpdateWithoutAFileGoesOnToHome() throws Exception {
        version("0.1"); // the server's forced update stays open: only the answer below leads on
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        alert();
        UpdateObj update = new UpdateObj();
        update.setIsupdate("1");
        update.setUpdateurl("");
        BaseModel answer = new BaseModel();
        answer.setRequest_code("rq_check_update");
        answer.setResult(update);
        splash.get().onTaskSuccess(answer);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("更新失败!", toast());
        opensHome(splash);
    }

    @Test
    public void aSplashLeftBeforeItsDelayOpensNoHome() throws Exception {
        ActivityController<LoadingActivity> splash = start(LoadingActivity.class, null);
        waitFor(() -> XYApplication.areaobjs7.size() == 2); // the update check has answered: home is due
        splash.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Thread.sleep(2500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
