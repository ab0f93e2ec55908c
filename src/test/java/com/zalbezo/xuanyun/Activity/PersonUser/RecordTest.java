/*
 * Tests the three-step filing flow for an unfiled account: personal data and region, then three
 * photos, then the final screen. Progress is read back from the account's userInfo. Its
 * verifyStatus goes from 0 to 1 after the first step and to 2 after the photos. Region and photo
 * picking run through the screens' own dialogs and activity results. Two further tests check that
 * the form stays put without a stored login and that photos sent before the first step are
 * refused.
 */
package com.zalbezo.xuanyun.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zalbezo.xuanyun.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class RecordTest extends PersonTestCase {

    private JsonObject info() throws Exception {
        return JsonParser.parseString(get("account")).getAsJsonObject().getAsJsonObject("userInfo");
    }

    /**
     * Goes through the province, city and county dialogs in order. Each time it waits for a dialog
     * with the expected title, then clicks that dialog's checked item.
     */
    private void pickRegion(RecordOneActivity one) throws Exception {
        one.findViewById(R.id.lianxidizhi).performClick();
        for (String step : new String[]{"选择省份", "选择城市", "选择区县"}) {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && step.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            ListView list = dialog.getListView();
            // Clicking the checked position keeps the preselected choice, which the address
            // assertions below depend on.
            list.performItemClick(list, list.getCheckedItemPosition(), 0);
        }
    }

    /**
     * Clicks an image view, answers its chooser with a new PNG file, and waits until the view
     * holds a decoded bitmap.
     */
    private void pickPicture(RecordSecondActivity two, int view, String name) throws Exception {
        two.findViewById(view).performClick();
        Intent chooser = nextStarted();
        shadowOf(two).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(name))));
        waitFor(() -> ((ImageView) two.findViewById(view)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void filingGoesThroughTheThreeSteps() throws Exception {
        signIn("YOUR_PHONE", "YOUR_PASSWORD");
        RecordOneActivity one = Robolectric.buildActivity(RecordOneActivity.class).setup().get();
        one.NextAction(null);
        // With the fields empty, the first step only shows a toast.
        assertEquals("填写详细信息", toast());

        ((EditText) one.findViewById(R.id.zhenshixingming)).setText("李四");
        ((EditText) one.findViewById(R.id.qqnumber)).setText("12345");
        ((EditText) one.findViewById(R.id.shenfenzhenghaoma)).setText("520000199001011234");
        pickRegion(one);
        // The three preselected choices are joined into this region text.
        assertEquals("贵州省毕节市纳雍县", text(one, R.id.lianxidizhi));
        ((EditText) one.findViewById(R.id.xiangxidizhi)).setText("一号路");
        one.NextAction(null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RecordSecondActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The stored address is the region text followed directly by the detail address, with no
        // separator.
        assertEquals("贵州省毕节市纳雍县一号路", info().get("address").getAsString());
        assertEquals(1, info().get("verifyStatus").getAsInt());
        // No log line under the tracelog tag may contain the ID number typed above.
        assertTrue(ShadowLog.getLogsForTag("tracelog").stream().noneMatch(log -> log.msg.contains("520000199001011234")));

        RecordSecondActivity two = Robolectric.buildActivity(RecordSecondActivity.class).setup().get();
        pickPicture(two, R.id.image1, "front");
        pickPicture(two, R.id.image2, "back");
        pickPicture(two, R.id.image3, "hold");
        two.SecondAction(null);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(RecordThridActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(2, info().get("verifyStatus").getAsInt());
    }

    @Test
    public void nextWithoutAStoredLoginStaysOnTheForm() {
        RecordOneActivity one = Robolectric.buildActivity(RecordOneActivity.class).setup().get();
        for (int id : new int[]{R.id.zhenshixingming, R.id.qqnumber, R.id.shenfenzhenghaoma, R.id.lianxidizhi}) {
            ((TextView) one.findViewById(id)).setText("1");
        }
        one.NextAction(null);
        // Every field is filled, but without a stored login no next screen starts.
        assertNull(nextStarted());
    }

    @Test
    public void photosBeforeTheBasicDataAreRefused() throws Exception {
        signIn("YOUR_PHONE", "YOUR_PASSWORD");
        RecordSecondActivity two = Robolectric.buildActivity(RecordSecondActivity.class).setup().get();
        pickPicture(two, R.id.image1, "front");
        pickPicture(two, R.id.image2, "back");
        pickPicture(two, R.id.image3, "hold");
        two.SecondAction(null);
        // Photos sent while verifyStatus is still 0 are refused, and the status stays at 0.
        waitFor(() -> "上传失败".equals(toast()));
        assertEquals(0, info().get("verifyStatus").getAsInt());
    }
}
